/*
 * Sends SDK API requests to the configured server through a Volley queue and reports each outcome
 * to a ResponseListener as a code and a JSON object. call() checks license, network, url and
 * device-certification state, encrypts the JSON params and posts them as form field "d".
 * handleResponse then decrypts the reply, logs it, enforces a 30-minute session window, and passes
 * "000" or the error on. A missing certificate or an expired session starts a DeviceCertRequest
 * and repeats call() after it returns "000". callGET builds a query string, ignores the response
 * body, and retries failures using a shared static counter.
 */
package com.tms.sdk.api;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.api.calls.DeviceCertRequest;
import com.tms.sdk.db.LogEntry;
import com.tms.sdk.internal.crypto.CipherEncoder;
import com.tms.sdk.internal.crypto.CipherUtil;
import com.tms.sdk.settings.DateUtil;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.DeviceInfo;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.PrefStore;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.settings.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    public interface ResponseListener {
        void response(String code, JSONObject result);
    }

    /**
     * Created by the first getInstance call and kept with that call's context.
     */
    private static ApiClient instance;
    /**
     * Static retry counter shared by every callGET request. It is reset on success or after the
     * final failure.
     */
    private static int CALL_COUNT;

    private Context context;
    private PrefStore prefs;
    private MessageDatabase tmsDb;
    /**
     * One LogEntry reused by every call: call() fills date, time, api and params, and
     * handleResponse adds the result. Overlapping requests write to the same object.
     */
    private LogEntry apiLog;

    private final RequestManager requestManager;
    private JSONObject lastGetParams = null;
    private String deviceCertStatus;
    /**
     * Set by each call() and read later in handleResponse, so the most recent call decides whether
     * a reply is logged.
     */
    private Boolean apiLogFlag = false;

    private ApiClient(Context context) {
        this.context = context;
        this.prefs = new PrefStore(context);
        this.apiLog = new LogEntry();

		/* DB */
        this.tmsDb = MessageDatabase.getInstance(this.context);

		/* volley */
        this.requestManager = RequestManager.getInstance();
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * JSON replies are returned as they are. Anything else is decrypted with the key chosen by
     * path, and a null result or an exception falls back to the raw text, which the caller's JSON
     * parse will then reject.
     */
    private String decryptResponse(String path, String response) throws Exception {
        String result = null;

        try {
            if (StringUtil.isJSONValid(response)) {
                result = response;
            } else {
                String encKey = selectEncKey(path);

                String decrypted = CipherUtil.decrypt(response, encKey);
                if (decrypted != null) {
                    result = decrypted;
                } else {
                    result = response;
                }
            }
        } catch (Exception e) {
            result = response;
        }

        return result;
    }

    /**
     * deviceCert requests are encoded directly with the default key. Other requests are encoded
     * first, wrapped as {"id", "data"}, and the wrapper is encoded again with the same per-device
     * key. If the user id or key is missing, the method throws 901, which call() turns into a
     * listener callback.
     */
    private String encryptParams(String path, String params) throws Exception {
        String result = null;

        if (isDeviceCertUrl(path)) {
            String encKey = SdkSettings.getDefaultEncKey();
            result = CipherEncoder.encode(params, encKey);
        } else {
            JSONObject encryptedParam = new JSONObject();
            String id = SdkSettings.getAppUserId(context);
            String encKey = SdkSettings.getEncKey(context);
            if (StringUtil.isEmptyArr(new String[]{id, encKey})) {
                throw new APIException("901", "appUserId or encKey is null, have to call deviceCert before");
            }

            encryptedParam.put("id", id);
            encryptedParam.put("data", CipherEncoder.encode(params, encKey));
            result = CipherEncoder.encode(encryptedParam.toString(), encKey);
        }

        return result;
    }

    /**
     * Must match encryptParams: replies to deviceCert are decoded with the default key, and all
     * others with the stored per-device key.
     */
    private String selectEncKey(String path) {
        String encKey;

        if (isDeviceCertUrl(path)) {
            encKey = SdkSettings.getDefaultEncKey();
        } else {
            encKey = SdkSettings.getEncKey(context);
        }

        return encKey;
    }

    /**
     * Substring test, so any path containing "deviceCert.m" counts, for example a prefixed one.
     */
    private boolean isDeviceCertUrl(String path) {
        boolean result = false;

        if (path.indexOf("deviceCert.m") > -1) {
            result = true;
        }

        return result;
    }

    /**
     API 호출 - 리스너 파라미터가 null이면 응답 콜백은 실행하지 않는다.
     */
    public synchronized void call(final String url, final JSONObject params, final ResponseListener listener) throws Exception {
        Logger.i("API:request=" + url);

        try {
            final String SERVER_URL;

            // SDK권한이 만료되지 않았는지 판단
            if ("E".equals(SdkSettings.getLicenseFlag(context)) || "Y".equals(SdkSettings.getSDKLockFlag(context))) {
                throw new APIException("907", "SDK License Expired");
            }
            // SDK권한 보류(P) 상태인 경우 연장 날짜 확인
            if ("P".equals(SdkSettings.getLicenseFlag(context))) {
                // 로컬에 저장된 SDK 만료전 연장 날짜 로드 및 연장날짜 등록 프로세스
                String datePart = DbKeyStore.getDBKey(context, "license_yesterday");
                String temp = DateUtil.getNowDateMo();
                boolean pendingDateFlag = false;

                try {
                    pendingDateFlag = DateUtil.isDateAfter(datePart, temp);
                } catch (Exception e) {
                }

                if ("deviceCert.m".equals(url) && pendingDateFlag) {

                    // 로컬 라이센스 연장 날짜 등록
                    DbKeyStore.setDBKey(context, "license_yesterday", temp);

                } else {
                    throw new APIException("906", "SDK License Pending");
                }
            }

            // 로그 콜렉터 API가 아닌 경우에만 API 로그 작성
            if ("collectLog.m".equals(url)) {      //로그콜렉터 API 인경우는 로그 flag 가 꺼지도록
                apiLogFlag = false;
            } else {
                apiLogFlag = true;
            }

            if (apiLogFlag) {
                apiLog.date = DateUtil.getNowDateMo();
                apiLog.time = DateUtil.getNowTime();
                apiLog.logFlag = "A";
                // Drops the last two characters, so "deviceCert.m" is logged as "deviceCert".
                apiLog.api = url.substring(0, url.length() - 2);
                apiLog.param = params.toString();
            }

            final String encryptedParam;
            final Map<String, String> postParams = new HashMap<String, String>();

            // 네트워크 상태 체크
            if (DeviceInfo.getWifiState(context) || DeviceInfo.get3GState(context)) {
            } else {
                throw new APIException("902", "network not available");
            }

            if (url == null || "".equals(url)) {
                throw new APIException("904", "url is null");
            }

            SERVER_URL = SdkSettings.getServerUrl(context);
            Logger.d(" SERVER_URL + url = " + SERVER_URL + url);

            deviceCertStatus = SdkSettings.getDeviceCertStatus(context);

            // deviceCert.m and collectLog.m may run before certification; every other URL needs
            // the "devicecert_complete" status.
            if ("deviceCert.m".equals(url) || "collectLog.m".equals(url) || "devicecert_complete".equals(deviceCertStatus)) {
                // 정상적인 API URL 인경우
                if (params == null || "".equals(params.toString())) {
                    throw new APIException("905", "params are null");
                } else {
                    Logger.d(" params(json) = " + params.toString());
                }

                encryptedParam = encryptParams(url, params.toString());
                Logger.d(" encryptedParam:" + encryptedParam);
            } else {
                Logger.d(" DeviceCert Status -> " + deviceCertStatus);
                SdkSettings.setDeviceCertStatus(context, "devicecert_progress");
                // The request is deferred: certification runs first, and on "000" the original
                // call is repeated, which now passes the status check. On any other code the
                // listener receives the certification result.
                new DeviceCertRequest(context).request(new ResponseListener() {
                    @Override
                    public void response(String code, JSONObject result) {
                        try {
                            if ("000".equals(code)) {
                                SdkSettings.setDeviceCertStatus(context, "devicecert_complete");
                                call(url, params, listener);
                            } else {
                                SdkSettings.setDeviceCertStatus(context, "devicecert_fail");
                                if (listener != null) {
                                    listener.response(code, result);
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                        }
                    }
                });
                return;
            }

            // Shadows listener so both Volley callbacks below hand the same ResponseListener on to
            // handleResponse.
            final ResponseListener responseListener = listener;

			/* server */
            String serverUrl = SERVER_URL + url;
            // Volley calls these listeners later, after call() has already returned.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, serverUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(url, params, response, responseListener);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // Transport errors are turned into a JSON body with code 902 and passed
                        // through handleResponse like a server reply. That means they also pass
                        // the session check and update pref_last_api_time before reaching the
                        // listener.
                        JSONObject errorJson = new JSONObject();
                        errorJson.put("code", "902");
                        if (error.networkResponse != null) {
                            errorJson.put("msg", "[http] status code(" + error.networkResponse.statusCode + ")");
                        } else if (error.getCause() != null) {
                            errorJson.put("msg", "[volley] " + error.getCause().toString());
                        } else {
                            errorJson.put("msg", "[volley] undefined error");
                        }

                        handleResponse(url, params, errorJson.toString(), responseListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley reads this when it builds the POST form body, so the encrypted string
                    // goes out as the single field "d".
                    postParams.put("d", encryptedParam);
                    Logger.d(" params(map):" + postParams.toString());
                    return postParams;
                }
            };

            // Caching is disabled. Timeout, retry count and backoff multiplier come from
            // SdkSettings, in DefaultRetryPolicy's argument order.
            stringRequest
                    .setShouldCache(false)
                    .setRetryPolicy(new DefaultRetryPolicy(
                            SdkSettings
                                    .getNetworkTimeout(context),
                            SdkSettings
                                    .getNetworkRetryCount(context),
                            SdkSettings
                                    .getNetworkBackoffMultiplier(context)));
            requestManager.addRequestQueue(stringRequest);
        } catch (Exception e) {
            // Any exception raised before queueing becomes a callback: an APIException keeps its
            // own code and message, and anything else is reported as 902 with the exception
            // message.
            String code, msg;
            if (e instanceof APIException) {
                code = ((APIException) e).getCode();
            } else {
                code = "902";
            }
            if (e instanceof APIException) {
                msg = ((APIException) e).getMsg();
            } else {
                msg = e.getMessage();
            }

            JSONObject errorJson = new JSONObject();
            errorJson.put("code", code);
            errorJson.put("msg", msg);

            Logger.e(msg);

            if (listener != null) {
                listener.response(code, errorJson);
            }
        }
    }

    // GET 방식 호출 - 파라미터를 url에 붙여 인코딩하고, 실패 시 2번까지 재호출
    public synchronized void callGET(final String url, final JSONObject params, final ResponseListener listener) throws Exception {
        Logger.i("API:request=" + url);

        try {
            // SDK권한이 만료되지 않았는지 판단
            if ("E".equals(SdkSettings.getLicenseFlag(context)) || "Y".equals(SdkSettings.getSDKLockFlag(context))) {
                throw new APIException("907", "SDK License Expired");
            } else if ("P".equals(SdkSettings.getLicenseFlag(context))) { // SDK권한 보류(P) 상태인 경우 연장 날짜 확인
                // 로컬에 저장된 SDK 만료전 연장 날짜 로드 및 연장날짜 등록 프로세스
                String datePart = DbKeyStore.getDBKey(context, "license_yesterday");
                String temp = DateUtil.getNowDateMo();
                boolean pendingDateFlag = false;

                try {
                    pendingDateFlag = DateUtil.isDateAfter(datePart, temp);
                } catch (Exception e) {
                }

                if ("deviceCert.m".equals(url) && pendingDateFlag) {
                    // 로컬 라이센스 연장 날짜 등록
                    DbKeyStore.setDBKey(context, "license_yesterday", temp);
                } else {
                    throw new APIException("906", "SDK License Pending");
                }
            }

            // 네트워크 상태 체크
            if (DeviceInfo.getWifiState(context) || DeviceInfo.get3GState(context)) {
            } else {
                throw new APIException("902", "network not available");
            }

            if (url == null || "".equals(url)) {
                throw new APIException("904", "url is null");
            }

            final ResponseListener responseListener = listener;
            // The query string is built from params before queueing, so a null params object fails
            // here and is reported through the catch below.
            String requestURL = getUrl(params, url);

            lastGetParams = params;
            Logger.d("SERVER_URL + Params = " + requestURL);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, requestURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response body is ignored: every success is reported as "000" with an
                    // empty JSONObject.
                    Logger.i("API:success");
                    if (CALL_COUNT > 0) {
                        CALL_COUNT = 0;
                    }
                    if (responseListener != null) {
                        responseListener.response("000", new JSONObject());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // With the counter at 0 or 1 the request is sent again, allowing up to two
                        // retries. The counter goes up after callGET returns, and callGET only
                        // queues the request.
                        if (CALL_COUNT < 2) {
                            Logger.e("Re Call");

                            // The retry uses the params of this call.
                            callGET(url, params, listener);
                            CALL_COUNT++;
                        } else {
                            // Once retries run out, the listener gets 902 with Volley's message
                            // and the shared counter is reset for later requests.
                            Logger.e("Call Fail");
                            JSONObject errorJson = new JSONObject();
                            errorJson.put("code", "902");
                            errorJson.put("msg", error.getMessage());

                            if (responseListener != null) {
                                responseListener.response("902", errorJson);
                            }
                            if (CALL_COUNT > 0) {
                                CALL_COUNT = 0;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }) {
            };

            stringRequest
                    .setShouldCache(false);
            // The tag lets the queue find these GET requests, for example to cancel them as a
            // group.
            stringRequest.setTag("TMS-Base-Msg-api");
            stringRequest.addMarker("TMS-Base-Msg-api");
            requestManager.addRequestQueue(stringRequest);
        } catch (Exception e) {
            String code, msg;
            if (e instanceof APIException) {
                code = ((APIException) e).getCode();
            } else {
                code = "902";
            }
            if (e instanceof APIException) {
                msg = ((APIException) e).getMsg();
            } else {
                msg = e.getMessage();
            }

            JSONObject errorJson = new JSONObject();
            errorJson.put("code", code);
            errorJson.put("msg", msg);

            Logger.e(msg);

            if (listener != null) {
                listener.response(code, errorJson);
            }
        }
    }

    /**
     * Returns true only when the server code is "000" and the listener was called with the parsed
     * JSON. Any failure is reported to the listener, and false is returned.
     */
    private boolean handleResponse(final String path, final JSONObject params, String response, final ResponseListener listener) {
        boolean isSuccess = false;
        String code = null;
        String msg = null;
        JSONObject json = null;

        try {
            if (response == null || "".equals(response)) {
                throw new APIException("903", "not response");
            } else {
                Logger.d(" result:" + response);
                String decryptedResult = decryptResponse(path, response);
                Logger.d(" result decrypted String:" + decryptedResult);

                // An API log row is written only when this request was logged and the stored
                // api_log_flag is "Y".
                if (apiLogFlag) {
                    apiLog.result = decryptedResult;
                    String logCheckFlag = DbKeyStore.getDBKey(context, "api_log_flag");
                    if ("Y".equals(logCheckFlag)) {
                        tmsDb.insertLog(apiLog);
                    }
                }

                long apieClapsTime = System.currentTimeMillis();

                // deviceCert.m 이외의 API는 마지막 호출 후 30분이 지나면 세션 만료
                if (path.indexOf("deviceCert.m") < 0) {
                    // Example: with the last call at 1,000,000 ms the window ends at 2,800,000. A
                    // reply at 2,900,000 raises 105. If the stored value does not parse as a
                    // number, the exception reaches the catch and the listener gets a null code
                    // and null JSON.
                    String sLatime = prefs.getString("pref_last_api_time");
                    long lastApiTime = Long.parseLong(sLatime);
                    long expiredTime = lastApiTime + 1800000L;
                    long diffTime = apieClapsTime - lastApiTime;

                    Logger.i(" diffTime:" + diffTime);
                    if (expiredTime < apieClapsTime) {
                        throw new APIException("105", "expired session");
                    }
                }

                // Updated before the reply is parsed, so any reply that passes the session check
                // restarts the 30-minute window, error replies included.
                prefs.putString("pref_last_api_time", apieClapsTime + "");

                json = new JSONObject(decryptedResult);
                // Missing "code" or "msg" keys throw a JSONException, which reaches the listener
                // with the parsed json but a null code.
                code = json.getString("code");
                msg = json.getString("msg");

                if (!"000".equals(code)) {
                    throw new APIException(code, msg);
                }

                Logger.i("API:success");
                isSuccess = true;

                if (listener != null) {
                    listener.response(code, json);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());

            // For any error other than 105, the listener gets the code and the JSON parsed so far,
            // either of which may be null.
            if (e instanceof APIException
                    && "105".equals(((APIException) e).getCode())) {
                // On an expired session the status becomes pending and deviceCert runs again. Only
                // on "000" is call() repeated; otherwise the listener receives the deviceCert result.
                SdkSettings.setDeviceCertStatus(context, "devicecert_pending");

                new DeviceCertRequest(context)
                        .request(new ResponseListener() {
                            @Override
                            public void response(String code, JSONObject result) {
                                try {
                                    if ("000".equals(code)) {
                                        SdkSettings.setDeviceCertStatus(context, "devicecert_complete");
                                        call(path, params, listener);
                                    } else if (listener != null) {
                                        listener.response(code, result);
                                    }
                                } catch (Exception e) {
                                    Logger.e(e.getMessage());
                                }
                            }
                        });
            } else {
                if (listener != null) {
                    listener.response(code, json);
                }
            }

            isSuccess = false;
        }

        return isSuccess;
    }

    public PrefStore getPrefs() {
        return prefs;
    }

    public MessageDatabase getTmsDb() {
        return tmsDb;
    }

    /**
     * Joins every key as key=value with "&" in the JSONObject's iteration order. On a JSON or
     * encoding error it returns the URL without a query.
     */
    public String getUrl(JSONObject object, String DeviceUrl) {
        StringBuilder params = new StringBuilder();
        final Iterator<?> keys = object.keys();
        String url = DeviceUrl;
        try {
            int i = 1;
            while (keys.hasNext()) {
                String key = keys.next().toString();
                if (i == 1) {
                    params.append(key + "=" + object.getString(key));
                } else {
                    params.append("&" + key + "=" + object.getString(key));
                }
                i++;
            }
            Logger.i("params(GET) = " + params.toString());

            // The whole joined string is encoded as one value, so {"a":"1","b":"2"} gives
            // url?a%3D1%26b%3D2.
            url = url + "?" + URLEncoder.encode(params.toString(), "UTF-8");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }
}
