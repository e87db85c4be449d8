/*
 * Records a page view by building a parameter object holding pageName without name checks and
 * logging it as "#pageView" through the EventRecorder, returning that call's result.
 */
package com.galdetor.analytics.event2;

import org.json.JSONObject;

public class PageViewTracker {
    private final EventRecorder recorder;

    public PageViewTracker(EventRecorder recorder) {
        this.recorder = recorder;
    }

    public long trackPageView(String pageName, long eventTime)
    {
        JSONObject jsonParams = UnrestrictedParamBuilder.builder()
                .setParam("pageName", pageName)
                .build();

        return recorder.logEvent("#pageView", eventTime, jsonParams);
    }
}
