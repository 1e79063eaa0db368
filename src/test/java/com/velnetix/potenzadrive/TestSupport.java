package com.velnetix.potenzadrive;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.engine.AppUtils;
import app.engine.AudioFocusHandler;
import app.engine.Counter;
import app.engine.ObdConnection;
import app.engine.ObdReader;
import app.engine.ObdState;
import app.engine.PointsTracker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Clears the app's static state between tests (the sandbox keeps it) and pairs an adapter. */
public final class TestSupport {
    public static final String NAME = "OBDII", MAC = "00:1D:A5:68:98:8B";

    public static SharedPreferences reset() {
        if (FMODService.fmodThread != null) FMODService.terminateFMODFromJNI();
        FMODService.fmodThread = null;
        ObdReader.running = false;
        ObdConnection.thread = null;
        ObdReader.socket = null;
        ObdReader.notified = false;
        ObdState.state = 0;
        ObdState.listener = null;
        Counter.count = 0;
        AppUtils.timerState = 0;
        AppUtils.countdownTapped = false;
        AppUtils.rewardedAd = null;
        AppUtils.rewardCounter = 0;
        AudioFocusHandler.audioManager = null;
        AudioFocusHandler.instance = null;
        AudioFocusHandler.focusLost = false;
        VehicleActivity.engineRunning = false;
        VehicleActivity.countdownTimer = null;
        VehicleActivity.handler = null;
        VehicleActivity.dialog = null;
        MainActivity.dialog = null;
        MainActivity.dialogState = 0;
        SettingsActivity.dialog = null;
        SettingsActivity.alertDialog = null;
        PointsTracker.listener = null;
        PointsTracker.points = 0;
        AppUtils.prefs = null;
        AppUtils.initPrefs(RuntimeEnvironment.getApplication());
        return AppUtils.prefs;
    }

    /** Bluetooth on, the adapter paired and, when store is set, chosen in the settings. */
    public static BluetoothDevice pairAdapter(boolean store) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(NAME);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        if (store) {
            AppUtils.prefsEditor.putString("key_settings_obdii_device_name", NAME)
                    .putString("key_settings_obdii_device_mac_address", MAC).commit();
        }
        return device;
    }

    /** Adds a paired device whose name is unavailable to the bonded devices. */
    public static void pairNamelessDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(adapter.getRemoteDevice("00:00:00:00:00:02"));
        shadowOf(adapter).setBondedDevices(bonded);
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
