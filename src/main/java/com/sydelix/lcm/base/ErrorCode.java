package com.sydelix.lcm.base;

/**
 * The codes fall into groups: 1001–1004 for purchase, 2001–2004 for recovery and repay, 503 and
 * 509 for credential and auth init, and 5555 for Google login. Every value must stay distinct.
 */
public class ErrorCode {


    //支付失败
    public static final int PURCHASE_FAILURE = 1001;
    //支付用户取消
    public static final int PURCHASE_CANCEL = 1002;
    //消耗失败
    public static final int PURCHASE_CONSUME_FAILURE = 1003;
    //查询失败
    public static final int PURCHASE_QUERY_INVENTORY_FAILURE = 1004;

    //初始化认证错误
    public static final int INIT_AUTH_PROVIDER_FAILURE = 509;

    //恢复未消耗订单失败
    public static final int RECOVERY_FAILURE = 2001;
    //恢复未消耗设置购买道具失败
    public static final int RECOVERY_ITEM_NOT_SET = 2002;
    //补单失败
    public static final int REPAY_FAILURE = 2003;
    //补单没有未消耗的单
    public static final int REPAY_NO_UNCONSUMED = 2004;
    //获取凭证错误
    public static final int GET_CREDENTIAL_ERROR = 503;
    
    /**
     * Google Account need login when user want get credential
     */
    public static final int GET_CREDENTIAL_GOOGLE_ACCOUNT_NOT_LOGIN = 5555;
}
