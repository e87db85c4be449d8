/*
 * Reads images through the content resolver. loadConstrainedBitmap decodes in two passes, first
 * only the size and then the pixels at a power-of-two sample size, and getMetadataRotation reads
 * the EXIF orientation. Each read opens a new stream and closes it in a finally block. Both public
 * methods log an IO or runtime error and return a fallback, null or 0, instead of throwing.
 */
package com.android.jcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from content or file uris.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Decodes uri subsampled by a power of two so that its longer side (the shorter one with
     * useMin) comes near maxSideLength without going under it. originalBounds, when given, gets
     * the full size. Null when the image cannot be read.
     */
    public static Bitmap loadConstrainedBitmap(Uri uri, Context context, int maxSideLength,
                                               Rect originalBounds, boolean useMin) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int w = options.outWidth, h = options.outHeight;
            // A failed bounds pass leaves a non-positive size, which ends here with null.
            if (w <= 0 || h <= 0) return null;
            if (originalBounds != null) originalBounds.set(0, 0, w, h);

            int side = useMin ? Math.min(w, h) : Math.max(w, h);
            int sampleSize = 1;
            while (side / (sampleSize * 2) >= maxSideLength) sampleSize *= 2;

            // Fresh options turn inJustDecodeBounds off for the pixel pass, and inMutable lets
            // callers draw on the result.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inMutable = true;
            return decode(context, uri, options);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot load " + uri, e);
            return null;
        }
    }

    /** Rotation from the image's EXIF orientation in degrees (0, 90, 180, 270). */
    public static int getMetadataRotation(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return 0;
            // Flipped and transposed orientations fall to the default case and read as 0.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "no orientation for " + uri, e);
            return 0;
        } finally {
            ImageUtil.closeSilently(in);
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options)
            throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // A null stream becomes an IOException, so each caller's catch block turns it into its
        // fallback.
        if (in == null) throw new IOException("no stream for " + uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            ImageUtil.closeSilently(in);
        }
    }
}
