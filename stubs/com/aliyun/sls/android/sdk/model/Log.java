package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for one Aliyun Log Service log entry: its time (seconds) and its key-value contents.
 */
public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();

    public Log() {
        contents.put("__time__", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** Puts a field; a later value for the same key replaces the earlier one. */
    public void PutContent(String key, String value) {
        contents.put(key, value);
    }

    public Map<String, String> getContent() {
        return contents;
    }
}
