package app.engine;

import android.view.View;

import com.velnetix.potenzadrive.VehicleActivity;

public class ModeToggleListener implements View.OnClickListener {
    public ModeToggleListener(VehicleActivity act) {
        activity = act;
    }
    @Override
    public void onClick(View view) {
        // While timerState is nonzero, a tap only sets countdownTapped. Otherwise state 0 goes to 1,
        // and states 1 and 2 go to 0.
        if (AppUtils.timerState != 0) {
            AppUtils.countdownTapped = true;
            return;
        }
        else if (ObdState.state == 0) {
            ObdState.setState(1);
        }
        else if (ObdState.state == 1 || ObdState.state == 2)
            ObdState.setState(0);
    }
    public final VehicleActivity activity;
}
