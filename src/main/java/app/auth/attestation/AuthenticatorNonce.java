/*
 * Holds one tag, one length and the AuthnrNonce byte array as public, mutable fields.
 */
package app.auth.attestation;

public class AuthenticatorNonce
{
    public short Tag;
    public short Length;
    public byte[] AuthnrNonce;
}
