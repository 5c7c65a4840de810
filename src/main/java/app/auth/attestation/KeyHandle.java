/*
 * Holds one tag, one length and the KeyHandle byte array as public, mutable fields.
 */
package app.auth.attestation;

public class KeyHandle
{
    public short Tag;
    public short Length;
    public byte[] KeyHandle;
}
