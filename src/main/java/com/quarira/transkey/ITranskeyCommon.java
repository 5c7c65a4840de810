package com.quarira.transkey;

import android.content.Context;
import android.provider.Settings;

/** Names and ids the keypads share. */
public interface ITranskeyCommon {

	/** Drawable name of a key's image: keypad type and key code. */
	static String getKeyName(int keypadType, int keyCode) {
		return "keypad_key_" + keypadType + "_" + (keyCode < 0 ? "f" + (-keyCode) : String.valueOf(keyCode));
	}

	static String getKeyImageName(int keypadType, int keyCode) {
		return getKeyName(keypadType, keyCode);
	}

	/** The device's id, which the keypad MACs its label data with. */
	static String getUniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	static String getKeypadLabel(Context context) {
		return getUniqueId(context);
	}

	static String getCommonData(Context context) {
		return getUniqueId(context);
	}
}
