package com.android.camera;

import android.hardware.Camera;

/**
 * Lists the cameras of the device and opens them.
 */
public class CameraHolder {
    private static CameraHolder sHolder;
    private final Camera.CameraInfo[] mInfo;

    public static synchronized CameraHolder instance() {
        if (sHolder == null || sHolder.mInfo.length != Camera.getNumberOfCameras()) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    private CameraHolder() {
        mInfo = new Camera.CameraInfo[Camera.getNumberOfCameras()];
        for (int i = 0; i < mInfo.length; i++) {
            mInfo[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, mInfo[i]);
        }
    }

    public int getNumberOfCameras() {
        return mInfo.length;
    }

    public Camera.CameraInfo[] getCameraInfo() {
        return mInfo;
    }

    /** The first camera facing that way, or -1. */
    public int getCameraId(int facing) {
        for (int i = 0; i < mInfo.length; i++) {
            if (mInfo[i].facing == facing) return i;
        }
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
