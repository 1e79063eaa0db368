/*
 * Runs the splash screen's licence check under Robolectric with a fixed ANDROID_ID, reading the
 * verdict from AppUtils.rewardCounter (127 after allow, 0 after a refusal), the key_unique_license
 * token in SecurePrefs and AesDecryptor's values. setDevice rewrites ANDROID_ID, so a stored token
 * can be tested on another device id.
 */
package com.velnetix.potenzadrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import app.engine.AesDecryptor;
import app.engine.AppUtils;
import app.engine.LicenseCheckCallback;
import app.engine.LicenseCheckTask;
import app.engine.SecurePrefs;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    Context app;
    SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = TestSupport.app();
        setDevice("5b1f0c3e9a7d2468");
    }

    void setDevice(String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    SplashActivity splash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Polls in 10 ms steps, about 30 s at most, while displayMode is still 1, so the check
        // begun in create has moved on.
        for (int i = 0; i < 3000 && splash.displayMode == 1; i++) Thread.sleep(10);
        return splash;
    }

    @Test
    public void googlePlayLicensingRefusesThroughTheBinderAndRemovesTheToken() throws Exception {
        // A Play Store installer makes the splash build a piracy checker.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        splash();
        assertNotNull(AppUtils.piracyChecker);
        // The verdict waits on the checker's handler: a token stored now is removed by it.
        new LicenseCheckCallback().allow();
        assertNotNull(SecurePrefs.instance.read("key_unique_license"));
        assertEquals(127, AppUtils.rewardCounter);
        // Idling runs the checker's pending refusal, which zeroes the counter and removes the
        // token written just before.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppUtils.rewardCounter);
        assertNull(SecurePrefs.instance.read("key_unique_license"));
    }

    @Test
    public void offlineTheStoredTokenDecryptsOnlyOnTheDeviceThatWroteIt() throws Exception {
        // Offline, the splash leaves pendingValue null; allow then stores the token.
        offline();
        splash = splash();
        assertNull(AesDecryptor.pendingValue);
        new LicenseCheckCallback().allow();
        assertEquals(127, AppUtils.rewardCounter);

        new LicenseCheckTask(splash).run();
        // Rerunning the task decrypts the token to lastValue; under another ANDROID_ID it yields
        // null.
        assertEquals(AesDecryptor.lastValue, AesDecryptor.pendingValue);

        setDevice("0000aaaa1111bbbb");
        new LicenseCheckTask(splash).run();
        assertNull(AesDecryptor.pendingValue);

        setDevice("5b1f0c3e9a7d2468");
        new LicenseCheckTask(splash).run();
        // A refusal clears counter and token; an error after a fresh allow also removes the token
        // and leaves the counter at 0.
        new LicenseCheckCallback().doNotAllow(PiracyCheckerError.NOT_LICENSED, null);
        assertEquals(0, AppUtils.rewardCounter);
        assertNull(SecurePrefs.instance.read("key_unique_license"));
        new LicenseCheckCallback().allow();
        new LicenseCheckCallback().onError(PiracyCheckerError.SERVICE_NOT_AVAILABLE);
        assertNull(SecurePrefs.instance.read("key_unique_license"));
        assertEquals(0, AppUtils.rewardCounter);
    }
}
