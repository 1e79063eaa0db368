/*
 * Saves the idle-rpm picker's choice: the picker value indexes TuneActivity.idleRpmValues, and the
 * string found there is parsed to an int and stored under key_tune_rpm_idle.
 */
package app.engine;

import android.widget.NumberPicker;

import com.velnetix.potenzadrive.TuneActivity;

public class IdleRpmListener implements NumberPicker.OnValueChangeListener {
    public IdleRpmListener(TuneActivity act) {
        activity = act;
    }
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        AppUtils.prefsEditor.putInt("key_tune_rpm_idle",
                Integer.parseInt(TuneActivity.idleRpmValues[activity.idlePicker.getValue()]));
        AppUtils.prefsEditor.apply();
    }

    public final TuneActivity activity;
}
