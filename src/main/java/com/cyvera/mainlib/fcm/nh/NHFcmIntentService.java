/*
 * Maps a request action sent by NHFcmManager onto the broadcast action that
 * NHFcmManager.sendBroadcastPushUpdate should fire. A registration request becomes the token
 * broadcast, and an update request becomes the update-token broadcast.
 */
package com.cyvera.mainlib.fcm.nh;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class NHFcmIntentService extends IntentService {

	public NHFcmIntentService() {
		super("NHFcmIntentService");
	}
	public NHFcmIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or action is ignored. Any other action leaves broadcastAction null, so
		// nothing is sent.
		if(intent==null || intent.getAction()==null )return;
		Log.i("PUSH--","NHFcmIntentService onHandleIntent getAction:"+intent.getAction());
		String broadcastAction = null;
		if(intent.getAction().equals(NHFcmManager.NHFCM_ACTION_PUSH_REGISTRATION)){
			broadcastAction = NHFcmManager.NHFCM_ACTION_BROADCAST_TOKEN;
		}else if(intent.getAction().equals(NHFcmManager.NHFCM_ACTION_PUSH_UPDATE_TOKEN)){

			broadcastAction = NHFcmManager.NHFCM_ACTION_BROADCAST_UPDATE_TOKEN;
		}
		if(broadcastAction!=null) NHFcmManager.sendBroadcastPushUpdate(broadcastAction);
	}

}
