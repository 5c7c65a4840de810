/*
 * Holds one tag, one length and the ClientInfo byte array, with nothing keeping them consistent.
 */
package app.auth.attestation;

public class ClientInfo
{
    public short Tag;
    public short Length;
    public byte[] ClientInfo;
}
