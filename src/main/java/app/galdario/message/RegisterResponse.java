/*
 * Encodes and decodes a register response: a four-byte header of tag and total length, followed by
 * tagged elements for the identifier, authenticator info, challenge, key id, two counters and a
 * public key. Like AuthenticateRequest, it reads from an offset set through setRPos, fills holders
 * by tag in any order and fails on an unknown tag. write emits the optional byte arrays only when
 * non-empty, always emits the info and counter elements with fixed lengths, and patches the header
 * length once the body is done.
 */
package app.galdario.message;

import app.auth.attestation.Aaid;
import app.auth.attestation.AuthenticatorInfo;
import app.auth.attestation.Counters;
import app.auth.attestation.FinalChallenge;
import app.auth.attestation.KeyId;
import app.auth.attestation.PublicKey2;

public class RegisterResponse extends TlvCodec {

    public short Tag;
    public short Length;

    public Aaid AAID;
    public AuthenticatorInfo ASSERTION_INFO;
    public FinalChallenge FINAL_CHALLENGE;
    public KeyId KEYID;
    public Counters COUNTERS;
    public PublicKey2 PUB_KEY;

    /**
     * Offset where read begins; it is 0 unless setRPos sets it and is kept for every later read on
     * this object.
     */
    private int readPos;

    public RegisterResponse() {
        AAID = new Aaid();
        ASSERTION_INFO = new AuthenticatorInfo();
        FINAL_CHALLENGE = new FinalChallenge();
        KEYID = new KeyId();
        COUNTERS = new Counters();
        PUB_KEY = new PublicKey2();
    }

    @Override
    public int read(byte[] data) {
        int retVal = 0;
        int pos = 0;

        // Decoding begins at readPos rather than 0, so this response can be parsed in place inside
        // a larger buffer.
        retVal = this.initRead(data, this.readPos);
        if (retVal < 0) {
            return -1;
        }

        this.Tag = this.getValueShort();
        this.Length = this.getValueShort();

        // getTag() only peeks at the next tag; each case reads it again
        short type = this.getTag();
        while (type != -1) {
            switch (type) {
                case 11786: {
                    this.FINAL_CHALLENGE.Tag = this.getValueShort();
                    this.FINAL_CHALLENGE.Length = this.getValueShort();
                    this.FINAL_CHALLENGE.FinalChallenge = this.getValueByte(this.FINAL_CHALLENGE.Length);
                    break;
                }

                case 11787: {
                    this.AAID.Tag = this.getValueShort();
                    this.AAID.Length = this.getValueShort();
                    this.AAID.AAID = this.getValueByte(this.AAID.Length);
                    break;
                }

                case 11785: {
                    this.KEYID.Tag = this.getValueShort();
                    this.KEYID.Length = this.getValueShort();
                    this.KEYID.KeyID = this.getValueByte(this.KEYID.Length);
                    break;
                }

                // This info element also carries the public key algorithm field, four fields in
                // all, unlike the three-field form in AuthenticateRequest.
                case 11790: {
                    this.ASSERTION_INFO.Tag = this.getValueShort();
                    this.ASSERTION_INFO.Length = this.getValueShort();
                    this.ASSERTION_INFO.AuthenticatorVersion = this.getValueShort();
                    this.ASSERTION_INFO.AuthenticationMode = this.getValueChar();
                    this.ASSERTION_INFO.SignatureAlgAndEncoding = this.getValueShort();
                    this.ASSERTION_INFO.PublicKeyAlgAndEncoding = this.getValueShort();
                    break;
                }

                // Two integers are read, the sign counter and then the registration counter,
                // matching the length 8 that write uses.
                case 11789: {
                    this.COUNTERS.Tag = this.getValueShort();
                    this.COUNTERS.Length = this.getValueShort();
                    this.COUNTERS.SignCounter = this.getValueInt();
                    this.COUNTERS.RegCounter = this.getValueInt();
                    break;
                }

                case 11788: {
                    this.PUB_KEY.Tag = this.getValueShort();
                    this.PUB_KEY.Length = this.getValueShort();
                    this.PUB_KEY.PublicKey = this.getValueByte(this.PUB_KEY.Length);
                    break;
                }

                // Any tag not handled above ends the read with -1; holders filled earlier keep
                // their values.
                default:
                    return -1;

            }

            type = this.getTag();
        }

        pos = this.getCurrentPos();
        return pos;
    }

    /**
     * Call before read when the response does not begin at offset 0 of the array.
     */
    public void setRPos(int pos) {
        this.readPos = pos;
    }

    @Override
    public int write() {
        int retVal = 0;
        int pos = 0;

        int size = this.initWrite();
        if (size < 0) {
            return -1;
        }

        retVal = this.setValueShort(pos, (short) 15875);
        pos += retVal;

        // placeholder for the total length, patched once the body is written
        retVal = this.setValueShort(pos, (short) 0);
        pos += retVal;

        // Skipped when null or empty; otherwise the length is taken from the array, so it agrees
        // with the payload written.
        if ((this.AAID.AAID != null) && (this.AAID.AAID.length > 0)) {
            this.AAID.Length = (short) this.AAID.AAID.length;
            retVal = this.setValueShort(pos, (short) 11787);
            pos += retVal;

            retVal = this.setValueShort(pos, this.AAID.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.AAID.AAID, 0);
            pos += retVal;
        }

        retVal = this.setValueShort(pos, (short) 11790);
        pos += retVal;

        // Fixed length 7 for the four info fields that follow; ASSERTION_INFO.Length is neither
        // read nor updated here.
        retVal = this.setValueShort(pos, (short)7);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.AuthenticatorVersion);
        pos += retVal;

        retVal = this.setValueChar(pos, this.ASSERTION_INFO.AuthenticationMode);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.SignatureAlgAndEncoding);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.PublicKeyAlgAndEncoding);
        pos += retVal;

        if (this.FINAL_CHALLENGE.FinalChallenge != null && this.FINAL_CHALLENGE.FinalChallenge.length > 0) {
            this.FINAL_CHALLENGE.Length = (short) this.FINAL_CHALLENGE.FinalChallenge.length;
            retVal = this.setValueShort(pos, (short) 11786);
            pos += retVal;

            retVal = this.setValueShort(pos, this.FINAL_CHALLENGE.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.FINAL_CHALLENGE.FinalChallenge, 0);
            pos += retVal;
        }

        if (this.KEYID.KeyID != null && this.KEYID.KeyID.length > 0) {
            this.KEYID.Length = (short) this.KEYID.KeyID.length;
            retVal = this.setValueShort(pos, (short) 11785);
            pos += retVal;

            retVal = this.setValueShort(pos, this.KEYID.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.KEYID.KeyID, 0);
            pos += retVal;
        }

        // The counters are always written, with length 8 for the two integers, in the order read
        // expects them.
        this.COUNTERS.Length = (short) 8;
        retVal = this.setValueShort(pos, (short) 11789);
        pos += retVal;

        retVal = this.setValueShort(pos, this.COUNTERS.Length);
        pos += retVal;

        retVal = this.setValueInt(pos, this.COUNTERS.SignCounter);
        pos += retVal;

        retVal = this.setValueInt(pos, this.COUNTERS.RegCounter);
        pos += retVal;

        // The public key is the last element written and is left out when empty, so a response
        // without a key still encodes.
        if (this.PUB_KEY.PublicKey != null && this.PUB_KEY.PublicKey.length > 0) {
            this.PUB_KEY.Length = (short) this.PUB_KEY.PublicKey.length;
            retVal = this.setValueShort(pos, (short) 11788);
            pos += retVal;

            retVal = this.setValueShort(pos, this.PUB_KEY.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.PUB_KEY.PublicKey, 0);
            pos += retVal;
        }

        // total length excludes the 4-byte header
        this.setValueShort(2, (short)(pos - 4));
        // The result is the total size including the header; for example, a 50-byte body gives pos
        // 54 and a length field of 50.
        return pos;
    }

}
