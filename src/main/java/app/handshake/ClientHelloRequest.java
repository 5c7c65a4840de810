/*
 * Builds the first enrollment handshake message, ClientHello, either as form name/value pairs or
 * as a JSON object, with the same thirteen keys in both. The constructor keeps the CA id and the
 * request type. Every other value is a fixed protocol constant or is read from the device at call
 * time through getProvider, getPhoneModel and getPhoneNumber. Those helpers query the system again
 * on each call, so two serializations can differ if the SIM changes between them.
 */
package app.handshake;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.sysavex.motplib.util.LogUtil;

public class ClientHelloRequest {
	/**
	 * Used only to look up the telephony service, which the carrier and phone number helpers both
	 * need.
	 */
	private Context context;
	private String caId;
	private String reqType;

	public ClientHelloRequest(Context context, String caID, String reqType) {
		this.context = context;
		this.caId = caID;
		this.reqType = reqType;
	}

	/**
	 * Returns its argument unchanged; toJson passes each value through it, so the JSON values
	 * match the pair values exactly.
	 */
	private String identity(String s) {
		return s;
	}

	private String getPhoneModel() {
		String phoneModel = Build.MODEL;
		// A null model is sent as the literal NONE rather than as a missing value.
		if (phoneModel == null) {
			phoneModel = "NONE";
		}

		LogUtil.error("phoneModel = " + phoneModel);
		return phoneModel;
	}

	private String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		// Eleven zeros is what gets sent when no SIM operator is reported or the line number is
		// unavailable.
		String phoneNumber = "00000000000";

		// An absent or empty operator name counts as no usable SIM, so the empty branch keeps the
		// default without asking for the line number.
		if (tm.getSimOperatorName() == null || tm.getSimOperatorName().equals("")) {
		} else {
			String tmpPhoneNumber = tm.getLine1Number();
			// getLine1Number may return null even with a SIM present; null keeps the default.
			if (tmpPhoneNumber != null) {
				phoneNumber = tmpPhoneNumber;
			}
			LogUtil.error("if .. phoneNumber = " + phoneNumber);
		}

		LogUtil.error("phoneNumber = " + phoneNumber);
		return phoneNumber;
	}

	private String getProvider() {
		TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = "L";

		if (tm.getSimOperatorName() == null || tm.getSimOperatorName().equals("")) {
			operatorName = "N";
		} else {
			// Only the first character of the operator name is sent, and the check is
			// case-sensitive: S, K and L pass through, any other letter becomes N. For example
			// "Kabc" gives K, while "Mxyz" or "kabc" give N.
			operatorName = tm.getSimOperatorName().substring(0, 1);
			if (operatorName.equals("S")) {
				operatorName = "S";
			} else if (operatorName.equals("K")) {
				operatorName = "K";
			} else if (operatorName.equals("L")) {
				operatorName = "L";
			} else {
				operatorName = "N";
			}
		}

		LogUtil.debug("provider = " + operatorName);
		return operatorName;
	}

	public List<NameValuePair> toNameValuePairs() {
		List<NameValuePair> nameValues = new ArrayList<NameValuePair>(2);
		// Fixed protocol constants: version 2_0, message ClientHello, RSA-OAEP with a 1024-bit
		// key.
		nameValues.add(new BasicNameValuePair("ProtocolVersion", "2_0"));
		nameValues.add(new BasicNameValuePair("MessageCode", "ClientHello"));
		nameValues.add(new BasicNameValuePair("OtpCaId", caId));
		nameValues.add(new BasicNameValuePair("EncAlgorithm", "RSA-OAEP"));
		nameValues.add(new BasicNameValuePair("EncKeySize", "1024"));

		nameValues.add(new BasicNameValuePair("TokenName", "ANDOTP2"));
		// CommId carries the one-letter carrier code from getProvider.
		nameValues.add(new BasicNameValuePair("CommId", getProvider()));
		nameValues.add(new BasicNameValuePair("Platform", "Android"));
		nameValues.add(new BasicNameValuePair("PhoneModel", getPhoneModel()));
		nameValues.add(new BasicNameValuePair("PhoneNumber", getPhoneNumber()));
		nameValues.add(new BasicNameValuePair("SupportImageFormat", "PNG"));
		nameValues.add(new BasicNameValuePair("SupportImageSize", "3"));
		// reqType and OtpCaId are the only values taken from the constructor; a null value is
		// added to the list as it is.
		nameValues.add(new BasicNameValuePair("reqType", reqType));
		return nameValues;
	}

	/**
	 * A JSONException is swallowed, so the returned object holds whatever keys were put before the
	 * failure.
	 */
	public JSONObject toJson() {

		JSONObject obj = new JSONObject();
		try {
			String raw = "2_0";
			String value = identity(raw);
			obj.put("ProtocolVersion", value);

			raw = "ClientHello";
			value = identity(raw);
			obj.put("MessageCode", value);

			raw = caId;
			value = identity(raw);
			obj.put("OtpCaId", value);

			raw = "RSA-OAEP";
			value = identity(raw);
			obj.put("EncAlgorithm", value);

			raw = "1024";
			value = identity(raw);
			obj.put("EncKeySize", value);

			raw = "ANDOTP2";
			value = identity(raw);
			obj.put("TokenName", value);

			raw = getProvider();
			value = identity(raw);
			obj.put("CommId", value);

			raw = "Android";
			value = identity(raw);
			obj.put("Platform", value);

			raw = getPhoneModel();
			value = identity(raw);
			obj.put("PhoneModel", value);

			raw = getPhoneNumber();
			value = identity(raw);
			obj.put("PhoneNumber", value);

			raw = "PNG";
			value = identity(raw);
			obj.put("SupportImageFormat", value);

			raw = "3";
			value = identity(raw);
			obj.put("SupportImageSize", value);

			// reqType goes in without identity; with org.json, putting a null value removes the
			// key, so a null reqType or caId is absent here but present as null in the pair form.
			obj.put("reqType", reqType);

		} catch (JSONException e) {
		}

		return obj;
	}
}
