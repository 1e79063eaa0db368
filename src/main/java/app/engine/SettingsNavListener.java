/*
 * Opens SettingsActivity from the tapped view's context, but only while bit 0 of
 * MainActivity.dialogState is clear. The stored activity is not used by the click.
 */
package app.engine;

import android.content.Intent;
import android.view.View;

import com.velnetix.potenzadrive.MainActivity;
import com.velnetix.potenzadrive.SettingsActivity;

public class SettingsNavListener implements View.OnClickListener {
    public SettingsNavListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        if (((MainActivity.dialogState >> 0) & 1) == 0) {
            Intent intent = new Intent(view.getContext(), SettingsActivity.class);
            view.getContext().startActivity(intent);
        }
    }

    public final MainActivity activity;
}
