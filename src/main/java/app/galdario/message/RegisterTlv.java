/*
 * Encodes and decodes a registration request in the little-endian TLV layout of TlvCodec. A 0x3E05
 * header comes first, and its length is patched after writing. Then come the attestation type,
 * authenticator index, app ID and username fields. read() dispatches on peeked tags and returns -1
 * on any unknown one. write() fills a fresh buffer and returns the encoded size.
 */
package app.galdario.message;

import app.auth.attestation.AppId;
import app.auth.attestation.AttestationTypeField;
import app.auth.attestation.AuthenticatorIndex;
import app.auth.attestation.Username;

/**
register tlv按照以下格式进行封包:

0x3E05 //Payload Magic Number
[Short,Short]

0x2807 //“attestation_type” Tag
[Short,Short]
[Short]

0x280D //“authenticator_index” Tag
[Short,Short]
[char]

0x2804 //“AppID” Tag
[Short,Short]
[bytes]

0x2806 //“Username” Tag
[Short,Short]
[bytes]
 */
//RegisterRequest 封包
public class RegisterTlv extends TlvCodec {
	public short Tag;
	public short Length;
	public AttestationTypeField ATTESTATION_TYPE;
	public AuthenticatorIndex AUTHENTICATOR_INDEX;
	public AppId APPID;
	public Username USERNAME;
	
	public RegisterTlv() {
		ATTESTATION_TYPE = new AttestationTypeField();
		AUTHENTICATOR_INDEX = new AuthenticatorIndex();
		APPID = new AppId();
		USERNAME = new Username();
	}
	
	@Override
	public int read(byte[] buff) {
		if (initRead(buff, 0) < 0) return -1;
		Tag = this.getValueShort();
		Length = this.getValueShort();
		short lid;
		while ((lid = this.getTag()) != -1) {
			switch (lid) {
			case 0x2807:
				ATTESTATION_TYPE.Tag = this.getValueShort();
				ATTESTATION_TYPE.Length = this.getValueShort();
				ATTESTATION_TYPE.AttestationType = this.getValueShort();
				break;
			case 0x280D:
				AUTHENTICATOR_INDEX.Tag = this.getValueShort();
				AUTHENTICATOR_INDEX.Length = this.getValueShort();
				// The index is read as a single byte, whatever its Length field says.
				AUTHENTICATOR_INDEX.AuthenticatorIndex = this.getValueChar();
				break;
			case 0x2804:
				APPID.Tag = this.getValueShort();
				APPID.Length = this.getValueShort();
				APPID.AppID = this.getValueByte(APPID.Length);
				break;
			case 0x2806:
				USERNAME.Tag = this.getValueShort();
				USERNAME.Length = this.getValueShort();
				USERNAME.Username = this.getValueByte(USERNAME.Length);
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
		tmp = this.setValueShort(pos, (short) 0x3E05); pos += tmp;
		tmp = this.setValueShort(pos, (short) 0); pos += tmp; // skip the length
		tmp = this.setValueShort(pos, (short) 0x2807); pos += tmp;
		// Unlike the other lengths, this one is written from the field as it stands, so callers
		// set ATTESTATION_TYPE.Length beforehand; the value itself always takes two bytes.
		tmp = this.setValueShort(pos, ATTESTATION_TYPE.Length); pos += tmp;
		tmp = this.setValueShort(pos, ATTESTATION_TYPE.AttestationType); pos += tmp;
		// Forcing the length to 1 makes the following branch always run, so the index is always
		// written as one byte by setValueChar.
		AUTHENTICATOR_INDEX.Length = 1;
		if (AUTHENTICATOR_INDEX.Length > 0) {
			tmp = this.setValueShort(pos, (short) 0x280D); pos += tmp;
			tmp = this.setValueShort(pos, AUTHENTICATOR_INDEX.Length); pos += tmp;
			tmp = this.setValueChar(pos, AUTHENTICATOR_INDEX.AuthenticatorIndex); pos += tmp;
		}
		// The app ID and the username are skipped when null or empty.
		if (APPID.AppID != null && APPID.AppID.length > 0) {
			APPID.Length = (short) APPID.AppID.length;
			tmp = this.setValueShort(pos, (short) 0x2804); pos += tmp;
			tmp = this.setValueShort(pos, APPID.Length); pos += tmp;
			tmp = this.setValueBytes(pos, APPID.AppID, 0); pos += tmp;
		}
		if (USERNAME.Username != null && USERNAME.Username.length > 0) {
			USERNAME.Length = (short) USERNAME.Username.length;
			tmp = this.setValueShort(pos, (short) 0x2806); pos += tmp;
			tmp = this.setValueShort(pos, USERNAME.Length); pos += tmp; 
			tmp = this.setValueBytes(pos, USERNAME.Username, 0); pos += tmp; 
		}
		// Worked size: a 10-byte app ID and a 5-byte username give 4 + 6 + 5 + 14 + 9 = 38 bytes,
		// so the header length is 34.
		this.setValueShort(2, (short) (pos - 4));
		return pos;
	}
}
