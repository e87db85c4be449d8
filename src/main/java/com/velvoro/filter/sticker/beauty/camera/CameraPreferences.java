package com.velvoro.filter.sticker.beauty.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.camera.ComboPreferences;
import com.velvoro.filter.sticker.beauty.camera.submenu.HashTagManager;
import com.velvoro.filter.sticker.beauty.camera.utils.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Camera UI state kept in the default shared preferences. Id lists are stored as JSON arrays;
 * writing null removes them and reading returns null when nothing is stored.
 */
public class CameraPreferences {
    private static final String KEY_HASHTAG_LIST = "pref_hashtag_list";
    private static final String KEY_HASHTAG_REVISION = "pref_hashtag_revision";
    private static final String KEY_NEW_HASHTAGS = "pref_new_hashtags";
    private static final String KEY_NEW_MASKS = "pref_new_masks";
    private static final String KEY_MASK_ID = "pref_mask_id";
    private static final String KEY_FILTER = "pref_filter_id";
    private static final String KEY_FILTER_VALUE = "pref_filter_value_";
    private static final String KEY_FAVORITE_SELECTED = "pref_filter_favorite_selected";
    private static final String KEY_NEW_FILTERS = "pref_new_filters";
    private static final String KEY_BEAUTY_ENABLE = "pref_camera_beauty_enable_key";
    private static final String KEY_BEAUTY_VALUE = "pref_camera_beauty_value_key";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static long readHashTagRevision(Context context) {
        return prefs(context).getLong(KEY_HASHTAG_REVISION, 0);
    }

    /**
     * The stored hashtags, or the default list (Korean extras by the device language) when none
     * is stored yet, or null when the stored list cannot be read. A new list the caller may change.
     */
    public static ArrayList<HashTagManager.HashTag> readHashTagList(Context context) {
        String json = prefs(context).getString(KEY_HASHTAG_LIST, null);
        if (json == null) {
            return HashTagManager.getDefaultList(context, AppUtil.isKorean(context));
        }
        ArrayList<HashTagManager.HashTag> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                HashTagManager.HashTag tag = new HashTagManager.HashTag(o.getInt("id"), o.getString("text"),
                        HashTagManager.HashtagStyle.valueOf(o.getString("style")),
                        HashTagManager.HashTagPosition.valueOf(o.getString("position")));
                list.add(tag);
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    /** Stores the whole list and bumps the revision so other screens reload it. */
    public static void writeHashTagList(Context context, ArrayList<HashTagManager.HashTag> list) {
        JSONArray array = new JSONArray();
        try {
            for (HashTagManager.HashTag tag : list) {
                tag.checkValid();
                array.put(new JSONObject().put("id", tag.mId).put("text", tag.mText)
                        .put("style", tag.mStyle.name()).put("position", tag.mPosition.name()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString(KEY_HASHTAG_LIST, array.toString())
                .putLong(KEY_HASHTAG_REVISION, readHashTagRevision(context) + 1).apply();
    }

    /** Records a newly created hashtag so the mask menu badges it as new. */
    public static void addNewHashtag(Context context, int id) {
        ArrayList<Integer> ids = readNewHashtags(context);
        if (ids == null) {
            ids = new ArrayList<>();
        }
        ids.add(id);
        writeNewHashtags(context, ids);
    }

    public static ArrayList<Integer> readNewHashtags(Context context) {
        return readIds(context, KEY_NEW_HASHTAGS);
    }

    public static void writeNewHashtags(Context context, ArrayList<Integer> ids) {
        writeIds(context, KEY_NEW_HASHTAGS, ids);
    }

    public static ArrayList<Integer> readNewMasks(Context context) {
        return readIds(context, KEY_NEW_MASKS);
    }

    public static void writeNewMasks(Context context, ArrayList<Integer> ids) {
        writeIds(context, KEY_NEW_MASKS, ids);
    }

    /** 0 none, 1..9999 a mask, 10000 and up a hashtag. */
    public static int readMaskId(Context context) {
        return prefs(context).getInt(KEY_MASK_ID, 0);
    }

    public static void writeMaskId(Context context, int id) {
        prefs(context).edit().putInt(KEY_MASK_ID, id).apply();
    }

    /** The selected filter id, 0 (the original) when none is stored. */
    public static int readFilter(Context context) {
        return prefs(context).getInt(KEY_FILTER, 0);
    }

    public static void writeFilter(Context context, int id) {
        prefs(context).edit().putInt(KEY_FILTER, id).apply();
    }

    /** The strength 0..1 stored for a filter, full strength when none is stored. */
    public static float readFilterValue(Context context, int filterId) {
        return prefs(context).getFloat(KEY_FILTER_VALUE + filterId, 1.0f);
    }

    public static void writeFilterValue(Context context, int filterId, float value) {
        prefs(context).edit().putFloat(KEY_FILTER_VALUE + filterId, value).apply();
    }

    /** Whether the selected filter was picked in the favorites area. */
    public static boolean readFavoriteSelected(Context context) {
        return prefs(context).getBoolean(KEY_FAVORITE_SELECTED, false);
    }

    public static void writeFavoriteSelected(Context context, boolean inFavorites) {
        prefs(context).edit().putBoolean(KEY_FAVORITE_SELECTED, inFavorites).apply();
    }

    public static ArrayList<Integer> readNewFilters(Context context) {
        return readIds(context, KEY_NEW_FILTERS);
    }

    public static void writeNewFilters(Context context, ArrayList<Integer> ids) {
        writeIds(context, KEY_NEW_FILTERS, ids);
    }

    /** Beauty on/off of the camera the preferences' local id points at. */
    public static void writeBeautyEnable(ComboPreferences prefs, boolean enable) {
        prefs.edit().putBoolean(KEY_BEAUTY_ENABLE, enable).apply();
    }

    /** Beauty (skin smoothing) amount 0..1 of the camera the preferences' local id points at. */
    public static void writeBeautyValue(ComboPreferences prefs, float value) {
        prefs.edit().putFloat(KEY_BEAUTY_VALUE, value).apply();
    }

    /** The per-camera preferences, the same file as ComboPreferences' local part for cameraId. */
    public static BasePreferences getLocalPreferences(Context context, int cameraId) {
        return new BasePreferences(context.getSharedPreferences(
                context.getPackageName() + "_preferences_" + cameraId, Context.MODE_PRIVATE));
    }

    static ArrayList<Integer> readIds(Context context, String key) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getInt(i));
            }
        } catch (JSONException e) {
            return null;
        }
        return ids;
    }

    static void writeIds(Context context, String key, ArrayList<Integer> ids) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (ids == null) {
            editor.remove(key);
        } else {
            editor.putString(key, new JSONArray(ids).toString());
        }
        editor.apply();
    }
}
