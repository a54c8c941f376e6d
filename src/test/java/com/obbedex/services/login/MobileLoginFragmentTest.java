/*
 * Exercises the mobile-number login form reached from the login screen's footer. setUp starts the
 * game, opens LaunchActivity through MumuTestSupport and clicks the footer. It then idles the main
 * looper so the form is shown before any test looks up its views. One test walks the validation
 * order, the captcha send and countdown, and a successful login; the other submits a wrong captcha
 * and checks that the server's message is shown and nothing is saved.
 */
package com.obbedex.services.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.ntunisdk.matrixsdk.api.SDKApi;
import com.obbedex.services.MumuTestSupport;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.data.AccountManager;
import com.obbedex.services.util.SdkResources;
import com.obbedex.services.view.MuMuCaptchaButton;
import com.sydelix.lcm.sdk.CoreTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.MumuRoutes;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginFragmentTest {

    private final MumuTestSupport.Game game = new MumuTestSupport.Game();
    private LaunchActivity screen;

    @Before
    public void setUp() throws Exception {
        Activity gameActivity = MumuTestSupport.startGame(game);
        screen = MumuTestSupport.openLogin(gameActivity);
        // With no saved account, the footer leads to mobile login.
        screen.findViewById(SdkResources.IdRes.mumuSdkLoginFooter).performClick();
        // Idling runs the work posted by the click; without it the form's views would not yet be
        // in the activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every form lookup goes through this cast, so each id used must name a TextView or a
     * subclass.
     */
    private TextView view(int id) {
        return (TextView) screen.findViewById(id);
    }

    @Test
    public void mobileLoginSendsCaptchaAndLogsIn() throws Exception {
        final String mobile = "13800000021";
        TextView error = view(SdkResources.IdRes.mumuSdkLoginWarn);
        View login = view(SdkResources.IdRes.mumuLoginButton);
        // Validation runs in order: an empty account is reported first, and only once an account
        // is filled in does the missing captcha show.
        login.performClick();
        assertEquals(screen.getString(SdkResources.StringRes.mumuSdkLoginErrorAccountNull), error.getText().toString());
        view(SdkResources.IdRes.mumuLoginAccount).setText(mobile);
        login.performClick();
        assertEquals(screen.getString(SdkResources.StringRes.mumuSdkLoginErrorCaptchaNull), error.getText().toString());

        final MuMuCaptchaButton send = (MuMuCaptchaButton) view(SdkResources.IdRes.mumuLoginCaptchaButton);
        send.performClick();
        // Waits both for the server to have recorded a code for this mobile and for the button to
        // show the 60-second countdown.
        CoreTests.await(() -> MumuRoutes.sentCaptcha(mobile) != null
                && send.getText().toString().equals(screen.getString(SdkResources.StringRes.mumuSdkResendCountdown, 60)));
        // Moving the looper clock on by one second ticks the countdown to 59, and the button stays
        // disabled while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(screen.getString(SdkResources.StringRes.mumuSdkResendCountdown, 59), send.getText().toString());
        assertTrue(!send.isEnabled());

        // Enters exactly the code the server recorded for this mobile.
        view(SdkResources.IdRes.mumuLoginCaptcha).setText(MumuRoutes.sentCaptcha(mobile));
        login.performClick();
        CoreTests.await(() -> game.login != null);

        assertEquals(mobile, AccountManager.getInstance().getCurrentAccount().getMobile());
        // The SDK's game uid must match the one the game received.
        assertEquals(game.login.getGameUid(), SDKApi.getInst().getGameUid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rejectedCaptchaShowsServerMessage() throws Exception {
        final TextView error = view(SdkResources.IdRes.mumuSdkLoginWarn);
        final View login = view(SdkResources.IdRes.mumuLoginButton);
        view(SdkResources.IdRes.mumuLoginAccount).setText("13800000022");
        view(SdkResources.IdRes.mumuLoginCaptcha).setText("000000");
        login.performClick();
        // Polls until the login button is visible and the warning holds text, the state once the
        // server's answer has been shown.
        CoreTests.await(() -> login.getVisibility() == View.VISIBLE && error.length() > 0);

        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(game.login);
        // A rejected captcha must leave no current account behind.
        assertNull(AccountManager.getInstance().getCurrentAccount());
    }
}
