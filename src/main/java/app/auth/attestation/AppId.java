/*
 * Holds one tag, one length and the AppID byte array as public fields, with no checks between
 * them.
 */
package app.auth.attestation;

public class AppId
{
    public short Tag;
    public short Length;
    public byte[] AppID;
}
