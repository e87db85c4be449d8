/*
 * Keeps byte blobs in a single SQLite table with an integer id, the payload and the insert time in
 * milliseconds, one database file per instance. Subclasses supply the file name, a file-size cap
 * and a row-count threshold. cachedCount holds the row count in memory: countRecords sets it in
 * the constructor, insert and delete adjust it, and deleteAll and deleteDatabase reset it to 0.
 * isAvailable reads it, along with free storage and the file size, before each insert. Each
 * operation opens a database from the shared helper and closes it in a finally block.
 */
package com.galdetor.analytics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.galdetor.core.util.AppLogger;

import java.io.File;

public class PayloadDatabase {

    protected static final String TBL_PAYLOAD = "tbl_payload";
    protected static final String COLUMN_ID = "_id";
    protected static final String COLUMN_PAYLOAD = "payload";
    protected static final String COLUMN_USERDATA = "userdata";

    /**
     * queryRecord reads these columns, but readRecord looks each one up by name, so their order
     * does not matter.
     */
    protected static final String[] columns = {
            COLUMN_ID,
            COLUMN_PAYLOAD,
            COLUMN_USERDATA
    };

    private final File databaseFile;
    /**
     * Updated only after a successful write, so it can drift from the table if rows change outside
     * these methods.
     */
    private int cachedCount;

    protected String tag = "PayloadDatabase";
    protected final DatabaseOpenHelper helper;
    protected final long maxFileSize;
    /**
     * A maxCount of 0 or less makes isAvailable check the file size on every insert.
     */
    protected final int maxCount;

    protected static class DatabaseOpenHelper extends SQLiteOpenHelper {

        private Context context;
        private String fileName;

        public DatabaseOpenHelper(Context context, String fileName) {
            // Schema version 1; any different stored version goes through onUpgrade or
            // onDowngrade.
            super(context, fileName, null, 1);

            this.context = context;
            this.fileName = fileName;
        }

        /**
         * Used by deleteDatabase on platforms below Jelly Bean; returns false when no context was
         * given.
         */
        public boolean deleteDatabaseFile() {
            if (this.context != null) {
                return this.context.deleteDatabase(this.fileName);
            }
            return false;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AppLogger.logInfo("DatabaseOpenHelper", "onCreate, " + db.getPath());

            //create DB layout
            String createTblPayload = "CREATE TABLE IF NOT EXISTS '" + TBL_PAYLOAD + "' (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_PAYLOAD + " BLOB," +
                    COLUMN_USERDATA + " INTEGER" +
                    ")";

            db.execSQL(createTblPayload);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade is handled like an upgrade, so any version change drops the table and
            // all of its stored rows.
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AppLogger.logInfo("DatabaseOpenHelper", "onUpgrade, old:" + oldVersion + " new:" + newVersion);

            final String dropTblPayload = "DROP TABLE IF EXISTS '" + TBL_PAYLOAD + "'";
            db.execSQL(dropTblPayload);
            onCreate(db);
        }
    }

    public PayloadDatabase(Context context, String fileName, long maxFileSize, int maxCount) {
        helper = new DatabaseOpenHelper(context, fileName);
        databaseFile = context.getDatabasePath(fileName);
        this.maxFileSize = maxFileSize;
        this.maxCount = maxCount;
        // This first open runs onCreate when the file does not yet exist, so the table is in place
        // before any insert.
        cachedCount = countRecords();
    }

    private PayloadRecord readRecord(final Cursor cursor) {
        final int idxRowId = cursor.getColumnIndex(COLUMN_ID);
        final int idxPayload = cursor.getColumnIndex(COLUMN_PAYLOAD);
        final int idxUserData = cursor.getColumnIndex(COLUMN_USERDATA);

        final long rowId = cursor.getLong(idxRowId);
        final byte[] payload = cursor.getBlob(idxPayload);
        // The userdata column holds the insert time that insertPayload writes.
        final long timestamp = cursor.getLong(idxUserData);

        return new PayloadRecord(rowId, payload, timestamp);
    }

    /**
     * Returns only the first row of the result, or null when the table is empty or the query
     * throws.
     */
    private PayloadRecord queryRecord(String where, String orderBy) {
        PayloadRecord result = null;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TBL_PAYLOAD, columns, where, null, null, null, orderBy);

            if (cursor != null && cursor.moveToFirst()) {
                result = readRecord(cursor);
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Two gates, each of which treats an exception as passed. If usable space is above 0 but under
     * 51,200 bytes, it refuses; a result of 0 passes. The file size is only read when maxCount is
     * 0 or less or cachedCount has reached maxCount. For example, with limits 1000 and 10 MiB, a
     * count of 999 skips the size check, while a count of 1000 and an 11 MiB file returns false.
     */
    private boolean isAvailable() {
        try {
            if (databaseFile != null) {
                final long usableSpace = databaseFile.getUsableSpace();
                if (usableSpace > 0 && usableSpace < 50*1024L) {
                    AppLogger.logWarning(tag, "Database is not available, storage usable space: " + usableSpace);
                    return false;
                }
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }

        try {
            boolean needCheck = maxCount <= 0 || cachedCount >= maxCount;
            if (needCheck && maxFileSize > 0) {
                final long fileSize = getFileSize();

                // Logs only when the count equals the limit exactly, not on every insert past it.
                if (cachedCount == maxCount) {
                    AppLogger.logInfo(tag, "start to check limit size, current count:" + cachedCount + ", file size:" + fileSize);
                }

                if (fileSize > maxFileSize) {
                    AppLogger.logWarning(tag, "Database is not available, db file size: " + fileSize);
                    return false;
                }
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }

        return true;
    }

    public void closeHelper() {
        helper.close();
    }

    public synchronized int deleteRecord(long rowId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int deleted = -1;
        try {
            final String where = COLUMN_ID + " = ?";
            final String[] selectionArgs = { String.valueOf(rowId) } ;

            // Returns 0 when no row has this id, or -1 on error.
            deleted = db.delete(TBL_PAYLOAD, where, selectionArgs);
            return deleted;
        } catch (Exception ex) {
            AppLogger.logException(ex);
            return -1;
        } finally {
            if (db != null) {
                db.close();
            }
            // Runs in finally so the cache only drops by rows actually removed; error and no-match
            // results leave it unchanged.
            if (deleted > 0) cachedCount -= deleted;
        }
    }

    /**
     * Returns 0 when storage is unavailable or the payload is null; db.insert returns -1 on
     * failure, which is passed through. Either way cachedCount is not incremented.
     */
    public synchronized long insertPayload(byte[] payload) {
        long rowId = 0;

        // Check if db is full
        if (!isAvailable()) {
            return rowId;
        }

        if (payload == null) {
            AppLogger.logWarning(tag, "Invalid payload data.");
            return rowId;
        }

        final long timestamp = System.currentTimeMillis();

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put(COLUMN_PAYLOAD, payload);
            values.put(COLUMN_USERDATA, timestamp);
            rowId = db.insert(TBL_PAYLOAD, null, values);
        } catch (SQLiteException ex) {
            AppLogger.logException(ex);
        } catch (Exception ex) {
            AppLogger.logException(ex);
        } finally {
            if (db != null) {
                db.close();
            }
            if (rowId > 0) ++cachedCount;
        }

        return rowId;
    }

    /**
     * The order string is passed as the orderBy argument of query, so the LIMIT is appended to it.
     * A limit of 1 gives "_id ASC LIMIT 1", and 0 or less gives "_id ASC".
     */
    protected String buildOrderClause(final int limit) {
        if (limit > 0) {
            return COLUMN_ID + " ASC LIMIT " + limit;
        } else {
            return COLUMN_ID + " ASC";
        }
    }

    /**
     * If the bulk delete throws, the whole database file is removed instead. cachedCount is set to
     * 0 on both paths.
     */
    public synchronized boolean deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete(TBL_PAYLOAD, null, null);
            return true;
        } catch (Exception ex) {
            AppLogger.logException(ex);
            AppLogger.logWarning(tag, "Could not delete all data. Re-initializing database.");

            deleteDatabase();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
            cachedCount = 0;
        }
    }

    public synchronized boolean deleteDatabase() {
        boolean success = true;
        try {
            if (databaseFile != null && databaseFile.exists()) {
                // The helper is closed first so no open connection holds the file while it is
                // deleted.
                closeHelper();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // SQLiteDatabase.deleteDatabase also removes the journal and related files;
                    // success stays true when the file never existed.
                    success = SQLiteDatabase.deleteDatabase(databaseFile);
                } else {
                    success = helper.deleteDatabaseFile();
                }
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
            success = false;
        } finally {
            cachedCount = 0;
        }

        AppLogger.logInfo(tag, "deleteDatabase, result: " + success);
        return success;
    }

    public synchronized int countRecords() {
        final SQLiteDatabase db = helper.getReadableDatabase();

        int count = 0;
        try {
            final long num = DatabaseUtils.queryNumEntries(db, TBL_PAYLOAD);
            // The long from queryNumEntries is narrowed to int; on error the count stays 0.
            count = (int)num;
        } catch (Exception ex) {
            AppLogger.logException(ex);
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return count;
    }

    /**
     * Reads the length of the main database file only, and returns 0 when the file is missing.
     */
    public long getFileSize() {
        long size = 0;
        if (databaseFile != null && databaseFile.exists()) {
            size = databaseFile.length();
        }

        return size;
    }

    public synchronized PayloadRecord queryFirstRecord() {
        // Ascending id order with LIMIT 1 returns the lowest id, that is, the oldest row still
        // stored.
        final String orderBy = buildOrderClause(1);
        return queryRecord(null, orderBy);
    }


    /**
     * Holds the row id and raw blob of one row as built by readRecord.
     */
    public static class PayloadRecord {
        public long rowId;
        public byte[] payload;

        public PayloadRecord(long rowId, byte[] payload, long timestamp) {
            this.rowId = rowId;
            this.payload = payload;
        }
    }
}
