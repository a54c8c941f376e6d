/*
 * Base application class that starts the SDK helpers on creation and holds process-wide settings
 * in static fields. The fields are read and written through static getters and setters. Each one
 * keeps its Java default (null, false or 0) until a setter runs, and is shared by every caller in
 * the process. onCreate must call the superclass first and then set up logging, resources, HTTP
 * and the log service.
 */
package com.sydelix.lcm.base;

import android.app.Application;
import android.content.Intent;

import com.sydelix.lcm.application.DeNAApplication;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.LogService;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.processor.OkHttpProcessor;

import java.util.Map;

/**
 * Abstract, so a concrete subclass must supply the constructor arguments, which are all passed to
 * DeNAApplication unchanged.
 */
public abstract class BaseApplication extends DeNAApplication {

    private static String region;
    private static boolean sandbox;
    private static String signatureSHA1;
    private final static String TAG = BaseApplication.class.getSimpleName();
    private static boolean isFirstToLinkOrLoad;
    /**
     * Returned by its getter as the same map reference that was stored, not as a copy, so callers
     * that change it change the shared state.
     */
    private static Map<String, String> storeInfoMap; //渠道的自定义信息

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        // The superclass runs first so that getApplication() is ready for the helpers below.
        super.onCreate();
        LCMLog.init(getApplication());
        LCMResource.getInstance(getApplication());
        // The HTTP layer gets an OkHttpProcessor here, before LogService is set up and logs its
        // event.
        HttpHelper.obtain().init(new OkHttpProcessor());
        LogService.init(getApplication());
        // Runs last, once LogService.init has been given the application.
        LogService.logAppInitEvent();
    }

    public static String getRegion() {
        return region;
    }

    public static void setRegion(String region) {
        BaseApplication.region = region;
    }

    public static boolean getSandbox() {
        return sandbox;
    }

    public static void setSandbox(boolean sandbox) {
        BaseApplication.sandbox = sandbox;
    }

    public static String getSignatureSHA1() {
        return signatureSHA1;
    }

    public static void setSignatureSHA1(String signatureSHA1) {
        BaseApplication.signatureSHA1 = signatureSHA1;
    }

    public static boolean isFirstToLinkOrLoad() {
        return isFirstToLinkOrLoad;
    }

    public static void setFirstToLinkOrLoad(boolean isFirstToLinkOrLoad) {
        BaseApplication.isFirstToLinkOrLoad = isFirstToLinkOrLoad;
    }

    public static Map<String, String> getStoreInfoMap() {
        return storeInfoMap;
    }

    public static void setStoreInfoMap(Map<String, String> storeInfoMap) {
        BaseApplication.storeInfoMap = storeInfoMap;
    }

    /**
     * Starts false and changes only through setRepayFlag.
     */
    private static boolean repayFlag = false;

    public static boolean getRepayFlag() {
        return repayFlag;
    }

    public static void setRepayFlag(boolean repayFlag) {
        BaseApplication.repayFlag = repayFlag;
    }

    private static String lid;
    public static String getLid() {
        return lid;
    }
    public static void setLid(String lid) {
        BaseApplication.lid = lid;
    }

    private static String productId;
    public static String getProductId() {
        return productId;
    }
    public static void setProductId(String productId) {
        BaseApplication.productId = productId;
    }

    private static String csUrl;
    public static String getCsUrl() {
        return csUrl;
    }
    public static void setCsUrl(String csUrl) {
        BaseApplication.csUrl = csUrl;
    }

    /**
     * Stays 0 until setCsType is called.
     */
    private static int csType;
    public static int getCsType() {
        return csType;
    }
    public static void setCsType(int csType) {
        BaseApplication.csType = csType;
    }
}
