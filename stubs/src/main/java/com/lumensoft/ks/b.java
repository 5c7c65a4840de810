// Stand-in for the certificate toolkit's certificate class com.lumensoft.ks.b (vendor SDK, no Maven artifact):
// an X.509 user certificate (DER bytes) and the folder it was read from.
package com.lumensoft.ks;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.PolicyInformation;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class b {
    private final X509Certificate cert;
    private final String path;

    public b(byte[] der, String path) throws KSException {
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new KSException(-1);
        }
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getSubjectDn() {
        return cert.getSubjectX500Principal().getName(X500Principal.RFC2253);
    }

    public String getSubjectName() {
        return commonName(cert.getSubjectX500Principal());
    }

    public String getIssuerDn() {
        return cert.getIssuerX500Principal().getName(X500Principal.RFC2253);
    }

    public String getIssuerName() {
        return commonName(cert.getIssuerX500Principal());
    }

    public String getNotBefore() {
        return format(cert.getNotBefore());
    }

    public String getNotAfter() {
        return format(cert.getNotAfter());
    }

    public String getExpiredTime() {
        return format(cert.getNotAfter());
    }

    public String getSerialNumberInt() {
        return cert.getSerialNumber().toString();
    }

    /** The first certificate-policy OID, or "" when the certificate names none. */
    public String getPolicy() {
        byte[] ext = cert.getExtensionValue("2.5.29.32");
        if (ext == null)
            return "";
        try {
            ASN1Primitive inner = ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(ext).getOctets());
            PolicyInformation[] infos = CertificatePolicies.getInstance(inner).getPolicyInformation();
            return infos.length > 0 ? infos[0].getPolicyIdentifier().getId() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Days left until the certificate expires ("torenewaldate"); negative once it has. */
    public int isExpiredTime() {
        return (int) Math.floorDiv(cert.getNotAfter().getTime() - System.currentTimeMillis(), 86400000L);
    }

    public boolean isExpired() {
        return new Date().after(cert.getNotAfter());
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(d);
    }

    private static String commonName(X500Principal p) {
        for (String part : p.getName(X500Principal.RFC2253).split(",")) {
            if (part.startsWith("CN="))
                return part.substring(3);
        }
        return p.getName();
    }
}
