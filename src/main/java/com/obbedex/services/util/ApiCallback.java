package com.obbedex.services.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obbedex.services.api.envelope.Envelope;

/**
 * The outcome of one ApiService request. Every method runs on the main thread, except onVerify,
 * which waits for the verification page and so runs on the request's own thread.
 */
public abstract class ApiCallback<T> {

    private final Activity host;
    private int failCode;
    private String failMsg;

    public ApiCallback(Activity activity) {
        host = activity;
    }

    public abstract void onSuccess(T envelope);

    public abstract void onFailure(int code, String msg);

    /** The server no longer takes the user token. Returning false makes it an onFailure. */
    public boolean onTokenInvalid(String msg) {
        return false;
    }

    /** The server no longer knows the device id; the saved one is already dropped. */
    public void onDeviceInvalid() {
        onFailure(failCode, failMsg);
    }

    /**
     * The server wants the user verified first. Returns the verification page's result, which
     * ApiService sends with the request again; null ends the request as a failure.
     */
    public String onVerify(T envelope) {
        return null;
    }

    /** Called by ApiService from its thread with the reply's code; envelope is null without one. */
    public final void deliver(final T envelope, final int code, final String msg) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                failCode = code;
                failMsg = msg;
                if (code == Envelope.CODE_OK) {
                    onSuccess(envelope);
                } else if (code == Envelope.CODE_DEVICE_INVALID) {
                    onDeviceInvalid();
                } else if (code != Envelope.CODE_TOKEN_INVALID || !onTokenInvalid(msg)) {
                    onFailure(code, msg);
                }
            }
        };
        if (host != null) {
            host.runOnUiThread(delivery);
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }
}
