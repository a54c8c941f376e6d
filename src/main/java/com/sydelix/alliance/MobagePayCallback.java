package com.sydelix.alliance;

/**
 * status is one of MobageAllianceConstants' STATUS_PAY_ codes; message is the order as a JSON
 * string.
 */
public interface MobagePayCallback {
	void onSuccess(int status, String message, String errMessage);

	void onFaild(int status, String message, String errMessage);

	void onCancel(int status, String message, String errMessage);
}
