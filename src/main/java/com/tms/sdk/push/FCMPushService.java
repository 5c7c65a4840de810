/*
 * Forwards Firebase Cloud Messaging callbacks into the SDK. An incoming data message is checked
 * against the stored project id, and a matching one is re-broadcast as an explicit intent to
 * PushReceiver, with the payload map turned into JSON. New registration tokens are saved under
 * "registration_id". Send success and send errors are only logged before the superclass handles
 * them.
 */
package com.tms.sdk.push;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.SdkSettings;

import org.json.JSONObject;

public class FCMPushService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		try {
			Logger.i("FCM OnMessageReceived From : " + remoteMessage.getFrom()
					 + "\npayload : " + remoteMessage.getData());
			
			String senderID = SdkSettings.getGCMProjectId(FCMPushService.this);

			// Only a message whose sender equals the stored project id goes on to PushReceiver;
			// any other sender is logged and dropped.
			if (senderID.equals(remoteMessage.getFrom())) {

				// PushReceiver로 Push Data를 전달한다.
				// 인텐트 필터 (수신) Name :  com.google.android.fcm.intent.RECEIVE
				Intent intent = new Intent(getApplicationContext(), PushReceiver.class);
				intent.setAction("com.google.android.fcm.intent.RECEIVE");
				intent.addCategory(getApplication().getPackageName());
				// The data map is sent as one JSON string, so {"k":"v"} in the payload arrives in
				// the extra as the text {"k":"v"}.
				intent.putExtra("org.mosquitto.android.mqtt.MSG", new JSONObject(remoteMessage.getData()).toString());
				intent.putExtra("message_id", remoteMessage.getMessageId());
				sendBroadcast(intent);

			} else {
				Logger.e("No Match SenderID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessageSent(String msgId) {
		Logger.e("onMessageSent() " + msgId);
		super.onMessageSent(msgId);
	}
	
	@Override
	public void onNewToken(String regid) {
		super.onNewToken(regid);
		// Each new token overwrites the previous "registration_id" entry in the key store.
		DbKeyStore.setDBKey(getApplicationContext(), "registration_id", regid);
		Logger.i("onNewToken, registration ID = " + regid);
	}
	
	@Override
	public void onSendError(String msgId, Exception exception) {
		Logger.e("onSendError() " + msgId + ", " + exception.toString());
		super.onSendError(msgId, exception);
	}
}
