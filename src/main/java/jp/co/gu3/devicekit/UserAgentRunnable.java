/*
 * Builds a WebView on the activity only to read its default user agent, and stores that in
 * System.userAgentCache[0] for later readers.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;
import android.webkit.WebView;

final class UserAgentRunnable implements Runnable {

    final Activity activity;

    UserAgentRunnable( Activity activity ) {
        this.activity = activity;
    }

    public final void run() {
        System.userAgentCache[0] = new WebView( this.activity ).getSettings().getUserAgentString();
    }
}
