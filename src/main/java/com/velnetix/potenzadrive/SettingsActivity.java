/*
 * Runs the OBD-II settings screen. It shows the saved Bluetooth device, protocol and
 * fast-communication choice from shared preferences, and lets the user pick a paired device or a
 * protocol through dialogs. The static dialogFlags byte records which dialog is open:
 * onSaveInstanceState stores it, and onCreate reads it back to reopen that dialog after
 * recreation, while each dialog's return, click or cancel path resets it to zero. Picker clicks
 * write preferences and then call updateDeviceInfo to redraw the fields, and a registered
 * broadcast receiver redraws them and closes open dialogs as the Bluetooth adapter changes state.
 */
package com.velnetix.potenzadrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.engine.AppUtils;
import app.engine.BluetoothDeviceAdapter;
import app.engine.BluetoothToggleListener;
import app.engine.DeviceItem;
import app.engine.FastCommClickListener;
import app.engine.Hooks;
import app.engine.ImportantReadListener;
import app.engine.ObdClickListener;
import app.engine.ObdConnection;
import app.engine.ObdProtocols;
import app.engine.ProtocolAdapter;
import app.engine.ProtocolInfo;
import app.engine.SettingsCancelListener;
import app.engine.SettingsCheckListener;
import app.engine.SettingsListener;
import app.engine.SettingsOkListener;
import app.ui.press.PressScaleEffect;

import java.util.ArrayList;
import java.util.Set;

public class SettingsActivity extends AppCompatActivity {

    /**
     * dialogFlags structure:
     * Bit 0 -> Settings warning dialog
     * Bit 1 -> Paired device selector
     * Bit 2 -> No paired devices popup
     * Bit 3 -> Protocol selector
     * Bit 4 -> Bluetooth protocol popup
     * Bit 5 -> Missing OBD-II device popup
     * Bits 6-7 -> Unused
     */
    public static byte dialogFlags = 0;

    /**
     * Holds the platform dialog used by the paired-device list and the protocol list. It is
     * static, so a dialog from an earlier instance is still reachable when onCreate runs again and
     * dismisses it.
     */
    public static AlertDialog alertDialog;
    /**
     * Holds the AppCompat dialog used for the warning, no-devices, missing-device and
     * Bluetooth-protocol popups. Because the two list pickers use alertDialog instead, code that
     * closes a dialog must pick the field that matches the flag bit.
     */
    public static androidx.appcompat.app.AlertDialog dialog;

    public Context context;
    public Activity activity;

    public static Hooks hooks;

    public TextView deviceNameValue;
    public TextView macAddressValue;
    public TextView protocolValue;
    public TextView protocolValueAux;
    public TextView protocolDetailsValue;
    public CheckBox fastConnectionCheckBox;

    /**
     * Holds eleven rows, one per stored protocol index from 0 to 10. The row at the saved index is
     * built with its selected flag true, and showProtocolPicker moves that flag by replacing rows.
     */
    public ArrayList<ProtocolInfo> protocolItems;

    /**
     * Tick state of the checkbox in the important-read popup. It is saved under isCheckBox,
     * restored in onCreate and applied when that popup is rebuilt.
     */
    public boolean importantReadChecked;

    /**
     * Launches the system request to enable Bluetooth. It is registered as a field initializer
     * because AndroidX result launchers must be registered before the activity starts. Only an OK
     * result opens the paired-device picker, so a refusal leaves the screen unchanged.
     */
    public final ActivityResultLauncher<Intent> enableBluetoothLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode()  == RESULT_OK) {
                        showPairedDevicePicker();
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Restore state
        if (savedInstanceState != null) {
            // After recreation, both values come from the bundle written by onSaveInstanceState,
            // so the dialog that was open is reopened further down.
            dialogFlags = savedInstanceState.getByte("isAlertDialog");
            importantReadChecked = savedInstanceState.getBoolean("isCheckBox");
        } else {
            // A first launch sets bit 0, which requests the warning popup below; that popup is
            // shown only while its confirmation preference is still false.
            dialogFlags = (byte)0x01;
            importantReadChecked = false;
        }

        // Preferences must be ready before the protocol index and device details are read below.
        AppUtils.initPrefs(getApplicationContext());

        activity = this;
        context = this;

        // Register for broadcasts on BluetoothAdapter state change
        IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(bluetoothStateReceiver, stateFilter);

        hooks = new Hooks();

        protocolItems = new ArrayList<ProtocolInfo>();

        // A missing key gives 0, which marks the first row as selected.
        byte currentProtocol = (byte) AppUtils.prefs.getInt("key_settings_obdii_device_protocol", 0);

        // Rows share names by group: indexes 1-2 use name 1, 4-5 use name 3 and 6-9 use name 4,
        // while each row has its own description. The list position must equal the stored protocol
        // index, because the picker saves the position directly.
        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[0], ObdProtocols.protocolDescriptions[0], currentProtocol == 0));

        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[1], ObdProtocols.protocolDescriptions[1], currentProtocol == 1));
        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[1], ObdProtocols.protocolDescriptions[2], currentProtocol == 2));

        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[2], ObdProtocols.protocolDescriptions[3], currentProtocol == 3));

        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[3], ObdProtocols.protocolDescriptions[4], currentProtocol == 4));
        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[3], ObdProtocols.protocolDescriptions[5], currentProtocol == 5));

        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[4], ObdProtocols.protocolDescriptions[6], currentProtocol == 6));
        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[4], ObdProtocols.protocolDescriptions[7], currentProtocol == 7));
        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[4], ObdProtocols.protocolDescriptions[8], currentProtocol == 8));
        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[4], ObdProtocols.protocolDescriptions[9], currentProtocol == 9));

        protocolItems.add(new ProtocolInfo(ObdProtocols.protocolNames[5], ObdProtocols.protocolDescriptions[10], currentProtocol == 10));

        // Published through a static field so that showProtocolPicker attaches this same adapter
        // and these rows.
        ProtocolAdapter.instance = new ProtocolAdapter(context, protocolItems);

        deviceNameValue = findViewById(R.id.textview_device_name_value);
        macAddressValue = findViewById(R.id.textview_device_mac_address_value);
        protocolValue = findViewById(R.id.textview_device_protocol_value);
        protocolValueAux = findViewById(R.id.textview_device_protocol_value_aux);
        protocolDetailsValue = findViewById(R.id.textview_device_protocol_details_value);
        fastConnectionCheckBox = findViewById(R.id.checkbox_device_fast_connection);

        // Fills the fields now from preferences and the bonded device list.
        updateDeviceInfo(true);

        LinearLayout deviceButton = findViewById(R.id.button_device);
        PressScaleEffect deviceButtonAnim = PressScaleEffect.attachTo(deviceButton);
        // The press animation runs for 50 ms and the release for 125 ms, both using the shared
        // default interpolator; the protocol button below is set up the same way.
        deviceButtonAnim.setScaleValue(0, 0.97f);
        deviceButtonAnim.pressDuration = 50L;
        deviceButtonAnim.releaseDuration = 125L;
        AccelerateDecelerateInterpolator interpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        deviceButtonAnim.pressInterpolator = interpolator;
        deviceButtonAnim.releaseInterpolator = interpolator;
        deviceButtonAnim.setClickListener(new BluetoothToggleListener(this));

        LinearLayout protocolButton = findViewById(R.id.button_protocol);
        PressScaleEffect protocolButtonAnim = PressScaleEffect.attachTo(protocolButton);
        protocolButtonAnim.setScaleValue(0, 0.97f);
        protocolButtonAnim.pressDuration = 50L;
        protocolButtonAnim.releaseDuration = 125L;
        protocolButtonAnim.pressInterpolator = interpolator;
        protocolButtonAnim.releaseInterpolator = interpolator;
        protocolButtonAnim.setClickListener(new ObdClickListener(this));

        fastConnectionCheckBox.setOnClickListener(new FastCommClickListener(this));

        // The device picker's click handlers reach an activity through this static listener's
        // activity field to refresh its fields.
        Hooks.listener = new SettingsListener(this);

        // Check if dialog is already being shown
        byte tempDialogFlags = dialogFlags;

        // The flags were copied first because every show method below overwrites dialogFlags.
        // Dialogs still held in the static fields from an earlier instance are dismissed before
        // any are rebuilt.
        if (!activity.isFinishing()) {
            if ((alertDialog != null) && alertDialog.isShowing()) {
                // Dismiss existing alert dialog
                alertDialog.dismiss();
            }
        }

        if (!activity.isFinishing()) {
            if ((dialog != null) && dialog.isShowing()) {
                // Dismiss existing dialog
                dialog.dismiss();
            }
        }

        // Example: on a first launch dialogFlags is 1, so while the preference is unset the popup
        // is built and shown. After the preference becomes true it never appears again, whatever
        // the flags say.
        if (!AppUtils.prefs.getBoolean("key_settings_important_read", false)) {
            if ((tempDialogFlags & (byte)0x01) == (byte)0x01) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                View layout = getLayoutInflater().inflate(R.layout.popup_settings_important, null);
                builder.setView(layout);
                dialog = builder.create();

                CheckBox checkbox = layout.findViewById(R.id.checkbox_read);

                checkbox.setChecked(importantReadChecked);
                checkbox.setOnClickListener(new SettingsCheckListener(this, checkbox));

                Button confirmButton = layout.findViewById(R.id.button_confirm);
                confirmButton.setOnClickListener(new ImportantReadListener(this, checkbox));

                Button cancelButton = layout.findViewById(R.id.button_cancel);
                cancelButton.setOnClickListener(new SettingsOkListener(this));

                dialog.setOnCancelListener(new SettingsCancelListener(this));
                dialog.show();
            }
        }

        // The prepareAdapter result decides what can reopen. A result of 0 allows the device,
        // protocol and missing-device dialogs, 1 allows only the Bluetooth protocol popup, and any
        // other value allows none.
        int adapterStatus = ObdConnection.prepareAdapter();
        if (adapterStatus == 0) {
            // Bits 1 and 2 both reopen the device picker, which decides again between the list and
            // the no-devices popup from the current bonded set.
            if (((tempDialogFlags >> 1) & (byte)0x01) == (byte)0x01) {
                showPairedDevicePicker();
            }

            // Because this is an else-if chain, at most one of bits 2, 3 and 5 is acted on, in
            // that order of priority.
            if (((tempDialogFlags >> 2) & (byte)0x01) == (byte)0x01) {
                showPairedDevicePicker();
            } else if (((tempDialogFlags >> 3) & (byte)0x01) == (byte)0x01) {
                showProtocolPicker();
            } else if (((tempDialogFlags >> 5) & (byte)0x01) == (byte)0x01) {
                showDeviceMissingPopup();
            }
        } else if (adapterStatus == 1) {
            if (((tempDialogFlags >> 4) & (byte)0x01) == (byte)0x01) {
                showBluetoothProtocolPopup();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches registerReceiver in onCreate, so the receiver does not outlive this instance.
        unregisterReceiver(bluetoothStateReceiver);

        // When the activity is destroyed without finishing, as on recreation, any showing dialog
        // is dismissed and the static fields are cleared so they no longer reference this
        // instance's windows.
        if (!activity.isFinishing()) {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog = null;
            }
        }

        if (!activity.isFinishing()) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }
    }

    /**
     * Reads the bonded devices. With at least one device, it shows a list with the saved device
     * marked and sets dialogFlags to 2. With none, it shows the no-devices popup, sets dialogFlags
     * to 4 and erases every saved device preference.
     */
    public final void showPairedDevicePicker() {
        ArrayList<DeviceItem> selectionItems = new ArrayList<DeviceItem>();
        // Also caches the default adapter in ObdConnection.adapter.
        Set<BluetoothDevice> pairedDevicesSet = (ObdConnection.adapter = BluetoothAdapter.getDefaultAdapter()).getBondedDevices();

        if (pairedDevicesSet.size() > 0) {
            // Device selector
            dialogFlags = (byte)0x02;

            // The name and address arrays and selectionItems are filled in one pass over the same
            // set, so a list position indexes the device that its row shows.
            final String deviceNames[] = new String[pairedDevicesSet.size()];
            final String deviceMacAddresses[] = new String[pairedDevicesSet.size()];

            int index = 0;

            for(BluetoothDevice device : pairedDevicesSet) {
                deviceNames[index] = device.getName();
                deviceMacAddresses[index] = device.getAddress();

                // A row is marked only when a saved name and a saved address both exist and both
                // equal this device's values; a device with the same name but another address
                // stays unmarked.
                selectionItems.add(new DeviceItem(device.getName(), device.getAddress(),
                        (AppUtils.prefs.getString("key_settings_obdii_device_name", null) != null)
                                && AppUtils.prefs.getString("key_settings_obdii_device_name", null).equals(device.getName())
                                && (AppUtils.prefs.getString("key_settings_obdii_device_mac_address", null) != null)
                                && device.getAddress().contentEquals(AppUtils.prefs.getString("key_settings_obdii_device_mac_address", null))));
                index++;
            }

            View titleView = getLayoutInflater().inflate(R.layout.alertdialog_title, null);
            TextView textView = titleView.findViewById(R.id.textview_alertdialog_title);
            textView.setText("Select OBD-II ELM327 Bluetooth paired device");

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View listLayout = getLayoutInflater().inflate(R.layout.list_generic, null);
            builder.setView(listLayout);
            builder.setCustomTitle(titleView);

            // show() builds and displays the dialog in one call; the list adapter is attached
            // afterwards to the view that is already showing.
            alertDialog = builder.show();
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogFlags = (byte)0x00;
                }
            });

            ListView list = listLayout.findViewById(R.id.list_item);

            // Stored in a static field, replacing any previous adapter.
            BluetoothDeviceAdapter.current = new BluetoothDeviceAdapter(context, selectionItems);
            list.setAdapter(BluetoothDeviceAdapter.current);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The flags are reset before dismissing so that a later state save does not
                    // reopen the picker.
                    dialogFlags = (byte)0x00;
                    alertDialog.dismiss();

                    new ObdConnection(BluetoothAdapter.getDefaultAdapter(), deviceNames[position], deviceMacAddresses[position], 0);

                    AppUtils.prefsEditor.putString("key_settings_obdii_device_name", deviceNames[position]);
                    AppUtils.prefsEditor.putString("key_settings_obdii_device_mac_address", deviceMacAddresses[position]);
                    // The protocol is rewritten with its current value, so choosing a new device
                    // keeps the protocol chosen earlier; apply() writes to disk in the background.
                    AppUtils.prefsEditor.putInt("key_settings_obdii_device_protocol", AppUtils.prefs.getInt("key_settings_obdii_device_protocol", 0));
                    AppUtils.prefsEditor.apply();

                    // Hooks.enabled is flipped on each selection rather than set. The fields are
                    // then refreshed through the static listener's activity.
                    Hooks.enabled ^= true;
                    Hooks.Listener listener = Hooks.listener;
                    if (listener != null) {
                        ((SettingsListener) listener).activity.updateDeviceInfo(true);
                    }
                }
            });
        } else {
            // With no bonded device, no saved device could match a pairing, so bit 2 is set and
            // the saved device, protocol and fast-communication settings are removed.
            dialogFlags = (byte)0x04;
            // Inform user that there are no paired devices
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            View layout = getLayoutInflater().inflate(R.layout.popup_no_devices, null);
            builder.setView(layout);
            dialog = builder.create();

            Button confirmButton = layout.findViewById(R.id.button_return);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogFlags = (byte)0x00;
                    dialog.dismiss();
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogFlags = (byte)0x00;
                }
            });

            dialog.show();

            AppUtils.prefsEditor.remove("key_settings_obdii_device_name");
            AppUtils.prefsEditor.remove("key_settings_obdii_device_mac_address");
            AppUtils.prefsEditor.remove("key_settings_obdii_device_protocol");
            AppUtils.prefsEditor.remove("key_settings_obdii_device_fast_communication");
            // commit() writes synchronously, unlike the apply() used by the pickers.
            AppUtils.prefsEditor.commit();

            Hooks.enabled ^= true;
            Hooks.Listener listener = Hooks.listener;
            if (listener != null) {
                ((SettingsListener) listener).activity.updateDeviceInfo(true);
            }
        }
    }

    /**
     * Sets dialogFlags to 0x20 (bit 5) and shows the missing-device popup; both its return button
     * and cancelling reset the flags to zero.
     */
    public final void showDeviceMissingPopup() {
        // Show missing device popup
        dialogFlags = (byte)0x20;

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        View layout = getLayoutInflater().inflate(R.layout.popup_protocol_device_missing, null);
        builder.setView(layout);
        dialog = builder.create();

        Button confirmButton = layout.findViewById(R.id.button_return);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFlags = (byte)0x00;
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogFlags = (byte)0x00;
            }
        });

        dialog.show();
    }

    /**
     * Shows the protocol list with dialogFlags set to 8 (bit 3). The saved index is captured
     * before the dialog opens so the click handler can clear the old row's selection.
     */
    public final void showProtocolPicker() {
        dialogFlags = 8;

        final int previousProtocol = AppUtils.prefs.getInt("key_settings_obdii_device_protocol", 0);

        View titleView = getLayoutInflater().inflate(R.layout.alertdialog_title, null);
        TextView textView = titleView.findViewById(R.id.textview_alertdialog_title);
        textView.setText("Select OBD-II protocol");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View listLayout = getLayoutInflater().inflate(R.layout.list_generic, null);
        builder.setView(listLayout);
        builder.setCustomTitle(titleView);

        alertDialog = builder.show();

        ListView list = listLayout.findViewById(R.id.list_item);
        list.setAdapter(ProtocolAdapter.instance);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                dialogFlags = 0;
                alertDialog.dismiss();

                // The list position is stored directly as the protocol index.
                AppUtils.prefsEditor.putInt("key_settings_obdii_device_protocol", position);
                AppUtils.prefsEditor.apply();

                // Only a change rebuilds rows: the old row becomes unselected and the new row
                // selected. Example: moving from 2 to 5 rebuilds row 2 with name 1 and row 5 with
                // name 3, each keeping its own description.
                if (previousProtocol != position) {
                    protocolItems.set(previousProtocol, new ProtocolInfo(
                            ObdProtocols.protocolNames[(previousProtocol == 0) ? 0
                                    : ((previousProtocol >= 1 && previousProtocol <= 2) ? 1
                                    : ((previousProtocol == 3) ? 2
                                    : ((previousProtocol >= 4 && previousProtocol <= 5) ? 3
                                    : ((previousProtocol >= 6 && previousProtocol <= 9) ? 4
                                    : ((previousProtocol == 10) ? 5
                                    : ((previousProtocol == 11) ? 6
                                    : ((previousProtocol == 12) ? 7 : 0)))))))],
                            ObdProtocols.protocolDescriptions[previousProtocol],
                            false));

                    protocolItems.set(position, new ProtocolInfo(
                            ObdProtocols.protocolNames[(position == 0) ? 0
                                    : ((position >= 1 && position <= 2) ? 1
                                    : ((position == 3) ? 2
                                    : ((position >= 4 && position <= 5) ? 3
                                    : ((position >= 6 && position <= 9) ? 4
                                    : ((position == 10) ? 5
                                    : ((position == 11) ? 6
                                    : ((position == 12) ? 7 : 0)))))))],
                            ObdProtocols.protocolDescriptions[position],
                            true));
                }

                // Redraws the fields so the new protocol name and description appear.
                updateDeviceInfo(true);
            }
        });

        // Cancelling by back or by an outside touch clears the flags, as a list click does.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogFlags = (byte)0x00;
            }
        });
    }

    /**
     * Sets dialogFlags to 16 (bit 4) and shows the Bluetooth protocol popup, which offers only a
     * return button; both that button and cancelling reset the flags to zero.
     */
    public final void showBluetoothProtocolPopup() {
        dialogFlags = 16;

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        View layout = getLayoutInflater().inflate(R.layout.popup_protocol_bluetooth, null);
        builder.setView(layout);
        dialog = builder.create();

        Button confirmButton = layout.findViewById(R.id.button_return);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFlags = 0;
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogFlags = 0;
            }
        });

        dialog.show();
    }

    /**
     * Save the current state of the SettingsActivity interface components into
     * the bundle
     *
     * @param savedInstanceState the bundle receiving information about the SettingsActivity state
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putByte("isAlertDialog", dialogFlags); // dialogFlags saved
        savedInstanceState.putBoolean("isCheckBox", importantReadChecked); // checkbox state saved
    }

    /**
     * Redraws the device fields. The saved device appears only if updateConnection is true,
     * prepareAdapter returns 0 and a bonded device matches both the saved name and the saved
     * address. Otherwise every field shows the empty state, and the fast-communication box is
     * unticked and disabled. Passing false, as the receiver does while Bluetooth is off or
     * changing, always gives the empty state.
     */
    public final void updateDeviceInfo(boolean updateConnection) {
        boolean initialized = ObdConnection.prepareAdapter() == 0;

        // The saved device is shown only while it is still among the paired devices
        boolean devicePaired = false;
        if (updateConnection && initialized && (AppUtils.prefs.getString("key_settings_obdii_device_name", null) != null)) {
            Set<BluetoothDevice> pairedDevicesSet = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            // The loop continues after a match; only whether any bonded device matched is kept.
            for (BluetoothDevice device : pairedDevicesSet) {
                if ((AppUtils.prefs.getString("key_settings_obdii_device_name", null) != null)
                        && AppUtils.prefs.getString("key_settings_obdii_device_name", null).equals(device.getName())
                        && (AppUtils.prefs.getString("key_settings_obdii_device_mac_address", null) != null)
                        && device.getAddress().contentEquals(AppUtils.prefs.getString("key_settings_obdii_device_mac_address", null))) {
                    devicePaired = true;
                }
            }
        }

        if (devicePaired) {

            deviceNameValue.setText(AppUtils.prefs.getString("key_settings_obdii_device_name", null));
            macAddressValue.setText(AppUtils.prefs.getString("key_settings_obdii_device_mac_address", null));

            int deviceProtocol = AppUtils.prefs.getInt("key_settings_obdii_device_protocol", 0);
            // Index-to-name mapping: 0 gives name 0, 1-2 give 1, 3 gives 2, 4-5 give 3, 6-9 give
            // 4, 10 gives 5, 11 gives 6, 12 gives 7, and any other value gives 0. For example, a
            // saved 7 shows name 4 with description 7.
            protocolValue.setText(ObdProtocols.protocolNames[(deviceProtocol == 0) ? 0
                    : ((deviceProtocol >= 1 && deviceProtocol <= 2) ? 1
                    : ((deviceProtocol == 3) ? 2
                    : ((deviceProtocol >= 4 && deviceProtocol <= 5) ? 3
                    : ((deviceProtocol >= 6 && deviceProtocol <= 9) ? 4
                    : ((deviceProtocol == 10) ? 5
                    : ((deviceProtocol == 11) ? 6
                    : ((deviceProtocol == 12) ? 7 : 0)))))))]);

            // The aux field holds N/A only in the empty state, so it is blanked here.
            protocolValueAux.setText("");
            protocolDetailsValue.setText(ObdProtocols.protocolDescriptions[deviceProtocol]);
            fastConnectionCheckBox.setEnabled(true);
            fastConnectionCheckBox.setChecked(AppUtils.prefs.getBoolean("key_settings_obdii_device_fast_communication", false));
        } else {
            deviceNameValue.setText("N/A");
            macAddressValue.setText("N/A");
            protocolValue.setText("");
            protocolValueAux.setText("N/A");
            protocolDetailsValue.setText("");
            fastConnectionCheckBox.setChecked(false);
            fastConnectionCheckBox.setEnabled(false);
        }
    }

    /**
     * Tracks adapter state. Off and either transition clear the fields and close whichever dialog
     * the flags name; STATE_ON redraws the fields from the bonded devices but reopens no dialog.
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state extra yields ERROR, which no case handles, so nothing changes.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        updateDeviceInfo(false);
                        // Bits are tested in the order 1, 2, 3, 5, 4. Bits 1 and 3 close
                        // alertDialog, while bits 2, 5 and 4 close dialog.
                        if (((dialogFlags >> 1) & (byte)0x01) == (byte)0x01) {
                            if ((alertDialog != null) && alertDialog.isShowing()) {
                                // Dismiss the dialog
                                alertDialog.dismiss();
                            }
                            dialogFlags = 0;
                        } else if (((dialogFlags >> 2) & (byte)0x01) == (byte)0x01) {
                            if ((dialog != null) && dialog.isShowing()) {
                                // Dismiss the dialog
                                dialog.dismiss();
                            }
                        } else if (((dialogFlags >> 3) & (byte)0x01) == (byte)0x01) {
                            if ((alertDialog != null) && alertDialog.isShowing()) {
                                // Dismiss the dialog
                                alertDialog.dismiss();
                            }
                        } else if (((dialogFlags >> 5) & (byte)0x01) == (byte)0x01) {
                            if ((dialog != null) && dialog.isShowing()) {
                                // Dismiss the dialog
                                dialog.dismiss();
                            }
                        } else if (((dialogFlags >> 4) & (byte)0x01) == (byte)0x01) {
                            if ((dialog != null) && dialog.isShowing()) {
                                // Dismiss the dialog
                                dialog.dismiss();
                            }
                        } else {
                            // With no dialog bit set, including when only bit 0 is set, the flags
                            // are left unchanged.
                            break;
                        }
                        // Every matched branch reaches this line, so the flags reset even when its
                        // dialog was already gone.
                        dialogFlags = 0;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        updateDeviceInfo(true);
                        break;
                }
            }
        }
    };
}
