package app.engine;

import android.view.View;

import com.velnetix.potenzadrive.SettingsActivity;

public class ObdClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public ObdClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onClick(View view) {
        final String deviceName;
        final int adapterStatus;

        adapterStatus = ObdConnection.prepareAdapter();
        if (adapterStatus == 0) {
            // Needs AppUtils.prefs already set by initPrefs, or this throws NullPointerException.
            deviceName = AppUtils.prefs.getString("key_settings_obdii_device_name", null);
            // With no saved device the protocol picker is skipped and the user is told to pick a
            // device.
            if (deviceName != null)
                activity.showProtocolPicker();
            else
                activity.showDeviceMissingPopup();
        } else if (adapterStatus == 1) {
            // Any result other than 0 or 1 does nothing.
            activity.showBluetoothProtocolPopup();
        }
    }
}
