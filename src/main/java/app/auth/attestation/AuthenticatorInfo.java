/*
 * Holds a tag and a length plus fixed fields: a version, a char mode, and two short
 * algorithm-and-encoding codes.
 */
package app.auth.attestation;

public class AuthenticatorInfo
{
    public short Tag;
    public short Length;
    public short AuthenticatorVersion;
    public char AuthenticationMode;
    public short SignatureAlgAndEncoding;
    public short PublicKeyAlgAndEncoding;
}
