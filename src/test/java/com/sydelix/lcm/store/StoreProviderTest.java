/*
 * Exercises StoreProvider, which picks a store class by api provider through StoreClassMap, caches
 * providers in the static insMap, and wraps a DeNAAllianceStoreProvider that talks to a channel
 * utility. Login, purchase, quit, logout and setExtra are driven through the provider; callbacks
 * append to the shared results list, and the main looper is idled so that posted work and dialogs
 * run. Static state in YoFunUtility, MobageAlliance and StoreProvider is reset by reflection
 * before and after each test, so each test starts as a first run. Where a channel answer must be
 * controlled, a dynamic proxy is put into the store's mobageUtility field.
 */
package com.sydelix.lcm.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.PaidApi;
import com.sydelix.alliance.IMobageAllianceData;
import com.sydelix.alliance.IMobagePay;
import com.sydelix.alliance.IMobageUtility;
import com.sydelix.alliance.MobageAlliance;
import com.sydelix.alliance.MobagePayCallback;
import com.sydelix.g13002001.denacn.R;
import com.sydelix.lcm.base.callback.OnGetCredential;
import com.sydelix.lcm.base.callback.OnPurchase;
import com.sydelix.lcm.store.alliance.DeNAAllianceStoreProvider;
import com.sydelix.yofun.YoFunUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StoreProviderTest {

    private Activity activity;
    private StoreProvider provider;
    /**
     * Callbacks append codes, messages and credentials here in call order, so tests read them by
     * index.
     */
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        // A first run: no channel utility or alliance state from an earlier test.
        set(null, YoFunUtility.class, "mInstance", null);
        set(null, MobageAlliance.class, "mAllianceBase", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // FakeStoreProvider tests call onDestroy themselves, so tearDown skips them. Then insMap
        // is emptied and storeClassMap set to null, so the next getInstance builds its provider
        // and class map afresh.
        if (provider != null && !(provider instanceof StoreProvider.FakeStoreProvider)) {
            provider.onDestroy(activity);
        }
        ((Map<?, ?>) get(null, StoreProvider.class, "insMap")).clear();
        set(null, StoreProvider.class, "storeClassMap", null);
    }

    @Test
    public void apiProviderGivesAllianceStoreWithYoFunUtility() throws Exception {
        create("alliance");
        // instance is the private store that the provider delegates to.
        Object store = get(provider, StoreProvider.class, "instance");
        assertTrue(store instanceof DeNAAllianceStoreProvider);
        assertSame(YoFunUtility.getInstance(), get(store, DeNAAllianceStoreProvider.class, "mobageUtility"));
        // A second getInstance with the same info must return the cached provider, not a new one.
        assertSame(provider, StoreProvider.getInstance(activity, info("alliance"), "{}"));
    }

    @Test
    public void unknownApiProviderFailsWhileAStoreClassExists() {
        // With the real class map in place, an api provider that has no entry must throw instead
        // of falling back to the fake store.
        assertThrows(StoreProviderException.class, () -> StoreProvider.getInstance(activity, info("nosuchstore"), "{}"));
    }

    @Test
    public void noLoadableStoreClassGivesFakeStoreWithSimulatedLogin() throws Exception {
        StoreClassMap missing = new StoreClassMap();
        // Appending Missing to every class name makes every class lookup fail, which is the case
        // that yields FakeStoreProvider.
        missing.replaceAll((key, name) -> name + "Missing");
        set(null, StoreProvider.class, "storeClassMap", missing);
        provider = StoreProvider.getInstance(activity, info("alliance"), "{}");
        assertTrue(provider instanceof StoreProvider.FakeStoreProvider);

        // The first login is answered with the positive button and the second with the negative
        // one. After idling, results hold the first call's extension and credential at 0 and 1,
        // then the second call's error code at 2.
        provider.getStoreCredential(activity, credentialCallback());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        provider.getStoreCredential(activity, credentialCallback());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("", new JSONObject((String) results.get(0)).getString("from"));
        JSONObject credential = new JSONObject((String) results.get(1));
        assertEquals("fakestore", credential.getString("loginMethod"));
        assertEquals("fakestore", credential.getJSONObject("credential").getString("appId"));
        assertEquals(503, results.get(2));
        provider.onDestroy(activity);
    }

    @Test
    public void channelLoginGivesCredentialFromUidAndToken() throws Exception {
        create("alliance");
        JSONObject credential = login();
        assertEquals("yofun", new JSONObject((String) results.get(0)).getString("from"));
        assertEquals("yofun", credential.getString("loginMethod"));
        JSONObject channel = credential.getJSONObject("credential");
        assertEquals(16, channel.getString("uid").length());
        assertEquals(64, channel.getString("token").length());
        // The credential for this channel carries no redirectUrl, and the login dialog is closed
        // after success.
        assertFalse(channel.has("redirectUrl"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unpaidPurchaseReachesOnErrorAsFailure() throws Exception {
        create("alliance");
        login();
        // Dropping the login results makes the purchase results start at index 0.
        results.clear();
        provider.purchase(activity, product(), purchaseCallback());
        idle(0);
        // Without PaidApi installed, the channel payment fails and reaches onError with code 1001
        // and a JSON message that holds the order number.
        assertEquals(1001, results.get(0));
        JSONObject message = new JSONObject((String) results.get(1));
        assertEquals("order-1", message.getString("orderNo"));
        assertEquals("pay fail.", message.getString("errMsg"));
    }

    @Test
    public void paidPurchaseReachesOnSuccessWithTheOrder() throws Exception {
        // PaidApi.install puts an Api in place whose payments succeed; the finally block restores
        // the previous Api so other tests keep the default.
        Api previous = PaidApi.install(activity.getApplication());
        try {
            create("alliance");
            login();
            results.clear();
            provider.purchase(activity, product(), purchaseCallback());
            idle(0);
            JSONObject order = (JSONObject) results.get(0);
            assertEquals("order-1", order.getString("orderNo"));
            assertEquals("Gems", order.getString("productName"));
            // product() sets price 6 and the order reports "600", so the price is multiplied by
            // 100 on the way through.
            assertEquals("600", order.getString("price"));
        } finally {
            PaidApi.restore(previous);
        }
    }

    @Test
    public void channelQuitOnFirstRunReachesOnQuitListener() throws Exception {
        create("alliance");
        // The listener gets null as its extra. Quitting through the channel also finishes the
        // activity and kills the process, which ShadowProcess records instead of doing.
        provider.quit(activity, extra -> results.add("quit:" + extra));
        idle(0);
        assertEquals("quit:null", results.get(0));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void builtInQuitDialogWhenNoChannelTakesQuit() throws Exception {
        // Setting channel_name to nochannel in the manifest meta-data makes the store show its own
        // quit dialog.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("channel_name", "nochannel");
        create("alliance");
        provider.quit(activity, extra -> results.add("quit:" + extra));
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must not reach the listener; only the ok button, on a second quit, does.
        dialog.findViewById(R.id.tv_lcm_alliance_quit_cancel).performClick();
        assertTrue(results.isEmpty());
        provider.quit(activity, extra -> results.add("quit:" + extra));
        idle(0);
        dialog.findViewById(R.id.tv_lcm_alliance_quit_ok).performClick();
        assertEquals("quit:null", results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setExtraSendsMappedSceneToChannelAndDropsUnknownEvent() throws Exception {
        create("alliance");
        Object store = get(provider, StoreProvider.class, "instance");
        // The proxy implements both channel interfaces, records the second argument of each
        // setExtData call, and answers false or null to every other call.
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMobageUtility.class, IMobageAllianceData.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setExtData")) {
                        results.add(args[1]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // The real channel is kept and put back after the two calls, so that onDestroy in tearDown
        // reaches it.
        Object channel = get(store, DeNAAllianceStoreProvider.class, "mobageUtility");
        set(store, DeNAAllianceStoreProvider.class, "mobageUtility", recorder);
        provider.setExtra(activity, "levelUp", "{\"roleId\":\"r1\",\"roleLevel\":\"7\"}");
        // An event name without a scene mapping must be dropped, so exactly one setExtData call is
        // expected.
        provider.setExtra(activity, "noSuchEvent", "{\"roleId\":\"r1\"}");
        set(store, DeNAAllianceStoreProvider.class, "mobageUtility", channel);
        assertEquals(1, results.size());
        JSONObject sent = new JSONObject((String) results.get(0));
        // The event name is sent under _id, together with the role fields from the JSON.
        assertEquals("levelUp", sent.getString("_id"));
        assertEquals("7", sent.getString("roleLevel"));
        assertEquals("r1", sent.getString("roleId"));
    }

    @Test
    public void destroyingOneProviderKeepsAnotherProvidersStore() throws Exception {
        StoreClassMap map = new StoreClassMap();
        // A second key maps to the same store class as alliance, which gives two providers cached
        // under separate keys.
        map.put("second", map.get("alliance"));
        set(null, StoreProvider.class, "storeClassMap", map);
        create("alliance");
        StoreProvider second = StoreProvider.getInstance(activity, info("second"), "{}");
        // Destroying the first provider must leave the second in the cache, so getInstance returns
        // the same object.
        provider.onDestroy(activity);
        assertSame(second, StoreProvider.getInstance(activity, info("second"), "{}"));
    }

    @Test
    public void logoutWithoutChannelReachesLogoutListener() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("channel_name", "nochannel");
        create("alliance");
        // With no channel, logout calls the listener with a null extra before it returns, with no
        // looper idle needed.
        provider.setOnLogoutListener(activity, extra -> results.add("logout:" + extra));
        provider.logout(activity);
        assertEquals("logout:null", results.get(0));
    }

    @Test
    public void noMetaDataGivesAllianceStoreWithoutChannel() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = null;
        create("alliance");
        assertNull(get(get(provider, StoreProvider.class, "instance"), DeNAAllianceStoreProvider.class, "mobageUtility"));
    }

    @Test
    public void channelSuccessWithPlainMessageReachesOnSuccess() throws Exception {
        create("alliance");
        // A success whose message is plain text rather than JSON is expected to reach onSuccess as
        // an empty JSON object.
        channelAnswers(callback -> callback.onSuccess(200, "paid", null));
        provider.purchase(activity, product(), purchaseCallback());
        assertEquals("{}", results.get(0).toString());
    }

    @Test
    public void cancelWithoutErrorMessageReachesOnErrorAsCancel() throws Exception {
        create("alliance");
        // A cancel with an empty error message gives code 1002 and passes the order JSON on as the
        // message.
        channelAnswers(callback -> callback.onCancel(0, "{\"orderNo\":\"order-1\"}", ""));
        provider.purchase(activity, product(), purchaseCallback());
        assertEquals(1002, results.get(0));
        assertEquals("order-1", new JSONObject((String) results.get(1)).getString("orderNo"));
    }

    @Test
    public void orderWithoutNotifyUrlReachesOnErrorAsFailure() throws Exception {
        create("alliance");
        JSONObject product = product();
        // Without notify_url the order is expected to fail with 1001, even though no login took
        // place.
        product.getJSONObject("purchaseInfo").remove("notify_url");
        provider.purchase(activity, product, purchaseCallback());
        assertEquals(1001, results.get(0));
    }

    @Test
    public void initLaterThanLoginRequestStillShowsLoginDialog() throws Exception {
        // The login request comes 600 ms before onCreate, and the login dialog must still appear
        // once onCreate has run.
        provider = StoreProvider.getInstance(activity, info("alliance"), "{}");
        provider.getStoreCredential(activity, credentialCallback());
        idle(600);
        provider.onCreate(activity);
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_btn).performClick();
        idle(0);
        // Index 1 is the credential, because onGetToken adds the extension first.
        assertEquals("yofun", new JSONObject((String) results.get(1)).getString("loginMethod"));
    }

    /**
     * Calls getInstance and then onCreate, idling so that the store's startup work runs before the
     * test goes on.
     */
    private void create(String apiProvider) throws Exception {
        provider = StoreProvider.getInstance(activity, info(apiProvider), "{}");
        provider.onCreate(activity);
        idle(0);
    }

    /** The channel login through the dialog's button; returns the credential. */
    private JSONObject login() throws Exception {
        provider.getStoreCredential(activity, credentialCallback());
        // The 600 ms idle is the time the test allows for the login dialog to show.
        idle(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.login_btn).performClick();
        idle(0);
        return new JSONObject((String) results.get(1));
    }

    /** Puts a channel in place whose pay answers through answer; its other calls reach YoFun. */
    private void channelAnswers(Consumer<MobagePayCallback> answer) throws Exception {
        // Every call except pay is forwarded to the saved real channel. pay hands its third
        // argument, the MobagePayCallback, to answer and never reaches the channel.
        Object store = get(provider, StoreProvider.class, "instance");
        Object channel = get(store, DeNAAllianceStoreProvider.class, "mobageUtility");
        set(store, DeNAAllianceStoreProvider.class, "mobageUtility", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMobageUtility.class, IMobagePay.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("pay")) {
                        return method.invoke(channel, args);
                    }
                    answer.accept((MobagePayCallback) args[2]);
                    return null;
                }));
    }

    /**
     * KEY_API_PROVIDER selects the store class; every test uses the store type LCM_A_CN.
     */
    private static Map<String, String> info(String apiProvider) {
        Map<String, String> info = new HashMap<String, String>();
        info.put(StoreProvider.KEY_API_PROVIDER, apiProvider);
        info.put(StoreProvider.KEY_STORE_TYPE, StoreProvider.StoreType.LCM_A_CN);
        return info;
    }

    private static JSONObject product() throws Exception {
        // The orderNo, productName and price assertions depend on these values; the notify_url
        // entry is removed by one test to force a failure.
        return new JSONObject().put("purchaseInfo", new JSONObject().put("price", 6).put("orderId", "order-1")
                .put("productId", "gems.6").put("productName", "Gems").put("notify_url", "notify"));
    }

    private OnGetCredential credentialCallback() {
        return new OnGetCredential() {
            @Override
            public void onGetToken(String extension, String credential) {
                results.add(extension);
                results.add(credential);
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code);
            }
        };
    }

    private OnPurchase purchaseCallback() {
        return new OnPurchase() {
            @Override
            public void onSuccess(JSONObject result) {
                results.add(result);
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code);
                results.add(msg);
            }
        };
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock, so idle(0) runs only work that is due now,
        // while idle(600) also runs work posted up to 600 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads a private field by reflection; a null target reads a static field.
     */
    private static Object get(Object target, Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Writes a private field by reflection; a null target writes a static field.
     */
    private static void set(Object target, Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
