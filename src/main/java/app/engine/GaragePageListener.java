/*
 * Keeps the garage's engine detail panel in step with the pager. Each selected page copies that
 * car's flag and spec strings from GarageActivity.cars into the five detail views. While the
 * activity's initialized flag is set, the first scroll callback at position 0 fills the panel for
 * page 0 and clears the flag, so that path runs only once.
 */
package app.engine;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velnetix.potenzadrive.GarageActivity;
import com.velnetix.potenzadrive.R;

public class GaragePageListener implements ViewPager.OnPageChangeListener {
    public GaragePageListener(GarageActivity act) {
        this.activity = act;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Clearing initialized right after the call keeps later scrolls over page 0 from refilling
        // the panel on every frame.
        if (activity.initialized && position == 0) {
            onPageSelected(0);
            activity.initialized = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        ImageView countryFlagView = activity.findViewById(R.id.imageview_engine_country_value);
        TextView layoutView = activity.findViewById(R.id.textview_engine_layout_value);
        TextView displacementView = activity.findViewById(R.id.textview_engine_displacement_value);
        TextView powerView = activity.findViewById(R.id.textview_engine_power_value);
        TextView torqueView = activity.findViewById(R.id.textview_engine_torque_value);

        // position indexes GarageActivity.cars, so that list must hold the same cars, in the same
        // order, as the pager's pages.
        countryFlagView.setImageResource(GarageActivity.cars.get(position).countryFlagResId);
        layoutView.setText(GarageActivity.cars.get(position).layoutName);
        displacementView.setText(GarageActivity.cars.get(position).displacement);
        powerView.setText(GarageActivity.cars.get(position).power);
        torqueView.setText(GarageActivity.cars.get(position).torque);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public final GarageActivity activity;
}
