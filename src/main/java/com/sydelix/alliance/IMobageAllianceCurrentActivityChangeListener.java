/*
 * Callback taking the Activity that has become the current one.
 */
package com.sydelix.alliance;

import android.app.Activity;

public interface IMobageAllianceCurrentActivityChangeListener {
	void onCurrentActivityChange(Activity activity);
}
