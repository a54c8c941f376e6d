package com.sydelix.lcm.http.callback;

import com.sydelix.lcm.http.exception.HttpError;

import java.io.File;

/**
 * Progress and result of a download, delivered on the main thread.
 */
public abstract class FileCallBack {
    /**
     * totalSize is -1 when the server does not tell it.
     */
    public void onStart(long totalSize) {
    }

    public void onProgress(int progress) {
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(HttpError error);
}
