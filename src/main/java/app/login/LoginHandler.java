/*
 * Drives the login exchange and the lock-release exchange with the server, and reports how each
 * one ends through an Android Handler. A caller first sets the result handler and the login
 * details. It then calls requestLoginUser or requestReleaseLimitLogin; each packs a fixed-width
 * request and keeps the request id that NetSession returns. Network callbacks are routed by
 * comparing their request id with those two stored ids. Data callbacks parse the reply into fields
 * and UserSession, message callbacks keep the server text, and the release callback turns the
 * parsed result code into a finish or error message.
 */
package app.login;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.SystemInfo;

import app.account.list.LinkData;
import app.account.UserSession;
import app.net.util.PacketBuffer;
import app.control.MessageListener;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;

public class LoginHandler implements MessageListener
{
	// Step Definition
	private static final String LOGIN_TR_CODE = "E9361";						// 사용자 로그인
	private static final String CERT_TR_CODE = "E0940";							// 인증센터 제한로그인 해제

	public static final int LOGIN_STEP_LOGIN_USER = 2;							// 사용자 로그인
	public static final int LOGIN_STEP_LOGIN_ERROR = 3;							// 사용자 로그인 오류

	public static final int LOGIN_STEP_CERT_PREPARE = 10;						// 인증 로그인 준비
	public static final int LOGIN_STEP_CERT_SERIAL = 11;						// 인증의 해시일련번호 확인
	public static final int LOGIN_STEP_CERT_CHECKUSER = 12;						// 인증의 사용자 확인
	public static final int LOGIN_STEP_CERT_CHECKPWDERROR = 13;					// 계좌비밀번호 오류횟수
	public static final int LOGIN_STEP_CERT_CHECKSIGN = 14;						// 인증 서명작업 상태 확인
	public static final int LOGIN_STEP_CERT_INVALIDPWD = 15;					// 서명용 비밀번호 오입력
	public static final int LOGIN_STEP_RELEASE_LOCKID = 16;					// 아이디 잠김 해제

	/**
	 * Login inputs captured by setLoginInfo. They are written into the next login request and
	 * copied into UserSession when the reply is parsed.
	 */
	private String loginId = "";
	private boolean pwdEncrypted = false;
	private String userPassword = "";
	/**
	 * Login password error count taken from the last reply. processLoginResult adds one to it when
	 * it builds the 91200 message.
	 */
	private int failCount = 0;
	private byte[] signedDataBuffer = null;
	/**
	 * Result codes and texts of the two exchanges. Each MESSAGE_LOGIN_ERROR carries only a step
	 * number, so the text to show is kept here for the receiver to read.
	 */
	public String m_strLoginResult = "";
	public String m_strLoginMessage = "";
	public String m_strMiscMessage = "";
	public String m_strReleaseIDResult = "";
	public String m_strReleaseIDMessage = "";

	private Handler resultHandler = null;

	/**
	 * Ids of the requests in flight, or -1 when there is none. Every network callback is matched
	 * against them. They are reset to -1 on completion or timeout, so a later callback with the
	 * old id matches neither branch.
	 */
	private int loginRqId = -1;
	private int releaseRqId = -1;


	public LoginHandler(BaseActivity containActivity)
	{
	}

	// 사용자 로그인 처리 결과 (성공: 190, 실패: 199 메시지 전송)
	private void processLoginResult()
	{
		// Both codes count as success. The handler gets MESSAGE_LOGIN_FINISH, and no login text is
		// set.
		if (m_strLoginResult.equals("91000") || m_strLoginResult.equals("99911"))
		{		// 로그인 성공
			UserSession.setCertLoginSkipped();
			HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_FINISH);
		}
		else
		{
			int resultStep = LOGIN_STEP_LOGIN_USER;

			if (m_strLoginResult.equals("91200"))
			{	// ID비밀번호 오류
				// failCount holds the errors before this attempt, so a value of 4 makes this the
				// fifth and login is now limited. For example, failCount 2 shows the "3회 오류" text.
				if (failCount >= 4)
				{
					m_strLoginMessage = "ID비밀번호 5회 오류로 로그인이 제한됩니다." +
							"\n\nID비밀번호를　정상적으로　입력하시면　거래비밀번호　확인을　통해　로그인　차단을　해지하실　수　있습니다．";
				}
				else
				{
					m_strLoginMessage = String.format("ID비밀번호 %d회 오류입니다.\n\n※ 5회 연속 오류시 로그인이 제한됩니다.", (failCount + 1));
				}
			}
			else if (m_strLoginResult.equals("92000"))
			{	// ID비밀번호 5회 오류로 인한 로그인 제한 상태
				// Only the already-limited case reports LOGIN_STEP_LOGIN_ERROR. Every other
				// failure reports LOGIN_STEP_LOGIN_USER, so the receiver can tell this case apart.
				resultStep = LOGIN_STEP_LOGIN_ERROR;
				m_strLoginMessage = String.format("ID비밀번호 5회 오류로 로그인이 제한되어 있습니다. 거래비밀번호 확인을 통해 " +
						"로그인 제한을 해지할 수 있습니다. \n\n※ 거래비밀번호 %d회 연속 오류시 ID/거래비밀번호 재설정 또는 ID해지 후 재등록하셔야　합니다．", 5);
			}
			else if (m_strLoginResult.equals("92400"))
			{	// 거래비밀번호 5회 오류로 인한 로그인 제한
				m_strLoginMessage = String.format("거래비밀번호를 %d회 오류로 로그인이 제한되어 있습니다.\n\n홈페이지/모바일/지점에서 ID해지 후 다시 ID등록하여 이용하시기 바랍니다.", 5);
			}
			else
			{
				// Any other code lands here, including the empty code left by setLoginInfo when no
				// reply block was parsed. Server text stored by onMessageData or onSystemError is
				// kept and placed after the generic failure line.
				if (!m_strLoginMessage.equals(""))
				{
					m_strLoginMessage = "로그인을 할 수 없습니다.\n\n" + m_strLoginMessage;
				}
				else
				{
					m_strLoginMessage = "로그인을 할 수 없습니다.";
				}
			}
			HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, resultStep, 0);
		}
	}

	// 인증센터 제한로그인 해제 요청 처리 결과
	private void processReleaseResult()
	{
		// All three handled codes report LOGIN_STEP_RELEASE_LOCKID and differ only in the stored
		// text. Any other code sends no message.
		if (m_strReleaseIDResult.equals("91000"))
		{
			m_strReleaseIDMessage = "로그인 제한이 해지되었습니다.\n다시 로그인해주세요．";

			HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LOGIN_STEP_RELEASE_LOCKID, 0);
		}
		else if (m_strReleaseIDResult.equals("91200"))
		{
				m_strReleaseIDMessage = String.format("ID비밀번호 5회 오류로 인해 로그인이 제한되어있습니다. 이를 해제하기위해 입력한 거래비밀번호가 맞지않아 오류가 발생하였습니다. 거래비밀번호를 연속으로 %d회 틀릴 경우 ID해지 후 다시 등록해야 온라인 서비스 이용이 가능합니다.", 5);
				HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LOGIN_STEP_RELEASE_LOCKID, 0);
		}
		else if (m_strReleaseIDResult.equals("92400"))
		{
			m_strReleaseIDMessage = String.format("ID비밀번호 5회 오류로 인해 로그인이 제한되어있습니다. 이를 해제하기위해 입력한 거래비밀번호도 %d번 연속으로 오류가 발생하여 온라인 서비스 이용이 차단되었습니다. 홈페이지/모바일/지점에서 ID해지 후 다시 ID등록하여 이용하시기 바랍니다.", 5);
			HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LOGIN_STEP_RELEASE_LOCKID, 0);
		}
	}

	// 로그인(E9361) 응답 구조체 처리
	@SuppressLint("DefaultLocale")
	private void parseLoginResponse(String blockName, byte[] data, int resultLength)
	{
		// A missing or empty block reports a login error at once and leaves m_strLoginResult
		// unchanged.
		if (data != null && resultLength > 0)
		{
			// Fields are read one after another in wire order. Every read or seek below, including
			// the discarded ones, must stay in place, or each later field would shift.
			PacketBuffer pb = new PacketBuffer(data, resultLength);
			pb.setAttrUse(false);

			if (blockName.equals("E9361OutBlock"))
			{
				int numPwdDgt = 0;

				LinkData.setHostTime(pb.getStringNE(14));	// IN_TIME_STAMP 시간
				UserSession.setServerName(pb.getStringNE(15).trim());	// 등록서버명(서비스명)
				m_strLoginResult = pb.getStringNE(5);	// OUT_RECORD 출력레코드
				UserSession.setUserID(pb.getStringNE(8).trim());	// 사용자ID
				UserSession.setJuminNo(pb.getStringNE(13).trim());	// 주민번호
				// The password format and value come from setLoginInfo, not from the reply.
				UserSession.setUserPwdEnc(pwdEncrypted); // 로그인 비밀번호 형식 설정
				UserSession.setUserPwd(userPassword); // 로그인 비밀번호 설정
				UserSession.setOrderPwd(pb.getStringNE(44).trim());	// 주문비밀번호(거래비밀번호)
				// This field must hold digits, since Integer.parseInt throws NumberFormatException
				// on blank or other text.
				UserSession.setOrderPwdSize(Integer.parseInt(pb.getStringNE(3).trim()));	// 주문비밀번호 자리수

				// 사용하지 않는 필드는 건너뜀
				pb.seek(2, 1);
				failCount = pb.getInt(3);	// 로그인 비밀번호 입력 오류 횟수
				pb.seek(3, 1);
				pb.seek(3, 1);
				pb.seek(10,1);

				pb.getStringNE(256);
				pb.getStringNE(20);

				pb.seek(4, 1);

				LinkData.setData("&IS_REGULAR", pb.getStringNE(1));	// 회원구분(코드값 제공)

				UserSession.setUserName(pb.getStringNE(20).trim());	// 고객명(사용자명)

				pb.getByte();
				String pwdFailCount = pb.getStringNE(2).trim();
				// A blank count is read as 0 rather than passing an empty string to
				// Integer.parseInt.
				numPwdDgt = Integer.parseInt(pwdFailCount.equals("") ? "0" : pwdFailCount);
				UserSession.setOrderPwdFailCount(numPwdDgt);	// 거래비밀번호 오류횟수
				UserSession.setRecentLoginDate(pb.getStringNE(8)); 	// 최근접속일자
				UserSession.setRecentLoginTime(pb.getStringNE(6)); // 최근접속시각

				pb.getStringNE(15);
				pb.getStringNE(15);

				pb.seek(78, 1);
				pb.getStringNE(13);
				pb.getStringNE(8);
				pb.getStringNE(14);
			}
		}
		else
		{
			Log.d("통신", "사용자 로그인(E9361) 응답 오류");
			m_strLoginMessage = "로그인 응답 데이터 오류";
			HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LOGIN_STEP_LOGIN_USER, 0);
		}
	}

	// 인증센터 제한로그인 해제 응답 구조체 처리
	@SuppressLint("DefaultLocale")
	private void parseReleaseResponse(String blockName, byte[] data, int resultLength)
	{
		if (data != null && resultLength > 0)
		{
			PacketBuffer pb = new PacketBuffer(data, resultLength);

			if (blockName.equals("E0940OutBlock"))
			{
				m_strReleaseIDResult = pb.getStringNE(5);	// OUT_RECORD 출력레코드
			}
		}
		else
		{
			Log.d("통신", "아이디 LOCK 해제 오류 ");
			m_strReleaseIDMessage = "아이디 해제 요청시 오류가 발생했습니다.";
			HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LOGIN_STEP_RELEASE_LOCKID, 0);
		}
	}

	/* 서명용 버퍼 생성 */
	public byte[] getSignedDataBuffer(int bufferSize)
	{
		// Any previous buffer is dropped first, so a size of zero or less returns null rather than
		// the old buffer.
		signedDataBuffer = null;

		if (bufferSize > 0)
		{
			signedDataBuffer = new byte[bufferSize];
		}
		return signedDataBuffer;
	}

	/*****************************************/
	/* 원거래 메시지 데이터 처리 								 */
	/*****************************************/
	@Override
	public void onMessageData(MessageData msgData)
	{
		String messageCode = msgData.getMessageCode();
		int rqID = msgData.getRqID();

		Log.d("통신", "메시지 [" + messageCode + "] " + msgData.getMessage());

		// Server text is only stored here. processLoginResult uses it just for codes that have no
		// text of their own.
		if (rqID == loginRqId)
		{
			m_strLoginMessage = msgData.getMessage();
		}
		else if (rqID == releaseRqId)
		{
			m_strReleaseIDMessage = msgData.getMessage();
		}
	}

	/*****************************************/
	/* 원거래 데이터 반환 													 */
	/*****************************************/
	@Override
	public void onReleaseData(int rqID)
	{
		// Marks the end of a request. The id is cleared before its result is processed, and
		// NetSession releases the request whether or not it matched either id.
		if (rqID == loginRqId)
		{
			loginRqId = -1;
			processLoginResult();
		}
		else if (rqID == releaseRqId)
		{
			releaseRqId = -1;
			processReleaseResult();
		}
		NetSession.releaseRequest(rqID);

	}

	/*****************************************/
	/* 원거래 데이터 수신 	 									 */
	/*****************************************/
	@Override
	public void onRequestData(RequestTranData trData)
	{
		int rqID = trData.getRqID();

		// The reply block goes to the parser of whichever exchange owns this id. Result handling
		// waits for onReleaseData.
		if (rqID == loginRqId)
		{
			parseLoginResponse(trData.getBlockName(), trData.getData(), trData.getDataLength());
		}
		else if (rqID == releaseRqId)
		{
			parseReleaseResponse(trData.getBlockName(), trData.getData(), trData.getDataLength());
		}
	}

	/*****************************************/
	/* 원거래 서버 응답 후 		 						 	 */
	/*****************************************/
	@Override
	public void onRecvPacket(int trFlag, int dataLength)
	{	// 필요치 않음
	}

	/***********************************/
	/* 원거래 Time Out */
	/***********************************/
	@Override
	public void onRequestTimeout(int rqID)
	{
		// A timeout clears the id and reports the step of the exchange that timed out, with its
		// own text.
		if (rqID == loginRqId)
		{
			loginRqId = -1;
			m_strLoginMessage = "로그인 요청 시간 초과";
			HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LOGIN_STEP_LOGIN_USER, 0);
		}
		else if (rqID == releaseRqId)
		{
			releaseRqId = -1;
			m_strReleaseIDMessage = "아이디 해제 요청시 오류가 발생했습니다.";
			HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LOGIN_STEP_RELEASE_LOCKID, 0);
		}
	}

	/*****************************************/
	/* 시스템 오류 처리 							*/
	/*****************************************/
	@Override
	public void onSystemError(MessageData msgData)
	{
		String messageCode = msgData.getMessageCode();
		int rqID = msgData.getRqID();

		Log.d("통신", "시스템오류 [" + messageCode + "] " + msgData.getMessage());

		// Handled the same way as onMessageData: the text is stored for the later result step.
		if (rqID == loginRqId)
		{
			m_strLoginMessage = msgData.getMessage();
		}
		else if (rqID == releaseRqId)
		{
			m_strReleaseIDMessage = msgData.getMessage();
		}
	}


	/*****************************************/
	/* 사용자 로그인(E9361) 요청 												 */
	/*****************************************/
	@SuppressLint("DefaultLocale")
	public void requestLoginUser()
	{
		// The fields written below add up to exactly 1055 bytes: 2 lead bytes, 300 for the id, 1
		// flag, 560 for the password, 154 bytes of device data and 38 trailing bytes. Changing any
		// width means changing this total.
		int dataLength = 1055;
		byte vc_trans;
		byte[] reqData;
		TrRequest trRequest = null;
		PacketBuffer pb = new PacketBuffer(dataLength);
		pb.setAttrUse(false);

		vc_trans = (byte)'L';
		pb.setByte(vc_trans);

		// default
		pb.setByte((byte)' ');

		pb.setStringNE(loginId, 300);			// 사용자 아이디
		// 'E' marks an encrypted password; otherwise a space is written.
		pb.setByte(pwdEncrypted ? (byte)'E' : (byte)' ');		// 전문암호구분
		pb.setStringNE(userPassword, 560);		// 로그인 비밀번호

		pb.setStringNE(SystemInfo.getConnMediaCode(), 2);	// 주문매체코드
		pb.setBytes((byte)' ', 8);
		pb.setStringNE(SystemInfo.getPhoneNo(), 15);	// 휴대폰번호
		pb.setBytes((byte)' ', 15);
		pb.setStringNE(SystemInfo.getMacAddress(), 12);	// MAC 주소
		pb.setStringNE(SystemInfo.getDeviceId(), 60);	// 휴대폰 식별 값
		pb.setStringNE(SystemInfo.getDeviceModel(), 24);	// 휴대폰 모델 명
		pb.setStringNE(SystemInfo.getOSVersion(), 10);	// OS 버전
		pb.setStringNE(SystemInfo.getAppVersion2(), 8);	// 앱 버전

		pb.setByte((byte)'N');
		pb.setBytes((byte)' ', 10);

		pb.setByte((byte)' ');
		pb.setByte((byte)'0');
		pb.setByte((byte)' ');

		pb.setBytes((byte)' ', 24);

		reqData = pb.getBuffer();

		trRequest = new TrRequest();
		trRequest.setTranDataLink(this);
		trRequest.setTrCode(LOGIN_TR_CODE);
		trRequest.setPacketFlag((byte) 16);
		trRequest.setReqData(reqData);

		// A negative id means the request was not sent, so the error is reported right away
		// instead of waiting for callbacks.
		loginRqId = NetSession.requestData(trRequest);

		if (loginRqId < 0)
		{
			m_strLoginMessage = "로그인 요청 오류";
			HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LOGIN_STEP_LOGIN_USER, 0);
		}
	}

	// 잠김 해제 요청
	@SuppressLint("DefaultLocale")
	public void requestReleaseLimitLogin(String orderPwd, String loginPwd)
	{
		int dataLength = 362;
		TrRequest trRequest = null;

		byte[] reqData;
		PacketBuffer pb = new PacketBuffer(dataLength);
		pb.setAttrUse(true);

		pb.setByte((byte)'1');			// SELECT_FLAG
		pb.setStringNE(orderPwd, 13);	// 거래비밀번호
		pb.setByte((byte)'E');			// 전문암호구분
		pb.setStringNE(loginPwd, 300);	// 로그인 비밀번호

		pb.setByte((byte)' ');
		pb.setStringNE("05", 2);			// 이용단말구분
		pb.setBytes((byte)' ', 5);		// FILLER

		pb.setStringNE(SystemInfo.getConnMediaCode(),2); // 주문매체코드
		pb.setStringNE(SystemInfo.getPhoneNo(),15);	// 휴대폰번호
		pb.setStringNE(SystemInfo.getMacAddress(),12);		// MAC 주소

		reqData = pb.getBuffer();

		trRequest = new TrRequest();
		trRequest.setTranDataLink(this);
		trRequest.setTrCode(CERT_TR_CODE);
		trRequest.setDataHeaderType((byte) 3);
		trRequest.setPacketFlag((byte) 16);

		trRequest.setReqData(reqData);
		// As with the login request, a negative id reports the release error at once.
		releaseRqId = NetSession.requestData(trRequest);

		if (releaseRqId < 0)
		{
			m_strReleaseIDMessage = "아이디 해제 요청시 오류가 발생했습니다.";
			HandlerMessages.sendMessage(resultHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LOGIN_STEP_RELEASE_LOCKID, 0);
		}
	}

	/* 로그인 상태 정보 설정 */
	public void setLoginInfo(boolean certLogin, String certPwd, String loginID, boolean pwdEnc, String loginPwd)
	{
		this.loginId = loginID;
		this.pwdEncrypted = pwdEnc;
		this.userPassword = loginPwd;

		// Clearing the previous result and text stops a stale success code or server message from
		// being reused when the next attempt ends without a parsed reply.
		this.m_strLoginResult = "";
		this.m_strLoginMessage = "";
	}

	/** 거래데이터를 수신받을 핸들러를 설정한다. */
	public void setLoginProcHandler(Handler logProcHandler)
	{
		// Every finish and error report goes to this handler, so it should be set before any
		// request is made.
		this.resultHandler = logProcHandler;
	}

	// 서명용 버퍼 설정
	public void setSignedDataBuffer(byte[] buffer)
	{
		// Replaces the buffer that getSignedDataBuffer last returned.
		this.signedDataBuffer = buffer;
	}

	public void setSignedDataLength(int length)
	{
	}
}
