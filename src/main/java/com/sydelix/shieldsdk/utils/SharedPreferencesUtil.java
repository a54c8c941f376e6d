package com.sydelix.shieldsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the word filter. Values are kept as text, whatever type the server sent.
 */
public class SharedPreferencesUtil {

    private SharedPreferences sp;

    public SharedPreferencesUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contain(String key) {
        return sp.contains(key);
    }

    public Object get(String key, Object defaultValue) {
        Object value = sp.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public void put(String key, Object value) {
        sp.edit().putString(key, String.valueOf(value)).commit();
    }
}
