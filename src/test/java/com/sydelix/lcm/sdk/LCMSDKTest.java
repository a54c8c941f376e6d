/*
 * Each test builds AppActivity, runs LCMSDK.init with the Events handler and drives a flow such as
 * login, agreement, activation, session updates, user switching or recovery. Results are read as
 * string lines in Events.list, and HTTP exchanges as lines in traffic. setUp resets LCMSDK's
 * static state, the channel singletons and the store provider cache by reflection, and gives the
 * package a signature. It also copies appInfo so tearDown can restore it, and wraps
 * OkHttpProcessor so GET and POST answers are logged and selected POSTs can be sent to a closed
 * port. The await helpers advance the main looper's clock while also sleeping, so both posted
 * delays and network answers make progress.
 */
package com.sydelix.lcm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydelix.alliance.MobageAlliance;
import com.sydelix.g13002001.denacn.AppActivity;
import com.sydelix.g13002001.denacn.R;
import com.sydelix.lcm.base.countrycode.CountryCodeDialog;
import com.sydelix.lcm.base.interfaces.StoreInterface;
import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.common.LCMDBHelper;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.callback.FileCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.processor.IHttpProcessor;
import com.sydelix.lcm.http.processor.OkHttpProcessor;
import com.sydelix.lcm.http.session.Session;
import com.sydelix.lcm.sdk.activation.LCMActivation;
import com.sydelix.lcm.sdk.agreement.LCMAgreementDialog;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncement;
import com.sydelix.lcm.sdk.bank.VCBundle;
import com.sydelix.lcm.sdk.tools.LCMTools;
import com.sydelix.lcm.sdk.update.LCMUpdater;
import com.sydelix.lcm.sdk.user.IdBean;
import com.sydelix.lcm.sdk.user.User;
import com.sydelix.lcm.store.StoreProvider;
import com.sydelix.yofun.LoginDialog;
import com.sydelix.yofun.YoFunUtility;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.LcmCoreRoutes;
import standin.StandInServer;

/**
 * LCMSDK's jobs as the game runs them: through the game activity (AppActivity), the store channel
 * stand-in and the stand-in server. Each test starts from a fresh process state.
 */
@RunWith(RobolectricTestRunner.class)
public class LCMSDKTest {

    /**
     * Receives every host callback; tests wait on its lines by prefix.
     */
    private final Events events = new Events();
    /** "request -> answer" of each HTTP call, the answer being the body or the HTTP status. */
    private final List<String> traffic = new CopyOnWriteArrayList<>();
    /**
     * Kept so tests can pause and resume the activity to trigger session updates, and so tearDown
     * can destroy it.
     */
    private ActivityController<AppActivity> controller;
    private Activity activity;
    /**
     * Tests edit this map in place before init, and tearDown restores it in place, so the edits
     * have to reach the SDK through this same map object.
     */
    private Map<String, String> appInfo;
    private Map<String, String> appInfoAsShipped;
    /** Posts to a URL containing this go to a closed port (a network error). */
    private String unreachable = "\0";

    @Before
    public void setUp() throws Exception {
        // The static flags, splash view, channel singletons and provider cache below can persist
        // between tests in the same class loader, so they are cleared before every init.
        StandInServer.start();
        set(LCMSDK.class, "isSDKInited", false);
        set(LCMSDK.class, "isSplashComplete", false);
        set(LCMSDK.class, "isInitComplete", false);
        set(LCMSDK.class, "mSplashIv", null);
        set(YoFunUtility.class, "mInstance", null);
        set(MobageAlliance.class, "mAllianceBase", null);
        ((Map<?, ?>) get(StoreProvider.class, "insMap")).clear();
        Context app = RuntimeEnvironment.getApplication();
        // Gives the package a single signature of the bytes 1, 2, 3, so code reading the app's
        // signatures finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // Every test starts logged out.
        Session.getInstance().setLcmAccessToken(null);
        appInfo = LCMAppInfoUtils.loadAppInfo(app);
        // A copy of the loaded values, for tearDown to put back.
        appInfoAsShipped = new HashMap<>(appInfo);
        // The processor given to HttpHelper forwards to a real OkHttpProcessor and records each
        // GET as url plus params and each POST as url plus body; downloads pass through
        // unrecorded.
        final IHttpProcessor http = new OkHttpProcessor();
        HttpHelper.obtain().init(new IHttpProcessor() {
            @Override
            public void get(String url, Map<String, Object> headers, Map<String, Object> params, IHttpCallBack callBack) {
                http.get(url, headers, params, recorded(url + " " + params, callBack));
            }

            @Override
            public void post(String url, String jsonBody, IHttpCallBack callBack) {
                // A POST whose URL contains unreachable goes to port 1 on loopback instead;
                // unreachable starts as a NUL character, so no URL matches until a test sets it.
                http.post(url.contains(unreachable) ? "http://127.0.0.1:1/" : url, jsonBody, recorded(url + " " + jsonBody, callBack));
            }

            @Override
            public void download(String url, String destFilePath, FileCallBack callBack) {
                http.download(url, destFilePath, callBack);
            }
        });
    }

    @After
    public void tearDown() {
        // A test that never built the activity leaves controller null, and an activity already
        // destroyed must not be destroyed again.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Restored in place, because the map object is the one the tests edited.
        appInfo.clear();
        appInfo.putAll(appInfoAsShipped);
        // Init's resource packages stay in the process: later tests see the packaged strings.
        LCMResource.getInstance(RuntimeEnvironment.getApplication()).getLayoutInflaterFactory().setEnableResourceReplacing(false);
    }

    @Test
    public void initCompletesAfterTheSplashWithTheStoreProvider() throws Exception {
        start(new Intent());
        LCMSDK.init(activity, events);
        // The splash view is read from LCMSDK's static field right after init and must be
        // attached; after init:ok it must become detached.
        ImageView splash = (ImageView) get(LCMSDK.class, "mSplashIv");
        assertNotNull(splash.getParent());
        assertEquals("init:ok", await("init:"));
        await(() -> splash.getParent() == null);
        assertNotNull(get(LCMSDK.class, "storeProvider"));
    }

    @Test
    @Config(qualifiers = "w18dp-h32dp-port-mdpi")
    public void splashOfScreenSizeAndTheResourceBitmapAreNotRecycled() throws Exception {
        // The qualifier gives an 18 by 32 dp portrait mdpi screen, and neither the splash bitmap
        // nor the lcm_splash_p drawable's bitmap may be recycled; the final await lets init finish
        // before tearDown.
        start(new Intent());
        LCMSDK.init(activity, events);
        ImageView splash = (ImageView) get(LCMSDK.class, "mSplashIv");
        assertFalse(((BitmapDrawable) splash.getDrawable()).getBitmap().isRecycled());
        assertFalse(((BitmapDrawable) activity.getDrawable(R.drawable.lcm_splash_p)).getBitmap().isRecycled());
        await("init:");
    }

    @Test
    public void initRefusedByTheServerGivesStoreTypeError() {
        // With an empty productId the test expects init to end in AUTH_STORE_TYPE_ERROR carrying
        // HTTP status 400.
        appInfo.put("productId", "");
        start(new Intent());
        LCMSDK.init(activity, events);
        assertEquals("init:AUTH_STORE_TYPE_ERROR", await("init:"));
        assertEquals(400, events.initializer.getError().getHttpStatus());
    }

    @Test
    public void beforeLoginAnnouncementAndForcedUpdateComeFromInit() {
        // With appVersion 0.9 the test expects init to yield a before-login announcement and an
        // update to LATEST_APP_VERSION that cannot be skipped.
        appInfo.put("appVersion", "0.9");
        init();
        assertTrue(events.initializer.checkBeforeLoginAnnouncement());
        assertTrue(await("announcement:").endsWith(":true"));
        assertTrue(LCMSDK.checkUpdate());
        assertEquals("update:" + LcmCoreRoutes.LATEST_APP_VERSION + ":false", await("update:"));
    }

    @Test
    public void initAnswerStartsTheAdProviderThePatchAndTheResourcePackages() {
        init();
        // The patch counts as done once patch.apk exists in the app's tinker directory and traffic
        // holds exactly one successful /rest/tinker/ answer.
        File pending = new File(activity.getDir("tinker", Context.MODE_PRIVATE), "patch.apk");
        await(() -> pending.exists() && count(traffic, "/rest/tinker/", "\"result\":\"success\"") == 1);
        LCMResource res = LCMResource.getInstance(activity);
        // The resource packages count as loaded once lcm_agreement_title reads as
        // LcmCoreRoutes.AGREEMENT_TITLE followed by g13002001.
        await(() -> (LcmCoreRoutes.AGREEMENT_TITLE + "g13002001").equals(res.getString("lcm_agreement_title")));
        assertTrue(adCalls().contains("init channelId=LCM_A_CN"));
        // The calls logged before login are counted so that the first call after login can be
        // picked out by index.
        int before = adCalls().size();
        login();
        assertEquals("onLogin userId=" + LCMSDK.getLid(), adCalls().get(before));
    }

    @Test
    public void agreementThenLoginCarriesTokenAndUser() {
        init();
        LCMSDK.checkAgreementAndLogin();
        // getInstance turns non-null once the agreement dialog exists, and its positive button
        // continues into the channel login.
        await(() -> LCMAgreementDialog.getInstance() != null);
        LCMAgreementDialog.getInstance().findViewById(R.id.lcm_agreement_positive).performClick();
        pressChannelLogin();
        String login = await("login:");
        // The login line must carry the same token LCMSDK reports.
        assertEquals("login:" + LCMSDK.getAccessToken(), login);
        assertEquals(LCMSDK.getCurrentUser().getUserId(), events.user.getUserId());
        assertTrue(events.user.getUserId() > 0);
    }

    @Test
    public void agreementThatCannotBeFetchedGivesSessionError() {
        init();
        // Set after init so init's own calls are unaffected; from here only POSTs to
        // /rest/agreement fail at the network level.
        unreachable = "/rest/agreement";
        LCMSDK.checkAgreementAndLogin();
        assertEquals("sessionError:AGREEMENT_ERROR", await("sessionError:"));
    }

    @Test
    public void taiwanStoreChoosesTheRegionBeforeLoginCompletes() {
        appInfo.put("storeType", "LCM_A_TW");
        init();
        LCMSDK.login();
        pressChannelLogin();
        // After the channel login a Taiwan store shows CountryCodeDialog. Half a second of idling
        // with no login line shows login waits for it, and dismissing the dialog lets login
        // complete.
        await(() -> ShadowDialog.getLatestDialog() instanceof CountryCodeDialog);
        idle(500);
        assertFalse(events.has("login:"));
        ShadowDialog.getLatestDialog().dismiss();
        await("login:");
    }

    @Test
    public void activationCodeEnteredAfter410LogsIn() {
        // An affcode that starts with INVITE_PREFIX makes the test expect login to be refused and
        // onActivation called.
        appInfo.put("affcode", LcmCoreRoutes.INVITE_PREFIX + "-beta");
        init();
        LCMSDK.login();
        pressChannelLogin();
        await("activation");
        activate("WRONG-CODE");
        // A wrong code runs through the channel login again to a second activation event and the
        // lcm_activate_error toast.
        await(() -> events.count("activation") == 2);
        assertEquals(activity.getString(R.string.lcm_activate_error), ShadowToast.getTextOfLatestToast());
        activate(LcmCoreRoutes.ACTIVATION_CODE);
        await("login:");
    }

    @Test
    public void sessionUpdatesOnResumeThenReportsOccupiedAtOnceAndOtherFailuresOnTheSixth() {
        init();
        login();
        // A pause followed by a resume must produce two sessionUpdate lines carrying the current
        // token.
        controller.pause();
        controller.resume();
        await(() -> events.count("sessionUpdate:" + LCMSDK.getAccessToken()) == 2);

        // A second session created for the same store user makes the next update, triggered by
        // pause, report AUTH_SESSION_OCCUPIED at once.
        CoreTests.createSession(events.user.getStoreAccount().getStoreUserId(), CoreTests.capability());
        controller.pause();
        assertEquals("sessionError:AUTH_SESSION_OCCUPIED", await("sessionError:"));

        Session.getInstance().setLcmAccessToken("no-such-token");
        // With an unknown token every update answers 401. Resume and pause alternate to trigger
        // updates 1 to 6, waiting each time for the n-th 401 in traffic. The error count stays at
        // 1, the earlier occupied error, through five failures and reaches 2 only at the sixth.
        for (int failures = 1; failures <= 6; failures++) {
            if (failures % 2 == 1) {
                controller.resume();
            } else {
                controller.pause();
            }
            final int n = failures;
            await(() -> count(traffic, "/auth/session/update", "-> 401") == n);
            // A short idle lets any error callback for this failure arrive before the count is
            // checked.
            idle(50);
            assertEquals(failures == 6 ? 2 : 1, events.count("sessionError:"));
        }
        assertEquals("sessionError:AUTH_SESSION_ERROR", events.list.get(events.list.size() - 1));
    }

    @Test
    public void logoutAndQuitReachTheHost() {
        init();
        login();
        LCMSDK.logout();
        assertEquals("logout:null", await("logout:"));
        assertNull(LCMSDK.getCurrentUser());
        LCMSDK.quit();
        assertEquals("quit:null", await("quit:"));
        // quit must also kill the process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void userIdsAreListedResetAndSwitched() {
        init();
        login();
        final long first = events.user.getUserId();
        assertEquals(Collections.singletonList(first), userIds());
        final User[] after = new User[1];
        // resetUser makes a new user current; two ids are then listed, and the next session
        // update, on pause, must name the new user.
        LCMSDK.resetUser(activity, (before, userAfter, token, error) -> after[0] = userAfter);
        await(() -> after[0] != null);
        assertEquals(after[0].getUserId(), LCMSDK.getCurrentUser().getUserId());
        assertEquals(2, userIds().size());
        controller.pause();
        await("sessionUpdate:");
        assertEquals(after[0].getUserId(), events.sessionUser.getUserId());
        after[0] = null;
        // Switching back to the first id makes it current again, and Session's token must equal
        // the one LCMSDK reports.
        LCMSDK.switchUser(activity, String.valueOf(first), (before, userAfter, token, error) -> after[0] = userAfter);
        await(() -> after[0] != null);
        assertEquals(first, LCMSDK.getCurrentUser().getUserId());
        assertEquals(Session.getInstance().getLcmAccessToken(), LCMSDK.getAccessToken());
    }

    @Test
    public void storedPushRowTheLaunchNamesReachesOnRemoteMessageAndRowsAreDeleted() {
        LCMDBHelper db = new LCMDBHelper(RuntimeEnvironment.getApplication());
        // Rows 7 and 8 are stored and the launch intent names 7, so only message 7 may reach
        // onRemoteMessage after login, yet both rows must be deleted.
        for (int id = 7; id <= 8; id++) {
            ContentValues row = new ContentValues();
            row.put(LCMDBHelper.COLUMN_NOTIFICATION_ID, id);
            row.put(LCMDBHelper.COLUMN_MESSAGE, "message " + id);
            row.put(LCMDBHelper.COLUMN_EXTRAS, "{\"n\":" + id + "}");
            db.getWritableDatabase().insert(LCMDBHelper.TABLE_NOTIFICATION, null, row);
        }
        start(new Intent().putExtra("notificationId", 7));
        LCMSDK.init(activity, events);
        await("init:");
        login();
        assertEquals("remote:message 7:{\"n\":7}", await("remote:"));
        assertTrue(db.selectAll().isEmpty());
    }

    @Test
    public void gameEventsTrackDataAndRecoveryReachTheServer() throws Exception {
        init();
        login();
        LCMSDK.setExtra("levelUp", "{\"roleLevel\":\"2\"}");
        // The trailing space anchors the match to a URL ending in /rest/event/, because recorded
        // lines are the URL, a space, then the params or body.
        await(() -> count(traffic, "/rest/event/ ", "\"event_name\":\"levelUp\"") == 1);
        LCMSDK.setTrackData("tutorial", new JSONObject().put("step", 3));
        await(() -> count(traffic, "/rest/data/track/g13002001/tutorial?lid=" + LCMSDK.getLid(), "\"status\":\"ok\"") == 1);

        // A store that has an unfinished purchase to recover.
        StoreProvider provider = (StoreProvider) get(LCMSDK.class, "storeProvider");
        // The provider's store instance is replaced by a proxy whose storeRecovery at once reports
        // one unfinished order, order-9, with its sku taken from the second argument; every other
        // method returns null.
        Field instance = StoreProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(provider, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{StoreInterface.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("storeRecovery")) {
                        ((com.sydelix.lcm.base.callback.OnStoreRecovery) args[2]).onFinish(new JSONObject().put("recoveryList",
                                new JSONArray().put(new JSONObject().put("orderId", "order-9").put("sku", args[1].toString()))));
                    }
                    return null;
                }));
        LCMSDK.recover(activity, Collections.singletonList(new VCBundle("gems.6")));
        // The recovery POST must report order-9 as RECOVERED.
        await(() -> count(traffic, "/bank/recovery", "\"orderId\":\"order-9\",\"status\":\"RECOVERED\"") == 1);
    }

    @Test
    public void recoverSendsPurchasesStoredAfterAFailedNotify() {
        init();
        login();
        PreferencesUtils prefs = new PreferencesUtils(activity);
        // A purchase left in lcm_notify_error_purchases must be sent through recovery too, and the
        // set must then be removed.
        prefs.setCommonStringSet("lcm_notify_error_purchases", Collections.singleton("{\"orderId\":\"order-5\"}"));
        LCMSDK.recover(activity, Collections.singletonList(new VCBundle("gems.6")));
        await(() -> count(traffic, "/bank/recovery", "\"orderId\":\"order-5\",\"status\":\"RECOVERED\"") == 1);
        await(() -> prefs.getCommonStringSet("lcm_notify_error_purchases") == null);
    }

    @Test
    public void copyingTheToolsWordOpensTheToolsScreen() {
        init();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "open lcmsdktools please"));
        // The started activity is checked right after setPrimaryClip with no await, so the start
        // has to happen during that call.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LCMTools.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void customerServiceAndAccountScreens() {
        init();
        login();
        LCMSDK.showCS(activity, 0);
        assertEquals("com.dena.lcm.customer_service_web", shadowOf(activity).getNextStartedActivity().getAction());
        LCMSDK.showAccount(activity);
        assertEquals("com.dena.lcm.account", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Builds and fully starts the game activity with the given launch intent, keeping controller
     * and activity for the test and tearDown.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
    }

    private void init() {
        start(new Intent());
        LCMSDK.init(activity, events);
        assertEquals("init:ok", await("init:"));
    }

    private void login() {
        LCMSDK.login();
        pressChannelLogin();
        await("login:");
    }

    /** The player presses the channel's login button once its dialog shows. */
    private void pressChannelLogin() {
        // Waits for a LoginDialog that is showing, since the channel may open it after
        // LCMSDK.login returns.
        await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.login_btn).performClick();
    }

    /** The player enters the code; login runs again through the channel. */
    private void activate(String code) {
        // Calls show on the activation object kept from onActivation, then fills in and submits
        // the newest dialog.
        events.activation.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.lcm_activation_code)).setText(code);
        dialog.findViewById(R.id.lcm_activation_submit).performClick();
        pressChannelLogin();
    }

    private List<Long> userIds() {
        final List<Long> ids = new CopyOnWriteArrayList<>();
        // The one-element array lets the callback lambda set the flag that await polls.
        final boolean[] done = new boolean[1];
        LCMSDK.getAllUserIds(activity, (list, error) -> {
            for (IdBean id : list) {
                ids.add(id.getUserId());
            }
            done[0] = true;
        });
        await(() -> done[0]);
        return ids;
    }

    /** The calls the ad SDK stand-in got, without the appId init derived from the productId. */
    private static List<String> adCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingDataAppCpa")) {
            // Strips an appId of exactly 32 word characters and its trailing space, leaving lines
            // such as init channelId=LCM_A_CN.
            calls.add(item.msg.replaceAll("appId=\\w{32} ", ""));
        }
        return calls;
    }

    /**
     * Wraps a callback so each answer is logged to traffic before being passed on: the body on
     * success, the HTTP status on failure, giving lines ending in -> 401.
     */
    private IHttpCallBack recorded(final String request, final IHttpCallBack callBack) {
        return new IHttpCallBack() {
            @Override
            public void onSuccess(String body) {
                traffic.add(request + " -> " + body);
                callBack.onSuccess(body);
            }

            @Override
            public void onFailure(HttpError error) {
                traffic.add(request + " -> " + error.networkCode());
                callBack.onFailure(error);
            }
        };
    }

    /**
     * Counts the lines that contain both parts, in either order.
     */
    private static int count(List<String> lines, String part, String otherPart) {
        int n = 0;
        for (String line : lines) {
            n += line.contains(part) && line.contains(otherPart) ? 1 : 0;
        }
        return n;
    }

    /** Waits for the first event starting with prefix and returns it. */
    private String await(final String prefix) {
        // Returns the earliest matching line in list order, not the latest; tests that expect a
        // prefix to repeat use events.count instead.
        await(() -> events.has(prefix));
        for (String event : events.list) {
            if (event.startsWith(prefix)) {
                return event;
            }
        }
        return null;
    }

    /** Runs the main looper (its clock too) until done holds, for at most 20 s. */
    private static void await(BooleanSupplier done) {
        // Each round idles 10 ms of looper clock and sleeps 10 ms of real time, so posted delays
        // advance about as fast as the wall clock.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Fails with an assertion once 20 s have passed, twice CoreTests.await's limit.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(10);
        }
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock and runs the tasks due by then; the real sleep
        // gives network threads time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver means only static fields can be read.
        return field.get(null);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // Writes a static field; the null receiver rules out instance fields.
        field.set(null, value);
    }

    /** The host's handler: each callback as a line. */
    private static final class Events implements LCMSDK.EventHandler {
        /**
         * Callbacks append here while the test thread iterates, which a copy-on-write list allows.
         */
        final List<String> list = new CopyOnWriteArrayList<>();
        LCMInitializer initializer;
        LCMActivation activation;
        User user;
        User sessionUser;

        boolean has(String prefix) {
            return count(prefix) > 0;
        }

        int count(String prefix) {
            int n = 0;
            for (String event : list) {
                n += event.startsWith(prefix) ? 1 : 0;
            }
            return n;
        }

        @Override
        public void onInitComplete(LCMInitializer initializer) {
            this.initializer = initializer;
            LCMError error = initializer.getError();
            // The line is init:ok, or the error type as in init:AUTH_STORE_TYPE_ERROR.
            list.add("init:" + (error == null ? "ok" : error.getErrorType()));
        }

        @Override
        public void onLoginComplete(String accessToken, User user) {
            this.user = user;
            list.add("login:" + accessToken);
        }

        @Override
        public void onSessionError(LCMError error) {
            list.add("sessionError:" + error.getErrorType());
        }

        @Override
        public void onSessionUpdate(String accessToken, User user) {
            sessionUser = user;
            list.add("sessionUpdate:" + accessToken);
        }

        @Override
        public void onAnnouncement(LCMAnnouncement announcement) {
            list.add("announcement:" + announcement.getId() + ":" + announcement.isBeforeLogin());
        }

        @Override
        public void onUpdate(LCMUpdater updater) {
            list.add("update:" + updater.getTargetAppVersion() + ":" + updater.canSkip());
        }

        @Override
        public void onRemoteMessage(String message, String extrasJson) {
            list.add("remote:" + message + ":" + extrasJson);
        }

        @Override
        public void onLogoutComplete(String extra) {
            list.add("logout:" + extra);
        }

        @Override
        public void onQuitComplete(String extra) {
            list.add("quit:" + extra);
        }

        @Override
        public void onActivation(LCMActivation activation) {
            this.activation = activation;
            // Kept so that activate can show the prompt again.
            list.add("activation");
        }
    }
}
