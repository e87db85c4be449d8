package com.android.jcam.submenu;

import android.net.Uri;
import android.view.View;

import com.android.jcam.ui.ImageMenuView;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

/**
 * Only groups callback interfaces for the submenus and camera UI; it has no state.
 */
public class SubMenuListener {
    public interface  OnLogoChangedListener {
        void onLogoChanged(int logoIndex);
    }

    public interface OnScreenLayoutListener {
        void onScreenLayoutChanged(int scrWidth, int scrHeight, int imgWidth, float ratio, boolean dualMode, boolean animate);
        void onMultiCaptureTypeChanged(boolean support);
    }

    public interface OnShowMessageBoxListener {
        void showMessageBox(int message, int delayMillis);
        void hideMessageBox();
    }

    public interface OnTakePictureListener {
        void onTakePicture();
    }

    public interface OnMaskChangedListener {
        void onMaskChanged(int realType, int layoutType, int maskColor, boolean force);
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(int filterId, String filterName, int intensity);
    }

    public interface OnShareIntentListener {
        boolean onReadyToShare();
        Uri getShareUri();
    }

    public interface OnSubMenuListener {
        void onUpdateMenu(ImageMenuView view);
        void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean user);
    }

    /**
     * SubMenuController calls this on every showSubMenu call when a layout exists, including calls
     * that change nothing.
     */
    public interface OnSubMenuVisibilityChangedListener {
        void OnSubMenuVisibilityChanged(View menu, boolean show);
    }

}
