package com.sydelix.lcm.customerserviceprovider;

import android.content.Intent;
import android.os.Bundle;

import com.sydelix.lcm.customerserviceprovider.webview.XWebView;

/**
 * The web customer service (action com.dena.lcm.customer_service_web): the page of extra "url"
 * in an XWebView, which gets this activity's results (the page's file chooser).
 */
public class CustomerServiceWebActivity extends CustomerServiceActivity {

    private XWebView webView;

    @Override
    protected void showContent(Bundle savedInstanceState) {
        webView = new XWebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
