/*
 * Runnable that starts the FMOD audio engine through JNI for the given session id. It passes the
 * saved idle rpm, redline rpm and volume, which default to 800, 5000 and 5 when unset.
 */
package app.engine;

import com.velnetix.potenzadrive.FMODService;

public class FmodInitTask implements Runnable {
    public FmodInitTask(int sessionId) {
        super();
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        int prevIdleRpm = AppUtils.prefs.getInt("key_tune_rpm_idle", 800);
        int prevRedlineRpm = AppUtils.prefs.getInt("key_tune_rpm_redline", 5000);
        int prevVolume = AppUtils.prefs.getInt("key_my_car_volume", 5);
        FMODService.initializeFMODFromJNI(sessionId, prevIdleRpm, prevRedlineRpm, prevVolume, 0, false);
    }

    public final int sessionId;
}
