package com.sydelix.lcm.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own cached values (the chosen region and its flags), in the preferences file
 * "dena_base_cache_" + package name, which the log provider also reads.
 */
public class DenaBaseSpUtil {

    @SuppressLint("StaticFieldLeak")
    private static DenaBaseSpUtil instance;
    private final SharedPreferences settings;

    private DenaBaseSpUtil(Context context) {
        settings = context.getSharedPreferences("dena_base_cache_" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized DenaBaseSpUtil getInstanse(Context context) {
        if (instance == null) {
            instance = new DenaBaseSpUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取公共数据(值); null when absent.
     */
    public String getCommonString(String key) {
        return settings.getString(key, null);
    }

    public void setCommonString(String key, String value) {
        settings.edit().putString(key, value).commit();
    }

    public boolean getCommonBoolean(String key) {
        return settings.getBoolean(key, false);
    }

    public void setCommonBoolean(String key, boolean value) {
        settings.edit().putBoolean(key, value).commit();
    }
}
