// Stand-in for the certificate toolkit's PC copy protocol com.lumensoft.icrp.a (vendor SDK, no Maven
// artifact). Export/import go through the vendor's relay, which is not available: nothing is dialled
// and they answer with a failure code (never SC200/SC201/SC202). Local file access works.
package com.lumensoft.icrp;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

public class a {

    public a(String ip, int port) {
    }

    public Hashtable export1(String cert, String key, String password) {
        return unavailable();
    }

    public Hashtable import1() {
        return unavailable();
    }

    public Hashtable import2() {
        return unavailable();
    }

    public String getCert(String certPath) throws Exception {
        return Base64.encodeToString(Files.readAllBytes(new File(certPath, "signCert.der").toPath()), Base64.NO_WRAP);
    }

    public String getKey(String certPath) throws Exception {
        return Base64.encodeToString(Files.readAllBytes(new File(certPath, "signPri.key").toPath()), Base64.NO_WRAP);
    }

    /** Stores a certificate and key as NPKI/<issuer O>/USER/<subject CN>/signCert.der, signPri.key. */
    public void saveCertAndKey(byte[] cert, byte[] key, Context context) throws IOException {
        X509Certificate x509;
        try {
            x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
        } catch (CertificateException e) {
            throw new IOException(e);
        }
        File dir = new File(new File(new File(Environment.getExternalStorageDirectory(), "NPKI"),
                part(x509.getIssuerX500Principal().getName(), "O=")), "USER");
        dir = new File(dir, part(x509.getSubjectX500Principal().getName(), "CN="));
        dir.mkdirs();
        Files.write(new File(dir, "signCert.der").toPath(), cert);
        Files.write(new File(dir, "signPri.key").toPath(), key);
    }

    private static String part(String dn, String prefix) {
        for (String p : dn.split(",")) {
            if (p.startsWith(prefix))
                return p.substring(prefix.length());
        }
        return dn;
    }

    private static Hashtable unavailable() {
        Hashtable<String, Object> out = new Hashtable<String, Object>();
        out.put("CODE", "SC900");
        out.put("MESSAGE", "인증서 중계 서버를 사용할 수 없습니다.");
        return out;
    }
}
