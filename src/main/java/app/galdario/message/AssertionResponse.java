/*
 * Encodes and decodes one tag-length-value message that holds a status code, an optional assertion
 * blob and an optional key handle, using the reader and writer state kept by TlvCodec. read walks
 * the entries of a received buffer in whatever order they arrive and fills the public field
 * objects. write serialises those same objects in a fixed order under header tag 13826. Each
 * direction first calls initRead or initWrite, and every later codec call works against that
 * state.
 */
package app.galdario.message;

import app.auth.attestation.Assertion;
import app.auth.attestation.KeyHandle;
import app.auth.attestation.ShortValueField;

public class AssertionResponse extends TlvCodec {
	
	public short Tag;
	public short Length;
	
	public ShortValueField STATUS_CODE;	
	public Assertion AUTHENTICATOR_ASSERTION;	
	public KeyHandle KEYHANDLE;	

	public AssertionResponse() {
		STATUS_CODE = new ShortValueField() ;		
		AUTHENTICATOR_ASSERTION = new Assertion() ;		
		KEYHANDLE = new KeyHandle() ;	
	}

	@Override
	public int read(byte[] aBuffer)	{

	    short currentPos;
	    
		// A negative result from initRead stops the method before any field is touched.
		if(initRead(aBuffer, 0) < 0)
			return -1 ;

		Tag = getValueShort() ;
		Length = getValueShort() ;
		
		currentPos = getTag() ;
		
		// Each case reads the tag again with getValueShort, so the loop relies on getTag looking
		// at the next tag without moving past it; -1 ends the loop.
		while (currentPos != -1) {

			switch (currentPos) {

			case 10241  : {

				KEYHANDLE.Tag = getValueShort() ;
				KEYHANDLE.Length = getValueShort() ;
				KEYHANDLE.KeyHandle = getValueByte(KEYHANDLE.Length) ;
				
				break ;
			}
			case 10248  : {

				STATUS_CODE.Tag = getValueShort() ;
				STATUS_CODE.Length = getValueShort() ;
				STATUS_CODE.Value = getValueShort() ;
				
				break ;
			}
			case 10255  : {

				AUTHENTICATOR_ASSERTION.Tag = getValueShort() ;
				AUTHENTICATOR_ASSERTION.Length = getValueShort() ;
				AUTHENTICATOR_ASSERTION.Assertion = getValueByte(AUTHENTICATOR_ASSERTION.Length) ;
				
				break ;
			}
			default:
				{			    
					// An unknown tag fails the whole read with -1, but fields filled from earlier
					// entries keep their new values.
					return -1 ;
				}
			}

			currentPos = getTag() ;
			
		}
		
		return getCurrentPos();
	}

	@Override
	public int write()	{
		
		int currentPos;
	    
		if(initWrite() < 0)
			return -1 ;
		
		currentPos = setValueShort(0, (short) 13826) ;

		currentPos += setValueShort(currentPos, (short) 0) ;

		// The status entry is always emitted, and its length is fixed at 2 for the one short
		// value.
		STATUS_CODE.Length = 2 ;
		currentPos += setValueShort(currentPos, (short) 10248) ;
		currentPos += setValueShort(currentPos, STATUS_CODE.Length) ;
	    currentPos += setValueShort(currentPos, STATUS_CODE.Value) ;

		// Optional entries are skipped when null or empty, and Length is recomputed from the array
		// and cast to short, so only arrays up to 32767 bytes keep a correct length.
		if(AUTHENTICATOR_ASSERTION.Assertion != null && AUTHENTICATOR_ASSERTION.Assertion.length > 0)
	    {
		    AUTHENTICATOR_ASSERTION.Length = (short) AUTHENTICATOR_ASSERTION.Assertion.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10255) ;
			currentPos += setValueShort(currentPos, AUTHENTICATOR_ASSERTION.Length) ;
		    currentPos += setValueBytes(currentPos, AUTHENTICATOR_ASSERTION.Assertion, 0)  ;
	    }

		if(KEYHANDLE.KeyHandle != null && KEYHANDLE.KeyHandle.length > 0)
	    {
		    KEYHANDLE.Length = (short) KEYHANDLE.KeyHandle.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10241) ;
			currentPos += setValueShort(currentPos, KEYHANDLE.Length) ;
		    currentPos += setValueBytes(currentPos, KEYHANDLE.KeyHandle, 0)  ;
	    }

	    // back-fill the message length placeholder written after the header tag
	    setValueShort(2, (short) (currentPos - 4))  ;

	    // Example: a status alone gives a 4-byte header plus a 6-byte entry, 10 bytes in all; a
	    // 32-byte assertion adds 36 for 46 bytes, and the back-filled length is 42.
	    return currentPos ;
	}

}
