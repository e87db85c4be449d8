package com.julymonster.utils;

import android.content.res.Resources;

/**
 * Display helpers.
 */
public class DisplayUtil {

    /** dp to pixels at the device density. */
    public static int dpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * An OrientationEventListener angle (0..359, or ORIENTATION_UNKNOWN = -1) rounded to the
     * nearest of 0, 90, 180, 270; unknown gives 0.
     */
    public static int getDeviceOrientation(int orientation) {
        return (orientation + 45) / 90 * 90 % 360;
    }
}
