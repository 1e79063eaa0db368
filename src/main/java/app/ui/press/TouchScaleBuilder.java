package app.ui.press;

import android.view.View;

/**
 * The chained setters of a press-scale effect.
 */
public interface TouchScaleBuilder {
    TouchScaleBuilder setScaleValue(int mode, float scale);

    TouchScaleBuilder setClickListener(View.OnClickListener listener);
}
