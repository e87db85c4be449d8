/*
 * Static helpers for the camera screen: rounding rectangles, checking a value against a supported
 * list, fading views, naming captured JPEGs and working out the preview rotation from the display
 * and the camera. createJpegName is the only helper with shared state, a static second and a
 * counter.
 */
package com.android.camera.util;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Small helpers of the camera screen.
 */
public class CameraUtil {
    private static final SimpleDateFormat JPEG_NAME_FORMAT = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
    private static long sLastSecond;
    private static int sSameSecondCount;

    public static Rect rectFToRect(RectF rectF) {
        Rect rect = new Rect();
        // Each coordinate is rounded to the nearest integer.
        rectF.round(rect);
        return rect;
    }

    public static boolean isSupported(String value, List<String> supported) {
        // A null list counts as no support.
        return supported != null && supported.indexOf(value) >= 0;
    }

    public static void fadeIn(View view) {
        // A view that is already visible is left alone, so its alpha is not reset to 0.
        if (view.getVisibility() == View.VISIBLE) return;
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300).setListener(null);
    }

    public static void fadeOut(final View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // GONE is set only when the fade ends, so the view keeps its place in the layout
                // while it fades.
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * "IMG_yyyyMMdd_HHmmss", with "_N" appended for the N-th further name of the same second, so
     * that repeated calls never give the same name.
     */
    public static synchronized String createJpegName(long dateTaken) {
        // The method is synchronized because it guards both the static counters and the shared
        // SimpleDateFormat, which is not thread-safe.
        String name = JPEG_NAME_FORMAT.format(new Date(dateTaken));
        long second = dateTaken / 1000;
        // Example: three calls within one second give NAME, NAME_1 and NAME_2, and the first call
        // in the next second resets the counter.
        if (second == sLastSecond) {
            return name + "_" + (++sSameSecondCount);
        }
        sLastSecond = second;
        sSameSecondCount = 0;
        return name;
    }

    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /** Clockwise rotation that makes the camera image upright on a display rotated by degrees. */
    public static int getDisplayOrientation(int degrees, Camera.CameraInfo info) {
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front camera at 270 on a display at 0 gives 90, and at 90 it gives 0.
            return (360 - (info.orientation + degrees) % 360) % 360; // mirrored
        }
        // Example: a back camera at 90 gives 90 on an unrotated display and 0 at 90 degrees.
        // Adding 360 keeps the remainder from going negative.
        return (info.orientation - degrees + 360) % 360;
    }
}
