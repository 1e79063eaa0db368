/*
 * Opens MainActivity from the splash screen unless the user pressed back or left the app. It
 * blocks until displayMode leaves 1, starts MainActivity with a shared-element logo transition,
 * then finishes the splash activity.
 */
package app.engine;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import com.velnetix.potenzadrive.MainActivity;
import com.velnetix.potenzadrive.R;
import com.velnetix.potenzadrive.SplashActivity;

/**
 * Waits on the splash screen, then opens the main activity unless the user left.
 */
public class SplashNavigator implements Runnable {

    @Override
    public void run() {
        if (!activity.backPressed && !activity.leftApp) {
            /* Wait until the display mode changes */
            while (activity.displayMode == 1) {
                // Polls every 200 ms, blocking whatever thread runs this.
                AppUtils.spinWait(200);
            }

            /* Start activity */
            Intent mainActivityIntent = new Intent(activity.context, MainActivity.class);
            View view = activity.findViewById(R.id.image_potenza_drive_logo);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                    activity.activity, view, "transition_potenza_drive_logo");
            // If starting with the transition throws, MainActivity is opened without the
            // animation.
            try {
                activity.startActivity(mainActivityIntent, options.toBundle());
            } catch (Exception ignored) {
                activity.startActivity(mainActivityIntent);
            }
            activity.finish();
        }
    }

    public final SplashActivity activity;

    public SplashNavigator(SplashActivity activity) {
        this.activity = activity;
    }
}
