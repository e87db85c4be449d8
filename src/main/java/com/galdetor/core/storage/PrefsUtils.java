/*
 * Static helpers that open a private SharedPreferences file by name and write single values to it.
 * Each put opens its own editor and commits it with apply(), so the new value is visible at once
 * to reads through the same object while the disk write happens later.
 */
package com.galdetor.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // MODE_PRIVATE keeps the file readable and writable only by this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * A null value removes the key, so a one-shot value is consumed by writing null.
     */
    public static void putString(SharedPreferences prefs, String key, String value) {
        if (value != null) {
            prefs.edit().putString(key, value).apply();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
