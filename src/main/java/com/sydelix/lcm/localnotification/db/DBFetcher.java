/*
 * Stores scheduled local notifications in one SQLite table through a single process-wide helper
 * bound to the application context. onCreate creates the table on first open. Lookups and deletes
 * go by request code, which is the primary key, and getNotificationByRequestCode turns a row back
 * into a LocalNotificationEntity.
 */
package com.sydelix.lcm.localnotification.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydelix.lcm.localnotification.entity.LocalNotificationEntity;

/**
 * The SQLite store of scheduled local notifications, one row per alarm request code.
 */
public class DBFetcher extends SQLiteOpenHelper {
    public static final String DB_NAME = "lcm_local_notification.db";
    public static final String TABLE = "local_notification";
    public static final String COL_CODE = "request_code";
    public static final String COL_TITLE = "title";
    public static final String COL_TEXT = "text";
    public static final String COL_ICON = "icon";
    public static final String COL_INTERVAL = "interval";
    public static final String COL_REPEAT = "repeat";

    /**
     * Created lazily in getInstance; the method is synchronized so that concurrent first calls
     * build only one helper.
     */
    private static DBFetcher instance;

    public static synchronized DBFetcher getInstance(Context context) {
        if (instance == null) {
            // The long-lived singleton keeps the application context rather than the caller's, so
            // it holds on to no activity.
            instance = new DBFetcher(context.getApplicationContext());
        }
        return instance;
    }

    private DBFetcher(Context context) {
        // Schema version 1, with a null cursor factory so the default cursors are used.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // request_code is an INTEGER PRIMARY KEY, so it is unique and each request code has at
        // most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_CODE + " INTEGER PRIMARY KEY, "
                + COL_TITLE + " TEXT, " + COL_TEXT + " TEXT, " + COL_ICON + " INTEGER, "
                + COL_INTERVAL + " INTEGER, " + COL_REPEAT + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored notification with this request code, or null.
     */
    public LocalNotificationEntity getNotificationByRequestCode(int requestCode) {
        // The code is passed as a bound argument rather than spliced into the SQL, and all columns
        // are selected; the cursor is closed on every path.
        try (Cursor c = getReadableDatabase().query(TABLE, null, COL_CODE + " = ?",
                new String[]{String.valueOf(requestCode)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // repeat is stored as an integer, and any nonzero value reads back as true.
            return new LocalNotificationEntity(requestCode,
                    c.getString(c.getColumnIndexOrThrow(COL_TITLE)),
                    c.getString(c.getColumnIndexOrThrow(COL_TEXT)),
                    c.getInt(c.getColumnIndexOrThrow(COL_ICON)),
                    c.getLong(c.getColumnIndexOrThrow(COL_INTERVAL)),
                    c.getInt(c.getColumnIndexOrThrow(COL_REPEAT)) != 0);
        }
    }

    public void delNotification(LocalNotificationEntity entity) {
        // Matches on the entity's request code only; a code with no row deletes nothing and is not
        // an error.
        getWritableDatabase().delete(TABLE, COL_CODE + " = ?",
                new String[]{String.valueOf(entity.getRequestCode())});
    }
}
