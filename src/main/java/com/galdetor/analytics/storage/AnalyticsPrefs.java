/*
 * Static getters and setters over one SharedPreferences file named com.galdetor.analytics, each
 * tied to a fixed key. Missing keys read as collection enabled, strings as null and numbers as 0,
 * so a null result tells callers that no user ID, referrer or deep link is set.
 */
package com.galdetor.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetor.core.storage.PrefsUtils;

public class AnalyticsPrefs {

    public static SharedPreferences getPreferences(Context context) {
        return PrefsUtils.getSharedPreferences(context, "com.galdetor.analytics");
    }

    public static boolean isCollectionEnabled(Context context) {
        // Defaults to true, so collection counts as enabled until false is stored.
        return getPreferences(context).getBoolean("enable_collection", true);
    }

    public static String getDeepLink(Context context) {
        // DeepLinkExtractor overwrites this with each new link, and CommonParams.putDeepLink
        // stores null after reading it, so only the latest link before a payload is built gets
        // sent.
        return getPreferences(context).getString("deep_link", null);
    }

    public static int getUploadFailCount(Context context) {
        // Counts consecutive failed upload runs; EventUploader resets it to 0 after a success or
        // after clearing the payload store.
        return getPreferences(context).getInt("upload_fail_count", 0);
    }

    public static String getUserId(Context context) {
        return getPreferences(context).getString("user_id", null);
    }

    public static long getVersionCode(Context context) {
        return getPreferences(context).getLong("version_code", 0);
    }

    public static long getInstallTime(Context context) {
        return getPreferences(context).getLong("install_time", 0);
    }

    public static String getReferrer(Context context) {
        // A non-null value makes EventHandler.handleReferrer mark session activity; CommonParams
        // clears the value once it is copied into a payload.
        return getPreferences(context).getString("referrer", null);
    }

    public static void setCollectionEnabled(Context context, boolean val) {
        PrefsUtils.putBoolean(getPreferences(context), "enable_collection", val);
    }

    public static void setDeepLink(Context context, String deepLink) {
        PrefsUtils.putString(getPreferences(context), "deep_link", deepLink);
    }

    public static void setUploadFailCount(Context context, int val) {
        PrefsUtils.putInt(getPreferences(context), "upload_fail_count", val);
    }

    public static void setUserId(Context context, String userId) {
        PrefsUtils.putString(getPreferences(context), "user_id", userId);
    }

    public static void setVersionCode(Context context, long val) {
        PrefsUtils.putLong(getPreferences(context), "version_code", val);
    }

    public static void setInstallTime(Context context, long val) {
        PrefsUtils.putLong(getPreferences(context), "install_time", val);
    }

    public static void setReferrer(Context context, String val) {
        PrefsUtils.putString(getPreferences(context), "referrer", val);
    }
}
