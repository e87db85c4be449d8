/*
 * Holds the session timeout, which is 30 minutes by default.
 */
package com.galdetor.analytics.event2;

public class SessionConfig {

    private long timeoutMillis;

    public SessionConfig() {
        timeoutMillis = 30 * 60 * 1000; // 30 minutes
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        // Values are clamped to the range 0 to 86,400,000 ms (24 h): -5 becomes 0 and 100,000,000
        // becomes 86,400,000.
        if (timeoutMillis < 0)
            timeoutMillis = 0;
        else if (timeoutMillis > 24 * 60 * 60 * 1000)
            timeoutMillis = 24 * 60 * 60 * 1000;

        this.timeoutMillis = timeoutMillis;
    }

}
