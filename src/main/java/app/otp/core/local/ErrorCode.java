/*
 * Database error codes: one constant, code 0, paired with a user-facing Korean message returned by
 * getMessage.
 */
package app.otp.core.local;

public enum ErrorCode {
	DATABASE_ERROR(0, "데이터베이스 오류가 발생하였습니다."),;

	private int code;
	private String message;

	ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
