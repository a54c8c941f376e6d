package com.sydelix.alliance;

import android.app.Activity;

/**
 * Starts the channel's login; the result reaches the listener.
 */
public interface IMobageAllianceInitial {
	void initial(Activity activity, String redirectUrl, MobageAllianceLoginCompleteListener listener);
}
