/*
 * Holds a tag, a length and a one-char AuthenticatorIndex value rather than a byte array.
 */
package app.auth.attestation;

public class AuthenticatorIndex
{
    public short Tag;
    public short Length;
    public char AuthenticatorIndex;
}
