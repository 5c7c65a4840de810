package app.crypto;

import app.math.BigNumber;
import com.sysavex.bouncycastle.crypto.AsymmetricBlockCipher;
import com.sysavex.bouncycastle.crypto.InvalidCipherTextException;

public class BlockCipherWrapper {
    AsymmetricBlockCipher cipher;

    public BlockCipherWrapper(BigNumber nonce, BigNumber key) {
        this.cipher = new com.sysavex.bouncycastle.crypto.h.a(new com.sysavex.bouncycastle.crypto.i.b());
        this.cipher.init(true, new com.sysavex.bouncycastle.crypto.l.d_2(false, nonce, key));
    }

    public BlockCipherWrapper(byte[] nonce, byte[] key) {
        this(new BigNumber(nonce), new BigNumber(key));
    }

    public byte[] process(byte[] in) throws InvalidCipherTextException {
        return this.cipher.processBlock(in, 0, in.length);
    }
}
