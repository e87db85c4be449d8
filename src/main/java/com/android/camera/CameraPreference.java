package com.android.camera;

/**
 * A setting of the camera screen, stored in the ComboPreferences under its key.
 */
public abstract class CameraPreference {

    public interface OnPreferenceChangedListener {
        void onCameraPickerClicked(int cameraId);
    }

    protected final ComboPreferences mPreferences;
    protected final String mKey;

    protected CameraPreference(ComboPreferences preferences, String key) {
        mPreferences = preferences;
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }
}
