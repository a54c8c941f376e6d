package com.aliyun.sls.android.sdk.result;

/**
 * Stand-in for the Aliyun Log Service answer to a posted log group: the service's request id.
 */
public class PostLogResult {
    private final String requestId;

    public PostLogResult(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
