package com.valrivio.photoapp;

/**
 * Hand-written: the code names two of the app's layouts under these dimen names.
 */
public final class R {
    public static final class dimen {
        /** The camera screen layout, inflated into the CameraRootView. */
        public static final int main_margin = com.velvoro.filter.sticker.beauty.camera.R.layout.camera_module;
        /** The self-timer layout, inflated into the preview layout. */
        public static final int activity_horizontal_margin = com.velvoro.filter.sticker.beauty.camera.R.layout.count_down_layout;
    }
}
