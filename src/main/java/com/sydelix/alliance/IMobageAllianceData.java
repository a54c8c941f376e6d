package com.sydelix.alliance;

import android.app.Activity;

/**
 * Receives the game's role and scene data as a JSON string.
 */
public interface IMobageAllianceData {
	void setExtData(Activity activity, String params);
}
