/*
 * Static readers and writers for three camera settings; each write is applied at once, and
 * exposure, being one of ComboPreferences' local keys, is kept per camera while lomo and blur are
 * global.
 */
package com.android.camera;

import com.android.jcam.submenu.FilterController;

/**
 * Camera screen settings stored in the ComboPreferences.
 */
public class CameraSettings {
    public static final String KEY_LOMO = "pref_camera_lomo_key";
    public static final String KEY_BLUR = "pref_camera_blur_key";
    public static final String KEY_EXPOSURE = "pref_camera_exposure_key";

    public static void writeLomo(ComboPreferences prefs, int value) {
        prefs.edit().putInt(KEY_LOMO, value).apply();
    }

    public static int readLomo(ComboPreferences prefs) {
        // With nothing stored, the lomo value falls back to FilterController's default.
        return prefs.getInt(KEY_LOMO, FilterController.getLomoDefault());
    }

    public static void writeBlur(ComboPreferences prefs, boolean on) {
        prefs.edit().putBoolean(KEY_BLUR, on).apply();
    }

    public static void writeExposure(ComboPreferences prefs, int value) {
        prefs.edit().putInt(KEY_EXPOSURE, value).apply();
    }

    public static int readExposure(ComboPreferences prefs) {
        // Zero exposure compensation when none is stored.
        return prefs.getInt(KEY_EXPOSURE, 0);
    }
}
