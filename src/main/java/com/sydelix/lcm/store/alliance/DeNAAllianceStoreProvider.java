/*
 * Connects the game-facing StoreInterface to a channel SDK object that implements IMobageUtility.
 * At construction the channel name is read through MobageClassMap, mapped to a class path, and
 * that class's static getInstance is called by reflection. Login, payment, role data, logout,
 * quit, menu-bar and activity lifecycle calls are then forwarded to that object. Optional features
 * are used only when the object also implements IMobagePay, IMobageAllianceData,
 * IMobageAllianceMenubar or IOnConfigurationChanged. Channel results are turned into JSON strings
 * for the LCM callbacks, with status numbers from the nested ErrorCode class. The shared fields
 * mobageUtility, mChannelName and domain are set once in the constructor; when no channel object
 * was found, calls skip the channel, report an error, or fall back to local behaviour such as the
 * built-in quit dialog.
 */
package com.sydelix.lcm.store.alliance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydelix.alliance.IMobageAllianceData;
import com.sydelix.alliance.IMobageAllianceMenubar;
import com.sydelix.alliance.IMobagePay;
import com.sydelix.alliance.IMobageUtility;
import com.sydelix.alliance.IOnConfigurationChanged;
import com.sydelix.alliance.MobageAlliance;
import com.sydelix.alliance.MobageAllianceLoginCompleteListener;
import com.sydelix.alliance.MobageAllianceLogoutCompleteListener;
import com.sydelix.alliance.MobageAllianceQuitCompleteListener;
import com.sydelix.alliance.MobagePayCallback;
import com.sydelix.lcm.base.callback.OnConsume;
import com.sydelix.lcm.base.callback.OnGetCredential;
import com.sydelix.lcm.base.callback.OnGetStoreAccount;
import com.sydelix.lcm.base.callback.OnLogoutListener;
import com.sydelix.lcm.base.callback.OnPurchase;
import com.sydelix.lcm.base.callback.OnQuitListener;
import com.sydelix.lcm.base.callback.OnRealNameListener;
import com.sydelix.lcm.base.callback.OnShare;
import com.sydelix.lcm.base.callback.OnStoreRecovery;
import com.sydelix.lcm.base.interfaces.ShareInterface;
import com.sydelix.lcm.base.interfaces.StoreInterface;
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.callback.JsonCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.store.alliance.http.Const;
import com.sydelix.lcm.store.alliance.utils.MobageClassMap;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: Alliance 商店的实现
 **/
public class DeNAAllianceStoreProvider implements StoreInterface {
    private static final String TAG = DeNAAllianceStoreProvider.class.getSimpleName();
    /**
     * Base URL taken from LCMBaseApi in the constructor. It is handed to the channel's initial
     * call and prefixed to the purchase-info endpoint in doPurchase.
     */
    private String domain;
    /**
     * Created lazily by initAllianceUtility. It supplies both the channel name and the
     * channel-name-to-class-path lookup.
     */
    private MobageClassMap classMap;
    /**
     * 商店的实例，对应渠道商的 IMobageUtility 实现
     */
    private IMobageUtility mobageUtility;
    /**
     * 当前渠道的名字
     * 值对应 AndroidManifest.xml 中配置的 channel_name
     */
    private String mChannelName;
    /**
     * 登出回调
     */
    private OnLogoutListener onLogoutListener;

    /**
     * Compared with the "sdk" login parameter in getStoreCredential. Only for this channel value
     * is the "sess" token parsed as nested JSON.
     */
    private static final String AMIGO_CHANNLE = "{0993AC81-D95D4E48}";
    /**
     * 退出游戏对话框
     */
    private AlertDialog quitConfirmDialog;

    @Override
    public boolean isUserNeedRealNameRegister(Activity activity) {
        // Real-name registration is never requested for this store, so callers always skip that
        // step.
        return false;
    }

    @Override
    public void setExtra(Activity activity, String event, String ext) {
        LCMLog.i(TAG, "setExtData");
        LCMLog.i(TAG, "event:" + event);
        LCMLog.i(TAG, "extData:" + ext);
        // Role data reaches the channel only when all of these hold: event and ext are non-empty,
        // ext parses as a JSON object, event has an entry in Const.activeMap, and the utility
        // implements IMobageAllianceData.
        if (!TextUtils.isEmpty(event)
                && !TextUtils.isEmpty(ext)) {
            try {
                JSONObject extObject = new JSONObject(ext);
                // Defaults are added only for missing keys; a key that is present is kept whatever
                // its value. Example: {"roleName":"A"} gains roleLevel "1", balance "0", vip "0"
                // and partyName "".
                if (!extObject.has("roleLevel")) {
                    extObject.put("roleLevel", "1");
                }
                if (!extObject.has("balance")) {
                    extObject.put("balance", "0");
                }
                if (!extObject.has("vip")) {
                    extObject.put("vip", "0");
                }
                if (!extObject.has("partyName")) {
                    extObject.put("partyName", "");
                }

                // A roleName that is absent or an empty string is replaced with "无", so the
                // channel always receives a non-empty name.
                if (!extObject.has("roleName")
                        || extObject.opt("roleName") == null
                        || "".equals(extObject.opt("roleName"))) {
                    extObject.put("roleName", "无");
                }
                // optLong yields 0 when createRoleTime is missing or not numeric. Example:
                // createRoleTime 12345 gives roleCTime 12345; with no createRoleTime, roleCTime is
                // 0.
                extObject.put("roleCTime", extObject.optLong("createRoleTime"));

                // The LCM event name is translated into the channel's "_id" value. An event with
                // no mapping is logged and nothing is sent.
                String active = Const.activeMap.get(event);
                if (TextUtils.isEmpty(active)) {
                    LCMLog.e(TAG, "event " + event + " is not define");
                } else {
                    extObject.put("_id", active);
                    // If the utility lacks IMobageAllianceData, the built JSON is dropped without
                    // any error.
                    if (mobageUtility instanceof IMobageAllianceData) {
                        ((IMobageAllianceData) mobageUtility).setExtData(activity, extObject.toString());
                    }
                }
            } catch (JSONException e) {
                // Reached when ext is not a valid JSON object; in that case nothing is forwarded
                // to the channel.
                e.printStackTrace();
                LCMLog.e(TAG, "扩展信息格式错误");
            }
        } else {
            LCMLog.e(TAG, "event or extarData is null");
        }
    }

    /**
     * This method, doRealNameAuth, additionalFunction and consume have empty bodies for this
     * store, so any listener passed to them is never called.
     */
    @Override
    public void storeTrack(Activity activity, String extData) {
        // NOT USING
    }

    @Override
    public void doRealNameAuth(Activity activity, OnRealNameListener onRealNameListener) {
        // NOT USING
    }

    @Override
    public void additionalFunction(Activity activity, int key) {
        // NOT USING
    }

    @Override
    public void consume(Activity activity, JSONObject params, String storeId, OnConsume onConsume) {
        //NOT USING
    }

    public DeNAAllianceStoreProvider(Activity context, final String storeConfigJson) {
        // storeConfigJson is only logged; none of its content affects this provider.
        LCMLog.i(TAG, "extraJson:" + storeConfigJson);
        // The base URL is read once here, so later changes in LCMBaseApi do not reach this
        // instance.
        domain = LCMBaseApi.getInstance().getStoreBaseApi();
        LCMLog.init(context);
        // 初始化 Utility
        initAllianceUtility(context);
    }


    /**
     * 用户初始化接口
     *
     * @param activity
     * @param onGetCredential
     */
    @Override
    public void getStoreCredential(final Activity activity,
                                   final OnGetCredential onGetCredential) {
        // Without a channel object, this fails at once with INIT_AUTH_FAILD. Otherwise the channel
        // runs its init and login flow, and the result arrives asynchronously in onLoginComplete.
        LCMLog.i(TAG, "getStoreCredential()");
        if (mobageUtility == null) {
            LCMLog.e(TAG, "mobageUtility is null");
            if (onGetCredential != null) {
                onGetCredential.onError(ErrorCode.INIT_AUTH_FAILD, "MobageUtility is null");
            }
        } else {
            // The game activity is registered with MobageAlliance before initial is called, so it
            // is in place when the channel starts its login flow.
            MobageAlliance.getInstance().setGameActivity(activity);
            mobageUtility.initial(activity,domain, new MobageAllianceLoginCompleteListener() {
                @Override
                public void onLoginComplete(boolean isFinish, HashMap<String, String> params) {
                    try {
                        JSONObject credentialParams = new JSONObject();
                        JSONObject extObj = new JSONObject();
                        // These three keys are removed from the channel's own map before anything
                        // is copied, so they never appear in the credential.
                        params.remove("redirectUrl");
                        params.remove("from");
                        params.remove("isSwitchingAccount");
                        // The copy is typed Object so that "sess" can be replaced by a parsed
                        // JSONObject. The credential then nests it as an object instead of an
                        // escaped string.
                        HashMap<String, Object> map = new HashMap<String, Object>(params);

                        String yijieToken = params.get("sess");
                        String channelId = params.get("sdk");
                        // "sess" is parsed only when "sdk" equals AMIGO_CHANNLE and the token is
                        // non-empty. If parsing fails, the original string stays in the map.
                        if (!TextUtils.isEmpty(channelId)
                                && AMIGO_CHANNLE.equals(channelId)
                                && !TextUtils.isEmpty(yijieToken)) {
                            LCMLog.i(TAG, "yijie channel");
                            try {
                                JSONObject tokenObj = new JSONObject(yijieToken);
                                map.put("sess", tokenObj);
                                LCMLog.i(TAG, "yijie token is json");
                            } catch (JSONException je) {
                                LCMLog.i(TAG, "yijie token is not json");
                            }
                        }

                        // Example: remaining params {"sdk":"x","sess":"t"} give credentialParams
                        // {"loginMethod":channel,"credential":{"sdk":"x","sess":"t"}} and extra
                        // {"from":channel}.
                        JSONObject credential = new JSONObject(map);
                        credentialParams.put("loginMethod", mChannelName);
                        credentialParams.put("credential", credential);
                        extObj.put("from", mChannelName);
                        
                        LCMLog.i(TAG, "***********alliance credential************");
                        LCMLog.i(TAG, "login params:" + params.toString());
                        LCMLog.i(TAG, "credential:" + credentialParams.toString());
                        if (onGetCredential != null) {
                            // The extra JSON is passed first and the credential JSON second.
                            onGetCredential.onGetToken(extObj.toString(), credentialParams.toString());
                        }
                    } catch (JSONException e) {
                        // Any JSON failure while building the credential is reported as
                        // GET_CREDENTIAL_ERROR instead of a token.
                        String errMsg = "get credential error";
                        e.printStackTrace();
                        LCMLog.e(TAG, errMsg);
                        LCMLog.e(TAG, e.getMessage());
                        if (onGetCredential != null) {
                            onGetCredential.onError(ErrorCode.GET_CREDENTIAL_ERROR, errMsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void getStoreAccount(final Activity activity, final OnGetStoreAccount onGetStoreAccount) {
        LCMLog.i(TAG, "getStoreAccount()");
        // Identity comes from the channel credential, so all three account values stay null.
        // onSuccess is still called so the caller's flow continues.
        String storeUserId = null;                      // 商店用户id(不是LCM的用户ID)
        String deviceToken = null;                      // 设备token
        String advertisingId = null;                    // 第三方提供的标识符
        LCMLog.i(TAG, "Auth type is AllianceAuth, so StoreAccount return is null");
        LCMLog.i(TAG, "storeUserId:" + storeUserId);
        LCMLog.i(TAG, "deviceToken:" + deviceToken);
        LCMLog.i(TAG, "advertisingId:" + advertisingId);
        if (onGetStoreAccount != null) {
            onGetStoreAccount.onSuccess(storeUserId, deviceToken, advertisingId);
        }
    }

    /**
     * 购买函数
     *
     * @param activity
     * @param params
     */
    @Override
    public void purchase(final Activity activity, final JSONObject params, final OnPurchase onPurchase) {
        // Every failure before the channel is reached is reported as PURCHASE_FAILURE, with a JSON
        // string of the form {"errMsg":...}.
        LCMLog.i(TAG, "purchase()");
        if (params == null) {
            if (onPurchase != null) {
                Map<String, String> errMap = new HashMap<String, String>();
                errMap.put("errMsg", "purchase params is null");
                JSONObject errJson = new JSONObject(errMap);
                onPurchase.onError(ErrorCode.PURCHASE_FAILURE, errJson.toString());
            }
        } else {
            LCMLog.i(TAG, "params:" + params.toString());
            try {
                // getJSONObject throws when purchaseInfo is missing or is not an object. That case
                // goes to the outer catch and is reported as "purchase info 格式错误".
                JSONObject purchaseInfo = params.getJSONObject("purchaseInfo");
                if (purchaseInfo == null) {
                    if (onPurchase != null) {
                        Map<String, String> errMap = new HashMap<String, String>();
                        errMap.put("errMsg", "purchase info is null");
                        onPurchase.onError(ErrorCode.PURCHASE_FAILURE, new JSONObject(errMap).toString());
                    }
                } else if (mobageUtility != null && mobageUtility instanceof IMobagePay) {
                    LCMLog.i(TAG, "start " + mChannelName + " pay");
                    ((IMobagePay) mobageUtility).pay(activity, purchaseInfo.toString(), new MobagePayCallback() {
                        @Override
                        public void onSuccess(int status, String message, String errMessage) {
                            LCMLog.i(TAG, "purchase success");
                            LCMLog.i(TAG, "message:" + message);
                            try {
                                // An empty message becomes {}. A non-empty message must be a JSON
                                // object and is forwarded unchanged as the payment info.
                                JSONObject payInfo = new JSONObject(TextUtils.isEmpty(message) ? "{}" : message);
                                LCMLog.i(TAG, "payInfo :" + payInfo.toString());
                                if (onPurchase != null) {
                                    onPurchase.onSuccess(payInfo);
                                } else {
                                    LCMLog.e(TAG, "OnPurchase is null");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LCMLog.e(TAG, "get payInfo error");
                                LCMLog.e(TAG, e.getMessage());
                                // The channel has still reported the payment as made.
                                if (onPurchase != null) {
                                    onPurchase.onSuccess(new JSONObject());
                                }
                            }
                        }

                        @Override
                        public void onFaild(int status, String mesage, String errMessage) {
                            LCMLog.i(TAG, "purchase faild");
                            LCMLog.i(TAG, "mesage:" + mesage);
                            LCMLog.i(TAG, "errMessage:" + errMessage);
                            try {
                                // The channel's message JSON is kept. errMsg is added only if
                                // missing, taken from errMessage or "pay fail.". Example: message
                                // "" and errMessage "" give {"errMsg":"pay fail."}.
                                JSONObject messageInfo = new JSONObject(TextUtils.isEmpty(mesage) ? "{}" : mesage);
                                if (!messageInfo.has("errMsg")) {
                                    messageInfo.put("errMsg",  TextUtils.isEmpty(errMessage)? "pay fail." : errMessage);
                                }
                                if (onPurchase != null) {
                                    onPurchase.onError(ErrorCode.PURCHASE_FAILURE, messageInfo.toString());
                                } else {
                                    LCMLog.e(TAG, "OnPurchase is null");
                                    LCMLog.i(TAG, "notify info" + messageInfo.toString());
                                }
                            } catch (JSONException e) {
                                // When message is not JSON, its content is dropped and only errMsg
                                // is reported.
                                e.printStackTrace();
                                LCMLog.e(TAG, "get payInfo error");
                                LCMLog.e(TAG, e.getMessage());
                                if (onPurchase != null) {
                                    Map<String, String> errMap = new HashMap<String, String>();
                                    errMap.put("errMsg", TextUtils.isEmpty(errMessage) ? "pay fail." : errMessage);
                                    onPurchase.onError(ErrorCode.PURCHASE_FAILURE, new JSONObject(errMap).toString());
                                }
                            }
                        }

                        @Override
                        public void onCancel(int responseCode, String message, String errMessage) {
                            LCMLog.i(TAG, "purchase cancel");
                            LCMLog.i(TAG, "message:" + message);
                            LCMLog.i(TAG, "errMessage:" + errMessage);
                            // A cancel is forwarded as PURCHASE_CANCEL. The channel's errMsg wins;
                            // otherwise errMessage is used, or "pay cancel." when errMessage is empty.
                            try {
                                JSONObject messageInfo = new JSONObject(TextUtils.isEmpty(message) ? "{}" : message);
                                if (!messageInfo.has("errMsg")) {
                                    messageInfo.put("errMsg", TextUtils.isEmpty(errMessage) ? "pay cancel." : errMessage);
                                }
                                if (onPurchase != null) {
                                    onPurchase.onError(ErrorCode.PURCHASE_CANCEL, messageInfo.toString());
                                } else {
                                    LCMLog.e(TAG, "OnPurchase is null");
                                    LCMLog.i(TAG, "notify info" + messageInfo.toString());
                                }
                            } catch (JSONException e) {
                                // This has the same fallback as onFaild, but reports
                                // PURCHASE_CANCEL and uses "pay cancel." as the default text.
                                e.printStackTrace();
                                LCMLog.e(TAG, "get payInfo error");
                                LCMLog.e(TAG, e.getMessage());
                                if (onPurchase != null) {
                                    Map<String, String> errMap = new HashMap<String, String>();
                                    errMap.put("errMsg", TextUtils.isEmpty(errMessage) ? "pay cancel." : errMessage);
                                    onPurchase.onError(ErrorCode.PURCHASE_CANCEL, new JSONObject(errMap).toString());
                                }
                            }
                        }
                    });
                } else {
                    // Reached when there is no channel object, or when it cannot take payments.
                    LCMLog.e(TAG, "not implements IMobagePay interface");
                    if (onPurchase != null) {
                        Map<String, String> errMap = new HashMap<String, String>();
                        errMap.put("errMsg", "not implements IMobagePay interface");
                        onPurchase.onError(ErrorCode.PURCHASE_FAILURE, new JSONObject(errMap).toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LCMLog.e(TAG, "purchase info 格式错误");
                if (onPurchase != null) {
                    Map<String, String> errMap = new HashMap<String, String>();
                    errMap.put("errMsg", "purchase info 格式错误");
                    JSONObject errJson = new JSONObject(errMap);
                    onPurchase.onError(ErrorCode.PURCHASE_FAILURE, errJson.toString());
                }
            }

        }
    }

    /**
     * Posts type, subtype and transactionId with an empty payinfo object to domain +
     * "/bank/purchaseinfo". The server's JSON response is then passed to the channel's pay
     * together with the caller's callback. Every failure goes to callback.onFaild with status
     * PURCHASE_FAILURE, the original json as message and {"errMsg":...} as errMessage.
     */
    private void doPurchase(final Activity activity, final JSONObject json, final MobagePayCallback callback) {
        String api = domain + "/bank/purchaseinfo";
        Map<String, Object> param = new HashMap<String, Object>();
        LCMLog.i(TAG, "pay params:" + json.toString());

        // optString returns "" for missing keys, so all three fields are always present in the
        // request.
        param.put("type", json.optString("type"));
        param.put("subtype", json.optString("subtype"));
        param.put("transactionId", json.optString("transactionId"));
        JSONObject payinfo = new JSONObject();
        param.put("payinfo", payinfo);
        JSONObject postparams = new JSONObject(param);


        HttpHelper.obtain().post(api, param, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                LCMLog.i(TAG, "getPurchaseInfo success. response=" + response);
                // A null response is handled like a failed request, so the channel is never asked
                // to pay without server parameters.
                if (response == null) {
                    LCMLog.e(TAG, "pay params is null");
                    if (callback != null) {
                        Map<String, String> errMap = new HashMap<String, String>();
                        errMap.put("errMsg", "pay params is null");
                        JSONObject errJson = new JSONObject(errMap);
                        callback.onFaild(ErrorCode.PURCHASE_FAILURE, json.toString(), errJson.toString());
                    }
                } else {
                    LCMLog.i(TAG, "pay params:" + response.toString());
                    if (mobageUtility != null && mobageUtility instanceof IMobagePay) {
                        LCMLog.i(TAG, "start " + mChannelName + " pay");
                        ((IMobagePay) mobageUtility).pay(activity, response.toString(), callback);
                    } else {
                        LCMLog.e(TAG, "not implements IMobagePay interface");
                        if (callback != null) {
                            Map<String, String> errMap = new HashMap<String, String>();
                            errMap.put("errMsg", "not implements IMobagePay interface");
                            JSONObject errJson = new JSONObject(errMap);
                            callback.onFaild(ErrorCode.PURCHASE_FAILURE, json.toString(), errJson.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // The HTTP error's message becomes errMsg; the caller's original json is echoed
                // back as the message.
                LCMLog.e(TAG, "getPurchaseInfo error", error);
                if (callback != null) {
                    Map<String, String> errMap = new HashMap<String, String>();
                    errMap.put("errMsg", error.getMessage());
                    JSONObject errJson = new JSONObject(errMap);
                    callback.onFaild(ErrorCode.PURCHASE_FAILURE, json.toString(), errJson.toString());
                }
            }
        });
    }

    /**
     * 初始化 Utility
     * 根据 AndroidManifest.xml 中的 channel_name 在 MobageClassMap 中查找渠道的 IMobageUtility 实现类
     *
     * @param context
     */
    public void initAllianceUtility(final Activity context) {
        // An existing non-empty map is reused; otherwise a fresh MobageClassMap is built.
        if (classMap == null || classMap.isEmpty()) {
            classMap = new MobageClassMap();
        }
        // This name is also reported as "loginMethod" and "from" in credentials, so it must match
        // what the server expects.
        mChannelName = classMap.getChannelName(context);
        LCMLog.i(TAG, "channel name:" + mChannelName);
        if (TextUtils.isEmpty(mChannelName)) {
            LCMLog.e(TAG, "not find <meta-data android:name=\"channel_name\" android:value=\"{your channel}\" /> node in AndroidManifest.xml");
        } else {
            String classPath = classMap.get(mChannelName);
            LCMLog.i(TAG, "classPath:" + classPath);
            // With no class path for the name, the problem is logged and mobageUtility is left
            // unchanged (null on first use).
            if (TextUtils.isEmpty(classPath)) {
                LCMLog.e(TAG, "not find alliance utility class path, please verify your channel_name config in AndroidManifest.xml or MobageClassMap.java");
            } else {
                try {
                    // 通过反射获取 utility 实例
                    Object obj = allianceGetInstance(classPath);
                    LCMLog.i(TAG, "the obj is:" + obj);
                    // A reflected object is kept only if it implements IMobageUtility. Otherwise
                    // the earlier value of mobageUtility remains.
                    if (obj != null && obj instanceof IMobageUtility) {
                        mobageUtility = (IMobageUtility) obj;
                        LCMLog.i(TAG, "init Alliance Utility finish");
                    } else {
                        LCMLog.e(TAG, "init Alliance Utility error, utilty instance is null or not IMobageUtility");
                    }
                } catch (Exception e) {
                    LCMLog.e(TAG, "don't get instance: " + classPath);
                    LCMLog.e(TAG, "error log:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过反射获取 Utility 实例
     *
     * @param className IMobageUtility 实现类
     * @return
     */
    public static Object allianceGetInstance(String className) {
        // Loads the class by name and invokes its public no-argument getInstance. The target
        // argument is ignored for a static method. Any failure, such as a missing class or method
        // or an exception inside getInstance, is logged and null is returned.
        Object obj = null;
        try {
            Class<?> utility_clazz = Class.forName(className);
            Method getInstance_method = utility_clazz.getMethod("getInstance");
            obj = getInstance_method.invoke(utility_clazz);
        } catch (Exception e) {
            LCMLog.e(TAG, className + "  getInstance  " + e.toString());
        }
        return obj;
    }

    /**
     * activity 创建时调用接口
     *
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {
        // Only onCreate and onResume refresh MobageAlliance's current activity, so the channel
        // always sees the activity that most recently came to the foreground.
        LCMLog.i(TAG, "onCreate()");
        MobageAlliance.getInstance().setCurrentActivity(activity);
        if (mobageUtility != null) {
            mobageUtility.onCreate(activity);
        }
    }

    /**
     * activity onResume 时调用接口
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        LCMLog.i(TAG, "onResume()");
        MobageAlliance.getInstance().setCurrentActivity(activity);
        if (mobageUtility != null) {
            mobageUtility.onResume(activity);
        }
    }

    /**
     * activity 的 onPause 时调用接口
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        // onPause, onStop and onDestroy only forward to the channel when a channel object exists.
        LCMLog.i(TAG, "onPause()");
        if (mobageUtility != null) {
            mobageUtility.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        LCMLog.i(TAG, "onStop()");
        if (mobageUtility != null) {
            mobageUtility.onStop(activity);
        }
    }

    /**
     * activity 的 onDestory 时调用接口
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        LCMLog.i(TAG, "onDestory()");
        if (mobageUtility != null) {
            mobageUtility.onDestroy(activity);
        }
    }

    /**
     * Permission results are not forwarded to the channel.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 登出
     * 调用渠道商提供的 logout 接口，渠道未处理登出时直接通知预先设置的 OnLogoutListener
     *
     * @param activity
     */
    @Override
    public void logout(final Activity activity) {
        // If there is no channel utility or it returns false, the stored listener is told directly
        // with a null extra. If it returns true, the result arrives through the MobageAlliance
        // logout listener registered in setOnLogoutListener.
        if (mobageUtility == null || !mobageUtility.logout(activity)) {
            // If setOnLogoutListener was never called, the listener is null and this path does
            // nothing.
            if (onLogoutListener != null) {
                LCMLog.i(TAG, "not logout");
                this.onLogoutListener.onLogout(null);
            }
        }
    }

    @Override
    public void setOnLogoutListener(Activity activity, final OnLogoutListener onLogoutListener) {
        // The listener is stored for the fallback in logout and also wrapped for MobageAlliance. A
        // later call replaces both.
        this.onLogoutListener = onLogoutListener;
        MobageAlliance.getInstance().setMobageAllianceLogoutListener(new MobageAllianceLogoutCompleteListener() {
            @Override
            public void onLogoutComplete(boolean isFinish, HashMap<String, String> params) {
                LCMLog.i(TAG, "logout complete:" + params);
                // Channel params are turned into a JSON string. Example: {"uid":"1"} gives extra
                // "{\"uid\":\"1\"}". Null params give a null extra.
                String extra = null;
                if (params != null) {
                    JSONObject object = new JSONObject(params);
                    if (object != null) {
                        extra = object.toString();
                    }
                }
                LCMLog.i(TAG, "extra:" + extra);
                // This notifies the listener passed in this call, captured when the MobageAlliance
                // listener was registered.
                onLogoutListener.onLogout(extra);
            }
        });
    }

    /**
     * Status numbers passed as the first argument of onError callbacks: 509 and 503 for init and
     * credential failures, 1001 and 1002 for purchase failure and user cancel.
     */
    public static class ErrorCode {
        /**
         * 渠道商初始化失败
         */
        public static final int INIT_AUTH_FAILD = 509;
        /**
         * 获取凭证失败
         */
        public static final int GET_CREDENTIAL_ERROR = 503;
        /**
         * 购买失败
         */
        public static final int PURCHASE_FAILURE = 1001;
        /**
         * 用户主动取消交易
         */
        public static final int PURCHASE_CANCEL = 1002;

    }

    @Override
    public void onNewIntent(Intent intent) {
        LCMLog.i(TAG, "onNewIntent()");
        if (mobageUtility != null) {
            mobageUtility.onNewIntent(intent);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        LCMLog.i(TAG, "onRestart()");
        if (mobageUtility != null) {
            mobageUtility.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LCMLog.i(TAG, "onActivityResult()");
        if (mobageUtility != null) {
            mobageUtility.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LCMLog.i(TAG, "onConfigurationChanged");
        // Configuration changes reach the channel only when it implements IOnConfigurationChanged;
        // otherwise they are ignored.
        if (mobageUtility != null && mobageUtility instanceof IOnConfigurationChanged) {
            ((IOnConfigurationChanged) mobageUtility).onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void storeRecovery(Activity activity, List<String> list, final OnStoreRecovery onStoreRecovery) {
        // No orders are recovered for this store. The list is ignored and onFinish receives an
        // empty object right away.
        LCMLog.i(TAG, "storeRecovery");
        if (onStoreRecovery != null) {
            onStoreRecovery.onFinish(new JSONObject());
        }
    }

    @Override
    public void quit(final Activity activity, final OnQuitListener onQuitListener) {
        LCMLog.i(TAG, "quit");
        // Registered before the channel is asked to quit, so a channel-driven quit is reported
        // through onQuitComplete(null).
        MobageAlliance.getInstance().setMobageAllianceQuitCompleteListener(new MobageAllianceQuitCompleteListener() {
            @Override
            public void onQuitComplete() {
                if (onQuitListener != null) {
                    LCMLog.i(TAG, " onQuitListener.onQuitComplete");
                    onQuitListener.onQuitComplete(null);
                }
            }
        });

        // Runs on the UI thread because the fallback path builds and shows a dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    // 获取 meta-data gameQuitDialog
                    if (appInfo != null && appInfo.metaData != null) {
                        // getBoolean returns false when the key is absent. The value is only
                        // logged and does not change the flow.
                        boolean isGameQuitDialog = appInfo.metaData.getBoolean("gameQuitDialog");
                        LCMLog.i(TAG, " gameQuitDialog=" + isGameQuitDialog);
                        // The channel quit is tried only when the application has some meta-data.
                        // The built-in dialog is shown when there is no channel object or its quit
                        // returns false.
                        if (mobageUtility == null || !mobageUtility.quit(activity)) {
                            LCMLog.i(TAG, "=====showQuitConfirmDialog=====");
                            showQuitConfirmDialog(activity, onQuitListener);
                        }
                    } else {
                        // Without any application meta-data, neither the channel quit nor the
                        // dialog runs, so the quit listener is never called.
                        Log.e(TAG, "no meta-data 'gameQuitDialog' set, please check your AndroidManifest.xml");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "get meta-data 'gameQuitDialog'--->Exception");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示退出框
     *
     * @param activity
     * @param onQuitListener
     */
    private void showQuitConfirmDialog(Activity activity, final OnQuitListener onQuitListener) {
        // One dialog instance is reused across calls; a dialog that is already visible is
        // dismissed and then shown again.
        LCMLog.i(TAG, "=====showQuitConfirmDialog=====");
        if (quitConfirmDialog != null && quitConfirmDialog.isShowing()) {
            quitConfirmDialog.dismiss();
        }
        if (quitConfirmDialog == null) {
            quitConfirmDialog = new AlertDialog.Builder(activity).create();
        }
        // show() comes before setContentView because an AlertDialog installs its own content when
        // first shown. Content set earlier would be replaced.
        quitConfirmDialog.show();
        Window dialogWindow = quitConfirmDialog.getWindow();
        dialogWindow.setContentView(LCMResource.getInstance(activity).getLayoutForView("lcm_dialog_quit"));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = quitConfirmDialog.getWindow().getAttributes();
        Configuration mConfiguration = activity.getResources().getConfiguration(); // 获取系统的当前配置
        int mOrientation = mConfiguration.orientation;
        // Example on a 1920x1080 landscape screen: height 1080*0.45 = 486 and width 1920*0.42 =
        // 806. In portrait 1080x1920: height 480 and width 810.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = (int) (metrics.heightPixels * 0.45);
            lp.width = (int) (metrics.widthPixels * 0.42);
        } else {
            lp.height = (int) (metrics.heightPixels * 0.25);
            lp.width = (int) (metrics.widthPixels * 0.75);
        }
        quitConfirmDialog.getWindow().setAttributes(lp);
        // Touching outside does not close the dialog; only the three views below do.
        quitConfirmDialog.setCanceledOnTouchOutside(false);
        // The view ids are resolved by name through LCMResource, so the "lcm_dialog_quit" layout
        // must define all three.
        TextView tvOk = (TextView) dialogWindow.findViewById(LCMResource.getInstance(activity).getId("tv_lcm_alliance_quit_ok"));
        TextView tvCancel = (TextView) dialogWindow.findViewById(LCMResource.getInstance(activity).getId("tv_lcm_alliance_quit_cancel"));
        ImageView ivCance = (ImageView) dialogWindow.findViewById(LCMResource.getInstance(activity).getId("iv_lcm_alliance_back_close"));
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 通知游戏退出
                if (onQuitListener != null) {
                    // With a null listener, OK neither dismisses the dialog nor quits.
                    quitConfirmDialog.dismiss();
                    onQuitListener.onQuitComplete(null);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and the close icon only hide the dialog; the game is not notified.
                quitConfirmDialog.dismiss();
            }
        });
        ivCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitConfirmDialog.dismiss();
            }
        });
    }

    @Override
    public void showMenuBar(final Activity activity) {
        LCMLog.i(TAG, "showMenubar");
        // Menu-bar calls reach the channel only when it implements IMobageAllianceMenubar;
        // otherwise they are ignored.
        if (mobageUtility != null && mobageUtility instanceof IMobageAllianceMenubar) {
            ((IMobageAllianceMenubar) mobageUtility).showMenubar(activity);
        }
    }

    @Override
    public void showMenuBar(Activity activity, int position) {
        LCMLog.i(TAG, "showMenubar  position:" + position);
        // The position value is passed through unchanged; its meaning is defined by the channel's
        // showMenubar.
        if (mobageUtility != null && mobageUtility instanceof IMobageAllianceMenubar) {
            ((IMobageAllianceMenubar) mobageUtility).showMenubar(activity, position);
        }
    }

    @Override
    public void hideMenuBar(Activity activity) {
        LCMLog.i(TAG, "hideMenubar");
        if (mobageUtility != null && mobageUtility instanceof IMobageAllianceMenubar) {
            ((IMobageAllianceMenubar) mobageUtility).hideMenubar(activity);
        }
    }

    @Override
    public void share(Activity activity, ShareInterface.ShareObject shareObject, final OnShare onShare) {
        // 不支持，目前没有回调
    }

    @Override
    public void screenshotShare(Activity activity, OnShare onShare) {
        // 不支持，目前没有回调
    }
}
