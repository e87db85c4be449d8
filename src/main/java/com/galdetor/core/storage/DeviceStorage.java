/*
 * Reads and writes the SDK's identity values in one preference file through static methods, each
 * of which fetches the file again through PrefsUtils. A value that was never saved reads back as
 * null.
 */
package com.galdetor.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Identity values of the SDK: install uid, advertising id and its limit-ad-tracking flag.
 */
public class DeviceStorage {

    private static SharedPreferences getPreferences(Context context) {
        return PrefsUtils.getSharedPreferences(context, "com.galdetor.core");
    }

    /**
     * Loads the preference file ahead of the first read.
     */
    public static void initialize(Context context) {
        getPreferences(context);
    }

    public static String loadAdId(Context context) {
        return getPreferences(context).getString("ad_id", null);
    }

    public static boolean loadAdTrackingLimited(Context context) {
        // Defaults to false when no flag has been saved, so tracking counts as not limited until a
        // value is stored.
        return getPreferences(context).getBoolean("ad_tracking_limited", false);
    }

    public static void saveAdId(Context context, String adId) {
        PrefsUtils.putString(getPreferences(context), "ad_id", adId);
    }

    public static void saveAdTrackingLimited(Context context, boolean limited) {
        PrefsUtils.putBoolean(getPreferences(context), "ad_tracking_limited", limited);
    }

    public static String loadUid(Context context) {
        return getPreferences(context).getString("uid", null);
    }

    public static void saveUid(Context context, String uid) {
        PrefsUtils.putString(getPreferences(context), "uid", uid);
    }
}
