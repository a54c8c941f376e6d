package com.sydelix.lcm.logservice.aliyun.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.OsUtils;

/**
 * The app values the log service puts in each event. They come from the same appinfo as
 * LCMAppInfoUtils.
 */
public class AppInfoUtils {

    public static String getProductId(Context context) {
        return LCMAppInfoUtils.getProductId(context);
    }

    public static String getStoreType(Context context) {
        return LCMAppInfoUtils.getStoreType(context);
    }

    public static String getRegion(Context context) {
        return LCMAppInfoUtils.getRegion(context);
    }

    /**
     * Empty when appinfo has no affcode.
     */
    public static String getAffCode(Context context) {
        String affcode = LCMAppInfoUtils.loadAppInfo(context).get("affcode");
        return affcode == null ? "" : affcode;
    }

    /**
     * appinfo's appVersion, else the manifest's versionName.
     */
    public static String getAppVersion(Context context) {
        String appVersion = LCMAppInfoUtils.loadAppInfo(context).get("appVersion");
        return TextUtils.isEmpty(appVersion) ? OsUtils.getVersionName(context) : appVersion;
    }

    /**
     * A manifest meta-data string, or the fallback when the key is absent.
     */
    public static String getMetaData(Context context, String key, String fallback) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(key);
            return TextUtils.isEmpty(value) ? fallback : value;
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }
}
