// The app's host here: Robolectric starts the launcher activity as Android would, lets the
// splash delay pass and opens the screen it starts, then prints what the home screen shows.
// Run: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
package com.velnetix.potenzadrive.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetix.potenzadrive.MainActivity;
import com.velnetix.potenzadrive.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Starts SplashActivity, waits for its licence task and the 3.5 s delay, opens MainActivity. */
    public static MainActivity startApp() throws InterruptedException {
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5b1f0c3e9a7d2468");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 3000 && splash.displayMode == 1; i++) Thread.sleep(10);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The texts of a view tree, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("[").append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void run() throws InterruptedException {
        MainActivity home = startApp();
        System.out.println("Home screen (" + home.getClass().getSimpleName() + "): " + texts(home.getWindow().getDecorView()));
        Dialog dialog = MainActivity.dialog;
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }
}
