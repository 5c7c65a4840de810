// Stand-in for the Kakao Pay certificate SDK (vendor SDK, served by no registry): binds the SDK
// to the app's context before AutoSign is used.
package com.kakaopay.cert.sdk.utils;

import android.content.Context;

public class SharedPrefUtil {
    private static SharedPrefUtil instance;
    private final Context context;

    private SharedPrefUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SharedPrefUtil getInstance(Context context) {
        if (instance == null) instance = new SharedPrefUtil(context);
        return instance;
    }
}
