// Stand-in for the certificate toolkit's com.lumensoft.ks.i_2 (vendor SDK, no Maven artifact):
// the encoded public key of the certificate kept in a certificate folder.
package com.lumensoft.ks;

import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;

public class i_2 {

    public static byte[] getPubKey(String certPath) throws KSException {
        try (FileInputStream in = new FileInputStream(new File(certPath, "signCert.der"))) {
            return CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey().getEncoded();
        } catch (Exception e) {
            throw new KSException(-1);
        }
    }
}
