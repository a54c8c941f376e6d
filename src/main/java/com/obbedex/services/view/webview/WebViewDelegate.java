package com.obbedex.services.view.webview;

import android.webkit.WebView;

/** What a screen learns from its WebViewEx's page. */
public interface WebViewDelegate {

    void onReceivedTitle(WebView view, String title);

    void onPageFinished(WebView view, String url);

    /** The page at url failed to load. */
    void onReceivedError(WebView view, int errorCode, String description, String url);
}
