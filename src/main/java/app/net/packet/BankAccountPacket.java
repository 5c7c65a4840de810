/*
 * Represents a fixed 75-byte block of a message. Building writes 75 spaces, and parsing moves the
 * read position past 75 bytes, so none of the six account fields goes into or comes out of the
 * buffer.
 */
package app.net.packet;

import app.buffer.ByteBuffer2;
import app.packet.Packet;

/**
 * 전문의 통장를 정의한 패킷
 */
public class BankAccountPacket extends Packet {
	
	/**
	 * Byte width of the block. Both the allocated buffer size and the skip distance come from it.
	 */
	public static final int HEADER_LENGTH = 75;
	
	/** 은행기관코드 */
	public String m_strBnkbOrgtCd = "" ;
	
	/** 은행점코드 */
	public  String m_strBnkbBrCd = "";
	
	/** 은행계좌번호 */
	public  String m_strBnkbAcctNo = "";
	
	/** 은행카드종류코드 */
	public  String m_strBnkbCardKindCd = "";
	
	/** 은행발행수량 */
	public  String m_strBnkbIssuQty = "";
	
	/** 은행일련번호 */
	public  String m_strBnkbSeqNo = "";
	

	public BankAccountPacket() {
		headerSize = HEADER_LENGTH;
	}

	@Override
	public ByteBuffer2 getPacketBuilder() {
		ByteBuffer2 buffer = new ByteBuffer2(HEADER_LENGTH);
		getPacketBuilder(buffer);
		return buffer;
	}

	@Override
	public void setPacketBuilder(ByteBuffer2 buffer) {
		buffer.seek(HEADER_LENGTH, 1);
	}

	@Override
	public void getPacketBuilder(ByteBuffer2 buffer) {
		buffer.setBytes((byte)' ', HEADER_LENGTH);
	}
	
	public BankAccountPacket(ByteBuffer2 buffer) {
		headerSize = HEADER_LENGTH;
		setPacketBuilder(buffer);
	}

}
