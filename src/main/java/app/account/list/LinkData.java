/*
 * A process-wide static store of string values keyed by names such as "&USER_ID", plus a history
 * of recently used market item codes. Values pass through setData and getData; two keys are
 * encrypted on write and decrypted on read, some keys are answered live from SystemInfo or the
 * host clock, and setDataEnc/getDataEnc keep a separate map in which every value is encrypted.
 * History entries flow setCodeData → setCodeDataCalcu → addHistoryItem into an ordered list and a
 * per-type "latest" map; getCodeHistory and getLastCodeData read them, and
 * loadItemHistory/saveItemHistory_v2 round-trip them through SharedPreferences. initLinkData must
 * run before values or history entries are stored, and releaseLinkData drops them all. Host time
 * is kept as a server timestamp plus the monotonic time elapsed since it was received.
 */
package app.account.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.TimeFormatException;

import app.cert.SecureChannelManager;
import app.stock.model.ElwItem;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.account.UserSession;

import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.SystemInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class LinkData
{
	public static final String LINK_ACR_READY	= "&ACR_READY";
	public static final String LINK_ACR_ITEM	= "&ACR_ITEM";

	public static final String ITEM_GTS_LANG		= "system/gtsSearchingLan.dat";
	/**
	 * Filled by loadGtsSearchingLan from "key:value" lines and read by getGtsLang; stays null
	 * until that loader runs.
	 */
	private static HashMap< String, String > gtsLangMap = null;
	public static final String ITEM_GTS_NATION		= "system/gtsNationCode.dat";
	
	public static final String ITEM_HISTORY_KEY		= "ItemHistory";
	public static final String ITEM_HISTORY_CONFIG	= "ItemHistoryConfig";
	public static final String ITEM_HISTORY_KEY_V2		= "ItemHistory_V2";
	public static final String ITEM_HISTORY_CONFIG_V2 	= "ItemHistoryConfig_V2";

	public static final String ITEM_HISTORY_FILE	= "user/ItemHistory.dat";
	
	
	public static final int ITEMCODE_MAX_COUNT = 50;
	/**
	 * Plain store behind setData/getData; while it is null, writes are dropped and reads return
	 * "".
	 */
	private static HashMap< String, String > dataMap = null;
	private static HashMap< String, String > encDataMap = null;

	/**
	 * hostTime is the parsed server time and hostTimeBase the elapsedRealtime reading taken when
	 * it was set; getHostTime adds the difference, so the clock keeps advancing without further
	 * server updates.
	 */
	private static Time hostTime = null;
	private static long hostTimeBase = 0;

	
	

	
	/**
	 * Only one listener is held; each call to setOnChangedItemHistoryListener replaces it, and
	 * null turns notification off.
	 */
	private static ItemHistoryListener historyListener = null;
	
	public static final String LINK_ITEMCODE_ELW		= "&ITEM_ELW";
	public static final String LINK_ITEMCODE_STOCK 		= "&ITEM_STOCK";
	public static final String LINK_ITEMCODE_FUTURE 	= "&ITEM_FUTURE";
	public static final String LINK_ITEMCODE_OPTION 	= "&ITEM_OPTION";
	public static final String LINK_ITEMCODE_CFUTURE	= "&ITEM_CFUTURE";
	public static final String LINK_ITEMCODE_GTS_STOCK	= "&ITEM_GTS_STOCK";
	
	public static final String LINK_ITEMCODE_KOSPI				= "&ITEM_KOSPI";
	public static final String LINK_ITEMCODE_KOSPIINDEX			= "&ITEM_KOSPIINDEX";
	public static final String LINK_ITEMCODE_KOSDAQ				= "&ITEM_KOSDAQ";
	public static final String LINK_ITEMCODE_KOSDAQINDEX		= "&ITEM_KOSDAQINDEX";
	
	
	
	/***************************************************************************
	 * #Item History 구분 코드(Market Type : 주식/ELW/선물/옵션/CME(해외선물)/해외주식/KOTC/신주인수권/KONEX)
	 ***************************************************************************/
	public static final int LINK_TYPE_STOCK     = 0b000000001;
	public static final int LINK_TYPE_ELW       = 0b000000010;
	public static final int LINK_TYPE_FUTURE    = 0b000000100;
	public static final int LINK_TYPE_OPTION    = 0b000001000;
	/**
	 * Equals LINK_TYPE_FUTURE | LINK_TYPE_OPTION (4 | 8 = 12), so a bit test against it is true
	 * for either bit alone.
	 */
	public static final int LINK_TYPE_FUOPTION  = 0b00001100; //Option이랑 FUTURE 모두 설정되어진 상태
	public static final int LINK_TYPE_CFUTURE   = 0b000010000;
	public static final int LINK_TYPE_GTS_STOCK = 0b000100000;
	public static final int LINK_TYPE_KOTC      = 0b001000000;
	public static final int LINK_TYPE_PREEMPTIVE= 0b010000000;
	public static final int LINK_TYPE_KONEX		= 0b100000000;

	/**
	 * Same numeric values as the LINK_TYPE_* flags, so history entries stored under a link type
	 * compare equal to the matching market type.
	 */
	public static final int MARKET_TYPE_STOCK     = 1;
	public static final int MARKET_TYPE_ELW       = 2;
	public static final int MARKET_TYPE_FUTURE    = 4;
	public static final int MARKET_TYPE_OPTION    = 8;
	public static final int MARKET_TYPE_FUOPTION  = 12;
	public static final int MARKET_TYPE_CFUTURE   = 16;
	public static final int MARKET_TYPE_GTS_STOCK = 32;
	public static final int MARKET_TYPE_KOTC      = 64;
	public static final int MARKET_TYPE_PREEMPTIVE= 128;
	public static final int MARKET_TYPE_KONEX      = 256;
	
	/**
	 * Maps a one-character market code from the item master to a MARKET_TYPE_* value; several
	 * characters share a type, e.g. 'F', 'H', 'L' and 'R' all give 4, and any unlisted character
	 * gives 0.
	 */
	public static int convMarketType( char code )
	{
		if( code == 'J' || code == 'Q' || code == '8' || code =='E') return MARKET_TYPE_STOCK; //'E'상장지수펀드
		if( code == 'F' || code == 'H' || code == 'L' || code =='R') return MARKET_TYPE_FUTURE; //'L':상품선물, 'R':금리선물
		if( code == 'O' || code == 'Y' || code == 'M' || code == '9' || code =='A') return MARKET_TYPE_OPTION; //'A':FLEX옵션
		if( code == 'W' ) return MARKET_TYPE_ELW;         //엘윈
		if( code == 'C' ) return MARKET_TYPE_CFUTURE;     //CME선물
		if( code == 'G' ) return MARKET_TYPE_GTS_STOCK;   //해외주식
		if( code == '3' ) return MARKET_TYPE_KOTC;        //KOTC
		if( code == 'Z' ) return MARKET_TYPE_PREEMPTIVE;  //신주인수권
		if( code == 'X' ) return MARKET_TYPE_KONEX;       //KONEX
		return 0;
	}

	/***************************************************************************
	 * #Init and Release Data
	 ***************************************************************************/
	
	private static int nextSequence = 0;
	
	/**
	 * Holds, for each type passed to setCodeDataCalcu, the most recently recorded entry;
	 * historyList keeps every entry in order, oldest at index 0 unless inserted with first=true.
	 */
	private static HashMap< Integer, HistoryItem > codeDataByType = null;
	private static ArrayList< HistoryItem > historyList = null;
	private static ArrayList< String > realGblCodes = null;
	/**
	 * Calls releaseLinkData first, so a second call discards all stored values and history instead
	 * of keeping them; nextSequence, host time and the GTS language map are not reset.
	 */
	public static void initLinkData()
	{
		LinkData.releaseLinkData( );
		
		dataMap = new HashMap< String, String >();
		encDataMap = new HashMap<String, String >();
		historyList = new ArrayList< HistoryItem >();
		codeDataByType = new HashMap< Integer, HistoryItem >();
		realGblCodes = new ArrayList< String >();
	}

	/**
	 * Also clears historyDefaultsAdded so that addDefaulHistory can seed the default entry again
	 * after the next load.
	 */
	public static void releaseLinkData()
	{
		if( dataMap != null )
		{
			dataMap.clear();
			dataMap = null;
		}
		if( encDataMap != null )
		{
			encDataMap.clear();
			encDataMap = null;
		}
		if( historyList != null )
		{
			historyList.clear();
			historyList = null;
		}
		if( codeDataByType != null )
		{
			codeDataByType.clear();
			codeDataByType = null;
		}
		if( realGblCodes != null )
		{
			realGblCodes.clear();
			realGblCodes = null;
		}
		historyDefaultsAdded = false;
	}
	


	/**
	 * Guards addDefaulHistory so it seeds at most once between releases.
	 */
	private static boolean historyDefaultsAdded = false;
	 
	/**
	 * A System.nanoTime value refreshed on each history change; it is only a change marker for
	 * comparison, not a wall-clock time.
	 */
	private static long historyTimeStamp = 0;
	

	/**
	 * hostDateAndTime must be non-null, since length() is called before any other check; an
	 * unparsable value falls back to the device clock.
	 */
	public static void setHostTime( String hostDateAndTime )
	{
		Time curTime = new Time();
		curTime.switchTimezone("Asia/Seoul");
	
		try
		{			
			// Inserts the 'T' that Time.parse expects between date and time, e.g. a 14-character
			// "YYYYMMDDhhmmss" becomes "YYYYMMDDThhmmss"; an exactly 8-character value stays a
			// date only.
			if( hostDateAndTime.length() > 8 )
				hostDateAndTime = hostDateAndTime.substring( 0, 8 ) + "T" + hostDateAndTime.substring( 8 );
			
			// An empty or too-short value (under 8 characters) cannot be a date, so the device's
			// current time is used.
			if( hostDateAndTime.equals("") || hostDateAndTime.length() < 8 )
			{
				curTime.setToNow();
			}
			else
			{
				curTime.parse( hostDateAndTime );
			}
		}
		catch( TimeFormatException ex)
		{
			ex.printStackTrace();
			curTime.setToNow();
		}
		
		hostTime = curTime;
		// Taken right after the host time is fixed, so later reads add only the time elapsed since
		// this call; elapsedRealtime is unaffected by changes to the device clock.
		hostTimeBase = SystemClock.elapsedRealtime();
		
		// Stores the date string once, so getData("&HOST_DATE") returns this stored value rather
		// than recomputing it, while getHostDateStr always recomputes.
		LinkData.setData( "&HOST_DATE", getHostDateStr() );
	}

	/**
	 * Example: if the host time was set 5000 ms ago, the result is host time plus 5 seconds;
	 * before any setHostTime call it is the device's current time.
	 */
	public static Time getHostTime()
	{
		Time curTime = new Time();
		curTime.switchTimezone("Asia/Seoul");
		if(hostTime == null )
		{			
			curTime.setToNow();
		}
		else
		{
			long milis = hostTime.toMillis( false ) + (SystemClock.elapsedRealtime() - hostTimeBase);
			curTime.set( milis );
		}

		return curTime;
	}
	public static String getHostDateStr()
	{
		return getHostTime().format( "%Y%m%d" );
	}
	public static String getHostTimeStr()
	{
		return getHostTime().format( "%H%M%S" );
	}
	public static String getHostDateTimeStr()
	{
		return getHostTime().format( "%Y%m%d%H%M%S" );
	}
	public static long getHostTimeMillis()
	{
		//수신된 호스트 시간이 있을경우 호출 시점까지 흐른 시간을 더해주고 그렇지 않을 경우 현재 시간을 반환한다.
		if(hostTime == null )
		{	
			return System.currentTimeMillis();
		}
		return hostTime.toMillis( false ) + (SystemClock.elapsedRealtime() - hostTimeBase);
	}
	
	public static String getData( final String key )
	{
		return getDataClear( key, false );
	}
	
	public static String getBizDate()
	{
		return getHostTime().format( "%Y%m%d" );
	}


	/**
	 * Fallback for keys absent from dataMap; matches the two host keys case-insensitively and
	 * returns "" for anything else.
	 */
	public static String getExtData( String key)
	{
		if( key.equalsIgnoreCase( "&HOST_DATE" ) )
		{
			return getHostDateStr();
		}
    	else if( key.equalsIgnoreCase( "&HOST_TIME" ))
    	{
    		return getHostTimeStr();
    	}
    	
    	return "";
	}

	/**
	 * Resolution order is live SystemInfo keys first, then dataMap, then getExtData; with clearKey
	 * the entry is removed after being read, and the value returned is still decrypted.
	 */
	public static String getDataClear( final String key, boolean clearKey )
	{
		// These keys never touch dataMap, so they work even before initLinkData or after
		// releaseLinkData.
		if(key.equals("&MAC_ADDR_DIRECT")){
			return SystemInfo.getMacAddressDirect();
		}else if(key.equals("&DEVICE_ID_DIRECT")){
			return SystemInfo.getDeviceIdDirect();
		}else if(key.equals("&IS_MOTU")){
			if(SystemInfo.isMoTu()){
				return "1";
			}else{
				return "0";
			}
		}else if(key.equals("&CONN_STATE")){
			return SystemInfo.getNetEnvText();
		}
		
		// Before initLinkData even the host keys return "", because getExtData is only reached
		// when the map exists.
		if( dataMap == null )
			return "";
		if(!dataMap.containsKey( key ))
		{
			return getExtData(key);
		}

		String res = dataMap.get( key );
		if( res == null ) 
			res = "";
		
		if ( clearKey )
		{
			dataMap.remove( key );
		}
		
		//getData에서 데이터 복호화 
		if(key.equals( "&JUMIN_NUM" ) || key.equals( "&ORDER_PWD_USER" )){
			// Reverses the encryption setData applies to exactly these two keys, so callers always
			// see plain text.
			res = SecureChannelManager.decryptSelf_new( res );
	    }
		
		// An empty stored order password falls back to UserSession.getOrderPwd_org().
		if(key.equals( "&ORDER_PWD" )){
			if(TextUtils.isEmpty(res)){
				res = UserSession.getOrderPwd_org();
			}
		}
				
		return res;
	}
	
	/**
	 * Missing keys and an uninitialised map both give ""; a found value is always decrypted, since
	 * setDataEnc encrypts every value it stores.
	 */
	public static String getDataEnc( final String key, boolean clearKey )
	{
		if( encDataMap == null )
			return "";
		if(!encDataMap.containsKey( key ))
		{
			return "";
		}

		String res = encDataMap.get( key );
		if(clearKey){
			encDataMap.remove( key );
		} 
		
		res = SecureChannelManager.decryptSelf_new( res );
		return res;
	}
	
	/**
	 * Unlike the other accessors this does not check for a null map, so it must only be called
	 * between initLinkData and releaseLinkData.
	 */
	public static void clearData( final String key )
	{
		dataMap.remove( key );
	}
	
	/**
	 * Returns true for the keys getDataClear answers live or derives, regardless of what dataMap
	 * holds; other keys count as saved only when present in the map.
	 */
	public static boolean isSavedData( final String key )
	{
		//접근하고자 하는 키가 MAC/DEVICE ID 라면 무조건 true를 리턴하게 추가
        if(key.equals("&MAC_ADDR_DIRECT")){
        	return true;
        }else if(key.equals("&DEVICE_ID_DIRECT")){
        	return true;
        }else if(key.equals("&IS_MOTU")){
        	return true;
        }else if(key.equals("&CONN_STATE")){
        	return true;
        }else if(key.equals( "&JUMIN_NUM" ) || key.equals( "&ORDER_PWD_USER" )){
        	return true;
        }else if(key.equals( "&ORDER_PWD" )){
        	return true;
        }
        
        if(key.equals( "&HOST_DATE" ) || key.equals( "&HOST_TIME" ))
		{
			return true;
		}
		
		if( dataMap == null )
			return false;
		if(!dataMap.containsKey( key ))
		{
			return false;
		}

		return true;
	}
	
	//User Session Data
	public static void setSessionInfo()
	{
		// Copies the current session into dataMap; &JUMIN_NUM is encrypted by setData on the way
		// in.
		setData( "&USER_ID", UserSession.getUserID() );
		setData( "&JUMIN_NUM", UserSession.getJuminNo() );
		setData( "&JUMIN_ENC", UserSession.getJuminNoEnc() );
		setData( "&USER_NAME", UserSession.getUserName() );
		setData( "&CUST_NUM", UserSession.getUserNumber() );
		setData( "&ORDER_PWD", UserSession.getOrderPwd() );
		// Reset to "0" on each session setup, so a previously confirmed order password must be
		// confirmed again through setOrderPwdCorrect.
		setData( "&ORDER_PWD_CONFIRM", "0" );            //주문용 계좌 비밀번호 중복 Lock 처리 Flag
		setData( "&CONN_SERVER", UserSession.getServerName() );
		
		setData( "&STOPMIT_AGREE", UserSession.getStopMitAgree() ? "Y" : "N" );
		setData( "&CORP_USER", UserSession.getCorpUser() ? "Y" : "N");
		setData( "&NH_USER", UserSession.isNHUser() ? "Y" : "N");
		setData( "&PHONEACC_USER", UserSession.isPhoneAccUser() ? "Y" : "N");
		
		// Certificate login is tested first, so a certificate user gets "2" even if isLoginUser is
		// also true.
		if( UserSession.isCertLogin() )
			setData( "&LOGIN_TYPE", "2" );
		else if( UserSession.isLoginUser() )
			setData( "&LOGIN_TYPE", "1" );
		else
			setData( "&LOGIN_TYPE", "0" );
		
		// Reads &LOGIN_TYPE back through getData, so it must stay after the lines that set it.
		setData( "&LOGIN_STATE", getData( "&LOGIN_TYPE" ) );
		setData( "&IS_FIDO_LOGIN", UserSession.isFidoLogin() ? "Y" : "N" );
		setData( "&IS_PIN_LOGIN", UserSession.isPinLogin() ? "Y" : "N" );
		setData( "&IS_KAKAOPAY_LOGIN", UserSession.isKakaopayLogin() ? "Y" : "N" );
		
		setData( "&RTP_JOIN", UserSession.isRtpJoin() ? "Y" : "N" );
		setData( "&RCNT_LOGIN_DATE", UserSession.getRecentLoginDate()  );		
		setData( "&IS_REGULAR", UserSession.getRegular() ? "Y" : "N" );
		setData( "&CUS_NOTI", UserSession.getCusNoti() ? "Y" : "N" );
		setData( "&CDDEDD", UserSession.getCDDPopup() );
		
		
		// 사용자 등급 추가
		setData( "&LOGIN_VIP_GB", UserSession.getUserGrade() );
	}
	public static void setSessionInfoTemporaryID(){
		setData( "&JUMIN_NUM", UserSession.getJuminNo() );
		setData( "&JUMIN_ENC", UserSession.getJuminNoEnc() );
	}


	//System Info에서 가져올수 있는 정보
	public static void setSystemInfo()
	{
		//휴대폰 번호가 전자인지 후자인지에 따라 전문 값을 달리하여 넘길수 있게 처리
		//문자열 앞자리에 'P'를 붙인 경우 전자값 / 붙이지 않거나 실제 휴대폰 번호인 경우 후자값으로 판단
		setData( "&PHONE_NUMBER", "P" + SystemInfo.ms_strPhoneNo );
		
		//번호가 유효한 경우에만 실번호 세팅
		if (SystemInfo.ms_isPhoneNoValid) {
			// When the number is not valid &REAL_PHONE_NUMBER is left untouched, so a value stored
			// earlier remains.
			setData( "&REAL_PHONE_NUMBER", SystemInfo.ms_strPhoneNo );
		}
		setData( "&MEDIA_CODE", SystemInfo.ms_strOrderMediaCode );
		setData( "&MEDIA_CODE_CONN", SystemInfo.ms_strConnMediaCode );
		
		if(SystemInfo.isTx())
			setData( "&APP_TYPE", "tx" );
		else
			setData( "&APP_TYPE", "mug" );
		
		setData( "&APP_VERSION", SystemInfo.getAppVersion2() );

		setData( "&DEVICE_MODEL", SystemInfo.getDeviceModel() );
		setData( "&DEVICE_ID", SystemInfo.getDeviceId() );
		setData( "&MAC_ADDR", SystemInfo.getMacAddress() );
		setData( "&OS_TYPE", SystemInfo.ms_strOSGubunCode );
		setData( "&OS_VERSION", SystemInfo.getOSVersion() );
		
		// &TEST_MODE is only ever set here, never reset to another value.
		if( SystemInfo.getAppBetaVersion() > 0 )
			setData( "&TEST_MODE", "1" );
		
		setData( "&NEW_CERT_MNGR", "1" );
		
		// Overwrites any &LOGIN_TYPE stored by setSessionInfo, so calling this after
		// setSessionInfo reports "0".
		setData( "&LOGIN_TYPE", "0" );
	}
	
	/**
	 * A null value is stored as ""; writes made while dataMap is null are silently lost.
	 */
	public static void setData( final String key, final String value )
	{
		String valueO = value;
		
		if( value == null )
			valueO = "";
		// &IS_MOTU is always answered live by getDataClear, so storing it would have no effect.
		if( key.equals( "&IS_MOTU" ) )
			return;
		
		if( dataMap == null )
			return;
		
		
		//setData에서 데이터 암호화
		if(key.equals( "&JUMIN_NUM" ) || key.equals( "&ORDER_PWD_USER" )){
			// Only these two keys are kept encrypted in dataMap; getDataClear decrypts the same
			// two.
			valueO = SecureChannelManager.encryptSelf_new(valueO);
		}
		dataMap.put( key, valueO );
	}
	
	/**
	 * A null key is ignored and a null value is stored as the encryption of "".
	 */
	public static void setDataEnc( final String key, final String value )
	{
		if( key == null )
			return;
		String valueO = value;
		
		if( value == null )
			valueO = "";
		if( encDataMap == null )
			return;
		// The key "clear", in any letter case, wipes the whole encrypted map instead of storing a
		// value.
		if(key.equalsIgnoreCase( "clear" )){
			encDataMap.clear();
			return;
		}
			
		valueO = SecureChannelManager.encryptSelf_new(valueO);
		encDataMap.put( key, valueO );
	}

	//오더파라매터 사용자비밀번호
    public static String getOrderPwd(){
        return LinkData.getData( "&ORDER_PWD" );
    }

    /**
     * True only when &ORDER_PWD_CONFIRM is exactly "1"; a missing key reads as "" and gives false.
     */
    public static boolean isOrderPwdCorrect(){
        if( "1".equals(LinkData.getData( "&ORDER_PWD_CONFIRM" )))
        	return true;
        return false;
    }

    public static void setOrderPwdCorrect( boolean set ){
        if( set )
            LinkData.setData( "&ORDER_PWD_CONFIRM", "1" );
        else
            LinkData.setData( "&ORDER_PWD_CONFIRM", "0" );
    }
    
    //위탁단말에 잔고 강제 갱신 요청
	public static void refreshBalance(){
		LinkData.setData( "&BALANCE_REFRESH", "1" );
	}

	/**
	 * Notified from setCodeDataCalcu after each history entry is recorded.
	 */
	public interface ItemHistoryListener
	{
		void onChangedItemHistory();
	}

	public static void setOnChangedItemHistoryListener( ItemHistoryListener listener )
	{
		LinkData.historyListener = listener;
	}

	public static boolean isCodeHistoryExist()
	{
		if( codeDataByType == null ) return false;
		return codeDataByType.size() > 0? true : false;
	}
	
	//지정된 type 중 가장 최근(sequence 최대)에 설정된 종목코드를 반환
	public static String getLastCodeData( int type )
	{
		// Checks the latest entry for each flag set in type and keeps the one with the highest
		// sequence; e.g. type = STOCK|ELW with a stock entry at sequence 3 and an ELW entry at 7
		// returns the ELW code.
		if( codeDataByType == null )
			return "";

		// Starting at -1 lets an entry with sequence 0 win.
		int findsequence=-1;
		HistoryItem item = null;
		
		// Each pass repeats the same lookups, so the result equals a single pass; an empty map
		// runs no pass and yields "".
		for( int i=0; i<codeDataByType.size(); i++ )
		{
			if( (type & LinkData.LINK_TYPE_STOCK ) != 0 )
			{
				HistoryItem candidate = codeDataByType.get( LinkData.LINK_TYPE_STOCK );
				if( candidate != null)
				{
					if(findsequence < candidate.sequence)
					{
						findsequence = candidate.sequence; 
						item = candidate;
					}
				}
			}
			
			if( (type & LinkData.LINK_TYPE_ELW ) != 0 )
			{
				HistoryItem candidate = codeDataByType.get( LinkData.LINK_TYPE_ELW );
				if( candidate != null)
				{
					if(findsequence < candidate.sequence)
					{
						findsequence = candidate.sequence; 
						item = candidate;
					}
				}
			}
			
			if( (type & LinkData.LINK_TYPE_FUTURE ) != 0 )
			{
				HistoryItem candidate = codeDataByType.get( LinkData.LINK_TYPE_FUTURE );
				if( candidate != null)
				{
					if(findsequence < candidate.sequence)
					{
						findsequence = candidate.sequence; 
						item = candidate;
					}
				}
			}
			
			if( (type & LinkData.LINK_TYPE_OPTION ) != 0 )
			{
				HistoryItem candidate = codeDataByType.get( LinkData.LINK_TYPE_OPTION );
				if( candidate != null)
				{
					if(findsequence < candidate.sequence)
					{
						findsequence = candidate.sequence; 
						item = candidate;
					}
				}	
			}
			
			// Because FUOPTION is 4 | 8, passing LINK_TYPE_FUTURE (4) alone also considers the
			// combined entry here, since 4 & 12 is non-zero.
			if( (type & LinkData.LINK_TYPE_FUOPTION ) != 0 )
			{
				HistoryItem candidate = codeDataByType.get( LinkData.LINK_TYPE_FUOPTION );
				if( candidate != null)
				{
					if(findsequence < candidate.sequence)
					{
						findsequence = candidate.sequence; 
						item = candidate;
					}
				}
			}
			
			if( (type & LinkData.LINK_TYPE_CFUTURE ) != 0 )
			{
				HistoryItem candidate = codeDataByType.get( LinkData.LINK_TYPE_CFUTURE );
				if( candidate != null)
				{
					if(findsequence < candidate.sequence)
					{
						findsequence = candidate.sequence; 
						item = candidate;
					}
				}
			}
			
			if( (type & LinkData.LINK_TYPE_GTS_STOCK ) != 0 )
			{
				HistoryItem candidate = codeDataByType.get( LinkData.LINK_TYPE_GTS_STOCK );
				if( candidate != null)
				{
					if(findsequence < candidate.sequence)
					{
						findsequence = candidate.sequence; 
						item = candidate;
					}
				}
			}
			
			if( (type & LinkData.LINK_TYPE_KOTC ) != 0 )
			{
				HistoryItem candidate = codeDataByType.get( LinkData.LINK_TYPE_KOTC );
				if( candidate != null)
				{
					if(findsequence < candidate.sequence)
					{
						findsequence = candidate.sequence; 
						item = candidate;
					}
				}
			}
			
			if( (type & LinkData.LINK_TYPE_PREEMPTIVE ) != 0 )
			{
				HistoryItem candidate = codeDataByType.get( LinkData.LINK_TYPE_PREEMPTIVE );
				if( candidate != null)
				{
					if(findsequence < candidate.sequence)
					{
						findsequence = candidate.sequence; 
						item = candidate;
					}
				}
			}
			
			if( (type & LinkData.LINK_TYPE_KONEX ) != 0 )
			{
				HistoryItem candidate = codeDataByType.get( LinkData.LINK_TYPE_KONEX );
				if( candidate != null)
				{
					if(findsequence < candidate.sequence)
					{
						findsequence = candidate.sequence; 
						item = candidate;
					}
				}
			}
		}
		
		String code = "";
		if(item != null)
		{
			code = item.code;
		}
		
		return code;
	}
	
	/**
	 * Exact key match only, with no bit testing, so LINK_TYPE_FUOPTION returns the combined entry
	 * rather than the future or option one.
	 */
	public static String getCodeData( int type )
	{
		if( codeDataByType == null )
			return "";
		
		if( codeDataByType.containsKey(type) )
		{
			HistoryItem item = codeDataByType.get( type );
			return item.code;
		}
		
		return "";
	}	
	

	
	/**
	 * Walks historyList from newest to oldest and returns at most ITEMCODE_MAX_COUNT (50) master
	 * items whose entry matches a flag in type; codes unknown to ItemMaster are skipped.
	 */
	public static ArrayList< StockInfo > getCodeHistory( int type)
	{
		ArrayList< StockInfo > result = new ArrayList< StockInfo >();
		
		if( historyList == null )
			return result;
			
		StockInfo item = null;
		// Newest entries are visited first, so when the 50-item cap is reached the oldest matches
		// are the ones dropped.
		for( int i = historyList.size() - 1 ; i >= 0; i-- )
		{
			HistoryItem info = historyList.get(i);

			if( (type & LinkData.LINK_TYPE_STOCK) != 0 )
			{
				if( info.marketType == LinkData.MARKET_TYPE_STOCK && result.size() < ITEMCODE_MAX_COUNT )
				{
					item = ItemMaster.getCodeItem(info.code);
					if( item != null)
						result.add(item);
				}
			}

			if( (type & LinkData.LINK_TYPE_ELW) != 0 )
			{
				if( info.marketType == LinkData.MARKET_TYPE_ELW && result.size() < ITEMCODE_MAX_COUNT )
				{
					ElwItem elwItem = ItemMaster.getELWCodeItem(info.code);
					if(elwItem != null)
						result.add(elwItem);
				}
			}
			
			if( (type & LinkData.LINK_TYPE_FUTURE) != 0)
			{
				if(  info.marketType == LinkData.MARKET_TYPE_FUTURE && result.size() < ITEMCODE_MAX_COUNT )
				{
					item = ItemMaster.getCodeItem(info.code);
					if( item != null && !result.contains( item ) )
					{
						result.add(item);
					}
				}
			}
			
			if( (type & LinkData.LINK_TYPE_OPTION) != 0 )
			{
				if( info.marketType == LinkData.MARKET_TYPE_OPTION && result.size() < ITEMCODE_MAX_COUNT )
				{
					item = ItemMaster.getCodeItem(info.code);
					if( item != null && !result.contains(item) )
					{
						result.add(item);
					}
				}				
			}
			
			if( (type & LinkData.LINK_TYPE_FUOPTION) != 0 )
			{
				// The second code character splits combined entries again: with type 8 only codes
				// whose second character is '2' or '3' are added, with type 4 only '1', and with
				// type 12 all are added; duplicates are filtered by contains.
				if(  info.marketType == LinkData.MARKET_TYPE_FUOPTION )
				{
					// 코드 두번째 자리가 1이면 선물, 2/3이면 옵션으로 구분
					if( type == LinkData.MARKET_TYPE_OPTION && (info.code.substring(1,2).equals("2") || info.code.substring(1,2).equals("3")) )
					{
						if( result.size() < ITEMCODE_MAX_COUNT )
						{
							item = ItemMaster.getCodeItem(info.code);
							if( item != null && !result.contains(item) )
							{
								result.add(item);
							}
						}
					}
					else if( type == LinkData.MARKET_TYPE_FUTURE && info.code.substring(1,2).equals("1") )
					{
						if( result.size() < ITEMCODE_MAX_COUNT )
						{
							item = ItemMaster.getCodeItem(info.code);
							if( item != null && !result.contains(item) )
							{
								result.add(item);
							}
						}
					}
					else if( type == LinkData.MARKET_TYPE_FUOPTION  && result.size() < ITEMCODE_MAX_COUNT )
					{
						item = ItemMaster.getCodeItem(info.code);
						if( item != null && !result.contains(item) )
						{
							result.add(item);
						}
					}
				}
			}
			
			if( (type & LinkData.LINK_TYPE_CFUTURE) != 0)
			{
				if(  info.marketType == LinkData.MARKET_TYPE_CFUTURE && result.size() < ITEMCODE_MAX_COUNT )
				{
					item = ItemMaster.getCodeItem(info.code);
					if( item != null ) result.add(item);
				}
			}
			
			if( (type & LinkData.LINK_TYPE_KOTC) != 0 )
			{
				if( info.marketType == LinkData.LINK_TYPE_KOTC && result.size() < ITEMCODE_MAX_COUNT )
				{
					item = ItemMaster.getCodeItem(info.code);
					if( item != null) result.add(item);
				}
			}
			
			if( (type & LinkData.LINK_TYPE_PREEMPTIVE) != 0 )
			{
				if( info.marketType == LinkData.LINK_TYPE_PREEMPTIVE && result.size() < ITEMCODE_MAX_COUNT )
				{
					item = ItemMaster.getCodeItem(info.code);
					if( item != null) result.add(item);
				}
			}
			
			if( (type & LinkData.LINK_TYPE_KONEX) != 0 )
			{
				if( info.marketType == LinkData.MARKET_TYPE_KONEX && result.size() < ITEMCODE_MAX_COUNT )
				{
					item =ItemMaster.getCodeItem(info.code);
					if( item != null) result.add(item);
				}
			}
			
			// Adds any entry whose stored type has the GTS bit set, tested against info.marketType
			// rather than by equality.
			if( (type & LinkData.LINK_TYPE_GTS_STOCK) != 0 && result.size() < ITEMCODE_MAX_COUNT )
			{
				item = ItemMaster.getCodeItem(info.code);
				if( item != null && (info.marketType & LinkData.LINK_TYPE_GTS_STOCK) != 0 ) result.add(item);
			}
		}
		return result;	
	}

	/**
	 * Returns up to 50 items of every type, newest first; ELW entries are resolved through the ELW
	 * lookup and all others through getCodeItem with duplicates removed.
	 */
	public static ArrayList< StockInfo > getCodeHistoryAll()
	{
		ArrayList< StockInfo > result = new ArrayList< StockInfo >();
		
		if( historyList == null )
			return result;
			
		StockInfo item = null;
		ElwItem elwItem = null;
		for( int i = historyList.size() - 1 ; i >= 0; i-- )
		{
			HistoryItem info = historyList.get(i);

			if( info.marketType == LinkData.MARKET_TYPE_ELW )
			{
				if( result.size() < ITEMCODE_MAX_COUNT )
				{
					elwItem = ItemMaster.getELWCodeItem(info.code);
					if( elwItem != null) 					
						result.add(elwItem);
				}
			}
			else
			{
				if( result.size() < ITEMCODE_MAX_COUNT )
				{
					item = ItemMaster.getCodeItem(info.code);
					if( item != null && !result.contains( item ) )
					{
						result.add(item);
					}
				}
			}
		}
		return result;	
	}

	//인덱스(0~5)를 종목 구분 코드로 바꿔 해당 히스토리 종목코드를 ';'로 이어 반환
	public static String getItemHistory( int index )
	{
		// Indexes 0-5 map to six link types; any other index gives -1, whose bits are all set, so
		// every per-type branch in getCodeHistory is tried.
		int type;
		if( index == 0 )
			type = LinkData.LINK_TYPE_STOCK;
		else if( index == 1 )
			type = LinkData.LINK_TYPE_ELW;
		else if( index == 2 )
			type = LinkData.LINK_TYPE_FUTURE;
		else if( index == 3 )
			type = LinkData.LINK_TYPE_OPTION;
		else if( index == 4 )
			type = LinkData.LINK_TYPE_CFUTURE;
		else if( index == 5 )
			type = LinkData.LINK_TYPE_GTS_STOCK;
		else
			type = -1;
		
		ArrayList< StockInfo > history = new ArrayList< StockInfo >();
		// getCodeHistory returns newest first; the loop below walks it backwards, so the string
		// lists the oldest first, e.g. "A;B;" where B is the newer code.
		history = getCodeHistory( type );
		
		String codes = "";
		for( int i = history.size() - 1 ; i >= 0; i-- )
		{
			StockInfo item = history.get(i);
			if( item != null )
				codes += item.getCode() + ";";
		}
		return codes;
	}

	/**
	 * Seeds the stock history once per load, and only when no stock entry exists yet.
	 */
	public static void addDefaulHistory()
	{
		if( historyDefaultsAdded ) return;
		historyDefaultsAdded = true;
		
		if( getCodeData( LinkData.LINK_TYPE_STOCK).isEmpty() )
		{
			// first=true puts the default at the front of historyList so it is the oldest entry
			// rather than the newest.
			setCodeDataCalcu( LinkData.LINK_TYPE_STOCK, "005940", true );
		}
		
	}
	
	/**
	 * Removes every list entry with this code, of any type; codeDataByType is not touched, so
	 * getCodeData can still return the removed code.
	 */
	public static void removeCodeData( String code)
	{
		if( historyList == null )
			return ;
		
		// Walking backwards keeps the remaining indexes valid after each removal.
		for( int i = historyList.size() - 1 ; i >= 0; i-- )
		{
			HistoryItem info = historyList.get(i);
			if( info.code.equals(code))
			{
				historyList.remove(i);
			}
		}
	}

	/**
	 * Clears both the list entries and the latest entry stored under this exact type.
	 */
	public static void removeAllCodeData( int type )
	{
		removeAllHistroyArray( type );
		codeDataByType.remove( type );
	}
	
	public static void removeAllHistroyArray( int type )
	{
		if( historyList == null ) return;
		
		for( int i = 0; i< historyList.size(); i++ )
		{
			HistoryItem item = historyList.get(i);
			if( item.marketType == type )
			{
				historyList.remove(item);
				// Steps back after a removal so the element that shifted into position i is
				// checked too.
				i--;
			}
		}
	}
	
	/**
	 * A null code is ignored; codes shorter than 4 characters are ignored except for the GTS type,
	 * which has no length minimum.
	 */
	public static void setCodeData( int type, String code )
	{
		// 선물 옵션분리. 코드 두번째 자리(1,2,3)로 구분
		if(code == null) return;
		if( type != LinkData.LINK_TYPE_GTS_STOCK && code.length() < 4 )
			return;
		// For future and option codes the second character picks the type: '1' records a future,
		// '2' or '3' an option, and every code is also recorded under the combined type, so a code
		// shaped like "A1BC" creates two entries.
		if( type == LinkData.LINK_TYPE_FUTURE || type == LinkData.LINK_TYPE_OPTION || type == LinkData.LINK_TYPE_FUOPTION )
		{	
			if(code.substring(1,2).equals("1")){
				setCodeDataCalcu( LinkData.LINK_TYPE_FUTURE, code, false );
			}else if(code.substring(1,2).equals("2") || code.substring(1,2).equals("3")){
				setCodeDataCalcu( LinkData.LINK_TYPE_OPTION, code, false );
			}
			
			setCodeDataCalcu( LinkData.LINK_TYPE_FUOPTION, code, false );
		}else if(type == LinkData.LINK_TYPE_CFUTURE){
			if(code.substring(1,2).equals("1")){
				setCodeDataCalcu( LinkData.LINK_TYPE_CFUTURE, code, false );
			}
		}
		else
		{
			setCodeDataCalcu( type, code, false );
		}
	}

	/**
	 * Each call takes the next sequence number, which getLastCodeData uses to decide which type
	 * was set most recently.
	 */
	public static void setCodeDataCalcu( int type, String code, boolean first )
	{
		HistoryItem item = new HistoryItem();
		item.sequence = nextSequence;
		item.marketType = type;
		item.code = code;
		
		// The per-type map is created on demand, but historyList is not, so before initLinkData
		// only the map receives entries.
		if( codeDataByType == null )
		{
			codeDataByType = new HashMap< Integer, HistoryItem>();
		}
		
		// The per-type map is updated even when addHistoryItem skips the entry, so getCodeData can
		// return codes that never appear in historyList.
		addHistoryItem( item, first );
		codeDataByType.put( type, item );
		
		nextSequence ++;
		
		// A failing listener is ignored so the history update above is never undone or
		// interrupted.
		try
		{
			if( historyListener != null )
				historyListener.onChangedItemHistory();
		}
		catch(Exception e){}
	}

	/**
	 * Keeps each (type, code) pair at most once: an earlier copy is removed, then the item is
	 * appended as newest or, with first=true, inserted as oldest.
	 */
	private static void addHistoryItem( HistoryItem item, boolean first )
	{
		if( historyList == null )
			return;
		
		//'L', 'M' 시장구분 종목은 히스토리에 남기지 않음
		StockInfo codeItem = ItemMaster.getCodeItem( item.code );
		// Items whose master market character is 'L' or 'M' are left out of the list; unknown
		// codes are still added.
		if( codeItem != null && ( codeItem.getMarketType() == 'L' || codeItem.getMarketType() == 'M' ) )
			return;
		
		//같은 구분의 같은 종목은 제거 후 다시 추가
		for( int i = historyList.size() - 1 ; i >= 0; i-- )
		{
			HistoryItem old = historyList.get(i);
			if( item.marketType == old.marketType && old.code.equals( item.code ) )
			{
				historyList.remove(i);
			}
		}
		
		if( first )
			historyList.add( 0, item );
		else
			historyList.add( item );
		
		// Marks the change so readers of getHistoryTimeStamp can see that the list differs.
		updateHistoryTimeStamp();
	}

	/**
	 * For a known code stores three keys derived from the name, e.g. "&ITEM_STOCK",
	 * "&ITEM_STOCK_NAME" and "&ITEM_STOCK_MARKET"; unknown codes leave all three unchanged.
	 */
	private static void setItemNameAndMarket( String code, String type )
	{
		if( type == null || code == null )
			return;
		StockInfo item =null;
		item = ItemMaster.getCodeItem(code);
		if( item != null)
		{
			setData( type, code );
			// The name and market text come from the item master, not from the caller.
			setData( String.format("%s_NAME", type ), item.getName() );
			setData( String.format("%s_MARKET", type), item.getMarketTypeText() );
		}
	}
	
	/**
	 * Reads the nation-code file from external storage first and falls back to the bundled asset;
	 * when neither exists it returns without setting GTSNATIONCODE.
	 */
	public static void LoadGtsNationCode( Context context )
	{
		String hisdata= "";
		try
		{
			FileStorage fs = FileStorage.getInstance( context );
			if( fs != null )
			{
				// Each line is split on backticks; lines with at least three fields store the
				// first field under the third as key.
				InputStream is = fs.getInputStreamFromSD( ITEM_GTS_NATION );
				
				if( is == null )
				{
					//asset에서 load
					is = fs.getInputStreamFromAsset( ITEM_GTS_NATION );
					if( is == null )
						return;
				}
				
				if( is != null )
				{
					BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
					
					String line;
				    while( ( line = br.readLine() ) != null )
				    {
				    	// split drops trailing empty fields, so a line ending in backticks can
				    	// yield fewer than three fields and is then only appended to the joined
				    	// string.
				    	String [] splitStrs = line.split("`");
				    	if(splitStrs.length>2){
				    		setData(splitStrs[2],splitStrs[0]);
				    	}
				    	hisdata += line;
				    	hisdata += ";" ;
				    }
					
					is.close();
					br.close();
				}
			}	
		}
		catch(Exception e)
		{
			Log.e("LinkData", "gtsNationCode Load Failed!!!");
			e.printStackTrace();
		}
		// Runs after a failure too, so a partly read file still publishes the lines read so far,
		// joined with ';'.
		setData("GTSNATIONCODE",hisdata);
	}
	
	/**
	 * Replaces the map before reading, so a failed or missing file leaves an empty map rather than
	 * the previous contents.
	 */
	private static void loadGtsSearchingLan( Context context )
	{
		gtsLangMap = new HashMap< String, String >();
		
		try
		{
			FileStorage fs = FileStorage.getInstance( context );
			if( fs != null )
			{
				InputStream is = fs.getInputStreamFromSD( ITEM_GTS_LANG );
				
				if( is == null )
				{
					//asset에서 load
					is = fs.getInputStreamFromAsset( ITEM_GTS_LANG );
					if( is == null )
						return;
				}
				
				if( is != null )
				{
					BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
					
					String line;
				    while( ( line = br.readLine() ) != null )
				    {
				    	// Only the first two fields are kept, so a value containing ':' is cut at
				    	// that character.
				    	String [] splitStrs = line.split(":");
				    	if( splitStrs.length > 1 ) gtsLangMap.put( splitStrs[0], splitStrs[1]);
				    }
					
				    

					is.close();
					br.close();
				}
			}	
		}
		catch(Exception e)
		{
			Log.e("LinkData", "gtsSearchingLan Load Failed!!!");
			e.printStackTrace();
		}
	}
	
	/**
	 * key must be non-null; an empty key, an unloaded map or a missing key all give "".
	 */
	public static String getGtsLang( String key )
	{
		if( key.equals( "" ) ) return "";
		if( gtsLangMap==null )
			return "";

		String lanCode = gtsLangMap.get( key );
		if( !gtsLangMap.containsKey( key ) )
			return "";
		
		return lanCode;
	}
	
	/**
	 * Both loaders are run together here.
	 */
	public static void onFinishMasterLoad( Context context )
	{
		LoadGtsNationCode( context );
		loadGtsSearchingLan( context );
	}
	
	/**
	 * Prefers the V2 preference format; otherwise reads the older format from preferences or,
	 * failing that, from the history file; always returns true.
	 */
	public static boolean loadItemHistory( Context context )
	{
		int []types = { LinkData.MARKET_TYPE_STOCK, LinkData.MARKET_TYPE_ELW, LinkData.MARKET_TYPE_FUTURE, LinkData.MARKET_TYPE_OPTION, 
				LinkData.MARKET_TYPE_FUOPTION, LinkData.MARKET_TYPE_CFUTURE, LinkData.MARKET_TYPE_GTS_STOCK, LinkData.MARKET_TYPE_KOTC,
				LinkData.MARKET_TYPE_PREEMPTIVE, LinkData.MARKET_TYPE_KONEX };
		String []names = { "주식", "ELW", "선물", "옵션", "선옵", "CME선물", "해외주식", "KOTC", "신주인수권", "KONEX" }; 
		

	
		int index = 0;
		String line;
		try
		{
			FileStorage fs = FileStorage.getInstance( context );
			if( fs != null )
			{
				SharedPreferences prefs = context.getSharedPreferences( ITEM_HISTORY_CONFIG_V2, Context.MODE_PRIVATE );
				
				// V2 stores one "type|code" line per entry, oldest first, so replaying the lines
				// in order rebuilds both list order and sequences.
				if( prefs.contains(ITEM_HISTORY_KEY_V2) )
				{
					String pref = prefs.getString( ITEM_HISTORY_KEY_V2, "");
					
					InputStream is = new ByteArrayInputStream( pref.getBytes() );
					
					BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
					
					while( ( line = br.readLine() ) != null )
					{
						// A non-numeric type makes parseInt throw; the outer catch then stops the
						// load and the remaining lines are skipped.
						String[] arg = line.split("\\|");
						
						if( arg.length == 2 && CoreUtils.isAlphaNum(arg[1])) 
						{
							// Replayed through setCodeData, so the same length and
							// second-character rules as live entries apply.
							setCodeData( Integer.parseInt(arg[0]),arg[1] );
						}
					}
				}
				else
				{
					// 기존 형식의 히스토리 로드
					prefs = context.getSharedPreferences( ITEM_HISTORY_CONFIG, Context.MODE_PRIVATE );
					// The preference copy wins; the file is read only when the preference key is
					// absent.
					InputStream is = null;
					//최초 데이터 load시 공유저장소에 있는 데이터를 읽어 들이고
					if( prefs.contains(ITEM_HISTORY_KEY) )
					{
						String pref = prefs.getString( ITEM_HISTORY_KEY, "");
						
						is = new ByteArrayInputStream( pref.getBytes() );
					}

					//없을경우 해당 경로에서 읽어드린다.
					if( is == null ) is = fs.getInputStreamFromSD( ITEM_HISTORY_FILE );
					ArrayList<HistoryItem> tmpHistoryList = new ArrayList<HistoryItem>();  //임시저장 List
					
					int sortMarketIndex = 0;
					int sortIndex = 0;
					int curMarketType = 0;
					
					// With neither source the history stays empty apart from the default added
					// below.
					if( is != null )
					{
						BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
						while( ( line = br.readLine() ) != null )
						{
							//시장 구분명이 포함된 줄이면 이후 종목들의 구분과 삽입 위치를 바꾼다.
							if( index < 10 && line.indexOf( names[index] ) > 0 )
							{
								// A header is recognised only when it holds the next expected
								// market name, in the fixed order of names, at an index above 0;
								// items before any header get type 0.
								curMarketType = types[index];
								sortMarketIndex = sortIndex;
								
								index++;
							}
							else
							{
								if( CoreUtils.isAlphaNum(line))
								{
									HistoryItem item = new HistoryItem();
									item.sequence = 0;
									item.marketType = curMarketType;
									item.code = line;

									// Each item is inserted at the start of its section, reversing
									// it: items a1, a2 then b1, b2 give [a2, a1, b2, b1].
									tmpHistoryList.add(sortMarketIndex, item);
									sortIndex++;
								}
							}
						}
						//임시 리스트를 역순으로 히스토리에 등록
						for(int j = tmpHistoryList.size() - 1; j >= 0; j--) {
							// Replaying that list backwards gives b1, b2, a1, a2, so each section
							// keeps its file order and the first section ends up newest.
							HistoryItem item = tmpHistoryList.get(j);
							
							if( item != null)
							{
								setCodeData( item.marketType, item.code );
							}
						}
						tmpHistoryList.clear();
						
						is.close();
						br.close();
					}
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("LinkData", "ItemCode History Load Failed!!!");
			ex.printStackTrace();
		}
		
		// Runs even after a failed load, so the history is seeded and the stock name and market
		// keys are published in every case.
		addDefaulHistory();
		setItemNameAndMarket(LinkData.getCodeData(LinkData.LINK_TYPE_STOCK), LinkData.LINK_ITEMCODE_STOCK );
		updateHistoryTimeStamp();
		return true;
	}
	
	/**
	 * An empty history writes nothing, so any previously saved preference is kept; errors are only
	 * logged and true is still returned.
	 */
	public static boolean saveItemHistory_v2( Context context )
	{
		if( historyList == null || historyList.size() == 0 ) return true;
		
		ArrayList<HistoryItem> tmpHistoryList = new ArrayList<HistoryItem>();  //임시저장 List

		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os) );
			
			// Uses the newest-first, 50-item list, so entries beyond the cap or unknown to
			// ItemMaster are not saved.
			ArrayList<StockInfo> tmpHistoryList2 = getCodeHistoryAll();
			
			StockInfo item;
			
			//오래된 것부터 "구분|코드" 형식으로 기록
			for(int i = tmpHistoryList2.size() - 1 ; i >= 0; i--) {
				// Written oldest first so loadItemHistory, which replays lines in order, ends with
				// the same newest entry.
				item = tmpHistoryList2.get(i);
				
				if( item != null)
				{
					// The type is recomputed from the master's market character by convMarketType
					// rather than taken from the stored entry.
					String line = String.format("%d|%s",convMarketType(item.getMarketType()), item.getCode());
					writer.write( line );
					writer.newLine();
				}
			}
			
			writer.close();
			
			SharedPreferences prefs = context.getSharedPreferences( ITEM_HISTORY_CONFIG_V2, Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = prefs.edit();
			// commit writes synchronously, so the history is saved before this method returns.
			editor.putString( ITEM_HISTORY_KEY_V2, os.toString() );
			editor.commit();
			os.close();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		
		return true;
	}
	
	public static void updateHistoryTimeStamp()
	{
		historyTimeStamp = System.nanoTime();
	}
	
	public static long getHistoryTimeStamp()
	{
		return historyTimeStamp;
	}
	
	//해외실시간 정보를 새로 설정한다.
	public static void addRealGBLList( String codes )
	{
		// Does nothing, not even the persisting below, until initLinkData has created the list.
		if( realGblCodes == null )	return;
		
		// The new list replaces the old one; empty fields are skipped, e.g. "AAA,,BBB" yields two
		// entries.
		removeRealGBLData();
		
		String [] codeList = codes.split(",");
		
		for( int i = 0 ; i < codeList.length; i++)
		{
			if( codeList[i].isEmpty() ) continue;
			realGblCodes.add( codeList[i] );
		}
		
		// The raw string is persisted as given, including any empty fields.
		AppConfigStore.setString( "common.real.global", codes );
	}
	
	//해외실시간 정보중에 해당 그룹코드가 있는지 체크한다.
	public static int getRealGBL( String code )
	{
		// Returns 0 when the list is missing, the trimmed code is shorter than 3 characters, or
		// its group is not listed; a listed group gives 1, or 2 in the case below.
		if( realGblCodes == null ) return 0;
		code = code.trim();
		if( code.length() < 3 ) return 0;
		String group = code.substring( 0, 3 );
		// For these two prefixes the group is replaced by the exchange code from ItemMaster before
		// matching.
		if( "CHN".equalsIgnoreCase(group) )
			group = ItemMaster.getGtsExchageCode(code);
		else if( "VNM".equalsIgnoreCase(group) )
			group = ItemMaster.getGtsExchageCode(code);
		
		for( int i = 0 ; i < realGblCodes.size() ;i++ )
		{
			if( realGblCodes.get(i).equals(group) )
			{
				// Matching uses the exact case of the listed entries, while only this comparison
				// ignores case.
				if( "USA".equalsIgnoreCase(group) && SystemInfo.isNasdaqBasic() )//나스닥베이직이라면,'1' 처리되어있는 나스닥 실시간 정보에 대해서 강제 '2' 처리
					return 2;                                                //일반 time & sale 데이터과 유사한 형태로 Main Group 값 처리되도록
				else
					return 1;
			}
		}
		
		return 0;
	}

	public static boolean isExistRealGBL()
	{
		if( realGblCodes == null ) return false;
		
		return realGblCodes.size() > 0;
	}
	
	/**
	 * Exact, case-sensitive match against the stored group strings.
	 */
	public static boolean isContainRealGBL(String id){
		if( realGblCodes == null ) return false;
		return realGblCodes.contains(id);
	}

	//해외실시간 리스트 제거
	public static void removeRealGBLData()
	{
		if( realGblCodes == null ) return;
		
		realGblCodes.clear();
	}
	
	//HistoryList 항목
	private static class HistoryItem
	{
		/**
		 * sequence orders entries across types; marketType is the type value the entry was
		 * recorded under, and code is the item code as given.
		 */
		private int sequence = 0;
		private int marketType;
		private String code;
	}
}
