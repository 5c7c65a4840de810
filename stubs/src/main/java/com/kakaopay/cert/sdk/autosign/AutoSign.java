// Stand-in for the Kakao Pay certificate SDK's com.kakaopay.cert.sdk.autosign.AutoSign (vendor SDK, no
// Maven artifact). Kakao Pay's certificate service cannot be reached: the certificate check fails and
// signing throws, so the app takes its failure paths.
package com.kakaopay.cert.sdk.autosign;

import com.kakaopay.cert.sdk.network.OnResponseListener;
import com.kakaopay.cert.sdk.network.model.ErrorResponse;

public class AutoSign {
    private static AutoSign instance;
    private String clientCode;
    private String appKey;

    public static synchronized AutoSign getInstance() {
        if (instance == null)
            instance = new AutoSign();
        return instance;
    }

    public void onResume(String clientCode, String appKey) {
        this.clientCode = clientCode;
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getClientCode() {
        return clientCode;
    }

    public String signData(String txId, byte[] data) throws Exception {
        throw new IllegalStateException("Kakao Pay certificate service unavailable");
    }

    public void checkCertificate(OnResponseListener listener) {
        listener.onFailure(new ErrorResponse("UNAVAILABLE", "Kakao Pay certificate service unavailable"));
    }

    public void dispose() {
        synchronized (AutoSign.class) {
            instance = null;
        }
        clientCode = null;
        appKey = null;
    }
}
