/*
 * Keeps the app's settings in one private SharedPreferences file opened by initConfig. Typed
 * getters and setters silently do nothing, or return the caller's default, until initConfig has
 * run. Key constants name each stored value. Wrapper methods encrypt some login values through
 * SecureChannelManager and fall back to older keys when reading them. A separate static
 * Properties, filled from system files or bundled assets by loadMainConfig and loadEtcConfig,
 * serves values through getMainConfig. Section .dat files are read through a one-entry cache.
 * Other loaders fill static connection fields from optional text files.
 */
package com.cyvera.corelib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.account.list.LinkData;
import app.cloud.group.GroupCloudSync;
import app.account.UserSession;
import app.watch.WatchManager;
import app.cert.SecureChannelManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

/**
 * Static-only holder with no instance state, so every caller shares the same prefs, mainConfig and
 * section cache for the whole process.
 */
public class AppConfigStore {
	
	//기본셋팅설정 항목 키값
	//설정항목값은 Boolean(true,false), String, int 3가지 타입을 가질수 있도록 한다.
	//메인설정항목 (시황구간)
	public static final String MAIN_ALRIM_CHEGYUL =			"alrim.chegyul";
	/**
	 * The MAIN_* and alrim.* strings are keys in the prefs file opened by initConfig; changing a
	 * string here strands any value already saved under the old one.
	 */
	public static final String MAIN_ALRIM_MARKET =			"alrim.market";
	/**
	 * initConfig seeds this key with the string "0", but getSwingType reads it with getInt, which
	 * parses the stored string through its fallback path.
	 */
	public static final String MAIN_USESWING = 				"alrim.swing";
	public static final String MAIN_ALRIM_CHEGYUL_VIBE =	"alrim.chegyul.vibrate";
	public static final String MAIN_ALRIM_SOUND = 			"alrim.sound";
	
	//주문관련 (시황구간 설정)
	public static final String MAIN_BUY_PRICE =             "maemae.maesu_unit_price";
	/**
	 * initConfig seeds this key and MAIN_BUY_PRICE with the string "1" whenever they are absent.
	 */
	public static final String MAIN_SELL_PRICE =            "maemae.maedo_unit_price";
	public static final String MAIN_ORDER_KEYPAD =          "maemae.order_keypad";
	
	
	//시황 - 실시간지수알림
	public static final String TICKER_ALRIM_SHOWBUTTON = 	"alrim.ticker.showbutton";
	public static final String TICKER_ALRIM_SHOWNEWS = 		"alrim.ticker.shownews";
	public static final String MAIN_TICKER_FLIPINTERVAL = 	"alrim.ticker.fliptime";
	/**
	 * Prefix ending in a dot; the per-index TICKER_ALRIM_* keys further down begin with this same
	 * text.
	 */
	public static final String MAIN_TICKER_JISUPREFIX = 	"alrim.ticker.jisu.";
	public static final String MAIN_TICKER_NEWSPREFIX = 	"alrim.ticker.news.";
	
	//관심설정관련 (공통설정 설정)
	public static final String MAIN_COMMON_SHOWFIELD_INTEREST  = "common.interest.showfield";
	public static final String MAIN_COMMON_HOGA_INVERSE_INTEREST  = "common.interest.price";
	public static final String MAIN_COMMON_WARNING_INTEREST =  "common.interest.warning";
	
	
	//공통설정관련 (공통설정 설정)
	public static final String MAIN_COMMON_WATCH = 			"common.watch";
	public static final String MAIN_COMMON_CLOUD = 			"common.cloud";
	public static final String MAIN_COMMON_SIDE =			"common.side";
	public static final String MAIN_COMMON_APPLINK = 		"common.applink";
	public static final String MAIN_COMMON_STARTSCREEN = 	"common.start_screen";
	public static final String MAIN_COMMON_MENUSIDE = 		"common.allmenu.side";
	public static final String MAIN_COMMON_INTRSIDE = 		"common.backintr.side";
	public static final String MAIN_COMMON_KEEPCERTLOGIN = 	"common.keep_cert_login";
	/**
	 * Default paired with the key above for callers that read that flag; it is a value, not a key.
	 */
	public static final boolean MAIN_COMMON_KEEPCERTLOGIN_DEFAULT = true;
	public static final String MAIN_COMMON_FASTMOVE =      "common.fastmove";

	public static final String MAIN_COMMON_FONTBOLD =       "common.fontbold";
	public static final String MAIN_COMMON_FONTSIZE =       "common.fontsize";
	public static final String MAIN_COMMON_THEME =          "common.theme";
	public static final String MAIN_COMMON_VERSION =        "common.version";
	public static final String MAIN_COMMON_KEEPLIGHT =      "common.keep_light";  //화면자동꺼짐방지
	public static final String MAIN_COMMON_HOGA_INVERSE = 	"common.hogarevcolor";
	public static final String MAIN_COMMON_HOGA_RATIO = 	"common.hogadispdiff";
	public static final String MAIN_COMMON_ISNEWSTART = 	"common.is_new_start";
	
	public static final String DRAW_TYPE_QUICK_MENU_BAR = 	"common.drawtype.quickmenu";
	public static final String GLOBAL_MENUS_USE = 	        "common.globalmenus.use";

	
	//기타설정
	public static final String MAIN_INTEREST_CLOUD_SYNC = 	"common.interest.sync";
	public static final String MAIN_INTEREST_SETTING = 		"common.interest.setting";
	public static final String MAIN_INTEREST_PRICE_TYPE = 	"common.interest.PriceType";
	public static final String MAIN_INTEREST_GRID_TYPE = 	"common.interest.GridType";
	public static final String MAIN_INTEREST_KEYWORD_USE = 	"common.interest.keyword";
	/**
	 * Read by both isIntrCloudUse and isInterestCloudUse, each with default false.
	 */
	public static final String MAIN_INTEREST_CLOUD = 		"common.cloud.interest";	
	public static final String MAIN_ETC_CLOUD = 			"common.cloud.etc";
	/**
	 * Holds raw text; setAccountCloud derives MAIN_ACCOUNT_CLOUD_USE from it, turning that flag on
	 * only for "1".
	 */
	public static final String MAIN_ACCOUNT_CLOUD = 		"common.cloud.account";
	public static final String MAIN_ACCOUNT_CLOUD_DSP = 	"common.cloud.account.dsp";
	public static final String MAIN_ACCOUNT_CLOUD_ORDER = 	"common.cloud.account.order";
	public static final String MAIN_ACCOUNT_CLOUD_USE = 	"common.cloud.account.use";
	/**
	 * Holds the text written by setUserCertDN after encryptSelf_new; getUserCertDN also accepts a
	 * stored value that does not decrypt.
	 */
	public static final String LOGIN_CERT_DN =              "login.cert.dn";
	
	//멀티채널로그인 사용여부..
	public static final String MULTI_CONN_ALLOW = "common.allow_multilogin";
	public static final String MS_MULTILOGIN_ALLOW = "common.ms_multilogin_allow";	
	
	// 로그인방법정보 
	public static final String LOGIN_METHOD = "login.method";
	/**
	 * Each saved login value has three keys: the base key is read through getDecodeText, the "2"
	 * key through decryptSelf, and the "3" key through decryptSelf_new. The setters write only the
	 * "3" key. The getters try 3, then 2, then the base key, so older keys act only as fallbacks.
	 */
	public static final String LOGIN_ID_UID = "login.input.userid";
	public static final String LOGIN_ID_UID2 = "login.input.userid2";
	public static final String LOGIN_ID_UID3 = "login.input.userid3";
	public static final String LOGIN_ID_SESSION = "login.session.userid";
	public static final String LOGIN_ID_SESSION2 = "login.session.userid2";
	public static final String LOGIN_ID_SESSION3 = "login.session.userid3";
	public static final String LOGIN_ID_SAVE = "login.input.saveid";
	public static final String LOGIN_NAME_SESSION = "login.session.username";
	public static final String LOGIN_NAME_SESSION2 = "login.session.username2";
	public static final String LOGIN_NAME_SESSION3 = "login.session.username3";	
	public static final String LOGIN_JUMIN_SESSION = "login.session.juminno";
	public static final String LOGIN_JUMIN_SESSION2 = "login.session.juminno2";
	public static final String LOGIN_JUMIN_SESSION3 = "login.session.juminno3";
	/**
	 * Stored and returned exactly as given; no encryption step is applied in this class.
	 */
	public static final String LOGIN_JUMIN_SESSION_ENC = "login.session.juminenc";
	
	
	/**
	 * These are values saved under LOGIN_METHOD, not keys. LOGIN_TYPE_DEFAULT shares its string
	 * with LOGIN_TYPE_PIN, and LOGIN_TYPE_DEFAULT_PENSION shares its string with LOGIN_TYPE_ID, so
	 * comparisons cannot tell the members of either pair apart.
	 */
	public static final String LOGIN_TYPE_DEFAULT = "login.pin";	
	public static final String LOGIN_TYPE_PIN = "login.pin";
	public static final String LOGIN_TYPE_FIDO = "login.fido";
	public static final String LOGIN_TYPE_CERT = "login.cert";
	public static final String LOGIN_TYPE_ID = "login.id";
	public static final String LOGIN_TYPE_LIMITED = "login.limited";
	public static final String LOGIN_TYPE_DEFAULT_PENSION = "login.id";
	public static final String LOGIN_TYPE_KAKAOPAY = "login.kakaopay";
		
	public static final String PIN_PUBKEY = "login.pin.pubkey";
	public static final String KAKAOPAY_PUBKEY = "login.kakaopay.pubkey";
	public static final String FIDO_PUBKEY = "login.fido.pubkey";
	public static final String FIDO_PRIVKEY = "login.fido.privkey";
	public static final String FIDO_DEV_ID = "login.fido.deviceid";
	public static final String FIDO_TYPE = "login.fido.type";
	
	public static final String REAL_GBL = "common.real.global";
	
	
	// 자회사자문사 표시 설정 
	public static final String SHOW_ADVISOR = "common.real.showadvisor";
	public static final String ADVISOR_CUS = "common.real.advisorcus";
	
	public static final String INSTALL_REFERRER = "install.referrer";
	
	public static final String GBL_GRANT_FLAG = "gbl.grant.flag";
	
	/**
	 * Master flag for the per-index ticker flags below. initConfig writes a fixed true or false
	 * for each one only when its key is absent, so a value the user has changed survives restarts.
	 */
	public static final String TICKER_ALRIM_JISU = "alrim.ticker.jisu";
	public static final String TICKER_ALRIM_KOSPI = "alrim.ticker.jisu.kospi";
	public static final String TICKER_ALRIM_KOSDAQ = "alrim.ticker.jisu.kosdaq";
	public static final String TICKER_ALRIM_KOSPI200 = "alrim.ticker.jisu.kospi200";
	public static final String TICKER_ALRIM_FUTURES = "alrim.ticker.jisu.futures";
	public static final String TICKER_ALRIM_SNP = "alrim.ticker.jisu.snp";
	public static final String TICKER_ALRIM_NASDAQ = "alrim.ticker.jisu.nasdaq";
	public static final String TICKER_ALRIM_NIKKEI = "alrim.ticker.jisu.nikkei";
	public static final String TICKER_ALRIM_SANGHAE = "alrim.ticker.jisu.sanghae";
	public static final String TICKER_ALRIM_WONDOLLAR = "alrim.ticker.jisu.wondollar";
	public static final String TICKER_ALRIM_YENDOLLAR = "alrim.ticker.jisu.yendollar";
	public static final String TICKER_ALRIM_HONGKONGH = "alrim.ticker.jisu.hongkongh";
	public static final String TICKER_ALRIM_TUJAJAKOSPI = "alrim.ticker.jisu.tujajakospi";
	public static final String TICKER_ALRIM_TUJAJAKOSDAQ = "alrim.ticker.jisu.tujajakosdaq";
	public static final String TICKER_ALRIM_TUJAJAFUTURES = "alrim.ticker.jisu.tujajafutures";
	public static final String TICKER_ALRIM_PROGRAM = "alrim.ticker.jisu.program";
	public static final String TICKER_ALRIM_ONOFF = "alrim.ticker.onoff";	

	
	
	
	public static final String ETC_VGUARD_VIRUS_CHECK = "etc.vguard_virus_check";
	public static final String ETC_EVENT_LAST_CHECK =   "etc.event.last";
	public static final String ETC_NOTICE_LAST_CHECK =  "etc.notice.last";
	public static final String ETC_DISPLAYLOCK = 		"etc.displaylock";      //화면잠금사용여부
	/**
	 * getDisplayLockPwd returns this key's text unchanged only while the encrypted PASSWORD2 key
	 * is empty; setDisplayLockPwd writes only PASSWORD2.
	 */
	public static final String ETC_DISPLAYLOCK_PASSWORD = 	"etc.displaylock.password";
	public static final String ETC_DISPLAYLOCK_PASSWORD2 = 	"etc.displaylock.password2";
	public static final String ETC_LOCKSCREEN_USE = 	"etc.lockscreen.use";   //회면잠금앱 
	public static final String ETC_LOCKSCREEN_FIRSTVIEW = 	"etc.lockscreen.firstview"; //잠금앱 최초 알림여부..
	public static final String ETC_LOCKSCREEN_GROUPID = 	"etc.lockscreen.groupid"; //잠금앱에 표시할 관심그룹아이디..
	
	public static final String ETC_DISPLAYLOCK_CHANGE = "etc.displaylock_change"; //잠금화면 터치여부
	public static final String ETC_DISPLAYLOCK_SUB = "etc.displaylock_sub";        //잠금화면 보조화면표시 1대1메뉴 
	public static final String ETC_DISPLAYLOCK_UPDOWN = "etc.displaylock_updown";  //잠금화면 상한가 하한가 평균가

	public static final String INTR_ITEM_SEARCH_GROUP_EXPAND = "intr.group_expand";//종목검색창 list 그룹확장여부
	
	/**
	 * loadOldIntrFields fills this from the legacy user/UserIntrSetting.dat when initConfig finds
	 * it empty.
	 */
	public static final String INTERSET_FIELD_HORZ_ITEMS = "common.interest.horz.fields";
	
	public static final String HOME_SELECTED_INTRGRP = "common.Home.SelectedIntrGrp";

	public static final String USED_SWITCHER = "common.used.switcher";
	/**
	 * Push flags run from PUSH_ALRIM_CHEGYUL down to PUSH_ALRIM_BIZ. Array positions in
	 * setPushConfig and getPushConfig map onto a fixed subset of them, so the order used in those
	 * methods, not the order here, defines each index.
	 */
	public static final String PUSH_ALRIM = "alrim.push";
	public static final String PUSH_ALRIM_CHEGYUL = "alrim.push.contract"; 
	public static final String PUSH_ALRIM_BANKING = "alrim.push.banking"; 
	public static final String PUSH_ALRIM_RIGHT =   "alrim.push.gwonri"; 
	public static final String PUSH_ALRIM_MISU =    "alrim.push.misu"; 
	public static final String PUSH_ALRIM_SINYONG = "alrim.push.sinyong"; 
	public static final String PUSH_ALRIM_ELSDLS =  "alrim.push.els"; 
	public static final String PUSH_ALRIM_CHAGWON = "alrim.push.chaegwon"; 
	public static final String PUSH_ALRIM_GTS_ORDER = "alrim.push.gts_order"; 
	public static final String PUSH_ALRIM_GTS_REALTUJA = "alrim.push.gts_realtuja"; 
	public static final String PUSH_ALRIM_GONGJI =  "alrim.push.gongji"; 
	public static final String PUSH_ALRIM_EVENT =   "alrim.push.event"; 
	public static final String PUSH_ALRIM_CUSTOMER_RTN = "alrim.push.customer_rtn";
	public static final String PUSH_ALRIM_TALK = 	     "alrim.push.talk";
	public static final String PUSH_ALRIM_SM_MAGAZINE =  "alrim.push.magazine";
	public static final String PUSH_ALRIM_SM_BOOKCAFE =  "alrim.push.bookcafe";
	public static final String PUSH_ALRIM_MC_RECOMMEND = "alrim.push.mugclub_recommend";
	public static final String PUSH_ALRIM_MC_TUJARTN =   "alrim.push.mugclub_tuja_rtn";
	public static final String PUSH_ALRIM_BIZ =          "alrim.push.biz";
	
	public static final String PUSH_ALRIM_GWANSIM_MOVE_SCREEN =  "alrim.push.gwansim.screen";
	
		
	public static final String NEWS_SUMMARY = 		"etc.news.summmary";
	public static final String NEWS_KEYWORDS = 		"etc.news.keywords";

	// ordersub..
	public static final String ORDER_FIRSTRUN = "order.firstrun";
	public static final String ORDER_SAVE_ORDERPWD = "order.save_orderpwd";  //계좌비번 저장여부..
	
	public static final String SYSTEM_CURR_VERSION = "system.version";

	public static final String ETC_DISPLAYLOCK_USE = "etc.displaylock_use";
	

	public static final String ETC_FIRSTRUN = "etc.firstrun";
	public static final String ETC_NEWFIRSTRUN = "etc.newfirstrun";	
	public static final String ETC_RESETQUICK = "etc.resetquick";       //빠른메뉴 리로딩

	public static final String CLOUD_VERSION_ID = "common.cloud.version.id";
	public static final String CLOUD_COMMON_VERSION = "common.cloud.version.common";
	public static final String CLOUD_MEDIA_VERSION = "common.cloud.version.media";
	public static final String ETC_CLEAR_MASTER = "etc.clearmaster";

	public static final String CALLGATE_AGREE = 		"common.callgate.agree"; //콜게이트약관 동의했는지여부
	
	public static final String ETC_INTR_FIRST_CLICK ="etc.intr.first.click";
	
	public static final String CLOUD_INTEREST_FIELDS ="common.cloud.interest.fields";
	
	/**
	 * Name of the SharedPreferences file that initConfig opens in private mode; every key above is
	 * stored in this one file.
	 */
	public static final String PREF_MAIN_NAME = "main_config"; 
	
	public static final String CHART_INIT_NAME = "chart.init_name";
	
	public static final String ETC_GROUP_MENU_INDEX =  "etc.menu.group";
	public static final String BLCOK_NEW_PENSION = "common.block.newpension";
	public static final String ETC_CERTPWD_FAIL_CNT = "etc.certpwd.failcnt";
	public static final String ETC_EXP_LOGIN = "etc.exp.login";
	/**
	 * Same key string as ETC_PUSH_REG_ID, so both names read and write one stored value.
	 */
	public static final String ETC_FCM_PUSH_REG_ID = "etc.push.id";
	public static final String ETC_PUSH_REG_ID = "etc.push.id";
	public static final String ETC_INTRO_LAST = "etc.intro.last";
	public static final String PUSH_MICHE_ALLIM = "push.miche.allim";
	public static final String SNS_TWITTER_ACCESSTOKEN = "sns.twitter.accesstoken";
	public static final String SNS_TWITTER_ACCESSTOKENSECRET = "sns.twitter.accesstokensecret";
	public static final String INTEREST_GROUP = "interest.group";
	public static final String INTEREST_EXPORT = "interest.export";
	public static final String INTEREST_IMPORT = "interest.import";
	/**
	 * Joined with a page id to give each help page its own boolean key, for example
	 * "help.firstview." plus "main".
	 */
	public static final String HELP_FIRSTVIEW_PREFIX = "help.firstview.";
	public static final String INTERSET_CANDLE_TYPE = "common.interest.candletype";
	public static final String CALLED_FINISH = "called.finish";  // 피싱방지 액티비티 종료 명령시
	
	
	public static final String ANDROID_ID_REG =              "ssaid.registered";
	/**
	 * Start-screen codes. getCurrentStartScreen stores and returns them as decimal strings and
	 * defaults to "4", from START_SCREEN_HOME.
	 */
	public static final int START_SCREEN_JISU =           0;
	public static final int START_SCREEN_INTR =           1;
	public static final int START_SCREEN_PRICE =          2;
	public static final int START_SCREEN_NEWS =           3;
	public static final int START_SCREEN_HOME =           4;
	
	/**
	 * getPushConfig(0) returns 10 entries, matching PUSH_ALRIM_FIRSTCOUNT. getPushConfig(1)
	 * returns 6, matching PUSH_ALRIM_SECONDCOUNT. getPushConfig(2) and initPushConfig use 15,
	 * matching PUSH_ALRIM_FULLCOUNT, although those methods use literal sizes.
	 */
	public static final int PUSH_ALRIM_FIRSTCOUNT =         10;
	public static final int PUSH_ALRIM_SECONDCOUNT =       6;
	public static final int PUSH_ALRIM_FULLCOUNT =          15;  //전체알림개수
	
	/**
	 * Connection and test switches shared across the app. loadBetaPrefValue and loadTestValue each
	 * reset them and refill them, so whichever of the two ran last determines the values.
	 */
	public static boolean ms_isPassEncrypt;
	public static boolean ms_isFormdeTest;
	public static String ms_strConnServer;
	public static int ms_nConnPort;
	/**
	 * Starts true, and both loaders reset it to true before reading their source.
	 */
	public static boolean ms_isUseVersionDown = true;
	
	/**
	 * File-based values from loadMainConfig and loadEtcConfig, separate from prefs. While this is
	 * null, getMainConfig returns the caller's default.
	 */
	private static Properties mainConfig;
	/**
	 * One-entry cache for loadSectionProperties holding the last section's name and its
	 * Properties; loading a different section replaces both.
	 */
	static Properties cachedSectionProperties;
	static String cachedSectionName;
	/**
	 * Index into the connInfo array given to loadBetaPrefValue; an index outside the array falls
	 * back to 0.
	 */
	public static final String MAIN_TEST_CONNSERVER = 		"test.connserver";
	public static final String MAIN_TEST_FORMDE = 			"test.formde"; 
	public static final String MAIN_TEST_NETTRACE = 		"test.nettrace";   //네트워크트레이스창(offset 0,0위치)
	public static final String MAIN_TEST_NETTRACE_X = 		"test.nettrace.x"; //네트워크트레이스창(offet x,y위치)
	public static final String MAIN_TEST_NETTRACE_Y = 		"test.nettrace.y"; 
	public static final String MAIN_TEST_VERSIONDOWN = 		"test.versiondown"; 
	
	/**
	 * Set once by initConfig and never cleared here. While it is null, the setters return without
	 * writing and the getters return their defaults; getStringArray returns null.
	 */
	private static SharedPreferences prefs;
	
	/**
	 * Writes false to all 15 push keys in a single commit. With bCutomerRtnYN true, indices 0-9 go
	 * to the primary keys and 10-14 go to the five shared keys.
	 */
	public static void initPushConfig() {
		boolean[] pushes = new boolean[15];
		for (int i = 0; i < pushes.length; i++) {
			pushes[i] = false;
		}
		AppConfigStore.setPushConfig(pushes, true);
	}
	
	public static String getCurrentVersion() {
		// Returns "" when no version has been saved yet.
		return AppConfigStore.getString(AppConfigStore.SYSTEM_CURR_VERSION, "");
	}

	public static void setCurrentVersion(String version) {
		AppConfigStore.setString(AppConfigStore.SYSTEM_CURR_VERSION, version);
	}
	
	/**
	 * commit writes synchronously, so the key is gone from the file before this returns; does
	 * nothing before initConfig.
	 */
	public static void removeKey(String key) {
		if (prefs == null) return;
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(key);
		edit.commit();
	}
	
	/**
	 * Returns the shared instance, or null until initConfig has run; setPushConfig checks for that
	 * null before building its editor.
	 */
	public static SharedPreferences getPreference() {
		return prefs;
	}
	
	public static String getCurrentAppLink() {
		
		// The "mug" fallback matches the value initConfig seeds, so an unset key and a fresh
		// install read the same.
		return AppConfigStore.getString(AppConfigStore.MAIN_COMMON_APPLINK, "mug");
	}

	public static void setAppLink(String link) {
		AppConfigStore.setString(AppConfigStore.MAIN_COMMON_APPLINK, link);
	}

	public static String getCurrentStartScreen() {
		// START_SCREEN_HOME plus "" gives the default "4" as a string, since the start screen is
		// kept as text.
		return AppConfigStore.getString(AppConfigStore.MAIN_COMMON_STARTSCREEN, AppConfigStore.START_SCREEN_HOME + "");
	}

	public static void setCurrentStartScreen(String screen) {
		AppConfigStore.setString(AppConfigStore.MAIN_COMMON_STARTSCREEN, screen);
	}

	public static String getCurrentMenuSide() {
		return AppConfigStore.getString(AppConfigStore.MAIN_COMMON_MENUSIDE, "0");
	}

	public static String getCurrentIntrSide() {
		// 연금 모드에서는 고정값 사용
		if (SystemInfo.isPension()) {
			return "2";
		}
		// Outside pension mode, returns "1" when nothing is stored.
		return AppConfigStore.getString(AppConfigStore.MAIN_COMMON_INTRSIDE, "1");
	}

	public static int getMenuGroupIndex() {
		return AppConfigStore.getInt(AppConfigStore.ETC_GROUP_MENU_INDEX, 0);
	}

	public static void setMenuGroupIndex(int index) {
		AppConfigStore.setInt(AppConfigStore.ETC_GROUP_MENU_INDEX, index);
	}

	public static int getSwingType() {
		// The value comes through getInt, so the string "0" seeded by initConfig parses to 0.
		// Traced: stored 0 returns 0, stored 1 returns 2, stored 2 returns 2.
		int type = AppConfigStore.getInt(AppConfigStore.MAIN_USESWING, 0);
		// 저장값 1은 2로 취급
		return type == 1 ? 2 : type;
	}
	
	/**
	 * Opens the prefs file once; a later call returns at once, even with a different Context. Each
	 * default below is written only if its key is missing, so a stored user choice is never
	 * overwritten. Each seed is a separate synchronous commit.
	 */
	public static void initConfig(Context context) {
		if (prefs != null) return;
		
		prefs = context.getSharedPreferences(PREF_MAIN_NAME, Context.MODE_PRIVATE);
		
		// The snapshot is taken before any seeding, so every check below tests the file as it was
		// when opened, not the values written a moment earlier.
		Map<String, ?> all = prefs.getAll();
		if (all != null) {
			if (all.get(MAIN_COMMON_HOGA_INVERSE) == null) {
				setBoolean(MAIN_COMMON_HOGA_INVERSE, true);
			}
			if (all.get(MAIN_COMMON_HOGA_RATIO) == null) {
				setBoolean(MAIN_COMMON_HOGA_RATIO, true);
			}
			if (all.get(MAIN_SELL_PRICE) == null) {
				setString(MAIN_SELL_PRICE, "1");
			}
			if (all.get(MAIN_BUY_PRICE) == null) {
				setString(MAIN_BUY_PRICE, "1");
			}
			if (all.get(TICKER_ALRIM_JISU) == null) {
				setBoolean(TICKER_ALRIM_JISU, true);
			}
			if (all.get(TICKER_ALRIM_KOSPI) == null) {
				setBoolean(TICKER_ALRIM_KOSPI, true);
			}
			if (all.get(TICKER_ALRIM_KOSDAQ) == null) {
				setBoolean(TICKER_ALRIM_KOSDAQ, true);
			}
			if (all.get(TICKER_ALRIM_KOSPI200) == null) {
				setBoolean(TICKER_ALRIM_KOSPI200, false);
			}
			if (all.get(TICKER_ALRIM_FUTURES) == null) {
				setBoolean(TICKER_ALRIM_FUTURES, false);
			}
			if (all.get(TICKER_ALRIM_SNP) == null) {
				setBoolean(TICKER_ALRIM_SNP, false);
			}
			if (all.get(TICKER_ALRIM_NASDAQ) == null) {
				setBoolean(TICKER_ALRIM_NASDAQ, false);
			}
			if (all.get(TICKER_ALRIM_NIKKEI) == null) {
				setBoolean(TICKER_ALRIM_NIKKEI, true);
			}
			if (all.get(TICKER_ALRIM_SANGHAE) == null) {
				setBoolean(TICKER_ALRIM_SANGHAE, true);
			}
			if (all.get(TICKER_ALRIM_HONGKONGH) == null) {
				setBoolean(TICKER_ALRIM_HONGKONGH, false);
			}
			if (all.get(TICKER_ALRIM_WONDOLLAR) == null) {
				setBoolean(TICKER_ALRIM_WONDOLLAR, false);
			}
			if (all.get(TICKER_ALRIM_YENDOLLAR) == null) {
				setBoolean(TICKER_ALRIM_YENDOLLAR, false);
			}
			if (all.get(TICKER_ALRIM_TUJAJAKOSPI) == null) {
				setBoolean(TICKER_ALRIM_TUJAJAKOSPI, true);
			}
			if (all.get(TICKER_ALRIM_TUJAJAKOSDAQ) == null) {
				setBoolean(TICKER_ALRIM_TUJAJAKOSDAQ, false);
			}
			if (all.get(TICKER_ALRIM_TUJAJAFUTURES) == null) {
				setBoolean(TICKER_ALRIM_TUJAJAFUTURES, false);
			}
			if (all.get(TICKER_ALRIM_PROGRAM) == null) {
				setBoolean(TICKER_ALRIM_PROGRAM, true);
			}
			if (all.get(TICKER_ALRIM_SHOWBUTTON) == null) {
				setBoolean(TICKER_ALRIM_SHOWBUTTON, true);
			}
			
			if (all.get(TICKER_ALRIM_SHOWNEWS) == null) {
				setBoolean(TICKER_ALRIM_SHOWNEWS, true);
			}
			if (all.get(MAIN_COMMON_KEEPLIGHT) == null) {
				setBoolean(MAIN_COMMON_KEEPLIGHT, true);
			}
			if (all.get(MAIN_USESWING) == null) {
				// Seeded as text although getSwingType reads it with getInt; getInt's string
				// fallback parses "0" to 0.
				setString(MAIN_USESWING, "0");
			}
			
			if (all.get(ETC_LOCKSCREEN_USE) == null) {
				setBoolean(ETC_LOCKSCREEN_USE, false);
			}	
			if (all.get(ETC_INTR_FIRST_CLICK) == null) {
				setBoolean(ETC_INTR_FIRST_CLICK, false);
			}		
			if (all.get(MAIN_COMMON_THEME) == null) {
				setString(MAIN_COMMON_THEME, "white");
			}
			if (all.get(MAIN_COMMON_APPLINK) == null) {
				setString(MAIN_COMMON_APPLINK, "mug");
			}
			if (all.get(LOGIN_METHOD) == null) {
				// Seeds an empty login method so the key exists in the file; getLoginMethod
				// returns "" whether or not this ran.
				setString(LOGIN_METHOD, "");
			}
			
			if (all.get(GBL_GRANT_FLAG) == null) {
				setBoolean(GBL_GRANT_FLAG, false);
			}
			
			if (all.get(DRAW_TYPE_QUICK_MENU_BAR) == null) {
				setString(DRAW_TYPE_QUICK_MENU_BAR, "quick");
			}
			if (all.get(USED_SWITCHER) == null) {
				setBoolean(USED_SWITCHER, true);
			}	
		}
		
		// 관심설정의 필드의 디폴트 값이 없을 경우 세팅
		if (getString(INTERSET_FIELD_HORZ_ITEMS, "").isEmpty()) {
			// Runs only while the horizontal-field key is missing or empty. A successful migration
			// stores the key and deletes the legacy file. A file with too few fields is kept, so
			// the migration is tried again on a later start.
			loadOldIntrFields(context);
		}
	}

	/**
	 * Subtracts raw milliseconds and divides by 86,400,000, truncating toward zero with no
	 * calendar adjustment. So 36 hours later gives 1, 36 hours earlier gives -1, and 23 hours
	 * gives 0.
	 */
	public static int getDiffByDay(Calendar calendarA, Calendar calendarB) {
        long diff = calendarB.getTimeInMillis() - calendarA.getTimeInMillis();
        long diffDays = diff / (24 * 60 * 60 * 1000);
        return (int) diffDays;
    }

    /**
     * Returns the first non-empty generation: LOGIN_ID_UID3 through decryptSelf_new, otherwise
     * LOGIN_ID_UID2 through decryptSelf. If both are empty, the base key goes through
     * getDecodeText, which receives "" when nothing was ever stored.
     */
    public static String getSaveUserId() {
        String id = getString(LOGIN_ID_UID3, "");
        if (id.length() > 0) return SecureChannelManager.decryptSelf_new(id);

        id = getString(LOGIN_ID_UID2, "");
        if (id.length() > 0) return SecureChannelManager.decryptSelf(id);

        return SecureChannelManager.getDecodeText(getString(LOGIN_ID_UID, ""));
    }

    public static void setSaveUserId(String id) {
        // Writes only the newest key. Older keys stay in the file but are no longer reached once
        // the stored text here is non-empty.
        setString(LOGIN_ID_UID3, SecureChannelManager.encryptSelf_new(id));
    }

    public static String getSessionJuminNo() {
        // Same three-key lookup as getSaveUserId, applied to the LOGIN_JUMIN_SESSION keys.
        String jumin = getString(LOGIN_JUMIN_SESSION3, "");
        if (jumin.length() > 0) return SecureChannelManager.decryptSelf_new(jumin);

        jumin = getString(LOGIN_JUMIN_SESSION2, "");
        if (jumin.length() > 0) return SecureChannelManager.decryptSelf(jumin);

        return SecureChannelManager.getDecodeText(getString(LOGIN_JUMIN_SESSION, ""));
    }

    public static void setSessionJuminNo(String jumin) {
        setString(LOGIN_JUMIN_SESSION3, SecureChannelManager.encryptSelf_new(jumin));
    }

    public static String getSessionJuminEnc() {
        return getString(LOGIN_JUMIN_SESSION_ENC, "");
    }

    public static void setSessionJuminEnc(String enc) {
        setString(LOGIN_JUMIN_SESSION_ENC, enc);
    }


    public static String getSessionUserId() {
        // Same three-key lookup as getSaveUserId, applied to the LOGIN_ID_SESSION keys.
        String id = getString(LOGIN_ID_SESSION3, "");
        if (id.length() > 0) return SecureChannelManager.decryptSelf_new(id);

        id = getString(LOGIN_ID_SESSION2, "");
        if (id.length() > 0) return SecureChannelManager.decryptSelf(id);

        return SecureChannelManager.getDecodeText(getString(LOGIN_ID_SESSION, ""));
    }

    public static void setSessionUserId(String id) {
        setString(LOGIN_ID_SESSION3, SecureChannelManager.encryptSelf_new(id));
    }

    public static String getSessionUserName() {
        // Same three-key lookup as getSaveUserId, applied to the LOGIN_NAME_SESSION keys.
        String name = getString(LOGIN_NAME_SESSION3, "");
        if (name.length() > 0) return SecureChannelManager.decryptSelf_new(name);

        name = getString(LOGIN_NAME_SESSION2, "");
        if (name.length() > 0) return SecureChannelManager.decryptSelf(name);

        return SecureChannelManager.getDecodeText(getString(LOGIN_NAME_SESSION, ""));
    }

    public static void setSessionUserName(String name) {
        setString(LOGIN_NAME_SESSION3, SecureChannelManager.encryptSelf_new(name));
    }

    public static String getUserCertDN() {
        // Decryption runs on whatever is stored, including "" when nothing is. A stored plain
        // value that decryptSelf_new turns into "" is then returned unchanged by the fallback.
        String dn = SecureChannelManager.decryptSelf_new(getString(LOGIN_CERT_DN, ""));
        // 복호화 결과가 없으면 저장된 값을 그대로 사용
        if (dn.isEmpty()) return getString(LOGIN_CERT_DN, "");
        return dn;
    }

    public static void setUserCertDN(String dn) {
        setString(LOGIN_CERT_DN, SecureChannelManager.encryptSelf_new(dn));
    }

    public static String getAccDispType() {
        return getString(AppConfigStore.MAIN_ACCOUNT_CLOUD_DSP, "1");
    }

    public static void setAccDispType(String accDispType) {
        // Blank or whitespace-only input becomes "1", matching the getter's default. Other input
        // is stored trimmed, so " 2 " is saved as "2". Null input throws on trim.
        accDispType = accDispType.trim().length() == 0 ? "1" : accDispType;
        setString(AppConfigStore.MAIN_ACCOUNT_CLOUD_DSP, accDispType.trim());
    }


    public static void setClearCloudInfo(String juminNo) {
        // Only marks GroupCloudSync for a reset when the given number differs from the stored
        // session value. It neither stores juminNo nor clears anything itself, and equal values
        // leave the state alone.
        if (getSessionJuminNo().length() >= 0 && !getSessionJuminNo().equals(juminNo))
            // juminNo가 바뀐경우
            GroupCloudSync.get().setCloudResetState(true);
    }

    public static void setAccountCloud(String accountCloud) {
        // Stores the raw text, then derives the use flag in a second commit: "1" in any case turns
        // it on, and any other text turns it off.
        setString(AppConfigStore.MAIN_ACCOUNT_CLOUD, accountCloud);
        if (accountCloud.equalsIgnoreCase("1"))
            setBoolean(AppConfigStore.MAIN_ACCOUNT_CLOUD_USE, true);
        else
            setBoolean(AppConfigStore.MAIN_ACCOUNT_CLOUD_USE, false);
    }

    public static boolean isAccountCloudUse() {
        return getBoolean(AppConfigStore.MAIN_ACCOUNT_CLOUD_USE, false);
    }

    public static void setAccountCloudUse(boolean use) {
        setBoolean(AppConfigStore.MAIN_ACCOUNT_CLOUD_USE, use);
    }

    public static String getInterestFields() {
        return getString(AppConfigStore.CLOUD_INTEREST_FIELDS, "");
    }

    public static void setInterestFields(String value) {
        setString(AppConfigStore.CLOUD_INTEREST_FIELDS, value);
    }

    /**
     * Reads the file-based properties, not prefs. Returns defaultValue when mainConfig is null,
     * when the key is null, or when the key is absent.
     */
    public static String getMainConfig(String key, String defaultValue) {
        String value = defaultValue;
        if (mainConfig != null && key != null) {
            value = mainConfig.getProperty(key, defaultValue);
        }
        return value;
    }

    /**
     * Each setter opens its own editor and commits synchronously, so setting several values costs
     * one disk write each; setPushConfig batches its keys into one commit instead.
     */
    public static void setBoolean(String key, boolean value) {
        if (prefs == null) return;

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Accepts values stored with another type. The typed read comes first. If that throws, for
     * example because the key holds a String, the trimmed string is used: "TRUE" in any case gives
     * true, other text such as "yes" gives false, and "" gives the default. For any other stored
     * type, the second ClassCastException is logged and the default returned.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (prefs == null)
            return defaultValue;

        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception ex) {
        }

        try {
            String rtn = prefs.getString(key, "").trim();
            if (rtn.equals("")) return defaultValue;

            return rtn.compareToIgnoreCase("true") == 0;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }


    public static void setInt(String key, int value) {
        if (prefs == null) return;

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Same two-step read as getBoolean, so a stored string " 42 " is trimmed and parsed to 42. The
     * second step catches only ClassCastException, so a stored "abc" lets NumberFormatException
     * reach the caller.
     */
    public static int getInt(String key, int defaultValue) {
        if (prefs == null)
            return defaultValue;

        try {
            return prefs.getInt(key, defaultValue);
        } catch (Exception ex) {
        }

        try {
            String rtn = prefs.getString(key, "").trim();
            if (rtn.equals("")) return defaultValue;

            return Integer.parseInt(rtn);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Passes value straight to putString; on the Android editor a null value removes the key
     * instead of storing null.
     */
    public static void setString(String key, String value) {
        if (prefs == null) return;

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }


    /**
     * Returns defaultValue for a null key, an empty key, or a missing key, checked through
     * contains before reading. A key holding a non-String value makes prefs.getString throw
     * ClassCastException, which is not caught here.
     */
    public static String getString(String key, String defaultValue) {
        if (prefs == null)
            return defaultValue;

        if (key == null || key.equals("")) {
            return defaultValue;
        }

        if (!prefs.contains(key)) {
            return defaultValue;
        }

        String rtn = prefs.getString(key, defaultValue);
        return rtn;
    }

    /**
     * Joins the entries with commas into one string. An entry that contains a comma comes back
     * split by getStringArray, so ["a,b","c"] returns as ["a","b","c"]. A null list throws on
     * size().
     */
    public static void setStringArray(String key, ArrayList<String> l) {
        if (prefs == null) return;

        String StrArr[] = new String[l.size()];
        StrArr = l.toArray(StrArr);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, TextUtils.join(",", StrArr));
        edit.commit();
    }


    /**
     * Returns null, not an empty list, when prefs, the key or the stored value is missing. A
     * stored "" gives an empty list, because TextUtils.split returns no parts for an empty string.
     * The result is a new ArrayList the caller may modify.
     */
    public static ArrayList<String> getStringArray(String key) {
        if (prefs == null)
            return null;

        if (key == null || key.equals("")) {
            return null;
        }

        if (!prefs.contains(key)) {
            return null;
        }

        String rtn = prefs.getString(key, null);

        if (rtn == null)
            return null;

        String[] StrArr = TextUtils.split(rtn, ",");
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(StrArr));

        return list;
    }

    public static void setNoticeLastCheck(int gubun, String date) {
        // gubun 0 selects the notice key; any other value, not only 1, selects the event key.
        String key = gubun == 0 ? AppConfigStore.ETC_NOTICE_LAST_CHECK : AppConfigStore.ETC_EVENT_LAST_CHECK;
        setString(key, date);
    }

    public static String getNoticeLastCheck(int gubun) {
        String key = gubun == 0 ? AppConfigStore.ETC_NOTICE_LAST_CHECK : AppConfigStore.ETC_EVENT_LAST_CHECK;
        return getString(key, "");
    }

    public static String getPushRegId() {
        return getString(ETC_PUSH_REG_ID, "");
    }

    public static void setPushRegId(String regId) {
        setString(ETC_PUSH_REG_ID, regId);
    }

    public static boolean getGtsUseFlag() {
        // Reads GBL_GRANT_FLAG, which initConfig seeds as false.
        return getBoolean(GBL_GRANT_FLAG, false);
    }

    public static void setGtsUseFlag(boolean useFlag) {
        setBoolean(GBL_GRANT_FLAG, useFlag);
        // Also pushes the flag into SystemInfo; the stored and in-memory values stay in step only
        // when they change through this setter.
        SystemInfo.setUseGlobal(useFlag);
    }

    public static void setLoginMethod(String method) {
        setString(LOGIN_METHOD, method);
    }

    public static String getLoginMethod() {
        return getString(LOGIN_METHOD, "");
    }

    public static String getLoginMethodforGA() {
        // Maps the stored method to a label by case-insensitive comparison. LOGIN_TYPE_DEFAULT
        // lands in the PIN branch because the two share a string. An empty method or any other
        // stored type returns "".
        String loginMethod = getLoginMethod();
        if (loginMethod.equalsIgnoreCase(LOGIN_TYPE_ID)) {
            return "ID";
        } else if (loginMethod.equalsIgnoreCase(LOGIN_TYPE_CERT)) {
            return "인증서";
        } else if (loginMethod.equalsIgnoreCase(LOGIN_TYPE_FIDO)) {
            return "지문인증";
        } else if (loginMethod.equalsIgnoreCase(LOGIN_TYPE_PIN)) {
            return "간편인증";
        } else if (loginMethod.equalsIgnoreCase(LOGIN_TYPE_LIMITED)) {
            return "조회전용";
        }
        return "";
    }

    public static boolean isExpLogin() {
        boolean beta = getBoolean(ETC_EXP_LOGIN, false);
        return beta;
    }

    public static boolean isLockScreenUse() {
        return getBoolean(ETC_LOCKSCREEN_USE, false);
    }

    public static void setLockScreenUse(boolean isUse) {
        setBoolean(ETC_LOCKSCREEN_USE, isUse);
    }

    public static String getLockScreenGroupId() {
        return getString(ETC_LOCKSCREEN_GROUPID, "");
    }

    public static void setLockScreenGroupId(String groupId) {
        setString(ETC_LOCKSCREEN_GROUPID, groupId);
    }

    public static boolean isETCCloudUse() {
        // Defaults to true when unset, while the interest cloud flag defaults to false.
        return getBoolean(AppConfigStore.MAIN_ETC_CLOUD, true);
    }

    public static void setMultiConnAllow(boolean flag) {
        setBoolean(AppConfigStore.MULTI_CONN_ALLOW, flag);
    }

    public static boolean isMultiConnAllow() {
        return getBoolean(AppConfigStore.MULTI_CONN_ALLOW, true); // 기본적으로 멀티로그인허용
    }

    public static void setMsMultiLoginAllow(boolean flag) {
        setBoolean(AppConfigStore.MS_MULTILOGIN_ALLOW, flag);
    }

    public static boolean isMsMultiLoginAllow() {
        return getBoolean(AppConfigStore.MS_MULTILOGIN_ALLOW, false);
    }

    public static void setThemeToWhite() {
        setString(AppConfigStore.MAIN_COMMON_THEME, "white");
    }

    public static boolean isWhiteTheme() {
        // getCurrentTheme falls back to "white", so with no stored theme this returns true and
        // isBlackTheme returns false; the comparison ignores case, so "WHITE" also counts.
        String theme = getCurrentTheme();
        if (theme == null)
            return false;

        return theme.equalsIgnoreCase("white");
    }

    public static boolean isBlackTheme() {
        String theme = getCurrentTheme();
        if (theme == null)
            return false;

        return theme.equalsIgnoreCase("black");
    }

    public static String getCurrentTheme() {
        return getString(AppConfigStore.MAIN_COMMON_THEME, "white");
    }

    public static boolean isCloudUse() {
        // Defaults to true when the common cloud key has never been written.
        return getBoolean(AppConfigStore.MAIN_COMMON_CLOUD, true);
    }

    public static void setInterestCloudUse(boolean flag) {
        setBoolean(AppConfigStore.MAIN_INTEREST_CLOUD, flag);
        // After storing the flag, calls resetState on WatchManager only when get() returns an
        // instance.
        if (WatchManager.get() != null)
            WatchManager.get().resetState();
    }

    public static boolean isIntrCloudUse() {
        return getBoolean(AppConfigStore.MAIN_INTEREST_CLOUD, false);
    }

    public static boolean isInterestCloudUse() {
        // Reads the same key with the same default as isIntrCloudUse, so the two always agree.
        return getBoolean(AppConfigStore.MAIN_INTEREST_CLOUD, false);
    }

    /**
     * Resets every static connection and test field first. It then takes the server from connInfo
     * at the stored index, with any index outside 0..length-1 becoming 0; for example, index 5
     * with three entries picks connInfo[0]. When SystemInfo.isMoTu() is true, a fixed host
     * replaces that choice. The port stays 0 here. An empty connInfo throws on indexing.
     */
    public static void loadBetaPrefValue(Context context, String[] connInfo) {
        ms_strConnServer = "";
        ms_nConnPort = 0;
        ms_isFormdeTest = false;
        ms_isPassEncrypt = false;
        ms_isUseVersionDown = true;
        int idx = getInt(MAIN_TEST_CONNSERVER, 0);
        if (idx >= connInfo.length)
            idx = 0;
        if (idx < 0)
            idx = 0;

        ms_strConnServer = connInfo[idx];

        // 모투의 경우
        if (SystemInfo.isMoTu()) {
            ms_strConnServer = "mock.trade-host.example";
        }
        ms_isFormdeTest = getBoolean(MAIN_TEST_FORMDE, false);
        ms_isPassEncrypt = getBoolean(MAIN_TEST_FORMDE, false);

        ms_isUseVersionDown = getBoolean(MAIN_TEST_VERSIONDOWN, true);
    }

    /**
     * Overrides the static fields from user/TestConfig.txt when that file can be opened and
     * loaded. If the FileStorage instance, the file or the load is missing or fails, the existing
     * values stay as they are, because the reset below happens only after a successful load.
     */
    public static void loadTestValue(Context context) {
        FileStorage fstorage = FileStorage.getInstance(context);
        if (fstorage == null) return;

        InputStream is = fstorage.getInputStreamFromSD("user/TestConfig.txt");
        if (is == null) {
            return;
        }

        Properties props = new Properties();
        try {
            props.load(is);
        } catch (IOException e) {
            return;
        }

        // The reset follows a successful load, so any field the file does not name returns to its
        // default rather than keeping an earlier value.
        ms_strConnServer = "";
        ms_nConnPort = 0;
        ms_isFormdeTest = false;
        ms_isPassEncrypt = false;
        ms_isUseVersionDown = true;

        ms_strConnServer = props.getProperty("CONN_IP", "");
        try {
            String port = props.getProperty("CONN_PORT", "0");
            // A missing CONN_PORT parses "0", and non-numeric text is caught, so either case
            // leaves the port at 0.
            ms_nConnPort = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            ms_nConnPort = 0;
        }
        // FORMDE_TEST and PASS_ENCRYPT are on only for the exact text "1". VERSION_DOWN is on when
        // absent or "1", and off for any other text.
        ms_isFormdeTest = props.getProperty("FORMDE_TEST", "0").equals("1");
        ms_isPassEncrypt = props.getProperty("PASS_ENCRYPT", "0").equals("1");

        ms_isUseVersionDown = props.getProperty("VERSION_DOWN", "1").equals("1");
    }

    /**
     * Discards earlier properties, including any merged by loadEtcConfig, then loads
     * system/mainconfig.dat from storage or else from the asset at the same path. Returns true on
     * success. If neither source exists, it returns false and leaves mainConfig as an empty
     * Properties; a read error sets mainConfig to null.
     */
    public static boolean loadMainConfig(final Context appContext) {
        if (mainConfig != null) {
            mainConfig.clear();
            mainConfig = null;
        }

        mainConfig = new Properties();
        FileStorage fstorage = FileStorage.getInstance(appContext);
        InputStream is = fstorage.getInputStreamFromSD("system/" + "mainconfig.dat");
        if (is == null) {
            is = fstorage.getInputStreamFromAsset("system/" + "mainconfig" + ".dat");
        }
        if (is == null) {
            return false;
        }

        try {
            mainConfig.load(is);
        } catch (IOException e) {
            mainConfig = null;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
            return false;
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        return true;
    }

    /**
     * Merges another system/ file into mainConfig without clearing it. A later file overwrites
     * keys of the same name: after mainconfig.dat, an extra file that sets ALLOW_NEW_PENSION wins
     * for that key. Creates mainConfig if it is null. On a read error, mainConfig is set to null.
     */
    public static boolean loadEtcConfig(final Context appContext, final String configFileName) {
        if (mainConfig == null)
            mainConfig = new Properties();

        FileStorage fstorage = FileStorage.getInstance(appContext);
        InputStream is = fstorage.getInputStreamFromSD("system/" + configFileName);
        if (is == null) {
            is = fstorage.getInputStreamFromAsset("system/" + configFileName);
        }
        if (is == null) {
            return false;
        }

        try {
            mainConfig.load(is);
        } catch (IOException e) {
            mainConfig = null;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
            return false;
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        return true;
    }

    /**
     * Reads a single key from user/<sectionName>.dat on every call, with no cache and no system/
     * or asset fallback, unlike loadSectionProperties; a missing file or any exception gives "".
     */
    public static String loadConfigData(final Context appContext, final String sectionName, final String key) {
        String data = "";

        try {
            FileStorage fstorage = FileStorage.getInstance(appContext);
            if (fstorage == null) 
            	return data;
            
            String fullPath = "user/" + sectionName + ".dat";

            InputStream is = fstorage.getInputStreamFromSD(fullPath);
            if (is == null) {
                return data;
            }

            Properties props = new Properties();
            props.load(is);

            data = props.getProperty(key, "");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }

        return data;
    }

    /**
     * Concatenates every trimmed line of user/UserIntrSetting.dat, splits the result on commas and
     * needs at least 32 fields. Fields 3 through 31, 29 values, are joined with no separator into
     * INTERSET_FIELD_HORZ_ITEMS, and then the file is deleted.
     */
    public static void loadOldIntrFields(Context context) {
        FileStorage fstorage = FileStorage.getInstance(context);
        InputStream is = fstorage.getInputStreamFromSD("user/UserIntrSetting.dat");
        if (is == null) {
            return;
        }

        String strRead = new String();
        String data = new String();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            while ((strRead = reader.readLine()) != null) {
                data += strRead.trim();
            }
            // Line breaks are dropped, not treated as separators, so the last field of one line
            // and the first of the next merge into a single field.
            String[] info = data.split(",");    // csv 파일
            // Returns before storing anything or deleting the file, so a later initConfig finds
            // the file again.
            if (info.length < 32) {
                return;
            }

            StringBuffer effHVal = new StringBuffer();
            // Skips fields 0-2 and glues the rest together; if fields 3, 4 and 5 are "1", "0" and
            // "1", the stored value starts with "101".
            for (int i = 3; i < 32; i++) {
                effHVal.append(info[i]);
            }
            setString(INTERSET_FIELD_HORZ_ITEMS, effHVal.toString());

            is.close();

            fstorage.removeFileFromSD("user/UserIntrSetting.dat");
        } catch (IOException e) {
        }
    }

    /**
     * 임시 저장된 데이타(xxx.dat) 를 로딩한다.
     *
     * @param context     Context
     * @param sectionName 파일명. ex: BoardSearch => BoardSearch.dat 파일 로딩함.
     * @return Properties Properties
     */
    public static Properties loadSectionProperties(Context context, String sectionName) {
        Properties props = null;
        // 이미 읽혀진 데이타인 경우 재활용함.
        if (cachedSectionName != null && cachedSectionName.equals(sectionName))
            props = cachedSectionProperties;
        // Only the latest section is cached, so alternating between two section names rereads a
        // file on every call.
        if (props != null)
            return props;

        InputStream is = null;
        try {
            FileStorage fstorage = FileStorage.getInstance(context);
            if (fstorage == null) return null;

            // get path
            String fullPath = "user/" + sectionName + ".dat";

            // stream read to file
            is = fstorage.getInputStreamFromSD(fullPath);
            // Lookup order is user/ on storage, then system/ on storage, then the system/ asset;
            // the first one found is used, so a user copy takes precedence over the shipped one.
            if (is == null) {
                fullPath = "system/" + sectionName + ".dat";
                is = fstorage.getInputStreamFromSD(fullPath);
                if (is == null) {
                    is = fstorage.getInputStreamFromAsset(fullPath);
                    if (is == null) {
                        return null;
                    }
                }
            }

            props = new Properties();
            props.load(is);
            // The cache is updated only after a full load. If load throws, the earlier cache is
            // kept, and the new, possibly partly filled props is still returned.
            cachedSectionName = sectionName;
            cachedSectionProperties = props;

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return props;
    }

    /**
     * Looks the key up as section + "_" + key, so section "LIST" with key "TITLE" reads
     * "LIST_TITLE". The result, including the default, is then re-decoded by reading its
     * ISO-8859-1 bytes as UTF-8, since Properties.load reads streams as ISO-8859-1. A default with
     * characters outside that set does not come back unchanged.
     */
    public static String loadSectionData(final Context appContext, final String sectionName, final String section, final String key,
                                         final String defaultValue) throws UnsupportedEncodingException {
        String data = defaultValue;
        Properties props = loadSectionProperties(appContext, sectionName);

        if (props != null) {
            data = props.getProperty(section + "_" + key, defaultValue);
        }

        data = new String(data.getBytes("iso-8859-1"), "utf-8");

        return data;
    }

    /**
     * Returns the section's COUNT entry as text: "0" when the file has no such entry, and "" when
     * no section file is found.
     */
    public static String loadSectionDataCount(final Context appContext, final String sectionName) {
        String data = "";

        Properties props = loadSectionProperties(appContext, sectionName);
        if (props != null) {
            data = props.getProperty("COUNT", "0");
        }

        return data;
    }

    public static boolean isExist(final String key) {
        if (prefs == null) return false;

        // True for a key stored with any value type, including false or "".
        return prefs.contains(key);
    }

    /**
     * Returns the stored flag, true if never set. With clearState, writes false after reading, so
     * the first clearing call still sees true and every later call sees false.
     */
    public static boolean isFirstRun(boolean clearState) {
        boolean value = getBoolean(AppConfigStore.ETC_FIRSTRUN, true);
        if (clearState) {
            setBoolean(AppConfigStore.ETC_FIRSTRUN, false);
        }
        return value;
    }

    public static void setHelpViewCheck(String pageId, boolean checked) {
        setBoolean(AppConfigStore.HELP_FIRSTVIEW_PREFIX + pageId, checked);
    }

    /**
     * Reports whether the page's help flag was ever written, whatever its value; isHelpFirstView
     * returns the value itself, true when unset.
     */
    public static boolean isHelpFirstViewExist(String pageId) {
        if (prefs == null) return false;

        String key = AppConfigStore.HELP_FIRSTVIEW_PREFIX + pageId;
        if (prefs.contains(key)) {
            return true;
        }
        return false;
    }

    // 도움화면은 최초만 자동으로 표시하도록 기본값을 true로 한다.
    public static boolean isHelpFirstView(String pageId) {
        return AppConfigStore.getBoolean(AppConfigStore.HELP_FIRSTVIEW_PREFIX + pageId, true);
    }

    public static void setExpLogin() {
        AppConfigStore.setBoolean(AppConfigStore.ETC_EXP_LOGIN, true);
    }

    public static void setDisplayLockPwd(String pwd2){
        // Writes only the encrypted PASSWORD2 key; getDisplayLockPwd prefers it and uses the older
        // PASSWORD key only while PASSWORD2 is empty.
        AppConfigStore.setString(ETC_DISPLAYLOCK_PASSWORD2,SecureChannelManager.encryptSelf_new(pwd2));
    }

    public static String getDisplayLockPwd(){
        String pwd2=AppConfigStore.getString(AppConfigStore.ETC_DISPLAYLOCK_PASSWORD2,"");

        if(!pwd2.isEmpty())return SecureChannelManager.decryptSelf_new(pwd2);

        String pwd=AppConfigStore.getString(AppConfigStore.ETC_DISPLAYLOCK_PASSWORD,"");

        return pwd;
    }

    public static String getSNSTwitterAccessToken() {
        return AppConfigStore.getString(SNS_TWITTER_ACCESSTOKEN, "");
    }

    public static String getSNSTwitterAccessTokenSecret() {
        return AppConfigStore.getString(SNS_TWITTER_ACCESSTOKENSECRET, "");
    }

    public static void setSNSTwitterAccessToken(String token) {
        AppConfigStore.setString(SNS_TWITTER_ACCESSTOKEN, token);
    }

    public static void setSNSTwitterAccessTokenSecret(String secretToken) {
        AppConfigStore.setString(SNS_TWITTER_ACCESSTOKENSECRET, secretToken);
    }

    public static void loadSharedData() {
        // Copies the saved interest group into LinkData under "&GWANSIM_GROUP", and also writes it
        // to prefs under that literal key, so the same text ends up stored under two keys.
        LinkData.setData("&GWANSIM_GROUP", AppConfigStore.getString(INTEREST_GROUP, ""));
        AppConfigStore
                .setString("&GWANSIM_GROUP", AppConfigStore.getString(AppConfigStore.INTEREST_GROUP, ""));
    }

    public static void saveSharedData() {
        // Reverse of loadSharedData: persists the current LinkData value for "&GWANSIM_GROUP"
        // under INTEREST_GROUP.
        AppConfigStore.setString(AppConfigStore.INTEREST_GROUP, LinkData.getData("&GWANSIM_GROUP"));
    }

    public static boolean isAllowPension(){
        try{
            // True only when mainConfig holds exactly "1" for ALLOW_NEW_PENSION; it is false
            // before loadMainConfig has run and for any other value.
            return "1".equals(getMainConfig("ALLOW_NEW_PENSION", "0"));
        }catch (Exception e){

            return false;
        }
    }

    public static void setConfigData(int gubun, String key, String value){
        // gubun picks the stored type. 0 stores a boolean through isChecked, where "true" in any
        // case or "1" gives true. 1 stores the text as given. 2 stores an int through parseInt,
        // which throws on non-numeric text. Any other gubun stores nothing.
        switch (gubun) {
            case 0:
                setBoolean(key, isChecked(value));
                break;
            case 1:
                setString(key, value);
                break;
            case 2:
                setInt(key, Integer.parseInt(value));
                break;
        }
    }

    /**
     * Reads the raw stored object and renders it as text: a Boolean as "1" or "0", an Integer in
     * decimal, a String unchanged. A missing key, or another type such as a long or float, gives
     * defValue.
     */
    public static String getEnvData(String key, String defValue)
    {
        String strRet = defValue;

        if(prefs == null) {
            return defValue;
        }

        try {
            Object objDefValue = prefs.getAll().get(key);
            if(objDefValue == null) {
                strRet = defValue;
            } else if (objDefValue instanceof Boolean){
                boolean blDVal = ((Boolean)objDefValue).booleanValue();
                strRet = blDVal ? "1" : "0";
            } else if (objDefValue instanceof Integer){
                int intDVal = ((Integer)objDefValue).intValue();
                strRet = Integer.toString(intDVal);
            } else if (objDefValue instanceof String){
                strRet = (String)objDefValue;
            }
        } catch (Exception e) {
            strRet = defValue;
        }
        return strRet;
    }

    public static void setEnvData(int gubun, String key, String value){
        switch (gubun) {
            case 0:
                // Unlike setConfigData, case 0 here accepts only lowercase "true" or "1", so
                // "TRUE" is saved as false here but as true by setConfigData.
                setBoolean(key, "1".equals(value) || "true".equals(value));
                break;
            case 1:
                setString(key, value);
                break;
            case 2:
                setInt(key, Integer.parseInt(value));
                break;
        }
    }

    /**
     * Null or empty gives false. "1" must match exactly while "true" ignores case, so "TRUE" is
     * true but "1 " with a trailing space is false.
     */
    public static boolean isChecked(String val){
        if(val == null || val.isEmpty())
            return false;
        return val.equalsIgnoreCase("true") || val.equals("1");
    }

    /**
     * Compares against the full 15-entry set from getPushConfig(2). Null input, a different length
     * such as a 10-entry array, or any differing position counts as a change.
     */
    public static boolean isPushConfigChanged(boolean[] configValue) {
		boolean[] localVal = getPushConfig(2);
		
		if (configValue == null)
			return true;
		
		if (configValue.length != localVal.length)
			return true;
		
		for (int i = 0; i < configValue.length; i++) {
			if (localVal[i] != configValue[i])
				return true;
		}
		
		return false;
    }

    /**
     * Writes all given flags through one editor and a single commit. With bCutomerRtnYN true,
     * indices 0-9 go to the primary keys in getPushConfig(0) order. Otherwise indices 1-5 go to
     * the five extra keys and index 0 is not stored. Passing getPushConfig(1)'s array with false
     * therefore leaves GTS_REALTUJA alone. A key whose index is beyond the array keeps its old
     * value.
     */
    public static void setPushConfig(boolean[] cfg, boolean bCutomerRtnYN)
    {
        if(cfg == null)
            return;

        SharedPreferences prefs = getPreference();
        if (prefs == null)
            return;

        int len = cfg.length;
        SharedPreferences.Editor edit = prefs.edit();

        if (bCutomerRtnYN == true) {
            if (len > 0) {
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_CHEGYUL, cfg[0]);
            }
            if (len > 1) {
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_BANKING, cfg[1]);
            }
            if (len > 2) {
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_RIGHT, cfg[2]);
            }
            if (len > 3) {
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_MISU, cfg[3]);
            }
            if (len > 4) {
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_SINYONG, cfg[4]);
            }
            if (len > 5) {
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_ELSDLS, cfg[5]);
            }
            if (len > 6) {
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_CHAGWON, cfg[6]);
            }
            if (len > 7) {
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_GTS_ORDER, cfg[7]);
            }

            if (len > 8) {
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_GONGJI, cfg[8]);
            }

            if (len > 9) {
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_GTS_REALTUJA, cfg[9]);
            }

        } else {
            if (len > 1)
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_SM_MAGAZINE, cfg[1]);
            if (len > 2)
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_SM_BOOKCAFE, cfg[2]);
            if (len > 3)
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_MC_RECOMMEND, cfg[3]);
            if (len > 4)
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_MC_TUJARTN, cfg[4]);
            if (len > 5)
                edit.putBoolean(AppConfigStore.PUSH_ALRIM_CUSTOMER_RTN, cfg[5]);

        }

        // 뒤 5개는 기존필드를 공유한다..
        if (len > 10)
            edit.putBoolean(AppConfigStore.PUSH_ALRIM_SM_MAGAZINE, cfg[10]);
        // For a 15-entry array, these writes overwrite whatever either branch above put into the
        // five extra keys, so the tail values win.
        if (len > 11)
            edit.putBoolean(AppConfigStore.PUSH_ALRIM_SM_BOOKCAFE, cfg[11]);
        if (len > 12)
            edit.putBoolean(AppConfigStore.PUSH_ALRIM_MC_RECOMMEND, cfg[12]);
        if (len > 13)
            edit.putBoolean(AppConfigStore.PUSH_ALRIM_MC_TUJARTN, cfg[13]);
        if (len > 14)
            edit.putBoolean(AppConfigStore.PUSH_ALRIM_CUSTOMER_RTN, cfg[14]);

        edit.commit();
    }
    /**
     * gubun 0 gives the ten primary flags, gubun 1 gives six flags starting with GTS_REALTUJA, and
     * any other value gives all fifteen; each missing key reads as false. The fifteen follow the
     * same order setPushConfig(cfg, true) writes, so reading with 2 and writing back with true
     * round-trips.
     */
    public static boolean[] getPushConfig(int gubun) {

		if (gubun == 0) {			// 푸시설정
			return new boolean[] {
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_CHEGYUL, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_BANKING, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_RIGHT, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_MISU, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_SINYONG, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_ELSDLS, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_CHAGWON, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_GTS_ORDER, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_GONGJI, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_GTS_REALTUJA, false)
			};

		} else if (gubun == 1) {	// 푸시설정 - 추가알림

			return new boolean[] {
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_GTS_REALTUJA, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_SM_MAGAZINE, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_SM_BOOKCAFE, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_MC_RECOMMEND, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_MC_TUJARTN, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_CUSTOMER_RTN, false)
			};
		} else {					// 전체
			return new boolean[] {
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_CHEGYUL, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_BANKING, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_RIGHT, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_MISU, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_SINYONG, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_ELSDLS, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_CHAGWON, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_GTS_ORDER, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_GONGJI, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_GTS_REALTUJA, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_SM_MAGAZINE, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_SM_BOOKCAFE, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_MC_RECOMMEND, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_MC_TUJARTN, false),
					AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_CUSTOMER_RTN, false)
			};
		}
	}
    /**
     * Checks only index 8, the GONGJI position in the primary layout; a null array or one of
     * length 8 or less counts as changed.
     */
    public static boolean isPushNoticeConfigChanged(boolean[] configValue) {
		if(configValue == null || configValue.length <= 8)
			return true;
		
		boolean localVal = AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_GONGJI, false);
		return localVal != configValue[8];
	}
    /**
     * True when any of the nine primary flags from CHEGYUL through GONGJI is on; GTS_REALTUJA and
     * the five extra flags are not consulted.
     */
    public static boolean isPushConfigApplied() {
		return AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_CHEGYUL, false)
		|| AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_BANKING, false)
		|| AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_RIGHT, false)
		|| AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_MISU, false)
		|| AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_SINYONG, false)
		|| AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_ELSDLS, false)
		|| AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_CHAGWON, false)
		|| AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_GTS_ORDER, false)
		|| AppConfigStore.getBoolean(AppConfigStore.PUSH_ALRIM_GONGJI, false);
	}

    /**
     * Sets the default host first, a different one when SystemInfo.isMoTu() is true, and the port
     * UserSession.MTS_PORT, then lets system/connect.dat override them. Once that file loads,
     * CONN_IP replaces the host even when absent, leaving "". The port changes only for a
     * CONN_PORT that parses to a non-zero number.
     */
    public static void loadConnectInfo(Context context) {
		UserSession.ms_strServerIP = "mobile.trade-host.example";
		if (SystemInfo.isMoTu()) {
			UserSession.ms_strServerIP = "mock.trade-host.example";
		}
		UserSession.ms_nServerPort = UserSession.MTS_PORT;
		
		FileStorage fstorage = FileStorage.getInstance(context);
		if (fstorage == null) return;
		
		InputStream inputstream = fstorage.getInputStreamFromSD("system/connect.dat");
		if (inputstream == null) {
			return;
		}
		
		Properties props = new Properties();
		try {
			props.load(inputstream);
		} catch (IOException e) {
			return;
		}
		
		UserSession.ms_strServerIP = props.getProperty("CONN_IP", "");
		try {
			String portText = props.getProperty("CONN_PORT", "0");
			int port = Integer.parseInt(portText);
			
			// CONN_PORT=0, a missing entry, or non-numeric text all keep MTS_PORT as the port.
			if (port != 0) {
				UserSession.ms_nServerPort = port;
			}
		} catch (NumberFormatException e) {
			return;
		}
	}
}
