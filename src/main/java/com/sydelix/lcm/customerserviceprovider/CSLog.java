package com.sydelix.lcm.customerserviceprovider;

import com.sydelix.lcm.base.utils.LCMLog;

/**
 * Customer service's log: the SDK's log, switched by the same debug setting.
 */
public class CSLog {

    public static void d(String tag, String msg) {
        LCMLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LCMLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        LCMLog.e(tag, msg);
    }
}
