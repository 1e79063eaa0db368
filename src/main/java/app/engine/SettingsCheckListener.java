package app.engine;

import android.view.View;
import android.widget.CheckBox;

import com.velnetix.potenzadrive.SettingsActivity;

public class SettingsCheckListener implements View.OnClickListener {
   public final SettingsActivity activity;
   public final CheckBox checkBox;

   public SettingsCheckListener(SettingsActivity settingsActivity, CheckBox check) {
      activity = settingsActivity;
      checkBox = check;
   }

   @Override
   public void onClick(View v) { activity.importantReadChecked = checkBox.isChecked(); }
}
