/*
 * Toggles whether the car shown in VehicleActivity is the favorite. A single preference holds one
 * vehicle id, or -1 for none, so marking this car replaces any earlier favorite. The star icon and
 * a long toast are updated to match.
 */
package app.engine;

import android.view.View;
import android.widget.Toast;

import com.velnetix.potenzadrive.R;
import com.velnetix.potenzadrive.VehicleActivity;

public class FavoriteToggleListener implements View.OnClickListener {
    public FavoriteToggleListener(VehicleActivity act) {
        activity = act;
    }
    @Override
    public void onClick(View view) {
        // Any stored value other than this vehicle's id, whether -1 or another car's id, counts as
        // not favorite, so the tap adds this car.
        if (AppUtils.prefs.getInt("key_my_car_favorite", -1) != VehicleActivity.vehicleId) {
            activity.favoriteIcon.setImageResource(R.drawable.star_fill);
            AppUtils.prefsEditor.putInt("key_my_car_favorite", VehicleActivity.vehicleId);
            AppUtils.showToast(
                    VehicleActivity.appContext, activity.getResources().getString(
                            R.string.vehicleactivity_favorite_car_add),
                            Toast.LENGTH_LONG);
        } else {
            activity.favoriteIcon.setImageResource(R.drawable.star);
            AppUtils.prefsEditor.putInt("key_my_car_favorite", -1);
            AppUtils.showToast(
                    VehicleActivity.appContext, activity.getResources().getString(
                            R.string.vehicleactivity_favorite_car_remove),
                    Toast.LENGTH_LONG);
        }
        // A single apply after either branch writes whichever put was made.
        AppUtils.prefsEditor.apply();
    }

    public final VehicleActivity activity;
}
