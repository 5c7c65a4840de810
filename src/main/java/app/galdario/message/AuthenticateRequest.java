/*
 * Encodes and decodes an authenticate request: a four-byte header of tag and total length,
 * followed by tagged elements for the identifier, authenticator info, nonce, challenge, content
 * hash, key id and a counter. read can start at any offset set through setRPos, which lets an
 * enclosing message such as SignedMessage parse it in place from its own buffer; it fills each
 * holder by tag and fails on unknown tags. write emits the optional byte-array elements only when
 * non-empty, always emits the info and counter elements with fixed lengths, and patches the header
 * length last.
 */
package app.galdario.message;

import app.auth.attestation.Aaid;
import app.auth.attestation.AuthenticatorInfo;
import app.auth.attestation.AuthenticatorNonce;
import app.auth.attestation.Counters;
import app.auth.attestation.FinalChallenge;
import app.auth.attestation.KeyId;
import app.auth.attestation.TransactionContentHash;

public class AuthenticateRequest extends TlvCodec {

    public short Tag;
    public short Length;

    /**
     * Holders for each element; the constructor creates all of them, so read and write never see a
     * null holder.
     */
    public Aaid AAID;
    public AuthenticatorInfo ASSERTION_INFO;
    public AuthenticatorNonce AUTHENTICATOR_NONCE;
    public FinalChallenge FINAL_CHALLENGE;
    public TransactionContentHash TRANSACTION_CONTENT_HASH;
    public KeyId KEYID;
    public Counters COUNTERS;

    /**
     * Offset in the input where read begins; it stays 0 unless setRPos is called and is kept for
     * every later read on the same object.
     */
    private int readPos;

    public AuthenticateRequest() {
        this.AAID = new Aaid();
        this.ASSERTION_INFO = new AuthenticatorInfo();
        this.AUTHENTICATOR_NONCE = new AuthenticatorNonce();
        this.FINAL_CHALLENGE = new FinalChallenge();
        this.TRANSACTION_CONTENT_HASH = new TransactionContentHash();
        this.KEYID = new KeyId();
        this.COUNTERS = new Counters();
    }

    @Override
    public int read(byte[] data) {
        int retVal = 0;
        int pos = 0;

        // Starting at readPos instead of 0 lets the request be decoded where it sits inside a
        // larger buffer.
        retVal = this.initRead(data, this.readPos);
        if (retVal < 0) {
            return -1;
        }

        // The header tag and length are stored but not compared with the 15876 that write emits.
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

                // Only version, mode and signature algorithm are read here, the same three fields
                // write emits under its fixed length of 5; this class neither reads nor writes a
                // public key algorithm field.
                case 11790: {
                    this.ASSERTION_INFO.Tag = this.getValueShort();
                    this.ASSERTION_INFO.Length = this.getValueShort();
                    this.ASSERTION_INFO.AuthenticatorVersion = this.getValueShort();
                    this.ASSERTION_INFO.AuthenticationMode = this.getValueChar();
                    this.ASSERTION_INFO.SignatureAlgAndEncoding = this.getValueShort();
                    break;
                }

                // Only the sign counter is read, matching the single integer that write emits
                // under length 4.
                case 11789: {
                    this.COUNTERS.Tag = this.getValueShort();
                    this.COUNTERS.Length = this.getValueShort();
                    this.COUNTERS.SignCounter = this.getValueInt();
                    break;
                }

                case 11791: {
                    this.AUTHENTICATOR_NONCE.Tag = this.getValueShort();
                    this.AUTHENTICATOR_NONCE.Length = this.getValueShort();
                    this.AUTHENTICATOR_NONCE.AuthnrNonce = this.getValueByte(this.AUTHENTICATOR_NONCE.Length);
                    break;
                }

                case 11792: {
                    this.TRANSACTION_CONTENT_HASH.Tag = this.getValueShort();
                    this.TRANSACTION_CONTENT_HASH.Length = this.getValueShort();
                    this.TRANSACTION_CONTENT_HASH.TCHash = this.getValueByte(this.TRANSACTION_CONTENT_HASH.Length);
                    break;
                }

                // An unknown tag aborts with -1 and leaves the holders already read partly filled.
                default:
                    return -1;

            }

            type = this.getTag();
        }

        // SignedMessage passes this value straight to its own setCurrentPos, so it is treated as a
        // position in the shared buffer rather than a count from readPos.
        pos = this.getCurrentPos();
        return pos;
    }

    /**
     * Must be called before read when the request does not start at offset 0 of the array passed
     * in.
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

        retVal = this.setValueShort(pos, (short) 15876);
        pos += retVal;

        // placeholder for the total length, patched once the body is written
        retVal = this.setValueShort(pos, (short) 0);
        pos += retVal;

        // Optional elements are skipped when null or empty, and each Length is rewritten from its
        // array so header and payload agree; the (short) cast wraps for arrays longer than 32767
        // bytes.
        if ((this.AAID.AAID != null) && (this.AAID.AAID.length > 0)) {
            this.AAID.Length = (short) this.AAID.AAID.length;
            retVal = this.setValueShort(pos, (short) 11787);
            pos += retVal;

            retVal = this.setValueShort(pos, this.AAID.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.AAID.AAID, 0);
            pos += retVal;
        }

        // The info element always goes out with length 5 for the three fields that follow,
        // overwriting any value ASSERTION_INFO.Length held.
        this.ASSERTION_INFO.Length = (short) 5;
        retVal = this.setValueShort(pos, (short) 11790);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.Length);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.AuthenticatorVersion);
        pos += retVal;

        retVal = this.setValueChar(pos, this.ASSERTION_INFO.AuthenticationMode);
        pos += retVal;

        retVal = this.setValueShort(pos, this.ASSERTION_INFO.SignatureAlgAndEncoding);
        pos += retVal;

        if (this.AUTHENTICATOR_NONCE.AuthnrNonce != null && this.AUTHENTICATOR_NONCE.AuthnrNonce.length > 0) {
            this.AUTHENTICATOR_NONCE.Length = (short) this.AUTHENTICATOR_NONCE.AuthnrNonce.length;
            retVal = this.setValueShort(pos, (short) 11791);
            pos += retVal;

            retVal = this.setValueShort(pos, this.AUTHENTICATOR_NONCE.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.AUTHENTICATOR_NONCE.AuthnrNonce, 0);
            pos += retVal;
        }

        if (this.FINAL_CHALLENGE.FinalChallenge != null && this.FINAL_CHALLENGE.FinalChallenge.length > 0) {
            this.FINAL_CHALLENGE.Length = (short) this.FINAL_CHALLENGE.FinalChallenge.length;
            retVal = this.setValueShort(pos, (short) 11786);
            pos += retVal;

            retVal = this.setValueShort(pos, this.FINAL_CHALLENGE.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.FINAL_CHALLENGE.FinalChallenge, 0);
            pos += retVal;
        }

        if (this.TRANSACTION_CONTENT_HASH.TCHash != null && this.TRANSACTION_CONTENT_HASH.TCHash.length > 0) {
            this.TRANSACTION_CONTENT_HASH.Length = (short) this.TRANSACTION_CONTENT_HASH.TCHash.length;
            retVal = this.setValueShort(pos, (short) 11792);
            pos += retVal;

            retVal = this.setValueShort(pos, this.TRANSACTION_CONTENT_HASH.Length);
            pos += retVal;

            retVal = this.setValueBytes(pos, this.TRANSACTION_CONTENT_HASH.TCHash, 0);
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

        // The counter element is always written, with a fixed length of 4 for the single sign
        // counter.
        this.COUNTERS.Length = (short) 4;
        retVal = this.setValueShort(pos, (short) 11789);
        pos += retVal;

        retVal = this.setValueShort(pos, this.COUNTERS.Length);
        pos += retVal;

        retVal = this.setValueInt(pos, this.COUNTERS.SignCounter);
        pos += retVal;

        // total length excludes the 4-byte header
        this.setValueShort(2, (short)(pos - 4));
        // Returns the full size including the header; for example, 60 bytes of elements leave pos
        // at 64 and 60 in the length field. SignedMessage passes this size to getBytes to fetch
        // the encoded request.
        return pos;
    }

}
