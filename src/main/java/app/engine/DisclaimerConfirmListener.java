/*
 * Confirms the disclaimer dialog by clearing the activity's alertDialogState and saving whether
 * the checkbox is ticked under key_my_car_disclaimer_read. It then dismisses VehicleActivity's
 * shared static dialog.
 */
package app.engine;

import android.view.View;
import android.widget.CheckBox;

import com.velnetix.potenzadrive.VehicleActivity;

public class DisclaimerConfirmListener implements View.OnClickListener {
    public DisclaimerConfirmListener(VehicleActivity act, CheckBox chkBx) {
        activity = act;
        checkBox = chkBx;
    }
    @Override
    public void onClick(View view) {
        activity.alertDialogState = 0;
        // The saved flag is the checkbox state at the moment of the tap.
        AppUtils.prefsEditor.putBoolean("key_my_car_disclaimer_read", checkBox.isChecked());
        AppUtils.prefsEditor.apply();
        VehicleActivity.dialog.dismiss();
    }

    public final VehicleActivity activity;
    public final CheckBox checkBox;
}
