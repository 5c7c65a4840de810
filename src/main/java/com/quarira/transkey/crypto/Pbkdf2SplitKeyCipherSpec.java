/*
 * PBKDF2-based spec that runs the KDF once for 64 bytes and splits them into the encryption and
 * MAC keys; algorithm names come from overridable getters. setKeyMaterial and setKeys instead
 * accept ready keys and set iterations to -1, while deriveKeys records the n it was given. Every
 * key-setting method also creates a fresh Cipher and Mac.
 */
package com.quarira.transkey.crypto;

import android.annotation.SuppressLint;

import com.quarira.transkey.RecycleUtils;
import com.quarira.transkey.StringDecoder;
import com.quarira.transkey.Utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Pbkdf2SplitKeyCipherSpec  extends CipherSpec
{
    /**
     * Protected, unlike in Pbkdf2CipherSpec, so subclasses can read or set it directly.
     */
    protected int iterations = -1;

    protected String getCipherAlgorithm()
    {
        return StringDecoder.decode("");
    }

    protected String getKdfAlgorithm()
    {
        return StringDecoder.decode("");
    }

    protected String getKeyAlgorithm()
    {
        return RecycleUtils.decodeString("");
    }


    protected String getMacAlgorithm()
    {
        return RecycleUtils.decodeString("");
    }

    @Override
    public String getAlgorithmName()
    {
        return RecycleUtils.decodeString("");
    }

    @Override
    public int getIterations()
    {
        return this.iterations;
    }

    @Override
    public int getKeyLength()
    {
        // 64 bytes with the default sizes.
        return (getEncryptionKeyBits() + getMacKeyBits()) / 8;
    }

    @Override
    public boolean isAvailable()
    {
        try
        {
            // A successful check leaves the created Cipher in the cipher field; any failure is
            // caught and reported as false.
            this.cipher = Cipher.getInstance(getCipherAlgorithm());
            return true;
        }
        catch (Exception e)
        {
        }
        return false;
    }

    @Override
    public CipherSpec newInstance()
    {
        return new Pbkdf2SplitKeyCipherSpec();
    }

    @Override
    public void setKeyMaterial(byte[] keyMaterial)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException
    {
        int eLen = getEncryptionKeyBits() / 8;
        int mLen = getMacKeyBits() / 8;
        // With default sizes exactly 64 bytes are required, split at byte 32 between the two keys.
        if (keyMaterial.length != eLen + mLen) {
            throw new InvalidKeySpecException(StringDecoder.decode(""));
        }
        this.cipher = Cipher.getInstance(getCipherAlgorithm());
        this.encryptionKey = new SecretKeySpec(keyMaterial, 0, eLen, getKeyAlgorithm());
        this.mac = Mac.getInstance(getMacAlgorithm());
        this.macKey = new SecretKeySpec(keyMaterial, eLen, mLen, getMacAlgorithm());
        this.iterations = -1;
    }

    @Override
    public void setKeys(SecretKeySpec ek, SecretKeySpec mk)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException
    {
        this.cipher = Cipher.getInstance(getCipherAlgorithm());
        this.encryptionKey = ek;
        this.mac = Mac.getInstance(getMacAlgorithm());
        this.macKey = mk;
        // -1 marks keys that were not derived from a password.
        this.iterations = -1;
    }

    // Derives 64 bytes in one pass: the first 32 form the encryption key, the last 32 the MAC key.
    @Override
    @SuppressLint({"NewApi"})
    public void deriveKeys(String password, int n)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException
    {
        if (password.length() == 0) {
            throw new IllegalArgumentException(RecycleUtils.decodeString(""));
        }
        // Exponents from 32 up are refused because 1 << 32 wraps to 1 in Java's int shift.
        if ((n < 1) || (n >= 32 && n < 64)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // The length and the split offsets 32 and 64 are fixed, so they match getKeyLength only
        // while both bit getters stay at 256.
        int derivedLength = 64;
        // n 12 gives 4096 rounds; n 5000 is used as 5000 rounds.
        int rounds = n < 64 ? 1 << n : n;
        byte[] k = Pbkdf2.pbkdf2(getKdfAlgorithm(), password.getBytes(RecycleUtils.decodeString("")), getSalt(), rounds, derivedLength);
        this.cipher = Cipher.getInstance(getCipherAlgorithm());
        // Bytes 0..31 of the derived output become the encryption key, bytes 32..63 the MAC key.
        this.encryptionKey = new SecretKeySpec(Utils.copyOfRange(k, 0, 32), getKeyAlgorithm());
        this.mac = Mac.getInstance(getMacAlgorithm());
        this.macKey = new SecretKeySpec(Utils.copyOfRange(k, 32, 64), getMacAlgorithm());
        this.iterations = n;
    }

    protected byte[] getSalt()
    {
        // Empty by default; subclasses may override it to supply a salt for deriveKeys.
        return new byte[0];
    }

    protected int getEncryptionKeyBits()
    {
        return 256;
    }

    protected int getMacKeyBits()
    {
        return 256;
    }
}
