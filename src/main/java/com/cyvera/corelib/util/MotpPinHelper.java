package com.cyvera.corelib.util;

import android.content.Context;
import auth.AuthClient2;
import auth.AuthInterface;
import mobile.otp.client.OtpClient;

/**
 * mOTP / PIN 관련 처리
 */
public class MotpPinHelper {
	 
	// mOTP 접속 관련
	public	static final String	PIN_CPID			= "1000";							// 계정ID
	public	static final String	MOTP_CPID			= "2000";							// 계정ID
	public	static final String	PIN_REQTYPE			= "0001";							// 클라이언트구분
	public	static final String	MOTP_REQTYPE		= "0000";							// 클라이언트구분
	public	static final String	NHSVR_ERROR			= "99999";							// 서버연동 오류
	public	static final int	PIN_LOGINERR_GOTO_REG	= 640;							// 전자로그인 오류 시 등록화면 이동
	
	//----------------------------------------------------		
	// 1. mOTP
	//----------------------------------------------------									
	@SuppressWarnings("unused")
	private static OtpClient motpManager = null;													// 공용 mOTP 객체 
	
	
	public	static final int	ACT_MOTP_AUTO  	= 608;
	public	static final int	ACT_MOTP_CHECK	= 609;
	public	static final int	ACT_MOTP_NUMBER	= 610;
	
	/**
	 * The mOTP action codes run from 607 to 610. They sit just after the PIN action codes, which
	 * run from 600 to 606.
	 */
	public	static final int ACT_MOTP_REG			= 607;
	
	
	// MOTP 처리결과
	public	static final int RES_MOTP_REG1			= 624;
	public	static final int RES_MOTP_REG2			= 625;
	public	static final int RES_MOTP_CHECK			= 626;
	public	static final int RES_MOTP_TIME			= 627;

	
	
	//----------------------------------------------------		
	// 2. PIN 
	//----------------------------------------------------
	
	// PIN 작업관련 
	public	static final int	PIN_DEVICE_IDX	= 10;						// 대표장치
							
	
	// 전자서명 업무구분
	public	static final int TYPE_PROCESS_PUB_REG				= 10;
	public	static final int TYPE_PROCESS_PUB_AUTH				= 11;
	public	static final int TYPE_PROCESS_PUB_SIGN				= 12;
	public	static final int TYPE_PROCESS_PUB_UNREG				= 13;
	public	static final int TYPE_PROCESS_PUB_LOGIN				= 14;
	public	static final int TYPE_PROCESS_PUB_CHECK				= 15;
	public	static final int TYPE_PROCESS_PUB_SIMPLESIGN		= 16;
	
	// mOTP측정 업무구분
	public	static final int TYPE_PROCESS_MOTP_REG				= 17;
	/**
	 * These numbers continue after the signing types, which end at 16, so all process types 10
	 * through 20 stay distinct.
	 */
	public	static final int TYPE_PROCESS_MOTP_AUTO			= 18;
	public	static final int TYPE_PROCESS_MOTP_CHECK			= 19;
	public	static final int TYPE_PROCESS_MOTP_NUMBER			= 20;
	
	
	// PIN
	public	static final int ACT_PIN_CHECK    		    		= 600;						// PIN 메뉴
	public	static final int ACT_PIN_REG    		    		= 601;						// PIN 등록
	public	static final int ACT_PIN_AUTH    					= 602;                 	   	// 인증
	public	static final int ACT_PIN_SIGN    		    		= 603;						// 전자서명
	public	static final int ACT_PIN_UNREG    		    		= 604;						// 단말해지	
	public	static final int ACT_PIN_LOGIN    					= 605;						// 전자로그인
	public	static final int ACT_PIN_SIMPLESIGN         		= 606;         	   	    	// 간편전자서명

	// 전자서명 처리결과
	public	static final int RES_PIN_REG    		    		= 613;						// PIN 등록	
	public	static final int RES_PIN_REG2NH  		    		= 614;     					// 재등록
	public	static final int RES_PIN_UNREG    		    		= 616;                 	   	// 단말해지	
	public	static final int RES_PIN_CHECKREG    		    	= 623;                 	   	// 전자서명초기확인	
	public	static final int RES_PIN_SYSERR    		    		= 630;                 	   	// 전자서명 시스템장애
	
	public 	static final int RES_PIN_AUTHREADY				= 617;						// Ready-Click인증/Web
	public 	static final int RES_PIN_LOGINREADY1			= 620;						// 전자로그인Ready
	public 	static final int RES_PIN_LOGINREADY2			= 621;						// 전자로그인

	public 	static final int RES_PIN_REQSEQ                 = 622;                       // 응답순서조정
	public 	static final int RES_PIN_SECRETKEY				= 619;						// 공개키생성
	public 	static final int RES_PIN_AUTH					= 618;						// Auth-Ready(공개키)
	public 	static final int RES_PIN_REG_READY1				= 611;						// PIN-Ready(Default)
	public 	static final int RES_PIN_REG_READY2				= 612;						// PIN-Ready(Default)
	
	public	static final String MOTP_SERIAL  					= "MOTP_SERIAL";            // mOTP 일련번호
	public	static final String MOTP_ERRCODE					= "MOTP_ERRCODE";           // ERR-CODE	
	public	static final String MOTP_PWD     					= "MOTP_PWD";            	// mOTP 비밀번호

	public	static final String PIN_DEVICEID					= "PIN_DEVICEID";           // DEVICE ID
	public	static final String PIN_DEVNICK						= "PIN_DEVNICK";           	// DEVICE NICK	
	public	static final String PIN_USERNO						= "PIN_USERNO";           	// USER NO
	public	static final String PIN_USERPWD						= "PIN_USERPWD";           	// 인증 비밀번호	
	public	static final String PIN_AUTHDATA					= "PIN_AUTHDATA";           // 인증 비밀번호 처리데이터
	public	static final String PIN_NHSVRCODE					= "PIN_NHSVRCODE";          // NHSERVER RTN CODE
	public	static final String PIN_NHSVRMSG					= "PIN_NHSVRMSG";          	// NHSERVER RTN MSG
	public	static final String PIN_WORKSEQ						= "PIN_WORKSEQ";          	// 작업일련번호
	public	static final String PIN_WORKDATE					= "PIN_WORKDATE";          	// 작업일시
	/**
	 * The key name differs from the constant name, so stored data appears under "PIN_CMSSIGN".
	 */
	public	static final String PIN_RETDATA						= "PIN_CMSSIGN";          	// PIN 전자서명 결과데이터
	public	static final String PIN_HASHPWD						= "PIN_HASHPWD";         	// PIN 해쉬된 비밀번호
	public	static final String PIN_ERRCODE						= "PIN_ERRCODE";           	// PIN ERROR CODE
	public	static final String PIN_ERRMSG						= "PIN_ERRMSG";          	// PIN ERROR MSG
	public	static final String PIN_PROCESS						= "PIN_PROCESS";          	// 진행사항 표시
	public	static final String PIN_OLDDEV						= "PIN_OLDDEV";          	// 무결성검사체크결과
	
	// 전자서명 화면 구분값
	public	static final String PIN_SCR_REG				    = "PIN_REG";         	    // PIN 등록화면
	public	static final String PIN_SCR_UNREG				= "PIN_UNREG";       	    // PIN 해지화면
	public	static final String PIN_SCR_AUTH				= "PIN_AUTH";        	    // PIN 인증화면
	public	static final String PIN_SCR_SIGN				= "PIN_SIGN";        	    // PIN 전자서명화면
	public	static final String PIN_SCR_CHECK				= "PIN_CHECK";       	    // PIN 조회화면
	public	static final String PIN_SCR_LOGIN				= "PIN_LOGIN";       	    // PIN 전자로그인 화면
	public	static final String PIN_SCR_SIMPLESIGN			= "PIN_SIMPLESIGN";       	// 간편전자서명화면
	
	// mOTP 관련
	public	static final String MOTP_SCR_REG				= "MOTP_REG";               // MOTP 등록화면
	public	static final String MOTP_SCR_AUTO				= "MOTP_AUTO";              // MOTP 자동등록화면
	public	static final String MOTP_SCR_CHECK				= "MOTP_CHECK";             // MOTP 측정화면
	public	static final String MOTP_SCR_NUMBER				= "MOTP_NUMBER";          	// MOTP 번호확인화면
	
	
	
	
	
	/**
	 * OTP 비밀번호 발생
	 * 
	 * @param context Context
	 * @param password String
	 * @return String
	 */
	public static String getMotpNumber(Context context, String password) {
		try {
			// One static OtpClient is shared by every mOTP method. It is created lazily from the
			// first caller's context and kept until clearMotp() resets it.
			if (motpManager == null) {
				motpManager = new OtpClient(context);
			}
			// The literal "0000" is passed here, not MOTP_REQTYPE, so changing that constant does
			// not affect this call.
			return motpManager.getOtpNumber("0000", password);
		} catch(Exception e) {
			e.printStackTrace();
			// Any failure, including building the client, ends in an empty string instead of an
			// exception.
			return "";
		}
	}
	
	/**
	 * mOTP 일련번호 추출
	 * 
	 * @param context Context
	 * @return String
	 */
	public static String getMotpSerialNum(Context context)
	{
		try {
			if (motpManager == null) {
				motpManager = new OtpClient(context);
			}
			return motpManager.getSerialNumber("0000");
		} catch(Exception e) {
			e.printStackTrace();
			return "";
		}
	} 
	
	
	/**
	 * OTP remain time 
	 * 
	 * @param context Context
	 * @return String
	 */
	public static String getMotpRemainTime(Context context) {
		int expireTime;
		try {
			if (motpManager == null) {
				motpManager = new OtpClient(context);
			}
			expireTime = motpManager.getRemainOtpTime();

			// A zero from the client is reported as 60, so a successful call never yields "0".
			// Callers can therefore read "0" as the failure result from the catch below.
			if (expireTime == 0) {
				expireTime = 60;
			}

			return String.format("%d", expireTime);
		} catch(Exception e) {
			e.printStackTrace();
			return "0";
		}
	}
	
	
	/**
	 * mOTP 만료일자
	 * 
	 * @param context Context
	 * @return String
	 */
	public static String getMotpExpireDate(Context context) {
		try {
			if (motpManager == null) {
				motpManager = new OtpClient(context);
			}
			// Unlike the other client calls, this one also takes the context.
			return motpManager.getExpireDate(context, "0000");
			
		} catch(Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 전자서명 단말 등록여부 확인
	 * 
	 * @return boolean
	 */
	public static boolean isPinDeviceReg() {
		// A false result can mean several things: no instance was returned, initialize() failed,
		// or the device is not registered. Callers cannot tell these apart.
		AuthClient2 pinManager = AuthInterface.getInstance(1);
		
		if (pinManager != null) {
			// Initialization runs on every call and uses the main activity with the PIN account
			// and client type.
			if (!pinManager.initialize(CoreUtils.getMainActivity(),SystemInfo.getConnMediaCode(), PIN_CPID, PIN_REQTYPE)) {
				return false;
			}
			
			// Only the device slot PIN_DEVICE_IDX (10) is checked.
			return pinManager.isDeviceReg(PIN_DEVICE_IDX);
		}
		
		return false;
	}

	
	/**
	 * mOTP 객체 null 처리
	 * 
	 */
	public static void clearMotp() {
		// The next mOTP call will build a fresh OtpClient from the context it is given.
		motpManager = null;
	}
}
