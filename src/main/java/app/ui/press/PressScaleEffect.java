/*
 * Shrinks a view while it is touched and restores it on release or when the finger slides out.
 * attachTo builds the effect and installs a PressTouchListener, which calls animateScale on each
 * such event. animateScale cancels any running scale animation first, so each effect has at most
 * one active AnimatorSet. The setters return the builder so calls can be chained.
 */
package app.ui.press;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.ref.WeakReference;

public class PressScaleEffect implements TouchScaleBuilder {
    public static final AccelerateDecelerateInterpolator DEFAULT_INTERPOLATOR
            = new AccelerateDecelerateInterpolator();

    /**
     * A WeakReference does not keep the view from being garbage collected.
     */
    public WeakReference<View> view;
    /**
     * In mode 0 the press uses pressScale directly. In mode 1 the scale is derived from
     * releaseScale, read as a dp inset.
     */
    public int mode = 0;
    public final float originalScale;
    public float pressScale = 0.97F;
    public float releaseScale = 2.0F;
    public long pressDuration = 50L;
    public long releaseDuration = 125L;
    public AnimatorSet animatorSet;

    public AccelerateDecelerateInterpolator pressInterpolator = DEFAULT_INTERPOLATOR;
    public AccelerateDecelerateInterpolator releaseInterpolator = DEFAULT_INTERPOLATOR;

    public PressScaleEffect(View view) {
        this.view = new WeakReference<>(view);
        this.view.get().setClickable(true);
        // Only scaleX is captured, and it serves as the target for both axes when the view is
        // restored.
        originalScale = view.getScaleX();
    }

    public static PressScaleEffect attachTo(View view) {
        final PressScaleEffect builder = new PressScaleEffect(view);

        if (builder.view.get() != null) {
            builder.view.get().setOnTouchListener(new PressTouchListener(builder));
        }

        return builder;
    }

    public static void animateScale(PressScaleEffect builder, View view, int mode,
                                    float scale, float insetDp, long duration,
                                    TimeInterpolator interpolator, int action) {

        // In mode 1 the scale is derived from a dp inset applied to the larger side of the view.
        if (mode == 1) {
            // Example: with insetDp 2 at density 2, insetPx is 4. A measured size of 200x100 uses
            // the width, so scale = (200 - 8) / 200 = 0.96. An inset of 0 or less restores
            // originalScale.
            if (insetDp <= 0) {
                scale = builder.originalScale;
            } else {
                float insetPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, insetDp,
                        builder.view.get().getResources().getDisplayMetrics());

                if (builder.getViewWidth() > builder.getViewHeight()) {
                    if (insetPx > builder.getViewWidth()) {
                        scale = 1f;
                    } else {
                        scale = (builder.getViewWidth() - 2 * insetPx) /
                                (float) builder.getViewWidth();
                    }
                } else {
                    if (insetPx > builder.getViewHeight()) {
                        scale = 1f;
                    } else {
                        scale = (builder.getViewHeight() - 2 * insetPx) /
                                (float) builder.getViewHeight();
                    }
                }
            }
        }

        // Both the view's property animator and the previous set are cancelled. Each
        // ObjectAnimator has a single value, so it starts from the current scale and a release
        // that interrupts a press continues smoothly.
        view.animate().cancel();
        if (builder.animatorSet != null) {
            builder.animatorSet.cancel();
        }

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", scale);

        scaleX.setInterpolator(interpolator);
        scaleX.setDuration(duration);
        scaleY.setInterpolator(interpolator);
        scaleY.setDuration(duration);

        builder.animatorSet = new AnimatorSet();
        builder.animatorSet.play(scaleX).with(scaleY);

        // The listeners are added only to scaleX because scaleY runs alongside it in the same set.
        scaleX.addListener(new ReleaseAnimationListener(builder));
        scaleX.addUpdateListener(new ParentInvalidateListener(builder, view));
        builder.animatorSet.start();
    }

    /**
     * The mode is always stored. Mode 0 sets pressScale, mode 1 sets releaseScale, and any other
     * mode changes neither scale.
     */
    public TouchScaleBuilder setScaleValue(int mode, float scale) {
        this.mode = mode;

        if (mode == 0) {
            pressScale = scale;
        } else if (mode == 1) {
            releaseScale = scale;
        }

        return this;
    }

    public TouchScaleBuilder setClickListener(View.OnClickListener listener) {
        if (view.get() != null) {
            view.get().setOnClickListener(listener);
        }
        return this;
    }

    public final int getViewWidth() {
        return view.get().getMeasuredWidth();
    }

    public final int getViewHeight() {
        return view.get().getMeasuredHeight();
    }
}
