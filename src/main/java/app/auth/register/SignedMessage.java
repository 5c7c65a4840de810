/*
 * Wraps an authenticate request together with a signature. read parses the outer header, then
 * hands the shared buffer to the nested AuthenticateRequest at the current cursor so that it
 * decodes in place, and resumes at the position it returns. write serializes the request on its
 * own, copies its bytes in ahead of the optional signature, and then patches the outer length.
 */
package app.auth.register;

import app.galdario.message.AuthenticateRequest;
import app.galdario.message.TlvCodec;
import app.auth.attestation.Signature2;

public class SignedMessage extends TlvCodec {

    public short Tag;
    public short Length;

    /**
     * Its 15876 tag is the one AuthenticateRequest.write emits as its own header, and it is the
     * tag read uses to recognise the nested request.
     */
    public AuthenticateRequest SIGNED_DATA;
    public Signature2 SIGNATURE;

    public SignedMessage() {
        this.SIGNED_DATA = new AuthenticateRequest();
        this.SIGNATURE = new Signature2();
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

        short type = this.getTag();
        while (type != -1) {
            switch (type) {
                case 15876: {
                    // the nested message is parsed in place from the shared buffer
                    this.SIGNED_DATA.setRPos(this.getCurrentPos());
                    pos = this.SIGNED_DATA.read(this.buffer);
                    if (pos < 0) {
                        return -1;
                    }
                    // The nested read returns the cursor where it stopped in the same buffer, so
                    // adopting it skips the bytes it consumed; a negative value has already
                    // aborted above.
                    this.setCurrentPos(pos);
                    break;
                }

                case 11782: {
                    this.SIGNATURE.Tag = this.getValueShort();
                    this.SIGNATURE.Length = this.getValueShort();
                    this.SIGNATURE.Signature = this.getValueByte(this.SIGNATURE.Length);
                    break;
                }

                default:
                    return -1;

            }

            type = this.getTag();
        }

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

        retVal = this.setValueShort(pos, (short) 15874);
        pos += retVal;

        // placeholder for the total length, patched once the body is written
        retVal = this.setValueShort(pos, (short) 0);
        pos += retVal;

        // write() yields the nested size, or -1 on failure, and getBytes turns that into the
        // encoded request; a null result aborts the whole write with -1.
        byte[] tmp = SIGNED_DATA.getBytes(SIGNED_DATA.write());
        if (tmp == null) {
            return -1;
        }
        retVal = this.setValueBytes(pos, tmp, tmp.length);
        pos += retVal;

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
