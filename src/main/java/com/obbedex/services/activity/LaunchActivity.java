/*
 * Shows the SDK's login or user-centre screens as fragments in one container, picking the first
 * screen from the intent's mode extra or its action. Fragments navigate through the
 * FragmentListener methods, which all come down to showFragment or the back stack. Closing runs
 * the work queued by runOnClose, while a login result or cancel finishes the activity and goes to
 * the game's handler in GameCore.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentListener;
import com.obbedex.services.core.GameCore;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.login.AccountLoginFragment;
import com.obbedex.services.usercenter.UserCenterFragment;
import com.obbedex.services.util.SdkResources;

/**
 * Hosts the SDK's screens over the game. The mode given to start picks the first screen; the
 * screens move on through FragmentListener, and the result goes to GameCore's handler. Started
 * by the app's account action (LCMSDK.showAccount) it opens the user centre.
 */
public class LaunchActivity extends Activity implements FragmentListener {

    public static final int MODE_LOGIN = 1;
    public static final int MODE_USER_CENTER = 2;
    /** The app's account-screen action, which LCMSDK.showAccount starts. */
    public static final String ACTION_ACCOUNT = "com.dena.lcm.account";
    private static final String EXTRA_MODE = "mode";

    /**
     * Work queued by runOnClose; only closeAll runs it, in the order it was added, and it lasts
     * only as long as this activity instance.
     */
    private final List<Runnable> onClose = new ArrayList<>();

    /**
     * Starts from an activity, so no new-task flag is needed; mode should be MODE_LOGIN or
     * MODE_USER_CENTER, because onCreate finishes on any other value.
     */
    public static void start(Activity activity, int mode) {
        Intent intent = new Intent(activity, LaunchActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves the SDK's resource ids for this app before the layout and container ids below
        // are read.
        SdkResources.init(this);
        setContentView(SdkResources.LayoutRes.mumuSdkActivityLaunch);
        // On re-creation the fragment manager restores the shown screens itself, so adding the
        // first screen again would put a second copy over it.
        if (savedInstanceState != null) {
            return;
        }
        // An explicit mode extra wins; without one, the account action opens the user centre and
        // any other intent opens the login screen.
        int mode = getIntent().getIntExtra(EXTRA_MODE,
                ACTION_ACCOUNT.equals(getIntent().getAction()) ? MODE_USER_CENTER : MODE_LOGIN);
        if (mode == MODE_LOGIN) {
            switchFragment(AccountLoginFragment.newInstance(false));
        } else if (mode == MODE_USER_CENTER) {
            switchFragment(UserCenterFragment.newInstance());
        } else {
            finish();
        }
    }

    /** Shows the fragment in the container, with a back-stack entry when asked. */
    @Override
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(SdkResources.IdRes.mumuSdkFragmentContainer, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Allows state loss so a switch after onSaveInstanceState does not throw, though such a
        // change may be missing when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        showFragment(fragment, false);
    }

    @Override
    public void goBack() {
        // Back-stack entries come only from openFragment or showFragment with true, so with none
        // left the whole flow closes.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            closeAll();
        }
    }

    @Override
    public void closeAll() {
        // Finishes before running the queued work, then clears the queue so a second closeAll runs
        // nothing twice.
        finish();
        for (Runnable runnable : onClose) {
            runnable.run();
        }
        onClose.clear();
    }

    @Override
    public void runOnClose(Runnable runnable) {
        onClose.add(runnable);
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
        // Pops every back-stack entry, so back from the new screen leaves the activity instead of
        // returning to older screens.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(fragment, false);
    }

    @Override
    public void cancelLogin(String msg) {
        // Unlike closeAll, the login outcome methods do not run the runOnClose queue.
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
        // The shown screen gets the back key first; only when it returns false does the default
        // back run, popping the stack or finishing.
        if (shown instanceof BaseFragment && ((BaseFragment) shown).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
