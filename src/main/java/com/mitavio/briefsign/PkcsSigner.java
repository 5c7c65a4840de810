/*
 * Makes RSA signatures with a PSS-style SHA-256 encoding. pkcs1Sign decodes a PKCS#8 private key,
 * has pssEncode build a 256-byte block from the message hash, a new 32-byte salt and an MGF1 mask,
 * then applies raw RSA to that block. DebugLog dumps each intermediate value when enabled.
 */
package com.mitavio.briefsign;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class PkcsSigner {
    private static PkcsSigner instance = null;

    private PkcsSigner() {
    }

    private byte[] pssEncode(byte[] plain) throws WKKException {
        // m 해시
        byte[] m = DigestUtil.sha256(plain);
        DebugLog.printHex("hash", m);

		// solt 생성 (32 bytes)
        byte[] salt = RandomBytes.getRandom(32);
        DebugLog.printHex("salt", salt);

		//아래서 사용될 message 생성
        byte[] eMessage = new byte[8 + m.length + salt.length];
        System.arraycopy(m, 0, eMessage, 0 + 8, m.length);
        System.arraycopy(salt, 0, eMessage, m.length + 8, salt.length);
        int sLen = salt.length;

        DebugLog.printHex("m", eMessage);

        // H 해시
        byte[] h = DigestUtil.sha256(eMessage);
        DebugLog.printHex("H", h);

        // DB 생성
		// DB = PS || 0x01 || salt
        int dbLen = 256 - salt.length - h.length - 2 + 1;
        byte[] db = new byte[dbLen + salt.length];
        db[dbLen - 1] = 0x01;   // ps 다음 0x01
        System.arraycopy(salt, 0, db, dbLen, salt.length);

        DebugLog.printHex("DB", db);

		// MGF1 생성
        byte[] dbMask = mgf1(h, 256 - h.length - 1);
        DebugLog.printHex("dbMask", dbMask);

		// masked DB 생성
        byte[] maskedDb = new byte[dbMask.length];
        for (int i = 0; i < maskedDb.length; i++) {
            maskedDb[i] = (byte) (dbMask[i] ^ db[i]);
        }
        DebugLog.printHex("maskedDB", maskedDb);

		// EM 생성
        byte[] em = new byte[256];
        System.arraycopy(maskedDb, 0, em, 0, maskedDb.length);
        System.arraycopy(h, 0, em, maskedDb.length, h.length);
        em[em.length - 1] = (byte) 0xbc;
        DebugLog.printHex("EM", em);

        return em;
    }

    /**
     * Joins SHA-256(seed || 4-byte big-endian counter) for counters 0, 1 and so on, cut to
     * maskLen. For 223 that is 7 blocks, and the last block copies 31 bytes.
     */
    private byte[] mgf1(byte[] seed, int maskLen) throws WKKException {
        byte[] t = new byte[maskLen];
        int two32 = (maskLen / 32);
        if ((maskLen % 32) != 0) {
            two32++;
        }

        int pos = 0;
        for (int i = 0; i < two32; i++) {
            MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("SHA-256");
			} catch (NoSuchAlgorithmException e) {
				throw new WKKException("mgf1 error : " + e.getMessage());
			}
            md.update(seed);
            byte[] b = new byte[4];
            b[0] = (byte) (i >>> 24);
            b[1] = (byte) (i >>> 16);
            b[2] = (byte) (i >>> 8);
            b[3] = (byte) i;
            md.update(b);
            byte[] md_mask = md.digest();
            System.arraycopy(md_mask, 0, t, pos, (pos + md_mask.length > maskLen)
                    ? maskLen - pos : md_mask.length);
            pos += md_mask.length;
        }
        return t;
    }

    public static PkcsSigner getInstance() {
        if (instance == null) instance = new PkcsSigner();
        return instance;
    }

    /**
     * Null or empty input throws WKKException. Any later failure, including one from encoding, is
     * rethrown as a new WKKException prefixed with the cause's message.
     */
    public synchronized byte[] pkcs1Sign(byte[] plain, byte[] pri) throws WKKException {
        if (plain == null || plain.length == 0)
            throw new WKKException("Invalid plain");
        if (pri == null || pri.length == 0)
            throw new WKKException("Invalid private key");

        try {

            KeyFactory kf = KeyFactory.getInstance("RSA");
            PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(pri);
            PrivateKey priKey = kf.generatePrivate(privKeySpec);
            byte[] em;
            // Each pass draws a new salt. Encoding repeats until the first byte, read as signed,
            // is between 1 and 127, so the block's top bit is clear.
            do {
                em = pssEncode(plain);
            } while (em[0] <= 0);

            // Raw RSA applied with the private key in encrypt mode produces the signature over the
            // already encoded block.
            Cipher c = Cipher.getInstance("RSA/None/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, (RSAPrivateKey) priKey);
            c.update(em);
            return c.doFinal();
        } catch (Exception e) {
            throw new WKKException("PKCS#1 sign fail : " + e.getMessage());
        }
    }

}
