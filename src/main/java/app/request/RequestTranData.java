/*
 * Accumulates the response for one transaction request. initData must run first, since it
 * allocates the 4096-byte buffer that starts null. After that, each chunk passed to the
 * three-argument setData is appended, the buffer grows as needed, and the listener is told each
 * chunk's size. The two-argument setData instead replaces the buffer with an exact-size copy.
 * clearData drops references and clears the transaction header, but leaves the lengths and sizes
 * as they were.
 */
package app.request;

import app.codec.bytes.ByteConverter;
import app.control.MessageListener;
import app.packet.BasicPacket;
import app.packet.TransactionPacket;

public class RequestTranData {

	/**
	 * Used both as the initial capacity and as the minimum growth step.
	 */
	public final static int DATA_BUFFER_SIZE = 0x1000;	// 4096
	
	private int rqId 				= 0;		// 요청 ID
	private MessageListener tranDataLink = null;
	
	private int dataMode 			= 0;

	/**
	 * Number of bytes filled in data. dataBufferSize is data's capacity, and appends keep
	 * dataLength at or below it.
	 */
	private int dataLength 			= 0;
	
	private int dataHeaderLength 	= 0;
	private long elapsedTime		= 0;		// 경과 시간 ...
	private BasicPacket headerBase 	= null;		// Base Header ...
	private TransactionPacket headerTR 	= null;		// TR Header ...
	private byte dataHeaderType 	= 0;
	private byte[] dataHeader 		= null;
	
	private String blockName = "";
	
	private int dataBufferSize 		= 0;		// 버퍼 크기 ...
	private byte[] data 			= null;	
	
	public void clearData() {
		tranDataLink 	= null;
		headerBase		= null;
		if ( headerTR != null ) {
			headerTR.clearData();
			headerTR 	= null;
		} 
		dataHeader 		= null;
		blockName		= null;
		data 			= null;
	}
	
	public String getBlockName() {
		return blockName;
	}
	
	public byte[] getData() {
		return data;
	}
	
	public int getDataBufferSize() {
		return dataBufferSize;
	}
	
	public byte[] getDataHeader() {
		return dataHeader;
	}
	
	public int getDataHeaderLength() {
		return dataHeaderLength;
	}

	public byte getDataHeaderType() {
		return dataHeaderType;
	}

	
	public int getDataLength() {
		return dataLength;
	}
	
	public int getDataMode() {
		return dataMode;
	}
	
	public long getElapsedTime() {
		return elapsedTime;
	}
	
	public BasicPacket getHeaderBase() {
		return headerBase;
	}
	
	public TransactionPacket getHeaderTR() {
		return headerTR;
	}
	
	public int getRqID() {
		return rqId;
	}
	
	public MessageListener getTranDataLink() {
		return tranDataLink;
	}

	/**
	 * Discards any earlier data and header, giving a fresh empty buffer of the default size.
	 */
	public void initData() {
		dataMode 			= 0;
		dataHeaderLength 	= 0;
		dataHeaderType 		= 0;
		dataHeader 			= null;
		dataBufferSize 		= DATA_BUFFER_SIZE;
		dataLength 			= 0;
		data 				= new byte[DATA_BUFFER_SIZE];
	} 
	
	/**
	 * True only when the type byte is neither 0 nor a space.
	 */
	public boolean isDataHeaderTypeValid() {
		return (dataHeaderType != 0) && (dataHeaderType != (byte)' ');
	}

	/**
	 * Copies the first dataLength bytes into the new array, so the new size must be at least
	 * dataLength.
	 */
	public void resizeData(int nDataBufferSize) {
		byte[] pData = new byte[nDataBufferSize];
		
		System.arraycopy(data, 0, pData, 0, dataLength);
		
		dataBufferSize = nDataBufferSize;
		data = pData;
	}
	
	public void setBlockName(String strBlockName) {
		blockName = strBlockName;
	}
	
	public void setData(byte[] szData, int nStartPos, int nDataLen) {
		
		if (nDataLen <= 0) return;
		
		// Grows by a 4096-byte step, or to the exact size needed when a chunk exceeds the free space
		// plus 4096. For example, with 4000 of 4096 used, a 3000-byte chunk grows the buffer to 8192.
		if(((dataLength + nDataLen) > dataBufferSize)) {
			resizeData(Math.max(dataBufferSize + DATA_BUFFER_SIZE, dataLength + nDataLen));
		}
		
		// nStartPos lets a caller append a slice from the middle of a larger receive buffer.
		System.arraycopy(szData, nStartPos, data, dataLength, nDataLen);
		
		dataLength += nDataLen;
		
		// Notified after dataLength is updated, with this chunk's size rather than the running
		// total.
		if(tranDataLink != null){
			tranDataLink.onRecvPacket(rqId, nDataLen);
		}
	}
	
	public void setDataHeader(byte[] header) {
		dataHeader = header;
	}

	public void setDataHeaderLength(int dataHeaderLength) {
		this.dataHeaderLength = dataHeaderLength;
	}
	
	public void setDataHeaderType(byte dataHeaderType) {
		this.dataHeaderType = dataHeaderType;
	}
	
	/**
	 * Changes only the count, not the buffer. Keep it within dataBufferSize, since the next append
	 * writes at this offset.
	 */
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public void setDataMode(int mode) {
		dataMode = mode;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	
	public void setHeaderBase(BasicPacket headerBase) {
		this.headerBase = headerBase;
	}
	
	public void setHeaderTR(TransactionPacket headerTR) {
		this.headerTR = headerTR;
	}
	
	public void setRqID(int rqId) {
		this.rqId = rqId;
	}
	public void setTranDataLink(MessageListener link) {
		tranDataLink = link;
	}

	/**
	 * Replaces rather than appends, and does not notify the listener. A length of 0 or less leaves
	 * the previous buffer in place.
	 */
	public void setData(byte[] szData, int nDataLen) {
		
		if (nDataLen <= 0) return;
		
		byte[] pData = new byte[nDataLen];

		System.arraycopy(szData, 0, pData, 0, nDataLen);
		dataLength = nDataLen;
		dataBufferSize = nDataLen;
		data = pData;
	}
	
	@Override
	public String toString() {
		String strLog = "";
		
		strLog += "- RequestTranData [" + blockName + "] ---------------\n";
		
		strLog += "RqID: " + rqId + " DataMode: " + dataMode + "\n";
		strLog += "DataHeader - Type: " + dataHeaderType + " Length: " + dataHeaderLength + "\n"; 
		
		// Only a marker line is logged; the header bytes themselves are not printed.
		if (dataHeaderLength > 0) {
			strLog += "Data Header\n";
		}

		strLog += "DataLength : " + dataLength + "\n";
		
		if (dataLength > 0) {
			strLog += ByteConverter.toString(data, 0, dataLength > 100 ? 100 : dataLength);
		}
		
		return strLog;
	}

}
