/*
 * JavaScript is turned on in the constructor for each instance. setDelegate installs a chrome
 * client for titles and a view client for page finish and errors, each forwarding straight to the
 * delegate.
 */
package com.obbedex.services.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A WebView with scripts on that reports its page's title, finish and errors to a delegate. */
public class WebViewEx extends WebView {

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Each call replaces both clients set earlier, so only the most recent delegate hears from the
     * page.
     */
    public void setDelegate(final WebViewDelegate delegate) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                delegate.onReceivedTitle(view, title);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                delegate.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                delegate.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }
}
