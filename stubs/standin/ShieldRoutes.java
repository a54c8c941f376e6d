/*
 * The two GET routes, switch and version, call consumer(), which sends the 401 itself and returns
 * null, so they answer only for a known key and secret. The file route finds its consumer by the
 * key in the path alone. It encrypts WORDS through a temporary plain file into a second temporary
 * file with DesFileUtil and that consumer's secret, then deletes both files in a finally block.
 * The log route needs a POST carrying all three fields and deviceType "2", and it echoes them
 * back.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydelix.shieldsdk.utils.DesFileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the word-filter server: the switch, the word-list version, the list's download
 * (DES-encrypted with the consumer's secret, as the SDK decrypts it) and the filter log.
 * The GETs need Basic authorization of a consumer it knows (URL-encoded key and secret).
 */
public final class ShieldRoutes {

    /** The consumers the server knows: key, secret, filter switch ("1" on). */
    public static final String CONSUMER_KEY = "denacn-game";
    public static final String CONSUMER_SECRET = "shield-secret-01";
    public static final String OFF_CONSUMER_KEY = "denacn-switched-off";
    private static final String[][] CONSUMERS = {
            {CONSUMER_KEY, CONSUMER_SECRET, "1"},
            {OFF_CONSUMER_KEY, CONSUMER_SECRET, "0"},
    };

    /** The server's current word list, one word a line, and its version. */
    private static final String VERSION = "2";
    private static final String WORDS = "cheater\n\uFF33\uFF30\uFF21\uFF2D-Bot\n\u9A97\u5B50\n\n";

    private ShieldRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/green/sdk/switch/v2", ex -> {
            String[] consumer = consumer(ex);
            if (consumer != null) {
                boolean on = "1".equals(consumer[2]);
                ok(ex, on ? "success" : JSONObject.NULL, new JSONObject(Map.of("switch", consumer[2])));
            }
        });
        s.createContext("/green/text/version", ex -> {
            String[] consumer = consumer(ex);
            if (consumer != null) {
                String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/green/text/file/" + consumer[0];
                ok(ex, "success", new JSONObject(Map.of("version", VERSION, "md5", StandInServer.md5(WORDS), "maskWordUrl", url)));
            }
        });
        s.createContext("/green/text/file/", ex -> {
            String key = ex.getRequestURI().getPath().substring("/green/text/file/".length());
            String[] consumer = find(key, null);
            if (consumer == null) {
                StandInServer.replyJson(ex, 404, "{\"code\":\"404\",\"msg\":\"no such consumer\"}");
                return;
            }
            File plain = File.createTempFile("shieldwords", ".txt");
            File encrypted = File.createTempFile("shieldwords", ".des");
            try {
                Files.write(plain.toPath(), WORDS.getBytes(StandardCharsets.UTF_8));
                DesFileUtil.encryptFile(plain.getPath(), encrypted.getPath(), consumer[1]);
                StandInServer.reply(ex, 200, "application/octet-stream", Files.readAllBytes(encrypted.toPath()));
            } finally {
                plain.delete();
                encrypted.delete();
            }
        });
        s.createContext("/green/log/record", ex -> {
            Map<String, String> p = StandInServer.params(ex);
            if (!"POST".equals(ex.getRequestMethod()) || p.get("originalContent") == null
                    || p.get("resultContent") == null || p.get("bundleId") == null || !"2".equals(p.get("deviceType"))) {
                StandInServer.replyJson(ex, 400, "{\"code\":\"400\",\"msg\":\"bad record\"}");
                return;
            }
            ok(ex, "success", new JSONObject(Map.of("originalContent", p.get("originalContent"),
                    "resultContent", p.get("resultContent"), "bundleId", p.get("bundleId"))));
        });
    }

    /** The consumer named by the request's Basic authorization, or null after answering 401. */
    private static String[] consumer(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] consumer = null;
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = plain.indexOf(':');
                if (colon > 0) {
                    consumer = find(URLDecoder.decode(plain.substring(0, colon), "UTF-8"),
                            URLDecoder.decode(plain.substring(colon + 1), "UTF-8"));
                }
            } catch (IllegalArgumentException ignored) {
                // not Base64: unauthorized
            }
        }
        if (consumer == null) {
            StandInServer.replyJson(ex, 401, "{\"code\":\"401\",\"msg\":\"unauthorized\"}");
        }
        return consumer;
    }

    private static String[] find(String key, String secret) {
        for (String[] c : CONSUMERS) {
            if (c[0].equals(key) && (secret == null || c[1].equals(secret))) {
                return c;
            }
        }
        return null;
    }

    private static void ok(HttpExchange ex, Object msg, JSONObject data) throws IOException {
        try {
            JSONObject body = new JSONObject().put("code", "1000").put("msg", msg).put("data", data);
            StandInServer.replyJson(ex, 200, body.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
