package com.android.camera;

import android.os.Environment;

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
        return new File(directory(), title + "." + extension).getAbsolutePath();
    }

    public static String generateFilepath(String title) {
        return generateFilepath(title, "jpg");
    }
}
