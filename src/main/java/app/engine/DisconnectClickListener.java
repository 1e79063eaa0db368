/*
 * Click listener that forwards any tap on its view to the given VehicleActivity's
 * showVolumeDialog, whichever view was tapped.
 */
package app.engine;

import android.view.View;

import com.velnetix.potenzadrive.VehicleActivity;

public class DisconnectClickListener implements View.OnClickListener {
    public DisconnectClickListener(VehicleActivity act) {
        activity = act;
    }
    @Override
    public void onClick(View view) {
        activity.showVolumeDialog();
    }

    public final VehicleActivity activity;
}
