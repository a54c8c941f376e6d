package com.sydelix.alliance;

import android.app.Activity;

/**
 * The channel's floating menu bar; position is one of MobageAlliance.MobageAllianceMenubarType.
 */
public interface IMobageAllianceMenubar {
	boolean hasMenubar();

	void showMenubar(Activity activity);

	void showMenubar(Activity activity, int position);

	void hideMenubar(Activity activity);
}
