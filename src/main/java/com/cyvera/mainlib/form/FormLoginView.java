/*
 * Drives the login screen. It reads the chosen login method, checks the user's input, and runs the
 * login through a message handler that ends in success handling or an error dialog. onTriggerEvent
 * starts a login. ID and certificate logins check their input and post MESSAGE_LOGIN_START
 * straight away; PIN, fingerprint and kakaopay logins first start a helper activity and post it
 * from onActivityResult. The handler resets the session, runs CodeGuardManager.initCG, then asks
 * the tran proc to log in by mLoginMethod. Later handler messages lead through certificate signing
 * and follow-up requests to processLoginSuccess or processLoginError. mLoginMethod, the progress
 * dialog and the code-guard flags are shared by all of these steps.
 */
package com.cyvera.mainlib.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lumensoft.ks.KSException;
import com.lanvatix.engine.parser.TBXML;
import com.quarira.transkey.TransKeyCipher;
import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlChkButton;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.security.fido.KFTCDeviceInfo;
import com.cyvera.corelib.security.fido.KFTCException;
import com.cyvera.corelib.security.pin.PinActivity;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FingerprintUtil;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.KakaopayUtil;
import com.cyvera.corelib.util.MotpPinHelper;
import com.cyvera.corelib.util.Logger;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.view.FormDialog;
import com.cyvera.corelib.view.ManagedFormPopup;
import com.cyvera.mainlib.WMLoginActivity;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.fido.FidoActivity;
import com.cyvera.mainlib.view.screen.ScreenOpenInfo;

import app.cert.CertManager;
import app.cert.CodeGuardManager;
import app.cert.SecureChannelManager;
import app.cert.TransKeyHelper;
import app.login.LoginManager;
import app.account.list.AccountManager;
import app.account.list.LinkData;
import app.account.list.PlanManager;
import app.watch.WatchManager;
import app.account.ScreenOpenParam;
import app.account.UserSession;
import app.net.util.PacketBuffer;
import app.util.HexUtil;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A form whose behaviour depends on two calls made after construction. setLoginActivity must be
 * called before onInitialUpdate or any login, because nearly every method uses mActLogin without a
 * null check. onInitialUpdate registers mHandlerProc with both tran procs.
 */
public class FormLoginView extends FormManager {

	private static final String LOG_TAG = "로그인화면";

	public static String FIDO_INSTALL_SCREEN = "X03m091f";
	public static String FIDO_GOTO_REG_SCREEN = "X03m091g";

	public static String PIN_GOTO_REG_SCREEN = "X03m091d";

	/**
	 * The host activity. It starts helper activities for results, owns the tran procs and ends the
	 * login through finishLogin.
	 */
	private WMLoginActivity mActLogin = null;

	/**
	 * The single progress dialog. showProgressDlg replaces it, hideProgressDlg and its own dismiss
	 * and cancel listeners null it, and destroy() hides it.
	 */
	private ProgressDialog mProgressDlg = null;
	/**
	 * True only for the view-only ID login. It is passed to setLoginInfo, and processLoginSuccess
	 * skips the certificate-expiry check when it is set.
	 */
	private boolean mSiseOnly = false;
	private boolean mLoginSuccess = false;
	/**
	 * Set from outside through setCertLoginRequired. Once set, doLoginWithLimited shows a notice
	 * instead of starting the view-only login.
	 */
	private boolean mCertLoginRequired = false;
	private boolean mFidoReging = false;

	private String mUserIdPlain = "";
	/**
	 * Holds the certificate password in SecureChannelManager's encryptSelf_new form, as
	 * getCertPassword produces it, not the keypad's raw data.
	 */
	private String mCertPwd = "";
	/**
	 * Holds the keypad's encrypted data for the ID password. checkIDLogin decrypts it only to
	 * check its length.
	 */
	private String mUserPwd = "";
	private String mPinNumber = "";
	private String mCertDN = "";
	private String mCertSerial = "";

	/**
	 * Counts the login attempts that were refused while code-guard init ran. checkCGValidState
	 * clears the busy flag on the second refusal, so a third attempt goes through.
	 */
	private int mCGInitRetryCount;
	private boolean mIsCGInitRunning;
	/**
	 * True from MESSAGE_LOGIN_START until a success or failure path clears it. doLoginWithPin
	 * reads it to avoid starting a second PIN login.
	 */
	private boolean mIsLoginProceeding = false;

	/**
	 * One of login.id, login.cert, login.fido, login.pin, login.limited or login.kakaopay. The
	 * handler uses it to pick the session keys and the tran proc request, and processLoginSuccess
	 * uses it to decide on the expiry check.
	 */
	public String mLoginMethod;

	Dialog dialog;

	public FormLoginView(Activity context, FormManager parent, TBXML xmlElement) {
		super(context, parent, xmlElement);
	}

	/**
	 * Checks that a certificate is selected and a password was typed, then checks the
	 * certificate's expiry. If getUserCertificate returns null, the expiry check is skipped rather
	 * than failing. The last gate is checkCGValidState.
	 */
	private boolean checkCertLogin() {
		if (mCertDN == null || mCertDN.isEmpty()) {
			showAlert("사용하실 공동인증서를 선택해주세요.");
			return false;
		}
		if (mCertPwd == null || mCertPwd.isEmpty()) {
			showAlert("공동인증서 비밀번호를 입력해주세요.");
			return false;
		}

		com.lumensoft.ks.b cert = CertManager.getUserCertificate(mActLogin, mCertDN);
		if (cert != null) {
			if (cert.isExpired()) {
				showAlert("유효기간이 만료된 인증서입니다.");
				return false;
			}
		}

		if (!checkCGValidState()) {
			return false;
		}

		return true;
	}

	/**
	 * Refuses a login while code-guard init is marked running. For example, on the first refusal
	 * the count goes 0 to 1 and the flag stays set; on the second the count reaches 2, so both are
	 * reset and the next attempt passes even if init has not reported back.
	 */
	private boolean checkCGValidState() {
		if (mIsCGInitRunning == true) {
			showAlert("앱 위변조 솔루션 초기화가 진행중입니다.\n잠시 후 다시 로그인해 주십시오.");

			mCGInitRetryCount++;
			if (mCGInitRetryCount > 1) {
				mCGInitRetryCount = 0;
				mIsCGInitRunning = false;
			}

			return false;
		}

		return true;
	}

	/**
	 * The 8-character ID limit matches the 8 bytes given to the user ID in the signing packet
	 * built for MESSAGE_LOGIN_CERT_CHECKUSER. The password limit of 16 is checked on the decrypted
	 * keypad value, not on the stored ciphertext.
	 */
	private boolean checkIDLogin() {
		if (mUserIdPlain == null || mUserIdPlain.equals("")) {
			showAlert("ID가 입력되지 않았습니다.");
			return false;
		}
		if (mUserIdPlain.length() > 8) {
			showAlert("ID는 8자리 이하여야 합니다.");
			return false;
		}

		if (mUserPwd == null || mUserPwd.equals("")) {
			showAlert("비밀번호가 입력되지 않았습니다.");
			return false;
		}
		if (TransKeyHelper.decryptData(mUserPwd).length() > 16) {
			showAlert("비밀번호는 16자리 이하여야 합니다.");
			return false;
		}

		if (checkCGValidState() == false) {
			return false;
		}

		return true;
	}

	/**
	 * Starts PinActivity in check mode. On RESULT_OK, onActivityResult opens the secure PIN
	 * keypad. On failure it shows the PIN-not-registered dialog (type 640).
	 */
	private void checkPinRegisterd() {
		Intent piIntent = new Intent(mActLogin, PinActivity.class);
		piIntent.putExtra("PIN_PROCESS", MotpPinHelper.TYPE_PROCESS_PUB_CHECK);
		mActLogin.startActivityForResult(piIntent, MotpPinHelper.ACT_PIN_CHECK);
	}

	/**
	 * Reads the password and selected DN first, because checkCertLogin validates the fields that
	 * these lines just filled.
	 */
	private void doLoginWithCert() {
		mSiseOnly = false;
		mCertPwd = getCertPassword("contCERT.edtCertPWD");
		mCertDN = getFormSharedData("CERT_DN");
		mLoginMethod = "login.cert";
		if (checkCertLogin() == false) {
			return;
		}

		// The serial number is looked up again here. An empty serial is passed on when no object
		// is found, and setCertLoginInfo receives it as is.
		com.lumensoft.ks.b cert = CertManager.getUserCertificate(mActLogin, mCertDN);
		if (cert != null) {
			mCertSerial = cert.getSerialNumberInt();
		} else {
			mCertSerial = "";
		}


		// The password is checked locally against the stored certificate before any network step.
		// The result goes to the tran proc together with the DN and serial instead of stopping the
		// login here.
		boolean bPasswordVerified = CertManager.simpleCheckPwdWithDN(mActLogin,
				mCertDN, SecureChannelManager.decryptSelf_new(mCertPwd));
		mActLogin.getTranProc().setCertLoginInfo(bPasswordVerified, mCertDN, mCertSerial, mCertPwd);

		// Disables the login button for 500 ms so that a double tap cannot post two
		// MESSAGE_LOGIN_START messages.
		processLockLoginButton();

		sendMessage(HandlerMessages.MESSAGE_LOGIN_START, 0, 0);
	}

	private void doLoginWithFido() {
		mSiseOnly = false;

		mLoginMethod = "login.fido";
		// When the fingerprint link app is missing, checkFidoAppInstall has already shown the
		// install dialog, so nothing else happens here.
		if (checkFidoAppInstall() == true) {
			startFidoLogin();
		}
	}

	/**
	 * Shared by the ID login (siseOnly false) and the view-only login (siseOnly true). Both read
	 * the ID screen's fields and both send the same setLoginInfo call.
	 */
	private void doLoginWithId(boolean siseOnly) {
		mSiseOnly = siseOnly;
		getIDLoginControlInfo();

		if (checkIDLogin() == false) {
			return;
		}
		mActLogin.getTranProc().setLoginInfo(true, "", mUserIdPlain, true, mUserPwd, mCertPwd, mSiseOnly);
		processLockLoginButton();
		sendMessage(HandlerMessages.MESSAGE_LOGIN_START, 0, 0);
	}

	private void doLoginWithIdCert() {
		mLoginMethod = "login.id";
		doLoginWithId(false);
	}

	/**
	 * The login continues in onActivityResult under KakaopayUtil.ACT_KAKAOPAY_LOGIN.
	 */
	private void doLoginWithKakaopay() {
		mSiseOnly = false;

		mLoginMethod = "login.kakaopay";
		startKakaoPayLogin();
	}

	private void doLoginWithLimited() {
		if (mCertLoginRequired) {
			showAlert("조회전용 로그인시 주문,이체 등의 거래가 불가합니다.\n\n로그인방법을 ‘간편인증번호, 지문, 공동인증서 로그인’ 등으로 변경한 후 다시 로그인하여 이용하시기 바랍니다.");
		} else {
			mLoginMethod = "login.limited";
			doLoginWithId(true);
		}
	}

	private void doLoginWithPin() {
		mSiseOnly = false;

		// the keypad's data opened to the PIN, as PinActivity's authenticator takes it (the keypad pads each key at random)
		mPinNumber = TransKeyCipher.decryptSecureData(((CtlEditText)getControlObject("contPIN.edtPINBG")).getEncData());
		mLoginMethod = "login.pin";
		if (mPinNumber == null || mPinNumber.equals("")) {
			showAlert("핀번호가 입력되지 않았습니다.");
			return;
		}

		// A new PIN login starts only when none is running and the activity is not finishing.
		// Otherwise the progress dialog is shown, and showProgressDlgOverlap keeps repeated taps
		// from stacking dialogs.
		if (!mIsLoginProceeding && !(mActLogin != null && mActLogin.isFinishing())) {
			processLockLoginButton();
			Intent piIntent = new Intent(mActLogin, PinActivity.class);
			piIntent.putExtra("PIN_PROCESS", MotpPinHelper.TYPE_PROCESS_PUB_LOGIN);
			piIntent.putExtra("PIN_USERPWD", mPinNumber);
			mActLogin.startActivityForResult(piIntent, MotpPinHelper.ACT_PIN_LOGIN);
		}else {
			showProgressDlgOverlap("로그인이 진행 중 입니다.");
		}
	}

	/**
	 * The PIN comes already encrypted from the activity. Unlike doLoginWithPin, this path does not
	 * check mIsLoginProceeding or whether the activity is finishing.
	 */
	private void doLoginWithPinAuto() {
		mSiseOnly = false;

		mPinNumber = mActLogin.getEncPinNumber();
		mLoginMethod = "login.pin";
		if (mPinNumber == null || mPinNumber.equals("")) {
			showAlert("핀번호가 입력되지 않았습니다.");
			return;
		}
		processLockLoginButton();
		Intent piIntent = new Intent(mActLogin, PinActivity.class);
		piIntent.putExtra("PIN_PROCESS", MotpPinHelper.TYPE_PROCESS_PUB_LOGIN);
		piIntent.putExtra("PIN_USERPWD", mPinNumber);
		mActLogin.startActivityForResult(piIntent, MotpPinHelper.ACT_PIN_LOGIN);
	}

	/**
	 * Converts the keypad's encrypted field data to plain text and at once re-encrypts it with
	 * SecureChannelManager. Callers therefore keep only the self-encrypted form, which
	 * doLoginWithCert decrypts again for the local password check.
	 */
	private String getCertPassword(String controlName) {
		String certPwd = ((CtlEditText)getControlObject(controlName)).getEncData();
		certPwd = TransKeyCipher.decryptSecureData(certPwd);
		certPwd = SecureChannelManager.encryptSelf_new(certPwd);
		return certPwd;
	}

	/**
	 * hide() comes before dismiss(). The field is nulled so that showProgressDlgOverlap treats the
	 * dialog as gone.
	 */
	private void hideProgressDlg() {
		if(mProgressDlg != null) {
			mProgressDlg.hide();
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
	}

	/**
	 * Resolves mLoginMethod in two steps. First comes the stored method, which defaults to ID for
	 * the pension app and PIN otherwise and is saved. Then a non-empty login mode from the
	 * activity overrides it; for example "sise" in any case becomes login.limited. An unknown mode
	 * leaves the earlier value in place but still saves it.
	 */
	private void initLoginMode() {
		mLoginMethod = AppConfigStore.getLoginMethod();

		if (mLoginMethod.isEmpty()) {		// 로그인 수단을 등록하지 않았을때

			// 연금앱은 무조건 ID 로그인
			if (SystemInfo.isPension() == true) {
				mLoginMethod = "login.id";
				AppConfigStore.setLoginMethod(mLoginMethod);
			} else {		// 연금 외, 대고객은 PIN 로그인
				mLoginMethod = "login.pin";
				AppConfigStore.setLoginMethod(mLoginMethod);
			}
		}

		String loginMethod = mActLogin.getLoginMode();

		if (loginMethod != null && !loginMethod.isEmpty()) {
			if (loginMethod.equalsIgnoreCase("PIN")) {
				mLoginMethod = "login.pin";
			} else if (loginMethod.equalsIgnoreCase("FIDO")) {
				mLoginMethod = "login.fido";
			} else if (loginMethod.equalsIgnoreCase("CERT")) {
				mLoginMethod = "login.cert";
			} else if (loginMethod.equalsIgnoreCase("ID")) {
				mLoginMethod = "login.id";
			} else if (loginMethod.equalsIgnoreCase("SISE")) {
				mLoginMethod = "login.limited";
			} else if (loginMethod.equalsIgnoreCase("KAKAOPAY")) {
				mLoginMethod = "login.kakaopay";
			}
			AppConfigStore.setLoginMethod(mLoginMethod);
		}
	}

	/**
	 * Clears m_formOpener and posts the screen to the main view with a 200 ms delay, then cancels
	 * the login. The delay lets the login activity finish before the new screen opens.
	 */
	private void openExceptionalScreen(ScreenOpenParam scrInfo) {
		scrInfo.m_formOpener = null;
		CoreUtils.getIMainView().sendMessageDelayed(
				200, HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, scrInfo);

		mActLogin.finishLogin(Activity.RESULT_CANCELED);

	}

	/**
	 * The button is re-enabled after 500 ms whatever the outcome. It is a debounce only, not a
	 * lock that lasts the whole login.
	 */
	private void processLockLoginButton() {
		final CtlButton loginBtn = (CtlButton) getControlObject("contLoginButton.btnLogin");
		loginBtn.setEnabled(false);

		getLayout().postDelayed(new Runnable() {

			@Override
			public void run() {
				loginBtn.setEnabled(true);
			}
		}, 500);
	}

	/**
	 * Turns a LoginManager step code, passed as arg1 of MESSAGE_LOGIN_ERROR, into user feedback.
	 * Certificate steps also log the user out through the tran proc, because by then a server
	 * session may exist. Step codes not listed here show nothing.
	 */
	private void processLoginError(int nErrorCode) {
		if (mActLogin == null || mActLogin.getTranProc() == null) {
			return;
		}

		switch (nErrorCode) {
			case LoginManager.LOGIN_STEP_LOGIN_USER:
				showAlert(mActLogin.getTranProc().m_strLoginMessage);
				break;

			case LoginManager.LOGIN_STEP_LOGIN_ERROR:
				// Code 3 opens the ID and password lock popup instead of showing the message text.
				showAlert(mActLogin.getTranProc().m_strLoginMessage, 3);
				break;

			case LoginManager.LOGIN_STEP_CERT_CHECKUSER:
				mActLogin.getTranProc().requestLogoutUser();
				break;

			case LoginManager.LOGIN_STEP_CERT_CHECKPWDERROR:
				mActLogin.getTranProc().requestLogoutUser();
				showAlert(mActLogin.getTranProc().m_strCertMessage, 13);
				break;

			case LoginManager.LOGIN_STEP_CERT_CHECKSIGN:
				mActLogin.getTranProc().requestLogoutUser();
				showAlert(mActLogin.getTranProc().m_strCertMessage);
				break;

			case LoginManager.LOGIN_STEP_CERT_INVALIDPWD:
				mActLogin.getTranProc().requestLogoutUser();
				showAlert("공동인증서 비밀번호를 입력해주세요.");
				break;

			case LoginManager.LOGIN_STEP_RELEASE_LOCKID:
				showAlert(mActLogin.getTranProc().m_strReleaseIDMessage, 16);
				break;
			case LoginManager.LOGIN_STEP_TEMP_PWD:
				showAlert(mActLogin.getTranProc().m_strLoginMessage, 19);
				break;
			case LoginManager.LOGIN_STEP_LTNS_USER:
				showAlert(mActLogin.getTranProc().m_strLoginMessage, 18);
				break;
			case LoginManager.LOGIN_STEP_CERT_MULTI_USE:
				showAlert(mActLogin.getTranProc().m_strLoginMessage, 20);
				break;
			case LoginManager.LOGIN_STEP_MI_TEMPORARY_ID_USER:												// 로그인 Alert
				showAlertSimple(21, mActLogin.getTranProc().m_strLoginMessage);
				break;
			case LoginManager.LOGIN_STEP_CERT_LIMITERROR:
				mActLogin.getTranProc().requestLogoutUser();
				showAlert(mActLogin.getTranProc().m_strCertMessage, 22);
				break;
			// These two steps report through a long Toast instead of a dialog.
			case LoginManager.LOGIN_STEP_CERT_PREPARE:
			case LoginManager.LOGIN_STEP_CERT_SERIAL:
				mActLogin.getTranProc().requestLogoutUser();
				Toast.makeText(mActLogin, mActLogin.getTranProc().m_strCertMessage, Toast.LENGTH_LONG).show();
				break;

		}
	}

	/**
	 * Saves the ID choice and user ID and runs the certificate-expiry check. It then either
	 * finishes with RESULT_OK or leaves finishing to the renew dialog's onClose. The session's
	 * user ID is preferred over the typed one.
	 */
	private void processLoginSuccess() {
		mLoginSuccess = true;

		CtlChkButton chk = (CtlChkButton) getControlObject("contIDCERT.chkSaveIDCERT");
		if (chk != null) {
			AppConfigStore.setBoolean("login.input.saveid", chk.isChecked());
		}
		if (!UserSession.getUserID().isEmpty()) {
			AppConfigStore.setSaveUserId(UserSession.getUserID());
		} else {
			AppConfigStore.setSaveUserId(mUserIdPlain);
		}
		if (mLoginMethod.equals("login.cert")) {		// the next login screen chooses this certificate
			setEnvData(1, "login.cert.dn", mCertDN);
		}

		boolean bShowCertRenew = false;

		// The expiry check runs only for logins that used a certificate password. These are ID or
		// certificate logins that are not view-only, were not skipped by the session, and are not
		// PIN or fingerprint logins.
		if(!mSiseOnly && !mLoginMethod.equals("login.fido") && !mLoginMethod.equals("login.pin") && !mCertPwd.isEmpty() && !UserSession.isCertSkipped()) {

			String strRemainDate = CertManager.getCertificateExpiredRemainDate(mActLogin);
			String strExpireDate = strRemainDate.replace('.', '-');

			Date curTime = new Date();
			Calendar calStartDate = GregorianCalendar.getInstance();
			calStartDate.setTime(curTime);

			// The remaining date is expected as year.month.day with dots. Any empty part skips the
			// check instead of failing.
			String[] valueArray = strRemainDate.split("\\.");
			boolean bDateError = false;
			for (int i = 0; i < valueArray.length; i++) {
				if (valueArray[i].equals("") || valueArray[i] == null) {
					bDateError = true;
				}
			}

			// 인증서 만료일까지 남은기간을 구한다.
			if (bDateError == false) {
				// The month is reduced by 1 because Calendar months start at zero. set() keeps the
				// current time of day, so start and end are compared at nearly the same clock
				// time.
				Calendar calEndDate = Calendar.getInstance();
				calEndDate.set(Integer.parseInt(valueArray[0]),
						Integer.parseInt(valueArray[1]) - 1,
						Integer.parseInt(valueArray[2]));

				int nDays = 0;
				// Counts whole days until the start passes the end. For example, expiry 10 days
				// ahead gives 11 loop passes, so nRemainDays is 10 and the dialog opens. Expiry
				// today gives 0, and a date already past gives -1, which is also below 30.
				while (calStartDate.after(calEndDate) == false) {
					nDays++;
					calStartDate.add(Calendar.DAY_OF_YEAR, 1);
				}

				int nRemainDays = nDays - 1;
				if (nRemainDays < 30) {
					showCertRenewDlg(nRemainDays, strExpireDate);
					bShowCertRenew = true;
				}
			}
		}

		// When the renew dialog is open, finishing waits for its onClose, and mIsLoginProceeding
		// is not cleared here.
		if (!bShowCertRenew) {
			mActLogin.afterLoginSuccess();
			mActLogin.finishLogin(Activity.RESULT_OK);
			mIsLoginProceeding  = false;
		}
	}

	/**
	 * Runs when the user switches login type. A fingerprint login starts at once. For PIN, the
	 * activity's auto-login flag chooses between logging in with the stored PIN and checking PIN
	 * registration first. Other methods wait for the login button.
	 */
	private void readyLogin() {
		if (mLoginMethod.equals("login.fido")) {
			if (checkFidoAppInstall() == true) {
				startFidoLogin();
			}
		} else if (mLoginMethod.equals("login.pin")) {
			if (mActLogin.isAutoPinLogin()) {
				this.doLoginWithPinAuto();
			} else {
				this.checkPinRegisterd();
			}
		}
	}

	private void requestFidoLogin(Bundle extras) {
		// The link key pair that message 101 puts in the session: the FIDO login signs packets with
		// it, and its public key goes to the server after the login (message 133). Made once per device.
		if (AppConfigStore.getString(AppConfigStore.FIDO_PRIVKEY, "").isEmpty()) {
			// Creates a 2048-bit RSA key pair and stores both halves as hex: the public key in its
			// X.509 encoding and the private key in PKCS#8. If RSA is not available, it only logs,
			// and the login goes on without the keys.
			try {
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(2048);
				KeyPair pair = gen.generateKeyPair();
				AppConfigStore.setString(AppConfigStore.FIDO_PUBKEY, HexUtil.toHexString(pair.getPublic().getEncoded()));
				AppConfigStore.setString(AppConfigStore.FIDO_PRIVKEY, HexUtil.toHexString(pair.getPrivate().getEncoded()));
			} catch (NoSuchAlgorithmException e) {
				Log.e(LOG_TAG, "FIDO link key: " + e.getMessage());
			}
		}
		// The helper activity's extras are passed to the tran proc before the handler starts the
		// shared login sequence.
		mActLogin.getTranProc().setFidoLoginInfo(extras);
		sendMessage(HandlerMessages.MESSAGE_LOGIN_START, 0, 0);
	}

	private void requestKakaopayLogin(Bundle extras) {
		mActLogin.getTranProc().setKakaopayLoginInfo(extras);
		sendMessage(HandlerMessages.MESSAGE_LOGIN_START, 0, 0);
	}

	private void requestPinLogin(Bundle extras) {
		mActLogin.getTranProc().setPinLoginInfo(extras);
		sendMessage(HandlerMessages.MESSAGE_LOGIN_START, 0, 0);
	}

	/**
	 * A single-button notice titled "알림" (notice). The 3 passed to CoreUtils is separate from the
	 * codes that the two-argument showAlert switches on.
	 */
	private void showAlert(String message) {
		CoreUtils.showAlert(mActLogin, "알림", message,
				3);
	}

	/**
	 * Maps a dialog type to a two-button popup with a follow-up screen. Types 550 and 551 lead to
	 * screen 9810, 640 to 9820, and 19 and 21 to popup screens. Any button result opens that
	 * screen and cancels the login (see showCommonAlertDialog). Other types fall back to a plain
	 * alert.
	 */
	private void showAlertSimple(int type, String message) {
		if (type == 21) {
			ScreenOpenParam scrInfo = new ScreenOpenParam();
			scrInfo.m_strFileName = "X11m8070";
			scrInfo.m_nOpenType = app.account.ScreenOpenInfo.OPEN_TYPE_POPUP;

			String btnOK = "확인";
			String btnCancel = "취소";

			showAlertSimple_impl("로그인", message, btnOK, btnCancel, scrInfo);
		} else if (type == 550) {

			ScreenOpenParam scrInfo = new ScreenOpenParam();
			scrInfo.m_strScreenNo = "9810";
			scrInfo.m_strFileName = "X12m9810";
			scrInfo.m_nOpenType = app.account.ScreenOpenInfo.OPEN_TYPE_NORMAL;

			// An empty message means the device has no fingerprint registration, so fixed text
			// with a register button is shown. A non-empty message is a fingerprint error shown
			// with a register or cancel-registration button.
			if (message.isEmpty()) {
				String alertTitle = "지문인증 미등록";
				String alertMessage = "지문인증 등록된 단말이 아닙니다.\n지문인증 등록 후 이용하세요.";
				String btnOK = "지문인증 등록";
				String btnCancel = "취소";
				showAlertSimple_impl(alertTitle, alertMessage, btnOK, btnCancel, scrInfo);
			} else {
				String alertTitle = "지문인증 오류";
				String btnOK = "지문인증 등록/해지";
				String btnCancel = "취소";
				showAlertSimple_impl(alertTitle, message, btnOK, btnCancel, scrInfo);
			}
		} else if (type == 551) {

			ScreenOpenParam scrInfo = new ScreenOpenParam();
			scrInfo.m_strScreenNo = "9810";
			scrInfo.m_strFileName = "X12m9810";
			scrInfo.m_nOpenType = app.account.ScreenOpenInfo.OPEN_TYPE_NORMAL;

			String alertTitle = "안내";
			String btnOK = "지문인증 해지";
			String btnCancel = "취소";
			showAlertSimple_impl(alertTitle, message, btnOK, btnCancel, scrInfo);
		} else if (type == 640) {
			ScreenOpenParam scrInfo = new ScreenOpenParam();
			scrInfo.m_strScreenNo = "9820";
			scrInfo.m_strFileName = "X12m9820";
			scrInfo.m_nOpenType = app.account.ScreenOpenInfo.OPEN_TYPE_NORMAL;

			// As for 550: empty means no PIN registered, and otherwise the server's error text is
			// shown with a cancel-registration button.
			if (message.isEmpty()) {
				String alertTitle = "간편인증번호 미등록";
				String alertMessage = "간편인증번호가 등록된 단말이 아닙니다.\n간편인증번호 등록 후 이용하세요.";
				String btnOK = "간편인증번호 등록";
				String btnCancel = "취소";
				showAlertSimple_impl(alertTitle, alertMessage, btnOK, btnCancel, scrInfo);
			} else {
				String alertTitle = "간편인증번호 오류";
				String btnOK = "간편인증번호 해지";
				String btnCancel = "취소";
				showAlertSimple_impl(alertTitle, message, btnOK, btnCancel, scrInfo);
			}

		} else if (type == 19) {
			ScreenOpenParam scrInfo = new ScreenOpenParam();
			scrInfo.m_strFileName = "X11m8021";
			scrInfo.m_nOpenType = app.account.ScreenOpenInfo.OPEN_TYPE_POPUP;

			String btnOK = "확인";
			String btnCancel = "취소";

			showAlertSimple_impl("로그인", message, btnOK, btnCancel, scrInfo);
		} else {
			showAlert(message);
		}
	}

	private void showAlertSimple_impl(String title, String msg, String btn1, String btn2, ScreenOpenParam info) {
		showCommonAlertDialog(title, btn1, btn2, msg, info);
	}

	/**
	 * The popup gets "days^date", for example "10^Y-M-D". Closing it finishes the login with
	 * RESULT_OK. A CERT_MODIFY result of "1" also stores the selected DN and queues screen 9300
	 * with CERT_RENEW, which opens after the login finishes.
	 */
	private void showCertRenewDlg(int remainDays, String expireDate) {
		FormDialog.openFramePopup(mActLogin,
				"X03m091k", String.format("%d^%s", remainDays, expireDate))
				.setOnResultListener(new ManagedFormPopup.PopupResultListener() {

			@Override
			public void onClose() {
				mActLogin.afterLoginSuccess();
				mActLogin.finishLogin(Activity.RESULT_OK);
			}

			@Override
			public void onResult(String name, String result) {
				if (name.equalsIgnoreCase("CERT_MODIFY") && result.equalsIgnoreCase("1")) {
					LinkData.setData("SELECTED_CERT", getFormSharedData("CERT_DN"));
					ScreenOpenInfo info = new ScreenOpenInfo();
					info.m_strScreenNo = "9300";
					info.m_strOpenData = "CERT_RENEW";
					info.m_nOpenType = 0;

					WMLoginActivity.setLoginScreenInfo(info);
				}
			}
		});
	}

	/**
	 * The four fields are joined with '^' in the order popup X03m091z reads them. Any result name
	 * opens scrInfo and cancels the login, while a plain close does nothing.
	 */
	private void showCommonAlertDialog(String strTitle, String strOk,
			String strCancel, String strMessage, ScreenOpenParam scrInfo) {
		String strParam = String.format("%s^%s^%s^%s", strTitle, strOk,
				strCancel, strMessage);

		FormDialog.openFramePopup(mActLogin,
				"X03m091z", strParam)
				.setOnResultListener(new ManagedFormPopup.PopupResultListener() {

			@Override
			public void onResult(String name, String result) {
				openExceptionalScreen(scrInfo);
			}

			@Override
			public void onClose() {
			}
		});
	}

	/**
	 * With bType true, the title is dropped and the three-field form X03m091y is used; otherwise
	 * X03m091z gets all four fields. Results and closes go to the caller's listener when it is not
	 * null.
	 */
	private void showConfirmAlertDialog(String strTitle, String strOk, String strCancel, String strMessage,
										boolean bType, final ManagedFormPopup.PopupResultListener listener) {
		String strParam = "";
		String formName = "";

		if (bType) {
			strParam = String.format("%s^%s^%s", strOk, strCancel, strMessage);
			formName = "X03m091y";
		} else {
			strParam = String.format("%s^%s^%s^%s", strTitle, strOk, strCancel, strMessage);
			formName = "X03m091z";
		}

		FormDialog.openFramePopup(mActLogin, formName, strParam)
				.setOnResultListener(new ManagedFormPopup.PopupResultListener() {

			@Override
			public void onResult(String name, String result) {
				if (listener != null) {
					listener.onResult(name, result);
				}
			}

			@Override
			public void onClose() {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
	}

	/**
	 * Any result from the install popup opens a market details page for the link app; closing it
	 * does nothing.
	 */
	private void showLinkAppInstallDlg() {
		FormDialog.openFramePopup(mActLogin,
				FIDO_INSTALL_SCREEN, "")
				.setOnResultListener(new ManagedFormPopup.PopupResultListener() {

			@Override
			public void onClose() {

			}

			@Override
			public void onResult(String name, String result) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=org.kftc.fido.lnk.lnk_app&hl=ko"));
				mActLogin.startActivity(intent);
			}
		});
	}

	/**
	 * Any open dialog is dismissed first, so at most one dialog is held through mProgressDlg. The
	 * dialog can be cancelled and does not dim the screen behind it.
	 */
	private void showProgressDlg(String strMsg) {
		if( mProgressDlg != null ) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}

		mProgressDlg = new ProgressDialog(mActLogin, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
		mProgressDlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mProgressDlg.setMessage(strMsg);
		mProgressDlg.setIndeterminate(true);
		mProgressDlg.setCancelable(true);
		mProgressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if( mProgressDlg != null ) {
					mProgressDlg.hide();
				}

				mProgressDlg = null;
			}
		});


		mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if( mProgressDlg != null ) {
					mProgressDlg.hide();
				}

				mProgressDlg = null;
			}
		});

		mProgressDlg.show();
	}

	/**
	 * Shows a dialog only when none is tracked or the tracked one is hidden, so calling this again
	 * during a login keeps the current dialog.
	 */
	private void showProgressDlgOverlap(String strMsg) {
		if(mProgressDlg == null) {
			showProgressDlg(strMsg);
		}else if(!mProgressDlg.isShowing()) {
			showProgressDlg(strMsg);
		}
	}

	/**
	 * Same '^'-joined format as showCommonAlertDialog, but for popup X03m091x, with the results
	 * passed to the caller's listener.
	 */
	private void showReqConfirmDialog(String strTitle, String strOk,
									  String strCancel, String strMessage,
									  final ManagedFormPopup.PopupResultListener listener) {
		String strParam = String.format("%s^%s^%s^%s", strTitle, strOk,
				strCancel, strMessage);

		FormDialog.openFramePopup(mActLogin,
				"X03m091x", strParam)
				.setOnResultListener(new ManagedFormPopup.PopupResultListener() {

			@Override
			public void onResult(String name, String result) {
				if (listener != null) {
					listener.onResult(name, result);
				}
			}

			@Override
			public void onClose() {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
	}

	/**
	 * FINGERPRINT_NOT_ENROLLED is caught here and not in checkFidoUsable, so a device with
	 * hardware but no enrolled finger shows this notice. Request code 505 pairs with the
	 * fingerprint-login branches of onActivityResult.
	 */
	private void startFidoLogin() {
		int nResult = FingerprintUtil.checkFingerPrint(mActLogin);
		if (nResult == FingerprintUtil.FINGERPRINT_NOT_ENROLLED) {
			showAlert("스마트폰에 미리 지문이 등록되어 있어야 지문인증 이용이 가능합니다.");
			return;
		}

		processLockLoginButton();

		Intent fidoIntent = new Intent(mActLogin, FidoActivity.class);
		fidoIntent.putExtra("FIDO_PROCESS", FidoActivity.PROCESS_LOGIN);
		mActLogin.startActivityForResult(fidoIntent, 505);
	}

	/**
	 * The class name comes from SystemInfo at run time, so the intent is built with setClassName
	 * rather than a class literal.
	 */
	private void startKakaoPayLogin() {
		processLockLoginButton();

		Intent kakaopayIntent = new Intent();
		kakaopayIntent.setClassName(mActLogin, SystemInfo.getKakaopayClassName());
		kakaopayIntent.putExtra("KAKAOPAY_PROCESS", KakaopayUtil.TYPE_PROCESS_PUB_LOGIN);
		mActLogin.startActivityForResult(kakaopayIntent, KakaopayUtil.ACT_KAKAOPAY_LOGIN);
	}

	/**
	 * Returns false both when the link app is missing (after showing the install popup) and when
	 * the check throws (after an alert). Callers simply stop in either case.
	 */
	public boolean checkFidoAppInstall() {
		try {
			if (KFTCDeviceInfo.checkLinkAppInstalled(mActLogin) == false) {
				showLinkAppInstallDlg();
				return false;
			}
		} catch (KFTCException e) {
			showAlert("금융결제원 바이오인증 공동앱 확인 실패.");
			return false;
		}

		return true;
	}

	/**
	 * Counts the device as usable unless the check reports no hardware or an error. It publishes
	 * the result as "1" or "0" under FIDO_USABLE so the form script can read it.
	 */
	public boolean checkFidoUsable() {
		boolean bFidoUsable = true;
		int nResult = FingerprintUtil.checkFingerPrint(mActLogin);

		if (nResult == FingerprintUtil.FINGERPRINT_NO_HARDWARE || nResult == FingerprintUtil.FINGERPRINT_ERROR) {
			bFidoUsable = false;
		}

		setFormSharedData("FIDO_USABLE", bFidoUsable == true ? "1":"0");

		return bFidoUsable;
	}

	/**
	 * Removes the progress dialog before the base class tears the form down, so no window is left
	 * tied to the finishing activity.
	 */
	@Override
	public void destroy() {
		hideProgressDlg();
		super.destroy();
	}

	@Override
	public void fireEvent(String source, String event, String addParam,
			String parameterList) {
		super.fireEvent(source, event, addParam, parameterList);

		// The parameter list is only parsed here. A parse failure is logged and does not stop the
		// event.
		try {
			CoreUtils.getScriptParamList(parameterList);
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage());
		}
	}

	/**
	 * Reads the ID as plain caption text and the password as keypad ciphertext. The second
	 * password field goes through getCertPassword, so doLoginWithId passes a re-encrypted
	 * certificate password.
	 */
	public void getIDLoginControlInfo() {
		CtlEditText edtID = (CtlEditText) getControlObject("contIDCERT.edtIDCERT");
		CtlEditText edtIDPwd = (CtlEditText) getControlObject("contIDCERT.edtIDCERTPWD1");

		mUserIdPlain = edtID.getCaption();
		mUserPwd = edtIDPwd.getEncData();
		mCertPwd = getCertPassword("contIDCERT.edtIDCERTPWD2");
	}

	/**
	 * Returns true only for a successful fingerprint, PIN or kakaopay login, after its extras have
	 * gone to the tran proc. Every other result, including registration outcomes and errors,
	 * returns false after handling.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// 505 is the fingerprint login started by startFidoLogin, 504 is unregistering and 501
			// is registering.
			if (requestCode == 505) {
				requestFidoLogin(data.getExtras());
				return true;
			} else if (requestCode == MotpPinHelper.ACT_PIN_LOGIN) {
				requestPinLogin(data.getExtras());
				return true;
			} else if (requestCode == MotpPinHelper.ACT_PIN_CHECK) {
				((CtlEditText) getControlObject("contPIN.edtPINBG")).showKeySecEditor();
			} else if (requestCode == 504) {
				// A successful unregister leads to a new registration through
				// MESSAGE_LOGIN_FIDO_REG. A successful registration leads to
				// MESSAGE_LOGIN_FIDO_START, which offers to log in again. The 300 ms delay lets
				// the result callback finish first.
				sendMessageDelayed(HandlerMessages.MESSAGE_LOGIN_FIDO_REG, 0, 0, 300);
			} else if (requestCode == 501) {
				sendMessageDelayed(HandlerMessages.MESSAGE_LOGIN_FIDO_START, 0, 0, 300);
			} else if (requestCode == KakaopayUtil.ACT_KAKAOPAY_LOGIN) {
				requestKakaopayLogin(data.getExtras());
				return true;
			}
		} else {
			if (requestCode == 505) {
				if (data == null) {
					showAlertSimple(0, "지문인증오류");
				} else {
					Bundle bundle = data.getExtras();

					String errCode = bundle.getString("FIDO_ERRCODE");
					String errMsg = bundle.getString("FIDO_ERRMSG");

					// Chooses the fingerprint dialog from the helper's error code. 91180 gives the
					// not-registered dialog with fixed text. 1205, 1302, 5401 and 1260 give dialog
					// type 550, and 9010 and 5009 give type 551. Any other code shows a plain
					// alert.
					if (errCode.equals("91180")) {
						showAlertSimple(550, "");
					} else if (errCode.equals("1205") || errCode.equals("1302") || errCode.equals("5401")) {
						showAlertSimple(550, errMsg);
					} else if (errCode.equals("1260")) {
						showAlertSimple(550, "스마트폰의 지문정보가 추가되어 로그인이 불가합니다.\n\n지문인증 해지 후 재등록 해주시기 바랍니다.");
					} else if (errCode.equals("9010") || errCode.equals("5009")) {
						showAlertSimple(551, "금융결제원 지문인증 서비스 개선으로 지문인증 재등록 후 이용 가능합니다.\n\n기존 지문인증을 해지하고 재등록하시기 바랍니다.");
					} else {
						showAlertSimple(0, errMsg);
					}
				}
			} else if (requestCode == MotpPinHelper.ACT_PIN_LOGIN && data != null) {
				Bundle bundle = data.getExtras();
				String errCode = bundle.getString("PIN_ERRCODE");
				String errMsg = bundle.getString("PIN_ERRMSG");

				if (errCode.equals("4581")) {
					showAlertSimple(640, errMsg);
				} else {
					showAlertSimple(0, errMsg);
				}

				// After a failed PIN login, the keypad field, the form script's PIN display and
				// mPinNumber are all cleared, so the next try starts empty.
				triggerEvent("", "CLEAR_PIN", "");
				((CtlEditText) getControlObject("contPIN.edtPINBG")).setCaption("");

				mPinNumber = "";
			} else if (requestCode == MotpPinHelper.ACT_PIN_CHECK) {
				showAlertSimple(640, "");
			} else if (requestCode == 504 && data != null) {
				Bundle bundle = data.getExtras();
				bundle.getString("FIDO_ERRCODE");
				String errMsg = bundle.getString("FIDO_ERRMSG");
				showAlertSimple(0, errMsg);
			} else if (requestCode == 501) {
				if (data == null) {
					showAlertSimple(0, "지문 등록 오류");
				} else {
					Bundle bundle = data.getExtras();
					bundle.getString("FIDO_ERRCODE");
					String errMsg = bundle.getString("FIDO_ERRMSG");
					showAlertSimple(0, errMsg);
				}

			} else if (requestCode == KakaopayUtil.ACT_KAKAOPAY_LOGIN && data != null) {
				Bundle bundle = data.getExtras();

				String errCode = bundle.getString("KAKAOPAY_ERRCODE");
				String errMsg = bundle.getString("KAKAOPAY_ERRMSG");

				// Only messages of at least 4 characters starting with E500 (in any case) count as
				// a server error. These notify the form script and use a Toast; others use a plain
				// alert.
				String errCode4 = "";
				if (!TextUtils.isEmpty(errMsg) && errMsg.length() >= 4) {
					errCode4 = errMsg.substring(0, 4);
				}

				if (errCode4.equalsIgnoreCase("E500")) {
					triggerEvent("", "KAKAOPAY_SVRERR", "");

					Toast.makeText(mActLogin, errMsg, Toast.LENGTH_LONG).show();
				} else {
					showAlertSimple(0, errMsg);
				}

			}
		}

		return false;
	}

	/**
	 * The fallback applies only when the fingerprint method is selected on a device where
	 * checkFidoUsable fails. The choice follows the same pension rule as initLoginMode and is
	 * saved.
	 */
	@Override
	public void onCreateControl() {
		super.onCreateControl();

		initLoginMode();

		if (checkFidoUsable() == false) {
			if (mLoginMethod.equals("login.fido")) {
				if (SystemInfo.isPension()) {		// 연금앱
					mLoginMethod = "login.id";
				} else {						// 그외 대고객앱
					mLoginMethod = "login.pin";
				}
				AppConfigStore.setLoginMethod(mLoginMethod);
			}
		}

		// Closing the form ends the whole login activity with RESULT_CANCELED.
		setOnCloseFormListener(new FormManager.CloseFormListener() {
			@Override
			public void onCloseForm(FormManager form) {
				mActLogin.finishLogin(Activity.RESULT_CANCELED);
			}
		});
	}

	/**
	 * Both tran procs report back through mHandlerProc. Without this hookup, the login and pension
	 * replies would never reach the switch below.
	 */
	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		mActLogin.getTranProc().setLoginProcHandler(mHandlerProc);
		mActLogin.getTranProcPension().setProcHandler(mHandlerProc);

		// Saving the ID defaults to on when nothing is stored yet, so the check box and ID field
		// are filled on the first run.
		if (AppConfigStore.getBoolean("login.input.saveid", true)) {		// ID 저장
			((CtlChkButton) getControlObject("contIDCERT.chkSaveIDCERT")).setCheckState("1");
			((CtlEditText) getControlObject("contIDCERT.edtIDCERT"))
					.setCaption(AppConfigStore.getSaveUserId());
		}

		SystemInfo.initPhoneNumber(mActLogin);
	}

	@Override
	public void onTriggerEvent(String event, String param) {
		// The parameter is matched without regard to case. Unknown parameters and unknown events
		// are ignored.
		if (event.equals("START_LOGIN")) {
			if (param.equalsIgnoreCase("id")) {
				this.doLoginWithIdCert();
			}else if (param.equalsIgnoreCase("cert")) {
				this.doLoginWithCert();
			}else if (param.equalsIgnoreCase("pin")) {
				this.doLoginWithPin();
			}else if (param.equalsIgnoreCase("fido")) {
				this.doLoginWithFido();
			}else if (param.equalsIgnoreCase("limited")) {
				this.doLoginWithLimited();
			} else if (param.equalsIgnoreCase("kakaopay")) {
				this.doLoginWithKakaopay();
			}
		} else if (event.equals("CHANGED_LOGIN_TYPE")) {
			// The parameter is used as the method string without being mapped, so the form must
			// send one of the login.* values that the handler compares against.
			mLoginMethod = param;	// login.id :id로그인, login.cert	: 자체인증서로그인 , login.fido : FIDO, login.pin : PIN, login.limited : 조회전용

			readyLogin();
		}
	}

	/**
	 * With bDirectOpen true, screen 9300 is queued and the login is completed as a success.
	 * Otherwise the screen is queued as exceptional and the login is cancelled.
	 */
	public void openCertCenterScreen(boolean bDirectOpen) {
		ScreenOpenInfo info = new ScreenOpenInfo();
		info.m_strScreenNo = "9300";
		info.m_nOpenType = 0;

		if (bDirectOpen) {
			WMLoginActivity.setLoginScreenInfo(info);
			mActLogin.afterLoginSuccess();
			mActLogin.finishLogin(Activity.RESULT_OK);
		} else {
			info.m_isExceptional = true;
			WMLoginActivity.setLoginScreenInfo(info);
			mActLogin.finishLogin(Activity.RESULT_CANCELED);
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears activities above FidoActivity if one is already on the stack.
	 * Request code 501 routes the outcome to the registration branches of onActivityResult.
	 */
	protected void regFido() {
		Intent intent = new Intent(mActLogin, FidoActivity.class);
		intent.putExtra("FIDO_PROCESS", FidoActivity.PROCESS_REG);

		intent.putExtra("FIDO_USERNO", UserSession.getJuminNo());

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActLogin.startActivityForResult(intent, 501);
	}

	/**
	 * These helpers all go through mHandlerProc, so the login steps run one at a time on that
	 * handler's looper, even when they are posted from inside handleMessage.
	 */
	public void sendMessage(int which, int arg1, int arg2) {
		Message msg = mHandlerProc.obtainMessage(which, arg1, arg2);
		mHandlerProc.sendMessage(msg);
	}


	public void sendMessage(int which, int arg1, int arg2, Object param) {
		Message msg = mHandlerProc.obtainMessage(which, arg1, arg2, param);
		mHandlerProc.sendMessage(msg);
	}

	public void sendMessageDelayed(int which, int arg1, int arg2, int delayTime) {
		Message msg = mHandlerProc.obtainMessage(which, arg1, arg2);
		mHandlerProc.sendMessageDelayed(msg, delayTime);
	}

	public void setCertLoginRequired() {
		mCertLoginRequired = true;
	}

	public void setLoginActivity(WMLoginActivity act) {
		mActLogin = act;
	}

	/**
	 * An "ok" result passes the popup's parameter, together with the typed ID, to the tran proc's
	 * unlock request. A "close" result cancels the whole login; other names are ignored.
	 */
	public void showIdPwdLockPopup() {
		FormDialog.openFramePopup(mActLogin,
				"X03m091q", "")
				.setOnResultListener(new ManagedFormPopup.PopupResultListener() {

			@Override
			public void onClose() {

			}

			@Override
			public void onResult(String name, String param) {
				if (name.equalsIgnoreCase("ok")) {
					mActLogin.getTranProc().requestReleaseLimitLogin(mUserIdPlain, param);
				} else if (name.equalsIgnoreCase("close")) {
					mActLogin.finishLogin(Activity.RESULT_CANCELED);
				}
			}
		});
	}

	/**
	 * Request code 504 sends a successful unregister on to regFido through MESSAGE_LOGIN_FIDO_REG.
	 */
	protected void unregFido() {
		Intent intent = new Intent(mActLogin, FidoActivity.class);
		intent.putExtra("FIDO_PROCESS", FidoActivity.PROCESS_UNREG);
		intent.putExtra("FIDO_USERNO", UserSession.getJuminNo());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActLogin.startActivityForResult(intent, 504);
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandlerProc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int errCode = msg.arg1;

			switch	( msg.what ) {
				case HandlerMessages.MESSAGE_LOGIN_START :
					showProgressDlg("로그인이 진행 중 입니다.");
					// The session is reset before the keys for the login method are stored. The
					// fingerprint method gets a public and a private key, PIN and kakaopay get
					// only a public key, and ID and certificate logins get none.
					UserSession.initSession();
					mIsLoginProceeding = true;

					// 로그인 수단별 키 설정
					if (mLoginMethod.equals("login.fido")) {
						UserSession.setEtcPubkey(AppConfigStore.getString("login.fido.pubkey", ""));
						UserSession.setEtcPrivkey(AppConfigStore.getString("login.fido.privkey", ""));
					} else if (mLoginMethod.equals("login.pin")) {
						UserSession.setEtcPubkey(AppConfigStore.getString("login.pin.pubkey", ""));
					} else if (mLoginMethod.equals("login.kakaopay")) {
						UserSession.setEtcPubkey(AppConfigStore.getString("login.kakaopay.pubkey", ""));
					}

					AccountManager.getInstance().resetManager();
					PlanManager.getInstance().resetManager();
					WatchManager.get().killCloud();
					// Every login first goes through code-guard init. The request itself is sent
					// from MESSAGE_CGTASK_START_READY, or straight away when initCG returns false.
					FormLoginView.this.sendMessage(HandlerMessages.MESSAGE_CGTASK_INIT, 0, 0);
					break;

				case HandlerMessages.MESSAGE_LOGIN_LOGIN_USER :
					if( mActLogin != null && mActLogin.getTranProc() != null)	{
						// 로그인 처리종류에 따라 다른 로그인 요청
						if( mLoginMethod.equals("login.cert") ) {
							mActLogin.getTranProc().requestLoginUserCert();
						}else if( mLoginMethod.equals("login.fido")) {
							mActLogin.getTranProc().requestLoginUserFido();
						}else if( mLoginMethod.equals("login.pin")) {
							mActLogin.getTranProc().requestLoginUserPin();
						}else if (mLoginMethod.equals("login.kakaopay")) {
							mActLogin.getTranProc().requestLoginUserKakaopay();
						}else {

							// Both the ID and the view-only methods land here; mSiseOnly, passed
							// earlier through setLoginInfo, tells them apart.
							mActLogin.getTranProc().requestLoginUserID();

						}
					}
					break;

				case HandlerMessages.MESSAGE_LOGIN_USER_PUSHSTATE :
					WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LOGIN_USER_PUSHSTATE, 0, 0);
					break;

				case HandlerMessages.MESSAGE_LOGIN_CERT_SERIAL :
					mActLogin.getTranProc().requestCertSerial();
					break;

				// 전자서명 처리
				case HandlerMessages.MESSAGE_LOGIN_CERT_CHECKUSER : {
					if (UserSession.getCertPwd().equals("")) {
						FormLoginView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_INVALIDPWD, 0);
						break;
					}

					com.lumensoft.ks.b cert = CertManager.getUserCertificate(mActLogin, UserSession.getCertDN());
					if (cert != null) {
						cert.getSerialNumberInt().equals(UserSession.getCertSN());
					}

					// Builds the 20-byte data to sign: the user ID in 8 bytes, then the
					// certificate serial in 12 bytes padded with zero bytes.
					PacketBuffer signSource = new PacketBuffer(20);
					signSource.setStringNE(UserSession.getUserID(), 8);
					signSource.setStringNE(UserSession.getCertSN(), 12, (byte) 0);
					mActLogin.getTranProc().getSignedDataBuffer(8192);

					KSException signError = new KSException();
					byte[] signedData = CertManager.signCertificate(mActLogin, UserSession.getCertDN(),
							signSource.getBuffer(), UserSession.getCertPwd(), signError);
					mActLogin.getTranProc().setSignedDataBuffer(signedData);

					if (signedData != null && signedData.length >= 0) {
						Logger.d(LOG_TAG, "전자서명 성공");
						mActLogin.getTranProc().setSignedDataLength(signedData.length);
						// A certificate login goes on to the signature check. Other logins report
						// that the password was verified, with arg1 0, which becomes
						// requestCertPwdError(false).
						if (mLoginMethod.equals("login.cert")) {
							FormLoginView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_CERT_CHECKSIGN, 0, 0);
						} else {
							FormLoginView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_CERT_CHECKPWDERROR, 0, 0);
						}
						break;
					}

					if (signError.errorCode == -1001) {		// 공동인증서 비밀번호가 틀린경우
						Logger.d(LOG_TAG, "전자서명 실패 - 비밀번호 오류");
						FormLoginView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_CERT_CHECKPWDERROR, 1, 0);
						break;
					}

					Logger.d(LOG_TAG, "전자서명 실패 - 기타오류");
					FormLoginView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_ERROR, LoginManager.LOGIN_STEP_CERT_CHECKUSER, 0);
					break;
				}

				case HandlerMessages.MESSAGE_LOGIN_CERT_CHECKPWDERROR :
					// arg1 is 1 only when signing failed with error -1001.
					mActLogin.getTranProc().requestCertPwdError(errCode == 1);
					break;

				case HandlerMessages.MESSAGE_LOGIN_CERT_CHECKSIGN :
					mActLogin.getTranProc().requestCertCheckSign();
					break;

				case HandlerMessages.MESSAGE_LOGIN_CERT_DIFFERENT :
				case HandlerMessages.MESSAGE_LOGIN_CERT_DIFFERENT2 :
					mIsLoginProceeding = false;
					hideProgressDlg();
					UserSession.setLoginFailed();
					mActLogin.getTranProc().requestLogoutUser();

					// msg.what is passed as the code, so which branch of showAlert(String, int)
					// runs depends on the values of these HandlerMessages constants.
					showAlert(mActLogin.getTranProc().m_strCertMessage, msg.what);
					break;

				case HandlerMessages.MESSAGE_LOGIN_REGULAR_NOTCERT :
					mActLogin.getTranProc().m_strCertResult = "00000";
					mActLogin.getTranProc().TRCertSerialErrorProcess();
					break;

				case HandlerMessages.MESSAGE_LOGIN_CERT_SERIAL_PROCESS :
					mActLogin.getTranProc().TRCertSerialErrorProcess();
					break;

				case HandlerMessages.MESSAGE_LOGIN_FIDO_REG :
					regFido();
					break;

				case HandlerMessages.MESSAGE_LOGIN_FIDO_START :
					showConfirmAlertDialog("알림", "지문 로그인", "취소", "지문 재인증이 완료되었습니다.\n\n다시 로그인 하시겠습니까?",
							false, new ManagedFormPopup.PopupResultListener() {

								@Override
								public void onClose() {

								}

								@Override
								public void onResult(String name, String result) {
									startFidoLogin();
								}
							});
					break;

				case HandlerMessages.MESSAGE_LOGIN_CERT_DIFFERENT3 :
				case HandlerMessages.MESSAGE_LOGIN_CERT_DIFFERENT4 :
					mIsLoginProceeding = false;
					hideProgressDlg();
					UserSession.setLoginFailed();

					showAlert(mActLogin.getTranProc().m_strCertMessage, msg.what);
					break;

				case HandlerMessages.MESSAGE_LOGIN_FINISH :
					if(mActLogin != null && mActLogin.getTranProc() != null){
						mActLogin.getTranProc().requestGTSSise();
					}
					break;

				case HandlerMessages.MESSAGE_LOGIN_MISC_MESSAGE :
					Toast.makeText(mActLogin, mActLogin.getTranProc().m_strMiscMessage, Toast.LENGTH_SHORT).show();
					break;

				case HandlerMessages.MESSAGE_LOGIN_REQUEST_MANDATE :
					if(mActLogin.getTranProc() != null){
						mActLogin.getTranProc().requestMandateList();
					}else{
						HandlerMessages.sendMessage(mHandlerProc, HandlerMessages.MESSAGE_LOGIN_FINISH);
					}
					break;

				case HandlerMessages.MESSAGE_LOGIN_GTSSISE_FINISH :
					// arg1 both gates this block and selects the notice. With a GTS level of 1 and
					// arg1 1, a delay notice is sent; with any positive level and arg1 2, a
					// general notice is sent.
					if( errCode != 0 ) {
						WMLoginActivity activity = mActLogin;
						ScreenOpenInfo info = WMLoginActivity.getLoginScreenInfo();
						if (info != null) {
							if (info.m_nGTSLevel == 1 && msg.arg1 == 1) {
								CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_GLOBAL_DELAY, "");
							} else if (info.m_nGTSLevel > 0 && msg.arg1 == 2) {
								CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_GLOBAL_NOTICE, "");
							}
						}
					}

					try {
						NetSession.getInstance().connectGlobalSocket();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// For pension-plan users, success waits for MESSAGE_COMMON_PLAN_PROCESS_FINISH
					// after the plan requests. Other users, or a missing pension tran proc,
					// succeed here at once.
					if( AccountManager.getInstance().checkRtpJoinUser() == true ) {
						if( mActLogin != null && mActLogin.getTranProcPension() != null) {
							mActLogin.getTranProcPension().requestPlanList();
						} else {
							hideProgressDlg();
							processLoginSuccess();
						}
					} else {
						Logger.w(LOG_TAG, "=== ConfigUtil.isAllowPension(false) : 퇴직연금 신규서비스 Skip");
						hideProgressDlg();
						processLoginSuccess();
					}
					break;

				case HandlerMessages.MESSAGE_LOGIN_ERROR :
					mIsLoginProceeding = false;
					hideProgressDlg();
					UserSession.setLoginFailed();

					processLoginError(errCode);
					break;

				case HandlerMessages.MESSAGE_CGTASK_TOKEN_READY :
					// Clears the busy state and hides the progress dialog but does not continue
					// the login; the user has to press login again.
					mIsCGInitRunning = false;
					mCGInitRetryCount = 0;

					hideProgressDlg();
					break;

				case HandlerMessages.MESSAGE_CGTASK_RETRY :
					mIsCGInitRunning = true;
					// The progress dialog is shown only when arg1 is 0, so a retry can run
					// silently.
					if( errCode == 0 ) {
						showProgressDlg("보안토큰 생성중");
					}
					CodeGuardManager.initCG(mActLogin, mHandlerProc, HandlerMessages.MESSAGE_CGTASK_TOKEN_READY, 0, mUserIdPlain);
					break;

				case HandlerMessages.MESSAGE_CGTASK_INIT :
					mIsCGInitRunning = true;
					if ( CodeGuardManager.initCG(mActLogin, mHandlerProc, HandlerMessages.MESSAGE_CGTASK_START_READY, 0, mUserIdPlain) == false ) {
						mIsCGInitRunning = false;
						mCGInitRetryCount = 0;
						FormLoginView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_LOGIN_USER, 0, 0);
					}
					break;

				case HandlerMessages.MESSAGE_CGTASK_START_READY :
					mIsCGInitRunning = false;
					mCGInitRetryCount = 0;
					FormLoginView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_LOGIN_USER, 0, 0);
					break;

				case HandlerMessages.MESSAGE_COMMON_PLAN_STATE_LIST :
					mActLogin.getTranProcPension().requestPlanState();
					break;

				case HandlerMessages.MESSAGE_COMMON_PLAN_PROCESS_FINISH :
					hideProgressDlg();
					processLoginSuccess();
					break;

				case HandlerMessages.MESSAGE_LOGIN_KAKAOPAY_SYSTEMERR :
					mIsLoginProceeding = false;
					hideProgressDlg();
					UserSession.setLoginFailed();
					triggerEvent("", "KAKAOPAY_SVRERR", "");

					Toast.makeText(mActLogin, mActLogin.getTranProc().m_strLoginMessage, Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	/**
	 * Chooses a dialog by code. 3 opens the lock popup and ignores the text. 22 offers reissue in
	 * the untitled form. 128 and 139 offer registration. 135 and 138 open a fixed popup that leads
	 * to the certificate center. 18 offers screen 8050, 20 opens dialog X03m091i and 19 goes to
	 * showAlertSimple. 13, 16 and any other code give a plain alert.
	 */
	private void showAlert(String strMessage, int nErr) {
		if (nErr == 3) {
			showIdPwdLockPopup();
		} else if (nErr == 16) {
			showAlert(strMessage);
		} else if (nErr == 13) {
			showAlert(strMessage);
		}else if (nErr == 22) {
			showConfirmAlertDialog("로그인", "공동인증서 재발급", "취소", strMessage, true,
					new ManagedFormPopup.PopupResultListener() {
						@Override
						public void onResult(String name, String result) {
							openCertCenterScreen(false);
						}

						@Override
						public void onClose() {
						}
					});
		} else if(nErr == 128 || nErr == 139) {
			showConfirmAlertDialog("로그인", "타기관 인증서 등록",
					"취소", strMessage, false,
					new ManagedFormPopup.PopupResultListener() {

						@Override
						public void onResult(String name, String result) {
							openCertCenterScreen(false);
						}

						@Override
						public void onClose() {

						}

					});
		}else if(nErr == 135 || nErr == 138) {
			FormDialog.openFramePopup(mActLogin, "X03m091j", "")
					.setOnResultListener(new ManagedFormPopup.PopupResultListener() {
						@Override
						public void onClose() {

						}
						@Override
						public void onResult(String name, String result) {
							openCertCenterScreen(false);
						}
					});
		}else if(nErr == 18){
			FormDialog.openFramePopup(mActLogin, "X03m091o", "")
					.setOnResultListener(new ManagedFormPopup.PopupResultListener() {
						@Override
						public void onClose() {

						}

						@Override
						public void onResult(String name, String result) {
							// Only the LTNS result opens screen 8050 with data "1", after 10 ms,
							// and cancels the login; other names leave the login screen open.
							if (name.equalsIgnoreCase("LTNS")) {
								ScreenOpenParam prm = new ScreenOpenParam();
								prm.m_strScreenNo = "8050";
								prm.m_strFileName = "X11m8050";
								prm.m_strOpenData = "1";
								prm.m_nOpenType = 1;
								CoreUtils.getIMainView().sendMessageDelayed(10, HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, prm);
								mActLogin.finishLogin(Activity.RESULT_CANCELED);
							}
						}
					});
		}else if (nErr == 20) {
			openDialog("X03m091i", "", "");
		}else if (nErr == 19) {
			showAlertSimple(19, strMessage);
		}else {
			showAlert(strMessage);
		}
	}
}
