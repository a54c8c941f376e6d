package com.obbedex.services.view.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedex.services.util.SdkResources;

import java.util.concurrent.CountDownLatch;

/**
 * Shows the server's verification page in a dialog and waits for its result. The page ends the
 * check by opening RESULT_URL with the result in its "result" parameter.
 */
public class WebViewLauncher {

    public static final String RESULT_URL = "mumusdk://verify";

    /**
     * Blocks until the page gives its result or the user closes the dialog (then null), so it
     * must be called off the main thread.
     */
    public static String open(final Activity activity, final String url, final boolean cancelable) {
        final CountDownLatch closed = new CountDownLatch(1);
        final String[] result = new String[1];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity, SdkResources.StyleRes.webDialog);
                dialog.setContentView(SdkResources.LayoutRes.mumuSdkDialogWebview);
                dialog.setCancelable(cancelable);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        closed.countDown();
                    }
                });
                WebView webView = (WebView) dialog.findViewById(SdkResources.IdRes.mumuSdkDialogWebview);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String link) {
                        if (!link.startsWith(RESULT_URL)) {
                            return false;
                        }
                        result[0] = Uri.parse(link).getQueryParameter("result");
                        dialog.dismiss();
                        return true;
                    }
                });
                webView.loadUrl(url);
                dialog.show();
            }
        });
        try {
            closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
