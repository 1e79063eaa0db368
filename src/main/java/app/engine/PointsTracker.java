/*
 * Stores the current points globally and, when a listener is set, posts a PointsUpdater to that
 * listener's activity UI thread to redraw them.
 */
package app.engine;

public class PointsTracker {
    public interface Listener {

    }

    public static int points = 0;

    public static void setPoints(int points) {
        PointsTracker.points = points;
        if (listener != null) {
            // The cast requires the listener to be a PointsListener; any other Listener
            // implementation would throw here.
            PointsListener pointsListener = (PointsListener) PointsTracker.listener;
            pointsListener.activity.runOnUiThread(new PointsUpdater(pointsListener));
        }
    }

    public static Listener listener = null;
}
