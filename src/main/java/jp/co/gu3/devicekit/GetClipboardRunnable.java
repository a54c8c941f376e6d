/*
 * Copies the first item of the primary clip, as text, into result[0]; the caller's one-slot array
 * is how the value leaves run.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

final class GetClipboardRunnable implements Runnable {

    final Activity activity;
    final String[] result;

    GetClipboardRunnable( Activity activity, String[] result ) {
        this.activity = activity;
        this.result = result;
    }

    public final void run() {
        ClipboardManager clipboard = (ClipboardManager)this.activity.getSystemService( Context.CLIPBOARD_SERVICE );
        ClipData clip = clipboard.getPrimaryClip();
        // An empty or missing clip leaves result[0] as the caller set it.
        if ( clip != null && clip.getItemCount() > 0 ) {
            // coerceToText also turns a URI or intent item into text.
            CharSequence text = clip.getItemAt( 0 ).coerceToText( this.activity );
            this.result[0] = text == null ? null : text.toString();
        }
    }
}
