/*
 * Keeps list preferences in insertion order and finds one by key with a linear scan, returning the
 * first match, or null when none has that key.
 */
package com.android.camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The list settings of the camera screen.
 */
public class PreferenceGroup {
    private final List<ListPreference> mList = new ArrayList<>();

    public void add(ListPreference preference) {
        mList.add(preference);
    }

    public ListPreference findPreference(String key) {
        for (ListPreference p : mList) {
            if (p.getKey().equals(key)) return p;
        }
        return null;
    }
}
