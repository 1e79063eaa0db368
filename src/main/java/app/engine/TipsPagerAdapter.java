/*
 * Pager adapter for four tips pages, two on performance and two on audio, each a fixed layout
 * listed in layoutIds. Each page View serves as its own key object; it is added to the container
 * when instantiated and removed when destroyed.
 */
package app.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.velnetix.potenzadrive.R;

public class TipsPagerAdapter extends PagerAdapter {
    public final Context context;

    public TipsPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows layoutIds, while instantiateItem inflates indexes 0 to 3 directly, so
        // the array must keep at least four entries.
        return layoutIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // All four layouts are inflated on every call, but only the one at position is added and
        // returned, and the others are discarded.
        View[] views = {
                inflater.inflate(layoutIds[0], container, false),
                inflater.inflate(layoutIds[1], container, false),
                inflater.inflate(layoutIds[2], container, false),
                inflater.inflate(layoutIds[3], container, false),
        };
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
        container.removeView((View) obj);
    }

    public final int[] layoutIds = {
            R.layout.tips_performance_1_2,
            R.layout.tips_performance_2_2,
            R.layout.tips_audio_1_2,
            R.layout.tips_audio_2_2
    };
}
