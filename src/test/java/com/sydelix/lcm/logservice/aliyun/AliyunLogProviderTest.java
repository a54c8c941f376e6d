/*
 * Checks that LogService, once init has run, posts log groups to the cn log store of
 * StandInServer, and that release stops it. Logs are read back by fetching STORE with a topic
 * query, parsing a JSON array of groups and matching the first log of each group on action and,
 * optionally, memo. Posting is asynchronous, so awaitLog polls. The release test instead waits a
 * fixed second and expects nothing to arrive.
 */
package com.sydelix.lcm.logservice.aliyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sydelix.lcm.base.utils.LogService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AliyunLogProviderTest {

    // appinfo's region is "cn", so the cn log store.
    private static final String STORE = StandInServer.BASE + "/sls/lcm-sdk-data/logstores/lcm_data_cn";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /** The log of the given topic and action (and memo, when not null), waiting up to 10 s for it. */
    private static JSONObject awaitLog(String topic, String action, String memo) throws Exception {
        // 100 rounds of fetch plus a 100 ms sleep bound the wait near 10 s; returning null lets
        // the caller's assertNotNull report the miss.
        for (int i = 0; i < 100; i++) {
            JSONObject log = findLog(topic, action, memo);
            if (log != null) {
                return log;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Fetches the whole store response for one topic on each call; only the first log of each
     * group is examined, so a group is matched on its first log alone.
     */
    private static JSONObject findLog(String topic, String action, String memo) throws Exception {
        JSONArray groups;
        try (InputStream in = new URL(STORE + "?topic=" + topic).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            groups = new JSONArray(out.toString(StandardCharsets.UTF_8.name()));
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONObject log = group.getJSONArray("__logs__").getJSONObject(0);
            if (action.equals(log.getString("action")) && (memo == null || memo.equals(log.getString("memo")))) {
                // The source must be SDK, checked only on the group that matched.
                assertEquals("SDK", group.getString("__source__"));
                return log;
            }
        }
        return null;
    }

    @Test
    public void eventsPostLogGroupsWithTheProviderFields() throws Exception {
        // What the region dialog stores (CountryCodeDialog through DenaBaseSpUtil).
        app.getSharedPreferences("dena_base_cache_" + app.getPackageName(), Context.MODE_PRIVATE)
                .edit().putString("CurrentCountryCode", "JP").commit();
        // The country code preference is committed before init and before any event, and the
        // logged countryCode must be JP.
        LogService.init(app);
        // A unique order id per run lets the memo match only this run's pay events, even if the
        // store still holds groups from earlier tests.
        String order = "order-" + System.nanoTime();
        LogService.logAppInitEvent();
        LogService.logLcmInitEvent();
        LogService.logLoginInitEvent();
        LogService.logPayInitEvent(order);
        LogService.logPaySuccessEvent(order);

        // Only the pay_success log's fields are checked one by one; the other events just need to
        // arrive under their topics.
        JSONObject paid = awaitLog("pay", "pay_success", order);
        assertNotNull(paid);
        assertEquals("g13002001", paid.getString("productId"));
        assertEquals("LCM_A_CN", paid.getString("storeType"));
        assertEquals("RC9.6.3", paid.getString("sdkVersion"));
        assertEquals("1.0", paid.getString("appVersion"));
        assertEquals("JP", paid.getString("countryCode"));
        assertEquals("127.0.0.1", paid.getString("ip"));
        assertFalse(paid.getString("network").isEmpty());
        assertTrue(paid.getString("os").startsWith("Android "));
        // No login happens in this test, and lid is expected as an empty string.
        assertEquals("", paid.getString("lid"));
        assertNotNull(awaitLog("pay", "pay_init", order));
        assertNotNull(awaitLog("login", "login_init", null));
        assertNotNull(awaitLog("common", "init", null));
        assertNotNull(awaitLog("common", "lcm_init", null));
    }

    @Test
    public void releaseStopsEvents() throws Exception {
        // Exceptions that reach the default handler on any thread are collected instead of
        // crashing, so the test can assert that logging after release raises none.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            LogService.init(app);
            LogService.release();
            String dropped = "dropped-" + System.nanoTime();
            LogService.logPayInitEvent(dropped);
            // An absent event cannot be polled for, so a fixed 1 s wait gives an asynchronous post
            // time to arrive before asserting that it did not.
            Thread.sleep(1000);

            assertNull(findLog("pay", "pay_init", dropped));
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            // The previous handler is restored so later tests run with it.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
