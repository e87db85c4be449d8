/*
 * Stores the string form of an incoming URI as the pending deep link in analytics preferences,
 * where payload building later reads it. A null URI does nothing, and any exception is logged
 * rather than thrown.
 */
package com.galdetor.analytics.event2;

import android.content.Context;
import android.net.Uri;

import com.galdetor.analytics.storage.AnalyticsPrefs;
import com.galdetor.core.util.AppLogger;

public class DeepLinkExtractor {

    public static void extractDeepLink(Context context, Uri data) {
        try {
            if (data == null)
                return;

            String scheme = data.getScheme();
            // URIs with the content or file scheme are skipped, which leaves any previously stored
            // deep link in place.
            if ("content".equals(scheme) || "file".equals(scheme)) {
                AppLogger.logDebug("DeepLinkExtractor", "uri is not deep link scheme: " + scheme);
                return;
            }

            String deepLink = data.toString();
            if (deepLink != null && !deepLink.isEmpty()) {
                AnalyticsPrefs.setDeepLink(context, deepLink);
                AppLogger.logVerbose("DeepLinkExtractor", "Deep Link URI: " + deepLink);
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }
}
