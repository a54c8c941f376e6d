/*
 * Drives LoginHelper's auto-login and device-id fetch against a game started through
 * MumuTestSupport, and checks what the game and AccountManager end up holding. Each test starts
 * the game in setUp and may seed a saved account or device record. It then calls LoginHelper and
 * polls with CoreTests.await until the asynchronous result lands. The auto-login cases covered are
 * a stored valid token, no account, a corrupted token, a device id the server did not issue, and
 * no device, which goes through a verification web page.
 */
package com.obbedex.services.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    /**
     * Receives the game-side callbacks; login stays null until a login is delivered, which is what
     * the tests poll on or assert absent.
     */
    private final MumuTestSupport.Game game = new MumuTestSupport.Game();
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh game activity per test; every LoginHelper call and every started-activity check
        // uses it.
        activity = MumuTestSupport.startGame(game);
    }

    /**
     * getNextStartedActivity takes the intent off the activity's queue, so each call checks the
     * next started screen; here it must be LaunchActivity.
     */
    private void assertLoginScreenOpened() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("login screen not opened", started);
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void autoLoginWithStoredAccountLogsInByToken() throws Exception {
        LoginInfo account = MumuTestSupport.savedAccount(activity, "13800000001");

        LoginHelper.autoLogin(activity);
        CoreTests.await(() -> game.login != null);

        // The game uid is the account uid with a g in front, so uid 42 would give g42.
        assertEquals("g" + account.getUid(), game.login.getGameUid());
        LoginInfo saved = AccountManager.getInstance().getCurrentAccount();
        assertTrue(saved.isLogin());
        // The converted stored account must carry the same game token the game was given.
        assertEquals(game.login.getGameToken(), saved.convert().getGameToken());
        // The flow showed a dialog and must have closed it again, and no login screen may have
        // been started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void autoLoginWithoutAccountOpensLoginScreen() {
        LoginHelper.autoLogin(activity);
        assertLoginScreenOpened();
    }

    @Test
    public void deviceIdIsFetchedOnceThenServedFromStore() throws Exception {
        // Slot 0 takes the first callback and slot 1 the second; an error lands as a string
        // starting with error, which fails the equality checks.
        final String[] ids = new String[2];
        LoginHelper.fetchDeviceId(activity, new Ids(ids, 0));
        CoreTests.await(() -> ids[0] != null);
        assertEquals(ids[0], AccountManager.getInstance().getDeviceId());

        // No await here: the second fetch must call back synchronously from the stored id, so
        // ids[1] is already set when the assertion runs.
        LoginHelper.fetchDeviceId(activity, new Ids(ids, 1));
        assertEquals("cached id not handed back at once", ids[0], ids[1]);
    }

    @Test
    public void invalidTokenRemovesAccountAndOpensLoginScreen() throws Exception {
        LoginInfo account = MumuTestSupport.savedAccount(activity, "13800000002");
        // Appending x corrupts the stored token, so the server-side check of the saved account
        // fails.
        account.setToken(account.getToken() + "x");
        AccountManager.getInstance().saveAccount(account);

        LoginHelper.autoLogin(activity);
        // An empty account list is the sign that the rejection has been handled.
        CoreTests.await(() -> AccountManager.getInstance().getAccountList().isEmpty());

        assertLoginScreenOpened();
        assertNull(game.login);
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unknownDeviceIsReplacedAndOpensLoginScreen() throws Exception {
        MumuTestSupport.savedAccount(activity, "13800000003");
        // Stores a device id with the d0- prefix; the wait below passes only once it has been
        // replaced by an id without that prefix.
        AccountManager.getInstance().saveDevice("d0-forged.0", null);

        LoginHelper.autoLogin(activity);
        CoreTests.await(() -> AccountManager.getInstance().getDeviceId() != null
                && !AccountManager.getInstance().getDeviceId().startsWith("d0-"));

        assertLoginScreenOpened();
        assertNull(game.login);
    }

    @Test
    public void loginFromNewDeviceCompletesAfterVerificationPage() throws Exception {
        LoginInfo account = MumuTestSupport.savedAccount(activity, "13800000004");
        // Clearing the device record forces the new-device path, which shows a verification page
        // in a dialog before logging in.
        AccountManager.getInstance().saveDevice(null, null);

        LoginHelper.autoLogin(activity);
        CoreTests.await(() -> verifyPage() != null);
        WebView page = verifyPage();
        // Reads the page's link and hands it to the WebViewClient as a tap would; true means the
        // client handles it instead of the WebView loading it.
        String link = passLink(shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        CoreTests.await(() -> game.login != null);

        assertEquals("g" + account.getUid(), game.login.getGameUid());
    }

    /**
     * Returns null until a dialog is showing, so await can poll it; the cast relies on that dialog
     * holding the SDK WebView id.
     */
    private static WebView verifyPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : (WebView) dialog.findViewById(SdkResources.IdRes.mumuSdkDialogWebview);
    }

    /** What a user's tap on the page's link opens. */
    private static String passLink(String pageUrl) throws Exception {
        // Fetches the page over the network and returns the first href value; the test fails if
        // the page has none.
        try (InputStream in = new URL(pageUrl).openStream()) {
            Matcher m = Pattern.compile("href=\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }

    /**
     * Writes each result into its own slot of a shared array so the test thread can poll for it
     * and compare results across calls.
     */
    private static class Ids implements LoginHelper.DeviceIdCallback {
        private final String[] ids;
        private final int index;

        Ids(String[] ids, int index) {
            this.ids = ids;
            this.index = index;
        }

        @Override
        public void onDeviceIdReceived(String id) {
            ids[index] = id;
        }

        @Override
        public void onDeviceError(int errorCode, String message) {
            ids[index] = "error " + message;
        }
    }
}
