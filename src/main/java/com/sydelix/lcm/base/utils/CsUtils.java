/*
 * Opens the app's customer-service screen through IntentUtils, which only starts an activity that
 * resolves inside the app's own package. showCs picks the mode from BaseApplication.getCsType():
 * type 1 builds a web URL and passes it as the url extra, while any other type starts the native
 * action with no extras. The web URL carries the page type and an AES-encrypted, URL-encoded
 * content parameter listing package name, product id, store type, ANDROID_ID, lid and a timestamp.
 * showWebCs builds the same URL without checking the type and returns nothing.
 */
package com.sydelix.lcm.base.utils;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.sydelix.lcm.base.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CsUtils {

    private static final String ACTION_CUSTOMER_SERVICE = "com.dena.lcm.customer_service";
    private static final String ACTION_CUSTOMER_SERVICE_WEB = "com.dena.lcm.customer_service_web";

    /**
     * Returns true only when the chosen activity resolved and was started. Type 1 with a null or
     * empty URL returns false, and so does a failed encryption.
     */
    public static boolean showCs(Context context, int pageType) {
        boolean result = false;

        int type = BaseApplication.getCsType();
        String url = BaseApplication.getCsUrl();
        // type 1 opens the web customer service page
        if (type == 1) {
            if (url != null && !url.isEmpty()) {
                // Adds the right separator before type: cs becomes cs?type=2, cs? becomes
                // cs?type=2, and cs?a=1 becomes cs?a=1&type=2.
                if (url.contains("?") && !url.endsWith("?")) {
                    url += "&";
                } else if (!url.contains("?")) {
                    url += "?";
                }

                url += "type=" + pageType;

                // The timestamp changes on each call, so the encrypted content differs even for
                // identical page requests.
                StringBuilder content = new StringBuilder();
                content.append("packageName=").append(context.getPackageName())
                        .append("&productId=").append(BaseApplication.getProductId())
                        .append("&storeType=").append(LCMAppInfoUtils.getStoreType(context))
                        .append("&deviceId=").append(android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                        .append("&lid=").append(BaseApplication.getLid())
                        .append("&timestamp=").append(System.currentTimeMillis());

                String entryptedContent = "";
                try {
                    entryptedContent = AESOperator.getInstance().encrypt(content.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
                try {
                    // Encoding lets the ciphertext travel as one query value, whatever characters
                    // it contains.
                    url += "&content=" + URLEncoder.encode(entryptedContent, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    url += "&content=" + URLEncoder.encode(entryptedContent);
                }

                Bundle bundle = new Bundle();
                bundle.putString("url", url);

                result = IntentUtils.startActivity(context, ACTION_CUSTOMER_SERVICE_WEB, bundle);
            }
        } else {
            // The native page gets neither the URL nor pageType.
            result = IntentUtils.startActivity(context, ACTION_CUSTOMER_SERVICE, null);
        }

        return result;
    }

    /**
     * Ignores getCsType and has no result; a missing or empty URL does nothing.
     */
    public static void showWebCs(Context context, int pageType) {
        String url = BaseApplication.getCsUrl();

        if (url != null && !url.isEmpty()) {
            if (url.contains("?") && !url.endsWith("?")) {
                url += "&";
            } else if (!url.contains("?")) {
                url += "?";
            }

            url += "type=" + pageType;

            StringBuilder content = new StringBuilder();
            content.append("packageName=").append(context.getPackageName())
                    .append("&productId=").append(BaseApplication.getProductId())
                    .append("&storeType=").append(LCMAppInfoUtils.getStoreType(context))
                    .append("&deviceId=").append(android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .append("&lid=").append(BaseApplication.getLid())
                    .append("&timestamp=").append(System.currentTimeMillis());

            String entryptedContent = "";
            try {
                entryptedContent = AESOperator.getInstance().encrypt(content.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                url += "&content=" + URLEncoder.encode(entryptedContent, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url += "&content=" + URLEncoder.encode(entryptedContent);
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", url);

            IntentUtils.startActivity(context, ACTION_CUSTOMER_SERVICE_WEB, bundle);
        }
    }
}
