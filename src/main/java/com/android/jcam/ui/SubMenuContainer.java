package com.android.jcam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.jcam.submenu.SubMenuListener;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of ImageMenuViews, one per ImageMenuItem, with a single selection. A
 * favorites area (copies of favorite items) comes first, then a separator, then the main list.
 * Taps reach the OnSubMenuListener before the selection moves, so a listener can tell a tap on
 * the already selected item by view.isSelected().
 */
public class SubMenuContainer extends HorizontalScrollView implements View.OnClickListener {

    private static final float UNSELECTED_ALPHA = 0.4f;

    private final LinearLayout mList;
    private final View mSeparator;
    private final ArrayList<ImageMenuView> mFavoriteViews = new ArrayList<>();
    private final ArrayList<ImageMenuView> mItemViews = new ArrayList<>();
    private ImageMenuView mSelectedView;

    private int mLayoutId;
    private boolean mAlphaStyle;
    private SubMenuListener.OnSubMenuListener mListener;
    private ImageMenuView.OnFavoriteChangedListener mFavoriteListener;

    public SubMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.HORIZONTAL);
        addView(mList);
        mSeparator = new View(context);
        mSeparator.setBackgroundColor(0x80FFFFFF);
        mSeparator.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (2 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setImageMenuLayout(int layoutResId) {
        mLayoutId = layoutResId;
    }

    public void setOnSubMenuChangedListener(SubMenuListener.OnSubMenuListener listener) {
        mListener = listener;
    }

    /** true: the selection shows by dimming the other items instead of the selected state. */
    public void setSelectionStyleAlpha(boolean alpha) {
        mAlphaStyle = alpha;
        updateSelection();
    }

    public void setFavoriteChangeListener(ImageMenuView.OnFavoriteChangedListener listener) {
        mFavoriteListener = listener;
        for (ImageMenuView view : mItemViews) {
            view.setOnFavoriteChangedListener(listener);
        }
    }

    /** Rebuilds the strip with one view per item (null entries skipped); nothing is selected. */
    public void buildItems(ImageMenuItem[] items) {
        mList.removeAllViews();
        mFavoriteViews.clear();
        mItemViews.clear();
        mSelectedView = null;
        mList.addView(mSeparator);
        mSeparator.setVisibility(View.GONE);
        if (items == null) return;
        for (ImageMenuItem item : items) {
            if (item != null) {
                ImageMenuView view = newView(item);
                mItemViews.add(view);
                mList.addView(view);
            }
        }
        updateSelection();
    }

    private ImageMenuView newView(ImageMenuItem item) {
        ImageMenuView view = (ImageMenuView) LayoutInflater.from(getContext()).inflate(mLayoutId, mList, false);
        view.bind(item);
        view.setOnFavoriteChangedListener(mFavoriteListener);
        view.setOnClickListener(this);
        return view;
    }

    public void updateMenuIcons() {
        for (int i = 0; i < mList.getChildCount(); i++) {
            View child = mList.getChildAt(i);
            if (child instanceof ImageMenuView) {
                ((ImageMenuView) child).updateIcon();
                if (mListener != null) mListener.onUpdateMenu((ImageMenuView) child);
            }
        }
    }

    @Override
    public void onClick(View v) {
        select((ImageMenuView) v, true);
    }

    private ImageMenuView select(ImageMenuView view, boolean byUser) {
        if (view == null) return null;
        if (mListener != null) mListener.onMenuChanged(view, view.getItem(), byUser);
        mSelectedView = view;
        updateSelection();
        return view;
    }

    private void updateSelection() {
        for (int i = 0; i < mList.getChildCount(); i++) {
            View child = mList.getChildAt(i);
            if (child == mSeparator) continue;
            child.setSelected(child == mSelectedView);
            child.setAlpha(mAlphaStyle && child != mSelectedView ? UNSELECTED_ALPHA : 1f);
        }
    }

    public ImageMenuView selectItem(ImageMenuItem item) {
        return selectItem(item, false);
    }

    /**
     * Selects the item's copy in the favorites area (the main-list view when it has none) or in the
     * main list, as if not by the user.
     */
    public ImageMenuView selectItem(ImageMenuItem item, boolean inFavoriteArea) {
        ImageMenuView view = inFavoriteArea ? findView(mFavoriteViews, item) : null;
        return select(view != null ? view : findView(mItemViews, item), false);
    }

    private static ImageMenuView findView(List<ImageMenuView> views, ImageMenuItem item) {
        if (item == null) return null;
        for (ImageMenuView view : views) {
            if (view.getItem().mId == item.mId) return view;
        }
        return null;
    }

    public void unselectAll() {
        mSelectedView = null;
        updateSelection();
    }

    public ImageMenuItem getSelectedItem() {
        return mSelectedView != null ? mSelectedView.getItem() : null;
    }

    public boolean isInFavoriteArea(ImageMenuView view) {
        return mFavoriteViews.contains(view);
    }

    public View selectNext() {
        return selectStep(1);
    }

    public View selectPrevious() {
        return selectStep(-1);
    }

    /** Steps through favorites and main list with wrap-around, over the separator, as a user change. */
    private View selectStep(int step) {
        final int count = mList.getChildCount();
        int index = mSelectedView != null ? mList.indexOfChild(mSelectedView) : (step > 0 ? -1 : 0);
        for (int i = 0; i < count; i++) {
            index = (index + step + count) % count;
            View child = mList.getChildAt(index);
            if (child instanceof ImageMenuView && child != mSelectedView) {
                return select((ImageMenuView) child, true);
            }
        }
        return null;
    }

    public void scrollTo(View view) {
        if (view != null) {
            smoothScrollTo(view.getLeft() + view.getWidth() / 2 - getWidth() / 2, 0);
        }
    }

    /** Badges the main-list items whose ids are listed; returns how many were found. */
    public int buildNewItems(ArrayList<Integer> newIds) {
        int count = 0;
        for (ImageMenuView view : mItemViews) {
            boolean isNew = newIds.contains(view.getItem().mId);
            view.setNewItemVisible(isNew);
            if (isNew) count++;
        }
        return count;
    }

    public int getFavoriteCount() {
        return mFavoriteViews.size();
    }

    public ArrayList<Integer> getFavorites() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (ImageMenuView view : mFavoriteViews) {
            ids.add(view.getItem().mId);
        }
        return ids;
    }

    /** Fills the (empty) favorites area from stored ids, through the favorite listener; unknown ids are left out. */
    public void buildFavorites(List<Integer> favoriteIds) {
        if (favoriteIds == null) return;
        for (int id : favoriteIds) {
            for (ImageMenuView view : mItemViews) {
                if (view.getItem().mId == id) view.setFavorite(true, false);
            }
        }
    }

    /** Inserts a favorite copy of item at position in the favorites area (at its end when position is past it). */
    public void addFavoriteItem(ImageMenuItem item, int position) {
        if (findView(mFavoriteViews, item) != null) return;
        ImageMenuView copy = newView(item);
        copy.showFavorite(true);
        position = Math.max(0, Math.min(position, mFavoriteViews.size()));
        mFavoriteViews.add(position, copy);
        mList.addView(copy, position);
        ImageMenuView main = findView(mItemViews, item);
        if (main != null) main.showFavorite(true);
        mSeparator.setVisibility(View.VISIBLE);
        updateSelection();
    }

    /** Removes item's favorite copy; a selected copy hands the selection to the main-list view. */
    public void removeFavoriteItem(ImageMenuItem item) {
        ImageMenuView copy = findView(mFavoriteViews, item);
        ImageMenuView main = findView(mItemViews, item);
        if (main != null) main.showFavorite(false);
        if (copy == null) return;
        mFavoriteViews.remove(copy);
        mList.removeView(copy);
        if (mSelectedView == copy) mSelectedView = main;
        mSeparator.setVisibility(mFavoriteViews.isEmpty() ? View.GONE : View.VISIBLE);
        updateSelection();
    }
}
