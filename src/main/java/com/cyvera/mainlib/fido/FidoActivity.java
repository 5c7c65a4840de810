/*
 * Runs one fingerprint step as a chain: a server "ready" request, then the link app takes the
 * fingerprint, then a server completion request whose reply ends the activity. The link app's
 * answer is posted to messageHandler as message 530, so it is handled on the handler's thread
 * alongside the session's replies. siteCode, workDate, workSeq and nhUserId are filled from
 * earlier replies and read by later requests, so the steps only work in this order. finishFido is
 * the single exit and ignores every call after the first.
 */
package com.cyvera.mainlib.fido;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.security.fido.KFTCException;
import com.cyvera.corelib.security.fido.KFTCOutcomingService;
import com.cyvera.corelib.security.fido.LinkCallback;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.SystemInfo;

import app.login.FidoPushHandler;
import app.login.FidoSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Runs one FIDO (fingerprint) step, chosen by the extra FIDO_PROCESS, and returns its outcome
 * in FIDO_ERRCODE, FIDO_ERRMSG and FIDO_CMSSIGN (login also FIDO_DEVICEID, FIDO_WORKDATE,
 * FIDO_WORKSEQ). The server half goes through FidoSession, whose replies arrive here as messages
 * 511-519 (520/521 are the login pushes); the fingerprint itself is taken by the KFTC link app
 * through KFTCOutcomingService, which answers receiveBundleFromLinkApp.
 */
public class FidoActivity extends BaseActivity implements LinkCallback {

	/**
	 * These codes come in the FIDO_PROCESS extra and are also passed unchanged to the link app as
	 * DATA_KEY_CODE, so both sides share the same numbers.
	 */
	public static final int PROCESS_REG = 10;
	public static final int PROCESS_AUTH = 11;
	public static final int PROCESS_SIGN = 12;
	public static final int PROCESS_UNREG = 13;
	public static final int PROCESS_LOGIN = 14;
	public static final int PROCESS_CHECK = 15;
	public static final int PROCESS_SIMPLESIGN = 16;

	/** Keys of the link app's answer. */
	public static final String LINK_RESULT = "DATA_KEY_RESULT";
	public static final String LINK_ERRMSG = "DATA_KEY_ERRMSG";
	public static final String LINK_SIGNED_DATA = "DATA_KEY_SIGNED_DATA";
	public static final String LINK_PUBKEY = "DATA_KEY_PUBKEY";

	/** The answer FormLoginView reads as "no fingerprint registered". */
	public static final String ERR_NOT_REGISTERED = "91180";

	/**
	 * 0 matches no step, so a missing FIDO_PROCESS extra falls to the default case in onCreate and
	 * finishes at once with 9999.
	 */
	private int process = 0;
	private String userNo = "";
	private String authData = "";
	private String appId = "";
	/**
	 * Starts blank, so the auth-ready request in onCreate sends an empty site code; the 511/513
	 * reply fills it only when that reply carries FIDO_SITE_CODE.
	 */
	private String siteCode = "";
	private String workDate = "";
	private String workSeq = "";
	private String nhUserId = "";
	/**
	 * Keeps a late server reply, push or back press from overwriting the first outcome or calling
	 * finish a second time.
	 */
	private boolean finished = false;

	private FidoSession session = null;
	/**
	 * Created only after a login-ready-1 reply with a non-blank user id; onDestroy turns the push
	 * off again for that same nhUserId.
	 */
	private FidoPushHandler pushHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CoreUtils.setActiveActivity(this);

		Intent intent = getIntent();
		process = intent.getIntExtra("FIDO_PROCESS", 0);
		userNo = nonNull(intent.getStringExtra("FIDO_USERNO"));
		authData = nonNull(intent.getStringExtra("FIDO_AUTHDATA"));
		appId = CoreUtils.getAppConfig(this, "FIDO_APPID");

		session = new FidoSession(this);

		// UNREG and CHECK never reach the link app: their server reply (515 or 519) ends the
		// activity directly.
		switch (process) {
		case PROCESS_REG:
			session.requestFidoRegReady(userNo, appId, authData);
			break;
		case PROCESS_AUTH:
		case PROCESS_SIGN:
		case PROCESS_SIMPLESIGN:
			session.requestFidoAuthReady(userNo, appId, authData, siteCode, SystemInfo.getPhoneNo());
			break;
		case PROCESS_UNREG:
			session.requestFidoUnReg(userNo, appId, authData, "");
			break;
		case PROCESS_LOGIN:
			session.requestFidoLoginReady1(appId);
			break;
		case PROCESS_CHECK:
			session.requestFidoRegUser(appId);
			break;
		default:
			finishFido(Activity.RESULT_CANCELED, "9999", "지원하지 않는 지문인증 요청입니다.", "");
			break;
		}
	}

	@Override
	public void onDestroy() {
		NetSession.clearTranRequest(session);
		if (pushHandler != null)
			pushHandler.setFidoPush(false, nhUserId);
		CoreUtils.setActiveActivity(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finishFido(Activity.RESULT_CANCELED, "9998", "지문인증이 취소되었습니다.", "");
	}

	private static String nonNull(String s) {
		return s != null ? s : "";
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
	}

	/** A server answer is good when its codes are blank or the zero / 91000 success codes. */
	static boolean isServerOk(Bundle b) {
		// Both codes are trimmed and a missing code counts as blank, so svr null with nh "91000 "
		// passes, while svr "0000" with nh "91180" fails.
		String svr = nonNull(b.getString("FIDO_SVR_ERRCODE")).trim();
		String nh = nonNull(b.getString("FIDO_NHSVRCODE")).trim();
		return (svr.isEmpty() || svr.equals("0000"))
				&& (nh.isEmpty() || nh.equals("00000") || nh.equals("91000"));
	}

	/**
	 * A real server code wins over the NH code: svr "1234" with nh "91000" gives "1234"; svr
	 * "0000" with nh "91180" gives "91180".
	 */
	private static String errCodeOf(Bundle b) {
		String svr = nonNull(b.getString("FIDO_SVR_ERRCODE")).trim();
		if (!svr.isEmpty() && !svr.equals("0000"))
			return svr;
		return nonNull(b.getString("FIDO_NHSVRCODE")).trim();
	}

	private static String errMsgOf(Bundle b) {
		String msg = nonNull(b.getString("FIDO_NHSVRMSG")).trim();
		return msg.isEmpty() ? nonNull(b.getString("FIDO_SVR_MSG")).trim() : msg;
	}

	/**
	 * Hands the step to the link app, which takes the fingerprint and answers in
	 * receiveBundleFromLinkApp.
	 */
	private void sendToLinkApp(Bundle serverData) {
		// Starts from a copy of the server reply, so its fields reach the link app, and the puts
		// below override any same-named keys it carried.
		Bundle info = new Bundle(serverData);
		info.putInt("DATA_KEY_CODE", process);
		info.putString("FIDO_APPID", appId);
		info.putString("FIDO_USERNO", userNo);
		info.putString("FIDO_AUTHDATA", authData);
		info.putString("FIDO_WORKDATE", workDate);
		info.putString("FIDO_WORKSEQ", workSeq);
		try {
			KFTCOutcomingService.sendData(this, info, this);
		} catch (KFTCException e) {
			finishFido(Activity.RESULT_CANCELED, "9997", "지문인증 앱에 연결할 수 없습니다.", "");
		}
	}

	/** Called by the link app's service, on its thread: the answer goes on to the handler. */
	@Override
	public void receiveBundleFromLinkApp(Bundle bundle) {
		// Only posts the bundle: state is read and finishFido is called later, from
		// messageHandler.
		messageHandler.sendMessage(messageHandler.obtainMessage(530, bundle));
	}

	private void onLinkAppAnswer(Bundle reply) {
		String result = nonNull(reply.getString(LINK_RESULT)).trim();
		// A blank result counts as success, matching how isServerOk treats blank server codes.
		if (!result.isEmpty() && !result.equals("0000")) {
			finishFido(Activity.RESULT_CANCELED, result, nonNull(reply.getString(LINK_ERRMSG)), "");
			return;
		}
		String signed = nonNull(reply.getString(LINK_SIGNED_DATA));
		// UNREG and CHECK need no case because they never call sendToLinkApp, so no link answer
		// arrives for them.
		switch (process) {
		case PROCESS_REG:
			session.requestFidoReg(userNo, signed, nonNull(reply.getString(LINK_PUBKEY)), appId);
			break;
		case PROCESS_AUTH:
		case PROCESS_SIGN:
		case PROCESS_SIMPLESIGN:
			session.requestFidoAuth(userNo, appId, authData, siteCode, signed, today(), SystemInfo.getPhoneNo());
			break;
		case PROCESS_LOGIN:
			session.requestFidoLoginAuth(appId, siteCode, nonNull(reply.getString(LINK_PUBKEY)), workDate,
					SystemInfo.getPhoneNo(), signed, workDate, workDate);
			break;
		}
	}

	private void finishFido(int result, String errCode, String errMsg, String cmsSign) {
		if (finished)
			return;
		finished = true;
		Intent data = new Intent();
		data.putExtra("FIDO_ERRCODE", errCode);
		data.putExtra("FIDO_ERRMSG", errMsg);
		data.putExtra("FIDO_CMSSIGN", cmsSign);
		// Only login returns the device id and work keys, which identify the login whose push
		// produced this result.
		if (process == PROCESS_LOGIN) {
			data.putExtra("FIDO_DEVICEID", SystemInfo.getDeviceId());
			data.putExtra("FIDO_WORKDATE", workDate);
			data.putExtra("FIDO_WORKSEQ", workSeq);
		}
		setResult(result, data);
		finish();
	}

	private void finishWithServerAnswer(Bundle b) {
		if (isServerOk(b))
			finishFido(Activity.RESULT_OK, "0000", errMsgOf(b), nonNull(b.getString("FIDO_CMSSIGN")));
		else
			finishFido(Activity.RESULT_CANCELED, errCodeOf(b), errMsgOf(b), "");
	}

	@Override
	public Handler getMsgHandler() {
		return messageHandler;
	}

	@Override
	public void sendMessage(int msgCode, int wParam, int lParam) {
		messageHandler.sendMessage(messageHandler.obtainMessage(msgCode, wParam, lParam));
	}

	@Override
	public void sendMessage(int msgCode, int wParam, int lParam, Object msg) {
		messageHandler.sendMessage(messageHandler.obtainMessage(msgCode, wParam, lParam, msg));
	}

	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages without a Bundle, such as 519 whose answer is in arg1, get an empty bundle,
			// and isServerOk reads an empty bundle as success.
			Bundle b = (msg.obj instanceof Bundle) ? (Bundle) msg.obj : new Bundle();
			switch (msg.what) {
			case 511: // 등록 준비 (E7621)
			case 513: // 인증 준비 (E7627)
				if (!isServerOk(b)) {
					finishFido(Activity.RESULT_CANCELED, errCodeOf(b), errMsgOf(b), "");
					break;
				}
				if (b.getString("FIDO_SITE_CODE") != null)
					siteCode = b.getString("FIDO_SITE_CODE");
				sendToLinkApp(b);
				break;
			case 512: // 등록 결과 (E7622)
			case 514: // 인증 결과 (E7628)
			case 515: // 해지 결과 (E7623)
				finishWithServerAnswer(b);
				break;
			case 516: // 로그인 준비 1 (E9263): 작업일자, 순번
				if (!isServerOk(b)) {
					finishWithServerAnswer(b);
					break;
				}
				nhUserId = nonNull(b.getString("FIDO_NHUSERID")).trim();
				workDate = nonNull(b.getString("FIDO_WORKDATE")).trim();
				workSeq = nonNull(b.getString("FIDO_WORKSEQ")).trim();
				// With a blank user id no push handler is made, so the 518 reply then finishes the
				// activity on its own instead of waiting for a push.
				if (!nhUserId.isEmpty()) {
					pushHandler = new FidoPushHandler(FidoActivity.this);
					pushHandler.setFidoPush(true, nhUserId);
				}
				// The second ready request must carry workDate and workSeq, so it can only be sent
				// after they have been read from this reply.
				session.requestFidoLoginReady2(appId, workDate, workSeq);
				break;
			case 517: // 로그인 준비 2 (E9264): 기관코드
				if (!isServerOk(b)) {
					finishWithServerAnswer(b);
					break;
				}
				siteCode = nonNull(b.getString("FIDO_SITE_CODE")).trim();
				sendToLinkApp(b);
				break;
			case 518: // 로그인 인증 요청 (E9265): 결과는 푸시 520/521로 온다
				// On success with a push handler the activity stays open: the outcome comes later
				// as push 520 or 521.
				if (!isServerOk(b) || pushHandler == null)
					finishWithServerAnswer(b);
				break;
			case 519: // 등록 여부 (E9266)
				if (msg.arg1 == 1)
					finishFido(Activity.RESULT_OK, "0000", "", "");
				else
					finishFido(Activity.RESULT_CANCELED, ERR_NOT_REGISTERED, "등록된 지문인증 정보가 없습니다.", "");
				break;
			case 520: // 로그인 결과 푸시
			case 521:
				// A push is accepted only when its work sequence equals the one from message 516;
				// a push for another login is ignored and the activity keeps waiting.
				if (workSeq.equals(nonNull(b.getString("FIDO_WORKSEQ")).trim()))
					finishWithServerAnswer(b);
				break;
			case 530:
				onLinkAppAnswer(b);
				break;
			}
		}
	};
}
