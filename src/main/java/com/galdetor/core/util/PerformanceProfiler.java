/*
 * Measures wall-clock milliseconds between start(), laps and a final stop, logging each span only
 * at debug level.
 */
package com.galdetor.core.util;

public class PerformanceProfiler {

    private long startTime;
    private long lastTime;

    public PerformanceProfiler() {
        reset();
    }

    public long getElapsedSinceLast() {
        return System.currentTimeMillis() - lastTime;
    }

    /**
     * Measures from the previous lap or start; for example, start at 1000 and a lap at 1250
     * returns 250 and moves the mark to 1250.
     */
    public long logLap(String text) {
        long current = System.currentTimeMillis();
        long elapse = current - lastTime;
        logElapsed(text, elapse);
        lastTime = current;
        return elapse;
    }

    public void logElapsed(String text, long elapse) {
        if (AppLogger.isDebugEnabled())
            AppLogger.logInfo("PerformanceProfiler", text + ", elapse time: " + elapse);
    }

    public long stopAndLog(String text) {
        long elapse = System.currentTimeMillis() - startTime;
        logElapsed(text, elapse);
        reset();
        return elapse;
    }

    public void reset() {
        // With both marks at zero, calling logLap before start() measures from the epoch.
        lastTime = startTime = 0;
    }

    public void start() {
        lastTime = startTime = System.currentTimeMillis();
    }

}
