/*
 * Routes every read and write to one of two SharedPreferences files: a global one, and a
 * per-camera one chosen by setLocalId for the keys in LOCAL_KEYS. Until setLocalId is called all
 * keys go to the global file, so it has to run before per-camera values are read or written.
 */
package com.android.camera;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * The camera screen's settings: most keys are global, the LOCAL_KEYS are kept per camera in a
 * file of the camera selected with setLocalId.
 */
public class ComboPreferences {
    /**
     * Beauty, exposure and flash settings; each camera keeps its own values for these.
     */
    private static final List<String> LOCAL_KEYS = Arrays.asList(
            "pref_camera_beauty_enable_key", "pref_camera_beauty_value_key",
            CameraSettings.KEY_EXPOSURE, PhotoModule.KEY_FLASH);

    private final SharedPreferences mGlobal;
    private SharedPreferences mLocal;

    public ComboPreferences(Context context) {
        mGlobal = context.getSharedPreferences(context.getPackageName() + "_preferences_camera",
                Context.MODE_PRIVATE);
    }

    /**
     * Id 1, for example, uses the file named by the package name plus "_preferences_1"; calling
     * again with another id switches the later reads and edits.
     */
    public void setLocalId(Context context, int cameraId) {
        mLocal = context.getSharedPreferences(
                context.getPackageName() + "_preferences_" + cameraId, Context.MODE_PRIVATE);
    }

    private SharedPreferences of(String key) {
        return mLocal != null && LOCAL_KEYS.contains(key) ? mLocal : mGlobal;
    }

    public String getString(String key, String defValue) {
        return of(key).getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return of(key).getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return of(key).getFloat(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return of(key).getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return of(key).contains(key);
    }

    public Editor edit() {
        return new Editor();
    }

    /** Sends each key to the file it belongs to. */
    public class Editor {
        private final SharedPreferences.Editor mGlobalEditor = mGlobal.edit();
        /**
         * Both editors are taken when edit() is called, so a later setLocalId does not redirect an
         * open edit; with no local file they are the same global editor.
         */
        private final SharedPreferences.Editor mLocalEditor = mLocal != null ? mLocal.edit() : mGlobalEditor;

        private SharedPreferences.Editor of(String key) {
            return LOCAL_KEYS.contains(key) ? mLocalEditor : mGlobalEditor;
        }

        public Editor putString(String key, String value) {
            of(key).putString(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            of(key).putInt(key, value);
            return this;
        }

        public Editor putFloat(String key, float value) {
            of(key).putFloat(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            of(key).putBoolean(key, value);
            return this;
        }

        /**
         * Both files are committed asynchronously; when the two editors are one, that editor is
         * applied twice.
         */
        public void apply() {
            mGlobalEditor.apply();
            mLocalEditor.apply();
        }
    }
}
