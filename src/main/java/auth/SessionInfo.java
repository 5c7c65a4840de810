/*
 * Holds a session ID and a user key; setUserID writes the value that getUserKEY returns.
 */
package auth;

public class SessionInfo {

	private String sessionId;

	private String userKey;

	public String getSessionID() {
		return sessionId;
	}

	public String getUserKEY() {
		return userKey;
	}

	public void setSessionID(String sessionID) {
		this.sessionId = sessionID;
	}

	public void setUserID(String userID) {
		this.userKey = userID;
	}
}
