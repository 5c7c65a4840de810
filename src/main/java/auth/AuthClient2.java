/*
 * Declares the operations an authentication client offers: setup and device discovery,
 * registration, secret key exchange, authentication, full signature, session setup, deregistration
 * and status queries. Several operations come as overloads where one form returns a String or
 * boolean and another returns void and takes a leading Object, so that form gives no direct
 * result. AuthListener, added through addListener, has one callback per such flow, each carrying
 * an Object and an ErrorCode. getError and getStatusCode report status apart from the return
 * values.
 */
package auth;

import android.content.Context;

import java.util.Map;

public interface AuthClient2 {

    void setDebug(boolean debug);

    boolean isRegFBbyPhone();

    String getUserKey();

    byte[] getCPubkey();

    String getCMSSignData();

    boolean isDeviceAvailable(int deviceType);

    /**
     * The map is keyed by int, the same type as the deviceType arguments taken by
     * isDeviceAvailable, isDeviceReg and the request methods.
     */
    Map<Integer, String> discover();

    boolean isInitialized();

    boolean initialize(Context context, String serverIP, String appId,
                       String appKey);

    String initRegistration();

    String checkRegistGet(String userID);

    boolean isDeviceReg(int deviceType);

    /**
     * Builds the same Integer-keyed map shape as discover, but from a request string passed in.
     */
    Map<Integer, String> checkRegistList(String jsonUafRequest);

    String requestRegistration(int deviceType, String uafRequestData,
                               String touchUseInfo, String extensionData);

    String responseRegistration(String userID, String uafResponseData);

    /**
     * Unlike the String form above, this overload takes a leading Object and an extensionData
     * argument and returns nothing.
     */
    void responseRegistration(Object obj, String userID, String uafResponseData,
                              String extensionData);

    boolean deregDevice(int deviceType, String ruid);

    String requestDeregistration(int deviceType, String displayName,
                                 String extensionData);

    void addListener(AuthListener listener);

    String requestSecretKey(int deviceType);

    /**
     * Same as the single-argument overload plus a tempUID argument.
     */
    String requestSecretKey(int deviceType, String tempUID);

    boolean responseSecretKey(String encryptKey, String saltValue);

    void responseSecretKey(Object obj, String encryptKey, String saltValue);

    String requestAuthentication(int deviceType);

    String makeClientToken(String requestData);

    String responseAuthentication(String userDR, byte[] sRand, String trandata);

    /**
     * This void overload differs in types as well as arity: userDR is byte[] here but String
     * above, and a sessionId replaces the byte[] sRand.
     */
    void responseAuthentication(Object obj, String sessionId, byte[] userDR,
                                String trandata);

    String requestFullSignature(int deviceType);

    String responseFullSignature(String serverRand, byte[] rCertExpDate,
                                 String trandata);

    void responseFullSignature(Object obj, String serverRand,
                               byte[] rCertExpDate, String trandata);

    String requestSession(int deviceType);

    String responseSession(String serverRand);

    String responseSession(String userKey, byte[] serverRand, String nonce,
                           String rcertExpDate, String extensionData, String signature);

    SessionInfo resultSession(String sessionId);

    void responseSession(Object obj, String serverRand);

    void responseSession(Object object, String userKey,
                         byte[] serverRand, String nonce, String rcertExpDate,
                         String extensionData, String signature);

    /**
     * Differs from the previous void overload only by the serverNonce argument placed before
     * extensionData.
     */
    void responseSession(Object object, String userKey,
                         byte[] serverRand, String nonce, String rcertExpDate,
                         String serverNonce, String extensionData, String signature);

    byte[] compSignature(byte[] iv);

    /**
     * Takes the same iv input as compSignature but returns a String instead of raw bytes.
     */
    String compSignatureBase64(byte[] iv);

    void requestDeregistration(Object obj, int deviceType, String certXml,
                               String extData);

    boolean logout();

    boolean closeSession();

    boolean resultAuthentication(String completeAuthenReq);

    boolean resultRegistration(String completeRegisterReq);

    boolean resultDeregistration(String completeDeregistReq);

    boolean resultFullSignature(String fullSignatureData);

    String getRCertRegDate();

    String getRCertExpDate();

    String getGMTTime(String reqTime);

    ErrorCode getError();

    int getStatusCode();

}
