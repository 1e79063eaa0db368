/*
 * Runs on the UI thread to show PointsTracker.points both as text out of 100 and as progress on
 * the bar. It looks the views up again on every run and stores them back on the activity.
 */
package app.engine;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnetix.potenzadrive.R;
import com.velnetix.potenzadrive.VehicleActivity;

public class PointsUpdater implements Runnable {
    public PointsUpdater(PointsListener pointsListener) {
        this.holder = pointsListener;
    }

    @Override
    public void run() {
        holder.activity.pointsView = holder.activity.findViewById(R.id.textview_points);
        holder.activity.pointsView.setText(PointsTracker.points + " / 100");
        holder.activity.progressBar = holder.activity.findViewById(R.id.progressbar_points);
        holder.activity.progressBar.setProgress(PointsTracker.points);
    }

    public PointsListener holder;
}
