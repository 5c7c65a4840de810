/*
 * Static wrappers over android.util.Log at four levels under one shared tag; String.valueOf turns
 * a null message into the text "null" instead of handing null to Log.
 */
package com.tms.sdk.settings;

import android.util.Log;

/**
 * The SDK's log, under the tag "TMS".
 */
public class Logger {
    private static final String TAG = "TMS";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
