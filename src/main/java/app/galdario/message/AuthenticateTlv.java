/*
 * Encodes and decodes a little-endian tag-length-value message made of a 0x3602 header, a status
 * code, and an optional assertion and key handle. Both directions use the buffer and cursor kept
 * by TlvCodec. read() walks a received array tag by tag until fewer than two bytes remain. write()
 * builds a fresh message and returns its byte count for use with getBytes().
 */
package app.galdario.message;

import app.auth.attestation.Assertion;
import app.auth.attestation.KeyHandle;
import app.auth.attestation.ShortValueField;

//AuthenticateResponse 封包
public class AuthenticateTlv extends TlvCodec {
	public short Tag;
	public short Length;
	public ShortValueField STATUS_CODE;
	public Assertion AUTHENTICATOR_ASSERTION;
	public KeyHandle KEYHANDLE;
	
	public AuthenticateTlv() {
		STATUS_CODE = new ShortValueField();
		AUTHENTICATOR_ASSERTION = new Assertion();
		KEYHANDLE = new KeyHandle();
	}
	
	@Override
	public int read(byte[] buff) {
		// The header tag is stored but not compared with 0x3602, and Length does not bound the
		// loop, so parsing runs to the end of the array.
		if (initRead(buff, 0) < 0) return -1;
		Tag = this.getValueShort();
		Length = this.getValueShort();
		short lid;
		// getTag only peeks, so each case reads the tag again with getValueShort before its length
		// and value; an unknown tag ends parsing with -1.
		while ((lid = this.getTag()) != -1) {
			switch (lid) {
			case 0x2808:
				STATUS_CODE.Tag = this.getValueShort();
				STATUS_CODE.Length = this.getValueShort();
				STATUS_CODE.Value = this.getValueShort();
				break;
			case 0x280F:
				AUTHENTICATOR_ASSERTION.Tag = this.getValueShort();
				AUTHENTICATOR_ASSERTION.Length = this.getValueShort();
				AUTHENTICATOR_ASSERTION.Assertion = this.getValueByte(AUTHENTICATOR_ASSERTION.Length);
				break;
			case 0x2801:
				KEYHANDLE.Tag = this.getValueShort();
				KEYHANDLE.Length = this.getValueShort();
				KEYHANDLE.KeyHandle = this.getValueByte(KEYHANDLE.Length);
				break;
			default:
				return -1;
			}
		}
		
		return this.getCurrentPos();
	}

	@Override
	public int write() {
		if (initWrite() < 0) return -1;
		int pos = 0, tmp;
		tmp = this.setValueShort(pos, (short) 0x3602); pos += tmp;
		tmp = this.setValueShort(pos, (short) 0); pos += tmp; // skip the length
		STATUS_CODE.Length = 2;
		tmp = this.setValueShort(pos, (short) 0x2808); pos += tmp;
		tmp = this.setValueShort(pos, STATUS_CODE.Length); pos += tmp;
		tmp = this.setValueShort(pos, STATUS_CODE.Value); pos += tmp;
		// The assertion and the key handle are written only when non-null and non-empty, and their
		// Length fields are recomputed from the array.
		if (AUTHENTICATOR_ASSERTION.Assertion != null 
				&& AUTHENTICATOR_ASSERTION.Assertion.length > 0) {
			AUTHENTICATOR_ASSERTION.Length = (short) AUTHENTICATOR_ASSERTION.Assertion.length;
			tmp = this.setValueShort(pos, (short) 0x280F); pos += tmp;
			tmp = this.setValueShort(pos, AUTHENTICATOR_ASSERTION.Length); pos += tmp;
			tmp = this.setValueBytes(pos, AUTHENTICATOR_ASSERTION.Assertion, 0); pos += tmp;
			
		}
		if (KEYHANDLE.KeyHandle != null 
				&& KEYHANDLE.KeyHandle.length > 0) {
			KEYHANDLE.Length = (short) KEYHANDLE.KeyHandle.length;
			tmp = this.setValueShort(pos, (short) 0x2801); pos += tmp;
			tmp = this.setValueShort(pos, KEYHANDLE.Length); pos += tmp;
			tmp = this.setValueBytes(pos, KEYHANDLE.KeyHandle, 0); pos += tmp;
		}
		// Patches the placeholder with the byte count after the 4-byte header: a status alone
		// gives pos 10 and length 6, and adding a 20-byte assertion gives pos 34 and length 30.
		this.setValueShort(2, (short) (pos - 4));
		return pos;
	}
}
