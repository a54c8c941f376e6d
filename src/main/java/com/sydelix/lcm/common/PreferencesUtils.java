package com.sydelix.lcm.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The SDK's stored values (agreement state, purchases and tracks waiting to be resent), in the
 * preferences file named after the package + "_lcm_sdk.conf".
 */
public class PreferencesUtils {

    private final SharedPreferences settings;

    public PreferencesUtils(Context context) {
        settings = context.getSharedPreferences(context.getPackageName() + "_lcm_sdk.conf", Context.MODE_PRIVATE);
    }

    /**
     * 获取公共数据(值); null when absent.
     */
    public String getCommonString(String name) {
        return settings.getString(name, null);
    }

    public void setCommonString(String name, String value) {
        settings.edit().putString(name, value).commit();
    }

    /**
     * False when absent.
     */
    public boolean getCommonBoolean(String name) {
        return settings.getBoolean(name, false);
    }

    public void setCommonBoolean(String name, boolean value) {
        settings.edit().putBoolean(name, value).commit();
    }

    public int getCommonInt(String name, int defaultValue) {
        return settings.getInt(name, defaultValue);
    }

    public void setCommonInt(String name, int value) {
        settings.edit().putInt(name, value).commit();
    }

    /**
     * Null when absent. The returned set must not be changed.
     */
    public Set<String> getCommonStringSet(String name) {
        return settings.getStringSet(name, null);
    }

    /**
     * A null set removes the entry.
     */
    public void setCommonStringSet(String name, Set<String> value) {
        if (value == null) {
            settings.edit().remove(name).commit();
        } else {
            settings.edit().putStringSet(name, value).commit();
        }
    }
}
