/*
 * Receives FCM data messages and token changes. onMessageReceived routes by payload key. A "msg"
 * key becomes a push-message broadcast to NHFcmReceiver, and a "c-data" or "c-trcode" key becomes
 * a TMS broadcast. Anything else is wrapped in a c2dm-style intent and offered to the
 * LauncherLinker SDK. onNewToken rebroadcasts the token through NHFcmManager and, when the
 * configured agreement flag is "Y", initialises that SDK. recvLauncherResult is the SDK's
 * callback.
 */
package com.cyvera.mainlib.fcm.nh;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.callgate.launcher.CallgateConstants;
import com.callgate.launcher.LauncherLinker;
import com.callgate.launcher.LauncherListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.SystemInfo;

import java.util.Map;

public class NHFirebaseMessagingService extends FirebaseMessagingService implements LauncherListener {

	private LauncherLinker launcherLinker;
	/**
	 * Starts as the QV id, and onNewToken switches it to the other id only when the connection
	 * media code is "TS".
	 */
	private String callgateUserId = NHFcmReceiver.CALLGATE_USER_ID_QV;

	public NHFirebaseMessagingService(){
	}

    @Override
    public void onMessageReceived(RemoteMessage rm) {
        super.onMessageReceived(rm);

	    Map<String,String> dataMap = rm.getData();

	    if(dataMap != null)
	    {

		    // "msg" is checked first, so a payload that also carries "c-data" still goes down the
		    // push-message path.
		    if(dataMap.containsKey("msg"))
		    {
			    Bundle extras = new Bundle();
			    for (Map.Entry entry : dataMap.entrySet()) {
				    extras.putString((String)entry.getKey(), (String)entry.getValue());
			    }

			    Intent intent = new Intent(getApplicationContext(), NHFcmReceiver.class);
			    intent.setAction(NHFcmManager.NHFCM_ACTION_PUSH_MESSAGE);
			    // The explicit receiver component and the package-name category match the
			    // broadcasts NHFcmManager sends.
			    intent.addCategory(getPackageName());
			    intent.putExtras( extras );

			    sendBroadcast( intent );
		    }
		    else if(dataMap.containsKey("c-data") || dataMap.containsKey("c-trcode"))
		    {
			    Bundle extras = new Bundle();
			    for (Map.Entry entry : dataMap.entrySet()) {
				    extras.putString((String)entry.getKey(), (String)entry.getValue());
				    Log.d("tms", String.format("[%s]::%s", entry.getKey(), entry.getValue()));
			    }

			    Intent intent = new Intent(getApplicationContext(), NHFcmReceiver.class);
			    intent.setAction( NHFcmManager.NHFCM_ACTION_TMS_MESSAGE );
			    intent.addCategory( getPackageName() );
			    intent.putExtras( extras );

			    sendBroadcast( intent );
		    }
		    else{
			    // This intent is built only so LauncherLinker can test and consume it, and it is
			    // never broadcast. Below Lollipop, in a pension build, or when the linker does not
			    // claim it, the message is dropped.
			    Intent intent = new Intent();
			    intent.setAction("com.google.android.c2dm.intent.RECEIVE");

			    Bundle extras = new Bundle();
			    for (Map.Entry<String,String> entry : rm.getData().entrySet()) {
				    extras.putString(entry.getKey(), entry.getValue());
			    }
			    intent.putExtras(extras);

				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !SystemInfo.isPension() )
				{
					LauncherLinker linker = new LauncherLinker(getApplicationContext(), this);
					if(linker.isCloudMessageForFCC(intent)){
						Log.e("callgate","FCCIntent startService");
						linker.runCallgateService(intent);
						return;
					}
				}
		    }
	    }

    }

	@Override
	public void onNewToken(String token) {
	    super.onNewToken(token);

		// The token broadcast runs before the agreement check, whatever its value.
		// sendBroadcastPushUpdate fetches the token itself rather than using this parameter.
		NHFcmManager.sendBroadcastPushUpdate(NHFcmManager.NHFCM_ACTION_BROADCAST_UPDATE_TOKEN);

	    String useAgree = AppConfigStore.getEnvData("common.callgate.agree", "");
	    if(useAgree.equals("Y")) {
		    Log.d("Callgate", "onNewToken Callgate SDK Initialize");
		    String conn = SystemInfo.getConnMediaCode();
		    // Only "MS" and "TS" are recognised, and only "TS" changes the id. Initialisation
		    // below still runs with the default id for any other code.
		    boolean callGateAvailable = conn.equals("MS") || conn.equals("TS");
		    if (callGateAvailable) {
			    if (conn.equals("TS")) {
				    callgateUserId = NHFcmReceiver.CALLGATE_USER_ID_NAMUH;
			    }
		    }
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			{
				try{
					launcherLinker = new LauncherLinker(getApplicationContext());
					if(launcherLinker != null) {
						launcherLinker.setServiceAgreement(SystemInfo.getAppName(), callgateUserId, true);
						launcherLinker.initCallgateSDK(callgateUserId, CallgateConstants.CALLGATE_PRODUCTION_SERVER);
					}
				} catch (Exception ex) {
					launcherLinker = null;
					ex.printStackTrace();
				}
			}
	    }
	}

	@Override
	public void recvLauncherResult(int resultCode, String resultMessage) {
		Log.d("Callgate", "Callgate SDK Initialize result : " + resultCode + " " + resultMessage);

		// Only this result code triggers another token update broadcast. Every other result is
		// just logged.
		if(resultCode==-240) {
			NHFcmManager.sendBroadcastPushUpdate(NHFcmManager.NHFCM_ACTION_BROADCAST_UPDATE_TOKEN);
		}
	}
}
