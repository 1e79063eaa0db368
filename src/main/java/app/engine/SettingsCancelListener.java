package app.engine;

import android.content.DialogInterface;

import com.velnetix.potenzadrive.SettingsActivity;

/**
 * Clears settings dialog state when the dialog is cancelled.
 */
public class SettingsCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Back or an outside touch cancels without the OK listener, so dialogFlags is reset here
        // too.
        SettingsActivity.dialogFlags = 0;
    }

    public SettingsCancelListener(SettingsActivity activity) {
    }
}
