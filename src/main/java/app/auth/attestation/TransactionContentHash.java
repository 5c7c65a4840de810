/*
 * Holds one tag, one length and the TCHash byte array, with no length checks.
 */
package app.auth.attestation;

public class TransactionContentHash
{
    public short Tag;
    public short Length;
    public byte[] TCHash;
}
