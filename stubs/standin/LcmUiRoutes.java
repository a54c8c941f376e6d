package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the LCM server's agreement, announcement and patch-result APIs and for the file
 * host of updates, patches and resource packages (part of StandInServer). The agreement exists in
 * the versions 1 up to the one init answers; the in-game announcement is for logged-in players
 * (a request with a lid) and targets the asking client; files are made from their path, and
 * resource zips from their query (name=value strings, or the image names in "names").
 */
public final class LcmUiRoutes {

    /** The announcement's message. */
    public static final String ANNOUNCEMENT = "The servers will be updated tonight.";

    private LcmUiRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/rest/agreement", ex -> json(ex, p -> {
            int version = Integer.parseInt(p.getOrDefault("agreementVersion", "0"));
            if (version < 1 || version > LcmCoreRoutes.AGREEMENT_VERSION) {
                return new JSONObject().put("agreementContent", "").put("agreementVersion", 0);
            }
            return new JSONObject().put("agreementVersion", version).put("agreementContent",
                    "Terms of use of " + p.get("productId") + ", version " + version + " (" + p.get("language")
                            + "). By playing you accept them.");
        }));
        s.createContext("/rest/announcement", ex -> json(ex, p -> {
            String lid = p.getOrDefault("lid", "");
            if (lid.isEmpty() || "null".equals(lid)) {
                return new JSONObject().put("announcementId", -1);
            }
            long day = System.currentTimeMillis() / 86400000L * 86400000L;
            JSONObject layout = new JSONObject().put("title", "Announcement for " + p.get("productId")).put("message", ANNOUNCEMENT);
            return new JSONObject().put("announcementId", Math.abs(lid.hashCode() % 10000))
                    .put("layoutJson", layout.toString()).put("startTime", day).put("endTime", day + 86400000L)
                    .put("canSkip", 1).put("targetStoreType", p.get("storeType")).put("targetCountry", p.get("country"))
                    .put("targetAffcode", p.get("affcode")).put("targetLid", lid)
                    .put("targetAppVersion", p.get("appVersion")).put("targetSdkVersion", p.get("sdkVersion"));
        }));
        s.createContext("/rest/tinker/", ex -> json(ex, p -> {
            if (p.getOrDefault("downloadUrl", "").isEmpty()) {
                return null;
            }
            return new JSONObject().put("status", "ok").put("downloadUrl", p.get("downloadUrl")).put("result", p.get("result"));
        }));
        s.createContext("/download/", ex -> {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = StandInServer.params(ex);
            if (path.endsWith("res_string.zip")) {
                StandInServer.reply(ex, 200, "application/zip", stringZip(p));
            } else if (path.endsWith("res_image.zip")) {
                StandInServer.reply(ex, 200, "application/zip", imageZip(p.getOrDefault("names", "")));
            } else if (path.length() > "/download/".length()) {
                StandInServer.reply(ex, 200, "application/octet-stream", file(path));
            } else {
                StandInServer.replyJson(ex, 404, StandInServer.message("No file named."));
            }
        });
    }

    /** The bytes served at that /download/ path: 4 KB made from the path. */
    public static byte[] file(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 128; i++) {
            out.write(StandInServer.md5(path + "#" + i).getBytes(StandardCharsets.UTF_8), 0, 32);
        }
        return out.toByteArray();
    }

    /** The same strings for English and both Chinese scripts, as ZipFileUtils picks them. */
    private static byte[] stringZip(Map<String, String> strings) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>");
        for (Map.Entry<String, String> e : strings.entrySet()) {
            xml.append("<string name=\"").append(escape(e.getKey())).append("\">").append(escape(e.getValue())).append("</string>");
        }
        xml.append("</resources>");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String lang : new String[]{"en", "zh_CN", "zh_TW"}) {
                put(zip, "values/strings_" + lang + ".xml", xml.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** One 16x16 PNG a name, in a colour made from the name. */
    private static byte[] imageZip(String names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names.split(",")) {
                if (name.isEmpty()) {
                    continue;
                }
                put(zip, "img/" + name + ".png", StandInServer.png(16, new Color(name.hashCode() | 0x404040).getRGB()));
            }
        }
        return bytes.toByteArray();
    }

    /** A stored entry, so its size stands in its local header (ZipFileUtils reads that). */
    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCompressedSize(data.length);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private interface Route {
        /** The answer; null for a bad request. */
        JSONObject answer(Map<String, String> params) throws JSONException;
    }

    private static void json(HttpExchange ex, Route route) throws IOException {
        JSONObject answer;
        try {
            answer = route.answer(StandInServer.params(ex));
        } catch (JSONException | NumberFormatException e) {
            answer = null;
        }
        if (answer == null) {
            StandInServer.replyJson(ex, 400, StandInServer.message("Bad request."));
        } else {
            StandInServer.replyJson(ex, 200, answer.toString());
        }
    }
}
