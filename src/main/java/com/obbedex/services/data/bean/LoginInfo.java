package com.obbedex.services.data.bean;

import com.obbedex.services.external.MuMuLoginInfo;

/**
 * A saved account: the user token that logs it in again, the game login it last got, and what
 * the account picker shows. Stored as JSON by AccountManager.
 */
public class LoginInfo {

    private long uid;
    private String username;
    private String mobile;
    private String token;
    private boolean login;
    private boolean priorLogin;
    private String gameToken;
    private String gameUid;
    public String matrixToken;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** True while the account counts as logged in; autoLogin only reuses such an account. */
    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /** True once the account has logged in on this device. */
    public boolean isPriorLogin() {
        return priorLogin;
    }

    public void setPriorLogin(boolean priorLogin) {
        this.priorLogin = priorLogin;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public MuMuLoginInfo convert() {
        return new MuMuLoginInfo(gameUid, gameToken);
    }
}
