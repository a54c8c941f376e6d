/*
 * Wraps android.util.Log so debug, info and error lines all carry the MuMuSDK tag and can be
 * filtered together in logcat.
 */
package com.obbedex.services.util;

import android.util.Log;

/** The SDK's log lines, under one tag. */
public class Logger {

    private static final String TAG = "MuMuSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
