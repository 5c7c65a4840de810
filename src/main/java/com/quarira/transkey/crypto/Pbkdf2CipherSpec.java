/*
 * PBKDF2-based spec that derives separate encryption and MAC keys by running the KDF twice on one
 * password, each run with its own salt getter and bit length (256 by default). Subclasses change
 * algorithms and sizes by overriding the protected getters. deriveKeys, setKeyMaterial and setKeys
 * each create a fresh Cipher and Mac and set both keys; iterations keeps the n passed to
 * deriveKeys, or -1 when keys were supplied directly.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.RecycleUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Pbkdf2CipherSpec extends CipherSpec
{
    /**
     * -1 means the keys did not come from deriveKeys.
     */
    private int iterations = -1;

    // n below 32 is an exponent (2^n rounds); n of 64 or more is the round count itself.
    private static SecretKeySpec deriveKey(String algorithm, String alias, String password, byte[] salt, int n, int l)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException
    {
        if (password.length() == 0)
            throw new IllegalArgumentException(RecycleUtils.decodeString(""));
        // Exponents from 32 up are refused because Java masks an int shift to five bits, so 1 <<
        // 32 would give 1 round instead of 2^32.
        if ((n < 1) || ((n >= 32) && (n < 64)))
            throw new IllegalArgumentException(RecycleUtils.decodeString(""));

        // n 10 gives 1024 rounds, n 1000 gives 1000 rounds.
        int i = n < 64 ? 1 << n : n;
        // l is in bits, so 256 asks PBKDF2 for 32 bytes; the password is turned into bytes with a
        // named charset.
        byte[] output = Pbkdf2.pbkdf2(algorithm, password.getBytes(RecycleUtils.decodeString("")), salt, i, l / 8);

        return new SecretKeySpec(output, alias);
    }

    protected String getCipherAlgorithm()
    {
        return RecycleUtils.decodeString("");
    }

    protected int getEncryptionKeyBits()
    {
        return 256;
    }

    protected byte[] getEncryptionSalt()
    {
        return new byte[0];
    }

    protected String getKdfAlgorithm()
    {
        return RecycleUtils.decodeString("");
    }

    protected String getKeyAlgorithm()
    {
        return RecycleUtils.decodeString("");
    }

    protected int getMacKeyBits()
    {
        return 256;
    }

    protected String getMacAlgorithm()
    {
        return RecycleUtils.decodeString("");
    }

    protected byte[] getMacSalt()
    {
        return new byte[0];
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
        // With the default 256 + 256 bits this is 64 bytes, the length setKeyMaterial requires.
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
        return new Pbkdf2CipherSpec();
    }

    @Override
    public void setKeyMaterial(byte[] keyMaterial)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException
    {
        int eLen = getEncryptionKeyBits() / 8;
        int mLen = getMacKeyBits() / 8;
        // With default sizes keyMaterial must be exactly 64 bytes: bytes 0..31 form the encryption
        // key, 32..63 the MAC key.
        if (keyMaterial.length != eLen + mLen) {
            throw new InvalidKeySpecException(RecycleUtils.decodeString(""));
        }
        this.cipher = Cipher.getInstance(getCipherAlgorithm());
        this.encryptionKey = new SecretKeySpec(keyMaterial, 0, eLen, getKeyAlgorithm());
        this.mac = Mac.getInstance(getMacAlgorithm());
        this.macKey = new SecretKeySpec(keyMaterial, eLen, mLen, getMacAlgorithm());
        // Keys given as raw material did not come from a password, so the round setting is
        // cleared.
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
        this.iterations = -1;
    }

    @Override
    public void deriveKeys(String password, int n)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException
    {
        // Fields are set in order, so if a later getInstance or derivation throws, the earlier
        // fields already hold new values.
        this.cipher = Cipher.getInstance(getCipherAlgorithm());
        this.encryptionKey = deriveKey(getKdfAlgorithm(), getKeyAlgorithm(), password, getEncryptionSalt(), n, getEncryptionKeyBits());
        this.mac = Mac.getInstance(getMacAlgorithm());
        // The MAC key is tagged with the MAC algorithm name, while the encryption key uses
        // getKeyAlgorithm.
        this.macKey = deriveKey(getKdfAlgorithm(), getMacAlgorithm(), password, getMacSalt(), n, getMacKeyBits());
        this.iterations = n;
    }
}
