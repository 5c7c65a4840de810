/*
 * Reads the server's final handshake reply, ServerFinish, from either a URL query string or JSON,
 * and keeps the OTP serial and the expiry date from it. Both parsers return 200 on success or a
 * ProtocolError code otherwise. They check the status first, then the protocol version and message
 * code, then the serial.
 */
package app.handshake;

import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.LogUtil;
import com.sysavex.motplib.util.QueryParser;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import app.protocol.ProtocolError;

public class ServerFinishResponse {

	/**
	 * Set only after all checks pass; a parse that returns early leaves the values from any
	 * earlier parse in place.
	 */
	private String otpSerial;
	private String expireDate;

	public int parseFormResponse(String message) throws DecoderException {

		int returnCode = 0;
		LogUtil.error("ServerFinish decode input = " + message);

		Hashtable<String, String> protocol = new Hashtable<String, String>();

		QueryParser urlDecoder = new QueryParser();
		// StatusCode, ProtocolVersion and MessageCode must all be present, because get returns
		// null for a missing key and equals is then called on that null.
		protocol = urlDecoder.parse(message);

		// 프로토콜 나누기
		if (!protocol.get("StatusCode").equals("0"))
			return ProtocolError.NO_SUCCESS_STATUS.getCode();

		// A wrong message code is reported with the same WRONG_PROTOCOL_VERSION code as a wrong
		// version.
		if (!protocol.get("ProtocolVersion").equals("2_0") || !protocol.get("MessageCode").equals("ServerFinish"))
			return ProtocolError.WRONG_PROTOCOL_VERSION.getCode();

		// Set Content Value
		otpSerial = protocol.get("OtpSN");
		// ExpireDate may be absent and stays null; only the serial decides success.
		expireDate = protocol.get("ExpireDate");

		if (otpSerial != null) {
			returnCode = 200;
		} else {
			return ProtocolError.NOT_EXIST_CONTENTS.getCode();
		}
		return returnCode;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public int parseJsonResponse(String message) throws DecoderException {

		// Starts at 200 and is returned unchanged unless a check returns early.
		int returnCode = 200;

		LogUtil.error("ServerFinish decode input = " + message);

		try {
			// getString throws for a missing key, so an absent StatusCode, ProtocolVersion,
			// MessageCode or OtpSN all end in the catch block.
			JSONObject result = new JSONObject(message);

			if (!result.getString("StatusCode").equals("0"))
				return ProtocolError.NO_SUCCESS_STATUS.getCode();

			if (!result.getString("ProtocolVersion").equals("2_0"))
				return ProtocolError.WRONG_PROTOCOL_VERSION.getCode();

			if (!result.getString("MessageCode").equals("ServerFinish"))
				return ProtocolError.WRONG_PROTOCOL_VERSION.getCode();

			// Set Content Value
			otpSerial = result.getString("OtpSN");
			// optString with a null fallback lets ExpireDate be missing without failing the parse.
			expireDate = result.optString("ExpireDate", null);

			if (otpSerial == null)
				return ProtocolError.NOT_EXIST_CONTENTS.getCode();

		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON failure, including text that does not parse, maps to NOT_EXIST_CONTENTS.
			return ProtocolError.NOT_EXIST_CONTENTS.getCode();
		}
		return returnCode;
	}

	public String getOtpSerial() {
		return otpSerial;
	}

}
