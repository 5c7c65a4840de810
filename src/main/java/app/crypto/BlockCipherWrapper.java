/*
 * Encrypts single blocks with an RSA public key under Bouncy Castle's PKCS#1 v1.5 encoding. The
 * key is fixed at construction, and each process call encrypts one block.
 */
package app.crypto;

import java.math.BigInteger;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;

public class BlockCipherWrapper {
    AsymmetricBlockCipher cipher;

    public BlockCipherWrapper(BigInteger modulus, BigInteger exponent) {
        this.cipher = new org.bouncycastle.crypto.encodings.PKCS1Encoding(new org.bouncycastle.crypto.engines.RSAEngine());
        this.cipher.init(true, new org.bouncycastle.crypto.params.RSAKeyParameters(false, modulus, exponent));
    }

    public BlockCipherWrapper(byte[] modulus, byte[] exponent) {
        // Both arrays are read as unsigned big-endian magnitudes, so a leading byte above 0x7F
        // does not make the value negative.
        this(new BigInteger(1, modulus), new BigInteger(1, exponent));
    }

    public byte[] process(byte[] in) throws InvalidCipherTextException {
        return this.cipher.processBlock(in, 0, in.length);
    }
}
