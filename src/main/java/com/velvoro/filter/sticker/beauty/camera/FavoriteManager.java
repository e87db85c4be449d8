package com.velvoro.filter.sticker.beauty.camera;

import android.content.Context;

import java.util.ArrayList;

/**
 * The favorite filter ids, stored in the order they were added.
 */
public class FavoriteManager {
    private static final String KEY_FAVORITES = "pref_filter_favorites";

    /** Empty when none are stored. */
    public static ArrayList<Integer> getFavoriteList(Context context) {
        ArrayList<Integer> ids = CameraPreferences.readIds(context, KEY_FAVORITES);
        return ids != null ? ids : new ArrayList<Integer>();
    }

    /**
     * Appends id (an id already stored stays where it is) and returns the favorite count, which is
     * also the insert position past the favorites shown before it.
     */
    public static int addFavorite(Context context, int id) {
        ArrayList<Integer> ids = getFavoriteList(context);
        if (!ids.contains(id)) {
            ids.add(id);
            CameraPreferences.writeIds(context, KEY_FAVORITES, ids);
        }
        return ids.size();
    }

    /** Returns the favorite count left. */
    public static int removeFavoriteId(Context context, int id) {
        ArrayList<Integer> ids = getFavoriteList(context);
        if (ids.remove(Integer.valueOf(id))) {
            CameraPreferences.writeIds(context, KEY_FAVORITES, ids);
        }
        return ids.size();
    }

    /** True when ids are the stored favorites in the same order. */
    public static boolean equal(Context context, ArrayList<Integer> ids) {
        return getFavoriteList(context).equals(ids);
    }
}
