/*
 * Builds fixed-width request packets for the login and session transactions, sends them through
 * NetSession, and routes the asynchronous replies back to the matching response handler. Each
 * request method stores the id that NetSession returns in its own field. The onRequestData,
 * onRequestTimeout, onSystemError and onReleaseData callbacks compare an incoming id against those
 * fields and reset a field to -1 once its exchange is over. Handlers parse the reply with
 * PacketBuffer, reading fields in a fixed order. They push the results into AppConfigStore,
 * UserSession, LinkData or handler messages to the activity, and some of them send follow-up
 * requests, so one reply can set off a chain of further calls. The E3376, E3452 and E9256
 * transactions, and the static command senders, skip this id routing: the transactions use lambda
 * callbacks and the static senders attach no listener.
 */
package app.login;

import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.data.transaction.E3376;
import com.cyvera.corelib.data.transaction.E3452;
import com.cyvera.corelib.data.transaction.E9256;
import com.cyvera.corelib.data.tr.base.Transaction;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.DisposeManager;
import com.cyvera.corelib.util.HandlerMessages;
import app.util.HexUtil;
import com.cyvera.corelib.util.SystemInfo;

import com.cyvera.corelib.net.session.NetSession;

import app.control.MessageListener;
import app.request.KeyListRequest;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import app.request.TranRequest;
import app.net.util.PacketBuffer;
import app.cert.CodeGuardManager;
import app.cert.CertManager;
import app.cert.SecureChannelManager;
import app.cert.TransKeyHelper;
import app.account.Account;
import app.account.UserSession;
import app.account.list.AccountManager;
import app.account.list.CloudConfigManager;
import app.account.list.LinkData;
import app.watch.WatchManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Registered as the tranDataLink on most TrRequest and TranRequest objects, so NetSession calls
 * back through the MessageListener methods below with the request id as the only key.
 */
public class LoginTranProc implements MessageListener {
	public static final int GLOBAL_REQ_REFRESH = 1;
	public static final int GLOBAL_REQ_NOLOGIN = 2;

	// requestMultiLoginImpl 요청구분
	public static final int ML_LOGIN = 1;
	/**
	 * These request types drive requestMultiLoginImpl and handleMultiLoginResponse. ML_LOGIN and
	 * ML_GTS both send type byte '3' and ML_ACTIVE sends '2'. The type also picks which id field
	 * stores the request and which restriction or killed message a reply posts.
	 */
	public static final int ML_ACTIVE = 2;
	public static final int ML_GTS = 3;

	/**
	 * Gives access to the message handler that most results are posted to, and is also the context
	 * for the Toast calls.
	 */
	private BaseActivity activity = null;
	/**
	 * Starts from the stored session user id and is replaced by setLoginInfo. It fills the 8 or 11
	 * character user field of many packets, and several request methods return without sending
	 * anything when it is empty.
	 */
	private String userId = "";
	/**
	 * Set once in the constructor. When false, sendFDSPacket returns before building anything.
	 */
	private boolean fdsEnabled = true;

	/**
	 * Holds the 5-character result code from the last E9256 relogin reply. handleReconnectResult
	 * reads it to choose the success or failure path, and sendFDSPacket(true) copies it into the
	 * FDS packet, so onReloginResponse must set it before calling either one.
	 */
	public String m_strLoginResult = "";
	/**
	 * Written from the E9251 reply, or set to "99998" by onMessageData. onReleaseData compares it
	 * with "91000" to decide whether to show the alert. Nothing clears it when a new check is
	 * sent, so a value from an earlier check stays until a new reply overwrites it.
	 */
	public String m_strCheckCGResult = "";
	/**
	 * Message text for the code-guard request, captured in onMessageData and shown by
	 * onReleaseData when the result is not "91000".
	 */
	public String m_strCheckCGMessage = "";
	public String m_strLoginMessage = "";

	/**
	 * Has the same value as the literal trCode that requestRegistC2DMENC sends.
	 */
	public static final String TR_USER_C2DM_ENC = "E5952"; // C2DM 등록

	/**
	 * In each of these request id fields, -1 means nothing is outstanding. A request method stores
	 * NetSession's return value here, which may be negative if sending failed. The callbacks test
	 * the fields in a fixed if/else order, so only the first field equal to an incoming id is
	 * handled.
	 */
	private int secKeyReqId = -1;
	private int loginReqId = -1;
	private int pushReqId = -1;
	private int pushQueryReqId = -1;
	private int secondQueryReqId = -1;
	private int secondQueryPushReqId = -1;
	private int specialEventReqId = -1;
	private int noticeCountReqId = -1;
	private int motuLoginReqId = -1;
	private int stopMitReqId = -1;
	private int reqCloudReqId = -1;
	private int saveCloudReqId = -1;
	private int saveCloud2ReqId = -1;
	private int cloudInfoReqId = -1;
	private int miscReqId = -1;
	private int multiLoginReqId = -1;
	private int multiLoginLastReqId = -1;
	private int multiLoginGtsReqId = -1;
	/**
	 * Record count read from E9236OutBlock0. It is needed to walk the records in E9236OutBlock1,
	 * which is why the multi-login id fields stay set after the first block arrives.
	 */
	private int multiConnCount = 0;
	private int cloudInfoLoadReqId = -1;
	private int cloudInfoSetReqId = -1;
	private int checkCGReqId = -1;
	private int quickLoanReqId = -1;
	private int gtsReqId = -1;
	private int gtsNoticeReqId = -1;
	private int micheAllimReqId = -1;
	// requestGTSSise 요청구분 (1, 2)
	private int gtsSiseType = 1;

	static {
		new SimpleDateFormat("yyyyMMdd", Locale.US);
	}

	/**
	 * Reads the session user id and encrypts the stored session resident number into
	 * SecureChannelManager before any request goes out. It also decides once whether FDS packets
	 * will be sent.
	 */
	public LoginTranProc(BaseActivity _activity) {
		activity = _activity;
		userId = AppConfigStore.getSessionUserId();
		SecureChannelManager.encryptSelf_new(AppConfigStore.getSessionJuminNo());

		// Only the exact value "1" for NOUSE_FDS_ANDROID turns FDS off. Any other value, including
		// blank, leaves it on.
		if (CoreUtils.getAppConfig(activity, "NOUSE_FDS_ANDROID").equals("1"))
			fdsEnabled = false;
		else
			fdsEnabled = true;
	}

	private void parseE9195Block(String blockName, byte[] data, int length) {
		// E9195 - misc
		if (data == null || length <= 0)
			return;

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9195OutBlock")) {
			String strDummy = inBlock.getStringNE(5);
		}
	}

	/**
	 * Finishes the shared-key exchange that requestSecKey started. The outcome reaches the
	 * activity as MESSAGE_INIT_SESSION, with arg1 set to 10 on success and 0 on failure.
	 * onRequestTimeout calls this with null data so that a timeout takes the failure path.
	 */
	private void handleSecKeyResponse(byte[] data, int length) {
		int result = -1;

		if (data != null && length > 0) {
			// Copies exactly length bytes, so SecureChannelManager receives an array sized to the
			// payload rather than to whatever buffer the data arrived in.
			byte[] responseData = new byte[length];
			System.arraycopy(data, 0, responseData, 0, length);

			result = SecureChannelManager.setSharedEncKey(responseData);
			// A result of -100 with a retry still allowed resends the key request and returns
			// without posting any message. The activity hears nothing until a later reply or
			// timeout settles it.
			if (result == -100) {
				if (SecureChannelManager.retryExchangeSharedKey()) {
					requestSecKey();
					return;
				}
			}

			// Any non-negative result counts as success: the session id becomes the TransKeyHelper
			// key before the success message is posted.
			if (result >= 0) {
				TransKeyHelper.setSecureKey(SecureChannelManager.getSessionId());
				HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_INIT_SESSION, 10, 0);
				return;
			}
		}

		// Reached for null or empty data, for negative results, and for -100 once no retry is
		// left.
		HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_INIT_SESSION, 0, 0);
	}

	/**
	 * Parses the E5905 reply to requestSecondQueryPush. The reply is six bytes, read in order,
	 * where 'Y' means on and any other byte means off.
	 */
	private void handlePushConfigResponse(String blockName, byte[] data, int length, boolean isPush) {
		// E5905 - push_config
		if (data == null || length <= 0)
			return;

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(false);

		if (blockName.equals("E5905OutBlock")) {
			final int CFG_SIZE = 6;
			boolean[] pushConfig = new boolean[CFG_SIZE];

			for (int index = 0; index < CFG_SIZE; index++) {
				char ch = (char) inBlock.getByte();
				pushConfig[index] = (ch == 'Y') ? true : false;
			}

			// Only the reply to requestSecondQueryPush(true), routed through secondQueryPushReqId,
			// stores the flags. The reply to the false variant is parsed but not kept.
			if (isPush)
				AppConfigStore.setPushConfig(pushConfig, false);
		}
	}

	/**
	 * Parses the E9431 reply to requestSpecialEvent: it skips a 5-character field and then reads a
	 * 1-character result.
	 */
	private void handleSpecialEventResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0)
			return;

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9431OutBlock")) {
			String strDummy = inBlock.getStringNE(5);
			String strReuslt = inBlock.getStringNE(1);

			// Any result other than "0" after trimming, including a blank byte that trims to "",
			// posts MESSAGE_MISC_SPECIAL_EVENT.
			if (!strReuslt.trim().equals("0")) {
				HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_MISC_SPECIAL_EVENT, null);
			}
		}
	}

	/**
	 * Parses the s9991 reply to requestStopMit: it skips a 9-character code, then reads three
	 * 9-digit counts.
	 */
	private void handleStopMitResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0)
			return;

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("s9991OutBlock")) {
			String strTrCode = inBlock.getStringNE(9);
			int nOccurs1 = inBlock.getInt(9);
			int nOccurs2 = inBlock.getInt(9);
			int nOccurs3 = inBlock.getInt(9);
			// When all three counts are zero, nothing is posted.
			if (nOccurs1 == 0 && nOccurs2 == 0 && nOccurs3 == 0)
				return;
			// The counts are joined in reverse order. For example, counts 1, 0 and 2 give the
			// string "2^0^1".
			String strStopCode = (nOccurs3 + "^" + nOccurs2 + "^" + nOccurs1);
			HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_MISC_STOPMIT, strStopCode);
		}
	}

	/**
	 * Runs after the E9256 relogin reply, keyed only on m_strLoginResult. "91000" takes the
	 * success path: it re-registers the user and the personal data, restores the global real-time
	 * list and the public key, then re-enables requests and posts MESSAGE_REFRESH_SESSION with
	 * arg1 1 after 200 ms. Any other code re-enables requests, marks the login as failed, logs
	 * out, logs the code and message, and still posts a refresh after 200 ms.
	 */
	private void handleReconnectResult() {
		// 자동재접속 후처리
		if (m_strLoginResult.equals("91000")) {
			// 개인정보(계좌정보,주민번호) 전송
			requestRegistUser();
			// Sends with bInit false, so the current account list is sent when there is one, not
			// an empty count.
			requestSendAccountList(false);
			requestSyncJuminNum(false, UserSession.getJuminNo(), UserSession.getJuminNoEnc());
			if (UserSession.isHasMandateAcc())
				requestMandateAcc();
			// The global market list saved under common.real.global is added back to LinkData only
			// when it is not empty.
			String strGTS = AppConfigStore.getString("common.real.global", "");
			if (!strGTS.isEmpty())
				LinkData.addRealGBLList(strGTS);
			
			// 공개키 전송
			if ( UserSession.isCertLogin() ) {
				// FIDO, PIN and Kakaopay logins re-register the stored public key, which is
				// skipped when that key is null. Kakaopay goes through its own request with a type
				// byte of '5'. Any other certificate login sends the certificate's public key,
				// which needs the main activity to exist and CertManager to return a key.
				if( UserSession.isFidoLogin() || UserSession.isPinLogin() || UserSession.isKakaopayLogin() ) {
					String strPubkey = UserSession.getEtcPubkey();
					if( strPubkey != null ) {
						if( UserSession.isKakaopayLogin() ){
							requestKakaopayRegistEtcPubKey(strPubkey);
						}	else{
							requestRegistEtcPubKey(strPubkey);
						}
					}
				}else {
					if( CoreUtils.getMainActivity() != null ) {
						byte[] pubKey = CertManager.getPubKey(activity, UserSession.getCertDN());
						if(null!=pubKey) {
							requestRegistPubKey(pubKey);
						}
					}
				}
			}

			// Requests are re-enabled only after the follow-up requests above have been queued.
			NetSession.m_isEnableRequest = true;
			HandlerMessages.sendMessageDelayed(activity.getMsgHandler(), HandlerMessages.MESSAGE_REFRESH_SESSION, 1, 0, 200);

		} else {
			// On failure, requests are enabled again as well, so that the logout and later screens
			// can still send.
			NetSession.m_isEnableRequest = true;
			UserSession.setLoginFailed();

			// Both branches post their refresh after 200 ms. On this branch the alert appears only
			// when the code is not "94726"; the log line is always written.
			CoreUtils.getMainActivity().startLogout(false, true);

			// 로그 저장
			Log.w("PKB", String.format("자동재접속 오류 [%s] %s", m_strLoginResult, m_strLoginMessage) );
			// 알림 표시
			if (!m_strLoginResult.equals("94726"))
				CoreUtils.showAlert(activity, "재접속 실패", m_strLoginMessage);

			HandlerMessages.sendMessageDelayed(activity.getMsgHandler(), HandlerMessages.MESSAGE_REFRESH_SESSION, 200);
		}
	}

	/**
	 * Handles the E3376 device query. It saves the onlypc flag and, when found, the nickname of
	 * this device's entry in LinkData; requestAppointDevRegister later consumes and clears both.
	 * When no entry matches, it registers this device.
	 */
	private void onAppointDevResponse(E3376 tran, boolean isError) {
		E3376.OUTPUT res = (E3376.OUTPUT) tran.output;
		// Stored before the list is scanned, so a registration sent from this method sees the
		// value.
		LinkData.setData("E376_onlypc", res.trm_apm_ynz1);

		// The nickname comes from the entry whose address equals getDeviceId, while isExist
		// compares against getAndroidId, which matches the Android ID that
		// requestAppointDevRegister writes into mac_adrz256.
		boolean isExist = false;
		for (E3376.E3376Item item : res.list) {
			if (item.mac_adrz256.equalsIgnoreCase(SystemInfo.getDeviceId())) {
				LinkData.setData("E376_nickname", item.pc_nckz40);
			}
			// When getDeviceId equals getAndroidId, any entry at all sets isExist. An empty list
			// always leaves it false and triggers registration.
			if (item.mac_adrz256.equalsIgnoreCase(SystemInfo.getAndroidId()) || SystemInfo.getDeviceId().equalsIgnoreCase(SystemInfo.getAndroidId())) {
				isExist = true;
			}
		}

		if (!isExist) {
			// 미등록 단말기 등록
			requestAppointDevRegister();
		}
	}

	/**
	 * Callback for the E9256 relogin sent by requestRelogin. An error ends the session with an
	 * alert showing the transaction's error message. A null output or null datez14 ends the
	 * session without an alert. Otherwise the server values are copied into the session, and then
	 * the reconnect handling and the FDS packet run.
	 */
	private void onReloginResponse(E9256 tran, boolean isError) {
		if (isError) {
			NetSession.m_isEnableRequest = true;
			UserSession.setLoginFailed();

			CoreUtils.getMainActivity().startLogout(false, true);
			CoreUtils.showAlert(activity, "알림", tran.getErrorMessage());
			return;
		}

		// Response
		E9256.OUTPUT res = (E9256.OUTPUT) tran.output;
		// datez14 is the first field this method uses, so its absence is treated as a failed
		// relogin.
		if (res == null || res.datez14 == null) {
			NetSession.m_isEnableRequest = true;

			UserSession.setLoginFailed();
			CoreUtils.getMainActivity().startLogout(false, true);
			return;
		}

		// Must be set before handleReconnectResult, which shows it in the failure alert.
		m_strLoginMessage = tran.getErrorMessage();

		LinkData.setHostTime(res.datez14);
		UserSession.setServerName(res.servernamez15);
		m_strLoginResult = res.messagez5;
		
		// 인증정보
		UserSession.setCertLoginDate(res.login_ymdz8);
		UserSession.setCertLoginTime(res.login_timez10);
		// An empty count becomes 0. Any other value goes to Integer.parseInt, which throws on
		// non-digit text such as spaces.
		UserSession.setOrderPwdFailCount((res.trpwd_fail_cntz3.isEmpty()) ? 0 : Integer.parseInt(res.trpwd_fail_cntz3));
		UserSession.setMultiConnected(res.multi_login_gbz1.equalsIgnoreCase("Y"));
		// 관심종목 클라우드 사용여부
		AppConfigStore.setInterestCloudUse(res.gsjm_cloud_gbz1.equals("1"));
		// 자동재접속 재사용코드
		UserSession.setReconkey(res.mb_rcnn_kyz18);

		// The order matters: m_strLoginResult is set above and handleReconnectResult reads it, and
		// then sendFDSPacket(true) copies the same code.
		handleReconnectResult();

		// FDS 전문 전송
		sendFDSPacket(true);
	}

	/**
	 * Parses the E9299 reply to requestCertPwdError and posts MESSAGE_CERT_PWDERRORCOUNT. Missing
	 * data posts arg1 -1; a parsed reply posts arg1 0 with the error count in arg2. A timeout
	 * posts the same -1 message.
	 */
	private void handleCertPwdErrorResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_CERT_PWDERRORCOUNT, -1, 0);
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9299OutBlock")) {
			String strDummy = inBlock.getStringNE(5);
			// After a 5-character skip, the count is an 8-digit number read as a long and cast to
			// int.
			int nErrorCount = (int) inBlock.getLong(8);

			HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_CERT_PWDERRORCOUNT, 0, nErrorCount);
		}
	}

	/**
	 * Parses E9251 for requestCheckCodeGuard: it skips 14 characters, reads a 15-character error
	 * field, and keeps only the 5-character result. The alert decision comes later, in
	 * onReleaseData.
	 */
	private void handleCheckCodeGuardResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9251OutBlock")) {
			String strDummy = inBlock.getStringNE(14);
			String strError = inBlock.getStringNE(15).trim();
			String strResult = inBlock.getStringNE(5);

			// The value recorded here can still be replaced by "99998" from onMessageData before
			// onReleaseData checks it.
			m_strCheckCGResult = strResult;
		}
	}

	/**
	 * Parses the E9204 reply to loadCloudInfo. It stores the account cloud flag, the account
	 * display type and the interest cloud flag, and then loads the watch list from the cloud when
	 * WatchManager reports that it uses the cloud.
	 */
	private void handleLoadCloudInfoResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9204OutBlock0")) {
			String strDummy = inBlock.getStringNE(5);
			String accCloudInfo = inBlock.getStringNE(1);
			String accDisp = inBlock.getStringNE(1);
			String intrCloudInfo = inBlock.getStringNE(1);

			// A blank account flag leaves the stored setting unchanged. The display type and the
			// interest flag are always overwritten, and "1" is the only value that turns a flag
			// on.
			if (accCloudInfo != null && accCloudInfo.trim().length() > 0)
				AppConfigStore.setAccountCloudUse(accCloudInfo.equals("1"));
			AppConfigStore.setAccDispType(accDisp);
			AppConfigStore.setInterestCloudUse(intrCloudInfo.equals("1"));

			// The subscription is tracked in DisposeManager and cleared there when loadCloud emits
			// its result.
			WatchManager watchManager = WatchManager.get(); // 클라우드 사용 시 관심종목 로드
			if (watchManager != null) {

				if (watchManager.getUseCloud()) {
					DisposeManager.get().add(watchManager.loadCloud(false).subscribe(result -> {
						DisposeManager.get().clear(false);
					}), false);
				}
			}
		}
	}

	/**
	 * Parses the E7450 reply when requestGTSSise was called with 1. It builds a comma-terminated
	 * market list from the reply, stores it in LinkData, turns on the GTS flag, and tells the main
	 * activity to run the global process.
	 */
	private void handleGtsSiseResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E7450OutBlock0")) {
			// The item count is taken as length / 4, and each pass reads a 3-character market
			// code. For example, length 12 gives three passes.
			int nItemCount = length / 4;
			int index = 0;
			String strGBL = "";
			for (index = 0; index < nItemCount; index++) {
				String strMarket = inBlock.getStringNE(3);
				// "000" only sets the GTS flag and adds nothing to the list.
				if (strMarket.equals("000"))
					AppConfigStore.setGtsUseFlag(true);
				else {
					// "USN" is added as "USA" and turns Nasdaq Basic on, unless SystemInfo reports
					// it blocked, in which case nothing is added. A plain "USA" turns it off, so
					// the last of the two to appear decides the setting. For example, the codes
					// USN and HKS give "USA,HKS,".
					if (strMarket.equalsIgnoreCase("USN")) // 나스닥 베이직
					{
						if (!SystemInfo.isNBBlocked()) {
							strGBL += ("USA" + ",");
							SystemInfo.setNasdaqBasic(true);
						}
					} else if (strMarket.equalsIgnoreCase("USA")) {
						strGBL += (strMarket + ",");
						SystemInfo.setNasdaqBasic(false);
					} else
						strGBL += (strMarket + ",");
				}
			}

			// The flag is set and the message sent even when the list is empty.
			LinkData.addRealGBLList(strGBL);
			AppConfigStore.setGtsUseFlag(true);

			CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_RUN_GLOBAL_PROCESS, 0, 0);
		}
	}

	/**
	 * Used when requestGTSSise was called with 2. The parsing is the same as in
	 * handleGtsSiseResponse.
	 */
	private void handleGtsSiseEmptyResponse(String blockName, byte[] data, int length) {
		// Only a negative length returns here, so a zero-length E7450OutBlock0 still reaches the
		// end: it adds an empty list, sets the GTS flag and starts the global process.
		if (data == null || length < 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E7450OutBlock0")) {
			int nItemCount = length / 4;
			int index = 0;
			String strGBL = "";
			for (index = 0; index < nItemCount; index++) {
				String strMarket = inBlock.getStringNE(3);
				if (strMarket.equals("000"))
					AppConfigStore.setGtsUseFlag(true);
				else {
					if (strMarket.equalsIgnoreCase("USN")) // 나스닥 베이직
					{
						if (!SystemInfo.isNBBlocked()) {
							strGBL += ("USA" + ",");
							SystemInfo.setNasdaqBasic(true);
						}
					} else if (strMarket.equalsIgnoreCase("USA")) {
						strGBL += (strMarket + ",");
						SystemInfo.setNasdaqBasic(false);
					} else
						strGBL += (strMarket + ",");
				}
			}

			LinkData.addRealGBLList(strGBL);
			AppConfigStore.setGtsUseFlag(true);

			CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_RUN_GLOBAL_PROCESS, 0, 0);
		}
	}

	/**
	 * Parses E7927 for requestGTSNotice. Only the final 1-character flag is used: "Y" ends here,
	 * and anything else posts MESSAGE_GLOBAL_NOTICE to the main view.
	 */
	private void handleGtsNoticeResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E7927OutBlock0")) {
			String str_bfflnk_trsm_rgd_yn = inBlock.getStringNE(2);
			String str_txt_cvlrc = inBlock.getStringNE(50);
			String str_flnkyn = inBlock.getStringNE(8);
			String str_kctry_brnf_disex_yn = inBlock.getStringNE(1);
			String str_sel_ylm = inBlock.getStringNE(8);

			String str_rdsin_feerf_rgd_yn = inBlock.getStringNE(2);
			String str_txt_rdsin_cvlrc = inBlock.getStringNE(50);
			String str_rdsin_ylm = inBlock.getStringNE(1);
			String str_ylcc = inBlock.getStringNE(8);

			String sstr_rdptn_feerf_hm_amtx = inBlock.getStringNE(2);
			String sstr_rdptn_feerf_hm_text = inBlock.getStringNE(50);
			String sstr_rdptn_ynz = inBlock.getStringNE(1);
			String sstr_rcpmny_alcc = inBlock.getStringNE(10);

			String sstr_hgmg_ric_trsm_amtx = inBlock.getStringNE(2);
			String sstr_hm_rgd_cvpr = inBlock.getStringNE(50);
			String sstr_hm_rgd_yn = inBlock.getStringNE(1);
			String sstr_hm_rgd_disex = inBlock.getStringNE(8);

			String sstr_text_amtx_2_nc_hm1 = inBlock.getStringNE(2);
			String sstr_text_nc_hm1_19e15 = inBlock.getStringNE(50);
			String sstr_in_sent_dtxz1 = inBlock.getStringNE(1);
			String sstr_in_sent_alcc = inBlock.getStringNE(8);

			String sstr_lchsub_ask_icl_esx_amtx = inBlock.getStringNE(2);
			String sstr_ask_icl_19e15 = inBlock.getStringNE(50);
			String sstr_ask_icl_ync = inBlock.getStringNE(1);
			String sstr_frfel_adsty = inBlock.getStringNE(8);

			String sstr_rdsin_kctry_brnf_disex_amtx = inBlock.getStringNE(2);
			String sstr_rdsin_kctry_brnf = inBlock.getStringNE(50);

			String ss_bfan_rcpsbk_dtko = inBlock.getStringNE(1);

			// Every read above only moves the read position, so changing any width or order moves
			// where this flag is read from.
			if (ss_bfan_rcpsbk_dtko.equals("Y")) // 확인메시지
				return;
			
			CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_GLOBAL_NOTICE, "");
		}
	}

	/**
	 * Handles the E9361 reply to requestLoginUserMotu. The host clock is stored before the user is
	 * registered. Missing data logs an error and re-enables requests.
	 */
	private void handleMotuLoginResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			Log.d("통신", "사용자 로그인(E9361) 응답 오류");
			NetSession.m_isEnableRequest = true;
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(false);

		// Only a matching block name re-enables requests when data is present. The timeout path
		// and a failed send also re-enable them.
		if (blockName.equals("E9361OutBlock")) {
			String strHostClock = inBlock.getStringNE(14);
			LinkData.setHostTime(strHostClock);
			requestRegistUser(); // 사용자 등록
			NetSession.m_isEnableRequest = true;
		}
	}

	private void handleMicheAllimResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E7353OutBlock0")) {
			int nItemCount = length / 16;

			String strline = inBlock.getStringNE(11);
			String strDraw = inBlock.getStringNE(1);
			String strCash = inBlock.getStringNE(1);
		}
	}

	/**
	 * Handles both blocks of E9236, for whichever request type the id matched. OutBlock0 stores
	 * the allow flag and the record count. OutBlock1 counts other sessions and posts a restriction
	 * or killed message.
	 */
	private void handleMultiLoginResponse(int nReqType, String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		// A 5-character skip, then the 1-character allow flag, the 3-digit count and a
		// 48-character skip. A blank count makes Integer.parseInt throw.
		if (blockName.equals("E9236OutBlock0")) {
			String strDummy = inBlock.getStringNE(5);
			String strAllow = inBlock.getStringNE(1);
			AppConfigStore.setMultiConnAllow(strAllow.charAt(0) == 'Y');

			String strCount = inBlock.getStringNE(3).trim();
			multiConnCount = Integer.parseInt(strCount);

			String strDummy1 = inBlock.getStringNE(48);

		} else if (blockName.equals("E9236OutBlock1")) {
			// Needs multiConnCount from OutBlock0. A count of zero or less skips the block.
			if (multiConnCount <= 0)
				return;

			// When multiple connections are allowed, only the GTS screen checks. It counts records
			// whose client flag is 'Y' and whose 15-character first field differs from this
			// phone's number.
			if (AppConfigStore.isMultiConnAllow()) {
				// A record with a blank first field is read as its 15 characters only.
				if (UserSession.isCurrScrGTS())
				{
					int nMobileCount = 0;
					for (int i = 0; i < multiConnCount; i++) {
						String strOSType = inBlock.getStringNE(15).trim();
						if (strOSType.length() > 0) {
							String strCompanyCode = inBlock.getStringNE(2);
							String strResponseCode = inBlock.getStringNE(8);
							String strDevelCode = inBlock.getStringNE(6);
							boolean bDazzleClient = (inBlock.getStringNE(1).charAt(0) == 'Y');
							String strDate = inBlock.getStringNE(20);
							if (bDazzleClient) {
								if (!strOSType.equalsIgnoreCase(SystemInfo.getPhoneNo()))
									nMobileCount++;
							}
						}
					}
					// Login and GTS checks post the GTS restriction message, while the
					// active-session check posts GTS killed.
					if (nMobileCount > 0) {
						if(nReqType==LoginTranProc.ML_LOGIN||nReqType==LoginTranProc.ML_GTS) { // 로그인, GTS
							HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_GTS_SISE_MULTI_CONNECT_RESTRICT);
						}
						else if(nReqType==LoginTranProc.ML_ACTIVE){
							HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_GTS_MULTI_CONNECT_KILLED);
						}
					}
				}
			} else {
				// When multiple connections are not allowed, every non-blank record that differs
				// from this phone counts, whatever its client flag.
				int nMobileCount = 0;
				for (int i = 0; i < multiConnCount; i++) {
					String strOSType = inBlock.getStringNE(15).trim();
					if (strOSType.length() > 0) {
						String strCompanyCode = inBlock.getStringNE(2);
						String strResponseCode = inBlock.getStringNE(8);
						String strDevelCode = inBlock.getStringNE(6);
						String strDazzleClient = inBlock.getStringNE(1);
						String strDate = inBlock.getStringNE(20);
						if (!strOSType.equalsIgnoreCase(SystemInfo.getPhoneNo()))
							nMobileCount++;
					}
				}

				// ML_GTS posts nothing on this branch.
				if (nMobileCount > 0) {
					if (nReqType == LoginTranProc.ML_LOGIN) {
						HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_MULTI_CONNECT_RESTRICT);
					} else if (nReqType == LoginTranProc.ML_ACTIVE) {
						HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_MULTI_CONNECT_KILLED);
					}
				}
			}
		}
	}

	/**
	 * Parses E9434 for requestNoticeCount. It stores the notice count in LinkData under
	 * MAINMENU_NOTICE_COUNT and posts an urgent notice when a new notice key appears.
	 */
	private void handleNoticeCountResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9434OutBlock0")) {
			// The host date read here is not used below.
			String strDate = LinkData.getHostDateStr();
			String strDateOld = AppConfigStore.loadConfigData(CoreUtils.getMainActivity().getApplicationContext(),
					"urgent_notice", "NOTICE");
			String strDummy = inBlock.getStringNE(5);
			int nCount = inBlock.getInt(3);
			String strDummy0 = inBlock.getStringNE(7);
			String strMasg = inBlock.getStringNE(100);
			String strMasgOld = inBlock.getStringNE(7).trim();
			String strMasgOld2 = inBlock.getStringNE(100).trim();

			// The trimmed 7-character field is compared with the value stored under
			// urgent_notice/NOTICE. A blank field never alerts. The stored value is not updated
			// here, so the same key alerts again until other code saves it.
			if (strMasgOld != null && !strMasgOld.isEmpty() && !strDateOld.equals(strMasgOld))
				HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_URGENT_NOTICE, strMasgOld);

			// The count is stored as its decimal string, for example "3".
			LinkData.setData("MAINMENU_NOTICE_COUNT", String.valueOf(nCount));
		}
	}

	// E9341 클라우드 정보 응답
	private void handleReqCloudResponse(String blockName, byte[] data, int length) {
		// Handles the E9341 reply to requestReqCloud. Nothing happens unless the leading
		// 5-character result is "91000".
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9341OutBlock0")) {
			String strResult = inBlock.getStringNE(5);
			if (!strResult.equals("91000"))
				return;

			// When CloudConfigManager.getInstance returns null, no data is stored and no message
			// is posted.
			CloudConfigManager inst = CloudConfigManager.getInstance(this.activity);
			if (inst != null) {
				// seek(13, 1) runs before each data field, at the places the code comments mark as
				// version fields; those versions are never read here.
				inBlock.seek(13, 1); // 관심종목 버전
				inst.setCloudData(inBlock.getStringNE(1500).trim(), true);
				inBlock.seek(13, 1); // 계좌 버전
				inst.setCloudData(inBlock.getStringNE(2000).trim(), false);
				inBlock.seek(13, 1);
				String strCloudData3 = inBlock.getStringNE(600).trim();
				inBlock.seek(13, 1);
				// The 600-character and 3000-character fields go into setCloudData3 together,
				// matching the widths that requestSaveCloud2 sends.
				inst.setCloudData3(strCloudData3, inBlock.getStringNE(3000).trim());

				// Posted without arguments; the E9196 handler posts arg1 2 so the two can be told
				// apart.
				HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_RECV_REQCLOUD);
			}
		}
	}

	// E9196 클라우드 정보 응답
	private void handleCloudDataResponse2(String blockName, byte[] data, int length) {
		// Handles E9196 the same way as E9341, gated on "91000", but it reads only the
		// 1500-character and 2000-character fields, passes both to setCloudData2, and posts
		// MESSAGE_RECV_REQCLOUD with arg1 2.
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9196OutBlock")) {
			String strResult = inBlock.getStringNE(5);
			if (!strResult.equals("91000"))
				return;

			CloudConfigManager inst = CloudConfigManager.getInstance(this.activity);
			if (inst != null) {
				inBlock.seek(13, 1);
				String strCloudData = inBlock.getStringNE(1500).trim();
				inBlock.seek(13, 1);
				inst.setCloudData2(strCloudData, inBlock.getStringNE(2000).trim());

				HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_RECV_REQCLOUD, 2, 0);
			}
		}
	}

	private void handleSaveCloudResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9191OutBlock")) {
			String strDummy = inBlock.getStringNE(5);
		}
	}

	private void handleSaveCloud2Response(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9193OutBlock")) {
			String strDummy = inBlock.getStringNE(5);
		}
	}

	// 사용자 계좌등록
	public static void requestSendAccountList(boolean bInit) {
		// Static, so it can run without an instance. It does nothing unless AccountManager exists
		// and the login is a certificate login.
		AccountManager mgr = AccountManager.getInstance();

		if (mgr == null || !UserSession.isCertLogin())
			return;

		// An init call or an empty account list sends the count "000" with no accounts; otherwise
		// the count and the joined account string are sent.
		if (bInit || mgr.getAccountCount() == 0) {
			requestSyncAccountList(0, "");
		} else {
			requestSyncAccountList(mgr.getAccountCount(), mgr.getAccountStrList());
		}
	}
	
	// 계좌추가
	public static void requestSyncAccountAdd(int nCount, String strAccount) {
		// Sends the current accounts followed by the new ones, with a 3-digit total in front.
		AccountManager mgr = AccountManager.getInstance();

		if (mgr == null || !UserSession.isCertLogin())
			return;
		
		// The total is nCount plus the current count. For example, 2 stored accounts and 1 added
		// give "003" followed by the stored list and then strAccount. A total above 999 prints
		// more than three digits.
		String strACList = String.format("%03d", nCount + mgr.getAccountCount());
		strACList += mgr.getAccountStrList() + strAccount;

		// The buffer is sized in bytes of the default charset rather than in characters, so
		// multibyte text fits.
		PacketBuffer acInfoBlock = new PacketBuffer(strACList.getBytes().length);
		acInfoBlock.setStringNE(strACList, strACList.getBytes().length);
		byte[] reqData = acInfoBlock.getBuffer();

		TranRequest req = new TranRequest();
		req.setCommand((byte) 0x54);
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		NetSession.requestCommand(req);
	}
	
	// 사용자 계좌등록
	public static void requestSyncAccountList(int nCount, String strAccount) {
		// For example, nCount 2 with list "AB" gives "002AB". No AccountManager or login check is
		// made here.
		String strACList = String.format("%03d", nCount);
		strACList += strAccount;

		PacketBuffer acInfoBlock = new PacketBuffer(strACList.getBytes().length);
		acInfoBlock.setStringNE(strACList, strACList.getBytes().length);
		byte[] reqData = acInfoBlock.getBuffer();

		TranRequest req = new TranRequest();
		req.setCommand((byte) 0x54);
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		NetSession.requestCommand(req);
	}

	// 주민번호 전송
	public static void requestSyncJuminNum(boolean isErase, String jumin13, String juminEnc) {
		// A null jumin13 becomes empty, but a null juminEnc is passed through unless isErase is
		// set.
		if (jumin13 == null)
			jumin13 = "";

		// Erasing sends both number fields empty.
		if (isErase) {
			juminEnc = jumin13 = "";
		}

		// 48 bytes = the 3-character "002" + 13 + 32.
		PacketBuffer acInfoBlock = new PacketBuffer(48);
		acInfoBlock.setStringNE("002", 3);
		acInfoBlock.setStringNE(jumin13, 13);
		acInfoBlock.setStringNE(juminEnc, 32);
		byte[] reqData = acInfoBlock.getBuffer();

		TranRequest req = new TranRequest();
		req.setCommand((byte) 0x4E);
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		NetSession.requestCommand(req);
	}

	// 사용자ID 전송
	public static void requestSyncUserID(String gcmId) {
		// Same command byte as requestRegistUser, but this packet carries gcmId as the user field,
		// adds a trailing 'X' byte, and attaches no listener: 8 + 15 + 2 + 1 + 12 + 1 = 39 bytes.
		if( gcmId == null || gcmId.isEmpty() ) {
			return;
		}

		PacketBuffer buffer = new PacketBuffer(39);
		buffer.setStringNE(gcmId, 8);//사용자ID
		buffer.setStringNE(SystemInfo.getPhoneNo(), 15);//전화번호
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2);//접속매체
		buffer.setByte((byte) '1'); // 접근매체구분

		// An empty MAC is sent as twelve '0' characters, and any MAC is upper-cased.
		String strMac = SystemInfo.getMacAddress();
		if (strMac.equals("")) {
			strMac = "000000000000";
		}
		strMac = strMac.toUpperCase();
		buffer.setStringNE(strMac, 12);

		buffer.setByte((byte) 'X');
		byte[] reqData = buffer.getBuffer();

		TranRequest req = new TranRequest();

		req.setPacketFlag((byte) 0x10);
		req.setCommand((byte) 0x4F);
		req.setReqData(reqData);
		NetSession.requestCommand(req);
	}

	// C2DM 상태 질의.
	private void handlePushQueryResponse(String blockName, byte[] data, int length) {
		// Parses the E6713 reply to requestQueryPush. It reads 15 bytes, keeps the first 10 as 'Y'
		// flags, and then reads one more byte that is not used.
		if (data == null || length <= 0)
			return;

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E6713OutBlock")) {
			final int ALRAM_COUNT = 10;
			boolean[] pushConfig = new boolean[ALRAM_COUNT];

			// 잉여 5개
			for (int index = 0; index < 15; index++) {
				char ch = (char) inBlock.getByte();
				if (index < ALRAM_COUNT) {
					pushConfig[index] = (ch == 'Y') ? true : false;
				}
			}

			char ch = (char) inBlock.getByte();
			// The first flag is the master push switch.
			boolean bPush = pushConfig[0];

			// 서버에서 받아온PUSH 사용여부 셋팅
			if (bPush != AppConfigStore.getBoolean("alrim.push", false)) {
				AppConfigStore.setBoolean("alrim.push", bPush);
			}

			if (bPush)
				AppConfigStore.setPushConfig(pushConfig, true);

			// Always sent after a matching block, whether or not push is on. Its reply goes to
			// handlePushConfigResponse with isPush false.
			requestSecondQueryPush(false);

		}
	}

	/**
	 * Static and sent without a listener, so no reply comes back through this class. MoTu builds
	 * skip it.
	 */
	public static void sendPwdLockCommand(boolean sw) {
		if (SystemInfo.isMoTu())
			return;

		// Only one byte is written: '1' when sw is true, '0' otherwise.
		PacketBuffer reqBuf = new PacketBuffer(2);
		reqBuf.setByte(sw ? (byte) '1' : (byte) '0');
		byte[] reqData = reqBuf.getBuffer();

		TranRequest req = new TranRequest();
		req.setCommand((byte) 0x57);
		req.setReqData(reqData);
		NetSession.requestCommand(req);
	}

	// 대출매매 대출인증번호 안내서비스
	private void handleQuickLoanResponse(String blockName, byte[] data, int length) {
		// Parses E7923 for requestQuickLoanSMS. All the fixed fields are read only to reach the
		// 5-digit count: 0 posts "N", anything else posts "Y".
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E7923OutBlock0")) {
			String strCustName = inBlock.getStringNE(20);
			String strMagno = inBlock.getStringNE(11);
			String strLoanDTL = inBlock.getStringNE(40);
			String strLoanType = inBlock.getStringNE(2);
			String strSMS = inBlock.getStringNE(20);
			String strTransDir = inBlock.getStringNE(3);
			String strDevInfo = inBlock.getStringNE(50);
			String strKey1 = inBlock.getStringNE(20);
			String strTransMsg = inBlock.getStringNE(2000);
			String strChoiceVer = inBlock.getStringNE(20);
			String strNewVer = inBlock.getStringNE(9);
			String strVerFile = inBlock.getStringNE(8);

			int nOccurs1 = inBlock.getInt(5);
			if (nOccurs1 == 0)
				HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_RECV_QUICKLOAN, "N");
			else
				HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_RECV_QUICKLOAN, "Y");
		}
	}

	private void handleCloudSetResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E9205OutBlock0")) {
			String strDummy = inBlock.getStringNE(5);
		}
	}

	/**
	 * Handles the E6713 reply to requestRegistPush. It shares its block name with the query reply
	 * and is told apart from it only by pushReqId.
	 */
	private void handlePushSetResponse(String blockName, byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}

		PacketBuffer inBlock = new PacketBuffer(data, length);
		inBlock.setAttrUse(true);

		if (blockName.equals("E6713OutBlock")) {

			// After the toast, the second-stage settings are sent with type '2'. That reply is
			// stored through handlePushConfigResponse with isPush true.
			Toast.makeText(activity, "Smart 알림(Push) 설정 변경 사항이 정상적으로 반영되었습니다.", Toast.LENGTH_SHORT).show();

			// 2차 푸쉬 설정 .
			requestSecondQueryPush(true);
		}
	}

	// E9204 클라우드 설정 조회
	public boolean loadCloudInfo() {
		// Returns false without sending when there is no saved user id, or when NetSession refuses
		// the request (a toast is shown). true means only that the request was sent; the reply
		// arrives in handleLoadCloudInfoResponse.
		String strSaveId = AppConfigStore.getSaveUserId();
		if (strSaveId == null || strSaveId.length() == 0)
			return false;

		PacketBuffer buffer = new PacketBuffer(23);
		buffer.setAttrUse(true);
		buffer.setByte((byte) 'I');
		buffer.setStringNE(strSaveId, 14);
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2); // 접속매체
		byte[] reqData = buffer.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9204");
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		// The id stays set after a reply and is cleared only by a timeout, a system error or the
		// release callback.
		if ((cloudInfoLoadReqId = NetSession.requestData(req)) < 0) {
			Toast.makeText(activity, "클라우드 설정 조 - 요청 실패 ", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Entering sends '1' and stores the id, so its reply is checked by handleMultiLoginResponse.
	 * Leaving sends '2' without storing an id, so that reply is not dispatched.
	 */
	public void registerGtsScreenOnOff(boolean bEnter) {
		requestMultiLoginImpl(LoginTranProc.ML_GTS, bEnter);
	}

	/**
	 * Skipped once ssaid.registered is set, which only a successful registration does. Until then
	 * every call queries again. The first account's number and password are used, and nothing is
	 * sent when there is no first account.
	 */
	public void requestAppointDevQuery() {
		// 등록 완료 이후 조회하지 않음.
		if (AppConfigStore.getBoolean("ssaid.registered", false))
			return;

		Account account = AccountManager.getInstance().getAccount(0); // 첫번째 계좌
		if (account != null) {
			E3376 tran = new E3376();
			E3376.INPUT inblock = (E3376.INPUT) tran.input;

			inblock.pcs_dit_cdz1 = "1"; // 처리구분
			inblock.act_noz11 = account.getAccountNo();
			inblock.pswd_noz300 = account.getAccountPwd();

			// The lambda keeps tran, so the reply handler reads the same transaction's output.
			tran.requestData((isError) -> {
				onAppointDevResponse(tran, isError);
			});
		}
	}

	/**
	 * Registers this device with processing code "A", using the first account. Only a reply
	 * without error sets ssaid.registered, which stops later queries.
	 */
	public void requestAppointDevRegister() {
		Account account = AccountManager.getInstance().getAccount(0);
		if (account != null) {
			E3376 tran = new E3376();
			E3376.INPUT inblock = (E3376.INPUT) tran.input;

			inblock.pcs_dit_cdz1 = "A"; // 처리구분
			inblock.act_noz11 = account.getAccountNo(); // 계좌번호
			inblock.pswd_noz300 = (account.getAccountPwd()); // 계좌비밀번호
			// The Android ID goes in mac_adrz256, the field onAppointDevResponse compares, and the
			// MAC goes in the hard-disk field.
			inblock.mac_adrz256 = SystemInfo.getAndroidId(); // 하드웨어고유번호
			inblock.harddisk_ifoz256 = SystemInfo.getMacAddress(); // MAC 주소
			inblock.trm_apm_ynz1 = LinkData.getDataClear("E376_onlypc", true); // 지정단말기사용여부
			// Consumes and clears the stored nickname. For example, a nickname "X" gives "X_"
			// followed by the GA app name.
			inblock.pc_nckz40 = String.format("%s_%s", LinkData.getDataClear("E376_nickname", true), SystemInfo.getAppNameForGA());
			inblock.rgs_mdi_ifoz20 = "스마트폰";

			// Nothing is stored on error, so the next requestAppointDevQuery tries again.
			tran.requestData((isError) -> {
				if (!isError)
					AppConfigStore.setBoolean("ssaid.registered", true);
			});
		}
	}

	/**
	 * Sends E9299 with 'F' when bErr is set and 'T' otherwise, together with the stored
	 * certificate login date and time. It returns the id, which is also kept in loginReqId; a
	 * negative value means nothing was sent.
	 */
	public int requestCertPwdError(boolean bErr) {
		PacketBuffer buffer = new PacketBuffer(79);
		buffer.setAttrUse(true);
		buffer.setByte((byte) '1');

		buffer.setStringNE(userId, 13);
		buffer.setByte(bErr ? (byte) 'F' : (byte) 'T');
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2);
		buffer.setStringNE(UserSession.getCertLoginDate(), 8);
		buffer.setStringNE(UserSession.getCertLoginTime(), 10);
		buffer.setStringNE(SystemInfo.getPhoneNo(), 15);
		buffer.setBytes((byte) ' ', 15);

		byte[] reqData = buffer.getBuffer();
		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9299");
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		// The reply goes to handleCertPwdErrorResponse. A timeout posts arg1 -1.
		return (loginReqId = NetSession.requestData(req));
	}

	/**
	 * Sends E9251 with the user id, the password, device details and the CodeGuardManager token in
	 * a 1475-byte body. The result is settled across three callbacks: the data block,
	 * onMessageData and finally onReleaseData.
	 */
	public void requestCheckCodeGuard() {
		final int DATA_LEN = 1475;
		/**** Request Body Section ***/
		PacketBuffer buffer = new PacketBuffer(DATA_LEN);
		buffer.setAttrUse(true);

		buffer.setByte((byte) 0x20);
		buffer.setByte((byte) 0x20);
		buffer.setStringNE(UserSession.getUserID(), 300);
		// 'E' (0x45) marks an encrypted password and a space marks a plain one, the same flag
		// requestLoginUserMotu writes.
		buffer.setByte(UserSession.isUserPwdEnc() ? (byte) 0x45 : (byte) 0x20);
		buffer.setStringNE(UserSession.getUserPwd(), 560);
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2);
		buffer.setStringNE(SystemInfo.getPhoneNo(), 15);
		buffer.setBytes((byte) 0x20, 15);
		buffer.setStringNE(SystemInfo.getMacAddress(), 12);
		buffer.setStringNE(SystemInfo.getDeviceId(), 60);
		buffer.setStringNE(SystemInfo.getDeviceModel(), 24);
		buffer.setStringNE(SystemInfo.getOSVersion(), 10);
		buffer.setStringNE(SystemInfo.getAppVersion2(), 8);
		buffer.setByte((byte) 'n');
		buffer.setByte((byte) 0x20);
		buffer.setByte((byte) 0x20);
		buffer.setByte((byte) 0x20);
		buffer.setStringNE(CodeGuardManager.getToken(), 400);
		buffer.setBytes((byte) 0x20, 24);

		byte[] reqData = buffer.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9251");
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		// The id is not cleared in onRequestData, so onMessageData and onReleaseData can still
		// match it after the data block.
		checkCGReqId = NetSession.requestData(req);
	}

	/**
	 * Sent only when at least one account exists, using the first account's number and password.
	 */
	public void requestGTSNotice() {
		PacketBuffer acInfoBlock = new PacketBuffer(315);
		acInfoBlock.setAttrUse(true);
		AccountManager mgr = AccountManager.getInstance();
		if (mgr.getAccountCount() > 0) {
			String m_strAccountNo = mgr.getAccount(0).m_strAccountNo;
			String m_strAccountPwd = mgr.getAccount(0).getAccountPwd();
			acInfoBlock.setStringNE(m_strAccountNo, 11);
			acInfoBlock.setBytes((byte) ' ', 1);
			acInfoBlock.setStringNE(m_strAccountPwd, 300);
			byte[] reqData = acInfoBlock.getBuffer();

			TrRequest req = new TrRequest();
			req.setTranDataLink(this);
			req.setTrCode("E7927");
			req.setPacketFlag((byte) 0x10);
			req.setDataHeaderType((byte) 3);
			req.setReqData(reqData);
			gtsNoticeReqId = NetSession.requestData(req);
		}
	}

	/**
	 * Stores nCmd before sending. onRequestData reads gtsSiseType when the reply arrives: 1
	 * selects the full handler, 2 selects the variant that also accepts zero length, and any other
	 * value leaves the reply unhandled. A second call before the reply changes the handler used
	 * for the first one.
	 */
	public void requestGTSSise(int nCmd) {
		gtsSiseType = nCmd;

		PacketBuffer acInfoBlock = new PacketBuffer(576);
		acInfoBlock.setAttrUse(true);
		acInfoBlock.setByte((byte) 'S'); // 개인
		acInfoBlock.setStringNE(UserSession.getJuminNoEnc(), 560);
		acInfoBlock.setByte((byte) '1');
		acInfoBlock.setStringNE("", 6);
		byte[] reqData = acInfoBlock.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E7450");
		req.setPacketFlag((byte) 0x10);
		req.setDataHeaderType((byte) 0x03);
		req.setReqData(reqData);
		gtsReqId = NetSession.requestData(req);
	}

	/**
	 * Registers the Kakaopay public key with command 0x4D. The body is a 4-digit length of the
	 * user info plus key, the type byte '5', then the service user id padded to 10 characters, the
	 * transaction id padded to 40, and the key.
	 */
	public void requestKakaopayRegistEtcPubKey(String strPubkey) {
		// %-10s and %-40s pad on the right but do not truncate, so a longer id widens the block.
		String strUserInfo = String.format("%-10s%-40s", UserSession.getKakaopaySvcUserId(), UserSession.getKakaopayTxId());

		String strData = strUserInfo + strPubkey;
		PacketBuffer reqBuf = new PacketBuffer(strData.length() + 5);
		// The length counts characters. For example, a 100-character key gives 150, written as
		// "0150".
		reqBuf.setStringNE(String.format("%04d", strData.length()), 4);
		reqBuf.setByte((byte) '5'); // 카카오페이 등록 코드는 '5' 입니다. 
		reqBuf.setStringNE(strData, strData.length());
		byte[] reqData = reqBuf.getBuffer();

		TranRequest req = new TranRequest();
		req.setTranDataLink(this);
		req.setCommand((byte) 0x4D);
		req.setReqData(reqData);
		Log.d("PKB", strData);
		if (NetSession.requestCommand(req) < 0)
			Toast.makeText(activity, "Kakaopay 공개키 등록 실패 ", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the E9361 login used by MoTu builds, with the id in 300 characters and the password in
	 * 560, the same layout as the code-guard request.
	 */
	public void requestLoginUserMotu() {
		PacketBuffer acInfoBlock = new PacketBuffer(1055);
		acInfoBlock.setAttrUse(false);
		acInfoBlock.setByte((byte) 'L');
		acInfoBlock.setByte((byte) ' ');
		acInfoBlock.setStringNE(UserSession.getUserID(), 300);
		acInfoBlock.setByte(UserSession.isUserPwdEnc() ? (byte) 'E' : (byte) ' ');
		acInfoBlock.setStringNE(UserSession.getUserPwd(), 560);
		acInfoBlock.setStringNE(SystemInfo.getConnMediaCode(), 2);
		acInfoBlock.setBytes((byte) ' ', 8);
		acInfoBlock.setStringNE(SystemInfo.getPhoneNo(), 15);
		acInfoBlock.setBytes((byte) ' ', 15);
		acInfoBlock.setStringNE(SystemInfo.getMacAddress(), 12);
		acInfoBlock.setStringNE(SystemInfo.getDeviceId(), 60);
		acInfoBlock.setStringNE(SystemInfo.getDeviceModel(), 24);
		acInfoBlock.setStringNE(SystemInfo.getOSVersion(), 10);
		acInfoBlock.setStringNE(SystemInfo.getAppVersion2(), 8);

		acInfoBlock.setByte((byte) 'N');
		acInfoBlock.setBytes((byte) ' ', 10);
		acInfoBlock.setByte((byte) ' ');
		acInfoBlock.setByte((byte) '0');
		acInfoBlock.setByte((byte) ' ');
		acInfoBlock.setBytes((byte) ' ', 24);
		byte[] reqData = acInfoBlock.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9361");
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		// A failed send re-enables requests right away, because no reply or timeout will arrive to
		// do it.
		if ((motuLoginReqId = NetSession.requestData(req)) < 0) {
			NetSession.m_isEnableRequest = true;
		}
	}

	/**
	 * Sends the E9226 logout and then an FDS packet marked as not a login, with response code
	 * "99999" and login type "99".
	 */
	public void requestLogoutUser() {
		final int DATA_LEN = 53;
		/**** Request Body Section ***/
		PacketBuffer buffer = new PacketBuffer(DATA_LEN);
		buffer.setAttrUse(true);

		// The user id falls back from UserSession to the stored session id and then to the saved
		// id, so a logout can still name a user after the session was cleared.
		String userID = UserSession.getUserID();
		if (userID.length() == 0) {
			userID = AppConfigStore.getSessionUserId();
			if (userID.length() == 0) {
				userID = AppConfigStore.getSaveUserId();
			}
		}
		buffer.setStringNE(userID, 8);
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2);
		buffer.setStringNE(UserSession.getServerName(), 8);
		buffer.setStringNE(SystemInfo.getPhoneNo(), 15);
		buffer.setBytes((byte) 0x20, 15);
		byte[] reqData = buffer.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9226");
		req.setPacketFlag((byte) 16);
		req.setReqData(reqData);
		NetSession.requestData(req);

		// FDS 전문 전송
		sendFDSPacket(false);
	}

	/**
	 * Sends E3452 with the encrypted resident number. The callback ignores the result either way.
	 */
	public void requestMandateAcc() {
		Transaction tran = new E3452();
		E3452.INPUT inblock = (E3452.INPUT) tran.input;

		inblock.gubunz1 = "C";
		inblock.reg_no_engbz1 = "S";

		inblock.cust_no = UserSession.getJuminNoEnc();

		if (SystemInfo.isTx())
			inblock.txgubunz1 = "1";
		else
			inblock.txgubunz1 = "0";

		// The only branch returns, so the reply has no effect here.
		tran.requestData((isError) -> {
			if (isError)
				return;
		});

	}

	//로그인 설정 ID, JUMIN 값 설정
	public void setLoginInfo(String strId, String strJumin)
	{
		// Replaces the id used by later packets and re-encrypts the given resident number, as the
		// constructor does with the stored values.
		userId = strId;
		SecureChannelManager.encryptSelf_new(strJumin);
	}


	/**
	 * Needs a logged-in user and a first account, because the account password fills the
	 * 300-character field.
	 */
	public void requestMicheAllim() {
		if (!UserSession.isLoginUser())
			return;

		if (AccountManager.getInstance() == null || AccountManager.getInstance().getAccount(0) == null)
			return;

		final int DATA_LEN = 895;
		PacketBuffer buffer = new PacketBuffer(DATA_LEN);
		buffer.setAttrUse(true);

		buffer.setByte((byte) '5'); // 고객조회유형코드
		buffer.setStringNE("S", 1); // 개인 (개인:'S', 법인:'C')

		buffer.setStringNE(UserSession.getJuminNoEnc(), 560); // 주민(사업자등록)번호
																// 암호화
		buffer.setStringNE("", 11); // 계좌번호
		buffer.setStringNE("", 1); // 상품코드
		buffer.setStringNE(AccountManager.getInstance().getAccount(0).getAccountPwd(), 300); // 계좌비밀번호
		buffer.setStringNE("", 1); // 비밀번호 암호화 여부
		buffer.setStringNE("", 12);

		byte[] reqData = buffer.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E7353");
		req.setPacketFlag((byte) 0x10);
		req.setDataHeaderType((byte) 0x03);
		req.setReqData(reqData);
		micheAllimReqId = NetSession.requestData(req);

	}

	/**
	 * Builds the 90-byte E9236 request. It returns without sending when userId is empty. Any
	 * nReqType other than the three ML values writes no type byte and does not store its id.
	 */
	public void requestMultiLoginImpl(int nReqType, boolean bEnter)
	{
		if (userId == null || userId.length() <= 0)
			return;

		PacketBuffer buffer = new PacketBuffer(90);
		buffer.setAttrUse(true);

		if (nReqType == LoginTranProc.ML_LOGIN)
			buffer.setByte((byte) '3');
		else if (nReqType == LoginTranProc.ML_ACTIVE)
			buffer.setByte((byte) '2');
		else if (nReqType == LoginTranProc.ML_GTS)
			buffer.setByte((byte) '3');

		buffer.setStringNE(userId, 8);
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2);
		buffer.setStringNE(SystemInfo.getPhoneNo(), 15);// 전화번호

		// '0' for login and active checks. The GTS check sends '1' on entering and '2' on leaving.
		if (nReqType != LoginTranProc.ML_GTS)
			buffer.setByte((byte) '0');
		else {
			if (bEnter)
				buffer.setByte((byte) '1');
			else
				buffer.setByte((byte) '2');
		}

		buffer.setStringNE(" ", 8);// 그룹사 사용자 ID
		buffer.setStringNE(" ", 48);// Dumy

		byte[] reqData = buffer.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9236");
		req.setDataHeaderType((byte) 0x03);
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		// The returned id is stored by type. A GTS leave is not stored, so its reply is not routed
		// to handleMultiLoginResponse.
		int nReqID = NetSession.requestData(req);

		if (nReqType == LoginTranProc.ML_LOGIN)
			multiLoginReqId = nReqID;
		else if (nReqType == LoginTranProc.ML_ACTIVE)
			multiLoginLastReqId = nReqID;
		else if (nReqType == LoginTranProc.ML_GTS && bEnter)
			multiLoginGtsReqId = nReqID;
	}

	/**
	 * Login-time check; a reply with other sessions posts the restriction message.
	 */
	public void requestMultiLoginInfo()
	{
		requestMultiLoginImpl(LoginTranProc.ML_LOGIN, false);
	}

	/**
	 * Sends E9239 with '1' when bKill is set and '0' otherwise. No id is stored, so the reply is
	 * not dispatched by this class.
	 */
	public void requestMultiLoginKill(boolean bKill)
	{
		if (userId == null || userId.length() <= 0)
			return;

		PacketBuffer buffer = new PacketBuffer(41);
		buffer.setAttrUse(true);
		buffer.setStringNE(userId, 8);
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2);
		buffer.setStringNE(SystemInfo.getPhoneNo(), 15);// 전화번호
		buffer.setByte((bKill) ? (byte) '1' : (byte) '0');
		buffer.setStringNE("", 8);// 그룹사 사용자 ID
		buffer.setByte((byte) 0x31);

		byte[] reqData = buffer.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9239");
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		NetSession.requestData(req);
	}

	/**
	 * Active-session check; a reply with other sessions posts the killed message.
	 */
	public void requestMultiLoginLastInfo()
	{
		requestMultiLoginImpl(LoginTranProc.ML_ACTIVE, false);
	}

	// 중요공지
	public void requestNoticeCount() {
		// Pension builds skip it. Tx builds send 'T' and the others send 'M'.
		if (SystemInfo.isPension())
			return;

		PacketBuffer buffer = new PacketBuffer(19);
		buffer.setAttrUse(true);
		if (SystemInfo.isTx()) {
			buffer.setByte((byte) 'T');
		} else {
			buffer.setByte((byte) 'M');
		}
		buffer.setStringNE("", 16);
		byte[] reqData = buffer.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9434");
		// A 5-second timeout. onRequestTimeout clears noticeCountReqId, which onRequestData leaves
		// set.
		req.setTimeOut(5);
		req.setReqData(reqData);
		noticeCountReqId = NetSession.requestData(req);
	}

	// 푸시 설정 조회
	public void requestQueryPush(String strGcm) {
		// Queries push settings with mode '1' using the first account; nothing is sent when there
		// is no account. requestRegistPush sends the same leading fields with mode '2' and then
		// the flags.
		AccountManager mgr = AccountManager.getInstance();

		if (mgr.getAccountCount() > 0) {
			final int DATA_LEN = 477;

			PacketBuffer buffer = new PacketBuffer(DATA_LEN);
			buffer.setAttrUse(true);

			String m_strAccountNo = mgr.getAccount(0).m_strAccountNo;
			String m_strAccountPwd = mgr.getAccount(0).getAccountPwd();

			buffer.setByte((byte) '1');
			buffer.setStringNE(m_strAccountNo, 11);
			buffer.setByte((byte) 0x20);
			buffer.setStringNE(m_strAccountPwd, 300);
			buffer.setStringNE(SystemInfo.ms_strOSGubunCode, 2); // OS구분코드
			buffer.setStringNE(strGcm, 126);
			byte[] reqData = buffer.getBuffer();

			TrRequest req = new TrRequest();
			req.setTranDataLink(this);
			req.setTrCode("E6713");
			req.setPacketFlag((byte) 0x10);
			req.setDataHeaderType((byte) 0x03);
			req.setReqData(reqData);
			pushQueryReqId = NetSession.requestData(req);
		}
	}

	// 대출매매 대출인증번호 안내서비스
	public void requestQuickLoanSMS() {
		// Uses the first account, and sends nothing when there is none. A failed send is only
		// logged.
		AccountManager mgr = AccountManager.getInstance();
		if (mgr.getAccountCount() > 0) {
			final int DATA_LEN = 401;
			PacketBuffer buffer = new PacketBuffer(DATA_LEN);
			buffer.setAttrUse(true);

			String m_strAccountNo = mgr.getAccount(0).getAccountNo();
			String m_strAccountPwd = mgr.getAccount(0).getAccountPwd();

			buffer.setStringNE(m_strAccountNo, 11);
			buffer.setStringNE("", 1); // '상품구분'
			buffer.setStringNE(m_strAccountPwd, 300); // 계좌비밀번호
			buffer.setStringNE("", 8); // '거래요청일자'
			buffer.setStringNE("", 8); // '거래요청시각'
			buffer.setByte((byte) 'N');
			buffer.setStringNE("", 1); // '조회구분코드'
			buffer.setStringNE("", 63); // Filler

			byte[] reqData = buffer.getBuffer();

			TrRequest req = new TrRequest();
			req.setTranDataLink(this);
			req.setTrCode("E7923");
			req.setPacketFlag((byte) 0x10);
			req.setDataHeaderType((byte) 0x03);
			req.setReqData(reqData);
			quickLoanReqId = NetSession.requestData(req);
			if (quickLoanReqId < 0) {
				Log.d("통신", "제휴대출 대출매매 안내내역" + quickLoanReqId);
			}
		}
	}

	/**
	 * Registers the push id with E5952. It needs a userId and a connected session.
	 */
	public void requestRegistC2DMENC(String strRegId, String strPush) {
		if (userId.isEmpty())
			return;

		if (!NetSession.isConnected())
			return;

		final int DATA_LEN = 1152;

		PacketBuffer buffer = new PacketBuffer(DATA_LEN);
		buffer.setStringNE(userId, 11); // 사용자ID
		// The media code is "2" for Tx, "5" for pension and "1" otherwise; Tx is checked first.
		buffer.setStringNE(SystemInfo.isTx() ? "2" : (SystemInfo.isPension() ? "5" : "1"), 1); // 매체구분
		buffer.setStringNE(SystemInfo.ms_strConnMediaCode, 2); // 접속매체
		buffer.setStringNE("01", 2); // 접속기관구분코드
		buffer.setStringNE(SystemInfo.getAppVersion2(), 5); // 앱 버전

		buffer.setStringNE(SystemInfo.getDeviceModel(), 24); // Device Model
		buffer.setStringNE(SystemInfo.getOSVersion(), 10); // OS 버전

		buffer.setStringNE("S", 1); // 개인
		buffer.setStringNE(AppConfigStore.getSessionJuminEnc(), 560); // 주민 또는 사업자번호 암호화
		buffer.setStringNE(strRegId, 500); // 푸시 등록 ID
		buffer.setStringNE(strPush, 1); // 동의 구분 Y:허용, N:거부
		buffer.setStringNE("01", 2); // Push 타입
		buffer.setStringNE("F", 1); // 단말기 변동 플래그
		// "Y" registers with "R", "N" cancels with "D", and any other value sends a blank
		// registration type.
		if (strPush.equals("Y"))
			buffer.setStringNE("R", 1); // 등록구분 R:등록,D:해지
		else if (strPush.equals("N"))
			buffer.setStringNE("D", 1); // 등록구분 R:등록,D:해지
		else
			buffer.setStringNE(" ", 1); // 등록구분 R:등록,D:해지
		buffer.setStringNE(" ", 31); // Filler

		byte[] reqData = buffer.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E5952");
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		if (NetSession.requestData(req) < 0)
			Toast.makeText(activity, "사용자 PUSH 아이디 등록 (암호화) - 요청 실패 ", Toast.LENGTH_SHORT).show();
	}

	// FIDO(또는 간편인증) 공개키 등록
	public void requestRegistEtcPubKey(String strPubkey) {
		// Registers the FIDO or PIN key with command 0x4D: a 4-digit byte count, '3' for FIDO or
		// '4' otherwise, then the raw key bytes.
		byte[] data ;
		boolean bFidoLogin = UserSession.isFidoLogin();
		// A FIDO key is a hex string. A parse failure prints the stack trace and sends nothing.
		if(bFidoLogin) {
			try {
				data = HexUtil.toHexBytes(strPubkey);
			}catch(Exception e) {
				e.printStackTrace();
				return;
			}
		}else {
			// Other keys are Base64 without line wraps. Android's Base64.decode throws
			// IllegalArgumentException on bad input, and nothing here catches it.
			data = Base64.decode(strPubkey, Base64.NO_WRAP);
		}
		PacketBuffer reqBuf = new PacketBuffer(data.length + 5);
		// The length counts decoded bytes. For example, a 65-byte key gives "0065", then '3' for
		// FIDO, then the 65 bytes.
		reqBuf.setStringNE(String.format("%04d", data.length), 4);
		reqBuf.setByte( bFidoLogin ? (byte) 0x33 : (byte) 0x34); // FIDO - 3, 그 외 - 4
		reqBuf.setBytes(data, data.length);
		byte[] reqData = reqBuf.getBuffer();

		TranRequest req = new TranRequest();
		req.setTranDataLink(this);
		req.setCommand((byte) 0x4D);
		req.setReqData(reqData);
		if (NetSession.requestCommand(req) < 0)
			Toast.makeText(activity, "FIDO(or 간편인증) 공개키 등록 실패 ", Toast.LENGTH_SHORT).show();
	}

	// 공동인증서 공개키 등록
	public void requestRegistPubKey(byte[] data) {
		// Sends the certificate public key with command 0x59: a 4-digit byte count followed by the
		// key, with no type byte. For example, 270 bytes gives "0270" followed by the data.
		PacketBuffer reqBuf = new PacketBuffer(data.length + 4);
		reqBuf.setStringNE(String.format("%04d", data.length), 4);
		reqBuf.setBytes(data);
		byte[] reqData = reqBuf.getBuffer();

		TranRequest req = new TranRequest();
		req.setTranDataLink(this);
		req.setCommand((byte) 0x59);
		req.setReqData(reqData);
		if (NetSession.requestCommand(req) < 0)
			Toast.makeText(activity, "공동인증 공개키 등록 실패 ", Toast.LENGTH_SHORT).show();
	}

	// 푸시 등록
	public void requestRegistPush(String strGcm) {
		// Pension builds skip it. It sends the first account's details, the GCM id, and one 'Y' or
		// 'N' byte for each entry of push config 0.
		if (SystemInfo.isPension())
			return;

		AccountManager mgr = AccountManager.getInstance();
		if (mgr.getAccountCount() > 0) {
			final int DATA_LEN = 477;

			PacketBuffer buffer = new PacketBuffer(DATA_LEN);
			buffer.setAttrUse(true);

			String m_strAccountNo = mgr.getAccount(0).m_strAccountNo;
			String m_strAccountPwd = mgr.getAccount(0).getAccountPwd();
			// The array length decides how many flag bytes follow; the reply is handled by
			// handlePushSetResponse.
			boolean[] config = AppConfigStore.getPushConfig(0);

			buffer.setByte((byte) '2');
			buffer.setStringNE(m_strAccountNo, 11);
			buffer.setByte((byte) 0x20);
			buffer.setStringNE(m_strAccountPwd, 300);
			buffer.setStringNE(SystemInfo.ms_strOSGubunCode, 2); // OS구분코드
			buffer.setStringNE(strGcm, 126);
			for (int index = 0; index < config.length; index++) {
				boolean bOn = config[index];
				buffer.setByte(bOn ? (byte) 'Y' : (byte) 'N');
			}
			byte[] reqData = buffer.getBuffer();

			TrRequest req = new TrRequest();
			req.setTranDataLink(this);
			req.setTrCode("E6713");
			req.setPacketFlag((byte) 0x10);
			req.setDataHeaderType((byte) 0x03);
			req.setReqData(reqData);
			pushReqId = NetSession.requestData(req);
		}
	}

	// 사용자등록
	public void requestRegistUser() {
		// Registers the user with command 0x4F. The layout matches requestSyncUserID without the
		// trailing 'X', and a listener is attached so a failed send shows a toast.
		if (userId == null || userId.isEmpty())
			return;

		PacketBuffer buffer = new PacketBuffer(38);
		buffer.setStringNE(userId, 8);// 사용자ID
		buffer.setStringNE(SystemInfo.getPhoneNo(), 15);// 전화번호
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2);// 접속매체
		buffer.setByte((byte) '1'); // 접근매체구분

		// An empty MAC becomes twelve '0' characters; a non-empty MAC is upper-cased.
		String strMac = SystemInfo.getMacAddress();
		if (strMac.equals(""))
			strMac = "000000000000";
		else
			strMac = strMac.toUpperCase();
		buffer.setStringNE(strMac, 12);

		byte[] reqData = buffer.getBuffer();

		TranRequest req = new TranRequest();
		req.setTranDataLink(this);
		req.setPacketFlag((byte) 0x10);
		req.setCommand((byte) 0x4F);
		req.setReqData(reqData);
		if (NetSession.requestCommand(req) < 0) {
			Toast.makeText(activity, "사용자 등록 요청 실패 ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the E9256 automatic relogin with the saved reconnect key and a one-letter code for the
	 * stored login method. The reply arrives in onReloginResponse.
	 */
	public void requestRelogin() {
		String strLogin = AppConfigStore.getLoginMethod();
		String strLoginReq = "y";
		// login.id gives "n" for sise-only sessions and "y" otherwise. cert gives "c", fido "f",
		// pin "p", limited "n" and kakaopay "k". Unknown methods fall back to "y".
		if (strLogin.equals("login.id"))
			strLoginReq = UserSession.isSiseOnly() ? "n" : "y";
		else if (strLogin.equals("login.cert"))
			strLoginReq = "c";
		else if (strLogin.equals("login.fido"))
			strLoginReq = "f";
		else if (strLogin.equals("login.pin"))
			strLoginReq = "p";
		else if (strLogin.equals("login.limited"))
			strLoginReq = "n";
		else if (strLogin.equals("login.kakaopay"))
			strLoginReq = "k";
		else
			strLoginReq = "y";

		E9256 tran = new E9256();
		E9256.INPUT inblock = (E9256.INPUT) tran.input;
		inblock.user_id_engbz1 = ""; // 사용자ID 암호구분
		inblock.user_idz560 = UserSession.getUserID(); // 사용자ID
		inblock.com_gbz2 = SystemInfo.getConnMediaCode();
		inblock.hostnamez8 = "";
		inblock.ip_addrz15 = SystemInfo.getPhoneNo();
		inblock.ip_addr2z15 = "";
		inblock.mac_addrz12 = SystemInfo.getMacAddress();
		inblock.dev_serialz60 = SystemInfo.getDeviceId();
		inblock.dev_modelz24 = SystemInfo.getDeviceModel();
		inblock.os_verz10 = SystemInfo.getOSVersion();
		inblock.app_verz8 = SystemInfo.getAppVersion2();
		inblock.log_gbz1 = "";
		inblock.cy_gbz1 = strLoginReq;
		inblock.mb_rcnn_kyz18 = UserSession.getReconkey(); // 자동재접속 재사용코드
		inblock.fillerz24 = "";

		Log.w("PKB", "자동재접속 - request9256");
		tran.requestData((isError) -> {
			onReloginResponse(tran, isError);
		});
	}

	// 클라우드 정보 요청.
	public void requestReqCloud() {
		// The check uses UserSession's encrypted number, while the packet carries AppConfigStore's
		// stored session value.
		if (UserSession.getJuminNoEnc().equals(""))
			return;

		PacketBuffer inBlock = new PacketBuffer(573);
		inBlock.setAttrUse(true);

		inBlock.setByte((byte) 'S'); // 개인
		inBlock.setStringNE(AppConfigStore.getSessionJuminEnc(), 560);
		inBlock.setStringNE(SystemInfo.getConnMediaCode(), 2);

		// Pension builds send 'R' here, while the save requests send 'P' in the same position.
		// Others send 'Y' for Tx and 'N' otherwise.
		if (SystemInfo.isPension())
			inBlock.setByte((byte) 'R');
		else
			inBlock.setByte((byte) ((SystemInfo.isTx()) ? 'Y' : 'N')); // 접근매체구분
		inBlock.setByte((byte) 'P'); // Phone
		inBlock.setStringNE("", 2);

		byte[] reqData = inBlock.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9341");
		req.setPacketFlag((byte) 0x10);
		req.setDataHeaderType((byte) 0x00);
		req.setReqData(reqData);
		req.setTimeOut(5);
		reqCloudReqId = NetSession.requestData(req);
	}

	// 조회계좌이력 저장
	public void requestSaveAccountHistory() {
		// Saves the account view history with E9203. It needs a userId, an AccountManager and at
		// least one history entry.
		if (userId == null || userId.length() <= 0)
			return;

		AccountManager mgr = AccountManager.getInstance();
		if (mgr == null)
			return;

		// The count field carries the full history count, even when some entries are skipped
		// below.
		int nHistoryCount = mgr.getHistoryCount();
		if (nHistoryCount <= 0)
			return;

		Log.e("PKB", "requestSaveAccountHistory nHistoryCount:" + nHistoryCount);
		// 1535 bytes leave room for the 28-byte header plus 115 entries of 13 bytes each.
		PacketBuffer buffer = new PacketBuffer(1535);
		buffer.setAttrUse(true);
		buffer.setStringNE(userId, 8);// 사용자
		buffer.setStringNE(SystemInfo.isTx() ? "T" : "M", 1); // 접근매체구분 - Tx : T, 그 외 : M
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2);// 접속매체
		buffer.setBytes((byte) ' ', 8);
		buffer.setByte((byte) 'N');
		buffer.setStringNE(String.valueOf(nHistoryCount), 7);
		buffer.setByte((byte) '1');

		for (int i = 0; i < nHistoryCount; i++) {
			Account account = mgr.getAccountInHistory(i);
			// Accounts with an empty number are skipped, but the rank still comes from the history
			// index. For example, a history of [A, empty, B] sends "01A" and "03B".
			if (account.m_strAccountNo.length() > 0) {
				String strRank = String.format("%02d", i + 1);
				buffer.setStringNE(strRank, 2);
				buffer.setStringNE(account.m_strAccountNo, 11);
			}

		}

		byte[] reqData = buffer.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9203");
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		NetSession.requestData(req);
	}

	// E9191 클라우드 저장
	public void requestSaveCloud() {
		// Uploads the interest and account cloud data with E9191. Each piece is a 12-character
		// version followed by a 1500-character or 2000-character data field.
		if (UserSession.getJuminNoEnc().equals(""))
			return;

		CloudConfigManager inst = CloudConfigManager.getInstance(this.activity);
		if (inst == null)
			return;

		PacketBuffer inBlock = new PacketBuffer(4105);
		inBlock.setAttrUse(true);

		inBlock.setByte((byte) 'E'); // 암호화
		inBlock.setByte((byte) 'S'); // 개인법인구분
		inBlock.setStringNE(AppConfigStore.getSessionJuminEnc(), 560);

		inBlock.setStringNE(SystemInfo.getConnMediaCode(), 2); // 접속매체
		// Pension builds send 'P' here; others send 'Y' for Tx and 'N' otherwise.
		if (SystemInfo.isPension())
			inBlock.setByte((byte) 'P'); // 접근매체구분
		else
			inBlock.setByte((byte) ((SystemInfo.isTx()) ? 'Y' : 'N')); // 접근매체구분
		inBlock.setByte((byte) 'P');
		inBlock.setStringNE("", 2);

		inBlock.setStringNE(inst.getCloudVersion(true), 12); // 관심종목 버전
		inBlock.setStringNE(inst.getCloudData(true), 1500); // 관심종목 사용자정보
		inBlock.setStringNE(inst.getCloudVersion(false), 12); // 계좌 버전
		inBlock.setStringNE(inst.getCloudData(false), 2000); // 계좌 사용자정보

		byte[] reqData = inBlock.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9191");
		// The packet flag is the character '0', not the 0x10 used by most requests in this class.
		req.setPacketFlag((byte) '0');
		req.setDataHeaderType((byte) 0x03);
		req.setReqData(reqData);
		saveCloudReqId = NetSession.requestData(req);
	}

	// E9193 클라우드 저장
	public void requestSaveCloud2() {
		// Same header as requestSaveCloud, but it sends the two setCloudData3 fields in 600 and
		// 3000 characters, the widths handleReqCloudResponse reads back.
		if (UserSession.getJuminNoEnc().equals(""))
			return;

		CloudConfigManager inst = CloudConfigManager.getInstance(this.activity);
		if (inst == null)
			return;

		PacketBuffer inBlock = new PacketBuffer(4203);
		inBlock.setAttrUse(true);

		inBlock.setByte((byte) 'E'); // 암호화
		inBlock.setByte((byte) 'S'); // 개인법인구분
		inBlock.setStringNE(AppConfigStore.getSessionJuminEnc(), 560);
		inBlock.setStringNE(SystemInfo.getConnMediaCode(), 2); // 접속매체
		if (SystemInfo.isPension())
			inBlock.setByte((byte) 'P'); // 접근매체구분
		else
			inBlock.setByte((byte) ((SystemInfo.isTx()) ? 'Y' : 'N')); // 접근매체구분
		inBlock.setByte((byte) 'P');// Phone
		inBlock.setStringNE("", 2);

		inBlock.setStringNE(inst.getCloudVersion(true), 12); // 관심종목 버전
		inBlock.setStringNE(inst.getCloudData3(0), 600); // 관심종목 사용자정보
		inBlock.setStringNE(inst.getCloudVersion(false), 12); // 계좌 버전
		inBlock.setStringNE(inst.getCloudData3(1), 3000); // 계좌 사용자정보

		byte[] reqData = inBlock.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9193");
		req.setPacketFlag((byte) '0');
		req.setDataHeaderType((byte) 0x03);
		req.setReqData(reqData);
		saveCloud2ReqId = NetSession.requestData(req);
	}

	// 보안채널 요청
	public void requestSecKey() {
		// Starts the secure-channel key exchange with command 0x58. Without a shared request key
		// it only logs and returns, so no MESSAGE_INIT_SESSION is posted.
		byte[] sharedKey = SecureChannelManager.getSharedReqKey();
		if (sharedKey == null) {
			Log.e("PKB", "보안채널 요청 실패 (szSharedKey == null)");
			return;
		}

		TranRequest req = new TranRequest();
		req.setTranDataLink(this);
		req.setCommand((byte) 0x58);
		req.setReqData(sharedKey);
		// A 2-second timeout; on expiry, onRequestTimeout runs handleSecKeyResponse(null, 0),
		// which posts the failure message.
		req.setTimeOut(2);

		// A failed send is only logged and still leaves the negative id in secKeyReqId.
		if ((secKeyReqId = NetSession.requestCommand(req)) < 0) {
			Log.e("PKB", "보안채널 요청 실패 (통신오류)");
		}
	}

	/**
	 * Sends E5905 with '2' when bPush is set and '1' otherwise, followed by userId, '2' for Tx or
	 * '1', "01", and one 'Y' or 'N' byte for each entry of push config 1.
	 */
	public void requestSecondQueryPush(boolean bPush) {
		boolean[] pushConfig = AppConfigStore.getPushConfig(1);

		// 21 bytes = 1 + 11 + 1 + 2 + 6 flags, matching the six flags handlePushConfigResponse
		// reads.
		PacketBuffer reqBuf = new PacketBuffer(21);
		reqBuf.setAttrUse(false);

		reqBuf.setByte(bPush ? (byte) '2' : (byte) '1');
		reqBuf.setStringNE(userId, 11);
		reqBuf.setByte(SystemInfo.isTx() ? (byte) '2' : (byte) '1');
		reqBuf.setStringNE("01", 2);
		for (int index = 0; index < pushConfig.length; index++) {
			boolean bOn = pushConfig[index];
			reqBuf.setByte(bOn ? (byte) 'Y' : (byte) 'N');
		}
		byte[] reqData = reqBuf.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E5905");
		req.setPacketFlag((byte) 0x10);
		req.setDataHeaderType((byte) 0x00);
		req.setReqData(reqData);
		// The id field is chosen by bPush, so the reply comes back with the isPush value that
		// matches.
		if (!bPush)
			secondQueryReqId = NetSession.requestData(req);
		else
			secondQueryPushReqId = NetSession.requestData(req);
	}

	/**
	 * Sends the 8-character user id with command 0x47 when bSubscribe is true and 0x48 when it is
	 * false, using packet flag 0x1. It does nothing when userId is empty.
	 */
	public void requestServerPush(boolean bSubscribe) {
		if (userId == null || userId.length() <= 0)
			return;

		PacketBuffer buffer = new PacketBuffer(8);
		buffer.setStringNE(userId, 8);// 사용자ID
		byte[] reqData = buffer.getBuffer();

		TranRequest req = new TranRequest();
		req.setTranDataLink(this);
		req.setPacketFlag((byte) 0x1);
		req.setCommand(bSubscribe ? (byte) 0x47 : (byte) 0x48);
		req.setReqData(reqData);
		if (NetSession.requestCommand(req) < 0) {
			Toast.makeText(activity, "사용자 체결통보 등록 요청 실패 ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Saves the multi-connection permission with E9228: 'Y' or 'N' from the value stored by
	 * handleMultiLoginResponse. A failed send is only logged.
	 */
	public void requestSetMultiLoginInfo() {
		if (userId == null || userId.length() <= 0)
			return;

		PacketBuffer buffer = new PacketBuffer(18);
		buffer.setAttrUse(true);
		buffer.setByte((byte) '2');
		buffer.setStringNE(userId, 8);
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2);
		buffer.setByte(AppConfigStore.isMultiConnAllow() ? (byte) 'Y' : (byte) 'N');
		// Dumy 암호화구분코드
		buffer.setByte((byte) '1');
		byte[] reqData = buffer.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9228");
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		if (NetSession.requestData(req) < 0) {
			Log.e("메인TranProc", "멀티로그인 정보 저장(E9228) 실패");
		}
	}

	/**
	 * Sends E9431 with the event id in 3 characters and returns the request id, which is also kept
	 * in specialEventReqId; a negative value means nothing was sent.
	 */
	public int requestSpecialEvent(String strId) {
		PacketBuffer reqBuf = new PacketBuffer(30);
		reqBuf.setAttrUse(true);

		reqBuf.setStringNE(userId, 8);
		reqBuf.setStringNE(UserSession.getJuminNo(), 13);
		reqBuf.setStringNE(strId, 3);
		reqBuf.setStringNE(SystemInfo.getConnMediaCode(), 2);
		byte[] reqData = reqBuf.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9431");
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		return (specialEventReqId = NetSession.requestData(req));
	}

	/**
	 * Sends s9991 and returns the request id, which is also kept in stopMitReqId. The lower-case
	 * code matches the block name that handleStopMitResponse checks.
	 */
	public int requestStopMit() {
		PacketBuffer reqBuf = new PacketBuffer(37);

		reqBuf.setAttrUse(true);
		reqBuf.setStringNE(userId, 8);
		reqBuf.setByte((byte) '1');
		reqBuf.setStringNE("", 8);
		reqBuf.setStringNE("", 12);
		reqBuf.setByte((byte) '1');
		reqBuf.setByte(SystemInfo.isTx() ? (byte) 'T' : (byte) 'M');

		byte[] reqData = reqBuf.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("s9991");
		req.setPacketFlag((byte) 0x10);
		req.setDataHeaderType((byte) 0x03);
		req.setReqData(reqData);
		return (stopMitReqId = NetSession.requestData(req));
	}

	// FDS 전문
	public void sendFDSPacket(boolean bLogin) {
		// Sends the E9881 FDS packet describing the login or logout, unless the constructor turned
		// FDS off.
		if( fdsEnabled == false )
			return;

		PacketBuffer acInfoBlock = new PacketBuffer(4211);
		acInfoBlock.setAttrUse(false);

		// 로그인응답
		acInfoBlock.setStringNE(UserSession.getUserID(), 8); // 사용자ID
		acInfoBlock.setStringNE(SystemInfo.getConnMediaCode(), 2);// 접속매체
		acInfoBlock.setStringNE(SystemInfo.getPhoneNo(), 15); // 전화번호
		acInfoBlock.setBytes((byte) ' ', 15); // Device IP Address
		acInfoBlock.setStringNE(SystemInfo.getMacAddress(), 12); // MAC 주소
		acInfoBlock.setStringNE(SystemInfo.getDeviceId(), 60); // 단말고유ID

		// A login sends the result code from the last relogin reply; a logout sends "99999".
		if (bLogin)
			acInfoBlock.setStringNE(this.m_strLoginResult, 5); //응답코드
		else
			acInfoBlock.setStringNE("99999", 5); //응답코드

		acInfoBlock.setStringNE(UserSession.getCertLoginDate(), 8); //응답일자
		acInfoBlock.setStringNE(UserSession.getCertLoginTime(), 10); //응답시간
		acInfoBlock.setStringNE(SystemInfo.getOrderMediaCode(), 2); //주문매체구분코드
		
		// 로그인 구분코드
		if (bLogin) {
			// The login type is checked in this order: sise-only gives "02", FIDO "31", PIN "21",
			// Kakaopay "51", and anything else "01". A sise-only session reports "02" even if
			// another flag is set.
			if (UserSession.isSiseOnly())
				acInfoBlock.setStringNE("02", 2); // : 조회인증서

			else if (UserSession.isFidoLogin())
				acInfoBlock.setStringNE("31", 2);
			
			else if (UserSession.isPinLogin())
				acInfoBlock.setStringNE("21", 2);
			
			else if ( UserSession.isKakaopayLogin() ) {
				acInfoBlock.setStringNE("51", 2);
			}
			else	// 공동 인증
				acInfoBlock.setStringNE("01", 2);
		} else{
			acInfoBlock.setStringNE("99", 2); // 그외 인증
		}
		
		// Every packet ends with the fixed "02" and a 4069-character blank field.
		acInfoBlock.setStringNE("02", 2); // 국내 '02'
		acInfoBlock.setStringNE("", 4069);

		byte[] reqData = acInfoBlock.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9881");
		req.setDataHeaderType((byte) 0x3);
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		NetSession.requestData(req);

	}

	/**
	 * Registers a real-time key request with the one-character key " " and code "N8". It goes
	 * through requestReal, so no id is stored here.
	 */
	public void sendGtsPolling() {
		KeyListRequest gtskeyListRequest = new KeyListRequest();
		gtskeyListRequest.setKeyLength(1);
		gtskeyListRequest.setKeyData(" ", false);
		gtskeyListRequest.setBcCode("N8");
		NetSession.requestReal(gtskeyListRequest);
	}

	public void setCloudInfo()
	{
		// Uses screen type "T".
		setCloudInfo("T");
	}

	// E9205
	public void setCloudInfo(String strCloudType) {
		// Saves the cloud settings with E9205: the account cloud use flag, the account display
		// type and the interest cloud flag, with "1" for on and "0" for off.
		final int DATA_LEN = 45;
		String acclouduse = AppConfigStore.isAccountCloudUse() ? "1" : "0";
		String acccloudview = AppConfigStore.getAccDispType();
		String intercloudview = AppConfigStore.isIntrCloudUse() ? "1" : "0";

		PacketBuffer inBlock = new PacketBuffer(DATA_LEN);
		inBlock.setAttrUse(true);

		inBlock.setByte((byte) 'I'); // 입력
		inBlock.setStringNE(strCloudType, 1); // 화면구분
		inBlock.setStringNE(UserSession.getUserID(), 14);
		inBlock.setStringNE(SystemInfo.getConnMediaCode(), 2); // 접속매체
		inBlock.setBytes((byte) ' ', 8);

		inBlock.setStringNE(acclouduse, 1); // 계좌클라우드 저장여부
		inBlock.setStringNE(acccloudview, 1); // 계좌클라우드 전체조회 여부
		inBlock.setStringNE(intercloudview, 1); // 관심종목클라우드
		inBlock.setStringNE(" ", 1);
		inBlock.setStringNE(" ", 1);

		inBlock.setByte((byte) '1');

		byte[] reqData = inBlock.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode("E9205");
		req.setPacketFlag((byte) 0x10);
		req.setReqData(reqData);
		cloudInfoSetReqId = NetSession.requestData(req);
	}

	/**
	 * Routes each data block by comparing its id against the fields in order. Some branches clear
	 * their id right away, while others keep it so later blocks and callbacks still match;
	 * onReleaseData clears those.
	 */
	@Override
	public void onRequestData(RequestTranData tranData) {
		int nReqID = tranData.getRqID();

		if (nReqID == secKeyReqId) {
			secKeyReqId = -1;
			handleSecKeyResponse(tranData.getData(), tranData.getDataLength());

		} else if (nReqID == loginReqId) {
			loginReqId = -1;
			handleCertPwdErrorResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == pushReqId) {
			pushReqId = -1;
			handlePushSetResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == pushQueryReqId) {
			pushQueryReqId = -1;
			handlePushQueryResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == secondQueryReqId) {
			secondQueryReqId = -1;
			handlePushConfigResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength(), false);

		} else if (nReqID == secondQueryPushReqId) {
			secondQueryPushReqId = -1;
			handlePushConfigResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength(), true);

		} else if (nReqID == specialEventReqId) {
			specialEventReqId = -1;
			handleSpecialEventResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == noticeCountReqId) {
			// noticeCountReqId stays set here. The multi-login, cloud-info, code-guard, GTS and
			// miche ids below are also left for later callbacks.
			handleNoticeCountResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == motuLoginReqId) {
			motuLoginReqId = -1;
			handleMotuLoginResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == stopMitReqId) {
			stopMitReqId = -1;
			handleStopMitResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == reqCloudReqId) {
			reqCloudReqId = -1;
			handleReqCloudResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == cloudInfoReqId) {
			cloudInfoReqId = -1;
			handleCloudDataResponse2(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == saveCloudReqId) {
			saveCloudReqId = -1;
			handleSaveCloudResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == saveCloud2ReqId) {
			saveCloud2ReqId = -1;
			handleSaveCloud2Response(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == miscReqId) {
			miscReqId = -1;
			parseE9195Block(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == multiLoginReqId) {
			// Each multi-login id maps to its own request type, because the handler posts
			// different messages for login, active and GTS checks.
			handleMultiLoginResponse(LoginTranProc.ML_LOGIN, tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == multiLoginLastReqId) {
			handleMultiLoginResponse(LoginTranProc.ML_ACTIVE, tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == multiLoginGtsReqId) {
			handleMultiLoginResponse(LoginTranProc.ML_GTS, tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == cloudInfoLoadReqId) {
			handleLoadCloudInfoResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == cloudInfoSetReqId) {
			handleCloudSetResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == checkCGReqId) {
			handleCheckCodeGuardResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == quickLoanReqId) {
			quickLoanReqId = -1;
			handleQuickLoanResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == gtsReqId) {
			// Reads the gtsSiseType stored by the most recent requestGTSSise call.
			if (gtsSiseType == 1)
				handleGtsSiseResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());
			else if (gtsSiseType == 2)
				handleGtsSiseEmptyResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == gtsNoticeReqId) {
			handleGtsNoticeResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());

		} else if (nReqID == micheAllimReqId) {
			handleMicheAllimResponse(tranData.getBlockName(), tranData.getData(), tranData.getDataLength());
		}

		// Runs after every branch, so a handler must finish reading the data before it returns.
		tranData.clearData();
	}

	@Override
	public void onRequestTimeout(int nReqID) {
		// The request is released before the id is cleared. Only some cases add a fallback: a
		// failed key exchange, an error-count message of -1, a push toast, or re-enabling requests
		// for the MoTu login. The code-guard alert shown by onReleaseData does not run on timeout.
		NetSession.releaseRequest(nReqID);

		if (nReqID == secKeyReqId) {
			secKeyReqId = -1;
			handleSecKeyResponse(null, 0);

		} else if (nReqID == loginReqId) {
			loginReqId = -1;
			HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_CERT_PWDERRORCOUNT, -1, 0);

		} else if (nReqID == pushReqId) {
			pushReqId = -1;
			Toast.makeText(activity, "Smart 알림(Push) 설정 변경 사항이 반영되지 않았습니다. (요청시간초과).", Toast.LENGTH_SHORT).show();

		} else if (nReqID == pushQueryReqId) {
			pushQueryReqId = -1;

		} else if (nReqID == specialEventReqId) {
			specialEventReqId = -1;

		} else if (nReqID == noticeCountReqId) {
			noticeCountReqId = -1;

		} else if (nReqID == motuLoginReqId) {
			motuLoginReqId = -1;
			NetSession.m_isEnableRequest = true;

		} else if (nReqID == reqCloudReqId) {
			reqCloudReqId = -1;

		} else if (nReqID == cloudInfoReqId) {
			cloudInfoReqId = -1;

		} else if (nReqID == saveCloudReqId) {
			saveCloudReqId = -1;

		} else if (nReqID == saveCloud2ReqId) {
			saveCloud2ReqId = -1;

		} else if (nReqID == miscReqId) {
			miscReqId = -1;

		} else if (nReqID == multiLoginReqId) {
			multiLoginReqId = -1;

		} else if (nReqID == multiLoginLastReqId) {
			multiLoginLastReqId = -1;

		} else if (nReqID == multiLoginGtsReqId) {
			multiLoginGtsReqId = -1;

		} else if (nReqID == cloudInfoLoadReqId) {
			cloudInfoLoadReqId = -1;

		} else if (nReqID == cloudInfoSetReqId) {
			cloudInfoSetReqId = -1;

		} else if (nReqID == checkCGReqId) {
			checkCGReqId = -1;

		} else if (nReqID == gtsReqId) {
			gtsReqId = -1;

		} else if (nReqID == gtsNoticeReqId) {
			gtsNoticeReqId = -1;

		} else if (nReqID == micheAllimReqId) {
			micheAllimReqId = -1;

		}
	}

	@Override
	public void onMessageData(MessageData msg) {
		int nRqID = msg.getRqID();
		// Only the code-guard request uses messages. The text is kept for the alert, and code
		// "99998" overrides the result so the alert shows.
		if (nRqID == checkCGReqId) {
			m_strCheckCGMessage = msg.getMessage();
			if (msg.getMessageCode().equals("99998"))
				m_strCheckCGResult = "99998";
		}
	}

	/**
	 * Clears the matching id without releasing the request. Only the push registration shows a
	 * toast.
	 */
	@Override
	public void onSystemError(MessageData msg) {
		int nRqID = msg.getRqID();

		if (nRqID == pushReqId) {
			pushReqId = -1;
			Toast.makeText(activity, "Smart 알림(Push) 설정 변경 사항이 반영되지 않았습니다. (시스템 오류).", Toast.LENGTH_SHORT).show();

		} else if (nRqID == reqCloudReqId) {
			reqCloudReqId = -1;

		} else if (nRqID == cloudInfoReqId) {
			cloudInfoReqId = -1;

		} else if (nRqID == saveCloudReqId) {
			saveCloudReqId = -1;

		} else if (nRqID == saveCloud2ReqId) {
			saveCloud2ReqId = -1;

		} else if (nRqID == miscReqId) {
			miscReqId = -1;

		} else if (nRqID == multiLoginReqId) {
			multiLoginReqId = -1;

		} else if (nRqID == multiLoginLastReqId) {
			multiLoginLastReqId = -1;

		} else if (nRqID == multiLoginGtsReqId) {
			multiLoginGtsReqId = -1;

		} else if (nRqID == cloudInfoLoadReqId) {
			cloudInfoLoadReqId = -1;

		} else if (nRqID == cloudInfoSetReqId) {
			cloudInfoSetReqId = -1;

		} else if (nRqID == checkCGReqId) {
			checkCGReqId = -1;

		} else if (nRqID == gtsReqId) {
			gtsReqId = -1;

		} else if (nRqID == gtsNoticeReqId) {
			gtsNoticeReqId = -1;

		} else if (nRqID == micheAllimReqId) {
			micheAllimReqId = -1;

		}
	}

	/**
	 * The last callback for a request. It clears the id and then releases the request with
	 * NetSession. For code guard it alerts unless the recorded result is "91000": a "99998" from
	 * onMessageData, or no result at all (the initial ""), both show the alert.
	 */
	@Override
	public void onReleaseData(int nReqID) {
		if (nReqID == secKeyReqId) {
			secKeyReqId = -1;
		} else if (nReqID == loginReqId) {
			loginReqId = -1;
		} else if (nReqID == pushReqId) {
			pushReqId = -1;
		} else if (nReqID == pushQueryReqId) {
			pushQueryReqId = -1;
		} else if (nReqID == specialEventReqId) {
			specialEventReqId = -1;
		} else if (nReqID == noticeCountReqId) {
			noticeCountReqId = -1;
		} else if (nReqID == reqCloudReqId) {
			reqCloudReqId = -1;
		} else if (nReqID == cloudInfoReqId) {
			cloudInfoReqId = -1;
		} else if (nReqID == saveCloudReqId) {
			saveCloudReqId = -1;
		} else if (nReqID == saveCloud2ReqId) {
			saveCloud2ReqId = -1;
		} else if (nReqID == miscReqId) {
			miscReqId = -1;
		} else if (nReqID == multiLoginReqId) {
			multiLoginReqId = -1;
		} else if (nReqID == multiLoginLastReqId) {
			multiLoginLastReqId = -1;
		} else if (nReqID == multiLoginGtsReqId) {
			multiLoginGtsReqId = -1;
		} else if (nReqID == cloudInfoLoadReqId) {
			cloudInfoLoadReqId = -1;
		} else if (nReqID == cloudInfoSetReqId) {
			cloudInfoSetReqId = -1;
		} else if (nReqID == checkCGReqId) {
			checkCGReqId = -1;

			// The alert uses the message captured in onMessageData, which is empty when no message
			// arrived.
			if (!m_strCheckCGResult.equals("91000"))
				CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_CGTASK_ALERT, 0, 0, m_strCheckCGMessage);
		} else if (nReqID == gtsReqId) {
			gtsReqId = -1;
		} else if (nReqID == gtsNoticeReqId) {
			gtsNoticeReqId = -1;
		} else if (nReqID == micheAllimReqId) {
			micheAllimReqId = -1;
		}
		NetSession.releaseRequest(nReqID);
	}

	@Override
	public void onRecvPacket(int what, int msec) {

	}

}
