package com.sydelix.lcm.http;

import com.sydelix.lcm.http.exception.HttpError;

/**
 * Result of a request, delivered on the main thread.
 */
public interface IHttpCallBack {
    void onSuccess(String result);

    void onFailure(HttpError error);
}
