/*
 * Watches display changes through the DisplayManager and tells one listener when the rotation has
 * turned by half a turn since the last change seen. Registering a new listener first unregisters
 * the old one. removeDisplayChangeListener drops both the registration and the listener.
 */
package com.android.camera.ui;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The camera screen's root. A turn of the display by 180 degrees keeps the activity and its layout,
 * so it is reported to the listener, which lays the controls out again.
 */
public class CameraRootView extends FrameLayout {

    public interface MyDisplayListener {
        void onDisplayChanged();
    }

    private MyDisplayListener mListener;
    private DisplayManager.DisplayListener mDisplayListener;
    private int mRotation;

    public CameraRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayChangeListener(MyDisplayListener listener) {
        removeDisplayChangeListener();
        mListener = listener;
        // The starting rotation is taken at registration, so the first change is compared with the
        // rotation at that moment.
        mRotation = getDisplayRotation();
        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                int rotation = getDisplayRotation();
                // Rotations are quarter turns from 0 to 3, and adding 4 keeps the difference
                // non-negative before the modulo. Going from 1 to 3 gives (3-1+4)%4 = 2 and is
                // reported; going from 3 to 1 also gives 2; going from 0 to 1 gives 1 and is not
                // reported.
                if ((rotation - mRotation + 4) % 4 == 2 && mListener != null) {
                    mListener.onDisplayChanged();
                }
                // Stored on every change, so two quarter turns in a row are never reported as one
                // half turn.
                mRotation = rotation;
            }
        };
        getDisplayManager().registerDisplayListener(mDisplayListener, null);
    }

    public void removeDisplayChangeListener() {
        if (mDisplayListener != null) {
            getDisplayManager().unregisterDisplayListener(mDisplayListener);
            mDisplayListener = null;
        }
        mListener = null;
    }

    /** Surface.ROTATION_0 .. ROTATION_270, that is 0 .. 3 quarter turns. */
    private int getDisplayRotation() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    private DisplayManager getDisplayManager() {
        return (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
    }
}
