package com.android.jcam.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.android.camera.ui.RenderOverlay;
import com.android.jcam.AppSettings;
import com.android.jcam.submenu.TimeStampManager;
import com.android.jcam.util.TimeTickHelper;

/**
 * Draws the chosen time stamp over the preview, where the user can drag it, and onto the photo at
 * the same place. The place is kept as the stamp centre in fractions of the preview area.
 */
public class TimeStampRenderer implements RenderOverlay.Renderer, TimeTickHelper.OnTimeTickListener {
    /** Text height as a fraction of the shorter side of the preview or photo. */
    private static final float TEXT_SIZE_RATIO = 0.06f;
    private static final float DEFAULT_X = 0.5f;
    private static final float DEFAULT_Y = 0.9f;

    private final Context mContext;
    private final TimeTickHelper mTimeTickHelper;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RenderOverlay mOverlay;
    private TimeStampManager.TimeStamp mTimeStamp;
    private boolean mVisible;
    private float mRatio = 4f / 3f;
    private int mOrientation;
    private int mWidth;
    private int mHeight;
    private float mX = DEFAULT_X;
    private float mY = DEFAULT_Y;
    private boolean mDragging;

    public TimeStampRenderer(Context context, TimeTickHelper helper) {
        mContext = context;
        mTimeTickHelper = helper;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setFakeBoldText(true);
    }

    public void setTimeStamp(TimeStampManager.TimeStamp timeStamp) {
        mTimeStamp = timeStamp;
        update();
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        update();
    }

    public boolean isVisible() {
        return mVisible && mTimeStamp != null;
    }

    /**
     * Moves the stamp to the position stored after the last drag, if there is one.
     */
    public void restoreDrawRectIfNeeded() {
        PointF p = AppSettings.readTimeStampPosition(mContext);
        if (p != null) {
            mX = p.x;
            mY = p.y;
        }
        update();
    }

    /**
     * With null, the only rect its callers pass, puts the stamp back at the default place and
     * forgets the stored one.
     */
    public void updateDrawRect(Rect rect) {
        mX = DEFAULT_X;
        mY = DEFAULT_Y;
        AppSettings.writeTimeStampPosition(mContext, null);
        update();
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        update();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        update();
    }

    /**
     * Draws the stamp on a photo that is upright for the device orientation, at the place it has
     * on the preview.
     */
    public void drawOnBitmap(Bitmap bitmap, int orientation) {
        if (!isVisible()) return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float x = mX, y = mY;
        switch ((orientation % 360 + 360) % 360) {
            case 90: x = mY; y = 1 - mX; break;
            case 180: x = 1 - mX; y = 1 - mY; break;
            case 270: x = 1 - mY; y = mX; break;
        }
        drawText(new Canvas(bitmap), x * w, y * h, Math.min(w, h), 0);
    }

    @Override
    public void setOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        mWidth = r - l;
        mHeight = b - t;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) return;
        mTimeTickHelper.register(this);
        Rect preview = getPreviewRect();
        drawText(canvas, mX * preview.width(), mY * preview.height(),
                Math.min(preview.width(), preview.height()), mOrientation);
    }

    /**
     * Drags the stamp when the touch starts on it (PreviewGestures hands it each touch first); the
     * new place is stored when the finger lifts.
     */
    public boolean onTouchEvent(MotionEvent evt) {
        if (!isVisible()) return false;
        Rect preview = getPreviewRect();
        if (preview.isEmpty()) return false;
        switch (evt.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float half = getHitSize(preview) / 2;
                mDragging = Math.abs(evt.getX() - mX * preview.width()) < half
                        && Math.abs(evt.getY() - mY * preview.height()) < half;
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) return false;
                mX = clamp(evt.getX() / preview.width());
                mY = clamp(evt.getY() / preview.height());
                update();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) return false;
                mDragging = false;
                AppSettings.writeTimeStampPosition(mContext, new PointF(mX, mY));
                return true;
        }
        return mDragging;
    }

    @Override
    public void onTimeTick() {
        update();
    }

    private float getHitSize(Rect preview) {
        mPaint.setTextSize(Math.min(preview.width(), preview.height()) * TEXT_SIZE_RATIO);
        return Math.max(mPaint.measureText(mTimeStamp.getText(System.currentTimeMillis())),
                mPaint.getTextSize() * 2);
    }

    private void drawText(Canvas canvas, float cx, float cy, int shortSide, int rotation) {
        String text = mTimeStamp.getText(System.currentTimeMillis());
        mPaint.setTextSize(shortSide * TEXT_SIZE_RATIO);
        float baseline = cy - (mPaint.ascent() + mPaint.descent()) / 2;
        canvas.save();
        canvas.rotate(-rotation, cx, cy);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mPaint.getTextSize() / 8);
        mPaint.setColor(0xff000000);
        canvas.drawText(text, cx, baseline, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTimeStamp.mColor);
        canvas.drawText(text, cx, baseline, mPaint);
        canvas.restore();
    }

    /** The preview fills the overlay width from its top, as tall as the aspect ratio makes it. */
    private Rect getPreviewRect() {
        return new Rect(0, 0, mWidth, Math.min(mHeight, (int) (mWidth * mRatio)));
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    private void update() {
        if (mOverlay != null) mOverlay.invalidate();
    }
}
