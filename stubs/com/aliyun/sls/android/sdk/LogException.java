package com.aliyun.sls.android.sdk;

/**
 * Stand-in for the Aliyun Log Service client's error: the service's error code and message.
 */
public class LogException extends Exception {
    private final String errorMessage;

    public LogException(String errorCode, String errorMessage, Throwable cause) {
        super(errorCode + ": " + errorMessage, cause);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
