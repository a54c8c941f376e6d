package com.sydelix.lcm.sdk.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sydelix.lcm.base.utils.MessageUtils;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.session.Session;
import com.sydelix.lcm.sdk.CoreTests;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.user.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.LcmCoreRoutes;

@RunWith(RobolectricTestRunner.class)
public class LCMSessionTaskTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = CoreTests.setUp();
    }

    private static Object update() {
        AtomicReference<Object> result = new AtomicReference<>();
        LCMSessionTask.getInstance().updateSession("resume", CoreTests.listener(result));
        CoreTests.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void initAnswersTheAppsStoreSettings() throws Exception {
        final AtomicReference<String> answer = new AtomicReference<>();
        LCMAuthorizationTask.getInstance(activity).getStoreType(new LCMAuthorizationTask.GetStoreTypeListener() {
            @Override
            public void onSuccess(String response) {
                answer.set(response);
            }

            @Override
            public void onError(HttpError error) {
                answer.set(error.toString());
            }
        });
        CoreTests.await(() -> answer.get() != null);
        JSONObject init = new JSONObject(answer.get());
        assertEquals("g13002001", init.getString("productId"));
        assertEquals("LCM_A_CN", init.getString("storeType"));
        assertEquals(LcmCoreRoutes.API_PROVIDER, init.getString("apiProvider"));
        assertEquals(0, init.getInt("repayFlag"));
        assertTrue(init.getJSONObject("cs").getString("csUrl").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void createdSessionGivesUserAndTokenThatUpdateKeeps() throws Exception {
        JSONObject session = CoreTests.login("player-1");
        User user = User.parseFromJson(session.getJSONObject("userInfo").toString());
        assertTrue(user.getUserId() > 0);
        assertEquals("player-1", user.getStoreAccount().getStoreUserId());
        assertEquals("LCM_A_CN", user.getStoreAccount().getStoreType());

        JSONObject updated = (JSONObject) update();
        assertEquals(Session.getInstance().getLcmAccessToken(), updated.getString("accessToken"));
    }

    @Test
    public void updateAfterANewerLoginOfTheSameUserGives403() {
        String first = CoreTests.login("player-2").optString("accessToken");
        CoreTests.login("player-2");
        Session.getInstance().setLcmAccessToken(first);
        HttpError error = (HttpError) update();
        assertEquals(403, error.networkCode());
        assertEquals(403, new LCMError(error, LCMError.ErrorType.AUTH_SESSION_OCCUPIED).getHttpStatus());
    }

    @Test
    public void frozenAccountGives409WithItsKind() {
        HttpError temporary = (HttpError) CoreTests.createSession("frozen-temp-1", CoreTests.capability());
        assertEquals(409, temporary.networkCode());
        assertEquals("0", new LCMError(temporary, LCMError.ErrorType.AUTH_USER_FREEZE_TEMPORARY).getErrorMsg());
        HttpError permanent = (HttpError) CoreTests.createSession("frozen-2", CoreTests.capability());
        assertEquals("1", MessageUtils.getErrorMsgFromHttpError(permanent));
    }

    @Test
    public void closedBetaAccountGives410UntilTheActivationCodeIsSent() throws Exception {
        HttpError error = (HttpError) CoreTests.createSession("invite-1", CoreTests.capability());
        assertEquals(410, error.networkCode());
        JSONObject message = new JSONObject(MessageUtils.getErrorMsgFromHttpError(error));
        assertFalse(message.optString("layout_json").isEmpty());

        JSONObject capability = CoreTests.capability();
        capability.put("activeCodeM", LcmCoreRoutes.ACTIVATION_CODE);
        assertTrue(CoreTests.createSession("invite-1", capability) instanceof JSONObject);
    }
}
