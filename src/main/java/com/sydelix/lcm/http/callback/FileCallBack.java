package com.sydelix.lcm.http.callback;

import com.sydelix.lcm.http.exception.HttpError;

import java.io.File;

/**
 * Progress and result of a download, delivered on the main thread.
 */
public interface FileCallBack {
    /**
     * totalSize is -1 when the server does not tell it.
     */
    void onStart(long totalSize);

    void onProgress(int progress);

    void onSuccess(File file);

    void onFailure(HttpError error);
}
