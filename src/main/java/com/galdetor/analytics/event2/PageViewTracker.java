package com.galdetor.analytics.event2;

import org.json.JSONObject;

public class PageViewTracker {
    private final EventRecorder tracker;

    public PageViewTracker(EventRecorder t) {
        tracker = t;
    }

    /**
     * Logs a "#pageView" event; the unrestricted builder lets the "pageName" key bypass the
     * param-name check.
     */
    public long trackPageView(String pageName, long eventTime)
    {
        JSONObject jsonParams = UnrestrictedParamBuilder.builder()
                .setParam("pageName", pageName)
                .build();

        return tracker.logEvent("#pageView", eventTime, jsonParams);
    }
}
