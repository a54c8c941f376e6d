/*
 * Routes an Android game's alliance features to one per-channel utility object chosen by channel
 * name. A single lazily created instance holds the channel name, the current and game activities,
 * and the resolved utility. onCreate reads the channel name from the activity and resolves the
 * utility. Lifecycle, login, logout, quit, menubar, forum and extra-data calls are then forwarded
 * to it. A channel name maps to a class path through a fixed table, or through a derived name that
 * is cached back into the table. Optional features run only when the utility also implements the
 * matching interface; otherwise the call does nothing, returns false or logs.
 */
package com.sydelix.alliance;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.sydelix.alliance.utils.AllianceMLog;
import com.sydelix.alliance.utils.MobageResource;
import com.sydelix.alliance.utils.Utils;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Set;

public class MobageAlliance {

	/**
	 * Listeners are only stored and handed out here. quitAlliance also sets the quit listener
	 * before it calls the utility's quit.
	 */
	private MobageAllianceQuitCompleteListener mobageAllianceQuitCompleteListener;
	private MobageAllianceLogoutCompleteListener mobageAllianceLogoutListener;
	private Activity mCurrentActivity;
	private Activity gameActivity;
	/**
	 * This default holds until onCreate or quitAlliance replaces it with the name read from the
	 * activity.
	 */
	private String mChannelName = "non_naked";

	/**
	 * execute passes this request code to startActivityForResult, so the launched screen reports
	 * back to the caller's onActivityResult with requestCode 1.
	 */
	public static final int ALLIANCE_REQUEST_CODE = 1;
	
	// 获取/刷新联盟金币
	public static final int ALLIANCE_COIN_HIST_REFRESH_CODE = 9;

	private static final String TAG = "MobageAlliance";

	private static MobageAlliance mAllianceBase = null;
	/**
	 * These statics are shared by all callers and are overwritten on every execute call, so they
	 * hold the values from the most recent launch.
	 */
	public static String USER_AGENT;
	public static String COOKIE_DOMAIN;
	private IMobageUtility mobageUtility;

	/**
	 * Keys are channel names and values are fully qualified utility class paths.
	 * getUtilityClassPath adds derived entries at runtime, so the key set grows beyond the fixed
	 * table.
	 */
	private HashMap<String, String> channelUtilityMap = null;

	private MobageAlliance() {
		AllianceMLog.w(TAG, "MobageAlliance_CN_Common v1.0");
		initUtilityMap();
	}

	/**
	 * Explicit entries cover channels whose class path differs from what getUtilityClassName would
	 * derive, for example "oppo" to the nearme package. Several keys share one class: "newduoku",
	 * "newnineone" and "baiduduoku91" all map to BaiduUtility, and "tencentmyapp" and
	 * "yingyongbao" both map to TencentUtility.
	 */
	private void initUtilityMap() {
		if (channelUtilityMap == null) {
			channelUtilityMap = new HashMap<String, String>();
			channelUtilityMap.put("anzhi", "com.sydelix.anzhi.AnzhiUtility");
			channelUtilityMap.put("appchina", "com.sydelix.appchina.AppChinaUtility");
			channelUtilityMap.put("downjoy", "com.sydelix.downjoy.DownjoyUtility");
			channelUtilityMap.put("duoku", "com.sydelix.duoku.DuokuUtility");
			channelUtilityMap.put("newduoku", "com.sydelix.baidu.BaiduUtility");
			channelUtilityMap.put("fgwan", "com.sydelix.fgwan.FgwanUtility");
			channelUtilityMap.put("huawei", "com.sydelix.huawei.HuaweiUtility");
			channelUtilityMap.put("ifox", "com.sydelix.ifox.IfoxUtility");
			channelUtilityMap.put("lenovo", "com.sydelix.lenovo.LenovoUtility");
			channelUtilityMap.put("menhu", "com.sydelix.menhu.MenhuUtility");
			channelUtilityMap.put("mumayi", "com.sydelix.mumayi.MumayiUtility");
			channelUtilityMap.put("mzw", "com.sydelix.mzw.MzwUtility");
			channelUtilityMap.put("nine_one", "com.sydelix.nineone.NineOneUtility");
			channelUtilityMap.put("newnineone", "com.sydelix.baidu.BaiduUtility");
			channelUtilityMap.put("oppo", "com.sydelix.nearme.NearMeUtility");
			channelUtilityMap.put("paojiao", "com.sydelix.paojiao.PaojiaoUtility");
			channelUtilityMap.put("qihu", "com.sydelix.qihoopay.QihooUtility");
			channelUtilityMap.put("sanqiwan", "com.sydelix.sanqiwan.SanqiwanUtility");
			channelUtilityMap.put("sina", "com.sydelix.sina.SinaUtility");
			channelUtilityMap.put("sogou", "com.sydelix.sogou.SogouUtility");
			channelUtilityMap.put("tencentmyapp", "com.sydelix.tencent.TencentUtility");
			channelUtilityMap.put("uc", "com.sydelix.uc.UcUtility");
			channelUtilityMap.put("wdj", "com.sydelix.wdj.WdjUtility");
			channelUtilityMap.put("xiaomi", "com.sydelix.xiaomi.XiaomiUtility");
			channelUtilityMap.put("aligame", "com.sydelix.ali.AliUtility");
			channelUtilityMap.put("pps", "com.sydelix.pps.PpsUtility");
			channelUtilityMap.put("ewanport", "com.sydelix.ewanport.EwanPortUtility");
			channelUtilityMap.put("sijiuyou", "com.sydelix.sijiuyou.SijiuyouUtility");
			channelUtilityMap.put("baiduduoku91", "com.sydelix.baidu.BaiduUtility");
			channelUtilityMap.put("momo", "com.sydelix.momo.MomoUtility");
			channelUtilityMap.put("anguotech", "com.sydelix.anguotech.AnguotechUtility");
			channelUtilityMap.put("guopan", "com.sydelix.guopan.GuopanUtility");
			channelUtilityMap.put("douyu", "com.sydelix.douyu.DouyuUtility");
			channelUtilityMap.put("lengjing", "com.sydelix.lengjing.LengjingUtility");
			channelUtilityMap.put("bilibili", "com.sydelix.bilibili.BilibiliUtility");
			channelUtilityMap.put("yingyongbao", "com.sydelix.tencent.TencentUtility");
			channelUtilityMap.put("vivo", "com.sydelix.vivo.VivoUtility");
			channelUtilityMap.put("duokemeng", "com.sydelix.duokemeng.DuoKeMengUtility");
		}
	}

	public void setMobageAllianceQuitCompleteListener(MobageAllianceQuitCompleteListener mobageAllianceQuitCompleteListener) {
		this.mobageAllianceQuitCompleteListener = mobageAllianceQuitCompleteListener;
	}

	public MobageAllianceQuitCompleteListener getMobageAllianceQuitCompleteListener() {
		return this.mobageAllianceQuitCompleteListener;
	}

	public MobageAllianceLogoutCompleteListener getMobageAllianceLogoutCompleteListener() {
		return this.mobageAllianceLogoutListener;
	}

	public void setMobageAllianceLogoutListener(
			MobageAllianceLogoutCompleteListener mobageAllianceLogoutListener) {
		this.mobageAllianceLogoutListener = mobageAllianceLogoutListener;
	}

	/**
	 * The instance is created on the first call and reused afterwards, so all state, including the
	 * resolved utility, lives as long as the process.
	 */
	public static MobageAlliance getInstance() {
		if (mAllianceBase == null) {
			mAllianceBase = new MobageAlliance();
		}
		return mAllianceBase;
	}

	/**
	 * This resolves the utility ahead of time with the same steps as getMobageUtilityInstance. On
	 * an empty path or a failed lookup the field stays null and nothing is returned.
	 */
	public void initMobageUtilityInstance() {
		if (mobageUtility == null) {
			String utilityPath = getUtilityClassPath(mChannelName);
			AllianceMLog.w(TAG, "initMobageUtility  " + utilityPath);
			if (utilityPath != null && !"".equals(utilityPath)) {
				try {
					mobageUtility = (IMobageUtility) MobageAllianceApi.allianceGetInstance(utilityPath);
				} catch (Exception e) {
					AllianceMLog.e(TAG, "initMobageUtility " + utilityPath + " error!  " + e.toString());
					e.printStackTrace();
				} 
			}
		}
	}
	
	/**
	 * Once set, the utility is kept even if mChannelName changes later. While it is null, each
	 * call retries the lookup and logs again, and may return null. Every forwarding method below
	 * depends on this.
	 */
	public IMobageUtility getMobageUtilityInstance() {
		if (mobageUtility != null) {
			return mobageUtility;
		} else {
			String utilityPath = getUtilityClassPath(mChannelName);
			AllianceMLog.w(TAG, "initMobageUtility: " + utilityPath);
			if (utilityPath != null && !"".equals(utilityPath)) {
				try {
					mobageUtility = (IMobageUtility) MobageAllianceApi.allianceGetInstance(utilityPath);
				} catch (Exception e) {
					AllianceMLog.e(TAG, "initMobageUtility " + utilityPath + " error!  " + e.toString());
					e.printStackTrace();
				} 
			} else {
				AllianceMLog.e(TAG, "utility class path does not exist!");
			}
			return mobageUtility;
		}
	}

	public String getChannelName() {
		return mChannelName;
	}

	/**
	 * For an unknown name such as "abc_def", the derived "com.sydelix.abcdef.AbcDefUtility" is
	 * returned and cached, and later calls hit the map. A null or empty name gives "" and caches
	 * nothing, so callers skip resolution.
	 */
	public String getUtilityClassPath(String channelName) {
		String result;
		if (channelUtilityMap != null && channelUtilityMap.containsKey(channelName)) {
			result = channelUtilityMap.get(channelName);
		} else {
			result = getUtilityClassName(channelName);
			if (!TextUtils.isEmpty(channelName)) {
				// Caching the derived path also puts the name into the key set that executeLogin
				// checks.
				channelUtilityMap.put(channelName, result);
			} else {
				result = "";
			}
		}
		return result;
	}

	/**
	 * Builds "com.sydelix." + the lowercased name without underscores + "." + each underscore
	 * segment capitalized + "Utility". For example, "nine_one" gives
	 * "com.sydelix.nineone.NineOneUtility". Returns null for a null or empty name.
	 */
	public String getUtilityClassName(String channelName) {
		String ret = null;
		if (TextUtils.isEmpty(channelName)) {
			return null;
		}
		// Segments come from the original name and each is lowercased before its first letter is
		// uppercased. The package part drops underscores from the fully lowercased name, so
		// "Foo_Bar" gives package "foobar" and class "FooBarUtility".
		String arr[] = channelName.split("_");
		StringBuffer classNameStr = new StringBuffer();
		classNameStr.append("com.sydelix.")
				.append(channelName.toLowerCase().replaceAll("_", ""))
				.append(".");
		for (int i = 0; i < arr.length; i++) {
			String str = arr[i].toLowerCase();			
			classNameStr.append(str.substring(0, 1).toUpperCase())
					.append(str.substring(1));
		}
		classNameStr.append("Utility");
		ret = classNameStr.toString();
		return ret;
	}

	/**
	 * Storing the activity also forces the utility to resolve. The utility is told about the
	 * change only when it implements the change-listener interface.
	 */
	public void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;

		IMobageUtility obj = getMobageUtilityInstance();
		//回调当前activity
		if (obj instanceof IMobageAllianceCurrentActivityChangeListener)
			((IMobageAllianceCurrentActivityChangeListener) obj)
					.onCurrentActivityChange(activity);
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public void setGameActivity(Activity activity) {
		gameActivity = activity;
	}

	public Activity getGameActivity() {
		return gameActivity;
	}

	/**
	 * The current activity, the resources and the static agent and cookie values are set before
	 * the launch, so they are in place even if parsing fails. Only URI syntax errors and a missing
	 * target activity are caught and logged.
	 */
	public void execute(Activity activity, String url, String userAgent, String cookieDomain) {
		AllianceMLog.d(TAG, "execute! url :" + url);
		try {
			setCurrentActivity(activity);
			MobageResource.getInstance().initialize(activity);
			USER_AGENT = userAgent;
			COOKIE_DOMAIN = cookieDomain;
			// The url is read as an intent URI with no flags. A result from the launched screen
			// returns to the given activity.
			Intent intent = Intent.parseUri( url, 0 );
			if ( intent != null )
			{
				AllianceMLog.d(TAG, "mintent=" + intent);
				activity.startActivityForResult( intent, ALLIANCE_REQUEST_CODE);
			}
		} catch (URISyntaxException e) {
			AllianceMLog.e(TAG, e.toString());
		} catch (ActivityNotFoundException e) {
			AllianceMLog.e(TAG, e.toString());
		}
	}

	public void executeLogin(Activity activity, String strongChannelName, String redirectURL, MobageAllianceLoginCompleteListener loginCompleteListner) {
		AllianceMLog.d(TAG, "executeLogin -- " + strongChannelName);

		Set<String> keys = channelUtilityMap.keySet();

		// The check uses the stored mChannelName, not strongChannelName. strongChannelName appears
		// only in log text. A name passes if it is in the fixed table or was earlier derived and
		// cached by getUtilityClassPath.
		if (keys.contains(mChannelName)) {
			AllianceMLog.d(TAG, strongChannelName + " is in channel map");
			allianceLogin(activity, strongChannelName, redirectURL, loginCompleteListner);
		} else {
			AllianceMLog.e(TAG, "Fatal Error: not found " + strongChannelName + " login function! Please check and try again");
			// When the channel is unknown, the activity last set through setCurrentActivity is
			// finished, not the one passed in.
			getCurrentActivity().finish();
		}
	}

	/**
	 * This returns false when no utility could be resolved; otherwise it returns the utility's own
	 * logout result.
	 */
	public boolean executeLogout(Activity activity) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj != null)
			return obj.logout(activity);
		else
			return false;
	}

	/**
	 * The utility's initial starts the login with the redirect URL and the listener. Any exception
	 * it throws is logged and swallowed, so the caller gets no failure signal.
	 */
	private void allianceLogin(Activity activity, String strongChannelName, String redirectURL, MobageAllianceLoginCompleteListener loginCompleteListner) {
		try {
			AllianceMLog.i(TAG, strongChannelName + " executeLogin");
			IMobageUtility obj = getMobageUtilityInstance();
			if (obj != null) 
				obj.initial(activity, redirectURL, loginCompleteListner);			
		} catch (Exception e) {
			AllianceMLog.e(TAG, strongChannelName + " executeLogin " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * The channel name must be read from the activity before the utility is resolved. Otherwise
	 * the default "non_naked" would be used, which derives
	 * "com.sydelix.nonnaked.NonNakedUtility".
	 */
	public void onCreate(Activity activity) {
		setGameActivity(activity);
		mChannelName = Utils.getChannelName(activity);
		AllianceMLog.d(TAG, "onCreate - channel name: " + mChannelName);
		AllianceMLog.d(TAG, "Channel version: " + Utils.getChannelVersion(activity));
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj != null)
			obj.onCreate(activity);
	}

	/**
	 * Like the lifecycle methods below, this forwards to the utility only when one resolved.
	 * Otherwise the call silently does nothing.
	 */
	public void onResume(Activity activity) {
		AllianceMLog.d(TAG, "onResume -- channel: " + mChannelName);
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj != null)
			obj.onResume(activity);
	}
	
	public void onNewIntent(Intent intent) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj != null) {
			obj.onNewIntent(intent);
		}
	}

	public void onPause(Activity activity) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj != null)
			obj.onPause(activity);
	}

	/**
	 * The instanceof test also fails for a null utility, so no separate null check is needed here
	 * or in the optional-feature methods below.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj instanceof IOnConfigurationChanged) {
			((IOnConfigurationChanged) obj).onConfigurationChanged(newConfig);
		}
	}
	
	public void onStop(Activity activity) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj != null)
			obj.onStop(activity);
	}
	
	public void onRestart(Activity activity) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj != null)
			obj.onRestart(activity);
	}

	public void onDestroy(Activity activity) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj != null)
			obj.onDestroy(activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		AllianceMLog.d(TAG, "onActivityResult -- channel: " + mChannelName);
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj != null)
			obj.onActivityResult(activity, requestCode, resultCode, data);
	}

	public boolean quitAlliance(Activity activity, MobageAllianceQuitCompleteListener mobageAllianceQuitCompleteListener) {
		AllianceMLog.d(TAG, "quit -- channel: " + mChannelName);
		// The name is re-read when quit arrives while the name is still empty or still the
		// default, for example before onCreate ran. An already cached utility is not replaced by
		// this.
		if (TextUtils.isEmpty(mChannelName) || "non_naked".equals(mChannelName)) {
			mChannelName = Utils.getChannelName(activity);
		}
		// The listener is stored before quit runs, so the getter already returns it while the
		// utility's quit is executing.
		this.mobageAllianceQuitCompleteListener = mobageAllianceQuitCompleteListener;
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj != null)
			return obj.quit(activity);
		else
			return false;
	}

	/**
	 * These are placement codes for showMenubar(activity, type), numbered 0 to 3: left upper, left
	 * lower, right upper, right lower.
	 */
	public class MobageAllianceMenubarType {
		public static final int MobageMenubarPlaceLeftUpper = 0;
		public static final int MobageMenubarPlaceLeftLower = 1;
		public static final int MobageMenubarPlaceRightUpper = 2;
		public static final int MobageMenubarPlaceRightLower = 3;
	}

	/**
	 * This reports false both when no utility is resolved and when it lacks menubar support.
	 */
	public boolean hasMenubar() {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj instanceof IMobageAllianceMenubar)
			return ((IMobageAllianceMenubar) obj).hasMenubar();
		else
			return false;
	}

	public void hideMenubar(Activity activity) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj instanceof IMobageAllianceMenubar)
			((IMobageAllianceMenubar) obj).hideMenubar(activity);
	}

	public void showMenubar(Activity activity) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj instanceof IMobageAllianceMenubar)
			((IMobageAllianceMenubar) obj).showMenubar(activity);
	}

	public void showMenubar(Activity activity, int mobageAllianceMenubarType) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj instanceof IMobageAllianceMenubar)
			((IMobageAllianceMenubar) obj).showMenubar(activity, mobageAllianceMenubarType);
	}
	
	/**
	 * The string is passed through unchanged. A utility without data support only produces a debug
	 * log.
	 */
	public void setExtData(Activity activity, String stringData) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj instanceof IMobageAllianceData)
			(( IMobageAllianceData) obj).setExtData(activity, stringData);
		else
			AllianceMLog.d(TAG, "Not implemented IMobageAllianceData.setExtData");
		
	}
	
	/**
	 * The default false stands when no utility is resolved or it has no forum support.
	 */
	public boolean hasForum() {
		boolean result = false;
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj instanceof IMobageAllianceForum)
			result = (( IMobageAllianceForum) obj).hasForum();
		else
			AllianceMLog.d(TAG, "Not implemented IMobageAllianceForum.hasForum");
		return result;
	};
	
	public void showForum(Activity activity) {
		IMobageUtility obj = getMobageUtilityInstance();
		if (obj instanceof IMobageAllianceForum)
			(( IMobageAllianceForum) obj).showForum(activity);
		else
			AllianceMLog.d(TAG, "Not implemented IMobageAllianceForum.showForum");
	};
}
