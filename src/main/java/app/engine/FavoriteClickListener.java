/*
 * Opens the saved favorite car in VehicleActivity when tapped. If no favorite is stored (the
 * preference reads -1), it asks MainActivity to show its my-car dialog instead. Taps are ignored
 * while bit 0 of MainActivity.dialogState is set.
 */
package app.engine;

import android.content.Intent;
import android.view.View;

import com.velnetix.potenzadrive.MainActivity;
import com.velnetix.potenzadrive.VehicleActivity;

public class FavoriteClickListener implements View.OnClickListener {
    public FavoriteClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        if (((MainActivity.dialogState >> 0) & 1) == 0) {
            if (AppUtils.prefs.getInt("key_my_car_favorite", -1) != -1) {
                Intent intent = new Intent(activity.context, VehicleActivity.class);
                intent.putExtra("VehicleID",
                        AppUtils.prefs.getInt("key_my_car_favorite", -1));
                // NEW_TASK is set because the activity is started through the application context
                // rather than through an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.getApplicationContext().startActivity(intent);
            } else activity.showMyCarDialog();
        }
    }

    public final MainActivity activity;
}
