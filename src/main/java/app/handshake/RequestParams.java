/*
 * Holder that pairs a token string with a mutable list of form fields; getParams returns the live
 * list, which callers such as RequestFieldBuilder fill in place.
 */
package app.handshake;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class RequestParams {

	private String token = null;
	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	public ArrayList<NameValuePair> getParams() {
		return params;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
