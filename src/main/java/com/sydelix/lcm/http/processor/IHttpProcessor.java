package com.sydelix.lcm.http.processor;

import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.callback.FileCallBack;

import java.util.Map;

/**
 * Carries out HttpHelper's requests off the main thread; the callbacks it is given run wherever it
 * calls them (HttpHelper moves them to the main thread).
 */
public interface IHttpProcessor {
    void get(String url, Map<String, Object> headers, Map<String, Object> params, IHttpCallBack callBack);

    void post(String url, String jsonBody, IHttpCallBack callBack);

    void download(String url, String destFilePath, FileCallBack callBack);
}
