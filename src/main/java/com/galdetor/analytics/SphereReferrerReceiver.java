/*
 * Handles a broadcast carrying a "referrer" string extra. A non-null value is saved through
 * AnalyticsPrefs under the application context, and then an upload is requested through
 * SphereAnalytics. A missing extra is only logged. onReceive delegates to the static
 * handleOnReceive, which can also be called directly.
 */
package com.galdetor.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdetor.analytics.storage.AnalyticsPrefs;
import com.galdetor.core.util.AppLogger;

public class SphereReferrerReceiver extends BroadcastReceiver {

    public static void handleOnReceive(Context context, Intent intent) {
        try {
            String referrer = intent.getStringExtra("referrer");
            if (referrer != null) {
                AppLogger.logVerbose("SphereReferrerReceiver",
                        "referrer received.");
                AppLogger.logInfo("SphereReferrerReceiver",
                        "referrer: " + referrer);
                // store the referrer
                AnalyticsPrefs.setReferrer(context.getApplicationContext(), referrer);
                // Attempt to upload events whenever referrer is received.
                SphereAnalytics.requestUpload();
            } else {
                AppLogger.logVerbose("SphereReferrerReceiver",
                        "referrer received. null");
            }
        } catch (Exception | Error e) {
            // Any exception or Error is logged and swallowed, including one from a null intent, so
            // the receiver callback never throws.
            AppLogger.logException(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleOnReceive(context, intent);
    }
}
