package app.engine;

/**
 * Shared static count starting at 0.
 */
public class Counter {

    public static int count = 0;
}
