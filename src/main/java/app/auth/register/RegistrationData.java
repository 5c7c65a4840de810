/*
 * Encodes and decodes a registration record: a four-byte header of tag and total length, followed
 * by tagged, length-prefixed elements, each held in its own holder object. read walks the elements
 * in any order through the TlvCodec cursor and fills the matching holder, failing on the first tag
 * it does not know. write serializes the holders in a fixed order, skipping byte-array elements
 * that are null or empty, and patches the header length at the end. write recomputes most element
 * lengths from their arrays but takes ASSERTION_INFO.Length as stored, so a value left by a read
 * or set by the caller goes straight into the output.
 */
package app.auth.register;

import app.galdario.message.TlvCodec;
import app.auth.attestation.AttestationCertificate;
import app.auth.attestation.AttestationTypeField;
import app.auth.attestation.AuthenticatorInfo;
import app.auth.attestation.ClientInfo;
import app.auth.attestation.Extension;
import app.auth.attestation.PublicKey2;
import app.auth.attestation.Signature2;
import app.auth.attestation.Username;

public class RegistrationData extends TlvCodec {

    /**
     * Header tag and total length as found by read; write emits its own constant tag and a
     * computed length and never updates these two fields.
     */
    public short Tag;
    public short Length;

    public Username USER_ID;
    public AttestationTypeField ATTESTATION_TYPE;
    public AuthenticatorInfo ASSERTION_INFO;
    public ClientInfo CLIENT_INFO;
    public PublicKey2 CLIENT_PUBKEY;
    public Signature2 CLIENT_SIGN;
    public AttestationCertificate DEVICE_CERT;
    public Extension CLIENT_RAND;

    /**
     * Creates every holder up front so read and write can assign and test their fields without
     * null checks on the holders themselves.
     */
    public RegistrationData() {
        this.USER_ID = new Username();
        this.ATTESTATION_TYPE = new AttestationTypeField();
        this.ASSERTION_INFO = new AuthenticatorInfo();
        this.CLIENT_INFO = new ClientInfo();
        this.CLIENT_PUBKEY = new PublicKey2();
        this.CLIENT_SIGN = new Signature2();
        this.DEVICE_CERT = new AttestationCertificate();
        this.CLIENT_RAND = new Extension();
    }

    @Override
    public int read(byte[] data) {
        int retVal = 0;
        int pos = 0;

        // Decoding always starts at offset 0 of data; a negative result from initRead aborts with
        // -1 before any field is touched.
        retVal = this.initRead(data, 0);
        if (retVal < 0) {
            return -1;
        }

        // The outer tag and length are stored but not compared with the 24064 that write emits, so
        // a record with any header tag is accepted.
        this.Tag = this.getValueShort();
        this.Length = this.getValueShort();

        // Elements may arrive in any order, and a repeated tag overwrites the holder filled by its
        // earlier occurrence; the loop stops once getTag() returns -1.
        short type = this.getTag();
        while (type != -1) {
            switch (type) {
                case 10246: {
                    this.USER_ID.Tag = this.getValueShort();
                    this.USER_ID.Length = this.getValueShort();
                    // The byte count comes from the element's own length field, so the payload
                    // taken is exactly as long as the sender declared.
                    this.USER_ID.Username = this.getValueByte(this.USER_ID.Length);
                    break;
                }

                case 10247: {
                    this.ATTESTATION_TYPE.Tag = this.getValueShort();
                    this.ATTESTATION_TYPE.Length = this.getValueShort();
                    this.ATTESTATION_TYPE.AttestationType = this.getValueShort();
                    break;
                }

                // The authenticator info element has a fixed layout of version, mode and two
                // algorithm fields; its length field is stored, but all four fields are read
                // regardless of it.
                case 11790: {
                    this.ASSERTION_INFO.Tag = this.getValueShort();
                    this.ASSERTION_INFO.Length = this.getValueShort();
                    this.ASSERTION_INFO.AuthenticatorVersion = this.getValueShort();
                    this.ASSERTION_INFO.AuthenticationMode = this.getValueChar();
                    this.ASSERTION_INFO.SignatureAlgAndEncoding = this.getValueShort();
                    this.ASSERTION_INFO.PublicKeyAlgAndEncoding = this.getValueShort();
                    break;
                }

                case 24065: {
                    this.CLIENT_INFO.Tag = this.getValueShort();
                    this.CLIENT_INFO.Length = this.getValueShort();
                    this.CLIENT_INFO.ClientInfo = this.getValueByte(this.CLIENT_INFO.Length);
                    break;
                }

                case 11788: {
                    this.CLIENT_PUBKEY.Tag = this.getValueShort();
                    this.CLIENT_PUBKEY.Length = this.getValueShort();
                    this.CLIENT_PUBKEY.PublicKey = this.getValueByte(this.CLIENT_PUBKEY.Length);
                    break;
                }

                case 11782: {
                    this.CLIENT_SIGN.Tag = this.getValueShort();
                    this.CLIENT_SIGN.Length = this.getValueShort();
                    this.CLIENT_SIGN.Signature = this.getValueByte(this.CLIENT_SIGN.Length);
                    break;
                }

                case 11781: {
                    this.DEVICE_CERT.Tag = this.getValueShort();
                    this.DEVICE_CERT.Length = this.getValueShort();
                    this.DEVICE_CERT.Certificate = this.getValueByte(this.DEVICE_CERT.Length);
                    break;
                }

                case 15889: {
                    this.CLIENT_RAND.Tag = this.getValueShort();
                    this.CLIENT_RAND.Length = this.getValueShort();
                    this.CLIENT_RAND.Extension = this.getValueByte(this.CLIENT_RAND.Length);
                    break;
                }

                // Any tag not listed here fails the whole decode with -1, even though earlier
                // elements have already been filled in.
                default:
                    return -1;

            }

            type = this.getTag();
        }

        // On success the result is the cursor position after the last element, measured from
        // offset 0 where initRead started.
        pos = this.getCurrentPos();
        return pos;
    }

    @Override
    public int write() {
        int retVal = 0;
        int pos = 0;

        // Only the sign of initWrite's result is used; offsets below are tracked locally in pos,
        // starting at 0.
        int size = this.initWrite();
        if (size < 0) {
            return -1;
        }

        // Each setValue call returns the byte count it wrote; adding it to pos places the next
        // element right after the previous one.
        retVal = this.setValueShort(pos, (short) 24064);
        pos += retVal;

        // placeholder for the total length, patched once the body is written
        retVal = this.setValueShort(pos, (short) 0);
        pos += retVal;

        // Optional element: it is omitted entirely when the array is null or empty, and its Length
        // is recomputed from the array so header and payload agree. The (short) cast keeps only
        // the low 16 bits, so an array over 32767 bytes gives a negative length.
        if ((this.USER_ID.Username != null) && (this.USER_ID.Username.length > 0)) {
            this.USER_ID.Length = (short) this.USER_ID.Username.length;
            retVal = this.setValueShort(pos, (short) 10246);
            pos += retVal;

            retVal = this.setValueShort(pos, this.USER_ID.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.USER_ID.Username, 0);
            pos += retVal;
        }

        // The attestation type is always written with a fixed length of 2, whatever
        // ATTESTATION_TYPE.Length held before.
        this.ATTESTATION_TYPE.Length = (short) 2;
        retVal = this.setValueShort(pos, (short) 10247);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ATTESTATION_TYPE.Length);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ATTESTATION_TYPE.AttestationType);
        pos += retVal;

        retVal = this.setValueShort(pos, (short) 11790);
        pos += retVal;

        // Unlike the other elements, this length is not recomputed here; it is written as
        // ASSERTION_INFO.Length currently holds, so the caller or a preceding read must have set
        // it.
        retVal = this.setValueShort(pos, this.ASSERTION_INFO.Length);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.AuthenticatorVersion);
        pos += retVal;

        retVal = this.setValueChar(pos, this.ASSERTION_INFO.AuthenticationMode);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.SignatureAlgAndEncoding);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.PublicKeyAlgAndEncoding);
        pos += retVal;

        if (this.CLIENT_INFO.ClientInfo != null && this.CLIENT_INFO.ClientInfo.length > 0) {
            this.CLIENT_INFO.Length = (short) this.CLIENT_INFO.ClientInfo.length;
            retVal = this.setValueShort(pos, (short) 24065);
            pos += retVal;

            retVal = this.setValueShort(pos, this.CLIENT_INFO.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.CLIENT_INFO.ClientInfo, 0);
            pos += retVal;
        }

        if (this.CLIENT_PUBKEY.PublicKey != null && this.CLIENT_PUBKEY.PublicKey.length > 0) {
            this.CLIENT_PUBKEY.Length = (short) this.CLIENT_PUBKEY.PublicKey.length;
            retVal = this.setValueShort(pos, (short) 11788);
            pos += retVal;

            retVal = this.setValueShort(pos, this.CLIENT_PUBKEY.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.CLIENT_PUBKEY.PublicKey, 0);
            pos += retVal;
        }

        if (this.CLIENT_SIGN.Signature != null && this.CLIENT_SIGN.Signature.length > 0) {
            this.CLIENT_SIGN.Length = (short) this.CLIENT_SIGN.Signature.length;
            retVal = this.setValueShort(pos, (short) 11782);
            pos += retVal;

            retVal = this.setValueShort(pos, this.CLIENT_SIGN.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.CLIENT_SIGN.Signature, 0);
            pos += retVal;
        }

        // The write order (extension before certificate) is fixed here but does not matter to
        // read, which accepts elements in any order.
        if (this.CLIENT_RAND.Extension != null && this.CLIENT_RAND.Extension.length > 0) {
            this.CLIENT_RAND.Length = (short) this.CLIENT_RAND.Extension.length;
            retVal = this.setValueShort(pos, (short) 15889);
            pos += retVal;

            retVal = this.setValueShort(pos, this.CLIENT_RAND.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.CLIENT_RAND.Extension, 0);
            pos += retVal;
        }

        if (this.DEVICE_CERT.Certificate != null && this.DEVICE_CERT.Certificate.length > 0) {
            this.DEVICE_CERT.Length = (short) this.DEVICE_CERT.Certificate.length;
            retVal = this.setValueShort(pos, (short) 11781);
            pos += retVal;

            retVal = this.setValueShort(pos, this.DEVICE_CERT.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.DEVICE_CERT.Certificate, 0);
            pos += retVal;
        }

        // total length excludes the 4-byte header
        this.setValueShort(2, (short)(pos - 4));
        // Returns the full encoded size including the header; for example, a 40-byte body leaves
        // pos at 44 and 40 in the length field.
        return pos;
    }

}
