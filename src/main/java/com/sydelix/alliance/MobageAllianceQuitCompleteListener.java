/*
 * Parameterless callback that Utils.callQuitListener invokes when a listener is registered.
 */
package com.sydelix.alliance;

public interface MobageAllianceQuitCompleteListener {
	void onQuitComplete();
}
