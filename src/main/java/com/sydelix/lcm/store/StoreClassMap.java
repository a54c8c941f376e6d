/*
 * Filled with fixed entries in the constructor, so a lookup by apiProvider or store type returns
 * the implementation class name, or null for any key not put here.
 */
package com.sydelix.lcm.store;

import com.sydelix.lcm.base.BaseConst;

import java.util.HashMap;

/**
 * Maps the server's apiProvider, and each StoreProvider.StoreType value, to the class name of its
 * StoreInterface implementation.
 */
public class StoreClassMap extends HashMap<String, String> {

    public static final String API_PROVIDER_ALLIANCE = "alliance";
    public static final String API_PROVIDER_DENA = "dena";

    public StoreClassMap() {
        put(API_PROVIDER_ALLIANCE, BaseConst.CLASS_NAME_ALLIANCE_STORE_PROVIDER);
        put(API_PROVIDER_DENA, BaseConst.CLASS_NAME_DENA_STORE_PROVIDER);
        // LCM_A_CN is the only store type mapped to the alliance class; the other four share the
        // class of API_PROVIDER_DENA.
        put(StoreProvider.StoreType.LCM_A_CN, BaseConst.CLASS_NAME_ALLIANCE_STORE_PROVIDER);
        put(StoreProvider.StoreType.DEFAULT_STORE_TYPE, BaseConst.CLASS_NAME_DENA_STORE_PROVIDER);
        put(StoreProvider.StoreType.LCM_A_KR, BaseConst.CLASS_NAME_DENA_STORE_PROVIDER);
        put(StoreProvider.StoreType.LCM_A_TW, BaseConst.CLASS_NAME_DENA_STORE_PROVIDER);
        put(StoreProvider.StoreType.GOOGLE, BaseConst.CLASS_NAME_DENA_STORE_PROVIDER);
    }
}
