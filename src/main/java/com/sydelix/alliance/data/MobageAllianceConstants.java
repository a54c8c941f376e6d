/*
 * Gathers the string keys, channel identifiers, class names, method names and status codes that
 * other code uses to exchange payment, login and game-role data and to reach per-channel helper
 * classes. Every member is a public static final constant, so the class holds no state and every
 * caller shares the same values. Keys are matched as exact, case-sensitive text, so callers should
 * pass these constants rather than retyped literals. Several different constants carry equal
 * values and are interchangeable where they do.
 */
package com.sydelix.alliance.data;

/**
 * 存放渠道的常量
 * 
 * 
 */
public class MobageAllianceConstants {
	/**
	 * Plain text label, not a number. As a compile-time constant String it is inlined into each
	 * class that reads it, so a changed value reaches those classes only after they are rebuilt.
	 */
	public static final String ALLIANCE_VERSION = "v1.0";
	public static final String CHANNEL_NAME = "channel_name";
	public static final String CHANNEL_VERSION = "channel_version";

    /**
     * 支付信息中json中的key
     */
    public static final String PAY_UID = "PAY_UID";
    public static final String PAY_AMOUNT = "PAY_AMOUNT";
    public static final String PAY_BILL = "PAY_BILL";
    public static final String PAY_CURRENCY = "PAY_CURRENCY";
    public static final String PAY_PRODUCT_ID = "PAY_PRODUCT_ID";
    public static final String PAY_PRODUCT_NAME = "PAY_PRODUCT_NAME";
    public static final String PAY_PRODUCT_DESCRIPTION = "PAY_PRODUCT_DESCRIPTION";
    public static final String PAY_SERVER_ID = "PAY_SERVER_ID";
    public static final String PAY_RATE = "PAY_RATE";
    public static final String PAY_EXTRA_INFO = "PAY_EXTRA_INFO";
    public static final String PAY_PRODUCT_PRICE = "PAY_PRODUCT_PRICE";
    public static final String PAY_PRODUCT_ORIGIN_PRICE = "PAY_PRODUCT_ORIGIN_PRICE";
    /**
     * These two use camel-case values, unlike the upper-case PAY_ values above. JSON object keys
     * are case-sensitive, so a lookup with the wrong case finds nothing.
     */
    public static final String PAY_ACCESS_KEY = "accessKey";
    public static final String PAY_CONTINUE_PAY = "continuePay";
    
    /**
     * Login keys are lower-case or camel-case text, and some differ from their constant's name:
     * LOGIN_TIMESTAMP's key is "time". Code reading the raw map must use the value, not the
     * identifier.
     */
    public static final String LOGIN_USERNAME = "username";
    public static final String LOGIN_TOKEN = "token";
    public static final String LOGIN_TIMESTAMP = "time";
    public static final String LOGIN_UID = "uid";
    public static final String LOGIN_GID = "gid";
    public static final String LOGIN_SID = "sid";
    public static final String LOGIN_PID = "pid";
    public static final String LOGIN_FROM = "from";
    public static final String LOGIN_REDIRECT_URL = "redirectUrl";
    /**
     * Same value as IsSwitchAccount below, so either constant reads and writes the same entry.
     */
    public static final String LOGIN_IS_SWITCHING_ACCOUNT = "isSwitchingAccount";
    /**
     * LOGIN_APPID and LOGIN_APPKEY hold the same text as XML_ATTRIBUTES_APPID and
     * XML_ATTRIBUTES_APPKEY, so one string names both the login field and the XML attribute.
     */
    public static final String LOGIN_APPID = "appid";
    public static final String LOGIN_APPKEY = "appkey";
    public static final String IsSwitchAccount = "isSwitchingAccount";

    /**
     * 游戏场景的_id
     */
    public static final String GAME_SCENE_ID = "_id";
    /**
     * 游戏区服与角色信息的key
     */
    public static final String GAME_ZONE_ID = "zoneId";
    public static final String GAME_ZONE_NAME = "zoneName";
    public static final String GAME_ROLE_ID = "roleId";
    public static final String GAME_BALANCE = "balance";
    public static final String GAME_ROLE_LEVEL = "roleLevel";
    public static final String GAME_PARTY_NAME = "partyName";
    public static final String GAME_ROLE_NAME = "roleName";
    public static final String GAME_ROLE_VIP = "vip";
    /**
     * Four distinct scene strings. Since no two are equal, comparing a value against each of them
     * matches at most one scene.
     */
    public static final String GAME_SCENE_CREATE_ROLE = "createRole";
    public static final String GAME_SCENE_LEVEL_UP = "levelUp";
    public static final String GAME_SCENE_START_PLAY = "startPlay";
    public static final String GAME_SCENE_EXIT_GAME = "exitGame";

    /**
     * 各个渠道的名字
     */
	public static final String UC = "uc";
    /**
     * Channel names are lower-case strings matched exactly. Several values differ from their
     * identifiers, so matching must go by the value.
     */
    public static final String BAIDU = "baiduduoku91";
    public static final String HUAWEI = "huawei";
    public static final String MUMAYI = "mumayi";
    public static final String IFOX = "ifox";
	public static final String NINE_ONE = "nine_one";
    /**
     * This one and BAIDU_AFFCODE sit among the channel names but hold codes of the a-prefixed form
     * used in the affcode group below, not channel names.
     */
    public static final String NEWNINEONE_AFFCODE = "a101650";
    public static final String ALIGAME = "aligame";
    public static final String XIAOMI = "xiaomi";
    public static final String SIJIUYOU = "sijiuyou";
    public static final String WDJ = "wdj";
    public static final String QIHOO = "qihu";
    public static final String SANQIWAN = "sanqiwan";
    public static final String ANZHI = "anzhi";
    public static final String ANGUOTECH = "anguotech";
    public static final String TOUTIAO = "toutiao";
    public static final String APPCHINA = "appchina";
    public static final String FGWAN = "fgwan";
    public static final String NONNAKED = "non_naked";
    public static final String BILIBILI = "bilibili";
    public static final String DOWNJOY = "downjoy";
    public static final String GUOPAN = "guopan";
    public static final String LENOVO = "lenovo";
    public static final String MENHU = "menhu";
    public static final String MOMO = "momo";
    public static final String MZW = "mzw";
    public static final String OPPO = "oppo";
    public static final String PAOJIAO = "paojiao";
    public static final String PPS = "pps";
    public static final String SINA = "sina";
    public static final String SOGOU = "sogou";
    public static final String TENCENTMYAPP = "tencentmyapp";
    public static final String VIVO = "vivo";
    public static final String YINGYONGBAO = "yingyongbao";
    public static final String BAIDU_AFFCODE = "a100580";
    public static final String DUOKU = "duoku";
    public static final String DUOKEMENG = "duokemeng";
    public static final String NEWDUOKU = "newduoku";
    public static final String NEWNINEONE = "newnineone";
    public static final String EWANPORT = "ewanport";
    public static final String DOUYU = "douyu";
    
    /**分包渠道的affcode*/
	public static final String LENGJING = "lengjing";
    /**
     * Affcodes are opaque text compared as strings. They are not all of one form: most start with
     * "a", some end in a letter, and one further down is digits only. They must not be parsed as
     * numbers.
     */
    public static final String LENGJING_AFFCODE = "a101670";
    public static final String LENGJING_4399_AFFCODE = "a101671";
    public static final String LENGJING_PPS_AFFCODE = "a101672";
    public static final String LENGJING_OPPO_AFFCODE = "a101673";
    public static final String LENGJING_HUAWEI_AFFCODE = "a101674";
    public static final String LENGJING_JINGLI_AFFCODE = "a101675";
    public static final String LENGJING_YOUKU_AFFCODE = "a101676";
    public static final String LENGJING_ANZHI_AFFCODE = "a101677";
    public static final String LENGJING_MUZHIWAN_AFFCODE = "a101678";
    public static final String LENGJING_SOUGOU_AFFCODE = "a101679";
    public static final String LENGJING_VIVO_AFFCODE = "a10167a";
    public static final String LENGJING_LIANXIANG_AFFCODE = "a10167b";
    public static final String LENGJING_KUPAI_AFFCODE = "a10167c";
    public static final String LENGJING_37WAN_AFFCODE = "a10167d";
    public static final String TENCENTMYAPP_AFFCODE = "856";
    public static final String NEWDUOKU_AFFCODE = "a101660";
    
    /**
     * 渠道对应的工具类的名字
     */
	public static final String TENCENT_UTILITYPATH = "com.sydelix.tencent.TencentUtility";
	public static final String DOWNJOY_UTILITYPATH = "com.sydelix.downjoy.DownjoyUtility";
	public static final String BILIBILI_UTILITYPATH = "com.sydelix.bilibili.BilibiliUtility";
	public static final String DUOKEMENG_UTILITYPATH = "com.sydelix.duokemeng.DuoKeMengUtility";	
	public static final String UC_UTILITYPATH = "com.sydelix.uc.UcUtility";
	public static final String BAIDU_UTILITYPATH = "com.sydelix.baidu.BaiduUtility";
	public static final String HUAWEI_UTILITYPATH = "com.sydelix.huawei.HuaweiUtility";
	public static final String LENOVO_UTILITYPATH = "com.sydelix.lenovo.LenovoUtility";
	public static final String PAOJIAO_UTILITYPATH = "com.sydelix.paojiao.PaojiaoUtility";
	public static final String GUOPAN_UTILITYPATH = "com.sydelix.guopan.GuopanUtility";
	public static final String NINEONE_UTILITYPATH = "com.sydelix.nineone.NineOneUtility";
	public static final String SINA_UTILITYPATH = "com.sydelix.sina.SinaUtility";
	public static final String XIAOMI_UTILITYPATH = "com.sydelix.xiaomi.XiaomiUtility";
	public static final String MENHU_UTILITYPATH = "com.sydelix.menhu.MenhuUtility";
    public static final String PPS_UTILITYPATH = "com.sydelix.pps.PpsUtility";
    public static final String OPPO_UTILITYPATH = "com.sydelix.nearme.NearMeUtility";
    public static final String ALIGAME_UTILITYPATH = "com.sydelix.ali.AliUtility";
    public static final String VIVO_UTILITYPATH = "com.sydelix.vivo.VivoUtility";
    public static final String SIJIUYOU_UTILITYPATH = "com.sydelix.sijiuyou.SijiuyouUtility";
    public static final String WDJ_UTILITYPATH = "com.sydelix.wdj.WdjUtility";
    public static final String QIHOO_UTILITYPATH = "com.sydelix.qihoopay.QihooUtility";
    public static final String DUOKU_UTILITYPATH = "com.sydelix.duoku.DuokuUtility";
    public static final String SANQIWAN_UTILITYPATH = "com.sydelix.sanqiwan.SanqiwanUtility";
    public static final String MOMO_UTILITYPATH = "com.sydelix.momo.MomoUtility";
    public static final String MUMAYI_UTILITYPATH = "com.sydelix.mumayi.MumayiUtility";
    /**
     * Same class name as the first utility path in this group, so two channel keys lead to one
     * helper class.
     */
    public static final String YINGYONGBAO_UTILITYPATH = "com.sydelix.tencent.TencentUtility";
    public static final String EWANPORT_UTILITYPATH = "com.sydelix.ewanport.EwanPortUtility";
    public static final String ANZHI_UTILITYPATH = "com.sydelix.anzhi.AnzhiUtility";
    public static final String ANGUOTECH_UTILITYPATH = "com.sydelix.anguotech.AnguotechUtility";
	public static final String TOUTIAO_UTILITYPATH = "com.sydelix.toutiao.TouTiaoUtility";
    public static final String APPCHINA_UTILITYPATH = "com.sydelix.appchina.AppChinaUtility";
    public static final String IFOX_UTILITYPATH = "com.sydelix.ifox.IfoxUtility";
    public static final String FGWAN_UTILITYPATH = "com.sydelix.fgwan.FgwanUtility";
    public static final String LENGJING_UTILITYPATH = "com.sydelix.lengjing.LengjingUtility";
    public static final String SOGOU_UTILITYPATH = "com.sydelix.sogou.SogouUtility";
    public static final String DOUYU_UTILITYPATH = "com.sydelix.douyu.DouyuUtility";
    public static final String MZW_UTILITYPATH = "com.sydelix.mzw.MzwUtility";

    /*
     * 初始化调用的方法
     */
    public static final String METHOD_GETINSTANCE = "getInstance";
    public static final String METHOD_INITIAL = "initial";
    public static final String METHOD_SETEXTDATA = "setExtData";
    
    /*
     * mobage调用渠道sdk 的方法 
     */
    public static final String METHOD_ONCREATE = "onCreate";
    public static final String METHOD_ONRESUME = "onResume";
    public static final String METHOD_HIDEMENUBAR = "hideMenubar";
    public static final String METHOD_SHOWMENUBAR = "showMenubar";
    public static final String METHOD_ONRESTART = "onRestart";
    public static final String METHOD_ONPAUSE = "onPause";
    public static final String METHOD_ONSTOP = "onStop";
    public static final String METHOD_ONDESTROY = "onDestroy";
    public static final String METHOD_LOGOUT = "logout";
    public static final String METHOD_QUIT = "quit";
    public static final String METHOD_HASMENUBAR = "hasMenubar";
    public static final String METHOD_ONACTIVITYRESULT = "onActivityResult";
    public static final String METHOD_ONNEWINTENT = "onNewIntent";

    /**
     * Attribute names read from XML. appid and appkey repeat the login key values, while server_id
     * and merchant_id appear only here.
     */
    public static final String XML_ATTRIBUTES_SERVER_ID = "server_id";
	public static final String XML_ATTRIBUTES_MERCHANT_ID = "merchant_id";
	public static final String XML_ATTRIBUTES_APPKEY = "appkey";
	public static final String XML_ATTRIBUTES_APPID = "appid";

	/**
	 * Five distinct payment status codes. An int outside these five matches no named status.
	 */
	public static final int STATUS_PAY_SUCCESS = 200;
	public static final int STATUS_PAY_FAILD = 400;
	public static final int STATUS_PAY_CANCEL = 500;
	public static final int STATUS_PAY_PAYING = 600;
	public static final int STATUS_PAY_UNLOGIN = 700;

    /**
     * Lower-case text, so under String.equals a differently cased orientation value will not equal
     * it.
     */
    public static final String SCREEN_ORIENTATION_LANDSCAPE = "landscape";
}
