/*
 * Only a tag and a length, for items that carry no value bytes.
 */
package app.auth.attestation;

public class EmptyTlv
{
    public short Tag;
    public short Length;
}
