/*
 * Click listener that forwards any tap on its view to the given VehicleActivity's showTuneDialog,
 * whichever view was tapped.
 */
package app.engine;

import android.view.View;

import com.velnetix.potenzadrive.VehicleActivity;

public class ConnectClickListener implements View.OnClickListener {
    public ConnectClickListener(VehicleActivity act) {
        activity = act;
    }
    @Override
    public void onClick(View view) {
        activity.showTuneDialog();
    }

    public final VehicleActivity activity;
}
