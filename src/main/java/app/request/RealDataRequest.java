/*
 * Holds one real-data item: a code, an index, a key with its length, payload bytes and the
 * listener to deliver it to. Every field is a plain accessor with no checks. In particular,
 * dataLength is set apart from data and is not compared with its size.
 */
package app.request;

import app.codec.bytes.ByteConverter;
import app.control.DataReceiveListener;

public class RealDataRequest {

	private DataReceiveListener realDataLink = null;
	
	private String bcCode = "";
	private int dataIndex = 0;
	
	private int keyLength = 0;
	private String keyData = "";
	
	/**
	 * Set independently of data; toString reads this many bytes from data, up to 100.
	 */
	private int dataLength = 0;
	private byte[] data = null;	
	
	public String getBcCode() {
		return bcCode;
	}
	
	public byte[] getData() {
		return data;
	}
	
	public int getDataIndex() {
		return dataIndex;
	}
	
	public int getDataLength() {
		return dataLength;
	}
	
	public String getKeyData() {
		return keyData;
	}
	
	public int getKeyLength() {
		return keyLength;
	}
	
	public DataReceiveListener getRealDataLink() {
		return realDataLink;
	}
	
	public void setBcCode(String code) {
		bcCode = code;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}
	
	public void setDataIndex(int index) {
		dataIndex = index;
	}
	
	public void setDataLength(int length) {
		dataLength = length;
	}
	
	public void setKeyData(String data) {
		keyData = data;
	}
	
	public void setKeyLength(int length) {
		keyLength = length;
	}
	
	public void setRealDataLink(DataReceiveListener link) {
		realDataLink = link;
	}
	
	/**
	 * Prints at most the first 100 payload bytes, and none when dataLength is 0 or less.
	 */
	@Override
	public String toString() {
		String strLog = "";
		
		strLog += "- RequestRealData [" + bcCode + "] ---------------\n";
		strLog += "Key: " + keyData + " (" + keyLength + ")\n";
		
		strLog += "DataLength : " + dataLength + "\n";
		
		if (dataLength > 0) {
			strLog += ByteConverter.toString(data, 0, dataLength > 100 ? 100 : dataLength);
		}
		
		return strLog;
	}
	
}
