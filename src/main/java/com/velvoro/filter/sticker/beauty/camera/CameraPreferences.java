package com.velvoro.filter.sticker.beauty.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvoro.filter.sticker.beauty.camera.submenu.HashTagManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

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

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static long readHashTagRevision(Context context) {
        return prefs(context).getLong(KEY_HASHTAG_REVISION, 0);
    }

    /**
     * The stored hashtags, or the default list (Korean extras by the device language) when none
     * is stored yet. Always a new list the caller may change.
     */
    public static ArrayList<HashTagManager.HashTag> readHashTagList(Context context) {
        String json = prefs(context).getString(KEY_HASHTAG_LIST, null);
        if (json == null) {
            boolean isKorean = Locale.KOREAN.getLanguage().equals(
                    context.getResources().getConfiguration().locale.getLanguage());
            return HashTagManager.getDefaultList(context, isKorean);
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
        } catch (JSONException | IllegalArgumentException e) {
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

    private static ArrayList<Integer> readIds(Context context, String key) {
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

    private static void writeIds(Context context, String key, ArrayList<Integer> ids) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (ids == null) {
            editor.remove(key);
        } else {
            editor.putString(key, new JSONArray(ids).toString());
        }
        editor.apply();
    }
}
