package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydelix.lcm.base.utils.AESOperator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the customer-service server: the FAQ list of a product, and the web page that
 * the init response's cs.csUrl names, which decrypts its "content" with the key it shares with
 * the SDK and greets the user it names.
 */
final class CsRoutes {

    static final String FAQ_PATH = "/rest/faq/list";
    /** The page that /auth/initNew names as cs.csUrl. */
    static final String PAGE_PATH = "/cs/web";

    // The key and IV the server shares with the SDK's AESOperator.
    private static final String CONTENT_KEY = "YOUR_CS_AES_KEY";
    private static final String CONTENT_IV = "YOUR_CS_AES_IV";

    private CsRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext(FAQ_PATH, CsRoutes::faq);
        s.createContext(PAGE_PATH, CsRoutes::page);
    }

    /** Two account questions and one payment question about the product asked for. */
    private static void faq(HttpExchange exchange) throws IOException {
        String product = StandInServer.params(exchange).get("productId");
        try {
            JSONArray list = new JSONArray()
                    .put(entry("account", "How do I keep my data of " + product + "?", "Link your account in the settings."))
                    .put(entry("account", "I lost my account of " + product + ".", "Send us your user id."))
                    .put(entry("payment", "A purchase in " + product + " did not arrive.", "Restart the game to recover it."));
            StandInServer.replyJson(exchange, 200, new JSONObject().put("faq_info_list", list).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject entry(String type, String question, String answer) throws JSONException {
        return new JSONObject().put("faq_type", type).put("faq_question", question).put("faq_answer", answer);
    }

    private static void page(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        Map<String, String> content = new HashMap<>();
        try {
            for (String pair : AESOperator.decrypt(params.get("content"), CONTENT_KEY, CONTENT_IV).split("&")) {
                int eq = pair.indexOf('=');
                content.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "text/plain", "bad content".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><body><h1>Customer service</h1><p>Page " + params.get("type")
                + " for user " + content.get("lid") + " of " + content.get("productId")
                + " (" + content.get("packageName") + ")</p><input type=\"file\" accept=\"image/*\"></body></html>";
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
