package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Aliyun Log Service client (not served by any registry). It posts each log
 * group's JSON to {endpoint}/{project}/logstores/{logStore}/shards/lb on a pool of at most
 * maxConcurrentRequest threads, retries I/O failures up to maxErrorRetry times, and calls back
 * on that thread. The endpoint is the loopback stand-in service's (standin.ProvidersRoutes).
 */
public class LOGClient {
    private final String endpoint;
    private final PlainTextAKSKCredentialProvider credentials;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentials,
            ClientConfiguration conf) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentials = credentials;
        this.conf = conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest), r -> {
            Thread t = new Thread(r, "sls-post-log");
            t.setDaemon(true);
            return t;
        });
    }

    public void asyncPostLog(final PostLogRequest request,
            final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        if (request == null || request.getLogGroup() == null) {
            throw new LogException("InvalidRequest", "no log group to post", null);
        }
        final String url = endpoint + "/" + request.getProject() + "/logstores/"
                + request.getLogStore() + "/shards/lb";
        final byte[] body = request.getLogGroup().LogGroupToJsonString().getBytes(StandardCharsets.UTF_8);
        executor.execute(() -> {
            LogException failure = null;
            for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
                try {
                    post(url, body);
                    SLSLog.d("posted log group to " + url);
                    callback.onSuccess(request, new PostLogResult());
                    return;
                } catch (LogException e) {
                    failure = e;
                    break;
                } catch (IOException e) {
                    failure = new LogException("ClientException", String.valueOf(e.getMessage()), e);
                }
            }
            callback.onFailure(request, failure);
        });
    }

    /** Posts the body, or throws the service's error. */
    private void post(String url, byte[] body) throws IOException, LogException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(conf.connectionTimeout);
            conn.setReadTimeout(conf.socketTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // The header carries only the access key id, and the secret is never used, so nothing
            // is signed, unlike the Log Service API, whose Authorization header is "LOG" followed
            // by the key id and a request signature.
            conn.setRequestProperty("Authorization", "LOG " + credentials.getAccessKeyId());
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                throw new LogException("HttpStatus" + status, read(conn.getErrorStream()), null);
            }
            read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
