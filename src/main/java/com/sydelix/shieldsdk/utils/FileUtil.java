package com.sydelix.shieldsdk.utils;

import android.content.Context;
import android.provider.Settings;

import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {

    /**
     * Reads a word list, one word a line: "ASSERTS" from the packaged assets, "SD" from the app's
     * files directory. Words are normalised as the filter matches them: half-width, no symbols,
     * lower case; empty lines are skipped.
     */
    public static Set<String> getFile(Context context, String filename, String origin) throws IOException {
        InputStream in = "ASSERTS".equals(origin) ? context.getAssets().open(filename)
                : new FileInputStream(new File(context.getFilesDir(), filename));
        Set<String> words = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String word = removeContainSpecificSymbol(fullAngle2HalfAngle(line.trim())).toLowerCase();
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
        return words;
    }

    /**
     * Lower-case hex MD5 of a file, or "" when it cannot be read.
     */
    public static String getMD5(String filePath) {
        return MD5.file2Hex(filePath);
    }

    /**
     * Writes the normalised words of the decrypted list srcName to destName (both in the files directory).
     */
    public static void specificSymbolMaskWord(Context context, String srcName, String destName) throws IOException {
        Set<String> words = getFile(context, srcName, "SD");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), destName)), StandardCharsets.UTF_8)) {
            for (String word : words) {
                out.write(word);
                out.write('\n');
            }
        }
    }

    public static String fullAngle2HalfAngle(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /**
     * Keeps letters and digits only (CJK included).
     */
    public static String removeContainSpecificSymbol(String input) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The raw appinfo as JSON text, read through LCMAppInfoUtils; "" when it is missing.
     */
    public static String getAppInfoFromRaw(Context context) {
        Map<String, String> appinfo = LCMAppInfoUtils.loadAppInfo(context);
        return appinfo.isEmpty() ? "" : new JSONObject(appinfo).toString();
    }

    public static Map<String, String> jsonString2HashMap(String json) {
        Map<String, String> data = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                data.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
