/*
 * Every piece of state lives in static concurrent maps that are shared by all requests and never
 * cleared, so captchas, logout counts, exchanged coupons and used codes last as long as the
 * process. Each signature comes from sign(): the first 24 hex characters of an HMAC-SHA256 over
 * the text with the fixed key. A signed value is "body.signature", and signed() checks it at the
 * last dot. A user token's body is the unpadded URL-safe Base64 of "uid|deviceId", and owner()
 * splits it back into those two parts. The uid is 10000000 plus the mobile number without its
 * first three digits, so 13812345678 gives 22345678. The calls must come in order: a device id
 * from /mumu/device, then a captcha sent to the number, then a captcha login, which consumes that
 * captcha. A later token login from another device succeeds only when the ticket and validate
 * values match the ones made from that uid and device. Coupon codes are "value-days-nonce-sig",
 * and each one is accepted only once through USED_CODES.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the MuMu account server, under /mumu/. Device ids and user tokens are signed with
 * a key of this stand-in, so any it did not issue is refused. A user token names the device it
 * was issued on; a token login from another device must first pass the verification page, whose
 * link carries the result for its ticket. Captchas "sent" by SMS are kept in an outbox. The user
 * centre lists the entries of the token's account; coupon codes are signed by this stand-in and
 * name their coupon's value and days, each one good once; an account's coupons are those it
 * exchanged. Entry icons are solid squares in a colour of the entry's name, and entry pages are
 * titled by their "title" parameter.
 */
public final class MumuRoutes {

    private static final byte[] KEY = "mumu-stand-in-key".getBytes(StandardCharsets.UTF_8);
    private static final AtomicInteger DEVICES = new AtomicInteger();
    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> LOGOUTS = new ConcurrentHashMap<>();
    private static final Map<Long, JSONArray> COUPONS = new ConcurrentHashMap<>();
    private static final Set<String> USED_CODES = ConcurrentHashMap.newKeySet();

    private MumuRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/mumu/device", json(MumuRoutes::device));
        s.createContext("/mumu/captcha/send", json(MumuRoutes::sendCaptcha));
        s.createContext("/mumu/login/captcha", json(MumuRoutes::loginByCaptcha));
        s.createContext("/mumu/login/token", json(MumuRoutes::loginByToken));
        s.createContext("/mumu/logout", json(MumuRoutes::logout));
        s.createContext("/mumu/verify", MumuRoutes::verifyPage);
        s.createContext("/mumu/usercenter", json(MumuRoutes::userCenter));
        s.createContext("/mumu/coupon/list", json(MumuRoutes::coupons));
        s.createContext("/mumu/coupon/exchange", json(MumuRoutes::exchangeCoupon));
        s.createContext("/mumu/icon/", MumuRoutes::icon);
        s.createContext("/mumu/page/", MumuRoutes::page);
    }

    /** A new coupon code, as printed on a card: worth value fen, valid for days from its exchange. */
    public static String couponCode(int value, int days) {
        String body = value + "-" + days + "-" + Long.toString(System.nanoTime(), 36);
        return body + "-" + sign("coupon:" + body).substring(0, 8);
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

    private static JSONObject userCenter(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String[] owner = owner(p.get("token"));
        if (owner == null) {
            return fail(1001, "登录已过期，请重新登录");
        }
        long uid = Long.parseLong(owner[0]);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/mumu/";
        JSONArray items = new JSONArray()
                .put(entry(base, "coupon", "代金券", couponsOf(uid).length()))
                .put(entry(base, "gift", "礼包", 0))
                .put(entry(base, "my_message", "我的消息", 0))
                .put(entry(base, "feedback", "意见反馈", 0))
                .put(entry(base, "change_mobile", "更换手机", 0))
                .put(entry(base, "set_psw", "设置密码", 0))
                .put(entry(base, "change_psw", "修改密码", 0));
        try {
            items.put(entry(base, "help", "帮助中心", 0).put("actionType", 2)
                    .put("url", base + "page/help?title=" + URLEncoder.encode("帮助中心", "UTF-8")));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
        return ok().put("uid", uid).put("items", items);
    }

    private static JSONObject entry(String base, String action, String name, int count) throws JSONException {
        return new JSONObject().put("action", action).put("actionType", 1).put("displayName", name)
                .put("icon", base + "icon/" + action + ".png").put("count", count);
    }

    private static JSONArray couponsOf(long uid) {
        return COUPONS.computeIfAbsent(uid, k -> new JSONArray());
    }

    private static JSONObject coupons(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String[] owner = owner(p.get("token"));
        if (owner == null) {
            return fail(1001, "登录已过期，请重新登录");
        }
        JSONArray coupons = couponsOf(Long.parseLong(owner[0]));
        synchronized (coupons) {
            return ok().put("coupons", new JSONArray(coupons.toString()));
        }
    }

    private static JSONObject exchangeCoupon(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String[] owner = owner(p.get("token"));
        if (owner == null) {
            return fail(1001, "登录已过期，请重新登录");
        }
        String code = String.valueOf(p.get("code"));
        String[] parts = code.split("-");
        if (parts.length != 4
                || !sign("coupon:" + parts[0] + "-" + parts[1] + "-" + parts[2]).substring(0, 8).equals(parts[3])) {
            return fail(2001, "兑换码无效");
        }
        if (!USED_CODES.add(code)) {
            return fail(2002, "兑换码已被使用");
        }
        long value = Long.parseLong(parts[0]);
        long now = System.currentTimeMillis() / 1000;
        JSONObject coupon = new JSONObject()
                .put("value", value)
                .put("title", value / 100 + "元代金券")
                .put("typeDesc", "无门槛")
                .put("usableGame", "全部游戏")
                .put("usableChannel", "")
                .put("beginUseTime", now - 86400)
                .put("expiredTime", now + Long.parseLong(parts[1]) * 86400)
                .put("mobileOnly", false);
        JSONArray coupons = couponsOf(Long.parseLong(owner[0]));
        synchronized (coupons) {
            coupons.put(coupon);
        }
        return ok().put("info", coupon);
    }

    /** An entry icon: a solid square in a colour of its name. */
    private static void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/mumu/icon/".length());
        StandInServer.reply(exchange, 200, "image/png", StandInServer.png(48, sign(name).hashCode() & 0xffffff));
    }

    /** An entry's web page, titled by its "title" parameter. */
    private static void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/mumu/page/".length());
        String title = StandInServer.params(exchange).getOrDefault("title", name);
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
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
