/*
 * Holds a tag, a length and a single short AttestationType value rather than a byte array.
 */
package app.auth.attestation;

public class AttestationTypeField
{
    public short Tag;
    public short Length;
    public short AttestationType;
}
