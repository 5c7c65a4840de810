package com.quarira.transkey.cmvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs doWork on a background thread; a message the work sends to handler is handed to
 * doHandleMsg and then updateGUI on the main thread. StartWork(true) shows a progress dialog
 * meanwhile.
 */
public abstract class BaseWork {
	protected final Context context;
	private ProgressDialog progress;

	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			doHandleMsg(msg);
			updateGUI();
		}
	};

	public BaseWork(Context context) {
		this.context = context;
	}

	public void StartWork(boolean visible) {
		if (visible) {
			progress = ProgressDialog.show(context, null, null, true, false);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				doWork();
			}
		}).start();
	}

	public abstract void doWork();

	public abstract void doHandleMsg(Message msg);

	public abstract void updateGUI();
}
