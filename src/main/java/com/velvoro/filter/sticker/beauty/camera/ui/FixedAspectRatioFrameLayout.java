package com.velvoro.filter.sticker.beauty.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that keeps width / height at a fixed ratio. The height follows the measured width;
 * when the width comes out 0 (layout width 0), the width follows the height instead.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    private float mAspectRatio = 0f;

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ratio = width / height; 0 or less lays out as a plain FrameLayout. */
    public void setAspectRatio(float ratio) {
        mAspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatio > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            if (w == 0) {
                w = Math.round(h * mAspectRatio);
            } else {
                h = Math.round(w / mAspectRatio);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
