/*
 * Runs one step of the engine lifecycle, chosen by the shared ObdState.state value. State 0 tears
 * down the OBD connection, FMOD audio, audio focus and the foreground service, and reports the
 * reason stored in Counter.count. State 2 takes audio focus, starts the foreground service and
 * logs a start event. State 1 checks the saved OBD device against the bonded Bluetooth devices,
 * then starts the connection and FMOD audio. Its failure paths set Counter.count and move ObdState
 * to 0, so the state 0 branch, when it next runs, shows the matching message.
 */
package app.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velnetix.potenzadrive.FMODService;
import com.velnetix.potenzadrive.ForegroundService;
import com.velnetix.potenzadrive.R;
import com.velnetix.potenzadrive.VehicleActivity;

import java.util.Set;

import org.fmod.FMOD;

public class EngineStateTask implements Runnable {

    public final VehicleActivity activity;

    public EngineStateTask(VehicleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // State 0 resets the engine button to look 0 and stops its animation before any teardown
        // starts.
        if (ObdState.state == 0) {
            AppUtils.stopAnimation();
            AppUtils.updateEngineButton(activity.activity, activity.engineButton, 0);

            Bundle engineStopBundle = new Bundle();
            // The reason code is logged here, before the reset further down clears it, so the stop
            // event carries the reason.
            engineStopBundle.putInt("communication_detect", Counter.count);

            activity.analytics.logEvent("stop_engine", engineStopBundle);

            // Zero means no reason was recorded. Values 1 to 7 each pick a toast. Any other
            // nonzero value shows nothing but is still reset to 0.
            if (Counter.count != 0) {
                if (Counter.count == 1) {
                    AppUtils.showToast(VehicleActivity.appContext, activity.getResources()
                            .getString(R.string.vehicleactivity_bluetooth_not_supported), Toast.LENGTH_LONG);
                } else if (Counter.count == 2) {
                    AppUtils.showToast(VehicleActivity.appContext, activity.getResources()
                            .getString(R.string.vehicleactivity_bluetooth_no_device_assigned), Toast.LENGTH_LONG);

                } else if (Counter.count == 3) {
                    AppUtils.showToast(VehicleActivity.appContext, activity.getResources()
                            .getString(R.string.vehicleactivity_bluetooth_no_device_unpaired), Toast.LENGTH_LONG);

                } else if (Counter.count == 4) {
                    AppUtils.showToast(VehicleActivity.appContext, activity.getResources()
                            .getString(R.string.vehicleactivity_bluetooth_no_connection), Toast.LENGTH_LONG);

                    // The no-argument Handler binds to the current thread's Looper, so this branch
                    // must run on a looper thread such as the main thread. The engine-off message
                    // follows 1750 ms after the first toast.
                    Handler handler = new Handler();
                    Runnable newRunnable = new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showToast(VehicleActivity.appContext, activity.getResources().
                                    getString(R.string.vehicleactivity_bluetooth_engine_off), Toast.LENGTH_LONG);
                        }
                    };

                    handler.postDelayed(newRunnable, 1750);
                } else if (Counter.count == 5) {
                    AppUtils.showToast(VehicleActivity.appContext, activity.getResources().
                            getString(R.string.vehicleactivity_bluetooth_lost_connection), Toast.LENGTH_LONG);

                    Handler handler = new Handler();
                    Runnable newRunnable = new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showToast(VehicleActivity.appContext, activity.getResources().
                                    getString(R.string.vehicleactivity_bluetooth_engine_off), Toast.LENGTH_LONG);
                        }
                    };

                    handler.postDelayed(newRunnable, 1750);
                } else if (Counter.count == 6) {
                    AppUtils.showToast(VehicleActivity.appContext, activity.getResources().
                            getString(R.string.vehicleactivity_bluetooth_lost_connection), Toast.LENGTH_LONG);

                    // The fast-communication hint is shown only when that setting is on (the
                    // default is false).
                    if (AppUtils.prefs.getBoolean("key_settings_obdii_device_fast_communication", false)) {
                        Handler handler = new Handler();
                        Runnable newRunnable = new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToast(VehicleActivity.appContext, activity.getResources().
                                        getString(R.string.vehicleactivity_bluetooth_fast_communication), Toast.LENGTH_LONG);
                            }
                        };

                        handler.postDelayed(newRunnable, 1750);
                    }
                } else if (Counter.count == 7) {
                    AppUtils.showToast(VehicleActivity.appContext, activity.getResources().
                            getString(R.string.vehicleactivity_bluetooth_unstable_connection), Toast.LENGTH_LONG);

                    // The protocol hint is shown only when a nonzero protocol is saved; 0 is also
                    // what an unset key returns.
                    if (AppUtils.prefs.getInt("key_settings_obdii_device_protocol", 0) != 0) {
                        Handler handler = new Handler();
                        Runnable newRunnable = new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToast(VehicleActivity.appContext, activity.getResources().
                                        getString(R.string.vehicleactivity_bluetooth_wrong_protocol), Toast.LENGTH_LONG);
                            }
                        };

                        handler.postDelayed(newRunnable, 1750);
                    }
                }

                // Clearing the code keeps the same reason from being reported again on a later
                // stop.
                Counter.count = 0;
            }

            // Each teardown step has its own try, so a failure in one step does not skip the steps
            // after it.
            try {
                ObdConnection.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A non-null fmodThread marks that FMOD was started. Nulling it means a repeated
                // stop skips this block.
                if (FMODService.fmodThread != null) {
                    FMODService.terminateFMODFromJNI();
                    FMODService.fmodThread = null;
                    FMOD.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Focus is abandoned only if it was not already lost, and activity.audioFocus is
            // cleared only in that case.
            if (!AudioFocusHandler.focusLost) {
                if (AudioFocusHandler.audioManager != null && AudioFocusHandler.instance != null) {
                    AudioFocusHandler.audioManager.abandonAudioFocus(AudioFocusHandler.instance);
                }
                activity.audioFocus = false;
            }

            try {
                activity.stopService(new Intent(VehicleActivity.appContext, ForegroundService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A countdown starts only when prepareAdapter returns 0 (the same result that state 1
            // treats as ready) and no timer is running. The second argument is 0 when
            // engineRunning is set and 5000 otherwise.
            if (ObdConnection.prepareAdapter() == 0) {
                if (AppUtils.timerState == 0) {
                    if (VehicleActivity.engineRunning) {
                        AppUtils.startCountdown(activity.activity, 0, true);
                    } else {
                        AppUtils.startCountdown(activity.activity, 5000,
                                true);
                    }
                }
            }
        } else if (ObdState.state == 2) {
            // State 2: the button shows look 2, and focus is requested before the foreground
            // service starts. The state 0 branch later abandons that focus.
            AppUtils.stopAnimation();
            AppUtils.updateEngineButton(activity.activity, activity.engineButton, 2);

            AudioFocusHandler.requestFocus();
            activity.audioFocus = true;

            try {
                Intent serviceIntent = new Intent(VehicleActivity.appContext, ForegroundService.class);
                ContextCompat.startForegroundService(VehicleActivity.appContext, serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bundle engineStartBundle = new Bundle();
            engineStartBundle.putInt("vehicle_id", VehicleActivity.vehicleId);

            activity.analytics.logEvent("start_engine", engineStartBundle);
        } else if (ObdState.state == 1) {
            // While a timer is running (timerState not 0), a state 1 run does nothing.
            if (AppUtils.timerState == 0) {
                boolean deviceIsBonded = false;

                if (ObdConnection.prepareAdapter() == 0) {
                    if (AppUtils.prefs.getString("key_settings_obdii_device_name", null)
                            != null) {
                        BluetoothAdapter localAdapter = BluetoothAdapter.getDefaultAdapter();
                        Set<BluetoothDevice> pairedDevices =
                                localAdapter.getBondedDevices();

                        // A device counts only if both its name and its MAC address equal the
                        // saved values. A device with the same name but a different address is
                        // ignored. The flag only ever turns true, so the loop runs to the end.
                        if (pairedDevices.size() > 0) {
                            for (BluetoothDevice device : pairedDevices) {
                                if (AppUtils.prefs.getString("key_settings_obdii_device_name", null) != null
                                        && AppUtils.prefs.getString("key_settings_obdii_device_name", null)
                                        .equals(device.getName())) {
                                    if (AppUtils.prefs.getString("key_settings_obdii_device_mac_address", null) != null
                                            && device.getAddress()
                                            .contentEquals(AppUtils.prefs.getString("key_settings_obdii_device_mac_address", null))) {
                                        deviceIsBonded = true;
                                    }
                                }
                            }
                        }

                        if (deviceIsBonded) {
                            String deviceName = AppUtils.prefs.getString("key_settings_obdii_device_name", null);
                            String deviceMACAddress = AppUtils.prefs.getString("key_settings_obdii_device_mac_address", null);
                            int protocol = AppUtils.prefs.getInt("key_settings_obdii_device_protocol", 0);
                            // The new instance is not kept here. Starting and stopping go through
                            // the static ObdConnection.start() and stop().
                            new ObdConnection(BluetoothAdapter.getDefaultAdapter(),
                                    deviceName, deviceMACAddress, protocol);

                            // The button shows look 1 before the connection is started.
                            AppUtils.updateEngineButton(activity.activity, activity.engineButton, 1);

                            try {
                                ObdConnection.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // FMOD is started in a separate try, so an exception from
                            // ObdConnection.start() does not stop the audio from starting.
                            try {
                                FMODService.startFMOD(VehicleActivity.appContext, VehicleActivity.vehicleId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The saved device is no longer bonded, so reason 3 is set and all
                            // four OBD settings are deleted. The next state 1 run then finds no
                            // saved name and ends with reason 2.
                            Counter.count = 3;
                            ObdState.setState(0);

                            AppUtils.prefsEditor.remove("key_settings_obdii_device_name");
                            AppUtils.prefsEditor.remove("key_settings_obdii_device_mac_address");
                            AppUtils.prefsEditor.remove("key_settings_obdii_device_protocol");
                            AppUtils.prefsEditor.remove("key_settings_obdii_device_fast_communication");
                            // commit() writes synchronously, so the removal is stored before the
                            // next run reads the preferences.
                            AppUtils.prefsEditor.commit();
                        }
                    } else {
                        Counter.count = 2;
                        ObdState.setState(0);
                    }
                } else {
                    // The adapter is not ready, so the state goes back to 0 with no reason code,
                    // and the system request to enable Bluetooth is launched.
                    ObdState.setState(0);

                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                    activity.intentLauncher.launch(enableBtIntent, null);
                }
            }

        }
    }

}
