/*
 * Wraps the android.hardware.Camera static API behind one shared instance: the camera count and
 * info come from the platform on each call, getCameraId picks an id by facing, and open hands back
 * a CameraProxy around the opened Camera.
 */
package com.android.camera;

import android.hardware.Camera;

/**
 * Lists the cameras of the device and opens them.
 */
public class CameraHolder {
    private static final CameraHolder sHolder = new CameraHolder();

    public static CameraHolder instance() {
        return sHolder;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera.CameraInfo[] getCameraInfo() {
        // Each call queries every camera again and returns a new array.
        Camera.CameraInfo[] info = new Camera.CameraInfo[getNumberOfCameras()];
        for (int i = 0; i < info.length; i++) {
            info[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info[i]);
        }
        return info;
    }

    /** The first camera facing that way, or -1. */
    public int getCameraId(int facing) {
        Camera.CameraInfo[] info = getCameraInfo();
        for (int i = 0; i < info.length; i++) {
            if (info[i].facing == facing) return i;
        }
        // No camera faces that way; PhotoModule turns this into id 0.
        return -1;
    }

    public CameraManager.CameraProxy open(int cameraId) {
        final Camera camera = Camera.open(cameraId);
        return new CameraManager.CameraProxy() {
            @Override
            public Camera getCamera() {
                return camera;
            }

            @Override
            public void addCallbackBuffer(byte[] callbackBuffer) {
                camera.addCallbackBuffer(callbackBuffer);
            }
        };
    }
}
