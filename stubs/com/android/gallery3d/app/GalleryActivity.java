package com.android.gallery3d.app;

/**
 * Stand-in for the separate gallery program (album, and picking a photo to edit): it shows the
 * intent it was started with.
 */
public class GalleryActivity extends standin.StandInActivity {
}
