/*
 * Helpers for Robolectric tests of the login screens. startGame starts the server and inits
 * GameCore with a recording Game handler; open and openLogin start LaunchActivity from the game
 * activity and drain the main looper; savedAccount runs a full captcha login against the server
 * and saves the result as the current account. Async steps are awaited by polling one-slot arrays
 * or fields that callbacks fill. Tests call startGame in setUp before the other helpers.
 */
package com.obbedex.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.ApiService;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.GameCore;
import com.obbedex.services.data.AccountManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.login.LoginHelper;
import com.obbedex.services.util.ApiCallback;
import com.sydelix.lcm.sdk.CoreTests;

import org.robolectric.Robolectric;

import standin.MumuRoutes;
import standin.StandInServer;

/** Test helpers: the game's side (its activity and handler) and saved accounts. */
public final class MumuTestSupport {

    /** The game's handler, recording what the SDK reports. */
    public static class Game implements GameCore.GameHandler {
        /**
         * Volatile so that a value written from a callback thread is seen by the test's
         * CoreTests.await polling loop.
         */
        public volatile MuMuLoginInfo login;
        public volatile String cancelMsg;
        public volatile boolean loggedOut;

        @Override
        public void onLoginSuccess(MuMuLoginInfo loginInfo) {
            login = loginInfo;
        }

        @Override
        public void onLoginCancel(String msg) {
            cancelMsg = msg;
        }

        @Override
        public void notifyLogout() {
            loggedOut = true;
        }
    }

    /** Starts the stand-in server and registers the game's handler, as the game does at start. */
    public static Activity startGame(Game game) {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameCore.getInstance().init(activity, game);
        return activity;
    }

    /** Opens the login screens as autoLogin does, and returns the started screen. */
    public static LaunchActivity openLogin(Activity game) throws Exception {
        return open(game, LaunchActivity.MODE_LOGIN);
    }

    /** Opens the screens in the mode and returns the started screen. */
    public static LaunchActivity open(Activity game, int mode) throws Exception {
        // start only records a startActivity under Robolectric; the screen is built from the
        // intent taken off the game's shadow, so it gets the same mode extras.
        LaunchActivity.start(game, mode);
        LaunchActivity screen = Robolectric.buildActivity(LaunchActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Runs posted main-thread work, such as fragment transactions, before the screen is handed
        // to the test.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Logs the number in by captcha on the server and saves the account as the current one. */
    public static LoginInfo savedAccount(Activity activity, final String mobile) throws Exception {
        // A one-slot array, because the anonymous callback can capture only final locals; null
        // means no answer yet.
        final String[] deviceId = new String[1];
        LoginHelper.fetchDeviceId(activity, new LoginHelper.DeviceIdCallback() {
            @Override
            public void onDeviceIdReceived(String id) {
                deviceId[0] = id;
            }

            @Override
            public void onDeviceError(int errorCode, String message) {
                // Errors also fill the slot, so the await below ends rather than timing out.
                deviceId[0] = "error " + message;
            }
        });
        CoreTests.await(() -> deviceId[0] != null);
        final Object[] reply = new Object[1];
        ApiService.getInstance().sendCaptcha(mobile, "login", new Reply<Envelope>(activity, reply));
        CoreTests.await(() -> reply[0] != null);
        // Both calls share reply; clearing it makes the next await wait for the login's answer,
        // not the captcha's.
        reply[0] = null;
        ApiService.getInstance().loginByCaptcha(mobile, MumuRoutes.sentCaptcha(mobile),
                new Reply<LoginEnvelope>(activity, reply));
        CoreTests.await(() -> reply[0] != null);
        // On failure reply holds the "failure code msg" text, which becomes the assertion message.
        assertTrue(String.valueOf(reply[0]), reply[0] instanceof LoginEnvelope);
        LoginEnvelope envelope = (LoginEnvelope) reply[0];
        LoginInfo account = new LoginInfo();
        account.setUid(envelope.uid);
        account.setUsername(envelope.nickName);
        account.setMobile(mobile);
        account.setToken(envelope.userToken);
        account.setLogin(true);
        account.setPriorLogin(true);
        AccountManager.getInstance().saveAccount(account);
        AccountManager.getInstance().setCurrentAccount(account);
        return account;
    }

    /**
     * Adapts ApiCallback to the polling style: success stores the envelope, failure a text with
     * the code and message.
     */
    private static class Reply<T> extends ApiCallback<T> {
        private final Object[] into;

        Reply(Activity activity, Object[] into) {
            super(activity);
            this.into = into;
        }

        @Override
        public void onSuccess(T envelope) {
            into[0] = envelope;
        }

        @Override
        public void onFailure(int code, String msg) {
            into[0] = "failure " + code + " " + msg;
        }
    }
}
