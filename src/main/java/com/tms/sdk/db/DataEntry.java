/*
 * Holds one key/value row of TBL_DATA, whose two TEXT columns CREATE_DATA defines; the Cursor
 * constructor copies both from the cursor's current row.
 */
package com.tms.sdk.db;

import android.database.Cursor;

public class DataEntry {
    public static final String TABLE_NAME = "TBL_DATA";
    public static final String KEY = "KEY";
    public static final String VALUE = "VALUE";
    public static final String CREATE_DATA = "CREATE TABLE " + TABLE_NAME + "( "
            + KEY + " TEXT, "
            + VALUE + " TEXT"
            + " );";


    public String key = "";
    public String value = "";


    public DataEntry() {

    }

    public DataEntry(Cursor cs) {
        key = cs.getString(cs.getColumnIndexOrThrow(KEY));
        value = cs.getString(cs.getColumnIndexOrThrow(VALUE));
    }
}
