/*
 * Receives the logout outcome as a finished flag plus string parameters; Utils.callLogoutListener
 * invokes it.
 */
package com.sydelix.alliance;

import java.util.HashMap;

public interface MobageAllianceLogoutCompleteListener {
	void onLogoutComplete(boolean isFinish, HashMap<String, String> params);
}
