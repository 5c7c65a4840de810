/*
 * Asks for the certificate password in a dialog and reads it from a secure keypad, which opens
 * when the field is clicked or focused. It reports "ok" or "cancel" to the FormManager under the
 * caller's callback key. Confirm runs a local signature check. When that passes, it sends the
 * result to the login transaction and keeps a progress dialog up until procCertPwdErrorCount
 * delivers the answer. A static instance lets outside code reach the live dialog to pass in keypad
 * input and that answer. Results must be reported before dismiss, because release clears the
 * FormManager.
 */
package com.cyvera.mainlib.cert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.view.dialog.MessageDialog;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.view.dialog.ProgressDialog2;

import app.login.LoginTranProc;
import app.cert.CertManager;
import app.cert.TransKeyHelper;
import app.account.UserSession;

public class CertPasswordDialog extends MessageDialog implements
		DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener,
		View.OnFocusChangeListener,
		View.OnClickListener{

	private String password = "";
	private FrameLayout layout;
	
	private ProgressDialog2 progressDialog = null;
	
	private FormManager formManager;
	private String callbackKey;
	
	/**
	 * Set by the constructor and cleared by release or initInstance; isExistCertCheckPwdDialog
	 * reports whether it is set.
	 */
	private static CertPasswordDialog instance = null;

	/**
	 * A showing dialog is only dismissed here, and its dismiss listener then clears the field; one
	 * that is not showing is dropped at once.
	 */
	private void dismissProgress(){
		if(progressDialog == null)
			return;
		if(progressDialog.isShowing())
			progressDialog.dismiss();
		else
			progressDialog = null;
	}

	public CertPasswordDialog(Context context,FormManager formManager,String callbackKey,String title) {
		super(context);
		
		instance = this;
		this.formManager = formManager;
		this.callbackKey = callbackKey;
		setupView(context);
	}
	
	private void setupView(Context context){
		
		setTitle("공동인증 비밀번호");
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layout = (FrameLayout)inflater.inflate(LayoutIds.view_cert_checkpwd, null);
		setContentView(layout);
		
		Typeface typeface = ResourceManager.getFont();
		
		EditText pwd = (EditText) layout
				.findViewById(ViewIds.view_cert_checkpwd_pwd);
		pwd.setTypeface(typeface);
		pwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
		pwd.setTextColor( ResourceManager.getColor(4) );
		if(SystemInfo.isPension()){
			new ShapeAdapter().applyDefaultEditShape(1, pwd);
			pwd.setLayoutParams(new FrameLayout.LayoutParams(CoreUtils.calcResize(338, CoreUtils.HORIZONTAL), CoreUtils.calcResize(58, CoreUtils.VERTICAL)));
			pwd.setPadding(15, 0, 0, 0);
			
		}else{
			pwd.setLayoutParams(new FrameLayout.LayoutParams(CoreUtils.calcResize(338, CoreUtils.HORIZONTAL), CoreUtils.calcResize(51, CoreUtils.VERTICAL)));
			Drawable drawable = ResourceManager.getImage( "ctl_edt.9" );
			if( drawable != null ) pwd.setBackgroundDrawable( drawable );
		}
		
		setPositiveButton("확인", this);
		setNegativeButton("취소", this);
		
		pwd.setOnClickListener(this);
		pwd.setOnFocusChangeListener(this);
	}
	
	/**
	 * Returns 0 when nothing more is to be done: certificate check skipped, empty password, or
	 * certificate not found. Returns -1 on any other negative check result, 2 for -1001, and 1 for
	 * zero or positive. The progress dialog stays up for 1 and 2 until procCertPwdErrorCount
	 * closes it.
	 */
	private int verifyPassword(){
		if(UserSession.isCertSkipped()){
			notifyResult("ok");
			dismiss();
			return 0;
		}
		
		if(password.equals("")){
			CoreUtils.showAlertNoTitleNoOk(getContext(),"비밀번호가 입력되지 않았습니다.");
			return 0;
		}

		showProgress();

		int nResult = CertManager.signCheck(getContext(), UserSession.getCertDN(),password);
		if(nResult == -1 || nResult == -3006){
			dismissProgress();
			CoreUtils.showAlertNoTitleNoOk( getContext(),"인증서가 폰저장소에 존재하는 지 확인하시기 바랍니다.");
		}
		else if(nResult == -1001)
			return 2;
		else if(nResult < 0){
			dismissProgress();
			CoreUtils.showAlertNoTitleNoOk(getContext(),"인증서 검증에 실패하였습니다. (" + nResult + ")");
			return -1;
		}
		else
			return 1;

		return 0;
	}
	
	private void notifyResult(String result){
		if(formManager == null)return;
		formManager.onCommonDialogReturn("CertCheckPwd", callbackKey, result);
	}
	
	/**
	 * Runs from both dismiss and onDismiss; the second run finds formManager null and only clears
	 * the fields again.
	 */
	private void release(){
		if(formManager != null){
			formManager.getLayout().setBlockEvent(false);
		}
		
		formManager = null;
		layout = null;
		instance = null;
	}
	
	public static CertPasswordDialog getInstance(){
		return instance;
	}
	
	/**
	 * Shows only one progress dialog at a time, and the user cannot cancel it.
	 */
	private void showProgress() {
		if(progressDialog != null) return;
		progressDialog = new ProgressDialog2(getContext());
		progressDialog.setMessage("확인 중 입니다.");
		progressDialog.setCancelable(false);
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						progressDialog = null;
					}
				});

		progressDialog.show();
	}
	
	private void showTransKeyKeypad(){		
		TransKeyHelper.showTransKeyCertPwdEx(WMSmartBaseActivity.getInstance(), 108, "공동인증서 비밀번호 입력");
	}

	public static void initInstance() {
		instance = null;
		
	}

	public static boolean isExistCertCheckPwdDialog() {
		if(instance != null)
			return true;
		return false;
	}
	
	@Override
	public void dismiss() {
		// release runs before the base dismiss, so any notifyResult call must come earlier or it
		// finds no FormManager.
		release();
		super.dismiss();
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		// Reports cancel while the FormManager is still set.
		notifyResult("cancel");
		super.onCancel(arg0);
		dismiss();
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if(which== DialogInterface.BUTTON_POSITIVE){
			int n = verifyPassword();
			
			if(n == -1){
				notifyResult("cancel");
				dismiss();
			}
			else if(n == 1 || n == 2){
				// 비밀번호 오류 정보를 전송한다.

				LoginTranProc tranProc = WMSmartBaseActivity.getInstance().getTranProc();
				// Sends true for n of 2 (check result -1001) and false for n of 1; meanwhile the
				// dialog and its progress stay open.
				if(tranProc != null)
					tranProc.requestCertPwdError(n == 1 ? false : true);
			}
		}
		else if(which== DialogInterface.BUTTON_NEGATIVE){
			notifyResult("cancel");
			dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		release();
	}
	
	@Override
	public void onFocusChange(View arg0, boolean arg1)
	{
		if(arg0.getId() == ViewIds.view_cert_checkpwd_pwd){
			if(arg1){
				showTransKeyKeypad();				
			}
		}
	}

	/**
	 * With errorCnt 0, a nTryCount of 0 or less reports ok and closes. A positive count is shown
	 * as the number of failures, and the dialog stays open for another try. Any other errorCnt
	 * shows a generic verification error. Each path closes the progress dialog.
	 */
	public void procCertPwdErrorCount(int errorCnt, int nTryCount) {
		if(errorCnt == 0){
			dismissProgress();			
			if(nTryCount <= 0 ){
				notifyResult("ok");
				dismiss();
			}
			else{					
				CoreUtils.showAlertNoTitleNoOk(getContext(), "공동인증서 비밀번호가 일치하지 않습니다. "
						+ " (오류횟수 " + nTryCount +"회)\n"
							+ "5회 오류 시 로그인이 제한되며, 공동인증서를 재발급 받으셔야 합니다.");
			}
		}
		else{
			dismissProgress();
			CoreUtils.showAlertNoTitleNoOk(getContext(),"공동인증 비밀번호 검증 오류입니다.");
		}
	}

	public void procTransKeyForInputCertPwd(Intent data){
		// Keeps the plain password for verifyPassword; the field gets only text built by
		// makePassword from the length.
		password = TransKeyHelper.getPlainTransKey(data);
		if(layout == null)
			return;
		EditText pwd = (EditText) layout
				.findViewById(ViewIds.view_cert_checkpwd_pwd);
		pwd.setText(TransKeyHelper.makePassword(password.length()));
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if(v.getId() == ViewIds.view_cert_checkpwd_pwd){
			showTransKeyKeypad();		
		}
	}
}
