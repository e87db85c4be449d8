/*
 * Stand-in for the GL filter library's camera frame (com.julymonster.jimage.gl, not served by any
 * registry). No GL work: the camera texture passes through as the output frame at the output size.
 */
package com.julymonster.jimage.gl;

public class GLCameraFrame {
    private final GLFrameBuffer mOutput = new GLFrameBuffer();
    private int mWidth, mHeight, mTexture;

    public void init() {
    }

    public void setOutputSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setInputFrameBuffer(int textureId, float[] transformMatrix) {
        mTexture = textureId;
    }

    public void draw() {
        mOutput.set(mTexture, mWidth, mHeight);
    }

    public GLFrameBuffer getOutputFrame() {
        return mOutput;
    }
}
