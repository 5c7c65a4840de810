/*
 * Sends a batch of click records to the clickMsg.m endpoint, wrapped as {"clicks": array}, and
 * passes the server status and body on to the caller's listener.
 */
package com.tms.sdk.api.calls;

import android.content.Context;

import com.tms.sdk.api.ApiClient;
import com.tms.sdk.api.ApiClient.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClickLogRequest{

	private ApiClient apiClient;
	
	public ClickLogRequest(Context ctx){
		apiClient=ApiClient.getInstance(ctx);
	}
	
	public JSONObject getParam(JSONArray array){
		try{
			JSONObject params=new JSONObject();
			params.put("clicks", array);
			return params;
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public void request(JSONArray array, final ResponseListener listener){
		try{
			// If getParam failed, null is sent as the body. Status "000" counts as success, but
			// the caller's listener, when not null, runs on every response whatever its status.
			apiClient.call("clickMsg.m", getParam(array), new ResponseListener() {
				public void response(String status, JSONObject responseData) {
					
					if("000".equals(status)){
						onClickSuccess(responseData);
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
	
	private boolean onClickSuccess(JSONObject responseData){
		return true;
	}
	
}
