package app.engine;

import com.velnetix.potenzadrive.SettingsActivity;

/**
 * Holds the activity and adds no methods of its own.
 */
public class SettingsListener implements Hooks.Listener {

    public final SettingsActivity activity;

    public SettingsListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }
}
