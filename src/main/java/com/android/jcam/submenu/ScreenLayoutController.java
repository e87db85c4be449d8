/*
 * Runs the screen layout submenu. A SubMenuContainer shows the seven MENU_ITEMS, and onMenuChanged
 * makes a selection the current mItem, passes its grid to PreviewController, stores it when the
 * user chose it and reports it to the layout listener. The getters read mItem, so callers always
 * see the last selection. Entering or leaving the multi-filter layout also changes the active
 * filter. A separate toggle stores and reports whether grid cells are captured at once. initialize
 * should run after the listeners are set, because it reports the stored capture mode through them.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.android.jcam.AppSettings;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.velvoro.filter.sticker.beauty.camera.R;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

/**
 * The screen layout submenu: preview ratios, multi-shot grids and the multi-filter layout. The
 * chosen layout is stored and reported to the screen; tapping the chosen one again takes a
 * picture. Grid layouts show a capture-at-once toggle on the preview.
 */
public class ScreenLayoutController extends SubMenuController implements SubMenuListener.OnSubMenuListener {

    /**
     * AppSettings returns 0 when no layout is stored, so 4:3 is the default.
     */
    public static final int LAYOUT_4_3 = 0;

    /** One layout: rows x cols cells over a preview of the given ratio (long side / short side). */
    public static class ScreenLayoutItem extends ImageMenuItem {
        public final int mRow;
        public final int mCol;
        public final float mRatio;
        public final boolean mMultiFilter;

        public ScreenLayoutItem(int id, int nameId, int row, int col, float ratio, boolean multiFilter) {
            super(id, INVALID_ID, nameId);
            mRow = row;
            mCol = col;
            mRatio = ratio;
            mMultiFilter = multiFilter;
        }
    }

    /**
     * AppSettings stores these ids, so an id that changes no longer matches a stored choice, and
     * initialize falls back to 4:3. 1x2 has one row and two columns.
     */
    private static final ImageMenuItem[] MENU_ITEMS = new ImageMenuItem[] {
        new ScreenLayoutItem(LAYOUT_4_3, R.string.screen_layout_4_3, 1, 1, 4f / 3f, false),
        new ScreenLayoutItem(1, R.string.screen_layout_16_9, 1, 1, 16f / 9f, false),
        new ScreenLayoutItem(2, R.string.screen_layout_1_1, 1, 1, 1f, false),
        new ScreenLayoutItem(3, R.string.screen_layout_1x2, 1, 2, 4f / 3f, false),
        new ScreenLayoutItem(4, R.string.screen_layout_2x1, 2, 1, 4f / 3f, false),
        new ScreenLayoutItem(5, R.string.screen_layout_2x2, 2, 2, 4f / 3f, false),
        new ScreenLayoutItem(6, R.string.screen_layout_multi_filter, 2, 2, 4f / 3f, true),
    };

    private final PreviewController mPreviewController;
    private final SubMenuContainer mContainer;
    private final ToggleButton mCaptureAtOnceButton;
    /**
     * Starts at 4:3 so that onMenuChanged can compare the multi-filter state before any selection.
     */
    private ScreenLayoutItem mItem = (ScreenLayoutItem) MENU_ITEMS[0];
    private boolean mCaptureAtOnce;
    private FilterController mFilterController;
    private SubMenuListener.OnTakePictureListener mTakePictureListener;
    private SubMenuListener.OnShowMessageBoxListener mMessageBoxListener;
    private SubMenuListener.OnScreenLayoutListener mLayoutListener;
    private SubMenuListener.OnFilterChangedListener mFilterChangedListener;

    public ScreenLayoutController(Activity activity, View root, PreviewController previewController) {
        super(activity, root);
        mPreviewController = previewController;
        mContainer = (SubMenuContainer) root.findViewById(
                R.id.screen_layout_container);
        mContainer.setImageMenuLayout(R.layout.image_menu_screen_layout);
        mContainer.setOnSubMenuChangedListener(this);
        mContainer.buildItems(MENU_ITEMS);
        setShowMenuTrigger(root.findViewById(R.id.btn_screen_layout),
                getSubMenuLayout().findViewById(com.android.camera2.R.id.btn_submenu_close));

        mCaptureAtOnceButton = (ToggleButton) root.findViewById(R.id.btn_capture_at_once);
        mCaptureAtOnceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips the field rather than reading the button's checked state, and the
                // result is stored.
                setCaptureAtOnce(!mCaptureAtOnce);
                AppSettings.writeCaptureAtOnce(mActivity, mCaptureAtOnce);
            }
        });
    }

    public void setOnTakePictureListener(SubMenuListener.OnTakePictureListener listener) {
        mTakePictureListener = listener;
    }

    public void setOnShowMessageBoxListener(SubMenuListener.OnShowMessageBoxListener listener) {
        mMessageBoxListener = listener;
    }

    public void setScreenLayoutListener(SubMenuListener.OnScreenLayoutListener listener) {
        mLayoutListener = listener;
    }

    public void setOnFilterChangedListener(SubMenuListener.OnFilterChangedListener listener) {
        mFilterChangedListener = listener;
    }

    public void setFilterController(FilterController controller) {
        mFilterController = controller;
    }

    /** Selects the stored layout (4:3 when unknown) and capture mode and reports both. */
    public void initialize() {
        ImageMenuItem item = getItemById(MENU_ITEMS, AppSettings.readScreenLayout(mActivity));
        // An unknown stored id falls back to the first item.
        ImageMenuView view = mContainer.selectItem(item != null ? item : MENU_ITEMS[0]);
        scrollTo(mContainer, view);
        setCaptureAtOnce(AppSettings.readCaptureAtOnce(mActivity));
    }

    @Override
    public void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean byUser) {
        if (item == null) return;
        // A user tap on the layout that is already selected takes a picture and changes nothing
        // else.
        if (byUser && view.isSelected()) {
            if (mTakePictureListener != null) mTakePictureListener.onTakePicture();
            return;
        }
        boolean wasMultiFilter = mItem.mMultiFilter;
        mItem = (ScreenLayoutItem) item;
        // Only user choices are stored; selections made by code leave the stored id as it is.
        if (byUser) {
            AppSettings.writeScreenLayout(mActivity, item.mId);
        }
        mPreviewController.setMultiFrame(mItem.mRow, mItem.mCol, mItem.mMultiFilter);
        if (mLayoutListener != null) {
            mLayoutListener.onScreenLayoutChanged(item.mId, mItem.mRow, mItem.mCol, mItem.mRatio,
                    mItem.mMultiFilter, byUser);
        }
        // Filters change only when the multi-filter state flips. Entering reports the layout
        // itself as the filter, with value 0. Leaving hands the filter controller its own selected
        // id again.
        if (mItem.mMultiFilter != wasMultiFilter) {
            if (mItem.mMultiFilter) {
                if (mFilterChangedListener != null) {
                    mFilterChangedListener.onFilterChanged(item.mId, item.getName(mActivity), 0);
                }
            } else if (mFilterController != null) {
                // back to the filter chosen in the filter menu
                mFilterController.forceChangeFilter(mFilterController.getSelectedId());
            }
        }
        // Whether the toggle actually shows still depends on the new layout, as decided in
        // showCaptureAtOnceButton.
        showCaptureAtOnceButton(true);
        // The hint shows after the user picks any grid. The multi-filter layout is 2 x 2, so it
        // counts too and gets its own text.
        if (byUser && isMultiCapture() && mMessageBoxListener != null) {
            mMessageBoxListener.showMessageBox(mItem.mMultiFilter
                    ? R.string.screen_layout_multi_filter_hint
                    : R.string.screen_layout_multi_capture_hint,
                    getSubMenuLayout().getHeight());
        }
    }

    private void setCaptureAtOnce(boolean atOnce) {
        mCaptureAtOnce = atOnce;
        mCaptureAtOnceButton.setChecked(atOnce);
        // The listener hears every change, including the one made by initialize.
        if (mLayoutListener != null) mLayoutListener.onMultiCaptureTypeChanged(atOnce);
    }

    @Override
    public void onUpdateMenu(ImageMenuView view) {
    }

    public boolean isSupportedBlur() {
        return !mItem.mMultiFilter;
    }

    public float getAspectRatio() {
        return mItem.mRatio;
    }

    public int getMultiCaptureRow() {
        return mItem.mRow;
    }

    public int getMultiCaptureCol() {
        return mItem.mCol;
    }

    public boolean isMultiFilter() {
        return mItem.mMultiFilter;
    }

    public boolean isMultiCapture() {
        // Example: 1x2 gives 2 and 2x2 gives 4, so both are multi-capture; every single-cell ratio
        // gives 1.
        return mItem.mRow * mItem.mCol > 1;
    }

    /** The toggle shows only for multi-shot grids. */
    public void showCaptureAtOnceButton(boolean show) {
        // The multi-filter layout is a 2 x 2 grid, but it still hides the toggle.
        mCaptureAtOnceButton.setVisibility(show && isMultiCapture() && !isMultiFilter() ? View.VISIBLE : View.GONE);
    }

    /** Flings do not change the filter while the multi-filter layout shows its own filters. */
    @Override
    public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return isMultiFilter();
    }

    @Override
    protected void onUpdateMenuIcons() {
        mContainer.updateMenuIcons();
    }

    @Override
    protected View getSubMenuLayout() {
        return mRootView.findViewById(R.id.submenu_layout);
    }

    /** Draws a frame of width frameSize around and between the cols x rows cells of bitmap. */
    public static void drawFrames(Bitmap bitmap, int cols, int rows, int color, float frameSize) {
        // new Canvas(bitmap) needs a mutable bitmap.
        drawFrames(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight(), cols, rows, color, frameSize);
    }

    public static void drawFrames(Canvas canvas, int width, int height, int cols, int rows, int color, float frameSize) {
        Paint paint = new Paint();
        paint.setColor(color);
        float half = frameSize / 2;
        for (int c = 0; c <= cols; c++) {
            // Example: with width 1000, 2 cols and frameSize 10, the lines at 0, 500 and 1000
            // become 5, 500 and 995 after clamping. That gives bars 0-10, 495-505 and 990-1000, so
            // the outer bars stay whole inside the image.
            float x = Math.max(half, Math.min(width - half, (float) width * c / cols));
            canvas.drawRect(x - half, 0, x + half, height, paint);
        }
        for (int r = 0; r <= rows; r++) {
            float y = Math.max(half, Math.min(height - half, (float) height * r / rows));
            canvas.drawRect(0, y - half, width, y + half, paint);
        }
    }
}
