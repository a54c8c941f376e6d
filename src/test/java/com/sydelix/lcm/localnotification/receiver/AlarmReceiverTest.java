/*
 * Drives AlarmReceiver.onReceive directly with an alarm intent and checks its effects through
 * Robolectric shadows: the posted notification, the next scheduled alarm and the DBFetcher row. A
 * repeating alarm must reschedule itself interval milliseconds ahead under the same code. A
 * one-shot alarm must delete its stored row and schedule nothing.
 */
package com.sydelix.lcm.localnotification.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sydelix.lcm.localnotification.db.DBFetcher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private static final int ICON = android.R.drawable.ic_dialog_info;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the intent the receiver is fed; code is the key the rescheduled alarm carries and the
     * stored row is looked up by.
     */
    private Intent alarm(int code, boolean repeat, long interval) {
        return new Intent(app, AlarmReceiver.class)
                .putExtra("code", code)
                .putExtra("repeat", repeat)
                .putExtra("interval", interval)
                .putExtra("title", "Stamina full")
                .putExtra("text", "Your party is ready")
                .putExtra("icon", ICON);
    }

    /**
     * Fails unless exactly one notification was posted, so each test may post only one.
     */
    private Notification onlyNotification() {
        List<Notification> posted = shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void repeatingAlarmPostsNotificationAndSetsItsNextAlarm() {
        // The exact equality on the trigger time further down relies on elapsedRealtime not moving
        // between this read and onReceive.
        long now = SystemClock.elapsedRealtime();
        new AlarmReceiver().onReceive(app, alarm(7, true, 3_600_000L));

        Notification n = onlyNotification();
        assertEquals("Stamina full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your party is ready", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ICON, n.getSmallIcon().getResId());
        // The notification's content intent must open the same component as the app's launch
        // intent.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                opens.getComponent());

        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager)
                app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(next);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, next.getType());
        assertEquals(now + 3_600_000L, next.getTriggerAtMs());
        // The next alarm's pending intent must carry the same code, 7, so the chain continues for
        // this alarm.
        assertEquals(7, shadowOf(next.operation).getSavedIntent().getIntExtra("code", 0));
    }

    @Test
    public void oneShotAlarmDeletesItsStoredRowAndSetsNoAlarm() {
        // The row is inserted straight into the table with interval and repeat stored as 0, so
        // this test does not depend on any scheduling code.
        DBFetcher db = DBFetcher.getInstance(app);
        ContentValues row = new ContentValues();
        row.put(DBFetcher.COL_CODE, 8);
        row.put(DBFetcher.COL_TITLE, "Stamina full");
        row.put(DBFetcher.COL_TEXT, "Your party is ready");
        row.put(DBFetcher.COL_ICON, ICON);
        row.put(DBFetcher.COL_INTERVAL, 0);
        row.put(DBFetcher.COL_REPEAT, 0);
        db.getWritableDatabase().insert(DBFetcher.TABLE, null, row);
        assertNotNull(db.getNotificationByRequestCode(8));

        // The intent says repeat false, so its interval of 3,600,000 ms must be ignored and no
        // alarm may be scheduled afterwards.
        new AlarmReceiver().onReceive(app, alarm(8, false, 3_600_000L));

        onlyNotification();
        assertNull(db.getNotificationByRequestCode(8));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm());
    }
}
