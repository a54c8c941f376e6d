/*
 * Answers a web page's file input by opening PhotoPickerActivity from the WebView's activity. Once
 * that activity passes the result back through onActivityResult, it hands the picked file's URI to
 * the page. Only one callback is kept pending at a time; a chooser opened while another is pending
 * answers the older one with no file.
 */
package com.sydelix.lcm.customerserviceprovider.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sydelix.lcm.customerserviceprovider.photopicker.activity.PhotoPickerActivity;

import java.io.File;

/**
 * Answers the page's file inputs with a picture from PhotoPickerActivity; the hosting activity
 * hands its results on through XWebView.onActivityResult.
 */
public class XWebChromeClient extends WebChromeClient {

    static final int REQUEST_PICK_IMAGE = 0x4353;

    private ValueCallback<Uri[]> filePathCallback;

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Without an activity context there is nothing to start the picker from; false tells the
        // WebView the chooser was not handled.
        if (!(webView.getContext() instanceof Activity)) {
            return false;
        }
        // A pending callback is answered with null, which reports a cancel to its page, before it
        // is replaced.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        Activity activity = (Activity) webView.getContext();
        activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class), REQUEST_PICK_IMAGE);
        return true;
    }

    /** The picker answers with extra "imagePath" (its result code is always 0); none means cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or with no chooser pending, are ignored so they do not
        // clear the callback.
        if (requestCode != REQUEST_PICK_IMAGE || filePathCallback == null) {
            return;
        }
        String path = data != null ? data.getStringExtra("imagePath") : null;
        filePathCallback.onReceiveValue(path != null ? new Uri[]{Uri.fromFile(new File(path))} : null);
        // Cleared so a repeated result cannot answer the same callback twice.
        filePathCallback = null;
    }
}
