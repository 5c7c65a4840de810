/*
 * Produces keyed-hash output with HMAC-SHA1. configure stores the inputs that derive reads, so it
 * must run first, while fingerprint uses none of them.
 */
package app.crypto;

public class MacGenerator {
    private byte[] secret;
    private byte[] salt;
    private int count;
    private int length;

    public void configure(byte[] secret, byte[] salt, int count, int length) {
        this.secret = secret;
        this.salt = salt;
        this.count = count;
        this.length = length;
    }

    /**
     * Chains count rounds: round one MACs secret followed by salt, each later round MACs the
     * previous 20-byte output, and the last output is cut to length bytes. With count 3 the result
     * is MAC(MAC(MAC(secret||salt))); count 0 leaves all zeros, and a length above 20 throws.
     */
    public byte[] derive() {
        org.bouncycastle.crypto.macs.HMac mac = new org.bouncycastle.crypto.macs.HMac(new org.bouncycastle.crypto.digests.SHA1Digest());
        byte[] result = new byte[this.length];
        byte[] pwBytes = new byte[(this.secret.length + this.salt.length)];
        byte[] outputT = new byte[mac.getMacSize()];
        System.arraycopy(this.secret, 0, pwBytes, 0, this.secret.length);
        System.arraycopy(this.salt, 0, pwBytes, this.secret.length, this.salt.length);
        for (int i = 0; i < this.count; i++) {
            if (i == 0) {
                mac.update(pwBytes, 0, pwBytes.length);
            } else {
                mac.update(outputT, 0, outputT.length);
            }
            mac.doFinal(outputT, 0);
        }
        System.arraycopy(outputT, 0, result, 0, this.length);
        return result;
    }

    /**
     * Returns the first 8 of the 20 MAC bytes computed over data.
     */
    public byte[] fingerprint(byte[] data) {
        byte[] result = new byte[8];
        org.bouncycastle.crypto.macs.HMac mac = new org.bouncycastle.crypto.macs.HMac(new org.bouncycastle.crypto.digests.SHA1Digest());
        byte[] outputT = new byte[mac.getMacSize()];
        mac.update(data, 0, data.length);
        mac.doFinal(outputT, 0);
        System.arraycopy(outputT, 0, result, 0, 8);
        return result;
    }
}
