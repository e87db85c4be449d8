package com.android.camera.exif;

import android.graphics.Bitmap;

import com.velvoro.filter.sticker.beauty.camera.utils.AppContants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds EXIF tags read from a JPEG file or set by the app, and writes a bitmap as JPEG with them.
 * The file work is handed on to android.media.ExifInterface.
 */
public class ExifInterface {

    public static final int TAG_GPS_PROCESSING_METHOD = 0x001B;

    /** Tags carried over from a source photo; the orientation stays out, the pixels are upright. */
    private static final String[] COPIED_TAGS = {
        android.media.ExifInterface.TAG_DATETIME,
        android.media.ExifInterface.TAG_DATETIME_ORIGINAL,
        android.media.ExifInterface.TAG_MAKE,
        android.media.ExifInterface.TAG_MODEL,
        android.media.ExifInterface.TAG_FLASH,
        android.media.ExifInterface.TAG_FOCAL_LENGTH,
        android.media.ExifInterface.TAG_WHITE_BALANCE,
        android.media.ExifInterface.TAG_GPS_LATITUDE,
        android.media.ExifInterface.TAG_GPS_LATITUDE_REF,
        android.media.ExifInterface.TAG_GPS_LONGITUDE,
        android.media.ExifInterface.TAG_GPS_LONGITUDE_REF,
        android.media.ExifInterface.TAG_GPS_PROCESSING_METHOD,
    };

    private final Map<String, String> mTags = new LinkedHashMap<>();

    public void readExif(String path) throws IOException {
        android.media.ExifInterface exif = new android.media.ExifInterface(path);
        mTags.clear();
        for (String name : COPIED_TAGS) {
            String value = exif.getAttribute(name);
            if (value != null) mTags.put(name, value);
        }
    }

    /** Compresses the bitmap as JPEG to path, then writes the held tags into the file. */
    public void writeExif(Bitmap bitmap, String path) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, AppContants.DEFAULT_JPEG_QUALITY, out)) {
                throw new IOException("cannot compress to " + path);
            }
        } finally {
            out.close();
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(path);
        for (Map.Entry<String, String> tag : mTags.entrySet()) {
            exif.setAttribute(tag.getKey(), tag.getValue());
        }
        exif.saveAttributes();
    }

    public void addGpsTags(double latitude, double longitude) {
        mTags.put(android.media.ExifInterface.TAG_GPS_LATITUDE, toRational(latitude));
        mTags.put(android.media.ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? "S" : "N");
        mTags.put(android.media.ExifInterface.TAG_GPS_LONGITUDE, toRational(longitude));
        mTags.put(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? "W" : "E");
    }

    /** Degrees as EXIF "d/1,m/1,s/1000" rationals. */
    private static String toRational(double degrees) {
        long milliSeconds = Math.round(Math.abs(degrees) * 3600000);
        return (milliSeconds / 3600000) + "/1," + (milliSeconds / 60000 % 60) + "/1,"
                + (milliSeconds % 60000) + "/1000";
    }

    /** Returns null for a tag id this class does not know. */
    public ExifTag buildTag(int tagId, Object value) {
        if (tagId == TAG_GPS_PROCESSING_METHOD) {
            return new ExifTag(android.media.ExifInterface.TAG_GPS_PROCESSING_METHOD, value);
        }
        return null;
    }

    public void setTag(ExifTag tag) {
        mTags.put(tag.mName, tag.mValue);
    }
}
