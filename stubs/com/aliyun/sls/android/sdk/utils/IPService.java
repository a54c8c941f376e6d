package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Aliyun Log Service client's public-IP lookup: it asks the given address, whose
 * answer is the caller's IP as plain text.
 */
public class IPService {
    public static final int MSG_IP = 1530101;
    private static final IPService INSTANCE = new IPService();

    public static IPService getInstance() {
        return INSTANCE;
    }

    /** Looks the IP up on a thread of its own and sends it to the handler (what MSG_IP, obj the IP). */
    public void asyncGetIp(final String url, final Handler handler) {
        Thread t = new Thread(() -> {
            try {
                String ip = syncGetIp(url);
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, MSG_IP, ip));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "sls-get-ip");
        t.setDaemon(true);
        t.start();
    }

    public String syncGetIp(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("IP lookup answered " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[256];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name()).trim();
            }
        } finally {
            conn.disconnect();
        }
    }
}
