/*
 * Uses the same 0x3602 layout as the assertion response plus a third, optional key handle element
 * (tag 0x2801), so the outer tag alone does not tell the two apart. read fills status, assertion
 * and key handle from elements in any order and fails on any other tag. write always emits the
 * status, emits assertion and key handle only when their byte arrays are non-empty, and then
 * rewrites the header length at offset 2 as the total size minus 4.
 */
package app.galdario.message;

import app.auth.attestation.Assertion;
import app.auth.attestation.ShortValueField;
import app.auth.attestation.KeyHandle;

// Tag: 0x3602
public class KeyHandleReply extends TlvCodec {
	public KeyHandleReply() {}

	public short Tag; // 0x3602
	public short Length; // length of everything after the 4-byte header
	public ShortValueField STATUS_CODE = new ShortValueField(); // Tag: StatusCode(0x2808); Length: 0x02
	public Assertion AUTHENTICATOR_ASSERTION = new Assertion(); // Tag: AuthenticatorAssertion(0x280f)
	public KeyHandle KEYHANDLE = new KeyHandle(); // Tag = KeyHandle(0x2801)

	@Override
	public int read(byte[] in) {
		if (initRead(in, 0) < 0)
		{
			return -1;
		}
		Tag = getValueShort();
		Length = getValueShort();

		// Each branch re-reads the element tag as its first short, and a repeated tag simply
		// overwrites the earlier value.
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
			size += setValueShort(size, (short) 0); // overall Length

			{// Tag1: Status code 
				STATUS_CODE.Length = 2;
				size += setValueShort(size, (short) 0x2808);
				size += setValueShort(size, STATUS_CODE.Length);
				size += setValueShort(size, STATUS_CODE.Value);
			}

			{ // Tag2: Assertion
				// A null or empty assertion is skipped entirely, so a zero-length assertion
				// element is never written.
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
					// The cast to short means the key handle length round-trips through read only
					// for arrays up to 32767 bytes.
					KEYHANDLE.Length =  (short) KEYHANDLE.KeyHandle.length;
					size += setValueShort(size, (short) 0x2801);
					size += setValueShort(size, KEYHANDLE.Length);
					size += setValueBytes(size, KEYHANDLE.KeyHandle, 0);
				}
			}
			// Reset Length
			setValueShort(2, (short)(size - 4));
			return size;
	}

}
