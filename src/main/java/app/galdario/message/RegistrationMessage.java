/*
 * Encodes and decodes the tag 0x3402 registration message: a 4-byte header followed by up to nine
 * tag-length-value elements. These hold the authenticator index, app ID, final challenge,
 * username, attestation type, client public key, a 0x3E11 extension element, an attestation
 * certificate and a PIN number. read fills the matching public fields from elements in any order
 * and stops with -1 at an unknown tag. write lays the elements out in a fixed order, always
 * including the index and attestation type and the rest only when non-empty. The header length is
 * a placeholder during write and is patched once the final size is known.
 */
package app.galdario.message;

import app.auth.attestation.AppId;
import app.auth.attestation.AttestationCertificate;
import app.auth.attestation.AttestationTypeField;
import app.auth.attestation.AuthenticatorIndex;
import app.auth.attestation.Extension;
import app.auth.attestation.FinalChallenge;
import app.auth.attestation.PinNumber;
import app.auth.attestation.PublicKey2;
import app.auth.attestation.Username;

//  Registration message--------------------
public class RegistrationMessage extends TlvCodec {
	public RegistrationMessage() {}

	public short Tag; // Registration(0x3402)
	public short Length; // length of everything after the 4-byte header
	public AuthenticatorIndex AUTHENTICATOR_INDEX = new AuthenticatorIndex(); // Tag: AuthenticatorIndex(0x280d); Length: 0x01; Value: index value
	public AppId APPID = new AppId(); // Tag: AppId(0x2804)
	public FinalChallenge FINAL_CHALLENGE = new FinalChallenge(); // Tag: FinalChallenge(0x2e0a)
	public Username USERNAME = new Username(); // Tag: Username(0x2806)
	public AttestationTypeField ATTESTATION_TYPE = new AttestationTypeField(); // Tag: AttestationType(0x2807); Length: 0x02
	public PublicKey2 CLIENT_PUBKEY = new PublicKey2(); // Tag: PublicKey(0x2E0C)
	/**
	 * Although named SERVER_RAND, this field is read and written only under the extensions tag
	 * 0x3E11 and holds raw bytes.
	 */
	public Extension SERVER_RAND = new Extension(); // Tag: Extensions(0x3E11)
	public AttestationCertificate R_CERT = new AttestationCertificate(); // Tag: AttestationCert(0x2E05)
	public PinNumber PINNO = new PinNumber(); // Tag: PinNumber(0x5e02)

	@Override
	public int read(byte[] in) {
		if (initRead(in, 0) < 0)
		{
			return -1;
		}
		Tag = getValueShort();
		Length = getValueShort();

		// The loop continues until getTag returns -1; every branch reads tag, length and value in
		// turn, so the next getTag call sees the following element.
		for (short TT = getTag(); TT != -1; TT = getTag())
		{
			switch (TT)
			{
				case 0x280d: // AuthenticatorIndex
					AUTHENTICATOR_INDEX.Tag = getValueShort();
					AUTHENTICATOR_INDEX.Length = getValueShort();
					// The index is read with getValueChar regardless of the Length just read, so
					// the stored Length does not size the value.
					AUTHENTICATOR_INDEX.AuthenticatorIndex = getValueChar();
					break;

				case 0x2804: // AppId
					APPID.Tag = getValueShort();
					APPID.Length = getValueShort();
					APPID.AppID = getValueByte(APPID.Length);
					break;

				case 0x2e0a: // FinalChallenge
					FINAL_CHALLENGE.Tag = getValueShort();
					FINAL_CHALLENGE.Length = getValueShort();
					FINAL_CHALLENGE.FinalChallenge = getValueByte(FINAL_CHALLENGE.Length);
					break;

				case 0x2806: // Username
					USERNAME.Tag = getValueShort();
					USERNAME.Length = getValueShort();
					USERNAME.Username = getValueByte(USERNAME.Length);
					break;

				case 0x2807: // AttestationType
					ATTESTATION_TYPE.Tag = getValueShort();
					ATTESTATION_TYPE.Length = getValueShort();
					// Likewise, the attestation type is read as a single short whatever its Length
					// says.
					ATTESTATION_TYPE.AttestationType = getValueShort();
					break;

				case 0x2e0c: // PublicKey
					CLIENT_PUBKEY.Tag = getValueShort();
					CLIENT_PUBKEY.Length = getValueShort();
					CLIENT_PUBKEY.PublicKey = getValueByte(CLIENT_PUBKEY.Length);
					break;

				case 0x3e11: // Extensions
					SERVER_RAND.Tag = getValueShort();
					SERVER_RAND.Length = getValueShort();
					SERVER_RAND.Extension = getValueByte(SERVER_RAND.Length);
					break;

				case 0x2e05: // AttestationCert
					R_CERT.Tag = getValueShort();
					R_CERT.Length = getValueShort();
					R_CERT.Certificate = getValueByte(R_CERT.Length);
					break;

				case 0x5e02: // PinNumber
					PINNO.Tag = getValueShort();
					PINNO.Length = getValueShort();
					// Byte-array elements read exactly as many bytes as their Length field
					// declares.
					PINNO.PINNo = getValueByte(PINNO.Length);
					break;

				// Any other tag discards the position and returns -1, and fields already assigned
				// keep their new values.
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
		// Writing a zero length first reserves the two header bytes that the final setValueShort
		// at offset 2 overwrites.
		size += setValueShort(0, (short) 0x3402); // Tag
		size += setValueShort(size, (short) 0); // Length

		{ // Tag1 AuthenticatorIndex
			// Index and attestation type have their lengths forced (1 and 2) and are written
			// unconditionally, even if never assigned.
			AUTHENTICATOR_INDEX.Length = 1;
			size += setValueShort(size, (short) 0x280d);
			size += setValueShort(size, AUTHENTICATOR_INDEX.Length);
			size += setValueChar(size, AUTHENTICATOR_INDEX.AuthenticatorIndex);
		}

		{ // Tag2 APPID
			// Example, if each short adds 2: a 10-byte app ID adds 14 to size, and an absent one
			// adds nothing.
			if (APPID.AppID != null && APPID.AppID.length > 0)
			{
			APPID.Length = (short) APPID.AppID.length;
				size += setValueShort(size, (short) 0x2804);
				size += setValueShort(size, APPID.Length);
				size += setValueBytes(size, APPID.AppID, 0);
			}
		}

		{ // Tag3 FINALCHALLENGE
			if (FINAL_CHALLENGE.FinalChallenge != null && FINAL_CHALLENGE.FinalChallenge.length > 0)
			{
				FINAL_CHALLENGE.Length = (short) FINAL_CHALLENGE.FinalChallenge.length;
				size += setValueShort(size, (short) 0x2e0a);
				size += setValueShort(size, FINAL_CHALLENGE.Length);
				size += setValueBytes(size, FINAL_CHALLENGE.FinalChallenge, 0);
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

		{  // Tag5: ATTESTATION_TYPE
			ATTESTATION_TYPE.Length = 2;
			size += setValueShort(size, (short) 0x2807);
			size += setValueShort(size, ATTESTATION_TYPE.Length);
			size += setValueShort(size, ATTESTATION_TYPE.AttestationType);
		}

		{ // Tag6 CLIENT_PUBKEY
			if (CLIENT_PUBKEY.PublicKey != null && CLIENT_PUBKEY.PublicKey.length > 0)
			{
				CLIENT_PUBKEY.Length = (short) CLIENT_PUBKEY.PublicKey.length;
				size += setValueShort(size, (short) 0x2e0c);
				size += setValueShort(size, CLIENT_PUBKEY.Length);
				size += setValueBytes(size, CLIENT_PUBKEY.PublicKey, 0);
			}
		}

		{ // Tag7 SERVER_RAND 
			if (SERVER_RAND.Extension != null && SERVER_RAND.Extension.length > 0)
			{
				SERVER_RAND.Length = (short) SERVER_RAND.Extension.length;
				size += setValueShort(size, (short) 0x3e11);
				size += setValueShort(size, SERVER_RAND.Length);
				size += setValueBytes(size, SERVER_RAND.Extension, 0);
			}
		}

		{ // Tag8: R_CERT
			// The certificate length is cast to short, so it round-trips only for certificates up
			// to 32767 bytes.
			if (R_CERT.Certificate != null && R_CERT.Certificate.length > 0)
			{
				R_CERT.Length = (short) R_CERT.Certificate.length;
				size += setValueShort(size, (short) 0x2e05);
				size += setValueShort(size, R_CERT.Length);
				size += setValueBytes(size, R_CERT.Certificate, 0);
			}
		}	

		{ // Tag9: PINNO
			if (PINNO.PINNo != null && PINNO.PINNo.length > 0)
			{
				PINNO.Length = (short) PINNO.PINNo.length;
				size += setValueShort(size, (short) 0x5e02);
				size += setValueShort(size, PINNO.Length);
				size += setValueBytes(size, PINNO.PINNo, 0);
			}
		}	
		// Reset Length
		setValueShort(2, (short)(size - 4));

			// The returned size includes the 4 header bytes, while the stored Length excludes
			// them.
			return size;
	}

}
