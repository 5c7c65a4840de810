/*
 * Holds one tag, one length and the Username byte array as public, mutable fields.
 */
package app.auth.attestation;

public class Username {

    public short Tag;
    public short Length;
    public byte[] Username;
}
