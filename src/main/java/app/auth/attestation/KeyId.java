/*
 * Holds one tag, one length and the KeyID byte array as public, mutable fields.
 */
package app.auth.attestation;

public class KeyId
{
    public short Tag;
    public short Length;
    public byte[] KeyID;
}
