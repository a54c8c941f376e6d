/*
 * Stores pending push notifications in the SQLite database lcm_sdk.db at schema version 1.
 * selectAll reads the rows back in insertion order, and delete removes rows by their row id. Both
 * methods are synchronized on this helper, so they exclude each other only when callers share one
 * instance.
 */
package com.sydelix.lcm.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydelix.lcm.sdk.push.NotificationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The push notifications received while the game was not listening, kept until the SDK hands
 * them to the game. Push providers write rows into TABLE_NOTIFICATION.
 */
public class LCMDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NOTIFICATION = "notification";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NOTIFICATION_ID = "notification_id";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_EXTRAS = "extras";

    public LCMDBHelper(Context context) {
        super(context, "lcm_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here matters, because selectAll reads the columns by position from 0 to
        // 3.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NOTIFICATION_ID + " INTEGER, " + COLUMN_MESSAGE + " TEXT, " + COLUMN_EXTRAS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every stored notification, oldest first; never null.
     */
    public synchronized List<NotificationBean> selectAll() {
        List<NotificationBean> list = new ArrayList<NotificationBean>();
        // With null columns, the query returns every column in table order, sorted by the
        // auto-increment id, which is the order the rows were inserted.
        Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATION, null, null, null, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                // Positions follow the CREATE statement: row id, notification id, message, extras.
                list.add(new NotificationBean(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes the rows with these row ids.
     */
    public synchronized void delete(int[] ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (int id : ids) {
            // One delete runs per id. An id with no row deletes nothing, and an empty array
            // changes nothing.
            db.delete(TABLE_NOTIFICATION, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        }
    }
}
