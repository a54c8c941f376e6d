package com.obbedex.services.api.network;

import android.app.Activity;
import android.widget.Toast;

import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.view.Toaster;

/**
 * The outcome of a request in one method each: onResponse gets the envelope of an accepted
 * request, onError the message of any other reply or failure, shown as a toast by default.
 */
public abstract class NetworkCallback extends ApiCallback<Object> {

    private final Activity host;

    public NetworkCallback(Activity activity) {
        super(activity);
        host = activity;
    }

    public abstract void onResponse(Object envelope);

    public void onError(String err) {
        Toaster.makeText(host, err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(Object envelope) {
        onResponse(envelope);
    }

    @Override
    public final void onFailure(int code, String msg) {
        onError(msg);
    }
}
