package com.velnetix.potenzadrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = TestSupport.reset();
        SettingsActivity.dialogFlags = 0;
    }

    static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    static ListView list() {
        return SettingsActivity.alertDialog.findViewById(R.id.list_item);
    }

    static boolean checked(int row, int radio) {
        ListView list = list();
        return ((RadioButton) list.getAdapter().getView(row, null, list).findViewById(radio)).isChecked();
    }

    @Test
    public void noticePopupConfirmsTheReadBoxAndIsNotShownOnceRead() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(SettingsActivity.dialog.isShowing());
        SettingsActivity.dialog.findViewById(R.id.checkbox_read).performClick();
        SettingsActivity.dialog.findViewById(R.id.button_confirm).performClick();
        assertFalse(SettingsActivity.dialog.isShowing());
        assertTrue(prefs.getBoolean("key_settings_important_read", false));
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertFalse(SettingsActivity.dialog.isShowing());
        assertEquals("N/A", text(settings, R.id.textview_device_name_value));
    }

    @Test
    public void devicePickerSavesThePairedDeviceOrErasesItWhenNoneIsPaired() {
        prefs.edit().putBoolean("key_settings_important_read", true).commit();
        TestSupport.pairAdapter(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.button_device).performClick();
        assertEquals(2, SettingsActivity.dialogFlags);
        assertFalse(checked(0, R.id.radiobutton_device));
        list().performItemClick(null, 0, 0);
        assertEquals(TestSupport.MAC, prefs.getString("key_settings_obdii_device_mac_address", null));
        assertEquals(TestSupport.NAME, text(settings, R.id.textview_device_name_value));
        assertEquals("Automatic", text(settings, R.id.textview_device_protocol_value));
        assertTrue(((CheckBox) settings.findViewById(R.id.checkbox_device_fast_connection)).isEnabled());
        settings.findViewById(R.id.checkbox_device_fast_connection).performClick();
        assertTrue(prefs.getBoolean("key_settings_obdii_device_fast_communication", false));
        settings.findViewById(R.id.button_device).performClick();
        assertTrue(checked(0, R.id.radiobutton_device));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        settings.findViewById(R.id.button_device).performClick();
        assertEquals(4, SettingsActivity.dialogFlags);
        assertTrue(SettingsActivity.dialog.isShowing());
        assertNull(prefs.getString("key_settings_obdii_device_name", null));
        assertEquals("N/A", text(settings, R.id.textview_device_name_value));

        TestSupport.pairAdapter(true);
        TestSupport.pairNamelessDevice();
        assertEquals(TestSupport.NAME, text(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.textview_device_name_value));
    }

    @Test
    public void deviceButtonAsksToTurnBluetoothOnThenOpensThePicker() {
        prefs.edit().putBoolean("key_settings_important_read", true).commit();
        TestSupport.pairAdapter(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.button_device).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(2, SettingsActivity.dialogFlags);
        assertTrue(SettingsActivity.alertDialog.isShowing());
    }

    @Test
    public void protocolButtonPopupsAndPicker() {
        prefs.edit().putBoolean("key_settings_important_read", true).commit();
        TestSupport.pairAdapter(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.get().findViewById(R.id.button_protocol).performClick();
        assertEquals(16, SettingsActivity.dialogFlags);
        controller.recreate();
        assertTrue("rebuilt after recreation", SettingsActivity.dialog.isShowing());
        SettingsActivity.dialog.findViewById(R.id.button_return).performClick();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SettingsActivity settings = controller.get();
        settings.findViewById(R.id.button_protocol).performClick();
        assertEquals(0x20, SettingsActivity.dialogFlags);
        SettingsActivity.dialog.findViewById(R.id.button_return).performClick();

        TestSupport.pairAdapter(true);
        settings.updateDeviceInfo(true);
        settings.findViewById(R.id.button_protocol).performClick();
        assertEquals(8, SettingsActivity.dialogFlags);
        assertEquals(11, list().getAdapter().getCount());
        assertTrue(checked(0, R.id.radiobutton_protocol));
        list().performItemClick(null, 6, 6);
        assertEquals(6, prefs.getInt("key_settings_obdii_device_protocol", 0));
        assertEquals("ISO 15765-4 CAN", text(settings, R.id.textview_device_protocol_value));
        assertEquals("11 bit ID, 500 kbaud", text(settings, R.id.textview_device_protocol_details_value));
        settings.findViewById(R.id.button_protocol).performClick();
        assertFalse(checked(0, R.id.radiobutton_protocol));
        assertTrue(checked(6, R.id.radiobutton_protocol));

        settings.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingsActivity.alertDialog.isShowing());
        assertEquals("N/A", text(settings, R.id.textview_device_name_value));
        settings.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TestSupport.NAME, text(settings, R.id.textview_device_name_value));
    }
}
