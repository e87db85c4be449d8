/*
 * Pairs each saved image format with its file extension and MIME type, and picks a format from a
 * file name.
 */
package com.android.jcam.util;

/**
 * Image formats the app saves.
 */
public enum OutputFormat {
    JPG("jpg", "image/jpeg"),
    PNG("png", "image/png");

    private final String mExtension;
    private final String mMimeType;

    OutputFormat(String extension, String mimeType) {
        mExtension = extension;
        mMimeType = mimeType;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public static OutputFormat getOutputFormatFromFileName(String fileName) {
        // Suffix check after lowercasing: "Shot.PNG" gives PNG, and any other name, including one
        // with no extension, gives JPG.
        return fileName.toLowerCase().endsWith("." + PNG.mExtension) ? PNG : JPG;
    }
}
