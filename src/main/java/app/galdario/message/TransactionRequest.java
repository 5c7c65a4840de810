/*
 * Encodes and decodes a short request made of an attestation type, an authenticator index and
 * transaction content, using TlvCodec's reader and writer state. read fills the three public
 * objects from entries in any order and returns -1 on any other tag. write emits header tag 24065,
 * the two fixed entries and then the content when it is non-empty, and back-fills the message
 * length at offset 2.
 */
package app.galdario.message;

import app.auth.attestation.AttestationTypeField;
import app.auth.attestation.AuthenticatorIndex;
import app.auth.attestation.TransactionContent;

public class TransactionRequest extends TlvCodec {
	
	public short Tag;
	public short Length;
	
	public AttestationTypeField ATTESTATION_TYPE;	
	public AuthenticatorIndex AUTHENTICATOR_INDEX;	
	public TransactionContent TRANSACTION_CONTENT;	

	public TransactionRequest() {
		ATTESTATION_TYPE = new AttestationTypeField() ;		
		AUTHENTICATOR_INDEX = new AuthenticatorIndex() ;		
		TRANSACTION_CONTENT = new TransactionContent() ;	
	}

	@Override
	public int read(byte[] aBuffer)	{

	    short currentPos;
	    
		if(initRead(aBuffer, 0) < 0)
			return -1 ;

		Tag = getValueShort() ;
		Length = getValueShort() ;
		
		// Cases re-read the tag with getValueShort, so getTag only peeks at it; -1 ends the loop.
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
			case 10256  : {

				TRANSACTION_CONTENT.Tag = getValueShort() ;
				TRANSACTION_CONTENT.Length = getValueShort() ;
				TRANSACTION_CONTENT.TransactionContent = getValueByte(TRANSACTION_CONTENT.Length) ;
				
				break ;
			}
			default:
				{			    
					// An unknown tag aborts with -1, keeping fields already parsed.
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
		
		currentPos = setValueShort(0, (short) 24065) ;

		currentPos += setValueShort(currentPos, (short) 0) ;

		currentPos += setValueShort(currentPos, (short) 10247) ;
	    // The stored Length is written as is, so the caller must set it beforehand.
	    currentPos += setValueShort(currentPos, ATTESTATION_TYPE.Length) ;
	    currentPos += setValueShort(currentPos, ATTESTATION_TYPE.AttestationType) ;

		// The forced Length of 1 makes the check always pass, so the index entry is always
		// present.
		AUTHENTICATOR_INDEX.Length = 1 ;
		if(AUTHENTICATOR_INDEX.Length > 0)
	    {
			currentPos += setValueShort(currentPos, (short) 10253) ;
			currentPos += setValueShort(currentPos, AUTHENTICATOR_INDEX.Length) ;
		    currentPos += setValueChar(currentPos, AUTHENTICATOR_INDEX.AuthenticatorIndex) ;
	    }

		// Content is skipped when null or empty; a 100-byte body adds 104 bytes and writes 100 as
		// its length.
		if(TRANSACTION_CONTENT.TransactionContent != null && TRANSACTION_CONTENT.TransactionContent.length > 0)
	    {
		    TRANSACTION_CONTENT.Length = (short) TRANSACTION_CONTENT.TransactionContent.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10256) ;
			currentPos += setValueShort(currentPos, TRANSACTION_CONTENT.Length) ;
		    currentPos += setValueBytes(currentPos, TRANSACTION_CONTENT.TransactionContent, 0)  ;
	    }

	    // back-fill the message length placeholder written after the header tag
	    setValueShort(2, (short) (currentPos - 4))  ;

	    // Returns the full message size, including the 4-byte header.
	    return currentPos ;
	}

}
