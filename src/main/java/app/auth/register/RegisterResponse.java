/*
 * Parses and builds a nested tag-length-value message in the buffer managed by TlvCodec. The
 * message is an outer header, the embedded KRD message, and then an attestation block holding a
 * signature and, when one is set, a certificate. read walks the items one at a time and dispatches
 * on each tag. When it reaches KRD it hands over the shared buffer at the current position, so
 * both parsers advance one cursor. write emits each header with a zero length and fills in the
 * real lengths only after the contents are written, because they are not known in advance.
 */
package app.auth.register;

import app.galdario.message.TlvCodec;
import app.auth.attestation.AttestationCertificate;
import app.auth.attestation.BasicFullAttestation;
import app.auth.attestation.BasicSurrogateAttestation;
import app.auth.attestation.Signature2;

public class RegisterResponse extends TlvCodec {
    public  short Tag;
    public  short Length;

    /**
     * Parsed and written through its own read and write; read passes it this object's buffer and
     * current position.
     */
    public app.galdario.message.RegisterResponse KRD = new app.galdario.message.RegisterResponse();

    /**
     * These four are filled by read and, except for the header-only attestations, supply the bytes
     * that write emits.
     */
    public BasicFullAttestation ATTESTATION_BASIC_FULL = new BasicFullAttestation();
    public AttestationCertificate ATTESTATION_CERT = new AttestationCertificate();
    public BasicSurrogateAttestation ATTESTATION_BASIC_SURROGATE = new BasicSurrogateAttestation();
    public Signature2 SIGNATURE = new Signature2();

    /**
     * Returns the position after the last item, or -1 if initRead fails or an unrecognised tag
     * appears; the outer tag value is stored but never checked.
     */
    @Override
    public int read(byte[] buffer) {
        int nextPos = 0;
        nextPos = initRead(buffer, nextPos);
        if (nextPos < 0) return -1;

        Tag = getValueShort();
        Length = getValueShort();
        do {
            short tag = getTag();
            switch (tag) {
                case (short) 0x3E03:
                    // KRD starts reading where this parser stands, and the end position it returns
                    // becomes this parser's cursor, so items after KRD are not read twice.
                    KRD.setRPos(getCurrentPos());
                    nextPos = KRD.read(this.buffer);
                    setCurrentPos(nextPos);
                    break;
                // Attestation headers 0x3E07 and 0x3E08 store only their tag and length; the
                // signature and certificate inside them are picked up by later loop turns as
                // ordinary tags.
                case (short) 0x3E07:
                    ATTESTATION_BASIC_FULL.Tag = getValueShort();
                    ATTESTATION_BASIC_FULL.Length = getValueShort();
                    break;
                case (short) 0x2E05:
                    ATTESTATION_CERT.Tag = getValueShort();
                    ATTESTATION_CERT.Length = getValueShort();
                    ATTESTATION_CERT.Certificate = getValueByte(ATTESTATION_CERT.Length);
                    break;
                case (short) 0x3E08:
                    ATTESTATION_BASIC_SURROGATE.Tag = getValueShort();
                    ATTESTATION_BASIC_SURROGATE.Length = getValueShort();
                    break;
                case (short) 0x2E06:
                    SIGNATURE.Tag = getValueShort();
                    SIGNATURE.Length = getValueShort();
                    SIGNATURE.Signature = getValueByte(SIGNATURE.Length);
                    break;
                // A tag of -1 ends the parse successfully, returning the current position.
                case -1:
                    nextPos = getCurrentPos();
                    return nextPos;
                default:
                    return -1;
            }
        } while (true);
    }

    /**
     * Returns the total bytes written, or -1 if initWrite fails; with no non-empty signature only
     * the outer header and KRD are written.
     */
    @Override
    public int write() {
        int nextPos = 0;

        if (initWrite() < 0) return -1;

        nextPos += setValueShort(nextPos, (short) 0x3E01);
        // Zero placeholder; the real outer length is written at offset 2 after everything else.
        nextPos += setValueShort(nextPos, (short) 0x0000);
        byte[] byteValue = KRD.getBytes(KRD.write());
        nextPos += setValueBytes(nextPos, byteValue, byteValue.length);

        int tagLength = 0;

        if ((SIGNATURE.Signature != null) && (SIGNATURE.Signature.length > 0)) {
            // The length is taken from the array here, so any earlier value in SIGNATURE.Length is
            // overwritten.
            SIGNATURE.Length = (short) SIGNATURE.Signature.length;

            // Start of the attestation; its length field follows the 2-byte tag
            int attestationPos = nextPos;

            // If ATTESTATION_CERT's Certificate has been assigned, create attestation with certificate
            if ((ATTESTATION_CERT.Certificate != null) && (ATTESTATION_CERT.Certificate.length) > 0) {

                // Tag 0x3E07 when a certificate is present, 0x3E08 otherwise; both start with a
                // zero length that is patched once the nested items are in place.
                nextPos += setValueShort(nextPos, (short) 0x3E07);
                nextPos += setValueShort(nextPos, (short) 0x0000);
                nextPos += setValueShort(nextPos, (short) 0x2E06);
                nextPos += setValueShort(nextPos, SIGNATURE.Length);
                byteValue = SIGNATURE.Signature;
                nextPos += setValueBytes(nextPos, byteValue, 0);

                // The certificate goes after the signature inside the same attestation block, so
                // both count toward its length.
                ATTESTATION_CERT.Length = (short) ATTESTATION_CERT.Certificate.length;
                nextPos += setValueShort(nextPos, (short) 0x2E05);
                nextPos += setValueShort(nextPos, ATTESTATION_CERT.Length);
                byteValue = ATTESTATION_CERT.Certificate;
                nextPos += setValueBytes(nextPos, byteValue, 0);

                // Set tagLength of the attestation
                tagLength = nextPos - attestationPos;        // the length of attestation
                setValueShort(attestationPos + 2, (short) (tagLength - 4));       // -4 due to two short value for tag and length

            } else { // If ATTESTATION_CERT's Certificate has not been assigned, create attestation without certificate (Self Attestation)
                // Same layout as the branch above, but with no certificate item after the
                // signature.
                nextPos += setValueShort(nextPos, (short) 0x3E08);
                nextPos += setValueShort(nextPos, (short) 0x0000);
                nextPos += setValueShort(nextPos, (short) 0x2E06);
                nextPos += setValueShort(nextPos, SIGNATURE.Length);
                byteValue = SIGNATURE.Signature;
                nextPos += setValueBytes(nextPos, byteValue, 0);

                // Set tagLength of the attestation
                tagLength = nextPos - attestationPos;        // the length of attestation
                setValueShort(attestationPos + 2, (short) (tagLength - 4));       // -4 due to two short value for tag and length
            }
        }

        // Set tagLength of the registration response
        setValueShort(2, (short) (nextPos - 4));

        // nextPos is the total size. For example, if the attestation runs from 100 to 480, its
        // length field holds 376, and the outer length at offset 2 holds 476.
        return nextPos;
    }
}
