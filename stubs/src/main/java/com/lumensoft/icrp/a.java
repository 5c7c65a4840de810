// Stand-in for the certificate toolkit's PC copy protocol com.lumensoft.icrp.a (vendor SDK, no Maven
// artifact). Export/import talk to the relay at (ip, port) in the relay stand-in's own protocol
// (stub.certrelay.CertRelayServer): import1 gets a code, export1 sends the certificate and key under
// this object's code, import2 fetches what was sent under it. Local file access works.
package com.lumensoft.icrp;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.lumensoft.ks.KSException;
import com.lumensoft.ks.b;
import com.lumensoft.ks.d_2;
import com.signkorea.securedata.SecureData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

public class a {
    private final String ip;
    private final int port;
    private String code;
    private String keyPath;

    public a(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /** Sends the certificate and key under this object's code (asking the relay for one if it has none). */
    public Hashtable export1(String cert, String key, String password) {
        try {
            if (!d_2.checkPwd(new b(Base64.decode(cert, Base64.NO_WRAP), keyPath), new SecureData(password.getBytes())))
                return reply("SC401 인증서 암호가 틀립니다.");
        } catch (KSException e) {
            return reply("SC400 인증서를 읽을 수 없습니다.");
        }
        if (code == null) {
            Hashtable num = import1();
            if (!"SC200".equals(num.get("CODE")))
                return num;
        }
        return reply(send("PUT " + code + " " + cert + " " + key));
    }

    /** Asks the relay for a code; RANDOMNUMBER is the number the user gives the sending side. */
    public Hashtable import1() {
        Hashtable out = reply(send("NUM"));
        if ("SC200".equals(out.get("CODE")))
            code = (String) out.get("RANDOMNUMBER");
        return out;
    }

    /** Fetches what was sent under this object's code: CERT and KEY as bytes. */
    public Hashtable import2() {
        return reply(send("GET " + code));
    }

    public String getCert(String certPath) throws Exception {
        return Base64.encodeToString(Files.readAllBytes(new File(certPath, "signCert.der").toPath()), Base64.NO_WRAP);
    }

    public String getKey(String certPath) throws Exception {
        keyPath = certPath;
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

    /** One request line, one answer line; SC900 when the relay cannot be reached. */
    private String send(String request) {
        try (Socket s = new Socket(ip, port)) {
            s.getOutputStream().write((request + "\n").getBytes(StandardCharsets.UTF_8));
            String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            return line != null ? line : "SC900 인증서 중계 서버가 응답하지 않습니다.";
        } catch (IOException e) {
            return "SC900 인증서 중계 서버를 사용할 수 없습니다.";
        }
    }

    private static Hashtable reply(String line) {
        Hashtable<String, Object> out = new Hashtable<String, Object>();
        String[] f = line.split(" ", 2);
        String rest = f.length > 1 ? f[1] : "";
        out.put("CODE", f[0]);
        out.put("MESSAGE", rest);
        if (f[0].equals("SC200")) {
            out.put("RANDOMNUMBER", rest);
        } else if (f[0].equals("SC201")) {
            String[] parts = rest.split(" ");
            out.put("CERT", Base64.decode(parts[0], Base64.NO_WRAP));
            out.put("KEY", Base64.decode(parts[1], Base64.NO_WRAP));
        }
        return out;
    }
}
