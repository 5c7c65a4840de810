/*
 * Holds a tag and a length plus two int counters, RegCounter and SignCounter.
 */
package app.auth.attestation;

public class Counters
{
    public short Tag;
    public short Length;
    public int RegCounter;
    public int SignCounter;
}
