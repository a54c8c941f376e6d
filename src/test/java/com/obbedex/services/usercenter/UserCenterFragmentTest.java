/*
 * Tests the user centre of LaunchActivity for a saved account: its header, its grid of entries,
 * what each entry opens, switching account and the web page entry. setUp starts the game and saves
 * an account, and each test opens the centre in MODE_USER_CENTER. openWithEntries waits until the
 * grid holds the 8 entries the server returns, while entry and shown read a grid item and the
 * fragment currently in the container. Entries first come from AccountManager's cached
 * UserCenterInfo and are replaced, and cached again, once the server answers.
 */
package com.obbedex.services.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbedex.services.MumuTestSupport;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.data.AccountManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.data.bean.UserCenterItem;
import com.obbedex.services.login.LoginHelper;
import com.obbedex.services.usercenter.coupon.CouponListFragment;
import com.obbedex.services.util.SdkResources;
import com.sydelix.lcm.sdk.CoreTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    private final MumuTestSupport.Game game = new MumuTestSupport.Game();
    private Activity gameActivity;
    private LoginInfo account;

    @Before
    public void setUp() throws Exception {
        gameActivity = MumuTestSupport.startGame(game);
        account = MumuTestSupport.savedAccount(gameActivity, "13800000021");
    }

    /** Opens the user centre and waits for the server's entries. */
    private LaunchActivity openWithEntries() throws Exception {
        // Opening sends the server request; await polls until the adapter holds exactly 8 entries.
        LaunchActivity screen = MumuTestSupport.open(gameActivity, LaunchActivity.MODE_USER_CENTER);
        final GridView grid = (GridView) screen.findViewById(SdkResources.IdRes.mumuSdkUcGrid);
        CoreTests.await(() -> grid.getAdapter().getCount() == 8);
        return screen;
    }

    private static Fragment shown(LaunchActivity screen) {
        // Idles the main looper first so any pending fragment transaction is applied before the
        // container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getFragmentManager().findFragmentById(SdkResources.IdRes.mumuSdkFragmentContainer);
    }

    private static UserCenterItem entry(LaunchActivity screen, int position) {
        GridView grid = (GridView) screen.findViewById(SdkResources.IdRes.mumuSdkUcGrid);
        return (UserCenterItem) grid.getAdapter().getItem(position);
    }

    @Test
    public void homeShowsAccountAndCachedEntriesThenServerEntries() throws Exception {
        // Seeds the cache with one gift entry for this account's uid, so the centre has something
        // to show while the server refuses the account.
        AccountManager.getInstance().saveUserCenterInfo(new Gson().fromJson("{userId:" + account.getUid()
                + ",items:[{action:'gift',displayName:'cached'}]}", UserCenterInfo.class));
        // While the server refuses the account, the cached entries stay.
        String token = account.getToken();
        account.setToken(token + "x");
        AccountManager.getInstance().saveAccount(account);
        LaunchActivity screen = MumuTestSupport.open(gameActivity, LaunchActivity.MODE_USER_CENTER);
        // Gives the refused request time to return before idling; the grid must still show the
        // single cached entry afterwards.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(account.getUsername(), ((TextView) screen.findViewById(SdkResources.IdRes.mumuSdkUcNickname)).getText());
        // The id line puts a full-width colon before the uid.
        assertEquals("ID：" + account.getUid(), ((TextView) screen.findViewById(SdkResources.IdRes.mumuSdkUcId)).getText());
        GridView grid = (GridView) screen.findViewById(SdkResources.IdRes.mumuSdkUcGrid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("cached", entry(screen, 0).getDisplayName());

        // With the real token back, the server's list replaces the cached one and is stored under
        // this uid, 8 items.
        account.setToken(token);
        AccountManager.getInstance().saveAccount(account);
        screen = openWithEntries();
        assertEquals("代金券", entry(screen, 0).getDisplayName());
        assertEquals(8, AccountManager.getInstance().getUserCenterInfo(account.getUid()).getItems().size());
    }

    @Test
    public void switchAccountLogsOutAndNextAutoLoginOpensLoginScreen() throws Exception {
        LaunchActivity screen = MumuTestSupport.open(gameActivity, LaunchActivity.MODE_USER_CENTER);
        // Tapping the account header logs out: the account stays current but no longer logged in,
        // the screen finishes and the game is told.
        screen.findViewById(SdkResources.IdRes.mumuSdkUcAccount).performClick();

        assertFalse(AccountManager.getInstance().getCurrentAccount().isLogin());
        assertTrue(screen.isFinishing());
        assertTrue(game.loggedOut);

        LoginHelper.autoLogin(gameActivity);
        Intent started = shadowOf(gameActivity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
        // The next auto-login opens the login screen in login mode, read from the mode extra.
        assertEquals(LaunchActivity.MODE_LOGIN, started.getIntExtra("mode", 0));
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        // Maps each server action to the fragment class its entry must show.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("coupon", CouponListFragment.class);
        screens.put("gift", GiftFragment.class);
        screens.put("my_message", MyMessageFragment.class);
        screens.put("feedback", FeedbackFragment.class);
        screens.put("change_mobile", ChangeMobileFragment.class);
        screens.put("set_psw", SetPasswordFragment.class);
        screens.put("change_psw", ChangePasswordFragment.class);
        screens.put("help", WebViewFragment.class);
        // The centre is reopened for each position because the previous back press either returned
        // to the home or finished the screen.
        for (int i = 0; i < 8; i++) {
            LaunchActivity screen = openWithEntries();
            String action = entry(screen, i).getAction();
            GridView grid = (GridView) screen.findViewById(SdkResources.IdRes.mumuSdkUcGrid);
            // Clicks position i with no view; the grid's listener picks the entry by position.
            grid.performItemClick(null, i, i);
            assertEquals(action, screens.get(action), shown(screen).getClass());

            // A pushed screen's back returns to the home; a replacing one's back closes.
            boolean pushed = screen.getFragmentManager().getBackStackEntryCount() == 1;
            // Entries whose action ends in _psw replace the home with no back stack entry; all
            // others push exactly one entry.
            assertEquals(action, !action.endsWith("_psw"), pushed);
            // Taps the shown fragment's own back button, whose effect depends on how the fragment
            // was shown.
            shown(screen).getView().findViewById(SdkResources.IdRes.mumuSdkBackBtn).performClick();
            if (pushed) {
                assertTrue(action, shown(screen) instanceof UserCenterFragment);
            } else {
                assertTrue(action, screen.isFinishing());
            }
        }
    }

    @Test
    public void linkEntryShowsPageTitleAndRetriesAfterFailedLoad() throws Exception {
        LaunchActivity screen = openWithEntries();
        // The last entry must have action type 2, and the test relies on it opening its URL in a
        // web page.
        UserCenterItem link = entry(screen, 7);
        assertEquals(2, link.getActionType());
        ((GridView) screen.findViewById(SdkResources.IdRes.mumuSdkUcGrid)).performItemClick(null, 7, 7);
        View page = shown(screen).getView();
        WebView web = (WebView) page.findViewById(SdkResources.IdRes.mumuUcWebview);
        assertEquals(link.getUrl(), shadowOf(web).getLastLoadedUrl());

        // What the browser engine reports for the page the stand-in serves.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, pageTitle(link.getUrl()));
        TextView title = (TextView) page.findViewById(SdkResources.IdRes.mumuSdkTitle);
        // Once the title has been reported, the title bar must read the entry's display name.
        assertEquals(link.getDisplayName(), title.getText().toString());

        // Reports a failed load on the same URL; -2 is WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", link.getUrl());
        View retry = page.findViewById(SdkResources.IdRes.mumuUcWebviewRefreshLayout);
        // A failed load hides the WebView and shows the retry layout instead.
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // Retry hides the layout, shows the WebView again and reloads the same URL.
        page.findViewById(SdkResources.IdRes.mumuUcWebviewRefresh).performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(link.getUrl(), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Fetches the URL and returns the text of the title element; the dot does not match line
     * breaks, so the tag must sit on one line.
     */
    private static String pageTitle(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile("<title>(.*)</title>")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
