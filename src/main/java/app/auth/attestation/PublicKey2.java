/*
 * Holds one tag, one length and the PublicKey byte array as public, mutable fields.
 */
package app.auth.attestation;

public class PublicKey2
{
    public short Tag;
    public short Length;
    public byte[] PublicKey;
}
