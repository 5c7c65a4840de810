/*
 * Header only: RegisterResponse stores its tag and length, then reads the nested items as separate
 * entries.
 */
package app.auth.attestation;

public class BasicFullAttestation
{
    public short Tag;
    public short Length;
}
