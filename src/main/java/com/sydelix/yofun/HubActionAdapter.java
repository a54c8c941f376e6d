/*
 * Implements six HubAction callbacks with empty bodies, so a subclass overrides only the ones it
 * reacts to and the rest do nothing when called.
 */
package com.sydelix.yofun;

import android.support.annotation.NonNull;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public abstract class HubActionAdapter implements HubAction {

	@Override
	public void onInit(int code, String msg) {
	}

	@Override
	public void onLogin(int code, String msg, @NonNull UserInfo info) {
		
	}
	
	@Override
	public void onPay(int code,String msg, @NonNull PayInfo info) {
		
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onSplash() {

	}

	@Override
	public void onQuit(boolean result) {
	}

}
