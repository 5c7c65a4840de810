/*
 * Runs the client side of a server-driven exchange for registration, login, authentication and
 * deregistration. Server JSON is turned into requests for an AsmClient authenticator, and the
 * authenticator's assertions go back into JSON together with RSA-encrypted one-time values. Each
 * flow is split into steps that must run in order: procRegistRequest, procRegistResponse,
 * procRegistResult; requestSecretKey, responseSecretKey, procAuthRequest(PROC_LOGIN),
 * procSessionResponse, procSessionResult; procAuthRequest, procAuthResponse, procAuthResult; and
 * procDeregistRequest, procDeregistResult. The steps hand the decrypted SRand, the RUID, the PIN
 * hash and the device index to each other through temporary values in the NeoStore instance.
 * initialize must run first. Failures are reported through the one shared errorStatus, and a
 * server reply counts as success only with statusCode 1200.
 */
package auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.io.File;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.authenticator.AsmClient;
import app.authenticator.SecureDevice;
import app.otp2.HashUtil;
import app.otp2.RsaSigner;
import uaf.protocol.AuthRequest;
import uaf.protocol.PolicyList;
import uaf.protocol.asm.AsmRequest;
import uaf.protocol.asm.AsmResponse;
import uaf.protocol.asm.MessageKind;
import uaf.protocol.asm.args.AssertionArgs;
import uaf.protocol.asm.args.AuthenticateArgs;
import uaf.protocol.asm.args.RegisterArgs;
import uaf.protocol.asm.args.RegistrationArgs;
import uaf.protocol.asm.args.SignedAssertionArgs;
import uaf.protocol.asm.args.TransactionArgs;
import app.util.HexUtil;
import app.util.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeoClient
{

  /**
   * Protocol version of this client. readHeader rejects servers whose upv is older than
   * clientMajorVersion.clientMinorVersion, and the request builders send these values as the ASM
   * version.
   */
  private static int clientMajorVersion = 1;
  /**
   * Never assigned, so it keeps the default 0; with major 1, any server minor version passes the
   * minor check in readHeader.
   */
  private static int clientMinorVersion;
  /**
   * Values for nProc in the auth methods. PROC_LOGIN (1) selects ASM type 3 and otp op Login;
   * PROC_FULL_SIGNATURE (2) and PROC_AUTHENTICATION (3) both select ASM type 2 and differ only in
   * the otp op, Full or Auth.
   */
  public static int PROC_AUTHENTICATION = 3;
  public static int PROC_FULL_SIGNATURE = 2;
  public static int PROC_LOGIN = 1;
  /**
   * Set by procAuthResponse to JSON holding the UAF response, the current authenticator's AAID,
   * the client public key and the client certificate. If building that JSON throws, it keeps its
   * previous value.
   */
  private String cmsSignData;
  /**
   * Context given to initialize. getCallerID casts it to Activity, so it must be one for that call
   * to work.
   */
  private Context context;
  /**
   * Per-keyId store obtained in initialize. It holds the device index and the temporary SRand,
   * RUID and PIN hash that carry data from one flow step to the next.
   */
  private NeoStore deviceManager;
  /**
   * Filled from RCertRegDate and RCertExpDate in the reply handled by responseSecretKey. Both stay
   * empty strings until such a reply has been processed.
   */
  private String rcertRegDate = "";
  private String rcertExpDate = "";
  /**
   * Stored by requestSecretKey. procAuthRequest sends it, Base64 URL-safe encoded, as SessionID in
   * the login request, but only when it is non-empty.
   */
  String sessionId = "";
  /**
   * Last statusCode read from a server reply by a response or result handler. It is set to 0 when
   * the reply lacks the field.
   */
  int statusCode = 0;
  /**
   * Nothing is set up here. Every instance needs initialize before use, because most methods
   * dereference deviceManager or asmApi.
   */
  protected NeoClient()
  {
  }

  // True when the first dot-separated part of msg is the hex form of ourHash
  private boolean matchesHash(byte[] ourHash, String msg) {
    // responseSecretKey calls this on each decrypted candidate. The stored plaintext has the
    // layout hexKey.RUID.hexKey, so only the correct key reproduces its own hex form in front of
    // the first dot.
    String hexHash = HexUtil.toHexString(ourHash);
    // The dot is escaped because split takes a regex. Input without a dot yields a single element,
    // the whole string, which must then equal the hex exactly.
    String[] ping = msg.split("\\.");

    Logger.TraceStr("NeoClient", Logger.Level.DBG, "msg = " + ping[0]);
    if(ping[0] == null)
      return false;

    if (ping[0].equals(hexHash)) {
      return true;
    }
    return false;
  }

  /**
   * Result of the last parseGmtTime call. It is empty after an input that was not 21 characters
   * long.
   */
  private String gmtTime = "";
  /**
   * Single error slot written by almost every public method. Callers read it with getErrorStatus
   * after a null or false return, and clearError resets it to NO_ERROR.
   */
  private ErrorInfo errorStatus = new ErrorInfo(ErrorCode.NO_ERROR);
  
  /**
   * Set by procRegistRequest. procAuthRequest sends it as context.userName, Base64 URL-safe
   * encoded from its UTF-8 bytes; it is empty when procRegistRequest has not run on this instance.
   */
  private String userName = "";
  /**
   * Created in initialize. Most methods that use it check for null first and then set
   * NEO_CLIENT_INIT_FAIL_API_NULL.
   */
  private AsmClient asmApi = null;
  /**
   * Set by procRegistRequest. procRegistResponse sends it Base64 encoded from its EUC-KR bytes.
   */
  private String nickName = "";
  /**
   * Latest value from asmApi.getTokenNumber, stored by procAuthResponse, procRegistResponse and
   * procSessionResponse. It is null until one of them reaches that step.
   */
  private String tokenNumber = null;
  /**
   * appID of the last header read by readHeader. getAppID returns a single space while it is still
   * null.
   */
  private String appId = null;
  
  private void setAppId(String serverAppId)
  {
    appId = serverAppId;
  }
  
  // Decodes a 21-digit encoded time string into its 14-character form
  private void parseGmtTime(String gmt) {
    byte[] temp = new byte[14];
    gmt.getBytes();
    // Any other length clears gmtTime instead of throwing. Within a 21-character input, a
    // non-digit makes Integer.parseInt throw NumberFormatException to the caller.
    if(gmt.length() != 21)
    {
      this.gmtTime = "";
      return;
    }
    int i, sum1 = 0, num1, num2, start;

    // The base offset comes from the first 3-digit group: sum1 = first two digits - third digit -
    // 2. For group 0 the output byte is therefore num1 - num2 - (num1 - num2 - 2) + 0x30, which is
    // always the character '2'.
    num1 = Integer.parseInt(gmt.substring(0,2));
    num2 = Integer.parseInt(gmt.substring(2,3));
    sum1 = num1 - num2 - 2;
    // Each of the 7 three-digit groups yields two output characters. Position i gets the two-digit
    // value minus the one-digit value minus the running offset. The mirrored position 13 - i gets
    // the one-digit value itself, so the last seven characters are the groups' third digits in
    // reverse order.
    for(i = 0;i < 7;i++)
    {
      start = 3 * i;
      num1 = Integer.parseInt(gmt.substring(start,start + 2));
      num2 = Integer.parseInt(gmt.substring(start + 2,start + 3));
      temp[i] = (byte)(num1 - num2 - sum1 + 0x30);
      temp[13 - i] = (byte)(num2 + 0x30);
      // The offset grows by the loop index after each group, so group i is decoded with the base
      // plus 0 + 1 + ... + (i - 1). For example, group 3 uses base + 3 and group 6 uses base + 15.
      sum1 += i;
    }

    // The bytes become a String in the platform default charset. Each byte is an offset from 0x30,
    // the character '0'.
    this.gmtTime = new String(temp);
  }
  
  private void setTokenNumber(String tokenNumber)
  {
    this.tokenNumber = tokenNumber;
  }

  /**
   * Maps each index to "S" when its device id equals this device's Android id, and to "O"
   * otherwise. The response is Base64 URL-safe text of comma-separated entries of the form
   * index.deviceId. For example, entries 0.X,1.Y with this device's id X give {0=S, 1=O}.
   */
  Map<Integer,String> parseTokens(String response) {
    if(response != null && !response.equals(""))
    {
      // Decoded with the platform default charset. A null or empty response instead sets
      // NEO_CLIENT_SERVER_RESPONSE_NULL and returns null.
      String decoded = new String(Base64.decode(response, Base64.URL_SAFE));
      String[] tokens = decoded.split(",");
      if(tokens == null)
        return null;

      Map<Integer, String> map = new HashMap<Integer, String>();
      for(int i = 0; i < tokens.length; i++)
      {
        String token = tokens[i];
        Logger.TraceStr("NeoClient", Logger.Level.DBG, "token[" + i + "] = " + token);
        if(token == null) continue;
        String[] part = token.split("\\.");
        // An entry without a dot or with a non-numeric index throws inside this try and is dropped
        // silently, so the map can hold fewer entries than the input. A repeated index keeps the
        // type of its last entry.
        try
        {
          Logger.TraceStr("NeoClient", Logger.Level.DBG, "index = " + part[0]);
          Logger.TraceStr("NeoClient", Logger.Level.DBG, "AUID = " + part[1]);
          Logger.TraceStr("NeoClient", Logger.Level.DBG, "AUID = " + deviceManager.getAndroidId());
          int index = Integer.parseInt(part[0]);
          String type = "";
          if (part[1].equals(deviceManager.getAndroidId()))
            type = "S";
          else
            type = "O";

          map.put(index, type);
        } catch (Exception e)
        {
        }
      }

      return map;
    }
    else
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_NULL);
      return null;
    }
  }
    
  /**
   * Copies upv.major, upv.minor, op, appID and serverData from the server header into pRequest. A
   * missing or mistyped field sets NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL and returns false
   * before any version check.
   */
  protected boolean readHeader(JSONObject header, AuthRequest pRequest)
  {
    try
    {
      JSONObject objElementUpv = header.getJSONObject("upv");
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "OptionHeader " + objElementUpv.toString());
      pRequest.upv.major = objElementUpv.getInt("major");
      pRequest.upv.minor = objElementUpv.getInt("minor");
      pRequest.op      = header.getString("op");
      pRequest.appID        = header.getString("appID");
      pRequest.serverData   = header.getString("serverData");
      // Recording appID here is what later gives getAppID, fcParams and the ASM arguments the
      // server's application id. It happens before the version check, so a header rejected for its
      // version still replaces appId.
      setAppId(pRequest.appID);
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "OptionHeader get failed...");
      return false;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "OptionHeader get failed...");
      return false;
    }

    // Version rule: the server major must be at least the client's, and with equal majors the
    // server minor must be at least the client's. With client 1.0, server 1.0 and 2.3 pass, while
    // 0.9 fails with NEO_CLIENT_HEADER_MAJOR_VERSION_INVALID.
    if (NeoClient.clientMajorVersion > pRequest.upv.major)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_HEADER_MAJOR_VERSION_INVALID);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Major Verion is Invalid. [client:%d][server:%d]",NeoClient.clientMajorVersion,pRequest.upv.major);
      return false;
    }
    else if ((NeoClient.clientMajorVersion == pRequest.upv.major) && (NeoClient.clientMinorVersion > pRequest.upv.minor))
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_HEADER_MINOR_VERSION_INVALID);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Minor Verion is Invalid. [client:%d][server:%d]",NeoClient.clientMinorVersion,pRequest.upv.minor);
      return false;
    }

    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Header.sOp        [%s]",   pRequest.op);
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Header.sServerData[%s]",   pRequest.serverData);
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Header.major      [%d.%d]", pRequest.upv.major, pRequest.upv.minor);
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Header SUCCESS!");
    return true;
  }
  
  /**
   * Encodes the Android id, a comma and ex (when not null) as Base64 URL-safe text. With a null ex
   * the plain text still ends in the comma. Without the NO_WRAP flag, Android's encoder appends a
   * newline.
   */
  public String checkRegistGet(String ex)
  {
    String sDeviceAuid = (deviceManager.getAndroidId() + ",");
    if(ex != null)
      sDeviceAuid += ex;
    return new String(Base64.encodeToString(sDeviceAuid.getBytes(), Base64.URL_SAFE));
  }
  
  /**
   * Resets this client's error and, when they exist, the errors held by the authenticator client
   * and the store, so the next call starts from NO_ERROR.
   */
  public void clearError()
  {
    this.errorStatus.setError(ErrorCode.NO_ERROR);
    
    if(asmApi != null)
      asmApi.clearError();
      
    if(deviceManager != null)
      deviceManager.clearError();
  }
   
  /**
   * Builds the header of an outgoing UAF response with the given op. Callers pass the AuthRequest
   * filled by readHeader, so the server's appID, serverData and version are echoed back. Any
   * exception yields null with NEO_CLIENT_HEADER_MAKE_HEADER_FAIL.
   */
  protected JSONObject makeHeader(AuthRequest pRequest, String sOP)
  {
    JSONObject objElement = null;
    
    try
    {
      objElement = new JSONObject();
      objElement.put("appID", pRequest.appID);
      JSONObject objElementUpv = new JSONObject();

      if (pRequest != null)
      {
        objElement.put("serverData", pRequest.serverData);
        objElementUpv.put("major", pRequest.upv.major);
        objElementUpv.put("minor", pRequest.upv.minor);
      }
      else
      {
        objElementUpv.put("major", NeoClient.clientMajorVersion);
        objElementUpv.put("minor", NeoClient.clientMinorVersion);
      }

      objElement.put("upv", objElementUpv);
      objElement.put("op", sOP);
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jHeader exception error..");
      return null; 
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jHeader exception error..");
      return null;
    }       
            
    return objElement;
  }
  
  /**
   * Removes the local registration of the store's current device index: the RCert, then the RUID,
   * then logout. A failure stops at that step, so a failed RUID delete leaves the RCert already
   * deleted. procDeregistResult calls this once the server has accepted the deregistration.
   */
  public boolean deregDevice()
  {
    try
    {
      boolean rcertDel = false;
      boolean ruidDel = false; 

      rcertDel = deviceManager.deleteRCert(deviceManager.getDeviceIndex());
      if(rcertDel != true)
      { 
        errorStatus.setError(ErrorCode.CRYPTO_DELETE_RCERT_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "delete RCert fail...");
        return false;
      }

      ruidDel = deviceManager.deleteRUID(deviceManager.getDeviceIndex());
      if(ruidDel != true)
      { 
        errorStatus.setError(ErrorCode.CRYPTO_DELETE_RUID_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "delete RUID fail...");
        return false;
      }

      deviceManager.logout();

      errorStatus.setError(ErrorCode.NO_ERROR);
      return true;
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.EXCEPTION_UNKNOWN, e);
      return false;
    }
  }
  
  /**
   * Returns asmApi.discover's map unchanged. Before initialize it returns null with
   * NEO_CLIENT_INIT_FAIL_API_NULL.
   */
  public Map<Integer,String> discover()
  {
    if (asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return null;  
    }
    
    Map<Integer,String> bRet = asmApi.discover();
    return bRet;
  }
  
  /**
   * Flattens the nested "accepted" array of arrays into one PolicyList.accepted array. The
   * response handlers pass the result to asmApi.getAuthenticateDeviceByPolicy. Any exception,
   * including a missing "accepted" or "aaid" key, sets
   * NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL and returns null.
   */
  protected PolicyList parsePolicy(JSONObject objPolicy) 
  {
    int cnt = 0;
    int aaidCnt = 0;
    PolicyList pPolicy = null;
    
    try
    {
      pPolicy = new PolicyList();
      JSONArray j = objPolicy.getJSONArray("accepted");

      // The first pass only counts items so the flat array can be sized. For example, [[a,b],[c]]
      // gives 3 slots, and the second pass fills them as indexes 0, 1 and 2.
      for(int k = 0;k < j.length();k++)
      {
        aaidCnt += j.getJSONArray(k).length();
      }

      pPolicy.accepted = new PolicyList.AuthenticatorMetadata[aaidCnt];
      aaidCnt = 0;
  
      for(int k = 0;k < j.length(); k++)
      {
        JSONArray objaccepted = j.getJSONArray(k);
        if (objaccepted == null)
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_ACCEPTED_NULL);
          Logger.TraceStr("NeoClient", Logger.Level.ERR, "Json get failed.. [accepted]");
          return null;
        }

        // An empty inner array aborts the whole policy with NEO_CLIENT_POLICY_ACCEPTED_NONE. An
        // empty outer array instead yields a PolicyList whose accepted array has length zero.
        if(objaccepted.length() <= 0) 
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_ACCEPTED_NONE);
          Logger.TraceStr("NeoClient", Logger.Level.ERR, "accepted count is zero..");
          return null;
        }
  
        // every item takes its own slot, also when it is skipped
        for(cnt = 0;cnt < objaccepted.length(); cnt++, aaidCnt++)
        {
          // The cast throws ClassCastException for an item that is not a JSON object, and the
          // outer catch turns that into a parse failure.
          JSONObject objAcceptedItem = (JSONObject) objaccepted.get(cnt);
  
          pPolicy.accepted[aaidCnt] = new  PolicyList.AuthenticatorMetadata();
  
          // Only the first element of the item's aaid array is used. A missing aaid key throws
          // JSONException, so every accepted item must carry one for the policy to parse.
          pPolicy.accepted[aaidCnt].aaid = objAcceptedItem.getJSONArray("aaid").getString(0);
          Logger.TraceStr("NeoClient", Logger.Level.DBG, "aaid = " + pPolicy.accepted[aaidCnt].aaid);
          // With an aaid the slot is marked available without reading userVerification,
          // authenticatorVersion or authenticationAlgorithms.
          if(pPolicy.accepted[aaidCnt].aaid != null)
          {          
            Logger.TraceStr("NeoClient", Logger.Level.DBG, "aaid                [" + pPolicy.accepted[aaidCnt].aaid + "]");
            Logger.TraceStr("NeoClient", Logger.Level.DBG, "authenticatorVersion[" + pPolicy.accepted[aaidCnt].authenticatorVersion + "]");
            pPolicy.accepted[aaidCnt].available = true;
          }
          else
          {
            // On this path each numeric field is parsed from its string form and truncated to
            // short. A missing field records the error but only skips this item; its slot is not
            // marked available here, and the loop moves on.
            if(objAcceptedItem.has("userVerification") == false)
            {
              errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_ACCEPTED_ITEM_USER_VERIFICATION_NULL);
              Logger.TraceStr("NeoClient", Logger.Level.ERR, "accepted array item's userVerification is null..");
              continue;
            }

            String userVerificationStr = objAcceptedItem.getString("userVerification");
            if(userVerificationStr == null)
            {
              errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_ACCEPTED_ITEM_USER_VERIFICATION_NULL);
              Logger.TraceStr("NeoClient", Logger.Level.ERR, "accepted array item's userVerification is null..");
              continue;
            }
            pPolicy.accepted[aaidCnt].userVerification = (short)Integer.parseInt(userVerificationStr);

            if(objAcceptedItem.has("authenticatorVersion") == false)
            {
              errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_ACCEPTED_ITEM_AUTHENTICATOR_VERSION_NULL);
              Logger.TraceStr("NeoClient", Logger.Level.ERR, "accepted array item's authenticatorVersion is null..");
              continue;
            }

            // The cast requires authenticatorVersion to be a JSON string. A numeric value throws
            // ClassCastException, which fails the whole parse.
            String authenticatorVersion = (String)objAcceptedItem.get("authenticatorVersion");
            if(authenticatorVersion == null)
            {
              errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_ACCEPTED_ITEM_AUTHENTICATOR_VERSION_NULL);
              Logger.TraceStr("NeoClient", Logger.Level.ERR, "accepted array item's authenticatorVersion is null..");
              continue;
            }
            pPolicy.accepted[aaidCnt].authenticatorVersion = (short)Integer.parseInt(authenticatorVersion);

            if(objAcceptedItem.has("authenticationAlgorithms") == false)
            {
              errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_ACCEPTED_ITEM_AUTHENTICATOR_VERSION_NULL);
              Logger.TraceStr("NeoClient", Logger.Level.ERR, "accepted array item's authenticatorVersion is null..");
              continue;
            }

            String authenticationAlgorithms = (String)objAcceptedItem.get("authenticationAlgorithms");
            if(authenticationAlgorithms == null)
            {
              errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_ACCEPTED_ITEM_AUTHENTICATOR_VERSION_NULL);
              Logger.TraceStr("NeoClient", Logger.Level.ERR, "accepted array item's authenticatorVersion is null..");
              continue;
            }

            pPolicy.accepted[aaidCnt].authenticationAlgorithms = (short)Integer.parseInt(authenticationAlgorithms);
            Logger.TraceStr("NeoClient", Logger.Level.DBG, "userVerification        [" + pPolicy.accepted[aaidCnt].userVerification + "]");
            Logger.TraceStr("NeoClient", Logger.Level.DBG, "authenticatorVersion    [" + pPolicy.accepted[aaidCnt].authenticatorVersion + "]");
            Logger.TraceStr("NeoClient", Logger.Level.DBG, "authenticationAlgorithms[" + pPolicy.accepted[aaidCnt].authenticationAlgorithms + "]");
            pPolicy.accepted[aaidCnt].available = true;
          }
        }
      }
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "JSon 'Policy' get failed..");
      return null;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "JSon 'Policy' get failed..");
      return null;
    }

    return pPolicy;
  }
  
  public String getAndroidId()
  {
    return deviceManager.getAndroidId();
  }
  
  public String getAppID()
  {
    // Returns a single space, not null, while no header has been read, so fcParams built before
    // readHeader carry " " as appID and facetID.
    return (appId != null) ? appId : " ";
  }
  
  public String getCMSSignData()
  {
    return this.cmsSignData;
  }
  
  public byte[] getCPubkey()
  {
    return deviceManager.getCPubKey();
  }
  
  public String getCallerID()
  {
    String callerID = null;
    // Reads the callerId extra from the Intent of the Activity passed to initialize. It throws
    // ClassCastException if that context is not an Activity.
    Intent intent = ((Activity)this.context).getIntent();
    callerID = intent.getStringExtra("callerId");
    return callerID;
  }
  
  public int getDeviceIndex()
  {
    return deviceManager.getDeviceIndex();
  }
  
  public ErrorInfo getErrorStatus()
  {
    return errorStatus;
  }

  public String getGMTTime(String gmt)
  {
    // parseGmtTime leaves its result in gmtTime, which this returns: an empty string for input
    // that is not 21 characters long.
    parseGmtTime(gmt);
    return gmtTime;
  }

  public String getMDID()
  {
    return deviceManager.getMDID();
  }
  
  public String getRCertExpDate()
  {
    return this.rcertExpDate;
  }
  
  public String getRCertRegDate()
  {
    return this.rcertRegDate;
  }
  
  public String getSoftwareVersion()
  {
    String result = "";
    
    try
    {
      // Looks up this app's own package. Any failure, including a null context before initialize,
      // yields an empty string.
      result = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
    }
    catch(Exception ex)
    {
      result = "";
    }
    return result;
  }

  public int getStatusCode()
  {
    return statusCode;
  }

  public String getTokenNumber()
  {
    return tokenNumber;
  }
  
  /**
   * Must run before any other method. It sets the context, obtains the store for keyId and creates
   * the authenticator client from the application context. If the client's initialize fails, its
   * error is copied into errorStatus and false is returned, but context, deviceManager and asmApi
   * stay assigned.
   */
  public boolean initialize(Context mContext, String keyId, String svrip, String vdpip)
  {
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start ");
    
    context = mContext;

    deviceManager = NeoStore.getInstance(mContext, keyId);
    asmApi = new AsmClient(mContext.getApplicationContext(), keyId);
    if(asmApi.initialize() == false)
    {
      errorStatus.setError(asmApi.getErrorStatus());
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "Initialize failed... [Errcd:%s]",errorStatus.getError().name());
      return false;
    }
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Success!");
    return true;
  }
  
  public boolean isDeviceAvailable(int index)
  {
    if (asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return false;  
    }
    
    // The registration and deregistration builders and responseSecretKey use this to reject an
    // index before building a request.
    return asmApi.isDeviceAvailable(index);
  }
  
  public boolean isDeviceReg(int index)
  {
    if (context == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_CONTEXT_NULL);
      return false;
    }
        
    // An index counts as registered when three files exist under NeoStore.BASE_PATH. Two are the
    // RCert and RUID files, named by the SHA-256 of the index followed by rcert or ruid. The third
    // is the ukey file, whose name does not depend on the index. Only existence is checked, not
    // content.
    String path = NeoStore.BASE_PATH + HashUtil.SHA256(index + "rcert") + ".pem";
    String path2 = NeoStore.BASE_PATH + HashUtil.SHA256(index + "ruid") + ".pem";
    String path3 = NeoStore.BASE_PATH + HashUtil.SHA256("unique_key") + ".ukey";
    
    File rcertFile = new File(path);
    File ruidFile = new File(path2);
    File ukeyFile = new File(path3);
        
    if (rcertFile.exists() == true && ruidFile.exists() == true && ukeyFile.exists() == true)
      return true;
    
    return false;
  }
  
  public boolean isRegFBbyPhone()
  {
    return asmApi.isRegFBbyPhone();
  }
  
  /**
   * Returns false before initialize; otherwise it returns the store's logout result.
   */
  public boolean logout()
  {
    if(deviceManager == null)
      return false;
      
    return deviceManager.logout();
  }
  
  public String makeClientToken(String AUID)
  {
    Date date = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    
    // The seed joins the date as yyyyMMdd, the epoch milliseconds and AUID with dots, for example
    // <date>.<millis>.<AUID>. Hashing it with SHA-256 gives a 64-character hex token that changes
    // every millisecond.
    String seedValue = sdf.format(date)+ "." + date.getTime() + "." + AUID;
    
    String clientToken = HashUtil.SHA256(seedValue);

        
    return clientToken;
  }
  
  /**
   * Builds the first message of a login or authentication. It selects deviceindex in the store,
   * asks the authenticator for a request of the ASM type chosen by nProc, and returns JSON with
   * auid, op Auth, context.userName and an otp string. The otp carries the client public key, its
   * type, MDID and the flow op. An unknown nProc returns null without setting an error code.
   */
  public String procAuthRequest(int nProc, int deviceindex)
  {
        
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start proc[%d] device[%d]", nProc, deviceindex);
    
    // The device index is stored before any check. Later steps, and the response handlers that
    // read it back, use this index even if this call then fails.
    this.deviceManager.setDeviceIndex(deviceindex);
    
    // The server's RSA public key; the login branch encrypts the RUID with it. A null key stops
    // the call with the store's error.
    PublicKey rPublicKey = this.deviceManager.getTmpRPublicKey(true);
    if(rPublicKey == null)
    {
      errorStatus.setError(this.deviceManager.getErrorStatus());
      return null;
    }
    
    if (asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return null;  
    }

    RegisterArgs RegisterData = new RegisterArgs();
    RegisterData.appID = getAppID();
    if(RegisterData.appID == null)
    { 
      errorStatus.setError(ErrorCode.NEO_CLIENT_GET_APPID_NULL);
      return null;
    }
    
    AsmRequest aReq = new AsmRequest();
    
    // Login uses ASM type 3; authentication and full signature both use type 2.
    if(nProc == this.PROC_LOGIN)
    {
      aReq.asmType = 3;
    }
    else if(nProc == this.PROC_AUTHENTICATION)
    {
      aReq.asmType = 2;
    }
    else if(nProc == this.PROC_FULL_SIGNATURE)
    {
      aReq.asmType = 2;
    }
    else
    {
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "unknown nProc");
      return null;
    }
    
    aReq.asmStep = MessageKind.Request;
    aReq.asmVersion.major= NeoClient.clientMajorVersion;
    aReq.asmVersion.minor= NeoClient.clientMinorVersion;
    aReq.authenticatorIndex = (short)deviceindex;
    aReq.args = RegisterData;
    AsmResponse aRes = asmApi.authenticateRequest(aReq);
    if(aRes == null)
    {
      errorStatus.setError(asmApi.getErrorStatus());
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.RegisterRequest failed.. [Errcd:%s]",errorStatus.getError().name());
      return null;
    }
    if(aRes.statusCode != 0)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_ASM_STATUSCODE_ERROR);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.RegisterRequest  UAFStatusCode not OK..");
      return null;
    }
    SignedAssertionArgs aaRes = (SignedAssertionArgs)aRes.responseData;
    
    String authJSON = null;
    try
    {  
      JSONObject jContext = new JSONObject();
      // userName is whatever procRegistRequest stored in this instance, so it is an empty string
      // otherwise.
      String uName = Base64.encodeToString(this.userName.getBytes("utf-8"), Base64.URL_SAFE);
      jContext.put("userName", uName);
      JSONObject jOTP = new JSONObject();
      jOTP.put("CPubkey", Base64.encodeToString(this.deviceManager.getCPubKey(), Base64.DEFAULT));
      jOTP.put("CPubtype", this.deviceManager.getPublicKeyType());
      jOTP.put("MDID", getMDID());
      
      if(nProc == this.PROC_LOGIN)
      {
        // SessionID is added only for login, and only after requestSecretKey stored a non-empty
        // session string.
        if(this.sessionId.length() > 0)
          jOTP.put("SessionID", new String(Base64.encodeToString(this.sessionId.getBytes(), Base64.URL_SAFE)));
          
        jOTP.put("op", "Login");
        // The RUID was recovered into the store by responseSecretKey. If none was recovered, the
        // RUID field is left out instead of failing.
        String ruid = this.deviceManager.getTmpRUID();
        if(ruid != null)
           jOTP.put("RUID", new String(RsaSigner.encrypt(rPublicKey, ruid.getBytes())));
      }
      else if(nProc == this.PROC_AUTHENTICATION)
      {
        jOTP.put("op", "Auth");
      }
      else if(nProc == this.PROC_FULL_SIGNATURE)
      {
        jOTP.put("op", "Full");
      }
      
      JSONObject jRoot = new JSONObject();
      jRoot.put("auth_api_version", 10001L);
      jRoot.put("auid", this.deviceManager.getAndroidId());
      jRoot.put("op", "Auth");
      jRoot.put("context", jContext);
      // otp is embedded as a JSON string, not a nested object; the reply handlers likewise parse
      // otp with new JSONObject(getString(...)).
      jRoot.put("otp", jOTP.toString());
      
      authJSON = jRoot.toString();
    }
    catch(JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jHeader exception error..");
      return null; 
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jHeader exception error..");
      return null;
    }
    errorStatus.setError(ErrorCode.NO_ERROR);
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Success!");    
    return authJSON;
  }
  
  public String getFacetID(String appID)
  {
    // The appID itself is used as the facet id in fcParams.
    return appID;
  }
  
  /**
   * Handles the server's challenge for authentication or full signature. It validates status,
   * header and policy, builds Base64 fcParams from appID and challenge, and decrypts SRand with
   * the client key pair. It then asks the authenticator chosen by the policy to sign tranData. The
   * returned JSON holds uafResponse and an otp with encrypted CRand, token number and OType, and
   * it also refreshes tokenNumber and cmsSignData.
   */
  public String procAuthResponse(int nProc, String sServerReponseData, byte[] tranData, String auth_pin)
  {
      
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", sServerReponseData);
    PublicKey rPublicKey = this.deviceManager.getTmpRPublicKey();
    if(rPublicKey == null)
    {
      errorStatus.setError(this.deviceManager.getErrorStatus());
      return null;
    }
    
    if (asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return null;  
    }
    
    if(!(sServerReponseData != null && !sServerReponseData.trim().equals("")))
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
      return null;
    }
 
    String pinNo = null;
    
    // Index 2 needs no PIN anywhere in this class and uses the store's getFingerPrintUniqueID
    // value instead. Every other index needs a non-empty PIN, which is reduced to its SHA-256 hex
    // before use.
    if(this.deviceManager.getDeviceIndex() != 2)
    {
      if(!(auth_pin != null && !auth_pin.equals("") && auth_pin.length() >= 1))
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL);
        return null;
      }
      pinNo = HashUtil.SHA256(auth_pin);
    }
    
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", sServerReponseData);
    
    JSONObject jUafRoot = null;
    JSONObject jObject = null;
    try
    {
      JSONObject jRoot = new JSONObject(sServerReponseData);
      if (jRoot.has("statusCode") == false)
      {
        this.statusCode = 0;
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
        return null;
      }

      if (jRoot.has("uafRequest") == false)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_UAF_REQUEST_NULL);
        return null;
      }

      this.statusCode = jRoot.getInt("statusCode");
      // Only 1200 counts as success. Any other code is kept in statusCode and attached to the
      // error through addValue before returning null.
      if (this.statusCode != 1200)
      {
        ErrorCode err = ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
        err.addValue(this.statusCode);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. [ statusCode = " + this.statusCode + "] [ error code = " + err + "]");
        errorStatus.setError(err);
        return null;
      }

      // uafRequest is itself a JSON string holding an array, and only its first element is used.
      // otp is likewise a JSON string parsed into its own object.
      jUafRoot = new JSONArray(jRoot.getString("uafRequest")).getJSONObject(0);
      
      jObject = new JSONObject(jRoot.getString("otp"));
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Response get failed..");
      return null;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Response get failed..");
      return null;
    }
    
    AuthRequest sAuthRequest = new AuthRequest();
    try
    {   
      if (!jUafRoot.has("header"))
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_HEADER_NULL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "header null...");
        return null;
      }

      JSONObject jHeader = jUafRoot.getJSONObject("header");
      if (!readHeader(jHeader, sAuthRequest))
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "check failed..");
        return null;
      }
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Header get failed..");
      return null;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Header get failed..");
      return null;
    }

    PolicyList pPolicy = null;
    short pAuthIdx = -1;
    
    try
    {
      JSONObject objPolicy = jUafRoot.getJSONObject("policy");
      if(objPolicy == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_NULL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Json get failed.. [Policy]");
        return null;
      }

      pPolicy = parsePolicy(objPolicy);
      if(pPolicy == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Parse failed.. [Policy]");
        return null;
      }

      // The authenticator index for the ASM call comes from matching the policy against the local
      // authenticators, not from the store's device index. A negative result means no local
      // authenticator fits.
      pAuthIdx = asmApi.getAuthenticateDeviceByPolicy(pPolicy);

      if (pAuthIdx < 0)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_DEVICE_NONE);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Avaliable Device is none... [Policy]");
        return null;
      }
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "policy get failed..");
      return null;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "policy get failed..");
      return null;
    }

    if(pPolicy.accepted == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_NOT_AVAILABLE_DEVICE);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "JSon 'Policy' not available DEVICE!");
      return null;
    }
    
    String fcParamStr = null;
    try
    {
      JSONObject jFcParam = new JSONObject();
      jFcParam.put("appID", getAppID());
      jFcParam.put("facetID", getFacetID(getAppID()));
      
      jFcParam.put("challenge", jUafRoot.getString("challenge"));
       
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "fcParam = %s", jFcParam.toString());
        
      String fcJSON = jFcParam.toString();
      
      if(fcJSON == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam is null..");
        return null;
      }

      // Base64.DEFAULT inserts line breaks and a trailing newline. The same fcParamStr goes to the
      // authenticator as finalChallenge and back to the server as fcParams, so both see identical
      // text.
      fcParamStr = Base64.encodeToString(fcJSON.getBytes(), Base64.DEFAULT);
      
      if(fcParamStr == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_ENCODING_BASE64_FCPARAM_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam base64 failed..");
        return null;
      }
    }
    catch(JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam exception error..");
      return null; 
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam exception error..");
      return null;
    }   
   
    RegisterArgs sINRegisterReq = null;
    String sSRand = null;
    try
    {
      sINRegisterReq = new RegisterArgs();
      sINRegisterReq.appID = getAppID();
      sINRegisterReq.finalChallenge = fcParamStr;

      sINRegisterReq.transaction.contentData = tranData;
      sINRegisterReq.transaction.contentType = RegisterArgs.Transaction2.ContentType.TR_STRING;

      if(jObject.has("SRand") == false)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
        return null;
      }
      
      // SRand arrives encrypted to the client key pair. The plaintext is parked with setResSRand
      // and feeds the token number below.
      byte[] sRandData = RsaSigner.decrypt(this.deviceManager.getCKeyPair(), jObject.getString("SRand").getBytes());
      if(sRandData == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
        return null;
      }
      sSRand = new String(sRandData);
        
      this.deviceManager.setResSRand(sSRand);
 
      if(sINRegisterReq.appID == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_GET_APPID_NULL);
        return null;
      }
      
      if(sINRegisterReq.finalChallenge == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_GET_FINALCHALLENGE_NULL);
        return null;
      }
      
      // tranData is required even for plain authentication. A null value fails with
      // NEO_CLIENT_PARAMETER_TRANDATA_NULL, but only after SRand has already been parked in the
      // store.
      if(sINRegisterReq.transaction.contentData == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_TRANDATA_NULL);
        return null;
      }
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Json get failed.. [INREGISTER]");
      return null;
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_EXCEPTION_UNKNOWN, e);
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "UNKNOWN ERROR");
      return null;
    }      
    
    AsmRequest asmReq = new AsmRequest();
    // ASM type 2 with the server's protocol version from the header, sent to the policy-chosen
    // authenticator index.
    asmReq.asmType = 2;
    asmReq.asmVersion.major = sAuthRequest.upv.major;
    asmReq.asmVersion.minor = sAuthRequest.upv.minor;
    asmReq.authenticatorIndex = pAuthIdx;
    asmReq.args = sINRegisterReq;
    AsmResponse aRes = asmApi.authenticateResponse(asmReq);
    if(aRes != null)
    {
     if(aRes.responseData != null)
      {
        if(aRes.statusCode != 0)
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_ASM_STATUSCODE_ERROR);
          Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.AuthenticateRequest  UAFStatusCode not OK..");
          return null;
        }
        SignedAssertionArgs AuthResp = (SignedAssertionArgs)aRes.responseData;
        
        JSONArray jArrUafResponse = new JSONArray();
        JSONObject jUafResponse = new JSONObject();
        JSONObject jResponse = new JSONObject();
        JSONObject jOTP = new JSONObject();    
      try
      {
        // The header echoes the server's appID, serverData and version with op Auth.
        jUafResponse.put("header", makeHeader(sAuthRequest, "Auth"));
      }
      catch(JSONException e)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "jHeader exception error..");
        return null; 
      }
      catch(Exception e)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "jHeader exception error..");
        return null; 
      }

      try
      {
        jUafResponse.put("fcParams", fcParamStr);
      }
      catch(JSONException e)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam exception error..");
        return null; 
      }
      catch(Exception e)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL,e);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam exception error..");
        return null;
      }

      try
      {
        JSONArray jArrAssertionScheme = new JSONArray();
        JSONObject jAssertionScheme = new JSONObject();
        jAssertionScheme.put("assertion", AuthResp.assertion);
        jAssertionScheme.put("assertionScheme", AuthResp.assertionScheme);
        jArrAssertionScheme.put(jAssertionScheme);
        jUafResponse.put("assertions", jArrAssertionScheme);
        jArrUafResponse.put(jUafResponse);
        jResponse.put("uafResponse", jArrUafResponse.toString());
        
        if(nProc == this.PROC_AUTHENTICATION)
        {
          jOTP.put("op", "Auth");
        }
        else if(nProc == this.PROC_FULL_SIGNATURE)
        {
          jOTP.put("op", "Full");
        }
        
        // Full signature also sends the stored client certificate, Base64 encoded. A missing
        // certificate fails with NEO_CLIENT_CCERT_NULL.
        if(nProc == this.PROC_FULL_SIGNATURE)
        {
          byte[] certData = this.deviceManager.getCCert();
          if(certData == null)
          {
            errorStatus.setError(ErrorCode.NEO_CLIENT_CCERT_NULL);
            return null;
          }
          jOTP.put("CCert", Base64.encodeToString(certData, Base64.DEFAULT));
        }
        
        // The authenticator client derives the token from the decrypted SRand and the PIN hash,
        // which is null for index 2. A null result copies the client's error and stops.
        String tokenNumber = asmApi.getTokenNumber(sSRand, pinNo, null);
        if(tokenNumber == null)
        {
          errorStatus.setError(asmApi.getErrorStatus());
          return null;
        }
        
        setTokenNumber(tokenNumber);
        
        // CRand, OTPN and FPIDX are RSA-encrypted with the server key fetched at the start. OType
        // tells the server which device index produced them.
        jOTP.put("CRand", new String(RsaSigner.encrypt(rPublicKey,this.deviceManager.GetCRand().getBytes())));
        jOTP.put("OTPN", new String(RsaSigner.encrypt(rPublicKey,tokenNumber.getBytes())));
        jOTP.put("OType", this.deviceManager.getDeviceIndex());
        if (this.deviceManager.getDeviceIndex() == 2)
        {
           jOTP.put("FPIDX", new String(RsaSigner.encrypt(rPublicKey,this.deviceManager.getFingerPrintUniqueID().getBytes())));
        }
        
        jResponse.put("auth_api_version", 10001L);
        jResponse.put("auid", this.deviceManager.getAndroidId());
        jResponse.put("otp", jOTP.toString());
      }
      catch(JSONException e)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_ASSERTION_ERROR, e);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Response exception error..");
        return null;
      }
      catch(Exception e)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_ASSERTION_ERROR, e);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Response exception error..");
        return null;
      } 
      
      String strJson = jResponse.toString();    
      errorStatus.setError(ErrorCode.NO_ERROR);
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Success!");    

      // The device list is indexed by the store's device index, not by pAuthIdx used for the ASM
      // call.
      SecureDevice temp[] =asmApi.getDeviceList();
      SecureDevice currentDevice = temp[this.deviceManager.getDeviceIndex()];

      // Failures while building cmsSignData are ignored and the response is still returned.
      // getCMSSignData then yields the earlier value, or null if none was built before.
      try {
        JSONObject cmsSignReq = new JSONObject();
        JSONObject arReq = new JSONObject();
        arReq.put("uafResponse", jUafResponse.toString());
        cmsSignReq.put("ar", arReq.toString());
        cmsSignReq.put("aaid", currentDevice.getAAID());
        cmsSignReq.put("pubkey", Base64.encodeToString(this.deviceManager.getCPubKey(), Base64.DEFAULT));
        cmsSignReq.put("cert", Base64.encodeToString(this.deviceManager.getCCert(), Base64.DEFAULT));

        this.cmsSignData = cmsSignReq.toString();
      } catch (Exception e) {
      }

      return strJson;
      }
      else
      {
        errorStatus.setError(asmApi.getErrorStatus());
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.AuthenticateRequest failed.. [Errcd:%s]",errorStatus.getError().name());
        return null;
      }
    }

    // Reached when the authenticator returned null or a response without data.
    errorStatus.setError(asmApi.getErrorStatus());
    Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.AuthenticateRequest failed.. [Errcd:%s]",errorStatus.getError().name());
    return null;
  }
  
  /**
   * Accepts the server's final authentication reply when statusCode is 1200 and an otp field is
   * present. It then clears the PIN hash parked in the store.
   */
  public boolean procAuthResult(int nProc, String sResult)
  {
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", sResult);
    
    if (this.asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return false;  
    }

    if (sResult == null || sResult.trim().equals(""))
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "UserID is null...");
      return false; 
    }
      
    try
    {
      JSONObject jRoot = new JSONObject(sResult);
      if(jRoot.has("statusCode") == false)
      {
        this.statusCode = 0;
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
        return false; 
      }
      
      this.statusCode = jRoot.getInt("statusCode");
      if(this.statusCode != 1200)
      {
        ErrorCode err = ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
        err.addValue(this.statusCode);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. [ statusCode = " + this.statusCode + "] [ error code = " + err + "]");
        errorStatus.setError(err);
        return false; 
      }
      
      if(jRoot.has("otp") == false)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_OTP_NULL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. OTP is null");
        return false; 
      }
      
      this.deviceManager.setTmpPinNo(null);      
    }
    catch (JSONException e)
    {
      // On a parse failure the exception is not attached to the error here, unlike the other
      // handlers.
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result get failed..");
      return false; 
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result get failed..");
      return false; 
    }      
    
    return true;  
  }

  /**
   * Builds a deregistration request. It selects deviceIndex, checks availability, the user id and
   * the PIN, and asks the authenticator for an ASM type 1 deregistration. The returned JSON has op
   * Dereg, the user name and an otp with keyid, the authenticator's AAID, and either OPIN with the
   * encrypted PIN hash or, for index 2, FPIDX.
   */
  public String procDeregistRequest(int deviceIndex, String userID, String pinno)
  {
    String regJSON = null;  
    
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", userID);
    deviceManager.setDeviceIndex(deviceIndex);    
    // The server key is needed below to encrypt OPIN or FPIDX.
    PublicKey rPublicKey = this.deviceManager.getTmpRPublicKey(true);
    if (asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return null;  
    }
    
    if(isDeviceAvailable(deviceIndex) == false)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE);
      return null;
    }
    if(userID == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_USERID_NULL);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "UserID is null...");
      return null;
    }
    
    String pinNoHash = null;
    
    if(deviceIndex != 2)
    {
      if(!(pinno != null && !pinno.equals("") && pinno.length() >= 1))
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL);
        return null;
      }
    
      pinNoHash = HashUtil.SHA256(pinno);
    }
    SecureDevice[] temp = asmApi.getDeviceList();
    // A deviceIndex beyond the device list throws ArrayIndexOutOfBoundsException here. A null slot
    // returns NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE.
    SecureDevice currentDevice = temp[deviceIndex];
      
    if(temp[deviceIndex] == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE);
      return null;
    }
    
    String aaid = currentDevice.getAAID();
    String sUserID = userID;
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "sUserID = %s", sUserID);
    
    if(this.deviceManager.getRCert() == null)
    {
      errorStatus.setError(ErrorCode.CRYPTO_GET_RCERT_FAIL);
      return null;
    }
    // keyid is the SHA-256 of the stored RCert. A missing RCert fails with CRYPTO_GET_RCERT_FAIL
    // before any authenticator call.
    String keyId = HashUtil.SHA256(this.deviceManager.getRCert()); 
    
    RegistrationArgs sREGISTERReg = new RegistrationArgs();  
    try
    {
      sREGISTERReg.appID = getAppID();
      sREGISTERReg.username = sUserID;

      if(pinNoHash == null)
        sREGISTERReg.pinno = null;
      else
        sREGISTERReg.pinno = pinNoHash.getBytes();
      
      if(sREGISTERReg.appID == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_GET_APPID_NULL);
        return null;
      }
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR);
      return null;
    } 
    
    AsmRequest sDeregReqData = new AsmRequest();
    sDeregReqData.asmType = 1;
    sDeregReqData.asmStep = MessageKind.Request;
    sDeregReqData.asmVersion.major= NeoClient.clientMajorVersion;
    sDeregReqData.asmVersion.minor= NeoClient.clientMinorVersion; 
    sDeregReqData.authenticatorIndex = (short)deviceIndex;
    sDeregReqData.args = sREGISTERReg;
    
    AsmResponse sDeregRes = this.asmApi.deregisterRequest(sDeregReqData);
    if(sDeregRes == null)
    {
      errorStatus.setError(asmApi.getErrorStatus());
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.RegisterRequest failed.. [Errcd:%s]",errorStatus.getError().name());
      return null;
    }
    if(sDeregRes.statusCode != 0)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_ASM_STATUSCODE_ERROR);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.RegisterRequest  UAFStatusCode not OK..");
      return null;
    }

    AuthenticateArgs pDeregResp = (AuthenticateArgs)sDeregRes.responseData;
  
    
    try
    {  
      JSONObject jContext = new JSONObject();
      // Here the user name is encoded from platform-default bytes, while procAuthRequest and
      // procRegistRequest use UTF-8.
      String uName = Base64.encodeToString(userID.getBytes(), Base64.URL_SAFE);
      jContext.put("userName", uName);
      JSONObject jOtp = new JSONObject();
      jOtp.put("keyid", keyId);
      jOtp.put("aaid", aaid);
      jOtp.put("op", "Dereg");

      // For index 2 FPIDX is added only when a fingerprint id is known. Otherwise the encrypted
      // PIN hash is sent as OPIN, and the PIN check above guarantees it is not null.
      if(deviceIndex == 2)
      {  
        if(this.deviceManager.getFingerPrintUniqueID() != null)
          jOtp.put("FPIDX", new String(RsaSigner.encrypt(rPublicKey,this.deviceManager.getFingerPrintUniqueID().getBytes())));
      }
      else
        jOtp.put("OPIN", new String(RsaSigner.encrypt(rPublicKey,pinNoHash.getBytes())));
       
      JSONObject jRoot = new JSONObject();
      jRoot.put("auth_api_version", 10001L);
      jRoot.put("auid", this.deviceManager.getAndroidId());
      jRoot.put("context", jContext);

      jRoot.put("op", "Dereg");
      jRoot.put("otp", jOtp.toString());

      regJSON = jRoot.toString();         
    }
    catch(JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jContext, jOTP exception error..");
      return null;
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jContext, jOTP exception error..");
      return null;
    }
    errorStatus.setError(ErrorCode.NO_ERROR);
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Success!"); 
    return regJSON;
  }
  
  /**
   * On statusCode 1200 it removes the local registration through deregDevice and returns that
   * result. Any other code returns false and leaves the local files in place. Only JSONException
   * is caught here.
   */
  public boolean procDeregistResult(String sResult)
  {
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", sResult);
    if (this.asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return false;  
    }
  
    if(sResult == null || sResult.trim().equals(""))
    { 
      errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
      return false;
    }
    
    try
    {
      
      JSONObject jRoot = new JSONObject(sResult);
      if(jRoot.has("statusCode") == false)
      {
        this.statusCode = 0;
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
        return false;  
      }
      
      this.statusCode = jRoot.getInt("statusCode");
      if(this.statusCode != 1200)
      {      
        ErrorCode err = ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
        err.addValue(this.statusCode); 
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. [ statusCode = " + this.statusCode + "] [ error code = " + err + "]");
        errorStatus.setError(err);
        return false;
      }
      else
      {
        return deregDevice();
      }  
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result get failed..");
      return false;
    }
  }
  
  /**
   * Builds the opening registration message with only the API version, the Android id and op Reg.
   * It needs initialize to have set deviceManager.
   */
  public String procInitRequest()
  {
    String regJSON = null;

    try
    {
      JSONObject jRoot = new JSONObject();
      jRoot.put("auth_api_version", 10001L);
      jRoot.put("auid", this.deviceManager.getAndroidId());
      jRoot.put("op", "Reg");

      regJSON = jRoot.toString();         
    }
    catch(JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jContext, jOTP exception error..");
      return null;
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jContext, jOTP exception error..");
      return null;
    }

    return regJSON;
  }
  
  /**
   * Sends bDATA as order data to the authenticator chosen by getAuthenticateOTPDevice, with ASM
   * type 16, and returns the assertion bytes from the response.
   */
  public byte[] procReduction(int deviceIndex, byte[] bDATA)
  {
    if(asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return null;
    }
      
    // The server key lookup only gates the call; a null key stops it with the store's error.
    PublicKey rPublicKey = this.deviceManager.getTmpRPublicKey();
    if(rPublicKey == null)
    {
      errorStatus.setError(this.deviceManager.getErrorStatus());
      return null;
    }
    TransactionArgs TransactionArgs = new TransactionArgs();
    TransactionArgs.orderData = bDATA;
  
    AsmRequest asmReq = new AsmRequest();
    asmReq.asmType = 16;
    asmReq.asmStep = MessageKind.Request;
    asmReq.asmVersion.major= NeoClient.clientMajorVersion;
    asmReq.asmVersion.minor= NeoClient.clientMinorVersion;  
    asmReq.authenticatorIndex = asmApi.getAuthenticateOTPDevice();
    asmReq.args = TransactionArgs;
    AsmResponse transAsmResp = asmApi.orderRequest(asmReq);
    if(transAsmResp == null)
    {
      errorStatus.setError(asmApi.getErrorStatus());
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.Proc_OrderProcess failed.. [Errcd:%s]",errorStatus.getError().name());
      return null;
    }
    AssertionArgs sToken =  (AssertionArgs)transAsmResp.responseData;
    if(sToken == null)
    {
      errorStatus.setError(asmApi.getErrorStatus());
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.Proc_OrderProcess failed.. [Errcd:%s]",errorStatus.getError().name());
      return null;
    }
    
    return sToken.assertion;
  }
  
  /**
   * Starts registration. It stores userID and NickName for the later steps, saves the UKEY from
   * sResult's otp into the store, and asks the authenticator for an ASM type 1 registration
   * request at deviceIndex. The returned Reg JSON carries the user name and an otp with the client
   * public key, its type and MDID.
   */
  public String procRegistRequest(int deviceIndex, String userID, String NickName, String sResult)
  {
    String regJSON = null;  
    
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", userID);
    // The names are stored before any check, so even a failed call replaces those kept from an
    // earlier one.
    nickName = NickName;
    userName = userID;
    try
    {
      JSONObject jRoot = new JSONObject(sResult);
      
      // sResult must be JSON whose otp field is a JSON string containing UKEY. Anything else,
      // including null, fails with NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL before the authenticator is
      // used.
      JSONObject jObject = new JSONObject(jRoot.getString("otp"));
      
      String ucert = jObject.getString("UKEY");
      deviceManager.setUKEY(ucert);
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      return null;
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      return null;
    }
    
    if (asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return null;  
    }
    
    if(isDeviceAvailable(deviceIndex) == false)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE);
      return null;
    }
    
    if(userID == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_USERID_NULL);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "UserID is null...");
      return null;
    }
    
    RegistrationArgs sREGISTERReg = new RegistrationArgs();
    try
    {
      sREGISTERReg.appID = getAppID();
      sREGISTERReg.username = userID;
    
      if(sREGISTERReg.appID == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_GET_APPID_NULL);
        return null;
      }
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR);
      return null;
    }
    
    AsmRequest asmReq = new AsmRequest();
    asmReq.asmType = 1;
    asmReq.asmStep = MessageKind.Request;
    asmReq.asmVersion.major= NeoClient.clientMajorVersion;
    asmReq.asmVersion.minor= NeoClient.clientMinorVersion;
    asmReq.authenticatorIndex = (short)deviceIndex;
    asmReq.args = sREGISTERReg;
    AsmResponse aRes = this.asmApi.registerRequest(asmReq);
    if(aRes == null)
    {
      errorStatus.setError(this.asmApi.getErrorStatus());
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.RegisterRequest failed.. [Errcd:%s]",errorStatus.getError().name());
      return null;
    }
    if(aRes.statusCode != 0)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_ASM_STATUSCODE_ERROR);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.RegisterRequest  UAFStatusCode not OK..");
      return null;
    }
    AuthenticateArgs pRegisterResp = (AuthenticateArgs)aRes.responseData;
    
    
    try
    {  
      JSONObject jContext = new JSONObject();
      String uName = Base64.encodeToString(userID.getBytes("utf-8"), Base64.URL_SAFE);
      jContext.put("userName", uName);
      JSONObject jOTP = new JSONObject();
      jOTP.put("CPubkey", Base64.encodeToString(this.deviceManager.getCPubKey(), Base64.DEFAULT));
      jOTP.put("CPubtype", this.deviceManager.getPublicKeyType());
      jOTP.put("op", "Reg");
      jOTP.put("MDID", getMDID());
     
      JSONObject jRoot = new JSONObject();
      jRoot.put("auth_api_version", 10001L);
      jRoot.put("auid", this.deviceManager.getAndroidId());
      jRoot.put("context", jContext);

      jRoot.put("op", "Reg");
      jRoot.put("otp", jOTP.toString());

      regJSON = jRoot.toString();         
    }
    catch(JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jContext, jOTP exception error..");
      return null; 
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jContext, jOTP exception error..");
      return null;
    }    
    errorStatus.setError(ErrorCode.NO_ERROR);
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Success!"); 

    return regJSON;
  }
 
  /**
   * Second registration step. From the server reply it reads the challenge, header and policy,
   * plus RCert, SRand and RUID from otp. SRand and RUID are decrypted with the client key pair and
   * parked in the store with the PIN hash for procRegistResult. The authenticator then completes
   * registration, and the result is uafResponse plus an otp with encrypted CRand, token number,
   * contact ids, OPIN or FPIDX, MDID and nick name.
   */
  public String procRegistResponse(String sServerReponseData, String auth_pin, String sServerResult)
  {
      
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", sServerReponseData);
    // The parked RUID is cleared first, so a failure anywhere below leaves none and
    // procRegistResult then fails with NEO_CLIENT_RUID_NULL.
    deviceManager.setTmpRUID(null);
    
    if (asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return null;  
    }

    if(sServerReponseData == null || sServerReponseData.trim().equals(""))
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
      return null;
    }
 
    String pinNo = null;
    
    if(deviceManager.getDeviceIndex() != 2)
    {
      if(!(auth_pin != null && !auth_pin.equals("") && auth_pin.length() >= 1))
      {   
        errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL);
        return null;
      }
      pinNo = HashUtil.SHA256(auth_pin);
    }
    
    JSONObject jUafRoot = null;
    JSONObject jObject = null;
    try
    {
      JSONObject jRoot = new JSONObject(sServerReponseData);
      if (jRoot.has("statusCode") == false)
      {
        this.statusCode = 0;
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
        return null;
      }

      this.statusCode = jRoot.getInt("statusCode");
      if (this.statusCode != 1200)
      {
        ErrorCode err = ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
        err.addValue(this.statusCode);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. [ statusCode = " + this.statusCode + "] [ error code = " + err + "]");
        errorStatus.setError(err);
        return null;
      }

      jUafRoot = new JSONArray(jRoot.getString("uafRequest")).getJSONObject(0);
      jObject = new JSONObject(jRoot.getString("otp"));
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Response get failed..");
      return null;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Response get failed..");
      return null;
    }

    AuthRequest sAuthRequest = new AuthRequest();
    try
    {   
      if (!jUafRoot.has("header"))
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_HEADER_NULL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "header null...");
        return null;
      }

      JSONObject jHeader = jUafRoot.getJSONObject("header");
      if (!readHeader(jHeader, sAuthRequest))
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "check failed..");
        return null;
      }
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Header get failed..");
      return null;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
      return null;
    }

    short pAuthIdx = -1;
    try
    {
      // A missing policy records an error and carries on. getJSONObject then throws, and the catch
      // replaces the error with NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL.
      if (jUafRoot.has("policy") == false)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_NULL);
      }

      JSONObject objPolicy = jUafRoot.getJSONObject("policy");
      if(objPolicy == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_NULL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Json get failed.. [Policy]");
        return null;
      }

      PolicyList pPolicy = parsePolicy(objPolicy);
      if(pPolicy == null)
      {
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Parse failed.. [Policy]");
        return null;
      }

      // The authenticator index used below is the store's current device index, not the value the
      // policy match returns.
      asmApi.getAuthenticateDeviceByPolicy(pPolicy);
      pAuthIdx = (short)deviceManager.getDeviceIndex();      
      if (pAuthIdx < 0)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_DEVICE_NONE);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Avaliable Device is none... [Policy]");
        return null;
      }
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Header get failed..");
      return null;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Header get failed..");
      return null;
    }

    String fcParamStr = null;
    try
    {
      JSONObject jFcParam = new JSONObject();
      jFcParam.put("appID", getAppID());
      jFcParam.put("facetID", getFacetID(getAppID()));
      jFcParam.put("challenge", jUafRoot.getString("challenge"));

      Logger.TraceStr("NeoClient", Logger.Level.DBG, "fcParam = %s", jFcParam.toString());
        
      String fcJSON = jFcParam.toString();

      if(fcJSON == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam is null..");
        return null;
      }

      fcParamStr = Base64.encodeToString(fcJSON.getBytes(), Base64.DEFAULT);
      
      if(fcParamStr == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_ENCODING_BASE64_FCPARAM_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam base64 failed..");
        return null;
      }
    }
    catch(JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam exception error..");
      return null;
    }
      
    RegistrationArgs sINRegisterReq = null;

    String sSRand = null;
    String sRUID  = null;
    String cert = null ;
    try
    {
      sINRegisterReq = new RegistrationArgs();

      if(jUafRoot.has("username") == false)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_USERNAME_NULL);
        return null;
      }

      // username in the UAF request and RCert in otp are checked explicitly. SRand and RUID are
      // read with getString, so if either is missing JSONException fails the step with
      // NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR.
      if (jObject.has("RCert") == false)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_RCERT_NULL);
        return null;
      }
      
      cert = (String)jObject.get("RCert");
      
      sSRand = jObject.getString("SRand");
      sRUID  = jObject.getString("RUID");

      Logger.TraceStr("NeoClient", Logger.Level.DBG, "SRand = %s, RUID = %s", sSRand, sRUID);
      
      byte[] sRandData = null;
      try
      {
        sRandData = RsaSigner.decrypt(this.deviceManager.getCKeyPair(), sSRand.getBytes());
      }
      catch(Exception e)
      {
        sRandData = null;
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "srand decript fail");
      }
      if(sRandData == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
        return null;
      }
      
      byte[] ruidData = null; 
      try
      {
        // A RUID that fails to decrypt does not stop registration here. It is parked as null, and
        // procRegistResult later rejects it.
        ruidData = RsaSigner.decrypt(this.deviceManager.getCKeyPair(), sRUID.getBytes());
      }
      catch(Exception e)
      {
        ruidData = null;
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "RUID decrypt fail");
      }
      
      sSRand = sRandData != null ? new String(sRandData) : null;
      sRUID = ruidData   != null ? new String(ruidData)  : null;

      Logger.TraceStr("NeoClient", Logger.Level.ERR, "1");
      this.deviceManager.setResSRand(sSRand);
      this.deviceManager.setTmpRUID(sRUID);
      this.deviceManager.setTmpPinNo(pinNo);

      Logger.TraceStr("NeoClient", Logger.Level.ERR, "2");
      sINRegisterReq.appID = getAppID();
      // The server sends username Base64 URL-safe encoded, and the decoded text goes to the
      // authenticator.
      sINRegisterReq.username = new String(Base64.decode(jUafRoot.getString("username"), Base64.URL_SAFE));
      sINRegisterReq.finalChallenge = fcParamStr;
      sINRegisterReq.attestationType = 0;

      sINRegisterReq.rcert = cert;

      sINRegisterReq.srand = sSRand;

      Logger.TraceStr("NeoClient", Logger.Level.ERR, "3");
      try
      {
        // For index 2 pinNo is null, getBytes throws, and the authenticator receives no PIN.
        sINRegisterReq.pinno = pinNo.getBytes();
      }
      catch(Exception e)
      {
        sINRegisterReq.pinno = null;
      }

      if(sINRegisterReq.appID == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_GET_APPID_NULL);
        return null;
      }

      if(sINRegisterReq.finalChallenge == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_GET_FINALCHALLENGE_NULL);
        return null;
      }

      Logger.TraceStr("NeoClient", Logger.Level.ERR, "4");
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Json get failed.. [INREGISTER]");
      return null;
    } 
    
    AsmRequest asmReq = new AsmRequest();
    asmReq.asmType = 1;
    asmReq.asmVersion.major = sAuthRequest.upv.major;
    asmReq.asmVersion.minor = sAuthRequest.upv.minor;
    asmReq.authenticatorIndex = pAuthIdx;
    asmReq.args = sINRegisterReq;
    AsmResponse aRes = asmApi.registerResponse(asmReq);
    if(aRes == null)
    {
      errorStatus.setError(this.asmApi.getErrorStatus());
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.RegisterRequest failed.. [Errcd:%s]",errorStatus.getError().name());
      return null;
    }
    if(aRes.statusCode != 0)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_ASM_STATUSCODE_ERROR);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.RegisterRequest  UAFStatusCode not OK..");
      return null;
    }
    AuthenticateArgs pregisterResp = (AuthenticateArgs)aRes.responseData;
    
    
    try
    {
      // The outgoing header echoes the server's appID, serverData and version with op Reg.
      JSONObject jHeader = makeHeader(sAuthRequest, "Reg");
              
      JSONArray jArrAssertionScheme = new JSONArray();
      JSONObject jAssertionScheme = new JSONObject();
      jAssertionScheme.put("assertion", pregisterResp.assertion);
      jAssertionScheme.put("assertionScheme", pregisterResp.assertionScheme);
      jArrAssertionScheme.put(jAssertionScheme);

      JSONArray jArrUafResponse = new JSONArray();
      JSONObject jUafResponse = new JSONObject();
      jUafResponse.put("header", jHeader);
      jUafResponse.put("fcParams", fcParamStr);
      jUafResponse.put("assertions", jArrAssertionScheme);
      jArrUafResponse.put(jUafResponse);

      Logger.TraceStr("NeoClient", Logger.Level.DBG, "rcert length = " + cert.length() + ", rcert byte length =  " + cert.getBytes().length);

      String mCert = cert;
      byte[] byteRCert = mCert.getBytes();
      // keyID is the SHA-256 of the received RCert's platform-charset bytes. It is passed to
      // getTokenNumber and used to look up contact info in the store.
      String keyID = HashUtil.SHA256(byteRCert);
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "keyId length = " + keyID.length());

      String tokenNumber = asmApi.getTokenNumber(sINRegisterReq.srand,pinNo, keyID);
      setTokenNumber(tokenNumber);
      
      PublicKey rPublicKey = this.deviceManager.getTmpRPublicKey();
      
      JSONObject jOTP = new JSONObject();
      jOTP.put("CRand", new String(RsaSigner.encrypt(rPublicKey,this.deviceManager.GetCRand().getBytes())));
      jOTP.put("OTPN", new String(RsaSigner.encrypt(rPublicKey,tokenNumber.getBytes())));

      ArrayList<String> CInfo = this.deviceManager.getCInfo(null, keyID);
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "cinfo = %s, keyId = %s", CInfo, keyID);
      String cid;
      // Each non-empty contact id is sent encrypted under a key numbered from its list position,
      // starting at CID1. Empty entries leave a gap, so [a, "", c] yields CID1 and CID3.
      for(int i = 0; i < CInfo.size(); i++)
      {
        cid = CInfo.get(i);
        Logger.TraceStr("NeoClient", Logger.Level.DBG, "cid%d = %s", i, cid);
        if(cid != null && !cid.equals(""))
        {
          jOTP.put("CID" + (i + 1), new String(RsaSigner.encrypt(rPublicKey,cid.getBytes())));
        }
      }

      ArrayList<String> CInfoLegacy = this.deviceManager.getCInfoLegacy(null, keyID);
      String CIDLegacy = "";
      // Legacy ids are joined with '#' and sent as one encrypted userPHN value, so [a, b, c]
      // becomes a#b#c. The separator depends on the position, so an empty first entry makes the
      // text start with '#'.
      for(int i = 0; i < CInfoLegacy.size(); i++)
      {
        cid = CInfoLegacy.get(i);
        Logger.TraceStr("NeoClient", Logger.Level.DBG, "cid%d = %s", i, cid);
        if(cid != null && !cid.equals(""))
        {
          if(i > 0) CIDLegacy += "#";
          CIDLegacy += cid;
        }
      }

      if(CIDLegacy != null && CIDLegacy.length() > 0)
      {
        jOTP.put("userPHN", new String(RsaSigner.encrypt(rPublicKey, CIDLegacy.getBytes())));
      }

      jOTP.put("op", "Reg");
      jOTP.put("OType", this.deviceManager.getDeviceIndex());
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "deviceIndex = " + this.deviceManager.getDeviceIndex() + ", FPIDX = " + this.deviceManager.getFingerPrintUniqueID());
      // Both branches send AUID. Index 2 adds the encrypted fingerprint id when one is known;
      // other indexes add the encrypted PIN hash as OPIN.
      if(this.deviceManager.getDeviceIndex() == 2)
      {
        String FPIDX = this.deviceManager.getFingerPrintUniqueID();
        if(FPIDX == null) FPIDX = "";

        jOTP.put("AUID", this.deviceManager.getAndroidId());
        if(FPIDX != null && !FPIDX.equals(""))
        {
          jOTP.put("FPIDX", new String(RsaSigner.encrypt(rPublicKey, FPIDX.getBytes())));
        }
      }
      else
      {
        jOTP.put("AUID", this.deviceManager.getAndroidId());
        jOTP.put("OPIN", new String(RsaSigner.encrypt(rPublicKey,pinNo.getBytes())));
      }

      jOTP.put("MDID", this.deviceManager.getMDID());
      // nickName is encoded from EUC-KR bytes, unlike the user name, which uses UTF-8.
      jOTP.put("nickName", Base64.encodeToString(this.nickName.getBytes("euc-kr"), Base64.DEFAULT));

      JSONObject jResponse = new JSONObject();
      jResponse.put("uafResponse", jArrUafResponse.toString());
      jResponse.put("otp", jOTP.toString());
      String strJson = jResponse.toString();
      errorStatus.setError(ErrorCode.NO_ERROR);
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Success!"); 

      return strJson;
    }
    catch(JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jHeader exception error..");
      return null;
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_EXCEPTION_UNKNOWN, e);
      return null;
    }
  }
  
  /**
   * Final registration step, run after the server accepts. It saves the RCert held in the store
   * and then protects the parked RUID with AES-256. The key is the SHA-256 of the PIN hash, or the
   * fingerprint id for index 2, followed by the parked SRand. The stored plaintext is
   * hexKey.RUID.hexKey, which responseSecretKey and matchesHash later use to recognise the right
   * key.
   */
  public boolean procRegistResult(String sResult)
  {
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", sResult);
    
    if (this.asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return false;  
    }

    if (sResult == null || sResult.trim().equals(""))
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
      return false; 
    }
    
    try
    {
      JSONObject jRoot = new JSONObject(sResult);
      if(jRoot.has("statusCode") == false)
      {
        this.statusCode = 0;
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
        return false; 
      }
      
      this.statusCode = jRoot.getInt("statusCode");
      if(this.statusCode != 1200)
      {  
        ErrorCode err = ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
        err.addValue(this.statusCode);       
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. [ statusCode = " + this.statusCode + "] [ error code = " + err + "]");
        errorStatus.setError(err);
        return false;
      }
     
      if(!this.deviceManager.putRCert())
      {
        errorStatus.setError(this.deviceManager.getErrorStatus().getError());
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "RCert save is failed..." );
        return false;
      }
      
      String srand = this.deviceManager.getResSRand();
      String pinno = this.deviceManager.getTmpPinNo();
      
      byte[] hashKey = null;
      // For example, PIN hash P and SRand S give the key rawSHA256(P + S). To decrypt this RUID,
      // responseSecretKey needs S again among SRand1 to SRand5.
      if(this.deviceManager.getDeviceIndex() == 2)
         hashKey = HashUtil.rawSHA256(this.deviceManager.getFingerPrintUniqueID() + new String(srand));
      else
         hashKey = HashUtil.rawSHA256(pinno+"" + new String(srand));

      String hashKeyStr = HexUtil.toHexString(hashKey);
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "HashKey = " + hashKey);

      String encryptRUID = null;
      
      if(this.deviceManager.getTmpRUID() != null)
      {
        // Resets the store's temporary SRand index to 0 for the new registration.
        this.deviceManager.setTmpSRandIdx(0);
         
        String mRuid = this.deviceManager.getTmpRUID();
        String hash = hashKeyStr + "." + mRuid + "." + hashKeyStr;
        encryptRUID = this.deviceManager.encryptAES256(hashKey, hash);
        
        if(!this.deviceManager.putRUID(this.deviceManager.getDeviceIndex(), encryptRUID))
        {
          errorStatus.setError(this.deviceManager.getErrorStatus().getError());
          Logger.TraceStr("NeoClient", Logger.Level.DBG, "RUID write error");
          return false;
        }
        // The parked PIN hash is cleared once the RUID has been written.
        this.deviceManager.setTmpPinNo(null);
        Logger.TraceStr("NeoClient", Logger.Level.DBG, "RUID = " + encryptRUID);
      }
      else
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_RUID_NULL);
        return false; 
      }    
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result get failed..");
      return false;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
      return false;
    }
    
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Success!"); 
    errorStatus.setError(ErrorCode.NO_ERROR);
    return true;  
  }
  
  public String procSessionResponse(String sServerReponseData, boolean isCertify, byte[] tranData, String auth_pin)
  {
    // Same as the eight-argument form with empty userDP, userDOP, clientToken and userPHN; the
    // length checks there leave them out of otp.
    return procSessionResponse(sServerReponseData, isCertify, tranData, auth_pin, new String(""),new String(""),new String(""),new String(""));
  }
  
  /**
   * Final login step. It requires statusCode 1200 and an otp with CCert and username, then saves
   * the CCert. The parked RUID is re-encrypted under a key built from the PIN hash (or fingerprint
   * id) and the SRand parked by procSessionResponse. The method returns a SessionInfo with the
   * decoded user name and, when present, the decoded SessionID; any failure returns null.
   */
  public SessionInfo procSessionResult(int nProc, String sResult)
  {  
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", sResult);
    
    if (this.asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return null;  
    }

    if (sResult == null || sResult.trim().equals(""))
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "UserID is null...");
      return null; 
    }

    String username = null;
    String sessionID = null;
    SessionInfo sessionInfo = null;
    try
    {
      JSONObject jRoot = new JSONObject(sResult);
      if(jRoot.has("statusCode") == false)
      {
        this.statusCode = 0;
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
        return null; 
      }
      
      this.statusCode = jRoot.getInt("statusCode");
      if(this.statusCode != 1200)
      {  
        ErrorCode err = ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
        err.addValue(this.statusCode);       
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. [ statusCode = " + this.statusCode + "] [ error code = " + err + "]");
        errorStatus.setError(err);
        return null;
      }
      
      if(jRoot.has("otp") == false)
      {  
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_OTP_NULL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. OTP is null");
        return null;
      }
      
      JSONObject jObject = new JSONObject(jRoot.getString("otp"));
      
      if(jObject.has("CCert") == false)
      {  
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_CCERT_NULL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. CCert is null");
        return null;
      }
      
      String ccert = jObject.getString("CCert");
      if(ccert == null || ccert.equals(""))
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_CCERT_NULL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. CCert is null");
        return null;
      }
      
      if(jObject.has("username") == false)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_USER_ID_NULL);
        return null;
      }
      username = new String(Base64.decode(jObject.getString("username").getBytes(), Base64.URL_SAFE));
  
      if(!this.deviceManager.putCCert(ccert))
      {
        errorStatus.setError(this.deviceManager.getErrorStatus());
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "CCert Save failed..");
        return null;
      }
      
      String srand = this.deviceManager.getResSRand();
      String pinno = this.deviceManager.getTmpPinNo(); 
      
      byte[] hashKey = null;
      // Re-encrypting under the new SRand replaces the stored RUID, so the next login needs this
      // SRand among SRand1 to SRand5.
      if(this.deviceManager.getDeviceIndex() == 2)
         hashKey = HashUtil.rawSHA256(this.deviceManager.getFingerPrintUniqueID() + new String(srand));
      else
         hashKey = HashUtil.rawSHA256(pinno + new String(srand));

      String hashKeyStr = HexUtil.toHexString(hashKey);
      
      String encryptRUID = null;
      
      if(this.deviceManager.getTmpRUID() != null)
      {
      
        String mRuid = this.deviceManager.getTmpRUID();
        // Same hexKey.RUID.hexKey layout as procRegistResult uses. Here the temporary SRand index
        // is not reset.
        String hash = hashKeyStr + "." + mRuid + "." + hashKeyStr;
        encryptRUID = this.deviceManager.encryptAES256(hashKey, hash);
        
        if(!this.deviceManager.putRUID(this.deviceManager.getDeviceIndex(), encryptRUID))
        {
          errorStatus.setError(this.deviceManager.getErrorStatus());
          return null;
        }
        this.deviceManager.setTmpPinNo(null);
      
        sessionInfo = new SessionInfo();
        sessionInfo.setUserID(username);

        Logger.TraceStr("NeoClient", Logger.Level.DBG, "userName=" + username);
        
        // SessionID is optional; without it the SessionInfo carries only the user id.
        if(jObject.has("SessionID"))
        {
          sessionID = jObject.getString("SessionID");
          sessionInfo.setSessionID(new String(Base64.decode(sessionID, Base64.URL_SAFE)));
        }      
      }
      else
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_RUID_NULL);
        return null; 
      }
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result get failed..");
      return null; 
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result get failed..");
      return null; 
    }      
    
    return sessionInfo;  
  }
  
  /**
   * Starts a login. It stores nProc as the device index, requires the server key to be available,
   * and remembers sessionString for the later login request. It returns SecKey JSON with the
   * Android id and OType set to that index.
   */
  public String requestSecretKey(int nProc, String sessionString)
  {        
    String secKeyJSON = null;
    
    // Here nProc is a device index, not one of the PROC_ constants. responseSecretKey and
    // procAuthRequest later read it back from the store.
    deviceManager.setDeviceIndex(nProc);
    
    if(this.deviceManager.getTmpRPublicKey(true) == null)
    {
      errorStatus.setError(this.deviceManager.getErrorStatus().getError());
      return null;
    }

    String hashedPin = "1234567890";
    byte[] hash = HexUtil.toHexBytes("000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F");
    String enc = this.deviceManager.encryptAES256(hash, hashedPin);
    Logger.TraceStr("NeoClient", Logger.Level.DBG, String.format("key - %s, original - %s, enc - %s", "000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F", hashedPin, enc));

    try
    {      
      JSONObject jOTP = new JSONObject();
      jOTP.put("op", "SecKey");
      jOTP.put("AUID", this.deviceManager.getAndroidId());

      Logger.TraceStr("NeoClient", Logger.Level.ERR, "DeviceIndex = " + nProc);
      if(sessionString != null && sessionString.length() > 0)
      {
        this.sessionId = sessionString;
      }
      else
      {
        this.sessionId = "";
      }

      jOTP.put("OType", nProc);
    
      JSONObject jRoot = new JSONObject();
      jRoot.put("auth_api_version", 10001L);
      jRoot.put("auid", this.deviceManager.getAndroidId());

      jRoot.put("op", "SecKey");
      jRoot.put("otp",  jOTP.toString());

      secKeyJSON = jRoot.toString();         
    }
    catch(JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jOTP exception error..");
      return null; 
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jOTP exception error..");
      return null;
    }

    errorStatus.setError(ErrorCode.NO_ERROR);
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Success!"); 
    return secKeyJSON;
  }
  
  /**
   * Second login step with no return value: the outcome is the store's temporary RUID plus
   * errorStatus. It checks the device and runs its local verification, then derives one candidate
   * AES key per SRand1 to SRand5 from the PIN hash or fingerprint id. The stored RUID is decrypted
   * with each key, and the RUID from the first plaintext that starts with its own key's hex is
   * parked.
   */
  public void responseSecretKey(String sServerReponseData, String auth_pin)
  {
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", sServerReponseData);
    // Because the temporary RUID is cleared first, a failed run leaves none for procAuthRequest to
    // send.
    deviceManager.setTmpRUID(null);

    if(asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return;
    }

    if(sServerReponseData == null || sServerReponseData.trim().equals(""))
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
      return;
    }
    
    if(isDeviceAvailable(this.deviceManager.getDeviceIndex()) == false)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE);
      return;
    }
    
    String pinNo = null;
    
    if(this.deviceManager.getDeviceIndex() != 2)
    {
      if(!(auth_pin != null && !auth_pin.equals("") && auth_pin.length() >= 1))
      {   
        errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL);
        return;
      }
      pinNo = HashUtil.SHA256(auth_pin);
      // The PIN hash is parked so that procSessionResponse, called with isCertify false, and
      // procSessionResult can use it.
      this.deviceManager.setTmpPinNo(pinNo);
    }
        
    SecureDevice[] temp = asmApi.getDeviceList();
    SecureDevice currentDevice = temp[this.deviceManager.getDeviceIndex()];
    if(temp[this.deviceManager.getDeviceIndex()] == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE);
      return;
    }

    // processCertify runs the device's own verification. On failure the fingerprint index and id
    // are reset, and the device's error is reported when it has one; otherwise
    // DEVICE_PROCESS_AUTHENTICATION_FAIL is set.
    if(currentDevice.processCertify(null) == false)
    {      
      this.deviceManager.setFingerPrintIndex(-1);
      this.deviceManager.setFingerPrintUniqueID(null);

      if(currentDevice.getErrorStatus().getError() != ErrorCode.NO_ERROR)
        errorStatus.setError(currentDevice.getErrorStatus());
      else
        errorStatus.setError(ErrorCode.DEVICE_PROCESS_AUTHENTICATION_FAIL);
      return;
    }
    
    try
    {      
      JSONObject jRoot = new JSONObject(sServerReponseData);
      jRoot.put("auth_api_version", 10001L);
      jRoot.put("auid", this.deviceManager.getAndroidId());

      // A missing uafRequest, or a missing SRand1 to SRand3 below, ends the call without changing
      // errorStatus.
      if(!jRoot.has("uafRequest"))
      {
        Logger.TraceStr("NeoClient", Logger.Level.DBG, "uafRequest null");
        return;
      }
      
      // Here uafRequest is parsed as a single object, not as the one-element array read by the
      // response handlers.
      JSONObject jObject = new JSONObject(jRoot.getString("uafRequest"));
      
      // SRand1 to SRand3 are required and SRand4 and SRand5 are optional, so three to five
      // candidate keys are tried.
      if(jObject.has("SRand1") == false || jObject.has("SRand2") == false || jObject.has("SRand3") == false)
      {   
        Logger.TraceStr("NeoClient", Logger.Level.DBG, "NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL");
        return;  
      }
      
      String SRand1 = jObject.has("SRand1")? jObject.getString("SRand1") : null;
      String SRand2 = jObject.has("SRand2")? jObject.getString("SRand2") : null;
      String SRand3 = jObject.has("SRand3")? jObject.getString("SRand3") : null; 
      String SRand4 = jObject.has("SRand4")? jObject.getString("SRand4") : null; 
      String SRand5 = jObject.has("SRand5")? jObject.getString("SRand5") : null;
       
      if(jObject.has("RCertRegDate") != false)
           this.rcertRegDate = (String)jObject.getString("RCertRegDate");
      if(jObject.has("RCertExpDate") != false)
           this.rcertExpDate = (String)jObject.getString("RCertExpDate");
      
      byte[] hashKey1 = null;
      byte[] hashKey2 = null;
      byte[] hashKey3 = null;
      byte[] hashKey4 = null;
      byte[] hashKey5 = null;

      if(this.deviceManager.getDeviceIndex() == 2)
      {
        Logger.TraceStr("NeoClient", Logger.Level.DBG, "FPIDX " + this.deviceManager.getFingerPrintUniqueID());

        if(SRand1 != null) hashKey1 = HashUtil.rawSHA256(this.deviceManager.getFingerPrintUniqueID() + SRand1);
        if(SRand2 != null) hashKey2 = HashUtil.rawSHA256(this.deviceManager.getFingerPrintUniqueID() + SRand2);
        if(SRand3 != null) hashKey3 = HashUtil.rawSHA256(this.deviceManager.getFingerPrintUniqueID() + SRand3);
        if(SRand4 != null) hashKey4 = HashUtil.rawSHA256(this.deviceManager.getFingerPrintUniqueID() + SRand4);
        if(SRand5 != null) hashKey5 = HashUtil.rawSHA256(this.deviceManager.getFingerPrintUniqueID() + SRand5);
      }
      else
      {
        if(SRand1 != null) hashKey1 = HashUtil.rawSHA256(pinNo + SRand1);
        if(SRand2 != null) hashKey2 = HashUtil.rawSHA256(pinNo + SRand2);
        if(SRand3 != null) hashKey3 = HashUtil.rawSHA256(pinNo + SRand3);
        if(SRand4 != null) hashKey4 = HashUtil.rawSHA256(pinNo + SRand4);
        if(SRand5 != null) hashKey5 = HashUtil.rawSHA256(pinNo + SRand5);
      }

      String enc_ruid = this.deviceManager.getRUID(this.deviceManager.getDeviceIndex());
      if(enc_ruid == null)
      {
        errorStatus.setError(this.deviceManager.getErrorStatus().getError());
        return;
      }

      // With a stored index old_idx of 0 or more, a new SRandIdx at least 5 above it is rejected
      // with NEO_CLIENT_SECRET_KEY_DECRYPT_FAIL. For example, old 3 accepts 7 but rejects 8. A
      // negative old index accepts any value, and a missing SRandIdx leaves new_idx at 0.
      int old_idx = this.deviceManager.getSRandIdx();
      int new_idx = 0;
      if(jObject.has("SRandIdx") != false)
      {
        // A non-numeric SRandIdx throws, and the outer catch ends the call with errorStatus
        // unchanged.
        new_idx = Integer.valueOf(jObject.getString("SRandIdx"));
        if((old_idx < 0) || (!(new_idx - old_idx >= 5)))
        {
        }
        else
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_SECRET_KEY_DECRYPT_FAIL);
          Logger.TraceStr("NeoClient", Logger.Level.DBG, "NEO_CLIENT_SECRET_KEY_DECRYPT_FAIL " + errorStatus.getError());
          return;
        }
      }
      this.deviceManager.setTmpSRandIdx(new_idx);
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "enc RUID = " + enc_ruid);

      String dec_ruid1 = null;
      String dec_ruid2 = null;
      String dec_ruid3 = null;
      String dec_ruid4 = null;
      String dec_ruid5 = null;

      if(hashKey1 != null)
      {
        dec_ruid1 = this.deviceManager.decryptAES256(hashKey1, enc_ruid);
      }
      if(hashKey2 != null)
      {
        dec_ruid2 = this.deviceManager.decryptAES256(hashKey2, enc_ruid);
      }
      if(hashKey3 != null)
      {
        dec_ruid3 = this.deviceManager.decryptAES256(hashKey3, enc_ruid);
      }
      if(hashKey4 != null)
      {
        dec_ruid4 = this.deviceManager.decryptAES256(hashKey4, enc_ruid);
      }
      if(hashKey5 != null)
      {
        dec_ruid5 = this.deviceManager.decryptAES256(hashKey5, enc_ruid);
      }

      // Candidates are tried in order 1 to 5, and the first plaintext that starts with its own
      // key's hex wins; the text between its first and second dot is the RUID. If none matches,
      // DEVICE_PROCESS_AUTHENTICATION_FAIL is set and no RUID is parked.
      if( (dec_ruid1 != null) && matchesHash(hashKey1, dec_ruid1) ){ this.deviceManager.setTmpRUID(dec_ruid1.split("\\.")[1]);} 
      else if( (dec_ruid2 != null) && matchesHash(hashKey2, dec_ruid2) ){ this.deviceManager.setTmpRUID(dec_ruid2.split("\\.")[1]);}
      else if( (dec_ruid3 != null) && matchesHash(hashKey3, dec_ruid3) ){ this.deviceManager.setTmpRUID(dec_ruid3.split("\\.")[1]);}
      else if( (dec_ruid4 != null) && matchesHash(hashKey4, dec_ruid4) ){ this.deviceManager.setTmpRUID(dec_ruid4.split("\\.")[1]);}
      else if( (dec_ruid5 != null) && matchesHash(hashKey5, dec_ruid5) ){ this.deviceManager.setTmpRUID(dec_ruid5.split("\\.")[1]);}
      else
      {  
        errorStatus.setError(ErrorCode.DEVICE_PROCESS_AUTHENTICATION_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.DBG, "DEVICE_PROCESS_AUTHENTICATION_FAIL " + errorStatus.getError());
      }

    }
    catch(Exception e)
    {  
      // Any exception, such as a failed decryption or a bad SRandIdx, ends the call with
      // errorStatus unchanged.
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL");
      return;
    }
  }
  
  /**
   * Login response handler, mirroring procAuthResponse but with ASM type 3 and otp op Login.
   * isCertify selects the PIN source: true hashes auth_pin now, false reuses the hash parked by
   * responseSecretKey, and index 2 always uses none. userDP, userDOP, clientToken and userPHN are
   * RSA-encrypted into otp when non-empty.
   */
  public String procSessionResponse(String sServerReponseData, boolean isCertify, byte[] tranData, String auth_pin, String userDP, String userDOP,String clientToken,String userPHN)
  {
    String auth_pin_hash = auth_pin;
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", sServerReponseData);
    PublicKey rPublicKey = this.deviceManager.getTmpRPublicKey();
    // A missing server key records the store's error but does not stop the call.
    if(rPublicKey == null)
    {
      errorStatus.setError(this.deviceManager.getErrorStatus());

    }
    
    if (asmApi == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_INIT_FAIL_API_NULL);
      return null;  
    }
    
    if(!(sServerReponseData != null && !sServerReponseData.trim().equals("")))
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
      return null;
    }
    
    if(isCertify && this.deviceManager.getDeviceIndex() != 2)
    {
      if(!(auth_pin != null && !auth_pin.equals("") && auth_pin.length() >= 1))
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_PINNO_NULL);
        return null;
      }
      
      auth_pin_hash = HashUtil.SHA256(auth_pin);
    }
    // isCertify false overrides the value set above with the parked PIN hash. The index 2 check
    // below then clears it again for that device.
    if(!isCertify)
      auth_pin_hash = this.deviceManager.getTmpPinNo();
    
    if(this.deviceManager.getDeviceIndex() == 2)
    {
      auth_pin_hash = null;
    }
    
    Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Start [%s]", sServerReponseData);
    
    JSONObject jUafRoot = null;
    JSONObject jObject = null;
    // Tells the store whether this login runs a fresh verification. It is set before the reply is
    // parsed, so it stays set even when parsing fails.
    this.deviceManager.setCertifying(isCertify);
    try
    {
      JSONObject jRoot = new JSONObject(sServerReponseData);
      if(jRoot.has("statusCode") == false)
      {
        this.statusCode = 0;
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
        return null; 
      }
     
      this.statusCode = jRoot.getInt("statusCode");
      if(this.statusCode != 1200)
      {
        ErrorCode err = ErrorCode.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
        err.addValue(this.statusCode); 
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Result failed.. [ statusCode = " + this.statusCode + "] [ error code = " + err + "]");
        errorStatus.setError(err);
        return null;
      }
      
      jUafRoot = new JSONArray(jRoot.getString("uafRequest")).getJSONObject(0);
      jObject = new JSONObject(jRoot.getString("otp"));
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Response get failed..");
      return null;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Response get failed..");
      return null;
    }
    
    AuthRequest sAuthRequest = new AuthRequest();
    try
    {   
      if(!jUafRoot.has("header"))
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_HEADER_NULL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "header null...");
        return null;
      }
      

      JSONObject jHeader = jUafRoot.getJSONObject("header");
      if(!readHeader(jHeader, sAuthRequest))
      {
        // No error is set here, because readHeader has already recorded why the header was
        // rejected.
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "check failed..");
        return null;
      }    
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Header get failed..");
      return null;
    }

    PolicyList pPolicy = null;
    short pAuthIdx = -1;
    
    try
    {          
      JSONObject objPolicy = jUafRoot.getJSONObject("policy");
      if(objPolicy == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_NULL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "Json get failed.. [Policy]");
        return null;
      }

      pPolicy = parsePolicy(objPolicy);
      if(pPolicy == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR,"Parse failed.. [Policy]");
        return null;
      }
      
      pAuthIdx = asmApi.getAuthenticateDeviceByPolicy(pPolicy);
      if(pAuthIdx < 0)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_DEVICE_NONE);
        Logger.TraceStr("NeoClient", Logger.Level.ERR,"Avaliable Device is none... [Policy]");
        return null;
      }
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Header get failed..");
      return null;
    }
    catch (Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
      return null;
    }      
    
    if(pPolicy.accepted == null)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_POLICY_NOT_AVAILABLE_DEVICE);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "JSon 'Policy' not available DEVICE!");
      return null;
    }
    
    String fcParamStr = null;
    try
    {
      JSONObject jFcParam = new JSONObject();
      jFcParam.put("appID", getAppID());
      jFcParam.put("facetID", getFacetID(getAppID()));
      
      jFcParam.put("challenge", jUafRoot.getString("challenge"));
       
      Logger.TraceStr("NeoClient", Logger.Level.DBG, "fcParam = %s", jFcParam.toString());
        
      String fcJSON = jFcParam.toString();
      
      if(fcJSON == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam is null..");
        return null;
      }

      fcParamStr = Base64.encodeToString(fcJSON.getBytes(), Base64.DEFAULT);
      
      if(fcParamStr == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_ENCODING_BASE64_FCPARAM_FAIL);
        Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam base64 failed..");
        return null;
      }
    }
    catch(JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam exception error..");
      return null; 
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam exception error..");
      return null;
    }   
      
    RegisterArgs sINRegisterReq = null;
    String sSRand = null;
    try
    {
      sINRegisterReq = new RegisterArgs();
      sINRegisterReq.appID = getAppID();
      sINRegisterReq.finalChallenge = fcParamStr;
      sINRegisterReq.transaction.contentData = tranData;
      sINRegisterReq.transaction.contentType = RegisterArgs.Transaction2.ContentType.TR_STRING;
      
            if (jObject.has("SRand") == false)
            {
                errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
                return null;
            }
      
            // SRand arrives encrypted to the client key pair. The plaintext is parked with
            // setResSRand for procSessionResult, which uses it to re-encrypt the RUID.
            byte[] sRandData = RsaSigner.decrypt(this.deviceManager.getCKeyPair(), jObject.getString("SRand").getBytes());
            if(sRandData == null)
            {
                errorStatus.setError(ErrorCode.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
                return null;
            }
      sSRand = new String(sRandData);
      
      this.deviceManager.setResSRand(sSRand);
      
      if(sINRegisterReq.appID == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_GET_APPID_NULL);
        return null;
      }
      
      if(sINRegisterReq.finalChallenge == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_GET_FINALCHALLENGE_NULL);
        return null;
      }
      
      if(sINRegisterReq.transaction.contentData == null)
      {
        errorStatus.setError(ErrorCode.NEO_CLIENT_PARAMETER_TRANDATA_NULL);
        return null;
      }
    }
    catch (JSONException e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Json get failed.. [INREGISTER]");
      return null;
    }
    catch(Exception e)
    {
      errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR, e);
      Logger.TraceStr("NeoClient", Logger.Level.ERR, "Json get failed.. [INREGISTER]");
      return null;
    } 
    
    AsmRequest asmReq = new AsmRequest();
    // ASM type 3 matches the type procAuthRequest uses for PROC_LOGIN.
    asmReq.asmType = 3;
    asmReq.asmVersion.major = sAuthRequest.upv.major;
    asmReq.asmVersion.minor = sAuthRequest.upv.minor;
    asmReq.authenticatorIndex = pAuthIdx;
    asmReq.args = sINRegisterReq;
    AsmResponse aRes = asmApi.authenticateResponse(asmReq);
    if(aRes != null)
    {
      if(aRes.responseData != null)
      {
        if(aRes.statusCode != 0)
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_ASM_STATUSCODE_ERROR);
          Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.AuthenticateRequest  UAFStatusCode not OK..");
          return null;
        }
        SignedAssertionArgs AuthResp = (SignedAssertionArgs)aRes.responseData;
        
        JSONArray jArrUafResponse = new JSONArray();
        JSONObject jUafResponse = new JSONObject();
        JSONObject jResponse = new JSONObject();
        JSONObject jOTP = new JSONObject();
        try
        {
          jUafResponse.put("header", makeHeader(sAuthRequest, "Auth"));
        }
        catch(JSONException e)
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
          Logger.TraceStr("NeoClient", Logger.Level.ERR, "jHeader exception error..");
          return null; 
        }
        catch(Exception e)
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_EXCEPTION_UNKNOWN, e);
          return null;
        }

        try
        {
          jUafResponse.put("fcParams", fcParamStr);
        }
        catch(JSONException e)
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
          Logger.TraceStr("NeoClient", Logger.Level.ERR, "jFcParam exception error..");
          return null; 
        }
        catch(Exception e)
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_EXCEPTION_UNKNOWN,e);
          return null;
        }
     
        try
        {
          JSONArray jArrAssertionScheme = new JSONArray();
          JSONObject jAssertionScheme = new JSONObject();
          jAssertionScheme.put("assertion", AuthResp.assertion);
          jAssertionScheme.put("assertionScheme", AuthResp.assertionScheme);
          jArrAssertionScheme.put(jAssertionScheme);
          jUafResponse.put("assertions", jArrAssertionScheme);
          jArrUafResponse.put(jUafResponse);
          jResponse.put("uafResponse", jArrUafResponse.toString());
          
          // The token comes from the decrypted SRand and the PIN hash chosen above, which is null
          // for index 2. It is stored in tokenNumber and sent encrypted as OTPN.
          String tokenNumber = asmApi.getTokenNumber(sSRand,auth_pin_hash, null);
          setTokenNumber(tokenNumber);

          jOTP.put("op", "Login");
          jOTP.put("MDID", getMDID());
          jOTP.put("CRand", new String(RsaSigner.encrypt(rPublicKey,this.deviceManager.GetCRand().getBytes())));
          jOTP.put("OTPN", new String(RsaSigner.encrypt(rPublicKey,tokenNumber.getBytes())));
          jOTP.put("OType", this.deviceManager.getDeviceIndex());
        
          if(userDP != null && userDP.length() > 0)
          {
             jOTP.put("userDP", new String(RsaSigner.encrypt(rPublicKey,userDP.getBytes())));
             Logger.TraceStr("NeoClient", Logger.Level.DBG, "userDP=" + userDP);
          }
           
          if(userDOP != null && userDOP.length() > 0)
          {
             jOTP.put("userDOP", new String(RsaSigner.encrypt(rPublicKey,userDOP.getBytes())));
             Logger.TraceStr("NeoClient", Logger.Level.DBG, "userDOP=" + userDOP);
          }
            
          if(clientToken != null && clientToken.length() > 0 )
             jOTP.put("clientToken", new String(RsaSigner.encrypt(rPublicKey,clientToken.getBytes())));
            
          if(userPHN != null && userPHN.length() > 0)
             jOTP.put("userPHN", new String(RsaSigner.encrypt(rPublicKey,userPHN.getBytes())));
          
          if(this.deviceManager.getDeviceIndex() == 2 )
          {
            String FPIDX = this.deviceManager.getFingerPrintUniqueID();
            
            if(FPIDX != null && FPIDX.length() > 0)
                 jOTP.put("FPIDX", new String(RsaSigner.encrypt(rPublicKey,this.deviceManager.getFingerPrintUniqueID().getBytes())));
          }            
            
          jResponse.put("auth_api_version", 10001L);
          jResponse.put("auid", this.deviceManager.getAndroidId());
          jResponse.put("otp", jOTP.toString());
        }
        catch(JSONException e)
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_ASSERTION_ERROR, e);
          Logger.TraceStr("NeoClient", Logger.Level.ERR, "Response exception error..");
          return null;
        }
        catch(Exception e)
        {
          errorStatus.setError(ErrorCode.NEO_CLIENT_MAKE_ASSERTION_ERROR, e);
          Logger.TraceStr("NeoClient", Logger.Level.ERR, "Response exception error..");
          return null;
        }
        
        jResponse.toString();
        String strJson = jResponse.toString();
        errorStatus.setError(ErrorCode.NO_ERROR);
        Logger.TraceStr("NeoClient", Logger.Level.DBG, "Function Success!");    
        
        return strJson;
      }
    }
    // Reached when the authenticator returned null or a response without data. A response with
    // data but a non-zero status already returned above.
    errorStatus.setError(asmApi.getErrorStatus());
    Logger.TraceStr("NeoClient", Logger.Level.ERR, "AsmAPI.AuthenticateResponse failed.. [Errcd:%s]",errorStatus.getError().name());
    return null;
  }
}
