/*
 * Builds an event URL by joining the SDK base URL, "/event/" and a resource name.
 */
package com.galdetor.analytics.event;

import com.galdetor.core.runtime.SdkConfig;

public class EventEndpoints {

    public static String buildEventUrl(String resource) {
        return SdkConfig.getBaseUrl() + "/event/" + resource;
    }
}
