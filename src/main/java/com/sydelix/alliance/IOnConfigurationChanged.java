/*
 * Forwards a new Configuration to an implementer, matching the signature of the Activity callback.
 */
package com.sydelix.alliance;

import android.content.res.Configuration;

public interface IOnConfigurationChanged {
	void onConfigurationChanged(Configuration newConfig);
}
