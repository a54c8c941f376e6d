package com.obbedex.services.core;

import android.app.Activity;
import android.app.Fragment;

import com.obbedex.services.external.MuMuLoginInfo;

/**
 * Base of the SDK's screens. The host activity is the listener when it implements
 * FragmentListener; the listener methods here pass straight on to it.
 */
public class BaseFragment extends Fragment {

    protected FragmentListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentListener) {
            listener = (FragmentListener) activity;
        }
    }

    /** Called by the host on the back key; true when this screen handled it. */
    public boolean onBackPressed() {
        return false;
    }

    public void switchFragment(Fragment fragment) {
        listener.switchFragment(fragment);
    }

    public void openFragment(Fragment fragment) {
        listener.openFragment(fragment);
    }

    public void backToFragment(Fragment fragment) {
        listener.backToFragment(fragment);
    }

    public void cancelLogin(String msg) {
        listener.cancelLogin(msg);
    }

    public void onLoginSuccess(MuMuLoginInfo loginInfo) {
        listener.onLoginSuccess(loginInfo);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        listener.showFragment(fragment, addToBackStack);
    }

    public void replaceFragment(Fragment fragment) {
        listener.replaceFragment(fragment);
    }

    public void goBack() {
        listener.goBack();
    }

    public void closeAll() {
        listener.closeAll();
    }

    public void runOnClose(Runnable runnable) {
        listener.runOnClose(runnable);
    }

    public boolean isFinishing() {
        return listener.isFinishing();
    }
}
