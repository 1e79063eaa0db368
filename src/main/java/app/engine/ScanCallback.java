/*
 * On each OBD state change, cancels any pending EngineStateTask on VehicleActivity's static
 * handler and makes a new main-looper handler. It then runs a fresh EngineStateTask on the UI
 * thread and keeps it as the pending runnable, so a later change can cancel it.
 */
package app.engine;

import android.os.Handler;
import android.os.Looper;

import com.velnetix.potenzadrive.VehicleActivity;

public class ScanCallback implements ObdState.StateListener {
    @Override
    public void onStateChanged() {
        if (VehicleActivity.handler != null) {
            VehicleActivity.handler.removeCallbacks(VehicleActivity.pendingRunnable);
            VehicleActivity.handler = null;
        }
        VehicleActivity.handler = new Handler(Looper.getMainLooper());
        activity.runOnUiThread(VehicleActivity.pendingRunnable = new EngineStateTask(activity));
    }

    public ScanCallback(VehicleActivity act) {
        activity = act;
    }

    public final VehicleActivity activity;
}
