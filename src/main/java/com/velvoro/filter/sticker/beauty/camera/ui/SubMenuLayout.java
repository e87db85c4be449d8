/*
 * Shows a horizontally scrolling strip whose single LinearLayout child holds one inflated
 * ImageMenuView per item, or a thin separator view for an item with id -1. setItems rebuilds the
 * children and routes each view's click and star callbacks to the two listener fields, and select
 * marks one child and scrolls to it. The set of new ids is shared state: setItems reads it when
 * binding, and setNewItems and removeNewItem change it and refresh the badges of views already
 * built.
 */
package com.velvoro.filter.sticker.beauty.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.jcam.ui.ImageMenuView;
import com.velvoro.filter.sticker.beauty.camera.R;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The item strip of a SubMenuController: one image_menu_filter view per position, a thin
 * separator for the id -1 item after the favorites, "new" badges and a favorite star per item.
 */
public class SubMenuLayout extends HorizontalScrollView {

    public interface OnFavoriteChangedListener {
        /** Returns the favorite count after the change. */
        int onFavoriteChanged(int position, int id, boolean isFavorite);
    }

    /**
     * isCaptureItem is true when the tapped position was already selected, and isNewItem is read
     * before the listener can change the new-id set.
     */
    interface OnItemSelectedListener {
        void onItemSelected(int position, int id, boolean isCaptureItem, boolean isNewItem);
    }

    private final LinearLayout mList;
    private final List<Integer> mNewIds = new ArrayList<>();
    /**
     * Index of the selected child, or -1 for none; the click handler compares against it to tell a
     * capture from a selection.
     */
    private int mSelected = -1;
    OnFavoriteChangedListener mFavoriteListener;
    OnItemSelectedListener mItemListener;

    public SubMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new LinearLayout(context);
        addView(mList);
    }

    /**
     * Separators are added as children too, so a child's index always equals its item's index,
     * which select and the listener positions rely on; the favorites are expected to fill the
     * first favoriteCount places.
     */
    void setItems(List<ImageMenuItem> items, int favoriteCount) {
        mList.removeAllViews();
        mSelected = -1;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final ImageMenuItem item = items.get(i);
            if (item.mId == -1) {
                View separator = new View(getContext());
                separator.setBackgroundColor(0x80FFFFFF);
                mList.addView(separator, new LinearLayout.LayoutParams(
                        (int) (2 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT));
                continue;
            }
            ImageMenuView view = (ImageMenuView) LayoutInflater.from(getContext())
                    .inflate(R.layout.image_menu_filter, mList, false);
            view.bind(item);
            // With favoriteCount 2, only positions 0 and 1 show the star as set.
            view.showFavorite(i < favoriteCount);
            view.setNewItemVisible(mNewIds.contains(item.mId));
            view.setOnFavoriteChangedListener(new ImageMenuView.OnFavoriteChangedListener() {
                @Override
                public boolean onFavoriteChanged(ImageMenuView v, boolean value, boolean doAction) {
                    // The count the listener returns is ignored, and true is returned even when no
                    // listener is set.
                    if (mFavoriteListener != null) mFavoriteListener.onFavoriteChanged(position, item.mId, value);
                    return true;
                }
            });
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are read before select changes mSelected, so a second tap on the
                    // same item reports a capture and leaves the selection and scroll as they are.
                    boolean capture = position == mSelected;
                    boolean isNew = isNew(item.mId);
                    if (!capture) select(position, false);
                    if (mItemListener != null) mItemListener.onItemSelected(position, item.mId, capture, isNew);
                }
            });
            mList.addView(view);
        }
    }

    int getItemCount() {
        return mList.getChildCount();
    }

    void select(int position, boolean smooth) {
        mSelected = position;
        for (int i = 0; i < mList.getChildCount(); i++) {
            mList.getChildAt(i).setSelected(i == position);
        }
        // A position of -1 or past the end clears every child's selected state and does not
        // scroll.
        if (position >= 0 && position < mList.getChildCount()) {
            int x = mList.getChildAt(position).getLeft();
            if (smooth) smoothScrollTo(x, 0); else scrollTo(x, 0);
        }
    }

    boolean isNew(int id) {
        return mNewIds.contains(id);
    }

    void setNewItems(List<Integer> ids) {
        mNewIds.clear();
        mNewIds.addAll(ids);
        showNewBadges();
    }

    /** Returns true when no new item is left. */
    boolean removeNewItem(int id) {
        // Integer.valueOf makes this remove(Object) rather than remove(int index); only the first
        // copy of a duplicated id is removed, so its badge stays.
        mNewIds.remove(Integer.valueOf(id));
        showNewBadges();
        return mNewIds.isEmpty();
    }

    private void showNewBadges() {
        for (int i = 0; i < mList.getChildCount(); i++) {
            View child = mList.getChildAt(i);
            // Separators are plain Views and are skipped.
            if (child instanceof ImageMenuView) {
                ImageMenuView view = (ImageMenuView) child;
                view.setNewItemVisible(mNewIds.contains(view.getItem().mId));
            }
        }
    }
}
