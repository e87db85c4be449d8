/*
 * Groups the callback interfaces used between submenu controllers, menu views and their hosts.
 * Within these files only OnSubMenuVisibilityChangedListener is called, by
 * SubMenuController.showSubMenu.
 */
package com.android.jcam.submenu;

import android.net.Uri;
import android.view.View;

import com.android.jcam.ui.ImageMenuView;
import com.velvoro.filter.sticker.beauty.camera.submenu.ImageMenuItem;

/**
 * Has no members of its own and only namespaces the nested interfaces.
 */
public class SubMenuListener {
    public interface  OnLogoChangedListener {
        void onLogoChanged(int logoResId);
    }

    public interface OnScreenLayoutListener {
        void onScreenLayoutChanged(int layoutId, int row, int col, float ratio, boolean multiFilter, boolean byUser);
        void onMultiCaptureTypeChanged(boolean captureAtOnce);
    }

    public interface OnShowMessageBoxListener {
        void showMessageBox(int messageResId, int bottomMargin);
        void hideMessageBox();
    }

    public interface OnTakePictureListener {
        void onTakePicture();
    }

    public interface OnMaskChangedListener {
        void onMaskChanged(int maskId, int frameResId, int maskResId, boolean byUser);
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
     * Called with the panel view and the requested state each time showSubMenu runs with a layout,
     * whether or not visibility changed.
     */
    public interface OnSubMenuVisibilityChangedListener {
        void OnSubMenuVisibilityChanged(View menu, boolean show);
    }

}
