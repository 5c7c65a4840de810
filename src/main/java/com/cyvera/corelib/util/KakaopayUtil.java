/*
 * Groups constants and static helpers for a KakaoPay certificate flow: server result codes, string
 * keys, numeric request and result codes, process types, and a table mapping link-app error codes
 * to Korean messages. getLinkAppErrMsg turns an error code into a message.
 * checkKakaopayCertificate asks the AutoSign SDK to check the certificate and reports the outcome
 * to the main activity as a handler message, and releaseInstance disposes that SDK instance.
 * getAppKey and getClientId pick test or production values from SystemInfo.isBetaVersion. isInit
 * is a process-wide flag read and written through its accessors.
 */
package com.cyvera.corelib.util;

import android.util.Log;

import com.kakaopay.cert.sdk.autosign.AutoSign;
import com.kakaopay.cert.sdk.network.OnResponseListener;
import com.kakaopay.cert.sdk.network.model.ErrorResponse;

public class KakaopayUtil
{	
	public static final String NHSVR_SUCCESS = "91000";
	public static final String NHSVR_ERROR = "99999";
	public static final String SERVER_SUCCESS = "0000";
	
	public static final String KAKAOPAY_TXID = "KAKAOPAY_TXID";
	public static final String KAKAOPAY_SIGNATURE = "KAKAOPAY_SIGNATURE";
	public static final String KAKAOPAY_CALLCENTER = "KAKAOPAY_CALLCENTER";
	public static final String KAKAOPAY_SIGNEDDATA = "KAKAOPAY_SIGNEDDATA";
	public static final String KAKAOPAY_TXIDRES = "KAKAOPAY_TXIDRES";
	public static final String KAKAOPAY_SIGSTATUS = "KAKAOPAY_SIGSTATUS";
	
	public static final String KAKAOPAY_AUTHTOKEN = "KAKAOPAY_AUTHTOKEN";
	public static final String KAKAOPAY_SCR_AUTH = "KAKAOPAY_AUTH";
	public static final String KAKAOPAY_AUTHDATA = "KAKAOPAY_AUTHDATA";

	public static final String KAKAOPAY_SCR_SIGN = "KAKAOPAY_SIGN";
	public static final String KAKAOPAY_PAYLOAD = "KAKAOPAY_PAYLOAD";
	public static final String KAKAOPAY_SCR_SIMPLESIGN = "KAKAOPAY_SIMPLESIGN";
	public static final String KAKAOPAY_RETDATA = "KAKAOPAY_CMSSIGN";

	public static final String KAKAOPAY_ERRCODE = "KAKAOPAY_ERRCODE";
	public static final String KAKAOPAY_ERRMSG = "KAKAOPAY_ERRMSG";

	public static final String KAKAOPAY_DEF_LINKAPP_ERRMSG = "카카오페이 인증에 실패하였습니다.";
		
	/**
	 * Request codes run from 700 to 705 and result codes from 711 to 717, so the two sets never
	 * share a value.
	 */
	public static final int ACT_KAKAOPAY_CHECK = 700;
	public static final int ACT_KAKAOPAY_AUTH = 701;
	public static final int ACT_KAKAOPAY_SIGN = 702;
	public static final int ACT_KAKAOPAY_LOGIN = 703;
	public static final int ACT_KAKAOPAY_SIMPLESIGN = 705;

	public static final int RES_KAKAOPAY_TXID = 711;
	public static final int RES_KAKAOPAY_LOGINAUTH = 712;
	public static final int RES_KAKAOPAY_POLLING = 713;
	public static final int RES_KAKAOPAY_VERIFYSIG = 714;
	public static final int RES_KAKAOPAY_SIGN = 715;
	public static final int RES_KAKAOPAY_SYSERR = 716;
	public static final int RES_KAKAOPAY_TIMEOUT = 717;
	
	public static final String APP_KEY = "YOUR_KAKAOPAY_APP_KEY";
	public static final String CLIENT_ID = "YOUR_KAKAOPAY_CLIENT_ID";
	public static final String APP_KEY_TEST = "YOUR_KAKAOPAY_APP_KEY_TEST";
	public static final String CLIENT_ID_TEST = "YOUR_KAKAOPAY_CLIENT_ID_TEST";

	public static final String KAKAOPAY_PROCESS="KAKAOPAY_PROCESS";
	public static final int TYPE_PROCESS_PUB_AUTH=10;
	public static final int TYPE_PROCESS_PUB_SIGN=11;
	public static final int TYPE_PROCESS_PUB_LOGIN=12;
	public static final int TYPE_PROCESS_PUB_SIMPLESIGN=15;
	
    /**
     * Public, static and unsynchronized, so every caller in the process shares it, and it can also
     * be written directly, bypassing setIsInit.
     */
    public static boolean isInit = false;
	public static final String KAKAOPAY_CMS_CLIENTUSER = "KAKAOPAY_CMS_CLIENTUSER";
	public static final String KAKAOPAY_CMS_PAYLOAD = "KAKAOPAY_CMS_PAYLOAD";
	public static final String KAKAOPAY_CMS_BANK_CODE = "KAKAOPAY_CMS_BANK_CODE";
	public static final String KAKAOPAY_CMS_BANK_ACT_NO = "KAKAOPAY_CMS_BANK_ACT_NO";
	public static final String KAKAOPAY_CMS_BANK_ACT_NAME = "KAKAOPAY_CMS_BANK_ACT_NAME";
	public static final String KAKAOPAY_NHSVRCODE = "KAKAOPAY_NHSVRCODE";
	public static final String KAKAOPAY_NHSVRMSG = "KAKAOPAY_NHSVRMSG";
	/**
	 * Each row is {code, message}. Lookup scans the rows in order and stops at the first matching
	 * code, so a code that appears twice resolves to its earliest row.
	 */
	public static String[][] m_linkAppErr= {			
			 {"1000","약관에 동의하지 않음"}
			,{"1001", "휴대폰 본인인증 중, 사용자가 취소함"} 
			,{"1002", "계좌점유 확인 중, 사용자가 취소함"} 
			,{"1003", "카카오머니 비밀번호 확인 중, 사용자가 취소함"} 
			,{"1004", "인증 비밀번호 등록 중, 사용자가 취소함"} 

			
			,{"2000", "사용자 상태 체크 실패"} 
			,{"2001", "CI 중복 상태"} 

			
			,{"3000", "인증서 발급 요청 실패"} 
			,{"3001", "사용기관 등록 실패"} 

			,{"4000", "서명 요청 실패"} 
			,{"4001", "서명 요청 유효성 검증 실패"} 
			,{"4002", "인증서 상태가 유효하지 않음"} 
			,{"4003", "서명 데이터 요청 실패"} 
			,{"4004", "서명 원문 확인 시, 사용자가 취소함"} 
			,{"4005", "브릿지 화면에서 사용자가 취소함"} 
			,{"4006", "인증 비밀번호를 5회 잘못 입력함"} 
			,{"4007", "개인키 로드 실패"} 
			,{"4008", "인증 비밀번호 화면에서 사용자가 취소함"} 
			,{"4009", "서명 확인 실패"} 
			,{"4005", "브릿지 화면에서 사용자가 취소함"} 
			,{"5000", "강제 종료"} 
		};
	
	/**
	 * Linear scan over m_linkAppErr. An empty code, or one not in the table such as 9999, yields
	 * KAKAOPAY_DEF_LINKAPP_ERRMSG, while 4006 yields the message from its row. A null code throws
	 * NullPointerException at isEmpty.
	 */
	public static String getLinkAppErrMsg(String erroCode)
	{
	    int len = m_linkAppErr.length;
	    if(erroCode.isEmpty())
	    {
	    	return KAKAOPAY_DEF_LINKAPP_ERRMSG;
	    }
	 
	    for(int i = 0; i < len; i++)
	    {
	        if (m_linkAppErr[i][0].equals(erroCode))
	        {
	            return m_linkAppErr[i][1];
	        }
	    }
	    return KAKAOPAY_DEF_LINKAPP_ERRMSG;
	}	
	
	public static void checkKakaopayCertificate()
	{
		Log.d("PKB","카카오페이 유효성 체크");
		// The check is asynchronous: the result arrives later on the listener, which posts
		// MESSAGE_KAKAOPAY_CHECKCERTIFICATE with arg 1 for success and 0 for failure.
		AutoSign.getInstance().checkCertificate(new OnResponseListener()
		{
			
			@Override
			public void onSuccess(Object arg0) {
				// If no main activity exists when the callback fires, the result is dropped and no
				// message is sent.
				if(CoreUtils.getMainActivity()!=null) 
				{
					CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_KAKAOPAY_CHECKCERTIFICATE, 1,0);
					Log.d("PKB", "카카오페이 유효성 체크 : 정상");
				}
			}
			
			@Override
			public void onFailure(ErrorResponse arg0) {
				if(CoreUtils.getMainActivity()!=null) 
				{
					CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_KAKAOPAY_CHECKCERTIFICATE, 0,0);
					Log.d("PKB", "카카오페이 유효성 체크 : 정상");
				}
			}
		});
	}
	
	/**
	 * Beta builds get the test key and every other build gets the production key; getClientId
	 * follows the same rule.
	 */
	public static String getAppKey()
	{
		if(SystemInfo.isBetaVersion()==true)
			return APP_KEY_TEST;
		return APP_KEY;
		
	}
	public static String getClientId()
	{
		if(SystemInfo.isBetaVersion()==true)
			return CLIENT_ID_TEST;
		return CLIENT_ID;
	}
	
	public static boolean getIsInit()
	{
		return isInit;
	}
	
	public static void setIsInit(boolean _isInit)
	{
		isInit = _isInit;
	}
	
	public static void releaseInstance()
	{
		// Returns early when AutoSign.getInstance() yields null, so dispose is called only on an
		// existing instance.
		if(AutoSign.getInstance() == null){ 
			return;
		}
		AutoSign.getInstance().dispose();
	}
}
