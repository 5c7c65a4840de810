/*
 * Checked exception that carries an integer code and a message, taken either directly or from an
 * OtpErrorCode.
 */
package com.sysavex.motplib.exception;

import app.protocol.OtpErrorCode;

public class OTPException extends Exception {

	private int code;
	private String message;

	public OTPException(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public OTPException(OtpErrorCode errorCode) {
		this.code = errorCode.getCode();
		this.message = errorCode.getMessage();
	}
	
	/**
	 * Only the message text of e is kept, appended after ": "; for example, "X" and "Y" give "X:
	 * Y", and a null message from e gives "X: null".
	 */
	public OTPException(OtpErrorCode errorCode, Exception e) {
		this.code = errorCode.getCode();
		this.message = errorCode.getMessage() + ": " + e.getMessage();
	}

	public int getCode() {
		return code;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
	
}
