package com.android.camera.exif;

/**
 * One EXIF tag: the platform ExifInterface attribute name and its value.
 */
public class ExifTag {

    final String mName;
    final String mValue;

    ExifTag(String name, Object value) {
        mName = name;
        mValue = (value == null) ? null : String.valueOf(value);
    }
}
