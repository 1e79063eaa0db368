package app.drawable.wrapper;

import android.graphics.drawable.Drawable;

/**
 * Both hooks are empty, so a subclass overrides only the events it needs.
 */
public abstract class DrawableCallback {
    public void onDrawableChanged(Drawable aDrawable) {
    }

    public void onReset() {
    }
}
