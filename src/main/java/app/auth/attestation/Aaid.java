/*
 * Plain holder for one tagged item: a short tag, a short length and the AAID bytes.
 */
package app.auth.attestation;

public class Aaid
{
    public short Tag;
    public short Length;
    public byte[] AAID;
}
