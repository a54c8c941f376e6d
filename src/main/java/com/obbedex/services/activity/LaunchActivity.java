package com.obbedex.services.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentListener;
import com.obbedex.services.core.GameCore;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.login.AccountLoginFragment;
import com.obbedex.services.util.SdkResources;

/**
 * Hosts the SDK's screens over the game. The mode given to start picks the first screen; the
 * screens move on through FragmentListener, and the result goes to GameCore's handler.
 */
public class LaunchActivity extends Activity implements FragmentListener {

    public static final int MODE_LOGIN = 1;
    private static final String EXTRA_MODE = "mode";

    public static void start(Activity activity, int mode) {
        Intent intent = new Intent(activity, LaunchActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkResources.init(this);
        setContentView(SdkResources.LayoutRes.mumuSdkActivityLaunch);
        if (savedInstanceState != null) {
            return;
        }
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_LOGIN);
        if (mode == MODE_LOGIN) {
            switchFragment(AccountLoginFragment.newInstance(false));
        } else {
            finish();
        }
    }

    /** Shows the fragment in the container, with a back-stack entry when asked. */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(SdkResources.IdRes.mumuSdkFragmentContainer, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void switchFragment(Fragment fragment) {
        showFragment(fragment, false);
    }

    @Override
    public void openFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    @Override
    public void backToFragment(Fragment fragment) {
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(fragment, false);
    }

    @Override
    public void cancelLogin(String msg) {
        finish();
        GameCore.getInstance().getHandler().onLoginCancel(msg);
    }

    @Override
    public void onLoginSuccess(MuMuLoginInfo loginInfo) {
        finish();
        GameCore.getInstance().getHandler().onLoginSuccess(loginInfo);
    }

    @Override
    public void onBackPressed() {
        Fragment shown = getFragmentManager().findFragmentById(SdkResources.IdRes.mumuSdkFragmentContainer);
        if (shown instanceof BaseFragment && ((BaseFragment) shown).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
