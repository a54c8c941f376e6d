package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.model.LogGroup;

/**
 * Stand-in for the Aliyun Log Service request that posts one log group to a project's log store.
 */
public class PostLogRequest {
    private final String project;
    private final String logStore;
    private final LogGroup logGroup;

    public PostLogRequest(String project, String logStore, LogGroup logGroup) {
        this.project = project;
        this.logStore = logStore;
        this.logGroup = logGroup;
    }

    public String getProject() {
        return project;
    }

    public String getLogStore() {
        return logStore;
    }

    public LogGroup getLogGroup() {
        return logGroup;
    }
}
