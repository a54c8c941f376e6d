/*
 * Passes SDK analytics events to an optional LogInterface provider that init loads by class name
 * through reflection. If loading fails, mLogInterface stays null and each log method and release
 * does nothing, so callers never need to check for the provider. init must run before events are
 * logged, or they are dropped.
 */
package com.sydelix.lcm.base.utils;

import android.content.Context;

import com.sydelix.lcm.base.Version;
import com.sydelix.lcm.base.interfaces.LogInterface;

import java.lang.reflect.Constructor;

public class LogService {

    private static final String LOG_SERVICE_CLASS_NAME = "com.sydelix.lcm.logservice.aliyun.AliyunLogProvider";

    private static LogInterface mLogInterface;

    public static void init(Context context) {
        try {
            Class<?> cls = Class.forName(LOG_SERVICE_CLASS_NAME);
            // The provider class needs a public constructor taking a Context and a String; it
            // receives Version.SDK_VERSION as that String.
            Constructor<?> constructor = cls.getConstructor(Context.class, String.class);

            mLogInterface = (LogInterface) constructor.newInstance(context, Version.SDK_VERSION);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing class or constructor, also clears a provider loaded
            // by an earlier successful init.
            mLogInterface = null;
        }
    }

    public static void logAppInitEvent() {
        if (mLogInterface != null) {
            mLogInterface.logAppInitEvent();
        }
    }

    public static void logLcmInitEvent() {
        if (mLogInterface != null) {
            mLogInterface.logLcmInitEvent();
        }
    }

    public static void logLoginInitEvent() {
        if (mLogInterface != null) {
            mLogInterface.logLoginInitEvent();
        }
    }

    public static void logPayInitEvent(String goodsIdStr) {

        if (mLogInterface != null) {
            mLogInterface.logPayInitEvent(goodsIdStr);
        }
    }

    public static void logPaySuccessEvent(String goodsIdStr) {

        if (mLogInterface != null) {
            mLogInterface.logPaySuccessEvent(goodsIdStr);
        }
    }

    public static void release() {
        if (mLogInterface != null) {
            mLogInterface.release();
        }
    }
}
