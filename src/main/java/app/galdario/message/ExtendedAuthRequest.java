/*
 * Encodes and decodes a request of up to nine entries: attestation type, authenticator index, app
 * id, final challenge, transaction content, key-handle access token, verification token, key
 * handle and username. read takes those entries in any order from a buffer, fills the matching
 * public objects, and stops with -1 at the first tag it does not know. write emits header tag
 * 13315, then the attestation type and authenticator index every time. After those it writes each
 * byte-array entry that is non-null and non-empty in a fixed order, and finally back-fills the
 * message length at offset 2. Both directions depend on the state that initRead or initWrite sets
 * up in TlvCodec.
 */
package app.galdario.message;

import app.auth.attestation.AppId;
import app.auth.attestation.AttestationTypeField;
import app.auth.attestation.AuthenticatorIndex;
import app.auth.attestation.FinalChallenge;
import app.auth.attestation.KeyHandle;
import app.auth.attestation.KeyHandleAccessToken;
import app.auth.attestation.TransactionContent;
import app.auth.attestation.Username;
import app.auth.attestation.VerificationToken;

public class ExtendedAuthRequest extends TlvCodec {
	
	public short Tag;
	public short Length;
	
	public AttestationTypeField ATTESTATION_TYPE;	
	public AuthenticatorIndex AUTHENTICATOR_INDEX;	
	public AppId APPID;	
	public FinalChallenge FINAL_CHALLENGE;	
	public TransactionContent TRANSACTION_CONTENT;	
	public KeyHandleAccessToken KEYHANDLE_ACCESS_TOKEN;	
	public VerificationToken USERVERIFY_TOKEN;	
	public KeyHandle KEYHANDLE;	
	public Username USERNAME;	

	public ExtendedAuthRequest() {
		ATTESTATION_TYPE = new AttestationTypeField() ;		
		AUTHENTICATOR_INDEX = new AuthenticatorIndex() ;		
		APPID = new AppId() ;		
		FINAL_CHALLENGE = new FinalChallenge() ;		
		TRANSACTION_CONTENT = new TransactionContent() ;		
		KEYHANDLE_ACCESS_TOKEN = new KeyHandleAccessToken() ;		
		USERVERIFY_TOKEN = new VerificationToken() ;		
		KEYHANDLE = new KeyHandle() ;		
		USERNAME = new Username() ;	
	}

	@Override
	public int read(byte[] aBuffer)	{

	    short currentPos;
	    
		// A failed initRead returns -1 before any field changes.
		if(initRead(aBuffer, 0) < 0)
			return -1 ;

		Tag = getValueShort() ;
		Length = getValueShort() ;
		
		// Each case re-reads the tag with getValueShort, so getTag must only look at the next tag;
		// -1 means no entry is left.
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
				// The index is read with getValueChar and does not use its stored Length, so one
				// char is taken whatever Length says.
				AUTHENTICATOR_INDEX.AuthenticatorIndex = getValueChar() ;
				
				break ;
			}
			case 10244  : {

				APPID.Tag = getValueShort() ;
				APPID.Length = getValueShort() ;
				// Byte-array entries read exactly as many bytes as their own length field states.
				APPID.AppID = getValueByte(APPID.Length) ;
				
				break ;
			}
			case 11786  : {

				FINAL_CHALLENGE.Tag = getValueShort() ;
				FINAL_CHALLENGE.Length = getValueShort() ;
				FINAL_CHALLENGE.FinalChallenge = getValueByte(FINAL_CHALLENGE.Length) ;
				
				break ;
			}
			case 10256  : {

				TRANSACTION_CONTENT.Tag = getValueShort() ;
				TRANSACTION_CONTENT.Length = getValueShort() ;
				TRANSACTION_CONTENT.TransactionContent = getValueByte(TRANSACTION_CONTENT.Length) ;
				
				break ;
			}
			case 10245  : {

				KEYHANDLE_ACCESS_TOKEN.Tag = getValueShort() ;
				KEYHANDLE_ACCESS_TOKEN.Length = getValueShort() ;
				KEYHANDLE_ACCESS_TOKEN.KHAccessToken = getValueByte(KEYHANDLE_ACCESS_TOKEN.Length) ;
				
				break ;
			}
			case 10243  : {

				USERVERIFY_TOKEN.Tag = getValueShort() ;
				USERVERIFY_TOKEN.Length = getValueShort() ;
				USERVERIFY_TOKEN.VerificationToken = getValueByte(USERVERIFY_TOKEN.Length) ;
				
				break ;
			}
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
			default:
				{			    
					// An unknown tag fails the read, but entries parsed before it stay in their
					// fields.
					return -1 ;
				}
			}

			currentPos = getTag() ;
			
		}
		
		// Returns the reader's position after the last entry consumed.
		return getCurrentPos();
	}

	@Override
	public int write()	{
		
		int currentPos;
	    
		if(initWrite() < 0)
			return -1 ;
		
		currentPos = setValueShort(0, (short) 13315) ;

		// A zero placeholder, overwritten at the end with the total size minus the 4-byte header.
		currentPos += setValueShort(currentPos, (short) 0) ;

		// The attestation type is always written, using the Length stored in the field instead of
		// computing one here, so that Length must already be set, for example by an earlier read.
		currentPos += setValueShort(currentPos, (short) 10247) ;
	    currentPos += setValueShort(currentPos, ATTESTATION_TYPE.Length) ;
	    currentPos += setValueShort(currentPos, ATTESTATION_TYPE.AttestationType) ;

		// Forcing Length to 1 makes the check below always pass, so the index entry is always
		// emitted as one char.
		AUTHENTICATOR_INDEX.Length = 1 ;
		if(AUTHENTICATOR_INDEX.Length > 0)
	    {
			currentPos += setValueShort(currentPos, (short) 10253) ;
			currentPos += setValueShort(currentPos, AUTHENTICATOR_INDEX.Length) ;
		    currentPos += setValueChar(currentPos, AUTHENTICATOR_INDEX.AuthenticatorIndex) ;
	    }

		// Each optional entry is skipped when null or empty, and its Length is recomputed from the
		// array, replacing any value left by read. Example: a 20-byte app id adds 4 + 20 = 24
		// bytes and writes 20 as its length; the short cast only fits arrays up to 32767 bytes.
		if(APPID.AppID != null && APPID.AppID.length > 0)
	    {
		    APPID.Length = (short) APPID.AppID.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10244) ;
			currentPos += setValueShort(currentPos, APPID.Length) ;
		    currentPos += setValueBytes(currentPos, APPID.AppID, 0)  ;
	    }

		if(FINAL_CHALLENGE.FinalChallenge != null && FINAL_CHALLENGE.FinalChallenge.length > 0)
	    {
		    FINAL_CHALLENGE.Length = (short) FINAL_CHALLENGE.FinalChallenge.length ;	    	
			currentPos += setValueShort(currentPos, (short) 11786) ;
			currentPos += setValueShort(currentPos, FINAL_CHALLENGE.Length) ;
		    currentPos += setValueBytes(currentPos, FINAL_CHALLENGE.FinalChallenge, 0)  ;
	    }

		if(TRANSACTION_CONTENT.TransactionContent != null && TRANSACTION_CONTENT.TransactionContent.length > 0)
	    {
		    TRANSACTION_CONTENT.Length = (short) TRANSACTION_CONTENT.TransactionContent.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10256) ;
			currentPos += setValueShort(currentPos, TRANSACTION_CONTENT.Length) ;
		    currentPos += setValueBytes(currentPos, TRANSACTION_CONTENT.TransactionContent, 0)  ;
	    }

		if(KEYHANDLE_ACCESS_TOKEN.KHAccessToken != null && KEYHANDLE_ACCESS_TOKEN.KHAccessToken.length > 0)
	    {
		    KEYHANDLE_ACCESS_TOKEN.Length = (short) KEYHANDLE_ACCESS_TOKEN.KHAccessToken.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10245) ;
			currentPos += setValueShort(currentPos, KEYHANDLE_ACCESS_TOKEN.Length) ;
		    currentPos += setValueBytes(currentPos, KEYHANDLE_ACCESS_TOKEN.KHAccessToken, 0)  ;
	    }

		if(USERVERIFY_TOKEN.VerificationToken != null && USERVERIFY_TOKEN.VerificationToken.length > 0)
	    {
		    USERVERIFY_TOKEN.Length = (short) USERVERIFY_TOKEN.VerificationToken.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10243) ;
			currentPos += setValueShort(currentPos, USERVERIFY_TOKEN.Length) ;
		    currentPos += setValueBytes(currentPos, USERVERIFY_TOKEN.VerificationToken, 0)  ;
	    }

		// Key handle and username always come last, after both tokens, whatever order they arrived
		// in when read.
		if(KEYHANDLE.KeyHandle != null && KEYHANDLE.KeyHandle.length > 0)
	    {
		    KEYHANDLE.Length = (short) KEYHANDLE.KeyHandle.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10241) ;
			currentPos += setValueShort(currentPos, KEYHANDLE.Length) ;
		    currentPos += setValueBytes(currentPos, KEYHANDLE.KeyHandle, 0)  ;
	    }

		if(USERNAME.Username != null && USERNAME.Username.length > 0)
	    {
		    USERNAME.Length = (short) USERNAME.Username.length ;	    	
			currentPos += setValueShort(currentPos, (short) 10246) ;
			currentPos += setValueShort(currentPos, USERNAME.Length) ;
		    currentPos += setValueBytes(currentPos, USERNAME.Username, 0)  ;
	    }

	    // back-fill the message length placeholder written after the header tag
	    setValueShort(2, (short) (currentPos - 4))  ;

	    // Returns the position after the last entry, which is the full message size including the
	    // 4-byte header.
	    return currentPos ;
	}

}
