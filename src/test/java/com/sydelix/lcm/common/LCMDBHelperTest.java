/*
 * Checks that LCMDBHelper reads back notification rows inserted straight into its table through
 * SQLiteDatabase, in insertion order, and deletes chosen rows by their row id. Only the column and
 * table constants are shared with the helper.
 */
package com.sydelix.lcm.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sydelix.lcm.sdk.push.NotificationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LCMDBHelperTest {

    @Test
    public void storedPushRowsComeBackOldestFirstAndAreDeletedByRowId() {
        LCMDBHelper helper = new LCMDBHelper(RuntimeEnvironment.getApplication());
        // As a push provider stores them.
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 1; i <= 3; i++) {
            ContentValues row = new ContentValues();
            // Notification ids 101 to 103 differ from the auto-assigned row ids, so
            // getNotificationId and getId cannot be mistaken for each other.
            row.put(LCMDBHelper.COLUMN_NOTIFICATION_ID, 100 + i);
            row.put(LCMDBHelper.COLUMN_MESSAGE, "message " + i);
            row.put(LCMDBHelper.COLUMN_EXTRAS, "{\"n\":" + i + "}");
            db.insert(LCMDBHelper.TABLE_NOTIFICATION, null, row);
        }

        List<NotificationBean> rows = helper.selectAll();
        assertEquals(3, rows.size());
        assertEquals(101, rows.get(0).getNotificationId());
        assertEquals("message 3", rows.get(2).getMessage());
        assertEquals("{\"n\":2}", rows.get(1).getExtras());

        // Deletes the first and third rows by row id, so only the middle row should be left.
        helper.delete(new int[]{rows.get(0).getId(), rows.get(2).getId()});
        List<NotificationBean> left = helper.selectAll();
        assertEquals(1, left.size());
        assertEquals(rows.get(1).getId(), left.get(0).getId());
    }
}
