package com.android.jcam.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.jcam.submenu.ScreenLayoutController;

/**
 * Collects the shots of a multi-shot grid into one photo and shows, over the preview, the cells
 * already taken. The grid is rows x cols as seen on the screen; a photo taken with the device
 * turned 90 or 270 degrees holds it turned too, cols x rows. The photo has the size of the part of
 * one shot that the preview shows, and each shot is cropped to fill its cell. With capture at
 * once, one shot fills every cell. A ratio below 4:3 shows only the top width x width*ratio of the
 * 4:3 preview: the rest is covered, and a single shot is collected here too, to be cropped.
 */
public class CaptureView extends View {
    private int mRow = 1;
    private int mCol = 1;
    private float mRatio = 4f / 3f;
    private boolean mCaptureAtOnce;
    private int mOrientation;
    private int mLogoResId;

    private int mCaptureCount;
    private int mCellCount;
    private int mCaptureOrientation;
    private Bitmap mResult;
    private Bitmap[] mCells = new Bitmap[1];
    private State mBackup;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mCoverPaint = new Paint();

    private static class State {
        int row, col, captureCount, cellCount, orientation;
        Bitmap result;
        Bitmap[] cells;
    }

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenLayout(int row, int col, float ratio) {
        mRow = row;
        mCol = col;
        mRatio = ratio;
        clear();
    }

    public void setCaptureAtOnce(boolean atOnce) {
        mCaptureAtOnce = atOnce;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setLogoImage(int resId) {
        mLogoResId = resId;
    }

    public boolean isLogoEnabled() {
        return mLogoResId != 0;
    }

    public boolean isMultiCapture() {
        return mRow * mCol > 1 || mRatio < 4f / 3f;
    }

    public void increaseCaptureCount() {
        mCaptureCount = mCaptureAtOnce ? mRow * mCol : mCaptureCount + 1;
    }

    public boolean isCaptureDone() {
        return mCaptureCount >= mRow * mCol;
    }

    /**
     * Copies bitmap into the next cell (into every cell left with capture at once) and returns
     * true once the grid is full.
     */
    public boolean setCapturedBitmap(Bitmap bitmap) {
        int total = mRow * mCol;
        if (mCellCount == 0) mCaptureOrientation = mOrientation;
        Rect shown = getShownArea(bitmap.getWidth(), bitmap.getHeight());
        bitmap = Bitmap.createBitmap(bitmap, shown.left, shown.top, shown.width(), shown.height());
        if (mCellCount == 0) {
            mResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            mCells = new Bitmap[total];
        }
        int cols = getCols(), rows = getRows();
        int w = mResult.getWidth(), h = mResult.getHeight();
        Canvas canvas = new Canvas(mResult);
        do {
            int c = mCellCount % cols, r = mCellCount / cols;
            Rect cell = new Rect(c * w / cols, r * h / rows, (c + 1) * w / cols, (r + 1) * h / rows);
            canvas.drawBitmap(bitmap, centerCrop(bitmap, cell.width(), cell.height()), cell, mPaint);
            mCells[mCellCount] = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4),
                    Math.max(1, bitmap.getHeight() / 4), true);
            mCellCount++;
        } while (mCaptureAtOnce && mCellCount < total);
        invalidate();
        return mCellCount >= total;
    }

    public Bitmap getCapturedBitmap() {
        return mResult;
    }

    /** Draws the logo frame image over the whole photo. */
    public void drawLogo(Bitmap bitmap, int orientation) {
        Drawable logo = getResources().getDrawable(mLogoResId);
        logo.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        logo.draw(new Canvas(bitmap));
    }

    public void clear() {
        mCaptureCount = 0;
        mCellCount = 0;
        mResult = null;
        mCells = new Bitmap[1];
        invalidate();
    }

    /** Keeps the shots taken so far across a camera switch, which clears the view. */
    public void backup() {
        State s = new State();
        s.row = mRow;
        s.col = mCol;
        s.captureCount = mCaptureCount;
        s.cellCount = mCellCount;
        s.orientation = mCaptureOrientation;
        s.result = mResult;
        s.cells = mCells;
        mBackup = s;
    }

    /** Puts the kept shots back if the grid is still the same. */
    public void restore() {
        State s = mBackup;
        mBackup = null;
        if (s == null || s.row != mRow || s.col != mCol) return;
        mCaptureCount = s.captureCount;
        mCellCount = s.cellCount;
        mCaptureOrientation = s.orientation;
        mResult = s.result;
        mCells = s.cells;
        invalidate();
    }

    /**
     * The part of a w x h shot that the preview shows: its top, turned with the photo (the top of
     * the preview is the photo's left side at 90 degrees, its bottom at 180, its right at 270).
     */
    private Rect getShownArea(int w, int h) {
        int length = (int) (Math.min(w, h) * mRatio);
        int x = Math.max(0, w - length), y = Math.max(0, h - length);
        switch (mCaptureOrientation) {
            case 90: return new Rect(0, 0, w - x, h);
            case 180: return new Rect(0, y, w, h);
            case 270: return new Rect(x, 0, w, h);
            default: return new Rect(0, 0, w, h - y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = Math.min(getHeight(), (int) (w * mRatio));
        canvas.drawRect(0, h, w, getHeight(), mCoverPaint); // black over what the photo leaves out
        if (mRow * mCol == 1) return;
        for (int i = 0; i < mCellCount && i < mCells.length; i++) {
            int l = (i % mCol) * w / mCol, t = (i / mCol) * h / mRow;
            int r = (i % mCol + 1) * w / mCol, b = (i / mCol + 1) * h / mRow;
            Bitmap cell = mCells[i];
            if (cell != null) {
                canvas.drawBitmap(cell, centerCrop(cell, r - l, b - t), new Rect(l, t, r, b), mPaint);
            }
        }
        ScreenLayoutController.drawFrames(canvas, w, h, mCol, mRow, 0xffffffff, 2f);
    }

    private int getCols() {
        return mCaptureOrientation % 180 == 0 ? mCol : mRow;
    }

    private int getRows() {
        return mCaptureOrientation % 180 == 0 ? mRow : mCol;
    }

    private static Rect centerCrop(Bitmap src, int w, int h) {
        int sw = src.getWidth(), sh = src.getHeight();
        if ((long) sw * h > (long) sh * w) {
            int cw = (int) ((long) sh * w / h);
            return new Rect((sw - cw) / 2, 0, (sw + cw) / 2, sh);
        }
        int ch = (int) ((long) sw * h / w);
        return new Rect(0, (sh - ch) / 2, sw, (sh + ch) / 2);
    }
}
