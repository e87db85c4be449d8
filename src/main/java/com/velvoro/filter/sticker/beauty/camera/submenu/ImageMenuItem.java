/*
 * Holds the ids for a menu entry: an id, a drawable resource id and an optional string resource id
 * for its name. Any missing id is INVALID_ID (-1).
 */
package com.velvoro.filter.sticker.beauty.camera.submenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

public class ImageMenuItem {
	public final static int INVALID_ID = -1;
	public int mId;
	public int mResId;
	public int mNameId;
	
	public ImageMenuItem(int id) {
		this(id, INVALID_ID);
	}
	
	public ImageMenuItem(int id, int resId) {
		this(id, resId, INVALID_ID);
	}

	public ImageMenuItem(int id, int resId, int nameId) {
		mId = id;
		mResId = resId;
		mNameId = nameId;
	}
	
	/**
	 * Returns an empty string when no name id was given; otherwise it looks up the string
	 * resource.
	 */
	public String getName(Context context) {
		if (hasName() == true) {
			Resources res = context.getResources();
			return res.getString(mNameId);
		}
		return "";
	}
	
	public boolean hasName() {
		return mNameId != INVALID_ID;
	}
	
	/**
	 * Both bitmap getters return null in this class.
	 */
	public Bitmap getBitmap(Context context) {
		return null;
	}
	
	public Bitmap getMenuBitmap(Context context) {
		return null;
	}
}
