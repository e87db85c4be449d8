/*
 * Base for a submenu panel. The constructor inflates the layout, adds it hidden to the parent and
 * routes item taps from the strip to the subclass's onItemSelected, while a tap on the optional
 * parent view toggles the panel. initialize() must run after construction; it calls onInit and
 * then onUpdateLayoutItems. The other methods forward to the strip for items, favourites,
 * selection and new-item badges.
 */
package com.velvoro.filter.sticker.beauty.camera.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvoro.filter.sticker.beauty.camera.R;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

import java.util.List;

/**
 * A submenu inflated into a parent view, whose item strip is the SubMenuLayout with id
 * submenu_items. The submenu parent (its button) opens it. Subclasses fill and answer the strip.
 */
public abstract class SubMenuController {

    public interface Listener {
        void onCapture();
    }

    protected Context mContext;
    protected Listener mListener;
    private final View mView;
    private final SubMenuLayout mLayout;

    public SubMenuController(Context context, ViewGroup parent, int layoutResId, View submenuParent) {
        mContext = context;
        // attachToRoot is false, so the inflated view itself is returned and then added
        // explicitly; the parent still supplies its layout params.
        mView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        parent.addView(mView);
        // The panel stays hidden until showSubMenu(true), which the parent button's toggle also
        // calls.
        mView.setVisibility(View.GONE);
        mLayout = (SubMenuLayout) mView.findViewById(R.id.submenu_items);
        mLayout.mItemListener = new SubMenuLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, int id, boolean isCaptureItem, boolean isNewItem) {
                SubMenuController.this.onItemSelected(position, id, isCaptureItem, isNewItem);
            }
        };
        if (submenuParent != null) {
            submenuParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the panel when it is GONE or INVISIBLE and hides it otherwise.
                    showSubMenu(mView.getVisibility() != View.VISIBLE);
                }
            });
        }
    }

    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    public void setFavoriteChangeListener(SubMenuLayout.OnFavoriteChangedListener listener) {
        mLayout.mFavoriteListener = listener;
    }

    public void initialize() {
        // onInit runs before onUpdateLayoutItems, so any item lists set up in onInit are ready
        // when the strip is filled.
        onInit();
        onUpdateLayoutItems();
    }

    protected abstract void onInit();

    public abstract void onUpdateLayoutItems();

    public abstract void onItemSelected(int position, int id, boolean isCaptureItem, boolean isNewItem);

    public void showSubMenu(boolean show) {
        mView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setNewItems(List<Integer> ids) {
        mLayout.setNewItems(ids);
    }

    public void setLayoutItemsWithFavorite(List<ImageMenuItem> items, int favoriteCount) {
        mLayout.setItems(items, favoriteCount);
    }

    public int getItemPositionById(List<ImageMenuItem> items, int id) {
        return getItemPositionById(items, id, 0);
    }

    /** The first position at or after start whose item has the id, or -1. */
    public int getItemPositionById(List<ImageMenuItem> items, int id, int start) {
        // A negative start is clamped to 0, a null list gives -1 and null entries are skipped. For
        // example, ids [0, 5, 5] with id 5 and start 2 give 2.
        for (int i = Math.max(0, start); items != null && i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).mId == id) return i;
        }
        return -1;
    }

    public boolean isValid(List<ImageMenuItem> items, int position) {
        return items != null && position >= 0 && position < items.size();
    }

    public void selectLayoutItem(int position) {
        mLayout.select(position, false);
    }

    public void selectLayoutItemSmooth(int position) {
        mLayout.select(position, true);
    }

    public boolean isLayoutItemsReady() {
        // The strip counts as ready once it holds at least one item.
        return mLayout.getItemCount() > 0;
    }

    /** Returns true when no new item is left. */
    public boolean removeNewItem(int id) {
        return mLayout.removeNewItem(id);
    }

    /** Selects programmatically: onItemSelected hears of it as no capture. */
    public void selectItem(int position, int id, boolean fromUser) {
        // Whether the item is new is taken from the strip's state for this id.
        onItemSelected(position, id, false, mLayout.isNew(id));
    }
}
