package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app talks to (the LCM server, the word-filter server, the MuMu
 * account server and the customer-service page). It is one HTTP server on the loopback address
 * at a fixed port, run in-process by the tests and the start; every answer is built from the
 * request. Each area registers its paths in a routes class of its own.
 */
public final class StandInServer {

    public static final int PORT = 18213;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once; a server already listening on the port (an earlier sandbox of the same run) is used as it is. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            // Each area's paths, one routes class an area: XxxRoutes.register(s);
            ShieldRoutes.register(s);
            LcmBaseRoutes.register(s);
            LcmCoreRoutes.register(s);
            LcmUiRoutes.register(s);
            CsRoutes.register(s);
            ProvidersRoutes.register(s);
            MumuRoutes.register(s);
            s.start();
            server = s;
        } catch (BindException e) {
            server = null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request's query and form or JSON body parameters, as strings. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = body(exchange);
        if (body.startsWith("{")) {
            org.json.JSONObject json;
            try {
                json = new org.json.JSONObject(body);
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, String.valueOf(json.opt(key)));
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    /** Bodies read so far, one an exchange (JDK 17 keeps exchange attributes in the shared context). */
    private static final Map<HttpExchange, String> BODIES = Collections.synchronizedMap(new WeakHashMap<>());

    public static String body(HttpExchange exchange) throws IOException {
        String cached = BODIES.get(exchange);
        if (cached == null) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            cached = out.toString(StandardCharsets.UTF_8.name());
            BODIES.put(exchange, cached);
        }
        return cached;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void replyJson(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The LCM server's error body {message}. */
    static String message(String text) {
        return "{\"message\":" + org.json.JSONObject.quote(text) + "}";
    }

    /** The hex MD5 of the text's UTF-8 bytes. */
    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The hex MD5 of the bytes. */
    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG square of size pixels in one colour. */
    static byte[] png(int size, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
