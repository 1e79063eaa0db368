/*
 * Opens GarageActivity from the tapped view's context, but only while bit 0 of
 * MainActivity.dialogState is clear. The stored activity is not used by the click.
 */
package app.engine;

import android.content.Intent;
import android.view.View;

import com.velnetix.potenzadrive.GarageActivity;
import com.velnetix.potenzadrive.MainActivity;

public class GarageNavListener implements View.OnClickListener {
    public GarageNavListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        if (((MainActivity.dialogState >> 0) & 1) == 0) {
            Intent intent = new Intent(view.getContext(), GarageActivity.class);
            view.getContext().startActivity(intent);
        }
    }

    public final MainActivity activity;
}
