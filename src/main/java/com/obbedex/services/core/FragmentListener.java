package com.obbedex.services.core;

import android.app.Fragment;

import com.obbedex.services.external.MuMuLoginInfo;

/**
 * Implemented by the activity that hosts the SDK's screens. BaseFragment gets it in onAttach and
 * offers the same methods, so a fragment can also be handed on as a listener.
 */
public interface FragmentListener {

    /** Replaces the shown screen, without a back-stack entry. */
    void switchFragment(Fragment fragment);

    /** Shows a screen on top of the current one; back returns to it. */
    void openFragment(Fragment fragment);

    /** Drops the back stack and shows the given screen. */
    void backToFragment(Fragment fragment);

    /** Closes the login screens and reports the cancel to the game. */
    void cancelLogin(String msg);

    /** Closes the login screens and hands the login to the game. */
    void onLoginSuccess(MuMuLoginInfo loginInfo);

    /** Shows the fragment in place of the current one, with a back-stack entry when asked. */
    void showFragment(Fragment fragment, boolean addToBackStack);

    /** Replaces the shown screen; back then leaves the screens. */
    void replaceFragment(Fragment fragment);

    /** Returns to the previous screen, or closes the screens when there is none. */
    void goBack();

    /** Closes the screens, then runs what runOnClose queued. */
    void closeAll();

    /** Queues work to run once closeAll has closed the screens. */
    void runOnClose(Runnable runnable);

    boolean isFinishing();
}
