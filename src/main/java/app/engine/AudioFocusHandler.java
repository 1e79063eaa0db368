package app.engine;

import android.content.Context;
import android.media.AudioManager;

import com.velnetix.potenzadrive.VehicleActivity;

public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

    public static AudioManager audioManager;

    public static AudioFocusHandler instance;

    public static boolean focusLost;

    /**
     * Creates the manager and listener on first use. Without an app context no focus is requested.
     */
    public static void requestFocus() {
        // Update the fields if needed.
        boolean canRequest = true;
        if (audioManager == null || instance == null) {
            if (VehicleActivity.appContext != null) {
                audioManager = (AudioManager) VehicleActivity.appContext.getSystemService(Context.AUDIO_SERVICE);
                instance = new AudioFocusHandler();
            } else {
                canRequest = false;
            }
        }
        if (canRequest) {
            audioManager.requestAudioFocus(instance, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                final int mode;
                mode = audioManager.getMode();
                // Any mode outside this list leaves state and flags unchanged.
                if (mode != AudioManager.MODE_NORMAL &&
                        mode != AudioManager.MODE_RINGTONE &&
                        mode != AudioManager.MODE_IN_CALL &&
                        mode != AudioManager.MODE_IN_COMMUNICATION &&
                        mode != AudioManager.MODE_CALL_SCREENING) {
                    return;
                }
                focusLost = true;
                if (ObdState.state == 1 || ObdState.state == 2) {
                    // Marks playback to resume when focus returns.
                    VehicleActivity.engineRunning = true;
                    ObdState.setState(0);
                    return;
                }
                // Not playing, so the resume mark is cleared below.
                break;
            case AudioManager.AUDIOFOCUS_LOSS: {
                focusLost = false;
                // Focus is requested again at once after a permanent loss.
                requestFocus();
                return;
            }
            // Ducking is handled the same as a full gain.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN:
                focusLost = false;
                // Resumes only when the earlier transient loss paused playback.
                if (ObdState.state != 0 || !VehicleActivity.engineRunning) {
                    return;
                }
                ObdState.setState(1);
                break;
            default:
                return;
        }
        // Cleared after every handled change, so a resume happens at most once per pause.
        VehicleActivity.engineRunning = false;
    }
}
