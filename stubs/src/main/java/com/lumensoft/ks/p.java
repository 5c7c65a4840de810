// Stand-in for the certificate toolkit's signer com.lumensoft.ks.p (vendor SDK, no Maven artifact):
// type 2 gives a CMS SignedData (RFC 5652; content included, SHA-256 with RSA); other types give the bare
// SHA-256-with-RSA signature.
package com.lumensoft.ks;

import com.signkorea.securedata.SecureData;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.Certificate;

import java.io.File;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.Signature;

public class p {

    public static byte[] sign(int type, b cert, byte[] data, SecureData password) throws KSException {
        PrivateKey key = KeyFile.privateKey(KeyFile.open(cert.getPath(), password.getData()));
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(key);
            s.update(data);
            byte[] sig = s.sign();
            if (type != 2)
                return sig;

            Certificate x509 = Certificate.getInstance(Files.readAllBytes(new File(cert.getPath(), "signCert.der").toPath()));
            ASN1ObjectIdentifier data_ = new ASN1ObjectIdentifier("1.2.840.113549.1.7.1");
            ASN1ObjectIdentifier signedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.2");
            DERSequence sha256 = new DERSequence(new ASN1Encodable[] {
                    new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1"), DERNull.INSTANCE});
            DERSequence rsa = new DERSequence(new ASN1Encodable[] {
                    new ASN1ObjectIdentifier("1.2.840.113549.1.1.1"), DERNull.INSTANCE});
            DERSequence signer = new DERSequence(new ASN1Encodable[] {
                    new ASN1Integer(1),
                    new DERSequence(new ASN1Encodable[] {x509.getIssuer(), x509.getSerialNumber()}),
                    sha256, rsa, new DEROctetString(sig)});
            DERSequence sd = new DERSequence(new ASN1Encodable[] {
                    new ASN1Integer(1),
                    new DERSet(sha256),
                    new DERSequence(new ASN1Encodable[] {data_, new DERTaggedObject(true, 0, new DEROctetString(data))}),
                    new DERTaggedObject(false, 0, new DERSet(x509)),
                    new DERSet(signer)});
            return new DERSequence(new ASN1Encodable[] {signedData, new DERTaggedObject(true, 0, sd)}).getEncoded("DER");
        } catch (Exception e) {
            throw new KSException(-1);
        }
    }
}
