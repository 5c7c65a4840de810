/*
 * Runs the login sequence for several credential kinds (ID/password, FIDO, PIN, a tx-id/signature
 * pair, certificate and CI), plus the certificate checks, delegated-account list, GTS list and
 * lock-release requests that follow it. A caller fills the credentials with one of the set...Info
 * methods and then calls the matching request method. Its lambda callback passes the response to
 * applyLoginOutput, which spreads it into UserSession, AppConfigStore, LinkData and
 * AccountManager, and then branches on m_strLoginResult in a handle...Result method. Outcomes go
 * out as HandlerMessages codes posted to the handler from setLoginProcHandler, often with a
 * LOGIN_STEP_ value, after the matching public m_str... message field is set. Raw-packet requests
 * keep their request id in a field, and the MessageListener callbacks compare incoming ids with
 * those fields to route blocks, releases, timeouts and errors.
 */
package app.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.data.transaction.E9223;
import com.cyvera.corelib.data.transaction.E9242;
import com.cyvera.corelib.data.transaction.E9243;
import com.cyvera.corelib.data.transaction.E9257;
import com.cyvera.corelib.data.transaction.E9262;
import com.cyvera.corelib.data.transaction.E9801;
import com.cyvera.corelib.data.transaction.LoginAccItem;
import com.cyvera.corelib.data.transaction.LoginOutput;
import com.cyvera.corelib.data.transaction.LoginOutputKakaopay;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.Analytics;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.SystemInfo;

import app.control.MessageListener;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TranRequest;
import app.request.TrRequest;
import app.account.list.AccountManager;
import app.account.list.LinkData;
import app.account.Account;
import app.account.UserSession;
import app.net.util.PacketBuffer;
import app.cert.CodeGuardManager;
import app.cert.SecureChannelManager;

public class LoginManager implements MessageListener
{
	/**
	 * Step codes sent as the first argument of MESSAGE_LOGIN_ERROR so the handler can tell which
	 * stage failed. CERT_SERIAL, CERT_CHECKPWDERROR, CERT_CHECKSIGN and CERT_LIMITERROR are always
	 * posted after m_strCertMessage is set, and RELEASE_LOCKID after m_strReleaseIDMessage.
	 */
	public static final int LOGIN_STEP_LOGIN_USER				= 2;
	public static final int LOGIN_STEP_LOGIN_ERROR				= 3;
	public static final int LOGIN_STEP_CERT_PREPARE				= 10;
	public static final int LOGIN_STEP_CERT_SERIAL				= 11;
	public static final int LOGIN_STEP_CERT_CHECKUSER			= 12;
	public static final int LOGIN_STEP_CERT_CHECKPWDERROR		= 13;
	public static final int LOGIN_STEP_CERT_CHECKSIGN			= 14;
	public static final int LOGIN_STEP_CERT_INVALIDPWD			= 15;
	public static final int LOGIN_STEP_RELEASE_LOCKID			= 16;
	public static final int LOGIN_STEP_TEMP_PWD					= 17;
	public static final int LOGIN_STEP_LTNS_USER				= 18;
	public static final int LOGIN_STEP_NEED_RESET_IDPWD_USER	= 19;
	public static final int LOGIN_STEP_CERT_MULTI_USE			= 20;
	public static final int LOGIN_STEP_MI_TEMPORARY_ID_USER		= 21;
	public static final int LOGIN_STEP_CERT_LIMITERROR			= 22;

	/**
	 * Context used for the FDS config lookup in the constructor, for error alerts in the result
	 * callbacks and for ordering accounts in AccountManager.
	 */
	private BaseActivity activity = null;

	// login/cert id pwd
	private String loginId = "";
	/**
	 * Sent as "E" in the ID-password type field of the ID login request, and copied to UserSession
	 * after a response.
	 */
	private boolean idPwdEncrypted = false;
	private String password = "";

	/**
	 * Encrypted certificate password from setLoginInfo or setCertLoginInfo. It is decrypted and
	 * stored in the session only on the success path of handleSiseLoginResult, and only when the
	 * certificate check is not skipped.
	 */
	private String certPwdEnc = "";
	private String certDn = "";
	private String certSerial = "";
	/**
	 * Becomes "T" or "F" in the certificate login request.
	 */
	private boolean certTransferFlag = false;

	/**
	 * Shared by FIDO and PIN logins: setPinLoginInfo fills these same three fields from its PIN_
	 * keys, and requestLoginUserPin reads them.
	 */
	private String fidoDeviceId = "";
	private String fidoWorkDate = "";
	private String fidoWorkSeq = "";

	private String kakaopayTxId = "";
	private String kakaopaySignature = "";

	/**
	 * True for quote login. It makes the ID login send "N" instead of "Y", makes
	 * handleSiseLoginResult finish at once on success, and picks FDS channel "02".
	 * requestLoginUserCI sets it to true before sending.
	 */
	private boolean siseLogin = false;
	/**
	 * True only after setCertLoginInfo, and cleared by setLoginInfo. For result codes 91200 and
	 * 92402 it chooses between the certificate-password wording and the ID-password wording.
	 */
	private boolean certPwdLogin = false;
	/**
	 * idPwdFailCount is parsed from the login response. certPwdFailCount is copied from it after a
	 * certificate login, or read from the E9299 block during the password-error check.
	 */
	private int idPwdFailCount = 0;
	private int certPwdFailCount = 0;

	/**
	 * Signature bytes for requestCertCheckSign. signedDataLength is the number written into the
	 * four-digit prefix and is set separately from the array.
	 */
	private byte[] signedData = null;
	private int signedDataLength = 0;

	/**
	 * Account count from the login response; zero or less stops a successful login in the handlers
	 * unless the app runs in pension mode.
	 */
	private int accountCount = 0;

// 로그인 결과 정보
	public String m_strLoginResult = "";
	/**
	 * Public result fields that the handler reads after a message is posted. m_strCertResult holds
	 * the five-character code from the t1033, E9299 or signature-check block.
	 */
	public String m_strLoginMessage = "";
	public String m_strCertResult = "";
	public String m_strCertMessage = "";
	public String m_strMiscMessage = "";
	public String m_strReleaseIDResult = "";
	public String m_strReleaseIDMessage = "";

	/**
	 * True when the first character of the customer type in the response is '7' or '8'.
	 */
	private boolean guestUser = false;

	/**
	 * Certificate status from the login response; 3 sends the flow to MESSAGE_LOGIN_CERT_CHECKUSER
	 * instead of MESSAGE_LOGIN_CERT_SERIAL.
	 */
	private int certCaStatus = 0;
	private boolean certError = false;
	/**
	 * Set only by the constructor; when false, sendFDSPacket returns before building anything.
	 */
	private boolean fdsEnabled = true;

	/**
	 * Target of every HandlerMessages.sendMessage in this class, so it must be set before any
	 * request is made.
	 */
	private Handler loginHandler = null;

	/**
	 * Ids of the outstanding raw requests, with -1 meaning none. Each is set from
	 * NetSession.requestData, where a negative return counts as a failed send. The release,
	 * timeout and some error callbacks set it back to -1, so a later callback with that id is no
	 * longer routed.
	 */
	private int certDnRequestId = -1;
	private int certPwdRequestId = -1;
	private int certSignRequestId = -1;
	private int releaseIdRequestId = -1;
	private int mandateRequestId = -1;
	private int gtsRequestId = -1;

	/**
	 * Reads the FDS switch once here, so a config change after construction does not reach this
	 * instance.
	 */
	public LoginManager(BaseActivity ac)
	{
		activity = ac;
		// FDS 설정 확인
		String configOFF = CoreUtils.getAppConfig(activity, "NOUSE_FDS_ANDROID");
		// Only the exact value "1" turns FDS off; any other value leaves it on.
		if (configOFF.equals("1"))
			fdsEnabled = false;
		else
			fdsEnabled = true;
	}

	public void setLoginProcHandler(Handler h) // login progress handler
	{
		loginHandler = h;
	}

	/**
	 * Stores ID/password credentials and resets the per-attempt result state. Unlike the other
	 * set...Info methods it takes siseLogin from the caller and clears certPwdLogin. useLoginId
	 * and loginIdType are not stored.
	 */
	public void setLoginInfo(boolean useLoginId, String loginIdType, String ID, boolean encryptID, String pwd, String certKey, boolean siseLogin)
	{
		this.loginId = ID;
		this.idPwdEncrypted = encryptID;
		this.password = pwd;
		this.certPwdEnc = certKey;

		this.siseLogin = siseLogin;
		accountCount = 0;
		m_strLoginResult = "";
		m_strLoginMessage = "";
		certCaStatus = 0;
		guestUser = false;
		certPwdLogin = false;
		certError = false;
	}

	/**
	 * Bundle.getString returns null for a missing key, so an absent FIDO_ entry leaves the field
	 * null in the request. siseLogin is forced false so the success path goes through the mandate
	 * step.
	 */
	public void setFidoLoginInfo(Bundle b)
	{
		this.fidoDeviceId = b.getString("FIDO_DEVICEID");
		this.fidoWorkDate = b.getString("FIDO_WORKDATE");
		this.fidoWorkSeq = b.getString("FIDO_WORKSEQ");

		this.siseLogin = false;
		accountCount = 0;
		m_strLoginResult = "";
		m_strLoginMessage = "";
		certCaStatus = 0;
		guestUser = false;
		certError = false;
	}

	/**
	 * Writes the PIN values into the fido fields because requestLoginUserPin builds its request
	 * from them.
	 */
	public void setPinLoginInfo(Bundle b)
	{
		this.fidoDeviceId = b.getString("PIN_DEVICEID");
		this.fidoWorkDate = b.getString("PIN_WORKDATE");
		this.fidoWorkSeq = b.getString("PIN_WORKSEQ");

		this.siseLogin = false;
		accountCount = 0;
		m_strLoginResult = "";
		m_strLoginMessage = "";
		certCaStatus = 0;
		guestUser = false;
		certError = false;
	}

	/**
	 * Keeps the tx id and signature for requestLoginUserKakaopay; onLoginUserKakaopayResult later
	 * copies the tx id into the session.
	 */
	public void setKakaopayLoginInfo(Bundle b)
	{
		this.kakaopayTxId = b.getString("KAKAOPAY_TXID");
		this.kakaopaySignature = b.getString("KAKAOPAY_SIGNATURE");

		this.siseLogin = false;
		accountCount = 0;
		m_strLoginResult = "";
		m_strLoginMessage = "";
		certCaStatus = 0;
		guestUser = false;
		certError = false;
	}

	/**
	 * Setting certPwdLogin makes failure codes 91200 and 92402 report certificate-password errors
	 * instead of ID-password errors.
	 */
	public void setCertLoginInfo(boolean transferFlag, String certDN, String certSerial, String certPwd)
	{
		this.certTransferFlag = transferFlag;
		this.certDn = certDN;
		this.certSerial = certSerial;
		this.certPwdEnc = certPwd;

		this.siseLogin = false;
		accountCount = 0;
		m_strLoginResult = "";
		m_strLoginMessage = "";
		certCaStatus = 0;
		guestUser = false;
		certError = false;
		certPwdLogin = true;
	}

	/**
	 * Turns the four etc strings from the login response into session flags by fixed character
	 * index, after first storing the raw strings with UserSession.setLoginEtcInfo.
	 */
	private void applyLoginEtcInfo(String etc1, String etc2, String etc3, String etc4)
	{
		UserSession.setLoginEtcInfo(etc1, etc2, etc3, etc4);

		// A null or empty etc1 leaves the five flags from the previous login unchanged. Otherwise
		// any position past the end counts as false; for example "00Y" sets the order-password
		// reset flag and clears the other four.
		if (etc1!= null && !etc1.isEmpty()) {
			// 3. 주문 비밀번호 재설정 필요 여부
			if (etc1.length() > 2 && (etc1.charAt(2) == 'Y' || etc1.charAt(2) == 'y'))
				UserSession.setNeedOrderPwdReset(true);
			else
				UserSession.setNeedOrderPwdReset(false);

			// 4. NH 회원 여부
			if (etc1.length() > 3 && (etc1.charAt(3) == 'Y' || etc1.charAt(3) == 'y'))
				UserSession.setNHUser(true);
			else
				UserSession.setNHUser(false);

			// 5. ID 통합 여부
			if (etc1.length() > 4 && (etc1.charAt(4) == 'Y' || etc1.charAt(4) == 'y'))
				UserSession.setIDMerge(true);
			else
				UserSession.setIDMerge(false);

			// 6. 2차매체 통합 여부
			if (etc1.length() > 5 && (etc1.charAt(5) == '1' || etc1.charAt(5) == '2'))
				UserSession.setSecMediaMerge(true);
			else
				UserSession.setSecMediaMerge(false);

			// 7. TX 계좌 사용자 여부
			if (etc1.length() > 6 && (etc1.charAt(6) == 'Y' || etc1.charAt(6) == 'y'))
				UserSession.setTxAccUser(true);
			else
				UserSession.setTxAccUser(false);
		}

		// Positions 7 and 10 are written only when etc2 reaches them, so a short etc2 keeps the
		// old notice and popup values. Position 11 falls back to false instead.
		if (etc2!= null && !etc2.isEmpty())
		{
			// 8. 고객정보안내
			if (etc2.length() > 7)
			{
				if (etc2.charAt(7) == 'Y' || etc2.charAt(7) == 'y')
				{
					UserSession.setCusNoti(true);
				}
				else UserSession.setCusNoti(false);
			}

			// 11. 투자자유형 팝업 표시여부
			if (etc2.length() > 10)
			{
				// Characters '1' to '3' give popup types 1 to 3; any other character, including a
				// space, gives 0.
				if (etc2.charAt(10) == '1') UserSession.setInvestorPopup(1);
				else if (etc2.charAt(10) == '2') UserSession.setInvestorPopup(2);
				else if (etc2.charAt(10) == '3') UserSession.setInvestorPopup(3);
				else UserSession.setInvestorPopup(0);
			}

			// 12. 오등록 여부
			if (etc2.length() > 11 && (etc2.charAt(11) == 'Y' || etc2.charAt(11) == 'y'))
				UserSession.setMistakeRegister(true);
			else
				UserSession.setMistakeRegister(false);
		}

		// Needs at least two characters; only index 1 is read, and only '1' sets the flag.
		if (etc3!= null && etc3.length() > 1)
		{
			// 2. 지정단말 여부
			if (etc3.charAt(1) == '1') UserSession.setAppointDevice(true);
			else UserSession.setAppointDevice(false);
		}
		
		// Only the first character is read, and only an uppercase 'Y' counts; a one-character etc4
		// leaves the old SystemInfo value. handleGtsSiseBlock reads this block flag through
		// SystemInfo.isNBBlocked.
		if (etc4!= null && etc4.length() > 1)		
		{
			//NB 차단 여부
			if (etc4.charAt(0) == 'Y') SystemInfo.setNBBlock(true);
			else SystemInfo.setNBBlock(false);
		}
	}

	// => FIDO로그인 Result 응답 처리
	private void handleFidoLoginResult()
	{
		// The FDS packet goes out before branching, so it reports failures as well as successes
		// and carries whatever code m_strLoginResult holds.
		sendFDSPacket(true);

		// On 91000 with accounts, it posts push-state, marks the session as FIDO, has the main
		// activity register the public key and asks the handler for the mandate step;
		// MESSAGE_LOGIN_FINISH is posted later by afterMandateList.
		if (m_strLoginResult.equals("91000"))
		{
			// 거래 가능한 계좌가 없는 경우 (연금제외)
			if (!SystemInfo.isPension() && accountCount <= 0)
			{
				m_strLoginMessage = "이용가능한 계좌가 없습니다.\n\n계좌 확인후 이용해주시기 바랍니다.";
				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_LOGIN_USER, 0);
				return;
			}
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_USER_PUSHSTATE);

			UserSession.setFidoLoginSuccess();

			CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_LOGIN_ETC_REGPUBKEY,0, 0);

			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_REQUEST_MANDATE);
		}
		else
		{
			// Failures default to the LOGIN_USER step. 97220 and 91505 pick their own steps and
			// keep the server text, and 99110 replaces it with fixed text. Any other code puts a
			// fixed prefix and a blank line before the server text, or uses the prefix alone when
			// the text is empty.
			int step = LoginManager.LOGIN_STEP_LOGIN_USER;
			if (m_strLoginResult.equals("97220"))
			{
				step = LoginManager.LOGIN_STEP_LTNS_USER;
			}
			else if (m_strLoginResult.equals("91505"))
			{
				step = LoginManager.LOGIN_STEP_CERT_MULTI_USE;
			}
			else if (m_strLoginResult.equals("99110"))
			{
				m_strLoginMessage = "해킹의심 고객으로 로그인이 차단되었습니다.\n고객지원센터로 문의하시기 바랍니다.\n(☎1544-0000)";
			}
			else
			{
				if (!m_strLoginMessage.equals("")) m_strLoginMessage = "로그인을 할 수 없습니다.\n\n"+m_strLoginMessage;
				else m_strLoginMessage = "로그인을 할 수 없습니다.";
			}
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, step, 0);
		}
	}

	// => 간편로그인 Pin Result 응답 처리
	private void handlePinLoginResult()
	{
		// Same flow as the FIDO handler, except the session is marked as PIN login and there is an
		// extra 97102 branch.
		sendFDSPacket(true);

		if (m_strLoginResult.equals("91000"))
		{
			// 거래 가능한 계좌가 없는 경우 (연금제외)
			if (!SystemInfo.isPension() && accountCount <= 0)
			{
				m_strLoginMessage = "이용가능한 계좌가 없습니다.\n\n계좌 확인후 이용해주시기 바랍니다.";
				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_LOGIN_USER, 0);
				return;
			}
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_USER_PUSHSTATE);

			UserSession.setPinLoginSuccess();

			CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_LOGIN_ETC_REGPUBKEY,0, 0);

			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_REQUEST_MANDATE);
		}
		else if (m_strLoginResult.equals("97102"))
		{
			// 97102 goes straight to the MI_TEMPORARY_ID_USER step with m_strLoginMessage left as
			// the server text.
			HandlerMessages.sendMessage(loginHandler,HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_MI_TEMPORARY_ID_USER, 0);
		}
		else
		{
			int step = LoginManager.LOGIN_STEP_LOGIN_USER;
			if (m_strLoginResult.equals("97220"))
			{
				step = LoginManager.LOGIN_STEP_LTNS_USER;
			}
			else if (m_strLoginResult.equals("91505"))
			{
				step = LoginManager.LOGIN_STEP_CERT_MULTI_USE;
			}
			else if (m_strLoginResult.equals("99110"))
			{
				m_strLoginMessage = "해킹의심 고객으로 로그인이 차단되었습니다.\n고객지원센터로 문의하시기 바랍니다.\n(☎1544-0000)";
			}
			else
			{
				if (!m_strLoginMessage.equals("")) m_strLoginMessage = "로그인을 할 수 없습니다.\n\n"+m_strLoginMessage;
				else m_strLoginMessage = "로그인을 할 수 없습니다.";
			}
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, step, 0);
		}
	}

	//  => Kakaopay Result 응답 처리
	private void handleKakaopayLoginResult()
	{
		// Same flow as the PIN handler, plus the ERKKO branch, whose reason code sits in the first
		// four characters of the server message.
		sendFDSPacket(true);

		if (m_strLoginResult.equals("91000"))
		{
			// 거래 가능한 계좌가 없는 경우 (연금제외)
			if (!SystemInfo.isPension() && accountCount <= 0)
			{
				m_strLoginMessage = "이용가능한 계좌가 없습니다.\n\n계좌 확인후 이용해주시기 바랍니다.";
				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_LOGIN_USER, 0);
				return;
			}
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_USER_PUSHSTATE);

			UserSession.setKakaopayLoginSuccess();

			CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_LOGIN_ETC_REGPUBKEY,0, 0);

			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_REQUEST_MANDATE);
		}
		else if (m_strLoginResult.equals("97102"))
		{
			HandlerMessages.sendMessage(loginHandler,HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_MI_TEMPORARY_ID_USER, 0);
		}
		else if (m_strLoginResult.equals("ERKKO"))
		{
			// 메시지 앞 4자리로 오류 코드 확인
			String errorPrefix;
			// Only a message longer than four characters yields a prefix, so "E500 timeout" gives
			// "E500" while "E500" on its own gives "" and takes the generic path.
			if (m_strLoginMessage==null || m_strLoginMessage.length() <= 4)
			{
				errorPrefix = "";
			}
			else
			{
				errorPrefix = m_strLoginMessage.substring(0,4);
			}

			// The case-insensitive E500 match posts a dedicated system-error message and leaves
			// m_strLoginMessage without the prefix.
			if (errorPrefix.equalsIgnoreCase("E500"))
			{
				HandlerMessages.sendMessage(loginHandler,HandlerMessages.MESSAGE_LOGIN_KAKAOPAY_SYSTEMERR, 0,0);
			}
			else
			{
				if(!m_strLoginMessage.equals("")) {
					m_strLoginMessage = "로그인을 할 수 없습니다.\n\n" + m_strLoginMessage;
				}
				else
				{
					m_strLoginMessage = "로그인을 할 수 없습니다.";
				}
				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_LOGIN_USER, 0);
			}
		}
		else
		{
			int step = LoginManager.LOGIN_STEP_LOGIN_USER;
			if (m_strLoginResult.equals("97220"))
			{
				step = LoginManager.LOGIN_STEP_LTNS_USER;
			}
			else if (m_strLoginResult.equals("91505"))
			{
				step = LoginManager.LOGIN_STEP_CERT_MULTI_USE;
			}
			else if (m_strLoginResult.equals("99110"))
			{
				m_strLoginMessage = "해킹의심 고객으로 로그인이 차단되었습니다.\n고객지원센터로 문의하시기 바랍니다.\n(☎1544-0000)";
			}
			else
			{
				if(!m_strLoginMessage.equals(""))
				{
					m_strLoginMessage = "로그인을 할 수 없습니다.\n\n"+m_strLoginMessage;
				}
				else
				{
					m_strLoginMessage = "로그인을 할 수 없습니다.";
				}
			}
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, step, 0);
		}
	}

// => ID로그인 Result 응답 처리
	private void handleSiseLoginResult()
	{
		// Shared by ID, certificate and CI logins. It reports to FDS first, then takes the short
		// quote-login path, the certificate path or one of the failure branches.
		sendFDSPacket(true);

		if (m_strLoginResult.equals("91000"))
		{
			// 거래 가능한 계좌가 없는 경우 (연금제외)
			if (!SystemInfo.isPension() && accountCount <= 0)
			{
				m_strLoginMessage = "이용가능한 계좌가 없습니다.\n\n계좌 확인후 이용해주시기 바랍니다.";
				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_LOGIN_USER, 0);
				return;
			}
			// Quote login ends here without certificate checks or the mandate list. It marks the
			// session, sends the account list and the number sync, and posts FINISH.
			if (siseLogin)
			{
				UserSession.setSiseLoginSuccess();

				AccountManager im = AccountManager.getInstance();
				if (im.getAccountCount() > 0)
				{
					// The count is zero-padded to three digits before the list, so 7 accounts give
					// "007" followed by the account string.
					String accList = String.format("%03d", im.getAccountCount()).concat(im.getAccountStrList());
					requestSendAccountList(accList);
				}
				requestSyncJuminNum();

				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_FINISH);							// login end
			}
			else
			{
				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_USER_PUSHSTATE);							// 로그인 성공.

				// A pension guest does not match this test and goes on to the certificate branch;
				// handleCertSerialError later finishes such users at once.
				if (certError || (guestUser && !SystemInfo.isPension())) // 인증오류 고객 또는 비연금 준회원은 보유 공동인증서 확인을 건너뛴다.
				{
					UserSession.setCertLoginSkipped();
					HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_REQUEST_MANDATE);								// login end
				}
				else
				{
					// The decrypted certificate password is stored in the session before either
					// certificate step is posted.
					UserSession.setCertPwd(SecureChannelManager.decryptSelf_new(certPwdEnc));
					if (certCaStatus != 3)
						HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_CERT_SERIAL);
					else
						HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_CERT_CHECKUSER);
				}
			}
		}
		else
		{
			// LOGIN_ERROR stays as the step only for 92000. Every other branch either sets its own
			// step or returns early.
			int step = LoginManager.LOGIN_STEP_LOGIN_ERROR;
			// 91110, 91111, 91120 and 91121 each return early with their own CERT_DIFFERENT
			// message. 91110 and 91120 fill the login text, and 91111 and 91121 fill the
			// certificate text.
			if (m_strLoginResult.equals("91110"))		// 공동인증서 등록
			{
				m_strLoginMessage = "등록된 공동인증서가 없습니다.\n인증서 발급(등록) 또는 등록된 인증서를 선택하십시오.";
				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_CERT_DIFFERENT2);
				return;
			}
			else if (m_strLoginResult.equals("91111"))	// 공동인증서 재등록
			{
				m_strCertMessage = "등록된 공동인증서의 Serial이 다릅니다.\n타사에서 발급 받으신 인증서를 사용하시는 경우 타기관인증서 등록 후 이용하실 수 있습니다.";
				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_CERT_DIFFERENT);
				return;
			}
			else if (m_strLoginResult.equals("91120"))	// 공동인증서 등록
			{
				m_strLoginMessage = "등록된 공동인증서가 없습니다.\n인증서 발급(등록) 또는 등록된 인증서를 선택하십시오.";
				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_CERT_DIFFERENT3);
				return;
			}
			else if (m_strLoginResult.equals("91121"))	// Serial Number Mismatch
			{
				m_strCertMessage = "등록된 공동인증서의 Serial이 다릅니다.\n타사에서 발급 받으신 인증서를 사용하시는 경우 타기관인증서 등록 후 이용하실 수 있습니다.";
				HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_CERT_DIFFERENT4);
				return;
			}
			else if (m_strLoginResult.equals("91200"))
			{
				// Certificate failures show certPwdFailCount as it is, so "3" reads as three
				// errors, and from 5 up the step becomes CERT_LIMITERROR.
				if (certPwdLogin)
				{
					if (certPwdFailCount < 5)
					{
						m_strCertMessage = "공동인증서 "+certPwdFailCount +"회 오류입니다.\n\n※ 5회 연속 오류시 인증서를 재발급받으셔야 합니다.";
						step = LoginManager.LOGIN_STEP_CERT_CHECKPWDERROR;
					}
					else
					{
						m_strCertMessage = "공동인증서 비밀번호 5회 오류로 로그인이 제한됩니다.\n\n※ 공동인증서를 재발급받으셔야 합니다.";
						step = LoginManager.LOGIN_STEP_CERT_LIMITERROR;
					}
				}
				else
				{
					// ID failures show the server count plus one, since the current attempt is not
					// yet counted. A count of 3 reads as four errors, and 4 or more gives the lock
					// text.
					if (idPwdFailCount >= 4)
					{
						m_strLoginMessage = "ID비밀번호 5회 오류로 로그인이 제한됩니다.\n\nID비밀번호를 정상적으로 입력하시면 거래비밀번호 확인을 통해 로그인 차단을 해지하실 수 있습니다．";
					}
					else
					{
						m_strLoginMessage = String.format("ID비밀번호 %d회 오류입니다.\n\n※ 5회 연속 오류시 로그인이 제한됩니다.",idPwdFailCount+1);
					}
					step = LoginManager.LOGIN_STEP_LOGIN_USER;
				}
			}
			else if (m_strLoginResult.equals("92000"))
			{
				// The 5 is a format argument for the trading-password limit in the text, not a
				// count taken from the response.
				m_strLoginMessage = String.format("ID비밀번호 5회 오류로 로그인이 제한되어 있습니다．거래비밀번호 확인을 통해 로그인 제한을 해지할 수 있습니다.\n\n※ 거래비밀번호 %d회 연속 오류시 ID/거래비밀번호 재설정 또는 ID해지 후 재등록하셔야 합니다．",5);
			}
			else if (m_strLoginResult.equals("92400"))
			{
				m_strLoginMessage = String.format("거래비밀번호를 %d회 오류로 로그인이 제한되어 있습니다.\n\n홈페이지/모바일/영업점에서 ID해지 후 다시 ID등록하여 이용하시기 바랍니다.", 5);
				step = LoginManager.LOGIN_STEP_LOGIN_USER;
			}
			else if (m_strLoginResult.equals("92402"))
			{
				// For certificate logins this is treated as the certificate-password limit. For
				// other logins the server text is kept and only the step is set.
				if (certPwdLogin)
				{
					m_strCertMessage = "공동인증서 비밀번호 5회 오류로 로그인이 제한됩니다.\n\n※ 공동인증서를 재발급받으셔야 합니다.";
					step = LoginManager.LOGIN_STEP_CERT_LIMITERROR;
				}
				else step = LoginManager.LOGIN_STEP_LOGIN_USER;
			}
			else if (m_strLoginResult.equals("97210"))
			{
				step = LoginManager.LOGIN_STEP_TEMP_PWD;
			}
			else if (m_strLoginResult.equals("97220"))
			{
				step = LoginManager.LOGIN_STEP_LTNS_USER;
			}
			else if (m_strLoginResult.equals("91505"))
			{
				step = LoginManager.LOGIN_STEP_CERT_MULTI_USE;
			}
			else if (m_strLoginResult.equals("97120"))
			{
				// Uses the same counting as the ID branch of 91200, with the plain password
				// wording.
				if (idPwdFailCount >= 4)
				{
					m_strLoginMessage = "ID비밀번호 5회 오류로 로그인이 제한됩니다.\n\nID비밀번호를 정상적으로 입력하시면 거래비밀번호 확인을 통해 로그인 차단을 해지하실 수 있습니다．";
				}
				else
				{
					m_strLoginMessage = String.format("비밀번호 %d회 오류입니다.\n\n※ 5회 연속 오류시 로그인이 제한됩니다.",idPwdFailCount+1);
				}
				step = LoginManager.LOGIN_STEP_LOGIN_USER;
			}
			else if (m_strLoginResult.equals("99110"))
			{
				m_strLoginMessage = "해킹의심 고객으로 로그인이 차단되었습니다.\n고객지원센터로 문의하시기 바랍니다.\n(☎1544-0000)";
				step = LoginManager.LOGIN_STEP_LOGIN_USER;
			}
			else
			{
				if (!m_strLoginMessage.equals("")) m_strLoginMessage = "로그인을 할 수 없습니다.\n\n"+m_strLoginMessage;
				else m_strLoginMessage = "로그인을 할 수 없습니다.";
				step = LoginManager.LOGIN_STEP_LOGIN_USER;
			}

			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, step, 0);
		}
	}

// => 공인인증서 응답 처리
	private void handleCertCheckResult()
	{
		// m_strCertResult was filled from the signature-check block in onRequestData before
		// onReleaseData called this. 00000 completes certificate login and registers the public
		// key, and 90000 skips it; both then go to the mandate step.
		if (m_strCertResult.equals("00000"))
		{
			UserSession.setCertLoginSuccess();

			// 공동인증서 검증완료
			CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_LOGIN_CERT_REGPUBKEY,0, 0);

			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_REQUEST_MANDATE);									// login end
		}
		else if (m_strCertResult.equals("90000"))
		{
			UserSession.setCertLoginSkipped();

			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_REQUEST_MANDATE);									// login end
		}
		else
		{
			// Codes without a text in getErrorMessage return "", which is replaced by the generic
			// verification-error text.
			m_strCertMessage = getErrorMessage(m_strCertResult);
			if (m_strCertMessage == null || m_strCertMessage.equals(""))
			{
				m_strCertMessage = "공동인증서 검증 오류";
			}
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_CHECKSIGN, 0);
		}
	}

// => 공인인증서 Password error count 응답 처리
	private void handleCertPwdErrorCount()
	{
		// Runs on release of the E9299 request, after its block has set certPwdFailCount and
		// m_strCertResult. At 5 or more failures login is limited.
		if (certPwdFailCount >= 5)
		{
			// 공동인증서 불일치 ( pwd, fail count = 5 )
			m_strCertMessage = "공동인증서 비밀번호 5회 오류로 로그인이 제한됩니다.\n\n※ 공동인증서를 재발급받으셔야 합니다.";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_LIMITERROR, 0);
		}
		else if ((certPwdFailCount == 0) && (m_strCertResult.equals("91000")))
		{
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_CERT_CHECKSIGN);
		}
		else
		{
			m_strCertMessage = "공동인증서 "+certPwdFailCount+"회 오류입니다.\n\n※ 5회 연속 오류시 인증서를 재발급받으셔야 합니다.";	// pwd, fail count ,   under 5
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_CHECKPWDERROR, 0);
		}
	}

// => 공인인증서 등록 에러 처리
	private void handleCertSerialError()
	{
		// Pension guests finish login here without any certificate popup; everyone else goes
		// through TRCertSerialErrorProcess.
		if (guestUser && SystemInfo.isPension())
		{
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_FINISH); 							// login end
		}
		else
		{
			TRCertSerialErrorProcess();
		}
	}

// => 보유 공동인증서 없음 => 팝업화면.
	public void TRCertSerialErrorProcess()
	{
		// No message is posted for certificate-error or guest users, so no further step follows
		// from this call for them.
		if (certError || guestUser)
		{
			// 인증오류 고객 또는 준회원은 처리하지 않는다.
		}
		else if (m_strCertResult.equals("00000"))
		{
			m_strCertMessage = "당사에 등록된 공동인증서가 없습니다.\n -ID해지 후 ID재등록한 경우\n - 타사에서 발급한 인증서를 사용하는 경우\n인증서 발급 또는 타기관인증서 등록 후 이용하세요.";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_CERT_DIFFERENT2);									// 인증서 팝업.
		}
		else if (m_strCertResult.equals("90000"))
		{
			UserSession.setCertLoginSkipped();

			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_REQUEST_MANDATE);									// login end
		}
		else
		{
			m_strCertMessage = getErrorMessage(m_strCertResult);
			if (m_strCertMessage == null || m_strCertMessage.equals(""))
			{
				m_strCertMessage = "공동인증서 조회(DN) 오류";
			}
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_SERIAL, 0);
		}
	}

	private void handleGtsSiseBlock(String strBlockName, byte[] receiveData, int receiveDataLength)
	{
		// A zero length is accepted here, unlike the other block handlers; it builds an empty
		// buffer and the loop runs zero times.
		if (receiveData != null && receiveDataLength >= 0)
		{
			PacketBuffer packet = new PacketBuffer(receiveData, receiveDataLength);
			packet.setAttrUse(true);

			if (strBlockName.equals("E7450OutBlock0"))
			{
				// One entry per four bytes, so a 20-byte block gives 5 iterations, each reading a
				// three-character key through the buffer.
				int count = receiveDataLength/4;					// 3+1
				String strGblList = "";
				for (int i=0;i<count;i++)
				{
					String strKey = packet.getStringNE(3);

					// "000" only sets the GTS flag. "USN" adds "USA," and turns Nasdaq Basic on
					// unless the block flag is set, while "USA" adds itself and turns it off. The
					// last of these keys wins; for example "USN","HKG" with no block gives
					// "USA,HKG,".
					if (strKey.equals("000"))
					{
						AppConfigStore.setGtsUseFlag(true);
					}
					else if (strKey.equalsIgnoreCase("USN"))
					{
						if (!SystemInfo.isNBBlocked())
						{
							strGblList += "USA,";
							SystemInfo.setNasdaqBasic(true);
						}
					}
					else if (strKey.equalsIgnoreCase("USA"))
					{
						strGblList += strKey+",";
						SystemInfo.setNasdaqBasic(false);
					}
					else strGblList += strKey+",";
				}
				// The joined list keeps its trailing comma, and the GTS use flag is set after the
				// loop whatever keys arrived.
				LinkData.addRealGBLList(strGblList);
				AppConfigStore.setGtsUseFlag(true);
			}
			else if (strBlockName.equals("E7450OutBlock1"))
			{
				String strAdvisorShow = packet.getStringNE(1);
				String strAdvisorCheck = packet.getStringNE(1);
				// Two characters between the advisor flags and the dates are read and discarded to
				// reach the date fields.
				packet.getStringNE(2);

				String strStockStartDay = packet.getStringNE(8);
				String strStockEndDay = packet.getStringNE(8);
				String strStockUserName = packet.getStringNE(20);
				strStockUserName = strStockUserName.trim();

				// A value of eight or more characters is rewritten from its first eight characters
				// as four, two and two digits with slashes, so "12345678" becomes "1234/56/78".
				// Shorter values are stored unchanged.
				if (strStockStartDay != null && strStockStartDay.length() >= 8)
				{
					strStockStartDay = strStockStartDay.substring(0, 4) + "/" + strStockStartDay.substring(4, 6) + "/" + strStockStartDay.substring(6, 8);
				}
				if (strStockEndDay != null && strStockEndDay.length() >= 8)
				{
					strStockEndDay = strStockEndDay.substring(0, 4) + "/" + strStockEndDay.substring(4, 6) + "/" + strStockEndDay.substring(6, 8);
				}

				AppConfigStore.setString("common.real.showadvisor", strAdvisorShow);
				AppConfigStore.setString("common.real.advisorcus", strAdvisorCheck);

				// The grade entries are fixed to "1"; only the grade name, user name and the two
				// dates vary.
				LinkData.setData("HOME_GRADE_SAVE", "1");
				LinkData.setData("HOME_GRADE", "1");
				LinkData.setData("HOME_GRADENAME", strStockUserName);
				LinkData.setData("HOME_USERNAME", UserSession.getUserName());

				LinkData.setData("HOME_GRADE_FROMDAY", strStockStartDay);
				LinkData.setData("HOME_GRADE_ENDDAY", strStockEndDay);
			}
		}
	}

	private void handleCertDnBlock(String strBlockName, byte[] receiveData, int receiveDataLength)
	{
		// Only the t1033 block is read. In pension mode the DN (256 characters) and serial (12
		// characters) are copied into the session only when it has none yet.
		if (receiveData != null && receiveDataLength > 0)
		{
			PacketBuffer packet = new PacketBuffer(receiveData, receiveDataLength);

			if (strBlockName.equals("t1033OutBlock"))
			{
				m_strCertResult = packet.getStringNE(5);

				if (SystemInfo.isPension())
				{
					if (UserSession.getCertDN().equals("")) UserSession.setCertDN(packet.getStringNE(256).trim());
					if (UserSession.getCertSN().equals("")) UserSession.setCertSN(packet.getStringNE(12).trim());
				}
			}
		}
		else
		{
			// An empty reply is reported here at once with the CERT_SERIAL step, instead of
			// waiting for the release callback.
			Log.d("통신", "DN,SN(t1033) 응답 오류");
			m_strCertMessage = "보유 인증서 조회 오류";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_SERIAL, 0);
		}
	}

	private void handleCertPwdErrorBlock(String strBlockName, byte[] receiveData, int receiveDataLength)
	{
		if (receiveData != null && receiveDataLength > 0)
		{
			PacketBuffer packet = new PacketBuffer(receiveData, receiveDataLength);
			packet.setAttrUse(true);

			if (strBlockName.equals("E9299OutBlock"))
			{
				m_strCertResult = packet.getStringNE(5);			// 응답메세지코드
				// The failure count is an eight-character number narrowed to int;
				// handleCertPwdErrorCount uses it once the request is released.
				certPwdFailCount = (int) packet.getLong(8);			// 인증서 비밀번호 오류 횟수
			}
		}
		else
		{
			Log.d("통신", "공동인증 비번 오류 등록  응답 오류");
			m_strCertMessage = "공동인증서 확인 작업 중 오류";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_CHECKPWDERROR, 0);
		}
	}

	private void handleCertSignBlock(String strBlockName, byte[] receiveData, int receiveDataLength)
	{
		if (receiveData != null && receiveDataLength > 0)
		{
			PacketBuffer packet = new PacketBuffer(receiveData, receiveDataLength);

			// The expected block name follows the same isCertSignKorea choice that
			// requestCertCheckSign used for the TR code; a block under any other name is ignored.
			if ((UserSession.isCertSignKorea() && strBlockName.equals("y0002OutBlock"))||(!UserSession.isCertSignKorea() && strBlockName.equals("y0009OutBlock")))
			{
				m_strCertResult = packet.getStringNE(5);			// 응답메세지코드
				m_strCertMessage = packet.getStringNE().trim();		// 응답메세지
			}
		}
		else
		{
			Log.d("통신", "공동인증 전자서명 검증  응답 오류");
			m_strCertMessage = "공동인증 전자서명 검증 작업 중 오류";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_CHECKSIGN, 0);
		}
	}

	private void handleReleaseIdBlock(String strBlockName, byte[] receiveData, int receiveDataLength)
	{
		if (receiveData != null && receiveDataLength > 0)
		{
			PacketBuffer packet = new PacketBuffer(receiveData, receiveDataLength);

			// Only the five-character result is kept; handleReleaseIdResult acts on it when the
			// request is released.
			if (strBlockName.equals("E0940OutBlock"))
			{
				m_strReleaseIDResult = packet.getStringNE(5);			// 응답메세지코드
			}
		}
		else
		{
			Log.d("통신", "아이디 LOCK 해제 오류 ");
			m_strReleaseIDMessage = "아이디 해제 요청시 오류가 발생했습니다.";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_RELEASE_LOCKID, 0);
		}
	}

	private void handleMandateBlock(String strBlockName, byte[] receiveData, int receiveDataLength)
	{
		if (receiveData != null && receiveDataLength > 0)
		{
			PacketBuffer packet = new PacketBuffer(receiveData, receiveDataLength);
			packet.setAttrUse(true);

			if (strBlockName.equals("E3452OutBlock1"))
			{
				AccountManager im = AccountManager.getInstance();
				// Records are 162 bytes each, so a 324-byte block holds 2 accounts. Every field is
				// read in order, even for accounts that are dropped, so the next record starts at
				// the right offset.
				int count = receiveDataLength/162;
				for (int i=0;i<count;i++)
				{
					Account acc = AccountManager.newAccount();
					acc.setAccountNo(packet.getStringNE(11));							// 계좌번호
					String strAccName = packet.getStringNE(40);
					strAccName = strAccName.trim();												// 계좌명
					acc.setAccountName(strAccName);
					acc.setAccountPwd(packet.getStringNE(44));							// 계좌비밀번호
					packet.getStringNE(8);
					packet.getStringNE(14);
					packet.getStringNE(14);

					acc.setProductCode(packet.getStringNE(3));							// 상품코드
					acc.setBranchCode(packet.getStringNE(4));								// 관리점 코드

					String jgubun = packet.getStringNE(1);
					// Type "6" is stored as gubun 11 with pension info "A6", the same mapping
					// applyLoginOutput uses for A6 accounts.
					if (jgubun.equals("6"))
					{
						acc.setJonghapGubun(11);
						acc.setPenInfo("A6");
					}
					else acc.setJonghapGubun(jgubun);
					acc.setMandate(true);

					byte miYN = packet.getByte();
					acc.setAccountNH(packet.getStringNE(11));

					// Only records flagged 'Y' or 'y' in the byte before the last field are added;
					// the rest are parsed and dropped.
					if (miYN == 'Y'|| miYN == 'y')	im.addAccount(acc);
				}
			}
		}
	}

	public String getErrorMessage(String code)
	{
		// Maps the certificate result codes shown here to texts; any other code, 90008 included,
		// returns "", which the callers replace with their own default.
		if (code.equals("90001"))
			return	"인증서 만료\n인증서를 새로 발급받으세요.";

		else if (code.equals("90002"))
			return	"인증서 폐기\n인증서를 새로 발급받으세요.";

		else if (code.equals("90003"))
			return	"인증서 정지\n인증서를 새로 발급받으세요.";

		else if (code.equals("90004"))
			return	"인증서 미발급\n인증서를 새로 발급받으세요.";

		else if (code.equals("90005"))
			return	"등록된 인증서가 아닙니다.\n타사에서 재발급/갱신 하신 경우, 타기관인증서 등록 후 이용하세요.";

		else if (code.equals("90006"))
			return	"인증기관(Sign-korea) 통신 오류";

		else if (code.equals("90007"))
			return	"폐기된 공동인증서 입니다.\n새로 발급 받은 인증서를 복사하여 사용하시기 바랍니다.";

		else if (code.equals("90009"))
			return	"인증서 오류\n재발급시 등록 실패";

		else if (code.equals("90011"))
			return	"인터넷 지점 미인증 계좌입니다";

		else if (code.equals("90012"))
			return	"인증서 오류\n인증서 폐지목록 갱신 실패";

		else if (code.equals("90013"))
			return	"인증서 오류\n인증서 비정상";
		else
			return	"";
	}

	public byte[] getSignedDataBuffer(int length)
	{
		// Clears the old buffer and length on every call. A length of zero or less returns null;
		// otherwise the caller fills the array and must then call setSignedDataLength, because the
		// length is reset here.
		signedData = null;
		signedDataLength = 0;

		if (length > 0)
		{
			signedData = new byte[length];
		}
		return signedData;
	}

	public void setSignedDataBuffer(byte[] data)
	{
		signedData = data;
	}

	public void setSignedDataLength(int length)
	{
		signedDataLength = length;
	}

	// Message 수신, tr 오류, 시작전 com message
	@Override
	public void onMessageData(MessageData message)
	{
		// Only keeps the server text for the certificate and release requests; mandate and GTS
		// messages are only logged. Results are acted on later, in onReleaseData.
		int requestId = message.getRqID();
		Log.d("통신", "메시지 ["+message.getMessageCode()+"] "+message.getMessage());
		if (requestId == certDnRequestId)
		{
			m_strCertMessage = message.getMessage();
		}
		else if (requestId == certPwdRequestId)
		{
			m_strCertMessage = message.getMessage();
		}
		else if (requestId == certSignRequestId)
		{
			m_strCertMessage = message.getMessage();
		}
		else if (requestId == releaseIdRequestId)
		{
			// 아이디락 해제
			m_strReleaseIDMessage = message.getMessage();
		}
	}

	// request data release
	@Override
	public void onReleaseData(int requestId)
	{
		// Release is where each raw request's outcome is acted on, after onRequestData has parsed
		// its blocks. The id is cleared first so a later callback for it is no longer routed.
		if (requestId == certDnRequestId)
		{
			certDnRequestId = -1;
			handleCertSerialError();
		}
		else if (requestId == certPwdRequestId)
		{
			certPwdRequestId = -1;
			handleCertPwdErrorCount();

		}
		else if (requestId == certSignRequestId)
		{
			certSignRequestId = -1;
			handleCertCheckResult();
		}
		else if (requestId == releaseIdRequestId)
		{
			releaseIdRequestId = -1;
			handleReleaseIdResult();
		}
		else if (requestId == mandateRequestId)
		{
			mandateRequestId = -1;
			afterMandateList();
		}
		else if (requestId == gtsRequestId)
		{
			gtsRequestId = -1;
			notifyGtsFailure();
		}

		// Every released id goes back to NetSession, including ids this class does not track.
		NetSession.releaseRequest(requestId);
	}

	// data 수신
	@Override
	public void onRequestData(RequestTranData data)
	{
		// One request can deliver several blocks, such as the two E7450 blocks, so each handler
		// checks the block name it receives.
		int requestId = data.getRqID();

		if (requestId == certDnRequestId)
		{
			handleCertDnBlock(data.getBlockName(), data.getData(), data.getDataLength());
		}
		else if (requestId == certPwdRequestId)
		{
			handleCertPwdErrorBlock(data.getBlockName(), data.getData(), data.getDataLength());
		}
		else if (requestId == certSignRequestId)
		{
			handleCertSignBlock(data.getBlockName(), data.getData(), data.getDataLength());
		}
		else if (requestId == releaseIdRequestId)
		{
			handleReleaseIdBlock(data.getBlockName(), data.getData(), data.getDataLength());
		}
		else if (requestId == mandateRequestId)
		{
			handleMandateBlock(data.getBlockName(), data.getData(), data.getDataLength());
		}
		else if (requestId == gtsRequestId)
		{
			handleGtsSiseBlock(data.getBlockName(), data.getData(), data.getDataLength());
		}
		// The block data is cleared after each dispatch, so handlers must copy what they need into
		// fields or the session first.
		data.clearData();
	}

	// RQ Timeout
	@Override
	public void onRequestTimeout(int requestId)
	{
		// Certificate and release timeouts end the flow with an error step. Mandate and GTS
		// timeouts carry on as if the reply had arrived, so login still finishes without those
		// results.
		if (requestId == certDnRequestId)
		{
			certDnRequestId = -1;
			m_strCertMessage = "보유 인증서 조회 시간 초과 오류";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_SERIAL, 0);
		}
		else if (requestId == certPwdRequestId)
		{
			certPwdRequestId = -1;
			m_strCertMessage = "공동인증서 확인 작업 중 오류";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_CHECKPWDERROR, 0);
		}
		else if (requestId == certSignRequestId)
		{
			certSignRequestId = -1;
			m_strCertMessage = "공동인증 전자서명 검증 - 시간초과";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_CHECKSIGN, 0);
		}
		else if (requestId == releaseIdRequestId)
		{
			releaseIdRequestId = -1;
			m_strReleaseIDMessage = "아이디 해제 요청시 오류가 발생했습니다.";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_RELEASE_LOCKID, 0);
		}
		else if (requestId == mandateRequestId)
		{
			mandateRequestId = -1;
			afterMandateList();
		}
		else if (requestId == gtsRequestId)
		{
			gtsRequestId = -1;
			notifyGtsFailure();
		}
	}

	// Send Packet Error
	@Override
	public void onSystemError(MessageData message)
	{
		// For certificate and release requests only the text is stored and the id stays set, so
		// the later release still routes them. Mandate and GTS requests continue at once and clear
		// their ids.
		Log.d("통신", "시스템오류 ["+message.getMessageCode()+"] "+message.getMessage());
		int requestId = message.getRqID();
		if (requestId == certDnRequestId)
		{
			m_strCertMessage = message.getMessage();
		}
		else if (requestId == certPwdRequestId)
		{
			m_strCertMessage = message.getMessage();
		}
		else if (requestId == certSignRequestId)
		{
			m_strCertMessage = message.getMessage();
		}
		else if (requestId == releaseIdRequestId)
		{
			// 아이디락 해제
			m_strReleaseIDMessage = message.getMessage();
		}
		else if (requestId == mandateRequestId)
		{
			mandateRequestId = -1;
			afterMandateList();
		}
		else if (requestId == gtsRequestId)
		{
			gtsRequestId = -1;
			notifyGtsFailure();
		}
	}

	@Override
	public void onRecvPacket(int requestId, int bytesRecv)
	{
	}

	/**
	 * Posted on release, timeout, system error or failed send alike, so GTSSISE_FINISH means the
	 * GTS step is over, not that it failed.
	 */
	private void notifyGtsFailure()
	{
		HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_GTSSISE_FINISH, 0, 0);
	}

	/**
	 * Reached from requestMandateList when there is no mandate account, from every E3452 callback
	 * and from a failed send. It always ends by posting MESSAGE_LOGIN_FINISH.
	 */
	public void afterMandateList()
	{
		AccountManager im = AccountManager.getInstance();
		if (im.getAccountCount() > 0)
		{
			String accList = String.format("%03d", im.getAccountCount()).concat(im.getAccountStrList());
			requestSendAccountList(accList);
			
			// With the account cloud off, the list is sorted again after the mandate accounts have
			// been added.
			if (!AppConfigStore.isAccountCloudUse())
			{
				im.arrangeAccountOrder(activity,UserSession.getUserID());
			}
		}
		requestSyncJuminNum();
		HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_FINISH);							// login end
	}

	// TR send
	public void requestGTSSise()
	{
		// Old list data and the Nasdaq flag are cleared before the request, so values from an
		// earlier login do not survive a reply that leaves them out.
		LinkData.removeRealGBLData();
		SystemInfo.setNasdaqBasic(false);

		PacketBuffer loginSendData = new PacketBuffer(572);
		loginSendData.setAttrUse(true);

		loginSendData.setByte((byte)'S');							// 업무구분
		loginSendData.setStringNE(UserSession.getJuminNoEnc(), 560);								// 주민등록번호암호화
		loginSendData.setByte((byte)'1');
		loginSendData.setStringNE("", 6);

		byte[] reqBytes = loginSendData.getBuffer();

		TrRequest request = new TrRequest();
		request.setTranDataLink(this);			  				// response
		request.setTrCode("E7450");
		request.setPacketFlag((byte) 0x10);
		request.setDataHeaderType((byte) 3);
		request.setReqData(reqBytes);

		gtsRequestId = NetSession.requestData(request);
		if (gtsRequestId < 0) notifyGtsFailure();
	}

	public void requestMandateList()
	{
		// 위임계좌 조회.
		if (!UserSession.isHasMandateAcc())
		{
			afterMandateList();
		}
		else
		{
			PacketBuffer loginSendData = new PacketBuffer(567);
			loginSendData.setAttrUse(true);

			loginSendData.setByte((byte)'C');				// 1. 조회종류
			loginSendData.setByte((byte)'S');				// 1. 업무구분
			loginSendData.setStringNE(UserSession.getJuminNoEnc(),560);// 	주민등록번호
			// Sends '1' as the query target in TX mode and '0' otherwise.
			if (SystemInfo.isTx())
			{
				loginSendData.setByte((byte)'1');			// 1. 조회대상
			}
			else
			{
				loginSendData.setByte((byte)'0');			// 1. 조회대상
			}
			byte[] reqBytes = loginSendData.getBuffer();

			TrRequest request = new TrRequest();
			request.setTranDataLink(this);
			request.setTrCode("E3452");
			request.setDataHeaderType((byte) 3);
			request.setPacketFlag((byte) 0x10);
			request.setReqData(reqBytes);

			mandateRequestId = NetSession.requestData(request);
			if (mandateRequestId < 0) afterMandateList();
		}
	}

	public void requestLoginUserID()
	{
		E9223 trdata = new E9223();

		E9223.INPUT input = (E9223.INPUT) trdata.input;

		input.gubunz1 = "";
		input.useridegbz1 = "";		// 사용자ID형태
		// Uses loginId and password from setLoginInfo; the reply comes back through the lambda to
		// onLoginUserIdResult.
		input.useridz300 = loginId;
		input.id_pwdegbz1 = idPwdEncrypted ? "E" : "";
		input.id_pwdz560 = password;
		input.comgbz2 = SystemInfo.getConnMediaCode();
		input.ip_addrz15 = SystemInfo.getPhoneNo();
		input.ip_addr2z15 = "";
		input.mac_addrz12 = SystemInfo.getMacAddress();
		input.dev_serialz60 = SystemInfo.getDeviceId();
		input.dev_modelz24 = SystemInfo.getDeviceModel();
		input.os_verz10 = SystemInfo.getOSVersion();
		input.app_verz8 = SystemInfo.getAppVersion2();
		// cy_gbz1 marks the login kind: "N" for quote login and "Y" for the normal ID login. The
		// other request methods send "F", "P", "K", "C" and "O".
		input.cy_gbz1 = siseLogin ? "N" : "Y";
		input.log_gbz1 = "";
		input.multilogin_gbz1 = "";
		input.open_api_gbz1 = "";
		input.tokenz400 = CodeGuardManager.getToken();
		input.fillerz24 = "";

		trdata.requestData((isError)-> onLoginUserIdResult(trdata, isError));
	}

	public void requestLoginUserFido()
	{
		E9262 trdata = new E9262();

		E9262.INPUT input = (E9262.INPUT) trdata.input;

		// Reads the fields filled by setFidoLoginInfo; "F" marks the request as FIDO.
		input.trm_idz64 = fidoDeviceId;		// 단말ID
		input.trm_osz1 = "1";				// 단말OS
		input.work_datez8 = fidoWorkDate;	// 작업일자
		input.work_seqz8 = fidoWorkSeq;		// 작업순번
		input.hostnamez8 = "";
		input.com_gbz2 = SystemInfo.getConnMediaCode();
		input.ip_addrz15 = SystemInfo.getPhoneNo();
		input.ip_addr2z15 = "";
		input.mac_addrz12 = SystemInfo.getMacAddress();
		input.dev_serialz60 = SystemInfo.getDeviceId();
		input.dev_modelz24 = SystemInfo.getDeviceModel();
		input.os_verz10 = SystemInfo.getOSVersion();
		input.app_verz8 = SystemInfo.getAppVersion2();
		input.log_gbz1 = "";
		input.cy_gbz1 = "F";
		input.tokenz400 = CodeGuardManager.getToken();
		input.fillerz256 = "";

		trdata.requestData((isError)-> onLoginUserFidoResult(trdata, isError));
	}

	public void requestLoginUserPin()
	{
		E9257 trdata = new E9257();

		E9257.INPUT input = (E9257.INPUT) trdata.input;

		// Reads the fido fields, here holding the PIN values from setPinLoginInfo; "P" marks the
		// request as PIN.
		input.trm_idz64 = fidoDeviceId;				// 단말ID
		input.trm_osz1 = "1";						// 단말OS
		input.reg_no_engbz1 = "";					// 등록번호암호화여부
		input.hash_cust_r_noz560 = "";				// 해시고객실명번호
		input.work_datez8 = fidoWorkDate;			// 작업일자
		input.work_seqz10 = fidoWorkSeq;			// 작업순번
		input.hostnamez8 = "";
		input.com_gbz2 = SystemInfo.getConnMediaCode();
		input.ip_addrz15 = SystemInfo.getPhoneNo();
		input.ip_addr2z15 = "";
		input.mac_addrz12 = SystemInfo.getMacAddress();
		input.dev_serialz60 = SystemInfo.getDeviceId();
		input.dev_modelz24 = SystemInfo.getDeviceModel();
		input.os_verz10 = SystemInfo.getOSVersion();
		input.app_verz8 = SystemInfo.getAppVersion2();
		input.log_gbz1 = "";
		input.cy_gbz1 = "P";
		input.tokenz400 = CodeGuardManager.getToken();
		input.fillerz256 = "";

		trdata.requestData((isError)-> onLoginUserPinResult(trdata, isError));
	}

	public void requestLoginUserKakaopay()
	{
		E9801 trdata = new E9801();

		E9801.INPUT input = (E9801.INPUT) trdata.input;

		input.hostnamez8 = "";
		input.com_gbz2 = SystemInfo.getConnMediaCode();
		input.ip_addrz15 = SystemInfo.getPhoneNo();
		input.ip_addr2z15 = "";
		input.mac_addrz12 = SystemInfo.getMacAddress();
		input.dev_serialz60 = SystemInfo.getDeviceId();
		input.dev_modelz24 = SystemInfo.getDeviceModel();
		input.os_verz10 = SystemInfo.getOSVersion();
		input.app_verz8 = SystemInfo.getAppVersion2();
		input.log_gbz1 = "";
		input.cy_gbz1 = "K";
		input.tokenz400 = CodeGuardManager.getToken();
		// Sends the tx id and signature from setKakaopayLoginInfo, with "K" as the login kind.
		input.tx_idz40 = kakaopayTxId;
		input.signaturez96 = kakaopaySignature;
		input.fillerz256 = "";

		trdata.requestData((isError)-> onLoginUserKakaopayResult(trdata, isError));
	}

	public void requestLoginUserCert()
	{
		E9243 trdata = new E9243();

		E9243.INPUT input = (E9243.INPUT) trdata.input;

		// Sends the DN, serial and transfer flag from setCertLoginInfo; "C" marks the request as a
		// certificate login.
		input.dnz256 = certDn;
		input.serialz20 = certSerial;
		input.tf_gbz1 = certTransferFlag ? "T" : "F";
		input.hostnamez8 = "";
		input.com_gbz2 = SystemInfo.getConnMediaCode();
		input.ip_addrz15 = SystemInfo.getPhoneNo();
		input.ip_addr2z15 = "";
		input.mac_addrz12 = SystemInfo.getMacAddress();
		input.dev_serialz60 = SystemInfo.getDeviceId();
		input.dev_modelz24 = SystemInfo.getDeviceModel();
		input.os_verz10 = SystemInfo.getOSVersion();
		input.app_verz8 = SystemInfo.getAppVersion2();
		input.log_gbz1 = "";
		input.cy_gbz1 = "C";
		input.tokenz400 = CodeGuardManager.getToken();
		input.fillerz256 = "";

		trdata.requestData((isError)-> onLoginUserCertResult(trdata, isError));
	}

	public void requestLoginUserCI(String siseLoginCi)
	{
		// Set before sending so the reply takes the quote-login path in handleSiseLoginResult and
		// FDS reports channel "02".
		siseLogin = true;

		E9242 trdata = new E9242();

		E9242.INPUT input = (E9242.INPUT) trdata.input;

		input.ciz88 = siseLoginCi;
		input.hostnamez8 = "";
		input.com_gbz2 = SystemInfo.getConnMediaCode();
		input.ip_addrz15 = SystemInfo.getPhoneNo();
		input.ip_addr2z15 = "";
		input.mac_addrz12 = SystemInfo.getMacAddress();
		input.dev_serialz60 = SystemInfo.getDeviceId();
		input.dev_modelz24 = SystemInfo.getDeviceModel();
		input.os_verz10 = SystemInfo.getOSVersion();
		input.app_verz8 = SystemInfo.getAppVersion2();
		input.log_gbz1 = "";
		input.cy_gbz1 = "O";
		input.fillerz256 = "";

		trdata.requestData((isError)->onLoginUserCiResult(trdata, isError));
	}

	private void applyLoginOutput(LoginOutput output)
	{
		// A null output or a null datez14 returns before any change, leaving m_strLoginResult as
		// "" from the set...Info call, so the handler then takes its generic failure branch.
		if (output == null) return;

		if (output.datez14 == null) return;

		LinkData.setHostTime(output.datez14);
		UserSession.setServerName(output.servernamez15);
		// The five-character message code becomes m_strLoginResult, which every handle...Result
		// method branches on.
		m_strLoginResult = output.messagez5;

		UserSession.setUserID(output.useridz8);
		AppConfigStore.setSessionUserId(UserSession.getUserID());

		UserSession.setJuminNoSB(output.jumin_noz13);
		int len = output.jumin_noz13.length();
		output.jumin_noz13.delete(0, len-1);
		UserSession.setJuminNoEnc(output.jumin_noz32);
		AppConfigStore.setSessionJuminEnc(UserSession.getJuminNoEnc());
		UserSession.setUserPwdEnc(idPwdEncrypted);
		UserSession.setUserPwd(password);

		String encpwd = output.en_jm_pwdz44;
		UserSession.setOrderPwd(encpwd);
		UserSession.setOrderPwd_org(encpwd);
		String str = output.jm_pwd_lenz3;
		// Empty numeric fields are read as 0; any other text goes to Integer.parseInt unchanged.
		if (str.isEmpty()) str = "0";
		UserSession.setOrderPwdSize(Integer.parseInt(str));

		UserSession.setUserGrade(output.vip_gbz1);
		str = output.fail_cntz3;
		if (str.isEmpty()) str = "0";
		// This count drives the ID failure texts, and it becomes certPwdFailCount after a
		// certificate login.
		idPwdFailCount = Integer.parseInt(str);				// ID 비밀번호 실패 횟수
		str = output.gyejasuz3;
		if (str.isEmpty()) str = "0";
		accountCount = Integer.parseInt(str);

		UserSession.setCertDN(output.dnz256);
		UserSession.setCertSN(output.serialz20);

		str = output.ca_stat_gbz1;
		if (str.isEmpty()) str = "0";
		certCaStatus = Integer.parseInt(str);
		if (certCaStatus == 3) UserSession.setCertRegist(true);			// 인증서가 등록되어 있음
		else UserSession.setCertRegist(false);

		output.ca_use_gbz1.equals("1");			// 공인인증서서비스 이용여부 (결과 미사용)

		// A case-insensitive 'E' marks a certificate-error customer, and handleSiseLoginResult
		// then skips the certificate steps.
		certError = output.ca_err_gbz1.equalsIgnoreCase("E");		// 인증오류 고객 여부
		UserSession.setCorpUser(output.corp_gbz1.equals("1"));		// 기업회원 여부

		boolean guest;
		// Only the first character decides: '7' or '8' marks a guest, '1' or '2' a regular member,
		// and anything else neither.
		char c = output.custom_gbz1.charAt(0);
		if (c == '7' || c == '8') guest = true;
		else guest = false;
		guestUser = guest;
		UserSession.setGuest(guest);

		UserSession.setRegular(c == '1' || c == '2');			// 정회원 , 임시회원 여부 판단

		UserSession.setUserName(output.ca_namez40);

		str = output.trpwd_fail_cntz3;
		if (str.isEmpty()) str = "0";
		UserSession.setOrderPwdFailCount(Integer.parseInt(str));
		UserSession.setRecentLoginDate(output.last_ymdz8);
		UserSession.setRecentLoginTime(output.last_timez6);

		// The first character of each delegated-account flag is stored as a byte;
		// requestMandateList reads the first one through isHasMandateAcc.
		UserSession.setHasMandateAcc((byte)output.own_wigjz1.charAt(0));		// 위임계좌
		UserSession.setMandateExpire((byte)output.expire_wigj_5z1.charAt(0));

		UserSession.setMultiConnected(output.multi_login_gbz1.equalsIgnoreCase("Y"));	 	// 다중 접속 여부
		AppConfigStore.setAccountCloud(output.gj_cloud_gbz1);
		String accDispType = output.gj_cloud_nm_gbz1;
		// An empty display type falls back to "1".
		if (accDispType == null || accDispType.length() == 0) accDispType = "1";
		AppConfigStore.setAccDispType(accDispType);
		AppConfigStore.setInterestCloudUse(output.gsjm_cloud_gbz1.equals("1"));

		UserSession.setCertLoginDate(output.login_ymdz8);
		UserSession.setCertLoginTime(output.login_timez10);
		UserSession.setUserNumber(output.cust_noz9);
		UserSession.setUserCI(output.cust_ciz88);

		applyLoginEtcInfo(output.etc1z13, output.etc2z13, output.etc3z8, output.etc4z13);

		UserSession.setStopMitAgree(output.smit_gbz1.equalsIgnoreCase("Y"));
		UserSession.setCDDPopup(output.cdd_edd_gbz1.isEmpty() ? "0" : output.cdd_edd_gbz1);				// cdd/edd flag

		UserSession.setReconkey(output.mb_rcnn_kyz18);

		// 회원구분명 (1:정회원, 2:임시아이디, 7/8:준회원, 그외:공백)을 Analytics Dimension34로 전달
		String strFDSLogin_Mang_Gb ="";
		if(output.custom_gbz1.equals("1"))
		{
			strFDSLogin_Mang_Gb = "정회원";
		}
		else if(output.custom_gbz1.equals("2"))
		{
			strFDSLogin_Mang_Gb = "임시아이디";
		}
		else if(output.custom_gbz1.equals("7") || output.custom_gbz1.equals("8"))
		{
			strFDSLogin_Mang_Gb = "준회원";
		}

		// Only the LoginOutputKakaopay subtype carries the service user id.
		if (output instanceof LoginOutputKakaopay)
		{
			UserSession.setKakaopaySvcUserId(((LoginOutputKakaopay)output).svc_usr_idz10);
		}

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension34.getValue(), strFDSLogin_Mang_Gb);

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension33.getValue(), output.corp_gb_nmz4);	// 기업개인구분명

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension7.getValue(), output.agesz2);			// 연령층

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension8.getValue(), output.genderz1);		// 성별

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension31.getValue(), output.digi_mng_gbz1);	// 디지털관리구분
		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension32.getValue(), output.digi_mng_nmz14);	// 디지털관리구분명

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension17.getValue(), output.biz_mng_gbz1);	// 업무관리구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension19.getValue(), output.not_login_gbz1);	// 미접속고객구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension20.getValue(), output.year_rank_gbz1);	// 년 랭크구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension21.getValue(), output.qrtr_rank_gbz1);	// 분기 랭크구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension22.getValue(), output.turnover_rank_gbz1);	// 회전율 랭크 구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension23.getValue(), output.profit_rank_gbz1);	// 이익금 랭크 구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension24.getValue(), output.high_asset_rank_gbz1);	// 최고 자산 랭크구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension25.getValue(), output.leave_cust_gbz1);	// 이탈 고객 구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension26.getValue(), output.leave_sign_cust_gbz1);	// 이탈징후 고객구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension27.getValue(), output.leave_event_gbz1);	// 이탈 이벤트 구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension28.getValue(), output.leave_sign_event_gbz1);// 이탈징후 이벤트 구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension30.getValue(), output.emp_svc_gbz1);		// 임직원 서비스 구분

		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension18.getValue(), output.inflow_gbz10);		// 유입경로
		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension29.getValue(), output.inflow_mm_cntz5);	// 유입경로 사용횟수
		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension15.getValue(), output.main_channelz20);	// 주로 사용하는 채널
		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension16.getValue(), output.cust_statusz10);		// 고객상태
		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension10.getValue(), output.asset_gbz10);			// 자산 구분
		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension11.getValue(), output.profit_gbz10);		// 이익금 구분
		Analytics.Instance().setFixedDemension(Analytics.Dimension.Dimension12.getValue(), output.vip_gb_nmz10);		// VIP등급명

		// TX Free Account 관련 처리.
		String reqMak = String.format("HAVEFREEACCOUNT_%s", UserSession.getUserID());
		String reqAcc = String.format("FREEACCOUNT_%s", UserSession.getUserID());
		AccountManager im = AccountManager.getInstance();
		for (LoginAccItem item : output.list)
		{
			Account account = AccountManager.newAccount();
			account.setAccountNo(item.gyejanoz11);								// 계좌번호
			account.setAccountNH(item.old_no_gjnoz11);
			account.setProductCode(item.act_pdt_cdz3);							// 상품코드
			account.setBranchCode(item.amn_tab_cdz4);								// 관리점코드
			account.setAccountPwd(item.en_gj_pwdz44);
			account.setAccountName(item.namez40);									// 계좌명
			account.setAccountNickName(item.gj_nick_namez40);						// 계좌별명
			account.setBankTransfer(item.bank_tf_gbz1.equals("1"));				// 타은행 이체구분( 0:이체불가, 1:이체가능 )
			account.setAccntTransfer(item.gj_tf_gbz1.equals("1"));				// 계좌이체구분( 0:이체불가, 1:이체가능 )
			account.setAMBAgreement(item.amb_gbz1);
			account.setCMAAgreement(item.cma_gbz1);
			account.setJonghapGubun(item.octo_gbz1);									// 종합과목구분
			account.setWrapAccount(item.wrap_gbz1.equals("1"));					// 랩계좌여부( 1:Y, 0:N )
			account.set100AgeAccount(item.old_agez1.equals("1"));					// 100세계좌여부
			account.setPasswdInit(item.i_pwdch_gbz1.equals("0"));				// 비밀번호 최초등록상태
			account.setTxAccount(!item.tx_gbz1.equalsIgnoreCase("N"));
			account.setIsQuickLoanAcc(item.qck_ln_cdz1.equals("1")); 			// 간편대출 계좌 여부
			account.setUseSmart(item.smart_gbz1.equals("1"));		// 스마트계좌여부
			// An empty recent-use order counts as 0.
			account.setHistoryOrder(Integer.parseInt(item.gj_r_use_seqz2.isEmpty() ? "0" : item.gj_r_use_seqz2)); //gj_r_use_seqz2 :최근사용계좌순서

			boolean accVisible = item.disp_gbz1.equalsIgnoreCase("Y");
			account.setAccVisible(accVisible);								// 화면표시여부

			account.setUsePhoneNum(item.whlf_gj_gbz1.equalsIgnoreCase("Y"));

			account.setPenInfo(item.act_pdt_plt_ifoz2);

			// TX Free Account 관련 처리.
			if (SystemInfo.isTx())
			{
				// In TX mode, gj_etc1z1 "1" gives free type 2 and "9" gives type 1; both set the
				// flag and record the account number, so a later free account overwrites an
				// earlier one. Outside TX mode the free type is not set.
				if (item.gj_etc1z1.equals("1"))
				{
					LinkData.setData(reqMak, "Y");
					LinkData.setData(reqAcc, account.getAccountNoText());
					account.setAccountFreeType(2);
				}
				else if (item.gj_etc1z1.equals("9"))
				{
					LinkData.setData(reqMak, "Y");
					LinkData.setData(reqAcc, account.getAccountNoText());
					account.setAccountFreeType(1);
				}
				else
				{
					account.setAccountFreeType(0);
				}
			}
			str = item.gyejadisgbz1;
			if (str.isEmpty()) str = "0";
			account.setAccountGubun(Integer.parseInt(str));						// 계좌구분

			// These only ever set the session flags to true; this method never clears them.
			if (account.isQuickLoanAcc())
			{
				UserSession.setQuickLoanAcc(true);		// 간편대출 계좌 여부
			}
			if (account.isUsePhoneNum())
			{
				UserSession.setPhoneAccUser(true);	// 전화번호계좌 사용 유무
			}
			// Pension info "A6" overrides the octo_gbz1 gubun with 11.
			if (account.getPenInfo() != null)
			{
				if (account.getPenInfo().equalsIgnoreCase("A6"))
				{
					account.setJonghapGubun(11);
				}
			}

			im.addAccount(account);
		}

		// Anything but "Y" under the key, including nothing set, becomes "N" after the loop; this
		// also covers non-TX mode.
		String xxx = LinkData.getData(reqMak);
		if (TextUtils.isEmpty(xxx) || xxx.equals("Y") == false)
		{
			// 무료 계좌가 없으면 N 처리.
			LinkData.setData(reqMak, "N");
		}
		// 계좌 클라우드 또는 사용자가 정한 계좌 순서로 계좌 배열하기
		if (im.getAccountCount() > 0)
		{
			// Cloud ordering and local ordering are alternatives; afterMandateList runs the local
			// one again once mandate accounts are added.
			if (AppConfigStore.isAccountCloudUse())
			{
				im.applyAccountCloud(activity,UserSession.getUserID());
			}
			else
			{
				im.arrangeAccountOrder(activity,UserSession.getUserID());
			}
		}
	}

	public void requestLogoutUser()
	{
		PacketBuffer sendData = new PacketBuffer(53);
		sendData.setAttrUse(true);

		// Uses the session user id, then the stored session id, then the saved id, whichever is
		// first non-empty; sendFDSPacket uses the same fallback.
		String userID = UserSession.getUserID();
		if (userID.length() == 0)
		{
			userID = AppConfigStore.getSessionUserId();
			if (userID.length() == 0)
			{
				userID = AppConfigStore.getSaveUserId();
			}
		}
		sendData.setStringNE(userID, 8);														// 사용자ID
		sendData.setStringNE(SystemInfo.getConnMediaCode(), 2);										// 접속매체코드
		sendData.setStringNE(UserSession.getServerName(), 8);									// 호스트명
		sendData.setStringNE(SystemInfo.getPhoneNo(), 15);											// 접속IP
		// The second IP field is filled with 15 spaces.
		sendData.setBytes((byte)0x20, 15);		// 접속IP2

		byte[] reqBytes = sendData.getBuffer();

		TrRequest request = new TrRequest();
		request.setTranDataLink(this);
		request.setTrCode("E9226");
		request.setPacketFlag((byte)0x10);
		request.setReqData(reqBytes);

		// The returned id is not stored, so no callback for this request is routed to a handler.
		NetSession.requestData(request);

		// The FDS packet follows the logout request with channel "99".
		sendFDSPacket(false);																	// FDS Packet - 로그아웃으로 전송
	}

	public void requestCertSerial()
	{
		PacketBuffer sendData = new PacketBuffer(106);

		// The first two characters give the length of the encrypted number, so a 32-character
		// value gives "32", followed by the value padded to 64 and the name padded to 40.
		sendData.setStringNE(String.format("%02d", UserSession.getJuminNoEnc().length()), 2);
		sendData.setStringNE(UserSession.getJuminNoEnc(),64);
		sendData.setStringNE(UserSession.getUserName(),40);

		byte[] reqBytes = sendData.getBuffer();

		TrRequest request = new TrRequest();
		request.setTranDataLink(this);			  				// response
		request.setTrCode("t1033");
		request.setPacketFlag((byte)0x10);
		request.setReqData(reqBytes);

		certDnRequestId = NetSession.requestData(request);
		if (certDnRequestId < 0)
		{
			m_strCertMessage = "보유 인증서 체크 요청 오류";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_SERIAL, 0);
		}
	}

	public void requestCertPwdError(boolean online)
	{
		PacketBuffer sendData = new PacketBuffer(79);
		sendData.setAttrUse(true);

		sendData.setByte((byte)'1');										// 접근채널구분코드, default:1
		sendData.setStringNE(loginId, 13);				// 사용자ID
		// online sends 'F' and offline sends 'T' as the request type; the reply is handled by
		// handleCertPwdErrorBlock and then handleCertPwdErrorCount.
		sendData.setByte(online ? (byte)'F' : (byte)'T');									// 요청구분
		sendData.setStringNE(SystemInfo.getConnMediaCode(), 2);								// 접속매체코드
		sendData.setStringNE(UserSession.getCertLoginDate(), 8);								// 최초 로그인일자
		sendData.setStringNE(UserSession.getCertLoginTime(), 10);								// 최초 로그인일시
		sendData.setStringNE(SystemInfo.getPhoneNo(), 15);									// 접속IP
		sendData.setBytes((byte)0x20, 15);

		byte[] reqBytes = sendData.getBuffer();

		TrRequest request = new TrRequest();
		request.setTranDataLink(this);
		request.setTrCode("E9299");
		request.setPacketFlag((byte)0x10);
		request.setReqData(reqBytes);

		certPwdRequestId = NetSession.requestData(request);
		if (certPwdRequestId < 0)
		{
			m_strCertMessage = "보유 인증서 체크 요청 오류";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_CHECKPWDERROR, 0);
		}
	}

	// 서명 데이터 길이(4) + 서명 데이터로 전자서명 검증 요청
	public void requestCertCheckSign()
	{
		// The buffer holds the whole array plus the four-digit prefix, and the prefix takes
		// signedDataLength, so 57 bytes of signature are sent as "0057" followed by the array.
		PacketBuffer sendData = new PacketBuffer(signedData.length + 4 + 2);
		sendData.setStringNE(String.format("%04d", signedDataLength), 4);
		sendData.setBytes(signedData);

		byte[] reqBytes = sendData.getBuffer();

		TrRequest request = new TrRequest();
		request.setTranDataLink(this);
		// The TR code chosen here must match the block name that handleCertSignBlock expects.
		request.setTrCode(UserSession.isCertSignKorea() ? "y0002" : "y0009");
		request.setPacketFlag((byte)0x10);
		request.setReqData(reqBytes);

		certSignRequestId = NetSession.requestData(request);
		if (certSignRequestId < 0)
		{
			m_strCertMessage = "인증서 전자서명 검증 요청 오류";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_CHECKSIGN, 0);
		}
	}

	// ID 로그인 응답
	private void onLoginUserIdResult(E9223 trdata, boolean isError)
	{
		// On a transport error only an alert is shown and nothing is posted to the handler.
		// Otherwise error code 99998 overrides the result code from the output, which sends the
		// handler to its generic failure branch.
		if (!isError)
		{
			applyLoginOutput(((E9223.OUTPUT) trdata.output).lout);
			m_strLoginMessage = trdata.getErrorMessage();
			if (trdata.getErrorCode().equals("99998"))
			{
				m_strLoginResult = "99998";
			}
			handleSiseLoginResult();
		}
		else
		{
			CoreUtils.showAlert(activity, "알림", trdata.getErrorMessage());
		}
	}

	// FIDO 로그인 응답
	private void onLoginUserFidoResult(E9262 trdata, boolean isError)
	{
		if (!isError)
		{
			applyLoginOutput(((E9262.OUTPUT) trdata.output).lout);
			m_strLoginMessage = trdata.getErrorMessage();
			if (trdata.getErrorCode().equals("99998"))
			{
				m_strLoginResult = "99998";
			}
			handleFidoLoginResult();
		}
		else
		{
			CoreUtils.showAlert(activity, "알림", trdata.getErrorMessage());
		}
	}

	// PIN 로그인 응답
	private void onLoginUserPinResult(E9257 trdata, boolean isError)
	{
		if (!isError)
		{
			applyLoginOutput(((E9257.OUTPUT) trdata.output).lout);
			m_strLoginMessage = trdata.getErrorMessage();
			if (trdata.getErrorCode().equals("99998"))
			{
				m_strLoginResult = "99998";
			}
			handlePinLoginResult();
		}
		else
		{
			CoreUtils.showAlert(activity, "알림", trdata.getErrorMessage());
		}
	}

	// Kakaopay 로그인 응답
	private void onLoginUserKakaopayResult(E9801 trdata, boolean isError)
	{
		if (!isError)
		{
			// The tx id goes into the session before the output is applied.
			UserSession.setKakaopayTxId(kakaopayTxId);
			applyLoginOutput(((E9801.OUTPUT) trdata.output).lout);
			m_strLoginMessage = trdata.getErrorMessage();
			if (trdata.getErrorCode().equals("99998"))
			{
				m_strLoginResult = "99998";
			}
			handleKakaopayLoginResult();
		}
		else
		{
			CoreUtils.showAlert(activity, "알림", trdata.getErrorMessage());
		}
	}

	// 공동인증서 로그인 응답
	private void onLoginUserCertResult(E9243 trdata, boolean isError)
	{
		if (!isError)
		{
			applyLoginOutput(((E9243.OUTPUT) trdata.output).lout);
			// Certificate logins report their failure count in the same response field as ID
			// logins, so it is copied here for the 91200 branch.
			certPwdFailCount = idPwdFailCount;
			m_strLoginMessage = trdata.getErrorMessage();
			if (trdata.getErrorCode().equals("99998"))
			{
				m_strLoginResult = "99998";
			}
			handleSiseLoginResult();
		}
		else
		{
			CoreUtils.showAlert(activity, "알림", trdata.getErrorMessage());
		}
	}

	// CI 로그인 응답
	private void onLoginUserCiResult(E9242 trdata, boolean isError)
	{
		// Unlike the other login callbacks, there is no 99998 override here.
		if (!isError)
		{
			applyLoginOutput(((E9242.OUTPUT) trdata.output).lout);
			m_strLoginMessage = trdata.getErrorMessage();
			handleSiseLoginResult();
		}
		else
		{
			CoreUtils.showAlert(activity, "알림", trdata.getErrorMessage());
		}
	}

	public void sendFDSPacket(boolean isLogin)
	{
		// Builds a body-only E9881 packet with user, device and login details; the returned
		// request id is not stored.
		if (!fdsEnabled) return;

		String userid = UserSession.getUserID();
		if (userid.isEmpty())
		{
			userid = AppConfigStore.getSessionUserId();
			if (userid.isEmpty()) userid = AppConfigStore.getSaveUserId();
		}

		final int FIDO_FDS_TOTAL_LENGTH = 4211;
		final String FIXED_CODE = "02";

		PacketBuffer sendData = new PacketBuffer(FIDO_FDS_TOTAL_LENGTH);
		sendData.setAttrUse(false);												// body packet만 사용

		sendData.setStringNE(userid,8);									// 사용자ID
		sendData.setStringNE(SystemInfo.getConnMediaCode(),2);						// 접속매체코드
		sendData.setStringNE(SystemInfo.getPhoneNo(),15);							// 접속IP

		sendData.setBytes((byte)0x20, 15);										// 접속IP2

		sendData.setStringNE(SystemInfo.getMacAddress(),12);						// 맥어드레스
		sendData.setStringNE(SystemInfo.getDeviceId(),60);						// 디바이스ID

		// Carries the last login result code, also on logout.
		sendData.setStringNE(m_strLoginResult,5);								// 응답메세지코드
		sendData.setStringNE(UserSession.getCertLoginDate(),8);					// 최초 로그인 날짜
		sendData.setStringNE(UserSession.getCertLoginTime(),10);					// 최초 로그인 시간
		sendData.setStringNE(SystemInfo.getOrderMediaCode(),2);					// 접속매체
		if (isLogin)
		{
			// Channel codes are checked in order: quote login "02", FIDO "31", PIN "21",
			// tx-id/signature "51", otherwise "01"; logout sends "99".
			if (siseLogin)
				sendData.setStringNE("02",2);	// 시세
			else if (UserSession.isFidoLogin())
				sendData.setStringNE("31",2);	// 간편로그인 FIDO
			else if (UserSession.isPinLogin())
				sendData.setStringNE("21",2);	// 간편로그인 PIN
			else if (UserSession.isKakaopayLogin())
				sendData.setStringNE("51",2);	// KAKAOPAY
			else
				sendData.setStringNE("01",2);	// 일반
		}
		else
		{
			sendData.setStringNE("99",2);											// 로그아웃
		}

		sendData.setStringNE(FIXED_CODE,2);										// 고정값:'02'

		// The rest of the body is padded with 4069 blank characters after the fixed fields.
		sendData.setStringNE("",4069);
		byte[] reqBytes = sendData.getBuffer();

		TrRequest request = new TrRequest();
		request.setTranDataLink(this);
		request.setTrCode("E9881");
		request.setDataHeaderType((byte)3);
		request.setPacketFlag((byte)0x10);
		request.setReqData(reqBytes);

		NetSession.requestData(request);
	}

	private void handleReleaseIdResult()
	{
		// 91000 lifts the lock and asks the user to log in again, 91200 reports a wrong trading
		// password and 92400 a blocked one; any other code posts nothing.
		if (m_strReleaseIDResult.equals("91000"))
		{
			m_strReleaseIDMessage = "로그인 제한이 해지되었습니다.\n다시 로그인해주세요．";
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_RELEASE_LOCKID, 0);
		}
		else if (m_strReleaseIDResult.equals("91200"))
		{
			// 거래비밀번호 불일치
			m_strReleaseIDMessage = String.format("ID비밀번호 5회 오류로 인해 로그인이 제한되어있습니다. 이를 해제하기위해 입력한 거래비밀번호가 맞지않아 오류가 발생하였습니다. 거래비밀번호를 연속으로 %d회 틀릴 경우 ID해지 후 다시 등록해야 온라인 서비스 이용이 가능합니다.",5);
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_RELEASE_LOCKID, 0);
		}
		else if (m_strReleaseIDResult.equals("92400"))
		{
			// 거래비밀번호 5회 오류로 차단
			m_strReleaseIDMessage = String.format("ID비밀번호 5회 오류로 인해 로그인이 제한되어있습니다. 이를 해제하기위해 입력한 거래비밀번호도 %d번 연속으로 오류가 발생하여 온라인 서비스 이용이 차단되었습니다. 홈페이지/모바일/영업점에서 ID해지 후 다시 ID등록하여 이용하시기 바랍니다.",5);
			HandlerMessages.sendMessage(loginHandler, HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_RELEASE_LOCKID, 0);
		}
	}

	public void requestSyncJuminNum()
	{
		// Sends the plain 13-character number and the 32-character encrypted number under key
		// "002" as an 'N' command, using requestCommand instead of requestData.
		String key = "002";

		PacketBuffer sendData = new PacketBuffer(48);
		sendData.setStringNE(key, 3);						// key
		sendData.setStringNE(UserSession.getJuminNo(), 13);
		sendData.setStringNE(UserSession.getJuminNoEnc(), 32);

		byte [] reqBytes = sendData.getBuffer();

		TranRequest request = new TranRequest();
		request.setTranDataLink(this);
		request.setCommand((byte)'N');
		request.setPacketFlag((byte)0x10);
		request.setReqData(reqBytes);

		NetSession.requestCommand(request);
	}

	public void requestSendAccountList(String accList)
	{
		// The buffer is sized by the encoded byte length instead of the character count, so
		// multi-byte text in the list fits. It is sent as a 'T' command.
		PacketBuffer sendData = new PacketBuffer(accList.getBytes().length);
		sendData.setStringNE(accList, accList.getBytes().length);

		byte[] reqBytes = sendData.getBuffer();

		TranRequest request = new TranRequest();
		request.setTranDataLink(this);
		request.setCommand((byte)'T');
		request.setPacketFlag((byte)0x10);
		request.setReqData(reqBytes);

		NetSession.requestCommand(request);
	}

	public void requestReleaseLimitLogin(String userID, String order)
	{
		// The 5 is sent as "05" in the two-character field after the password-type byte.
		int order_nncode = 5;

		PacketBuffer sendData = new PacketBuffer(362);
		sendData.setAttrUse(true);

		sendData.setByte((byte)'1');												// 접근채널구분코드, default:1
		sendData.setStringNE(userID, 13);	// 사용자ID
		sendData.setByte((byte)'E');
		// The encrypted trading password is padded to 300 characters.
		sendData.setStringNE(order, 300);											// 거래비밀번호 암호화

		sendData.setByte((byte)' ');												// 거래비밀번호 형태구분

		String orderNN = String.format("%02d",order_nncode);
		sendData.setStringNE(orderNN, 2);

		sendData.setBytes((byte)0x20, 5);											// filler

		// 접속매체,핸드폰번호, macaddress
		sendData.setStringNE(SystemInfo.getConnMediaCode(), 2);
		sendData.setStringNE(SystemInfo.getPhoneNo(), 15);	// 전화번호
		sendData.setStringNE(SystemInfo.getMacAddress(),12);								// macaddress

		byte[] reqBytes = sendData.getBuffer();

		TrRequest request = new TrRequest();
		request.setTranDataLink(this);
		request.setTrCode("E0940");
		request.setDataHeaderType((byte)3);
		request.setPacketFlag((byte)0x10);
		request.setReqData(reqBytes);

		// The reply goes to handleReleaseIdBlock and, on release, to handleReleaseIdResult; a
		// failed send is reported at once with the RELEASE_LOCKID step.
		releaseIdRequestId = NetSession.requestData(request);
		if (releaseIdRequestId < 0)
		{
			m_strReleaseIDMessage = "아이디 해제 요청시 오류가 발생했습니다.";
			HandlerMessages.sendMessage(loginHandler,HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_RELEASE_LOCKID, 0);
		}
	}
}
