/*
 * Builds file paths under the camera folder of external storage, creates that folder on demand,
 * and deletes a saved image from both the media store and the disk.
 */
package com.android.camera;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Where captures are stored: DIRECTORY below the external storage.
 */
public class Storage {
    public static final String DIRECTORY = Environment.DIRECTORY_DCIM + "/Camera";

    private static File directory() {
        return new File(Environment.getExternalStorageDirectory(), DIRECTORY);
    }

    public static boolean checkStorageAvaialble() {
        File dir = directory();
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String generateFilepath(String title, String extension) {
        // For example, title IMG_1 and extension jpg give the absolute path of
        // DCIM/Camera/IMG_1.jpg below external storage; the file itself is not created.
        return new File(directory(), title + "." + extension).getAbsolutePath();
    }

    public static String generateFilepath(String title) {
        return generateFilepath(title, "jpg");
    }

    /** Deletes a saved image's MediaStore row and its file; true when the row was deleted. */
    public static boolean deleteImageWithResult(ContentResolver resolver, Uri uri) {
        String path = null;
        // The path is read before the row is deleted, since the row can no longer be queried
        // afterwards.
        Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) path = cursor.getString(0);
            cursor.close();
        }
        if (resolver.delete(uri, null, null) <= 0) return false;
        // The file is removed only once a row was deleted, and the outcome of the file delete does
        // not change the result.
        if (path != null) new File(path).delete();
        return true;
    }
}
