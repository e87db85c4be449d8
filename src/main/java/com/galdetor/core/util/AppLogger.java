/*
 * Gates Android log output behind one static level: 0 silences the level-checked methods, 1
 * enables error and verbose output, 2 warnings and exceptions, 3 info and 4 debug. Every tag
 * starts with SPHERE, while printError and printVerbose write without any level check.
 */
package com.galdetor.core.util;

import android.util.Log;

/**
 * Utilities for logging various levels
 */
public class AppLogger {

    private static int logLevel;

    /**
     * Zero resets the level, and any other value can only raise it, so after setLogLevel(4) a
     * later setLogLevel(2) leaves 4 in place until a 0 call.
     */
    public static void setLogLevel(int level) {
        if (level == 0) {
            logLevel = 0;
        } else {
            logLevel = Math.max(level, logLevel);
        }
    }

    public static void printError(String error) {
        Log.e("SPHERE", error);
    }

    public static void logDebug(String tag, String message) {
        if (AppLogger.isDebugEnabled())
            Log.d("SPHERE-" + tag, message);
    }

    /**
     * Null throwables are skipped, and the message goes through String.valueOf so a null message
     * prints as the text null.
     */
    public static void logException(Throwable e) {
        if (AppLogger.isWarnEnabled()) {
            if (e != null) {
                Log.e("SPHERE", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
        }
    }

    public static boolean isDebugEnabled() {
        return logLevel >= 4;
    }

    public static void printVerbose(String info) {
        Log.v("SPHERE", info);
    }

    public static void logWarning(String tag, String message) {
        if (isWarnEnabled())
            Log.e("SPHERE-" + tag, message);
    }

    public static boolean isWarnEnabled() {
        return logLevel >= 2;
    }

    /**
     * Log errors using the error level.
     */
    public static void logError(String tag, String message) {
        if (AppLogger.isErrorEnabled()) {
            // At level 1 the caller's tag is dropped and the bare SPHERE tag is used.
            String logTag = (logLevel == 1) ? "SPHERE" : "SPHERE-" + tag;
            Log.e(logTag, message);
        }
    }

    public static boolean isInfoEnabled() {
        return logLevel >= 3;
    }

    public static void logInfo(String tag, String message) {
        if (AppLogger.isInfoEnabled())
            Log.i("SPHERE-" + tag, message);
    }

    public static boolean isErrorEnabled() {
        return logLevel >= 1;
    }

    /**
     * Log verbose messages using the verbose level.
     */
    public static void logVerbose(String tag, String message) {
        if (AppLogger.isErrorEnabled()) {
            String logTag = (logLevel == 1) ? "SPHERE" : "SPHERE-" + tag;
            Log.v(logTag, message);
        }
    }

}
