/*
 * Turns a pinch into a clamped zoom index and draws the current ratio over the preview.
 * RenderOverlay hands it the overlay and the size through setOverlay and layout. A
 * ScaleGestureDetector then drives onScaleBegin, onScale and onScaleEnd, which share mStartZoom,
 * mScale and mZoom, and the ratio is drawn only between begin and end. The listener gets index
 * changes, but the drawn ratio changes only through setZoomValue. setZoomMax and setZoom should
 * come before a pinch, because onScale measures from mZoom and clamps to mZoomMax.
 */
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;

/**
 * Pinch zoom: turns the pinch into zoom indexes for its listener and shows the zoom ratio while
 * the pinch lasts.
 */
public class ZoomRenderer implements RenderOverlay.Renderer,
        ScaleGestureDetector.OnScaleGestureListener {

    public interface OnZoomChangedListener {
        void onZoomStart();

        void onZoomEnd();

        void onZoomValueChanged(int index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RenderOverlay mOverlay;
    private OnZoomChangedListener mListener;
    private int mCenterX;
    private int mCenterY;
    private int mRadius;
    private int mZoomMax;
    private int mZoom;
    /**
     * Starts at 100 so the text reads x1.0 before any value is set.
     */
    private int mZoomValue = 100;
    private int mStartZoom;
    private float mScale;
    private boolean mVisible;

    public ZoomRenderer(Context context) {
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 24);
    }

    public void setZoomMax(int zoomMax) {
        mZoomMax = zoomMax;
    }

    public void setZoom(int index) {
        mZoom = index;
    }

    /** The ratio shown, in hundredths (100 is 1.0x). */
    public void setZoomValue(int value) {
        mZoomValue = value;
        update();
    }

    public void setOnZoomChangeListener(OnZoomChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void setOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        mCenterX = (left + right) / 2;
        mCenterY = (top + bottom) / 2;
        // Example: a 1080 x 1920 overlay gives centre (540, 960) and radius 270, a quarter of the
        // shorter side.
        mRadius = Math.min(right - left, bottom - top) / 4;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mVisible) return;
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Integer division keeps one truncated decimal: 235 shows as x2.3 and 100 as x1.0.
        String text = "x" + mZoomValue / 100 + "." + (mZoomValue % 100) / 10;
        // ascent is negative and descent positive, so subtracting half their sum puts the text's
        // vertical middle on the circle's centre.
        canvas.drawText(text, mCenterX, mCenterY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // The pinch is measured from the index at its start, so the running scale product restarts
        // at 1.
        mStartZoom = mZoom;
        mScale = 1f;
        mVisible = true;
        if (mListener != null) mListener.onZoomStart();
        update();
        return true;
    }

    /** The index follows the pinch linearly: a span grown to twice its start adds the whole range. */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mScale *= detector.getScaleFactor();
        // Example: with mZoomMax 30 and a start of 10, a product of 1.5 gives 10 + 15 = 25, and
        // 0.5 gives -5, which the next line clamps to 0.
        int index = mStartZoom + Math.round((mScale - 1f) * mZoomMax);
        index = Math.max(0, Math.min(mZoomMax, index));
        // The listener is called only when the clamped index moves, not on every scale event.
        if (index != mZoom) {
            mZoom = index;
            if (mListener != null) mListener.onZoomValueChanged(index);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mVisible = false;
        if (mListener != null) mListener.onZoomEnd();
        update();
    }

    private void update() {
        if (mOverlay != null) mOverlay.invalidate();
    }
}
