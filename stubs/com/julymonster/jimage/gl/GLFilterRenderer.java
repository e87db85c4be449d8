/*
 * Stand-in for the GL filter library's filter chain (com.julymonster.jimage.gl, not served by any
 * registry). It does no GL or image work: the filter parameters have no effect (only the face
 * info is kept), and frames and bitmaps pass through it unchanged.
 */
package com.julymonster.jimage.gl;

import android.graphics.Bitmap;

public class GLFilterRenderer {
    public enum LomoType { NONE, CIRCLE, RECTANGLE }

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
    }

    public void setFilterValue(float value) {
    }

    public void setSkinSmoothingAmount(float value) {
    }

    public void setPostLomo(LomoType type, int param) {
    }

    public void setPostBlur(boolean enable) {
    }

    public void setBlurCenter(float x, float y, float radius) {
    }

    public void setMask(Bitmap mask) {
    }

    public void setFaceInfo(Object faceInfo) {
        mFaceInfo = faceInfo;
    }
}
