package com.obbedex.services.api.envelope;

/**
 * A reply of the account server: a code, a message and, when the server wants the user verified
 * first, the ticket and page of that check.
 */
public class Envelope {

    public static final int CODE_OK = 0;
    public static final int CODE_TOKEN_INVALID = 1001;
    public static final int CODE_DEVICE_INVALID = 1002;
    public static final int CODE_VERIFY = 1003;

    private int code;
    private String msg;

    /** Verification: the ticket to check, whether the user may close the page, and its address. */
    public String ticket;
    public boolean cancelable;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
