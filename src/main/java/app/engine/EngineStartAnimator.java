/*
 * Animates the engine start button by showing one of 20 loading drawables per run, stepping
 * frameIndex[0] down by 18 each time and wrapping from below 0 back to 342. After each frame it
 * posts VehicleActivity.pendingRunnable on VehicleActivity.handler with a 50 ms delay, but only if
 * that handler is set. The counter lives in a caller-supplied array, so the caller and this
 * runnable share the current frame.
 */
package app.engine;

import android.widget.ImageButton;

import com.velnetix.potenzadrive.R;
import com.velnetix.potenzadrive.VehicleActivity;

/**
 * Rotates the engine button drawable during the start sequence.
 */
public class EngineStartAnimator implements Runnable {

    /**
     * Button whose image is swapped on every run.
     */
    public final ImageButton button;
    /**
     * One-element array used as a mutable counter. Only index 0 is read and written, so whoever
     * holds the same array sees the frame shown last.
     */
    public final int[] frameIndex;

    public EngineStartAnimator(ImageButton button, int[] frameIndex) {
        this.button = button;
        this.frameIndex = frameIndex;
    }

    @Override
    public void run() {
        // Frames are the multiples of 18 from 0 to 342. A value matching none of them, such as 10,
        // falls through to the 342 drawable.
        button.setImageResource(
                frameIndex[0] == 0 ? R.drawable.button_engine_start_loading_000 :
                        frameIndex[0] == 18 ? R.drawable.button_engine_start_loading_018 :
                                frameIndex[0] == 36 ? R.drawable.button_engine_start_loading_036 :
                                        frameIndex[0] == 54 ? R.drawable.button_engine_start_loading_054 :
                                                frameIndex[0] == 72 ? R.drawable.button_engine_start_loading_072 :
                                                        frameIndex[0] == 90 ? R.drawable.button_engine_start_loading_090 :
                                                                frameIndex[0] == 108 ? R.drawable.button_engine_start_loading_108 :
                                                                        frameIndex[0] == 126 ? R.drawable.button_engine_start_loading_126 :
                                                                                frameIndex[0] == 144 ? R.drawable.button_engine_start_loading_144 :
                                                                                        frameIndex[0] == 162 ? R.drawable.button_engine_start_loading_162 :
                                                                                                frameIndex[0] == 180 ? R.drawable.button_engine_start_loading_180 :
                                                                                                        frameIndex[0] == 198 ? R.drawable.button_engine_start_loading_198 :
                                                                                                                frameIndex[0] == 216 ? R.drawable.button_engine_start_loading_216 :
                                                                                                                        frameIndex[0] == 234 ? R.drawable.button_engine_start_loading_234 :
                                                                                                                                frameIndex[0] == 252 ? R.drawable.button_engine_start_loading_252 :
                                                                                                                                        frameIndex[0] == 270 ? R.drawable.button_engine_start_loading_270 :
                                                                                                                                                frameIndex[0] == 288 ? R.drawable.button_engine_start_loading_288 :
                                                                                                                                                        frameIndex[0] == 306 ? R.drawable.button_engine_start_loading_306 :
                                                                                                                                                                frameIndex[0] == 324 ? R.drawable.button_engine_start_loading_324 :
                                                                                                                                                                        R.drawable.button_engine_start_loading_342
        );
        // Counts down, for example 36, then 18, then 0, then -18. The check below wraps -18 to
        // 342, so the drawables play in descending order and loop.
        frameIndex[0] -= 18;
        if (frameIndex[0] < 0) {
            frameIndex[0] = 342;
        }
        // When the handler is null, nothing further is posted from here.
        if (VehicleActivity.handler != null)
            VehicleActivity.handler.postDelayed(VehicleActivity.pendingRunnable, 50);
    }
}
