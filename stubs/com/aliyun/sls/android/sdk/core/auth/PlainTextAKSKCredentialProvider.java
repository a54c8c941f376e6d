package com.aliyun.sls.android.sdk.core.auth;

/**
 * Stand-in for the Aliyun Log Service client's access-key credentials. Requests carry the key id;
 * they are not signed, since the loopback stand-in service checks no signature.
 */
public class PlainTextAKSKCredentialProvider {
    private final String accessKeyId;

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }
}
