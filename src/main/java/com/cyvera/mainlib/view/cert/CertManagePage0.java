/*
 * Implements page index 0, a certificate-import form. The jumin field is filled through
 * TransKeyHelper's keypad, opened on click or on gaining focus. The keypad's result returns via
 * onPageActivityResult, which stores the value only encrypted and puts a masked string of equal
 * length in the field. The issue button decrypts the value and passes it with messageHandler to
 * CertManager.getCertImportAuthCode. The handler later writes the auth code into its field, or on
 * the import message switches the parent to tab 1 and toasts the result.
 */
package com.cyvera.mainlib.view.cert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.StringIds;

import app.cert.CertManager;
import app.cert.TransKeyHelper;
import app.cert.SecureChannelManager;

public class CertManagePage0 extends CertManagePage implements
		View.OnFocusChangeListener {

	/**
	 * This (Context, CertManageView) signature is the one newInstance looks up reflectively, so
	 * changing it stops the page from being created.
	 */
	public CertManagePage0(Context context, CertManageView parentView) {
		super(context, LayoutIds.view_cert_import, parentView);
	}

	/**
	 * Holds the only copy of the entered value, encrypted; getAuthCode decrypts it on demand.
	 */
	private String encryptedJumin = "";

	@Override
	public void initPage() {
		EditText editJumin = (EditText) findViewById(ViewIds.view_cert_import_jumin);
		editJumin.setText("");
		// Cleared together with the field so a later issue press cannot reuse a previous entry.
		encryptedJumin = "";

		EditText editAuthcode = (EditText) findViewById(ViewIds.view_cert_import_authcode);
		editAuthcode.setText("");
	}

	@Override
	public boolean onPageActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 103 with RESULT_OK is consumed; any other result returns false
		// untouched.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 103) {
			String strJumin = TransKeyHelper.getPlainTransKey(data);
			encryptedJumin = SecureChannelManager.encryptSelf_new(strJumin);
			EditText editJumin = (EditText) findViewById(ViewIds.view_cert_import_jumin);
			// A 13-character entry shows as 13 mask characters; the field never holds the real
			// value and is never read back.
			editJumin.setText(TransKeyHelper.makePassword(strJumin.length()));
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// Clicking the field opens the keypad instead of typing, so the value only ever arrives
		// through onPageActivityResult.
		if (view.getId() == ViewIds.view_cert_import_jumin) {
			TransKeyHelper.showTransKeyCertJumin(this.getParentView()
					.getActivity());

		} else if (view.getId() == ViewIds.view_cert_import_issue) {
			getAuthCode();

		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Reacts only when focus is gained; losing focus does nothing.
		if (view.getId() == ViewIds.view_cert_import_jumin && hasFocus) {
			TransKeyHelper.showTransKeyCertJumin(this.getParentView()
					.getActivity());

		}
	}

	@Override
	public void onCreate(Context context) {
		// The superclass inflates the layout and calls registEvent, so it must run before every
		// findViewById below.
		super.onCreate(context);

		// Sizes come from base values scaled per axis by calcResize. Font size and heights scale
		// vertically, and width scales horizontally.
		float fontSize = CoreUtils.calcResize(22, CoreUtils.VERTICAL);
		int compWidth = CoreUtils.calcResize(321, CoreUtils.HORIZONTAL);
		int compHeight = CoreUtils.calcResize(51, CoreUtils.VERTICAL);

		TextView tvInfo = (TextView) findViewById(ViewIds.view_cert_import_info1);
		tvInfo.setTypeface(ResourceManager.getFont());
		tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		tvInfo.setText(Html.fromHtml(context.getResources().getString(
				StringIds.cert_import_info1)));

		TextView tvJuminTitle = (TextView) findViewById(ViewIds.view_cert_import_jumin_title);
		tvJuminTitle.setTypeface(ResourceManager.getFont());
		tvJuminTitle.setTextColor(ResourceManager.getColor(13));
		tvJuminTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		EditText editJumin = (EditText) findViewById(ViewIds.view_cert_import_jumin);
		editJumin.setTypeface(ResourceManager.getFont());
		editJumin.setTextColor(0xFF000000);
		editJumin.setBackgroundDrawable(ResourceManager.getImage("ctl_edt"));
		TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(compWidth, compHeight);
		editJumin.setLayoutParams(layoutParam);

		Button btnIssue = (Button) findViewById(ViewIds.view_cert_import_issue);
		btnIssue.setTypeface(ResourceManager.getFont());
		btnIssue.setTextColor(m_colorButtonText);
		btnIssue.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		btnIssue.setBackgroundDrawable(ResourceManager.getImage("btn_login_cancel"));
		// Keeps the button at the edit fields' height, pinned right and vertically centred in its
		// FrameLayout parent.
		FrameLayout.LayoutParams layoutParamIssue = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, compHeight);
		layoutParamIssue.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		btnIssue.setLayoutParams(layoutParamIssue);

		TextView tvAuthcodeTitle = (TextView) findViewById(ViewIds.view_cert_import_authcode_title);
		tvAuthcodeTitle.setTypeface(ResourceManager.getFont());
		tvAuthcodeTitle.setTextColor(ResourceManager.getColor(13));
		tvAuthcodeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		EditText editAuthcode = (EditText) findViewById(ViewIds.view_cert_import_authcode);
		editAuthcode.setTypeface(ResourceManager.getFont());
		editAuthcode.setTextColor(0xFF000000);
		editAuthcode
				.setBackgroundDrawable(ResourceManager.getSingleNineImage("ctl_edt_grey"));
		layoutParam = new TableRow.LayoutParams(compWidth, compHeight);
		editAuthcode.setLayoutParams(layoutParam);

		TextView tvStepTitle = (TextView) findViewById(ViewIds.view_cert_import_step_title);
		tvStepTitle.setTypeface(ResourceManager.getFont());
		tvStepTitle.setBackgroundColor(this.m_colorSubTitleBack);
		tvStepTitle.setTextColor(m_colorSubTitleText);
		tvStepTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		TextView tvStep1 = (TextView) findViewById(ViewIds.view_cert_import_step1);
		tvStep1.setTypeface(ResourceManager.getFont());
		tvStep1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		tvStep1.setTextColor(m_colorItemText);
		tvStep1.setText(Html.fromHtml(context.getResources().getString(
				StringIds.cert_import_step1)));

		TextView tvStep2 = (TextView) findViewById(ViewIds.view_cert_import_step2);
		tvStep2.setTypeface(ResourceManager.getFont());
		tvStep2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		tvStep2.setTextColor(m_colorItemText);
		tvStep2.setText(Html.fromHtml(context.getResources().getString(
				StringIds.cert_import_step2)));

		TextView tvStep3 = (TextView) findViewById(ViewIds.view_cert_import_step3);
		tvStep3.setTypeface(ResourceManager.getFont());
		tvStep3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		tvStep3.setTextColor(m_colorItemText);
		tvStep3.setText(Html.fromHtml(context.getResources().getString(
				StringIds.cert_import_step3)));

	}

	@Override
	protected void registEvent(Context context) {
		super.registEvent(context);

		// This is called from super.onCreate after inflation, so these lookups find the inflated
		// views.
		findViewById(ViewIds.view_cert_import_jumin).setOnClickListener(this);
		findViewById(ViewIds.view_cert_import_jumin).setOnFocusChangeListener(
				this);
		findViewById(ViewIds.view_cert_import_issue).setOnClickListener(this);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the page, which is
	 * where these view updates run.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMessages.MESSAGE_CERT_IMPORTAUTHCODE:
				// 발급된 인증 코드 표시
				String authCode = (String) msg.obj;
				((TextView) findViewById(ViewIds.view_cert_import_authcode))
						.setText(authCode);
				break;
			case HandlerMessages.MESSAGE_CERT_IMPORTCERTIFICATE:
				// The parent switches to tab 1 before the toast, whatever the outcome.
				getParentView().selectTab(1);

				// arg1 of 0 is success; any other value is shown inside the parentheses of the
				// failure toast.
				if (msg.arg1 == 0) {
					Toast.makeText(getContext(),
							"인증서 가져오기가 완료되었습니다", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getContext(),
							"인증서 가져오기에 실패하였습니다.(" + msg.arg1 + ")",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private void getAuthCode() {
		// A null or empty decrypted value shows a prompt and returns before CertManager is called.
		String jumin = SecureChannelManager.decryptSelf_new(encryptedJumin);

		if (jumin == null || jumin.equals("")) {
			Toast.makeText(getContext(), "주민등록번호를 입력해주세요.", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The result arrives later through messageHandler, not as a return value.
		CertManager.getCertImportAuthCode(jumin, getContext(), messageHandler);
	}
}
