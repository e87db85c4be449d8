/*
 * Wraps one SharedPreferences file with typed getters that return the caller's default for a
 * missing key, and setters that each apply a one-key edit. Because apply() updates memory first, a
 * get right after a put on the same object already sees the new value.
 */
package com.velvoro.filter.sticker.beauty.camera;

import android.content.SharedPreferences;

/**
 * A preferences file whose put methods write at once.
 */
public class BasePreferences {
    private final SharedPreferences mPreferences;

    public BasePreferences(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public float getFloat(String key, float def) {
        return mPreferences.getFloat(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public void putFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
