/*
 * Holds a global enabled flag and a static listener slot, both unset by default.
 */
package app.engine;

public class Hooks {
    public static boolean enabled = false;

    public interface Listener {

    }

    public static Listener listener = null;
}
