package com.sydelix.lcm.base.callback;

/**
 * Result of a store login. extension is a JSON string with "from" and an optional "newUserFlag";
 * credential is the JSON string sent to create the session.
 */
public interface OnGetCredential {
    void onGetToken(String extension, String credential);

    void onError(int code, String msg);
}
