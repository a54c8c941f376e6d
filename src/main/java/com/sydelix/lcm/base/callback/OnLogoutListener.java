/*
 * Callback telling the game that a logout happened, with an extra string.
 */
package com.sydelix.lcm.base.callback;

public interface OnLogoutListener {
    void onLogout(String extra);
}
