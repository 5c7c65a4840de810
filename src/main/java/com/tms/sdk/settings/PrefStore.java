/*
 * Wraps one private SharedPreferences file with typed reads and writes; missing keys read as zero
 * for numbers unless the two-argument getInt supplies another default.
 */
package com.tms.sdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences. Unset strings read as "".
 */
public class PrefStore {
    private static final String PREF_NAME = "tms_sdk_pref";

    private final SharedPreferences prefs;

    public PrefStore(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value but the call does not wait for the disk write.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
