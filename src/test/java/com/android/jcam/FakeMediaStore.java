/*
 * Stands in for MediaStore in tests. Rows live in an insertion-ordered map keyed by ids counted
 * from 1. insert fills the DATA path from RELATIVE_PATH and DISPLAY_NAME under external storage
 * when the caller gives none, creating the folders. It then registers stream suppliers with
 * Robolectric's resolver, so opening the returned uri for reading or writing reaches that file.
 * query, update, delete and path all look rows up by the id parsed from the uri, and a uri without
 * a numeric id matches nothing.
 */
package com.android.jcam;

import static android.provider.MediaStore.Images.ImageColumns.DATA;
import static android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME;
import static android.provider.MediaStore.Images.ImageColumns.RELATIVE_PATH;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test helper (not a test): MediaStore's image rows kept in memory, installed for the "media"
 * authority; each row's uri reads the file at its DATA path.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Public so tests can count and read rows; keys are the ids that end each item uri.
     */
    public final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    /**
     * Only ever increases, even after a delete, so each insert gets a new uri.
     */
    private long mNextId = 1;

    /**
     * Creates the provider and registers it under MediaStore's authority; call it before the code
     * under test resolves media uris.
     */
    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * The DATA path of the row a uri names, or null when there is no such row.
     */
    public String path(Uri uri) {
        ContentValues row = rows.get(id(uri));
        return row == null ? null : row.getAsString(DATA);
    }

    /**
     * A uri whose last segment is not a number maps to -1, an id insert never hands out, so
     * lookups find nothing.
     */
    private static long id(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The cursor has the requested columns; a missing row gives an empty cursor rather than
        // null, and columns the row lacks come back null.
        MatrixCursor cursor = new MatrixCursor(projection);
        ContentValues row = rows.get(id(uri));
        if (row != null) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports JPEG, whatever it names.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mNextId++;
        // Copies the caller's values, so later changes to their object do not alter the stored
        // row.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(DATA)) { // MediaStore names the file itself
            // For RELATIVE_PATH Pictures/X and DISPLAY_NAME a.jpg, DATA becomes Pictures/X/a.jpg
            // under the external storage directory.
            File dir = new File(Environment.getExternalStorageDirectory(), row.getAsString(RELATIVE_PATH));
            dir.mkdirs();
            row.put(DATA, new File(dir, row.getAsString(DISPLAY_NAME)).getPath());
        }
        // Kept in a final local so the supplier lambdas can capture it.
        final String path = row.getAsString(DATA);
        rows.put(id, row);
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        // Robolectric's resolver opens content uris only through registered streams
        ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
        // Each read opens the file anew; the suppliers cannot throw checked exceptions, so a
        // missing file surfaces as UncheckedIOException.
        resolver.registerInputStreamSupplier(itemUri, () -> {
            try {
                return new FileInputStream(path);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        // FileOutputStream truncates the file, so each write replaces the whole photo.
        resolver.registerOutputStreamSupplier(itemUri, () -> {
            try {
                return new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return itemUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns 1 if a row was removed and 0 otherwise; only the map entry is dropped.
        return rows.remove(id(uri)) != null ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Merges the values into an existing row, and returns 0 without inserting when the row is
        // missing.
        ContentValues row = rows.get(id(uri));
        if (row == null) return 0;
        row.putAll(values);
        return 1;
    }
}
