/*
 * Adapts the external Api and its HubAction callbacks to the alliance interfaces for init, login,
 * logout, pay and quit. onCreate must run first: it starts the splash and registers a
 * HubActionAdapter whose callbacks drive the rest, and onDestroy unregisters it. initial stores
 * the login listener and, half a second later, shows the LoginDialog once init has succeeded or an
 * account switch is pending. The dialog's button calls Api.login, and onLogin either passes uid
 * and token on or shows the dialog again. pay turns JSON parameters into a PayInfo, and onPay
 * reports the result to the saved MobagePayCallback.
 */
package com.sydelix.yofun;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.sydelix.alliance.IMobageAllianceData;
import com.sydelix.alliance.IMobageAllianceInitial;
import com.sydelix.alliance.IMobageAllianceMenubar;
import com.sydelix.alliance.IMobagePay;
import com.sydelix.alliance.IMobageUtility;
import com.sydelix.alliance.MobageAlliance;
import com.sydelix.alliance.MobageAllianceLoginCompleteListener;
import com.sydelix.alliance.MobagePayCallback;
import com.sydelix.alliance.data.MobageAllianceConstants;
import com.sydelix.alliance.utils.AllianceMLog;
import com.sydelix.alliance.utils.MobageResource;
import com.sydelix.alliance.utils.Utils;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YoFunUtility implements IMobageUtility, IMobageAllianceInitial, IMobageAllianceMenubar, IMobagePay,
		IMobageAllianceData {
	private static final String TAG = "YoFunUtility";
	private static YoFunUtility mInstance = null;
	/**
	 * Created on the first showLoginDialog and reused afterwards; onInit uses a null dialog to
	 * tell that no login screen has been shown yet.
	 */
	private LoginDialog dialog;
	private String mRedirectUrl = null;
	/**
	 * Set by initial; onInit treats a non-null listener as a login that has been requested.
	 */
	private MobageAllianceLoginCompleteListener mListener = null;
	private static final boolean mHasFloatbar = true;
	/**
	 * Set by each pay call, so onPay reports to the callback of the most recent request.
	 */
	private MobagePayCallback payCallback = null;
	private HubAction mAction;
	private HashMap<String, String> orderInfo;
	/**
	 * This is set by logout() and onLogout and cleared by a successful login. While it is true,
	 * initial() shows the login dialog even if init has not reported success. Otherwise a login
	 * that init has not allowed yet is shown by onInit when it reports success.
	 */
	private Boolean isSwitchingAccount = false;
	/**
	 * Set by onInit: true only for code 0, false for any other code.
	 */
	private Boolean isInit = false;

	/**
	 * Wraps msg as {"errMsg": msg}; pay passes this as the error detail when payParams cannot be
	 * parsed.
	 */
	private String buildErrorMsg(String msg) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("errMsg", msg);
		JSONObject json = new JSONObject(result);
		return json.toString();
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static YoFunUtility getInstance() {
		if (mInstance == null) {
			if (mInstance == null) {
				mInstance = new YoFunUtility();
			}
		}
		return mInstance;
	}

	/**
	 * Builds the dialog once and binds its button to an SDK login with the activity of that first
	 * call; later calls only show the same dialog again, even when given another activity.
	 */
	private void showLoginDialog(final Activity activity) {
		if (dialog == null) {
			dialog = new LoginDialog(activity);
			dialog.setOnClickListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Api.getInstance().login(activity);
				}
			});
		}

		dialog.show();
	}

	/**
	 * Returns a JSON object with one pair, e.g. ("uid", "42") gives {"uid":"42"}.
	 */
	public String buildJSONString(String key, String value) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put(key, value);
		JSONObject json = new JSONObject(result);
		return json.toString();
	}

	/**
	 * Notifies the quit listener, finishes the game activity and then the current one, and kills
	 * the process; a current activity must exist for the finish call to succeed.
	 */
	public void closeGame() {
        Utils.callQuitListener();
        Activity currActivity  = MobageAlliance.getInstance().getCurrentActivity();
        Activity gameActivity = MobageAlliance.getInstance().getGameActivity();
        AllianceMLog.i(TAG, "currActivity:"+currActivity);
        AllianceMLog.i(TAG, "gameActivity:"+gameActivity);
        // The identity check keeps one activity from being finished twice when the game activity
        // is also the current one.
        if(gameActivity != null && gameActivity != currActivity){
        	gameActivity.finish();
        }
        currActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean hasMenubar() {
		// app有menubar为true，没有为false
		return mHasFloatbar;
	}

	@Override
	public void hideMenubar(Activity activity) {
		AllianceMLog.i(TAG, "hideMenubar");
	}

	@Override
	public void initial(final Activity activity, String redirectUrl, MobageAllianceLoginCompleteListener listener) {
		AllianceMLog.d(TAG, "initial");
		// A null activity or listener logs an error and returns before anything is stored, so no
		// dialog is shown.
		if (activity == null) {
			AllianceMLog.e(TAG, "activity is null!");
			return;
		}

		if (listener == null) {
			AllianceMLog.e(TAG, "listener is null!");
			return;
		}
		MobageResource.getInstance().initialize(activity);
		this.mListener = listener;
		this.mRedirectUrl = redirectUrl;
		// The no-argument Handler binds to the calling thread's Looper, so initial must be called
		// on a thread that has one, such as the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		
			@Override
			public void run() {
				AllianceMLog.i(TAG, "initial isSwitchingAccount:"+String.valueOf(isSwitchingAccount));
				// After 500 ms the login dialog is shown only if init succeeded or an account
				// switch is pending; otherwise onInit shows it once init succeeds.
				if (isInit || isSwitchingAccount) {
					showLoginDialog(activity);
				}
			}
		}, 500);
	}

	@Override
	public boolean logout(final Activity activity) {
		AllianceMLog.i(TAG, "logout");
		// Marking the switch before the SDK logout lets a following initial show the dialog
		// without waiting for init.
		isSwitchingAccount = true;
	    // The SDK logout is posted to the UI thread, and this method returns true at once without
	    // waiting for it.
	    activity.runOnUiThread(new Runnable(){
	    	@Override
	    	public void run() {
	    		Api.getInstance().logout(activity);
	    	}
	    });
		return true;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		AllianceMLog.i(TAG, "onActivityResult");
	}

	@Override
	public void onCreate(final Activity activity) {
		AllianceMLog.i(TAG, "onCreate");
		Api.getInstance().splashCreate(activity);
		
		mAction = new HubActionAdapter() {

			@Override
			public void onInit(int code, String msg) {
				AllianceMLog.i(TAG, "code:" + code);
				// Any non-zero code counts as failure and leaves the login to a later successful
				// onInit or to an account switch.
				if(code != 0){
					isInit = false;
					AllianceMLog.i(TAG, "onCreate-->" + "onInit" + " fail");
				}else{
					isInit = true;
					// A login that initial() asked for before init succeeded has shown no dialog yet.
					if (mListener != null && dialog == null) {
						showLoginDialog(activity);
					}
				}
			}
            
			@Override
			public void onLogin(int code,
			                    String msg, UserInfo info) {

				AllianceMLog.i(TAG, "onCreate" + " " + "onLogin" + " code:"
				                + code + "," + "msg:" + msg);
				AllianceMLog.i(TAG, "onCreate" + " " + "onLogin" + " userInfo:"
				                + info.toString());
				// Code 0 clears the switch flag, closes the dialog and reports redirectUrl, uid
				// and token; any other code shows the dialog again so the user can retry.
				if (code == 0) {
					isSwitchingAccount = false;
					dismissDialog();
					String userId = info.getUid();
					String token = info.getToken();
					HashMap<String, String> result = new HashMap<String, String>();
					result.put("redirectUrl", mRedirectUrl);
					result.put("uid", userId);
					result.put("token", token);
					AllianceMLog.i(TAG, "userid:" + userId);
					if (mListener != null) {
						mListener.onLoginComplete(true, result);
					}
				} else {
					showLoginDialog(activity);
				}
			}

			@Override
			public void onLogout() {
				AllianceMLog.i(TAG, "onCreate" + " " + "onLogout");
				// Setting the flag lets the next initial show the dialog at once; the logout
				// listener is then told of success.
				isSwitchingAccount = true;
				Utils.callLogoutListener(true, null);
			}

			@Override
			public void onPay(int code, String msg, PayInfo payInfo) {

				AllianceMLog.i(TAG, "onCreate" + " " + "onLogin" + " code:"
				                + code + "," + "msg:" + msg);
				AllianceMLog.i(TAG, "onCreate" + " " + "onLogin"
				                + " payInfo:" + payInfo.toString());

				// Both branches build the same order map from the returned PayInfo and differ only
				// in status constant and callback method. Any exception while building or
				// reporting, including one from a callback never set by pay, is printed and
				// swallowed.
				if (code != 0) {
					// 失败
					AllianceMLog.d(TAG, "支付失败");
					try {
						orderInfo = new HashMap<String, String>();
						orderInfo.put("orderNo", payInfo.getGameOrderId());
						orderInfo.put("productName", payInfo.getGoodsName());
						orderInfo.put("price", String.valueOf(payInfo.getOrderPrice()));

						payCallback.onFaild(MobageAllianceConstants.STATUS_PAY_FAILD, new JSONObject(orderInfo).toString(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 成功
					AllianceMLog.d(TAG, "支付成功");

					try {
						orderInfo = new HashMap<String, String>();
						orderInfo.put("orderNo", payInfo.getGameOrderId());
						orderInfo.put("productName", payInfo.getGoodsName());
						orderInfo.put("price", String.valueOf(payInfo.getOrderPrice()));

						payCallback.onSuccess(MobageAllianceConstants.STATUS_PAY_SUCCESS,
								new JSONObject(orderInfo).toString(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onQuit(boolean result) {
				// Only a true result closes the game; false leaves it running.
				if (result) {
					closeGame();
				}
			}

		};
		Api.getInstance().register(mAction);
		Api.getInstance().setDebugMode(false);
	}

	@Override
	public void onDestroy(Activity activity) {
		AllianceMLog.i(TAG, "onDestory");
		// Removes the callbacks registered in onCreate; before onCreate there is nothing to
		// remove.
		if (mAction != null) {
			Api.getInstance().unregister(mAction);
		}  
	}

	@Override
	public void onNewIntent(Intent intent) {
		AllianceMLog.i(TAG, "onNewIntent");

	}

	@Override
	public void onPause(Activity activity) {
		AllianceMLog.i(TAG, "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		AllianceMLog.i(TAG, "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		AllianceMLog.i(TAG, "onResume");
	}

	@Override
	public void onStop(Activity activity) {
		AllianceMLog.i(TAG, "onStop");
	}

	@Override
	public void pay(Context context, String payParams, MobagePayCallback callback) {
		AllianceMLog.i(TAG, "pay params:" + payParams);
		payCallback = callback;

		try {
			JSONObject object = new JSONObject(payParams);
			PayInfo info = new PayInfo();
			// getInt truncates a fractional value, so a price of 6.5 becomes 6 yuan and then 600
			// fen below.
			int priceInYuan = object.getInt("price");
			AllianceMLog.i(TAG, "pay price:" + priceInYuan);
			info.setGameOrderId(object.getString("orderId"));
			info.setGoodsId(object.getString("productId"));
			info.setGoodsName(object.getString("productName"));
			// The count is fixed at 1, so goods, order and actual price all carry the same amount.
			info.setGoodsCount(1);
			// prices are passed on in fen (yuan * 100)
			info.setGoodsPrice(priceInYuan * 100);
			info.setOrderPrice(priceInYuan * 100);
			info.setActualPrice(priceInYuan * 100);
			info.setCurrency("CNY");
			info.setNotifyUrl(object.getString("notify_url"));
			// The order id is also sent as the reserved field.
			info.setReserved(object.getString("orderId"));
			AllianceMLog.i(TAG, "pay info:" + info.toString());
			// The context must be an Activity, or this cast throws ClassCastException, which the
			// JSONException handler below does not catch.
			Api.getInstance().pay((Activity) context, info);
		} catch (JSONException e) {
			e.printStackTrace();
			AllianceMLog.i(TAG, "Pay JSONException:" + e.toString());
			if (callback != null) {
				callback.onFaild(MobageAllianceConstants.STATUS_PAY_FAILD, payParams, buildErrorMsg(e.getMessage()));
			}
		}
	}

	@Override
	public boolean quit(final Activity activity) {
		// Returns true at once; the SDK answers through onQuit, which closes the game only on a
		// true result.
		Api.getInstance().quit(activity);
		return true;
	}

	@Override
	public void setExtData(Activity activity, String params) {
		AllianceMLog.i(TAG, "setExtData ext:" + params);

	}

	@Override
	public void showMenubar(Activity activity) {
		AllianceMLog.i(TAG, "showMenubar");

	}

	@Override
	public void showMenubar(Activity activity, int type) {
		AllianceMLog.i(TAG, "showMenubar");
	}
}
