/*
 * Certifies the device with deviceCert.m and applies the server's answer to local settings. Before
 * sending, request clears the launcher badge when configured, wipes the message database if the
 * customer id differs from the last recorded one, and calls DeviceInfo.createDeviceToken. When no
 * push token is stored, it first runs FcmTokenTask. On status 000, applyCertResult stores the
 * user, key, license, halt, log and notification settings, resends pending read and click reports
 * kept in preferences, and matches the MQTT service to the server's private-channel settings. It
 * may then start a log upload, and the caller's listener receives every response.
 */
package com.tms.sdk.api.calls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tms.sdk.TmsSdk;
import com.tms.sdk.api.ApiClient;
import com.tms.sdk.api.ApiClient.ResponseListener;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.push.FcmTokenTask;
import com.tms.sdk.push.mqtt.MQTTService;
import com.tms.sdk.settings.DateUtil;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.DeviceInfo;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.PrefStore;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.settings.StringUtil;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCertRequest {
	
	private ApiClient apiClient;
	private Context context;
	private MessageDatabase tmsDb;
	private PrefStore prefs;

	public DeviceCertRequest(Context ctx){
		
		apiClient=ApiClient.getInstance(ctx);
		context = ctx;
		tmsDb = apiClient.getTmsDb();
		prefs = apiClient.getPrefs();
	}
	
	/**
	 * A missing required field throws JSONException, which is caught and returns false; settings
	 * written before it stay and later ones are skipped. Required fields are appUserId, encKey,
	 * both collect flags, notiFlag, mktFlag, and privateFlag with privateProtocol when MQTT is on.
	 * license and sdkHalt are optional.
	 */
	@SuppressLint("DefaultLocale")
	private boolean applyCertResult(JSONObject responseData){
		
		try{
			SdkSettings.setAppUserId(context, responseData.getString("appUserId"));
			SdkSettings.setEncKey(context, responseData.getString("encKey"));

			if(responseData.has("license")){
				SdkSettings.setLicenseFlag(context, responseData.getString("license"));
				// License values E and P stop the MQTT service, as sdkHalt Y does below.
				if("E".equals(SdkSettings.getLicenseFlag(context)) ||
						"P".equals(SdkSettings.getLicenseFlag(context))){
					context.stopService(new Intent(context, MQTTService.class));
				}
			}

			if(responseData.has("sdkHalt")){
				SdkSettings.setSDKLockFlag(context, responseData.getString("sdkHalt"));
				if("Y".equals(SdkSettings.getSDKLockFlag(context))){
					context.stopService(new Intent(context, MQTTService.class));
				}
			}
			
			DbKeyStore.setDBKey(context, "api_log_flag", responseData.getString("collectApiLogFlag"));
			DbKeyStore.setDBKey(context, "private_log_flag", responseData.getString("collectPrivateLogFlag"));
			
			// Records which customer these results belong to, so request can detect a change of
			// user next time.
			if(!StringUtil.isEmpty(SdkSettings.getCustId(context))){
				DbKeyStore.setDBKey(context, "logined_cust_id", SdkSettings.getCustId(context));
			}

			String notiFlag = responseData.getString("notiFlag");
			String mktFlag = responseData.getString("mktFlag");
			DbKeyStore.setDBKey(context, "noti_flag", notiFlag);
			DbKeyStore.setDBKey(context, "mkt_flag", mktFlag);
			
			// Pending read reports saved in preferences are resent, and the stored list is cleared
			// only on 000.
			final JSONArray readList = SdkSettings.arrayFromPrefs(context, "read_list");
			if(readList.length() > 0) {
				new ReadMsgRequest(context).request(readList, new ResponseListener() {
					@Override
					public void response(String code, JSONObject responseData) {
						if("000".equals(code)){
							prefs.putString("read_list", "");
						}
						// On 104, each plain string entry is turned into a JSON object with
						// SdkSettings.getReadParam and the batch is sent once more. If that also
						// fails, the list stays stored.
						if("104".equals(code)){
							for(int i = 0; i < readList.length(); i++) {
								try {
									if(!(readList.get(i) instanceof JSONObject)) {
										readList.put(i, SdkSettings.getReadParam(readList.getString(i)));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							new ReadMsgRequest(context).request(readList, new ResponseListener() {
								@Override
								public void response(String code, JSONObject responseData) {
									if("000".equals(code)){
										prefs.putString("read_list", "");
									}
								}
							});
						}
					}
				});
			} else {
				Logger.i("readArray is null");
			}

			
			// Pending click reports are resent the same way and cleared only on 000, with no
			// retry.
			final JSONArray clickArray = SdkSettings.arrayFromPrefs(context, "click_list");
			if(clickArray.length() > 0) {
				new ClickLogRequest(context).request(clickArray, new ResponseListener() {
					@Override
					public void response(String code, JSONObject responseData) {
						if("000".equals(code)){
							prefs.putString("click_list", "");
						}
					}
				});
			} else {
				Logger.i("clickArray is null");
			}
			
			// Private-channel settings are handled only when the MQTT flag is Y.
			if("Y".equals(SdkSettings.getMQTTFlag(context))){
				
				String pFlag = responseData.getString("privateFlag");
				
				DbKeyStore.setDBKey(context, "private_flag", pFlag);
				
				
				if("Y".equals(pFlag)){
					String protocol = responseData.getString("privateProtocol");
					String c = "";
					try{
						URI mqttUrl = new URI(SdkSettings.getMQTTServerUrl(context));

						// Protocol T maps to the scheme "tcp" and S to "ssl". A matching scheme
						// leaves the service running. Any mismatch, including an unknown protocol
						// that leaves c empty, stores the protocol and stops the service.
						if("T".equals(protocol)){
							c = protocol.toLowerCase()+"cp";
						}else if("S".equals(protocol)){
							c = protocol.toLowerCase()+"sl";
						}
						
						if(c.equals(mqttUrl.getScheme())){
							DbKeyStore.setDBKey(context, "private_protocol", protocol);
						}else{
							DbKeyStore.setDBKey(context, "private_protocol", protocol);
							context.stopService(new Intent(context, MQTTService.class));
						}
						
					}catch(NullPointerException e){ // no MQTT server URL: only the protocol is stored
						DbKeyStore.setDBKey(context, "private_protocol", protocol);
					}

				}else{
					// A privateFlag other than Y stops the service, and any error from stopService
					// is ignored.
					try{
						Intent i = new Intent(context, MQTTService.class);
						context.stopService(i);
					}catch(Exception e){}
				}
			}
			
			// collect logs unless both log flags are disabled
			boolean apiFlag = "N".equals(DbKeyStore.getDBKey(context, "api_log_flag"));
			boolean privateFlag = "N".equals(DbKeyStore.getDBKey(context, "private_log_flag"));
			boolean isDisables = (apiFlag && privateFlag);

			if(!isDisables){
				requestDailyLogs();
			}


		}catch(Exception e){
			e.printStackTrace();
			
			return false;
		}
		
		return true;

	}

	/**
	 * If the stored start date is after today, oneday_log is reset to N; a parse error counts as
	 * not after. The upload runs only when oneday_log is not N, and an empty start date is
	 * replaced with today first.
	 */
	private void requestDailyLogs(){
		String dbKey = DbKeyStore.getDBKey(context, "yesterday");
		String todayDate = DateUtil.getNowDateMo();
		boolean isAfter = false;
		try {
			isAfter = DateUtil.isDateAfter(dbKey, todayDate);
		} catch (Exception e) {}
		if(isAfter) {
			DbKeyStore.setDBKey(context, "oneday_log", "N");
		}

		boolean logDate = "N".equals(DbKeyStore.getDBKey(context, "oneday_log"));

		if(!logDate){
			if(dbKey.equals("")){
				dbKey = DateUtil.getNowDateMo();
				DbKeyStore.setDBKey(context, "yesterday", dbKey);
			}
			new CollectLogRequest(context).request(dbKey, null);
		}
	}

	/**
	 * Gathers the identity and device fields for deviceCert.m, with sessCnt fixed at "1" and os at
	 * "A". It returns null only if a put throws JSONException.
	 */
	public JSONObject getParam() {
		try{

			JSONObject params = new JSONObject();

			params.put("appKey", SdkSettings.getApplicationKey(context));
			params.put("uuid", SdkSettings.getUUID(context));
			params.put("pushToken", SdkSettings.getGCMToken(context));
			params.put("appVer", DeviceInfo.getAppVersion(context));
			params.put("custId", SdkSettings.getCustId(context));
			params.put("sdkVer", "3.7.5");
			params.put("os", "A");
			params.put("osVer", DeviceInfo.getOsVersion());
			params.put("device", DeviceInfo.getDeviceName());
			params.put("sessCnt", "1");
			params.put("naCode", DeviceInfo.getCountry(context));
			params.put("langCode", DeviceInfo.getLanguage(context));
			return params;
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}
	
	public void request(final ResponseListener listener) {

		// The badge is cleared before certification only when both badge settings are enabled.
		if(SdkSettings.isLauncherBadgeEnabled(context) &&
				SdkSettings.isLauncherBadgeAutoClearEnabled(context)){
			TmsSdk.getInstance(context).clearLauncherBadgeValue(false);
		}

		// A customer id that differs from the last one recorded after certification or login wipes
		// all stored messages before the request.
		if(!SdkSettings.getCustId(context).equals(DbKeyStore.getDBKey(context, "logined_cust_id"))){
			Logger.i("DeviceCert:new user");
			tmsDb.deleteAll();
		}

		boolean createToken = DeviceInfo.createDeviceToken(context);
		Logger.i("Device Cert request get UUID : " + ((createToken) ? "Created" : "Exists"));

		String token = SdkSettings.getGCMToken(context);

		Logger.i("token: " + token);

		// Without a stored push token, meaning empty or the "noToken" marker, a token fetch runs
		// first. Certification is then sent from its callback whether or not the fetch succeeded.
		if(
				TextUtils.isEmpty(token) || "noToken".equals(token)
		){
			new FcmTokenTask(context, SdkSettings.getGCMProjectId(context), new FcmTokenTask.TokenCallback(){
				@Override
				public void callback(boolean isSuceess, String message) {
					Logger.i("FCMRequestToken isSuccess? "+isSuceess +" message = "+message);

					try{
						apiClient.call("deviceCert.m", getParam(), new ResponseListener() {
							public void response(String status, JSONObject responseData) {
								// Only 000 marks certification complete and applies the result,
								// but the listener still gets every status.
								if("000".equals(status)){
									SdkSettings.setDeviceCertStatus(context, "devicecert_complete");
									applyCertResult(responseData);
								}
								if(listener!=null){
									listener.response(status, responseData);
								}
							}
						});
					}catch(Exception e){
						Logger.i(e.toString());
					}
				}
			}).execute();
		}else{
			try{
				apiClient.call("deviceCert.m", getParam(), new ResponseListener() {
					public void response(String status, JSONObject responseData) {
						if("000".equals(status)){
							SdkSettings.setDeviceCertStatus(context, "devicecert_complete");
							applyCertResult(responseData);
						}
						if(listener!=null){
							listener.response(status, responseData);
						}
					}
				});
			}catch(Exception e){
				Logger.i(e.toString());
			}
		}
	}
}
