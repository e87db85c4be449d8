/*
 * Stand-in for the face-detection engine's frame processor (com.jfilter, a native library no
 * registry serves). It detects nothing: while started it answers each preview frame with an
 * empty J_FaceDetectorInfo; the frame's size and orientation are not needed for that.
 */
package com.jfilter.engine;

import android.content.Context;

import com.jfilter.jdk.datastruct.J_FaceDetectorInfo;

public class PreviewCallbackProcessor {
    private boolean mStarted;
    private FaceDetector.Callback mCallback;

    public PreviewCallbackProcessor(Context context) {
    }

    public void setPreviewSize(int width, int height) {
    }

    public void setDisplayOrientation(int orientation) {
    }

    public void setOrientation(int orientation) {
    }

    public void setFlipHorizontal(boolean flip) {
    }

    public void setFaceDetectorCallback(FaceDetector.Callback callback) {
        mCallback = callback;
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    /** The frame buffer is not kept: the camera gets it back right after this call. */
    public void onPreviewFrame(byte[] data) {
        if (mStarted && mCallback != null && data != null) {
            mCallback.onFaceDetected(new J_FaceDetectorInfo());
        }
    }
}
