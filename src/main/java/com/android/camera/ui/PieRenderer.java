/*
 * Keeps the focus ring state, the pie's open flag and a blur area, and draws them on the render
 * overlay it is given. Every change asks the overlay to redraw, so setOverlay has to come before
 * anything shows. layout has to run before the pie centre or the default focus point hold real
 * values. The focus ring follows the FocusIndicator calls unless focus is blocked, and the pie
 * calls its listener when it opens or closes.
 */
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the focus ring where focus was asked (white while focusing, green on success, red on
 * failure) and the pie, an open disc at the centre while it is shown.
 */
public class PieRenderer implements FocusIndicator, RenderOverlay.Renderer {

    public interface PieListener {
        void onPieOpened(int centerX, int centerY);

        void onPieClosed();
    }

    /**
     * The focus ring is drawn in every state but idle: white while focusing, green on success, red
     * on failure.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mFocusRadius;
    private RenderOverlay mOverlay;
    private PieListener mListener;
    private int mCenterX;
    private int mCenterY;
    private int mFocusX;
    private int mFocusY;
    private boolean mFocusSet;
    private int mState = STATE_IDLE;
    private boolean mBlockFocus;
    private boolean mOpen;
    private boolean mBlurEnabled;
    private boolean mBlurShown;
    private int mBlurX;
    private int mBlurY;
    private int mBlurRadius;
    private final Rect mBlurBounds = new Rect();
    private boolean mBlurMarkCenter;

    public PieRenderer(Context context) {
        // This is 36dp; the pie disc is twice this radius and the blur centre mark a quarter of
        // it, for example 72, 144 and 18 pixels at density 2.
        mFocusRadius = (int) (context.getResources().getDisplayMetrics().density * 36);
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 3);
    }

    public void setPieListener(PieListener listener) {
        mListener = listener;
    }

    /** While enabled, a shown blur draws as a ring around the sharp area, inside its bounds. */
    public void enableBlur(boolean enable) {
        mBlurEnabled = enable;
        update();
    }

    /** touchFocusMode: no focus ring follows the tap, so the blur centre is marked too. */
    public void showBlur(int x, int y, int radius, Rect bounds, boolean touchFocusMode) {
        mBlurShown = true;
        mBlurX = x;
        mBlurY = y;
        mBlurRadius = radius;
        mBlurBounds.set(bounds);
        mBlurMarkCenter = touchFocusMode;
        update();
    }

    public void hideBlur() {
        mBlurShown = false;
        update();
    }

    public int getFocusX() {
        return mFocusX;
    }

    public int getFocusY() {
        return mFocusY;
    }

    public void setFocus(int x, int y) {
        mFocusX = x;
        mFocusY = y;
        mFocusSet = true;
        update();
    }

    public void setBlockFocus(boolean block) {
        mBlockFocus = block;
        // Blocking also wipes a shown ring; while blocked, start, success and fail are ignored,
        // but clear still works.
        if (block) clear();
    }

    public void showInCenter() {
        mOpen = true;
        // The centre is the one from the last layout, or 0,0 before any layout has run.
        if (mListener != null) mListener.onPieOpened(mCenterX, mCenterY);
        update();
    }

    public boolean showsItems() {
        return mOpen;
    }

    public void hide() {
        mOpen = false;
        if (mListener != null) mListener.onPieClosed();
        update();
    }

    @Override
    public void showStart() {
        setState(STATE_FOCUSING);
    }

    @Override
    public void showSuccess(boolean timeout) {
        setState(STATE_SUCCESS);
    }

    @Override
    public void showFail(boolean timeout) {
        setState(STATE_FAIL);
    }

    @Override
    public void clear() {
        mState = STATE_IDLE;
        update();
    }

    private void setState(int state) {
        if (mBlockFocus) return;
        mState = state;
        update();
    }

    @Override
    public void setOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    /** Until a focus point is set, the focus point is the centre. */
    @Override
    public void layout(int left, int top, int right, int bottom) {
        mCenterX = (left + right) / 2;
        mCenterY = (top + bottom) / 2;
        // Once setFocus has run, later layouts leave the focus point alone.
        if (!mFocusSet) {
            mFocusX = mCenterX;
            mFocusY = mCenterY;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Layers are drawn in the order blur, pie, focus ring, so the ring ends up on top. The
        // paint is shared, so its style and colour are set before each shape.
        if (mBlurEnabled && mBlurShown) {
            canvas.save();
            // The clip keeps the blur ring and its mark inside the bounds given to showBlur; save
            // and restore undo the clip for the later layers.
            canvas.clipRect(mBlurBounds);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xCC40C4FF);
            canvas.drawCircle(mBlurX, mBlurY, mBlurRadius, mPaint);
            if (mBlurMarkCenter) {
                mPaint.setStyle(Paint.Style.FILL);
                // Integer division: a focus radius of 37 gives a mark of radius 9.
                canvas.drawCircle(mBlurX, mBlurY, mFocusRadius / 4, mPaint);
            }
            canvas.restore();
        }
        if (mOpen) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x66FFFFFF);
            canvas.drawCircle(mCenterX, mCenterY, mFocusRadius * 2, mPaint);
        }
        if (mState != STATE_IDLE) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mState == STATE_SUCCESS ? Color.GREEN
                    : mState == STATE_FAIL ? Color.RED : Color.WHITE);
            canvas.drawCircle(mFocusX, mFocusY, mFocusRadius, mPaint);
        }
    }

    private void update() {
        // Without an overlay, the new state is only stored and shows at the next draw.
        if (mOverlay != null) mOverlay.invalidate();
    }
}
