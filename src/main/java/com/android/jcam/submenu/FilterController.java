/*
 * Runs the filter submenu: it fills a SubMenuContainer with FilterMenu items, favorites and "new"
 * markers, restores the chosen filter in initialize, and sends each change to the
 * PreviewController and a listener. Two seek bars set the filter strength and the skin smoothing;
 * progress is turned into a 0..1 fraction for the preview and stored when the drag ends. The
 * constructor builds the views, but preferences are only read and written after initialize
 * supplies a ComboPreferences. Flings on the menu step to the next or previous filter, and tapping
 * the already selected filter asks to take a picture.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.camera.CameraSettings;
import com.android.camera.ComboPreferences;
import com.android.camera2.R;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.julymonster.jimage.gl.GLFilterRenderer;
import com.velvoro.filter.sticker.beauty.camera.CameraPreferences;
import com.velvoro.filter.sticker.beauty.camera.FavoriteManager;
import com.velvoro.filter.sticker.beauty.camera.submenu.FilterMenu;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

import java.util.ArrayList;

public class FilterController extends SubMenuController
                    implements SubMenuListener.OnSubMenuListener {
    private static final String TAG = "FilterController";
    
    /**
     * Filled by buildItems from FilterMenu; getItem, getItems and the id lookups all read this
     * array.
     */
    private ImageMenuItem[] mMenuItems = null;
    private SubMenuContainer mFilterContainer;
    private SeekBar mSeekBarFilter;
    
    /**
     * Both animations are created on first use in startFilterValueAnimation and shared by the
     * filter and skin smoothing seek bars.
     */
    private AlphaAnimation mSeekBarAni;
    public static final float FILTER_SEEKBAR_DEFAULT_ALPHA = 1.0f;
    
    private AlphaAnimation mTextAni;
    /**
     * Value texts start hidden at this alpha and fade back to it after a change.
     */
    public static final float FILTER_VALUE_TEXT_ALPHA = 0.0f;

    private TextView mFilterValueText;
    private TextView mSkinSmoothingValueText;
    
    private PreviewController mPreviewController;
    private SubMenuListener.OnFilterChangedListener mListener;
    private SubMenuListener.OnTakePictureListener mTakePictureListener;
    
    private SeekBar mSeekBarSkinSmoothing;
    
    // lomo types
    private static final GLFilterRenderer.LomoType[] LOMO_TYPE_TABLE = {
        GLFilterRenderer.LomoType.NONE, 
        GLFilterRenderer.LomoType.CIRCLE, 
        GLFilterRenderer.LomoType.CIRCLE, 
        GLFilterRenderer.LomoType.RECTANGLE, 
        GLFilterRenderer.LomoType.RECTANGLE
        };
    /**
     * Indexed in step with LOMO_TYPE_TABLE; setLomo sends the type and parameter found at the same
     * index, e.g. index 3 gives RECTANGLE with parameter 10.
     */
    private static final int[] LOMO_PARAM_TABLE = {
        0, 0xFF000000, 0xFF382006, 10, 30
    };

    /**
     * Stays null until initialize; while null, the stored filter and favorite flag are not read,
     * and onMenuChanged and setLomo do not persist anything.
     */
    private ComboPreferences mPreferences;
    
    /**
     * Ids of filters still marked new; null when there are none, and ids are removed as the user
     * picks those filters.
     */
    private ArrayList<Integer> mNewFilters;
    
    /**
     * One listener serves both seek bars and tells them apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = 
                        new SeekBar.OnSeekBarChangeListener() {
        
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress as a fraction of the bar's range, e.g. 40 of a max of 100 gives 0.4, which
            // is sent to the preview.
            final float percent = (float)progress / seekBar.getMax();
            
            switch(seekBar.getId()) {
            case R.id.seekbar_filter:
                // Each step restarts the fade, so the value text stays visible while dragging.
                startFilterValueAnimation(mSeekBarFilter, mFilterValueText);
                
                mPreviewController.setFilterValue(percent);
                mFilterValueText.setText(progress + "%");
                break;
                
            case com.velvoro.filter.sticker.beauty.camera.R.id.seekbar_skinsmoothing:
                startFilterValueAnimation(mSeekBarSkinSmoothing, mSkinSmoothingValueText);
                
                mPreviewController.setSkinSmoothingAmount(percent);
                mSkinSmoothingValueText.setText(progress + " %");
                break;
                
            default:
                break;
            }
        }

        // On touch, the bar and its value text go to full opacity at once, without waiting for the
        // fade.
        public void onStartTrackingTouch(SeekBar seekBar) {
            switch(seekBar.getId()) {
            case R.id.seekbar_filter:
                seekBar.setAlpha(FilterController.FILTER_SEEKBAR_DEFAULT_ALPHA);
                mFilterValueText.setAlpha(1.0f);
                break;
                
            case com.velvoro.filter.sticker.beauty.camera.R.id.seekbar_skinsmoothing:
                seekBar.setAlpha(FilterController.FILTER_SEEKBAR_DEFAULT_ALPHA);
                mSkinSmoothingValueText.setAlpha(1.0f);
                break;
            }
        }

        // Values are saved only when the drag ends, not on every step; filter strength is stored
        // per selected filter id, and skin smoothing as one value.
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch(seekBar.getId()) {
            case R.id.seekbar_filter:
                CameraPreferences.writeFilterValue(mActivity, getSelectedId(),
                        (float)seekBar.getProgress() / seekBar.getMax());
                break;
                
            case com.velvoro.filter.sticker.beauty.camera.R.id.seekbar_skinsmoothing:
                CameraPreferences.writeBeautyValue(mPreferences,
                        (float)seekBar.getProgress() / seekBar.getMax());
                break;
            }
        }
    };
    
    /**
     * Adds or removes a favorite in the container; doAction decides whether FavoriteManager's
     * stored list also changes. A stored add takes the position FavoriteManager returns; otherwise
     * the item goes at the end, at the current favorite count. Only a null view returns false.
     */
    private ImageMenuView.OnFavoriteChangedListener mFavoriteChangeListener = 
            new ImageMenuView.OnFavoriteChangedListener() {
        
        public boolean onFavoriteChanged(ImageMenuView view, boolean value, boolean doAction) {
            if(view == null) { 
                return false;
            }
            
            final ImageMenuItem item = view.getItem();
            if(item != null) {
                if(value) {
                    int position = doAction ? FavoriteManager.addFavorite(mActivity, item.mId)
                            : mFilterContainer.getFavoriteCount();
                    mFilterContainer.addFavoriteItem(item, position);
                    
                } else {
                    if(doAction) {
                        FavoriteManager.removeFavoriteId(mActivity, item.mId);
                    }
                    mFilterContainer.removeFavoriteItem(item);
                }
            }
            return true;
        }
    };
    
    
    /**
     * initUI runs at once, so every view lookup needs the root view and activity layout to be
     * inflated already.
     */
    public FilterController(Activity activity, View rootView, PreviewController previewController) {
        super(activity, rootView);
        
        mPreviewController = previewController;
        initUI();
    }
    
    public void setFilterChangedListener(SubMenuListener.OnFilterChangedListener listener) {
        mListener = listener;
    }
    
    public void setOnTakePictureListener(SubMenuListener.OnTakePictureListener listener) {
        mTakePictureListener = listener;
    }
    
    private void initUI() {
        mFilterValueText = (TextView)mRootView.findViewById(R.id.filter_value_text);
        // The value text starts invisible and appears only while a value is being changed.
        mFilterValueText.setAlpha(FilterController.FILTER_VALUE_TEXT_ALPHA);
        
        mSeekBarFilter = (SeekBar)mRootView.findViewById(R.id.seekbar_filter);
        mSeekBarFilter.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mSeekBarFilter.setAlpha(FilterController.FILTER_SEEKBAR_DEFAULT_ALPHA);
        
        // initialize filter menu
        if(mFilterContainer == null) {
            mFilterContainer = (SubMenuContainer)mRootView.findViewById(
                    com.velvoro.filter.sticker.beauty.camera.R.id.filter_container);
            mFilterContainer.setOnSubMenuChangedListener(this);
            mFilterContainer.setImageMenuLayout(com.velvoro.filter.sticker.beauty.camera.R.layout.image_menu_filter);
            buildItems();
        }
        
        // initialize beauty UI
        mSkinSmoothingValueText = (TextView)mActivity.findViewById(
                com.velvoro.filter.sticker.beauty.camera.R.id.skinsmoothing_value);
        mSkinSmoothingValueText.setAlpha(FilterController.FILTER_VALUE_TEXT_ALPHA);
        mSeekBarSkinSmoothing = (SeekBar)mActivity.findViewById(
                com.velvoro.filter.sticker.beauty.camera.R.id.seekbar_skinsmoothing);
        mSeekBarSkinSmoothing.setAlpha(FilterController.FILTER_SEEKBAR_DEFAULT_ALPHA);
        mSeekBarSkinSmoothing.setMax(100);
        // Progress is reset before the listener is attached, so this 0 is neither sent to the
        // preview nor animated.
        mSeekBarSkinSmoothing.setProgress(0);
        mSeekBarSkinSmoothing.setOnSeekBarChangeListener(mSeekBarChangeListener);
        
        setShowMenuTrigger(mRootView.findViewById(R.id.filter_seek),
                getSubMenuLayout().findViewById(R.id.btn_submenu_close));
    }
    
    /**
     * Call after construction. Rebuilds the menu if favorites changed, then picks the filter: the
     * stored one when preferences are set, otherwise the current selection. It falls back to id 0
     * if no item has that id, then selects it, using the stored favorites-area flag, and scrolls
     * it into view.
     */
    public void initialize(ComboPreferences preferences) {
        mPreferences = preferences;
        
        // rebuild the menu if the stored favorites differ from the shown ones
        if(mFilterContainer != null) {
            final ArrayList<Integer> favorites = mFilterContainer.getFavorites();
            if(!FavoriteManager.equal(mActivity, favorites)) {
                Log.d(TAG, "refresh favorite items");
                buildItems();
            }
        }
        
        // select item based on preferences
        int initSelectedId = getSelectedId();
        if(mPreferences != null) {
            initSelectedId = CameraPreferences.readFilter(mActivity);
        }
        
        ImageMenuItem selectedItem = getItemById(getItems(), initSelectedId);
        if(selectedItem == null) {
            selectedItem = getItemById(getItems(), 0); // use the default one
        }
        
        boolean isFavorite = false;
        if(mPreferences != null) {
            isFavorite = CameraPreferences.readFavoriteSelected(mActivity);
        }
        
        // With isFavorite true, the item is selected in the favorites area rather than in the main
        // list.
        final ImageMenuView selectedView = mFilterContainer.selectItem(selectedItem, isFavorite);
        scrollTo(mFilterContainer, selectedView);
    }
    
    /**
     * Replaces the item array and the container contents, then lays the stored favorites over
     * them; calling it again rebuilds everything from scratch.
     */
    private void buildItems() {
        mMenuItems =  FilterMenu.getItems();
        mFilterContainer.buildItems(mMenuItems);
        mFilterContainer.setFavoriteChangeListener(mFavoriteChangeListener);
        mFilterContainer.buildFavorites(FavoriteManager.getFavoriteList(mActivity));
        
        // new filters
        mNewFilters = CameraPreferences.readNewFilters(mActivity);
        if(mNewFilters != null && !mNewFilters.isEmpty()) {
            // The count is how many stored new ids became marked items; if it is zero, the stored
            // list is cleared so the new indicator does not come back.
            final int count = mFilterContainer.buildNewItems(mNewFilters);
            if(count > 0) {
                mRootView.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.indi_new_filter_in_menu)
                        .setVisibility(View.VISIBLE);
            } else {
                CameraPreferences.writeNewFilters(mActivity, null);
                mNewFilters = null;
            }
            
        } else{
            mNewFilters = null;
        }
    }
    
    public String getFilterValueText() {
        return mFilterValueText.getText().toString();
    }

    /**
     * Shows or hides the skin smoothing bar and its value text together; GONE also frees their
     * layout space.
     */
    public void showBeautySeekBar(boolean show) {
        final View seekBarBeauty = mRootView.findViewById(R.id.seekbar_beauty_view);
        
        if(show){
            if(seekBarBeauty != null){
                seekBarBeauty.setVisibility(View.VISIBLE);
            }
            if(mSkinSmoothingValueText != null){
                mSkinSmoothingValueText.setVisibility(View.VISIBLE);
            }
        } else {
            if(seekBarBeauty != null){
                seekBarBeauty.setVisibility(View.GONE);
            }
            if(mSkinSmoothingValueText != null){
                mSkinSmoothingValueText.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Returns a 0..1 fraction, e.g. progress 35 of 100 gives 0.35, or 0 before the bar exists.
     */
    public float getBeautyValue() {
        if(mSeekBarSkinSmoothing != null){
            return (float)mSeekBarSkinSmoothing.getProgress() / mSeekBarSkinSmoothing.getMax();
        }
        return 0;
    }
    
    /**
     * Inverse of getBeautyValue, truncating: 0.999 with a max of 100 gives progress 99. This fires
     * the seek bar listener, so the value also reaches the preview.
     */
    public void setBeautyValue(float value) {
        final int max = mSeekBarSkinSmoothing.getMax();
        final int progress = (int)(max * value);
        mSeekBarSkinSmoothing.setProgress(progress);
    }
    
    /**
     * Ignored while the preview is in multi-filter mode or when no item has the id; the item is
     * selected in the main list, not the favorites area.
     */
    public void forceChangeFilter(int id) {
        if(mPreviewController != null) {
            if(!mPreviewController.isMultiFilter()){
                ImageMenuItem item = getItemById(getItems(), id);
                if(item != null) {
                    ImageMenuView selectedView = mFilterContainer.selectItem(item, false);
                    scrollTo(mFilterContainer, selectedView);
                }
            }
        }
    }
    
    /**
     * Both animations wait 1000 ms and then run for 300 ms, with fillAfter keeping the end alpha;
     * the text is set to 1 and fades to 0. Resetting before each start restarts the delay, so the
     * fade ends 1.3 s after the last change.
     */
    public void startFilterValueAnimation(View seekBar, View valueText) {
        if(mSeekBarAni == null) {
            mSeekBarAni = new AlphaAnimation(FILTER_SEEKBAR_DEFAULT_ALPHA, FILTER_SEEKBAR_DEFAULT_ALPHA);
            mSeekBarAni.setStartOffset(1000);
            mSeekBarAni.setDuration(300);
            mSeekBarAni.setFillAfter(true);
        }
        mSeekBarAni.reset();
        if(seekBar != null) {
            seekBar.clearAnimation();
            seekBar.startAnimation(mSeekBarAni);
        }
        if(mTextAni == null) {
            mTextAni = new AlphaAnimation(FILTER_SEEKBAR_DEFAULT_ALPHA, FILTER_VALUE_TEXT_ALPHA);
            mTextAni.setStartOffset(1000);
            mTextAni.setDuration(300);
            mTextAni.setFillAfter(true);
        }
        mTextAni.reset();
        if(valueText != null) {
            valueText.clearAnimation();
            valueText.setAlpha(1.0f);
            valueText.startAnimation(mTextAni);
        }
    }


    @Override
    protected View getSubMenuLayout() {
        return mRootView.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.submenu_filter);
    }
    
    /**
     * Out-of-range indexes are ignored entirely: nothing is stored or sent to the preview.
     */
    public void setLomo(int value) {
        if(value < 0 || value >= LOMO_TYPE_TABLE.length ||
                value >= LOMO_PARAM_TABLE.length) 
            return;
        
        final GLFilterRenderer.LomoType type = LOMO_TYPE_TABLE[value];
        final int param = LOMO_PARAM_TABLE[value];
        
        if(mPreferences != null) {
            CameraSettings.writeLomo(mPreferences, value);
        }
        mPreviewController.setPostLomo(type, param);
    }
    
    public void setBlurPosition(int x, int y, int width, int height, float ratio) {
        mPreviewController.setBlurCenter(x, y, width, height, ratio);
    }
    
    public static int getLomoDefault() {
        return 0;
    }
    
    public void drawFilterInfo(Bitmap bitmap) {
        drawFilterInfo(bitmap, false);
    }
    
    public void drawFilterInfo(Bitmap sourceBitmap, boolean check24bit) {
    }
    
    /**
     * Swipes shorter than 50 px horizontally return false so the event is not consumed. A leftward
     * fling (negative velocity) selects the next filter and a rightward one the previous; with
     * zero velocity nothing changes but true is still returned.
     */
    @Override
    public boolean onFling(View v, MotionEvent e1, MotionEvent e2, 
            float velocityX, float velocityY) {
        if(Math.abs(e1.getX() - e2.getX()) < 50.f) return false;
        
        if(velocityX < 0) {
            View nextView = mFilterContainer.selectNext();
            mFilterContainer.scrollTo(nextView);
        } else if(velocityX > 0) {
            final View prevView = mFilterContainer.selectPrevious();
            mFilterContainer.scrollTo(prevView);
        }
        return true;
    }
    
    public FilterMenu.FilterMenuItem getSelectedItem() {
        return (FilterMenu.FilterMenuItem)mFilterContainer.getSelectedItem();
    }
    
    /**
     * Returns INVALID_ID when nothing is selected.
     */
    public int getSelectedId() {
        int id = INVALID_ID;
        final ImageMenuItem item = mFilterContainer.getSelectedItem();
        if(item != null) {
            id = item.mId;
        }
        return id;
    }
    
    /**
     * Returns the literal text "null" when nothing is selected.
     */
    public String getSelectedFilterName() {
        String name = "null";
        final ImageMenuItem item = mFilterContainer.getSelectedItem();
        if(item != null) {
            name = item.getName(mActivity);
        }
        return name;
    }
    
    /**
     * Returns null for any position outside the item array.
     */
    public ImageMenuItem getItem(int position) {
        if(position >= 0 && position < mMenuItems.length) {
            return mMenuItems[position];
        }
        return null;
    }
    
    public int getItemIndexById(int id) {
        return getItemIndexById(getItems(), id);
    }
    
    public ImageMenuItem[] getItems() {
        return mMenuItems;
    }
    
    
    @Override
    protected void onUpdateMenuIcons() {
        if(mFilterContainer != null) {
            mFilterContainer.updateMenuIcons();
        }
    }
    
    
    @Override
    public void onUpdateMenu(ImageMenuView menuView) {
        
    }

    /**
     * A user tap on the item already selected takes a picture instead of changing the filter. Any
     * other change applies the filter id to the preview, loads its stored strength into the seek
     * bar, updates the new markers, and notifies the listener.
     */
    @Override
    public void onMenuChanged(ImageMenuView menuView, ImageMenuItem item, 
                boolean byUser) {
        if(item == null) return;
        
        if(menuView.isSelected() && byUser) {
            if(mTakePictureListener != null) {
                mTakePictureListener.onTakePicture();
            }
        } else {
            int id = item.mId;
    
            // The filter and its favorites-area flag are persisted only when the user chose
            // the filter.
            if(mPreferences != null && byUser){
                CameraPreferences.writeFilter(mActivity, id);
                CameraPreferences.writeFavoriteSelected(mActivity,
                        mFilterContainer.isInFavoriteArea(menuView));
            }
            mPreviewController.setFilterId(id);
            
            // Id 0 has no strength: nothing is read, and its seek bar is hidden below. For other
            // ids, a stored 0.6 with a max of 100 gives progress 60 and the text "60 %".
            if(id != 0) {
                final float value = CameraPreferences.readFilterValue(mActivity, id);
                mPreviewController.setFilterValue(value);
                
                final int progress = (int)(mSeekBarFilter.getMax() * value);
                mSeekBarFilter.setProgress(progress);
                mFilterValueText.setText(progress + " %");
            }
            
            // visibility filter seekbar
            final int visibility = (id != 0) ? View.VISIBLE : View.GONE;
            // Visibility is only written when it differs, and the value text always follows the
            // seek bar.
            if(mSeekBarFilter.getVisibility() != visibility) {
                mSeekBarFilter.setVisibility(visibility);
                mFilterValueText.setVisibility(visibility);
            }
            
            if(byUser && menuView.isNewItem()) {
                menuView.setNewItemVisible(false);
                if(mNewFilters != null) {
                    // Integer.valueOf makes this remove the id by value; remove(int) would remove
                    // by list index.
                    mNewFilters.remove(Integer.valueOf(id));
                    
                    // The shorter list is stored each time, and the menu's new indicator is hidden
                    // once no new filters are left.
                    CameraPreferences.writeNewFilters(mActivity, mNewFilters);
                    if(mNewFilters.isEmpty()) {
                        mRootView.findViewById(com.velvoro.filter.sticker.beauty.camera.R.id.indi_new_filter_in_menu)
                                .setVisibility(View.GONE);
                    }
                }
            }
            
            final FilterMenu.FilterMenuItem filterItem = (FilterMenu.FilterMenuItem)item;
            
            if(mListener != null) {
                // The listener gets the filter id, its display name, and a fixed 0 as the third
                // argument.
                mListener.onFilterChanged(id, item.getName(mActivity), 0);
            }
        }
    }
}
