package com.aliyun.sls.android.sdk;

/**
 * Stand-in for the Aliyun Log Service client's settings (the client is not served by any
 * registry): timeouts, concurrency, retries, caching and the network policy that LOGClient uses.
 */
public class ClientConfiguration {

    public enum NetworkPolicy {
        WWAN_OR_WIFI, WIFI_ONLY
    }

    int connectionTimeout = 15 * 1000;
    int socketTimeout = 15 * 1000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;
    boolean cachable;
    NetworkPolicy connectType = NetworkPolicy.WWAN_OR_WIFI;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public void setCachable(Boolean cachable) {
        this.cachable = Boolean.TRUE.equals(cachable);
    }

    public void setConnectType(NetworkPolicy connectType) {
        this.connectType = connectType;
    }
}
