/*
 * Close-button listener that resets the activity's alertDialogState to 0 and dismisses
 * VehicleActivity's shared static dialog.
 */
package app.engine;

import android.view.View;

import com.velnetix.potenzadrive.VehicleActivity;

public class VehicleCloseListener implements View.OnClickListener {
    public VehicleCloseListener(VehicleActivity act) {
        activity = act;
    }
    @Override
    public void onClick(View view) {
        activity.alertDialogState = 0;
        VehicleActivity.dialog.dismiss();
    }

    public final VehicleActivity activity;
}
