/*
 * Drives the account login screen with accounts saved through MumuTestSupport. It covers picking a
 * saved account from the dropdown, deleting one (which logs it out on the server), logging in with
 * the one left, a rejected token dropping the saved account and showing its number in the mobile
 * field, and the close button reporting cancel to the game.
 */
package com.obbedex.services.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedex.services.MumuTestSupport;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.data.AccountManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.util.SdkResources;
import com.sydelix.lcm.sdk.CoreTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MumuRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginFragmentTest {

    /**
     * JUnit makes a new test instance per method, so each test records into a fresh handler.
     */
    private final MumuTestSupport.Game game = new MumuTestSupport.Game();
    private Activity gameActivity;

    @Before
    public void setUp() {
        gameActivity = MumuTestSupport.startGame(game);
    }

    /**
     * Clicking the container opens a popup; its list is read from the latest popup Robolectric
     * recorded.
     */
    private static ListView openDropdown(LaunchActivity screen) {
        screen.findViewById(SdkResources.IdRes.mumuLoginHasHistoryAccountLoginContainer).performClick();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(SdkResources.IdRes.mumuLoginAccountList);
    }

    @Test
    public void savedAccountIsPickedDeletedAndLoggedIn() throws Exception {
        final LoginInfo first = MumuTestSupport.savedAccount(gameActivity, "13800000011");
        LoginInfo second = MumuTestSupport.savedAccount(gameActivity, "13800000012");
        LaunchActivity screen = MumuTestSupport.openLogin(gameActivity);
        TextView shown = (TextView) screen.findViewById(SdkResources.IdRes.mumuLoginAccountText);
        // The account saved last is the one shown on opening.
        assertEquals(second.getUsername(), shown.getText().toString());

        // The list holds the latest account first.
        openDropdown(screen).performItemClick(null, 1, 1);
        // Picking position 1 switches both the shown name and the current account to the older
        // account.
        assertEquals(first.getUsername(), shown.getText().toString());
        assertEquals(first.getUid(), AccountManager.getInstance().getCurrentAccount().getUid());

        ListView list = openDropdown(screen);
        // Row 1 still holds first; deleting it logs it out once on the server, leaves one saved
        // account and shows second again.
        list.getAdapter().getView(1, null, list)
                .findViewById(SdkResources.IdRes.mumuLoginAccountDelete).performClick();
        CoreTests.await(() -> MumuRoutes.logouts(first.getUid()) == 1);
        assertEquals(1, AccountManager.getInstance().getAccountList().size());
        assertEquals(second.getUsername(), shown.getText().toString());

        screen.findViewById(SdkResources.IdRes.mumuLoginButton).performClick();
        CoreTests.await(() -> game.login != null);
        // The game uid is the account uid prefixed with "g", and the screen finishes after
        // reporting it.
        assertEquals("g" + second.getUid(), game.login.getGameUid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newLoginWithRejectedTokenOpensMobileLogin() throws Exception {
        LoginInfo account = MumuTestSupport.savedAccount(gameActivity, "13800000013");
        // Saving the account again with this token makes the server refuse the next login with it.
        account.setToken("rejected");
        AccountManager.getInstance().saveAccount(account);
        LaunchActivity screen = MumuTestSupport.openLogin(gameActivity);
        // The looper is idled after this so the fragment is attached before its button is clicked.
        screen.showFragment(AccountLoginFragment.newInstance(true), false);
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(SdkResources.IdRes.mumuLoginButton).performClick();
        CoreTests.await(() -> AccountManager.getInstance().getAccountList().isEmpty());
        TextView mobile = (TextView) screen.findViewById(SdkResources.IdRes.mumuLoginAccount);
        // After the rejected account is dropped, the mobile field is filled with its number.
        assertEquals("13800000013", mobile.getText().toString());
    }

    @Test
    public void closingReportsCancel() throws Exception {
        LaunchActivity screen = MumuTestSupport.openLogin(gameActivity);
        screen.findViewById(SdkResources.IdRes.mumuSdkCloseBtn).performClick();

        // Closing hands the game the SDK's login-cancel string and finishes the screen.
        assertEquals(screen.getString(SdkResources.StringRes.mumuSdkLoginCancel), game.cancelMsg);
        assertTrue(screen.isFinishing());
    }
}
