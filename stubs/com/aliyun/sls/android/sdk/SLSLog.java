package com.aliyun.sls.android.sdk;

import android.util.Log;

/**
 * Stand-in for the Aliyun Log Service client's own logging switch (off until enabled).
 */
public class SLSLog {
    private static final String TAG = "SLSLog";
    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    static void d(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
