package com.velvoro.filter.sticker.beauty.camera.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * App constants and flags.
 */
public class AppContants {

    /** Quality of the images the app saves. */
    public static final int DEFAULT_JPEG_QUALITY = 95;

    private static final String KEY_WARNING_LOW_MEMORY = "warning_low_memory";

    /** Records that the system warned of low memory. */
    public static void setWarningLowMemory(Context context, boolean warning) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_WARNING_LOW_MEMORY, warning).apply();
    }
}
