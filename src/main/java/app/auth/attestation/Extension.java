/*
 * Holds one tag, one length and the Extension byte array as public, mutable fields.
 */
package app.auth.attestation;

public class Extension
{
    public short Tag;
    public short Length;
    public byte[] Extension;
}
