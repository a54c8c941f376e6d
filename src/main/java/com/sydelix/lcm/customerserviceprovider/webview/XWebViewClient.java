package com.sydelix.lcm.customerserviceprovider.webview;

import android.webkit.WebViewClient;

/**
 * Keeps the customer-service page's links inside the XWebView.
 */
public class XWebViewClient extends WebViewClient {
}
