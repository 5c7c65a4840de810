// Part of the stand-in for the certificate toolkit (com.lumensoft.ks, vendor SDK, no Maven artifact):
// reads and writes the password-protected private key signPri.key (KISA PKCS#8: seedCBCWithSHA1 or
// PBES2 with PBKDF2 and SEED-CBC).
package com.lumensoft.ks;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.generators.PKCS5S1ParametersGenerator;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

class KeyFile {
    static final String SEED_CBC_SHA1 = "1.2.410.200004.1.15";
    static final String PBES2 = "1.2.840.113549.1.5.13";
    static final String VID_RANDOM = "1.2.410.200004.10.1.1.3";

    /** Error code of a wrong password (as the app checks it). */
    static final int ERR_PASSWORD = -1001;

    static File keyFile(String certPath) {
        return new File(certPath, "signPri.key");
    }

    static PrivateKeyInfo open(String certPath, byte[] password) throws KSException {
        byte[] plain;
        try {
            EncryptedPrivateKeyInfo epki = EncryptedPrivateKeyInfo.getInstance(Files.readAllBytes(keyFile(certPath).toPath()));
            plain = crypt(false, epki.getEncryptionAlgorithm(), password, epki.getEncryptedData());
        } catch (KSException e) {
            throw e;
        } catch (Exception e) {
            throw new KSException(-1);
        }
        try {
            return PrivateKeyInfo.getInstance(plain);
        } catch (Exception e) {
            throw new KSException(ERR_PASSWORD);
        }
    }

    static PrivateKey privateKey(PrivateKeyInfo info) throws KSException {
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(info.getEncoded()));
        } catch (Exception e) {
            throw new KSException(-1);
        }
    }

    /** The identity random R kept as an attribute of the private key, or null. */
    static byte[] random(PrivateKeyInfo info) {
        ASN1Set attrs = info.getAttributes();
        if (attrs == null)
            return null;
        for (ASN1Encodable a : attrs) {
            Attribute attr = Attribute.getInstance(a);
            if (attr.getAttrType().getId().equals(VID_RANDOM))
                return DERBitString.getInstance(attr.getAttrValues().getObjectAt(0)).getBytes();
        }
        return null;
    }

    static void save(String certPath, PrivateKeyInfo info, byte[] password, AlgorithmIdentifier alg) throws Exception {
        byte[] enc = crypt(true, alg, password, info.getEncoded());
        Files.write(keyFile(certPath).toPath(), new EncryptedPrivateKeyInfo(alg, enc).getEncoded());
    }

    static AlgorithmIdentifier algorithm(String certPath) throws Exception {
        return EncryptedPrivateKeyInfo.getInstance(Files.readAllBytes(keyFile(certPath).toPath())).getEncryptionAlgorithm();
    }

    private static byte[] crypt(boolean encrypt, AlgorithmIdentifier alg, byte[] password, byte[] data) throws Exception {
        byte[] key;
        byte[] iv;
        String oid = alg.getAlgorithm().getId();
        if (oid.equals(SEED_CBC_SHA1)) {
            ASN1Sequence p = ASN1Sequence.getInstance(alg.getParameters());
            byte[] salt = ASN1OctetString.getInstance(p.getObjectAt(0)).getOctets();
            int iter = ASN1Integer.getInstance(p.getObjectAt(1)).intValueExact();
            PKCS5S1ParametersGenerator gen = new PKCS5S1ParametersGenerator(new SHA1Digest());
            gen.init(password, salt, iter);
            byte[] dk = ((KeyParameter) gen.generateDerivedParameters(160)).getKey();
            key = Arrays.copyOf(dk, 16);
            iv = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(dk, 16, 20)), 16);
        } else if (oid.equals(PBES2)) {
            ASN1Sequence p = ASN1Sequence.getInstance(alg.getParameters());
            ASN1Sequence kdf = ASN1Sequence.getInstance(ASN1Sequence.getInstance(p.getObjectAt(0)).getObjectAt(1));
            ASN1Sequence scheme = ASN1Sequence.getInstance(p.getObjectAt(1));
            if (!((ASN1ObjectIdentifier) scheme.getObjectAt(0)).getId().equals("1.2.410.200004.1.4"))
                throw new KSException(-1);
            byte[] salt = ASN1OctetString.getInstance(kdf.getObjectAt(0)).getOctets();
            int iter = ASN1Integer.getInstance(kdf.getObjectAt(1)).intValueExact();
            PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA1Digest());
            gen.init(password, salt, iter);
            key = ((KeyParameter) gen.generateDerivedParameters(128)).getKey();
            iv = ASN1OctetString.getInstance(scheme.getObjectAt(1)).getOctets();
        } else {
            throw new KSException(-1);
        }
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        try {
            len += cipher.doFinal(out, len);
        } catch (Exception e) {
            throw new KSException(ERR_PASSWORD);
        }
        return Arrays.copyOf(out, len);
    }
}
