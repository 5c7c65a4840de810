// Stand-in for the Kakao Pay certificate SDK's com.kakaopay.cert.sdk.utils.SharedPrefUtil (vendor SDK, no Maven artifact):
// the SDK's preference store, opened with the app context.
package com.kakaopay.cert.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {
    private static SharedPrefUtil instance;
    private final SharedPreferences prefs;

    private SharedPrefUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("kakaopay_cert", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefUtil getInstance(Context context) {
        if (instance == null)
            instance = new SharedPrefUtil(context);
        return instance;
    }
}
