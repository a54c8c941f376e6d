package com.sydelix.lcm.logservice.aliyun.utils;

import android.content.Context;

import com.sydelix.lcm.base.utils.LCMLog;

/**
 * The log service's logger; it writes through LCMLog, so the SDK's debug switch governs it too.
 */
public class Logz {

    public static void init(Context context) {
        LCMLog.init(context);
    }

    public static void i(String tag, String msg) {
        LCMLog.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        LCMLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        LCMLog.e(tag, msg);
    }
}
