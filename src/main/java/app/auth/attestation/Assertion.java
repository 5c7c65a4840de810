/*
 * Holds one tag, one length and the Assertion byte array, with nothing keeping Length equal to the
 * array size.
 */
package app.auth.attestation;

public class Assertion
{
    public short Tag;
    public short Length;
    public byte[] Assertion;
}
