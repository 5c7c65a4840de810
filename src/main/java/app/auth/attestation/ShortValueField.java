/*
 * Holds a tag, a length and a single short Value rather than a byte array.
 */
package app.auth.attestation;

public class ShortValueField
{
    public short Tag;
    public short Length;
    public short Value;
}
