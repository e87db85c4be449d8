/*
 * Keeps each property as a string in its own preference file. Properties can be read one at a
 * time, counted, or gathered into a single JSON object, and clear empties the file.
 */
package com.galdetor.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetor.core.storage.PrefsUtils;
import com.galdetor.core.util.JsonUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Custom user properties, name to value. A null value removes the property.
 */
public class UserPropertyStore {

    private static SharedPreferences getPreferences(Context context) {
        return PrefsUtils.getSharedPreferences(context, "com.galdetor.analytics.property");
    }

    public static String getValue(Context context, String name) {
        return getPreferences(context).getString(name, null);
    }

    public static void setValue(Context context, String name, String value) {
        PrefsUtils.putString(getPreferences(context), name, value);
    }

    public static int count(Context context) {
        // Counts every key in the file, which is the number of properties currently set.
        return getPreferences(context).getAll().size();
    }

    public static void clear(Context context) {
        // apply writes to disk in the background, but reads right after it already see the cleared
        // values in memory.
        getPreferences(context).edit().clear().apply();
    }

    public static JSONObject getAll(Context context) {
        JSONObject json = new JSONObject();
        // Each stored value is copied under its name, whatever type the preference file holds it
        // as.
        for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet())
            JsonUtils.putObject(json, entry.getKey(), entry.getValue());
        return json;
    }
}
