package app.ui.press;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * A ValueAnimator listener that invalidates the parent view on each animation frame.
 * This is added to the ValueAnimator used in the PressScaleEffect class.
 */
public class ParentInvalidateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View targetView;

    // This constructor requires the PressScaleEffect instance as an argument,
    // although it isn't used within the method.
    public ParentInvalidateListener(PressScaleEffect effect, View view) {
        this.targetView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        View viewParent = (View) targetView.getParent();
        if (viewParent != null) {
            // The scaled view can draw outside its old bounds, so the parent is redrawn on every
            // frame.
            viewParent.invalidate();
        }
    }
}
