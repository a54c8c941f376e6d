/*
 * Reads the clipboard text through the deprecated text-only ClipboardManager into result[0], the
 * caller's out slot.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;
import android.content.Context;

@SuppressWarnings("deprecation")
final class LegacyGetClipboardRunnable implements Runnable {

    final Activity activity;
    final String[] result;

    LegacyGetClipboardRunnable( Activity activity, String[] result ) {
        this.activity = activity;
        this.result = result;
    }

    public final void run() {
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager)this.activity.getSystemService( Context.CLIPBOARD_SERVICE );
        CharSequence text = clipboard.getText();
        // Unlike GetClipboardRunnable, this always writes the slot, null when the clipboard holds
        // no text.
        this.result[0] = text == null ? null : text.toString();
    }
}
