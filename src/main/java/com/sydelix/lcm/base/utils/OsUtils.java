package com.sydelix.lcm.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.TimeZone;

/**
 * Facts about the device, the OS and the app that the server is told.
 */
public class OsUtils {

    /**
     * Whether a service of this app with that class name is running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The manifest's versionName; "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The current configuration's locale, such as "zh_CN".
     */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * The mobile network operator's name; "" without one.
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = tm == null ? null : tm.getNetworkOperatorName();
        return carrier == null ? "" : carrier;
    }

    public static String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The current offset from UTC in minutes, daylight saving included.
     */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}
