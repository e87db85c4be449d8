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
}
