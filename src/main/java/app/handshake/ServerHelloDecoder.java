/*
 * Checks a server hello reply and keeps the session id, the two exchange key parts and the server
 * nonce it carries. The reply can arrive in two encodings: decodeFields reads a query-style string
 * through QueryParser, and decodeJson reads a JSON object. Both test the status code, the protocol
 * version and the message code in that order, and return the code of the first failing
 * ProtocolError, or 0 on success. Callers then read the stored values through the getters, which
 * hold whatever the last decode left.
 */
package app.handshake;

import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.LogUtil;
import com.sysavex.motplib.util.QueryParser;

import app.protocol.ProtocolConstants;
import app.protocol.ProtocolError;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerHelloDecoder  {

	private String sessionId;
	private String exchangeKeyN;
	private String exchangeKeyE;
	private String serverNonce;

	/**
	 * Returns 0 only when all three header checks pass and the key parts and nonce are present;
	 * the session id may be absent and then stays null. Fields are assigned before the presence
	 * check, so after a NOT_EXIST_CONTENTS result the values found in this reply are still set.
	 */
	public int decodeFields(String decodeStr) throws DecoderException {

		LogUtil.debug("ServerHello decode input = " + decodeStr);

		Hashtable table = new Hashtable();
		QueryParser urlCodec = new QueryParser();

		table = urlCodec.parse(decodeStr);

		if( !table.get(ProtocolConstants.PROTOCOL_STATUSCODE_NAME).equals(ProtocolConstants.PROTOCOL_STATUSCODE_SUCCESS) )
			return ProtocolError.NO_SUCCESS_STATUS.getCode();

		if( !table.get(ProtocolConstants.PROTOCOL_VERSION_NAME).equals(ProtocolConstants.PROTOCOL_VERSION_VALUE) )
			return ProtocolError.WRONG_PROTOCOL_VERSION.getCode();
		
		if( !table.get(ProtocolConstants.PROTOCOL_MSGCODE_NAME).equals(ProtocolConstants.PROTOCOL_MSGCODE_VALUE_SH) )
			return ProtocolError.WRONG_MESSAGE_CODE.getCode();
		
		sessionId = (String) table.get(ProtocolConstants.PROTOCOL_SESSIONID_NAME);
		exchangeKeyN = (String) table.get(ProtocolConstants.PROTOCOL_EXKEY_N);
		exchangeKeyE = (String) table.get(ProtocolConstants.PROTOCOL_EXKEY_E);
		serverNonce = (String) table.get(ProtocolConstants.PROTOCOL_SERVERNONCE_NAME);

		if( exchangeKeyN == null || exchangeKeyE == null || serverNonce == null )
			return ProtocolError.NOT_EXIST_CONTENTS.getCode();

		return 0;
	}

	public String getExchangeKeyE()
	{
		return exchangeKeyE;
	}

	public int decodeJson(String jsonData) throws DecoderException
	{
		LogUtil.debug("ServerHello decode input = " + jsonData);

		JSONObject input = null;
		try {
			input = new JSONObject(jsonData);
			
			// A missing header key makes getString throw, so a reply without StatusCode ends in
			// the catch below and returns NOT_EXIST_CONTENTS rather than NO_SUCCESS_STATUS.
			String statusCode = input.getString(ProtocolConstants.PROTOCOL_STATUSCODE_NAME);
			if( !statusCode.equals(ProtocolConstants.PROTOCOL_STATUSCODE_SUCCESS) )
				return ProtocolError.NO_SUCCESS_STATUS.getCode();

			String protocolVer = input.getString(ProtocolConstants.PROTOCOL_VERSION_NAME);
			if( !protocolVer.equals(ProtocolConstants.PROTOCOL_VERSION_VALUE) )
				return ProtocolError.WRONG_PROTOCOL_VERSION.getCode();
			
			String msgCode = input.getString(ProtocolConstants.PROTOCOL_MSGCODE_NAME);
			if( !msgCode.equals(ProtocolConstants.PROTOCOL_MSGCODE_VALUE_SH) )
				return ProtocolError.WRONG_MESSAGE_CODE.getCode();
			// optString with a null default keeps the session id optional; only the key parts and
			// the nonce, read with getString, are required.
			sessionId = input.optString ( ProtocolConstants.PROTOCOL_SESSIONID_NAME, null );
			LogUtil.debug ( "ServerHello decode sessionId = " + sessionId );
			exchangeKeyN = input.getString ( ProtocolConstants.PROTOCOL_EXKEY_N );
			LogUtil.debug ( "ServerHello decode exchangeKeyN = " + exchangeKeyN );
			exchangeKeyE = input.getString ( ProtocolConstants.PROTOCOL_EXKEY_E );
			LogUtil.debug ( "ServerHello decode exchangeKeyE = " + exchangeKeyE );
			serverNonce = input.getString ( ProtocolConstants.PROTOCOL_SERVERNONCE_NAME );
			LogUtil.debug ( "ServerHello decode serverNonce = " + serverNonce );
		} catch (JSONException e) {
			e.printStackTrace();
			exchangeKeyN = null;
			exchangeKeyE = null;
			serverNonce = null;
		}

		// Also reached after a JSONException, which leaves the key parts and the nonce null.
		if( exchangeKeyN == null || exchangeKeyE == null || serverNonce == null )
			return ProtocolError.NOT_EXIST_CONTENTS.getCode();

		return 0;
	}

	public String getServerNonce() {
		return serverNonce;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	public String getExchangeKeyN() {
		return exchangeKeyN;
	}

	
}
