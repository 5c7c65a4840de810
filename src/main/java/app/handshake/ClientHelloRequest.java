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
	private Context context;
	private String caId;
	private String reqType;

	public ClientHelloRequest(Context context, String caID, String reqType) {
		this.context = context;
		this.caId = caID;
		this.reqType = reqType;
	}

	private String identity(String s) {
		return s;
	}

	private String getPhoneModel() {
		String phoneModel = Build.MODEL;
		if (phoneModel == null) {
			phoneModel = "NONE";
		}

		LogUtil.error("phoneModel = " + phoneModel);
		return phoneModel;
	}

	private String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = "00000000000";

		if (tm.getSimOperatorName() == null || tm.getSimOperatorName().equals("")) {
		} else {
			String tmpPhoneNumber = tm.getLine1Number();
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
		nameValues.add(new BasicNameValuePair("ProtocolVersion", "2_0"));
		nameValues.add(new BasicNameValuePair("MessageCode", "ClientHello"));
		nameValues.add(new BasicNameValuePair("OtpCaId", caId));
		nameValues.add(new BasicNameValuePair("EncAlgorithm", "RSA-OAEP"));
		nameValues.add(new BasicNameValuePair("EncKeySize", "1024"));

		nameValues.add(new BasicNameValuePair("TokenName", "ANDOTP2"));
		nameValues.add(new BasicNameValuePair("CommId", getProvider()));
		nameValues.add(new BasicNameValuePair("Platform", "Android"));
		nameValues.add(new BasicNameValuePair("PhoneModel", getPhoneModel()));
		nameValues.add(new BasicNameValuePair("PhoneNumber", getPhoneNumber()));
		nameValues.add(new BasicNameValuePair("SupportImageFormat", "PNG"));
		nameValues.add(new BasicNameValuePair("SupportImageSize", "3"));
		nameValues.add(new BasicNameValuePair("reqType", reqType));
		return nameValues;
	}

	public JSONObject toJson() {

		JSONObject obj = new JSONObject();
		try {
			String t1 = "2_0";
			String t2 = identity(t1);
			obj.put("ProtocolVersion", t2);

			t1 = "ClientHello";
			t2 = identity(t1);
			obj.put("MessageCode", t2);

			t1 = caId;
			t2 = identity(t1);
			obj.put("OtpCaId", t2);

			t1 = "RSA-OAEP";
			t2 = identity(t1);
			obj.put("EncAlgorithm", t2);

			t1 = "1024";
			t2 = identity(t1);
			obj.put("EncKeySize", t2);

			t1 = "ANDOTP2";
			t2 = identity(t1);
			obj.put("TokenName", t2);

			t1 = getProvider();
			t2 = identity(t1);
			obj.put("CommId", t2);

			t1 = "Android";
			t2 = identity(t1);
			obj.put("Platform", t2);

			t1 = getPhoneModel();
			t2 = identity(t1);
			obj.put("PhoneModel", t2);

			t1 = getPhoneNumber();
			t2 = identity(t1);
			obj.put("PhoneNumber", t2);

			t1 = "PNG";
			t2 = identity(t1);
			obj.put("SupportImageFormat", t2);

			t1 = "3";
			t2 = identity(t1);
			obj.put("SupportImageSize", t2);

			obj.put("reqType", reqType);

		} catch (JSONException e) {
		}

		return obj;
	}
}
