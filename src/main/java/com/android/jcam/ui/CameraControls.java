package com.android.jcam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the camera's controls over the preview.
 */
public class CameraControls extends FrameLayout {

    public CameraControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The display turned by 180 degrees: the controls are laid out again for it. */
    public void checkLayoutFlip() {
        requestLayout();
    }
}
