package app.engine;

import android.view.View;
import android.widget.CheckBox;

import com.velnetix.potenzadrive.SettingsActivity;

/**
 * Closes the settings notice dialog and saves whether the user marked it as read.
 */
public class ImportantReadListener implements View.OnClickListener {

    public final CheckBox checkBox;

    @Override
    public void onClick(View view) {
        // dialogFlags is cleared before dismissing; apply() saves the checkbox in the background.
        SettingsActivity.dialogFlags = 0;
        AppUtils.prefsEditor.putBoolean("key_settings_important_read", checkBox.isChecked());
        AppUtils.prefsEditor.apply();
        SettingsActivity.dialog.dismiss();
    }

    public ImportantReadListener(SettingsActivity activity, CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}
