/*
 * Runs one PIN or mobile-OTP operation per launch, chosen by the PIN_PROCESS int extra, and hands
 * the outcome back to the caller with setResult before finishing. onCreate reads the extras,
 * derives the encrypted user number and its hash, builds the requester and the auth client, then
 * starts the chosen flow. Each flow is a chain: an auth-client call produces a payload,
 * pinRequester sends it, and the reply comes back through sendMessage into messageHandler, whose
 * matching case feeds it to the next client call and issues the next request. Fields such as
 * userKey, userPassword, authData and pinProcess are filled early and read by later steps. Results
 * go out through returnSuccessResult, returnErrorResult, returnMotpError or returnLoginResult,
 * each of which dismisses the wait dialog first.
 */
package com.cyvera.corelib.security.pin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.WindowManager;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.MotpPinHelper;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.WaitProgressDialog;

import auth.AuthClient2;
import auth.AuthInterface;
import auth.ErrorCode;
import auth.SessionInfo;
import app.cert.FidoUtil;
import app.cert.SecureChannelManager;
import app.account.list.LinkData;
import app.account.UserSession;
import app.main.core.net.PinRequester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PinRequester is built with this activity, and the two sendMessage overrides at the end queue
 * whatever arrives onto messageHandler.
 */
public class PinActivity extends BaseActivity {
	/**
	 * Set in onCreate from AuthInterface.getInstance and kept for the whole activity; after most
	 * calls getError is checked against ErrorCode.NO_ERROR to decide whether the chain goes on.
	 */
	private AuthClient2	pinAuthClient = null;
	private PinRequester	pinRequester = null;
	/**
	 * Read once in onCreate to pick the flow, then read again inside handler cases to choose
	 * branches and messages; a missing extra gives 0.
	 */
	private int			pinProcess = 0;
	private String		userKey = "";			// 사용자 식별키
	private String		deviceNick = "";		// 단말 별칭
	private String		encryptedUserNo = "";	// 사용자 식별번호 (암호화)
	private String		fidoHash = "";			// 사용자 식별번호 FIDO용 해시
	private String		userPassword = "";		// 사용자 패스워드
	private String		authData = "";			// 간편인증번호 서명 대상 데이터
	/**
	 * If the caller gives no PIN_OLDDEV, startDeregistration fills this with the current userKey.
	 */
	private String		oldDeviceId = "";		// 기존 단말식별키 (간편인증번호 해지시 사용)
	private String		motpSerial = "";		// 모바일OTP 단말 시리얼
  	/**
  	 * Only startPinAuth sets this to true; a later successful RES_PIN_AUTH then stores "1" under
  	 * NOLOGIN_PIN_AUTH_COMPLETE.
  	 */
  	private boolean		pinLoginMode = false;	// 인증 완료 표시 여부
	/**
	 * showWaitDialog replaces any existing dialog, so at most one is held here.
	 */
	private WaitProgressDialog	waitDialog = null;	// 서버 송수신시 대기상태 표시를 위한 다이얼로그

	/**
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * builds the activity, and every reply is handled there in queue order.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast to Bundle before the switch; RES_PIN_CHECKREG and RES_PIN_SYSERR
			// never read it, and the cases that do read it return at once when it is null.
			final Bundle data  = (Bundle)msg.obj;
			SessionInfo info = null;

			switch (msg.what) {
			// Registration chain: READY1 calls requestRegistration and sends READY2, READY2 calls
			// responseRegistration and sends the registration, and RES_PIN_REG calls
			// resultRegistration and sends the confirmation answered in RES_PIN_REG2NH.
			case MotpPinHelper.RES_PIN_REG_READY1 :
				// 간편인증번호 등록 준비(FIDO)
				if(data == null) return;

				String errCode = data.getString("PIN_NHSVRCODE");
				String errMsg  = data.getString("PIN_NHSVRMSG");
				String param   = data.getString("PIN_CMSSIGN");

				// In the 99999 branch the real status is parsed from the JSON in PIN_CMSSIGN; if
				// it has no statusCode the result is "", which returnErrorResult turns into 9999.
				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				// requestRegistration
				param = pinAuthClient.requestRegistration(10, fidoHash, deviceNick, param);
				// An empty payload or any error from getError stops the chain; on success the
				// userKey is captured here and sent with the password to the next server step.
				if (!param.equals("") && pinAuthClient.getError() == ErrorCode.NO_ERROR) {
					userKey = pinAuthClient.getUserKey();
					pinRequester.requestPinRegReady2(userKey, userPassword, param);
				}
				else {
					returnErrorResult("", "간편인증번호 등록(requestRegistration)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
				}
				break;

			case MotpPinHelper.RES_PIN_REG_READY2 :
				// 간편인증번호 등록 준비
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");
				String signData = data.getString("PIN_HASHPWD");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				// responseRegistration
				param = pinAuthClient.responseRegistration(param, signData);
				if (!param.equals("") && pinAuthClient.getError() == ErrorCode.NO_ERROR) {
					pinRequester.requestPinReg(param);
				}
				else {
					returnErrorResult("", "간편인증번호 등록(responseRegistration)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
				}
				break;

			case MotpPinHelper.RES_PIN_REG :
				// 간편인증번호 등록 결과처리
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				// resultRegistration
				boolean regResult = pinAuthClient.resultRegistration(param);
				// Only a true result from resultRegistration leads on to the confirmation request,
				// which carries the encrypted user number and the userKey captured in READY1.
				if(regResult) {
					LinkData.setData("NOLOGIN_PIN_AUTH_COMPLETE", "0");	// 미인증 상태로 표시

					// 간편인증번호 등록 확인처리
					pinRequester.requestPinReg2NH(true, encryptedUserNo, userKey);
				}
				else {
					returnErrorResult("", "간편인증번호 등록(resultRegistration)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
				}
				break;

			case MotpPinHelper.RES_PIN_REG2NH :
				// 간편인증번호 등록 확인 or 해지 처리
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");

				// Unlike most cases, the raw PIN_CMSSIGN value is passed as the error code here
				// without parsing; an empty value still becomes 9999.
				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					returnErrorResult(param, errMsg);
					break;
				}

				// This case answers both the registration confirmation and the deregistration
				// confirmation, so pinProcess alone picks the success message.
				if(pinProcess == MotpPinHelper.TYPE_PROCESS_PUB_REG) returnSuccessResult("간편인증번호 등록에 성공하였습니다.", "");
				else returnSuccessResult("간편인증번호가 정상적으로 해지 되었습니다.", "");
				break;

			case MotpPinHelper.RES_PIN_UNREG :
				// 간편인증번호 해지
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				// 해지 결과 처리
				if (param.equals("000000")) {
					LinkData.setData("NOLOGIN_PIN_AUTH_COMPLETE", "0");	// 미인증 상태로 표시

					// The client-side deregistration runs only when the id being removed matches
					// this client's userKey, ignoring case; the server confirmation is sent for
					// oldDeviceId either way.
					if ((userKey != null) && (oldDeviceId.equalsIgnoreCase(userKey))) {
						pinAuthClient.deregDevice(10, oldDeviceId);
					}

					pinRequester.requestPinReg2NH(false, encryptedUserNo, oldDeviceId);
				}
				else if (param.equalsIgnoreCase("NODATA")) returnErrorResult("", "해지할 간편인증번호가 없습니다.");
				else if (param.equalsIgnoreCase("SERROR")) returnErrorResult("", "시스템오류로 간편인증번호 해지에 실패하였습니다.");
				break;

			// Login chain: REQSEQ requests the secret key, SECRETKEY requests a session,
			// LOGINREADY1 answers it, and LOGINREADY2 reads the session result; startPinLogin
			// opens its dialog as not cancelable, and this step is the point where the user can
			// first cancel.
			case MotpPinHelper.RES_PIN_LOGINREADY1 :
				// 세션 응답 처리
				if(waitDialog != null)
					waitDialog.setCancelable(true);		// 취소 가능하도록 변경
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				param = pinAuthClient.responseSession(param);
				if (param != null && !param.equals("") && pinAuthClient.getError() == ErrorCode.NO_ERROR)
					pinRequester.requestPinLoginReady2(param);
				else
					returnErrorResult("", "간편인증번호 인증(response Session)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
				break;

			case MotpPinHelper.RES_PIN_LOGINREADY2 :
				// 세션 결과 처리
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				// A SessionInfo with a non-null user key counts as success; the login flow returns
				// the session id, while the sign and auth flows go on to the full-signature chain.
				info = pinAuthClient.resultSession(param);
				if ((info != null) && (info.getUserKEY() != null)) {
					if (pinProcess == MotpPinHelper.TYPE_PROCESS_PUB_LOGIN) returnLoginResult(info.getSessionID());
					else requestFullSignatureAuth();
				}
				else {
					if (pinProcess == MotpPinHelper.TYPE_PROCESS_PUB_LOGIN)
						returnErrorResult("", "간편인증번호 로그인(resultSession)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
					else
						returnErrorResult("", "간편인증번호 인증(resultSession)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
				}

				break;

			case MotpPinHelper.RES_PIN_CHECKREG :
				// 인증을 요청한 사용자에게 등록된 단말인지 확인 결과 (arg1 == 1 : 등록된 단말)
				int result = msg.arg1;
				if(result == 1) {
					param = LinkData.getData("NOLOGIN_PIN_AUTH_COMPLETE");
					if (param != null && param.equals("1")) {
						// 인증 완료 상태이면 바로 서명 진행
						requestFullSignatureAuth();
					}
					else {
						// 간편인증번호 비밀번호 인증
						param = pinAuthClient.requestSecretKey(10, "");
						if (!param.equals("") && pinAuthClient.getError() == ErrorCode.NO_ERROR) {
							pinRequester.requestPinSecretKey(userKey, userPassword, param);
						}
						else {
							returnErrorResult("", "간편인증번호 인증(requestSecretKey)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
						}
					}
				}
				else returnErrorResult("", "인증을 요청한 사용자에게 등록된 단말이 아닙니다.");
				break;

			case MotpPinHelper.RES_PIN_SECRETKEY :
				// 비밀번호 인증 결과 처리 후 세션 요청
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");
				signData = data.getString("PIN_HASHPWD");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				// 인증서 만료일자 저장
				LinkData.setData("&PIN_EXPIRE_DATE", parseCertExpDate(param));

				// The result of responseSecretKey shows up through the getError check made after
				// requestSession.
				pinAuthClient.responseSecretKey(param, signData);
				param = pinAuthClient.requestSession(10);
				if (param != null && !param.equals("") && pinAuthClient.getError() == ErrorCode.NO_ERROR)
					pinRequester.requestPinLoginReady1(param);
				else
					returnErrorResult("", "간편인증번호 인증(request Session)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
				break;

			case MotpPinHelper.RES_PIN_AUTHREADY :
				// 간편인증번호 인증 준비 결과
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");
				signData = data.getString("PIN_HASHPWD");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				// The bytes of authData are what gets signed; onCreate replaces a missing
				// PIN_AUTHDATA with "" so getBytes has a value.
				param = pinAuthClient.responseFullSignature(param, authData.getBytes(), signData);
				if (param != null && !param.equals("") && pinAuthClient.getError() == ErrorCode.NO_ERROR)
					pinRequester.requestPinAuth(param);
				else
					returnErrorResult("", "간편인증번호 인증(responseFullSignature)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
				break;

			case MotpPinHelper.RES_PIN_AUTH :
				// 간편인증번호 최종결과처리 (FIDO)
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				// resultFullSignature
				if (pinAuthClient.resultFullSignature(param)) {
					String signRet = "";

					if(pinLoginMode == true) {
						LinkData.setData("NOLOGIN_PIN_AUTH_COMPLETE", "1");	// 인증 완료 표시
					}

					if (pinProcess == MotpPinHelper.TYPE_PROCESS_PUB_SIMPLESIGN) {
						// 서명값 저장
						byte[] respView = pinAuthClient.compSignature(authData.getBytes());
						if(respView != null) {
							// The length saved is that of the raw bytes, not of the text: 256
							// signature bytes store "256", while the Base64.DEFAULT text holds 344
							// characters plus line breaks.
							LinkData.setData("CERT_REG_SIMPLE_SIGNDATA", Base64.encodeToString(respView, Base64.DEFAULT));
							LinkData.setData("CERT_SIMPLE_SIGNDATA_LEN", String.valueOf(respView.length));
						}
					}
					else if (pinProcess == MotpPinHelper.TYPE_PROCESS_PUB_SIGN) {
						// 서명 데이터 반환
						signRet = pinAuthClient.getCMSSignData();
					}

					returnSuccessResult("간편인증번호 인증에 성공하였습니다.", signRet);
				}
				else {
					returnErrorResult("", "간편인증번호 인증(resultFullSignature)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
				}
				break;

			case MotpPinHelper.RES_PIN_REQSEQ :
				// 간편인증번호 로그인 순번 수신 후 비밀번호 인증 요청
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");
				String wDate = data.getString("PIN_WORKDATE");
				String wSeq = data.getString("PIN_WORKSEQ");

				if(errCode.equals("99999")) {
					// 서버 연결 실패
					returnErrorResult(param, errMsg);
					break;
				}

				// The work date and sequence are joined into one string with no separator before
				// being handed to the client.
				param = pinAuthClient.requestSecretKey(10, (wDate + wSeq));
				if (!param.equals("") && pinAuthClient.getError() == ErrorCode.NO_ERROR) {
					pinRequester.requestPinSecretKey(userKey, userPassword, param);
				}
				else {
					returnErrorResult("", "간편인증번호 로그인(requestSecretKey)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
				}
				break;

			// Both branches end the same way: the statusCode parsed from PIN_CMSSIGN becomes the
			// error code.
			case 624 :
				// 서버 상태코드로 실패 반환
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				errCode = parseStatusCode(param);
				returnErrorResult(errCode, errMsg);
				break;

			case 625 :
				// 서버 상태코드로 실패 반환
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				param   = data.getString("PIN_CMSSIGN");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					errCode = parseStatusCode(param);
					returnErrorResult(errCode, errMsg);
					break;
				}

				errCode = parseStatusCode(param);
				returnErrorResult(errCode, errMsg);
				break;

			case MotpPinHelper.RES_MOTP_CHECK :
				// 모바일OTP 확인 결과
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				String motpErrCode = data.getString("MOTP_ERRCODE");
				param   = data.getString("PIN_CMSSIGN");

				if(errCode.equals("99999")) {
					// 서버 연결 실패 및 서버 오류 발생
					returnMotpError(motpErrCode, errMsg, param);
					break;
				}

				// On success and on failure alike, PIN_CMSSIGN is passed back to the caller
				// unchanged.
				if (motpErrCode.equals("00000")) {
					returnSuccessResult("모바일OTP 확인 완료.", param);
				}
				else {
					returnMotpError(motpErrCode, "모바일OTP 인증에 실패하였습니다.", param);
				}
				break;

			case MotpPinHelper.RES_MOTP_TIME :
				// 모바일OTP 서버 시간 수신 후 번호 생성
				if(data == null) return;

				errCode = data.getString("PIN_NHSVRCODE");
				errMsg  = data.getString("PIN_NHSVRMSG");
				String motpCode = data.getString("MOTP_ERRCODE");
				param   = data.getString("PIN_CMSSIGN");

				if(errCode.equals("99999")) {
					// 서버 연결 실패
					returnMotpError(motpCode, errMsg, "");
					break;
				}

				String otpNum = "";
				// The server time is used only when MOTP_ERRCODE is 00000; otherwise getMotpNumber
				// is called with an empty time string.
				if(motpCode.equals("00000")) {
					String timeStr = pinAuthClient.getGMTTime(param);
					otpNum = MotpPinHelper.getMotpNumber(CoreUtils.getMainActivity(), timeStr);
				}
				else {
					otpNum = MotpPinHelper.getMotpNumber(CoreUtils.getMainActivity(), "");
				}

				// The auto flow checks the new number against the serial saved by checkMotpSerial,
				// with is8Digit false; every other flow returns the number itself as the payload.
				if(pinProcess == MotpPinHelper.TYPE_PROCESS_MOTP_AUTO) checkMotpPassword(motpSerial, otpNum, false);
				else returnSuccessResult("모바일OTP 번호 생성 완료", otpNum);
				break;

			case MotpPinHelper.RES_PIN_SYSERR :
				returnErrorResult("", "서버와 통신중에 오류가 발생했습니다.");
				break;

			default :
				break;
			}
		}
	};

	// 대화상자 종료
	private void dismissWaitDialog() {
		// The field is cleared before dismiss, so a nested call, such as the one from the cancel
		// listener, finds null and does not dismiss the same dialog twice.
		if (waitDialog != null) {
			ProgressDialog dialog = waitDialog;

			waitDialog = null;
			dialog.dismiss();
		}
	}

	// MOTP 인증 오류처리
	private void returnMotpError(String errCode, String errMsg, String motpSign) {
		dismissWaitDialog();

		Bundle bundle = new Bundle();
		Intent intent = new Intent();

		// Example: errCode "" with message "M" gives PIN_ERRCODE "9999" and PIN_ERRMSG "[9999] M";
		// unlike returnErrorResult, the message carries the code prefix and PIN_CMSSIGN is
		// included.
		if(errCode.isEmpty() || errCode.equals("99999")) {
			errCode = "9999";
		}

		errMsg = String.format("[%s] %s", errCode, errMsg);

		bundle.putString("PIN_ERRCODE", errCode);
		bundle.putString("PIN_ERRMSG", errMsg);
		bundle.putString("PIN_CMSSIGN", motpSign);

		intent.putExtras(bundle);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	// 간편인증번호 처리 성공 반환
	private void returnSuccessResult(String errMsg, String motpSign) {
		dismissWaitDialog();

		Bundle bundle = new Bundle();
		Intent intent = new Intent();

		if(motpSign == null) motpSign = "";

		bundle.putString("PIN_ERRCODE", "0000");
		bundle.putString("PIN_ERRMSG", errMsg);
		bundle.putString("PIN_CMSSIGN", motpSign);

		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	// 간편인증번호 로그인시 반환처리
	private void returnLoginResult(String sessionCode) {
		dismissWaitDialog();

		// The first 8 characters become PIN_WORKDATE and the rest PIN_WORKSEQ, so fewer than 9
		// would leave no sequence; for example, "ABCDEFGH12" gives "ABCDEFGH" and "12".
		if (sessionCode == null || sessionCode.length() < 9) {
			returnErrorResult("", "간편인증번호 로그인에 실패하였습니다. [seqtoken is not found]");
			return;
		}

		Bundle bundle = new Bundle();
		Intent intent = new Intent();

		String sessionDate = sessionCode.substring(0, 8);
		String sessionSeq  = sessionCode.substring(8);

		bundle.putString("PIN_WORKDATE", sessionDate);
		bundle.putString("PIN_WORKSEQ", sessionSeq);
		bundle.putString("PIN_DEVICEID", userKey);

		// 간편인증 공개키 저장
		AppConfigStore.setString("login.pin.pubkey", Base64.encodeToString(pinAuthClient.getCPubkey(), Base64.NO_WRAP));

		// No PIN_ERRCODE is put in this bundle; the caller gets RESULT_OK with only the work date,
		// sequence and device id.
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	// 대기화면.
	private void showWaitDialog(String title, boolean cancelable) {
		if (waitDialog != null) dismissWaitDialog();

		waitDialog = WaitProgressDialog.MakeWaitProgressDialog(this, title, true, cancelable);

		// Cancelling turns into an error result whose message depends on pinProcess, so every
		// cancel still finishes the activity with RESULT_CANCELED.
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (waitDialog != null) dismissWaitDialog();
				waitDialog = null;

				if(pinProcess == MotpPinHelper.TYPE_PROCESS_PUB_LOGIN) returnErrorResult("", "간편인증번호 로그인이 취소되었습니다.");
				else if(pinProcess >= 17) returnErrorResult("", "모바일OTP 진행이 취소되었습니다.");
				else returnErrorResult("", "간편인증번호 진행이 취소되었습니다.");
			}
		});

		// The dialog is shown by posting a message to its own handler, not by a direct show call.
		HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);
	}

	// 모바일 OTP 신규등록 불가능 처리
	private void rejectMotpRegistration() {
		returnErrorResult("", "모바일OTP 신규 등록이 불가능합니다.");
	}

	// 모바일OTP 단말 시리얼 확인
	private void checkMotpSerial(String serial) {
		showWaitDialog("모바일OTP 단말 확인중...", true);

		// Kept in the field so that RES_MOTP_TIME can pass it to checkMotpPassword later; the
		// serial from the device must be non-empty and match the given one, ignoring case.
		motpSerial = MotpPinHelper.getMotpSerialNum(CoreUtils.getMainActivity());
		if (motpSerial == null || motpSerial.isEmpty()) {
			returnErrorResult("", "모바일OTP 단말이 아닙니다.");
			return;
		}

		if (!serial.equalsIgnoreCase(motpSerial)) {
			returnErrorResult("", "등록된 모바일OTP 단말이 아닙니다.");
			return;
		}

		// 서버 시간 요청
		pinRequester.requestMotpTime();
	}

	// MOTP 비밀번호 check
	private void checkMotpPassword(String serial, String motpPassword, boolean is8Digit) {
		showWaitDialog("모바일OTP 확인 진행중...", true);
		// The server's answer arrives as RES_MOTP_CHECK.
		pinRequester.requestMotpCheck(encryptedUserNo, serial, motpPassword, is8Digit);
	}

	// MOTP 번호 발급
	private void issueMotpNumber() {
		showWaitDialog("모바일OTP 번호 발급중...", true);

		// 시리얼이 있으면 서버 시간 요청
		String serialNum = MotpPinHelper.getMotpSerialNum(CoreUtils.getMainActivity());
		// Only the presence of a device serial is checked here, not a match against a given one;
		// the reply arrives as RES_MOTP_TIME.
		if (serialNum != null && !serialNum.isEmpty())
			pinRequester.requestMotpTime();
		else {
			returnErrorResult("", "모바일OTP 발급단말이 아닙니다.");
		}
	}

	/**
	 * Entry point of the signing chain that runs through RES_PIN_AUTHREADY and RES_PIN_AUTH; it is
	 * reached from onCreate, from RES_PIN_CHECKREG and from RES_PIN_LOGINREADY2, and it refreshes
	 * userKey each time.
	 */
	private void requestFullSignatureAuth() {
		showWaitDialog("간편인증번호 인증 진행중...", true);
		userKey = pinAuthClient.getUserKey();

		String signData = pinAuthClient.requestFullSignature(10);
		if (signData != null && !signData.equals("") && pinAuthClient.getError() == ErrorCode.NO_ERROR) {
			pinRequester.requestPinAuthReady(userKey, userPassword, signData);
		}
		else {
			returnErrorResult("", "간편인증번호 인증(requestFullSignature)에 실패하였습니다. [" + pinAuthClient.getError() + "]");
		}
	}

	// 간편로그인을 시작
	private void startPinLogin() {
		// Opened as not cancelable; RES_PIN_LOGINREADY1 later switches it to cancelable.
		showWaitDialog("간편인증번호 로그인 진행중...", false);

		userKey = pinAuthClient.getUserKey();
		pinRequester.requestPinReqSeq(userKey);
	}

	// 간편인증번호 인증 시작
	private void startPinAuth() {
		showWaitDialog("간편인증번호 인증 진행중...", true);

		userKey = pinAuthClient.getUserKey();
		// This marks the run so that its successful end records the completed state, which later
		// RES_PIN_CHECKREG replies use to skip the password step.
		pinLoginMode = true;

		// 디바이스가 등록된 단말인지 확인하는 단계
		pinRequester.requestPinCheckUser(userKey, encryptedUserNo);
	}

	// 등록된 단말인지 확인하여 결과 회신
	private void checkDeviceRegistered() {
		// Answered locally without a server round trip or a wait dialog; on success the user key
		// is the payload.
		boolean registered = pinAuthClient.isDeviceReg(10);

		if(registered) returnSuccessResult("간편인증번호 등록 단말", pinAuthClient.getUserKey());
		else returnErrorResult("", "간편인증번호 미등록 단말");
	}

	// PIN 등록 시작
	private void startPinRegistration() {
		showWaitDialog("간편인증번호 등록 준비중...", true);

		// The initRegistration payload opens the chain answered in RES_PIN_REG_READY1.
		String regResult = pinAuthClient.initRegistration();
		if (regResult.equals("") || pinAuthClient.getError() != ErrorCode.NO_ERROR) {
			returnErrorResult("", "initRegistration fail. [" + pinAuthClient.getError() + "]");
			return;
		}

		pinRequester.requestPinRegReady1(regResult);
	}

	// PIN 해지 시작
	private void startDeregistration() {
		showWaitDialog("간편인증번호 해지 처리중...", true);

		userKey = pinAuthClient.getUserKey();
		if (oldDeviceId == null || oldDeviceId.isEmpty())
			oldDeviceId = userKey;
		// The reply arrives as RES_PIN_UNREG, which compares oldDeviceId with userKey.
		pinRequester.requestPinUnReg(fidoHash, oldDeviceId);
	}

	// 간편인증번호 처리 실패 반환.
	private void returnErrorResult(String errCode, String errMsg) {
		dismissWaitDialog();

		Bundle bundle = new Bundle();
		Intent intent = new Intent();

		// Local failures pass "" as the code, so they reach the caller as 9999 next to a
		// descriptive message.
		if(errCode.isEmpty() || errCode.equals("99999")) {
			errCode = "9999";
		}

		bundle.putString("PIN_ERRCODE", errCode);
		bundle.putString("PIN_ERRMSG", errMsg);

		intent.putExtras(bundle);
		// finish follows setResult in each return method, so the first result to be set is the one
		// the caller sees.
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	// 인증서 만료일자(간편인증번호).
	private String parseCertExpDate(String jsonString) {
		String retData = "";

		try {
			JSONObject jObj   = new JSONObject(jsonString);
			// uafRequest holds a JSON string, not an object, so it is parsed a second time; for
			// example, {"uafRequest":"{\"RCertExpDate\":\"X\"}"} yields "X".
			JSONObject resObj = new JSONObject(jObj.getString("uafRequest"));

			retData = resObj.getString("RCertExpDate");
		}
		catch( JSONException e ) {
			retData = "";
			e.printStackTrace();
		}

		return retData;
	}

	// 간편인증번호 반환코드 값.
	private String parseStatusCode(String jsonString) {
		String retData = "";

		try {
			JSONObject jObj = new JSONObject(jsonString);
			// Any parse failure or missing key gives "", which the error path reports as 9999.
			retData = jObj.getString("statusCode");
		}
		catch( JSONException e ) {
			retData = "";
			e.printStackTrace();
		}

		return retData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On API 19 and later the window is allowed to extend beyond the screen limits.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		Intent intent = this.getIntent();

		// 간편인증번호 요구사항을 전달받는다.
		pinProcess  = intent.getIntExtra("PIN_PROCESS", 0);
		userPassword = intent.getStringExtra("PIN_USERPWD");
		authData     = intent.getStringExtra("PIN_AUTHDATA");
		if (authData == null)
			authData = "";

		String userNo = intent.getStringExtra("PIN_USERNO");
		// Without PIN_USERNO both the encrypted number and the hash come from
		// UserSession.getJuminNo, so the two fields always derive from the same number.
		if(userNo != null && !userNo.isEmpty()) {
			encryptedUserNo = SecureChannelManager.encryptSelf_new(userNo);
			fidoHash = FidoUtil.makeFidoHashStr(userNo);
		}
		else {
			// 전달받은 번호가 없으면 주민번호 사용
			encryptedUserNo = SecureChannelManager.encryptSelf_new(UserSession.getJuminNo());
			fidoHash = FidoUtil.makeFidoHashStr(UserSession.getJuminNo());
		}

		// Both objects must exist before any flow starts, since every start method uses them; a
		// failed initialisation returns an error before the switch.
		pinRequester = new PinRequester(this);
		pinAuthClient = AuthInterface.getInstance(1);

		if (pinAuthClient == null) {
			returnErrorResult("", "간편인증번호 라이브러리 초기화 실패 1.");
			return;
		}

		pinAuthClient.setDebug(false);
		boolean initRet = pinAuthClient.initialize(CoreUtils.getMainActivity(), SystemInfo.getConnMediaCode(), "1000", "0001");
		if (initRet == false) {
			returnErrorResult("", "간편인증번호 라이브러리 초기화 실패 2.");
			return;
		}

		// A pinProcess value that matches no case starts nothing and sets no result.
		switch (pinProcess) {
		case MotpPinHelper.TYPE_PROCESS_PUB_REG:		// 간편인증번호 등록
			deviceNick = intent.getStringExtra("PIN_DEVNICK");
			// 최초 등록 요청 시작
			startPinRegistration();
			break;

		case MotpPinHelper.TYPE_PROCESS_PUB_UNREG:		// 간편인증번호 해지
			oldDeviceId = intent.getStringExtra("PIN_OLDDEV");
			// 간편인증번호 해지 시작
			startDeregistration();
			break;

		case MotpPinHelper.TYPE_PROCESS_PUB_CHECK:		// 간편인증번호 등록 확인
			checkDeviceRegistered();
			break;

		case MotpPinHelper.TYPE_PROCESS_PUB_LOGIN:		// 간편로그인 인증
			startPinLogin();
			break;

		case MotpPinHelper.TYPE_PROCESS_PUB_SIGN:		// 간편인증번호 인증
		case MotpPinHelper.TYPE_PROCESS_PUB_SIMPLESIGN:
			// A session that is already PIN-logged in, with the certificate step not skipped, goes
			// straight to signing; otherwise startPinAuth first checks that the device is
			// registered to the user.
			if (UserSession.isPinLogin() == true && UserSession.isCertSkipped() == false)
				requestFullSignatureAuth();
			else startPinAuth();
			break;

		case MotpPinHelper.TYPE_PROCESS_PUB_AUTH:		// 간편인증번호 인증
			if (UserSession.isPinLogin() == true && UserSession.isCertSkipped() == false)
				requestFullSignatureAuth();
			else startPinAuth();
			break;

		case MotpPinHelper.TYPE_PROCESS_MOTP_REG:	// 모바일OTP 신규 등록 (불가)
			rejectMotpRegistration();
			break;

		case MotpPinHelper.TYPE_PROCESS_MOTP_AUTO:	// MOTP 비밀번호 검증.
			// This local shadows the field; the field itself is set inside checkMotpSerial.
			String motpSerial = intent.getStringExtra("MOTP_SERIAL");
			checkMotpSerial(motpSerial);
			break;

		case MotpPinHelper.TYPE_PROCESS_MOTP_CHECK:	// MOTP 검증
			String motpPwd = intent.getStringExtra("MOTP_PWD");
			// 입력된 비밀번호 글자수에 따라 8digit 여부 확인
			boolean is8_digit = false;
			// A password of exactly 8 characters gives false, and 9 or more give true.
			if (motpPwd.length() > 8)
				is8_digit = true;
			
			checkMotpPassword(intent.getStringExtra("MOTP_SERIAL"), motpPwd, is8_digit);
			break;

		case MotpPinHelper.TYPE_PROCESS_MOTP_NUMBER:	// MOTP 번호 발급
			issueMotpNumber();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		dismissWaitDialog();

		super.onDestroy();
	}

	@Override
	public void sendMessage(int what, int arg1, int arg2) {
		if (messageHandler == null) return;

		// The message is queued rather than handled inline, so handleMessage runs later on the
		// handler's looper even when the caller is on that same thread.
		Message msg = messageHandler.obtainMessage(what, arg1, arg2);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (messageHandler == null) return;

		// The bundle travels in obj, which handleMessage casts back to Bundle.
		Message msg = messageHandler.obtainMessage(what, arg1, arg2, obj);
		messageHandler.sendMessage(msg);
	}
}
