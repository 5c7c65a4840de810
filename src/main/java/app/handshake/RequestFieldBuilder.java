/*
 * Turns a service action plus positional values into named request fields, returned either as a
 * RequestParams carrying a token or as a JSONObject. Each of the three supported actions has a
 * fixed list of field names. Value i is paired with name i after String.valueOf, so a null value
 * becomes the text "null".
 */
package app.handshake;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.protocol.ServiceAction;

public class RequestFieldBuilder {

	/**
	 * Holds the name list chosen by the most recent build call; an action outside the three leaves
	 * it as the previous call set it.
	 */
	private String[] fields;

	private final String[] syncTimeFields = { "serial", "tokenname", "devicetime" };
	private final String[] reuseSerialFields = { "serial", "tokenname", "cpid", "cpuser", "cppassword" };
	private final String[] registerReuseFields = { "oldserial", "oldtoken", "newserial", "newtoken", "cpid", "cpuser",
			"cppassword" };

	public RequestFieldBuilder() {

	}

	public RequestParams buildParams(ServiceAction action, String token, Object... fieldValues) {

		RequestParams requestParams = new RequestParams();
		requestParams.setToken(token);

		if (action == ServiceAction.SYNC_SYSTEM_TIME) {
			fields = syncTimeFields;
		} else if (action == ServiceAction.REQUEST_REUSE_SERIAL) {
			fields = reuseSerialFields;
		} else if (action == ServiceAction.REGISTER_REUSE_SERIAL) {
			fields = registerReuseFields;
		}

		// Too few values gives null, and values past the end of the name list are ignored. For
		// example, SYNC_SYSTEM_TIME with ("S1", "T1", 12345) gives serial=S1, tokenname=T1,
		// devicetime=12345, while passing only two values gives null.
		if (fieldValues.length < fields.length) {
			return null;
		}

		for (int i = 0; i < fields.length; i++) {
			requestParams.getParams().add(new BasicNameValuePair(fields[i], String.valueOf(fieldValues[i])));
		}

		return requestParams;
	}

	/**
	 * Uses the same selection and pairing as buildParams, but the token is not put into the
	 * result.
	 */
	public JSONObject buildJson(ServiceAction action, String token, Object... fieldValues) {

		JSONObject json = new JSONObject();
		if (action == ServiceAction.SYNC_SYSTEM_TIME) {
			fields = syncTimeFields;
		} else if (action == ServiceAction.REQUEST_REUSE_SERIAL) {
			fields = reuseSerialFields;
		} else if (action == ServiceAction.REGISTER_REUSE_SERIAL) {
			fields = registerReuseFields;
		}

		if (fieldValues.length < fields.length) {
			return null;
		}

		for (int i = 0; i < fields.length; i++) {

			try {
				json.put(fields[i], String.valueOf(fieldValues[i]));
			} catch (JSONException e) {
				// A failed put is only printed, and the loop goes on to the next field.
				e.printStackTrace();
			}
		}

		return json;
	}
}
