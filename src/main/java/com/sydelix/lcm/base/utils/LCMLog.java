/*
 * Gates Android logging on a debug switch that init works out and stores in a volatile field, so
 * all threads see the latest value. Until init runs, the switch is false and only errors are
 * written.
 */
package com.sydelix.lcm.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * The SDK's log. Debug, info and warning lines are written only in debug mode; errors always.
 * Debug mode is the SDK's switch: the stored "lcm_debug_mode" of dena_lcm_debug_log.cfg, else the
 * manifest meta-data "debugLog". Each init reads it again.
 */
public class LCMLog {

    private static final String TAG = "LCMSDK";
    private static volatile boolean debug = false;

    public static void init(Context context) {
        boolean isDebug = false;
        try {
            SharedPreferences settings = context.getSharedPreferences("dena_lcm_debug_log.cfg", Context.MODE_PRIVATE);
            // The stored setting takes priority over the manifest whenever it is present and
            // non-empty.
            String debugMode = settings.getString("lcm_debug_mode", "");
            if (!TextUtils.isEmpty(debugMode)) {
                // Only "true", in any case, turns debug on. For example, "yes" gives false, and
                // the manifest is not read either.
                isDebug = Boolean.parseBoolean(debugMode);
            } else {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    isDebug = appInfo.metaData.getBoolean("debugLog");
                }
            }
        } catch (Exception e) {
            // On any failure, such as the package lookup throwing, debug ends up false.
            Log.e(TAG, "LCMLog init: " + e);
        }
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf logs a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.w(tag, String.valueOf(msg), tr);
        }
    }

    /**
     * Errors are not gated by the debug switch.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
