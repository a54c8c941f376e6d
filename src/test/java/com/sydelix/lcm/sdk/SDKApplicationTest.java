package com.sydelix.lcm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.application.util.TinkerApplicationContext;
import com.sydelix.lcm.base.BaseApplication;
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.callback.JsonCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.sdk.user.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SDKApplicationTest {

    @Test
    public void processStartCreatesSdkApplicationWhoseOnCreateSetsUpHttp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LCMApplication);
        // The Tinker shell built the delegate (SDKApplication) on this application.
        assertSame(app, TinkerApplicationContext.application);

        // BaseApplication.onCreate gave HttpHelper its processor: a request goes out untouched.
        StandInServer.start();
        LCMBaseApi.getInstance().init(app);
        Map<String, Object> event = new HashMap<>();
        event.put("event_name", "start");
        final AtomicReference<Object> result = new AtomicReference<>();
        HttpHelper.obtain().post(LCMBaseApi.getInstance().getSdkBaseApi() + "/rest/event/", event, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                result.set(response);
            }

            @Override
            public void onFailure(HttpError error) {
                result.set(error);
            }
        });
        CoreTests.await(() -> result.get() != null);
        assertEquals("start", ((JSONObject) result.get()).optString("event_name"));
    }

    @Test
    public void userSetsAndClearsTheLidCustomerServiceSends() {
        SDKApplication.setUser(User.parseFromJson("{\"userId\":123456789}"));
        assertEquals("123456789", BaseApplication.getLid());
        SDKApplication.clear(RuntimeEnvironment.getApplication());
        assertNull(SDKApplication.getUser());
        assertNull(BaseApplication.getLid());
    }
}
