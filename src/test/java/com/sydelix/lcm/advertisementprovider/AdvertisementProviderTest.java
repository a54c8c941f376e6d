package com.sydelix.lcm.advertisementprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementProviderTest {

    @Test
    public void talkingDataProviderGetsInitLoginAndRegister() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertisementProvider provider = AdvertisementProvider.getInstance(activity,
                AdvertisementProvider.AdType.TALKINGDATA);
        assertNotNull(provider);
        // Asking by string after asking by enum must return the very same object, not a second
        // provider.
        assertSame(provider, AdvertisementProvider.getInstance(activity, "TalkingData"));

        // One entry of /auth/initNew's "advs", as LCMSDK.initAdProvider hands it on.
        provider.init(activity, new JSONObject(
                "{\"advType\":\"TalkingData\",\"advParams\":{\"appId\":\"td-app-7\",\"channelId\":\"yofun\"}}"));
        provider.onLogin("1001");
        provider.onRegister("1002");
        // The provider has no trackEvent: the call is logged and reaches nothing.
        provider.trackEvent(activity, "trackLogin", new JSONObject());

        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingDataAppCpa")) {
            calls.add(item.msg);
        }
        assertEquals(Arrays.asList("init appId=td-app-7 channelId=yofun",
                "onLogin appId=td-app-7 userId=1001", "onRegister appId=td-app-7 userId=1002"), calls);
    }

    @Test
    public void adTypeWithoutProviderGivesNull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(AdvertisementProvider.getInstance(activity, AdvertisementProvider.AdType.ADJUST));
    }
}
