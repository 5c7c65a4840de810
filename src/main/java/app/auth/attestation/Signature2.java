/*
 * Holds a tag, a length and signature bytes; RegisterResponse writes it as tag 0x2E06, taking
 * Length from the array.
 */
package app.auth.attestation;

public class Signature2
{
    public short Tag;
    public short Length;
    public byte[] Signature;
}
