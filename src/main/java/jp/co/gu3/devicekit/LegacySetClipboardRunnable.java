/*
 * Puts contents on the clipboard through the deprecated text-only ClipboardManager, replacing what
 * was there.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;
import android.content.Context;

@SuppressWarnings("deprecation")
final class LegacySetClipboardRunnable implements Runnable {

    final Activity activity;
    final String contents;

    LegacySetClipboardRunnable( Activity activity, String contents ) {
        this.activity = activity;
        this.contents = contents;
    }

    public final void run() {
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager)this.activity.getSystemService( Context.CLIPBOARD_SERVICE );
        // setText takes a CharSequence, so contents is stored as plain text with no label.
        clipboard.setText( this.contents );
    }
}
