package com.aliyun.sls.android.sdk.result;

/**
 * Stand-in for the Aliyun Log Service answer to a posted log group (nothing of it is read).
 */
public class PostLogResult {
}
