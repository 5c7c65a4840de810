/*
 * Holds one tag, one length and the TransactionContent byte array as public fields.
 */
package app.auth.attestation;

public class TransactionContent
{

    public short Tag;
    public short Length;
    public byte[] TransactionContent;
}
