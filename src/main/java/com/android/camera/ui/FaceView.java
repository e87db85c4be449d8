package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.android.camera.PhotoUI;

/**
 * Draws the faces the camera detected, as rectangles over the preview. While faces are shown it is
 * also the focus indicator: white while focusing, green on success, red on failure.
 */
public class FaceView extends View implements FocusIndicator,
        PhotoUI.SurfaceTextureSizeChangedListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private Camera.Face[] mFaces;
    private int mDisplayOrientation;
    private boolean mMirror;
    private boolean mPause;
    private boolean mBlockDraw;
    private int mColor = Color.WHITE;
    private int mUncroppedWidth;
    private int mUncroppedHeight;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
    }

    public void setFaces(Camera.Face[] faces) {
        if (mPause) return;
        mFaces = faces;
        invalidate();
    }

    public boolean faceExists() {
        return mFaces != null && mFaces.length > 0;
    }

    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public void setBlockDraw(boolean block) {
        mBlockDraw = block;
        invalidate();
    }

    public void pause() {
        mPause = true;
    }

    public void resume() {
        mPause = false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(int uncroppedWidth, int uncroppedHeight) {
        mUncroppedWidth = uncroppedWidth;
        mUncroppedHeight = uncroppedHeight;
    }

    @Override
    public void showStart() {
        setColor(Color.WHITE);
    }

    @Override
    public void showSuccess(boolean timeout) {
        setColor(Color.GREEN);
    }

    @Override
    public void showFail(boolean timeout) {
        setColor(Color.RED);
    }

    @Override
    public void clear() {
        mColor = Color.WHITE;
        mFaces = null;
        invalidate();
    }

    private void setColor(int color) {
        mColor = color;
        invalidate();
    }

    /**
     * Face rectangles come in the camera's coordinates, -1000..1000 on both axes of the sensor;
     * they are mirrored for a front camera, turned by the display orientation and scaled to the
     * uncropped preview size around the view's centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBlockDraw || !faceExists()) return;
        int w = mUncroppedWidth > 0 ? mUncroppedWidth : getWidth();
        int h = mUncroppedHeight > 0 ? mUncroppedHeight : getHeight();
        mMatrix.setScale(mMirror ? -1 : 1, 1);
        mMatrix.postRotate(mDisplayOrientation);
        mMatrix.postScale(w / 2000f, h / 2000f);
        mMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        mPaint.setColor(mColor);
        for (Camera.Face face : mFaces) {
            if (face == null) continue;
            mRect.set(face.rect);
            mMatrix.mapRect(mRect);
            canvas.drawRect(mRect, mPaint);
        }
    }
}
