package app.engine;

import android.view.View;

import com.velnetix.potenzadrive.SettingsActivity;

public class FastCommClickListener implements View.OnClickListener {

   public final SettingsActivity activity;

   public FastCommClickListener(SettingsActivity settingsActivity) { activity = settingsActivity; }

   @Override
   public void onClick(View v) {
      // Saved on every click, with no confirm step. Needs initPrefs to have run first.
      AppUtils.prefsEditor.putBoolean("key_settings_obdii_device_fast_communication", activity.fastConnectionCheckBox.isChecked());
      AppUtils.prefsEditor.apply();
   }
}
