package app.engine;

/**
 * Why the last engine session stopped: a reason code from 1 to 7 that EngineStateTask shows as a
 * toast, or 0 for none.
 */
public class Counter {

    public static int count = 0;
}
