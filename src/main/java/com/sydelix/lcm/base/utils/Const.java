/*
 * Holds shared constants: network timeouts, a login-token key, payment provider names, and a trade
 * type and app-id key. It also has three status codes, separator strings, real-name result codes
 * 6001 to 6003 and two manager-type selectors.
 */
package com.sydelix.lcm.base.utils;

public class Const {

    /**
     * Holds 15 * 1000 = 15000 milliseconds. SO_TIMEOUT_MS below uses the same value.
     */
    public static final int CONNECTION_TIMEOUT_MS = 15 * 1000;

    public static final int SO_TIMEOUT_MS = 15 * 1000;

    // Login Token
    public static final String SSO_TOKEN_DENA_STORE_CN = "sso_token_dena_store_cn";

    // Payment Provider
    public static final String PAYMENT_PROVIDER_ALIPAY = "AliPay";
    public static final String PAYMENT_PROVIDER_WECHAT = "WeChat";

    // WeChat
    public static final String TRADE_TYPE_APP = "APP";
    public static final String WECHAT_APP_ID = "wechatAppId";

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_ON_FOCUS = 1;
    public static final int STATUS_ERROR = 2;

    public static final String COMMA = ",";
    public static final String COLON = ":";
    public static final String HYPHEN = "-";

    // real-name auth results
    public static final int REAL_NAME_RESULT_SUCCESS = 6001;
    public static final int REAL_NAME_RESULT_CANCEL_AND_CAN_SKIP = 6002;
    public static final int REAL_NAME_RESULT_CANCEL_AND_NOT_SKIP = 6003;

    public static final int STORE_ACCOUNT_MANAGER = 0;
    public static final int CUSTOMER_SERVICE_MANAGER = 1;
}
