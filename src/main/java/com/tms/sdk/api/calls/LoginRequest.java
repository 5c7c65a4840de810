/*
 * Logs a customer in through login.m with the customer id and optional userData. Before sending,
 * request stores the id as cust_id. When it differs from the last logged-in id, request deletes
 * all messages and resets max_user_msg_id to -1. On status 000, saveLoginResult records the
 * logged-in id, sets the state to Y and stores the notification and marketing flags; then the
 * caller's listener gets the response.
 */
package com.tms.sdk.api.calls;

import android.content.Context;

import com.tms.sdk.api.ApiClient;
import com.tms.sdk.api.ApiClient.ResponseListener;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.settings.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {

	private ApiClient apiClient;
	private Context context;
	private MessageDatabase tmsDb;
	
	public LoginRequest(Context ctx){
		apiClient=ApiClient.getInstance(ctx);
		context = ctx;
		tmsDb = apiClient.getTmsDb();
	}

	/**
	 * logined_cust_id and logined_state are written only when a customer id is set. A missing
	 * notiFlag or mktFlag is logged and skipped, and the method returns true whenever it
	 * completes.
	 */
	private boolean saveLoginResult(JSONObject responseData){
		
		if(!StringUtil.isEmpty(SdkSettings.getCustId(context))){
			DbKeyStore.setDBKey(context, "logined_cust_id", SdkSettings.getCustId(context));
			DbKeyStore.setDBKey(context, "logined_state", "Y");
		}
		
		try{
			DbKeyStore.setDBKey(context, "noti_flag", responseData.getString("notiFlag"));
			DbKeyStore.setDBKey(context, "mkt_flag", responseData.getString("mktFlag"));
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return true;
	}
	
	public JSONObject getParam(String custId, JSONObject userData){
		try{
			JSONObject params=new JSONObject();
			params.put("custId", custId);
			
			if(userData != null)
				params.put("userData", userData);
			
			return params;
			
		}catch(JSONException e){
			e.printStackTrace();
			return null;
		}		
	}
	
	public void request(String custId, JSONObject userData, final ResponseListener listener){
		try{

			DbKeyStore.setDBKey(context, "cust_id", custId);

			// A null custId makes equals throw. The catch below logs it, and no call is sent.
			if(!custId.equals(DbKeyStore.getDBKey(context, "logined_cust_id"))){
				Logger.i("Login:new user");
				tmsDb.deleteAll();
				DbKeyStore.setDBKey(context, "max_user_msg_id", "-1");
			}
			
			apiClient.call("login.m", getParam(custId, userData), new ResponseListener() {
				
				@Override
				public void response(String status, JSONObject responseData) {
					
					if("000".equals(status)){
						saveLoginResult(responseData);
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
