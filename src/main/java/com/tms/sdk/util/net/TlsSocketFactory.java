/*
 * Builds a socket factory from a TLS SSLContext over the given trust managers; every createSocket
 * overload forwards to that delegate and then passes the new socket through enableTls, while the
 * cipher-suite queries forward unchanged. The only state is the delegate, fixed at construction,
 * so one instance can serve any number of connections.
 */
package com.tms.sdk.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * A TLS socket factory over the given trust managers that turns on every TLS version the
 * platform supports (older Android versions leave TLS 1.1/1.2 off by default).
 */
public class TlsSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(TrustManager[] trustManagers, SecureRandom random) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // A null first argument passes no key managers of its own; a null trustManagers or random
        // likewise leaves the choice to the platform's defaults.
        context.init(null, trustManagers, random);
        delegate = context.getSocketFactory();
    }

    /**
     * Replaces the enabled protocols with every supported name starting with "TLS", dropping SSL
     * entries: a supported set of SSLv3, TLSv1, TLSv1.2 becomes TLSv1, TLSv1.2. Sockets that are
     * not SSLSocket are returned unchanged.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            java.util.List<String> tls = new java.util.ArrayList<>();
            for (String p : ssl.getSupportedProtocols()) {
                if (p.startsWith("TLS")) {
                    tls.add(p);
                }
            }
            ssl.setEnabledProtocols(tls.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
