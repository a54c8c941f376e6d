package com.sydelix.lcm.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.entity.Capability;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.session.Session;
import com.sydelix.lcm.sdk.authorize.LCMSessionTask;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared steps of the SDK core's tests: the stand-in server, waiting for main-looper callbacks,
 * and a session like the one login creates.
 */
public final class CoreTests {

    private CoreTests() {
    }

    /** Starts the stand-in, points the SDK's base URL at it (appinfo) and logs out. */
    public static Activity setUp() {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCMBaseApi.getInstance().init(activity);
        Session.getInstance().setLcmAccessToken(null);
        return activity;
    }

    /** Runs the main looper until done holds (for at most 10 s), then once more. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JSONObject capability() {
        Capability capability = new Capability();
        capability.setStoreType("LCM_A_CN");
        return capability.toJson();
    }

    /** What createSession gives for this store user: the answer (JSONObject) or the HttpError. */
    public static Object createSession(String storeUserId, JSONObject capability) {
        String credential = "{\"loginMethod\":\"alliance\",\"credential\":{\"uid\":\"" + storeUserId + "\"}}";
        AtomicReference<Object> result = new AtomicReference<>();
        LCMSessionTask.getInstance().createSession(credential, capability, listener(result));
        await(() -> result.get() != null);
        return result.get();
    }

    /** Creates the session and makes its token current; returns the answer. */
    public static JSONObject login(String storeUserId) {
        JSONObject session = (JSONObject) createSession(storeUserId, capability());
        Session.getInstance().setLcmAccessToken(session.optString("accessToken"));
        return session;
    }

    public static LCMSessionTask.OnSessionListener listener(final AtomicReference<Object> result) {
        return new LCMSessionTask.OnSessionListener() {
            @Override
            public void onSuccess(JSONObject response) {
                result.set(response);
            }

            @Override
            public void onError(HttpError error) {
                result.set(error);
            }
        };
    }
}
