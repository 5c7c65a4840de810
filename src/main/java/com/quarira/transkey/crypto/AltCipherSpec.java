/*
 * Variant of the split-key PBKDF2 spec that replaces only the MAC algorithm and the reported
 * algorithm name; newInstance returns a fresh AltCipherSpec so copies keep this variant.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.RecycleUtils;
import com.quarira.transkey.StringDecoder;

public class AltCipherSpec extends Pbkdf2SplitKeyCipherSpec
{
    @Override
    public CipherSpec newInstance()
    {
        return new AltCipherSpec();
    }

    @Override
    protected String getMacAlgorithm()
    {
        return RecycleUtils.decodeString("");
    }

    @Override
    public String getAlgorithmName()
    {
        return StringDecoder.decode("");
    }
}
