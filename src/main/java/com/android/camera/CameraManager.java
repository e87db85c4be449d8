/*
 * Declares the camera proxy and the callbacks through which preview frames and detected faces
 * reach their receivers, each paired with that proxy.
 */
package com.android.camera;

import android.hardware.Camera;

/**
 * Access to an opened android.hardware.Camera and its callbacks.
 */
public interface CameraManager {

    interface CameraProxy {
        Camera getCamera();

        void addCallbackBuffer(byte[] callbackBuffer);
    }

    interface CameraPreviewDataCallback {
        void onPreviewFrame(byte[] data, CameraProxy camera);
    }

    interface CameraFaceDetectionCallback {
        void onFaceDetection(Camera.Face[] faces, CameraProxy camera);
    }
}
