/*
 * Stand-in for the GL filter library's filter chain (com.julymonster.jimage.gl, not served by any
 * registry). It does no GL or image work: it keeps the parameters it is given, and frames and
 * bitmaps pass through it unchanged.
 */
package com.julymonster.jimage.gl;

import android.graphics.Bitmap;

public class GLFilterRenderer {
    public enum LomoType { NONE, CIRCLE, RECTANGLE }

    private int mFilterId;
    private float mFilterValue = 1f;
    private float mSkinSmoothing;
    private LomoType mLomoType = LomoType.NONE;
    private int mLomoParam;
    private boolean mPostBlur;
    private float[] mBlurCenter;
    private Bitmap mMask;
    private Object mFaceInfo;

    public void init() {
    }

    public void onPreDraw() {
    }

    public GLFrameBuffer processFilters(GLFrameBuffer input) {
        return input;
    }

    public Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }

    public void setFilter(int filterId) {
        mFilterId = filterId;
    }

    public void setFilterValue(float value) {
        mFilterValue = value;
    }

    public void setSkinSmoothingAmount(float value) {
        mSkinSmoothing = value;
    }

    public void setPostLomo(LomoType type, int param) {
        mLomoType = type;
        mLomoParam = param;
    }

    public void setPostBlur(boolean enable) {
        mPostBlur = enable;
    }

    public void setBlurCenter(float x, float y, float radius) {
        mBlurCenter = new float[]{x, y, radius};
    }

    public void setMask(Bitmap mask) {
        mMask = mask;
    }

    public void setFaceInfo(Object faceInfo) {
        mFaceInfo = faceInfo;
    }
}
