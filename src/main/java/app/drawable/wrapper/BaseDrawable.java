package app.drawable.wrapper;

import android.graphics.drawable.Drawable;

/**
 * Adds nothing to Drawable, so subclasses still implement draw, alpha, color filter and opacity.
 */
public abstract class BaseDrawable extends Drawable {
}
