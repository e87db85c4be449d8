/*
 * Reports the press state and clicks of an image button to a single listener.
 */
package com.android.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The shutter button: a press gives its listener focus(true), a release focus(false), and a click
 * the click.
 */
public class ShutterButton extends ImageView {

    public interface OnShutterButtonListener {
        void onShutterButtonFocus(boolean pressed);

        void onShutterButtonClick();
    }

    private OnShutterButtonListener mListener;
    private boolean mOldPressed;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnShutterButtonListener(OnShutterButtonListener listener) {
        mListener = listener;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        // drawableStateChanged also runs for other state changes, such as focus or enabled; the
        // stored flag lets only a real change of pressed reach the listener, once per press and
        // once per release.
        if (pressed != mOldPressed) {
            mOldPressed = pressed;
            if (mListener != null) {
                mListener.onShutterButtonFocus(pressed);
            }
        }
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        // A click on a hidden button still runs the default click handling, but the listener is
        // told only while the button is visible.
        if (mListener != null && getVisibility() == VISIBLE) {
            mListener.onShutterButtonClick();
        }
        return result;
    }
}
