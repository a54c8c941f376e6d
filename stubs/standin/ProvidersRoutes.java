package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The providers area's paths on the stand-in server: the log service that AliyunLogProvider posts
 * to (manifest meta-data aliyun_log_endpoint = BASE + "/sls"), which keeps each log store's log
 * groups and lists them back, and the public-IP lookup (meta-data aliyun_ip_url = BASE + "/myip"),
 * which answers the caller's address.
 */
final class ProvidersRoutes {

    /** "project/logStore" to the log groups posted to it, oldest first. */
    private static final Map<String, List<String>> STORES = new ConcurrentHashMap<>();

    private ProvidersRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/sls/", ProvidersRoutes::logStore);
        s.createContext("/myip", ex -> StandInServer.reply(ex, 200, "text/plain; charset=utf-8",
                ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * POST /sls/{project}/logstores/{logStore}/shards/lb stores a log group;
     * GET /sls/{project}/logstores/{logStore}[?topic=] lists the stored ones as a JSON array.
     */
    private static void logStore(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        // "", "sls", project, "logstores", logStore [, "shards", "lb"]
        if (parts.length < 5 || !"logstores".equals(parts[3])) {
            error(ex, 404, "ProjectNotExist", "no such log store: " + ex.getRequestURI().getPath());
            return;
        }
        String key = parts[2] + "/" + parts[4];
        if ("POST".equals(ex.getRequestMethod())) {
            String body = StandInServer.body(ex);
            try {
                JSONObject group = new JSONObject(body);
                if (group.getJSONArray("__logs__").length() == 0) {
                    error(ex, 400, "PostBodyInvalid", "log group has no logs");
                    return;
                }
            } catch (JSONException e) {
                error(ex, 400, "PostBodyInvalid", "body is not a log group: " + e.getMessage());
                return;
            }
            STORES.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(body);
            StandInServer.reply(ex, 200, "application/json", new byte[0]);
            return;
        }
        String topic = StandInServer.params(ex).get("topic");
        JSONArray list = new JSONArray();
        try {
            for (String group : STORES.getOrDefault(key, new CopyOnWriteArrayList<>())) {
                JSONObject json = new JSONObject(group);
                if (topic == null || topic.equals(json.optString("__topic__"))) {
                    list.put(json);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.replyJson(ex, 200, list.toString());
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        try {
            StandInServer.replyJson(ex, status,
                    new JSONObject().put("errorCode", code).put("errorMessage", message).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
