/*
 * Shows a cancel screen for a certification activity; closing the form through its close listener
 * reports a cancellation error to that activity. changeStatus passes a status number to the form
 * as a ChangeStatus trigger. setActivity must be called before the form can close, because the
 * listener calls mActKakaopay.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.view.View;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.mainlib.kakaopay_cert.KakaopayCertActivity;

public class FormKakaopayView extends FormManager {
	CtlButton mCancelBtn = null;

	private KakaopayCertActivity mActKakaopay = null;

	public FormKakaopayView(Activity activity, FormManager parent, TBXML xmlForms) {
		super(activity, parent, xmlForms);
	}

	public void changeStatus(int iStatus) {
		// The status number is sent as text as the trigger's parameter, for example 3 becomes "3".
		triggerEvent("", "ChangeStatus", String.valueOf(iStatus));
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onCreateControl() {
		super.onCreateControl();

		// The listener is registered at control creation, so it is in place before the close
		// button is wired.
		setOnCloseFormListener(new FormManager.CloseFormListener() {
			@Override
			public void onCloseForm(FormManager form) {
				mActKakaopay.returnErrorResult("", "카카오페이 인증이 취소되었습니다.");
			}
		});
	}

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();

		mCancelBtn = (CtlButton) getControlObject("C0.btnClose");
		// Clicking the button closes the form, which runs the close listener above.
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeForm();
			}
		});
	}

	public void setActivity(KakaopayCertActivity activity) {
		mActKakaopay = activity;
	}
}
