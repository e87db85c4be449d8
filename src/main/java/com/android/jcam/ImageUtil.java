/*
 * Helpers that turn camera or edited images into files and MediaStore image rows. Bitmaps are
 * compressed to JPEG or PNG bytes and written under a save directory on external storage.
 * linkNewFileToUri then registers the file, building ContentValues with getContentValues and
 * either inserting a new row or updating the source row. getLocalFileFromUri and getContentValues
 * both read the source through querySource, which passes only the first result row to a
 * ContentResolverQueryCallback. The remaining helpers pick file extensions and compress formats,
 * copy streams, close resources quietly and write GPS tags into EXIF data. All members are static
 * and share no mutable state.
 */
package com.android.jcam;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.android.camera.Storage;
import com.android.camera.exif.ExifInterface;
import com.android.camera.util.CameraUtil;
import com.android.jcam.util.OutputFormat;
import com.velvoro.filter.sticker.beauty.camera.utils.AppContants;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class ImageUtil {
    /**
     * Directory name, taken from Storage, that getFinalSaveDirectory places under the external
     * storage root.
     */
    public static final String DEFAULT_SAVE_DIRECTORY = Storage.DIRECTORY;
    private static final String POSTFIX_PNG = ".png";
    private static final String POSTFIX_JPG = ".jpg";
    private static final String PREFIX_IMG = "MACARONCAM";
    /**
     * SimpleDateFormat pattern used by the two-argument makeAndInsertUri; the leading underscore
     * is literal text, so those names start with '_' followed by date and time.
     */
    private static final String TIME_STAMP_NAME = "_yyyyMMdd_HHmmss";
    private static final String TAG = "ImageUtil";

    /**
     * Expects a lowercase extension such as getFileExtension returns: only the exact string "png"
     * gives PNG, so "PNG", "gif" or any other value gives JPEG.
     */
    public static CompressFormat convertExtensionToCompressFormat(String extension) {
        return extension.equals("png") ? CompressFormat.PNG : CompressFormat.JPEG;
    }

    /**
     * Normalizes a requested format to one of two extensions. Null becomes "jpg" and the value is
     * lowercased; "png" and "gif" then give "png", and everything else gives "jpg". For example
     * "GIF" yields "png" and "webp" yields "jpg".
     */
    public static String getFileExtension(String requestFormat) {
        String outputFormat = (requestFormat == null)
                ? "jpg"
                : requestFormat;
        outputFormat = outputFormat.toLowerCase();
        return (outputFormat.equals("png") || outputFormat.equals("gif"))
                ? "png"    // We don't support gif compression.
                : "jpg";
    }

    /**
     * A null uri counts as a file uri, so the linkNewFileToUri overloads insert a new row for it
     * rather than updating one; a uri without a scheme is not a file uri.
     */
    public static boolean isFileUri(Uri uri) {
        if (null == uri) {
            return true;
        }
        String scheme = uri.getScheme();
        return (scheme != null && scheme.equals(ContentResolver.SCHEME_FILE));
    }

    /**
     * Both arguments are ignored; the result is always DEFAULT_SAVE_DIRECTORY under the external
     * storage root, created together with any missing parents when absent.
     */
    public static File getFinalSaveDirectory(Context context, Uri sourceUri) {
        File saveDirectory = new File(Environment.getExternalStorageDirectory(), DEFAULT_SAVE_DIRECTORY);

        if (!saveDirectory.exists()) {
            saveDirectory.mkdirs();
        }
        return saveDirectory;

    }

    /**
     * Picks a JPEG path for dateTaken that does not exist yet, using names from CameraUtil and
     * paths from Storage, after Storage's availability check has run.
     */
    public static File getSaveJpegFile(long dateTaken) {
        Storage.checkStorageAvaialble();

        String path = Storage.generateFilepath(CameraUtil.createJpegName(dateTaken),
                OutputFormat.JPG.getExtension());
        File file = new File(path);

        // On a clash the name is generated again up to 10 more times, stopping at the first path
        // that does not exist.
        if (file.exists()) {
            final int LOOP_COUNT = 10;
            for (int i = 0; i < LOOP_COUNT; i++) {
                path = Storage.generateFilepath(CameraUtil.createJpegName(dateTaken),
                        OutputFormat.JPG.getExtension());
                file = new File(path);
                if (!file.exists()) {
                    break;
                }
            }
        }

        // Null means every attempt hit an existing file; callers must handle it before writing.
        if (file.exists()) {
            Log.e(TAG, "can't save a image file to Gallery"
                    + " because the file already exist");
            return null;
        }

        return file;
    }

    /**
     * Compresses the whole bitmap to JPEG in memory at AppContants.DEFAULT_JPEG_QUALITY and
     * returns the bytes; nothing is written to disk.
     */
    public static byte[] makeJpegData(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, AppContants.DEFAULT_JPEG_QUALITY, bos);
        byte[] bitmapdata = bos.toByteArray();
        try {
            // The bytes were already copied out by toByteArray, so a failure here is only logged.
            bos.close();
        } catch (Exception e) {
            Log.e(TAG, "Exception in storing final bitmap", e);
        }
        return bitmapdata;
    }

    /**
     * Same flow as makeJpegData but PNG; PNG is lossless, so the quality argument is ignored by
     * compress.
     */
    public static byte[] makePngData(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, AppContants.DEFAULT_JPEG_QUALITY, bos);
        byte[] bitmapdata = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            Log.e(TAG, "Exception in storing final bitmap", e);
        }
        return bitmapdata;
    }

    /**
     * Registers a file named by the TIME_STAMP_NAME rendering of the current time plus ".JPG"
     * inside the save directory. No bytes are written here, so the SIZE recorded by
     * getContentValues is what File.length reports, 0 when the file does not exist.
     */
    public static Uri makeAndInsertUri(Context context, Uri sourceUri) {
        long now = System.currentTimeMillis();

        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_STAMP_NAME);
        String filename = dateFormat.format(new Date(now));

        File saveDirectory = getFinalSaveDirectory(context, sourceUri);

        File file = new File(saveDirectory, filename + ".JPG");

        return linkNewFileToUri(context, sourceUri, file, now, false);
    }

    /**
     * The current time serves both as the capture time and, through CameraUtil.createJpegName, as
     * the base file name.
     */
    public static Uri makeAndInsertUri(Context context, Uri sourceUri, Bitmap bitmap)
            throws IOException {
        long now = System.currentTimeMillis();
        return makeAndInsertUri(context, sourceUri, bitmap, now, CameraUtil.createJpegName(now));
    }

    /**
     * Chooses the output format from the source file's extension, writes the bitmap when one is
     * given, and registers the result through linkNewFileToUri without deleting the original.
     */
    public static Uri makeAndInsertUri(Context context,
                                       Uri sourceUri, Bitmap bitmap,
                                       long time, String name) throws IOException {

        // The source must resolve to a local file here, because its name drives the format choice
        // below.
        File file = getLocalFileFromUri(context, sourceUri);

        // Example: a source named photo.PNG or image.gif ends up as "png" and so a .png output,
        // while photo.webp or a name without an extension ends up as ".jpg".
        String fileExt = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // The extension for request format might be null
        fileExt = ImageUtil.getFileExtension(fileExt);
        CompressFormat cf = convertExtensionToCompressFormat(fileExt);
        String newFileExt = (cf == CompressFormat.PNG)
                ? POSTFIX_PNG
                : POSTFIX_JPG;

        File saveDirectory = ImageUtil.getFinalSaveDirectory(
                context, sourceUri);
        // Default target is name plus extension in the save directory; it may be replaced below.
        File newFile = new File(saveDirectory, name + newFileExt);

        if (bitmap != null) {
            // For file sources, and for a null source, the path comes from Storage instead;
            // substring(1) drops the leading dot, so ".png" is passed as "png".
            if (ImageUtil.isFileUri(sourceUri)) {
                String path = Storage.generateFilepath(name, newFileExt.substring(1));
                newFile = new File(path);
            }
            // Save the compressed bitmap data to the new file.
            ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
            // The whole image is compressed into memory first, so the file is opened only once the
            // bytes are ready.
            bitmap.compress(cf, AppContants.DEFAULT_JPEG_QUALITY, out);
            byte[] bytes = out.toByteArray();
            out.close();

            // An IOException from opening or writing reaches the caller after both streams are
            // closed; closing out a second time has no effect.
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(newFile);

                outStream.write(bytes);
            } finally {
                ImageUtil.closeSilently(out);
                ImageUtil.closeSilently(outStream);
            }
        }

        // Runs even when bitmap is null, in which case nothing was written and only the row is
        // created.
        return linkNewFileToUri(context, sourceUri, newFile, time, false);
    }

    /**
     * Updates sourceUri in place and deletes its old file only when it is a content uri, it
     * resolves to a local file, and deleteOriginal is true. Otherwise it inserts a new row and
     * returns the new uri. Orientation is always 0 and the MIME type follows the file name.
     */
    public static Uri linkNewFileToUri(Context context, Uri sourceUri,
                                       File file, long time,
                                       boolean deleteOriginal) {
        // Resolved before the update so the old path is still known after the row is pointed at
        // the new file.
        File oldFile = getLocalFileFromUri(context, sourceUri);
        ContentValues values = getContentValues(context, sourceUri, file, time,
                0);
        if (isFileUri(sourceUri) || oldFile == null || !deleteOriginal) {
            sourceUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            context.getContentResolver().update(sourceUri, values,
                    null, null);
            // Deletion follows the update, so the row already refers to the new file when the old
            // one is removed.
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
        return sourceUri;
    }

    /**
     * Same branching as above, but orientation is stored.
     * A failed insert returns null instead of throwing, while exceptions from update still
     * propagate.
     */
    public static Uri linkNewFileToUri(Context context, Uri sourceUri, File file, long time, Location loc,
                                       int orientation, boolean deleteOriginal) {
        // The MIME type follows the file name, falling back to JPG only when file is null.
        OutputFormat outputFormat = (file != null) ? OutputFormat.getOutputFormatFromFileName(file.getName())
                : OutputFormat.JPG;

        File oldFile = getLocalFileFromUri(context, sourceUri);
        ContentValues values = getContentValues(context, sourceUri, file, outputFormat, time, orientation);
        boolean isFileUri = isFileUri(sourceUri);
        if (isFileUri || oldFile == null || !deleteOriginal) {
            if (isFileUri) {
                // Only file sources, or a null source, get the caller's location, and a fix
                // exactly at 0,0 counts as no location. These puts replace any latitude and
                // longitude already placed in values.
                if (loc != null && (loc.getLatitude() != 0 || loc.getLongitude() != 0)) {
                    values.put(ImageColumns.LATITUDE, loc.getLatitude());
                    values.put(ImageColumns.LONGITUDE, loc.getLongitude());
                }
            }
            try {
                sourceUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            context.getContentResolver().update(sourceUri, values, null, null);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
        return sourceUri;
    }

    /**
     * Convenience overload that derives the output format from the file's own name.
     */
    private static ContentValues getContentValues(Context context, Uri sourceUri,
                                                  File file, long time, int orientation) {
        return getContentValues(context, sourceUri, file, OutputFormat.getOutputFormatFromFileName(file.getName()), time, orientation);
    }

    /**
     * Builds the MediaStore row for file. file must be non-null and its name must contain a dot,
     * since the title is the name up to the last '.'. Example: IMG_1.jpg gives title IMG_1 and
     * display name IMG_1.jpg.
     */
    private static ContentValues getContentValues(Context context, Uri sourceUri,
                                                  File file, OutputFormat outputFormat, long time, int orientation) {
        ContentValues values = new ContentValues();

        String name = file.getName();
        values.put(ImageColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(ImageColumns.DISPLAY_NAME, name);
        values.put(ImageColumns.MIME_TYPE, outputFormat.getMimeType());
        values.put(ImageColumns.DATE_TAKEN, time);
        // DATE_TAKEN keeps milliseconds while DATE_MODIFIED and DATE_ADDED take seconds: a time of
        // 1700000123456 stores 1700000123 in the latter two.
        long dateSeconds = time / 1000;
        values.put(ImageColumns.DATE_MODIFIED, dateSeconds);
        values.put(ImageColumns.DATE_ADDED, dateSeconds);
        values.put(ImageColumns.ORIENTATION, orientation);
        values.put(ImageColumns.DATA, file.getAbsolutePath());
        // Reads the current on-disk length, so the file should be fully written before this runs.
        values.put(ImageColumns.SIZE, file.length());

        // DATE_TAKEN sits at index 0 only so latitude and longitude land at indexes 1 and 2; its
        // value is not read.
        String[] COLUMNS_ADD_LOCATION = {
                ImageColumns.DATE_TAKEN,
                ImageColumns.LATITUDE, ImageColumns.LONGITUDE
        };

        // Location is copied from the source's first row when either coordinate is nonzero; a
        // failed or empty query leaves values without location.
        if (sourceUri != null) {
            querySource(context, sourceUri, COLUMNS_ADD_LOCATION,
                    new ContentResolverQueryCallback() {
                        @Override
                        public void onCursorResult(Cursor cursor) {
                            double latitude = cursor.getDouble(1);
                            double longitude = cursor.getDouble(2);
                            if ((latitude != 0f)
                                    || (longitude != 0f)) {
                                values.put(ImageColumns.LATITUDE, latitude);
                                values.put(ImageColumns.LONGITUDE, longitude);
                            }
                        }
                    });
        }

        return values;
    }

    /**
     * Maps MediaStore content uris to a File through their DATA column and file uris through their
     * path. Other authorities, other schemes, null or schemeless uris and failed queries give
     * null. The result is not checked for existence.
     */
    public static File getLocalFileFromUri(Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        if (null == scheme) {
            Log.e(TAG, "scheme is null.");
            return null;
        }
        // One-element array so the anonymous callback can store its result through a local that
        // stays effectively final.
        final File[] result = new File[1];
        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            String authority = uri.getAuthority();
            if (authority.equals(MediaStore.AUTHORITY)) {
                ContentResolverQueryCallback callback = new ContentResolverQueryCallback() {
                    @Override
                    public void onCursorResult(Cursor cursor) {
                        result[0] = new File(cursor.getString(0));
                    }
                };
                querySource(context, uri, new String[]{MediaStore.Images.ImageColumns.DATA}, callback);
            }
        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            result[0] = new File(uri.getPath());
        }
        return result[0];
    }

    /**
     * Runs projection against uri and calls callback at most once, with the cursor on the first
     * row.
     */
    public static void querySource(Context context, Uri uri, String[] projection, ContentResolverQueryCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();
        querySourceFromContentResolver(contentResolver, uri, projection, callback);
    }

    private static void querySourceFromContentResolver(ContentResolver contentResolver, Uri uri, String[] projection,
                                                       ContentResolverQueryCallback callback) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, null, null, null);
            // On a fresh cursor moveToNext moves to the first row, so an empty result skips the
            // callback.
            if ((cursor != null) && cursor.moveToNext()) {
                callback.onCursorResult(cursor);
            }
        } catch (Exception e) {
            // A failed query simply leaves the callback uncalled.
        } finally {
            // The cursor is closed after the callback returns, also when the callback throws, so
            // callbacks must not keep it.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Parent directory of the uri's local file, or null when the uri does not resolve to one.
     */
    private static File getSaveDirectory(Context context, Uri uri) {
        File file = getLocalFileFromUri(context, uri);
        return (file != null) ? file.getParentFile() : null;
    }

    /**
     * Null is ignored and only an IOException from close is caught and logged as a warning; other
     * exceptions propagate.
     */
    public static void closeSilently(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException t) {
            Log.w(TAG, "close fail ", t);
        }
    }

    /**
     * Does nothing for a null location; otherwise adds the GPS coordinate tags and a
     * processing-method tag holding the location's provider name. exif must be non-null whenever
     * location is given.
     */
    public static void writeLocation(Location location, ExifInterface exif) {
        if (location == null)
            return;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        exif.addGpsTags(latitude, longitude);

        exif.setTag(exif.buildTag(ExifInterface.TAG_GPS_PROCESSING_METHOD, location.getProvider()));
    }

    /**
     * Both streams are opened in one try, so when the input fails to open the output is never
     * opened. Whatever did open is closed before returning false; otherwise the stream overload
     * copies and closes both.
     */
    public static boolean copyFile(Context context, Uri inputUri, Uri outputUri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(inputUri);
            out = context.getContentResolver().openOutputStream(outputUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (in == null || out == null) {
            closeSilently(in);
            closeSilently(out);
            return false;
        }
        return copyFile(in, out);
    }

    /**
     * Same flow as the uri overload, for files; opening the output creates or truncates
     * outputFile.
     */
    public static boolean copyFile(File inputFile, File outputFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (in == null || out == null) {
            closeSilently(in);
            closeSilently(out);
            return false;
        }
        return copyFile(in, out);
    }

    /**
     * Copies in 1 KB chunks, then flushes and closes both streams. False when in is null or the
     * copy fails; an exception during the copy is printed and both streams are still closed.
     */
    public static boolean copyFile(InputStream in, OutputStream out) {
        if (in != null) {
            try {
                byte[] buffer = new byte[1024];
                int read;
                // read may return fewer bytes than asked, so exactly read bytes are written: a
                // 2500-byte input goes out as 1024, 1024 and 452.
                while ((read = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Closing inside the try turns close failures into a false result; the finally
                // block then closes again quietly.
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                closeSilently(in);
                closeSilently(out);
            }
            return true;
        }
        return false;
    }

    /**
     * Receives the query cursor already on its first row; the cursor is closed once the call
     * returns.
     */
    public interface ContentResolverQueryCallback {
        void onCursorResult(Cursor cursor);
    }

}
