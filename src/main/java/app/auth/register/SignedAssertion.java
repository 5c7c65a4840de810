/*
 * Encodes and decodes a signed assertion that holds an authenticator info element and a signature
 * element behind a four-byte header of tag and total length. read accepts the two elements in any
 * order and rejects any other tag with -1. write always emits the info element first with a fixed
 * length, then the signature only when one is present, and finally patches the header length.
 */
package app.auth.register;

import app.galdario.message.TlvCodec;
import app.auth.attestation.AuthenticatorInfo;
import app.auth.attestation.Signature2;

public class SignedAssertion extends TlvCodec {

    /**
     * Header values as last read; write emits the constant tag and a computed length and does not
     * update these fields.
     */
    public short Tag;
    public short Length;

    public Signature2 SIGNATURE;
    public AuthenticatorInfo ASSERTION_INFO;

    public SignedAssertion() {
        this.SIGNATURE = new Signature2();
        this.ASSERTION_INFO = new AuthenticatorInfo();
    }

    @Override
    public int read(byte[] data) {
        int retVal = 0;
        int pos = 0;

        retVal = this.initRead(data, 0);
        if (retVal < 0) {
            return -1;
        }

        this.Tag = this.getValueShort();
        this.Length = this.getValueShort();

        // A repeated tag overwrites the earlier value, and the loop ends once getTag() returns -1.
        short type = this.getTag();
        while (type != -1) {
            switch (type) {
                case 11782: {
                    this.SIGNATURE.Tag = this.getValueShort();
                    this.SIGNATURE.Length = this.getValueShort();
                    this.SIGNATURE.Signature = this.getValueByte(this.SIGNATURE.Length);
                    break;
                }

                case 11790: {
                    this.ASSERTION_INFO.Tag = this.getValueShort();
                    this.ASSERTION_INFO.Length = this.getValueShort();
                    this.ASSERTION_INFO.AuthenticatorVersion = this.getValueShort();
                    this.ASSERTION_INFO.AuthenticationMode = this.getValueChar();
                    this.ASSERTION_INFO.SignatureAlgAndEncoding = this.getValueShort();
                    this.ASSERTION_INFO.PublicKeyAlgAndEncoding = this.getValueShort();
                    break;
                }

                default:
                    return -1;

            }

            type = this.getTag();
        }

        // Returns the cursor position after the last element, counted from offset 0 where initRead
        // started.
        pos = this.getCurrentPos();
        return pos;
    }

    @Override
    public int write() {
        int retVal = 0;
        int pos = 0;

        int size = this.initWrite();
        if (size < 0) {
            return -1;
        }

        retVal = this.setValueShort(pos, (short) 24067);
        pos += retVal;

        // placeholder for the total length, patched once the body is written
        retVal = this.setValueShort(pos, (short) 0);
        pos += retVal;

        retVal = this.setValueShort(pos, (short) 11790);
        pos += retVal;

        // The info length is always the constant 7, for the four fields written next, regardless
        // of what ASSERTION_INFO.Length holds.
        retVal = this.setValueShort(pos, (short) 7);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.AuthenticatorVersion);
        pos += retVal;

        retVal = this.setValueChar(pos, this.ASSERTION_INFO.AuthenticationMode);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.SignatureAlgAndEncoding);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.PublicKeyAlgAndEncoding);
        pos += retVal;

        // The signature element is skipped when the array is null or empty, so an assertion can be
        // encoded without it; otherwise its length is taken from the array.
        if (this.SIGNATURE.Signature != null && this.SIGNATURE.Signature.length > 0) {
            this.SIGNATURE.Length = (short) this.SIGNATURE.Signature.length;
            retVal = this.setValueShort(pos, (short) 11782);
            pos += retVal;

            retVal = this.setValueShort(pos, this.SIGNATURE.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.SIGNATURE.Signature, 0);
            pos += retVal;
        }

        // total length excludes the 4-byte header
        this.setValueShort(2, (short)(pos - 4));
        return pos;
    }

}
