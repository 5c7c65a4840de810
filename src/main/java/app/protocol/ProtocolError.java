/*
 * Result codes 801 to 805 with Korean messages. ServerHelloDecoder returns their getCode values
 * and returns 0, outside this range, for success.
 */
package app.protocol;

public enum ProtocolError {
	WRONG_PROTOCOL_VERSION(801, "프로토콜 버전이 맞지 않습니다."),
	WRONG_MESSAGE_CODE(802, "메세지 코드가 맞지 않습니다"),
	NO_SUCCESS_STATUS(803, "키교환이 성공하지 못하였습니다."),
	NOT_EXIST_CONTENTS(804, "키교환이 정상적으로 이루어지지 않았습니다."),
	NO_SUCCESS_HTTPSTATUSCODE(805, "HTTP 상태 코드가 정상(200)이 아닙니다.");
	private final int code;
	private final String message;

	private ProtocolError(int code, String message) {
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
