// Stand-in for com.signkorea.securedata.SecureData (certificate toolkit, vendor SDK, no Maven artifact):
// holds a secret (certificate password) handed to the toolkit.
package com.signkorea.securedata;

public class SecureData {
    private final byte[] data;

    public SecureData(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
    }

    /** The secret, for the toolkit's own classes. */
    public byte[] getData() {
        return data.clone();
    }
}
