/*
 * Drives the vehicle screen's engine button under Robolectric against an Elm327StandIn on a paired
 * Bluetooth device, then reads the outcome from statics: ObdState.state (0 after a stop, 1 right
 * after a start tap, 2 once running), FMODService.fmodThread and the AppUtils.timerState
 * countdown. Taps and stops act at once on the main thread, while the link comes up in the
 * background, so tests poll with TestSupport.waitFor. Failure paths read their reason back from
 * the latest toast.
 */
package com.velnetix.potenzadrive;

import static com.velnetix.potenzadrive.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import app.engine.AppUtils;
import app.engine.AudioFocusHandler;
import app.engine.ObdConnection;
import app.engine.ObdState;

import com.velnetix.potenzadrive.device.Elm327StandIn;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Bluetooth device paired in setUp; each test opens its Elm327StandIn on it.
     */
    BluetoothDevice device;

    @Before
    public void setUp() {
        // The flag is committed before any activity is built, so VehicleActivity already sees it
        // when created.
        TestSupport.reset().edit().putBoolean("key_my_car_disclaimer_read", true).commit();
        device = TestSupport.pairAdapter(true);
    }

    /**
     * Builds a VehicleActivity for vehicle id 1004; setup() takes it through create, start and
     * resume.
     */
    VehicleActivity vehicle() {
        Intent intent = new Intent(TestSupport.app(), VehicleActivity.class).putExtra("VehicleID", 1004);
        return Robolectric.buildActivity(VehicleActivity.class, intent).setup().get();
    }

    /**
     * Resource id of the button's current drawable, which tells the run image from the stop image.
     */
    int image(VehicleActivity activity) {
        return shadowOf(activity.engineButton.getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps once and waits up to 30 s for state 0 with no audio thread. A failed start sets the
     * countdown like a stop does, so callers clear AppUtils.timerState before calling again.
     */
    String toastAfterStop() throws Exception {
        VehicleActivity activity = vehicle();
        activity.engineButton.performClick();
        assertTrue(waitFor(() -> ObdState.state == 0 && FMODService.fmodThread == null, 30000));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void engineStartsFromTheButtonRunsOnTheAdapterAndStops() throws Exception {
        // The second argument, 6, is the protocol initAdapter reads back in ObdRulesTest; rpm and
        // load are the values the adapter answers with.
        Elm327StandIn elm = new Elm327StandIn(device, 6);
        elm.rpm = 1726;
        elm.load = 50;
        TestSupport.pairNamelessDevice();
        VehicleActivity activity = vehicle();

        // The tap sets state 1 before returning, and the audio thread is already alive while the
        // connection is still pending.
        activity.engineButton.performClick();
        assertEquals(1, ObdState.state);
        Thread fmod = FMODService.fmodThread;
        assertTrue(fmod.isAlive());
        // Once the link reaches state 2, the button shows the run image, ForegroundService has
        // been started and the audio focus request names the AudioFocusHandler singleton.
        assertTrue(waitFor(() -> ObdState.state == 2, 30000));
        assertEquals(R.drawable.button_engine_run, image(activity));
        assertEquals(ForegroundService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioFocusHandler.instance, shadowOf(audio).getLastAudioFocusRequest().listener);
        // 01040C1 is the combined OBD mode 01 request for PIDs 04 and 0C, so its arrival shows
        // polling has begun.
        assertTrue(waitFor(() -> elm.commands().contains("01040C1"), 5000));
        assertTrue(elm.commands().contains("AT DP N"));

        // The second tap stops synchronously; join gives the old thread 2 s to end before its
        // death is checked.
        activity.engineButton.performClick();
        assertEquals(0, ObdState.state);
        assertNull(FMODService.fmodThread);
        fmod.join(2000);
        assertFalse(fmod.isAlive());
        assertEquals(ForegroundService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.button_engine_stop, image(activity));
        // A stop starts the 5 s countdown, marked by timerState 1.
        assertEquals(1, AppUtils.timerState);

        // Taps during the 5 s countdown only tell how long to wait, then the engine can start again.
        activity.engineButton.performClick();
        // One second in, the tap only toasts the 4 seconds left and state stays 0.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals("Wait 4 seconds", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ObdState.state);
        // After the remaining 4 s the countdown toasts Ready and clears timerState, so the next
        // tap starts again.
        shadowOf(Looper.getMainLooper()).idleFor(4000, TimeUnit.MILLISECONDS);
        assertEquals("Ready", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppUtils.timerState);
        activity.engineButton.performClick();
        assertTrue(FMODService.fmodThread.isAlive());
        // Back stops the engine like a tap: state 0 at once, the audio thread ending within the
        // wait.
        activity.onBackPressed();
        assertEquals(0, ObdState.state);
        assertTrue(waitFor(() -> FMODService.fmodThread == null, 30000));
    }

    @Test
    public void failuresStopTheEngineWithTheirReason() throws Exception {
        Context app = TestSupport.app();
        // With Bluetooth off, a tap keeps state 0 and asks for ACTION_REQUEST_ENABLE for a result.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        VehicleActivity off = vehicle();
        off.engineButton.performClick();
        assertEquals(0, ObdState.state);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(off).getNextStartedActivityForResult().intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // A saved MAC with no paired match gives the unpaired reason and clears the saved name, so
        // the next attempt reports no device assigned.
        AppUtils.prefsEditor.putString("key_settings_obdii_device_mac_address", "00:00:00:00:00:01").commit();
        assertEquals(app.getString(R.string.vehicleactivity_bluetooth_no_device_unpaired), toastAfterStop());
        assertNull(AppUtils.prefs.getString("key_settings_obdii_device_name", null));
        AppUtils.timerState = 0;
        assertEquals(app.getString(R.string.vehicleactivity_bluetooth_no_device_assigned), toastAfterStop());

        AppUtils.prefsEditor.putString("key_settings_obdii_device_name", TestSupport.NAME)
                .putString("key_settings_obdii_device_mac_address", TestSupport.MAC).commit();
        AppUtils.timerState = 0;
        // Closing the socket before the tap makes the connect fail, giving the no-connection
        // reason.
        Elm327StandIn refused = new Elm327StandIn(device, 6);
        refused.socket.close();
        assertEquals(app.getString(R.string.vehicleactivity_bluetooth_no_connection), toastAfterStop());
    }

    @Test
    public void lostAdapterStopsTheRunningEngineWithReasonFive() throws Exception {
        Elm327StandIn elm = new Elm327StandIn(device, 6);
        VehicleActivity activity = vehicle();
        activity.engineButton.performClick();
        assertTrue(waitFor(() -> ObdState.state == 2, 30000));
        elm.unplug();
        assertTrue(waitFor(() -> ObdState.state == 0 && FMODService.fmodThread == null, 30000));
        assertEquals(activity.getString(R.string.vehicleactivity_bluetooth_lost_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioFocusLossStopsTheRunningEngineAndTheRegainRestartsIt() throws Exception {
        new Elm327StandIn(device, 6);
        VehicleActivity activity = vehicle();
        activity.engineButton.performClick();
        assertTrue(waitFor(() -> ObdState.state == 2, 30000));
        Thread reader = ObdConnection.thread;

        // A transient loss stops at once, yet engineRunning stays true; the assert on the reader
        // shows the stop waited for the reader thread to end.
        AudioFocusHandler.instance.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(0, ObdState.state);
        assertNull(FMODService.fmodThread);
        assertTrue(VehicleActivity.engineRunning);
        // The stop waits for the reader, so a restart cannot run beside it.
        assertFalse(reader.isAlive());
        // 1.5 s of the 5 s countdown pass, so the regain comes while it is still running.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);

        // The regain inside the 5 s countdown connects again, here on a fresh link.
        Elm327StandIn elm = new Elm327StandIn(device, 6);
        elm.rpm = 2500;
        // The gain starts the audio thread at once and clears engineRunning; the fresh adapter
        // then reaches state 2 and gets the combined request.
        AudioFocusHandler.instance.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(FMODService.fmodThread.isAlive());
        assertFalse(VehicleActivity.engineRunning);
        assertTrue(waitFor(() -> ObdState.state == 2, 30000));
        assertTrue(waitFor(() -> elm.commands().contains("01040C1"), 5000));
    }

    @Test
    public void foregroundServiceShowsItsNotificationReturnsToTheVehicleAndStops() {
        vehicle();
        Context app = TestSupport.app();
        // The service is created and given start id 1; its foreground notification's channel,
        // title, text and tap target are then checked.
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.CHANNEL_ID), notification.getChannelId());
        assertEquals(app.getString(R.string.channel_description_premium), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.channel_text), notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VehicleActivity.class.getName(), tap.getComponent().getClassName());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // A STOP_ACTION intent on start id 2 makes the service stop itself.
        controller.withIntent(new Intent("STOP_ACTION")).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
