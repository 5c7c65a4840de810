/*
 * Header only, used by RegisterResponse as tag 0x3E08 when no certificate is set.
 */
package app.auth.attestation;

public class BasicSurrogateAttestation
{
    public short Tag;
    public short Length;
}
