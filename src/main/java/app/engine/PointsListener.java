/*
 * Holds the VehicleActivity whose UI thread PointsTracker uses to show point updates.
 */
package app.engine;

import com.velnetix.potenzadrive.VehicleActivity;

public class PointsListener implements PointsTracker.Listener {
    public VehicleActivity activity;
}
