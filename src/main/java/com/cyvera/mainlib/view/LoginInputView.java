/*
 * Builds and runs the login screen. It inflates the login layout, sizes and skins its widgets from
 * scaled dimension resources, and restores the saved user ID. Taps on the ID and password fields
 * open secure keypad screens, whose results come back through handleActivityResult and fill the
 * cipher and plain fields. submitLogin validates those fields, hands them to the activity's
 * transaction processor and posts MESSAGE_LOGIN_START to msgHandler. msgHandler is also registered
 * with that processor in initView and handles each login step message through to success handling
 * or an error dialog. Error step 3 leads to a lock-release popup, and releaseView saves the
 * save-ID settings and frees the cached images.
 */
package com.cyvera.mainlib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lumensoft.ks.KSException;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SelectorDrawable;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.UriPathResolver;
import com.cyvera.mainlib.WMLoginActivity;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.DimenRes;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.StyleIds;
import com.cyvera.mainlib.cert.CertDialog;
import app.account.ScreenOpenInfo;
import app.account.ScreenOpenParam;
import app.account.UserSession;
import app.account.list.AccountManager;
import app.cert.CertManager;
import app.cert.TransKeyHelper;
import app.login.LoginHandler;
import app.net.util.PacketBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Implements both the click and the focus listener, so the ID and password fields open the keypad
 * whether they are tapped or gain focus. Every wired widget shares the single onClick dispatcher
 * further down.
 */
public class LoginInputView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener
{
	/**
	 * Owning activity, set once in the constructor. It supplies the transaction processor
	 * (getTranProcMotu) used by every login request and is closed through finishLogin or finish.
	 */
	private WMLoginActivity loginActivity = null;
	/**
	 * Current progress dialog, or null when none is shown. showProgress replaces it, and its
	 * dismiss listener clears it, so dismissProgress finds null after the dialog has closed by
	 * itself.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * True only after the keypad result for request 112 set the ID. Loading the saved ID or the
	 * test file sets it false. It is passed to setLoginInfo together with both forms of the ID.
	 */
	private boolean userIdSecure = false;
	/**
	 * ID value passed as the cipher argument of setLoginInfo. It equals userId when loaded from
	 * the saved store or the test file, and submitLogin rereads it from the field text.
	 */
	private String userIdCipher = "";
	/**
	 * Plain ID. It is saved on success and in releaseView, checked for the 8-character limit, and
	 * sent with the lock-release request.
	 */
	private String userId = "";

	/**
	 * True when pwdCipher holds keypad cipher text. submitLogin then decrypts it only to count its
	 * characters.
	 */
	private boolean pwdEncrypted = false;
	/**
	 * Password value given to setLoginInfo. The password field only shows mask characters of the
	 * same length, so this field, not the EditText, holds the real value.
	 */
	private String pwdCipher = "";
	
	/**
	 * Cipher text of the transaction password entered in the lock-release popup (request 110). The
	 * popup's release button sends it together with userId.
	 */
	private String oldPwdCipher = "";

	/**
	 * Save-ID checkbox state, persisted under login.input.saveid. initView defaults it to true
	 * when nothing is stored.
	 */
	private boolean saveIdChecked = false;
	/**
	 * Read only in submitLogin. When it and m_isCertLoginRequired are both true, the login is
	 * refused with an alert.
	 */
	private boolean certLoginChecked = false;
	/**
	 * Public so that callers can mark that certificate login is required; see the check near the
	 * end of submitLogin.
	 */
	public boolean m_isCertLoginRequired = false;

	/**
	 * Edit background image, tinted and made semi-transparent in setViewLayout, and cleared in
	 * clean and releaseView.
	 */
	private Drawable editBackground = null;
	
	/**
	 * Lock-release popup built by showIdPwdLockPopup. A second copy is not built while it is
	 * showing, and showResultDialog step 16 dismisses it for result codes 91000 and 92300.
	 */
	Dialog lockDialog;
	/**
	 * Password field inside the lock-release popup. It takes no direct typing and is filled by
	 * handleActivityResult for request 110.
	 */
	EditText releasePwdEdit = null;
	
	/** main message handler*/
	private final Handler msgHandler = new Handler()
	{
		// Bound to the looper of the thread that built the view, so each case may touch widgets
		// directly. arg1 carries the error step for MESSAGE_LOGIN_ERROR.
		public void handleMessage(Message msg)
		{
			int param1 = msg.arg1;

			switch (msg.what)
			{
				// Clears the session and the account list before the new attempt. It then chains
				// to the user login request by posting through the queue rather than calling it
				// directly.
				case HandlerMessages.MESSAGE_LOGIN_START:		// 로그인 시작
					showProgress("로그인이 진행 중 입니다.");
					UserSession.initSession();
					AccountManager.getInstance().resetManager();

					LoginInputView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_LOGIN_USER, 0, 0);
					break;
				
				
				// Signs a 20-byte block with the stored certificate: the user ID in the first 8
				// bytes and the certificate serial in the next 12, padded with zero bytes.
				case HandlerMessages.MESSAGE_LOGIN_CERT_CHECKUSER:		// 전자서명
					// An empty certificate password is reported as step CERT_INVALIDPWD, which
					// handleLoginError turns into a prompt to enter it.
					if (UserSession.getCertPwd().equals(""))
					{
						LoginInputView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_ERROR, LoginHandler.LOGIN_STEP_CERT_INVALIDPWD, 0);
					}
					else
					{
						// 사용자 ID와 인증서 일련번호로 서명할 데이터 생성
						PacketBuffer planData = new PacketBuffer(20);
						planData.setStringNE(UserSession.getUserID(), 8);
						planData.setStringNE(UserSession.getCertSN(), 12, (byte) 0x00);	//12 byte만 사용

						// The processor's buffer reference is replaced by whatever signCertificate
						// returns. That result is stored back on the processor before it is
						// checked.
						byte signedData[] = loginActivity.getTranProcMotu().getSignedDataBuffer(8192);
						// Out parameter that signCertificate fills on failure. Its errorCode
						// selects which of the two failure messages below is posted.
						KSException ksException = new KSException();
						signedData = CertManager.signCertificate(getContext(), UserSession.getCertDN(), planData.getBuffer(), UserSession.getCertPwd(),
								ksException);
						loginActivity.getTranProcMotu().setSignedDataBuffer(signedData);

						if (signedData == null || signedData.length < 0)	// 서명 데이터가 없으면 실패
						{
							if (ksException.errorCode == -1001)		// 전자서명 비밀번호 틀림
							{
								Log.d("로그인화면", "전자서명 실패 - 비밀번호 오류");
								// arg1 tells the outcome on this message: 1 here for a wrong
								// password, 0 on the success path below.
								LoginInputView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_CERT_CHECKPWDERROR, 1, 0);
							}
							else		// 그 외 전자서명 실패 오류
							{
								Log.d("로그인화면", "전자서명 실패 - 기타오류");
								LoginInputView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_ERROR, LoginHandler.LOGIN_STEP_CERT_CHECKUSER, 0);
							}
						}
						else
						{
							Log.d("로그인화면", "전자서명 성공");
							// Records the signature length on the processor, next to the buffer
							// stored above.
							loginActivity.getTranProcMotu().setSignedDataLength(signedData.length);
							LoginInputView.this.sendMessage(HandlerMessages.MESSAGE_LOGIN_CERT_CHECKPWDERROR, 0, 0);
						}
					}
					break;
					
					
				case HandlerMessages.MESSAGE_LOGIN_LOGIN_USER :
					// Starts the user login transaction. The processor reaches this handler
					// through the registration done in initView.
					loginActivity.getTranProcMotu().requestLoginUser();
					break;

				case HandlerMessages.MESSAGE_LOGIN_USER_PUSHSTATE :
					// Passes the push-state step on to the base activity's handler, with zero
					// arguments.
					WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LOGIN_USER_PUSHSTATE, 0, 0);
					break;

				case HandlerMessages.MESSAGE_LOGIN_FINISH :		// 로그인 성공
					dismissProgress();
					// onLoginSuccess saves the settings and closes the activity with RESULT_OK.
					onLoginSuccess();
					break;

				case HandlerMessages.MESSAGE_LOGIN_ERROR :		// 로그인 실패
					dismissProgress();
					// The session is marked failed before arg1 selects the dialog in
					// handleLoginError.
					UserSession.setLoginFailed();
					handleLoginError(param1);
					break;
					
				case HandlerMessages.MESSAGE_CGTASK_TOKEN_READY :
				case HandlerMessages.MESSAGE_CGTASK_RETRY :
					// Token-ready and retry notices only close the progress dialog; nothing else
					// changes here.
					dismissProgress();
					break;
				case HandlerMessages.MESSAGE_LOGIN_MISC_MESSAGE :
					
					// Shows whatever text the processor left in m_strMiscMessage. The progress
					// dialog stays up.
					Toast.makeText(getContext(),loginActivity.getTranProcMotu().m_strMiscMessage,Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Attached to the lock-release password field. Because that field's input type is TYPE_NULL, a
	 * tap opens the ordered-password keypad instead of the soft keyboard.
	 */
	OnClickListener orderPwdClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			TransKeyHelper.showTranKeyOrderPWD(loginActivity);
		}
	};

	/**
	 * The activity must be stored before initView runs, because initView registers msgHandler with
	 * the activity's transaction processor.
	 */
	public LoginInputView(Context context, WMLoginActivity activity)
	{
		super(context);

		loginActivity = activity;
		initView(context);
	}

	/**
	 * Called after a successful login. It closes all sub-views when a main view exists, then asks
	 * the main view to open popup form X12m9650.
	 */
	private void openRegisterForm()
	{
		if ( CoreUtils.getIMainView() != null)
			CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_CLOSE_ALL_SUBVIEW, null);

		ScreenOpenParam param = new ScreenOpenParam();
		param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_POPUP;
		param.m_strFileName = "X12m9650";
		param.m_strOpenData = "";
		param.m_formOpener = null;

		CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);
	}

	/**
	 * Runs on every tap of the checkbox and persists the state at once, so the choice is kept even
	 * if no login succeeds.
	 */
	private void getSaveIdCheckValue()
	{
		CheckBox chkSaveid = null;
		chkSaveid = (CheckBox) findViewById(ViewIds.view_login_input_saveid);
		if (chkSaveid == null)
			return;

		saveIdChecked = chkSaveid.isChecked();
		AppConfigStore.setBoolean("login.input.saveid", saveIdChecked);
	}

	/**
	 * Nulls the field after dismissing, so a second call does nothing.
	 */
	private void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void loadTestLogin()
	{
		// 테스트 로그인 (디버그 빌드에서만)
		if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
			return;

		FileStorage fileStorage = FileStorage.getInstance(getContext());
		if (fileStorage == null)
			return;

		InputStream is = fileStorage.getInputStreamFromSD("testlogin.dat");
		if (is == null)
			return;

		// An IOException is ignored, and any lines already applied stay in the fields.
		try
		{
			BufferedReader bReader = new BufferedReader(new InputStreamReader(is, "euc-kr"), 4096);

			EditText edit = null;
			String line = null;

			if ((line = bReader.readLine()) != null && !line.trim().equals(""))
			{
				// The cipher and plain ID are the same text here. userIdSecure false marks it as
				// not coming from the keypad.
				userIdCipher = userId = line;
				userIdSecure = false;
				edit = (EditText) findViewById(ViewIds.view_login_input_uid);
				edit.setText(userId);
				edit = null;
			}

			if ((line = bReader.readLine()) != null && !line.trim().equals(""))
			{
				pwdCipher = line;
				// The password is marked unencrypted, so submitLogin measures pwdCipher as it
				// stands.
				pwdEncrypted = false;
				edit = (EditText) findViewById(ViewIds.view_login_input_pwd);
				// The field shows only mask characters of the same length; the real value stays in
				// pwdCipher.
				edit.setText(TransKeyHelper.makePassword(pwdCipher.length()));
				edit = null;
			}

			bReader.close();
			is.close();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Opens the page that UriPathResolver finds for the LOGINBANNER key in a web browser.
	 */
	private void openBanner()
	{
		UriPathResolver.openWebBrowser(getContext(), "LOGINBANNER");
	}

	/**
	 * Maps the error step from arg1 to a dialog. LOGIN_ERROR shows the processor's message, and
	 * its OK button opens the lock-release popup (step 3). LOGIN_USER and CERT_INVALIDPWD show a
	 * plain alert. RELEASE_LOCKID shows the release result (step 16). Any other step shows
	 * nothing.
	 */
	private void handleLoginError(int nErrorNo)
	{
		// Every case reads a message from the processor, so nothing is shown without one.
		if (loginActivity == null || loginActivity.getTranProcMotu() == null)
			return;

		switch (nErrorNo)
		{
			case LoginHandler.LOGIN_STEP_LOGIN_ERROR :
				showResultDialog(loginActivity.getTranProcMotu().m_strLoginMessage, 3);
				break;
			case LoginHandler.LOGIN_STEP_LOGIN_USER :
				showLoginAlert(loginActivity.getTranProcMotu().m_strLoginMessage);
				break;
			case LoginHandler.LOGIN_STEP_CERT_INVALIDPWD :
				showLoginAlert("공동인증서 비밀번호를 입력해주세요.");
				break;
				
			case LoginHandler.LOGIN_STEP_RELEASE_LOCKID :
				Log.e("processLoginError","Step"+nErrorNo);
				showResultDialog(loginActivity.getTranProcMotu().m_strReleaseIDMessage,16);
				break;
		}
	}

	/**
	 * Order matters: the flag and ID are saved and afterLoginSuccess runs first, the register form
	 * is requested next, and finishLogin closes the activity last.
	 */
	private void onLoginSuccess()
	{
		// 로그인 성공 처리
		AppConfigStore.setBoolean("login.input.saveid", saveIdChecked);
		// Stores the plain ID even when save-ID is unchecked. initView reads it back only when the
		// flag is true.
		AppConfigStore.setSaveUserId(userId);

		loginActivity.afterLoginSuccess();

		openRegisterForm();
		loginActivity.finishLogin(Activity.RESULT_OK);
	}

	/**
	 * The ID and password fields also get focus listeners, so moving focus onto them opens the
	 * keypad without a tap.
	 */
	private void setClickListeners(Context context)
	{
		findViewById(ViewIds.view_login_input_uid).setOnClickListener(this);
		findViewById(ViewIds.view_login_input_uid).setOnFocusChangeListener(this);

		findViewById(ViewIds.view_login_input_pwd).setOnClickListener(this);
		findViewById(ViewIds.view_login_input_pwd).setOnFocusChangeListener(this);

		findViewById(ViewIds.view_login_input_login).setOnClickListener(this);
		findViewById(ViewIds.view_login_input_cancel).setOnClickListener(this);
		findViewById(ViewIds.newid_3).setOnClickListener(this);		
		findViewById(ViewIds.view_login_input_saveid).setOnClickListener(this);
		findViewById(ViewIds.view_login_input_ad).setOnClickListener(this);

		findViewById(ViewIds.view_login_menu_total).setOnClickListener(this);
		findViewById(ViewIds.view_login_menu_help).setOnClickListener(this);
		findViewById(ViewIds.view_login_menu_join).setOnClickListener(this);
		findViewById(ViewIds.view_login_menu_customer).setOnClickListener(this);
	}

	/**
	 * Checks in order: ID present, ID at most 8 characters, password present, password at most 16
	 * characters, then the certificate-login conflict. The first failure shows an alert and stops.
	 */
	private void submitLogin()
	{
		EditText idEdit = (EditText) findViewById(ViewIds.view_login_input_uid);
		// The ID cipher is reread from the field text, so what the field shows (saved ID, keypad
		// result or test value) is what gets sent.
		userIdCipher = idEdit.getText().toString();
		if (userIdCipher == null || userIdCipher.equals(""))
		{
			showLoginAlert("아이디가 입력되지 않았습니다.");
			return;
		}

		// The limit is applied to userId. For example, a 9-character ID such as abcdefghi is
		// rejected, while 8 characters pass.
		if (userId.length() > 8)
		{
			showLoginAlert("아이디는 8자리 이하여야 합니다.");
			return;
		}

		if (pwdCipher == null || pwdCipher.equals(""))
		{
			showLoginAlert("비밀번호가 입력되지 않았습니다.");
			return;
		}

		int nPwdLength = pwdCipher.length();
		// A keypad password is stored encrypted, so it is decrypted only to count its characters.
		// A 17-character password is rejected below, and 16 passes.
		if (pwdEncrypted == true)
			nPwdLength = TransKeyHelper.decryptData(pwdCipher).length();

		if (nPwdLength > 16)
		{
			showLoginAlert("비밀번호는 16자리 이하여야 합니다.");
			return;
		}

		if (certLoginChecked && m_isCertLoginRequired)
		{
			showLoginAlert("해당 화면은 공동인증이 필요한 화면입니다.\n\n시세조회 체크를 해제하고, 공동인증 비밀번호를 입력하세요.");
			return;
		}

		// Only after every check passes are both ID forms and the password handed to the
		// processor. The handler then drives the login from MESSAGE_LOGIN_START.
		loginActivity.getTranProcMotu().setLoginInfo(userIdSecure, userIdCipher, userId, pwdEncrypted, pwdCipher);
		sendMessage(HandlerMessages.MESSAGE_LOGIN_START, 0, 0);
	}

	private void restoreSaveIdCheck()
	{
		// Does nothing when the layout has no save-ID checkbox.
		CheckBox checkBox = (CheckBox) findViewById(ViewIds.view_login_input_saveid);
		if (checkBox == null)
			return;

		checkBox.setChecked(saveIdChecked);
	}

	private void showLoginAlert(String text)
	{
		// Every validation and error alert on this screen uses this one title.
		CoreUtils.showAlert(loginActivity, "로그인", text, 3);
	}

	/**
	 * Sizes each widget from dimension resources scaled through CoreUtils.calcResize, mostly on
	 * the horizontal axis, and skins it with images from ResourceManager. A widget or image that
	 * is missing is skipped.
	 */
	private void setViewLayout(Context context)
	{
		LinearLayout.LayoutParams params = null;
		int nWidth = 0;
		int nHeight = 0;
		int nPadding = 0;

		Resources r = context.getResources();
		if (r == null)
			return;

		Drawable d = null;
		// SystemInfo.isTx() switches the palette: white edit text with darker hints when true,
		// black text with lighter hints otherwise. When true it also skips the top-line logo.
		int nColorText = SystemInfo.isTx() ? Color.WHITE : Color.BLACK;

		Typeface typeface = ResourceManager.getFont();

		// root view
		d = ResourceManager.getSingleImage("login_bg");
		if (d != null)
			setBackgroundDrawable(d);

		// top line
		FrameLayout topline = (FrameLayout) findViewById(ViewIds.view_login_topline);
		if (topline != null)
		{
			// The top line is the only block here scaled on the vertical axis; its padding still
			// scales horizontally.
			nHeight = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_topline_height), CoreUtils.VERTICAL);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, nHeight);

			nPadding = DimenRes.login_topline_padding;
			nPadding = CoreUtils.calcResize(r.getDimensionPixelSize(nPadding), CoreUtils.HORIZONTAL);

			topline.setLayoutParams(params);
			topline.setPadding(nPadding, nPadding, nPadding, nPadding);
		}

		// logo in topline
		if (!SystemInfo.isTx())
		{
			d = ResourceManager.getSingleImage("img_login_logo");
			ImageView img = (ImageView) findViewById(ViewIds.view_login_topline_logo);
			if (d != null && img != null)
			{
				img.setImageDrawable(d);

				nWidth = DimenRes.login_topline_logo_width;
				nWidth = CoreUtils.calcResize(r.getDimensionPixelSize(nWidth), CoreUtils.HORIZONTAL);
				nHeight = DimenRes.login_topline_logo_height;
				nHeight = CoreUtils.calcResize(r.getDimensionPixelSize(nHeight), CoreUtils.HORIZONTAL);

				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(nWidth, nHeight);
				params2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				img.setLayoutParams(params2);
			}
		}

		// version in topline
		TextView txv = (TextView) findViewById(ViewIds.view_login_topline_version);
		if (txv != null)
		{
			txv.setTypeface(typeface);
			txv.setTextColor(Color.WHITE);
			nHeight = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_topline_text_size), CoreUtils.HORIZONTAL);
			txv.setTextSize(TypedValue.COMPLEX_UNIT_PX, nHeight);
		}

		// logo
		d = ResourceManager.getSingleImage("img_login_motu");
		ImageView img = (ImageView) findViewById(ViewIds.view_login_center_logo);
		if (d != null && img != null)
		{
			img.setImageDrawable(d);

			nWidth = DimenRes.login_logoline_logo_width;
			nWidth = CoreUtils.calcResize(r.getDimensionPixelSize(nWidth), CoreUtils.HORIZONTAL);
			nHeight = DimenRes.login_logoline_logo_height;
			nHeight = CoreUtils.calcResize(r.getDimensionPixelSize(nHeight), CoreUtils.HORIZONTAL);

			FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(nWidth, nHeight);
			// On densities of 1 or less, the center logo is shrunk by a fixed 15 by 10 pixels
			// after scaling.
			if (CoreUtils.g_fDisplayDensity <= 1)
			{
				fparams.width -= 15;
				fparams.height -= 10;
			}
			fparams.gravity = Gravity.CENTER;
			img.setLayoutParams(fparams);
		}

		// input line
		LinearLayout inputline = (LinearLayout) findViewById(ViewIds.view_login_inputline);
		if (inputline != null)
		{
			nHeight = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_height), CoreUtils.HORIZONTAL);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, nHeight);

			nPadding = DimenRes.login_inputline_padding;
			nPadding = CoreUtils.calcResize(r.getDimensionPixelSize(nPadding), CoreUtils.HORIZONTAL);
			params.gravity = Gravity.CENTER;
			inputline.setLayoutParams(params);
			inputline.setPadding(nPadding, nPadding, nPadding, nPadding);
		}

		// id, password edit
		nWidth = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_edit_width), CoreUtils.HORIZONTAL);
		nHeight = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_edit_height), CoreUtils.HORIZONTAL);
		// The ID and password fields share this one params object, so both get the same scaled
		// size.
		params = new LinearLayout.LayoutParams(nWidth, nHeight);

		float fEditTextSize = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_edit_text_size), CoreUtils.HORIZONTAL);
		int nTextColor = SystemInfo.isTx() ? Color.rgb(62, 82, 108) : Color.rgb(153, 175, 226);

		EditText edit;
		edit = (EditText) findViewById(ViewIds.view_login_input_uid);
		if (edit != null)
		{
			edit.setBackgroundDrawable(getEditDrawable());
			edit.setTypeface(typeface);
			edit.setTextColor(nColorText);
			edit.setLayoutParams(params);
			edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, fEditTextSize);
			edit.setHintTextColor(nTextColor);
		}

		edit = (EditText) findViewById(ViewIds.view_login_input_pwd);
		if (edit != null)
		{
			edit.setBackgroundDrawable(getEditDrawable());
			edit.setTypeface(typeface);
			edit.setTextColor(nColorText);
			edit.setLayoutParams(params);
			edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, fEditTextSize);
			edit.setHintTextColor(nTextColor);
		}
		edit = null;

		// The edit background is tinted light grey and made about 70% opaque (alpha 180 of 255).
		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);

		editBackground = ResourceManager.getSingleNineImage("edt_login_n");
		if (editBackground != null)
		{
			editBackground.setColorFilter(colorFilter);
			editBackground.setAlpha(180);
		}

		// button
		int rgbOff = 0xFFFFFFFF;
		int rgbOn = 0xFF00FFFF;

		// ColorStateList takes the first entry that matches. Pressed or focused gives cyan
		// (0xFF00FFFF), and the empty set placed last is the white default.
		int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_focused },
				new int[] { android.R.attr.state_pressed, android.R.attr.state_focused }, new int[] {  } };

		int[] colors = new int[] { rgbOn, rgbOn, rgbOn, rgbOff };

		ColorStateList btnColor = new ColorStateList(states, colors);

		// The login button uses width0 with height2, cancel uses width0 with height0, and the ID
		// button uses width1 with a wrapped height.
		int nWidth0 = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_button_width), CoreUtils.HORIZONTAL);
		int nWidth1 = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_button_width2), CoreUtils.HORIZONTAL);
		int nHeight0 = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_button_height), CoreUtils.HORIZONTAL);
		int nHeight2 = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_button_height2), CoreUtils.HORIZONTAL);
		CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_button_height3), CoreUtils.HORIZONTAL);
		float fTextSize = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_button_text_size), CoreUtils.HORIZONTAL);

		d = ResourceManager.getImage("btn_login");
		Button btn = (Button) findViewById(ViewIds.view_login_input_login);
		if (d != null && btn != null)
		{
			btn.setBackgroundDrawable(d);
			btn.setTypeface(typeface);
			btn.setTextColor(btnColor);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);

			params = new LinearLayout.LayoutParams(nWidth0, nHeight2);
			params.gravity = Gravity.CENTER;
			btn.setLayoutParams(params);
		}

		d = ResourceManager.getImage("btn_login_cancel");
		btn = (Button) findViewById(ViewIds.view_login_input_cancel);
		if (d != null && btn != null)
		{
			btn.setBackgroundDrawable(d);
			btn.setTypeface(typeface);
			btn.setTextColor(btnColor);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);

			params = new LinearLayout.LayoutParams(nWidth0, nHeight0);
			params.gravity = Gravity.CENTER;
			btn.setLayoutParams(params);
		}
		
		d = ResourceManager.getImage("btn_login_id");
		btn = (Button) findViewById(ViewIds.newid_3);
		if (d != null && btn != null)
		{
			btn.setBackgroundDrawable(d);
			btn.setTypeface(typeface);
			btn.setTextColor(btnColor);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);

			params = new LinearLayout.LayoutParams(nWidth1, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			btn.setLayoutParams(params);
		}

		// info comment
		txv = (TextView) findViewById(ViewIds.info_comment);
		if (txv != null)
		{
			txv.setTypeface(typeface);
			txv.setTextColor(Color.WHITE);
		}

		int colorText = SystemInfo.isTx() ? Color.rgb(77, 140, 201) : Color.rgb(223, 231, 252);
		int inset = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_check_width), CoreUtils.HORIZONTAL);
		int compoundPadding = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_check_spacing), CoreUtils.HORIZONTAL);
		float fTextSize1 = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_inputline_check_text_size), CoreUtils.HORIZONTAL);

		d = ResourceManager.getImage("ctl_chk");
		CheckBox chk = null;
		if (d != null)
		{
			d.setBounds(0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			chk = (CheckBox) findViewById(ViewIds.view_login_input_saveid);
			if (chk != null)
			{
				chk.setButtonDrawable(d);
				chk.setPadding(inset, 0, compoundPadding, 0);
				chk.setTypeface(typeface);
				chk.setTextColor(colorText);
				chk.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize1);
			}
		}

		// mugsmart banner
		d = ResourceManager.getSingleImage("mugsmart_login_banner");
		ImageView imgBanner = (ImageView) findViewById(ViewIds.view_login_input_ad);
		// The banner height is set even without an image. The banner is made visible only when the
		// image exists.
		if (imgBanner != null)
		{
			if (d != null)
			{
				imgBanner.setVisibility(View.VISIBLE);
				imgBanner.setImageDrawable(d);
			}
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, CoreUtils.calcResize(r
					.getDimensionPixelSize(DimenRes.login_adline_height), CoreUtils.HORIZONTAL));
			imgBanner.setLayoutParams(params2);
		}

		// buttons at the bottom line
		int nButtonWidth = 135;
		nWidth0 = CoreUtils.calcResize(nButtonWidth, CoreUtils.HORIZONTAL);
		nHeight0 = CoreUtils.calcResize(r.getDimensionPixelSize(DimenRes.login_buttonline_button_height), CoreUtils.HORIZONTAL);
		
		d = ResourceManager.getImage("btn_login_bottom_total");
		ImageButton imgBtn = (ImageButton) findViewById(ViewIds.view_login_menu_total);
		if (d != null && imgBtn != null)
		{
			imgBtn.setImageDrawable(d);
			imgBtn.setLayoutParams(new LinearLayout.LayoutParams(nWidth0, nHeight0));
		}

		d = ResourceManager.getImage("btn_login_bottom_help");
		imgBtn = (ImageButton) findViewById(ViewIds.view_login_menu_help);
		if (d != null && imgBtn != null)
		{
			imgBtn.setImageDrawable(d);
			imgBtn.setLayoutParams(new LinearLayout.LayoutParams(nWidth0, nHeight0));
		}

		d = ResourceManager.getImage("btn_login_bottom_join");
		imgBtn = (ImageButton) findViewById(ViewIds.view_login_menu_join);
		if (d != null && imgBtn != null)
		{
			imgBtn.setImageDrawable(d);
			imgBtn.setLayoutParams(new LinearLayout.LayoutParams(nWidth0, nHeight0));
		}

		d = ResourceManager.getImage("btn_login_bottom_customer");
		imgBtn = (ImageButton) findViewById(ViewIds.view_login_menu_customer);
		if (d != null && imgBtn != null)
		{
			imgBtn.setImageDrawable(d);
			imgBtn.setLayoutParams(new LinearLayout.LayoutParams(nWidth0, nHeight0));
		}
	}

	/**
	 * Step 3 shows the message, and its OK button opens the lock-release popup. Step 16 shows the
	 * release result and closes the lock popup for result codes 91000 and 92300. Any other step
	 * shows nothing.
	 */
	private void showResultDialog(String resultMsg, int Step)
	{
		if(Step == 3)
		{
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle("로그인");
		builder.setMessage(resultMsg);
		builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				showIdPwdLockPopup();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		}
		else if(Step==16)
		{
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this.getContext());
			builder.setTitle("로그인");
			builder.setMessage(resultMsg);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			
			Log.e("ShowAlert","Result"+loginActivity.getTranProcMotu().m_strReleaseIDResult);
			
			// Closing the lock popup depends only on the result code, not on the OK press, so it
			// happens as soon as the result dialog appears.
			if(loginActivity.getTranProcMotu().m_strReleaseIDResult.equals("91000")||loginActivity.getTranProcMotu().m_strReleaseIDResult.equals("92300"))
				lockDialog.dismiss();
		}

	}
	
	/**
	 * Dismisses any earlier dialog first, so at most one progress dialog exists. The new one is
	 * cancelable, and its dismiss listener clears the field however it closes.
	 */
	private void showProgress(String message)
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		progressDialog = new ProgressDialog(getContext(), StyleIds.TranProgDialog);

		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				progressDialog = null;
			}
		});

		progressDialog.show();
	}

	/**
	 * Releases each cached image by name and detaches it from its widget. Every view listed here
	 * must be present in the inflated layout, because each lookup is cast and used directly.
	 */
	public void clean()
	{
		ResourceManager.removeImage("login_bg");
		setBackgroundDrawable(null);
		ResourceManager.removeImage("img_login_logo");
		((ImageView) findViewById(ViewIds.view_login_topline_logo)).setImageDrawable(null);

		ResourceManager.removeImage("img_login_motu");
		((ImageView) findViewById(ViewIds.view_login_center_logo)).setImageDrawable(null);

		ResourceManager.removeImage("edt_login");
		((EditText) findViewById(ViewIds.view_login_input_uid)).setBackgroundDrawable(null);
		((EditText) findViewById(ViewIds.view_login_input_pwd)).setBackgroundDrawable(null);
		ResourceManager.removeImage("edt_login_n");
		// Drops the tinted background built in setViewLayout together with its cached image.
		editBackground = null;

		ResourceManager.removeImage("btn_login");
		((Button) findViewById(ViewIds.view_login_input_login)).setBackgroundDrawable(null);
		ResourceManager.removeImage("btn_login_cancel");
		((Button) findViewById(ViewIds.view_login_input_cancel)).setBackgroundDrawable(null);

		ResourceManager.removeImage("ctl_chk");
		((CheckBox) findViewById(ViewIds.view_login_input_saveid)).setButtonDrawable(null);

		ResourceManager.removeImage("mugsmart_login_banner");
		((ImageView) findViewById(ViewIds.view_login_input_ad)).setImageDrawable(null);

		ResourceManager.removeImage("btn_login_bottom_total");
		((ImageButton) findViewById(ViewIds.view_login_menu_total)).setImageDrawable(null);

		ResourceManager.removeImage("btn_login_bottom_help");
		((ImageButton) findViewById(ViewIds.view_login_menu_help)).setImageDrawable(null);

		ResourceManager.removeImage("btn_login_bottom_join");
		((ImageButton) findViewById(ViewIds.view_login_menu_join)).setImageDrawable(null);

		ResourceManager.removeImage("btn_login_bottom_customer");
		((ImageButton) findViewById(ViewIds.view_login_menu_customer)).setImageDrawable(null);
	}

	/**
	 * Each call builds a new selector from the cached edt_login_n and edt_login_o nine-patch
	 * images, with the third slot left null. The two edit fields therefore get separate instances.
	 */
	public Drawable getEditDrawable()
	{
		SelectorDrawable d = new SelectorDrawable();
		d.setOnOffDrawable(ResourceManager.getSingleNineImage("edt_login_n"), ResourceManager.getSingleNineImage("edt_login_o"), null);

		return d;
	}

	/**
	 * Exposes the handler so other components can post login steps to it.
	 */
	public Handler getMsgHandler()
	{
		return msgHandler;
	}

	/**
	 * Order: inflate, style, wire the listeners, show the version, restore the save-ID flag and
	 * the saved ID, register msgHandler with the processor, and finally let the debug test file
	 * overwrite the fields.
	 */
	protected void initView(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutIds.view_login_motu, this, true);

		setViewLayout(context);
		setClickListeners(context);

		TextView txv = (TextView) findViewById(ViewIds.view_login_topline_version);
		if (txv != null)
		{
			txv.setText("모의투자 " + SystemInfo.getAppVersionText());
		}

		// Defaults to true, so a first launch restores whatever ID is stored and shows the box
		// checked.
		saveIdChecked = AppConfigStore.getBoolean("login.input.saveid", true);
		restoreSaveIdCheck();

		// A stored ID is treated as not coming from the keypad.
		userIdSecure = false;
		if (saveIdChecked == true)
		{
			userIdCipher = userId = AppConfigStore.getSaveUserId();
			EditText EditSaveId = (EditText) findViewById(ViewIds.view_login_input_uid);
			EditSaveId.setText(userId);
			EditSaveId = null;
		}

		// After this the processor can reach msgHandler. This must be done before any submitLogin.
		loginActivity.getTranProcMotu().setLoginProcHandler(msgHandler);

		// Runs last, so test values replace the saved ID.
		loadTestLogin();
	}

	/**
	 * 액티비티의 onActivityResult 결과에 따라 처리
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Any result other than RESULT_OK is ignored and reported as not handled.
		if (resultCode != Activity.RESULT_OK)
			return false;

		// request code 값에 따라 동작 변경
		boolean isProcessed = false;

		// Request 112 returns the ID from the keypad. Both the cipher and the plain form are kept
		// and userIdSecure is set, while isProcessed stays false for this request.
		if (requestCode == 112)
		{
			String cipherUserId = TransKeyHelper.getCipherTransKey(intent);
			String plainUserId = TransKeyHelper.getPlainTransKey(intent);

			userIdCipher = cipherUserId;
			userId = plainUserId;
			userIdSecure = true;

			EditText EditUserId = (EditText) findViewById(ViewIds.view_login_input_uid);
			EditUserId.setText(userId);
			EditUserId = null;
		}
		else if (requestCode == 101)
		{
			// The field gets mask characters matching the plain length; for example, a 6-character
			// password shows 6 masks. Only the cipher is kept.
			String plainPwd = TransKeyHelper.getPlainTransKey(intent);
			String cipherPwd = TransKeyHelper.getCipherTransKey(intent);

			pwdCipher = cipherPwd;
			pwdEncrypted = true;

			EditText EditPwdPass = (EditText) findViewById(ViewIds.view_login_input_pwd);
			EditPwdPass.setText(TransKeyHelper.makePassword(plainPwd.length()));

			isProcessed = true;
		}
		else if(requestCode == 110)
		{
			// Fills the lock-release popup's password field and keeps the cipher for the release
			// request. releasePwdEdit is set only while showIdPwdLockPopup has built the popup.
			String plainPwd = TransKeyHelper.getPlainTransKey(intent);
			releasePwdEdit.setText(plainPwd);
			oldPwdCipher = TransKeyHelper.getCipherTransKey(intent);
			isProcessed = true;
		}
		return isProcessed;
	}

	/**
	 * Dispatches by view ID. The fields open keypads, login validates and submits, cancel finishes
	 * with RESULT_CANCELED, and the menu and ID buttons ask the main view to open a screen and
	 * then close the activity.
	 */
	public void onClick(View v)
	{
		if (v.getId() == ViewIds.view_login_input_uid)							// 아이디 입력
		{
			TransKeyHelper.showTransKeyUserId(loginActivity);
		}
		else if (v.getId() == ViewIds.view_login_input_pwd)						// 비밀번호 입력
		{
			TransKeyHelper.showTransKeyUserPwd(loginActivity);
		}
		
		else if (v.getId() == ViewIds.view_login_input_login)					// 로그인 버튼 클릭
		{
			submitLogin();
		}
		
		else if (v.getId() == ViewIds.view_login_input_cancel)					// 취소 버튼 클릭
		{
			if (loginActivity != null)
			{
				loginActivity.finishLogin(Activity.RESULT_CANCELED);
			}
		}
		
		else if (v.getId() == ViewIds.view_login_input_saveid)
		{
			getSaveIdCheckValue();
		}
		
		else if (v.getId() == ViewIds.view_login_input_ad)
		{
			openBanner();
		}
		
		else if (v.getId() == ViewIds.view_login_menu_total)					// 전체메뉴 버튼 클릭
		{
			// Screen 1110 opens as a normal screen. The login activity then closes with finish()
			// rather than finishLogin.
			if ( CoreUtils.getIMainView() != null)
				CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_CLOSE_ALL_SUBVIEW, null);

			ScreenOpenParam param = new ScreenOpenParam();
			param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_NORMAL;
			param.m_strScreenNo = "1110";
			param.m_strOpenData = "";
			param.m_formOpener = null;

			CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);

			loginActivity.finish();
		}
		
		else if (v.getId() == ViewIds.view_login_menu_help)						// 도움말 버튼 클릭
		{
			// Same pattern as the menu button above, with screen 9660.
			if ( CoreUtils.getIMainView() != null)
				CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_CLOSE_ALL_SUBVIEW, null);

			ScreenOpenParam param = new ScreenOpenParam();
			param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_NORMAL;
			param.m_strScreenNo = "9660";
			param.m_strOpenData = "";
			param.m_formOpener = null;

			CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);

			loginActivity.finish();
		}
		
		else if (v.getId() == ViewIds.view_login_menu_join)						// 회원가입 버튼 클릭
		{
			// Same pattern, with screen 9210.
			if ( CoreUtils.getIMainView() != null)
				CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_CLOSE_ALL_SUBVIEW, null);

			ScreenOpenParam param = new ScreenOpenParam();
			param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_NORMAL;
			param.m_strScreenNo = "9210";
			param.m_strOpenData = "";
			param.m_formOpener = null;

			CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);

			loginActivity.finish();
		}
		
		else if (v.getId() == ViewIds.view_login_menu_customer)					// 고객센터 버튼 클릭
		{
		}
		
		else if (v.getId() == ViewIds.newid_3)
		{
			// Opens popup form X12m965b the same way openRegisterForm opens its form, then closes
			// the activity.
			if ( CoreUtils.getIMainView() != null)
				CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_CLOSE_ALL_SUBVIEW, null);

			ScreenOpenParam param = new ScreenOpenParam();
			param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_POPUP;
			param.m_strFileName = "X12m965b";
			param.m_strOpenData = "";
			param.m_formOpener = null;

			CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);

			loginActivity.finish();
		}
	}

	/**
	 * Only gaining focus opens a keypad; losing focus does nothing.
	 */
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (v.getId() == ViewIds.view_login_input_uid)
		{
			if (hasFocus)
				TransKeyHelper.showTransKeyUserId(loginActivity);
		}

		if (v.getId() == ViewIds.view_login_input_pwd)
		{
			if (hasFocus)
				TransKeyHelper.showTransKeyUserPwd(loginActivity);
		}
	}

	/**
	 * Saves the save-ID flag and the current ID before freeing the images and closing any progress
	 * dialog.
	 */
	public void releaseView()
	{
		AppConfigStore.setBoolean("login.input.saveid", saveIdChecked);
		AppConfigStore.setSaveUserId(userId);

		clean();
		dismissProgress();

		if (editBackground != null)
			editBackground = null;
	}

	/**
	 * Posts to msgHandler instead of calling it. Steps therefore run later on its looper, in queue
	 * order.
	 */
	public void sendMessage(int nWhat, int nArg1, int nArg2)
	{
		Message message = msgHandler.obtainMessage(nWhat, nArg1, nArg2);
		msgHandler.sendMessage(message);
	}
	
	/**
	 * Builds the lock-release popup in code: a message and a masked password field that takes no
	 * typing and opens the keypad on tap. Release sends userId and oldPwdCipher, and cancel closes
	 * the popup and drops the field. Returns at once while a copy is showing.
	 */
	public void showIdPwdLockPopup() {
		
		if(lockDialog!=null&&lockDialog.isShowing())
			return;

		LinearLayout dialogView = new LinearLayout(getContext());
		dialogView.setOrientation( LinearLayout.VERTICAL );

		TextView dialogTitle = new TextView(getContext());
		dialogTitle.setText("고객님께서는 ID비밀번호 5회 연속 잘못 입력하여 로그인이 제한되어 있습니다.\r\n거래비밀번호를 정상적으로 입력하시면 로그인 제한이 해제됩니다.");
		dialogTitle.setTypeface(ResourceManager.getFont());
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
		dialogTitle.setTextColor(ResourceManager.getColor(4));

		releasePwdEdit = new EditText(getContext());
		releasePwdEdit.setHint("거래 비밀번호를 입력하세요.");
		releasePwdEdit.setHintTextColor(ResourceManager.getColor(4));
		releasePwdEdit.setTypeface(ResourceManager.getFont());
		releasePwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
		releasePwdEdit.setTextColor(ResourceManager.getColor(4));
		releasePwdEdit.setSingleLine();
		releasePwdEdit.setBackgroundDrawable(ResourceManager.getImage("ctl_edt.9"));
		PasswordTransformationMethod passwordMethod = new PasswordTransformationMethod();
		releasePwdEdit.setTransformationMethod(passwordMethod);
		// TYPE_NULL stops the soft keyboard, so the only way to fill the field is the keypad
		// opened by orderPwdClickListener.
		releasePwdEdit.setInputType(InputType.TYPE_NULL);
		releasePwdEdit.setOnClickListener(orderPwdClickListener);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialogView.addView(dialogTitle, params);
		dialogView.addView(releasePwdEdit, params);

		CertDialog.Builder alert = new CertDialog.Builder(getContext());
		alert.setButtonType(1);
		alert.setShowTitle(true);
		alert.setButtonOk("해제");
		alert.setTitle("로그인 제한 해제");
		lockDialog = alert.create(dialogView);

		// The release button leaves the popup open. It is closed by showResultDialog step 16 when
		// the result code is 91000 or 92300.
		alert.getBtnOk().setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// oldPwdCipher stays empty until a keypad result for request 110 arrives.
				loginActivity.getTranProcMotu().requestReleaseLimitLogin(userId,oldPwdCipher);
			}
		});

		alert.getBtnCancel().setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				lockDialog.dismiss();
				// Dropping the field means a later request-110 result needs the popup to be built
				// again.
				releasePwdEdit = null;
			}
		});

		lockDialog.show();
	}
	
	/**
	 * Same as the three-argument form, with an object payload carried in Message.obj.
	 */
	public void sendMessage(int nWhat, int nArg1, int nArg2, Object objArg) {
		Message message = msgHandler.obtainMessage(nWhat, nArg1, nArg2, objArg);
		msgHandler.sendMessage(message);
	}

}
