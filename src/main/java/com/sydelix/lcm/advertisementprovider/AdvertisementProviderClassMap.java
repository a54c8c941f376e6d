package com.sydelix.lcm.advertisementprovider;

import java.util.HashMap;

/**
 * Advertisement type (AdvertisementProvider.AdType) to the provider class loaded for it. A type
 * without an entry has no provider in this build.
 */
public class AdvertisementProviderClassMap extends HashMap<String, String> {

    public AdvertisementProviderClassMap() {
        put(AdvertisementProvider.AdType.TALKINGDATA,
                "com.sydelix.lcm.advertisementprovider.talkingdata.TalkingDataAdProvider");
    }
}
