package app.crypto;

import java.math.BigInteger;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;

public class BlockCipherWrapper {
    AsymmetricBlockCipher cipher;

    public BlockCipherWrapper(BigInteger nonce, BigInteger key) {
        this.cipher = new org.bouncycastle.crypto.encodings.PKCS1Encoding(new org.bouncycastle.crypto.engines.RSAEngine());
        this.cipher.init(true, new org.bouncycastle.crypto.params.RSAKeyParameters(false, nonce, key));
    }

    public BlockCipherWrapper(byte[] nonce, byte[] key) {
        this(new BigInteger(1, nonce), new BigInteger(1, key));
    }

    public byte[] process(byte[] in) throws InvalidCipherTextException {
        return this.cipher.processBlock(in, 0, in.length);
    }
}
