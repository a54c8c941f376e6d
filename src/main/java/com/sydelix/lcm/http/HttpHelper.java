package com.sydelix.lcm.http;

import android.os.Handler;
import android.os.Looper;

import com.sydelix.lcm.http.callback.FileCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.processor.IHttpProcessor;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * The SDK's HTTP entry: requests go through the processor given to init, and every callback is
 * delivered on the main thread, so callers may show dialogs and toasts in them. POST bodies are
 * JSON.
 */
public class HttpHelper {

    private static final HttpHelper instance = new HttpHelper();
    private volatile IHttpProcessor processor;

    private HttpHelper() {
    }

    public static HttpHelper obtain() {
        return instance;
    }

    /**
     * A later call replaces the processor.
     */
    public void init(IHttpProcessor processor) {
        this.processor = processor;
    }

    /**
     * params (may be null) go into the query string.
     */
    public void get(String url, Map<String, Object> params, IHttpCallBack callBack) {
        get(url, null, params, callBack);
    }

    public void get(String url, Map<String, Object> headers, Map<String, Object> params, IHttpCallBack callBack) {
        IHttpProcessor p = processor(callBack);
        if (p != null) {
            p.get(url, headers, params, new MainCallBack(callBack));
        }
    }

    /**
     * Sends params as a JSON object; a JSONObject value stays a nested object.
     */
    public void post(String url, Map<String, Object> params, IHttpCallBack callBack) {
        post(url, params == null ? new JSONObject() : new JSONObject(params), callBack);
    }

    public void post(String url, JSONObject body, IHttpCallBack callBack) {
        IHttpProcessor p = processor(callBack);
        if (p != null) {
            p.post(url, body.toString(), new MainCallBack(callBack));
        }
    }

    /**
     * Downloads url to destFilePath; the file is replaced only when the whole body arrived.
     */
    public void download(String url, String destFilePath, final FileCallBack callBack) {
        IHttpProcessor p = processor;
        if (p == null) {
            final HttpError error = new HttpError("HttpHelper is not initialised", null);
            runOnMain(() -> callBack.onFailure(error));
            return;
        }
        p.download(url, destFilePath, new FileCallBack() {
            @Override
            public void onStart(final long totalSize) {
                runOnMain(() -> callBack.onStart(totalSize));
            }

            @Override
            public void onProgress(final int progress) {
                runOnMain(() -> callBack.onProgress(progress));
            }

            @Override
            public void onSuccess(final File file) {
                runOnMain(() -> callBack.onSuccess(file));
            }

            @Override
            public void onFailure(final HttpError error) {
                runOnMain(() -> callBack.onFailure(error));
            }
        });
    }

    private IHttpProcessor processor(IHttpCallBack callBack) {
        IHttpProcessor p = processor;
        if (p == null) {
            final HttpError error = new HttpError("HttpHelper is not initialised", null);
            runOnMain(() -> callBack.onFailure(error));
        }
        return p;
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class MainCallBack implements IHttpCallBack {
        private final IHttpCallBack callBack;

        MainCallBack(IHttpCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(final String result) {
            runOnMain(() -> callBack.onSuccess(result));
        }

        @Override
        public void onFailure(final HttpError error) {
            runOnMain(() -> callBack.onFailure(error));
        }
    }
}
