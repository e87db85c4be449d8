package com.velvoro.filter.sticker.beauty.camera.utils;

/** Debug logging; the same as AppUtil.debugLog. */
public class DebugLog {
    public static void d(String tag, String message) {
        AppUtil.debugLog(tag, message);
    }
}
