/*
 * Defines fully qualified provider class names as string constants, each built from a chain of
 * package prefixes. All of them are compile-time constants, so Java inlines them into the code
 * that uses them.
 */
package com.sydelix.lcm.base;

/**
 * Full class names are built by joining prefixes. For example, CLASS_NAME_DENA_PAY_PROVIDER is
 * "com.sydelix.lcm.store.dena.pay.DenaPayProvider". Each string must match the real package and
 * class name exactly.
 */
public class BaseConst {

    public static final String CLASS_NAME_PREFIX_LCM = "com.sydelix.lcm.";
    /**
     * Every store-level prefix below is built from this one. For example, STORE becomes
     * "com.sydelix.lcm.store.".
     */
    public static final String CLASS_NAME_PREFIX_STORE = CLASS_NAME_PREFIX_LCM + "store.";
    public static final String CLASS_NAME_PREFIX_LOG_SERVICE = CLASS_NAME_PREFIX_LCM + "logservice.";

    public static final String CLASS_NAME_PREFIX_DENA_PAY = CLASS_NAME_PREFIX_STORE + "dena.pay.";
    /**
     * The pay, share and auth prefixes are built from CLASS_NAME_PREFIX_STORE and not from this
     * one. Changing this value therefore moves only DenaStoreProvider.
     */
    public static final String CLASS_NAME_PREFIX_DENA_STORE = CLASS_NAME_PREFIX_STORE + "dena.";
    public static final String CLASS_NAME_PREFIX_ALLIANCE_STORE = CLASS_NAME_PREFIX_STORE + "alliance.";
    public static final String CLASS_NAME_PREFIX_DENA_SHARE = CLASS_NAME_PREFIX_STORE + "dena.share.";
    public static final String CLASS_NAME_PREFIX_DENA_AUTH = CLASS_NAME_PREFIX_STORE + "dena.auth.";

    public static final String CLASS_NAME_DENA_PAY_PROVIDER = CLASS_NAME_PREFIX_DENA_PAY + "DenaPayProvider";
    public static final String CLASS_NAME_DENA_STORE_PROVIDER = CLASS_NAME_PREFIX_DENA_STORE + "DenaStoreProvider";
    /**
     * Resolves to "com.sydelix.lcm.store.alliance.DeNAAllianceStoreProvider".
     */
    public static final String CLASS_NAME_ALLIANCE_STORE_PROVIDER = CLASS_NAME_PREFIX_ALLIANCE_STORE + "DeNAAllianceStoreProvider";
    public static final String CLASS_NAME_DENA_SHARE_PROVIDER = CLASS_NAME_PREFIX_DENA_SHARE + "DenaShareProvider";
    public static final String CLASS_NAME_DENA_AUTH_PROVIDER = CLASS_NAME_PREFIX_DENA_AUTH + "DenaAuthProvider";

}
