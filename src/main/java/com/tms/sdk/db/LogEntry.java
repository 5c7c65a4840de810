/*
 * Row model for the TBL_LOGS table, which holds two kinds of record told apart by LOG_TYPE_FLAG.
 * "A" records carry an API name, its parameters and a result, while "P" records carry one
 * free-text log. The Cursor constructor reads only the columns that belong to the row's kind.
 */
package com.tms.sdk.db;

import android.database.Cursor;

public class LogEntry {
    public static final String TABLE_NAME = "TBL_LOGS";

    public static final String _ID = "_ID";
    public  static final String _DATE = "_DATE";
    public  static final String _TIME = "_TIME";
    public  static final String LOG_TYPE_FLAG = "LOG_TYPE_FLAG";

    public  static final String API = "API";
    public static final String PARAM = "PARAM";
    public static final String RESULT = "RESULT";
    public static final String PRIVATELOG = "PRIVATELOG";

    /**
     * _ID autoincrements; every other column, date and time included, is TEXT.
     */
    public static final String CREAT_LOGS = "CREATE TABLE " + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _DATE + " TEXT, "
            + _TIME + " TEXT, "
            + LOG_TYPE_FLAG + " TEXT, "
            + API + " TEXT, "
            + PARAM + " TEXT, "
            + RESULT + " TEXT, "
            + PRIVATELOG + " TEXT"
            + " );";


    //LOG_FLAG
    public static final String TYPE_A = "A"; //api
    public static final String TYPE_P = "P"; //private

    //RESULT_FLAG
    public static final String START = "0";
    /**
     * Status codes under the RESULT_FLAG heading, kept as the digit strings "0" to "3".
     */
    public static final String SUCCSESS = "1";
    public static final String FAIL = "2";
    public static final String STOP = "3";

    /**
     * "-1" marks an entry that was not read from the table.
     */
    public String id = "-1";
    public String date = "";
    public String time = "";
    public String logFlag = "";

    // common
    public String api = "";
    public String param = "";
    public String result = "";
    public String privateLog = "";

    public LogEntry() {

    }

    /**
     * Rows whose flag is neither "A" nor "P" get only id and flag, and every other field keeps its
     * "" default.
     */
    public LogEntry(Cursor cs) {
        id = cs.getString(cs.getColumnIndexOrThrow(_ID));
        logFlag = cs.getString(cs.getColumnIndexOrThrow(LOG_TYPE_FLAG));

        if (TYPE_A.equals(logFlag) ) {
            date = cs.getString(cs.getColumnIndexOrThrow(_DATE));
            time = cs.getString(cs.getColumnIndexOrThrow(_TIME));

            api = cs.getString(cs.getColumnIndexOrThrow(API));
            param = cs.getString(cs.getColumnIndexOrThrow(PARAM));
            result = cs.getString(cs.getColumnIndexOrThrow(RESULT));
        }else if (TYPE_P.equals(logFlag)) {
            date = cs.getString(cs.getColumnIndexOrThrow(_DATE));
            time = cs.getString(cs.getColumnIndexOrThrow(_TIME));

            privateLog = cs.getString(cs.getColumnIndexOrThrow(PRIVATELOG));
        }
    }
}
