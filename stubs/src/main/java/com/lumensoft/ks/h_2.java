// Stand-in for the certificate toolkit's import listener com.lumensoft.ks.h_2 (vendor SDK, no Maven
// artifact). Copying a certificate from a PC goes through the vendor's relay, which is not available:
// nothing is dialled and each step fails with an error code.
package com.lumensoft.ks;

import android.content.Context;

public class h_2 {
    static final int ERR_RELAY = -2000;

    private final String authCode;
    private boolean closed;

    public h_2(String authCode, String ip, int port, String ip2, int port2, Context context) {
        this.authCode = authCode;
    }

    public String getCnum() throws KSException {
        throw new KSException(ERR_RELAY);
    }

    public int getCertificate() throws KSException {
        if (closed)
            throw new KSException(-1);
        throw new KSException(ERR_RELAY);
    }

    public void close() {
        closed = true;
    }
}
