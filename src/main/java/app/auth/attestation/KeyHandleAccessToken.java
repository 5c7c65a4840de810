/*
 * Holds one tag, one length and the KHAccessToken byte array, with no length checks.
 */
package app.auth.attestation;

public class KeyHandleAccessToken
{
    public short Tag;
    public short Length;
    public byte[] KHAccessToken;
}
