/*
 * Holds the logged-in user's state in one shared UserSession object and exposes it through static
 * getters and setters. The object lives in the static field instance: getInstance creates it on
 * first use, initSession replaces it with a fresh one, setInstance installs a given one and
 * releaseSession drops it. While no object exists, the other static getters return a fixed default
 * and the setters do nothing, so getInstance or initSession must run before any value is stored.
 * Login flows call one of the set...LoginSuccess methods to set the login-mode flags together, and
 * _getMenuLevel turns those flags into a level of 0, 1 or 2. Values stored through the setters for
 * the certificate password, resident number, order password, CI and user number pass through
 * SecureChannelManager, so those fields hold the encrypted form and their getters decrypt on each
 * call.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import app.account.list.LinkData;
import app.cert.SecureChannelManager;

import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.TextFormatUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

/**
 * Implements Serializable, so every instance field below is part of the serialized object in its
 * stored form. The static fields, including instance and the server settings, are not serialized.
 */
public class UserSession implements Serializable
{
	/**
	 * Set true by each set...LoginSuccess method, by setCertLoginSkipped and by
	 * loadTestSessionInfo; _getMenuLevel returns 0 whenever it is false.
	 */
	public boolean m_isLoginUser;           // 로그인 상태 여부 (인증, 조회계정 구분 없음)
	public String m_strHtsId;               // 아이디
	/**
	 * A flag kept beside m_strPassword. setUserPwd stores the password as given and never changes
	 * this flag, so callers set the two separately.
	 */
	public boolean m_isUserPwdEnc;          // 비밀번호 암호화 여부
	public String m_strPassword;            // 비밀번호
	public String m_strUserName;            // 사용자명
	public String m_strCustNum;             // 고객번호
	public String m_strCertDN;              // 인증서 DN
	public String m_strCertSN;              // 인증서 SN
	/**
	 * Holds the output of SecureChannelManager.encryptSelf_new from setCertPwd; getCertPwd
	 * decrypts it on every call.
	 */
	public String m_strCertPassword;        // 인증서 비밀번호 (암호화 저장)
	public boolean m_isCertLogin;           // 공동인증로그인 여부
	public boolean m_isCACertLogin;         // 공동인증로그인 서버 성공까지 여부
	public boolean m_isCertSkipped;         // 공동인증생략 여부
	/**
	 * Recomputed by setCertDN from the DN text. Methods that blank m_strCertDN by direct
	 * assignment, such as setLogoutUser, setLoginFailed, setCertLoginClear and
	 * setSiseLoginSuccess, leave this flag unchanged.
	 */
	public boolean m_isCertSignKorea;       // 인증서 DN의 signkorea 포함 여부
	public String m_strJuminNo;             // 주민번호 (암호화 저장)
	/**
	 * Stored and returned exactly as given. Unlike m_strJuminNo, this class does not pass it
	 * through SecureChannelManager.
	 */
	public String m_strJuminNoEnc;          // 주민번호 암호화상태
	public boolean m_isRtpJoin;             // 개별종목알림서비스 가입 여부
	public boolean m_isSiseOnly;            // 시세 전용 로그인 여부
	public boolean m_isGuest;               // 게스트 여부
	public boolean m_isRegular;             // 정회원 여부
	public boolean m_isCorpUser;            // 법인유저 여부
	public boolean m_isMultiConnected;      // 복수접속 여부
	public boolean m_isNHUser;
	public boolean m_isPhoneAccUser;        // 휴대폰 계좌 사용자 여부
	public boolean m_isCertRegist;          // 공동인증서 등록 상태값 여부(true면 등록한 사용자)
	public String m_strOrderPwd;            // 주문 비밀번호 (암호화 저장)
	/**
	 * Stored as given, without encryption. getOrderPwd returns it when decrypting m_strOrderPwd
	 * yields null or an empty string.
	 */
	public String m_strOrderPwd_org;
	/**
	 * Kept separately from the password itself; setOrderPwd does not update this length, so
	 * callers must set both.
	 */
	public int m_nOrderPwdSize;             // 주문 비밀번호 길이
	public boolean m_isStopMitAgree;        // Stop/Mit 거래 동의 유무
	public boolean m_isIDMerge;             // ID 머지 상태값 여부
	public boolean m_isSecMediaMerge;       // 보안매체 머지 여부
	public boolean m_isNeedOrderPwdReset;   // 주문비밀번호 초기화가 필요한 사용자 상태값 여부
	public int m_nPTCCount;                 // 패턴 인증시 틀린 횟수
	public int m_nOrderPwdFailCount;          // 주문비밀번호 인증시 틀린 횟수
	public boolean m_isHasMandateAcc;       // 위임계좌 소유 여부
	public boolean m_isMandateExpire;       // 위임계좌 유효기간 만료 여부(만료시 true)
	public boolean m_isFidoLogin;           // FIDO 로그인 여부
	public boolean m_isPinLogin;            // PIN 로그인 여부
	public boolean m_isKakaopayLogin;       // 카카오 페이 통합인증 로그인 접속 상태값 여부
	/**
	 * The link keys are stored as given, not encrypted like the other credentials. With no
	 * session, getEtcPrivkey returns null while getEtcPubkey returns "".
	 */
	public String m_sLinkPublicKey;         // 연동용 공개키
	public String m_sLinkPrivateKey;        // 연동용 개인키
	/**
	 * Survives initUserInfo and setLogoutUser; only a new object from initSession or the
	 * constructor resets it to "".
	 */
	public String m_strServerName;          // 접속 서버명
	public String m_strRecentLoginDate;     // 최근에 접속한 로그인 날짜
	public String m_strRecentLoginTime;     // 최근에 접속한 로그인 시간
	public String m_strCertLoginDate;       // 최근 공인인증 로그인 날짜
	public String m_strCertLoginTime;       // 최근 공인인증 로그인 시간
	public String m_strUserNumber;          // 사용자 영속값 (암호화 저장)
	public String m_strUserCI;              // 사용자 CI값 (암호화 저장)
	public String m_strUserGrade;           // 사용자 등급 값
	public boolean m_isAppointDevice;       // 단말지정 유무
	public int m_nInvestorPopup;            // 투자자 성향 팝업 값
	public String m_sCDDPopup;              // 고객정보 갱신 안내
	public boolean m_isMistakeRegPopup;     // 오주문 팝업 등록 여부
	public boolean m_isTxAccUser;           // 실시간 자금이체서비스 사용유저 여부
	public boolean m_isBalanceEmail;        // 잔고 이메일 전송 여부
	public boolean m_isQuickLoanAcc;           // 위탁담보대출 예수금이체 가능 계좌 여부
	public boolean m_isCurrScrGTS;           // 현재 화면 GTS 여부
	public boolean m_isCusNoti;              // 고객정보 갱신 유무 (true: 갱신요청)

	public String m_sReconkey;              // 간편로그인 인증 키
	public String m_sKakaopaySvcUsrId;      // 카카오페이 서비스 사용자 아이디
	public String m_sTxId;                  // 카카오페이 거래번호
	public String m_sSignature;             // 카카오페이 서명

	/**
	 * Four slots created in the constructor and never replaced by this class. getLoginEtcInfo
	 * addresses them with indices 1 to 4, and setLoginEtcInfo overwrites all four at once.
	 */
	public String[] m_arrEtcInfo;           // 공동인증 및 간편인증 로그인시, 로긴패킷에서 리턴하는 기타정보 값

	/**
	 * Reset only by the constructor; initUserInfo, setLogoutUser and setLoginFailed leave it as
	 * is.
	 */
	public boolean NetTrouble;				// 네트워크 장애 여부

	/**
	 * The single shared session behind all static accessors. It is null until getInstance,
	 * initSession or setInstance assigns it, and again after releaseSession.
	 */
	private static UserSession instance = null;

	// 비밀번호 인증 잠금 횟수
	public static final int PWD_LOCK_COUNT = 5;

	/**
	 * Process-wide connection settings kept in static fields, apart from the session object.
	 * initSession, releaseSession and the reset methods leave them as they are.
	 */
	public static	String	ms_strServerIP = "pda.broker.example";
	public static	int		ms_nServerPort = 8500;
	public static	int		MTS_PORT = 8500;				// mts port
	public static	String	ms_strGBLServerIP = "gts.broker.example";
	public static	String	ms_strGBLTestServerIP = "tgts.broker.example";
	public static	int		ms_nGBLServerPort = 8400;
	public static	int		ms_nConnectTimeout = 5000;		// 5 초


	/**
	 * Starts every string as empty and every flag and count as false or 0, except m_sCDDPopup.
	 * That field starts as "0", the same value getCDDPopup returns when no session exists.
	 * m_isCertSignKorea is not assigned here and takes Java's default of false.
	 */
	public UserSession() {
		m_isLoginUser = false;

		m_strHtsId = "";
		m_isUserPwdEnc = false;
		m_strPassword = "";
		m_strUserName = "";
		m_strCustNum = "";
		m_strCertDN = "";
		m_strCertSN = "";
		m_strCertPassword = "";
		m_isCertLogin = false;
		m_isCACertLogin = false;
		m_isCertSkipped = false;
		m_strJuminNo = "";
		m_strJuminNoEnc = "";
		m_isRtpJoin = false;
		m_isSiseOnly = false;
		m_isGuest = false;
		m_isRegular = false;
		m_isCorpUser = false;
		m_isMultiConnected = false;
		m_isNHUser = false;
		m_isPhoneAccUser = false;
		m_isCertRegist = false;
		m_strOrderPwd = "";
		m_strOrderPwd_org = "";
		m_nOrderPwdSize = 0;
		m_isStopMitAgree = false;
		m_isIDMerge = false;
		m_isSecMediaMerge = false;
		m_isNeedOrderPwdReset = false;
		m_nPTCCount = 0;
		m_nOrderPwdFailCount = 0;
		m_isHasMandateAcc = false;
		m_isMandateExpire = false;
		m_isFidoLogin = false;
		m_isPinLogin = false;
		m_isKakaopayLogin = false;
		m_sLinkPublicKey = "";
		m_sLinkPrivateKey = "";
		m_strServerName = "";
		m_strRecentLoginDate = "";
		m_strRecentLoginTime = "";
		m_strCertLoginDate = "";
		m_strCertLoginTime = "";
		m_strUserNumber = "";
		m_strUserCI = "";
		m_strUserGrade = "";
		m_isAppointDevice = false;
		m_nInvestorPopup = 0;
		m_sCDDPopup = "0";
		m_isMistakeRegPopup = false;
		m_isTxAccUser = false;
		m_isBalanceEmail = false;
		m_isQuickLoanAcc = false;
		m_isCurrScrGTS = false;
		m_isCusNoti = false;

		NetTrouble = false;
		m_sReconkey = "";
		m_sKakaopaySvcUsrId = "";
		m_sTxId = "";
		m_sSignature = "";

		// Four empty entries, so before setLoginEtcInfo runs, getLoginEtcInfo returns "" for any
		// valid index and position.
		m_arrEtcInfo = new String[] { "", "", "", "" };

	}

	/**
	 * Only drops the reference. Afterwards the static getters return their defaults and the
	 * setters are ignored until getInstance, initSession or setInstance provides an object.
	 */
	public static void releaseSession() {
		instance = null;
	}

	public static boolean getAppointDevice() {
		if(instance == null)	return false;
		return instance.m_isAppointDevice;
	}

	public static String getCDDPopup() {
		if(instance == null)	return "0";
		return instance.m_sCDDPopup;
	}

	public static String getCertDN()		{ if(instance == null)	return ""; return instance.m_strCertDN; }

	public static String getCertLoginDate() {
		if(instance == null)	return "";
		return instance.m_strCertLoginDate;
	}

	public static String getCertLoginTime() {
		if(instance == null)	return "";
		return instance.m_strCertLoginTime;
	}

	public static String getCertPwd() {
		if(instance == null)	return "";
		return SecureChannelManager.decryptSelf_new(instance.m_strCertPassword);
	}

	public static String getCertSN()		{ if(instance == null)	return ""; return instance.m_strCertSN; }

	public static boolean getCorpUser() {
		if(instance == null)	return false;
		return instance.m_isCorpUser;
	}

	public static boolean getCusNoti()        {
		if(instance == null)	return false;
		return instance.m_isCusNoti;
	}

	/**
	 * Returns null rather than "" when no session exists, so callers must handle null; getReconkey
	 * behaves the same way.
	 */
	public static String getEtcPrivkey() {
		if(instance == null)	return null;
		return instance.m_sLinkPrivateKey;
	}

	public static String getEtcPubkey() {
		if(instance == null)	return "";
		return instance.m_sLinkPublicKey;
	}

	public static boolean getIDMerge() {
		if(instance == null)	return false;
		return instance.m_isIDMerge;
	}

	/**
	 * Creates the session lazily on the first call. It returns that same object until initSession,
	 * setInstance or releaseSession replaces or drops it.
	 */
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public static int getInvestorPopup() {
		if(instance == null)	return 0;
		return instance.m_nInvestorPopup;
	}

	public static String getJuminNo() {
		if(instance == null)	return "";
		return SecureChannelManager.decryptSelf_new(instance.m_strJuminNo);
	}

	public static String getJuminNoEnc() {
		if(instance == null)	return "";
		return instance.m_strJuminNoEnc;
	}

	public static String getKakaopaySig() {
		if(instance == null)	return "";
		return instance.m_sSignature;
	}

	public static String getKakaopaySvcUserId() {
		if(instance == null)	return "";
		return instance.m_sKakaopaySvcUsrId;
	}

	public static String getKakaopayTxId() {
		if(instance == null)	return "";
		return instance.m_sTxId;
	}

	/**
	 * 공동인증 및 간편인증 로그인시, 로긴패킷에서 리턴하는 기타정보 값
	 * @param nIndex 1,2,3,4 인덱스 (1부터 4까지)
	 * @param pos 인덱스 캐릭터 위치 (0부터 ~)
	 */
	public static String getLoginEtcInfo(int nIndex, int pos) {
		if(instance == null)	return "";
		// nIndex is one-based; any value outside 1 to 4 returns "" instead of reaching the array.
		if(nIndex < 1 || nIndex > 4)	return "";

		// pos arrives zero-based, and the pre-increment makes it a one-based count, so the length
		// test asks whether the entry has at least pos+1 characters. Example: for entry "AB", pos
		// 1 becomes 2; length 2 is not less, so charAt(1) gives "B". For the same entry, pos 2
		// becomes 3; length 2 is less, so "" comes back. pos is expected to be zero or more.
		if(instance.m_arrEtcInfo[nIndex - 1].length() < ++pos)	return "";
		return String.valueOf(instance.m_arrEtcInfo[nIndex - 1].charAt(pos - 1));
	}

	/**
	 * Static front for _getMenuLevel. It gives 0 when no session exists, the same level as a user
	 * who is not logged in.
	 */
	public static int getMenuLevel() {
		if(instance == null) return 0;
		return instance._getMenuLevel();
	}

	public static boolean getMistakeRegister() {
		if(instance == null)	return false;
		return instance.m_isMistakeRegPopup;
	}

	public static boolean getNeedOrderPwdReset() {
		if(instance == null)	return false;
		return instance.m_isNeedOrderPwdReset;
	}

	public static String getOrderPwd() {
		if(instance == null)	return "";
		// A null or empty decryption result falls back to the unencrypted copy in
		// m_strOrderPwd_org; otherwise the decrypted value wins even when both are filled.
		String result = SecureChannelManager.decryptSelf_new(instance.m_strOrderPwd);
		if(result == null || TextUtils.isEmpty(result)) return instance.m_strOrderPwd_org;
		return result;
	}

	public static int getOrderPwdFailCount() {
		if(instance == null)	return 0;
		return instance.m_nOrderPwdFailCount;
	}

	public static int getOrderPwdSize() {
		if(instance == null)	return 0;
		return instance.m_nOrderPwdSize;
	}

	public static String getOrderPwd_org() {
		if(instance == null)	return "";
		return instance.m_strOrderPwd_org;
	}

    public static int getPTCCount()			{ if(instance == null)	return 0; return instance.m_nPTCCount; }

    public static boolean getQuickLoanAcc(){
		if(instance == null)	return false;
		return instance.m_isQuickLoanAcc;
	}

	public static String getRecentLoginDate() {
		if(instance == null)	return "";
		return instance.m_strRecentLoginDate;
	}

	public static String getRecentLoginInfo() {
		if(instance == null)	return "";
		// Formats the stored date and time through TextFormatUtil and places them, after the user
		// name, into a two-line message. With no session it returns "" rather than a message with
		// blanks.
		String date = TextFormatUtil.getDateText(instance.m_strRecentLoginDate);
		String time = TextFormatUtil.getTimeText(instance.m_strRecentLoginTime);
		return String.format("%s님의 최근 로그인 시간은\n%s %s 입니다.", instance.m_strUserName, date, time);
	}

	public static String getRecentLoginTime() {
		if(instance == null)	return "";
		return instance.m_strRecentLoginTime;
	}

	public static String getReconkey() {
		if(instance == null)	return null;
		return instance.m_sReconkey;
	}

	public static boolean getRegular() {
		if(instance == null)	return false;
		return instance.m_isRegular;
	}

	public static boolean getSecMediaMerge() {
		if(instance == null)	return false;
		return instance.m_isSecMediaMerge;
	}

    public static String getServerName() { if(instance == null)	return ""; return instance.m_strServerName; }

    public static boolean getStopMitAgree()	{ if(instance == null)	return false; return instance.m_isStopMitAgree;	}

	public static boolean getTxAccUser(){
		if(instance == null)	return false;
		return instance.m_isTxAccUser;
	}

	public static String getUserCI() {
		if(instance == null)	return "";
		return SecureChannelManager.decryptSelf_new(instance.m_strUserCI);
	}

	public static String getUserGrade() {
		if(instance == null)	return "";
		return instance.m_strUserGrade;
	}

    public static String getUserID()		{ if(instance == null)	return ""; return instance.m_strHtsId; }

    public static String getUserName()		{ if(instance == null)	return ""; return instance.m_strUserName; }

    public static String getUserNumber() {
    	if(instance == null)	return "";
    	return SecureChannelManager.decryptSelf_new(instance.m_strUserNumber);
    }

    public static String getUserPwd()		{ if(instance == null)	return ""; return instance.m_strPassword; }

	/**
	 * 기존 세션을 버리고 새 세션을 생성.
	 */
	public static void initSession() {
		// The old object is dropped, not cleared, so any caller still holding it from getInstance
		// keeps seeing its old values. The new object carries only constructor defaults.
		releaseSession();
		instance = new UserSession();
	}

	/**
	 * 세션중 로그인과 관련된 정보만 초기화.
	 */
	public static void initUserInfo() {
		// Resets login and account data in place on the same object. It leaves these as they were:
		// server name, recent and certificate login date and time, m_isAppointDevice, m_sCDDPopup,
		// m_isQuickLoanAcc, m_isCurrScrGTS, m_isCusNoti, m_isCertSignKorea and NetTrouble. Use
		// initSession to reset those too.
		if (instance == null) return;

		instance.m_isLoginUser = false;
		instance.m_strHtsId = "";
		instance.m_isUserPwdEnc = false;
		instance.m_strPassword = "";
		instance.m_strUserName = "";
		instance.m_strCustNum = "";
		instance.m_strCertDN = "";
		instance.m_strCertSN = "";
		instance.m_strCertPassword = "";
		instance.m_isCertLogin = false;
		instance.m_isCACertLogin = false;
		instance.m_isCertSkipped = false;
		instance.m_strJuminNo = "";
		instance.m_strJuminNoEnc = "";
		instance.m_isRtpJoin = false;
		instance.m_isSiseOnly = false;
		instance.m_isGuest = false;
		instance.m_isRegular = false;
		instance.m_isCorpUser = false;
		instance.m_isMultiConnected = false;
		instance.m_isNHUser = false;
		instance.m_isPhoneAccUser = false;
		instance.m_isCertRegist = false;
		instance.m_strOrderPwd = "";
		instance.m_strOrderPwd_org = "";
		instance.m_nOrderPwdSize = 0;
		instance.m_isStopMitAgree = false;
		instance.m_isIDMerge = false;
		instance.m_isSecMediaMerge = false;
		instance.m_isNeedOrderPwdReset = false;
		instance.m_nPTCCount = 0;
		instance.m_nOrderPwdFailCount = 0;
		instance.m_isHasMandateAcc = false;
		instance.m_isMandateExpire = false;
		instance.m_nInvestorPopup = 0;
		instance.m_isMistakeRegPopup = false;
		instance.m_isTxAccUser = false;
		instance.m_isBalanceEmail = false;
		instance.m_strUserNumber = "";
		instance.m_strUserCI = "";
		instance.m_strUserGrade = "";
		instance.m_isFidoLogin = false;
		instance.m_isPinLogin = false;
		instance.m_isKakaopayLogin = false;
		instance.m_sLinkPublicKey = "";
		instance.m_sLinkPrivateKey = "";
		// Empties the four slots in place rather than replacing the array, so it keeps the length
		// of four that getLoginEtcInfo relies on.
		instance.m_arrEtcInfo[0] = instance.m_arrEtcInfo[1] = instance.m_arrEtcInfo[2] = instance.m_arrEtcInfo[3] = "";
		instance.m_sReconkey = "";
		instance.m_sKakaopaySvcUsrId = "";
		instance.m_sTxId = "";
		instance.m_sSignature = "";
	}

	public static boolean isCACertLogin()	{ if(instance == null)	return false; return instance.m_isCACertLogin;	}

	public static boolean isCertLogin()		{ if(instance == null)	return false; return instance.m_isCertLogin;	}

	public static boolean isCertRegist() {
		if(instance == null)	return false;
		return instance.m_isCertRegist;
	}

	public static boolean isCertSignKorea() {
		if(instance == null)	return false;
		return instance.m_isCertSignKorea;
	}

	public static boolean isCertSkipped() {
		if(instance == null)	return false;
		return instance.m_isCertSkipped;
	}

	public static boolean isCurrScrGTS()        {
		if(instance == null)	return false;
		return instance.m_isCurrScrGTS;
	}

	public static boolean isFidoLogin() {
		if(instance == null)	return false;
		return instance.m_isFidoLogin;
	}

	public static boolean isHasMandateAcc() {
		if(instance == null)	return false;
		return instance.m_isHasMandateAcc;
	}

	public static boolean isKakaopayLogin() {
		if(instance == null)	return false;
		return instance.m_isKakaopayLogin;
	}

	public static boolean isLoginUser()		{ if(instance == null)	return false; return instance.m_isLoginUser;	}

	public static boolean isMandateExpire() {
		if(instance == null)	return false;
		return instance.m_isMandateExpire;
	}

	public static boolean isMultiConnected(){
		if(instance == null)	return false;
		return instance.m_isMultiConnected;
	}

	public static boolean isNHUser(){
		if(instance == null)	return false;
		return instance.m_isNHUser;
	}

	public static boolean isPhoneAccUser() {
		if(instance == null)	return false;
		return instance.m_isPhoneAccUser;
	}

	public static boolean isPinLogin() {
		if(instance == null)	return false;
		return instance.m_isPinLogin;
	}

	public static boolean isRtpJoin()		{ if(instance == null)	return false; return instance.m_isRtpJoin;		}

	/**
	 * 시세 전용 로그인 여부
	 */
	public static boolean isSiseOnly()		{
		if(instance == null)	return false;
		return instance.m_isSiseOnly;
	}

	public static boolean isUserPwdEnc()	{ if(instance == null)	return false; return instance.m_isUserPwdEnc;	}

	public static void setCertLoginClear() {
		// Clears every login-mode flag and the certificate and link credentials, but leaves
		// m_isLoginUser and m_isSiseOnly untouched. A logged-in non-guest then gets 1 from
		// _getMenuLevel instead of 2.
		if(instance == null) return;
		instance.m_isCertLogin = false;
		instance.m_isCertSkipped = false;
		instance.m_isCACertLogin = false;
		instance.m_isFidoLogin = false;
		instance.m_isPinLogin = false;
		instance.m_isKakaopayLogin = false;

		instance.m_strCertDN = "";
		instance.m_strCertSN = "";
		instance.m_strCertPassword = "";

		instance.m_sLinkPublicKey = "";
		instance.m_sLinkPrivateKey = "";
		instance.m_sReconkey = "";
		instance.m_sKakaopaySvcUsrId = "";
		instance.m_sTxId = "";
		instance.m_sSignature = "";
	}

	public static void setAppointDevice(boolean isAppointDevice) {
		if(instance == null)	return;
		instance.m_isAppointDevice = isAppointDevice;
	}

	public static void setCDDPopup(String CDDPopup) {
		if(instance == null)	return;
		instance.m_sCDDPopup = CDDPopup;
	}

	public static void setCertDN(String strCertDN) {
		if(instance == null)	return;
		// The DN is lowercased before the test, so the organization check ignores case. It needs a
		// comma on both sides of the o= component, so a DN whose last component is that
		// organization does not match and the flag becomes false. Setting the DN here keeps the
		// two fields in step, which direct assignment to m_strCertDN does not.
		instance.m_strCertDN = strCertDN;
		// DN에 signkorea 조직이 포함되어 있는지 확인
		instance.m_isCertSignKorea = new String(strCertDN).toLowerCase().contains(",o=signkorea,");
	}

	/**
	 * Sets only this one flag. The set...LoginSuccess methods set all login-mode flags together,
	 * and _getMenuLevel reads them as a group.
	 */
	public static void setCertLogin(boolean isCertLogin) {
		if(instance == null)	return;
		instance.m_isCertLogin = isCertLogin;
	}

	public static void setCertLoginDate(String strCertLoginDate) {
		if(instance == null)	return;
		instance.m_strCertLoginDate = strCertLoginDate;
	}

	public static void setCertLoginSkipped() {
		// Sets the same flags as setCertLoginSuccess except m_isCertSkipped, which is true here.
		// Both leave m_isCACertLogin true, while the FIDO, PIN and the other simple-login success
		// methods set it false.
		if(instance == null)	return;
		instance.m_isLoginUser = true;
		instance.m_isCertLogin = true;
		instance.m_isCertSkipped = true;
		instance.m_isCACertLogin = true;
		instance.m_isFidoLogin = false;
		instance.m_isPinLogin = false;
		instance.m_isKakaopayLogin = false;
		instance.m_isSiseOnly = false;
	}

	public static void setCertLoginSuccess() {
		// Marks a full certificate login: logged in, certificate and CA-server flags on, every
		// other login mode and m_isSiseOnly off. This gives menu level 2 unless the guest rule
		// applies. m_isGuest is not touched here.
		if(instance == null)	return;
		instance.m_isLoginUser = true;
		instance.m_isCertLogin = true;
		instance.m_isCertSkipped = false;
		instance.m_isCACertLogin = true;
		instance.m_isFidoLogin = false;
		instance.m_isPinLogin = false;
		instance.m_isKakaopayLogin = false;
		instance.m_isSiseOnly = false;
	}

	public static void setCertLoginTime(String strCertLoginTime) {
		if(instance == null)	return;
		instance.m_strCertLoginTime = strCertLoginTime;
	}

	public static void setCertPwd(String strCertPassword) {
		if(instance == null)	return;
		instance.m_strCertPassword = SecureChannelManager.encryptSelf_new(strCertPassword);
	}

	public static void setCertRegist(boolean isCertRegist) {
		if(instance == null)	return;
		instance.m_isCertRegist = isCertRegist;
	}

	public static void setCertSN(String strCertSN) {
		if(instance == null)	return;
		instance.m_strCertSN = strCertSN;
	}

	public static void setCertSignKorea(boolean isCertSignKorea) {
		if(instance == null)	return;
		instance.m_isCertSignKorea = isCertSignKorea;
	}

	public static void setCertSkipped(boolean isCertSkipped) {
		if(instance == null)	return;
		instance.m_isCertSkipped = isCertSkipped;
	}

	public static void setCorpUser(boolean isCorpUser) {
		if(instance == null)	return;
		instance.m_isCorpUser = isCorpUser;
	}

	public static void setCurrScrGTS(boolean currScrGTS)        {
		if(instance == null)	return;
		instance.m_isCurrScrGTS = currScrGTS;
	}

	public static void setCusNoti(boolean cusNoti)        {
		if(instance == null)	return;
		instance.m_isCusNoti = cusNoti;
	}

	public static void setEtcPrivkey(String etcPrivkey) {
		if(instance == null)	return;
		instance.m_sLinkPrivateKey = etcPrivkey;
	}

	public static void setEtcPubkey(String etcPubkey) {
		if(instance == null)	return;
		instance.m_sLinkPublicKey = etcPubkey;
	}

	public static void setFidoLoginSuccess() {
		// Like setCertLoginSuccess but with m_isCACertLogin false and m_isFidoLogin true.
		// m_isCertLogin stays true, so _getMenuLevel still returns 2 for a non-guest.
		if(instance == null)	return;
		instance.m_isLoginUser = true;
		instance.m_isCertLogin = true;
		instance.m_isCertSkipped = false;
		instance.m_isCACertLogin = false;
		instance.m_isFidoLogin = true;
		instance.m_isPinLogin = false;
		instance.m_isKakaopayLogin = false;
		instance.m_isSiseOnly = false;
	}

	public static void setGuest(boolean isGuest) {
		if(instance == null)	return;
		instance.m_isGuest = isGuest;
	}

	public static void setHasMandateAcc(byte n) {
		if(instance == null)	return;
		// Only the byte value of 'Y' (89) counts as true; 'y', 'N', a space or any other byte sets
		// false.
		if(n == 'Y')
			instance.m_isHasMandateAcc = true;
		else
			instance.m_isHasMandateAcc = false;
	}

	public static void setIDMerge(boolean isIDMerge) {
		if(instance == null)	return;
		instance.m_isIDMerge = isIDMerge;
	}
	
	public static void setInstance(UserSession newInstance) {
		// Replaces the shared object without a null check. Passing null has the same effect as
		// releaseSession, and later static setters act on whatever object was passed.
		instance = newInstance;
		return;
	}

	public static void setInvestorPopup(int invPopup){
		if(instance == null)	return;
		instance.m_nInvestorPopup = invPopup;
	}

	public static void setJuminNo(String strJuminNo)	{
		if(instance == null) return;
		instance.m_strJuminNo = SecureChannelManager.encryptSelf_new(strJuminNo);
	}

	public static void setJuminNoEnc(String strJuminNoEnc) {
		if(instance == null)	return;
		instance.m_strJuminNoEnc = strJuminNoEnc;
	}

	/**
	 * StringBuffer로 받은 주민번호를 암호화하여 저장
	 * @param strJuminNo 주민번호
	 */
	public static void setJuminNoSB(StringBuffer strJuminNo)	{
		if(instance == null) return;
		// Uses the StringBuffer variant of the encryptor. getJuminNo decrypts whatever either
		// setter stored with decryptSelf_new.
		instance.m_strJuminNo = SecureChannelManager.encryptSelf_new_SB(strJuminNo);
	}

	public static void setKakaopayLoginSuccess() {
		// Same pattern as the FIDO and PIN successes, with m_isKakaopayLogin the only simple-login
		// flag set, so the menu level is 2 for a non-guest.
		if(instance == null)	return;
		instance.m_isLoginUser = true;
		instance.m_isCertLogin = true;
		instance.m_isCertSkipped = false;
		instance.m_isCACertLogin = false;
		instance.m_isFidoLogin = false;
		instance.m_isPinLogin = false;
		instance.m_isKakaopayLogin = true;
		instance.m_isSiseOnly = false;
	}

	public static void setKakaopaySig(String signature) {
		if(instance == null)	return;
		instance.m_sSignature = signature;
	}

	public static void setKakaopaySvcUserId(String svcUserId) {
		if(instance == null)	return;
		instance.m_sKakaopaySvcUsrId = svcUserId;
	}

	public static void setKakaopayTxId(String txId) {
		if(instance == null)	return;
		instance.m_sTxId = txId;
	}

	/**
	 * 공동인증 및 간편인증 로그인시, 로긴패킷에서 리턴하는 기타정보 값을 저장
	 */
	public static void setLoginEtcInfo(String etc1, String etc2, String etc3, String etc4) {
		// Replaces all four slots at once. Pass "" for an unused slot, since getLoginEtcInfo calls
		// length() on the entry it reads.
		if (instance == null) return;
		instance.m_arrEtcInfo[0] = etc1;
		instance.m_arrEtcInfo[1] = etc2;
		instance.m_arrEtcInfo[2] = etc3;
		instance.m_arrEtcInfo[3] = etc4;
	}

	public static void setLoginFailed() {
		// Clears the same login-mode flags and credentials as setCertLoginClear, and also
		// m_isLoginUser. It keeps the ID, name, order password and m_isSiseOnly.
		if (instance == null) return;
		instance.m_isLoginUser = false;
		instance.m_isCertLogin = false;
		instance.m_isCertSkipped = false;

		instance.m_strCertDN = "";
		instance.m_strCertSN = "";
		instance.m_strCertPassword = "";
		instance.m_isCACertLogin = false;
		instance.m_isFidoLogin = false;
		instance.m_isPinLogin = false;
		instance.m_isKakaopayLogin = false;

		instance.m_sLinkPublicKey = "";
		instance.m_sLinkPrivateKey = "";
		instance.m_sReconkey = "";
		instance.m_sKakaopaySvcUsrId = "";
		instance.m_sTxId = "";
		instance.m_sSignature = "";

		// Reached only after every field above has been cleared.
		LinkData.setSessionInfo();
	}

	public static void setLoginUser(boolean isLoginUser) {
		if(instance == null)	return;
		instance.m_isLoginUser = isLoginUser;
	}

	public static void setLogoutUser() {
		// Unlike initUserInfo, this keeps m_strHtsId, m_strUserName, m_strCustNum, the encrypted
		// resident number, the login-info array and the fail counters, so those stay readable
		// after logout. Login state, credentials, account-type flags and the order password are
		// cleared.
		if(instance == null)	return;
		instance.m_isLoginUser = false;
		instance.m_isUserPwdEnc = false;
		instance.m_strPassword = "";
		instance.m_strCertDN = "";
		instance.m_strCertSN = "";
		instance.m_strCertPassword = "";
		instance.m_isCertLogin = false;
		instance.m_isCertSkipped = false;
		instance.m_isSiseOnly = false;

		instance.m_isGuest = false;
		instance.m_isRegular = false;
		instance.m_isCorpUser = false;
		instance.m_isMultiConnected = false;
		instance.m_isNHUser = false;
		instance.m_isPhoneAccUser = false;

		instance.m_strOrderPwd = "";
		instance.m_strOrderPwd_org = "";
		instance.m_nOrderPwdSize = 0;

		instance.m_strUserNumber = "";
		instance.m_strUserCI = "";
		instance.m_strUserGrade = "";

		instance.m_isCACertLogin = false;
		instance.m_isFidoLogin = false;
		instance.m_isPinLogin = false;
		instance.m_isKakaopayLogin = false;

		instance.m_sLinkPublicKey = "";
		instance.m_sLinkPrivateKey = "";
		instance.m_sReconkey = "";
		instance.m_sKakaopaySvcUsrId = "";
		instance.m_sTxId = "";
		instance.m_sSignature = "";
	}

	public static void setMandateExpire(byte n) {
		if(instance == null)	return;
		// Same rule as setHasMandateAcc: only the byte value of 'Y' sets true, and every other
		// byte sets false.
		if(n == 'Y')
			instance.m_isMandateExpire = true;
		else
			instance.m_isMandateExpire = false;
	}

    public static void setMistakeRegister(boolean isRegist) {
        if(instance == null)	return;
        instance.m_isMistakeRegPopup = isRegist;
    }

	public static void setMultiConnected(boolean isMultiConnected) {
		if(instance == null)	return;
		instance.m_isMultiConnected = isMultiConnected;
	}

	public static void setNHUser(boolean isNHUser) {
		if(instance == null)	return;
		instance.m_isNHUser = isNHUser;
	}

	public static void setNeedOrderPwdReset(boolean isNeed) {
		if(instance == null)	return;
		instance.m_isNeedOrderPwdReset = isNeed;
	}

	public static void setOrderPwd(String strOrderPwd)	{
		if(instance == null) return;
		instance.m_strOrderPwd = SecureChannelManager.encryptSelf_new(strOrderPwd);
	}

	public static void setOrderPwdFailCount(int count) {
		if(instance == null)	return;
		instance.m_nOrderPwdFailCount = count;
	}

	public static void setOrderPwdSize(int orderPwdSize) {
		if(instance == null)	return;
		instance.m_nOrderPwdSize = orderPwdSize;
	}

	public static void setOrderPwd_org(String strOrderPwd) {
		if(instance == null)	return;
		instance.m_strOrderPwd_org = strOrderPwd;
	}

    public static void setPTCCount(int count) {
        if(instance == null)	return;
        instance.m_nPTCCount = count;
    }

	public static void setPhoneAccUser(boolean isPhoneAccUser) {
		if(instance == null)	return;
		instance.m_isPhoneAccUser = isPhoneAccUser;
	}

	public static void setPinLoginSuccess() {
		// Like the FIDO success but with m_isPinLogin true instead; m_isCertLogin stays true, so
		// the level is 2 for a non-guest.
		if(instance == null)	return;
		instance.m_isLoginUser = true;
		instance.m_isCertLogin = true;
		instance.m_isCertSkipped = false;
		instance.m_isCACertLogin = false;
		instance.m_isFidoLogin = false;
		instance.m_isPinLogin = true;
		instance.m_isKakaopayLogin = false;
		instance.m_isSiseOnly = false;
	}

	public static void setQuickLoanAcc(boolean isQuickLoanAcc){
		if(instance == null)	return;
		instance.m_isQuickLoanAcc = isQuickLoanAcc;
	}

	public static void setRecentLoginDate(String date) {
		if(instance == null)	return;
		instance.m_strRecentLoginDate = date;
	}

	public static void setRecentLoginTime(String time) {
		if(instance == null)	return;
		instance.m_strRecentLoginTime = time;
	}

	public static void setReconkey(String m_sReconkey) {
		if(instance == null) return;
		instance.m_sReconkey = m_sReconkey;
	}
	
	public static void setRegular(boolean isRegular) {
		if(instance == null)	return;
		instance.m_isRegular = isRegular;
	}

	public static void setRtpJoin(boolean isRtpJoin) {
		if(instance == null)	return;
		instance.m_isRtpJoin = isRtpJoin;
	}

	public static void setSecMediaMerge(boolean isSecMediaMerge) {
		if(instance == null)	return;
		instance.m_isSecMediaMerge = isSecMediaMerge;
	}

    /***
	 * 접속하는 서버명을 저장
	 * @param serverName 서버명
	 */
    public static void setServerName(String serverName) {
        if(instance == null)	return;
        instance.m_strServerName = serverName;
    }

	public static void setSiseLoginSuccess() {
		// Logs in with m_isCertLogin false and m_isSiseOnly true, which _getMenuLevel maps to 1.
		// It blanks the certificate DN, serial and password by direct assignment but leaves the
		// link keys and m_sReconkey as they were.
		if (instance == null) return;
		instance.m_isLoginUser = true;
		instance.m_isCertLogin = false;
		instance.m_isCertSkipped = false;
		instance.m_isCACertLogin = false;
		instance.m_isFidoLogin = false;
		instance.m_isPinLogin = false;
		instance.m_isKakaopayLogin = false;

		instance.m_strCertDN = "";
		instance.m_strCertSN = "";
		instance.m_strCertPassword = "";
		instance.m_isSiseOnly = true;
	}

    public static void setSiseOnly (boolean isSiseOnly)	{
        // Setting this true on a certificate login lowers _getMenuLevel from 2 to 1, because the
        // m_isSiseOnly check runs before the certificate check.
        if(instance == null)	return;
        instance.m_isSiseOnly = isSiseOnly;
    }

    public static void setStopMitAgree(boolean isStopMit){
		if(instance == null)	return;
		instance.m_isStopMitAgree = isStopMit;
	}

	public static void setTxAccUser(boolean isTxAccUser){
		if(instance == null)	return;
		instance.m_isTxAccUser = isTxAccUser;
	}

	public static void setUserCI(String strUserCI) {
		if(instance == null)	return;
		instance.m_strUserCI = SecureChannelManager.encryptSelf_new(strUserCI);
	}

	public static void setUserGrade(String strUserGrade) {
		if(instance == null)	return;
		instance.m_strUserGrade = strUserGrade;
	}

	public static void setUserID(String strUserID) {
		if(instance == null)	return;
		instance.m_strHtsId = strUserID;
	}
	
	public static void setUserName(String strUserName) {
		if(instance == null)	return;
		instance.m_strUserName = strUserName;
	}

	public static void setUserNumber(String strUserNum) {
		if(instance == null)	return;
		instance.m_strUserNumber = SecureChannelManager.encryptSelf_new(strUserNum);
	}
	
	public static void setUserPwd(String strUserPwd) {
		if(instance == null)	return;
		instance.m_strPassword = strUserPwd;
	}
	
	public static void setUserPwdEnc(boolean isUserPwdEnc) {
		if(instance == null)	return;
		instance.m_isUserPwdEnc = isUserPwdEnc;
	}

	public static String toString2() {
		// Static wrapper returning the shared session's toString, or "" when none exists.
		if(instance == null)	return "";
		return instance.toString();
	}

	/**
	 * 계정유형과 로그인방식에 따른 메뉴레벨 설정<p>
	 * <br>
	 * 0 - 비로그인<br>
	 * 1 - 시세로그인<br>
	 * 2 - 정식로그인<br>
	 * @return 0(비로그인), 1(시세로그인), 2(정식로그인)
	 */
	public int _getMenuLevel() {
		// The checks run in this order. A guest drops to 0 even when logged in, unless
		// SystemInfo.isPension() is true, which lets the guest through to the later checks.
		// Example: logged in, not a guest, with both m_isSiseOnly and m_isCertLogin true gives 1,
		// because the m_isSiseOnly test comes first. Logged in with both flags false also gives 1.
		if ( ! m_isLoginUser) return 0;
		if (m_isGuest && ! SystemInfo.isPension()) return 0;
		if (m_isSiseOnly)   return 1;
		if (m_isCertLogin)  return 2;
		return 1;
	}
	
	/**
	 * Fills this object, not necessarily the shared one, from testsession.dat read through
	 * FileStorage as EUC-KR text. Line one is the ID, line two the name and line three the
	 * resident number, which is encrypted as setJuminNo does. A missing or blank line leaves that
	 * field unchanged.
	 */
	public void loadTestSessionInfo(Context context) {
		FileStorage fstorage = FileStorage.getInstance(context);
		if(fstorage == null)		return;
	
		InputStream is = fstorage.getInputStreamFromSD("testsession.dat");
		if(is == null)				return;
		
		// Set before any line is read, so it stays true even when the file is empty or a read
		// fails.
		m_isLoginUser = true;
		
		// An IOException is caught and ignored, and the fields read before it keep their new
		// values.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "euc-kr"),  4096);
			String line = null;
			
			// hts id
			line = reader.readLine();
			if(line != null && !line.trim().equals(""))
				m_strHtsId = line;
			
			// name
			line = reader.readLine();
			if(line != null && !line.trim().equals(""))
				m_strUserName = line;
			
			// jumin
			line = reader.readLine();
			if(line != null && !line.trim().equals(""))
				m_strJuminNo = SecureChannelManager.encryptSelf_new(line);
			
			reader.close();
			is.close();
		}
		catch (IOException e) {}
	}
	
	@Override
	public String toString() {

		// Reads the fields directly rather than through the getters, so the resident number and
		// order password appear in their stored encrypted form, and the login password appears as
		// setUserPwd stored it.
		String result = "세션 정보 ----------------\n";
		result += "접속 서버명 : "+ m_strServerName + "\n";
		result += "최종접속일자 : " + m_strRecentLoginDate + " " + m_strRecentLoginTime + "\n";
		result += "아이디 : "+m_strHtsId+"\n";
		result += "비밀번호 : "+m_strPassword+"\n";
		result += "사용자명 : "+m_strUserName+"\n";
		result += "고객번호 : "+m_strCustNum+"\n";
		result += "인증서 DN : "+m_strCertDN+"\n";
		result += "인증서 SN : "+m_strCertSN+"\n";
		result += "공동인증로그인 : "+ (m_isCertLogin ? "Y" : "N") + "\n";
		result += "주민번호 : "+m_strJuminNo+"\n";
		result += "주민번호 암호화 : "+m_strJuminNoEnc+"\n";
		result += "게스트 여부 : "+(m_isGuest ? "Y" : "N")+"\n";
		result += "정회원 여부 : "+(m_isRegular ? "Y" : "N")+"\n";
		result += "주문비밀번호 : "+m_strOrderPwd+"\n";
		result += "Stop/Mit동의여부 : "+(m_isStopMitAgree ? "Y" : "N")+"\n";

		return result;
	}
}
