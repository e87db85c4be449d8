package com.android.camera;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The camera screen's settings: most keys are global, the LOCAL_KEYS are kept per camera in a
 * file of the camera selected with setLocalId.
 */
public class ComboPreferences implements SharedPreferences {
    private static final List<String> LOCAL_KEYS = Arrays.asList(
            "pref_camera_beauty_enable_key", "pref_camera_beauty_value_key",
            CameraSettings.KEY_EXPOSURE, "pref_camera_video_flashmode_key");

    private final SharedPreferences mGlobal;
    private SharedPreferences mLocal;

    public ComboPreferences(Context context) {
        mGlobal = context.getSharedPreferences(context.getPackageName() + "_preferences_camera",
                Context.MODE_PRIVATE);
    }

    public void setLocalId(Context context, int cameraId) {
        mLocal = context.getSharedPreferences(
                context.getPackageName() + "_preferences_" + cameraId, Context.MODE_PRIVATE);
    }

    private SharedPreferences of(String key) {
        return mLocal != null && LOCAL_KEYS.contains(key) ? mLocal : mGlobal;
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>(mGlobal.getAll());
        if (mLocal != null) all.putAll(mLocal.getAll());
        return all;
    }

    @Override
    public String getString(String key, String defValue) {
        return of(key).getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return of(key).getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return of(key).getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return of(key).getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return of(key).getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return of(key).getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return of(key).contains(key);
    }

    @Override
    public Editor edit() {
        return new ComboEditor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mGlobal.registerOnSharedPreferenceChangeListener(listener);
        if (mLocal != null) mLocal.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mGlobal.unregisterOnSharedPreferenceChangeListener(listener);
        if (mLocal != null) mLocal.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** Sends each key to the file it belongs to. */
    private class ComboEditor implements Editor {
        private final Editor mGlobalEditor = mGlobal.edit();
        private final Editor mLocalEditor = mLocal != null ? mLocal.edit() : mGlobalEditor;

        private Editor of(String key) {
            return LOCAL_KEYS.contains(key) ? mLocalEditor : mGlobalEditor;
        }

        @Override
        public Editor putString(String key, String value) {
            of(key).putString(key, value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            of(key).putStringSet(key, values);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            of(key).putInt(key, value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            of(key).putLong(key, value);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            of(key).putFloat(key, value);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            of(key).putBoolean(key, value);
            return this;
        }

        @Override
        public Editor remove(String key) {
            of(key).remove(key);
            return this;
        }

        @Override
        public Editor clear() {
            mGlobalEditor.clear();
            mLocalEditor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return mGlobalEditor.commit() & mLocalEditor.commit();
        }

        @Override
        public void apply() {
            mGlobalEditor.apply();
            mLocalEditor.apply();
        }
    }
}
