/*
 * Drives the camera's filter submenu: it builds the menu list with favorite filters first, applies
 * the chosen filter and its strength to the GL renderer, and persists the selection. Filter
 * strength and skin-smoothing strength come from two seek bars sharing one listener, which updates
 * the renderer while dragging and saves the fraction when the touch ends. Beauty on/off and its
 * strength live in per-camera local preferences, so initialize(cameraId, isFrontFacing) sets those
 * before the base initialization runs; the renderer is supplied separately through
 * setFilterRenderer. Item positions depend on mFavoriteCount and a separator entry with id -1
 * placed between the favorites and the full list.
 */
package com.velvoro.filter.sticker.beauty.camera.submenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.julymonster.jimage.gl.GLFilterRenderer;
import com.velvoro.filter.sticker.beauty.camera.BasePreferences;
import com.velvoro.filter.sticker.beauty.camera.CameraPreferences;
import com.velvoro.filter.sticker.beauty.camera.FavoriteManager;
import com.velvoro.filter.sticker.beauty.camera.ui.HorizontalSeekbar;
import com.velvoro.filter.sticker.beauty.camera.ui.MultiToggleButton;
import com.velvoro.filter.sticker.beauty.camera.ui.R;
import com.velvoro.filter.sticker.beauty.camera.ui.SubMenuController;
import com.velvoro.filter.sticker.beauty.camera.ui.SubMenuLayout;
import com.velvoro.filter.sticker.beauty.camera.utils.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterController extends SubMenuController {

    private static final String TAG = "FilterController";

    private GLFilterRenderer mFilterRenderer;

    private ImageView mNewIndicator;
    private TextView mFilterNameView;
    private Animation mFilterChangeAnim;
    private SeekBar mSeekBarFilter;
    private TextView mFilterValueText;

    private MultiToggleButton mBeautyButton;
    private HorizontalSeekbar mBeautySeekBar;

    /**
     * Menu entries in display order: favorites, then a separator with id -1 if any favorite
     * matched, then every filter.
     */
    private List<ImageMenuItem> mItems;
    private int mFilterId;
    /**
     * Size of the stored favorite list, adjusted by one on each favorite toggle; positions below
     * it count as favorites.
     */
    private int mFavoriteCount;

    private BasePreferences mLocalPreferences;
    private boolean mIsFrontFacing;

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress is turned into a 0 to 1 fraction, e.g. progress 40 on a bar of max 100
            // gives 0.4 and the label "40 %".
            float value = (float)progress / seekBar.getMax();
            String valueText = progress + " %";

            // The filter bar is recognised by view id, the beauty bar through its own isEqual
            // check, since both share this listener.
            if (seekBar.getId() == R.id.seekbar_filter) {

                mFilterRenderer.setFilterValue(value);

                mFilterValueText.setText(valueText);
            } else if (mBeautySeekBar != null && mBeautySeekBar.isEqual(seekBar)) {

                mBeautySeekBar.setText(valueText);
                if (mFilterRenderer != null) {
                    mFilterRenderer.setSkinSmoothingAmount(value);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == R.id.seekbar_filter) {
                // Saving happens only when the touch ends, so dragging does not write preferences
                // on every step; the value is stored per filter id.
                CameraPreferences.writeFilterValue(mContext, mFilterId, (float) seekBar.getProgress() / seekBar.getMax());
            } else if (mBeautySeekBar != null && mBeautySeekBar.isEqual(seekBar)) {
                if (mLocalPreferences != null) {
                    mLocalPreferences.putFloat("pref_camera_beauty_value_key", (float)seekBar.getProgress() / seekBar.getMax());
                }
            }
        }
    };

    public FilterController(Context context,
                            ViewGroup parent,
                            int layoutResId,
                            View submenuParent,
                            ImageView newIndicator,
                            TextView filterName,
                            MultiToggleButton beautyButton,
                            HorizontalSeekbar beautyValueBar) {
        super(context, parent, layoutResId, submenuParent);

        mNewIndicator = newIndicator;
        mFilterNameView = filterName;
        mBeautyButton = beautyButton;
        mBeautySeekBar = beautyValueBar;

        // Seek bar for adjusting filter effect
        View submenuSeekBarContainer = findViewById(R.id.submenu_seekbar_container);
        if (submenuSeekBarContainer != null) {
            submenuSeekBarContainer.setVisibility(View.VISIBLE);
        }
        mSeekBarFilter = (SeekBar)findViewById(R.id.seekbar_filter);
        mSeekBarFilter.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mSeekBarFilter.setVisibility(View.VISIBLE);

        mFilterValueText = (TextView)findViewById(R.id.filter_value_text);
        mFilterValueText.setVisibility(View.VISIBLE);

        // Favorite related
        setFavoriteChangeListener(new SubMenuLayout.OnFavoriteChangedListener() {
            @Override
            public int onFavoriteChanged(final int position, final int id, boolean isFavorite) {
                int favoriteCount;
                if (isFavorite) {
                    // The returned count comes from FavoriteManager, while mFavoriteCount is kept
                    // in step locally for position arithmetic.
                    favoriteCount = FavoriteManager.addFavorite(mContext, id);
                    mFavoriteCount++;
                } else {
                    favoriteCount = FavoriteManager.removeFavoriteId(mContext, id);
                    mFavoriteCount--;

                    // Unfavoriting the current filter clears the favorite-selected flag, since
                    // that filter no longer has a favorite row to be selected in.
                    if (id == mFilterId && CameraPreferences.readFavoriteSelected(mContext)) {
                        CameraPreferences.writeFavoriteSelected(mContext, false);
                    }
                }
                return favoriteCount;
            }
        });


        if (mBeautySeekBar != null) {
            mBeautySeekBar.init(100, 0, mSeekBarChangeListener);
        }

        if (mBeautyButton != null) {
            mBeautyButton.setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
                @Override
                public void onSelectedChange(int selectedIndex, boolean fromUser) {
                    // Index 0 means beauty off, any higher index means on; only user taps are
                    // saved, so restoring the button from preferences does not write back.
                    boolean enable = selectedIndex > 0;
                    enableBeauty(enable);
                    if (fromUser && mLocalPreferences != null) {
                        mLocalPreferences.putBoolean("pref_camera_beauty_enable_key", enable);
                    }
                }
            });
        }
    }

    private void enableBeauty(boolean enable) {
        if (mBeautySeekBar == null) {
            return;
        }
        // Disabled beauty puts the bar at progress 0 and hides it.
        float defaultValue = 0.0f;
        if (enable) {
            // Default strength is 0.5 for the front camera and 0.4 otherwise, scaled by the bar's
            // max, e.g. front camera, no saved value, max 100 gives progress 50.
            defaultValue = mIsFrontFacing ? 0.5f:0.4f;
            float value = mLocalPreferences.getFloat("pref_camera_beauty_value_key", defaultValue);
            defaultValue = (int)(mBeautySeekBar.getMax()*value);
        }
        mBeautySeekBar.setProgress((int)defaultValue);

        if (mBeautySeekBar != null) {
            mBeautySeekBar.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void startFilterChangeAnimation(String filterName) {

        if (mFilterNameView == null) {
            return;
        }

        mFilterNameView.setText(filterName);

        // The animation and its listener are built once and reused; reset and clearAnimation let a
        // new filter name restart it mid-play.
        if (mFilterChangeAnim == null) {
            mFilterChangeAnim = AnimationUtils.loadAnimation(mContext, R.anim.filter_change_anim);
            mFilterChangeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFilterNameView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFilterNameView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        mFilterChangeAnim.reset();

        mFilterNameView.clearAnimation();
        mFilterNameView.startAnimation(mFilterChangeAnim);
    }

    public void setFilterRenderer(GLFilterRenderer renderer) {
        mFilterRenderer = renderer;
    }

    public void initialize(int cameraId, boolean isFrontFacing) {
        // Preferences and facing are set before the base initialization, since the beauty setup
        // reads both.
        mLocalPreferences = CameraPreferences.getLocalPreferences(mContext, cameraId);
        mIsFrontFacing = isFrontFacing;

        super.initialize();
    }

    @Override
    protected void onInit() {
        DebugLog.d(TAG, "onInit");

        // Restores the saved filter and its saved strength so the renderer and the bar agree on
        // start.
        mFilterId = CameraPreferences.readFilter(mContext);

        if (mFilterRenderer != null) {
            mFilterRenderer.setFilter(mFilterId);
        }

        if (mSeekBarFilter != null) {
            float filterValue = CameraPreferences.readFilterValue(mContext, mFilterId);
            int progress = (int)(mSeekBarFilter.getMax() * filterValue);
            mSeekBarFilter.setProgress(progress);
        }

        List<ImageMenuItem> filterList = Arrays.asList(FilterMenu.getItems());

        List<Integer> favoriteList = FavoriteManager.getFavoriteList(mContext);
        mItems = mergeItemsWithFavorites(filterList, favoriteList);
        if (favoriteList != null) {
            // Favorite count uses the stored list's size.
            mFavoriteCount = favoriteList.size();
        } else {
            mFavoriteCount = 0;
        }

        if (mLocalPreferences != null && mBeautyButton != null) {
            // With no saved choice, beauty defaults to on for the front camera and off otherwise.
            final int selectedIndex = mLocalPreferences.getBoolean("pref_camera_beauty_enable_key", mIsFrontFacing) ? 1 : 0;
            mBeautyButton.setSelectIndex(selectedIndex);
        }

        updateNewItems();
    }

    /**
     * Favorites are listed in the stored favorite order, each matched to its menu item by id; the
     * full list always follows, so a favorite appears twice. E.g. favorites [7, 3] over items 1 to
     * 10 give [7, 3, separator, 1 … 10], 13 entries.
     */
    private ArrayList<ImageMenuItem> mergeItemsWithFavorites(List<ImageMenuItem> items, List<Integer> favorites) {
        ArrayList<ImageMenuItem> favoriteItems = new ArrayList<>();
        if (favorites != null) {
            for (int favoriteId : favorites) {
                for (ImageMenuItem imageMenuItem : items) {
                    if (favoriteId == imageMenuItem.mId) {
                        favoriteItems.add(imageMenuItem);
                        break;
                    }
                }
            }

            // Separator
            if (favoriteItems.size() > 0) {
                // The separator is added only when at least one favorite matched a menu item.
                favoriteItems.add(new ImageMenuItem(-1));
            }
        }
        favoriteItems.addAll(items);

        return favoriteItems;
    }

    private void updateNewItems() {
        List<Integer> newItems = CameraPreferences.readNewFilters(mContext);
        // With no new filters, the indicator is left as it is.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }

        setNewItems(newItems);

        if (mNewIndicator != null) {
            mNewIndicator.setImageResource(R.drawable.ic_new_indicator);
            mNewIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSubMenu(boolean show) {
        super.showSubMenu(show);

        if (mBeautySeekBar != null) {
            // The beauty bar is made transparent while the submenu is shown and opaque when it is
            // hidden.
            mBeautySeekBar.setAlpha(show ? 0 : 1);
        }
    }

    @Override
    public void onUpdateLayoutItems() {
        setLayoutItemsWithFavorite(mItems, mFavoriteCount);

        // Select the position of the current filter
        boolean selectFavorite = CameraPreferences.readFavoriteSelected(mContext);
        // A favorite selection is searched from 0. Otherwise the search starts after the favorites
        // and the separator, which is there only when favorites are.
        int delta = (mFavoriteCount > 0) ? mFavoriteCount + 1 : 0;
        int position = getItemPositionById(mItems, mFilterId, selectFavorite ? 0 : delta);
        selectLayoutItem(position);
    }

    @Override
    public void onItemSelected(int position, int id, boolean isCaptureItem, boolean isNewItem) {
        DebugLog.d(TAG, "onItemSelected, position:" + position + " id:" + id);

        // Capture mode
        if (isCaptureItem) {
            if (mListener != null) {
                mListener.onCapture();
            }
            return;
        }

        mFilterId = id;
        // A tap on a position below mFavoriteCount is remembered as a favorite selection, so the
        // same row is highlighted again on the next layout.
        CameraPreferences.writeFavoriteSelected(mContext, (position < mFavoriteCount));

        CameraPreferences.writeFilter(mContext, mFilterId);
        float filterValue = CameraPreferences.readFilterValue(mContext, mFilterId);

        if (mFilterRenderer != null) {
            mFilterRenderer.setFilter(mFilterId);
            mFilterRenderer.setFilterValue(filterValue);
        }

        if (mSeekBarFilter != null) {
            int progress = (int)(mSeekBarFilter.getMax() * filterValue);
            mSeekBarFilter.setProgress(progress);
        }

        // The filter name is shown only for a position inside mItems.
        if (isValid(mItems, position)) {
            String filterName = mItems.get(position).getName(mContext);
            startFilterChangeAnimation(filterName);
        }

        // Handle the 'New' flag.
        if (isNewItem) {
            ArrayList<Integer> list = CameraPreferences.readNewFilters(mContext);
            if (list != null) {
                // Cast to Integer so the id is removed as a value, not as an index.
                list.remove((Integer)mFilterId);
                CameraPreferences.writeNewFilters(mContext, list);
            }
            // The indicator is hidden only when removeNewItem reports true.
            if (removeNewItem(mFilterId)) {
                if (mNewIndicator != null) {
                    mNewIndicator.setVisibility(View.GONE);
                }
            }
        }
    }

    private int getNextOrPrevPosition(int pos, boolean next) {

        final int count = mItems.size();
        // Returns -1 for an empty list or a position outside it.
        if (count <= 0 || pos < 0 || pos >= count) {
            return -1;
        }

        // Moving wraps around: with 13 entries, next from 12 gives 0 and previous from 0 gives 12.
        int position = next ? (pos + 1) : (pos - 1);
        if (next) {
            if (position >= count) {
                position = 0;
            }
        } else {
            if (position < 0) {
                position = count - 1;
            }
        }

        // Skip separator item
        ImageMenuItem item = mItems.get(position);
        // A separator is skipped by stepping again in the same direction, e.g. previous from 3
        // lands on separator 2 and goes on to 1.
        if (item != null && item.mId == -1) {
            return getNextOrPrevPosition(position, next);
        }

        return position;
    }

    public float getBeautyValue() {
        if (mBeautySeekBar != null) {
            // Returns the bar's progress as a fraction of its max, or 0 without a beauty bar.
            return  (float)mBeautySeekBar.getProgress()/mBeautySeekBar.getMax();
        }
        return 0;
    }

    public boolean isBeautyEnabled() {
        // Beauty counts as enabled only when the toggle is at index 1.
        return (mBeautyButton != null) ? mBeautyButton.getSelectIndex() == 1: false;
    }

    public String getCurrentFilterName() {
        // Looks up the first entry with the current id, which is the favorite copy when the filter
        // is a favorite.
        int filterPosition = getItemPositionById(mItems, mFilterId);
        if (filterPosition >= 0 && filterPosition < mItems.size()) {
            return mItems.get(filterPosition).getName(mContext);
        }
        return null;
    }

    public void selectNextOrPrev(boolean next) {
        if (mItems == null) {
            return;
        }

        boolean selectFavorite = CameraPreferences.readFavoriteSelected(mContext);
        // The same search start as onUpdateLayoutItems, so stepping begins from the highlighted
        // row.
        int delta = (mFavoriteCount > 0) ? mFavoriteCount + 1 : 0;
        int position = getItemPositionById(mItems, mFilterId, selectFavorite ? 0 : delta);

        int targetPosition = getNextOrPrevPosition(position, next);
        if (!isValid(mItems, targetPosition)) {
            return;
        }

        ImageMenuItem item = mItems.get(targetPosition);
        // Guards against landing on the separator or a null entry.
        if (item == null || item.mId < 0) {
            return;
        }

        // The smooth scroll runs only once the layout items exist; selectItem is called either
        // way.
        if (isLayoutItemsReady()) {
            selectLayoutItemSmooth(targetPosition);
        }

        selectItem(targetPosition, item.mId, false);
    }
}
