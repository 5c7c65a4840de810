/*
 * Dispatches broadcasts from NHFcmManager and NHFirebaseMessagingService by action. The two token
 * actions store the token through NHFcmManager.instance(), and only the update action also sends
 * it to the server. Push messages go to WMPushNotiActivity below Android N and to
 * NHFcmNotificationHelper from N on. TMS messages go to PushMessageHandler, and start-main goes to
 * WMPushNotiActivity.
 */
package com.cyvera.mainlib.fcm.nh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.cyvera.mainlib.WMPushNotiActivity;

public class NHFcmReceiver extends BroadcastReceiver {

	/**
	 * Launcher user ids that NHFirebaseMessagingService chooses between when it initialises the
	 * launcher SDK.
	 */
	public static final String CALLGATE_USER_ID_NAMUH 		= "your-callgate-user-id-2";
	public static final String CALLGATE_USER_ID_QV 		= "your-callgate-user-id";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("PUSH--","NHFcmReceiver actionName:"+intent.getAction());
		if(intent.getAction().equals(NHFcmManager.NHFCM_ACTION_BROADCAST_TOKEN))
		{
			String token = intent.getStringExtra("token");
			// If NHFcmManager.initialize has not run, instance() is null and the received token is
			// dropped without being stored.
			if(NHFcmManager.instance()!=null)NHFcmManager.instance().updatePushToken(token,false);
		}
		else if(intent.getAction().equals(NHFcmManager.NHFCM_ACTION_BROADCAST_UPDATE_TOKEN))
		{
			String token = intent.getStringExtra("token");
			if(NHFcmManager.instance()!=null) NHFcmManager.instance().updatePushToken(token,true);
		}
		else if(intent.getAction().equals(NHFcmManager.NHFCM_ACTION_PUSH_MESSAGE))
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				WMPushNotiActivity.showMessage(context, intent.getExtras());
			} else {
				NHFcmNotificationHelper.showMessage(context, intent.getExtras());
			}
		}
		else if(intent.getAction().equals(NHFcmManager.NHFCM_ACTION_TMS_MESSAGE))
		{
			PushMessageHandler.showMessage(context, intent.getExtras());
		}
		else if(intent.getAction().equals(NHFcmManager.NHFCM_ACTION_PUSH_START_MAIN))
		{
			WMPushNotiActivity.startMain(context,intent);

		}

	}
}
