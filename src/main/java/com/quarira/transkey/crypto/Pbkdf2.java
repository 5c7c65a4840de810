/*
 * Computes PBKDF2 with a JCA HMAC as the pseudorandom function: pbkdf2 keys a Mac with the
 * password and allocates the output, then pbkdf2Blocks fills it. Each output block i is the XOR of
 * c chained MAC results, the first taken over the salt followed by i as four big-endian bytes.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.RecycleUtils;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Pbkdf2 {
    public static byte[] pbkdf2(String algo, byte[] password, byte[] salt, int c, int dkl)
            throws GeneralSecurityException {
        Mac prf = Mac.getInstance(algo);
        // The raw password bytes become the HMAC key; SecretKeySpec rejects an empty key, which is
        // why callers refuse empty passwords first.
        prf.init(new SecretKeySpec(password, algo));
        byte[] dk = new byte[dkl];
        pbkdf2Blocks(prf, salt, c, dk, dkl);
        return dk;
    }

    // Fills dk with dkl bytes of PBKDF2 output, block by block.
    public static void pbkdf2Blocks(Mac prf, byte[] salt, int c, byte[] dk, int dkl)
            throws GeneralSecurityException {
        int hLen = prf.getMacLength();
        // PBKDF2 allows at most 2^32 - 1 blocks of hLen bytes; the check is done in double to
        // avoid int overflow.
        if (dkl > (Math.pow(2.0D, 32.0D) - 1.0D) * hLen) {
            throw new GeneralSecurityException(RecycleUtils.decodeString(""));
        }
        byte[] u = new byte[hLen];
        byte[] t = new byte[hLen];
        byte[] si = new byte[salt.length + 4];

        // l is the block count and r the bytes used from the last block: dkl 64 with a 32-byte MAC
        // gives l 2, r 32; dkl 40 gives l 2, r 8.
        int l = (int) Math.ceil((double) dkl / hLen);
        int r = dkl - (l - 1) * hLen;
        System.arraycopy(salt, 0, si, 0, salt.length);
        for (int i = 1; i <= l; i++) {
            // The block index goes after the salt in big-endian order, e.g. block 1 appends 00 00
            // 00 01.
            si[(salt.length + 0)] = ((byte) (i >> 24 & 0xFF));
            si[(salt.length + 1)] = ((byte) (i >> 16 & 0xFF));
            si[(salt.length + 2)] = ((byte) (i >> 8 & 0xFF));
            si[(salt.length + 3)] = ((byte) (i >> 0 & 0xFF));
            prf.update(si);
            // doFinal resets the Mac while keeping its key, so each update starts a fresh MAC over
            // one input.
            prf.doFinal(u, 0);
            System.arraycopy(u, 0, t, 0, hLen);
            // With c of 1 or less the loop is skipped and the block is just the first MAC result.
            for (int j = 1; j < c; j++) {
                prf.update(u);
                prf.doFinal(u, 0);
                for (int k = 0; k < hLen; k++) {
                    t[k] = ((byte) (t[k] ^ u[k]));
                }
            }
            System.arraycopy(t, 0, dk, (i - 1) * hLen, i == l ? r : hLen);
        }
    }
}
