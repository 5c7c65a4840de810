/*
 * Callbacks, one per flow, each handing back a caller-supplied Object alongside a result and an
 * ErrorCode.
 */
package auth;

public interface AuthListener {

	void getResponseSession(Object obj, String sessionId, ErrorCode error);

	void getResponseSecretKey(Object obj, ErrorCode error);

	void getResponseAuthentication(Object obj, String clientToken,
			ErrorCode error);

	void getResponseFullSignature(Object obj, String signData, ErrorCode error);

	void getResponseRegistration(Object obj, String regStatus, ErrorCode error);

	void getRequestDeregistration(Object obj, String regStatus, ErrorCode error);
}
