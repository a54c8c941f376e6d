/*
 * Carries out HttpHelper's GET and JSON POST requests and file downloads on a single OkHttp
 * client. That client is shared by all instances and built on first construction with timeouts
 * from Const. get builds the URL from the query parameters and adds the headers, post attaches the
 * JSON text, and both go through enqueue, which reads the whole body and separates success from
 * HTTP errors. download streams the body into a temporary file beside the target and then moves it
 * into place. A bad URL is reported at once on the caller's thread; every other result arrives on
 * OkHttp's threads.
 */
package com.sydelix.lcm.http.processor;

import com.sydelix.lcm.base.utils.Const;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.callback.FileCallBack;
import com.sydelix.lcm.http.exception.HttpError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs requests with OkHttp on its own threads. A 2xx answer is a success with the body; any
 * other status is an HttpError with the status and body.
 */
public class OkHttpProcessor implements IHttpProcessor {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so every processor shares one connection pool and dispatcher; it is assigned only in
     * the constructor, under the class lock.
     */
    private static OkHttpClient client;

    public OkHttpProcessor() {
        synchronized (OkHttpProcessor.class) {
            // The null check runs inside the lock, so only the first construction builds the
            // client. Later processors reuse it, and making a new one cannot change the timeouts.
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(Const.CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                        .readTimeout(Const.SO_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                        .writeTimeout(Const.SO_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                        .build();
            }
        }
    }

    @Override
    public void get(String url, Map<String, Object> headers, Map<String, Object> params, IHttpCallBack callBack) {
        // HttpUrl.parse returns null instead of throwing for text that is not an http or https
        // URL, so that case is failed here before any request is built.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callBack.onFailure(new HttpError("Bad URL: " + url, null));
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each value becomes text through String.valueOf, so a null value is sent as the
                // text "null"; addQueryParameter encodes both key and value.
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // header replaces any earlier value with the same name rather than adding a second
                // one.
                builder.header(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        enqueue(builder.build(), callBack);
    }

    @Override
    public void post(String url, String jsonBody, IHttpCallBack callBack) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an unparseable URL; it is
            // turned into an HttpError instead of reaching the caller.
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, jsonBody)).build();
        } catch (IllegalArgumentException e) {
            callBack.onFailure(new HttpError("Bad URL: " + url, e));
            return;
        }
        enqueue(request, callBack);
    }

    private void enqueue(Request request, final IHttpCallBack callBack) {
        // enqueue returns at once, and the methods below run later on OkHttp's threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(new HttpError(e.toString(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                // try-with-resources closes the body on every path, which releases the connection.
                // A missing body counts as empty text, and the body is read before the status is
                // checked so error bodies are kept.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    callBack.onFailure(new HttpError(e.toString(), e));
                    return;
                }
                // isSuccessful covers codes 200 to 299. For example, a 404 with body "{}" becomes
                // HttpError(404, "{}"), whose hasNetworkResponse is true.
                if (response.isSuccessful()) {
                    callBack.onSuccess(body);
                } else {
                    callBack.onFailure(new HttpError(response.code(), body));
                }
            }
        });
    }

    @Override
    public void download(String url, final String destFilePath, final FileCallBack callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callBack.onFailure(new HttpError("Bad URL: " + url, e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(new HttpError(e.toString(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dest = new File(destFilePath);
                // Writing first to destFilePath plus ".tmp" means an interrupted download never
                // leaves a partial file under the final name.
                File temp = new File(destFilePath + ".tmp");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // The status and any body text go into the error, and returning inside the
                        // try still closes the body.
                        callBack.onFailure(new HttpError(response.code(), body == null ? "" : body.string()));
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and onStart passes that
                    // on unchanged.
                    long total = body.contentLength();
                    callBack.onStart(total);
                    long done = 0;
                    int lastProgress = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Percent is an integer from 0 to 100, computed in long so large files
                            // do not overflow. For example, 3 of 8 bytes gives 300 / 8 = 37. It is
                            // reported only when it changes, and never when the total is unknown.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (total > 0 && progress != lastProgress) {
                                lastProgress = progress;
                                callBack.onProgress(progress);
                            }
                        }
                    }
                    // An existing target is deleted first because renameTo is not guaranteed to
                    // replace a file. If the delete or the rename fails, the IOException below
                    // sends the flow to cleanup and failure.
                    if (dest.exists() && !dest.delete() || !temp.renameTo(dest)) {
                        throw new IOException("Cannot move the download to " + destFilePath);
                    }
                    callBack.onSuccess(dest);
                } catch (IOException e) {
                    // Removes the partial or unmoved temporary file; whether the delete worked is
                    // not checked.
                    temp.delete();
                    callBack.onFailure(new HttpError(e.toString(), e));
                }
            }
        });
    }
}
