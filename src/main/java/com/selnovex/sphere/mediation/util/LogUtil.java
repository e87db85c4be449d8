/*
 * Thin static wrappers over android.util.Log at verbose, debug and info levels, passing tag and
 * message unchanged.
 */
package com.selnovex.sphere.mediation.util;

import android.util.Log;

/**
 * Log calls of the mediation layer.
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
