/*
 * Encodes and decodes a tag 0x3e05 request whose body carries an attestation type, an
 * authenticator index, an app ID and a username as tag-length-value elements after a 4-byte
 * header. read accepts those four element tags in any order and rejects anything else with -1.
 * write emits them in a fixed order, skips the app ID and username when empty, and fixes up the
 * header length at the end. A static helper also renders byte arrays as hexadecimal text.
 */
package app.galdario.message;

import app.auth.attestation.AppId;
import app.auth.attestation.AttestationTypeField;
import app.auth.attestation.AuthenticatorIndex;
import app.auth.attestation.Username;

//  RegisterRequest--------------------
// Tag: RegisterRequest(0x3e05)
public class RegisterRequest extends TlvCodec {
	public RegisterRequest() {}

	public short Tag; // RegisterRequest(0x3e05);
	public short Length; // length of everything after the 4-byte header
	public AttestationTypeField ATTESTATION_TYPE = new AttestationTypeField(); // Tag: AttestationType(0x2807)
	public AuthenticatorIndex AUTHENTICATOR_INDEX = new AuthenticatorIndex(); // Tag: AuthenticatorIndex(0x280d); Length: 0x01; Value: index value
	public AppId APPID = new AppId(); // Tag: AppId(0x2804)
	public Username USERNAME = new Username(); // Tag: Username(0x2806)
	//---------Helper function --------------------------------------
	 
	protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    
    /**
     * Each byte is masked to 0-255 and split into high then low nibble, so -1 becomes "FF" and 10
     * becomes "0A". An empty array yields an empty string, and a null array throws
     * NullPointerException.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

	@Override
	public int read(byte[] in) {
		if (initRead(in, 0) < 0)
		{
			return -1;
		}

		Tag = getValueShort();
		Length = getValueShort();

		for (short TT = getTag(); TT != -1; TT = getTag())
		{
			switch (TT)
			{
				case 0x2807: // AttestationType
					ATTESTATION_TYPE.Tag = getValueShort();
					ATTESTATION_TYPE.Length = getValueShort();
					ATTESTATION_TYPE.AttestationType = getValueShort();
					break;

				case 0x280d: // AuthenticatorIndex
					AUTHENTICATOR_INDEX.Tag = getValueShort();
					AUTHENTICATOR_INDEX.Length = getValueShort();
					AUTHENTICATOR_INDEX.AuthenticatorIndex = getValueChar();
					break;

				case 0x2804: // AppId
					APPID.Tag = getValueShort();
					APPID.Length = getValueShort();
					APPID.AppID = getValueByte(APPID.Length);
					break;

				case 0x2806: // Username
					USERNAME.Tag = getValueShort();
					USERNAME.Length = getValueShort();
					USERNAME.Username = getValueByte(USERNAME.Length);
					break;

				default:
					return -1;
			}
		}
		return getCurrentPos();
	}

	@Override
	public int write() {
		if (initWrite() < 0)
		{
			return -1;
		}

		int size = 0;
		size += setValueShort(0, (short) 0x3e05); // Tag
		size += setValueShort(size, (short) 0); // Length

		{// Tag1: AttestationType
			size += setValueShort(size, (short) 0x2807);
			// Unlike the other elements, the attestation type length is written as currently
			// stored rather than set here, so the caller must set it before calling write.
			size += setValueShort(size, ATTESTATION_TYPE.Length);
			size += setValueShort(size, ATTESTATION_TYPE.AttestationType);
		}

		{ // Tag2 AuthenticatorIndex
			// Length is set to 1 just before the check, so the index element is always written.
			AUTHENTICATOR_INDEX.Length = 1 ;
			if (AUTHENTICATOR_INDEX.Length > 0)
			{
				size += setValueShort(size, (short) 0x280d);
				size += setValueShort(size, AUTHENTICATOR_INDEX.Length);
				size += setValueChar(size, AUTHENTICATOR_INDEX.AuthenticatorIndex);
			}
		}

		{ // Tag3 APPID
			// App ID and username are omitted when null or empty, and their lengths are recomputed
			// from the array on every write.
			if (APPID.AppID != null && APPID.AppID.length > 0)
			{
			APPID.Length = (short) APPID.AppID.length;
				size += setValueShort(size, (short) 0x2804);
				size += setValueShort(size, APPID.Length);
				size += setValueBytes(size, APPID.AppID, 0);
			}
		}

		{ // Tag4 USERNAME
			if (USERNAME.Username != null && USERNAME.Username.length > 0)
			{
			USERNAME.Length = (short) USERNAME.Username.length;
				size += setValueShort(size, (short) 0x2806);
				size += setValueShort(size, USERNAME.Length);
				size += setValueBytes(size, USERNAME.Username, 0);
			}
		}

		// Reset Length
		setValueShort(2, (short) (size - 4));
		return size;
	}
}
