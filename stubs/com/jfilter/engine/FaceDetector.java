/*
 * Stand-in for the face-detection engine (com.jfilter, a native library no registry serves). Only
 * its callback type is used: PreviewCallbackProcessor reports each processed frame through it.
 */
package com.jfilter.engine;

import com.jfilter.jdk.datastruct.J_FaceDetectorInfo;

public class FaceDetector {

    public interface Callback {
        /** One result per processed frame, on the thread that fed the frame. */
        void onFaceDetected(J_FaceDetectorInfo faceInfo);
    }
}
