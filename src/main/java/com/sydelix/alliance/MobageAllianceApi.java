package com.sydelix.alliance;

import com.sydelix.lcm.store.alliance.DeNAAllianceStoreProvider;

public class MobageAllianceApi {

	/**
	 * The channel utility's instance from its static getInstance(), or null when it cannot be had.
	 */
	public static Object allianceGetInstance(String className) {
		return DeNAAllianceStoreProvider.allianceGetInstance(className);
	}
}
