/*
 * Shows a translucent dialog that takes a trading password from a secure keypad control and checks
 * it against a stored hash. The constructor inflates the layout, sizes the bar and starts the
 * keypad control with this dialog as its listener. onCreate then slides the keypad up. When the
 * keypad reports done, the encrypted input is decrypted and hashed. The outcome is posted as link
 * data, passed to a form callback and reported to the server, whose reply can show a fail count or
 * lock and close the form.
 */
package com.cyvera.corelib.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyCtrl;
import com.cyvera.corelib.data.transaction.E0940;
import com.cyvera.corelib.data.tr.base.Transaction;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.view.dialog.MessageDialog;

import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import app.login.LoginTranProc;
import app.cert.TransKeyHelper;
import app.cert.SecureChannelManager;
import app.account.list.LinkData;
import app.account.KeyValueData;
import app.account.UserSession;

public class OrderPwdDialog extends Dialog
		implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, ITransKeyActionListener, ITransKeyActionListenerEx {
	
	FrameLayout rootLayout = null;
	View orderPwdBar = null;
	FrameLayout keypadContainer = null;
	LinearLayout keypadLayout = null;
	EditText transEditText = null;
	CheckBox saveCheckBox = null;
	TextView titleView = null;
	boolean keypadShown = false;
	/**
	 * Static, so one value is shared by every instance; showTransKeyPad overwrites it with the
	 * keypad height it measured last.
	 */
	static int keypadHeight = -1;

	FormManager formManager = null;
	TransKeyCtrl transKeyCtrl = null;
	boolean isOrderRequest = false;
	/**
	 * Set on the first keystroke so that the placeholder text and the stored password are cleared
	 * only once per dialog.
	 */
	boolean inputTouched = false;
	ITransKeyActionListener keyListener = null;
	/**
	 * Checkbox state last sent as ORDER_PWD_SAVE; after a failed attempt, onPwdResult resends it
	 * only when the checkbox differs from this.
	 */
	boolean savedCheck = false;
	boolean isLoginType2 = false;
	/**
	 * True once any verification has succeeded (OrderPwdSecFirstSuccess is non-empty); after that,
	 * failures also uncheck the save box.
	 */
	boolean hasPrevPwd = false;
	/**
	 * Encrypted keypad output from the last done(); sent instead of the session password when the
	 * work code is "05", and emptied after each server reply.
	 */
	String secureData = "";

	public OrderPwdDialog(Context context, FormManager formMgr, boolean isOrderReq) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		formManager = formMgr;
		isOrderRequest = isOrderReq;
		// The value from LinkData.getData is dereferenced directly, so it must not be null here.
		isLoginType2 = LinkData.getData("&LOGIN_TYPE").equals("2");
		hasPrevPwd = !LinkData.getData("OrderPwdSecFirstSuccess").isEmpty();
		initDialog(context);
	}

	public static void cleanInstance() {}

	/**
	 * The encrypted password is always wiped from link data and form shared data; the checkbox and
	 * the correct flag are reset only after an earlier success.
	 */
	private void clearOrderPwd() {
		LinkData.setData("&ORDER_ENCPWD", "");
		formManager.setFormSharedData(FormManager.ORDERPWD_KEY, "");
		if (hasPrevPwd) {
			saveCheckBox.setChecked(false);
			LinkData.setOrderPwdCorrect(false);
		}	
	}

	/**
	 * A count of zero or less leaves the title unchanged. Otherwise four spans are joined: a white
	 * label, the count in black, a white suffix at label size, and a white notice at the smaller
	 * size. For count 3 the middle span is " 3회오류 ".
	 */
	private void showFailCount(int count) {
		if (count > 0) {
			String title = String.format("거래비밀번호%d회오류입니다.\n5회오류시모든거래가제한됩니다.", count);
			titleView.setTextColor(Color.rgb(255, 0, 0));

			String style_contents = String.format(" %d회오류 ", count);
			float label_font_size = ResourceManager.getFontSize(2);
			float notice_font_size = ResourceManager.getFontSize(-2);
	
			SpannableString text1 = new SpannableString("거래비밀번호");
			// Span ends 6, 5 and 18 are the character lengths of the fixed strings each span
			// covers.
			text1.setSpan(new AbsoluteSizeSpan((int)label_font_size), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
			text1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableString text2 = new SpannableString(style_contents);  
			text2.setSpan(new AbsoluteSizeSpan((int)label_font_size), 0, style_contents.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
			text2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, style_contents.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			SpannableString text3 = new SpannableString("입니다.\n");
			text3.setSpan(new AbsoluteSizeSpan((int)label_font_size), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
			text3.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			SpannableString text4 = new SpannableString("5회오류시 모든거래가 제한됩니다.");
			text4.setSpan(new AbsoluteSizeSpan((int)notice_font_size), 0, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
			text4.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			CharSequence mixedListOfText = TextUtils.concat(text1, text2, text3, text4);		
			titleView.setText(mixedListOfText);
		}
	}

	/**
	 * Fires only when a callback id is registered and the dialog was not opened for an order
	 * request. A success with data "abc" sends "<<1>><<abc>>"; a failure sends "<<0>><<>>".
	 */
	private void fireResultCallback(boolean result, String password) {
		if (formManager != null && formManager.m_orderPwdReqCallback != 0 && !isOrderRequest)
			formManager.fireCallback(formManager.m_orderPwdReqCallback, "BS", 
				String.format("<<%d>><<%s>>", result ? 1 : 0, password));
	}

	/**
	 * Before layout, when the root height is still 0, the handset height is used instead.
	 */
	private int getRootHeight() {
		if (rootLayout != null)
			if (rootLayout.getHeight() > 0)
				return rootLayout.getHeight();
		return CoreUtils.GetHandsetHeight();
	}

	/**
	 * The entering and data notifications are always posted first. On success, the first-success
	 * flag is stored and the save choice is reported. On failure after an earlier success, the
	 * save choice is reported only if it changed. The form callback fires last in both cases.
	 */
	private void onPwdResult(boolean result, String secureData) {
		sendNotify("ORDER_PWD_CHANGE_NOTIFY", "entering");
		sendNotify("ORDER_PWD_DATA", secureData);
		if (result) {
			hasPrevPwd = true;
			LinkData.setData("OrderPwdSecFirstSuccess", "1");
			sendNotify("ORDER_PWD_SAVE", saveCheckBox.isChecked() ? "1" : "0");
			savedCheck = saveCheckBox.isChecked();
		}
		else if (hasPrevPwd) {
			if (savedCheck != saveCheckBox.isChecked()) {
				sendNotify("ORDER_PWD_SAVE", saveCheckBox.isChecked() ? "1" : "0");
				savedCheck = saveCheckBox.isChecked();
			}
		}
		fireResultCallback(result, secureData);
	}

	/**
	 * Each notification is a key/value pair handed to the main view's handler as
	 * MESSAGE_POST_LINK_DATA, with no attached object.
	 */
	private void sendNotify(String sKey, String sValue) {
		KeyValueData param = new KeyValueData();
		param.sKey = sKey;
		param.sValue = sValue;
		param.sendObject = null;
		CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_POST_LINK_DATA, param);
	}

	// Reports the verification result to the server and handles the fail count / lock responses
	private void requestPwdVerify(final boolean verify_result) {
		// A null or empty work code is sent as a single space. Code "05" switches the password
		// field to the keypad's encrypted data, marked "E".
		String work_cd = formManager.getSharedData("ORDERPWD_WORKGB", 0);
		final E0940 request = new E0940();
		E0940.INPUT _input_ = (E0940.INPUT)request.input;
		_input_.data_gbz1 = "1";
		_input_.useridz13 = UserSession.getUserID();
		_input_.trad_pswd_gb_1z1 = " ";
		_input_.trad_pswd_no_1z300 = UserSession.getOrderPwd();
		// "T" or "F" tells the server whether the local hash comparison matched.
		_input_.tf_gbz1 = verify_result ? "T" : "F";
		if (work_cd == null || work_cd.length() <= 0)
			_input_.work_cdz1 = " ";
		else {
			_input_.work_cdz1 = work_cd;
			if (work_cd.equals("05")) {
				_input_.trad_pswd_gb_1z1 = "E";
				_input_.trad_pswd_no_1z300 = secureData;
			}
		}
		_input_.com_gbz2 = SystemInfo.getConnMediaCode();
		_input_.ip_addrz15 = SystemInfo.getPhoneNo();
		_input_.mac_addrz12 = SystemInfo.getMacAddress();
		request.requestData(new Transaction.OnReceivedListener() {
			@Override
			public void onReceived(boolean hasError) {
				int count = 0;
				if (!hasError) {
					E0940.OUTPUT output = (E0940.OUTPUT)request.output;
					// Only these three message codes carry a fail count. An empty count field
					// leaves 0, and the count is stored in the session before it is shown, so
					// done() can block at 5.
					if (output.messagez5.equals("91000") || output.messagez5.equals("91200") || output.messagez5.equals("92300")) {
						if (!output.fail_cntz8.isEmpty()) 
							count = Integer.parseInt(output.fail_cntz8);
						UserSession.setOrderPwdFailCount(count);
						showFailCount(count);
					}
					// 92300 sends the lock command, notifies the form, opens one of two dialogs
					// depending on login type, closes the frame form if one exists, and dismisses.
					if (output.messagez5.equals("92300")) {
						LoginTranProc.sendPwdLockCommand(true);
						formManager.onLinkData("OrderPwdKeypad", "OrderPwdLock", null);
						if (isLoginType2)
							formManager.openDialog("X12m9400", "", "");
						else 
							formManager.openDialog("X12m9401", "", "");
						if (formManager.getFrameView() != null) {
							formManager.closeForm();
						}
						dismiss();
					}
					else if (output.messagez5.equals("92400")) {
						if ("05".equals(work_cd)) {
							formManager.openDialog("X12m9401", "", "");
							if (formManager.getFrameView() != null) {
								formManager.closeForm();
							}
							dismiss();	
						}
					}
					else 
						LoginTranProc.sendPwdLockCommand(false);
				}
				else {
					// A transaction error shows an alert and leaves the stored fail count
					// unchanged.
					CoreUtils.showAlert(formManager.getActivity(), "알림", request.getErrorMessage());
				}
				// Runs after every reply, error or not, so the encrypted data lasts for one
				// request only.
				secureData = "";
			}
		});
	}

	/**
	 * Decrypts the keypad data, hashes it with the user ID through getHashText2 mode 3, and
	 * compares the result with the stored hash. If decryption throws, decryptedData stays null and
	 * goes to the hash call as null. With no stored hash it returns false without notifying anyone
	 * or calling the server.
	 */
	private boolean verifyPwd(String secureData) {
		byte[] decryptedData = null;
		try {
			decryptedData = TransKeyCipher.decryptSecureData(secureData).getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String current_password = LinkData.getOrderPwd();
		if (!current_password.equals("")) {
			String pwd = SecureChannelManager.getHashText2(3, LinkData.getData("&USER_ID"), decryptedData);
			if (current_password.equals(pwd)) {
				// On a match, the encrypted data is kept in form shared data, and in link data
				// only while the save box is checked.
				formManager.setFormSharedData(FormManager.ORDERPWD_KEY, secureData);
				LinkData.setOrderPwdCorrect(saveCheckBox.isChecked());
				if (saveCheckBox.isChecked())
					LinkData.setData("&ORDER_ENCPWD", secureData);
				else 
					LinkData.setData("&ORDER_ENCPWD", "");
				onPwdResult(true, secureData);
				// The local result is posted before the server report, so listeners do not wait
				// for the network.
				requestPwdVerify(true);
				return true;
			}
			else {
				clearOrderPwd();
				onPwdResult(false, "");
				requestPwdVerify(false);
			}
		}
		return false;
	}

	private void applyRoundedBackground(View view)
	{
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// Corner radius 6 is scaled by the horizontal resize factor.
		bg.setCornerRadius(CoreUtils.calcHResize(6));
		view.setBackground(bg);
	}

	/**
	 * Starts just below the root's bottom edge and moves up by the keypad height over 200 ms. With
	 * a root of 1920 and a keypad of 700, the keypad moves from y 1920 to 1220.
	 */
	private void animateKeypadUp(int height) {
		keypadLayout.setVisibility(View.VISIBLE);
		keypadLayout.setY(getRootHeight());
		keypadLayout.animate()
			.x(0)
			.y(getRootHeight() + height * -1)
			.setDuration(200)
			.setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationStart(Animator animation) {}
			})
			.start();
	}
    
	@Override
	public void cancel(Intent intent) {
		keypadShown = false;
		orderPwdBar.setVisibility(View.GONE);
		transKeyCtrl.ClearAllData();
		clearOrderPwd();
		onPwdResult(false, "");
		super.cancel();
		// The external listener hears of the cancel only after this dialog has closed.
		if (keyListener != null)
			keyListener.cancel(intent);
	}
	
	@Override
	public void dismiss() {
		// finishTransKey is called only while the keypad is marked shown.
		if (keypadShown)
			transKeyCtrl.finishTransKey(false);
		super.dismiss();
	}

	@Override
	public void done(Intent intent) {
		// A null intent means the keypad closed without data; the external listener gets done and
		// the dialog closes.
		keypadShown = false;
		if (intent == null) {
			if (keyListener != null)
				keyListener.done(intent);
			dismiss();
			return;
		}
		// A stored fail count of 5 or more blocks verification: the listener gets cancel, the form
		// is told of the lock, a lock dialog opens and the dialog closes.
		if (UserSession.getOrderPwdFailCount() >= 5) {
			if (keyListener != null)
				keyListener.cancel(intent);
			formManager.onLinkData("OrderPwdKeypad", "OrderPwdLock", null);
			if (isLoginType2)
				formManager.openDialog("X12m9400", "", "");
			else 
				formManager.openDialog("X12m9401", "", "");
			dismiss();	
			return;
		}
		String _secureData = intent.getStringExtra("mTK_secureData");
		int _dataLength = intent.getIntExtra("mTK_dataLength", 0);
		secureData = _secureData;
		// A length of zero with non-empty text means the placeholder from initPasswordInfo was
		// never touched. The form's saved order password is then reported as a success without
		// hashing. Empty text shows an alert and reopens the keypad in place.
		if (_dataLength == 0) {
			if (!TextUtils.isEmpty(transEditText.getText())) {
				if (keyListener != null)
					keyListener.done(intent);
				LinkData.setOrderPwdCorrect(saveCheckBox.isChecked());
				if (saveCheckBox.isChecked())
					LinkData.setData("&ORDER_ENCPWD", formManager.getOrderPassword());
				else 
					LinkData.setData("&ORDER_ENCPWD", "");
				onPwdResult(true, formManager.getOrderPassword());
				dismiss();
			} 
			else {
				MessageDialog.showConfirmAlert(getContext(), "알림", "거래 비밀번호를 입력하세요.");
	    		showTransKeyPad(false);
			}
			return;
		}
		// Success forwards done and closes; failure reopens the keypad without animation so the
		// user can retry.
		if (verifyPwd(_secureData)) {
			if (keyListener != null)
				keyListener.done(intent);
			dismiss();
		}
		else {
    		showTransKeyPad(false);
		}
	}

	/**
	 * Builds the option extras that TransKeyCtrl.init reads. initTransKeyPad passes keypad type 5,
	 * input type 2, a maximum length of 8 and a reduce rate of 20; the space key is disabled and
	 * the clear button enabled.
	 */
	public Intent getIntentParam(int keyboardType, int inputType, String title, String hintText, int maxLength, String errorMsg, int keypadMargin, int fontReduceRate) {
		Intent intent = new Intent(getContext(), TransKeyActivity.class);
		intent.putExtra("mTK_keypadType", keyboardType);
		intent.putExtra("mTK_inputType", inputType);
		intent.putExtra("mTK_label", title);
		intent.putExtra("mTK_disableSpace", true);
		intent.putExtra("mTK_maxLength", maxLength);
		intent.putExtra("mTK_maxLengthMessage", errorMsg);
		intent.putExtra("mTK_cryptType", 0);
		intent.putExtra("mTK_setHint", hintText);
		intent.putExtra("mTK_setHintTextSize", 0);
		intent.putExtra("mTK_showCursor", true);
		intent.putExtra("mTK_SetEditCharReduceRate", fontReduceRate);
		intent.putExtra("mTK_disableSymbol", false);
		intent.putExtra("mTK_disableSymbolMessage", "심볼키는 사용할 수 없습니다.");
		intent.putExtra("mTK_SetKeypadMargin", keypadMargin);
		intent.putExtra("mTK_LeftRightMargin", 2);
		intent.putExtra("mTK_SetKeypadHighestTopMargin", 7);
		intent.putExtra("mTK_UseTalkBack", false);
		intent.putExtra("mTK_SupportSpeakPassword", true);
		intent.putExtra("mTK_UseShiftOption", true);
		intent.putExtra("mTK_Use_ClearButton", true);
		intent.putExtra("mTK_Use_Keypad_Animation", false);
		return intent;
	}

	/**
	 * Views must be found and sized before initTransKeyPad, which hands them to the keypad
	 * control. The keypad layout starts off-screen at the root height.
	 */
	public void initDialog(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (FrameLayout)inflater.inflate(LayoutIds.orderpwd_seckeypad, null);
        super.setContentView(rootLayout);
		// Alpha 76 of 255 gives roughly a 30% black dim behind the bar.
		rootLayout.setBackgroundColor(Color.argb(76, 0, 0, 0));
        orderPwdBar = findViewById(ViewIds.orderPwdBar);
        orderPwdBar.setBackgroundColor(ResourceManager.getColor(22));
        keypadContainer = (FrameLayout)findViewById(ViewIds.keypadContainer);
        FrameLayout editContainer = (FrameLayout)findViewById(ViewIds.editContainer);
        keypadLayout = (LinearLayout)findViewById(ViewIds.keypadLayout);
        keypadLayout.setY(getRootHeight());
        transEditText = (EditText)findViewById(ViewIds.transEditText);
        transEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				return false;
			}
		});
        transEditText.setLongClickable(false);
        saveCheckBox = (CheckBox)findViewById(ViewIds.saveCheckBox);
		saveCheckBox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		saveCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
		Drawable d = ResourceManager.getAutoImage("ms_btn_check", true);
		saveCheckBox.setButtonDrawable(d);
		// Below API 17 the left padding is widened by the check drawable's minimum width; from API
		// 17 on only the scaled 5-unit gap is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			saveCheckBox.setPadding(d.getMinimumWidth() + CoreUtils.calcHResize(5), 0, 0, 0);
		else
			saveCheckBox.setPadding(CoreUtils.calcHResize(5), 0, 0, 0);
		saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		
		titleView = (TextView)findViewById(ViewIds.orderPwdTitle);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		titleView.setTypeface(ResourceManager.getFont());
		ImageView img = (ImageView)findViewById(ViewIds.keyImage);
		img.setImageDrawable(ResourceManager.getSingleImage("ss_img_key"));
		applyRoundedBackground(findViewById(ViewIds.editContainer));
		setEditBarFrameLayout();
		initTransKeyPad(context);
		// Only login type "2" enables the save box and fills in the saved-password state.
		if (isLoginType2) {
			saveCheckBox.setEnabled(true);
			initPasswordInfo();
		}
		else {
			saveCheckBox.setEnabled(false);
		}
		// The super setters are used because this class overrides both public setters as no-ops,
		// so outside callers cannot replace these two listeners.
		super.setOnDismissListener(this);
		super.setOnCancelListener(this);
		sendNotify("ORDER_PWD_CHANGE_NOTIFY", "entering");
	}
 
	/**
	 * Before the first success the save box defaults to checked; after it, the box mirrors the
	 * stored correct flag. If the form already holds a password, placeholder text of the stored
	 * length is shown until input() clears it.
	 */
	public void initPasswordInfo() {
		savedCheck = LinkData.isOrderPwdCorrect();
		if (!hasPrevPwd) {
			saveCheckBox.setChecked(true);
		}
		else
			saveCheckBox.setChecked(LinkData.isOrderPwdCorrect());
		String formPwd = formManager.getOrderPassword();
		if (formPwd != null)
			if (!formPwd.isEmpty())
				transEditText.setText(TransKeyHelper.makePassword(UserSession.getOrderPwdSize()));
	}

	/**
	 * The control is created only once per dialog. Any exception during setup is printed, and the
	 * steps after it are skipped.
	 */
	public void initTransKeyPad(Context context) {
		try {
			if (transKeyCtrl == null)
				transKeyCtrl = new TransKeyCtrl(context);
			Intent pintent = getIntentParam(5, 2, "텍스트입력 8자", "", 8, "최대 글자 8자를 입력하셨습니다.", 0, 20);
			transKeyCtrl.init(pintent, keypadContainer, transEditText, (HorizontalScrollView)findViewById(ViewIds.editContainer).findViewById(ViewIds.transKeyscroll),
					(LinearLayout)findViewById(ViewIds.transKeylayout), (ImageButton)findViewById(ViewIds.transClearall), 
					(RelativeLayout)findViewById(ViewIds.keypadBallon), null);
			transKeyCtrl.setTransKeyListener(this);
			transKeyCtrl.setTransKeyListenerEx(this);
			transKeyCtrl.setSecureKey(TransKeyHelper.getSecureKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void input(int length) {
		// On the first key only: the placeholder is removed and the saved password is cleared, so
		// an untouched placeholder is the only path through done() with a length of zero.
		if (!inputTouched) {
			inputTouched = true;
			if (!TextUtils.isEmpty(transEditText.getText()))
				transEditText.setText("");
			clearOrderPwd();
			transEditText.clearFocus();
		}
	}

	@Override
	public void onBackPressed() {
    	// With the keypad shown, Back closes only the keypad; a later Back closes the dialog.
    	if (keypadShown)
    		transKeyCtrl.finishTransKey(false);
    	else {
			super.onBackPressed();
    	}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// The first show animates up. The cursor is paused and resumed after 300 ms, once the
    	// keypad is laid out.
    	showTransKeyPad(true);
    	orderPwdBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				transKeyCtrl.pauseCursor();
				transKeyCtrl.resumeCursor();
			}
		}, 300);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clears the entering notification and releases the callback id. Zeroing the id stops any
		// later fireResultCallback.
		sendNotify("ORDER_PWD_CHANGE_NOTIFY", "");
		if (formManager != null && formManager.m_orderPwdReqCallback != 0) {
			formManager.releaseCallback(formManager.m_orderPwdReqCallback);
			formManager.m_orderPwdReqCallback = 0;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getId();
		event.getAction();
		return false;
	}

	public void setEditBarControlLayout(View view, int[] rect) {
		// rect is {left, top, width, height} in design units. Horizontal values are scaled with
		// calcHResize and vertical ones with calcVResize; a width of -1 means the full handset
		// width.
		final ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    	layout.leftMargin = CoreUtils.calcHResize(rect[0]);
    	layout.topMargin = CoreUtils.calcVResize(rect[1]);
    	layout.width = rect[2] == -1 ? CoreUtils.GetHandsetWidth() : CoreUtils.calcHResize(rect[2]);
    	layout.height = CoreUtils.calcVResize(rect[3]);
		view.setLayoutParams(layout);
	}

	public void setEditBarFrameLayout() {
		// The title spans the full width 25 units from the top; the key image, edit box and save
		// area share one row near 90 to 101.
		setEditBarControlLayout(findViewById(ViewIds.orderPwdTitle), new int[]{ 0, 25, -1, 49 });
		setEditBarControlLayout(findViewById(ViewIds.keyImage), new int[]{ 68, 101, 37, 37 });
		setEditBarControlLayout(findViewById(ViewIds.editContainer), new int[]{ 145, 90, 250, 60 });
		setEditBarControlLayout(findViewById(ViewIds.saveContainer), new int[]{ 417, 90, 104, 60 });
		orderPwdBar.setPadding(0, 0, 0, CoreUtils.calcVResize(37));
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
	}

	public void setTransKeyListener(ITransKeyActionListener listener) {
		keyListener = listener;
	}

	public void showTransKeyPad(final boolean upDown) {
		// The height is read after a 10 ms delay so the keypad has been measured, while
		// keypadShown is set at once, before the delayed positioning runs.
		transKeyCtrl.showKeypad(5);
		keypadLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// upDown true animates from below the screen; false snaps to the root height minus
				// the keypad height.
				int height = keypadHeight = keypadLayout.getHeight();
			    if (upDown)
					animateKeypadUp(height);
			    else
			    	keypadLayout.setY(getRootHeight() - keypadHeight);
			}
		}, 10);
		keypadShown = true;
	}

}
