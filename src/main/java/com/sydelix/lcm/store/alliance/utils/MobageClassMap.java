/*
 * Resolves a channel name string to the fully qualified name of that channel's utility class. The
 * constructor seeds a fixed table of channel-to-class pairs. get() falls back to building a class
 * name from the channel string by a naming rule, and stores the result so later lookups hit the
 * table. getChannelName reads the channel string from the application's manifest meta-data, giving
 * a key that can then be passed to get().
 */
package com.sydelix.lcm.store.alliance.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydelix.lcm.base.utils.LCMLog;

import java.util.HashMap;

/**
 * Because get() may insert the names it derives, the map grows by one entry for each new non-empty
 * channel string looked up.
 */
public class MobageClassMap extends HashMap<String, String> {

	private static final String TAG = "MobageClassMap";

	/************************* Channels ******************************/

	// anzhi
	public static final String ANZHI = "anzhi";
	public static final String ANZHI_UTILITYPATH = "com.sydelix.anzhi.AnzhiUtility";

	// appchina
	public static final String APPCHINA = "appchina";
	public static final String APPCHINA_UTILITYPATH = "com.sydelix.appchina.AppChinaUtility";

	// downjoy
	public static final String DOWNJOY = "downjoy";
	public static final String DOWNJOY_UTILITYPATH = "com.sydelix.downjoy.DownjoyUtility";

	// duoku
	public static final String DUOKU = "duoku";
	public static final String DUOKU_UTILITYPATH = "com.sydelix.duoku.DuokuUtility";

	// newduoku
	public static final String NEWDUOKU = "newduoku";

	// fgwan
	public static final String FGWAN = "fgwan";
	public static final String FGWAN_UTILITYPATH = "com.sydelix.fgwan.FgwanUtility";

	// huawei
	public static final String HUAWEI = "huawei";
	public static final String HUAWEI_UTILITYPATH = "com.sydelix.huawei.HuaweiUtility";

	// ifox
	public static final String IFOX = "ifox";
	public static final String IFOX_UTILITYPATH = "com.sydelix.ifox.IfoxUtility";

	// lenovo
	public static final String LENOVO = "lenovo";
	public static final String LENOVO_UTILITYPATH = "com.sydelix.lenovo.LenovoUtility";

	// menhu
	public static final String MENHU = "menhu";
	public static final String MENHU_UTILITYPATH = "com.sydelix.menhu.MenhuUtility";

	// mumayi
	public static final String MUMAYI = "mumayi";
	public static final String MUMAYI_UTILITYPATH = "com.sydelix.mumayi.MumayiUtility";

	// mzw
	public static final String MZW = "mzw";
	public static final String MZW_UTILITYPATH = "com.sydelix.mzw.MzwUtility";
	// nineone
	public static final String NINE_ONE = "nine_one";
	public static final String NINEONE_UTILITYPATH = "com.sydelix.nineone.NineOneUtility";

	// newnineone
	public static final String NEWNINEONE = "newnineone";

	// oppo
	public static final String OPPO = "oppo";
	/**
	 * The explicit entry is needed because this package does not follow the naming rule: deriving
	 * from "oppo" would give com.sydelix.oppo.OppoUtility instead of the nearme class.
	 */
	public static final String OPPO_UTILITYPATH = "com.sydelix.nearme.NearMeUtility";

	// paojiao
	public static final String PAOJIAO = "paojiao";
	public static final String PAOJIAO_UTILITYPATH = "com.sydelix.paojiao.PaojiaoUtility";

	// qihoopay
	public static final String QIHOO = "qihoopay";
	public static final String QIHOO_UTILITYPATH = "com.sydelix.qihoopay.QihooUtility";

	// sanqiwan
	public static final String SANQIWAN = "sanqiwan";
	public static final String SANQIWAN_UTILITYPATH = "com.sydelix.sanqiwan.SanqiwanUtility";

	// sina
	public static final String SINA = "sina";
	public static final String SINA_UTILITYPATH = "com.sydelix.sina.SinaUtility";

	// sogou
	public static final String SOGOU = "sogou";
	public static final String SOGOU_UTILITYPATH = "com.sydelix.sogou.SogouUtility";

	// tencent myapp
	public static final String TENCENTMYAPP = "tencentmyapp";
	public static final String TENCENT_UTILITYPATH = "com.sydelix.tencent.TencentUtility";

	// uc
	public static final String UC = "uc";
	public static final String UC_UTILITYPATH = "com.sydelix.uc.UcUtility";

	// wandoujia
	public static final String WDJ = "WANDOUJIA";
	public static final String WDJ_UTILITYPATH = "com.sydelix.wdj.WdjUtility";

	// xiaomi
	public static final String XIAOMI = "xiaomi";
	public static final String XIAOMI_UTILITYPATH = "com.sydelix.xiaomi.XiaomiUtility";

	// aligame

	public static final String ALIGAME = "aligame";
	public static final String ALIGAME_UTILITYPATH = "com.sydelix.ali.AliUtility";
	public static final String ALLIANCE_VERSION = "v1.0";

	// pps
	public static final String PPS = "pps";
	public static final String PPS_UTILITYPATH = "com.sydelix.pps.PpsUtility";

	// ewanport
	public static final String EWANPORT = "ewanport";
	public static final String EWANPORT_UTILITYPATH = "com.sydelix.ewanport.EwanPortUtility";

	// sijiuyou
	public static final String SIJIUYOU = "sijiuyou";
	public static final String SIJIUYOU_UTILITYPATH = "com.sydelix.sijiuyou.SijiuyouUtility";

	// baidu
	public static final String BAIDU = "baidu";
	public static final String BAIDU_UTILITYPATH = "com.sydelix.baidu.BaiduUtility";

	// momo
	public static final String MOMO = "momo";
	public static final String MOMO_UTILITYPATH = "com.sydelix.momo.MomoUtility";
	// tencent appstore
	public static final String YINGYONGBAO = "tencent";
	/**
	 * Reuses the Tencent path, so both the "tencent" and "tencentmyapp" keys resolve to the same
	 * class.
	 */
	public static final String YINGYONGBAO_UTILITYPATH = TENCENT_UTILITYPATH;

	/**
	 * Not added to the table in the constructor, so a lookup of "non_naked" is derived by the
	 * naming rule as com.sydelix.nonnaked.NonNakedUtility.
	 */
	public static final String NONNAKED = "non_naked";

	// anguotech
	public static final String ANGUOTECH = "anguotech";
	public static final String ANGUOTECH_UTILITYPATH = "com.sydelix.anguotech.AnguotechUtility";

	// guopan
	public static final String GUOPAN = "guopan";
	public static final String GUOPAN_UTILITYPATH = "com.sydelix.guopan.GuopanUtility";

	// douyu
	public static final String DOUYU = "douyu";
	public static final String DOUYU_UTILITYPATH = "com.sydelix.douyu.DouyuUtility";

	// lengjing
	public static final String LENGJING = "lengjing";
	public static final String LENGJING_UTILITYPATH = "com.sydelix.lengjing.LengjingUtility";

	// kuaishou
	public static final String KUAISHOU = "kuaishou";
	public static final String KUAISHOU_UTILITYPATH = "com.sydelix.kuaishou.KuaiShouUtility";
	
	// bilibili
	public static final String BILIBILI = "bilibili";
	public static final String BILIBILI_UTILITYPATH = "com.sydelix.bilibili.BilibiliUtility";

	// vivo
	public static final String VIVO = "vivo";
	public static final String VIVO_UTILITYPATH = "com.sydelix.vivo.VivoUtility";

	// duokemeng
	public static final String DUOKEMENG = "duokemeng";
	public static final String DUOKEMENG_UTILITYPATH = "com.sydelix.duokemeng.DuoKeMengUtility";

	// shoumeng
	public static final String SHOUMENG = "shoumeng";
	public static final String SHOUMENG_UTILITYPATH = "com.sydelix.shoumeng.ShouMengUtility";

	public static final String FUYU = "fuyu";
	public static final String FUYU_UTILITYPATH = "com.sydelix.fuyu.FuYuUtility";

	// youhu
	public static final String YOUHU_UTILITYPATH = "com.sydelix.youhu.YouHuUtility";
	public static final String YouHu = "youhu";

	// toutiao

	public static final String TouTiao = "toutiao";
	public static final String TOUTIAO_UTILITYPATH = "com.sydelix.toutiao.TouTiaoUtility";

	// mumu

	public static final String MuMu = "mumu";
	public static final String MUMU_UTILITYPATH = "com.sydelix.mumu.MuMuUtility";

	// dachen
	public static final String DaChen = "dachen";
	public static final String DACHEN_UTILITYPATH = "com.sydelix.dachen.DaChenUtility";

	// renrentv
    public static final String RENRENTV_UTILITYPATH = "com.sydelix.renrentv.RenRenTvUtility";
    public static final String RenRenTv = "renrentv";

    // yofun
    public static final String YOFUN_UTILITYPATH = "com.sydelix.yofun.YoFunUtility";
    public static final String YOFUN = "yofun";

	/************************* Meta Data Name ************************/

	public static final String CHANNEL_NAME = "channel_name";
	public static final String CHANNEL_VERSION = "channel_version";

	/**
	 * Entries here take precedence over the naming rule, because get() only derives a name when
	 * the table has no non-empty value for the key.
	 */
	public MobageClassMap() {
		put(ANZHI, ANZHI_UTILITYPATH);
		put(APPCHINA, APPCHINA_UTILITYPATH);
		put(DOWNJOY, DOWNJOY_UTILITYPATH);
		put(DUOKU, DUOKU_UTILITYPATH);
		// Both the "newduoku" and "newnineone" keys point at the Baidu class rather than at a name
		// derived from their own strings.
		put(NEWDUOKU, BAIDU_UTILITYPATH);
		put(FGWAN, FGWAN_UTILITYPATH);

		put(HUAWEI, HUAWEI_UTILITYPATH);
		put(IFOX, IFOX_UTILITYPATH);
		put(LENOVO, LENOVO_UTILITYPATH);
		put(MENHU, MENHU_UTILITYPATH);
		put(MUMAYI, MUMAYI_UTILITYPATH);
		put(MZW, MZW_UTILITYPATH);
		// The naming rule would also produce this value, since "nine_one" derives
		// com.sydelix.nineone.NineOneUtility.
		put(NINE_ONE, NINEONE_UTILITYPATH);
		put(NEWNINEONE, BAIDU_UTILITYPATH);
		put(OPPO, OPPO_UTILITYPATH);
		put(PAOJIAO, PAOJIAO_UTILITYPATH);
		put(QIHOO, QIHOO_UTILITYPATH);
		put(SANQIWAN, SANQIWAN_UTILITYPATH);
		put(SINA, SINA_UTILITYPATH);
		put(SOGOU, SOGOU_UTILITYPATH);
		put(TENCENTMYAPP, TENCENT_UTILITYPATH);
		put(UC, UC_UTILITYPATH);
		put(WDJ, WDJ_UTILITYPATH);
		put(XIAOMI, XIAOMI_UTILITYPATH);
		put(ALIGAME, ALIGAME_UTILITYPATH);

		put(PPS, PPS_UTILITYPATH);
		put(EWANPORT, EWANPORT_UTILITYPATH);
		put(SIJIUYOU, SIJIUYOU_UTILITYPATH);

		put(BAIDU, BAIDU_UTILITYPATH);
		put(MOMO, MOMO_UTILITYPATH);
		put(ANGUOTECH, ANGUOTECH_UTILITYPATH);
		put(GUOPAN, GUOPAN_UTILITYPATH);
		put(DOUYU, DOUYU_UTILITYPATH);
		put(LENGJING, LENGJING_UTILITYPATH);

		put(BILIBILI, BILIBILI_UTILITYPATH);
		put(YINGYONGBAO, YINGYONGBAO_UTILITYPATH);

		put(VIVO, VIVO_UTILITYPATH);

		put(DUOKEMENG, DUOKEMENG_UTILITYPATH);

        put(SHOUMENG, SHOUMENG_UTILITYPATH);

        // Several later entries, starting here, need explicit mapping because their class names
        // have inner capitals the rule cannot produce: "kuaishou" would derive KuaishouUtility,
        // but the class is KuaiShouUtility. The same applies to ShouMeng, FuYu, YouHu, TouTiao,
        // MuMu, DaChen, RenRenTv and YoFun.
        put(KUAISHOU, KUAISHOU_UTILITYPATH);
        put(FUYU, FUYU_UTILITYPATH);
        put(YouHu,YOUHU_UTILITYPATH);

        put(TouTiao,TOUTIAO_UTILITYPATH);
        put(MuMu,MUMU_UTILITYPATH);
        put(DaChen,DACHEN_UTILITYPATH);
        put(RenRenTv,RENRENTV_UTILITYPATH);
        put(YOFUN,YOFUN_UTILITYPATH);


	}

	@Override
	public String get(Object key) {
		// HashMap returns null for a missing key, and TextUtils.isEmpty treats both null and "" as
		// empty, so a stored empty value also triggers derivation.
		String value = super.get(key);
		if (TextUtils.isEmpty(value)) {
			// The cast runs only on a miss; a non-String key that is not in the table throws
			// ClassCastException here.
			String channelName = (String) key;
			value = getUtilityClassName(channelName);
			// A null or empty key derives null and is not cached, so get() returns null for it on
			// every call. Any other key is cached, so deriving "foo_bar" stores
			// com.sydelix.foobar.FooBarUtility for later calls. The class name is not checked to
			// exist.
			if (!TextUtils.isEmpty(channelName))
				put(channelName, value);
		}
		return value;
	}

	// Builds "com.sydelix.<name without underscores>.<CamelCaseName>Utility"
	public String getUtilityClassName(String channelName) {
		String className = null;
		if (!TextUtils.isEmpty(channelName)) {
			// The split segments give the class-name part, while the package part uses the whole
			// string with underscores removed.
			String[] splitName = channelName.split("_");

			StringBuffer sb = new StringBuffer();
			// The package segment is the whole name, lowercased with underscores removed. For
			// example, "nine_one" gives "com.sydelix.nineone.", then "NineOne" is appended, then
			// "Utility".
			sb.append("com.sydelix.")
					.append(channelName.toLowerCase().replaceAll("_", ""))
					.append(".");

			String temp;
			// Each segment is lowercased, then its first letter is uppercased. For example,
			// "KUAI_shou" gives "Kuai" + "Shou", so the class name is KuaiShouUtility in package
			// kuaishou.
			for (int i = 0; i < splitName.length; i++) {
				temp = splitName[i].toLowerCase();
				sb.append(temp.substring(0, 1).toUpperCase()).append(
						temp.substring(1));
			}
			sb.append("Utility");
			className = sb.toString();
		}
		// Returns null for a null or empty channel name.
		return className;
	}

	/**
	 * Reads the channel name from the application's <meta-data> entry named by CHANNEL_NAME.
	 * Returns null when the key is absent or the application has no meta-data.
	 */
	public String getChannelName(Context context) {
		String channelName = null;

		try {
			// The GET_META_DATA flag is required; without it the returned ApplicationInfo has no
			// metaData bundle and the lookup always yields null.
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// Bundle.getString returns null when the stored value is not a String. A purely
			// numeric manifest value, which Android parses as a number, therefore reads as null
			// here.
			channelName = bundle == null ? null : bundle.getString(CHANNEL_NAME);
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is only logged; the caller receives null, the same as for a missing key.
			LCMLog.e(TAG, "Get meta-data error", e);
		}
		return channelName;
	}
}
