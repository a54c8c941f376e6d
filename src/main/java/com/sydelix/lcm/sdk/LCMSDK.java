/*
 * Acts as the static entry point a host activity drives for its whole life. init() registers
 * permissions, may show a splash, loads app configuration, asks the server for the store type,
 * builds the store, push and advertisement providers, and reports through
 * EventHandler.onInitComplete. Login runs in this order: agreement check, store credential, store
 * account, device capability collection, session creation, then onLoginComplete. A timer and the
 * pause/resume hooks refresh the session while a user is set. All state sits in static fields
 * shared by these paths, so init must succeed before the other calls, and the host must forward
 * its lifecycle callbacks here.
 */
package com.sydelix.lcm.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydelix.lcm.advertisementprovider.AdvertisementProvider;
import com.sydelix.lcm.base.Version;
import com.sydelix.lcm.base.callback.OnGetCredential;
import com.sydelix.lcm.base.callback.OnGetStoreAccount;
import com.sydelix.lcm.base.callback.OnLogoutListener;
import com.sydelix.lcm.base.callback.OnQuitListener;
import com.sydelix.lcm.base.callback.OnShare;
import com.sydelix.lcm.base.callback.OnStoreRecovery;
import com.sydelix.lcm.base.countrycode.CountryCodeDialog;
import com.sydelix.lcm.base.countrycode.CountryCodeModel;
import com.sydelix.lcm.base.interfaces.ShareInterface;
import com.sydelix.lcm.base.utils.Const;
import com.sydelix.lcm.base.utils.DenaBaseSpUtil;
import com.sydelix.lcm.base.utils.DeviceUtils;
import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.base.utils.LCMLayoutFactory;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.LogService;
import com.sydelix.lcm.base.utils.MD5;
import com.sydelix.lcm.base.utils.MessageUtils;
import com.sydelix.lcm.base.utils.OsUtils;
import com.sydelix.lcm.base.utils.ReflectUtils;
import com.sydelix.lcm.base.utils.ToastUtils;
import com.sydelix.lcm.common.HealthUtils;
import com.sydelix.lcm.common.LCMDBHelper;
import com.sydelix.lcm.common.NetworkUtils;
import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.common.TimerManager;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.customerserviceprovider.CustomerServiceProvider;
import com.sydelix.lcm.entity.Capability;
import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.callback.JsonCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.session.Session;
import com.sydelix.lcm.permission.PermissionUtils;
import com.sydelix.lcm.permission.async.AsyncJob;
import com.sydelix.lcm.permission.async.Func;
import com.sydelix.lcm.pushmessageprovider.PushMessageProvider;
import com.sydelix.lcm.sdk.activation.LCMActivation;
import com.sydelix.lcm.sdk.agreement.LCMAgreementDialog;
import com.sydelix.lcm.sdk.agreement.LCMAgreementTask;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncement;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncementDialog;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncementTask;
import com.sydelix.lcm.sdk.authorize.AuthApiConst;
import com.sydelix.lcm.sdk.authorize.LCMAuthorizationTask;
import com.sydelix.lcm.sdk.authorize.LCMSessionTask;
import com.sydelix.lcm.sdk.bank.LCMBankTask;
import com.sydelix.lcm.sdk.bank.VCBundle;
import com.sydelix.lcm.sdk.permission.PermissionDefaultDialog;
import com.sydelix.lcm.sdk.push.NotificationBean;
import com.sydelix.lcm.sdk.push.UploadTokenTask;
import com.sydelix.lcm.sdk.tools.LCMPatchDownloader;
import com.sydelix.lcm.sdk.tools.LCMResourceDownloader;
import com.sydelix.lcm.sdk.tools.LCMTools;
import com.sydelix.lcm.sdk.tools.LCMToolsSpUtil;
import com.sydelix.lcm.sdk.update.DownloadService;
import com.sydelix.lcm.sdk.update.LCMUpdateDialog;
import com.sydelix.lcm.sdk.update.LCMUpdater;
import com.sydelix.lcm.sdk.user.IdBean;
import com.sydelix.lcm.sdk.user.StoreAccount;
import com.sydelix.lcm.sdk.user.User;
import com.sydelix.lcm.socialprovider.SocialProvider;
import com.sydelix.lcm.store.StoreProvider;
import com.sydelix.lcm.store.StoreProviderException;
import com.sydelix.lcm.track.TrackManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every field and method is static, so there is one configuration per
 * process. mActivity and mEventHandler always refer to the arguments of the latest init call that
 * got past the isSDKInited guard.
 */
public class LCMSDK {

    private static final String TAG = LCMSDK.class.getSimpleName();
    /**
     * Created lazily from mActivity by the agreement methods, each of which checks for null first,
     * so it never exists before one of them runs.
     */
    private static PreferencesUtils spUtil;
    /**
     * Holds the user set by createSession(), resetUser() or switchUser(). onUpdateSessionSuccess
     * passes this user back to the host.
     */
    private static User mUser;
    /**
     * Built in init and handed to the store provider. When the provider reports a logout, this
     * listener clears local login data first and only then notifies the host.
     */
    private static OnLogoutListener logoutListener;

    /**
     * Preference keys for three values: whether the user accepted the agreement, the cached
     * agreement text, and the cached agreement version number.
     */
    private final static String SP_NAME_AGREEMENT_CHECKED = "lcm_agreement_checked";
    private final static String SP_NAME_AGREEMENT_CONTENT = "lcm_agreement_content";
    private final static String SP_NAME_AGREEMENT_VERSION = "lcm_agreement_version";

    /**
     * Taken from the init response key "forceUpdate". If it is non-null, checkUpdate() reports an
     * update to the host; if it is null, checkUpdate() reports nothing.
     */
    private static JSONObject mForceUpdate;
    private static JSONArray advsJsonArray;
    /**
     * Taken from the init response and defaults to 0 when the key is absent. checkAgreement()
     * treats any value below 1 as "no agreement", so login goes on directly.
     */
    private static int agreementVersion;

    /**
     * Loaded by LCMAppInfoUtils.loadAppInfo in init. changeAppEnvironment() may then overwrite
     * env, sandbox and appVersion in it, and the init response may fill storeType.
     */
    private static Map<String, String> appInfo;
    /**
     * Set to an empty string instead of null when the configuration lacks it, so getAffcode() and
     * the capability payload never carry null from a loaded config.
     */
    private static String affcode;
    private static String region;
    private static String activeCodeM;
    private static Map<String, String> storeInfoMap = new HashMap<String, String>();
    /**
     * Set to true at init, by login() and by logout(), and set back to false only when a session
     * has been created in continuePorgress(). While it is true, pause() and resume() skip session
     * refresh, timer start and the push check.
     */
    private static boolean mBlockResume = false;
    /**
     * isSplashComplete and isInitComplete form a two-way handshake. The splash timer and the init
     * response each set their own flag and check the other's, under the class lock. Whichever
     * arrives second fires onInitComplete, so it fires once when the splash is shown.
     */
    private static boolean isSplashComplete = false;
    private static boolean isInitComplete = false;
    private static boolean sandbox;
    private static Activity mActivity;
    /**
     * Counts consecutive session-update failures other than 403, 409, 503 and 504. It resets on
     * success, on 403, and right after the sixth counted failure is reported.
     */
    private static int sessionErrCount;
    /**
     * Store-provider error code for "no account signed in on the device". getStoreCredential()
     * maps it to its own error type instead of the generic credential error.
     */
    private static final int GOOGLE_ACCOUNT_NOT_LOGIN_ERROR_CODE = 5555;
    private static EventHandler mEventHandler;
    /**
     * Store credential string from getStoreCredential(), sent by createSession().
     * continuePorgress() parses it for a nested "credential" object, and cleanLoginInfo() clears
     * it.
     */
    private static String credential;
    /**
     * Kept in a field so the init response path can cancel the splash timer. The timer task itself
     * cancels its own local copy.
     */
    private static Timer splashTimer;
    private static LCMDBHelper mDBHelper;
    private static Map<String, String> hostConfigClassMap;
    private static Application application;
    /**
     * Device description JSON last produced by getCapabilities() and sent with createSession(). It
     * is cleared on logout.
     */
    private static JSONObject capability;
    private static PushMessageProvider pushProvider;
    private static StoreProvider storeProvider;
    private static AdvertisementProvider adProvider;
    /**
     * Replaced with a fresh StoreAccount on every successful store credential fetch.
     * createSession() and getCapabilities() dereference it, so they need that fetch to have
     * happened earlier in the same process.
     */
    private static StoreAccount storeAccountInfo;

    private static boolean hasSplash;
    /**
     * Created on the thread that calls init and bound to that thread's Looper. It receives the
     * periodic refresh messages and also posts the delayed exit in createSession().
     */
    private static Handler mTimerHandler;
    /**
     * Refresh timer that sends message 0 to mTimerHandler. It starts after login and on resume,
     * closes on pause and logout, and is released on destroy.
     */
    private static TimerManager tm;
    /**
     * The "announcement" object from the init response. It is passed into each successful
     * LCMInitializer, and stays null if the server sends none.
     */
    private static JSONObject beforeLoginAnnouncement;
    private static ClipboardManager mClipboardManager;
    private static ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener;
    /**
     * Read from the configuration. Only when it is empty does the value from the init response
     * replace it.
     */
    private static String storeType;

    /**
     * Types whose advertisement provider was created and initialised. init replaces it with a new
     * empty list. pause, resume, login completion and setExtra iterate it and fetch each provider
     * again by type.
     */
    public static List<String> advTypeList;
    /**
     * Text fragments that, when found in newly copied clipboard text, open or bring forward the
     * tools screen.
     */
    private static final String[] CLIP_BOARD_MATCHS_STRINGs = {"lcmsdktools"};

    /**
     * Computed from the app signature at init, but a non-empty "md5" entry in the configuration
     * replaces it. Device token uploads send it.
     */
    private static String signatureSHA1;

    /**
     * Set at the very start of init so that repeated calls return early. Every failure path of the
     * store-type request clears it, which lets the host call init again.
     */
    private static boolean isSDKInited = false;

    /**
     * Normalised in init to exactly one of dev, live or stage. Any other value, or an empty one,
     * becomes live.
     */
    private static String environment;

    /**
     * Resource lookup bound to the init activity. It supplies the splash drawables and the toast
     * strings used in createSession() and showAccount().
     */
    private static LCMResource R;

    /**
     * A single instance, built once, that every offline error report reuses.
     */
    private static LCMError LCMERROR_NETWORK_NOT_CONNECT;


    /**
     * Callbacks to the host. On the splash-timer path, onInitComplete is posted to the UI thread.
     * On every other path, callbacks are invoked directly from whatever task callback produced
     * them.
     */
    public interface EventHandler {
        void onInitComplete(LCMInitializer lcmInitialization);

        void onLoginComplete(String accessToken, User user);

        void onSessionError(LCMError error);

        void onSessionUpdate(String accessToken, User user);

        void onAnnouncement(LCMAnnouncement lcmAnnouncement);

        void onUpdate(LCMUpdater lcmUpdater);

        void onRemoteMessage(String message, String extrasJson);

        void onLogoutComplete(String extra);

        void onQuitComplete(String extra);

        void onActivation(LCMActivation lcmActivation);
    }

    public interface OnGetAllUserIdsComplete {
        void onComplete(List<IdBean> idBeanList, LCMError error);
    }

    /**
     * On success, error is null and both users carry the current store account. On failure, both
     * users and the token are null and only error is set.
     */
    public interface OnResetUserComplete {
        void onComplete(User userBefore, User userAfter, String accessToken, LCMError error);
    }

    public interface OnSwitchUserComplete {
        void onComplete(User userBefore, User userAfter, String accessToken, LCMError error);
    }

    public interface OnRepayListener {
        void onComplete(String orderStatus, JSONObject receipt);
        void onError(int errorCode, String errorMsg);
    }

    public interface OnRegisterPermissionListener {
        void onRegisterPermissionsComplete(String... unPermssions);
    }

    /**
     * Convenience overload: no custom permission explanation dialog.
     */
    public static void init(final Activity activity, final EventHandler eventHandler,Map<String, Boolean> permissions){
        init(activity, eventHandler,permissions, null);
    }

    /**
     * Convenience overload: permissions are requested from an empty map, and only the explanation
     * dialog is customised.
     */
    public static void init (final Activity activity, final EventHandler eventHandler, Dialog permissionDialog){
        init(activity, eventHandler, null, permissionDialog);
    }

    /**
     * Nothing else is set up until permission registration reports completion; only then does the
     * two-argument init run. Any permissions left ungranted are ignored here.
     */
    public static void init (final Activity activity, final EventHandler eventHandler, Map<String, Boolean> permissions, Dialog permissionDialog) {
        //通知框
        if(permissionDialog != null){
            PermissionUtils.setPermissionInfoDialog(permissionDialog);
        }
        // A null map is replaced by an empty one, so PermissionUtils never receives null.
        if(permissions == null){
            permissions = new HashMap<String, Boolean>();
        }
        registerPermissions(activity, permissions, new OnRegisterPermissionListener() {
            @Override
            public void onRegisterPermissionsComplete(String... unPermssions) {
                init(activity,eventHandler);
            }
        });
    }

    /**
     * Sets up logging, the splash, configuration and providers, then sends a store-type request
     * whose listener finishes the setup and reports the outcome through onInitComplete. Every
     * error path reports a failed LCMInitializer and clears isSDKInited.
     */
    public static void init(final Activity activity, final EventHandler eventHandler) {
        Log.i(TAG, "init");

        if(isSDKInited){
            LCMLog.i(TAG, "LCMSDK has inited,return");
            return;
        }
        isSDKInited = true;

        // Built once on the first init and kept across later init calls.
        if(LCMERROR_NETWORK_NOT_CONNECT == null){
            LCMERROR_NETWORK_NOT_CONNECT = new LCMError(LCMError.ErrorType.LCM_NETWORK_ERROR);
        }

        LCMBaseApi.getInstance().init(activity);
        LCMLog.init(activity);
        LogService.logLcmInitEvent();
        // Blocks resume handling until login completes, so a pause/resume pair during startup does
        // not try to refresh a session that does not exist.
        shouldBlockResume(true);
        sessionErrCount = 0;

        // A null handler throws IllegalArgumentException, because every outcome is reported
        // through the handler.
        if (eventHandler == null) {
            String errorMsg = "Host activity or eventHandler could not be null.";
            // throw a exception to enforce L App
            LCMLog.e(TAG, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        mEventHandler = eventHandler;
        mActivity = activity;
        R = LCMResource.getInstance(mActivity);
        application = activity.getApplication();
        advTypeList = new ArrayList<String>();

        // Makes the host window fullscreen before the splash view is added over the content.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // True when a splash view was added now, or when one already exists from an earlier init
        // in this process.
        hasSplash = showSplashView(activity);
        LCMLog.d(TAG, "hasSplash:" + hasSplash);
        if (hasSplash) {
            // run() captures this local reference, so it cancels the timer it belongs to even if
            // splashTimer is later reassigned.
            final Timer timer = splashTimer = new Timer();
            TimerTask splashViewLastTime = new TimerTask() {
                @Override
                public void run() {
                    // The task runs once, so its Timer thread is released here.
                    timer.cancel();
                    // The flags are read and written under the class lock, so exactly one side
                    // sees the other's flag as set and fires the callback. Example: init response
                    // at 1.2 s, timer at 2.0 s, so the timer fires.
                    boolean initComplete;
                    synchronized (LCMSDK.class) {
                        isSplashComplete = true;
                        initComplete = isInitComplete;
                    }
                    if (initComplete) {
                        LCMLog.d(TAG, "isSplashComplete --- callback to onInitComplete.");
                        // 执行回调
                        final LCMInitializer lcmInitialization = new LCMInitializer(activity, null, beforeLoginAnnouncement, mSplashIv);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEventHandler.onInitComplete(lcmInitialization);
                            }
                        });
                    }
                }
            };
            // Keeps the splash on screen for at least 2000 ms, no matter how fast the init
            // response arrives.
            splashTimer.schedule(splashViewLastTime, 2000);
        }

        // Must run before any pause, resume or login, because those call methods on tm and
        // mTimerHandler without a null check in resume.
        initTimerHandler();
        /** 初始化 DB */
        mDBHelper = new LCMDBHelper(activity);
        appInfo = LCMAppInfoUtils.loadAppInfo(activity);

        // Runs after appInfo is loaded and before its values are read below, so saved overrides
        // from an earlier run decide env, sandbox and appVersion.
        changeAppEnvironment();
        registerClipEvents();

        String appVersion = "1.0";
        signatureSHA1 = LCMAppInfoUtils.getSignatureSHA1(mActivity);
        // If no configuration loaded, the fields keep their defaults and appVersion stays "1.0".
        if (appInfo != null) {
            affcode = appInfo.get(AppInfoKeyEnum.AFFCODE);
            if (affcode == null) {
                affcode = "";
            }
            // The region is stored in upper case. initPushProvider compares it without regard to
            // case.
            region = Utils.toUpperCase(appInfo.get(AppInfoKeyEnum.REGION));
            sandbox = Boolean.parseBoolean(appInfo.get(AppInfoKeyEnum.SANDBOX));
            environment = appInfo.get(AppInfoKeyEnum.ENV);
            storeType = appInfo.get(AppInfoKeyEnum.STORETYPE);
            appVersion = appInfo.get(AppInfoKeyEnum.APPVERSION);
            if (!TextUtils.isEmpty(appInfo.get(AppInfoKeyEnum.MD5))) {
                signatureSHA1 = appInfo.get(AppInfoKeyEnum.MD5);
            }
            // Because && binds tighter than ||, this reads: empty, or not one of the three names.
            // Example: "qa" becomes live, while "stage" is kept as it is.
            if (TextUtils.isEmpty(environment)
                    || (!"dev".equals(environment)) && (!"live".equals(environment))
                    && (!"stage".equals(environment))) {
                environment = "live";
            }
        }
        LCMLog.i(TAG, "****************************** INFO ******************************");
        LCMLog.i(TAG, "sdkVersion: " + Version.SDK_VERSION);
        LCMLog.i(TAG, "packageName: " + activity.getPackageName());
        LCMLog.i(TAG, "appInfo: " + appInfo);
        LCMLog.i(TAG, "Signature MD5: " + signatureSHA1);
        LCMLog.i(TAG, "****************************** INFO ******************************");

        // 将配置同步到SDKApplication
        SDKApplication.setRegion(region);
        SDKApplication.setSandbox(sandbox);
        SDKApplication.setSignatureSHA1(signatureSHA1);

        LCMLog.e(TAG, "############################### change environment #######################");
        LCMLog.i(TAG, " change environment sandbox ==: " + sandbox);
        LCMLog.i(TAG, " change environment   env   ==: " + environment);
        LCMLog.e(TAG, "############################### change environment #######################");
        // Writes the values actually in use back to the same keys that changeAppEnvironment reads.
        // On the next start, when env and sandbox are both non-empty, these saved values override
        // the configuration file.
        sLCMToolsSpUtil = new LCMToolsSpUtil(application);
        sLCMToolsSpUtil.setCommonString("CONFIG_SANDBOX", appInfo.get(AppInfoKeyEnum.SANDBOX));
        sLCMToolsSpUtil.setCommonString("CONFIG_ENV", environment);
        sLCMToolsSpUtil.setCommonString("CONFIG_APP_VERSION", appVersion);

        // onCreate is called only when a push provider instance exists. Without one, startup goes
        // on and push is left out.
        if (!initPushProvider(activity)) {
            LCMLog.w(TAG, "No Push Message Provider Instance initiated, Push function can not run properly!");
        } else {
            pushProvider.onCreate(activity);
        }

        // Runs when the store provider reports logout: it clears token, user, credentials and
        // timers, then tells the host.
        logoutListener = new OnLogoutListener() {
            @Override
            public void onLogout(String extra) {
                LCMLog.i(TAG, "logout success");
                LCMLog.i(TAG, "logout extra:" + extra);
                cleanLoginInfo(mActivity);
                // 执行回调
                mEventHandler.onLogoutComplete(extra);
            }
        };

        // Finishes init when the server answers. The order matters: store info and the ad
        // providers are set up before StoreProvider.getInstance, which reads storeInfoMap.
        LCMAuthorizationTask.GetStoreTypeListener listener = new LCMAuthorizationTask.GetStoreTypeListener() {
            @Override
            public void onSuccess(String response) {
                LCMLog.d(TAG,"auth/init success. √∫: " + response);

                JSONObject jo;
                // An unreadable body ends init with AUTH_STORE_TYPE_ERROR and clears isSDKInited,
                // so init can be retried.
                try {
                    jo = new JSONObject(response);
                } catch (JSONException e) {
                    LCMLog.e(TAG, e.getMessage(), e);
                    resetIsSDKInit();

                    mEventHandler.onInitComplete(new LCMInitializer(
                            new LCMError(LCMError.ErrorType.AUTH_STORE_TYPE_ERROR)));
                    return;
                }

                String productId = jo.optString("productId");
                // The server's storeType is used only when the configuration has none, and it is
                // also written back into appInfo.
                if (TextUtils.isEmpty(storeType)) {
                    storeType = jo.optString(AppInfoKeyEnum.STORETYPE);
                    appInfo.put(AppInfoKeyEnum.STORETYPE, storeType);
                }
                String apiProvider = jo.optString("apiProvider");
                mForceUpdate = jo.optJSONObject("forceUpdate");
                advsJsonArray = jo.optJSONArray("advs");
                // A missing key reads as 0, which means false. Any non-zero value means true.
                int isFirstToLinkOrLoad = jo.optInt("linkLoadFront");
                agreementVersion = jo.optInt("agreementVersion", 0);
                // Only the exact value 1 counts as migration. This flag is also sent to the store
                // provider in extra.
                boolean isMigration = jo.optInt("isMigration", 0) == 1;
                LCMAppInfoUtils.setIsMigration(isMigration);
                if (isFirstToLinkOrLoad == 0) {
                    SDKApplication.setFirstToLinkOrLoad(false);
                } else {
                    SDKApplication.setFirstToLinkOrLoad(true);
                }
                beforeLoginAnnouncement = jo.optJSONObject("announcement");

                storeInfoMap.put("apiProvider", apiProvider);
                storeInfoMap.put("storeType", storeType);

                SDKApplication.setStoreInfoMap(storeInfoMap);
                SDKApplication.setProductId(productId);
                JSONObject tinkerJo = jo.optJSONObject("tinker");
                // A patch download starts only when the nested object is present and its
                // downloadUrl is non-empty.
                if (tinkerJo != null && !"".equals(tinkerJo.optString("downloadUrl"))) {
                    LCMPatchDownloader lcmPatchDownloader = new LCMPatchDownloader(activity, tinkerJo);
                    lcmPatchDownloader.start();
                }

                // Without a "cs" object, the type is 0 and the URL is null.
                JSONObject cs = jo.optJSONObject("cs");
                SDKApplication.setCsType(cs != null ? cs.optInt("csType") : 0);
                SDKApplication.setCsUrl(cs != null ? cs.optString("csUrl") : null);

                // Resource replacing is switched on only when the response lists at least one
                // resource. One downloader starts for each non-null entry. An empty or absent list
                // switches it off.
                LCMLayoutFactory layoutFactory = LCMResource.getInstance(activity).getLayoutInflaterFactory();
                if (layoutFactory != null) {
                    JSONArray resources = jo.optJSONArray("resources");
                    if (resources != null && resources.length() != 0) {
                        layoutFactory.setEnableResourceReplacing(true);
                        for (int i = 0; i < resources.length(); i++) {
                            JSONObject params = resources.optJSONObject(i);
                            if (params != null) {
                                LCMResourceDownloader lcmResourceDownloader = new LCMResourceDownloader(activity, params);
                                lcmResourceDownloader.start();
                            }
                        }
                    } else {
                        layoutFactory.setEnableResourceReplacing(false);
                    }
                }

                // Only the value 1 enables repay. combineStoreAndNotify reads this flag to choose
                // between repay and bank recovery.
                SDKApplication.setRepayFlag(jo.optInt("repayFlag") == 1);
                LCMLog.i(TAG, "repayFlag: " + SDKApplication.getRepayFlag());

                // 初始化第三方广告
                initAdProvider(mActivity, advsJsonArray);

                JSONObject extra = new JSONObject();
                try {
                    extra.put("domain", LCMBaseApi.getInstance().getSdkBaseApi());
                    extra.put("isMigration", isMigration);
                } catch (Exception e) {
                    LCMLog.e(TAG, "StoreProvider.getInstance extra generate error.", e);
                }
                // A provider creation error or a null provider each end init with
                // AUTH_STORE_PROVIDER_ERROR and clear isSDKInited.
                try {
                    storeProvider = StoreProvider.getInstance(activity, storeInfoMap, extra.toString());
                } catch (StoreProviderException e) {
                    LCMLog.e(TAG, e.getMessage(), e);
                    resetIsSDKInit();
                    mEventHandler.onInitComplete(
                            new LCMInitializer(new LCMError(LCMError.ErrorType.AUTH_STORE_PROVIDER_ERROR)));
                    return;
                }

                // Init counts as complete only after the store provider exists and has the logout
                // listener. Only then is the handshake flag set.
                if (storeProvider != null) {
                    storeProvider.onCreate(activity);
                    storeProvider.setOnLogoutListener(mActivity, logoutListener);
                    boolean splashComplete;
                    synchronized (LCMSDK.class) {
                        isInitComplete = true;
                        splashComplete = isSplashComplete;
                    }
                    // If the splash has not finished yet, nothing is reported here; the timer task
                    // reports success when it fires.
                    if (hasSplash) {
                        if (splashComplete) {
                            LCMLog.d(TAG, "isInitComplete --- callback to onInitComplete.");
                            final LCMInitializer lcmInitialization = new LCMInitializer(activity, null, beforeLoginAnnouncement, mSplashIv);
                            mEventHandler.onInitComplete(lcmInitialization);
                            // The timer has already run and cancelled itself at this point.
                            // Calling cancel again on a java.util.Timer has no effect.
                            if (splashTimer != null) {
                                splashTimer.cancel();
                            }
                        }
                    } else {
                        // Without a splash, success is reported at once on the thread of the
                        // response callback.
                        final LCMInitializer lcmInitialization = new LCMInitializer(activity, null, beforeLoginAnnouncement, mSplashIv);
                        mEventHandler.onInitComplete(lcmInitialization);
                    }
                } else {
                    // A null provider without an exception is treated the same way as a creation
                    // error.
                    resetIsSDKInit();
                    String errorMsg = "Can not find StoreProvider. apiProvider = " + apiProvider;
                    LCMLog.e(TAG, errorMsg);
                    mEventHandler.onInitComplete(new LCMInitializer(
                            new LCMError(LCMError.ErrorType.AUTH_STORE_PROVIDER_ERROR)));
                }
            }

            // Any HTTP failure of the store-type request ends init, and the HttpError is kept
            // inside the reported LCMError.
            @Override
            public void onError(HttpError error) {

                resetIsSDKInit();
                LCMLog.e(TAG, "init/getStoreType error: " + error);
                mEventHandler.onInitComplete(new LCMInitializer(
                        new LCMError(error, LCMError.ErrorType.AUTH_STORE_TYPE_ERROR)));
            }
        };
        // Starts the request. Everything after this point happens in the listener above.
        LCMAuthorizationTask.getInstance(activity).getStoreType(listener);
    }

    /**
     * Does nothing before init, because it needs mActivity. commit() writes synchronously, so
     * getDebugMode sees the new value at once.
     */
    public static void setDebugMode(boolean debugMode) {
        if (mActivity != null) {
            SharedPreferences settings = mActivity.getSharedPreferences("dena_lcm_debug_log.cfg",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            if (debugMode) {
                editor.putString("lcm_debug_mode", "true");
            } else {
                editor.putString("lcm_debug_mode", "false");
            }
            editor.commit();
        }
    }

    /**
     * A saved "true" or "false" takes precedence over the manifest meta-data "debugLog". It
     * returns false before init, when the meta-data is missing, or when the package lookup fails.
     */
    public static boolean getDebugMode() {
        boolean isDebug = false;
        if (mActivity != null) {
            SharedPreferences settings = mActivity.getSharedPreferences("dena_lcm_debug_log.cfg",
                    Context.MODE_PRIVATE);

            // Reads an empty string when setDebugMode has never run, and an empty value is what
            // sends the lookup to the manifest.
            String debugMode = settings.getString("lcm_debug_mode", "");
            try {
                // Load setting from SharePreference file
                if (!TextUtils.isEmpty(debugMode)) {
                    isDebug = Boolean.parseBoolean(debugMode);
                    LCMLog.e(TAG, "debug node :isDebug:" + isDebug);
                } else {
                    // If SharePreference file not found, get debug setting from AndroidManifest.xml
                    ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(
                            mActivity.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null) {
                        isDebug = appInfo.metaData.getBoolean("debugLog");
                    } else {
                        LCMLog.e(TAG, "no meta-data 'debugLog' set, please check your AndroidManifest.xml");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LCMLog.e(TAG, "no debug log");
            }
        }
        return isDebug;
    }

    /**
     * Created at most once per process. Once it is set, later inits reuse it, and showSplashView
     * adds no new view.
     */
    private static ImageView mSplashIv;
    /**
     * Watches clipboard changes for the marker text, so the tools screen can be opened by copying
     * it. onDestroy removes the listener.
     */
    private static void registerClipEvents() {
        mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        mClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onPrimaryClipChanged() {
                        try {
                            Log.i(TAG, "onPrimaryClipChanged： 粘贴板 changed");
                            // Only the first item of the clip is checked, and only when the clip
                            // has at least one item.
                            if (mClipboardManager.hasPrimaryClip() && mClipboardManager.getPrimaryClip().getItemCount() > 0) {
                                CharSequence addedText = mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                                if (!TextUtils.isEmpty(addedText) && isMatchClipboard(addedText.toString(), CLIP_BOARD_MATCHS_STRINGs)) {
                                    // If the tools activity already exists, its task is moved to
                                    // the front along with home; otherwise the activity is
                                    // started.
                                    ActivityManager activityManager = (ActivityManager) mActivity
                                            .getSystemService(Context.ACTIVITY_SERVICE);
                                    // 获取将要显示的activity对象
                                    if (activityManager != null && LCMTools.getActivity() != null) {
                                        // 显示activity的Activity
                                        activityManager.moveTaskToFront(
                                                LCMTools.getActivity().getTaskId(),
                                                ActivityManager.MOVE_TASK_WITH_HOME);
                                    } else {
                                        mActivity.startActivity(new Intent(mActivity, LCMTools.class));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception is logged and swallowed, for example when the tools
                            // activity is not declared in the manifest.
                            LCMLog.e("LCMTools", "LCMTools is not register in Manifest . :: " + e.getMessage());
                        }
                    }
                };
        mClipboardManager.addPrimaryClipChangedListener(mClipChangedListener);
    }

    /**
     * Returns true as soon as one pattern matches the whole content. An empty array gives false.
     */
    public static boolean isMatchClipboard(String content, String[] regexs) {
        boolean isMatch = false;
        for (String regex : regexs) {
            // The trailing "+" applies to the last character of the fragment, so "x lcmsdktoolss"
            // matches. Because '.' excludes line terminators, copied text that spans several lines
            // never matches.
            Pattern p = Pattern.compile(".*" + regex + "+.*");
            Matcher m = p.matcher(content);
            if (m.matches()) {
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }

    private static LCMToolsSpUtil sLCMToolsSpUtil;

    /**
     * Reads the values saved by an earlier init. env and sandbox are applied only as a pair. A
     * saved appVersion is applied only in debug mode.
     */
    private static void changeAppEnvironment () {

        LCMToolsSpUtil changeSpUtils = new LCMToolsSpUtil(mActivity);
        String env = changeSpUtils.getCommonString("CONFIG_ENV");
        String sand = changeSpUtils.getCommonString("CONFIG_SANDBOX");
        String appVersion = changeSpUtils.getCommonString("CONFIG_APP_VERSION");

        LCMLog.e(TAG, "############################### change environment #######################");
        LCMLog.i(TAG, " change environment cccc sandbox===: " +  sand );
        LCMLog.i(TAG, " change environment cccc env===: " +  env );
        LCMLog.e(TAG, "############################### change environment #######################");

        // If either value is empty, neither is applied, so a half-saved pair cannot mix with
        // configuration values.
        if (!TextUtils.isEmpty(env) && !TextUtils.isEmpty(sand)) {
            appInfo.put(AppInfoKeyEnum.ENV, env);
            appInfo.put(AppInfoKeyEnum.SANDBOX, sand);
        }
        // getDebugMode reads mActivity, which init has set before this is called.
        if(getDebugMode() && !TextUtils.isEmpty(appVersion)){
            appInfo.put(AppInfoKeyEnum.APPVERSION, appVersion);
        }
    }

    /**
     * Sets the dialog PermissionUtils shows to explain permission requests.
     */
    public static void initPermissionDescriptionDialog(Dialog dialog){

        PermissionUtils.setPermissionInfoDialog(dialog);
    }
    /**
     * Builds the default explanation dialog from plain strings and registers it in the same way.
     */
    public static void initPermissionDescriptionDialog(Activity activity,String title, String message, String buttonText){
        PermissionDefaultDialog permissonDialog = PermissionDefaultDialog.create(activity, title, message,  buttonText);
        PermissionUtils.setPermissionInfoDialog(permissonDialog);
    }

    /**
     * Host lifecycle hook; forwards to pause().
     */
    public static void onPause(Activity activity){
        pause(activity);
    }

    /**
     * Forwards pause to social, store and advertisement providers, stops the refresh timer, and
     * refreshes the session once on a background thread when a user is set and resume is not
     * blocked.
     */
    @Deprecated
    public static void pause(Activity activity) {
        LCMLog.i(TAG, "pause");
        LCMLog.i(TAG, "mBlockResume:" + mBlockResume);

        if (activity == null) {
            String errorMsg = "activity could not be null.";
            LCMLog.e(TAG, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }

        // Social providers are reached only after init has set application. Null entries in the
        // provider map are skipped.
        if (application != null) {
            if (SDKApplication.getAllSocialProviders() != null
                    && !SDKApplication.getAllSocialProviders().isEmpty()) {
                Set<Map.Entry<String, SocialProvider>> set = SDKApplication.getAllSocialProviders()
                        .entrySet();
                for (Map.Entry<String, SocialProvider> en : set) {
                    if (en.getValue() != null) {
                        en.getValue().onPause(activity);
                    }
                }
            }
        }
        if (storeProvider != null) {
            storeProvider.onPause(activity);
        }

        if (advTypeList != null) {
            for (String advType : advTypeList){
                AdvertisementProvider.getInstance(activity, advType).onPause(activity);
            }
        }

        // The timer is stopped while paused. resume() starts it again, but only for a logged-in
        // user.
        if (tm != null) {
            tm.closeTimer();
            LCMLog.d(TAG, "stop auto update session task.");
        }

        // The refresh request runs on a new thread, so pause returns without waiting for the
        // network.
        if (mBlockResume) {
            LCMLog.w(TAG, "block resume, skip updateSession");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (application != null && SDKApplication.getUser() != null) {
                        LCMLog.d(TAG, "pause / Already logged in, so update session.");
                        updateSession("pause");
                    } else {
                        LCMLog.d(TAG, "pause / Not logged in yet, do not update session.");
                    }
                }
            }).start();
        }

        // PermissionUtils is paused last, after all providers.
        PermissionUtils.onPause(activity);
    }

    public static void onResume(Activity activity){
        resume(activity);
    }

    /**
     * Forwards resume to all providers. If resume is not blocked and a user is set, it restarts
     * the timer, delivers queued push messages and refreshes the session.
     */
    @Deprecated
    public static void resume(Activity activity) {
        LCMLog.i(TAG, "resume");
        if (activity == null) {
            String errorMsg = "activity could not be null.";
            LCMLog.e(TAG, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }

        /* resume social providers */
        if (application != null) {
            if (SDKApplication.getAllSocialProviders() != null
                    && !SDKApplication.getAllSocialProviders().isEmpty()) {
                Set<Map.Entry<String, SocialProvider>> set = SDKApplication.getAllSocialProviders()
                        .entrySet();
                for (Map.Entry<String, SocialProvider> en : set) {
                    if (en.getValue() != null) {
                        en.getValue().onResume(activity);
                    }
                }
            }
        }

        /* resume store provider */
        if (storeProvider != null) {
            storeProvider.onResume(activity);
        }

        // Only resume and destroy forward to the push provider; pause does not.
        if(pushProvider!=null)
        {
            pushProvider.onResume(activity);
        }

        if (advTypeList != null) {
            for (String advType : advTypeList){
                AdvertisementProvider.getInstance(activity, advType).onResume(activity);
            }
        }

        PermissionUtils.onResume(activity);

        LCMLog.i(TAG, "mBlockResume: " + mBlockResume + (mBlockResume ? ". Do nothing on resume." : ". Do common resume."));
        // While blocked, for example during init, login or logout, providers still get resume, but
        // session work is skipped.
        if (mBlockResume) {
            // do nothing
        } else {
            // re-connect session
            if (application != null && SDKApplication.getUser() != null) {
                // Restarting the timer and checking stored notifications happen only for a
                // logged-in user. A notification that launched the app is matched through the
                // activity's intent.
                LCMLog.d(TAG, "Already logged in during resume");
                // 开启自动刷新认证TOKEN
                tm.startTimer();
                // 查询是否有离线消息并执行回调
                checkPushNotification(activity);
            }

            // The user is checked again here, so a logout between the two blocks would skip the
            // refresh.
            if (application != null && SDKApplication.getUser() != null) {
                LCMLog.d(TAG, "resume / Already logged in, so update session.");
                updateSession("resume");
            } else {
                LCMLog.w(TAG, "resume / not logged in yet, skip updateSession");
            }
        }
    }

    /**
     * Forwards results to social providers, the store provider and PermissionUtils, in that order.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
                                        Intent data){
        LCMLog.i(TAG, "onActivityResult()");

        if (application != null) {
            if (SDKApplication.getAllSocialProviders() != null
                    && !SDKApplication.getAllSocialProviders().isEmpty()) {
                Set<Map.Entry<String, SocialProvider>> set = SDKApplication.getAllSocialProviders()
                        .entrySet();
                for (Map.Entry<String, SocialProvider> en : set) {
                    if (en.getValue() != null) {
                        en.getValue().onActivityResult(activity, requestCode, resultCode, data);
                    }
                }
            }
        }

        if (storeProvider != null) {
            storeProvider.onActivityResult(activity, requestCode, resultCode, data);
        }
        PermissionUtils.onActivityResult(activity,requestCode, resultCode, data);

    }

    /**
     * Replacing the activity's intent lets checkPushNotification read the notification id from the
     * newest launch.
     */
    public static void onNewIntent(Activity activity, Intent intent){
        LCMLog.i(TAG, "onNewIntent()");
        activity.setIntent(intent);

        if (storeProvider != null) {
            storeProvider.onNewIntent(intent);
        }
    }

    /**
     * Forwarded only to the store provider.
     */
    public static void onRestart(Activity activity){
        LCMLog.i(TAG, "onRestart()");
        if (storeProvider != null) {
            storeProvider.onRestart(activity);
        }
    }

    /**
     * Forwarded only to the store provider.
     */
    public static void onStop(Activity activity){

        LCMLog.i(TAG, "onStop()");
        if (storeProvider != null) {
            storeProvider.onStop(activity);
        }
    }

    /**
     * Stops the timer, the download service and the providers, then drops the store and push
     * providers. After this, most store-based calls do nothing.
     */
    public static void onDestroy(Activity activity){

        LCMLog.i(TAG, "onDestroy()");

        // releaseTimer here, compared with closeTimer in pause and logout, ends the timer for
        // good.
        if (tm != null) {
            tm.releaseTimer();
        }

        // Stop service
        if (OsUtils.isServiceRunning(activity, DownloadService.class.getName())) {
            LCMLog.d(TAG, "Stop " + DownloadService.class.getSimpleName() + ".");
            Intent intent = new Intent(activity, DownloadService.class);
            activity.stopService(intent);
        }

        if (storeProvider != null) {
            storeProvider.onDestroy(activity);
        }
        if (pushProvider != null) {
            pushProvider.onDestroy(activity);
        }

        LCMLog.w(TAG, "========> Start to clear providers!");

        LCMLog.d(TAG, "Clear store provider!");
        // Nulling the providers after their onDestroy calls turns later calls such as logout or
        // share into logged no-ops.
        storeProvider = null;

        LCMLog.d(TAG, "Clear push provider!");
        pushProvider = null;

        PermissionUtils.onDestroy(activity);

        // SDKApplication state, including the user, is cleared only when init has set application.
        if (application != null) {
            SDKApplication.clear(application);
        }

        if (mClipboardManager != null && mClipChangedListener != null) {
            // 移除剪贴板监听
            mClipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
            mClipChangedListener = null;
        }

        // The log service is released last, after the clipboard listener has been removed.
        LogService.release();
    }

    /**
     * Forwards configuration changes to the store provider and to whichever SDK dialogs currently
     * exist, so they can redo their layout.
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig){
        LCMLog.d(TAG, "onConfigurationChanged()");

        if (storeProvider != null) {
            storeProvider.onConfigurationChanged(activity, newConfig);
        }

        LCMUpdateDialog.onConfigurationChanged(newConfig);

        if (LCMAgreementDialog.getInstance() != null) {
            LCMAgreementDialog.getInstance().onConfigurationChanged(newConfig);
        }

        if (LCMAnnouncementDialog.getInstance() != null) {
            LCMAnnouncementDialog.getInstance().onConfigurationChanged(newConfig);
        }

        if (PermissionDefaultDialog.getInstance() != null) {
            PermissionDefaultDialog.getInstance().onConfigChanged(newConfig);
        }
    }

    /**
     * This overload reaches only the store provider. The overload without an activity reaches only
     * PermissionUtils.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        if (storeProvider != null) {
            storeProvider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }



    /**
     * Obtain access token of the current session.
     *
     * @return access token.
     */
    public static String getAccessToken() {
        return Session.getInstance().getLcmAccessToken();
    }

    /**
     * Returns null before init, and also whenever no user is set.
     */
    public static User getCurrentUser() {
        User user = null;
        if (application != null) {
            user = SDKApplication.getUser();
        } else {
            LCMLog.e(TAG, "LCMApplication is null, maybe not initialized yet!");
        }
        return user;
    }

    /**
     * Returns an empty string when no user is set, and otherwise the numeric user id as text.
     */
    public static String getLid(){

        return getCurrentUser() == null ? "" : String.valueOf(getCurrentUser().getUserId());
    }

    /**
     * Either a list with a null error or a null list with an error is passed on. The success log
     * does not include the ids.
     */
    public static void getAllUserIds(Activity activity, final OnGetAllUserIdsComplete onGetAllUserIdsComplete){
        LCMAuthorizationTask.getInstance(activity).getAllUserIds(new LCMAuthorizationTask.GetAllUserIdsListener() {
            @Override
            public void onSuccess(List<IdBean> idBeanList) {
                LCMLog.d(TAG, "getAllUserIds success.");
                onGetAllUserIdsComplete.onComplete(idBeanList, null);
            }

            @Override
            public void onError(HttpError error) {
                LCMLog.e(TAG, "getAllUserIds error. errorMsg: " + MessageUtils.getErrorMsgFromHttpError(error));
                onGetAllUserIdsComplete.onComplete(null,
                        new LCMError(error, LCMError.ErrorType.AUTH_GET_ALL_USER_IDS_ERROR));
            }
        });
    }

    /**
     * On success, both users get the current store account, and the new token and user are stored
     * before the host callback runs. This way getAccessToken and getCurrentUser already reflect
     * the reset inside the callback.
     */
    public static void resetUser(Activity activity, final OnResetUserComplete onResetUserComplete){
        LCMAuthorizationTask.getInstance(activity).resetUser(new LCMAuthorizationTask.ResetUserListener(){

            @Override
            public void onSuccess(User userBefore, User userAfter, String accessToken) {
                LCMLog.d(TAG, "resetUser success.");
                // storeAccountInfo comes from the last credential fetch and is shared by reference
                // by both users.
                userBefore.setStoreAccount(storeAccountInfo);
                userAfter.setStoreAccount(storeAccountInfo);
                Session.getInstance().setLcmAccessToken(accessToken);
                mUser = userAfter;
                if (application != null) {
                    SDKApplication.setUser(userAfter);
                }
                onResetUserComplete.onComplete(userBefore, userAfter, accessToken, null);
            }

            @Override
            public void onError(HttpError error) {
                LCMLog.e(TAG, "resetUser error. errorMsg: "
                        + MessageUtils.getErrorMsgFromHttpError(error));
                onResetUserComplete.onComplete(null, null, null,
                        new LCMError(error, LCMError.ErrorType.AUTH_RESET_USER_ERROR));
            }
        });
    }
    /**
     * Same flow as resetUser, for an explicit target user id. The stored token and user switch
     * before the callback.
     */
    public static void switchUser(Activity activity, String userId, final OnSwitchUserComplete onSwitchUserComplete){
        LCMAuthorizationTask.getInstance(activity).switchUser(userId, new LCMAuthorizationTask.SwitchUserListener(){
            @Override
            public void onSuccess(User userBefore, User userAfter, String accessToken) {
                LCMLog.d(TAG, "switchUser success.");
                userBefore.setStoreAccount(storeAccountInfo);
                userAfter.setStoreAccount(storeAccountInfo);
                Session.getInstance().setLcmAccessToken(accessToken);
                mUser = userAfter;
                if (application != null) {
                    SDKApplication.setUser(userAfter);
                }
                onSwitchUserComplete.onComplete(userBefore, userAfter, accessToken, null);
            }

            @Override
            public void onError(HttpError error) {
                LCMLog.e(TAG, "switchUser error. errorMsg: "
                        + MessageUtils.getErrorMsgFromHttpError(error));
                onSwitchUserComplete.onComplete(null, null, null,
                        new LCMError(error, LCMError.ErrorType.AUTH_SWITCH_USER_ERROR));
            }
        });
    }
    /**
     * Obtain version of LCM SDK.
     *
     * @return version of LCM SDK.
     */
    public static String getSDKVersion() {
        return Version.SDK_VERSION;
    }

    /**
     * Whether LCM SDK runs in sandbox.
     *
     * @return boolean.
     */
    public static boolean isSandbox() {
        return sandbox;
    }

    /**
     * Set whether the common handling in resume() should be skipped.
     *
     * @param blockResume true to skip it.
     */
    public static void shouldBlockResume(boolean blockResume) {
        LCMLog.w(TAG, "Set mBlockResume to :" + blockResume);
        mBlockResume = blockResume;
    }

    /**
     * set activation code.
     *
     * @param authCode activation code.
     */
    public static void setAuthCode(String authCode) {
        LCMLog.d(TAG, "Set Activation code:" + authCode);
        activeCodeM = authCode;
    }

    /**
     * Delegates to SDKApplication, which the init response also sets from "linkLoadFront".
     */
    public static boolean isFirstToLinkOrLoad() {
        return SDKApplication.isFirstToLinkOrLoad();
    }

    public static void setFirstToLinkOrLoad(boolean firstToLinkOrLoad) {
        SDKApplication.setFirstToLinkOrLoad(firstToLinkOrLoad);
    }

    public static String getAffcode() {
        return affcode;
    }

    /**
     * Builds an announcement marked as before-login and hands it to onAnnouncement. Returns true
     * only when a JSON object was given; null means no callback and false.
     */
    public static boolean checkBeforeLoginAnnouncement(JSONObject announcementJson) {
        LCMLog.w(TAG, "Check before login announcement!");
        if (announcementJson != null) {
            LCMLog.w(TAG, "Has before login announcement!");
            // Missing numeric keys give -1 for announcementId and canSkip, 0 for the times, and
            // empty strings for the targets.
            int announcementId = announcementJson.optInt("announcementId", -1);
            String layoutJsonStr = announcementJson.optString("layoutJson");
            long startTime = announcementJson.optLong("startTime");
            long endTime = announcementJson.optLong("endTime");
            int canSkip = announcementJson.optInt("canSkip", -1);
            String targetStoreType = announcementJson.optString("targetStoreType");
            String targetCountry = announcementJson.optString("targetCountry");
            String targetAffcode = announcementJson.optString("targetAffcode");
            String targetLid = announcementJson.optString("targetLid");
            String targetAppVersion = announcementJson.optString("targetAppVersion");
            String targetSdkVersion = announcementJson.optString("targetSdkVersion");

            LCMAnnouncement lcmAnnouncement = new LCMAnnouncement(mActivity,
                    announcementId,
                    layoutJsonStr,
                    startTime, endTime, canSkip,
                    targetStoreType, targetCountry,
                    targetAffcode, targetLid,
                    targetAppVersion, targetSdkVersion,
                    true);

            mEventHandler.onAnnouncement(lcmAnnouncement);
            return true;
        } else {
            LCMLog.w(TAG, "No before login announcement!");
            return false;
        }
    }

    /**
     * Builds an LCMUpdater from the saved forceUpdate object and passes it to onUpdate. Returns
     * false, with no callback, when init sent none.
     */
    public static boolean checkUpdate() {
        LCMLog.w(TAG, "Check update!");
        if (mForceUpdate != null) {
            LCMLog.w(TAG, "Has update!");
            String targetAppVersion = mForceUpdate.optString("targetAppVersion");
            String downloadUrl = mForceUpdate.optString("downloadUrl");
            // A missing canSkip reads as false, so the update counts as not skippable.
            boolean canSkip = mForceUpdate.optBoolean("canSkip");
            int urlType = mForceUpdate.optInt("urlType");
            String fileMd5 = mForceUpdate.optString("fileMd5");
            String description = mForceUpdate.optString("description");

            String patchUrl = mForceUpdate.optString("patchUrl");
            String patchMd5 = mForceUpdate.optString("patchMd5");

            LCMUpdater lcmUpdater = new LCMUpdater(mActivity,
                    targetAppVersion,
                    downloadUrl,
                    canSkip, urlType,
                    fileMd5, description, patchUrl, patchMd5);

            mEventHandler.onUpdate(lcmUpdater);
            return true;
        } else {
            LCMLog.w(TAG, "No update!");
            return false;
        }
    }

    /**
     * Needs agreementVersion from a successful init. Depending on the result, it shows the cached
     * text, fetches the agreement first, or calls login() at once.
     */
    public static void checkAgreementAndLogin() {
        int checkAgreementRst = LCMSDK.checkAgreement(LCMSDK.agreementVersion);
        if (checkAgreementRst == 1) { // Show dialog with content in SharedPreferences.
            if (LCMSDK.spUtil == null) {
                LCMSDK.spUtil = new PreferencesUtils(LCMSDK.mActivity);
            }
            String localAgreement = LCMSDK.spUtil.getCommonString(SP_NAME_AGREEMENT_CONTENT);
            LCMSDK.showAgreementDialog(localAgreement);
        } else if (checkAgreementRst == 2) { // Fetch agreement first, then show dialog.
            LCMSDK.fetchAgreement(agreementVersion);
        } else { // Do not fetch, do not show, go on directly.
            LCMSDK.login();
        }
    }

    /**
     * @param agreementVersion The version of agreement sent by init api.
     * @return 0 for do NOT fetch and do not show.
     * 1 for do NOT fetch, but show dialog.
     * 2 for fetch first and then show dialog.
     */
    private static int checkAgreement(int agreementVersion) {
        LCMLog.d(TAG, "check agreement. agreementVersion: " + agreementVersion);

        int process;

        if (agreementVersion < 1) {
            // Version code not passed by init API. Do not fetch, do not show, go on directly.
            LCMLog.w(TAG, "agreementVersion not passed by init API");
            process = 0;
        } else {
            // Version code passed correctly by init API, continue checking.
            if (LCMSDK.spUtil == null) {
                LCMSDK.spUtil = new PreferencesUtils(LCMSDK.mActivity);
            }
            boolean agreementChecked = LCMSDK.spUtil.getCommonBoolean(SP_NAME_AGREEMENT_CHECKED);
            int localVersion = LCMSDK.spUtil.getCommonInt(SP_NAME_AGREEMENT_VERSION, -1);
            LCMLog.d(TAG, "agreementChecked: " + agreementChecked);
            LCMLog.d(TAG, "localVersion: " + localVersion);
            // Example with server version 3: no saved version (-1) or saved 2 gives 2. Saved 3 or
            // 4 gives 1 if not yet accepted, or 0 if accepted.
            if (localVersion >= 0) {
                // Has a local version
                if (localVersion < agreementVersion) {
                    // Local version smaller than server version, fetch first, then display.
                    process = 2;
                } else {
                    // Local version bigger or equal to server version, no need to fetch, display or do not display?
                    if (!agreementChecked) {
                        // Not checked yet, display.
                        process = 1;
                    } else {
                        // Checked, do not display.
                        process = 0;
                    }
                }
            } else {
                // Has no local version, fetch first, then display.
                process = 2;
            }
        }

        String msg = "";
        switch (process) {
            case 0:
                msg = "Do not show agreement";
                break;
            case 1:
                msg = "Do not fetch agreement, just show agreement";
                break;
            case 2:
                msg = "Fetch agreement and show agreement";
                break;
            default:
                break;
        }
        LCMLog.d(TAG, "checkAgreement result: " + process + ". " + msg);
        return process;
    }

    /**
     * Version and content are saved before the dialog is shown, so a later checkAgreement finds
     * this version locally even if the user leaves without answering.
     */
    private static void fetchAgreement(int agreementVersion) {

        LCMAgreementTask.getInstance(mActivity).fetchAgreement(agreementVersion, new LCMAgreementTask.FetchAgreementListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LCMLog.d(TAG, "fetch agreement success. response=" + response);

                String agreement = null;
                int version = 0;

                if (response != null) {
                    agreement = response.optString("agreementContent");
                    version = response.optInt("agreementVersion");
                }

                // Nothing is stored in this case, so the next check decides again from the old
                // local state.
                if (TextUtils.isEmpty(agreement)) { // Server can not find matched agreement in database, agreement is supposed to be null, version supposed to be 0.
                    LCMLog.w(TAG, "Server can not find matched agreement, go on directly.");
                    // Go on directly
                    LCMSDK.login();
                } else { // Server finds matched agreement in database.
                    LCMLog.d(TAG, "Server finds matched agreement, show agreement dialog.");
                    // Show agreement dialog
                    if (LCMSDK.spUtil == null) {
                        LCMSDK.spUtil = new PreferencesUtils(LCMSDK.mActivity);
                    }
                    LCMLog.d(TAG, "Store agreement into SharedPreferences. \nversion: " + version + "\ncontent: " + agreement);
                    // The version saved is the one the server returned, not the one requested. The
                    // accepted flag is left as it is.
                    LCMSDK.spUtil.setCommonInt(SP_NAME_AGREEMENT_VERSION, version);
                    LCMSDK.spUtil.setCommonString(SP_NAME_AGREEMENT_CONTENT, agreement);

                    // Go on after user clicks "Agee" button.
                    LCMSDK.showAgreementDialog(agreement);
                }
            }

            // A fetch error shows no dialog and does not log in; the host gets it as a session
            // error and may call checkAgreementAndLogin() again.
            @Override
            public void onError(LCMError error) {
                LCMLog.e(TAG, "fetch agreement error. error=" + error);
                mEventHandler.onSessionError(error);
            }
        });
    }

    /**
     * The dialog has only a positive action. login() runs only after that action, and the
     * acceptance is saved first so later checks can skip the dialog.
     */
    private static void showAgreementDialog(String agreement) {
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (LCMSDK.spUtil == null) {
                    LCMSDK.spUtil = new PreferencesUtils(LCMSDK.mActivity);
                }
                LCMSDK.spUtil.setCommonBoolean(SP_NAME_AGREEMENT_CHECKED, true); // Record as checked to local.
                LCMSDK.login();
            }
        };

        // Shown on mActivity with the positive listener only, and the last argument false.
        LCMAgreementDialog.showDialog(LCMSDK.mActivity, null, agreement, null, positiveClickListener, null, null, false);
    }

    /**
     * Cancels every stored notification and reports one message to the host, then deletes all
     * stored rows. Returns whether any rows existed. Needs mDBHelper, which init creates.
     */
    public static boolean checkPushNotification(Activity activity) {
        LCMLog.w(TAG, "Check push notification!");
        List<NotificationBean> notiList = mDBHelper.selectAll();
        // An empty table returns false with no callback and no deletion.
        if (notiList.size() > 0) {
            LCMLog.w(TAG, "Has push notification!");

            // Get notification id from intent.
            Bundle bundle = activity.getIntent().getExtras();
            // -1 means the activity was not opened from a notification, or the intent carried no
            // id.
            int notiIdFromBundle = -1;
            if (bundle != null) {
                notiIdFromBundle = bundle.getInt("notificationId", -1);
            }

            int[] ids = new int[notiList.size()];
            String message = "";
            String extras = "";
            String tmpMessage = "";
            String tmpExtras = "";

            for (int i = 0; i < notiList.size(); i++) {
                cancelNotification(activity, notiList.get(i).getNotificationId());
                ids[i] = notiList.get(i).getId();

                int notificationId = notiList.get(i).getNotificationId();
                message = notiList.get(i).getMessage();
                extras = notiList.get(i).getExtras();

                // Example: rows with ids 7 and 9. A launch from 7 reports row 7. A normal launch
                // reports row 9, the last one. A launch id matching no row reports empty strings.
                if (notificationId == notiIdFromBundle) {
                    tmpMessage = message;
                    tmpExtras = extras;
                }

                LCMLog.d(TAG, "Notification exists! \nnotificationId: " + notificationId + "\nmessage: " + message + "\nextras: " + extras);
            }
            if (notiIdFromBundle != -1) {
                message = tmpMessage;
                extras = tmpExtras;
                LCMLog.i(TAG, "App is launched by notification. \nnotificationId: " + notiIdFromBundle + "\nmessage: " + message + "\nextras: " + extras);
            }
            // Only the last element will be executed by calling the Callback method.
            mEventHandler.onRemoteMessage(message, extras);
            // All rows are deleted, including those whose messages were not reported, and their
            // notifications were already cancelled in the loop.
            mDBHelper.delete(ids);
            return true;
        } else {
            LCMLog.w(TAG, "No push notification!");
            return false;
        }
    }

    @SuppressLint("HandlerLeak")
    private static void initTimerHandler() {
        // The no-argument Handler binds to the Looper of the thread running init. That thread
        // needs a Looper, which is normally the main thread. Message 0 refreshes the session only
        // when a user is set. The TimerManager below gets 180000 ms for both of its arguments.
        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (application != null && SDKApplication.getUser() != null) {
                            LCMLog.d(TAG, "Update session every 3 minutes.");
                            updateSession("update");
                        } else {
                            LCMLog.w(TAG, "Update session every 3 minutes. Not logged in yet, skip updateSession");
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // 每隔3分钟更新一次session
        tm = new TimerManager(mTimerHandler, 3 * 60 * 1000, 3 * 60 * 1000);
    }

    /**
     * Makes an activation code single-use: it is cleared after either outcome of a session
     * request.
     */
    private static void clearActivationCode() {
        if (!Utils.isEmpty(activeCodeM)) {
            LCMLog.w(TAG, "Clear activate code!");
            LCMSDK.setAuthCode(null);
        }
    }

    /**
     * Collects device capabilities asynchronously, then creates the session. On success it stores
     * the user and token, may show a country-code dialog, and finishes in continuePorgress. Errors
     * are mapped by HTTP code to host callbacks. A capability failure ends the app.
     */
    public static void createSession() {
        LCMLog.d("LCMSDK ## createSession");

        // start() runs the chain built by getCapabilities. Nothing is sent until the chain has
        // produced its JSON.
        getCapabilities(mActivity).start(new com.sydelix.lcm.permission.async.Callback<JSONObject>() {

            @Override
            public void onResult(JSONObject result) {

                // The capability JSON is kept in a field so logout can clear it. It is sent
                // together with the stored credential.
                capability = result;
                LCMSessionTask.getInstance().createSession(credential, capability, new LCMSessionTask.OnSessionListener() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        LCMLog.d(TAG, "createSession success , response: " + response.toString());
                        LCMLog.d(TAG, "createSession success , storeAccountInfo: " + storeAccountInfo.toString());

                        // 清除激活码
                        clearActivationCode();

                        final String token = response.optString("accessToken");
                        JSONObject userInfo = response.optJSONObject("userInfo");
                        // A response without userInfo reports AUTH_SESSION_ERROR. The token is not
                        // stored and resume stays blocked.
                        if (userInfo == null) {
                            mEventHandler.onSessionError(
                                    new LCMError(LCMError.ErrorType.AUTH_SESSION_ERROR));
                            return;
                        }
                        mUser = User.parseFromJson(userInfo.toString());
                        // The server's store user id and type overwrite the local store account,
                        // which is then attached to the parsed user.
                        storeAccountInfo.setStoreUserId(mUser.getStoreAccount().getStoreUserId());
                        storeAccountInfo.setStoreType(mUser.getStoreAccount().getStoreType());
                        mUser.setStoreAccount(storeAccountInfo);
                        /*
                         *  初始化三方统计
                         */
                        try {
                            // Tracking setup errors are printed and ignored, so they never stop
                            // login.
                            TrackManager.init(mActivity, LCMBaseApi.getInstance().getSdkBaseApi(), String.valueOf(mUser.getUserId()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        LCMLog.d(TAG, "initToken received.");

                        // Token and user are stored before the country-code step, so the host can
                        // read them even while the dialog is open.
                        Session.getInstance().setLcmAccessToken(token);
                        if (application != null) {
                            SDKApplication.setUser(mUser);
                        }

                        // The dialog is skipped when it has been shown before, or when the store
                        // type is neither of the two listed values. Example: store type
                        // "ONESTORE2" with the flag unset fetches the area list.
                        if (DenaBaseSpUtil.getInstanse(mActivity).getCommonBoolean("hasAlreadyShowedCountryCodeDialog") || (!(LCMAppInfoUtils.getStoreType(mActivity)).equals("LCM_A_TW") && !(LCMAppInfoUtils.getStoreType(mActivity)).equals("ONESTORE2"))) {
                            continuePorgress(token, mUser);
                            return;
                        }

                        // Area list request built on the same base API as the other SDK calls,
                        // with the package name as bundleId.
                        String listUrl = LCMBaseApi.getInstance().getSdkBaseApi() + "/rest/area/list";
                        Map<String, Object> param = new HashMap<>();
                        param.put("bundleId", mActivity.getPackageName());
                        // An empty signature value is sent for this request.
                        param.put("signatureSHA1", "");
                        HttpHelper.obtain().get(listUrl, param, new IHttpCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                LCMLog.d("地区码： result:" + result);
                                CountryCodeModel countryCodeModel = null;
                                try {
                                    countryCodeModel = new Gson().fromJson(result, CountryCodeModel.class);
                                } catch (JsonSyntaxException e) {
                                    LCMLog.e(TAG, e.getMessage(), e);
                                }
                                // A failed request, unreadable body, closed feature (open != 1) or
                                // empty list all continue without the dialog. continuePorgress() runs exactly
                                // once on every branch.
                                if (countryCodeModel == null || countryCodeModel.getOpen() != 1 || countryCodeModel.getCountryCodeList() == null || countryCodeModel.getCountryCodeList().size() <= 0) {
                                    continuePorgress(token, mUser);
                                    return;
                                }

                                // The dialog cannot be cancelled by back or by an outside touch,
                                // so login continues only through the dialog's own dismissal.
                                CountryCodeDialog dialog = new CountryCodeDialog(mActivity);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        continuePorgress(token, mUser);
                                    }
                                });

                            }

                            @Override
                            public void onFailure(HttpError e) {

                                // A failed area request does not block login; it continues without
                                // the dialog.
                                continuePorgress(token, mUser);
                            }
                        });

                    }

                    @Override
                    public void onError(HttpError error) {
                        String message = MessageUtils.getErrorMsgFromHttpError(error);
                        LCMLog.e(TAG, "createSession Error--> message: " + message);

                        // The code is copied before clearing, so the 410 branch can tell whether
                        // the user had entered one.
                        final String tempCode = activeCodeM;
                        clearActivationCode();
                        int errorCode;
                        // With no HTTP response, the SDK's network error code stands in as the
                        // status, so none of the branches below matches it.
                        if (error.hasNetworkResponse()) {
                            errorCode = error.networkCode();
                        } else {
                            errorCode = LCMError.ErrorType.LCM_NETWORK_ERROR.getErrorCode();
                        }
                        LCMLog.e(TAG, "createSession Error--> errorCode: " + errorCode);

                        // For this store type, a 403 also clears the cached store token through a
                        // reflective call. Any failure there is printed and ignored. Execution
                        // then falls through to the generic AUTH_SESSION_ERROR below.
                        if (errorCode == 403 && storeType.equalsIgnoreCase("google")) {
                            try {
                                ReflectUtils.invokeStaticMethod("com.sydelix.lcm.store.dena.auth.GoogleAuthUtils", "clearToken", new Object[]{mActivity, ""});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The error message text decides the freeze type: exactly "0" means
                        // temporary, and anything else means permanent.
                        if (errorCode == 409) {
                            LCMError lcmError;
                            if ("0".equals(message)) {
                                lcmError = new LCMError(error, LCMError.ErrorType.AUTH_USER_FREEZE_TEMPORARY);
                            } else {
                                lcmError = new LCMError(error, LCMError.ErrorType.AUTH_USER_FREEZE_PERMANENT);
                            }
                            mEventHandler.onSessionError(lcmError);
                        } else if (errorCode == 503) {
                            HealthUtils.healthTips(mActivity, message);
                        } else if (errorCode == 504) {
                            HealthUtils.forceLogout(mActivity, message);
                        } else if (errorCode == 410) {
                            LCMLog.e(TAG, "errorCode:" + errorCode + ", so an activation code is needed.");
                            LCMLog.e(TAG, "activeCodeM" + tempCode);
                            // The toast appears only when a code had been entered, which means
                            // that code was rejected.
                            if (!TextUtils.isEmpty(tempCode)) {
                                ToastUtils.showLongToast(mActivity, R.getString("lcm_activate_error"));
                            }
                            try {
                                // A body that is not JSON falls into the catch and becomes
                                // AUTH_SESSION_ERROR instead of an activation request.
                                JSONObject errMsgJson = new JSONObject(message);
                                errMsgJson.optString("err_msg");
                                String layoutJson = errMsgJson.optString("layout_json");
                                LCMActivation activation = new LCMActivation(mActivity, layoutJson);
                                mEventHandler.onActivation(activation);
                            } catch (Exception e) {
                                String errorMsg = "Activation code is needed, but error encountered getting layoutJson";
                                LCMLog.e(TAG, errorMsg, e);
                                mEventHandler.onSessionError(
                                        new LCMError(error, LCMError.ErrorType.AUTH_SESSION_ERROR));
                            }

                        } else {
                            mEventHandler.onSessionError(
                                    new LCMError(error, LCMError.ErrorType.AUTH_SESSION_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                // Failing to collect device info shows the message, then closes the activity and
                // exits the process after 1000 ms.
                LCMLog.e(TAG, e.getMessage(), e);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                // The exit runs on mTimerHandler's thread, one second after the toast request.
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.finish();
                        System.exit(0);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Runs once per successful session. It tracks the store, starts push, starts the refresh timer
     * and unblocks resume. Unless the credential carries the special flag, it then sends ad
     * events, reports login, delivers queued notifications and tracks the store.
     */
    private static void continuePorgress(final String token, User user) {
        if (storeProvider != null) {
            String extra = null;
            storeProvider.storeTrack(mActivity, extra);
        }
        // Push starts only after login, so token refreshes can update the store account and be
        // uploaded.
        if (pushProvider != null) {
            LCMLog.i(TAG, "Do initPushNotification(Services will be initiated now).");
            pushProvider.initPushNotification(mActivity,
                    new PushMessageProvider.PushMessageListener() {
                        @Override
                        public void onMessageReceived(String from, String message, String extras) {
                            LCMLog.d(TAG, "OnMessageReceived.\nfrom: " + from + "\nmessage: "
                                    + message + "\nextras: " + extras);
                            mEventHandler.onRemoteMessage(message, extras);
                        }

                        @Override
                        public void onDeletedMessages() {
                            LCMLog.d(TAG, "OnDeletedMessages.");
                        }

                        @Override
                        public void onMessageSent(String msgId) {
                            LCMLog.d(TAG, "OnMessageSent.\nmsgId: " + msgId);
                        }

                        @Override
                        public void onSendError(String msgId, String error) {
                            LCMLog.d(TAG, "onSendError.\nmsgId: " + msgId + "\nerror: " + error);
                        }

                        @Override
                        public void onDeviceTokenRefresh(String deviceToken) {
                            LCMLog.d(TAG, "onDeviceTokenRefresh.\ndeviceToken: " + deviceToken);
                            // The refreshed token is stored in the shared store account before
                            // upload, so later capability requests send it.
                            storeAccountInfo.setDeviceToken(deviceToken);
                            doUploadDeviceToken(mActivity, deviceToken);
                        }
                    });
        }
        // The refresh timer starts here, so sessions are refreshed every 3 minutes only after a
        // successful login.
        tm.startTimer();

        LCMLog.d(TAG, "createSession finished successfully, unblock resume!");
        // Resume handling is enabled only from this point. Any failure earlier leaves it blocked.
        shouldBlockResume(false);
        //当渠道为应用宝的时候.判断是否需要通知游戏
        try {
            // When the credential's nested "credential" object has the flag set to "true", the
            // method returns here with no ad events and no onLoginComplete. A missing nested
            // object throws JSONException, which is printed, and login goes on.
            if (credential != null) {
                JSONObject json = new JSONObject(credential).getJSONObject("credential");
                LCMLog.i(TAG, "getyybLoadSession-----credentialJson=" + json);
                if (json.has("yybLoadSession") && json.getString("yybLoadSession").equals("true")) {
                    LCMLog.i(TAG, "channel YYB inGame relogin , no need notificate game ");
                    return;
                }else {
                    LCMLog.i(TAG, "channel YYB NormalLogin need notificate game ");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new-user flag of "true", in any letter case, adds register events. Each provider's
        // errors are caught on their own, so one failing provider does not stop the others.
        if (advTypeList != null){
            for (String advType : advTypeList){
                try{
                    JSONObject json = new JSONObject();
                    json.put("userid",user.getUserId());
                    // This one type also gets direct onRegister and onLogin calls. Every other
                    // type gets trackRegister and trackLogin events only.
                    if(advType.equals("TalkingData")){
                        if (!TextUtils.isEmpty(storeAccountInfo.getNewUserFlag()) && storeAccountInfo.getNewUserFlag().equalsIgnoreCase("true")) {
                            AdvertisementProvider.getInstance(mActivity, advType).onRegister(String.valueOf(
                                    user.getUserId()));
                            AdvertisementProvider.getInstance(mActivity, advType).trackEvent(mActivity, "trackRegister", json);
                            LCMLog.i(TAG, "talkingdata onRegister , user is new User");
                        }
                        AdvertisementProvider.getInstance(mActivity, advType).onLogin(String.valueOf(
                                user.getUserId()));
                        LCMLog.i(TAG, "talkingdata onLogin");
                    }else {
                        if (!TextUtils.isEmpty(storeAccountInfo.getNewUserFlag()) && storeAccountInfo.getNewUserFlag().equalsIgnoreCase("true")) {
                            AdvertisementProvider.getInstance(mActivity, advType).trackEvent(mActivity, "trackRegister", json);
                            LCMLog.i(TAG, "adType : " + advType + " --> onRegister , user is new User");
                        }
                        AdvertisementProvider.getInstance(mActivity, advType).trackEvent(mActivity, "trackLogin", json);
                        LCMLog.i(TAG, "adType : " + advType + " -->onRegister , user is new User");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // The host learns of login before queued push messages are reported, so onRemoteMessage
        // may arrive right after onLoginComplete.
        mEventHandler.onLoginComplete(token, user);
        checkPushNotification(mActivity);
        TrackManager.storeTrack(mActivity);
    }

    /**
     * reason is sent with the update: "pause", "resume" or "update". Any success resets
     * the failure counter.
     */
    private static void updateSession(String reason) {
        // Success sets the counter to 0 and stores the new token. Errors are mapped by status: 403
        // occupied, 409 frozen, 503 and 504 to HealthUtils, and everything else counted.
        LCMSessionTask.getInstance().updateSession(reason, new LCMSessionTask.OnSessionListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LCMLog.d(TAG, "Update session success, reset sessionErrCount to 0!");
                sessionErrCount = 0;
                onUpdateSessionSuccess(response);
            }

            @Override
            public void onError(HttpError error) {
                String message = MessageUtils.getErrorMsgFromHttpError(error);
                LCMLog.e(TAG, "updateSession error: " + message);
                int errorCode;
                if (error.hasNetworkResponse()) {
                    errorCode = error.networkCode();
                } else {
                    errorCode = LCMError.ErrorType.LCM_NETWORK_ERROR.getErrorCode();
                }

                // 403 means the session is used elsewhere. It is reported at once and also resets
                // the failure count.
                if (errorCode == 403) {
                    LCMLog.d(TAG, "Update session error with \"AUTH_SESSION_OCCUPIED\", reset sessionErrCount to 0!");
                    sessionErrCount = 0;
                    mEventHandler.onSessionError(
                            new LCMError(error, LCMError.ErrorType.AUTH_SESSION_OCCUPIED));
                } else if (errorCode == 409) {
                    LCMError lcmError;
                    if ("0".equals(message)) {
                        lcmError = new LCMError(error, LCMError.ErrorType.AUTH_USER_FREEZE_TEMPORARY);
                    } else {
                        lcmError = new LCMError(error, LCMError.ErrorType.AUTH_USER_FREEZE_PERMANENT);
                    }

                    mEventHandler.onSessionError(lcmError);
                } else if (errorCode == 503) {
                    HealthUtils.healthTips(mActivity, message);
                } else if (errorCode == 504) {
                    HealthUtils.forceLogout(mActivity, message);
                } else {
                    // Only these unclassified failures, including the no-response case, are
                    // counted.
                    LCMLog.d(TAG, "Update session error, not \"AUTH_SESSION_OCCUPIED\", increase sessionErrCount!");
                    sessionErrCount++;

                    // Failures one to five are silent. The sixth reports AUTH_SESSION_ERROR and
                    // resets the count, so the twelfth would report again. At three-minute
                    // refreshes, that is about eighteen minutes of failures.
                    if (sessionErrCount == 6) { // 从第6次开始报错
                        mEventHandler.onSessionError(
                                new LCMError(LCMError.ErrorType.AUTH_SESSION_ERROR));
                        LCMLog.d(TAG, "onSessionError invoked already, reset sessionErrCount to 0!");
                        sessionErrCount = 0;
                    }
                }
            }
        });
    }

    /**
     * The user passed on is the one set by createSession(), resetUser() or switchUser(), not one
     * read from this response.
     */
    private static void onUpdateSessionSuccess(JSONObject response) {
        LCMLog.d(TAG, "updateSession success");
        // A response without accessToken stores an empty string as the token.
        final String token = response.optString("accessToken");
        Session.getInstance().setLcmAccessToken(token);
        mEventHandler.onSessionUpdate(token, mUser);
    }

    /**
     * Fills a Capability object with app, store, device and locale fields synchronously, then
     * chains asynchronous lookups for phone identifiers, MAC, network type and Android id. Each
     * step sets its field before starting the next, and the last wraps entity.toJson(). Needs
     * storeAccountInfo to be non-null.
     */
    @SuppressLint("MissingPermission")
    private static AsyncJob<JSONObject> getCapabilities(Context context) {

        // If the configuration has no app version, the manifest versionName is used instead.
        String appVersion = appInfo.get(AppInfoKeyEnum.APPVERSION);
        if (TextUtils.isEmpty(appVersion)) {
            LCMLog.d(TAG, "'appVersion' not set in appinfo.conf, get versionName from Manifest.xml");
            appVersion = OsUtils.getVersionName(mActivity);
        }

        // The entity is final, so the flatMap steps below can fill it. It is complete only when
        // the last step runs.
        final Capability entity = new Capability();
        entity.setProductId(SDKApplication.getProductId());
        entity.setBundleId(Utils.getPackageName(context));
        entity.setSignatureSHA1(LCMAppInfoUtils.getSignatureSHA1(context));
        entity.setApiProvider(storeInfoMap.get("apiProvider"));
        entity.setStoreType(storeInfoMap.get("storeType"));
        // 已弃用的字段，仍须赋值
        entity.setGoogleClientId("");
        entity.setAdvertisingId(storeAccountInfo.getAdvertisingId());
        entity.setDeviceToken(storeAccountInfo.getDeviceToken());
        entity.setAppVersion(appVersion);
        entity.setSdkVersion(Version.SDK_VERSION);
        entity.setSandbox(sandbox);
        entity.setStage(false);
        entity.setEnv(appInfo.get(AppInfoKeyEnum.ENV));
        entity.setManufacturer(OsUtils.getManufacturer());
        entity.setDeviceName(OsUtils.getDeviceName());
        entity.setOsVersion(OsUtils.getOSVersion());
        entity.setLocale(OsUtils.getLocale(context));
        entity.setCarrier(OsUtils.getCarrier(context));
        entity.setDeviceWidth(DeviceUtils.getScreenWidth(context));
        entity.setDeviceHeight(DeviceUtils.getScreenHeight(context));
        entity.setTimeZoneName(OsUtils.getTimeZoneName());
        entity.setTimeZoneOffset(OsUtils.getTimeZoneOffset());
        String serial = null;
        // From API level P, getSerial may throw SecurityException without the needed permission. A
        // null or empty serial becomes "unknown" and is sent as idfa.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                serial = Build.getSerial();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            serial = Build.SERIAL;
        }
        serial = TextUtils.isEmpty(serial) ? "unknown" : serial;
        entity.setIdfa(serial);
        entity.setRegion(region);
        entity.setAffcode(affcode);
        entity.setActiveCodeM(activeCodeM);
        entity.setDeviceLanguage(Locale.getDefault().getLanguage());
        LCMLog.d(TAG, "Set activeCode into capability. activeCode:" + activeCodeM);
        AsyncJob<String> job;
        // Only with READ_PHONE_STATE are IMEI and IMSI looked up, in that order. Without it, both
        // fields stay unset and the chain starts at MAC.
        if (PermissionUtils.checkPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
            AsyncJob<String> imeiJob = PermissionUtils.getIMEI(mActivity);
            job = imeiJob.flatMap(new Func<String, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(String imei) {
                    entity.setImei(imei);
                    return PermissionUtils.getIMSI(mActivity);
                }
            }).flatMap(new Func<String, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(String imsi) {
                    entity.setImsi(imsi);
                    return PermissionUtils.getMacAddress(mActivity);
                }
            });
        } else {
            job = PermissionUtils.getMacAddress(mActivity);
        }

        // MAC, network type and Android id are looked up in this order in both cases.
        return job.flatMap(new Func<String, AsyncJob<String>>() {
            @Override
            public AsyncJob<String> call(String mac) {
                entity.setMac(mac);
                return PermissionUtils.getNetworkType(mActivity);
            }
        }).flatMap(new Func<String, AsyncJob<String>>() {
            @Override
            public AsyncJob<String> call(String networkType) {
                entity.setNetworkType(networkType);
                return PermissionUtils.getAndroidId(mActivity);
            }
        }).flatMap(new Func<String, AsyncJob<JSONObject>>() {
            @Override
            public AsyncJob<JSONObject> call(String androidId) {
                entity.setAndroidId(androidId);
                return AsyncJob.wrapper(entity.toJson());
            }
        });
    }

    /**
     * Picks the push provider type and creates it. Returns false, with pushProvider left null,
     * when no instance can be created.
     */
    private static boolean initPushProvider(Activity activity) {
        String pushMessageType;
        // Any region other than cn, in any letter case, uses the fixed type. For cn, Utils
        // decides.
        if (!"cn".equalsIgnoreCase(region)) {
            pushMessageType = "google";
        } else {
            pushMessageType = Utils.getPushType(mActivity);
        }
        LCMLog.i(TAG, "Do initPushProvider(Services have not initiated yet). " +
                "pushMessageType: " + pushMessageType);
        pushProvider = PushMessageProvider.getInstance(activity, pushMessageType);
        if (pushProvider == null) {
            String errorMsg = "Can not instantiate PushMessageProvider. pushMessageType = "
                    + pushMessageType;
            LCMLog.e(TAG, errorMsg);
            return false;
        }
        return true;
    }

    /**
     * Creates and initialises one provider for each entry in the "advs" array. Only types with a
     * non-null provider are added to advTypeList. A JSONException skips just that entry, and
     * adProvider keeps the last one created.
     */
    private static void initAdProvider(Activity activity, JSONArray providerJsonArray) {
        if (providerJsonArray != null) {
            LCMLog.i(TAG, "Start to initiate advertisement providers. advsJsonArray="
                    + providerJsonArray);
            for (int i = 0; i < providerJsonArray.length(); i++) {
                try {
                    JSONObject adv = (JSONObject) providerJsonArray.get(i);
                    String advType = adv.optString("advType");
                    // The advType string alone selects the provider, so duplicate types in the
                    // array are initialised and listed twice.
                    adProvider = AdvertisementProvider.getInstance(activity, advType);
                    if (adProvider != null) {
                        adProvider.init(activity, adv);
                        advTypeList.add(advType);
                    }
                } catch (JSONException e) {
                    LCMLog.e(TAG, "Initiating advertisement provider failed.", e);
                }
            }
        }
    }

    /**
     * Needs a non-null storeProvider from a successful init. On success it fetches the store
     * account and calls createSession(). Errors are reported as session errors.
     */
    private static void getStoreCredential() { // Call after getStoreType().
        LCMLog.d(TAG, "LCMSDK ## getStoreCredential()");
        final String RETURN_TOKEN_FROM_EXT_KEY = "from";

        LCMLog.d(TAG, "Get into getStoreCredential flow, block resume!");
        // The credential is stored before the extension is parsed, so it stays set even if parsing
        // fails.
        storeProvider.getStoreCredential(mActivity, new OnGetCredential() {
            @Override
            public void onGetToken(String extension, String credential) {

                LCMLog.d(TAG, "getStoreCredential success. \nextension=" + extension);

                // The extension must be JSON with a "from" key; otherwise the flow stops with
                // AUTH_STORE_CREDENTIAL_ERROR. newUserFlag is optional and defaults to an empty
                // string.
                try {
                    LCMSDK.credential = credential;
                    JSONObject extensionJson = new JSONObject(extension);
                    String from = extensionJson.getString(RETURN_TOKEN_FROM_EXT_KEY);
                    String newUserFlag = extensionJson.optString("newUserFlag");
                    storeAccountInfo = new StoreAccount();
                    storeAccountInfo.setFrom(from);
                    storeAccountInfo.setNewUserFlag(newUserFlag);
                    storeAccountInfo.setStoreCredential(credential);
                } catch (JSONException e) {
                    String msg = "Error getting 'from' from 'extension'.";
                    LCMLog.e(TAG, msg, e);
                    mEventHandler.onSessionError(
                            new LCMError(LCMError.ErrorType.AUTH_STORE_CREDENTIAL_ERROR));
                    return;
                }

                LCMLog.d("token return success, do method getStoreAccount");
                // The store account fetch runs only after the new StoreAccount exists, because
                // both of its callbacks write to it or read from it.
                storeProvider.getStoreAccount(mActivity, new OnGetStoreAccount() {
                    @Override
                    public void onSuccess(String storeUserId, String deviceToken, String advertisingId) {
                        LCMLog.d(TAG, "getStoreAccount success. \nstoreUserId: " + storeUserId + "\ndeviceToken: " + deviceToken + "\nadvertisingId: " + advertisingId);
                        storeAccountInfo.setAdvertisingId(advertisingId);
                        // A device token is overwritten only by a non-empty value, and the store
                        // user id only by a non-null one. The advertising id is always replaced.
                        if (!TextUtils.isEmpty(deviceToken)) {
                            storeAccountInfo.setDeviceToken(deviceToken);
                        }
                        storeAccountInfo.setStoreType(storeType);
                        if (storeUserId != null) {
                            storeAccountInfo.setStoreUserId(storeUserId);
                        }
                        createSession();
                    }

                    // When online, an account fetch error still goes on to createSession with
                    // whatever the store account holds. Only when offline does the flow stop with
                    // the network error.
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LCMLog.e(TAG, "getStoreAccounterrorCode: " + errorCode + "; errorMsg: " + errorMsg);
                        if (!NetworkUtils.getInstance(mActivity).isOnline()) {
                            mEventHandler.onSessionError(
                                    LCMERROR_NETWORK_NOT_CONNECT);
                        } else {
                            createSession();
                        }
                    }
                });
            }

            // Offline gives the network error. Online, code 5555 gives the no-account error, and
            // any other code gives the credential error.
            @Override
            public void onError(int errorCode, String errorMsg) {
                LCMLog.d(TAG, "getStoreCredential error: " + errorMsg);

                if (!NetworkUtils.getInstance(mActivity).isOnline()) {
                    mEventHandler.onSessionError(
                            LCMERROR_NETWORK_NOT_CONNECT);
                } else {
                    LCMLog.d(TAG, "getStoreCredential flow finished with failure, unblock resume!");
                    if(errorCode == GOOGLE_ACCOUNT_NOT_LOGIN_ERROR_CODE){
                        mEventHandler.onSessionError(
                                new LCMError(LCMError.ErrorType.AUTH_CREDENTIAL_NO_GOOGLE_ACCOUNT));
                    }else {
                        mEventHandler.onSessionError(
                                new LCMError(LCMError.ErrorType.AUTH_STORE_CREDENTIAL_ERROR));
                    }
                }
            }
        });
    }

    /**
     * Sends the token with the app signature value. The result is only logged, and nothing is
     * retried on failure.
     */
    private static void doUploadDeviceToken(Activity activity, String deviceToken) {
        LCMLog.d(TAG, "doUploadDeviceToken()");
        UploadTokenTask.getInstance(activity.getApplication()).uploadDeviceToken(deviceToken, signatureSHA1, new UploadTokenTask.OnUploadToken() {
            @Override
            public void onSuccess(JSONObject response) {
                LCMLog.d(TAG, "UploadDeviceToken success. response: " + response);
                try {
                    response.getString("status");
                    response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                LCMLog.e(TAG, "UploadDeviceToken error. errorMsg: " + errorMsg);
            }
        });
    }

    /**
     * 通知消息栏消息的删除
     */
    private static void cancelNotification(Context context, int notificationId) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationId);
    }

    /**
     * Registers a listener that forwards the customer-service screen's resume and pause into
     * onResume and onPause, so session refresh follows that screen too.
     */
    public static void showCS(Activity activity, int pageType) {

        CustomerServiceProvider.getInstance(activity).setLifeCycleListener(new CustomerServiceProvider.LifeCycleListener() {
            @Override
            public void onResume(Activity activity) {
                LCMSDK.onResume(activity);
            }

            @Override
            public void onPause(Activity activity) {
                LCMSDK.onPause(activity);
            }
        });

        CustomerServiceProvider.getInstance(activity).showCS(activity, pageType);
    }

    /**
     * Looks for an activity in this app's own package that handles the account action. If none is
     * found, a toast is shown instead of throwing.
     */
    public static void showAccount(Activity activity){

        Intent intent = new Intent();
        intent.setPackage(activity.getPackageName());
        intent.setAction("com.dena.lcm.account");
        // resolveActivity returns null when no component matches, which would otherwise make
        // startActivity throw.
        if (activity.getPackageManager().resolveActivity(intent, 0) != null){
            activity.startActivity(intent);
        } else {
            ToastUtils.showShortToast(activity, R.getString("lcm_account_not_find_msg"));
        }

    }

    /**
     * Passes the enum's code to the store provider. Without a provider, nothing happens.
     */
    public static void additionalFunction(Activity activity, final LCMAdditionalFunction additionalFunction) {
        if (storeProvider != null) {
            storeProvider.additionalFunction(activity, additionalFunction.getCode());
        }
    }

    /**
     * Starts the credential, account and session chain. Offline, it reports the shared network
     * error at once and starts nothing.
     */
    public static void login() {
        LCMLog.i(TAG, "login");
        if (!NetworkUtils.getInstance(mActivity).isOnline()) {
            mEventHandler.onSessionError(LCMERROR_NETWORK_NOT_CONNECT);
        } else {
            /** 阻止2次调用onResume()  */
            shouldBlockResume(true);
            getStoreCredential();
        }
    }

    /**
     * Resume stays blocked until a later login completes. Local cleanup and the host callback come
     * from logoutListener once the store provider reports logout.
     */
    public static void logout() {
        LCMLog.i(TAG, "logout");
        /** 登出过程中阻止onResume()的常规处理 */
        LCMLog.d(TAG, "set mBlockResume in method 'logout'");
        shouldBlockResume(true);
        if (storeProvider != null) {
            storeProvider.logout(mActivity);
        } else {
            LCMLog.e(TAG, "store provider is null");
        }
    }

    /**
     * Without a store provider, nothing happens and the host gets no onQuitComplete.
     */
    public static void quit() {

        LCMLog.i(TAG, "quit");

        if (storeProvider != null) {
            storeProvider.quit(mActivity, new OnQuitListener() {
                @Override
                public void onQuitComplete(String extra) {

                    LCMLog.i(TAG, "onQuitComplete");
                    LCMLog.i(TAG, "quit:" + extra);
                    // 执行回调
                    mEventHandler.onQuitComplete(extra);
                }
            });
        }

    }

    /**
     * Always gives the host exactly one onAnnouncement call: a real announcement,
     * ANNOUNCEMENT_NONE_ERROR, or ANNOUNCEMENT_ERROR. Announcements built here are marked as not
     * before-login.
     */
    public static void checkAnnouncement() {
        LCMLog.d(TAG, "checkAnnouncement()");
        LCMAnnouncementTask.getInstance(mActivity).checkAnnouncement(new LCMAnnouncementTask.CheckAnnouncementListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LCMLog.d(TAG, "checkAnnouncement success. response: " + response);
                LCMAnnouncement lcmAnnouncement;
                // Only an id of 0 or more counts as present. A missing id reads as -1, which means
                // none.
                if (response != null && response.optInt("announcementId", -1) >= 0) {
                    LCMLog.w(TAG, "Has announcement!");

                    int announcementId = response.optInt("announcementId", -1);
                    String layoutJsonStr = response.optString("layoutJson");
                    long startTime = response.optLong("startTime");
                    long endTime = response.optLong("endTime");
                    int canSkip = response.optInt("canSkip", -1);
                    String targetStoreType = response.optString("targetStoreType");
                    String targetCountry = response.optString("targetCountry");
                    String targetAffcode = response.optString("targetAffcode");
                    String targetLid = response.optString("targetLid");
                    String targetAppVersion = response.optString("targetAppVersion");
                    String targetSdkVersion = response.optString("targetSdkVersion");

                    lcmAnnouncement = new LCMAnnouncement(mActivity, announcementId, layoutJsonStr,
                            startTime, endTime, canSkip, targetStoreType, targetCountry, targetAffcode,
                            targetLid, targetAppVersion, targetSdkVersion,
                            false);
                } else {
                    LCMLog.w(TAG, "No announcement!");

                    lcmAnnouncement = new LCMAnnouncement(new LCMError(LCMError.ErrorType.ANNOUNCEMENT_NONE_ERROR),
                            false);
                }

                mEventHandler.onAnnouncement(lcmAnnouncement);
            }

            @Override
            public void onError(LCMError error) {
                LCMLog.e(TAG, "checkAnnouncement error. " + error.toString());
                LCMAnnouncement lcmAnnouncement = new LCMAnnouncement(
                        new LCMError(LCMError.ErrorType.ANNOUNCEMENT_ERROR), false);

                mEventHandler.onAnnouncement(lcmAnnouncement);
            }
        });
    }

    /**
     * Clears the token, user, credential, activation code and capability, stops the timer and
     * stops push work. The store account object stays, with its device token and advertising id
     * kept.
     */
    private static void cleanLoginInfo(Activity activity) {
        if (application != null) {
            Session.getInstance().setLcmAccessToken(null);
            SDKApplication.setUser(null);
        }
        // Only the login-related fields are nulled, so the next capability request still carries
        // the device token and advertising id.
        if (storeAccountInfo != null) {
            storeAccountInfo.setFrom(null);
            storeAccountInfo.setStoreCredential(null);
            storeAccountInfo.setStoreUserId(null);
        }
        credential = null;
        setAuthCode(null);
        capability = null;

        // Stops refresh, so no update runs after logout even if resume is not blocked.
        if (tm != null) {
            tm.closeTimer();
        }

        if (pushProvider != null) {
            pushProvider.stopWork(activity);
        }
    }

    /**
     * Sends an event to three places: a POST to the server with event name, lid and value; the
     * store provider; and, when extraData parses as a JSON object, a trackLevel event for each
     * advertisement type.
     */
    public static void setExtra(String event, String extraData){
        LCMLog.i(TAG, "setExtradata params, event:" + event +
                ",extraData: " + extraData);

        // The lid is an empty string when no user is set, so events can be sent before login.
        String currentLid = getCurrentUser() == null ? "" : String.valueOf
                (getCurrentUser().getUserId());
        Map<String, Object> extra = new HashMap<>();
        extra.put("event_name", event);
        extra.put("lid", currentLid);
        extra.put("value", extraData);

        LCMLog.i(TAG, "event: " + event + "\njsonStr: " + new JSONObject(extra));
        // An empty URL, which is what remains when the domain lookup throws, skips the server post
        // but not the other two sinks.
        String url = "";
        try {
            url = AuthApiConst.getSetExtraApi();
        } catch (LCMException e){
            LCMLog.e(TAG, "get domain error.", e);
        }
        if (!"".equals(url)){
            LCMLog.d(TAG, "setExtradata url: " + url);
            HttpHelper.obtain().post(url, extra, new JsonCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    LCMLog.i(TAG, "setExtradata response:" + response);
                }

                @Override
                public void onFailure(HttpError error) {
                    LCMLog.e(TAG, "setExtradata error" + error.getMessage(), error);

                }
            });
        }else {
            LCMLog.e(TAG, "url is null, can not send data to L Server!");
        }

        if (storeProvider != null) {
            storeProvider.setExtra(mActivity, event, extraData);
        }

        // Data that is not a JSON object throws JSONException. That is printed, and the ad events
        // are skipped.
        try{
            JSONObject userInfo = new JSONObject(extraData);
            for (String advType : advTypeList){
                AdvertisementProvider.getInstance(mActivity, advType).trackEvent(mActivity,"trackLevel",userInfo);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Turns the bundles into SKUs and starts store recovery. A null or empty list is logged and
     * nothing is sent.
     */
    public static void recover(Activity activity, List<VCBundle> vcBundles) {
        LCMLog.d(TAG, "recovery()");
        if (vcBundles == null || vcBundles.size() == 0) {
            String errorMsg = "VCBundle list not specified";
            LCMLog.e(TAG, errorMsg);
            return;
        }

        // SKUs keep list order, and duplicates are kept.
        List<String> skuList = new ArrayList<>();
        for (VCBundle bundle : vcBundles) {
            skuList.add(bundle.getSku());
        }

        storeRecovery(activity, skuList);
    }

    /**
     * 执行 store 端恢复操作.
     */
    private static void storeRecovery(Activity activity, List<String> skuList) {
        LCMLog.d(TAG, "storeRecovery()");

        // Without a store provider, nothing happens. Store errors are only logged, and local
        // records are not sent in that case.
        if (storeProvider != null) {
            storeProvider.storeRecovery(activity, skuList, new OnStoreRecovery() {
                @Override
                public void onFinish(JSONObject response) {
                    LCMLog.d(TAG, "storeRecovery onFinish(). response=" + response);
                    // 将store端返回的购买记录去库端恢复
                    combineStoreAndNotify(queryNotifyErrorPurchase(), response);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    LCMLog.d(TAG, "storeRecovery onError(). errorMsg=" + errorMsg);
                }
            });
        }
    }

    /**
     * 从本地Notify_Error_Purchases中查找购买记录.
     */
    private static Set<String> queryNotifyErrorPurchase() {
        LCMLog.d(TAG, "=======>Query notify-error purchases from SharedPreferences");
        PreferencesUtils pUtil = new PreferencesUtils(mActivity);
        Set<String> set = pUtil.getCommonStringSet("lcm_notify_error_purchases");
        // May return null or an empty set. combineStoreAndNotify accepts both.
        if (set == null || set.isEmpty()) {
            LCMLog.d(TAG, "No local notify-error purchases need to be recovered");
        } else {
            LCMLog.d(TAG, "====================== LOCAL_NOTIFY_ERROR_PURCHASES START ======================");
            outputStringSet(set);
            LCMLog.d(TAG, "====================== LOCAL_NOTIFY_ERROR_PURCHASES END ======================");
        }
        return set;
    }

    /**
     * 成功恢复后，将Notify_Error_Purchases中的购买记录删除.
     */
    private static void deleteNotifyErrorPurchase() {
        LCMLog.d(TAG, "=======>Delete notify-error purchases from SharedPreferences");
        PreferencesUtils pUtil = new PreferencesUtils(mActivity);
        // Clears the whole local set by storing null under the key.
        pUtil.setCommonStringSet("lcm_notify_error_purchases", null);
    }

    // 输出set数据，便于调试
    private static void outputStringSet(Set<String> set) {
        if (set != null && !set.isEmpty()) {
            for (String str : set) {
                LCMLog.d(TAG, str);
            }
        }
    }

    /**
     * 合并本地保存的和去Store端请求到的购买记录并向来走恢复接口请求恢复.
     *
     * @param notifyErrorPurchase 本地暂存的notify-error购买记录
     * @param storeRecoveryPurchase 去Store端请求到的购买记录
     */
    private static void combineStoreAndNotify(final Set<String> notifyErrorPurchase, JSONObject storeRecoveryPurchase) {
        LCMLog.d(TAG, "=======>Combine notify-error purchases and store-recovery purchases");
        try {
            // 将本地保存的购买记录和去库端请求到的购买记录合并
            JSONArray recoveryArray = new JSONArray();
            // store端recovery的数据
            if (storeRecoveryPurchase != null) {
                // The store's own array is used and then appended to, so local records follow the
                // store's entries. Example: 2 store entries and 1 local record give 3 entries.
                JSONArray storeRecoveryArray = storeRecoveryPurchase.optJSONArray("recoveryList");
                if (storeRecoveryArray != null && storeRecoveryArray.length() > 0) {
                    recoveryArray = storeRecoveryArray;
                }
            }
            // 本地暂存的notify-error数据
            if (notifyErrorPurchase != null && notifyErrorPurchase.size() > 0) {
                // Each local record must be a JSON object string. One malformed record throws
                // JSONException, which is caught below and stops the whole recovery.
                for (String purchaseStr : notifyErrorPurchase) {
                    // 把本地暂存的扁平结构加入到json结构并封装发送
                    recoveryArray.put(new JSONObject(purchaseStr));
                }
            }
            // When both sources are empty, nothing is sent.
            if (recoveryArray.length() == 0) {
                LCMLog.d(TAG, "No purchase need to be recovered");
            } else {
                JSONObject recoveryJson = new JSONObject();
                recoveryJson.put("recoveryList", recoveryArray);
                LCMLog.d(TAG, "Purchases need to be recovered: " + recoveryJson.toString());

                // 去Bank端进行恢复请求
                if (SDKApplication.getRepayFlag()
                        && "GOOGLE".equals(SDKApplication.getStoreInfoMap().get("storeType"))) {
                    // The repay path sends each entry on its own and leaves the local records in
                    // place.
                    repay(mActivity, recoveryJson);
                } else {
                    // Local records are deleted only when this recovery completes and there were
                    // local records. On error, they are kept for the next attempt.
                    LCMBankTask.getInstance(mActivity).recovery(recoveryJson, new LCMBankTask.OnRecovery() {
                        @Override
                        public void onComplete(JSONObject response) {
                            // 如果恢复成功，将本地的Notify_Error_Purchase数据清掉
                            if (notifyErrorPurchase != null && notifyErrorPurchase.size() > 0) {
                                // 请求成功后的回调，删除本地暂存的购买记录
                                deleteNotifyErrorPurchase();
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {

                        }
                    });
                }
            }
        } catch (JSONException e) {
            String errorMsg = "error in recovery";
            LCMLog.e(TAG, errorMsg, e);
        }
    }

    /**
     * Sends one repay request per entry, with status set to 0 on each entry before sending.
     * Results are only logged. Any exception stops the remaining entries and is logged.
     */
    private static void repay(Activity activity, JSONObject recoveryJson) {
        try {
            LCMLog.i(TAG, "do repay: " + recoveryJson);
            JSONArray recoveryList = recoveryJson.optJSONArray("recoveryList");
            for (int i = 0; i < recoveryList.length(); i++) {
                JSONObject repayJson = recoveryList.getJSONObject(i);
                repayJson.put("status", 0);
                LCMBankTask.getInstance(activity).repay(repayJson, new LCMBankTask.OnNotifyListener() {
                    @Override
                    public void onComplete(int paidBalance, int freeBalance, String orderStatus, String memo) {
                        LCMLog.i(TAG, "repay complete. orderStatus:" + orderStatus);
                    }

                    @Override
                    public void onError(LCMError error) {
                        LCMLog.d(TAG, "repay error: " + error.getErrorMsg());
                    }
                });
            }
        } catch (Exception e) {
            LCMLog.e(TAG, "error in repay", e);
        }
    }

    /**
     * 启动时获取本地错误的track数据并去Bank端恢复
     */
    private static void checkLocalErrorTracks(User user) {
        if (user != null) {
            long lid = user.getUserId();
            PreferencesUtils pUtil = new PreferencesUtils(mActivity);
            // The key contains the user id, so each user has a separate set. Example: user 1024
            // reads "lcm_track1024".
            String name = "lcm_track" + lid;
            Set<String> trackSet = pUtil.getCommonStringSet(name);

            LCMLog.d(TAG, "=======>checkLocalErrorTracks. Lid=" + lid);
            if (trackSet != null && trackSet.size() > 0) {
                LCMLog.d(TAG, "====================== LOCAL_ERROR_TRACKS START ======================");
                outputStringSet(trackSet);
                LCMLog.d(TAG, "====================== LOCAL_ERROR_TRACKS END ======================");

                LCMBankTask.getInstance(mActivity).track(true, trackSet);
            } else {
                LCMLog.d(TAG, "No local error tracks need to be tracked");
            }
        }
    }

    /**
     * Forwarded to the store provider; without one, nothing happens.
     */
    public static void showMenubar(final Activity activity) {
        LCMLog.i(TAG, "showMenubar");
        if (storeProvider != null) {
            storeProvider.showMenubar(activity);
        }
    }

    public static void showMenubar(final Activity activity, int position){
        LCMLog.i(TAG, "showMenubar");
        if (storeProvider != null) {
            storeProvider.showMenubar(activity, position);
        }
    }

    public static void hideMenubar(final Activity activity){
        LCMLog.i(TAG, "hideMenubar");
        if (storeProvider != null) {
            storeProvider.hideMenubar(activity);
        }
    }

    /**
     * Builds a dot-joined device string, signs the request with MD5, and posts extraData to the
     * track URL. Without READ_PHONE_STATE, the string is "..mac.androidId", so the IMSI and IMEI
     * positions stay empty.
     */
    public static void setTrackData(final String type, final JSONObject extraData){
        final StringBuilder deviceInfoBuilder = new StringBuilder();
        AsyncJob<String> job;
        // With the permission, lookups run IMSI, then IMEI, then MAC, then Android id, giving
        // "imsi.imei.mac.androidId".
        if (PermissionUtils.checkPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
            AsyncJob<String> imeiJob = PermissionUtils.getIMSI
                    (mActivity).flatMap(new Func<String, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(String imsi) {
                    deviceInfoBuilder.append(imsi);
                    return PermissionUtils.getIMEI(mActivity);
                }
            });

            job = imeiJob.flatMap(new Func<String, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(String imei) {
                    deviceInfoBuilder.append(".");
                    deviceInfoBuilder.append(imei);
                    return PermissionUtils.getMacAddress(mActivity);
                }
            });
        } else {
            // This dot stands for the missing IMSI/IMEI pair. Together with the dot added before
            // MAC, the MAC always lands in the third field.
            deviceInfoBuilder.append(".");
            job = PermissionUtils.getMacAddress(mActivity);
        }

        job.flatMap(new Func<String, AsyncJob<String>>() {
            @Override
            public AsyncJob<String> call(String mac) {
                deviceInfoBuilder.append(".");
                deviceInfoBuilder.append(mac);
                return PermissionUtils.getAndroidId(mActivity);
            }
        }).start(new com.sydelix.lcm.permission.async.Callback<String>() {
            @Override
            public void onResult(String androidId) {
                deviceInfoBuilder.append(".");
                deviceInfoBuilder.append(androidId);

                LCMLog.i(TAG, "setTrackData params, type:" + type +
                        ",extraData: " + extraData.toString());

                String currentLid = getCurrentUser() == null ? "" : String.valueOf
                        (getCurrentUser().getUserId());

                String bundleId = SDKApplication.getProductId();
                String deviceInfo = deviceInfoBuilder.toString();
                String apiKey = "YOUR_TRACK_API_KEY";
                // The signature covers lid, device string, type, bundle id and key, concatenated
                // in that order with no separator.
                String sign = MD5.encode2Hex(currentLid + deviceInfo + type + bundleId + apiKey);

                String url = "";
                try {
                    url = AuthApiConst.getTrackDataApi();
                } catch (LCMException e){
                    LCMLog.e(TAG, "get domain error.", e);
                }
                if (!"".equals(url)){
                    // The path takes bundle id and type, and the query carries lid, device string
                    // and signature exactly as built.
                    url = url + bundleId + "/" + type + "?lid=" + currentLid +
                            "&deviceInfo=" + deviceInfo + "&sign=" + sign;
                    LCMLog.d(TAG, "setTrackData url: " + url);
                    HttpHelper.obtain().post(url, extraData, new JsonCallBack() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            LCMLog.i(TAG, "setTrackData response:" + response);
                        }

                        @Override
                        public void onFailure(HttpError error) {
                            LCMLog.e(TAG, "setTrackData error" + error.getMessage(), error);
                        }
                    });
                }else {
                    LCMLog.e(TAG, "url is null, can not send data to L Server!");
                }
            }

            @Override
            public void onError(Exception e) {
                LCMLog.e(TAG, e.getMessage(), e);
            }
        });

    }

    /**
     * Goes only to PermissionUtils. The overload that takes an activity goes only to the store
     * provider.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults){
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A null listener is allowed; the result is then dropped.
     */
    public static void registerPermissions(Activity activity, Map<String, Boolean> permissionsMap,
                                           final OnRegisterPermissionListener regestPermissionListener){
        PermissionUtils.registerPermissions(activity, permissionsMap, new PermissionUtils.OnRegisterPermissionListener() {
            @Override
            public void onRegisterPermissionsComplete(String... unPermssions) {
                if(regestPermissionListener != null){
                    regestPermissionListener.onRegisterPermissionsComplete(unPermssions);
                }
            }
        });
    }

    /**
     * Fades in from 500 ms to 1500 ms, then fades out from 2000 ms to 3000 ms. AnimationSet(false)
     * keeps each part's own interpolator.
     */
    private static Animation getAnimation() {
        // 阻尼
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartOffset(500);
        animation.setDuration(1000);

        // 重力加速度
        AlphaAnimation aplhaanimation = new AlphaAnimation(1.0f, 0.0f);
        aplhaanimation.setInterpolator(new AccelerateInterpolator());
        aplhaanimation.setStartOffset(2000);
        aplhaanimation.setDuration(1000);

        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(animation);
        animationset.addAnimation(aplhaanimation);
        return animationset;
    }

    /**
     * Adds a full-size splash view over the content, using the landscape or portrait drawable that
     * fits the current orientation. Returns false, adding nothing, when that drawable cannot be
     * scaled.
     */
    private static boolean showSplashView(Activity activity) {
        boolean isSplashAttached;
        LCMLog.d(TAG, "lcm showSplashView");
        // A splash view from an earlier init counts as shown, and no second view is added.
        if (mSplashIv == null) {
            //orientation 用于根据Activity是横竖屏来加载不同的Image
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // zoomSplash returns null for a drawable that is not a bitmap, and in that case no
                // view is created.
                Drawable dwSplashL = zoomSplash(R.getDrawable("lcm_splash_l"));
                if (dwSplashL != null) {
                    isSplashAttached = true;
                } else {
                    isSplashAttached = false;
                }
                // FIT_XY then stretches the scaled bitmap to the view's full size.
                if (isSplashAttached) {
                    mSplashIv = new ImageView(activity);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mSplashIv.setLayoutParams(params);
                    mSplashIv.setScaleType(ImageView.ScaleType.FIT_XY);
                    mSplashIv.setImageDrawable(dwSplashL);
                    activity.addContentView(mSplashIv, params);
                }
            } else {
                Drawable dwSplashP = zoomSplash(R.getDrawable("lcm_splash_p"));
                if (dwSplashP != null) {
                    isSplashAttached = true;
                } else {
                    isSplashAttached = false;
                }
                if (isSplashAttached) {
                    mSplashIv = new ImageView(activity);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mSplashIv.setLayoutParams(params);
                    mSplashIv.setScaleType(ImageView.ScaleType.FIT_XY);
                    mSplashIv.setImageDrawable(dwSplashP);
                    activity.addContentView(mSplashIv, params);
                }
            }
        } else {
            isSplashAttached = true;
        }
        return isSplashAttached;
    }

    /**
     * Scales the splash bitmap so it covers the screen, keeping its aspect ratio. Example on a
     * 1080x1920 screen: 720x1280 scales by 1.5 to 1080x1920; 800x2000 scales by width (1.35);
     * 2000x4000 uses the larger of 0.54 and 0.48, giving 1080x2160. Returns null for drawables
     * that are not bitmaps. The source bitmap stays the drawable's (it may be the resources'
     * cached one, or the result itself at scale 1), so it is not recycled here.
     */
    private static Drawable zoomSplash(Drawable drawable) {
        LCMLog.d(TAG, "lcm zoomSplash");
        Bitmap bm = drawableToBitmap(drawable);
        BitmapDrawable zoomedDrawable;
        if (bm != null) {
            // 获得图片的宽高
            int width = bm.getWidth();
            int height = bm.getHeight();

            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            float scaleWidth = 0;
            float scaleHeight = 0;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            // The larger ratio is used, so both sides reach at least the screen size.
            if (width < screenWidth && height < screenHeight) { // 图片的宽与高都小于屏幕的宽与高
                scaleWidth = ((float) screenWidth / width);
                scaleHeight = ((float) screenHeight / height);
                // 使用较大的比例进行缩放
                if (scaleHeight < scaleWidth) {
                    matrix.postScale(scaleWidth, scaleWidth);
                } else {
                    matrix.postScale(scaleHeight, scaleHeight);
                }

                Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height,
                        matrix, true);
                zoomedDrawable = new BitmapDrawable(mActivity.getResources(), newbm);
                LCMLog.d(TAG, "lcm zoomSplash. width:" + width + ", height:" + height + ", scaleWidth:" + scaleWidth + ", scaleHeight:" + scaleHeight + ", screenWidth:" + screenWidth + ", screenHeight:" + screenHeight);
            } else if (width < screenWidth && height >= screenHeight) {
                scaleWidth = ((float) screenWidth / width);
                matrix.postScale(scaleWidth, scaleWidth);
                Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height,
                        matrix, true);
                zoomedDrawable = new BitmapDrawable(mActivity.getResources(), newbm);
                LCMLog.d(TAG, "lcm zoomSplash. width:" + width + ", height:" + height + ", scaleWidth:" + scaleWidth + ", scaleHeight:" + scaleHeight + ", screenWidth:" + screenWidth + ", screenHeight:" + screenHeight);
            } else if (width >= screenWidth && height < screenHeight) {
                scaleHeight = ((float) screenHeight / height);
                matrix.postScale(scaleHeight, scaleHeight);
                Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height,
                        matrix, true);
                zoomedDrawable = new BitmapDrawable(mActivity.getResources(), newbm);

                LCMLog.d(TAG, "lcm zoomSplash. width:" + width + ", height:" + height + ", scaleWidth:" + scaleWidth + ", scaleHeight:" + scaleHeight + ", screenWidth:" + screenWidth + ", screenHeight:" + screenHeight);
            } else {
                scaleWidth = ((float) screenWidth / width);
                scaleHeight = ((float) screenHeight / height);
                // 使用较大的比例进行缩放
                if (scaleHeight < scaleWidth) {
                    matrix.postScale(scaleWidth, scaleWidth);
                } else {
                    matrix.postScale(scaleHeight, scaleHeight);
                }

                Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height,
                        matrix, true);
                zoomedDrawable = new BitmapDrawable(mActivity.getResources(), newbm);
                LCMLog.d(TAG, "lcm zoomSplash. width:" + width + ", height:" + height + ", scaleWidth:" + scaleWidth + ", scaleHeight:" + scaleHeight + ", screenWidth:" + screenWidth + ", screenHeight:" + screenHeight);
           }
        } else {
            zoomedDrawable = null;
        }
        return zoomedDrawable;
    }

    /**
     * Only BitmapDrawable yields a bitmap; any other drawable type, and null, give null.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Uses the init activity, unlike share(), which uses the activity passed in.
     */
    public static void screenshotShare(final OnShare onShare) {

        LCMLog.d("---- :share: ---");

        if (storeProvider != null) {

            storeProvider.screenshotShare(mActivity, onShare);
        }


    }

    /**
     * Without a store provider, onShare is never called.
     */
    public static void share(
            Activity activity, final ShareInterface.ShareObject shareObject, final OnShare onShare) {
        LCMLog.d("---- :share: ---");

        if (storeProvider != null) {
            storeProvider.share(activity, shareObject, onShare);
        }

    }

    /**
     * Returns false when there is no store provider, so callers cannot tell "not needed" from "not
     * available".
     */
    public static boolean isUserNeedRealNameRegister(Activity activity){
        LCMLog.i(TAG, "isUserNeedRealNameRegister");
        boolean isUserNeedRealNameRegister = false;
        if (storeProvider != null) {

            isUserNeedRealNameRegister = storeProvider.isUserNeedRealNameRegister(activity);
            LCMLog.i(TAG, "isUserNeedRealNameRegister:" + isUserNeedRealNameRegister);
        } else {

            LCMLog.e(TAG, "store provider is null, cannot get real name auth.");
        }
        return isUserNeedRealNameRegister;
    }

    /**
     * result is passed through from the store provider. error is null only for the success code.
     */
    public interface OnRealNameListener {

        void onComplete(String result, LCMError error);
    }

    /**
     * 针对各种不同的情况返回不同的result
     */
    public static void doRealNameAuth(final Activity activity, final OnRealNameListener callback) {

        if (storeProvider != null) {
            // Without a store provider, the callback is never called.
            storeProvider.doRealNameAuth(activity, new com.sydelix.lcm.base.callback.OnRealNameListener() {

                @Override
                public void onComplete(String result, int errCode, String errMsg) {
                    LCMLog.i(TAG, "doRealNameAuth onComplete.result:" + result + ", errCode:" + errCode
                            + ", errMsg:" + errMsg);
                    // Cancel codes still pass result along with a skip or no-skip error.
                    switch (errCode) {
                        case Const.REAL_NAME_RESULT_SUCCESS:
                            // 实名认证结束，但是不一定通过了防沉迷
                            // 此处带上了内部实现的SDK返回的result,通过这个result可以判断认证是否通过
                            callback.onComplete(result, null);
                            break;
                        case Const.REAL_NAME_RESULT_CANCEL_AND_CAN_SKIP:
                            callback.onComplete(result, new LCMError(LCMError.ErrorType.REAL_NAME_CANCEL_AND_CAN_SKIP));
                            break;
                        case Const.REAL_NAME_RESULT_CANCEL_AND_NOT_SKIP:
                            callback.onComplete(result, new LCMError(LCMError.ErrorType.REAL_NAME_CANCEL_AND_NOT_SKIP));
                            break;
                        // Any other code is logged, and the host callback is not called.
                        default:
                            break;
                    }
                }
            });
        } else {

            LCMLog.e(TAG, "store provider is null, cannot get real name auth.");
        }
    }

    /**
     * Called on every init failure, so the host can call init again.
     */
    private static void resetIsSDKInit(){
        isSDKInited = false;
    }

    /**
     * Returns null before init, or the activity from the latest init.
     */
    public static Activity getLCMActivity(){

        return mActivity;
    }

    /**
     * Enum class, defining additional function.
     */
    public enum LCMAdditionalFunction {

        /**
         * Function define:
         * define LCM additional function for store account manager.
         */
        STORE_ACCOUNT_MANAGER(Const.STORE_ACCOUNT_MANAGER),

        /**
         * Function define:
         * define LCM additional function for customer service manager.
         */
        CUSTOMER_SERVICE_MANAGER(Const.CUSTOMER_SERVICE_MANAGER);

        /**
         * The value that additionalFunction() passes to the store provider.
         */
        private int code;
        private LCMAdditionalFunction(int code) {
            this.code = code;
        }

        /**
         * Get function code.
         *
         * @return the function code, which is defined in LCMAdditionalFunction
         */
        public int getCode() {
            return code;
        }
    }

    /**
     * Keys of app info.
     */
    public static class AppInfoKeyEnum {
        /**
         * region
         */
        public static String REGION = "region";

        /**
         * env
         */
        public static String ENV = "env";

        /**
         * sandbox
         */
        public static String SANDBOX = "sandbox";

        /**
         * APPVERSION
         */
        public static String APPVERSION = "appVersion";

        /**
         * md5
         */
        public static String MD5 = "md5";
        /**
         * affcode
         */
        public static String AFFCODE = "affcode";
        /**
         * mode
         */
        public static String MODE = "mode";
        /**
         * storeType
         */
        public static String STORETYPE = "storeType";
        /**
         * PRODUCTID
         */
        public static String PRODUCTID = "productId";
    }
}
