package com.sydelix.alliance;

import java.util.HashMap;

/**
 * params holds the channel's uid and token and the redirectUrl given to initial().
 */
public interface MobageAllianceLoginCompleteListener {
	void onLoginComplete(boolean isFinish, HashMap<String, String> params);
}
