/*
 * Logs the customer out. Before calling logout.m, request clears the stored customer id, resets
 * max_user_msg_id to -1 and deletes all messages, so local data is removed even if the call fails.
 * On status 000, saveLogoutResult sets logined_state to N and stores the returned notification and
 * marketing flags. The caller's listener gets every response.
 */
package com.tms.sdk.api.calls;

import android.content.Context;

import com.tms.sdk.api.ApiClient;
import com.tms.sdk.api.ApiClient.ResponseListener;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.SdkSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutRequest {
	
	private ApiClient apiClient;
	private Context context;
	private MessageDatabase tmsDb;

	public LogoutRequest(Context ctx){
		
		apiClient=ApiClient.getInstance(ctx);
		context = ctx;
		tmsDb = apiClient.getTmsDb();
	}

	private boolean saveLogoutResult(JSONObject responseData){
		
		// The state is set before parsing, so a response lacking notiFlag or mktFlag still marks
		// the user logged out.
		DbKeyStore.setDBKey(context, "logined_state", "N");
		try{
			DbKeyStore.setDBKey(context, "noti_flag", responseData.getString("notiFlag"));
			DbKeyStore.setDBKey(context, "mkt_flag", responseData.getString("mktFlag"));
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return true;
	}
	
	public void request(final ResponseListener listener) {
		try{
			SdkSettings.setCustId(context, "");
			DbKeyStore.setDBKey(context, "max_user_msg_id", "-1");
			tmsDb.deleteAll();
			
			apiClient.call("logout.m", new JSONObject(), new ResponseListener() {
				@Override
				public void response(String status, JSONObject responseData) {
					
					if("000".equals(status)){
						saveLogoutResult(responseData);
					}
					
					if(listener!=null){
						listener.response(status, responseData);
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
