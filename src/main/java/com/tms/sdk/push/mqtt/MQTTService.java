/*
 * Deprecated Android service that reacts to MQTT start intents by briefly waking the device and
 * checking registration. onCreate parses the MQTT server URL once, and onStartCommand parses it
 * again if that failed. For start, force-start or boot actions it acquires a screen wake lock when
 * the screen is off, and the handler releases it 30 seconds later. onDestroy cancels the pending
 * delayed close of the shared MqttConnection, if one exists. Every path of onStartCommand returns
 * START_NOT_STICKY, so the system does not recreate the service after killing it.
 */
package com.tms.sdk.push.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.SdkSettings;

import java.net.URI;
import java.net.URISyntaxException;

@Deprecated
public class MQTTService extends Service {

	public static final String INTENT_ACTION = "intentAction";

	private URI serverUri = null;
	private Intent intent;
	/**
	 * Held from a start action until the delayed handler message releases it.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Handler bound to the thread that created the service; only message 34590 is acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 34590 :
					// The release runs as a task posted to the same handler, and the held check
					// keeps an already released lock from being released again.
					post(new Runnable() {
						@Override
						public void run() {
							if (wakeLock != null && wakeLock.isHeld()) {
								wakeLock.release();
							}
						}
					});
					// Drops any further queued release messages of the same code.
					removeMessages(34590);
					break;
			}
		}
	};

	@Override
	public void onCreate() {
		Logger.i("onCreate()");
		super.onCreate();
		try {
			serverUri = new URI(SdkSettings.getMQTTServerUrl(getApplicationContext()));
		} catch (URISyntaxException e) {
			Logger.e(e.getMessage());
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// getInstance logs and returns null if the manager was never created; the catch
			// absorbs any failure here.
			if (MqttConnectionManager.getInstance().getChild() != null) {
				MqttConnectionManager.getInstance().getChild().cancelListener();
			}
		} catch (Exception e) {

		}
		Logger.i("onDestroy()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Logger.i("onStartCommand()");

		try {
			if (serverUri == null) {
				serverUri = new URI(SdkSettings.getMQTTServerUrl(getApplicationContext()));
			}
			Logger.i("(MQTT) serverUrl: " + SdkSettings.getMQTTServerUrl(getApplicationContext()));
			String protocol = serverUri.getScheme();
			String server = serverUri.getHost();
			int port = serverUri.getPort();

			if (intent != null) {
				this.intent = intent;
				String receivedAction = intent.getStringExtra(INTENT_ACTION);

				Logger.i("receivedAction : " + receivedAction);

				if ("MQTT.START".equals(receivedAction) || "MQTT.FORCE_START".equals(receivedAction) ||
						Intent.ACTION_BOOT_COMPLETED.equals(receivedAction)) {
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
					// A new lock is only made when none exists or the previous one is no longer
					// held, so a held lock is never replaced.
					if (wakeLock == null || !wakeLock.isHeld()) {
						wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:mywakelocktag");
					}
					boolean isScreenOn = pm.isScreenOn();
					// The lock is only acquired while the screen is off, and its release is
					// scheduled 30000 ms later at the same moment.
					if (!isScreenOn && !wakeLock.isHeld()) {
						wakeLock.acquire();
						handler.sendEmptyMessageDelayed(34590, 30000);
					}
				}

				// With a stored app user id the service keeps running; without one it asks to stop
				// itself using the intent it was started with.
				if (!TextUtils.isEmpty(SdkSettings.getAppUserId(getApplicationContext()))) {
					return START_NOT_STICKY;
				} else {
					try {
						Logger.w("AppUserId is null, Please DeviceCert first");
						stopService(this.intent);
					} catch (Exception e) {
						return START_NOT_STICKY;
					}
				}
			} else {
				return START_NOT_STICKY;
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
		return START_NOT_STICKY;

	}
}
