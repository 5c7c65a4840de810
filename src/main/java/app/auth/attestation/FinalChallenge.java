/*
 * Holds one tag, one length and the FinalChallenge byte array, with no length checks.
 */
package app.auth.attestation;

public class FinalChallenge
{
    public short Tag;
    public short Length;
    public byte[] FinalChallenge;
}
