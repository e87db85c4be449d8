package com.android.camera;

/**
 * A setting with a fixed list of values; the current value is stored as a string.
 */
public class ListPreference extends CameraPreference {
    private final String mDefaultValue;
    private final CharSequence[] mEntryValues;

    public ListPreference(ComboPreferences preferences, String key, String defaultValue,
                          CharSequence[] entryValues) {
        super(preferences, key);
        mDefaultValue = defaultValue;
        mEntryValues = entryValues;
    }

    public String getValue() {
        return mPreferences.getString(mKey, mDefaultValue);
    }

    /** Index of the stored value among the entry values, 0 when it is not one of them. */
    public int getCurrentIndex() {
        String value = getValue();
        for (int i = 0; i < mEntryValues.length; i++) {
            if (mEntryValues[i].toString().equals(value)) return i;
        }
        return 0;
    }

    public void setValueIndex(int index) {
        mPreferences.edit().putString(mKey, mEntryValues[index].toString()).apply();
    }
}
