package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an Aliyun Log Service log group: a topic, a source and its logs, sent as the
 * service's JSON form {"__topic__", "__source__", "__logs__": [{key: value}]}.
 */
public class LogGroup {
    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String LogGroupToJsonString() {
        try {
            JSONArray array = new JSONArray();
            for (Log log : logs) {
                JSONObject entry = new JSONObject();
                for (Map.Entry<String, String> e : log.getContent().entrySet()) {
                    entry.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                array.put(entry);
            }
            JSONObject group = new JSONObject();
            group.put("__topic__", topic);
            group.put("__source__", source);
            group.put("__logs__", array);
            return group.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
