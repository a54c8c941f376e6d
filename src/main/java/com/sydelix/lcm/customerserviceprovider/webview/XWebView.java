/*
 * A WebView subclass that sets up its own settings whichever constructor is used, installs default
 * XWebChromeClient and XWebViewClient instances, makes the back key move through page history, and
 * tears itself down in destroy. The chrome client is also kept in a field so an activity can
 * forward onActivityResult to it. The two setters are how either client is replaced while keeping
 * that field in step with the client the WebView actually uses.
 */
package com.sydelix.lcm.customerserviceprovider.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public class XWebView extends WebView {

    private XWebChromeClient xWebChromeClient;
    private XWebViewClient xWebViewClient;

    public XWebView(Context context) {
        this(context, null);
    }

    public XWebView(Context context, AttributeSet attrs) {
        // Looks up the platform's own webViewStyle attribute id by name so the default style
        // matches a plain WebView; getIdentifier returns 0 if the attribute is not found, which
        // means no default style.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super so that getSettings and the scroll setters act on a fully constructed
        // WebView.
        init(context, attrs, defStyleAttr);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context, AttributeSet attrs, int defStyleAttr){
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowContentAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(false);
        settings.setAppCacheEnabled(false);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }

        // Cached resources are used whenever present, even if expired; the network is used only on
        // a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath() + File.separator + "cswebview");
        settings.setSupportMultipleWindows(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        // The test is strictly greater than LOLLIPOP, so API 21 itself keeps the platform's
        // default mixed-content mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setHorizontalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        setXWebChromeClient(new XWebChromeClient());
        setXWebViewClient(new XWebViewClient());
    }

    public void setXWebChromeClient(XWebChromeClient xWebChromeClient){
        // The field is updated together with the WebView's client so onActivityResult reaches the
        // same object that receives chrome callbacks.
        this.xWebChromeClient = xWebChromeClient;
        setWebChromeClient(null);
        setWebChromeClient(xWebChromeClient);
    }

    public void setXWebViewClient(XWebViewClient xWebViewClient){
        this.xWebViewClient = xWebViewClient;
        setWebViewClient(null);
        setWebViewClient(xWebViewClient);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed only while there is history to return to; otherwise it falls through to
        // the default handling, so the host screen can close.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void destroy() {
        // Blanks the page and drops history, both clients and the cache, including disk files
        // because of the true flag, before the native WebView is released; the view must not be
        // used after this.
        loadUrl("about:blank");
        stopLoading();
        clearHistory();
        setWebViewClient(null);
        setWebChromeClient(null);
        clearCache(true);
        super.destroy();
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        // Hosts call this from their own onActivityResult; it does nothing when the field is null,
        // which happens only if setXWebChromeClient was given null.
        if(this.xWebChromeClient != null) {
            this.xWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
