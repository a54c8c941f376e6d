package com.sydelix.alliance;

import android.content.Context;

/**
 * The channel's payment; payParams is the purchase info as a JSON string.
 */
public interface IMobagePay {
	void pay(Context context, String payParams, MobagePayCallback callback);
}
