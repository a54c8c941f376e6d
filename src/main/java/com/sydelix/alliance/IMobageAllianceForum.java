/*
 * Exposes a boolean forum query and a forum-showing call that takes an Activity.
 */
package com.sydelix.alliance;

import android.app.Activity;

public interface IMobageAllianceForum {
	boolean hasForum();

	void showForum(Activity activity);
}
