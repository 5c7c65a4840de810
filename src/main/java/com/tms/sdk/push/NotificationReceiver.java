/*
 * Base notification receiver meant to be subclassed. onReceive saves the context and intent in
 * fields and, when a "com.tms.sdk.push" extra is present, stops the matching notification service.
 * getAppLink, getPushMsg and requestReadMsg all read those saved fields. A subclass must call
 * super.onReceive before using them; otherwise they log an error and return null or do nothing.
 * Each accessor builds a fresh PushMessage from the saved intent's extras instead of caching one.
 */
package com.tms.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tms.sdk.api.calls.ReadMsgRequest;
import com.tms.sdk.api.ApiClient.ResponseListener;
import com.tms.sdk.db.PushMessage;
import com.tms.sdk.settings.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 알림 리시버 
 * <pre>
 * <b>구현방법:</b>
 * 1. 알림 액션 처리 리시버에서 
 *    <b>NotificationReceiver를 상속</b>받아 구현한다
 * </pre>
 */
public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * Set only by onReceive and stay null until then; all three accessor methods check them before
	 * reading the intent.
	 */
	private Context context = null;
	private Intent intent = null;

	public NotificationReceiver() {
		super();
	}
	
	/**
	 * 딥링크, 앱링크 URL을 리턴 
	 */
	public String getAppLink(){
		if (context == null || intent == null) {
			Logger.e("[NotificationReceiver] must be declared \"super.onReceive(context, intent);\" first");
			return null;
		}

		// The message's data field is expected to hold a JSON object whose "l" key carries the
		// link.
		PushMessage pushMessage = new PushMessage(intent.getExtras());
		String link = pushMessage.data;

		// json
		if(TextUtils.isEmpty(link)) {
			Logger.e("[NotificationReceiver] getPushMsg() onParsed error");
			return null;
		}
		
		String json = link;
		
    	JSONObject joData = null;
		try {
			joData = new JSONObject(json);
	    	link = joData.getString("l");
	    	if(!TextUtils.isEmpty(link)) {
				return link;
	    	} else {
				Logger.e("[NotificationReceiver] getPushMsg() onParsed error");
				return null;
	    	}
		} catch (JSONException e) {
			// A data string that is not a valid JSON object also ends here, and the method returns
			// null below.
			Logger.e("[NotificationReceiver] getPushMsg() onParsed error");
		}

		return null;
	}

	/**
	 * PushMessage 를 리턴받는다.
	 */
	public PushMessage getPushMsg(){
		if (context == null || intent == null) {
			Logger.e("[NotificationReceiver] must be declared \"super.onReceive(context, intent);\" first");
			return null;
		}
		
		return new PushMessage(intent.getExtras());
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		StringBuilder sb = new StringBuilder();
		sb.append("[NotificationReceiver] onReceive()");
		
		if( ! TextUtils.isEmpty(intent.getAction())) {
			sb.append(" action=" + intent.getAction());
		}
		
		// The extra tells which notification service produced the action; with no extra, nothing
		// is logged and no service is stopped.
		String notificationKey = intent.getStringExtra("com.tms.sdk.push");
		if( ! TextUtils.isEmpty(notificationKey)) {
			sb.append(" notificationKey=" + notificationKey);
			
			Logger.i(sb.toString());
			
			// "A" stops the animated notification service and "S" the slide one; any other value
			// is only logged.
			if("A".equals(notificationKey)) {
				context.stopService(new Intent(context, NotificationAnimatedService.class));
			} else if("S".equals(notificationKey)) {
				context.stopService(new Intent(context, NotificationSlideService.class));
			}
		}
	}
	
	/**
	 * 메시지 읽음 처리를 요청하고 결과를 콜백으로 전달한다
	 * <pre>
	 * super.onReceive(context, intent) 호출 이후에 사용해야 한다.
	 * </pre>
	 * @param callback 처리결과를 받을 콜백
	 */
	public void requestReadMsg(final ResponseListener callback) {
		if (context == null || intent == null) {
			Logger.e("[NotificationReceiver] must be declared \"super.onReceive(context, intent);\" first");
			return ;
		}

		// With no callback the read request is not sent at all, because nothing could take its
		// result.
		if (callback == null) {
			Logger.i("[NotificationReceiver] requestReadMsg() callback is null");
			return ;
		}

		PushMessage data = new PushMessage(intent.getExtras());
		
		String msgId = data.msgId;
		// The read request goes out only for a non-empty message id, and its command and JSON
		// response are handed unchanged to the caller's callback.
		if( ! TextUtils.isEmpty(msgId)) {
			new ReadMsgRequest(context).request(msgId, new ResponseListener() {
				@Override
				public void response(String cmd, JSONObject jo) {
					callback.response(cmd, jo);
				}
			});
		} else {
			Logger.i("[NotificationReceiver] requestReadMsg() msgId is null");
		}
	}
}
