/*
 * Wraps a single NeoClient and exposes its registration, authentication, full-signature, session,
 * secret-key and deregistration steps to the app. Most calls first check that initialize has
 * created the client, clear the client's error, run one client step and copy the client's error
 * status into errorHolder, which getError then reports. The async overloads do the same work on a
 * new thread and hand the result and error code to the registered AuthListener. When an
 * authentication, full-signature or session response yields null, buildOtpResponse builds a
 * fallback JSON reply from the request header.
 */
package auth;

import android.content.Context;
import android.util.Base64;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;
import uaf.protocol.AuthRequest;
import app.auth.register.SignedAssertion;

/**
 * Constructor is protected, so instances come from a subclass or from code in the auth package; no
 * work happens until initialize is called.
 */
public class AuthClient implements AuthClient2{
    /**
     * Set by addListener and read only inside the worker threads, so a listener assigned after an
     * async call starts, but before its thread finishes, still gets the result.
     */
    private AuthListener listener;

    /**
     * Stays null until initialize runs; every method that guards on null reports
     * AUTH_CLIENT_INIT_NEO_CLIENT_FAIL instead of calling it.
     */
    private NeoClient client = null;
    /**
     * Holds the outcome of the last call; the async methods write it from their worker threads, so
     * after one of them a later getError reflects whichever call finished last.
     */
    private ErrorInfo errorHolder = new ErrorInfo(ErrorCode.NO_ERROR);
    private boolean initialized = false;

    protected AuthClient() {
    }


    // Builds a fallback response carrying the header and OTP operation info when no response could be produced.
    private String buildOtpResponse(String uafRequest, String protocol, String op, int deviceIdx, ErrorCode errorCode) {
        AuthRequest uafAuthReq = new AuthRequest();
        try {
            JSONObject otpResponse = new JSONObject();
            JSONObject uafOperation = new JSONObject();
            JSONArray uafOperationArray = new JSONArray();
            // The incoming message is an object whose uafRequest value is itself a JSON array held
            // as a string, so it is read with getString and then parsed again.
            JSONObject obj = new JSONObject(uafRequest);
            JSONArray jsonArray = new JSONArray(obj.getString("uafRequest"));
            // Only the first array element is read; a request with more operations has the rest
            // ignored here.
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            // A missing header, a header rejected by readHeader, and any parse failure all end the
            // same way: NEO_CLIENT_SERVER_NETWORK_ERROR is stored and null is returned, so the
            // caller then gets null as well.
            if (jsonObject.has("header") == false) {
                errorHolder.setError(ErrorCode.NEO_CLIENT_SERVER_NETWORK_ERROR);

                Logger.TraceStr("AUTHClient", Logger.Level.ERR, "header null...");
                return null;
            } else {
                JSONObject header = jsonObject.getJSONObject("header");

                // readHeader fills uafAuthReq from the server header, and makeHeader below turns
                // that same object back into the reply header, so the reply echoes what the
                // request carried.
                if (client.readHeader(header, uafAuthReq) == false) {
                    errorHolder.setError(ErrorCode.NEO_CLIENT_SERVER_NETWORK_ERROR);

                    Logger.TraceStr("AUTHClient", Logger.Level.ERR, "check failed..");
                    return null;
                }
            }


            uafOperation.put("header", client.makeHeader(uafAuthReq, protocol));
            uafOperationArray.put(uafOperation);
            obj = new JSONObject();
            obj.put("op", protocol);
            // Example: with protocol "Auth", device index 2 and an error code whose value is 5,
            // the otp object becomes {"op":"Auth","OType":2,"AUID":<android
            // id>,"MDID":<MDID>,"errorCode":5}.
            obj.put("OType", deviceIdx);
            obj.put("AUID", client.getAndroidId());
            obj.put("MDID", client.getMDID());
            obj.put("errorCode", errorCode.getValue());
            // Both values are stored as strings, not nested objects, mirroring the request's
            // layout: the result looks like {"uafResponse":"[{\"header\":{...}}]","otp":"{...}"}.
            otpResponse.put("uafResponse", uafOperationArray.toString());
            otpResponse.put("otp", obj.toString());
            return otpResponse.toString();
        } catch (JSONException e) {
            errorHolder.setError(ErrorCode.NEO_CLIENT_SERVER_NETWORK_ERROR, e);
            Logger.TraceStr("AUTHClient", Logger.Level.ERR, "Header get failed..");
            return null;
        }
        catch (Exception e)
        {
            errorHolder.setError(ErrorCode.NEO_CLIENT_SERVER_NETWORK_ERROR, e);
            return null;
        }
    }

    /**
     * Keeps a single listener; a second call replaces the first, and passing null stops async
     * results from being delivered.
     */
    @Override
    public void addListener(AuthListener listener)
    {
        this.listener= listener;
    }

    /**
     * Passes the message to NeoClient.checkRegistGet; errors are cleared first so the copied
     * status belongs to this call only.
     */
    @Override
	public String checkRegistGet(String message) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
		String response = client.checkRegistGet(message);
        errorHolder.setError(client.getErrorStatus());
		return response;
	}

    /**
     * Parses tokens out of the given operation text into a map keyed by integer; returns null when
     * the client is missing.
     */
    @Override
	public Map<Integer, String> checkRegistList(String uafOperation) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
		Map<Integer, String> response = client.parseTokens(uafOperation);
        errorHolder.setError(client.getErrorStatus());
		return response; 
	}

    /**
     * Same as logout, including its null-client handling.
     */
    @Override
    public boolean closeSession() {
        return logout();
    }

    /**
     * Runs procReduction with mode 0 over the nonce, parses the bytes as a SignedAssertion and
     * returns only its signature field, not the whole assertion.
     */
    @Override
	public byte[] compSignature(byte[] nonce) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        byte[] compressed = client.procReduction(0, nonce);
        SignedAssertion signedAssertion = new SignedAssertion();
        signedAssertion.read(compressed);
        byte[] signedNonce = signedAssertion.SIGNATURE.Signature;
        errorHolder.setError(client.getErrorStatus());
		return signedNonce;
	}

    /**
     * Base64.DEFAULT inserts line breaks, so a long signature encodes to text containing newline
     * characters.
     */
    @Override
	public String compSignatureBase64(byte[] nonce) {
    	byte[] signedNonce = compSignature(nonce);
		return Base64.encodeToString(signedNonce, 0, signedNonce.length, Base64.DEFAULT);
	}

    /**
     * Returns true without contacting the client when MDID differs from this device's android id
     * or the device index is not registered, treating both as already deregistered; errorHolder is
     * only updated when client.deregDevice actually runs.
     */
    @Override
    public boolean deregDevice(int deviceIndex, String MDID) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        client.clearError();
        if (MDID.equals(client.getAndroidId()) == false) {
            return true;
        }

        if (client.isDeviceReg(deviceIndex) == false) {
            return true;
        }
        boolean res = client.deregDevice();
        errorHolder.setError(client.getErrorStatus());
        return res;
    }

    /**
     * Returns the client's map of available authenticators keyed by device index, or null when
     * there is no client.
     */
    @Override
    public Map<Integer, String> discover() {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        Map<Integer, String> result = client.discover();
        errorHolder.setError(client.getErrorStatus());
        return  result;
    }

    /**
     * Unlike most methods, this and the plain getters below call the client directly without the
     * null guard or error clearing, so they depend on initialize having created the client.
     */
    @Override
	public String getCMSSignData() {
		return client.getCMSSignData();
	}

    @Override
	public byte[] getCPubkey() {
		return client.getCPubkey();
	}

    /**
     * Reports the code copied from the client after the most recent guarded call, or NO_ERROR if
     * none has run.
     */
    @Override
    public ErrorCode getError() {
        return errorHolder.getError();
    }

    @Override
    public String getGMTTime (String format)
    {
        return client.getGMTTime(format);
    }

    @Override
    public String getRCertExpDate() {
        return client.getRCertExpDate();
    }

    @Override
    public String getRCertRegDate() {
        return client.getRCertRegDate();
    }

    @Override
    public int getStatusCode() {
        return client.getStatusCode();
    }

    /**
     * The user key is the device's android id as returned by the client.
     */
    @Override
	public String getUserKey() {
		return client.getAndroidId();
	}

    /**
     * Builds the initial request; a null result from the client is turned into an empty string, so
     * callers check getError rather than null.
     */
    @Override
    public String initRegistration() {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String message = client.procInitRequest();
        errorHolder.setError(client.getErrorStatus());
        return message == null ? "" : message;
    }

    /**
     * Returns true at once after a successful initialization. client is assigned before its own
     * initialize runs, so if that step fails, initialized stays false but client is non-null and
     * the null guards elsewhere no longer trip; calling initialize again creates a fresh
     * NeoClient.
     */
    @Override
    public boolean initialize(Context appContext, String facetId, String certificate, String privKey) {
        if(initialized) {
			return true;
		}
        if (appContext== null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_FAIL_PARAM_CONTEXT_NULL);
            return false;
        }

        client = new NeoClient();
        if (client.initialize(appContext, facetId, certificate, privKey) == false)
        {
            return false;
        }
        initialized = true;
        return true;
    }

    @Override
	public boolean isDeviceAvailable(int deviceIndex) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        client.clearError();
        boolean isavail =  client.isDeviceAvailable(deviceIndex);
        errorHolder.setError(client.getErrorStatus());
		return isavail;
	}

    @Override
	public boolean isDeviceReg(int deviceIndex) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        client.clearError();
        boolean isReg = client.isDeviceReg(deviceIndex);
        errorHolder.setError(client.getErrorStatus());
		return isReg;
	}

    /**
     * True only after client.initialize has succeeded.
     */
    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
	public boolean isRegFBbyPhone() {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        client.clearError();
        boolean reg = client.isRegFBbyPhone();
        errorHolder.setError(client.getErrorStatus());
		return reg;
	}

    @Override
	public boolean logout() {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        client.clearError();
        boolean res = client.logout();
        errorHolder.setError(client.getErrorStatus());
		return res;
	}

    @Override
	public String makeClientToken(String arcValue) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        return client.makeClientToken(arcValue);
	}

    /**
     * Uses the PROC_AUTHENTICATION mode of procAuthRequest; requestFullSignature and
     * requestSession call the same method with other modes.
     */
    @Override
    public String requestAuthentication(int showUI) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String authReq = client.procAuthRequest(NeoClient.PROC_AUTHENTICATION, showUI);
        errorHolder.setError(client.getErrorStatus());
		return authReq;
	}

    /**
     * Returns an empty string, not null, both when the client is missing and when the request
     * fails.
     */
    @Override
    public String requestDeregistration(int showUI, String MDID, String lang) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return "";
        }
        client.clearError();
        String deregistReq = client.procDeregistRequest(showUI, MDID, lang);
        errorHolder.setError(client.getErrorStatus());
        return deregistReq != null ? deregistReq : "";
    }

    @Override
	public String requestFullSignature(int showUI) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String authReq = client.procAuthRequest(NeoClient.PROC_FULL_SIGNATURE, showUI);
        errorHolder.setError(client.getErrorStatus());
		return authReq;
	}

    @Override
    public String requestRegistration(int showUI, String mode, String id1, String id2) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String regReq = client.procRegistRequest(showUI, mode, id1, id2);
        errorHolder.setError(client.getErrorStatus());
		return regReq == null ? "" : regReq;
	}

    /**
     * Delegates to the two-argument overload with an empty lang; that overload repeats the
     * clear-and-copy of errors, so the final status is the same.
     */
    @Override
    public String requestSecretKey(int showUI) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String message = requestSecretKey(showUI, new String(""));
        errorHolder.setError(client.getErrorStatus());
		return message != null ? message : "";
	}

    /**
     * PROC_LOGIN is the mode that later pairs with procSessionResult in resultSession.
     */
    @Override
    public String requestSession(int showUI) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String authReq = client.procAuthRequest(NeoClient.PROC_LOGIN, showUI);
        errorHolder.setError(client.getErrorStatus());
        return authReq == null ? "" : authReq;
    }

    /**
     * When the client gives no response, a fallback reply is built from the request header, unless
     * the error is NEO_CLIENT_PARAMETER_PINNO_NULL, in which case null is returned. If the
     * fallback cannot be built, errorHolder is overwritten with NEO_CLIENT_SERVER_NETWORK_ERROR.
     */
    @Override
    public String responseAuthentication(String message, byte[] modal, String lang) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String auth = client.procAuthResponse(NeoClient.PROC_AUTHENTICATION, message, modal, lang);
        errorHolder.setError(client.getErrorStatus());
        if (auth == null && errorHolder.getError() != ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL) {
            auth = buildOtpResponse(message, "Auth", "Auth", client.getDeviceIndex(), errorHolder.getError());
        }
		return auth;
	}

    /**
     * Same flow as responseAuthentication but in PROC_FULL_SIGNATURE mode.
     */
    @Override
    public String responseFullSignature(String message, byte[] modal, String lang) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String full = client.procAuthResponse(NeoClient.PROC_FULL_SIGNATURE, message, modal, lang);
        errorHolder.setError(client.getErrorStatus());
        if (full == null && errorHolder.getError() != ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL) {
            full = buildOtpResponse(message, "Auth", "Full", client.getDeviceIndex(), errorHolder.getError());
        }
		return full;
	}

    /**
     * Passes null authenticators, unlike the async overload, which forwards them; null results
     * become an empty string.
     */
    @Override
    public String responseRegistration(String message, String lang) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String authReq = client.procRegistResponse(message, lang, null);
        errorHolder.setError(client.getErrorStatus());
		return authReq == null ? "" : authReq;
	}

    /**
     * Success is judged only by the copied error status, since the client call returns nothing
     * used here.
     */
    @Override
    public boolean responseSecretKey(String message, String modal) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        client.clearError();
        client.responseSecretKey(message, modal);
        errorHolder.setError(client.getErrorStatus());
        return getError() == ErrorCode.NO_ERROR;
    }

    /**
     * Delegates to the six-argument synchronous overload, so the same fallback to buildOtpResponse
     * applies.
     */
    @Override
    public String responseSession(String message) {
        return responseSession(message, new String("").getBytes(), null, null, null, null);
    }

    @Override
    public boolean resultAuthentication(String message) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        client.clearError();
        boolean result = client.procAuthResult(NeoClient.PROC_AUTHENTICATION, message);
        errorHolder.setError(client.getErrorStatus());
		return result;
	}

    @Override
    public boolean resultDeregistration(String message) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        client.clearError();
        boolean result = client.procDeregistResult(message);
        errorHolder.setError(client.getErrorStatus());
        return result;
    }

    @Override
	public boolean resultFullSignature(String message) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        client.clearError();
        boolean result = client.procAuthResult(NeoClient.PROC_FULL_SIGNATURE, message);
        errorHolder.setError(client.getErrorStatus());
		return result;
	}

    @Override
    public boolean resultRegistration(String message) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        client.clearError();
        boolean result = client.procRegistResult(message);
        errorHolder.setError(client.getErrorStatus());
		return result;
	}

    /**
     * Returns the session details parsed by the client in PROC_LOGIN mode, or null on a missing
     * client.
     */
    @Override
    public SessionInfo resultSession(String message) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        SessionInfo sessionInfo = client.procSessionResult(NeoClient.PROC_LOGIN, message);
        errorHolder.setError(client.getErrorStatus());
        return sessionInfo;
    }

    /**
     * Sets a global flag, so it affects every instance, not just this one.
     */
    @Override
	public void setDebug(boolean bDebug) {
		DebugFlags.DEBUG = bDebug; 
	}

    /**
     * procSessionResponse receives false and null in its second and fourth positions; the
     * eight-argument async overload calls a different procSessionResponse that takes userkey last.
     */
    @Override
    public String responseSession(String message, byte[] modal, String lang, String jointView, String userid, String authenticators) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String sessionRes = client.procSessionResponse(message, false, modal, null, lang, jointView, userid, authenticators);
        errorHolder.setError(client.getErrorStatus());
        if (sessionRes == null && errorHolder.getError() != ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL) {
            sessionRes = buildOtpResponse(message, "Auth", "Login", client.getDeviceIndex(), errorHolder.getError());
        }
        return sessionRes;
    }

    /**
     * The null-client case returns without notifying the listener; only getError shows it.
     * Otherwise the result goes to getRequestDeregistration on the worker thread, possibly null.
     */
    @Override
    public void requestDeregistration(final Object userData, final int showUI, final String MDID, final String lang) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        client.clearError();
        new Thread() {
            @Override
            public void run() {
                String message = client.procDeregistRequest(showUI, MDID, lang);
                errorHolder.setError(client.getErrorStatus());
                if (listener != null)
                    listener.getRequestDeregistration(userData, message, errorHolder.getError());
            }
        }.start();

    }

    /**
     * Null results become an empty string, so a failure is seen only through getError.
     */
    @Override
    public String requestSecretKey(int showUI, String lang)
    {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        client.clearError();
        String message = client.requestSecretKey(showUI, lang);
        errorHolder.setError(client.getErrorStatus());
        return message == null ? "" : message;
    }

    /**
     * Unlike the synchronous overload, the result is passed on unchanged, so the listener may
     * receive null.
     */
    @Override
    public void responseRegistration(final Object userData, final String message, final String lang, final String authenticators) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        client.clearError();
        new Thread() {
            @Override
            public void run() {
                String authReq = client.procRegistResponse(message, lang, authenticators);
                errorHolder.setError(client.getErrorStatus());
                if (listener != null)
                    listener.getResponseRegistration(userData, authReq, errorHolder.getError());
            }
        }.start();
    }

    /**
     * The listener gets only userData and the error code; NO_ERROR means the key response was
     * accepted.
     */
    @Override
    public void responseSecretKey(final Object userData, final String message, final String modal) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        client.clearError();
        new Thread() {
            @Override
            public void run() {
                client.responseSecretKey(message, modal);
                errorHolder.setError(client.getErrorStatus());
                if (listener != null)
                    listener.getResponseSecretKey(userData, errorHolder.getError());
            }
        }.start();
    }

    /**
     * The listener callback runs on the worker thread, not the caller's thread, so UI work in it
     * must be posted elsewhere.
     */
    @Override
    public void responseAuthentication(final Object userData, final String message, final byte[] modal, final String lang) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        client.clearError();
        new Thread() {
            @Override
            public void run() {
                String authResp = client.procAuthResponse(NeoClient.PROC_AUTHENTICATION, message, modal, lang);
                errorHolder.setError(client.getErrorStatus());
                if (authResp == null && errorHolder.getError() != ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL) {
                    authResp = buildOtpResponse(message, "Auth", "Auth", client.getDeviceIndex(), errorHolder.getError());
                }
                if (listener != null)
                    listener.getResponseAuthentication(userData, authResp, errorHolder.getError());
            }
        }.start();
    }

    /**
     * Mirrors the async responseAuthentication in PROC_FULL_SIGNATURE mode, with the same fallback
     * rule.
     */
    @Override
    public void responseFullSignature(final Object userData, final String message, final byte[] modal, final String lang) {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        client.clearError();
        new Thread() {
            @Override
            public void run() {
                String full = client.procAuthResponse(NeoClient.PROC_FULL_SIGNATURE, message, modal, lang);
                errorHolder.setError(client.getErrorStatus());
                if (full == null && errorHolder.getError() != ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL) {
                    full = buildOtpResponse(message, "Auth", "Full", client.getDeviceIndex(), errorHolder.getError());
                }
                if (listener != null)
                    listener.getResponseFullSignature(userData, full, errorHolder.getError());
            }
        }.start();
    }

    @Override
    public void responseSession(Object userData, String message) {
         // Uses an empty modal byte array and null for lang, jointView, userid and authenticators.
         // The result goes to the listener together with userData.
         responseSession(userData, message, new String("").getBytes(), null, null, null, null);
    }

    /**
     * clearError runs on the calling thread before the worker starts, so the status copied in run
     * covers only procSessionResponse and the fallback.
     */
    @Override
    public void responseSession(final Object userData, final String message, final byte[] modal, final String lang, final String jointView, final String userid, final String authenticators)
    {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        client.clearError();
        new Thread() {
            @Override
            public void run() {
                String sessionRes = client.procSessionResponse(message, false, modal, null, lang, jointView, userid, authenticators);
                errorHolder.setError(client.getErrorStatus());
                if (sessionRes == null && errorHolder.getError() != ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL) {
                    sessionRes = buildOtpResponse(message, "Auth", "Login", client.getDeviceIndex(), errorHolder.getError());
                }
                if(listener != null)
                    listener.getResponseSession(userData, sessionRes, errorHolder.getError());
            }
        }.start();
    }

    /**
     * Adds userkey, which goes to a procSessionResponse overload without the extra null argument;
     * the fallback and listener delivery match the seven-argument version.
     */
    @Override
    public void responseSession(final Object userData, final String message, final byte[] modal, final String lang, final String jointView, final String userid, final String authenticators, final String userkey)
    {
        if (client == null) {
            errorHolder.setError(ErrorCode.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        client.clearError();
        new Thread() {
            @Override
            public void run() {
                String sessionRes = client.procSessionResponse(message, false, modal, lang, jointView, userid, authenticators, userkey);
                errorHolder.setError(client.getErrorStatus());
                if (sessionRes == null && errorHolder.getError() != ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL) {
                    sessionRes = buildOtpResponse(message, "Auth", "Login", client.getDeviceIndex(), errorHolder.getError());
                }
                if(listener != null)
                    listener.getResponseSession(userData, sessionRes, errorHolder.getError());
            }
        }.start();

    }
}
