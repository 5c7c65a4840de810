/*
 * Keeps one process-wide receiver that turns screen on/off, call-button, answer and phone-state
 * broadcasts into lock-screen calls on WMScreenLockActivity. The static start and stop methods
 * create or drop the shared instance under one lock. The registered flag stops the same instance
 * from registering or unregistering twice. Screen on and phone idle start the lock screen, while
 * ringing, answer and call button call emergencyKill.
 */
package com.cyvera.mainlib.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cyvera.mainlib.WMScreenLockActivity;

public class ScreenLockReceiver extends BroadcastReceiver {

	public static final String LOG_TAG = "LockScreenReceiver";
	
	/**
	 * Shared receiver, set and cleared only inside the synchronized start and stop methods.
	 */
	private static ScreenLockReceiver instance;
	
	/**
	 * Set by start and stop; within this class it is read only through isConnected.
	 */
	private boolean connected = false;
	
	private boolean registered = false;
	
	public static void startScreenLockReceiver(Context ctx) {
		// Locks on the string constant LOG_TAG so concurrent start and stop calls do not
		// interleave. A repeated start reuses the existing instance, and registration returns
		// early if it already happened.
		synchronized(LOG_TAG) {
			if(instance == null) instance = new ScreenLockReceiver();
			instance.registerScreenLockReceiver(ctx);
			instance.setConnected(true);
		}
	}
	
	public static void stopScreenLockReceiver(Context ctx) {
		synchronized(LOG_TAG) {
			if(instance != null) {
				instance.setConnected(false);
				// Any exception the framework throws while unregistering is caught inside, so the
				// instance is still dropped.
				instance.unregisterScreenLockReceiver(ctx);
				instance = null;
			}			
		}
	}
	
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		Log.d(LOG_TAG, "onReceive : " + act);
		Log.d("PKB", "ScreenLockReceiver onReceive : " + act);
		
		if (act.equals(Intent.ACTION_SCREEN_OFF)) {
			// Screen off only deactivates when a lock-screen activity instance currently exists.
			if(WMScreenLockActivity.getInstance() != null) {
				WMScreenLockActivity.deactivateRealPacket();
			}
		} else if (act.equals(Intent.ACTION_SCREEN_ON)) {
			WMScreenLockActivity.startLockScreen(context, true);
		} else if(act.equals(Intent.ACTION_ANSWER) || act.equals(Intent.ACTION_CALL_BUTTON)) {
			WMScreenLockActivity.emergencyKill(context, false);
		} else if(act.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			// The state extra holds ringing, offhook or idle; offhook matches neither branch below
			// and does nothing.
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			Log.d(LOG_TAG, String.format("Phone state changed to [%s]", state));
			if(TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				WMScreenLockActivity.emergencyKill(context, false);
			} else if(TelephonyManager.EXTRA_STATE_IDLE.equals(state)){
				WMScreenLockActivity.startLockScreen(context, true);
			}
		}
	}

	public void registerScreenLockReceiver(Context ctx) {
		if(registered) return;
		
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mIntentFilter.addAction(Intent.ACTION_ANSWER);
		mIntentFilter.addAction(Intent.ACTION_CALL_BUTTON);
		mIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		
		// Registered at runtime against the given context, so broadcasts arrive only while this
		// registration lasts.
		ctx.registerReceiver(this, mIntentFilter);
		registered = true;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void unregisterScreenLockReceiver(Context ctx) {
		if(!registered) return;
		try {
			ctx.unregisterReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when unregistering threw, so a later register call registers again.
		registered = false;
	}

}
