package app.request;

import app.codec.bytes.ByteConverter;
import app.control.DataReceiveListener;

/**
 * Keys sit back to back in keyListData, keyLength bytes each, so key i starts at i*keyLength.
 */
public class KeyListRequest {
	private DataReceiveListener realDataLink = null;
	
	private String bcCode = "";
	
	private byte[] keyListData = null;
	private int keyLength = 0;
	
    private boolean lastDataRequired = false;
    private boolean mainSession = true;
	
	public void close() {
		realDataLink = null;
		bcCode = null;
		keyListData = null;
	}
	
	public String getBcCode() {
		return bcCode;
	}
	
	/**
	 * Any NullPointerException or IndexOutOfBoundsException from the read is returned as null. For
	 * example, keyLength 6 and index 2 read bytes 12 to 17.
	 */
	public String getKeyData(int index) {
		int xlen = index*keyLength;
		try{
			return ByteConverter.toString(keyListData, xlen, keyLength);	
		}catch(NullPointerException | IndexOutOfBoundsException e){
			return null;
		}
	}
	
	/**
	 * Negative results are codes: -1 means no key length and -2 means no data. Otherwise it counts
	 * whole keys, so 20 bytes with keyLength 6 give 3 and the trailing 2 bytes are ignored.
	 */
	public int getKeyDataCount() {
		if (keyLength <= 0 ) return -1;
		if (keyListData == null) return -2;
		if (keyListData.length <= 0) return 0;
		
		return keyListData.length/keyLength;
	}
	
	public int getKeyLength() {
		return keyLength;
	}
	
	public byte[] getKeyListData() {
		return keyListData;
	}
	
	public DataReceiveListener getRealDataLink() {
		return realDataLink;
	}
	
	/**
     * Return lastDataRequired.
     * @return Last data required information.
     */
    public boolean isLastDataRequired() {
    	return lastDataRequired;
    }
    
	public boolean isMainSession() {
		return mainSession;
	}
	
	public void setBcCode(String code) {
		bcCode = code;
	}
	
	/**
	 * Appends one key. The 31-space padding lets short keys fill the entry, so "AB" with keyLength
	 * 6 is stored as "AB    ". Every entry is keyLength bytes, included or not, as the readers
	 * step by keyLength. Nothing is stored while keyLength is unset.
	 */
	public void setKeyData(String data, boolean included) {
		if (keyLength <= 0) return;
		
		data = data + "                               ";
		
		int wlen;
		int xlen = keyLength;
		
		byte[] px;
		byte[] py;
		
		
		// The first key becomes the whole buffer. Each later key gets a new array: the old bytes
		// are copied first, then the new entry.
		if (keyListData == null) {
			setKeyListData((data.substring(0, xlen)));
			return;
		}
		
		px = new byte[keyListData.length + xlen];
		py = data.getBytes();
		
		wlen = 0;
		System.arraycopy(keyListData, 0, px, wlen, keyListData.length);
		wlen += keyListData.length;
		System.arraycopy(py, 0, px, wlen, xlen);
		
		keyListData = px;
		
	}
	
	public void setKeyLength(int length) {
		keyLength = length;
	}
	
	public void setKeyListData(byte[] data) {
		keyListData = data;
	}
	 
	public void setKeyListData(String data) {
		keyListData = data.getBytes();
	}

    /**
     * Set last data required information.
     * @param required Last data required information.
     */
    public void setLastDataRequired(boolean required) {
    	lastDataRequired = required;
    }

	public void setMainSession(boolean is) {
		mainSession = is;
	}

	public void setRealDataLink(DataReceiveListener link) {
		realDataLink = link;
	}
	
	@Override
	public String toString() {
		String strLog = "";
		
		if (keyLength <= 0 || keyListData == null) {
			strLog = "[" + bcCode + "][" + keyLength + "]"; 
		} else {
			strLog = "[" + bcCode + "][" + keyLength + "][" + ByteConverter.toString(keyListData, 0, keyListData.length) + "]"; 
		}
		
		return strLog;
	}
}
