/*
 * Same shape as DigestWrapper but with SHA-512: finish returns all 64 bytes, and the crypto
 * helpers keep only the first 16.
 */
package app.crypto;

public class HashWrapper {
    private org.bouncycastle.crypto.digests.SHA512Digest digest = new org.bouncycastle.crypto.digests.SHA512Digest();

    public void update(byte data) {
        this.digest.update(data);
    }

    public void update(byte[] data, int offset, int length) {
        this.digest.update(data, offset, length);
    }

    public byte[] finish() {
        byte[] out = new byte[this.digest.getDigestSize()];
        this.digest.doFinal(out, 0);
        return out;
    }
}
