/*
 * Turns touch events on a view into PressScaleEffect animations. A down event saves the view's
 * bounds and starts the press scale. Up, cancel, or the first move outside the saved bounds
 * animates back to the original scale.
 */
package app.ui.press;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class PressTouchListener implements View.OnTouchListener {
    public final PressScaleEffect scaleEffect;
    public Rect bounds;
    public boolean releasedOutside;

    public PressTouchListener(PressScaleEffect scaleEffect) {
        this.scaleEffect = scaleEffect;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Views that are not clickable are ignored. Returning false in every case lets the view's
        // own click handling still receive the events.
        if (view.isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // releasedOutside marks that the slide-out release already ran, so
                    // ACTION_MOVE restores the scale at most once per gesture.
                    releasedOutside = false;
                    // Save the bounds of the view.
                    bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    PressScaleEffect.animateScale(scaleEffect, view, scaleEffect.mode, scaleEffect.pressScale, scaleEffect.releaseScale,
                            scaleEffect.pressDuration, scaleEffect.pressInterpolator, event.getAction());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The inset of 0 makes mode 1 resolve to originalScale as well, so both modes
                    // restore the same size.
                    PressScaleEffect.animateScale(scaleEffect, view, scaleEffect.mode, scaleEffect.originalScale, 0.0F,
                            scaleEffect.releaseDuration, scaleEffect.releaseInterpolator, event.getAction());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (bounds != null && !releasedOutside) {
                        // The event coordinates are relative to the view. Adding left and top
                        // converts them to the parent coordinates used by bounds.
                        if (!bounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                            releasedOutside = true;
                            PressScaleEffect.animateScale(scaleEffect, view, scaleEffect.mode, scaleEffect.originalScale, 0.0F,
                                    scaleEffect.releaseDuration, scaleEffect.releaseInterpolator, event.getAction());
                        }
                    }
                    break;
            }
            return false;
        }
        return false;
    }
}
