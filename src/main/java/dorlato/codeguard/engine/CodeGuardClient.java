/*
 * Talks to a CodeGuard check.jsp endpoint over HttpURLConnection through numbered commands: 101
 * checks the engine and fetches a certificate, 200 gets a challenge and session key, 300 exchanges
 * responses for a token, and 400 ends the session. requestChallenge generates a fresh 16-byte key,
 * RSA-encrypts it with the certificate obtained from the agent singleton, and then uses that same
 * key to SEED-decrypt the HASH_KEY the server returns. Cookies captured by requestChallenge are
 * replayed by requestToken, so a token request relies on an earlier challenge made by the same
 * instance. Failures come back as "E101_NET_ERROR_00n&&" strings carrying MainService.statusLog
 * instead of being thrown.
 */
package dorlato.codeguard.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Build;
import android.text.TextUtils;


import guard.common.util.ByteStrings;
import guard.common.util.CameraConfig;
import guard.common.util.CameraDevice2;
import guard.common.util.SensorSide;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeGuardClient {

	public static String tag;

	/**
	 * Values for the public status field read through getStatus; of these, only NONE, UPDATED and
	 * FAILED are assigned in this class.
	 */
	public final static int STATE_NONE = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_BUSY = 2;
	public final static int STATE_UPDATED = 3;
	public final static int STATE_FAILED = 4;
	
	/**
	 * Used as a raw prefix: every request appends "CodeGuard/check.jsp..." without adding a
	 * separator, so setServerUrl must be given a value that ends in "/".
	 */
	private String serverUrl;
	private String appId;
	private String appKey;
	
	private Context mContext = null;
	/**
	 * Session key decoded from the HASH_KEY of a challenge reply; a reply without HASH_KEY leaves
	 * it unchanged, and getSessionKey reports "" while it is null.
	 */
	private String mKey = null;
	/**
	 * Cleared at the start of each requestChallenge, filled by collectCookies from the challenge
	 * reply, and sent as the Cookie header by requestToken.
	 */
	private String cookie = "";
	/**
	 * Replaced by each request method; collectCookies and logHeaders read whichever connection was
	 * opened last.
	 */
	private HttpURLConnection connection;
	/**
	 * Applied to both the connect and read timeouts of every request.
	 */
	private int timeOut = 10000;	// 10초
	public int responseStatus;
	public int retryCount;
	public int status = STATE_NONE;
	
	/**
	 * SEED key shared with the agent singleton: encryptKeyWithCert creates and publishes it, and
	 * decryptSessionKey reuses it or loads it from the agent when this instance has none yet.
	 */
	private byte[] mKibastKey = null;

	/**
	 * Decoded CODE_RCL bytes from the last challenge reply that carried one; a reply without
	 * CODE_RCL leaves the earlier value in place.
	 */
	private String codeRcl = null;
	
	public int getStatus(){
		return status;
	}
    
	public CodeGuardClient( Context context ) {
		this.mContext = context;
	}
	
	/**
	 * Turns the HASH_KEY halves into the session key: k is decrypted with SEED under mKibastKey,
	 * with key passed as SeedCipher's second argument, and the resulting bytes are rendered
	 * through ByteStrings.format. Any failure, including the agent having no key, yields ""
	 * instead of an exception.
	 */
	private String decryptSessionKey(byte[] key, byte[] k) {
		String session_key = "";
		SeedCipher 	seedCipher;
		SecretKeySpec	secretKeySpec;

		try{
			// The agent is consulted only when this instance has not generated a key itself, so
			// after encryptKeyWithCert the key just sent to the server is the one used for
			// decryption.
			if(mKibastKey == null){
				mKibastKey = dorlato.codeguard.agent.CodeGuardClient.getInstance().getKey();
			}
			
			secretKeySpec = new SecretKeySpec(mKibastKey, "SEED");
			seedCipher = new SeedCipher(secretKeySpec.getEncoded(), key);
			byte [] decStr = seedCipher.decrypt(k);

			session_key = ByteStrings.format(decStr);

		}catch(Exception ce){
			ce.printStackTrace();
			session_key = "";
		}
		
		return session_key;
	}
	
	/**
	 * Builds the client half of the key exchange. Sixteen random bytes become mKibastKey and are
	 * also handed to the agent through setKey. They are then RSA/PKCS1-encrypted with the public
	 * key of the X.509 certificate from the agent's getCert and encoded with CameraDevice2.encode
	 * for the KEY parameter. Returns "" on any failure.
	 */
	private String encryptKeyWithCert(){
		String encData = "";
		
		try{
			SecureRandom rand = new SecureRandom();

			byte [] seedKey = new byte[16];
			rand.nextBytes(seedKey);
			
			// The key is stored before the certificate is read, so it stays replaced even when
			// parsing or encryption fails afterwards and "" is returned.
			mKibastKey = seedKey;
			dorlato.codeguard.agent.CodeGuardClient.getInstance().setKey(mKibastKey);
			
			String strCert = dorlato.codeguard.agent.CodeGuardClient.getInstance().getCert(mContext);
			byte[] binaryCert = CameraDevice2.decode(strCert);
			
			ByteArrayInputStream in = new ByteArrayInputStream(binaryCert);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate)cf.generateCertificate(in);
			
			Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());

			byte[] arrCipherData = cipher.doFinal(mKibastKey);

			SensorSide.d("tryEnc arrCipherData = " + arrCipherData.length);

			encData = CameraDevice2.encode(arrCipherData);
		} catch (Exception ex)
		{
			SensorSide.d("tryEnc err = " + ex.getMessage());
			encData = "";
		}

		return encData;
		
	}


	public void setServerUrl(String url ) {		
		serverUrl = url;
		
	}
	
	/**
	 * Returns the "user_agent" value from the "CodeGuardPref" preferences, or "" when there is no
	 * context; callers set the User-Agent header only when the result is non-empty.
	 */
	private String getUserAgent(){
		String userAgent = "";

		if(mContext == null){
			return userAgent;
		}
		
		SharedPreferences pref = mContext.getSharedPreferences("CodeGuardPref", 0);
		userAgent = pref.getString("user_agent", "");
		return userAgent;
	}
	
	/**
	 * Logs every response header, then copies the Set-Cookie value into cookie; it must run after
	 * the current connection has received its response.
	 */
	private void collectCookies(){
		// Set - Cookie
		Map<String, List<String>> headers = connection.getHeaderFields();
		
		for(String headerKey:headers.keySet()){
			SensorSide.d("header = : " + headerKey + " = " + headers.get(headerKey));
		}
		
		// The header name is looked up as "set-cookie" on FROYO and older and as "Set-Cookie" on
		// later releases; if it is not found under that name, cookie is left as it was, which
		// after requestChallenge is "".
		if( android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO ){
			if(headers.containsKey("set-cookie")){
				Iterator<?>  it = headers.get("set-cookie").iterator();
	
				while( it.hasNext() ){
					// Each value replaces the previous one instead of being appended, so with the
					// headers "a=1" and "b=2" only "b=2; " remains.
					cookie = (String ) it.next() + "; ";
				}
			}
		} else {
			if(headers.containsKey("Set-Cookie")){
				Iterator<?>  it = headers.get("Set-Cookie").iterator();
	
				while( it.hasNext() ){
					cookie = (String) it.next() + "; ";
				}
			}
		}
		
		SensorSide.d("Cookie: " + cookie);	
	}
	
	private void logHeaders(){
		Map<String, List<String>> headers = connection.getHeaderFields();
		
		for(String headerKey:headers.keySet()){
			SensorSide.d("header = : " + headerKey + " = " + headers.get(headerKey));
		}
	}
	
	/**
	 * Command 200 sends the app info, the CPU ABI and the wrapped key from encryptKeyWithCert,
	 * then reads CODE_CHALLENGE, CODE_RCL and HASH_KEY from the JSON reply. It returns the
	 * challenge, or "" when the context is null or the reply has no challenge. On an exception it
	 * returns an "E101_NET_ERROR_00n&&" string whose digit identifies which kind of exception was
	 * caught. mKey and codeRcl are set as side effects.
	 */
	public String requestChallenge( String appInfo ) {		
		MainService.statusLog += ",E30.1";
		SensorSide.d("getChallenge = " +appInfo);
		SensorSide.d("쿠키 초기화");
		// Cleared so that a cookie from an earlier challenge is not carried into the token request
		// of this one.
		cookie = "";
		
		String ABI = "";
		StringBuilder sb = new StringBuilder();
		String challenge = "", hashKey = "";

		try {
			if ( mContext == null )
				return "";

			
			try {
				ABI = android.os.Build.CPU_ABI;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			SensorSide.d("CPU_ABI = " + ABI);

			String passOption = "";

			String key = "";
			String enc_key = "";

			// If key generation or encryption fails, this is "" and the KEY parameter is still
			// sent, with an empty value.
			key = encryptKeyWithCert();
			enc_key = "&KEY=" + java.net.URLEncoder.encode(key);
			

			passOption = "&ABI=" + java.net.URLEncoder.encode(ABI) + enc_key + passOption;
			long startTime = System.currentTimeMillis();
			
			URL url = new URL(serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=200&CODE_APP_INFO="+ java.net.URLEncoder.encode(appInfo) + passOption);
			SensorSide.d("[NET] Ready to send request: get challenge - "+ serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=200&CODE_APP_INFO=" + java.net.URLEncoder.encode(appInfo) + passOption);

			connection = (HttpURLConnection)url.openConnection();
			SensorSide.d("Timeout = " + timeOut);
			connection.setReadTimeout( timeOut );
			connection.setConnectTimeout( timeOut );
			
			String userAgent = getUserAgent();
	
			if(!TextUtils.isEmpty(userAgent)){
				connection.setRequestProperty("User-Agent",userAgent);
			}
			
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			
			// A failure while reading the status code is ignored and 0 is logged; an error status
			// instead makes getInputStream below throw, which lands in the IOException branch as
			// code 001.
			int resp = 0;
			try{
				resp = connection.getResponseCode();
			}catch(Exception e){
			}
			
			SensorSide.d("[NET] getting response: get challenge, [" + (System.currentTimeMillis() - startTime) + "ms] , response code = " + resp);
			
			// Set - Cookie
			collectCookies();
	        
	        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	        
	        String line;
	        while ((line = rd.readLine()) != null) { 
	        	sb.append(line + "\n");	    	
	        } 
	        
	        rd.close();
	        SensorSide.d("[NET] getting response: get challenge, = " + sb.toString());
	        
	        // A body that is not a JSON object throws JSONException, which is reported as
	        // E101_NET_ERROR_003.
	        JSONObject messageJSON = new JSONObject(sb.toString());
			String strChallenge = messageJSON.isNull("CODE_CHALLENGE") ? "" : messageJSON.getString("CODE_CHALLENGE");
			String strRCL = messageJSON.isNull("CODE_RCL") ? "" : messageJSON.getString("CODE_RCL");
			
			if (!TextUtils.isEmpty(strRCL)) {
				codeRcl = new String(CameraDevice2.decode(strRCL));
			}
			
			challenge = strChallenge;
			
			MainService.statusLog += ",E30.5";
			
			// Get Key.
			hashKey = messageJSON.isNull("HASH_KEY") ? null : messageJSON.getString("HASH_KEY");
			SensorSide.d("getChallenge, HASH_KEY: " + hashKey);	
			if( hashKey != null ) {
				
				byte [] key1 = null;
				byte [] key2 = null;
				
				// HASH_KEY is split at its first "::": the part before it becomes key1 and the
				// part after it becomes key2. A value without "::" makes substring(0, -1) throw,
				// which falls through to the last catch as E101_NET_ERROR_006.
				key1  = CameraDevice2.decode(hashKey.substring(0, hashKey.indexOf("::")));
					
				key2  = CameraDevice2.decode(hashKey.substring(hashKey.indexOf("::") + 2));
				
				// key2 goes into the cipher setup and key1 is the data that gets decrypted.
				mKey = decryptSessionKey(key2, key1);				
				SensorSide.d("getChallenge, mKey: " + mKey);
			}
		} catch (ParseException e) {
			// Codes 001 and 002 copy statusLog before the exception text is appended to it; codes
			// 003 to 006 append first, so their returned string includes that text.
			challenge = "E101_NET_ERROR_002"+"&&"+MainService.statusLog;
			MainService.statusLog += ",E30.5:"+e.toString();
			e.printStackTrace();  
		} catch (IOException e) {
			challenge = "E101_NET_ERROR_001"+"&&"+MainService.statusLog;
			MainService.statusLog += ",E30.5:"+e.toString();
			e.printStackTrace();  
		} catch (JSONException e) {
			MainService.statusLog += ",E30.5:"+e.toString();
			challenge = "E101_NET_ERROR_003"+"&&"+MainService.statusLog;
			e.printStackTrace(); 
		}catch (IllegalArgumentException ce) {
			MainService.statusLog += ",E30.5:"+ce.toString();
			challenge = "E101_NET_ERROR_004"+"&&"+MainService.statusLog;
			ce.printStackTrace();
		}catch (NullPointerException ce) {
			MainService.statusLog += ",E30.5:"+ce.toString();
			challenge = "E101_NET_ERROR_005"+"&&"+MainService.statusLog;
			ce.printStackTrace();
		}catch (Exception e) {
			MainService.statusLog += ",E30.5:"+e.toString();
			challenge = "E101_NET_ERROR_006"+"&&"+MainService.statusLog;
			e.printStackTrace(); 
		}
		
		SensorSide.d("getChallenge, challenge: " + challenge);
		SensorSide.d("getChallenge, CODE_RCL: " + codeRcl);

		return challenge;
	}

	/**
	 * Command 400 sends a plain GET without the stored cookie and only logs the reply; every
	 * exception is swallowed, so callers get no sign of failure.
	 */
	public void endSession() {

		SensorSide.d("sesstion_out");
		StringBuilder sb = new StringBuilder();

		try {
			SensorSide.d("sesstion_out, request: " + serverUrl);
			URL url = new URL(serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=400");

			SensorSide.d("[NET] Ready to send request: sesstion_out");

			connection = (HttpURLConnection)url.openConnection();
			connection.setReadTimeout( timeOut );
			connection.setConnectTimeout( timeOut );
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();

			BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line;
			while ((line = rd.readLine()) != null) { 
				sb.append(line + "\n");	    	
			} 

			rd.close();
			SensorSide.d("sesstion_out, response: " + sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Command 300 sends both responses URL-encoded as CODE_RESPONSE and CODE_RESPONSE2. They go in
	 * the query when the "GETMODE" preference is true and in a POST body otherwise. Returns
	 * CODE_TOKEN, null when the reply lacks it or the context is null, or "E101_NET_ERROR_007&&"
	 * plus statusLog on any exception.
	 */
	public String requestToken( String genuineIssueToken, String genuineIssueToken2 ) {
		SensorSide.d("getToken");
		StringBuilder sb = new StringBuilder();
		String token = null;

		if ( this.mContext == null )
			return null;
		
		try {
			String encGenuineIssueToken2, encGenuineIssueToken;			
			encGenuineIssueToken = genuineIssueToken;
						
			encGenuineIssueToken = java.net.URLEncoder.encode(encGenuineIssueToken);
			encGenuineIssueToken2 = java.net.URLEncoder.encode(genuineIssueToken2);
			// The second response is appended as its own parameter, so one string feeds both the
			// GET query and the POST body.
			encGenuineIssueToken = encGenuineIssueToken + "&CODE_RESPONSE2=" + encGenuineIssueToken2;
			
			SensorSide.d("getToken, request: " + serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=300&CODE_RESPONSE=" + encGenuineIssueToken);
			
			long startTime = System.currentTimeMillis();
			URL url;

			SharedPreferences pref = mContext.getSharedPreferences("CodeGuardPref", 0);		
			if(pref.getBoolean("GETMODE", false)){
				url = new URL(serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=300"+ "&CODE_RESPONSE=" + encGenuineIssueToken);
				SensorSide.d("[NET] Ready to send request: get token");
				
				connection = (HttpURLConnection)url.openConnection();
				
				connection.setReadTimeout( timeOut );
				connection.setConnectTimeout( timeOut );
				
				String userAgent = getUserAgent();
		
				if(!TextUtils.isEmpty(userAgent)){
					connection.setRequestProperty("User-Agent",userAgent);
				}
				
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.setRequestProperty("Cookie", cookie);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}else{
				url = new URL(serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=300");
				SensorSide.d("[NET] Ready to send request: post token");

				connection = (HttpURLConnection)url.openConnection();
	
				connection.setReadTimeout( timeOut );
				connection.setConnectTimeout( timeOut );
				
				String userAgent = getUserAgent();
		
				if(!TextUtils.isEmpty(userAgent)){
					connection.setRequestProperty("User-Agent",userAgent);
				}
				
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				
				// cookie_key only labels the log line; when requestChallenge left no cookie, the
				// agent's stored cookie is used and also kept in this field.
				String cookie_key = "Cookie: ";
				if(TextUtils.isEmpty(cookie)){
					cookie_key = "Cookie2: ";
					cookie = dorlato.codeguard.agent.CodeGuardClient.getInstance().getCookie();
				}
				SensorSide.d(cookie_key + cookie);
				
				connection.setRequestProperty("Cookie", cookie);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				
				DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
				// The body starts with "&"; for the responses "a" and "b" it is
				// "&CODE_RESPONSE=a&CODE_RESPONSE2=b".
				wr.writeBytes("&CODE_RESPONSE=" + encGenuineIssueToken);
				wr.flush();
				wr.close();
			}

			// On the POST path, getOutputStream above has already connected, so this call only has
			// an effect on the GET path.
			connection.connect();

			int resp = 0;
			try{
				resp = connection.getResponseCode();
			}catch(Exception e){
			}
			
			logHeaders();
						
			BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line;
			while ((line = rd.readLine()) != null) { 
				sb.append(line + "\n");	    	
			} 

			rd.close();
				
			SensorSide.d("[NET] getting response: get token, [" + (System.currentTimeMillis() - startTime) + "ms] , response code : " + resp);
			SensorSide.d("getToken, response: " + sb.toString());
	
			JSONObject messageJSON = new JSONObject(sb.toString());			
			token = messageJSON.isNull("CODE_TOKEN") ? null : messageJSON.getString("CODE_TOKEN");

		} catch (Exception e) {
			MainService.statusLog += ",E33.99:"+e.toString();
			token = "E101_NET_ERROR_007"+"&&"+MainService.statusLog;
			e.printStackTrace(); 
		}
		SensorSide.d("getToken, token: " + token);
		
		// 검증 토큰 실패 처리
		if(token != null && token.contains("CODEGUARD_VERIFICATION_TOKEN_FAIL")){
			// The check is a substring match, so the marker anywhere in the returned token
			// triggers the reset.
			CameraConfig.reset(mContext);
		}
		
		return token;
	}
	 

	/**
	 * Command 101 reports the ABI, plus app info when both appId and appKey are set. It stores the
	 * returned CERT in the agent singleton and in the preferences, checks the engine through
	 * MainService.engineExist with ENGINE_MD, and saves ENGINE_VERSION. It is the method here that
	 * hands a certificate to the agent, which encryptKeyWithCert later reads through getCert.
	 * Returns true when all of this completes, and false on a null context or any exception.
	 */
	public boolean checkForUpdate() {
		
		MainService.statusLog += ",E11.1";
		String engineVersion = "";
		StringBuilder sb = new StringBuilder();
		
		status = STATE_NONE;
		if (mContext == null){
			SensorSide.d("checkUpdate, mContext is null");
			return false;
		}
	
		String appInfo = "";
		String ABI = "";

		try {
			final SharedPreferences prefs = mContext.getSharedPreferences("CodeGuardPref", 0);
			String currentVersion = prefs.getString("ENGINE_VERSION", "");

			SensorSide.d("checkUpdate, serverUrl: " + serverUrl);
			
			URL url;
			
			try {
				ABI = android.os.Build.CPU_ABI;
			} catch (Exception ex) {
				ex.printStackTrace();
				ABI = "";
			}

			SensorSide.d("CPU_ABI = " + ABI);
			
			// Fallback when CPU_ABI is empty: the native library path is searched for "arm64", so
			// a path containing it reports "arm64-v8a" and any other path reports "armeabi".
			if(TextUtils.isEmpty(ABI)){
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					ABI = mContext.getApplicationInfo().nativeLibraryDir;
				} else {
					ABI = mContext.getApplicationInfo().dataDir
							+ "/lib";
				}
				
				if(ABI.contains("arm64")){
					ABI = "arm64-v8a";
				}else{
					ABI = "armeabi";
				}
			}
			if ((!TextUtils.isEmpty(appId)) && (!TextUtils.isEmpty(appKey))) {
				String version = "1"; // cg api version 정의  V1
				// For example, appId "X" and appKey "Y" send CODE_APP_INFO=XY1; if either one is
				// empty, the whole parameter is left out.
				appInfo = "&CODE_APP_INFO=" + java.net.URLEncoder.encode(appId + appKey + version);
				SensorSide.d("appinfo = " + appInfo);
			}

			url = new URL(serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=101&OS=CG1&ABI=" + ABI + appInfo + "&CERT=yes");
			SensorSide.d("[NET] Ready to send request: checkUpdate - " + url.toString());

			connection = (HttpURLConnection)url.openConnection();
			connection.setReadTimeout( timeOut );
			connection.setConnectTimeout( timeOut );
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			
			String userAgent = getUserAgent();
	
			if(!TextUtils.isEmpty(userAgent)){
				connection.setRequestProperty("User-Agent",userAgent);
			}
			
			SensorSide.d("[NET] Ready to send request: checkUpdate");
			long startTime = System.currentTimeMillis();
			connection.connect();
			int resp = 0;
			try{
				resp = connection.getResponseCode();
			}catch(Exception e){
			}

			SensorSide.d("[NET] getting response: checkUpdate, [" + (System.currentTimeMillis() - startTime)+ "ms] , response code = " + resp);
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line;
			while ((line = rd.readLine()) != null) {
				sb.append(line + "\n");
			}

			rd.close();
			SensorSide.d("Version Msg: <START>" +sb + "<END>");

			JSONObject messageJSON = new JSONObject(sb.toString());
			engineVersion = messageJSON.isNull("ENGINE_VERSION") ? "" : messageJSON.getString("ENGINE_VERSION");
			String md5Engine = messageJSON.isNull("ENGINE_MD") ? "" : messageJSON.getString("ENGINE_MD");
			String strCert = messageJSON.isNull("CERT") ? "" : messageJSON.getString("CERT");
			
			// CERT is stored even when the reply lacks it, in which case "" replaces any earlier
			// certificate in both places.
			dorlato.codeguard.agent.CodeGuardClient.getInstance().setCert(strCert);
			prefs.edit().putString("CERT", strCert).apply();

			SensorSide.d("New Engine Version: " + engineVersion + ", currentVersion : " + currentVersion);

			// The third argument is true when ENGINE_MD is at most 25 characters long; the result
			// only adds ",E11" to statusLog and does not change what this method returns.
			if(MainService.engineExist(mContext.getApplicationInfo(), md5Engine, md5Engine.length() <= 25)){
				MainService.statusLog += ",E11";
			}
			
			status = STATE_UPDATED;
			// Saved only after the reply has been parsed and the engine check has returned, so an
			// exception anywhere earlier keeps the previously stored version.
			prefs.edit().putString("ENGINE_VERSION", engineVersion).apply();
		} catch (Exception e) {
			status = STATE_FAILED;
			MainService.statusLog += ",E11:"+e.toString();
			e.printStackTrace();
			status = STATE_UPDATED;
			return false;
		}

		return true;
	}

	public String getSessionKey(){
		return (mKey == null) ? "" : mKey;
	}

	public int getTimeoutMillis( int i ) {
		return timeOut;
	}

	public void setTimeoutMillis( int i ) {
		timeOut = i;
	}

	public void setAppInfo(String id, String key) {
		appId = id;
		appKey = key;
	}
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Package-private accessor; it stays null until a challenge reply carries CODE_RCL.
	 */
	String getCodeRcl() {
		return codeRcl;
	}
	
	
}
