/*
 * When the dialog is cancelled, resets VehicleActivity's alertDialogState to 0 and sets the
 * remembered tips page back to the first one.
 */
package app.engine;

import android.content.DialogInterface;

import com.velnetix.potenzadrive.VehicleActivity;

public class VehicleCancelListener implements DialogInterface.OnCancelListener {
    public VehicleCancelListener(VehicleActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.alertDialogState = 0;
        activity.tipsPage = 0;
    }

    public final VehicleActivity activity;
}
