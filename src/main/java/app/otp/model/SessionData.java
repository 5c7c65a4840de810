/*
 * Holds the four values of a handshake session and serializes them into one string. Each field's
 * default-charset bytes are Base64-encoded and then URL-encoded. The four results are joined with
 * & in the order session id, server nonce, exchange key, client nonce.
 */
package app.otp.model;

import com.sysavex.motplib.util.UrlCodec;

public class SessionData {

	private String sessionId;
	private String serverNonce;
	private String exchangeKey;
	private String clientNonce;

	/**
	 * All four fields must be set first, since getBytes is called on each; a reader has to split
	 * on & and undo both layers field by field in the same order.
	 */
	public String toEncodedString() {
		String buff = new String(UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(sessionId.getBytes())));
		buff += "&";

		buff += new String(UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(serverNonce.getBytes())));
		buff += "&";

		buff += new String(UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(exchangeKey.getBytes())));
		buff += "&";

		buff += new String(UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(clientNonce.getBytes())));
		return buff;
	}

	public void setServerNonce(String serverNonce) {
		this.serverNonce = serverNonce;
	}

	public String getServerNonce() {
		return serverNonce;
	}

	public void setExchangeKey(String exchangeKey) {
		this.exchangeKey = exchangeKey;
	}

	public String getExchangeKey() {
		return exchangeKey;
	}

	public void setClientNonce(String clientNonce) {
		this.clientNonce = clientNonce;
	}

	public String getClientNonce() {
		return clientNonce;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
