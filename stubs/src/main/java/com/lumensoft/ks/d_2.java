// Stand-in for the certificate toolkit's main API com.lumensoft.ks.d_2 (vendor SDK, no Maven artifact).
// libInitialize is the toolkit's licence check: there is no licence to verify here, so it refuses
// (-3701; the app counts only -3700/-3702 as initialised). The key operations work on the NPKI files.
package com.lumensoft.ks;

import android.content.Context;

import com.signkorea.securedata.SecureData;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.FileInputStream;

public class d_2 {
    static final int ERR_LICENCE = -3701;

    public static int libInitialize(Context context) {
        return ERR_LICENCE;
    }

    public static int libInitialize(String libraryPath) {
        return ERR_LICENCE;
    }

    public static boolean checkPwd(b cert, SecureData password) {
        try {
            KeyFile.open(cert.getPath(), password.getData());
            return true;
        } catch (KSException e) {
            return false;
        }
    }

    public static int changePwd(b cert, SecureData oldPassword, SecureData newPassword) {
        try {
            PrivateKeyInfo info = KeyFile.open(cert.getPath(), oldPassword.getData());
            KeyFile.save(cert.getPath(), info, newPassword.getData(), KeyFile.algorithm(cert.getPath()));
            return 0;
        } catch (KSException e) {
            return e.errorCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int deleteCert(String certPath) {
        File dir = new File(certPath);
        File[] files = dir.listFiles();
        if (files == null)
            return -1;
        for (File f : files)
            f.delete();
        return dir.delete() ? 0 : -1;
    }

    /** The identity random R from the private key, or null on a wrong password or missing value. */
    public static byte[] getRandom(b cert, SecureData password) {
        try {
            return KeyFile.random(KeyFile.open(cert.getPath(), password.getData()));
        } catch (KSException e) {
            return null;
        }
    }

    /**
     * Identity check: SHA-256(SHA-256(SEQ{idn, R})) must be the VID hash the certificate's subject
     * alternative name carries. 0 on a match, the error code otherwise.
     */
    public static int userVerify(b cert, byte[] idn, SecureData password) {
        try {
            byte[] r = KeyFile.random(KeyFile.open(cert.getPath(), password.getData()));
            if (r == null)
                return -1;
            byte[] inner = new DERSequence(new ASN1Encodable[] {
                    new DERPrintableString(new String(idn)), new DERBitString(r)}).getEncoded();
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] vid = md.digest(md.digest(inner));
            X509Certificate x509;
            try (FileInputStream in = new FileInputStream(new File(cert.getPath(), "signCert.der"))) {
                x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            }
            byte[] san = x509.getExtensionValue("2.5.29.17");
            return san != null && indexOf(san, vid) >= 0 ? 0 : -1;
        } catch (KSException e) {
            return e.errorCode;
        } catch (Exception e) {
            return -1;
        }
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++)
                if (data[i + j] != part[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
