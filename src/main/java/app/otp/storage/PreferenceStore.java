/*
 * Thin layer over one Android SharedPreferences file, opened by name in private mode. open must be
 * called before any other method, because every getter and setter uses prefs. Each setter writes
 * one key through its own editor and commits at once, so the value is on disk when the call
 * returns.
 */
package app.otp.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private SharedPreferences prefs;

	/**
	 * Missing string keys read as null in this class, except otpEncSeed; a missing count reads as
	 * 0.
	 */
	public String getExpireDate() {
		return prefs.getString("expiredate", null);
	}

	public void setCount(int count) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("count", count);
		editor.commit();
	}

	public void setClause(String clause) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("clause", clause);
		editor.commit();
	}

	public void open(String name, Context context) {
		this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getPassword() {
		return prefs.getString("password", null);
	}

	public void setExpireDate(String expiredate) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("expiredate", expiredate);
		editor.commit();
	}

	public String getOtpNumber() {
		return prefs.getString("otpNumber", null);
	}

	public void setOtpNumber(String otpnumber) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("otpNumber", otpnumber);
		editor.commit();
	}

	/**
	 * Defaults to the empty string rather than null, unlike the other string getters.
	 */
	public String getOtpEncSeed() {
		return prefs.getString("otpEncSeed", "");
	}

	public void setOtpEncSeed(String seed) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("otpEncSeed", seed);
		editor.commit();
	}

	public int getCount() {
		return prefs.getInt("count", 0);
	}

	public void setPassword(String password) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("password", password);
		editor.commit();
	}

	public String getPush() {
		return prefs.getString("push", null);
	}

	public void setPush(String msg) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("push", msg);
		editor.commit();
	}

	/**
	 * Both removals go through one commit, so they are saved together.
	 */
	public void clearCredentials() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("password");
		editor.remove("count");
		editor.commit();
	}

}
