/*
 * Builds a progress dialog with no dimming behind it, and lets other threads set its message, show
 * it or dismiss it by sending messages to its handler. The handler carries out each of these on
 * the thread that created the dialog.
 */
package com.cyvera.corelib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

public class WaitProgressDialog extends ProgressDialog {

	public static final int MESSAGE_WHAT_setMessage = 1001;
	public static final int MESSAGE_WHAT_show = 9001;
	public static final int MESSAGE_WHAT_dismiss = 9002;
	private final WaitProgressDialog self = this;

	public WaitProgressDialog(Context context) {
		super(context);
	}

	public WaitProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static WaitProgressDialog MakeWaitProgressDialog(Context p_Context, String p_strMsg, boolean p_bIdET, boolean p_bCanCl) {
		
		WaitProgressDialog fpmWaitDialog = null;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				fpmWaitDialog = new WaitProgressDialog(p_Context, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
		} else {
				fpmWaitDialog = new WaitProgressDialog(p_Context);
		}
		
		fpmWaitDialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		fpmWaitDialog.setMessage(p_strMsg);
		fpmWaitDialog.setIndeterminate(p_bIdET);
		fpmWaitDialog.setCancelable(p_bCanCl);
		
		return fpmWaitDialog;
	}

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that builds the
	 * dialog; building it on a thread without a looper throws.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			try {
				switch (msg.what) {
					case MESSAGE_WHAT_setMessage:
						// For this message obj must be a String; any other type throws
						// ClassCastException, which the catch below only prints.
						self.setMessage((String)msg.obj);
						break;
					case MESSAGE_WHAT_show:
						self.show();
						break;
					case MESSAGE_WHAT_dismiss:
						self.dismiss();
						break;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}
}
