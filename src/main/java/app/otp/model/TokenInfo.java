/*
 * Plain holder for a token's serial, name and retry count; it does no checks, and the count stays
 * 0 until set.
 */
package app.otp.model;

public class TokenInfo {
	private int retryCount;
	private String serial;
	private String tokenName;

	public String getTokenName() {
		return tokenName;
	}

	public void setRetryCount(int count) {
		retryCount = count;
	}

	public void setTokenName(String tokenName) {
		this.tokenName = tokenName;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSerial() {
		return serial;
	}
}
