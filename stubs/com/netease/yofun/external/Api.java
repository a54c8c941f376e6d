package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NetEase YoFun channel SDK's entry point, a sign-in and billing service that is
 * not rebuilt here. Every result reaches the registered HubActions on the main thread:
 * init succeeds once the application was attached and created; login signs the device's user in
 * with a uid and token derived here; pay answers unpaid; logout and quit report back as such.
 */
public class Api {

    private static final String TAG = "YoFunApi";
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_INIT = 1;
    public static final int CODE_NOT_LOGIN = 2;
    public static final int CODE_UNPAID = 3;

    static Api instance = new Api();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<HubAction> actions = new CopyOnWriteArrayList<HubAction>();
    private Application attached;
    private boolean created;
    private boolean initDone;
    private int initCode = CODE_NOT_INIT;
    private UserInfo user;
    private boolean debug;

    public static Api getInstance() {
        return instance;
    }

    public void applicationAttach(Application application) {
        attached = application;
    }

    public void applicationCreate(Application application) {
        created = application != null && application == attached;
    }

    /** Starts the SDK's init; its result also reaches a HubAction registered afterwards. */
    public void splashCreate(Activity activity) {
        final int code = created ? CODE_OK : CODE_NOT_INIT;
        main.post(new Runnable() {
            @Override
            public void run() {
                initCode = code;
                initDone = true;
                for (HubAction action : actions) {
                    action.onInit(code, initMessage());
                }
            }
        });
    }

    public void register(final HubAction action) {
        if (actions.contains(action)) {
            return;
        }
        actions.add(action);
        if (initDone) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    action.onInit(initCode, initMessage());
                }
            });
        }
    }

    public void unregister(HubAction action) {
        actions.remove(action);
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void login(Activity activity) {
        if (!initDone || initCode != CODE_OK) {
            final UserInfo none = new UserInfo("", "");
            post(new Event() {
                public void deliver(HubAction action) {
                    action.onLogin(CODE_NOT_INIT, "sdk not initialized", none);
                }
            });
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Unlike the real channel SDK, whose account service issues the uid, this stub derives it
        // on the device: the first 16 hex digits of the SHA-256 of the package name and the
        // Android ID, so one app on one device keeps the same uid.
        String uid = hash(activity.getPackageName() + ":" + androidId).substring(0, 16);
        // The token is also made here, as a SHA-256 of the uid and the current time, so no server
        // issued it and each login gives a new one.
        final UserInfo signedIn = new UserInfo(uid, hash(uid + ":" + System.currentTimeMillis()));
        user = signedIn;
        post(new Event() {
            public void deliver(HubAction action) {
                action.onLogin(CODE_OK, "login success", signedIn);
            }
        });
    }

    public void logout(Activity activity) {
        user = null;
        post(new Event() {
            public void deliver(HubAction action) {
                action.onLogout();
            }
        });
    }

    public void pay(Activity activity, final PayInfo info) {
        final int code = user == null ? CODE_NOT_LOGIN : charge(info);
        post(new Event() {
            public void deliver(HubAction action) {
                action.onPay(code, code == CODE_OK ? "paid" : code == CODE_NOT_LOGIN ? "not logged in" : "unpaid", info);
            }
        });
    }

    /** The billing service's answer for an order: never paid here. */
    int charge(PayInfo info) {
        return CODE_UNPAID;
    }

    /** The user confirms leaving the game. */
    public void quit(Activity activity) {
        post(new Event() {
            public void deliver(HubAction action) {
                action.onQuit(true);
            }
        });
    }

    private String initMessage() {
        return initCode == CODE_OK ? "init success" : "application not attached and created";
    }

    private interface Event {
        void deliver(HubAction action);
    }

    private void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (HubAction action : actions) {
                    if (debug) {
                        Log.d(TAG, "deliver to " + action);
                    }
                    event.deliver(action);
                }
            }
        });
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
