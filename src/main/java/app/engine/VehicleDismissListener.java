/*
 * Cancel listener that only resets the given VehicleActivity's alertDialogState to 0, leaving
 * tipsPage as it is.
 */
package app.engine;

import android.content.DialogInterface;

import com.velnetix.potenzadrive.VehicleActivity;

public class VehicleDismissListener implements DialogInterface.OnCancelListener {
    public VehicleDismissListener(VehicleActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.alertDialogState = 0;
    }

    public final VehicleActivity activity;
}
