/*
 * Shows a lock screen over the keyguard, with a form that displays the clock and refreshes data
 * while the network session is connected. Other code reaches it through the static instance.
 * startLockScreen launches it through a PendingIntent, finishLock and finishLockAndRequestOpen
 * post to the handler, and emergencyKill finishes it at once. The handler moves Timer clock ticks,
 * data requests and finishing onto the main thread. The clock starts in onResume and stops in
 * onPause and onStop.
 */
package com.cyvera.mainlib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.AppUtil;
import com.cyvera.corelib.util.StockSignalRow;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.mainlib.form.FormLockScreen;
import com.cyvera.mainlib.lockscreen.ScreenLockReceiver;
import com.cyvera.mainlib.lockscreen.ScreenLockUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class WMScreenLockActivity extends Activity
{
	/**
	 * Set in onCreate and cleared in onDestroy or emergencyKill; while it is null the static
	 * methods return early or go home.
	 */
	private static WMScreenLockActivity instance = null;

	/**
	 * True from onResume until onStop; requestData and refreshSession skip work while it is false.
	 */
	public boolean m_activityVisible	= false;
	private Timer timer = null;

	private FormLockScreen form;

	/**
	 * When true, goNextActivity does not send the user home as the lock closes.
	 */
	private boolean goMain = false;

	/**
	 * Has no effect before onCreate has set the instance.
	 */
	public static void setGoMain(boolean on) {
		if(instance != null) instance.goMain = on;
	}

	public static void TestLog(String msg) {
	}

	public WMScreenLockActivity() {
	}

	public static void deactivateKeepScreenOn() {
		if(WMSmartBaseActivity.getInstance() != null) {
			WMSmartBaseActivity.getInstance().deactivateKeepScreenOn();
			WMSmartBaseActivity.getInstance().setTimeLooseActivateScreenLock(System.currentTimeMillis());
		}
	}
	public static void deactivateRealPacket() {}
	/**
	 * When runMain is true the user is sent home first; the instance is finished directly rather
	 * than through the handler.
	 */
	public static void emergencyKill(Context context, boolean runMain) {
		if(context == null) return;

		if(runMain)
			AppUtil.goHome(context);

		deactivateKeepScreenOn();
		if(instance != null) {
			instance.finish();
			instance = null;
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts a message and the form is updated on the main
	 * thread.
	 */
	private class ClockTickTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(ScreenLockUtil.MSG_TIMER_CLOCK);
		}
	}

	private void addDismissKeyguardFlag() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	public static void finishLock() {
		if(instance == null) return;
		instance.handler.sendEmptyMessage(ScreenLockUtil.MSG_FINISH_LOCK);
	}

	public static void finishLockAndRequestOpen() {
		if(instance == null) return;
		instance.handler.sendEmptyMessage(ScreenLockUtil.MSG_SLIDE_REQUEST_OPEN);
	}

	/**
	 * Does nothing unless the main activity exists and is in main mode. With refresh true and a
	 * live instance it returns before launching; otherwise REFRESH is passed, which onNewIntent
	 * reads.
	 */
	public static void startLockScreen(Context context, boolean refresh) {
		if(context == null) return;

		if(WMSmartBaseActivity.getInstance() != null && WMSmartBaseActivity.getInstance().isMainMode()) {
			final Calendar cal = Calendar.getInstance();
			int day = cal.get(Calendar.DAY_OF_WEEK);
			if(!SystemInfo.isBetaVersion()) {
				// Calendar.HOUR runs 0 to 11, so outside beta builds the lock appears only from
				// 8:00 AM to 3:59 PM. At 3:30 PM HOUR is 3 and the launch proceeds; at 4:10 PM
				// HOUR is 4 with PM, and at 7:50 AM HOUR is 7 with AM, so both return.
				final int timeHour = cal.get(Calendar.HOUR);
				final int timeAp = cal.get(Calendar.AM_PM);
				if(8 > timeHour && timeAp == Calendar.AM) {
					return;
				} else if(4 <= timeHour && timeAp == Calendar.PM) {
					return;
				}
			}

			TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			int callState = telManager.getCallState();
			// During a ringing or active call the lock screen is closed instead of shown.
			if(TelephonyManager.CALL_STATE_OFFHOOK == callState
					|| TelephonyManager.CALL_STATE_RINGING == callState) {
				emergencyKill(context, false);
				return;
			}

			deactivateKeepScreenOn();

			TestLog("startLockScreen");
			if(null != instance && refresh) return;

			Intent i = new Intent(context, WMScreenLockActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.putExtra("REFRESH", refresh);
			PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			try
			{
				pi.send();
			}
			catch (PendingIntent.CanceledException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Serialises every state change on the main thread and lets delayed steps, such as the 500 ms
	 * finish, be queued or removed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case ScreenLockUtil.MSG_REQUEST_DATA:
				if(form != null) {
					requestData();
				}
				break;
			case ScreenLockUtil.MSG_TIMER_CLOCK:
				if(form != null) {
					form.showCurrentTime();
				}
				break;
			case ScreenLockUtil.MSG_FINISH_LOCK:
				goNextActivity();
				// The finish is posted so it runs after goNextActivity; it acts on whichever
				// instance is current at that moment.
				post(new Runnable() {
					@Override
					public void run() {
						if(instance != null)
						{
							instance.finish();
							instance.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					}
				});
				break;
			case ScreenLockUtil.MSG_FINISH_APP:
				goNextActivity();
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			// Both opening paths wait 500 ms before finishing, and the keyguard is dismissed
			// meanwhile; nothing happens if the form failed to load.
			case ScreenLockUtil.MSG_SLIDE_REQUEST_OPEN:
			case ScreenLockUtil.MSG_SLIDE_OPENED:
				if(form != null) {

					handler.sendEmptyMessageDelayed(ScreenLockUtil.MSG_FINISH_LOCK, 500);

					addDismissKeyguardFlag();

				}
				break;
			}
		}

	};

	public static WMScreenLockActivity getInstance() {
		return instance;
	}

	/**
	 * With no instance, or unless setGoMain(true) was called on it, the user is sent home.
	 */
	public static void goNextActivity() {
		if(instance == null) {
			AppUtil.goHome();
			return;
		}
		if(!instance.goMain) {
			AppUtil.goHome();
		}
	}

	private void requestData() {
		TestLog("requestData m_activityVisible:"+m_activityVisible);
		// Dropped while not visible; onResume calls refreshSession again later.
		if(!m_activityVisible) return;

		if(!NetSession.isConnected() || NetSession.isConnecting())
		{
			TestLog("\ud1b5\uc2e0 \ub04a\uc5b4\uc9d0 \uba54\uc778\uc5d0\uc11c \uc7ac\uc811\uc18d \ud6c4 \ub2e4\uc2dc \uc694\uccad\ud560 \uc608\uc815. ");
			// the main screen reconnects and the request is made again afterwards
			return;
		}

		TestLog("\uc870\ud68c \uc694\uccad \uc2dc\uc791!!!");
		if(form != null)
		{
			form.showCurrentTime();
			form.refreshData();
		}
	}

	/**
	 * Posts MSG_REQUEST_DATA after 200 ms only when the instance is visible and connected; onPause
	 * removes a pending one.
	 */
	public static void refreshSession() {
		if(instance == null) return;
		if(!instance.m_activityVisible) return;
		if(!NetSession.isConnected()) return;

		TestLog("refreshSession");
		instance.handler.sendEmptyMessageDelayed(ScreenLockUtil.MSG_REQUEST_DATA, 200);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		TestLog("LockScreen onCreate -----------");

		// Set first so the static methods reach this activity even if the form fails to load.
		instance = this;

		AppConfigStore.initConfig(this);

		// Lets the window appear above the keyguard with the wallpaper behind it; clearing
		// KEEP_SCREEN_ON lets the screen turn off normally.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// When the loader returns null, no content view is set and the handler ignores
		// form-dependent messages.
		form = (FormLockScreen)FormLoader.getFormManager(this, null, null, "X00m1930");
		if(form != null) {
			form.setScreenLockActivity(this);
			form.loadForm("");
			setContentView(form.getLayout());
		}

		if(SystemInfo.isTx()) {
			applyStatusBarColor(Color.rgb(255, 255, 255));
		} else {
			applyStatusBarColor(Color.rgb(1, 13, 93));
		}
	}

	private void applyStatusBarColor(int color) {
		// Below API 23 the status bar keeps its default look. A dark color clears the
		// light-status-bar flag so icons draw light; a light color sets it.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(color);
			int status_bar_flags = getWindow().getDecorView().getSystemUiVisibility();
			if(StockSignalRow.isColorDark(color)){
				status_bar_flags &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				status_bar_flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			getWindow().getDecorView().setSystemUiVisibility(status_bar_flags);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(form != null) {
			form.destroy();
			CoreUtils.unbindDrawables(form.getLayout());
			form = null;
		}

		TestLog("LockScreen onDestroy ---------");
		stopTimer();
		// Cleared only if it still points here, so a newer instance is kept.
		if(instance == this) instance = null;

		// Starts the screen lock receiver again while the main activity is alive and not
		// finishing.
		if(!(CoreUtils.getMainActivity() == null || CoreUtils.getMainActivity().isFinishing())) {
			ScreenLockReceiver.startScreenLockReceiver(CoreUtils.getMainActivity());
		}
	}

	private void startTimer() {
		// Cancelling the old timer first keeps a single timer ticking when onResume runs again.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
		TimerTask task = new ClockTickTask();
		timer.schedule(task, 500, 1000); // first tick after 0.5 s, then every second
	}

	private void stopTimer() {
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// HOME is consumed. BACK and CALL close the lock and go home, and ENDCALL only
			// releases keep-screen-on; those keys still reach the superclass.
			if(keyCode == KeyEvent.KEYCODE_HOME) {
				return true;
			}
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				emergencyKill(this, true);
			}
			if(keyCode == KeyEvent.KEYCODE_CALL) {
				emergencyKill(this, true);
			}
			if(keyCode == KeyEvent.KEYCODE_ENDCALL) {
				deactivateKeepScreenOn();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TestLog("LockScreen onNewIntent ----");
		if(intent.getBooleanExtra("REFRESH", false)) {
			requestData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		TestLog("LockScreen onPause --------");
		stopTimer();

		// Removes a refresh queued by refreshSession so it cannot run while paused.
		handler.removeMessages(ScreenLockUtil.MSG_REQUEST_DATA);

		deactivateKeepScreenOn();

		if(WMSmartBaseActivity.getInstance() != null) {
			WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_CHECK_APPSTATUS, 0, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TestLog("LockScreen onResume --------");

		m_activityVisible = true;

		// The clock ticks only while the screen is on.
		if(SystemInfo.isScreenOn(this)) {
			startTimer();
		}

		if(WMSmartBaseActivity.getInstance() != null) {
			WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_CHECK_APPSTATUS, 0, 0);
		}

		refreshSession();
	}

	@Override
	public void onStop() {
		// Cleared before the superclass call, so data requests from now on are skipped.
		m_activityVisible = false;

		stopTimer();
		deactivateKeepScreenOn();

		TestLog("LockScreen onStop --------");
		super.onStop();
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
}
