package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the MuMu account server, under /mumu/. Device ids and user tokens are signed with
 * a key of this stand-in, so any it did not issue is refused. A user token names the device it
 * was issued on; a token login from another device must first pass the verification page, whose
 * link carries the result for its ticket. Captchas "sent" by SMS are kept in an outbox.
 */
public final class MumuRoutes {

    private static final byte[] KEY = "mumu-stand-in-key".getBytes(StandardCharsets.UTF_8);
    private static final AtomicInteger DEVICES = new AtomicInteger();
    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> LOGOUTS = new ConcurrentHashMap<>();

    private MumuRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/mumu/device", json(MumuRoutes::device));
        s.createContext("/mumu/captcha/send", json(MumuRoutes::sendCaptcha));
        s.createContext("/mumu/login/captcha", json(MumuRoutes::loginByCaptcha));
        s.createContext("/mumu/login/token", json(MumuRoutes::loginByToken));
        s.createContext("/mumu/logout", json(MumuRoutes::logout));
        s.createContext("/mumu/verify", MumuRoutes::verifyPage);
    }

    /** The last captcha sent to the number, as its SMS would show it; null when none was sent. */
    public static String sentCaptcha(String mobile) {
        return OUTBOX.get(mobile);
    }

    /** How many logouts the account's tokens made. */
    public static int logouts(long uid) {
        return LOGOUTS.getOrDefault(uid, 0);
    }

    private interface Route {
        JSONObject answer(HttpExchange exchange, Map<String, String> params) throws JSONException;
    }

    private static HttpHandler json(Route route) {
        return exchange -> {
            try {
                JSONObject answer = route.answer(exchange, StandInServer.params(exchange));
                StandInServer.replyJson(exchange, 200, answer.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        };
    }

    private static JSONObject device(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String id = "d" + DEVICES.incrementAndGet() + "-" + sign(p.get("package") + "/" + p.get("model")).substring(0, 6);
        return ok().put("deviceId", id + "." + sign(id)).put("deviceKey", sign("key:" + id));
    }

    private static JSONObject sendCaptcha(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail(1, "手机号格式不正确");
        }
        String code = String.valueOf(100000 + Math.abs(sign(mobile + p.get("scene") + System.nanoTime()).hashCode()) % 900000);
        OUTBOX.put(mobile, code);
        return ok();
    }

    private static JSONObject loginByCaptcha(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String device = p.get("device_id");
        if (!signed(device)) {
            return fail(1002, "设备无效");
        }
        String mobile = p.get("mobile");
        String sent = mobile == null ? null : OUTBOX.get(mobile);
        if (sent == null || !sent.equals(p.get("captcha"))) {
            return fail(1, "验证码错误");
        }
        OUTBOX.remove(mobile);
        long uid = 10000000L + Long.parseLong(mobile.substring(3));
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(
                (uid + "|" + device).getBytes(StandardCharsets.UTF_8));
        return game(ok(), uid, device)
                .put("uid", uid)
                .put("nickName", mobile.substring(0, 3) + "****" + mobile.substring(7))
                .put("userToken", token + "." + sign(token));
    }

    private static JSONObject loginByToken(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String device = p.get("device_id");
        if (!signed(device)) {
            return fail(1002, "设备无效");
        }
        String[] owner = owner(p.get("token"));
        if (owner == null) {
            return fail(1001, "登录已过期，请重新登录");
        }
        long uid = Long.parseLong(owner[0]);
        if (!owner[1].equals(device)) {
            String ticket = "t" + sign(uid + "@" + device).substring(0, 12);
            if (!ticket.equals(p.get("ticket")) || !sign("pass:" + ticket).equals(p.get("validate"))) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                return fail(1003, "请先完成验证")
                        .put("ticket", ticket)
                        .put("cancelable", true)
                        .put("url", "http://" + host + "/mumu/verify");
            }
        }
        return game(ok(), uid, device);
    }

    private static JSONObject logout(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String[] owner = owner(p.get("token"));
        if (owner == null) {
            return fail(1001, "登录已过期，请重新登录");
        }
        LOGOUTS.merge(Long.parseLong(owner[0]), 1, Integer::sum);
        return ok();
    }

    /** The verification page: its one link passes the check for the ticket in the address. */
    private static void verifyPage(HttpExchange exchange) throws IOException {
        String ticket = StandInServer.params(exchange).get("ticket");
        String html = "<html><body><p>验证</p><a id=\"pass\" href=\"mumusdk://verify?result="
                + sign("pass:" + ticket) + "\">通过验证</a></body></html>";
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject game(JSONObject answer, long uid, String device) throws JSONException {
        return answer.put("gameUid", "g" + uid)
                .put("gameToken", sign("game:" + uid + "@" + device))
                .put("matrixToken", sign("matrix:" + uid));
    }

    /** The uid and device a user token was issued for, or null for a token not issued here. */
    private static String[] owner(String token) {
        if (!signed(token)) {
            return null;
        }
        String body = token.substring(0, token.lastIndexOf('.'));
        String[] owner = new String(Base64.getUrlDecoder().decode(body), StandardCharsets.UTF_8).split("\\|", 2);
        return owner.length == 2 ? owner : null;
    }

    private static boolean signed(String value) {
        int dot = value == null ? -1 : value.lastIndexOf('.');
        return dot > 0 && sign(value.substring(0, dot)).equals(value.substring(dot + 1));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "");
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 24);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
