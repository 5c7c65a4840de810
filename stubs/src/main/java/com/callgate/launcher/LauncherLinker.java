// Stand-in for the Callgate launcher SDK (vendor SDK, not on any registry).
package com.callgate.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * No Callgate service runs here: no cloud message is Callgate's, and init reports that the SDK is
 * not available. The service agreement is kept for the process.
 */
public class LauncherLinker {
    public static final int RESULT_NOT_AVAILABLE = -1;

    private final Context context;
    private final LauncherListener listener;
    private boolean agreed;

    public LauncherLinker(Context context) {
        this(context, null);
    }

    public LauncherLinker(Context context, LauncherListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isCloudMessageForFCC(Intent intent) {
        return false;
    }

    public void runCallgateService(Intent intent) {
        Log.w("Callgate", "no Callgate service: " + intent);
    }

    public void setServiceAgreement(String appName, String userId, boolean agree) {
        agreed = agree;
    }

    public void initCallgateSDK(String userId, int server) {
        if (listener != null) {
            listener.recvLauncherResult(RESULT_NOT_AVAILABLE, agreed ? "Callgate SDK not available" : "service not agreed");
        }
    }
}
