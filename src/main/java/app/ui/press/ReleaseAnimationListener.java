package app.ui.press;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Added to the scaleX animator of each press or release. When that animation ends, the effect
 * drops its finished animator set.
 */
public class ReleaseAnimationListener extends AnimatorListenerAdapter {

    public final PressScaleEffect effect;

    public ReleaseAnimationListener(PressScaleEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (effect.animatorSet != null && !effect.animatorSet.isRunning()) {
            effect.animatorSet = null;
        }
    }
}
