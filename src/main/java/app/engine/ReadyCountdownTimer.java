/*
 * CountDownTimer that, in fast mode, copies the remaining time to AppUtils on each tick. Once the
 * user has tapped, it shows a Wait toast near each whole second and Ready in the last 200 ms.
 * onFinish resets AppUtils.timerState and the tap flag.
 */
package app.engine;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Toast;

/**
 * Countdown that shows "Wait" and "Ready" toasts while it runs.
 */
public class ReadyCountdownTimer extends CountDownTimer {

    public final boolean fastMode;
    public final Activity activity;

    @Override
    public void onTick(long remainingMillis) {
        if (fastMode) {
            // In fast mode every tick copies the remaining time into AppUtils.countdownRemaining.
            AppUtils.countdownRemaining = (int) remainingMillis;

            if (AppUtils.countdownTapped) {
                int floor = (int) (Math.floor((float) AppUtils.countdownRemaining / 1000) * 1000);
                int round = (int) (Math.round((float) AppUtils.countdownRemaining / 1000) * 1000);

                int remainder = (int) (Math.floor((float) AppUtils.countdownRemaining) - floor);
                // wholeMillis equals the remaining milliseconds truncated to an int.
                int wholeMillis = floor + remainder;

                // For example, 2950 ms gives floor 2000 and round 3000, and 2950 lies within 100
                // of 3000, so the toast says "Wait 3 seconds". 150 ms gives "Ready", while 1500 ms
                // is 500 away from 2000 and shows nothing.
                if (wholeMillis < 900 && remainder <= 200) {
                    AppUtils.showToast(this.activity, "Ready", Toast.LENGTH_SHORT);
                } else if (wholeMillis >= 900 && wholeMillis <= round + 100 && wholeMillis >= round - 100) {
                    AppUtils.showToast(this.activity, "Wait " + (int) ((float) round / 1000) + (round == 1000 ? " second" : " seconds"), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onFinish() {
        AppUtils.timerState = 0;
        AppUtils.countdownTapped = false;
    }

    public ReadyCountdownTimer(long totalMillis, long tickMillis, boolean fastMode, Activity activity) {
        super(totalMillis, tickMillis);
        this.fastMode = fastMode;
        this.activity = activity;
    }
}
