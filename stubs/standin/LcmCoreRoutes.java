package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the LCM server's init, session, user-id, bank, push-token, event and track APIs
 * (part of StandInServer). Users are kept in memory: a store account (storeType + the store
 * user id of the credential) gets user ids derived from it, a session gets a token derived from
 * its user id, and a newer session of the same user makes the older token answer 403. Init names
 * the ad provider, a patch and resource packages on the file host (LcmUiRoutes), as the server does.
 */
public final class LcmCoreRoutes {

    /** The store provider named in init answers. */
    public static final String API_PROVIDER = "alliance";
    /** The agreement version init answers. */
    public static final int AGREEMENT_VERSION = 1;
    /** The app version on offer: init tells an older client to update (forceUpdate). */
    public static final String LATEST_APP_VERSION = "1.0";
    /** The notice init hands every client to show before login. */
    public static final String NOTICE = "Maintenance on Sunday from 02:00 to 04:00.";
    /** The ad provider init names (advs), with an appId made from the productId and the storeType as channel. */
    public static final String AD_TYPE = "TalkingData";
    /**
     * Init also names a patch for the asking app version and two resource packages: the agreement
     * title becomes this text and the productId, and the splash images are replaced.
     */
    public static final String AGREEMENT_TITLE = "Terms of use of ";
    /** The customer-service type init answers; its page is /cs/web on this server. */
    public static final int CS_TYPE = 1;
    /**
     * Store user ids, or builds whose affcode, start with this are in the closed beta: their
     * session is created only with ACTIVATION_CODE in the capability's activeCodeM, else 410.
     */
    public static final String INVITE_PREFIX = "invite";
    public static final String ACTIVATION_CODE = "LCM-BETA";
    /**
     * Store user ids starting with this are frozen (409): message "0" (for a while) when they start
     * with FROZEN_PREFIX + "-temp", else "1" (for good).
     */
    public static final String FROZEN_PREFIX = "frozen";

    private static final Map<String, List<Long>> LIDS = new HashMap<>();
    private static final Map<String, Long> SELECTED = new HashMap<>();
    private static final Map<Long, String> ACCOUNT = new HashMap<>();
    private static final Map<String, Long> TOKENS = new HashMap<>();
    private static final Map<Long, String> CURRENT = new HashMap<>();
    private static final Map<Long, Integer> PAID = new HashMap<>();
    private static final Set<String> REPAID = new HashSet<>();
    private static int sessions;

    private LcmCoreRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/auth/initNew", ex -> handle(ex, p -> init(ex, p)));
        s.createContext("/auth/session/create", ex -> handle(ex, p -> createSession(p)));
        s.createContext("/auth/session/update", ex -> handle(ex, p -> {
            long lid = lidOf(p);
            if (!p.get("accessToken").equals(CURRENT.get(lid))) {
                return error(403, "The session is in use by a newer login.");
            }
            return ok(new JSONObject().put("accessToken", p.get("accessToken")));
        }));
        s.createContext("/auth/lid/list", ex -> handle(ex, p -> {
            long lid = lidOf(p);
            JSONArray list = new JSONArray();
            for (long id : LIDS.get(ACCOUNT.get(lid))) {
                list.put(new JSONObject().put("userId", id).put("current", id == lid));
            }
            return ok(new JSONObject().put("list", list));
        }));
        s.createContext("/auth/lid/reset", ex -> handle(ex, p -> {
            long lid = lidOf(p);
            List<Long> lids = LIDS.get(ACCOUNT.get(lid));
            long next = derivedId(ACCOUNT.get(lid) + "#" + lids.size());
            lids.add(next);
            ACCOUNT.put(next, ACCOUNT.get(lid));
            return moved(lid, next);
        }));
        s.createContext("/auth/lid/switch", ex -> handle(ex, p -> {
            long lid = lidOf(p);
            long target;
            try {
                target = Long.parseLong(p.get("userId"));
            } catch (NumberFormatException e) {
                return error(400, "userId is not a number.");
            }
            if (!LIDS.get(ACCOUNT.get(lid)).contains(target)) {
                return error(404, "User " + target + " is not bound to this account.");
            }
            return moved(lid, target);
        }));
        s.createContext("/bank/recovery", ex -> handle(ex, p -> {
            long lid = lidOf(p);
            JSONArray asked = new JSONArray(p.getOrDefault("recoveryList", "[]"));
            JSONArray recovered = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                String orderId = asked.getJSONObject(i).optString("orderId");
                recovered.put(new JSONObject().put("orderId", orderId).put("status", "RECOVERED"));
            }
            return ok(new JSONObject().put("userId", lid).put("recoveryList", recovered));
        }));
        s.createContext("/bank/repay", ex -> handle(ex, p -> {
            long lid = lidOf(p);
            String orderId = p.get("orderId");
            if (orderId == null || orderId.isEmpty()) {
                return error(400, "orderId is missing.");
            }
            int amount = p.containsKey("amount") ? Integer.parseInt(p.get("amount")) : 0;
            if (REPAID.add(orderId)) {
                PAID.merge(lid, amount, Integer::sum);
            }
            return ok(new JSONObject().put("paidBalance", PAID.getOrDefault(lid, 0)).put("freeBalance", 0)
                    .put("orderStatus", "COMPLETED").put("memo", orderId));
        }));
        s.createContext("/bank/order/track", ex -> handle(ex, p -> {
            lidOf(p);
            JSONObject track = new JSONObject(p.getOrDefault("track", "{}"));
            if (track.optString("orderId").isEmpty()) {
                return error(400, "The track has no orderId.");
            }
            return ok(new JSONObject().put("status", "ok").put("orderId", track.getString("orderId")));
        }));
        s.createContext("/rest/push/token", ex -> handle(ex, p -> {
            long lid = lidOf(p);
            if (p.getOrDefault("deviceToken", "").isEmpty()) {
                return error(400, "deviceToken is missing.");
            }
            return ok(new JSONObject().put("status", "0").put("message", "Device token saved for user " + lid + "."));
        }));
        s.createContext("/rest/event/", ex -> handle(ex, p -> {
            if (p.getOrDefault("event_name", "").isEmpty()) {
                return error(400, "event_name is missing.");
            }
            return ok(new JSONObject().put("status", "ok").put("event_name", p.get("event_name")).put("lid", p.get("lid")));
        }));
        s.createContext("/rest/data/track/", ex -> handle(ex, p -> {
            // /rest/data/track/<productId>/<type>?lid=&deviceInfo=&sign=
            String[] parts = ex.getRequestURI().getPath().substring("/rest/data/track/".length()).split("/");
            if (parts.length != 2) {
                return error(404, "Expected /rest/data/track/<productId>/<type>.");
            }
            String sign = StandInServer.md5(p.getOrDefault("lid", "") + p.getOrDefault("deviceInfo", "") + parts[1] + parts[0] + "YOUR_TRACK_API_KEY");
            if (!sign.equalsIgnoreCase(p.get("sign"))) {
                return error(400, "Bad sign.");
            }
            return ok(new JSONObject().put("status", "ok").put("type", parts[1]));
        }));
    }

    private static Answer init(HttpExchange ex, Map<String, String> p) throws JSONException {
        String storeType = p.getOrDefault("storeType", "");
        String productId = p.getOrDefault("productId", "");
        if (productId.isEmpty()) {
            return error(400, "productId is missing.");
        }
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        JSONObject cs = new JSONObject().put("csType", CS_TYPE).put("csUrl", host + "/cs/web");
        String appVersion = p.getOrDefault("appVersion", "");
        JSONObject layout = new JSONObject().put("title", "Notice").put("message", NOTICE);
        JSONObject notice = new JSONObject().put("announcementId", Math.abs(NOTICE.hashCode() % 10000))
                .put("layoutJson", layout.toString()).put("canSkip", 1).put("targetStoreType", storeType)
                .put("targetAppVersion", appVersion).put("targetSdkVersion", p.get("sdkVersion"));
        JSONObject answer = new JSONObject().put("productId", productId)
                .put("storeType", storeType).put("apiProvider", API_PROVIDER)
                .put("agreementVersion", AGREEMENT_VERSION).put("linkLoadFront", 0).put("isMigration", 0)
                .put("cs", cs).put("repayFlag", "GOOGLE".equals(storeType) ? 1 : 0).put("announcement", notice);
        JSONObject advParams = new JSONObject().put("appId", StandInServer.md5(AD_TYPE + productId).toUpperCase())
                .put("channelId", storeType);
        answer.put("advs", new JSONArray().put(new JSONObject().put("advType", AD_TYPE).put("advParams", advParams)));
        answer.put("tinker", new JSONObject().put("downloadUrl", host + "/download/" + productId + "-" + appVersion + "-patch.apk"));
        String title = URLEncoder.encode(AGREEMENT_TITLE + productId, StandardCharsets.UTF_8);
        answer.put("resources", new JSONArray()
                .put(new JSONObject().put("type", "string").put("downloadUrl", host + "/download/res_string.zip?lcm_agreement_title=" + title))
                .put(new JSONObject().put("type", "image").put("downloadUrl", host + "/download/res_image.zip?names=lcm_splash_p,lcm_splash_l")));
        if (older(appVersion, LATEST_APP_VERSION)) {
            String path = "/download/" + productId + "-" + LATEST_APP_VERSION + ".apk";
            answer.put("forceUpdate", new JSONObject().put("targetAppVersion", LATEST_APP_VERSION)
                    .put("downloadUrl", host + path).put("canSkip", false).put("urlType", 0)
                    .put("fileMd5", StandInServer.md5(LcmUiRoutes.file(path)))
                    .put("description", "Version " + appVersion + " can no longer log in."));
        }
        return ok(answer);
    }

    /** Whether dotted version a comes before b (1.9 before 1.10). */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return u < v;
            }
        }
        return false;
    }

    private static Answer createSession(Map<String, String> p) throws JSONException {
        String credential = p.get("credential");
        if (credential == null || credential.isEmpty()) {
            return error(400, "credential is missing.");
        }
        JSONObject capability = new JSONObject(p.getOrDefault("capability", "{}"));
        String storeUserId = storeUserIdOf(credential);
        if (storeUserId.startsWith(FROZEN_PREFIX)) {
            return error(409, frozen(storeUserId));
        }
        boolean beta = storeUserId.startsWith(INVITE_PREFIX) || capability.optString("affcode").startsWith(INVITE_PREFIX);
        if (beta && !ACTIVATION_CODE.equals(capability.optString("activeCodeM"))) {
            JSONObject layout = new JSONObject().put("title", "Activation code")
                    .put("message", "Enter the activation code for " + capability.optString("productId") + ".");
            return error(410, new JSONObject().put("err_msg", "An activation code is needed.")
                    .put("layout_json", layout.toString()).toString());
        }
        String account = capability.optString("storeType") + ":" + storeUserId;
        Long lid = SELECTED.get(account);
        if (lid == null) {
            lid = derivedId(account);
            LIDS.put(account, new ArrayList<>(List.of(lid)));
            ACCOUNT.put(lid, account);
        }
        return ok(new JSONObject().put("accessToken", newToken(lid)).put("userInfo", userInfo(lid)));
    }

    /** The session moves from one user id of the account to another. */
    private static Answer moved(long from, long to) throws JSONException {
        return ok(new JSONObject().put("accessToken", newToken(to))
                .put("userInfoBefore", userInfo(from)).put("userInfoAfter", userInfo(to)));
    }

    private static String newToken(long lid) {
        SELECTED.put(ACCOUNT.get(lid), lid);
        String token = StandInServer.md5(lid + ":" + (++sessions));
        TOKENS.put(token, lid);
        CURRENT.put(lid, token);
        return token;
    }

    private static JSONObject userInfo(long lid) throws JSONException {
        String account = ACCOUNT.get(lid);
        int colon = account.indexOf(':');
        return new JSONObject().put("userId", lid).put("storeType", account.substring(0, colon))
                .put("storeUserId", account.substring(colon + 1));
    }

    /** The user id of the request's access token; 401, or 409 for a frozen account, otherwise. */
    private static long lidOf(Map<String, String> p) {
        Long lid = TOKENS.get(p.getOrDefault("accessToken", ""));
        if (lid == null) {
            throw new Refused(401, "Unknown access token.");
        }
        String storeUserId = ACCOUNT.get(lid).substring(ACCOUNT.get(lid).indexOf(':') + 1);
        if (storeUserId.startsWith(FROZEN_PREFIX)) {
            throw new Refused(409, frozen(storeUserId));
        }
        return lid;
    }

    private static String frozen(String storeUserId) {
        return storeUserId.startsWith(FROZEN_PREFIX + "-temp") ? "0" : "1";
    }

    /** The credential's store user id ("uid" or "userId" of its inner credential), else a hash of it. */
    private static String storeUserIdOf(String credential) {
        try {
            JSONObject inner = new JSONObject(credential).optJSONObject("credential");
            if (inner != null) {
                String uid = inner.optString("uid", inner.optString("userId"));
                if (!uid.isEmpty()) {
                    return uid;
                }
            }
        } catch (JSONException e) {
            // not JSON: the hash below names it
        }
        return StandInServer.md5(credential).substring(0, 16);
    }

    private static long derivedId(String seed) {
        return 100000000L + Long.parseLong(StandInServer.md5(seed).substring(0, 12), 16) % 900000000L;
    }

    private interface Route {
        Answer answer(Map<String, String> params) throws JSONException;
    }

    private static final class Answer {
        final int status;
        final String json;

        Answer(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static Answer ok(JSONObject json) {
        return new Answer(200, json.toString());
    }

    /** An error status with the server's usual body {message}. */
    private static Answer error(int status, String message) {
        return new Answer(status, StandInServer.message(message));
    }

    private static void handle(HttpExchange ex, Route route) throws IOException {
        Answer answer;
        try {
            Map<String, String> params = StandInServer.params(ex);
            synchronized (LcmCoreRoutes.class) {
                answer = route.answer(params);
            }
        } catch (Refused e) {
            answer = error(e.status, e.getMessage());
        } catch (JSONException | NumberFormatException e) {
            answer = error(400, "Bad request: " + e.getMessage());
        }
        StandInServer.replyJson(ex, answer.status, answer.json);
    }
}
