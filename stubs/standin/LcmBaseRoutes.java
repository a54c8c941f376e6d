package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the LCM server's region paths: GET /rest/area/list gives the regions the app may
 * choose (names from the JDK's locale data), POST /rest/area/record checks the request's sign and
 * the region code and answers with what it recorded.
 */
final class LcmBaseRoutes {

    /** The key the server shares with the app's region upload. */
    static final String API_KEY = "YOUR_API_KEY";
    static final String[] REGIONS = {"TW", "HK", "MO", "SG", "MY"};

    private LcmBaseRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/rest/area/list", LcmBaseRoutes::list);
        s.createContext("/rest/area/record", LcmBaseRoutes::record);
    }

    private static void list(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String bundleId = params.get("bundleId");
        if (!"GET".equals(exchange.getRequestMethod()) || bundleId == null || bundleId.isEmpty()) {
            StandInServer.replyJson(exchange, 400, StandInServer.message("bundleId required"));
            return;
        }
        try {
            JSONArray list = new JSONArray();
            for (String code : REGIONS) {
                Locale region = new Locale("", code);
                list.put(new JSONObject()
                        .put("regionCode", code)
                        .put("localRegionName", region.getDisplayCountry(Locale.TRADITIONAL_CHINESE))
                        .put("regionName", region.getDisplayCountry(Locale.ENGLISH)));
            }
            StandInServer.replyJson(exchange, 200, new JSONObject().put("open", 1).put("countryCodeList", list).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void record(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String countryCode = p.getOrDefault("countryCode", "");
        String expected = StandInServer.md5(countryCode + p.getOrDefault("deviceLanguage", "") + p.getOrDefault("lid", "")
                + p.getOrDefault("productId", "") + p.getOrDefault("storeType", "") + API_KEY);
        if (!"POST".equals(exchange.getRequestMethod()) || !expected.equals(p.get("sign"))) {
            StandInServer.replyJson(exchange, 403, StandInServer.message("sign error"));
            return;
        }
        if (!java.util.Arrays.asList(REGIONS).contains(countryCode)) {
            StandInServer.replyJson(exchange, 400, StandInServer.message("unknown region " + countryCode));
            return;
        }
        try {
            StandInServer.replyJson(exchange, 200, new JSONObject().put("code", 0)
                    .put("productId", p.get("productId")).put("lid", p.get("lid"))
                    .put("countryCode", countryCode).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
