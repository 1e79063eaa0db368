/*
 * Updates the tips dialog as pages change: it shows the 1-based page number out of four in the
 * page view's counter and records the index in the activity's tipsPage.
 */
package app.engine;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velnetix.potenzadrive.R;
import com.velnetix.potenzadrive.VehicleActivity;

public class TipsPageListener implements ViewPager.OnPageChangeListener {
    public TipsPageListener(VehicleActivity act, View view) {
        this.activity = act;
        this.pageView = view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        TextView pageText = pageView.findViewById(R.id.page_number_tips);
        // Position 0 shows "1 / 4"; the total of 4 is fixed and matches TipsPagerAdapter's four
        // layouts.
        String current = position + 1 + " / 4";
        pageText.setText(current);
        activity.tipsPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public final VehicleActivity activity;

    public final View pageView;
}
