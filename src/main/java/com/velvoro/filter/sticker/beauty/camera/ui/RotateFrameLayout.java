package com.velvoro.filter.sticker.beauty.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that turns its content against the device orientation. At 90 and 270 degrees the
 * content is laid out in the swapped box, the largest one that fits the drawable's aspect ratio,
 * and turned about the layout's centre.
 */
public class RotateFrameLayout extends FrameLayout {

    private int mOrientation = 0;
    private int mDrawableWidth = 0;
    private int mDrawableHeight = 0;
    private int mBoxWidth = 0;
    private int mBoxHeight = 0;

    public RotateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** orientation: device orientation 0/90/180/270, clockwise. */
    public void setOrientation(int orientation) {
        mOrientation = ((orientation % 360) + 360) % 360;
        requestLayout();
    }

    public void setDrawableSize(int width, int height) {
        mDrawableWidth = width;
        mDrawableHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOrientation != 90 && mOrientation != 270) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            mBoxWidth = getMeasuredWidth();
            mBoxHeight = getMeasuredHeight();
            return;
        }
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // content box: h x w turned, shrunk to the drawable's aspect ratio
        mBoxWidth = h;
        mBoxHeight = w;
        if (mDrawableWidth > 0 && mDrawableHeight > 0) {
            if ((long) mBoxWidth * mDrawableHeight > (long) mBoxHeight * mDrawableWidth) {
                mBoxWidth = mBoxHeight * mDrawableWidth / mDrawableHeight;
            } else {
                mBoxHeight = mBoxWidth * mDrawableHeight / mDrawableWidth;
            }
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(mBoxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mBoxHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left, h = bottom - top;
        super.onLayout(changed, 0, 0, mBoxWidth, mBoxHeight);
        int dx = (w - mBoxWidth) / 2, dy = (h - mBoxHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.offsetLeftAndRight(dx);
            child.offsetTopAndBottom(dy);
            child.setPivotX(w / 2f - child.getLeft());
            child.setPivotY(h / 2f - child.getTop());
            child.setRotation(-mOrientation);
        }
    }
}
