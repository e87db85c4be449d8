package com.android.camera2;

/**
 * Stand-in for the separate video camera program: it shows the intent it was started with.
 */
public class CameraActivity extends standin.StandInActivity {
}
