/*
 * Shows the splash screen with the orientation locked and posts SplashNavigator to run after 3.5
 * seconds. It opens the shared preferences into AppUtils and starts LicenseCheckTask in the
 * background, and onDestroy releases the PiracyChecker held in AppUtils. Pressing back or leaving
 * the app sets a flag and finishes the activity.
 */
package com.velnetix.potenzadrive;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import app.engine.AppUtils;
import app.engine.LicenseCheckTask;
import app.engine.SplashNavigator;

import com.github.javiersantos.piracychecker.PiracyChecker;

public class SplashActivity extends Activity {
    /**
     * Set by onUserLeaveHint and onBackPressed respectively; both handlers also finish the
     * activity.
     */
    public boolean leftApp = false;
    public boolean backPressed = false;
    public int displayMode = 1;

    public Activity activity;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        activity = this;
        context = this;

        // Lock the current orientation while the splash screen is shown
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Configuration.ORIENTATION_PORTRAIT is 1, the same value as
            // SCREEN_ORIENTATION_PORTRAIT, so this locks portrait; any other orientation locks
            // landscape.
            this.setRequestedOrientation(this.getResources().getConfiguration().orientation);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Set Timer for the splash page.
        new Handler().postDelayed(new SplashNavigator(this), 3500);

        // Initialize shared preferences
        AppUtils.prefs = getApplicationContext().getSharedPreferences("potenza_drive_saved_preferences", Context.MODE_PRIVATE);
        // The preferences and editor are ready before LicenseCheckTask starts on the next line.
        AppUtils.prefsEditor = AppUtils.prefs.edit();

        // AsyncTask.execute runs the task on the shared serial background executor.
        AsyncTask.execute(new LicenseCheckTask(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PiracyChecker piracyChecker = AppUtils.piracyChecker;
        if (piracyChecker != null) {
            // The static field is cleared after destroy so it no longer holds the checker.
            piracyChecker.destroy();

            AppUtils.piracyChecker = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;

        finish();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        leftApp = true;

        finish();
    }
}
