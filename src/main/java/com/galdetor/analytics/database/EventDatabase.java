/*
 * Stores analytics events as JSON objects serialized to byte blobs in its own payload database
 * file, and reads them back as a JSON array ordered by row id. insertEvent converts the object
 * with JsonUtils.toBytes and hands the bytes to the inherited insertPayload, which applies the
 * size and count limits. getAllEvents runs an unlimited query that parses each stored blob back
 * into an object. Both public methods are synchronized on the instance, as are the inherited write
 * methods.
 */
package com.galdetor.analytics.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdetor.core.util.JsonUtils;
import com.galdetor.core.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDatabase extends PayloadDatabase {

    private static final String DB_NAME = "analytics_event_database.db";
    /**
     * 10*1024*1024 = 10,485,760 bytes; isAvailable only compares the file against this once the
     * cached row count reaches MAX_COUNT.
     */
    private static final long MAX_FILE_SIZE = 10*1024*1024L;
    private static final int MAX_COUNT = 1000;

    public EventDatabase(Context context) {
        super(context, DB_NAME, MAX_FILE_SIZE, MAX_COUNT);
        tag = "EventDatabase";
    }

    /**
     * A null where selects every row, and a limit of 0 or less adds no LIMIT clause. Any exception
     * is logged and whatever was collected so far is returned, so callers get an empty or partial
     * array instead of an error.
     */
    private JSONArray queryPayloads(String where, int limit) {
        JSONArray events = new JSONArray();

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            final String orderBy = buildOrderClause(limit);
            cursor = db.query(PayloadDatabase.TBL_PAYLOAD, new String[]{PayloadDatabase.COLUMN_PAYLOAD}, where, null, null, null, orderBy);

            if (cursor != null) {
                final int idxPayload = cursor.getColumnIndex(PayloadDatabase.COLUMN_PAYLOAD);

                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final byte[] bytes = cursor.getBlob(idxPayload);
                    final JSONObject payload = JsonUtils.parseJson(bytes);

                    // Rows whose blob parses to null are skipped rather than stopping the read.
                    if (payload != null) {
                        events.put(payload);
                    }

                    cursor.moveToNext();
                }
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

        return events;
    }

    private JSONArray queryLimited(int limit) {
        return queryPayloads(null, limit);
    }

    public synchronized long insertEvent(JSONObject event) {
        final byte[] bytes = JsonUtils.toBytes(event);
        return insertPayload(bytes);
    }

    public synchronized JSONArray getAllEvents() {
        // Passing 0 makes buildOrderClause return "_id ASC" with no LIMIT, so every stored row is
        // read.
        return queryLimited(0);
    }
}
