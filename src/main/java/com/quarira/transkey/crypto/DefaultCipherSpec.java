/*
 * Pbkdf2CipherSpec variant that overrides only the MAC algorithm and the reported name;
 * derivation, key lengths and salts are inherited unchanged.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.StringDecoder;

public class DefaultCipherSpec extends Pbkdf2CipherSpec
{
    @Override
    public CipherSpec newInstance()
    {
        return new DefaultCipherSpec();
    }

    @Override
    protected String getMacAlgorithm()
    {
        return StringDecoder.decode("");
    }

    @Override
    public String getAlgorithmName()
    {
        return StringDecoder.decode("");
    }
}
