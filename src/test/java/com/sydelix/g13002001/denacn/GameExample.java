/*
 * Plays an SDK integration the way a game script would, with each callback starting the next step.
 * The chain runs init, the before-login announcement, the update check, agreement and login,
 * setExtra and the in-game announcement, word filter init, a delayed filter call, MuMu init and
 * auto-login, and finally the account screen. The steps share two pieces of state: the on-screen
 * TextView that show appends every line to, and the done flag. The flag is set at the last step or
 * on a failure (init error, filter failure, session error, MuMu cancel) and is read through
 * isDone. The activity must already have a content view when the constructor runs.
 */
package com.sydelix.g13002001.denacn;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.core.GameCore;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.login.LoginHelper;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMInitializer;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.sdk.activation.LCMActivation;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncement;
import com.sydelix.lcm.sdk.update.LCMUpdater;
import com.sydelix.lcm.sdk.user.User;
import com.sydelix.shieldsdk.ShieldSDK;
import com.sydelix.shieldsdk.api.FilterApiCallback;
import com.sydelix.shieldsdk.api.InitApiCallback;

import standin.ShieldRoutes;

/**
 * The example: the Unity game's part, which its scripts play through JNI on the main thread (the
 * game is not here). It starts the SDK with the game's activity, shows what init hands over (the
 * before-login announcement, a forced update), logs in after the agreement, then makes a few game
 * calls: an event, the in-game announcement, the word filter; last the MuMu login and the account
 * screen. Each callback is printed and shown on the game's screen (a text on the player).
 */
public class GameExample implements LCMSDK.EventHandler, InitApiCallback, FilterApiCallback, GameCore.GameHandler {

    private final Activity activity;
    private final TextView screen;
    /**
     * Written from the SDK callbacks and read through isDone, so volatile makes each write visible
     * to whatever thread polls it.
     */
    private volatile boolean done;

    public GameExample(Activity activity) {
        this.activity = activity;
        screen = new TextView(activity);
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.rgb(0x20, 0x20, 0x30));
        screen.setGravity(Gravity.BOTTOM);
        screen.setPadding(16, 16, 16, 16);
        // The text view goes into the first child of the content frame, so the activity must have
        // set a content view whose root is a ViewGroup before this runs.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).addView(screen, new ViewGroup.LayoutParams(-1, -1));
    }

    /** True once the example has made its last call, or a step failed. */
    public boolean isDone() {
        return done;
    }

    public void start() {
        show("game loaded; LCMSDK.init");
        LCMSDK.init(activity, this);
    }

    @Override
    public void onInitComplete(LCMInitializer initializer) {
        LCMError error = initializer.getError();
        show("onInitComplete: " + (error == null ? "ok" : error));
        // An init error ends the example here, and no SDK call follows.
        if (error != null) {
            done = true;
        } else if (!initializer.checkBeforeLoginAnnouncement()) {
            checkUpdateThenLogin();
        }
    }

    private void checkUpdateThenLogin() {
        // When checkUpdate returns true, login waits for onUpdate, whose dismiss listener calls
        // checkAgreementAndLogin.
        if (!LCMSDK.checkUpdate()) {
            show("no update; checkAgreementAndLogin");
            LCMSDK.checkAgreementAndLogin();
        }
    }

    @Override
    public void onAnnouncement(final LCMAnnouncement announcement) {
        show("onAnnouncement: " + (announcement.getError() != null ? announcement.getError()
                : "id " + announcement.getId()) + (announcement.isBeforeLogin() ? " (before login)" : ""));
        // One listener serves both announcement kinds. A before-login one continues to the update
        // check, and the in-game one, which follows checkAnnouncement after login, continues to
        // the word filter.
        DialogInterface.OnDismissListener next = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (announcement.isBeforeLogin()) {
                    checkUpdateThenLogin();
                } else {
                    initWordFilter();
                }
            }
        };
        // A false result from show means nothing was displayed, so the listener is run directly to
        // keep the chain moving. It ignores the dialog argument, so null is harmless.
        if (!announcement.show(next)) {
            next.onDismiss(null);
        }
    }

    @Override
    public void onUpdate(LCMUpdater updater) {
        show("onUpdate: " + updater.getTargetAppVersion() + (updater.canSkip() ? "" : " (forced)"));
        updater.show(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the update dialog continues to login whether or not the update could
                // be skipped.
                LCMSDK.checkAgreementAndLogin();
            }
        });
    }

    @Override
    public void onLoginComplete(String accessToken, User user) {
        show("onLoginComplete: user " + user.getUserId() + ", token " + accessToken);
        show("setExtra levelUp; checkAnnouncement");
        // For user id 1001 the extra is the string {"roleId":"1001","roleLevel":"2"}, built by
        // plain concatenation.
        LCMSDK.setExtra("levelUp", "{\"roleId\":\"" + user.getUserId() + "\",\"roleLevel\":\"2\"}");
        // The in-game announcement this asks for arrives in onAnnouncement, whose listener then
        // starts the word filter.
        LCMSDK.checkAnnouncement();
    }

    private void initWordFilter() {
        show("word filter: initFilter");
        // The game user id is set before initFilter, so the filter session starts with the LCM id.
        ShieldSDK.getInstance().setGameUserId(LCMSDK.getLid());
        ShieldSDK.getInstance().initFilter(activity, ShieldRoutes.CONSUMER_KEY, ShieldRoutes.CONSUMER_SECRET, this);
    }

    @Override
    public void onSuccess(String msg) {
        show("word filter onSuccess: " + msg);
        // A player sends a chat line a moment later (the list loads in the background).
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show("filterShieldWords: you cheater, badword!");
                // The callback is GameExample.this because inside the Runnable "this" is the
                // Runnable itself. The filter result arrives in onFinish.
                ShieldSDK.getInstance().filterShieldWords("you cheater, badword!", GameExample.this);
            }
        }, 1000);
    }

    @Override
    public void onFailure(String msg) {
        show("word filter onFailure: " + msg);
        done = true;
    }

    @Override
    public void onFinish(int code, String result) {
        show("word filter onFinish: " + code + " " + result);
        show("MuMu: GameCore.init; LoginHelper.autoLogin");
        // GameCore is initialised with this handler before autoLogin, so the MuMu result reaches
        // onLoginSuccess or onLoginCancel.
        GameCore.getInstance().init(activity, this);
        LoginHelper.autoLogin(activity);
    }

    @Override
    public void onLoginSuccess(MuMuLoginInfo loginInfo) {
        show("MuMu onLoginSuccess: gameUid " + loginInfo.getGameUid());
        show("showAccount");
        LCMSDK.showAccount(activity);
        // The example counts as finished once showAccount is called, not when the account screen
        // closes.
        done = true;
    }

    @Override
    public void onLoginCancel(String msg) {
        show("MuMu onLoginCancel: " + msg);
        done = true;
    }

    @Override
    public void notifyLogout() {
        show("MuMu notifyLogout");
    }

    @Override
    public void onSessionError(LCMError error) {
        show("onSessionError: " + error);
        done = true;
    }

    @Override
    public void onSessionUpdate(String accessToken, User user) {
        show("onSessionUpdate: token " + accessToken);
    }

    @Override
    public void onActivation(LCMActivation activation) {
        show("onActivation");
        activation.show();
    }

    @Override
    public void onRemoteMessage(String message, String extrasJson) {
        show("onRemoteMessage: " + message + " " + extrasJson);
    }

    @Override
    public void onLogoutComplete(String extra) {
        show("onLogoutComplete: " + extra);
    }

    @Override
    public void onQuitComplete(String extra) {
        show("onQuitComplete: " + extra);
    }

    private void show(String line) {
        System.out.println("[game] " + line);
        screen.append(line + "\n");
    }
}
