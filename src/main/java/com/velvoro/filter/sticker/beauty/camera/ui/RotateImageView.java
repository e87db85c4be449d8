package com.velvoro.filter.sticker.beauty.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content turns against the device orientation, so it stays upright for the user.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** orientation: device orientation 0/90/180/270, clockwise. */
    public void setOrientation(int orientation) {
        setRotation(-orientation);
    }
}
