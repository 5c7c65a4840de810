// Stand-in for the Kakao Pay certificate SDK (vendor SDK, served by no registry). No Kakao Pay
// certificate can be issued here, so the certificate check always fails and signing throws:
// it never reports a certificate or a signature it did not make.
package com.kakaopay.cert.sdk.autosign;

import com.kakaopay.cert.sdk.network.OnResponseListener;
import com.kakaopay.cert.sdk.network.model.ErrorResponse;

public class AutoSign {
    private static AutoSign instance;

    private String clientCode;
    private String appKey;

    private AutoSign() {
    }

    public static synchronized AutoSign getInstance() {
        if (instance == null) instance = new AutoSign();
        return instance;
    }

    /** Keeps the client code and app key for the calls that follow. */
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

    /** There is no certificate on this device: the answer is a failure. */
    public void checkCertificate(OnResponseListener listener) {
        if (listener == null) return;
        if (appKey == null || clientCode == null) {
            listener.onFailure(new ErrorResponse("NOT_INITIALIZED", "AutoSign has no client code or app key"));
        } else {
            listener.onFailure(new ErrorResponse("NO_CERTIFICATE", "no Kakao Pay certificate on this device"));
        }
    }

    public String signData(String txId, byte[] data) {
        throw new IllegalStateException("no Kakao Pay certificate on this device");
    }

    /** Drops the shared instance and its keys. */
    public void dispose() {
        synchronized (AutoSign.class) {
            clientCode = null;
            appKey = null;
            if (instance == this) instance = null;
        }
    }
}
