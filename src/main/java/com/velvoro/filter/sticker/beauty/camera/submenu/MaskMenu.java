package com.velvoro.filter.sticker.beauty.camera.submenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvoro.filter.sticker.beauty.camera.ui.R;

import java.util.ArrayList;

/**
 * The items of the mask submenu. Ids share one space: 0 is none, 1 to 9999 are masks and the
 * hashtag stickers keep their hashtag ids, from 10000 up.
 */
public class MaskMenu {

    /** A face mask: its menu icon, the frame drawn over the photo (0: none) and the mask image. */
    public static class MaskItem extends ImageMenuItem {
        public int mFrameResId;
        public int mMaskResId;

        public MaskItem(int id, int resId, int frameResId, int maskResId) {
            super(id, resId);
            mFrameResId = frameResId;
            mMaskResId = maskResId;
        }

        /** The mask image handed to the preview, or null when the item has none. */
        @Override
        public Bitmap getBitmap(Context context) {
            return mMaskResId != 0 ? BitmapFactory.decodeResource(context.getResources(), mMaskResId) : null;
        }
    }

    /** A hashtag sticker: the hashtag's text in a bubble of its style, its tail towards the face. */
    public static class HashTagItem extends MaskItem {
        private final HashTagManager.HashTag mHashTag;

        public HashTagItem(HashTagManager.HashTag hashTag) {
            super(hashTag.mId, INVALID_ID, 0, 0);
            hashTag.checkValid();
            mHashTag = hashTag;
        }

        public String getText(Context context) {
            return mHashTag.mText;
        }

        /** The sticker put on the preview: a fixed-width bubble with a shadow. */
        @Override
        public Bitmap getBitmap(Context context) {
            return HashTagManager.makeBitmapWithFixedWidth(context, mHashTag.mText, mHashTag.mStyle, getTail(), true);
        }

        /** The menu icon: the bubble sized to its text. */
        @Override
        public Bitmap getMenuBitmap(Context context) {
            return HashTagManager.makeBitmap(context, mHashTag.mText, mHashTag.mStyle, getTail(), false);
        }

        /** A bubble left of the face has its tail on its right side (LEFT), and so on. */
        private HashTagManager.Position getTail() {
            switch (mHashTag.mPosition) {
                case OutsideLeft:
                    return HashTagManager.Position.LEFT;
                case OutsideRight:
                    return HashTagManager.Position.RIGHT;
                case OutsideBottom:
                    return HashTagManager.Position.DOWN;
                default:
                    return HashTagManager.Position.UP;
            }
        }
    }

    private static final MaskItem NONE = new MaskItem(0, ImageMenuItem.INVALID_ID, 0, 0);

    public static ImageMenuItem[] getMaskItems(Context context) {
        return new ImageMenuItem[] {
                new MaskItem(1, R.drawable.mask_glasses, 0, R.drawable.mask_glasses),
                new MaskItem(2, R.drawable.mask_mustache, 0, R.drawable.mask_mustache),
                new MaskItem(3, R.drawable.mask_crown, R.drawable.mask_frame_border, R.drawable.mask_crown),
        };
    }

    public static ImageMenuItem getMaskNoneItem() {
        return NONE;
    }

    public static ImageMenuItem[] getHashtagItems(Context context, ArrayList<HashTagManager.HashTag> hashtags) {
        ImageMenuItem[] items = new ImageMenuItem[hashtags.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new HashTagItem(hashtags.get(i));
        }
        return items;
    }
}
