package com.velnetix.potenzadrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.velnetix.potenzadrive.host.AppHost;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void launcherOpensHomeWithTheLicenceDialogWhenTheServerRefuses() throws Exception {
        MainActivity home = AppHost.startApp();

        assertTrue(MainActivity.dialog.isShowing());
        assertEquals(1, MainActivity.dialogState);
        TextView text = MainActivity.dialog.findViewById(R.id.piracy_checker_description);
        assertEquals(home.getString(R.string.piracy_checker_unlicensed_app), text.getText().toString());
    }

    @Test
    public void splashLocksTheOrientationAndOpensNothingAfterBack() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
