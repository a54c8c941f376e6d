/*
 * Static helpers that read app and device details and launch system actions through the activity
 * held by ActivityManager. The client id is a name-based UUID derived from the package name,
 * device model and Android ID. The launchers report whether any app handled their intent, and
 * clipboard access runs on the UI thread while the caller blocks.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class Application {
    
    static {
        ActivityManager.getCurrentActivity();
    }

    public static String getPackageName() {
        return ActivityManager.getCurrentActivity().getPackageName();
    }

    public static PackageInfo getPackageInfo() {
        // Stays null when the package manager cannot find the name, and that null is what gets
        // returned.
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = ActivityManager.getCurrentActivity().getPackageManager();
            String packageName = ActivityManager.getCurrentActivity().getPackageName();
            packageInfo = packageManager.getPackageInfo( packageName, 0 );
        } catch ( PackageManager.NameNotFoundException e ) {
        }
        return packageInfo;
    }

    public static String getVersionName() {
        return Application.getPackageInfo().versionName;
    }
    
    public static String getClientId() {
        ContentResolver contentResolver = ActivityManager.getCurrentActivity().getContentResolver();
        // ANDROID_ID may be null. It is lowercased so that the value check below and the UUID seed
        // do not depend on letter case.
        String deviceUniqueIdentifier = Settings.Secure.getString( contentResolver, Settings.Secure.ANDROID_ID );
        if ( deviceUniqueIdentifier != null ) {
            deviceUniqueIdentifier = deviceUniqueIdentifier.toLowerCase();
        }
        // No id is produced when the value is missing, shorter than 15 characters, or equal to one
        // fixed value.
        if ( deviceUniqueIdentifier == null || deviceUniqueIdentifier.length() < 15 || deviceUniqueIdentifier.equals( "9774d56d682e549c" ) ) {
            return null;
        }
        String seed = Application.getPackageName() + Build.MODEL + deviceUniqueIdentifier;
        // nameUUIDFromBytes hashes the seed into a version 3 UUID, so the same package, model and
        // ID always give the same id.
        return UUID.nameUUIDFromBytes( seed.getBytes() ).toString();
    }
    
    public static void setAutoSleep(boolean on) {
        final Activity activity = ActivityManager.getCurrentActivity();
        // The runnable is posted without waiting, so this method returns before it has run.
        ActivityManager.postToMainThread(new SetAutoSleepRunnable(on, activity));
    }

    public static boolean openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        boolean result = false;
        // startActivity throws ActivityNotFoundException when no app handles the intent, and that
        // case becomes a false result.
        try {
            ActivityManager.getCurrentActivity().startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e) {
        }
        return result;
    }

    public static boolean openMarket(String applicationId) {
        String url = "market://details?id=" + applicationId;
        return Application.openUrl(url);
    }

    public static boolean launchMailer(String to, String subject, String body) {
        String url = "mailto:" + to;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        boolean result = false;
        try {
            ActivityManager.getCurrentActivity().startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e) {
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    public static void setClipboard(String contents) throws InterruptedException {
        // Below API 11 a LegacySetClipboardRunnable is used instead. Both paths block until the UI
        // thread has run the runnable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final Activity activity = ActivityManager.getCurrentActivity();
            ActivityManager.postToMainThreadAndWait(new LegacySetClipboardRunnable(activity, contents));
        } else {
            final Activity activity = ActivityManager.getCurrentActivity();
            ActivityManager.postToMainThreadAndWait(new SetClipboardRunnable(activity, contents));
        }
    }

    @SuppressWarnings("deprecation")
    public static String getClipboard() throws InterruptedException {
        String clipboard = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // The one-element array gives the runnable a slot to write into. The slot starts as
            // null and is read only after the wait returns, so null comes back if nothing was
            // stored.
            String[] result = new String[1];
            result[0] = null;
            final Activity activity = ActivityManager.getCurrentActivity();
            ActivityManager.postToMainThreadAndWait(new LegacyGetClipboardRunnable(activity, result));
            clipboard = result[0];
        } else {
            String[] result = new String[1];
            result[0] = null;
            final Activity activity = ActivityManager.getCurrentActivity();
            ActivityManager.postToMainThreadAndWait(new GetClipboardRunnable(activity, result));
            clipboard = result[0];
        }
        return clipboard;
    }

    public static String[] userAgent = new String[1];
   
}
