/*
 * Click handler that clears SettingsActivity.dialogFlags and then dismisses
 * SettingsActivity.dialog; the activity passed in is not stored.
 */
package app.engine;

import android.view.View;

import com.velnetix.potenzadrive.SettingsActivity;

/**
 * Dismisses the settings dialog on click.
 */
public class SettingsOkListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        SettingsActivity.dialogFlags = 0;
        SettingsActivity.dialog.dismiss();
    }

    public SettingsOkListener(SettingsActivity activity) {
    }
}
