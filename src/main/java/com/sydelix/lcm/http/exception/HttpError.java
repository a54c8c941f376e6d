package com.sydelix.lcm.http.exception;

/**
 * A failed request: either no answer came (hasNetworkResponse() is false), or the server answered
 * with an error status, kept with its body.
 */
public class HttpError extends Exception {

    private final int networkCode;
    private final String networkResponse;

    public HttpError(String message, Throwable cause) {
        super(message, cause);
        networkCode = 0;
        networkResponse = null;
    }

    public HttpError(int networkCode, String networkResponse) {
        super("HTTP " + networkCode);
        this.networkCode = networkCode;
        this.networkResponse = networkResponse;
    }

    public boolean hasNetworkResponse() {
        return networkResponse != null;
    }

    /**
     * The HTTP status, 0 when no answer came.
     */
    public int networkCode() {
        return networkCode;
    }

    public String networkResponse() {
        return networkResponse;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + networkCode + ", message=" + getMessage()
                + (networkResponse != null ? ", response=" + networkResponse : "") + "}";
    }
}
