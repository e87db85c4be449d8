/*
 * Stand-in for the Gallery program's BitmapUtils (a separate program, not served by any
 * registry): only the member this app calls, doing its real work.
 */
package com.android.gallery3d.common;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Scales the bitmap down so its longer side is at most maxLength. Returns the same instance
     * when it is small enough already; recycle drops the source once a smaller copy is made.
     */
    public static Bitmap resizeDownBySideLength(Bitmap bitmap, int maxLength, boolean recycle) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float scale = (float) maxLength / Math.max(w, h);
        if (scale >= 1f) return bitmap;
        Bitmap result = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        if (recycle && result != bitmap) bitmap.recycle();
        return result;
    }
}
