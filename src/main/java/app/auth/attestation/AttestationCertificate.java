/*
 * Holds a tag, a length and certificate bytes, which RegisterResponse reads and writes as tag
 * 0x2E05.
 */
package app.auth.attestation;

public class AttestationCertificate
{
    public short Tag;
    public short Length;
    public byte[] Certificate;
}
