/*
 * Collects named parameters for one analytics event and logs them in a single call. The setParam
 * overloads store into one builder and return the same event so calls chain; send() hands over the
 * name and every parameter set so far, and nothing is logged before it runs.
 */
package com.julymonster.analytics;

import android.content.Context;

import com.galdetor.analytics.ParamBuilder;
import com.galdetor.analytics.SphereAnalytics;

/**
 * An app event: AnalyticsEvent.get(context, name).setParam(...).send() logs it through the
 * analytics SDK.
 */
public class AnalyticsEvent {

    private final String name;
    private final ParamBuilder params = ParamBuilder.builder();

    private AnalyticsEvent(String name) {
        this.name = name;
    }

    /**
     * The context is not used; each call starts a new event with no parameters.
     */
    public static AnalyticsEvent get(Context context, String name) {
        return new AnalyticsEvent(name);
    }

    public AnalyticsEvent setParam(String key, String value) {
        params.setParam(key, value);
        return this;
    }

    public AnalyticsEvent setParam(String key, float value) {
        params.setParam(key, value);
        return this;
    }

    public AnalyticsEvent setParam(String key, long value) {
        params.setParam(key, value);
        return this;
    }

    public void send() {
        SphereAnalytics.logEvent(name, params);
    }
}
