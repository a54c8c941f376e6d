/*
 * Handles a scheduled alarm broadcast. If the intent marks the alarm as repeating, it first
 * re-arms the same intent one interval later; it then posts a notification built from the intent's
 * title, text and icon extras, and a tap on it opens the app's launch activity. For a one-shot
 * alarm it afterwards deletes the matching stored record from the local notification database. The
 * "code" extra ties together the alarm PendingIntent, the tap PendingIntent and that database
 * record.
 */
package com.sydelix.lcm.localnotification.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.localnotification.db.DBFetcher;
import com.sydelix.lcm.localnotification.entity.LocalNotificationEntity;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();
    private static final String channelId = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        LCMLog.d(TAG, "AlarmReceiver onReceive");

        // Request code shared by the alarm and the stored notification; it is 0 when the extra is
        // absent.
        int code = intent.getIntExtra("code", 0);

        // A missing "repeat" extra counts as repeating, so such an intent is rescheduled whenever
        // it carries a positive interval.
        boolean isRepeat = intent.getBooleanExtra("repeat", true);
        if(isRepeat) {
            // Each firing schedules only the next one, so the chain goes on only while every alarm
            // is delivered; an interval of zero or less ends it. From M on,
            // setExactAndAllowWhileIdle lets the alarm fire during Doze.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                long interval = intent.getLongExtra("interval", 0);
                if(interval > 0) {
                    // Measured on the elapsed-realtime clock: an interval of 3600000 ms fires one
                    // hour after this alarm, unaffected by wall-clock changes.
                    long startOff = SystemClock.elapsedRealtime() + interval;

                    // Reuses the received intent with the same request code; FLAG_CANCEL_CURRENT
                    // replaces any matching PendingIntent so the current extras take effect.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context, code, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            startOff, pendingIntent);
                }
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                // Same scheduling with setExact for KITKAT up to below M; below KITKAT neither
                // branch runs and the alarm is not re-armed.
                long interval = intent.getLongExtra("interval", 0);
                if(interval > 0) {
                    long startOff = SystemClock.elapsedRealtime() + interval;

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context, code, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            startOff, pendingIntent);
                }
            }
        }

        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        int pkgIcon = context.getApplicationInfo().icon;
        // Falls back to the app's own icon when no icon extra is given; this id supplies the large
        // bitmap and is also the fallback small icon.
        int icon = intent.getIntExtra("icon", pkgIcon);
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        Bitmap largeIcon = BitmapFactory.decodeResource(res, icon);
        // getIdentifier returns 0 when the app has no such drawable, which is the case checked
        // next.
        int smaller_icon_id = res.getIdentifier("lcm_dena_small_icon", "drawable", packageName);
        if(smaller_icon_id == 0){
            LCMLog.i(TAG, "not found smaller icon");
            smaller_icon_id = icon;
        }

        // This is 0 when the app defines no such color, and the accent color is then left unset.
        int color_id = res.getIdentifier("lcm_notification_accent_color", "color", packageName);

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A tap opens the app's launch activity; CLEAR_TOP brings an existing instance forward
        // instead of stacking another, and NEW_TASK is needed because a receiver has no activity
        // context.
        Intent clickIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clickIntent.setPackage(context.getPackageName());
        // Uses the same request code as the alarm, so each scheduled notification gets its own tap
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, code, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's visible name is this notification's text; creating an id that already
            // exists does not add a second channel.
            NotificationChannel androidChannel = new NotificationChannel(channelId,
                    text, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(androidChannel);

            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setSmallIcon(smaller_icon_id)
                    .setLargeIcon(largeIcon)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(text);

            if(color_id != 0) {
                builder.setColor(res.getColor(color_id, context.getTheme()));
            }

            Notification notification = builder.build();
            // The id is the current time cut to an int, so each posting normally gets a new id and
            // earlier notifications stay instead of being replaced.
            manager.notify((int) System.currentTimeMillis(), notification);
        } else {
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(smaller_icon_id);
            builder.setLargeIcon(largeIcon);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && color_id != 0) {
                builder.setColor(res.getColor(color_id, context.getTheme()));
            }
            // Before O there are no channels, so PRIORITY_MAX and an explicit sound stand in for
            // channel importance.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(alarmSound);
            builder.setTicker(title);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setContentIntent(contentIntent);

            // Clears the default sound, vibration and light flags; the sound set above stays
            // because it was given explicitly.
            builder.setDefaults(0);

            Notification notification = builder.build();
            manager.notify((int) System.currentTimeMillis(), notification);
        }

        // Runs after posting: a one-shot alarm's record is deleted only if the stored entity also
        // says it does not repeat.
        if(!isRepeat){
            DBFetcher dbFetcher = DBFetcher.getInstance(context);
            LocalNotificationEntity entity = dbFetcher.getNotificationByRequestCode(code);
            if(entity != null && !entity.getRepeat()){
                LCMLog.d(TAG, "del not repeat notification");
                dbFetcher.delNotification(entity);
            }
        }
    }
}
