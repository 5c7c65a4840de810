/*
 * Holds one tag, one length and the PINNo byte array, with nothing keeping them consistent.
 */
package app.auth.attestation;

public class PinNumber
{
    public short Tag;
    public short Length;
    public byte[] PINNo;
}
