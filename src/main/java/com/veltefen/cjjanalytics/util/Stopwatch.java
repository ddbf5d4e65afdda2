package com.veltefen.cjjanalytics.util;

import java.util.concurrent.TimeUnit;

/**
 * This class is a helper for measuring durations of program execution.
 */
public class Stopwatch {
    /**
     * The start time, in nanoseconds.
     */
    private long startNanos = 0;
    /**
     * Wall-clock start time for getStartMillis. nanoTime only measures intervals and is not a
     * timestamp.
     */
    private long startMillis = 0;

    /**
     * The stop time, in nanoseconds.
     */
    private long stopNanos  = 0;
    private long stopMillis = 0;

    /**
     * The elapsed time, in nanoseconds.
     */
    private long elapsedNanos = 0;

    /**
     * Reset the timers.
     */
    private void reset() {
        startNanos = 0;
        stopNanos = 0;
        elapsedNanos = 0;
    }

    /**
     * Start the timer.
     */
    public void start() {
        reset();
        startNanos = System.nanoTime();
        startMillis = System.currentTimeMillis();
    }

    /**
     * Stop the timer.
     */
    public void stop() {
        // Stopping without a prior start clears the nanosecond fields, so the elapsed time reads
        // as 0.
        if (startNanos != 0)  {
            stopNanos = System.nanoTime();
            stopMillis = System.currentTimeMillis();
            elapsedNanos = stopNanos - startNanos;
        }
        else
            reset();
    }

    /**
     * Returns the elapsed time, in milliseconds.
     *
     * @return Returns the elapsed time, in milliseconds.
     */
    public long getElapsedMillis() {
        // toMillis truncates, so 2,999,999 ns gives 2 ms. Returns 0 until a stop has followed a
        // start.
        return (elapsedNanos != 0) ? TimeUnit.NANOSECONDS.toMillis(stopNanos - startNanos) : 0;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getStopMillis() {
        return stopMillis;
    }
}
