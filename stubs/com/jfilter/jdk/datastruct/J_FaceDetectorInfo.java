/*
 * Stand-in for the face-detection engine's result (com.jfilter, a native library no registry
 * serves). The stand-in engine finds no faces, so a result holds only what it knows: the frame it
 * looked at and how that frame is turned.
 */
package com.jfilter.jdk.datastruct;

public class J_FaceDetectorInfo {
    public final int frameWidth;
    public final int frameHeight;
    public final int displayOrientation;
    public final int deviceOrientation;
    public final boolean flipHorizontal;

    public J_FaceDetectorInfo(int frameWidth, int frameHeight, int displayOrientation,
                              int deviceOrientation, boolean flipHorizontal) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.displayOrientation = displayOrientation;
        this.deviceOrientation = deviceOrientation;
        this.flipHorizontal = flipHorizontal;
    }
}
