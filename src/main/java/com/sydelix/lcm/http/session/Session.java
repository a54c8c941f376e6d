package com.sydelix.lcm.http.session;

/**
 * The LCM access token of the logged-in user; null when logged out.
 */
public class Session {

    private static final Session instance = new Session();
    private volatile String lcmAccessToken;

    private Session() {
    }

    public static Session getInstance() {
        return instance;
    }

    public String getLcmAccessToken() {
        return lcmAccessToken;
    }

    public void setLcmAccessToken(String lcmAccessToken) {
        this.lcmAccessToken = lcmAccessToken;
    }
}
