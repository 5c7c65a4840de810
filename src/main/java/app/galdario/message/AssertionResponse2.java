/*
 * Encodes and decodes a tag 0x3602 message. The message is a 4-byte header (tag, then length)
 * followed by a status element and an optional assertion element. read walks the elements in
 * whatever order they arrive and fills the public fields. write emits the elements in a fixed
 * order and patches the header length once the total is known. Both rely on buffer state set up by
 * initRead or initWrite.
 */
package app.galdario.message;

import app.auth.attestation.Assertion;
import app.auth.attestation.ShortValueField;

// Tag: 0x3602
public class AssertionResponse2 extends TlvCodec {
	public AssertionResponse2() {}

	public short Tag; // 0x3602
	public short Length; // length of everything after the 4-byte header
	public ShortValueField STATUS_CODE = new ShortValueField(); // Tag: StatusCode(0x2808); Length: 0x02
	public Assertion AUTHENTICATOR_ASSERTION = new Assertion(); // Tag: AuthenticatorAssertion(0x280f)

	@Override
	public int read(byte[] in) {
		if (initRead(in, 0) < 0)
		{
			return -1;
		}
		Tag = getValueShort();
		Length = getValueShort();

		// The loop runs until getTag returns -1, and each branch reads the element's tag again as
		// its first short, then its length and value.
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

				// Any unrecognised tag aborts with -1, and fields read before it keep their new
				// values.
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
		size += setValueShort(0, (short) 0x3602); // Tag
		size += setValueShort(size, (short) 0); // Length

		{// Tag1: status code 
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

		// Reset Length
		setValueShort(2, (short)(size - 4));
		// size includes the header, so with status only it is 10 bytes and the stored Length is 6
		// (if each short adds 2); a 32-byte assertion makes these 46 and 42.
		return size;
	}
}
