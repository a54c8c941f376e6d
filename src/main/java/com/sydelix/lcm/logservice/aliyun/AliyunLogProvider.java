/*
 * Sends SDK analytics events to a log service. The constructor fills static device and app fields,
 * picks the log store by region, starts an asynchronous public IP lookup whose reply comes back
 * through a Handler, and builds the shared LOGClient. Each log method starts a new thread that
 * builds a common record with getCommonLog, adds an action and sometimes a memo, and hands it to
 * asyncUploadLog under a topic. Because all state is static, a later instance overwrites an
 * earlier one's values, and release stops any further uploads by clearing the client.
 */
package com.sydelix.lcm.logservice.aliyun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.provider.Settings;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.aliyun.sls.android.sdk.utils.IPService;
import com.sydelix.lcm.base.interfaces.LogInterface;
import com.sydelix.lcm.logservice.aliyun.utils.AdvertisingIdClient;
import com.sydelix.lcm.logservice.aliyun.utils.AppInfoUtils;
import com.sydelix.lcm.logservice.aliyun.utils.Logz;
import com.sydelix.lcm.logservice.aliyun.utils.NetworkUtils;

import java.util.Locale;

public class AliyunLogProvider implements LogInterface {

    private static final String TAG = AliyunLogProvider.class.getSimpleName();
    /**
     * Static and shared by every instance; each constructor call overwrites these values.
     */
    private static Context appContext;
    private static LOGClient logClient;
    private static Handler handler;

    private static String endpoint = "https://lcm-sdk-data.cn-hangzhou.log.aliyuncs.com";
    private static String project = "lcm-sdk-data";
    private static String logStore = "lcm_data_cn";
    private static String ipUrl = "https://api.ipify.org?format=text";

    /**
     * An empty value means the IP is not known yet; getCommonLog retries the lookup on each event
     * until one succeeds.
     */
    private static String source_ip = "";
    private static String productId = "";
    private static String storeType = "";
    private static String sdkVersion = "";
    private static String appVersion = "";
    private static String affcode = "";
    private static String carrier = "";
    private static String advertisingId = "";

    @SuppressLint("HandlerLeak")
    public AliyunLogProvider(Context context, String sdk) {
        appContext = context;
        Logz.init(context);
        productId = AppInfoUtils.getProductId(appContext);
        storeType = AppInfoUtils.getStoreType(appContext);
        sdkVersion = sdk;
        appVersion = AppInfoUtils.getAppVersion(appContext);
        carrier = NetworkUtils.getOperatorType(appContext);
        affcode = AppInfoUtils.getAffCode(appContext);
        String region = AppInfoUtils.getRegion(appContext);
        // Only a region of "cn", in any case, selects the China store; any other value, null
        // included, selects the worldwide store.
        logStore = "cn".equalsIgnoreCase(region) ? "lcm_data_cn" : "lcm_data_ww";
        // The log service and the IP lookup are settings (manifest meta-data), else the addresses
        // above.
        endpoint = AppInfoUtils.getMetaData(appContext, "aliyun_log_endpoint", endpoint);
        ipUrl = AppInfoUtils.getMetaData(appContext, "aliyun_ip_url", ipUrl);

        // Created on the constructing thread, so that thread needs a Looper; the IP result is
        // stored on that thread when the reply arrives.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // IP lookup result from IPService
                    case 1530101:
                        {
                            source_ip = (String) msg.obj;
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        try {
            // A failure here is only logged; getCommonLog then falls back to a blocking lookup.
            IPService.getInstance().asyncGetIp(ipUrl, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come after the endpoint is read above, because the client is built with it.
        setupSLSClient();
        SLSLog.enableLog();

    }

    @Override
    public void release() {
        // Events logged after this are dropped: asyncUploadLog posts only while there is a
        // logClient.
        logClient = null;
        handler = null;
    }

    @Override
    public void logAppInitEvent() {
        // Each event gets its own thread because getCommonLog may block on network calls for the
        // IP and the advertising id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log log = getCommonLog();
                log.PutContent("action", "init");
                // Events are grouped by topic: the init events go under "common", login under
                // "login" and pay under "pay", all with the source "SDK".
                asyncUploadLog("common", "SDK", log);
            }
        }).start();
    }

    @Override
    public void logLcmInitEvent()  {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log log = getCommonLog();
                log.PutContent("action", "lcm_init");
                asyncUploadLog("common", "SDK", log);
            }
        }).start();
    }

    @Override
    public void logLoginInitEvent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log log = getCommonLog();
                log.PutContent("action", "login_init");
                asyncUploadLog("login", "SDK", log);
            }
        }).start();
    }

    @Override
    public void logPayInitEvent(final String info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log log = getCommonLog();
                log.PutContent("action", "pay_init");
                // Replaces the empty memo that getCommonLog puts in every record.
                log.PutContent("memo", info);
                asyncUploadLog("pay", "SDK", log);
            }
        }).start();
    }

    @Override
    public void logPaySuccessEvent(final String info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log log = getCommonLog();
                log.PutContent("action", "pay_success");
                log.PutContent("memo", info);
                asyncUploadLog("pay", "SDK", log);
            }
        }).start();
    }

    private Log getCommonLog() {
        // A blocking lookup on the worker thread; if it throws, source_ip keeps its old value and
        // the event is still sent.
        if(source_ip == null || source_ip.isEmpty()) {
            try {
                source_ip = IPService.getInstance().syncGetIp(ipUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(advertisingId == null || advertisingId.isEmpty()) {
            try {
                // The id is kept once obtained so later events skip the lookup; if the call
                // throws, the id stays empty for this event.
                AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                advertisingId = info.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The country code is read from a shared preference cache; if the key is absent it is an
        // empty string.
        SharedPreferences cache = appContext.getSharedPreferences("dena_base_cache_" + appContext.getPackageName(), Context.MODE_PRIVATE);
        String countryCode = "";
        if (cache != null) {
            countryCode = cache.getString("CurrentCountryCode", "");
        }

        Log log = new Log();
        log.PutContent("os", "Android " + android.os.Build.VERSION.RELEASE);
        log.PutContent("brand", Build.BRAND);
        log.PutContent("device", Build.MODEL);
        log.PutContent("productId", productId);
        log.PutContent("storeType", storeType);
        log.PutContent("network", NetworkUtils.getNetworkType(appContext));
        log.PutContent("sdkVersion", sdkVersion);
        log.PutContent("appVersion", appVersion);
        log.PutContent("countryCode", countryCode);
        log.PutContent("affcode", affcode);
        log.PutContent("ip", source_ip);
        log.PutContent("deviceId", Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        log.PutContent("carrier", carrier);
        log.PutContent("language", getLanguage());
        log.PutContent("advertisingId", advertisingId);
        log.PutContent("memo", "");
        log.PutContent("lid", "");

        return log;
    }

    private String getLanguage() {
        Locale curLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the user's locale list, their preferred locale, is
            // used.
            curLocale = LocaleList.getDefault().get(0);
        } else {
            curLocale = Locale.getDefault();
        }
        // Returns only the language code, for example "zh" for the zh-CN locale.
        return curLocale.getLanguage();
    }

    private void setupSLSClient() {
        String AK = "YOUR_ACCESS_KEY_ID";
        String SK = "YOUR_ACCESS_KEY_SECRET";

        // The access key pair is passed in plain text to the credential provider used for every
        // request.
        PlainTextAKSKCredentialProvider credentialProvider = new PlainTextAKSKCredentialProvider(AK, SK);

        ClientConfiguration conf = new ClientConfiguration();

        // 连接超时，15秒
        conf.setConnectionTimeout(15 * 1000);
        // socket超时，15秒
        conf.setSocketTimeout(15 * 1000);
        // 最大并发请求数，5个
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数，2次
        conf.setMaxErrorRetry(2);
        // 不缓存日志
        conf.setCachable(false);
        // 设置链路类型
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

        // log开关
        SLSLog.enableLog();

        logClient = new LOGClient(appContext,
                endpoint, credentialProvider, conf);
    }

    // 异步直接上传
    private void asyncUploadLog(String topic, String source, Log log) {
        // The field is read once into a local so that a release on another thread cannot clear it
        // between the check and the post.
        LOGClient client = logClient;
        if (client == null) {
            return;
        }
        // Each call wraps a single record in its own group, so every event becomes a separate
        // request.
        LogGroup logGroup = new LogGroup(topic, source);
        logGroup.PutLog(log);

        // Writes the full JSON payload to the local log before sending.
        Logz.i(TAG, logGroup.LogGroupToJsonString());

        try {
            PostLogRequest request = new PostLogRequest(
                    project, logStore,
                    logGroup);

            // Returns at once; the result arrives in the callback, and a failure is only logged,
            // with no retries beyond those the client is configured to make.
            client.asyncPostLog(request,
                    new CompletedCallback<PostLogRequest, PostLogResult>() {
                        @Override
                        public void onSuccess(PostLogRequest request, PostLogResult result) {
                            Logz.d(TAG, "upload log success!");
                        }

                        @Override
                        public void onFailure(PostLogRequest request, LogException exception) {
                            Logz.e(TAG, exception.getErrorMessage());
                            exception.printStackTrace();
                        }
                    });
        } catch (LogException e) {
            e.printStackTrace();
        }
    }
}
