package com.sydelix.alliance.utils;

import android.app.Activity;

import com.sydelix.lcm.base.utils.LCMResource;

/**
 * Resources by name for the channel layer, bound to the package of the activity it is given.
 */
public class MobageResource {

	private static MobageResource mInstance;

	public static MobageResource getInstance() {
		if (mInstance == null) {
			mInstance = new MobageResource();
		}
		return mInstance;
	}

	public void initialize(Activity activity) {
		LCMResource.getInstance(activity);
	}
}
