/*
 * Builds and caches the base URLs for the SDK and store back ends from app configuration read
 * through LCMAppInfoUtils. init reads the region, store type, environment, sandbox flag and three
 * override URLs, then initApi joins the constant prefixes, a mode/region/env middle part, a region
 * suffix and, for the store, a path ending. getSdkBaseApi prefers the override URL for the current
 * mode and falls back to the composed value. init must run first: before it, getStoreBaseApi
 * returns null and getSdkBaseApi has no override or composed value to return.
 */
package com.sydelix.lcm.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

public class LCMBaseApi {

    public static final String REGION_CN = "cn";
    public static final String REGION_AP = "ap";
    public static final String STORE_TYPE_OST = "ONESTORE";
    public static final String ENV_LIVE = "live";
    public static final String prefix_sdk = "https://lcm-";
    public static final String prefix_store = "https://store-";
    private static final String prefix_https = "https://";
    private static final String last_fix_cn = "/cn";
    private static final String last_fix_kr = "/kr";
    private static final String last_fix_tw = "/tw";
    public static final String suffix_cn = ".platform-cn.example";
    public static final String suffix_tw = ".platform-tw.example";

    @SuppressLint("StaticFieldLeak")
    private static LCMBaseApi mInstance;
    private boolean isInit;
    private String mSdkBaseApi;
    private String mStoreBaseApi;
    private String mRegion;
    private String mStoreType;
    private String mEnv;
    private boolean mSandbox;
    private String mProdUrl;
    private String mSandUrl;
    private String mTestUrl;

    private LCMBaseApi() {
    }

    public static LCMBaseApi getInstance() {
        if (mInstance == null) {
            mInstance = new LCMBaseApi();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Configuration is re-read only while init has not finished or a composed URL is empty, so
        // later calls after a successful init change nothing.
        if (!isInit || TextUtils.isEmpty(mSdkBaseApi) || TextUtils.isEmpty(mStoreBaseApi)) {
            mRegion = LCMAppInfoUtils.getRegion(context);
            mStoreType = LCMAppInfoUtils.getStoreType(context);
            mEnv = LCMAppInfoUtils.getEnv(context);
            mSandbox = LCMAppInfoUtils.getSandbox(context);
            mProdUrl = LCMAppInfoUtils.getProdUrl(context);
            mSandUrl = LCMAppInfoUtils.getSandUrl(context);
            mTestUrl = LCMAppInfoUtils.getTestUrl(context);
            initApi();
        }
    }

    public String getStoreBaseApi() {
        if (!TextUtils.isEmpty(mStoreBaseApi)) {
            return mStoreBaseApi;
        }
        LCMLog.d("base api is not init !");
        return null;
    }

    /**
     * Live env picks mSandUrl or mProdUrl by the sandbox flag, while any other env picks mTestUrl;
     * an empty choice falls through to the composed mSdkBaseApi.
     */
    public String getSdkBaseApi() {

        if (ENV_LIVE.equals(mEnv)) {
            if (mSandbox) {
                if (!TextUtils.isEmpty(mSandUrl)) {
                    // The check also matches "https" values, which are returned as they are; a
                    // bare host such as "api.host" becomes prefix_https followed by it.
                    if (mSandUrl.startsWith("http")) {
                        return mSandUrl;
                    }
                    return prefix_https + mSandUrl;
                }
            } else {
                if (!TextUtils.isEmpty(mProdUrl)) {
                    if (mProdUrl.startsWith("http")) {
                        return mProdUrl;
                    }
                    return prefix_https + mProdUrl;
                }
            }
        } else {
            if (!TextUtils.isEmpty(mTestUrl)) {
                if (mTestUrl.startsWith("http")) {
                    return mTestUrl;
                }
                return prefix_https + mTestUrl;
            }
        }


        if (!TextUtils.isEmpty(mSdkBaseApi)) {
            return mSdkBaseApi;
        }
        LCMLog.d("base api is not init !");
        return null;
    }


    private void initApi() {
        // For example, region "ap", env "live", no sandbox, store type not ONESTORE gives
        // prefix_store + "prod-ap-live" + suffix_tw + "/tw".
        mStoreBaseApi = prefix_store + getBaseMidfix() + getBaseSuffix() + getStoreLastFix();
        mSdkBaseApi = prefix_sdk + getBaseMidfix() + getBaseSuffix();
        isInit = true;
    }

    private String getBaseMidfix() {
        StringBuilder sb = new StringBuilder();
        if (mSandbox) {
            sb.append("sand-");
        } else {
            sb.append("prod-");
        }
        sb.append(mRegion).append("-").append(mEnv);
        return sb.toString();
    }

    private String getBaseSuffix() {
        // Sandbox or any non-live environment always uses suffix_cn, whatever the region; only
        // live "ap" gets suffix_tw.
        if (mSandbox || !ENV_LIVE.equals(mEnv)) {
            return suffix_cn;
        }
        // mRegion must be non-null when this line is reached, as equals is called on it.
        if (mRegion.equals(REGION_AP)) {
            return suffix_tw;
        }
        return suffix_cn;
    }

    private String getStoreLastFix() {
        // Region "cn" wins over store type; ONESTORE only selects "/kr" for other regions, and
        // every remaining case gets "/tw".
        if (REGION_CN.equals(mRegion)) {
            return last_fix_cn;
        } else if (STORE_TYPE_OST.equals(mStoreType)) {
            return last_fix_kr;
        } else {
            return last_fix_tw;
        }
    }
}
