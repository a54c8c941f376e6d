/*
 * Reads app configuration from two sources. Manifest meta-data comes through typed lookups that
 * fall back to a caller's default. A raw JSON resource named appinfo is parsed by loadAppInfo into
 * a static String map and cached after the first non-empty load, with env and sandbox overridden
 * from a private SharedPreferences file kept by ChangeEnvSpUtils. The map getters apply their own
 * defaults, while the three URL getters AES-decrypt their entries; a colon-separated digest of the
 * first signing certificate is also available.
 */
package com.sydelix.lcm.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LCMAppInfoUtils {

    private static final String TAG = "LCMAppInfoUtils";

    private static final String AES_PARAM = "YOUR_AES_PARAM";
    private static final String AES_KEY = "YOUR_AES_KEY";

    private static final String ENCODING = "utf-8";

    /**
     * Only loadAppInfo assigns this field, so overrides saved after the first non-empty load do
     * not reach getEnv or getSandbox. A null or empty map triggers a fresh read.
     */
    private static HashMap<String, String> appinfo;


    /**
     * Static flag that this class only stores and returns; no method here consults it.
     */
    private static boolean isMigration = false;

    public static boolean isIsMigration() {
        return isMigration;
    }

    public static void setIsMigration(boolean isMigration) {
        LCMAppInfoUtils.isMigration = isMigration;
    }

    /**
     * Returns the meta-data value through String.valueOf, so numbers and booleans come back as
     * text. A missing key yields null, and so does a missing package, which is logged.
     */
    public static String getMetaDataString(Context context, String key) {
        String value = null;

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Object raw = appInfo.metaData.get(key);
            value = raw != null ? String.valueOf(raw) : null;
        } catch (PackageManager.NameNotFoundException e) {
            LCMLog.e(TAG, "Get meta-data error: " + e);
        } catch (ClassCastException e) {
            LCMLog.e(TAG, "Get meta-data error: " + e);
        }

        LCMLog.d(TAG, "Read meta-data from application. " + "{\nkey: " + key + ", value: " + value + "}");

        return value;
    }

    /**
     * Bundle.getBoolean gives defaultValue when the key is absent or holds a non-boolean value. A
     * failed package lookup also leaves defaultValue.
     */
    public static boolean getMetaDataBoolean(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            value = appInfo.metaData.getBoolean(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            LCMLog.e(TAG, "Get meta-data error: " + e);
        } catch (ClassCastException e) {
            LCMLog.e(TAG, "Get meta-data error: " + e);
        }

        LCMLog.d(TAG, "Read meta-data from application. " + "{\nkey: " + key + ", value: " + value + "}");

        return value;
    }

    /**
     * Same pattern as getMetaDataBoolean: defaultValue comes back for a missing key, another type,
     * or a failed package lookup.
     */
    public static int getMetaDataInteger(Context context, String key, int defaultValue) {
        int value = defaultValue;

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            value = appInfo.metaData.getInt(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            LCMLog.e(TAG, "Get meta-data error: " + e);
        } catch (ClassCastException e) {
            LCMLog.e(TAG, "Get meta-data error: " + e);
        }

        LCMLog.d(TAG, "Read meta-data from application. " + "{\nkey: " + key + ", value: " + value + "}");

        return value;
    }

    /**
     * Fingerprints only signatures[0], the first certificate under GET_SIGNATURES; a failed
     * package lookup returns null.
     */
    public static String getSignatureSHA1(Context context) {
        String sha1 = null;

        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            sha1 = getSHA1FromSignature(packageInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sha1;
    }

    /**
     * Digests the certificate bytes with MD5 and prints the 16 bytes as 32 uppercase hex digits
     * with a colon after every pair. A digest starting 0A 1B gives text starting 0A:1B:, with 16
     * pairs and 15 colons, 47 characters in all.
     */
    private static String getSHA1FromSignature(byte[] signature) {
        String signatureMd5 = null;
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] signatureMd5Raw = md.digest(signature);
            // Signum 1 reads the bytes as unsigned so no minus sign appears, and %032x restores
            // leading zero digits.
            String tempSignMd5 = String.format("%032x", new BigInteger(1, signatureMd5Raw)).toUpperCase(Locale.US);
            char[] charArr = tempSignMd5.toCharArray();
            for (int i = 0; i < charArr.length; i++) {
                sb.append(charArr[i]);

                if (i % 2 != 0) {
                    sb.append(":");
                }
            }
            // The loop also appends a colon after the last digit (index 31 is odd), so the final
            // character is cut off.
            signatureMd5 = sb.substring(0, sb.length() - 1);
            LCMLog.d(TAG, "Signature SHA1=" + signatureMd5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signatureMd5;
    }

    public static String getSDKVersion(Context context) {
        return loadAppInfo(context).get("sdkVersion");
    }


    /**
     * Reads the whole raw resource in one read, into a buffer sized by available(), and decodes it
     * as UTF-8. An IOException returns the empty string, which becomes an empty map.
     */
    private static String getAppInfoFromRaw(Context context) {
        String res = "";
        int rawId = LCMResource.getInstance(context).getRaw("appinfo");
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            res = new String(buffer, ENCODING);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Every value in the JSON must be a string: the cast throws ClassCastException for numbers,
     * booleans or nested objects, and only JSONException is caught. Text that fails to parse,
     * including the empty string, yields an empty map.
     */
    private static HashMap<String, String> jsonString2HashMap(String object) {
        HashMap<String, String> data = new HashMap<String, String>();

        try {
            JSONObject jsonObject = new JSONObject(object);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                String value = (String) jsonObject.get(key);
                data.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * An empty result is not cached, so a missing or unparsable resource is re-read on every call.
     * Stored env and sandbox strings replace the parsed values; null from preferences leaves them.
     */
    public static Map<String, String> loadAppInfo(Context context) {
        if (appinfo != null && appinfo.size() != 0) {
            return appinfo;
        }

        appinfo = jsonString2HashMap(getAppInfoFromRaw(context));

        String env = ChangeEnvSpUtils.getInstance(context).getCommonString(ChangeEnvSpUtils.CONFIG_ENV);
        String sandbox = ChangeEnvSpUtils.getInstance(context).getCommonString(ChangeEnvSpUtils.CONFIG_SANDBOX);
        if (env != null) {
            appinfo.put("env", env);
        }
        if (sandbox != null) {
            appinfo.put("sandbox", sandbox);
        }

        return appinfo;
    }

    /**
     * A missing or empty storeType falls back to LCM_A_CN.
     */
    public static String getStoreType(Context context) {
        String storeType = loadAppInfo(context).get("storeType");
        if (TextUtils.isEmpty(storeType)) {
            storeType = "LCM_A_CN";
        }
        return storeType;
    }

    public static final String REGION_CN = "cn";

    /**
     * A missing or empty region falls back to cn, and any value is lowercased, so JP becomes jp.
     */
    public static String getRegion(Context context) {
        String region = loadAppInfo(context).get("region");
        if (region == null || region.length() == 0) {
            region = REGION_CN;
        }
        return region.toLowerCase();
    }

    public static final String ENV_STAGE = "stage";
    public static final String ENV_DEV = "dev";
    public static final String ENV_LIVE = "live";

    /**
     * Only stage, dev or live, in any case, are kept, and they are returned lowercased. Stage
     * gives stage, while prod, null or empty give live.
     */
    public static String getEnv(Context context) {
        String env = loadAppInfo(context).get("env");
        if (TextUtils.isEmpty(env) || !(ENV_STAGE.equalsIgnoreCase(env) || ENV_DEV.equalsIgnoreCase(env) || ENV_LIVE.equalsIgnoreCase(env))) {
            env = ENV_LIVE;
        } else {
            env = env.toLowerCase();
        }
        return env;
    }

    /**
     * Null or empty input is returned as is, and a decryption failure returns null. The URL
     * getters therefore give null both for a missing key and for bad ciphertext.
     */
    private static String decrypt(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                str = AESOperator.decrypt(str, AES_KEY, AES_PARAM);
            } catch (Exception e) {
                e.printStackTrace();
                str = null;
            }
        }
        return str;
    }

    public static String getProdUrl(Context context) {

        return decrypt(loadAppInfo(context).get("prodURL"));
    }

    public static String getSandUrl(Context context) {

        return decrypt(loadAppInfo(context).get("sandURL"));
    }

    public static String getTestUrl(Context context) {

        return decrypt(loadAppInfo(context).get("testURL"));
    }

    /**
     * Only true, ignoring case, counts: TRUE gives true, while yes, 1 or a missing key give false.
     */
    public static boolean getSandbox(Context context) {
        String str = loadAppInfo(context).get("sandbox");
        if (!TextUtils.isEmpty(str) && "true".equalsIgnoreCase(str)) {
            str = "true";
        } else {
            str = "false";
        }

        return Boolean.parseBoolean(str);
    }

    /**
     * Reads the separate stage key, not env, with the same rule as getSandbox.
     */
    public static boolean getStage(Context context) {
        String str = loadAppInfo(context).get("stage");
        if (!TextUtils.isEmpty(str) && "true".equalsIgnoreCase(str)) {
            str = "true";
        } else {
            str = "false";
        }
        return Boolean.parseBoolean(str);
    }

    /**
     * Returns null when productId is absent; uploadCountryCode then fails in its signature concat
     * and reports through onFailure.
     */
    public static String getProductId(Context context) {
        return loadAppInfo(context).get("productId");
    }

    /**
     * Singleton over a private SharedPreferences file named after the package plus
     * _lcm_sdk_tools.conf. It keeps the Context from the first getInstance call and ignores later
     * ones.
     */
    public static class ChangeEnvSpUtils {
        public static final String CONFIG_ENV = "CONFIG_ENV";
        public static final String CONFIG_SANDBOX = "CONFIG_SANDBOX";
        public static final String CONFIG_APP_VERSION = "CONFIG_APP_VERSION";
        @SuppressLint("StaticFieldLeak")
        private static ChangeEnvSpUtils instance;
        private Context context;
        private String PREFS_NAME;

        public static ChangeEnvSpUtils getInstance(Context context) {
            if (instance == null) {
                instance = new ChangeEnvSpUtils(context);
            }
            return instance;
        }

        private ChangeEnvSpUtils(Context context) {
            this.context = context;
            PREFS_NAME = context.getPackageName() + "_lcm_sdk_tools.conf";
        }

        /**
         * 获取公共数据(值)
         */
        public String getCommonString(String stringName) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Returns null when the key was never set, which loadAppInfo treats as no override.
            return settings.getString(stringName, null);
        }

        /**
         * 获取公共数据(值)
         */
        public String getCommonString(String stringName, String defaultString) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return settings.getString(stringName, defaultString);
        }

        /**
         * 设置公共数据(值)
         */
        public void setCommonString(String stringName, String value) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(stringName, value);
            // commit writes synchronously on the calling thread. The new value reaches loadAppInfo
            // only while its cache is still unset or empty.
            editor.commit();
        }
    }

}
