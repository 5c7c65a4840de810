/*
 * Reads and writes string settings by key through the shared MessageDatabase instance. A missing
 * row or a null value reads as an empty string, and writing to a key that already has a row
 * updates it instead of inserting a second one.
 */
package com.tms.sdk.settings;

import android.content.Context;
import android.database.Cursor;

import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.db.DataEntry;

/**
 * Key/value settings kept in TBL_DATA of the SDK database.
 */
public class DbKeyStore {

    /** Returns the stored value, or "" when the key is unset. */
    public static String getDBKey(Context context, String key) {
        String value = "";
        Cursor c = MessageDatabase.getInstance(context).selectKey(key);
        try {
            if (c != null && c.moveToFirst()) {
                value = new DataEntry(c).value;
            }
        } finally {
            // Closed in finally so the cursor is released even if building the DataEntry throws.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return value == null ? "" : value;
    }

    public static void setDBKey(Context context, String key, String value) {
        MessageDatabase db = MessageDatabase.getInstance(context);
        // A count of zero means the key has no row yet; any positive count updates the existing
        // value.
        if (db.selectKeyData(key) > 0) {
            db.updateDataValue(key, value);
        } else {
            DataEntry entry = new DataEntry();
            entry.key = key;
            entry.value = value;
            db.insertDataValue(entry);
        }
    }
}
