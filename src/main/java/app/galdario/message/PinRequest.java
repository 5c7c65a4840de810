/*
 * Encodes and decodes a request that carries an attestation type, an authenticator index, an app
 * id, a username and a PIN entry. It also offers a static helper that renders bytes as upper-case
 * hex. read fills the public field objects from entries in any order and fails with -1 on an
 * unknown tag. write emits header tag 15877, the attestation type and index unconditionally, and
 * then the app id, username and PIN in that order when each is non-empty, before back-filling the
 * length at offset 2. The codec calls rely on the state prepared by initRead or initWrite.
 */
package app.galdario.message;

import app.auth.attestation.AppId;
import app.auth.attestation.AttestationTypeField;
import app.auth.attestation.AuthenticatorIndex;
import app.auth.attestation.PinNumber;
import app.auth.attestation.Username;

public class PinRequest extends TlvCodec {
	
	/**
	 * Lookup table indexed by a 4-bit value from 0 to 15, giving upper-case digits.
	 */
	protected final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();	public short Tag;
	public short Length;
	
	public AttestationTypeField ATTESTATION_TYPE;	
	public AuthenticatorIndex AUTHENTICATOR_INDEX;	
	public AppId APPID;	
	public Username USERNAME;	
	public PinNumber PINNO;	

	public PinRequest() {
		ATTESTATION_TYPE = new AttestationTypeField() ;		
		AUTHENTICATOR_INDEX = new AuthenticatorIndex() ;		
		APPID = new AppId() ;		
		USERNAME = new Username() ;		
		PINNO = new PinNumber() ;	
	}
	
	/**
	 * Each byte becomes two characters, high nibble first, so the output is twice the input
	 * length; an empty array gives "", and null throws NullPointerException at bytes.length.
	 * Example: {0x1F, (byte)0xA0} gives "1FA0".
	 */
	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for (int j = 0; j < bytes.length; j++) {
	        // Masking with 0xFF turns a negative byte such as (byte)0xA0 into 160 instead of -96,
	        // so the shift yields index 10 ('A') rather than a negative one.
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = HEX_CHARS[v >>> 4];
	        hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
	    }
	    return new String(hexChars);
	}

	@Override
	public int read(byte[] aBuffer)	{

	    short currentPos;
	    
		if(initRead(aBuffer, 0) < 0)
			return -1 ;

		Tag = getValueShort() ;
		Length = getValueShort() ;
		
		// Each case re-reads the tag with getValueShort, so getTag only peeks; -1 ends the loop.
		currentPos = getTag() ;
		
		while (currentPos != -1) {

			switch (currentPos) {

			case 10247  : {

				ATTESTATION_TYPE.Tag = getValueShort() ;
				ATTESTATION_TYPE.Length = getValueShort() ;
				ATTESTATION_TYPE.AttestationType = getValueShort() ;
				
				break ;
			}
			case 10253  : {

				AUTHENTICATOR_INDEX.Tag = getValueShort() ;
				AUTHENTICATOR_INDEX.Length = getValueShort() ;
				AUTHENTICATOR_INDEX.AuthenticatorIndex = getValueChar() ;
				
				break ;
			}
			case 10244  : {

				APPID.Tag = getValueShort() ;
				APPID.Length = getValueShort() ;
				APPID.AppID = getValueByte(APPID.Length) ;
				
				break ;
			}
			case 10246  : {

				USERNAME.Tag = getValueShort() ;
				USERNAME.Length = getValueShort() ;
				USERNAME.Username = getValueByte(USERNAME.Length) ;
				
				break ;
			}
			case 24066  : {

				PINNO.Tag = getValueShort() ;
				PINNO.Length = getValueShort() ;
				// The PIN bytes are read to exactly the length the entry states.
				PINNO.PINNo = getValueByte(PINNO.Length) ;
				
				break ;
			}
			default:
				{			    
					// Any other tag aborts with -1, leaving earlier fields already filled.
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
		
		currentPos = setValueShort(0, (short) 15877) ;

		// Zero placeholder for the message length, patched after all entries are written.
		currentPos += setValueShort(currentPos, (short) 0) ;

		currentPos += setValueShort(currentPos, (short) 10247) ;
	    // The attestation type's Length is written as stored, not computed, so it must be set
	    // before write is called.
	    currentPos += setValueShort(currentPos, ATTESTATION_TYPE.Length) ;
	    currentPos += setValueShort(currentPos, ATTESTATION_TYPE.AttestationType) ;

		// Setting Length to 1 makes the following check always true, so the index is always
		// written as one char.
		AUTHENTICATOR_INDEX.Length = 1 ;
		if(AUTHENTICATOR_INDEX.Length > 0)
	    {
			currentPos += setValueShort(currentPos, (short) 10253) ;
			currentPos += setValueShort(currentPos, AUTHENTICATOR_INDEX.Length) ;
		    currentPos += setValueChar(currentPos, AUTHENTICATOR_INDEX.AuthenticatorIndex) ;
	    }

		if(APPID.AppID != null && APPID.AppID.length > 0)
	    {
		    APPID.Length = (short) APPID.AppID.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10244) ;
			currentPos += setValueShort(currentPos, APPID.Length) ;
		    currentPos += setValueBytes(currentPos, APPID.AppID, 0)  ;
	    }

		// Optional entries are written only when non-null and non-empty, and Length is recomputed
		// from the array and cast to short.
		if(USERNAME.Username != null && USERNAME.Username.length > 0)
	    {
		    USERNAME.Length = (short) USERNAME.Username.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10246) ;
			currentPos += setValueShort(currentPos, USERNAME.Length) ;
		    currentPos += setValueBytes(currentPos, USERNAME.Username, 0)  ;
	    }

		// The PIN goes last; a 4-digit PIN stored as 4 bytes adds 4 + 4 = 8 bytes and writes 4 as
		// its length.
		if(PINNO.PINNo != null && PINNO.PINNo.length > 0)
	    {
		    PINNO.Length = (short) PINNO.PINNo.length ;	    	
			currentPos += setValueShort(currentPos, (short) 24066) ;
			currentPos += setValueShort(currentPos, PINNO.Length) ;
		    currentPos += setValueBytes(currentPos, PINNO.PINNo, 0)  ;
	    }

	    // back-fill the message length placeholder written after the header tag
	    setValueShort(2, (short) (currentPos - 4))  ;

	    return currentPos ;
	}

}
