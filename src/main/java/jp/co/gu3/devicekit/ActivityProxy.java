/*
 * Sends only back-key presses to the native onBackKey handler, whose return value marks the event
 * as consumed. Every other key reports false.
 */
package jp.co.gu3.devicekit;

import android.view.KeyEvent;

public class ActivityProxy {
    
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            consumed = onBackKey();
        }
        return consumed;
    }

    native static boolean onBackKey();
}
