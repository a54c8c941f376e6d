/*
 * Replaces the primary clip with a single plain-text item holding contents.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

final class SetClipboardRunnable implements Runnable {

    final Activity activity;
    final String contents;

    SetClipboardRunnable( Activity activity, String contents ) {
        this.activity = activity;
        this.contents = contents;
    }

    public final void run() {
        ClipboardManager clipboard = (ClipboardManager)this.activity.getSystemService( Context.CLIPBOARD_SERVICE );
        // "text" is the clip's label, not its content; pasting yields contents.
        clipboard.setPrimaryClip( ClipData.newPlainText( "text", this.contents ) );
    }
}
