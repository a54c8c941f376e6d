/*
 * Callback telling the game that quitting finished, with an extra string.
 */
package com.sydelix.lcm.base.callback;

public interface OnQuitListener {
    void onQuitComplete(String extra);
}
