/*
 * Stand-in for the GL filter library's frame buffer (com.julymonster.jimage.gl, not served by any
 * registry). It does no GL work: it only carries the size and the texture id of the frame that
 * passes through it, and reads the pixels of the bound frame buffer back into a bitmap.
 */
package com.julymonster.jimage.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

public class GLFrameBuffer {
    private int mWidth, mHeight, mTexture;
    private boolean mValid;

    void set(int texture, int width, int height) {
        mTexture = texture;
        mWidth = width;
        mHeight = height;
        mValid = width > 0 && height > 0;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public boolean isValid() {
        return mValid;
    }

    public int getTexture() {
        return mTexture;
    }

    /** Reads the frame's pixels (GL thread) into a new bitmap. */
    public Bitmap readBitmap() {
        ByteBuffer buf = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        buf.rewind();
        bitmap.copyPixelsFromBuffer(buf);
        return bitmap;
    }
}
