/*
 * Error kinds handed to OTPException, as OtpGenerator does with BROKEN_FILE, each pairing a code
 * from 1 to 5 with a Korean user message.
 */
package app.protocol;

public enum OtpErrorCode{
	BROKEN_FILE(1, "파일이 변조되었습니다."),
	ENCRYPTION_FAILED(2, "암호화가 실패하였습니다."),
	DECRYPTION_FAILED(3, "복호화가 실패하였습니다."),
	GET_HWINFO_FAILED(4, "하드웨어 정보를 가져올 수 없습니다."),
	ROOTED_PHONE(5, "루팅된 단말은 사용할 수 없습니다.");
	private final int code;
	private final String message;
	OtpErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	
	
}
