/*
 * Separate payload store in its own database file, with 300 rows before its 15 MiB size cap is
 * enforced; all storage behavior is inherited.
 */
package com.galdetor.analytics.database;

import android.content.Context;

public class UploadDatabase extends PayloadDatabase {

    private static final String DB_NAME = "analytics_upload_database.db";

    private static final long MAX_FILE_SIZE = 15*1024*1024L;

    private static final int MAX_COUNT = 300;

    public UploadDatabase(Context context) {
        super(context, DB_NAME, MAX_FILE_SIZE, MAX_COUNT);
        tag = "UploadDatabase";
    }
}
