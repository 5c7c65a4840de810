/*
 * Codes the same tag 0x3602 message as the key handle reply, field for field: a 4-byte header, a
 * status code, and optional assertion and key handle byte elements. read needs initRead to succeed
 * and returns the byte position reached after the last element, or -1. write returns the total
 * byte count including the header, or -1 if initWrite fails.
 */
package app.galdario.message;

import app.auth.attestation.Assertion;
import app.auth.attestation.ShortValueField;
import app.auth.attestation.KeyHandle;

// Tag: 0x3602
public class KeyHandleResponse extends TlvCodec {
	public KeyHandleResponse() {}

	public short Tag; // 0x3602
	public short Length; // length of everything after the 4-byte header
	public ShortValueField STATUS_CODE = new ShortValueField(); // Tag: StatusCode(0x2808); Length: 0x02
	public Assertion AUTHENTICATOR_ASSERTION = new Assertion(); // Tag: AuthenticatorAssertion(0x280f)
	public KeyHandle KEYHANDLE = new KeyHandle(); // Tag: KeyHandle(0x2801)

	@Override
	public int read(byte[] in) {
		if (initRead(in, 0) < 0)
		{
			return -1;
		}
		Tag = getValueShort();
		Length = getValueShort();

		// Elements may appear in any order, and getTag returning -1 ends the loop normally.
		for (short TT = getTag(); TT != -1; TT = getTag())
		{
			switch (TT)
			{
				case 0x2808: // StatusCode
					STATUS_CODE.Tag = getValueShort();
					STATUS_CODE.Length = getValueShort();
					STATUS_CODE.Value = getValueShort();
					break;

				case 0x280f: // AuthenticatorAssertion
					AUTHENTICATOR_ASSERTION.Tag = getValueShort();
					AUTHENTICATOR_ASSERTION.Length = getValueShort();
					AUTHENTICATOR_ASSERTION.Assertion = getValueByte(AUTHENTICATOR_ASSERTION.Length);
					break;

				case 0x2801: // KeyHandle
					KEYHANDLE.Tag = getValueShort();
					KEYHANDLE.Length = getValueShort();
					KEYHANDLE.KeyHandle = getValueByte(KEYHANDLE.Length);
					break;

				default:
					// An unknown tag makes read return -1 even though earlier fields have already
					// been overwritten.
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
		size += setValueShort(0, (short) 0x3602); // Tag
		size += setValueShort(size, (short) 0); // Length

		{// Tag1: status code 
			// The status length is forced to 2 before writing, so any Length stored by a prior
			// read is ignored.
			STATUS_CODE.Length = 2;
			size += setValueShort(size, (short) 0x2808);
			size += setValueShort(size, STATUS_CODE.Length);
			size += setValueShort(size, STATUS_CODE.Value);
		}

		{ // Tag2: assertion
			if (AUTHENTICATOR_ASSERTION.Assertion != null && AUTHENTICATOR_ASSERTION.Assertion.length > 0)
			{
				AUTHENTICATOR_ASSERTION.Length = (short) AUTHENTICATOR_ASSERTION.Assertion.length;
				size += setValueShort(size, (short) 0x280f);
				size += setValueShort(size, AUTHENTICATOR_ASSERTION.Length);
				size += setValueBytes(size, AUTHENTICATOR_ASSERTION.Assertion, 0);
			}
		}

		{ // Tag3: KEYHANDLE
			if (KEYHANDLE.KeyHandle != null && KEYHANDLE.KeyHandle.length > 0)
			{
				KEYHANDLE.Length =  (short) KEYHANDLE.KeyHandle.length;
				size += setValueShort(size, (short) 0x2801);
				size += setValueShort(size, KEYHANDLE.Length);
				size += setValueBytes(size, KEYHANDLE.KeyHandle, 0);
			}
		}
		// Reset Length
		setValueShort(2, (short)(size - 4));
		// Example, if each short adds 2: status plus an 8-byte key handle gives 4 + 6 + 12 = 22
		// bytes, and the header length is patched to 18.
		return size;
	}
}
