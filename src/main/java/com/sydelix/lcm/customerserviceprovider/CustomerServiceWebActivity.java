package com.sydelix.lcm.customerserviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydelix.lcm.customerserviceprovider.webview.XWebView;

/**
 * The web customer service (action com.dena.lcm.customer_service_web): the page of extra "url"
 * in an XWebView, which gets this activity's results (the page's file chooser).
 */
public class CustomerServiceWebActivity extends Activity {

    private XWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new XWebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CustomerServiceProvider.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomerServiceProvider.getInstance(this).onPause(this);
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
