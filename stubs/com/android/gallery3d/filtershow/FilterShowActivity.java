package com.android.gallery3d.filtershow;

/**
 * Stand-in for the separate photo editor program: it shows the intent it was started with.
 */
public class FilterShowActivity extends standin.StandInActivity {
}
