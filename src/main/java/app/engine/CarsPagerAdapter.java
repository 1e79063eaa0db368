/*
 * Feeds a ViewPager with one page per CarInfo in the list, each showing the car image on a button
 * that shrinks slightly while pressed. Tapping a page opens VehicleActivity for that car, with a
 * shared-element transition of the button and of the host activity's engine layout. Pages are
 * inflated on demand and removed when the pager destroys them. The page View itself serves as the
 * key object that the pager passes back.
 */
package app.engine;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.ui.press.PressScaleEffect;

import com.velnetix.potenzadrive.GarageActivity;
import com.velnetix.potenzadrive.R;
import com.velnetix.potenzadrive.VehicleActivity;

import java.util.List;

public class CarsPagerAdapter extends PagerAdapter {
    public CarsPagerAdapter(Context context, List<CarInfo> cars) {
        this.context = context;
        this.cars = cars;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page View itself as the key, so a view matches its object
        // only when they are the same View.
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching (false), because the view is added to the container
        // explicitly further down.
        View view = LayoutInflater.from(context).inflate(R.layout.item_cars, container, false);

        ImageView car = view.findViewById(R.id.imageview_car);
        car.setImageResource(cars.get(position).imageResId);

        View button = view.findViewById(R.id.button_car);
        PressScaleEffect effect = PressScaleEffect.attachTo(button);
        // The press scales the button to 0.97 over 50 ms and the release takes 20 ms, both using
        // the default interpolator.
        effect.setScaleValue(0, 0.97f);
        effect.pressDuration = 50L;
        effect.releaseDuration = 20L;
        effect.releaseInterpolator = effect.pressInterpolator = PressScaleEffect.DEFAULT_INTERPOLATOR;
        effect.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, VehicleActivity.class);
                        // The id is read from GarageActivity.cars, not from this adapter's cars
                        // list, so the two lists must line up index for index.
                        intent.putExtra("VehicleID", GarageActivity.cars.get(position).id);

                        Pair<View, String> car = Pair.create(button, "transition_car");
                        // The context is cast to an Activity, and its layout must contain the
                        // engine LinearLayout; a plain Context would make this cast throw.
                        LinearLayout engineLayout = ((Activity)context).findViewById(R.id.linearlayout_engine);
                        Pair<View, String> layout = Pair.create(engineLayout, "transition_layout");

                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, car, layout);

                        // If starting the activity with the transition bundle throws, it is
                        // started again without the animation.
                        try { context.startActivity(intent, options.toBundle()); }
                        catch (Exception e) { context.startActivity(intent); }
                    }
        });

        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public final Context context;

    public final List<CarInfo> cars;
}
