package com.sydelix.lcm.http.callback;

import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.exception.HttpError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the answer on as a JSON object; an answer that is not one becomes a failure.
 */
public abstract class JsonCallBack implements IHttpCallBack {

    @Override
    public void onSuccess(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            onFailure(new HttpError("Response is not a JSON object: " + result, e));
            return;
        }
        onSuccess(json);
    }

    public abstract void onSuccess(JSONObject response);

    @Override
    public abstract void onFailure(HttpError error);
}
