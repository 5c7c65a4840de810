/*
 * Runs one remote-signing round trip for the caller and reports the outcome through setResult.
 * onCreate picks the waiting screen and the first request from the KAKAOPAY_PROCESS extra. Replies
 * come back into messageHandler, which opens the transaction and polls its status every two
 * seconds through delayed MSG_POLL messages. Once the status is complete, it fetches the signed
 * data. Each outcome goes through returnErrorResult or returnSignedResult, and the finished flag
 * makes the first call the only one, which also stops further polling.
 */
package com.cyvera.mainlib.kakaopay_cert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.FrameLayout;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.KakaopayUtil;
import com.cyvera.mainlib.form.FormKakaopayView;

import app.account.UserSession;
import app.login.KakaopayHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Kakao Pay certificate step (KAKAOPAY_PROCESS 10 auth, 11 sign, 12 login, 15 simple sign). It
 * shows the waiting form (FormKakaopayView, screen KAKAOPAY_AUTH / KAKAOPAY_SIGN /
 * KAKAOPAY_SIMPLESIGN), asks the server for a transaction (KakaopayHandler, answers 711/712/715),
 * polls its sign status (713) until the user has signed in Kakao, fetches the signed data (714)
 * and returns it in KAKAOPAY_CMSSIGN (login: KAKAOPAY_TXID and KAKAOPAY_SIGNATURE), or
 * KAKAOPAY_ERRCODE and KAKAOPAY_ERRMSG.
 */
public class KakaopayCertActivity extends BaseActivity {

	/**
	 * Delay in milliseconds before each status request. Each status reply schedules the next
	 * request, so two requests are never in flight at once.
	 */
	private static final long POLLING_DELAY = 2000;
	/**
	 * Private message code for a poll that is due. It shares the switch in messageHandler with the
	 * KakaopayUtil.RES_ codes, so its value must differ from all of them.
	 */
	private static final int MSG_POLL = 720;

	private int process = 0;
	/**
	 * Set by onTransaction from the server reply, then sent with every status request and in the
	 * success result. It is empty until then.
	 */
	private String txId = "";
	/**
	 * Set by whichever result method runs first. After that, later results are dropped and a due
	 * MSG_POLL sends nothing.
	 */
	private boolean finished = false;

	private KakaopayHandler handler = null;
	private FormKakaopayView formView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CoreUtils.setActiveActivity(this);

		Intent intent = getIntent();
		process = intent.getIntExtra(KakaopayUtil.KAKAOPAY_PROCESS, 0);
		handler = new KakaopayHandler(this);

		FrameLayout root = new FrameLayout(this);
		// Sign and simple sign each have their own screen. Auth, login and any unknown code all
		// use the auth screen.
		String screen = (process == KakaopayUtil.TYPE_PROCESS_PUB_SIGN) ? KakaopayUtil.KAKAOPAY_SCR_SIGN
				: (process == KakaopayUtil.TYPE_PROCESS_PUB_SIMPLESIGN) ? KakaopayUtil.KAKAOPAY_SCR_SIMPLESIGN
				: KakaopayUtil.KAKAOPAY_SCR_AUTH;
		FormManager form = FormLoader.getFormManager(this, null, null, screen);
		// Only a FormKakaopayView is kept. Any other form leaves formView null and the root empty,
		// which is why every later formView call checks for null.
		if (form instanceof FormKakaopayView) {
			formView = (FormKakaopayView) form;
			formView.setActivity(this);
			formView.loadForm("");
			root.addView(formView.getLayout());
		}
		setContentView(root);

		String userId = UserSession.getUserID();
		// Today's date as eight digits, year first, passed to the sign and login requests.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
		switch (process) {
		case KakaopayUtil.TYPE_PROCESS_PUB_AUTH:
			String token = extra(KakaopayUtil.KAKAOPAY_AUTHTOKEN);
			// The second argument tells whether a token was passed. A missing KAKAOPAY_AUTHTOKEN
			// extra becomes "" through extra, so it sends "N".
			handler.requestKakaopayAuth("1", token.isEmpty() ? "N" : "Y", token, "1",
					extra("KAKAOPAY_AUTHTITLE"), "", userId, "", "");
			break;
		case KakaopayUtil.TYPE_PROCESS_PUB_SIGN:
		case KakaopayUtil.TYPE_PROCESS_PUB_SIMPLESIGN:
			handler.requestKakaopaySign(extra(KakaopayUtil.KAKAOPAY_CMS_PAYLOAD), today, userId,
					extra(KakaopayUtil.KAKAOPAY_CMS_CLIENTUSER), extra(KakaopayUtil.KAKAOPAY_CMS_BANK_ACT_NAME), "",
					extra(KakaopayUtil.KAKAOPAY_CMS_BANK_ACT_NO), extra(KakaopayUtil.KAKAOPAY_AUTHDATA));
			break;
		case KakaopayUtil.TYPE_PROCESS_PUB_LOGIN:
			handler.requestKakaopayTxId(extra(KakaopayUtil.KAKAOPAY_AUTHDATA), today);
			break;
		default:
			// An unknown process ends at once with RESULT_CANCELED, before any request is made.
			returnErrorResult("", "지원하지 않는 카카오페이 인증 요청입니다.");
			break;
		}
	}

	/**
	 * A missing string extra reads as "", so the requests in onCreate never receive null.
	 */
	private String extra(String key) {
		String value = getIntent().getStringExtra(key);
		return value != null ? value : "";
	}

	@Override
	public void onDestroy() {
		// Drops a poll that is still queued, so it cannot fire a request after the activity is
		// gone.
		messageHandler.removeMessages(MSG_POLL);
		NetSession.clearTranRequest(handler);
		CoreUtils.setActiveActivity(null);
		if (formView != null) {
			formView.destroy();
			formView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		returnErrorResult("", "카카오페이 인증이 취소되었습니다.");
	}

	/**
	 * Ends with RESULT_CANCELED; a link-app code gets its message from KakaopayUtil.
	 */
	public void returnErrorResult(String errCode, String errMsg) {
		// Only the first result counts. A back press after an error, or a late reply after finish,
		// does nothing.
		if (finished)
			return;
		finished = true;
		Intent data = new Intent();
		data.putExtra(KakaopayUtil.KAKAOPAY_ERRCODE, errCode);
		data.putExtra(KakaopayUtil.KAKAOPAY_ERRMSG,
				(errMsg == null || errMsg.isEmpty()) ? KakaopayUtil.getLinkAppErrMsg(errCode) : errMsg);
		setResult(Activity.RESULT_CANCELED, data);
		finish();
	}

	private void returnSignedResult(String signedData) {
		if (finished)
			return;
		finished = true;
		Intent data = new Intent();
		data.putExtra(KakaopayUtil.KAKAOPAY_ERRCODE, KakaopayUtil.SERVER_SUCCESS);
		data.putExtra(KakaopayUtil.KAKAOPAY_RETDATA, signedData);
		data.putExtra(KakaopayUtil.KAKAOPAY_TXID, txId);
		// The same signed data is returned under both KAKAOPAY_RETDATA and KAKAOPAY_SIGNATURE,
		// alongside the txId.
		data.putExtra(KakaopayUtil.KAKAOPAY_SIGNATURE, signedData);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private static boolean isServerOk(Bundle b) {
		String code = b.getString(KakaopayUtil.KAKAOPAY_NHSVRCODE, "").trim();
		// A reply with no server code counts as success. Only an explicit code other than
		// NHSVR_SUCCESS fails.
		return code.isEmpty() || code.equals(KakaopayUtil.NHSVR_SUCCESS);
	}

	/** 711/712/715: the transaction is open; the user signs it in Kakao while we poll. */
	private void onTransaction(Bundle b) {
		txId = b.getString(KakaopayUtil.KAKAOPAY_TXID, "").trim();
		// A reply without a transaction id fails even when its code means success, because polling
		// needs the id.
		if (!isServerOk(b) || txId.isEmpty()) {
			returnErrorResult(b.getString(KakaopayUtil.KAKAOPAY_NHSVRCODE, ""), b.getString(KakaopayUtil.KAKAOPAY_NHSVRMSG, ""));
			return;
		}
		if (formView != null)
			formView.changeStatus(1);
		// The first poll comes after two seconds. From then on, each status reply schedules the
		// next poll.
		messageHandler.sendEmptyMessageDelayed(MSG_POLL, POLLING_DELAY);
	}

	/** 713: PREPARE waits, COMPLETE fetches the signed data, anything else ends. */
	private void onSignStatus(Bundle b) {
		String status = b.getString(KakaopayUtil.KAKAOPAY_SIGSTATUS, "").trim();
		if (!isServerOk(b)) {
			returnErrorResult(b.getString(KakaopayUtil.KAKAOPAY_NHSVRCODE, ""), b.getString(KakaopayUtil.KAKAOPAY_NHSVRMSG, ""));
		} else if (status.equalsIgnoreCase("PREPARE") || status.isEmpty()) {
			messageHandler.sendEmptyMessageDelayed(MSG_POLL, POLLING_DELAY);
		} else if (status.equalsIgnoreCase("COMPLETE")) {
			if (formView != null)
				formView.changeStatus(2);
			// Moves the form to status 2 and asks for the signed data. The answer arrives as
			// RES_KAKAOPAY_VERIFYSIG.
			handler.requestVerifySignature("", UserSession.getUserID(), "", "");
		} else {
			// Any other status ends the flow with the expiry message and an empty code.
			returnErrorResult("", "카카오페이 인증이 만료되었습니다.");
		}
	}

	@Override
	public Handler getMsgHandler() {
		return messageHandler;
	}

	@Override
	public void sendMessage(int msgCode, int wParam, int lParam) {
		// Posts through the same handler, so messages from BaseActivity callers are handled in
		// messageHandler's switch on its thread.
		messageHandler.sendMessage(messageHandler.obtainMessage(msgCode, wParam, lParam));
	}

	@Override
	public void sendMessage(int msgCode, int wParam, int lParam, Object msg) {
		messageHandler.sendMessage(messageHandler.obtainMessage(msgCode, wParam, lParam, msg));
	}

	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply without a Bundle is read as an empty one. isServerOk then sees success, and
			// string reads return their defaults; for example, a VERIFYSIG reply with no Bundle
			// returns "" as the signed data.
			Bundle b = (msg.obj instanceof Bundle) ? (Bundle) msg.obj : new Bundle();
			switch (msg.what) {
			case KakaopayUtil.RES_KAKAOPAY_TXID:
			case KakaopayUtil.RES_KAKAOPAY_LOGINAUTH:
			case KakaopayUtil.RES_KAKAOPAY_SIGN:
				onTransaction(b);
				break;
			case MSG_POLL:
				// A poll that comes due after the flow has ended sends nothing.
				if (!finished)
					handler.requestVerifySigPolling(txId);
				break;
			case KakaopayUtil.RES_KAKAOPAY_POLLING:
				onSignStatus(b);
				break;
			case KakaopayUtil.RES_KAKAOPAY_VERIFYSIG:
				if (isServerOk(b))
					returnSignedResult(b.getString(KakaopayUtil.KAKAOPAY_SIGNEDDATA, "").trim());
				else
					returnErrorResult(b.getString(KakaopayUtil.KAKAOPAY_NHSVRCODE, ""), b.getString(KakaopayUtil.KAKAOPAY_NHSVRMSG, ""));
				break;
			case KakaopayUtil.RES_KAKAOPAY_SYSERR:
				returnErrorResult(KakaopayUtil.NHSVR_ERROR, "");
				break;
			case KakaopayUtil.RES_KAKAOPAY_TIMEOUT:
				returnErrorResult("", "카카오페이 인증 응답 시간이 초과되었습니다.");
				break;
			}
		}
	};
}
