/*
 * Encodes and decodes a response that carries a status code and then either an assertion or a
 * container grouping a username and a key handle, using TlvCodec's reader and writer state. read
 * accepts entries in any order and fills the public field objects. write emits header tag 13827,
 * the status entry, and then one of the two alternatives. The container's length and the message
 * length are both written as 0 placeholders and back-filled once their contents are known.
 */
package app.galdario.message;

import app.auth.attestation.Assertion;
import app.auth.attestation.KeyHandle;
import app.auth.attestation.ShortValueField;
import app.auth.attestation.Username;
import app.auth.attestation.EmptyTlv;

public class AuthResponse extends TlvCodec {
	
	public short Tag;
	public short Length;
	
	public ShortValueField STATUS_CODE;	
	public EmptyTlv USERNAME_AND_KEYHANDLE;	
	public Username USERNAME;	
	public KeyHandle KEYHANDLE;	
	public Assertion AUTHENTICATOR_ASSERTION;	

	public AuthResponse() {
		STATUS_CODE = new ShortValueField() ;		
		USERNAME_AND_KEYHANDLE = new EmptyTlv() ;		
		USERNAME = new Username() ;		
		KEYHANDLE = new KeyHandle() ;		
		AUTHENTICATOR_ASSERTION = new Assertion() ;	
	}

	@Override
	public int read(byte[] aBuffer)	{

	    short currentPos;
	    
		if(initRead(aBuffer, 0) < 0)
			return -1 ;

		Tag = getValueShort() ;
		Length = getValueShort() ;
		
		currentPos = getTag() ;
		
		while (currentPos != -1) {

			switch (currentPos) {

			case 10241  : {

				KEYHANDLE.Tag = getValueShort() ;
				KEYHANDLE.Length = getValueShort() ;
				KEYHANDLE.KeyHandle = getValueByte(KEYHANDLE.Length) ;
				
				break ;
			}
			case 10246  : {

				USERNAME.Tag = getValueShort() ;
				USERNAME.Length = getValueShort() ;
				USERNAME.Username = getValueByte(USERNAME.Length) ;
				
				break ;
			}
			case 10248  : {

				STATUS_CODE.Tag = getValueShort() ;
				STATUS_CODE.Length = getValueShort() ;
				STATUS_CODE.Value = getValueShort() ;
				
				break ;
			}
			// Only the container's tag and length are consumed here, so the username and key
			// handle nested inside it are picked up by later loop turns as if they were siblings.
			case 14338  : {

				USERNAME_AND_KEYHANDLE.Tag = getValueShort() ;
				USERNAME_AND_KEYHANDLE.Length = getValueShort() ;
				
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
					// Any tag not listed aborts the read with -1, and fields already filled keep
					// their values.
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
		
		currentPos = setValueShort(0, (short) 13827) ;

		currentPos += setValueShort(currentPos, (short) 0) ;

		// The status entry is always written, with its length forced to 2.
		STATUS_CODE.Length = 2 ;
		currentPos += setValueShort(currentPos, (short) 10248) ;
		currentPos += setValueShort(currentPos, STATUS_CODE.Length) ;
	    currentPos += setValueShort(currentPos, STATUS_CODE.Value) ;

		// A non-empty assertion takes precedence: username and key handle are then not written at
		// all, even when set.
		if(AUTHENTICATOR_ASSERTION.Assertion != null && AUTHENTICATOR_ASSERTION.Assertion.length > 0)
		{
		    AUTHENTICATOR_ASSERTION.Length = (short) AUTHENTICATOR_ASSERTION.Assertion.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10255) ;
			currentPos += setValueShort(currentPos, AUTHENTICATOR_ASSERTION.Length) ;
		    currentPos += setValueBytes(currentPos, AUTHENTICATOR_ASSERTION.Assertion, 0)  ;
		}
		else
		{
			// Saved so the container's length slot, two bytes past its tag, can be patched after
			// its children are written.
			int containerStart = currentPos ;
			currentPos += setValueShort(currentPos, (short) 14338) ;
			currentPos += setValueShort(currentPos, (short) 0) ;
		    
			// If both username and key handle are null or empty, the container is still written,
			// with a length of 0.
			if(USERNAME.Username != null && USERNAME.Username.length > 0)
		    {
			    USERNAME.Length = (short) USERNAME.Username.length ;	    	
				currentPos += setValueShort(currentPos, (short) 10246) ;
				currentPos += setValueShort(currentPos, USERNAME.Length) ;
			    currentPos += setValueBytes(currentPos, USERNAME.Username, 0)  ;
		    }
	
			if(KEYHANDLE.KeyHandle != null && KEYHANDLE.KeyHandle.length > 0)
		    {
			    KEYHANDLE.Length = (short) KEYHANDLE.KeyHandle.length ;	    	
				currentPos += setValueShort(currentPos, (short) 10241) ;
				currentPos += setValueShort(currentPos, KEYHANDLE.Length) ;
			    currentPos += setValueBytes(currentPos, KEYHANDLE.KeyHandle, 0)  ;
		    }
	
			// back-fill the length of the username/keyhandle container
			setValueShort(containerStart + 2, (short) (currentPos - containerStart - 4)) ;
		    
		}		

	    // back-fill the message length placeholder written after the header tag
	    setValueShort(2, (short) (currentPos - 4))  ;

	    // Example: a status, a 5-byte username and a 16-byte key handle give a container of
	    // 4+9+20=33 bytes with length 29, and a message of 4+6+33=43 bytes with length 39.
	    return currentPos ;
	}

}
