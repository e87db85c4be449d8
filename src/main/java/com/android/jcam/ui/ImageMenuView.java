package com.android.jcam.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.filter.sticker.beauty.camera.R;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

/**
 * One item of a SubMenuContainer, inflated from an image_menu_* layout: the item's icon, its name,
 * a "new" badge and, where the layout has one and a listener is set, a favorite star.
 */
public class ImageMenuView extends FrameLayout {

    public interface OnFavoriteChangedListener {
        /** value: the item is now a favorite; doAction: the user toggled it (store it). */
        boolean onFavoriteChanged(ImageMenuView view, boolean value, boolean doAction);
    }

    private ImageMenuItem mItem;
    private boolean mFavorite;
    private OnFavoriteChangedListener mFavoriteListener;

    public ImageMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ImageMenuItem item) {
        mItem = item;
        ImageView icon = (ImageView) findViewById(R.id.menu_icon);
        if (icon != null && item.mResId != ImageMenuItem.INVALID_ID) {
            icon.setImageResource(item.mResId);
        }
        TextView name = (TextView) findViewById(R.id.menu_name);
        if (name != null) {
            name.setText(item.getName(getContext()));
        }
    }

    /** The star shows only with a listener; tapping it toggles the favorite as a user action. */
    public void setOnFavoriteChangedListener(OnFavoriteChangedListener listener) {
        mFavoriteListener = listener;
        View star = findViewById(R.id.menu_favorite);
        if (star != null) {
            star.setVisibility(listener != null ? View.VISIBLE : View.GONE);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFavorite(!mFavorite, true);
                }
            });
        }
    }

    /** Replaces the resource icon with the item's own menu bitmap, if it draws one. */
    void updateIcon() {
        Bitmap bitmap = mItem.getMenuBitmap(getContext());
        ImageView icon = (ImageView) findViewById(R.id.menu_icon);
        if (bitmap != null && icon != null) {
            icon.setImageBitmap(bitmap);
        }
    }

    public ImageMenuItem getItem() {
        return mItem;
    }

    public boolean isNewItem() {
        View badge = findViewById(R.id.menu_new);
        return badge != null && badge.getVisibility() == View.VISIBLE;
    }

    public void setNewItemVisible(boolean visible) {
        View badge = findViewById(R.id.menu_new);
        if (badge != null) {
            badge.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the star state only; the listener is not told. */
    public void showFavorite(boolean favorite) {
        mFavorite = favorite;
        ImageView star = (ImageView) findViewById(R.id.menu_favorite);
        if (star != null) {
            star.setImageLevel(favorite ? 1 : 0);
        }
    }

    /** Sets the star and tells the listener (doAction: a user action to store). */
    public void setFavorite(boolean favorite, boolean doAction) {
        showFavorite(favorite);
        if (mFavoriteListener != null) {
            mFavoriteListener.onFavoriteChanged(this, favorite, doAction);
        }
    }
}
