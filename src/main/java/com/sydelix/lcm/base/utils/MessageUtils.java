package com.sydelix.lcm.base.utils;

import android.text.TextUtils;

import com.sydelix.lcm.http.exception.HttpError;

import org.json.JSONObject;

public class MessageUtils {
    private static final String TAG = MessageUtils.class.getSimpleName();

    public static String getErrorMsgFromHttpError(HttpError error) {
        String msg = "";
        // Doubles as a marker that the server sent no "message" field. It is checked below to add
        // the error string.
        final String errorServerStdMessageNotSet = "Message not set by server side. Fetch message from HttpError: ";

        // HttpError has two key interfaces: networkResponse() and toString()
        // Here we are trying to fetch message from networkResponse first, then toString()

        if (error.hasNetworkResponse()) {
            // parse the net work Response
            try {
                JSONObject responseJson = new JSONObject(error.networkResponse());
                msg = responseJson.optString("message", errorServerStdMessageNotSet);
            } catch (Exception e) {
                // This text is not empty, so the check below leaves it as it is.
                msg = "Error getting error message from HttpError. errorMsg=" + e.getMessage();
                LCMLog.e(TAG, msg, e);
            }
        }

        // if no message - at least the error string would be included
        if (TextUtils.isEmpty(msg) || errorServerStdMessageNotSet.equals(msg)) {
            String errorMsg = "No message got";
            LCMLog.w(TAG, errorMsg);
            msg = msg + (TextUtils.isEmpty(error.toString()) ? errorMsg : "[" + error.toString() + "]");
        }

        return msg;
    }
}
