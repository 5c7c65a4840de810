package com.tms.sdk.common.net;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL socket factory for the private-push broker: trusts the X.509 certificate(s) read from the
 * stream, kept in an in-memory key store under the given password.
 */
public class SignalItem {

    public static SSLSocketFactory getSSLSocketFactory(InputStream certStream, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, password == null ? null : password.toCharArray());
        int i = 0;
        for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(certStream)) {
            keyStore.setCertificateEntry("ca" + (i++), cert);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }
}
