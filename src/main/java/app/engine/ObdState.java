package app.engine;

/**
 * Global connection state for the OBDII link. Use {@link #setState(int)} to update
 * and broadcast to {@link #listener} when set.
 */
public class ObdState {

    public static int state;
    public static StateListener listener;

    /** Update OBDII connection state and notify any registered listener. */
    public static void setState(int newState) {
        // state is written before notifying, so the listener reads the new value.
        state = newState;
        // Read into a local once, so a listener cleared between the check and the call cannot
        // cause a NullPointerException.
        StateListener listener = ObdState.listener;
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    public interface StateListener {
        void onStateChanged();
    }
}
