package com.velvoro.filter.sticker.beauty.camera.utils;

import android.content.Context;
import android.util.Log;

/**
 * Small helpers.
 */
public class AppUtil {

    /** True when the app runs in Korean. */
    public static boolean isKorean(Context context) {
        return "ko".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }
}
