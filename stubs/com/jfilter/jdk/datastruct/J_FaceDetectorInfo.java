/*
 * Stand-in for the face-detection engine's result (com.jfilter, a native library no registry
 * serves). The stand-in engine finds no faces, and the app only hands a result on, so a result
 * holds nothing.
 */
package com.jfilter.jdk.datastruct;

public class J_FaceDetectorInfo {
}
