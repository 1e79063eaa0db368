/*
 * Saves the redline picker's choice: the picker value indexes TuneActivity.redlineRpmValues, and
 * the string found there is parsed to an int and stored under key_tune_rpm_redline.
 */
package app.engine;

import android.widget.NumberPicker;

import com.velnetix.potenzadrive.TuneActivity;

public class RedlineListener implements NumberPicker.OnValueChangeListener {
    public RedlineListener(TuneActivity act) {
        activity = act;
    }
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        AppUtils.prefsEditor.putInt("key_tune_rpm_redline",
                Integer.parseInt(TuneActivity.redlineRpmValues[activity.redlinePicker.getValue()]));
        AppUtils.prefsEditor.apply();
    }

    public final TuneActivity activity;
}
