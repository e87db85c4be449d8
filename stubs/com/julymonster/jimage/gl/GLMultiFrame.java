/*
 * Stand-in for the GL filter library's grid frame (com.julymonster.jimage.gl, not served by any
 * registry). No GL work: it keeps the grid size and passes the input texture through.
 */
package com.julymonster.jimage.gl;

public class GLMultiFrame {
    private final GLFrameBuffer mOutput = new GLFrameBuffer();
    private int mRow = 1, mCol = 1, mWidth, mHeight, mTexture;

    public void setMultiFrame(int row, int col) {
        mRow = row;
        mCol = col;
    }

    public void init() {
    }

    public boolean isMultiFrames() {
        return mRow * mCol > 1;
    }

    public void setOutputSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setInputFrameBuffer(int textureId) {
        mTexture = textureId;
    }

    public void draw() {
        mOutput.set(mTexture, mWidth, mHeight);
    }

    public GLFrameBuffer getOutputFrame() {
        return mOutput;
    }
}
