package app.drawable.wrapper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;

/**
 * Draws nothing and ignores alpha and color filter, so it acts as an empty placeholder.
 */
public class SimpleDrawable extends BaseDrawable {

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Translucent so that nothing behind this drawable is treated as covered.
        return PixelFormat.TRANSLUCENT;
    }
}
