// Stand-in for the certificate toolkit's import listener com.lumensoft.ks.h_2 (vendor SDK, no Maven
// artifact). Copying a certificate from a PC goes through the relay at (ip, port), here the relay
// stand-in (stub.certrelay.CertRelayServer) in its own protocol through com.lumensoft.icrp.a:
// getCnum asks for a code, getCertificate waits for what the PC sends under it and stores it.
package com.lumensoft.ks;

import android.content.Context;

import com.lumensoft.icrp.a;

import java.io.IOException;
import java.util.Hashtable;

public class h_2 {
    static final int ERR_RELAY = -2000;

    private final String authCode;
    private final Context context;
    private final a relay;
    private boolean closed;

    public h_2(String authCode, String ip, int port, String ip2, int port2, Context context) {
        this.authCode = authCode;
        this.context = context;
        this.relay = new a(ip, port);
    }

    public String getCnum() throws KSException {
        Hashtable num = relay.import1();
        if (!"SC200".equals(num.get("CODE")))
            throw new KSException(ERR_RELAY);
        return (String) num.get("RANDOMNUMBER");
    }

    /** Waits (up to 5 minutes) for the certificate sent under the code and stores it: 0, else ERR_RELAY. */
    public int getCertificate() throws KSException {
        if (closed)
            throw new KSException(-1);
        Hashtable got = relay.import2();
        for (int i = 0; i < 300 && "SC204".equals(got.get("CODE")); i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            got = relay.import2();
        }
        if (!"SC201".equals(got.get("CODE")))
            return ERR_RELAY;
        try {
            relay.saveCertAndKey((byte[]) got.get("CERT"), (byte[]) got.get("KEY"), context);
        } catch (IOException e) {
            return ERR_RELAY;
        }
        return 0;
    }

    public void close() {
        closed = true;
    }
}
