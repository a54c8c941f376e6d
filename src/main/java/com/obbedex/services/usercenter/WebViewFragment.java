/*
 * Hosts a single web page in a WebViewEx under a title bar, with an error layout that replaces the
 * web view when the starting URL fails to load. The URL passed to newInstance is the starting
 * page. History is cleared whenever that page finishes loading or fails, so web back navigation
 * never goes past it. Once a page title arrives, the title bar's back button first steps through
 * the web history and then falls back to the fragment listener.
 */
package com.obbedex.services.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentListener;
import com.obbedex.services.util.SdkResources;
import com.obbedex.services.view.TitleBarView;
import com.obbedex.services.view.webview.WebViewDelegate;
import com.obbedex.services.view.webview.WebViewEx;

public class WebViewFragment extends BaseFragment implements FragmentListener {

    private View rootView;
    private TitleBarView titleBar;
    private WebViewEx webView;
    private String url;
    private View errorView;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.url = url;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused, and a reused root is detached from its old parent.
        // Everything below runs on every call, rewiring the listeners and reloading the URL.
        if (rootView == null) {
            rootView = inflater.inflate(SdkResources.LayoutRes.mumuSdkUcWebLink, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        titleBar = (TitleBarView) rootView.findViewById(SdkResources.IdRes.titleBarView);

        titleBar.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.closeAll();
            }
        });

        // Until a title arrives, back goes straight to the previous fragment.
        titleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.goBack();
            }
        }, null);

        webView = (WebViewEx) rootView.findViewById(SdkResources.IdRes.mumuUcWebview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setDelegate(new WebViewDelegate() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each title replaces the back listener with one that steps back in web history
                // while the web view is visible and can go back. Otherwise it leaves the fragment,
                // unless the host is finishing.
                titleBar.setOnBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
                            webView.goBack();
                        } else if (!listener.isFinishing()) {
                            listener.goBack();
                        }

                    }
                }, title);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && url.equals(WebViewFragment.this.url)) {
                    webView.clearHistory();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String url) {
                if (!TextUtils.isEmpty(url) && url.equals(WebViewFragment.this.url)) {
                    webView.clearHistory();
                    webView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Assigned before loadUrl, so the error callback can show it.
        errorView = rootView.findViewById(SdkResources.IdRes.mumuUcWebviewRefreshLayout);
        errorView.findViewById(SdkResources.IdRes.mumuUcWebviewRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.clearHistory();
                webView.loadUrl(url);
            }
        });

        webView.loadUrl(url);

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        listener.goBack();
        return true;
    }


}
