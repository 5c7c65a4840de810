/*
 * Writes and reads the 65-byte message header, in which each field has a fixed width in the order
 * the builder writes them. Building writes all ten fields. Parsing keeps only the 24-byte leading
 * code and the 8-byte user ID and steps over the rest by seeking with whence 1.
 */
package app.net.packet;

import java.io.UnsupportedEncodingException;

import app.buffer.ByteBuffer2;
import app.packet.Packet;

/**
 * 전문의 헤더를 정의한 패킷
 */
public class HeaderPacket extends Packet {
	
	/**
	 * Sum of the field widths: 24 + 8 + 2 + 2 + 4 + 4 + 8 + 8 + 4 + 1 = 65.
	 */
	public static final int HEADER_LENGTH = (8 + 8 + 2 + 2 + 4) + 8 + 2 + 2 + 4 + 4 + 8 + 8 + 4 + 1;
	
	/** 업무구분코드 */
	public String m_strSptAmnNo = "";				// String(24)		left-just
	
	/** 단말기번호 */
	public  String m_strTrmNo = "T0000118";			// String(8)		left-just
	
	/** 단말기위치구분코드 */
	public  String m_strTrmLcnTpCd = "07";			// String(2)		left-just
	
	/** 직원그룹코드 */
	public  String m_strEmpGrpCd = "01";			// String(2)		left-just
	
	/** 다른 대리점탭코드 */
	public  String m_strOtrAgyTabCd = "    ";		// String(4)		left-just
	
	/** 대리점탭코드 */
	public  String m_strAgyPcsTrmTabCd = "    ";	// String(4)		left-just
	
	/** 조작자번호 */
	public  String m_strOptrNo = "00118";			// String(8)		left-just
	
	/** HTS사용자ID */
	public  String m_strHtsUsrId = "";				// String(8)		left-just
	
	/** 대리점처리시스템회원코드 */
	public  String m_strAgyPcsTrmMbrCd = "    ";	// String(4)		left-just
	
	/** 기능키코드*/
	public  String m_strFnKeyCd = "G";				// String(1)		
	


	@Override
	public ByteBuffer2 getPacketBuilder() {
		ByteBuffer2 buffer = new ByteBuffer2(HEADER_LENGTH);
		getPacketBuilder(buffer);
		return buffer;
	}
	
	@Override
	public void setPacketBuilder(ByteBuffer2 buffer) {
		m_strSptAmnNo = buffer.getString(8 + 8 + 2 + 2 + 4).trim();
		// Steps over 28 bytes: the terminal, location, group, two tab-code and operator fields (8
		// + 2 + 2 + 4 + 4 + 8).
		buffer.seek((8 + 2 + 2 + 4 + 4 + 8), 1);
		m_strHtsUsrId = buffer.getString(8).trim();
		// Skips the 4-byte member code and the 1-byte function key, so the position ends 24 + 28 +
		// 8 + 5 = 65 bytes after where it started.
		buffer.seek((4 + 1), 1);
	}

	@Override
	public void getPacketBuilder(ByteBuffer2 buffer) {
		try {
			buffer.setString(m_strSptAmnNo, 8 + 8 + 2 + 2 + 4);
			buffer.setString(m_strTrmNo, 8);
			buffer.setString(m_strTrmLcnTpCd, 2);
			buffer.setString(m_strEmpGrpCd, 2);
			buffer.setString(m_strOtrAgyTabCd, 4);
			buffer.setString(m_strAgyPcsTrmTabCd, 4);
			buffer.setString(m_strOptrNo, 8);
			buffer.setString(m_strHtsUsrId, 8);
			buffer.setString(m_strAgyPcsTrmMbrCd, 4);
			buffer.setString(m_strFnKeyCd, 1);
		} catch (UnsupportedEncodingException e) {
		}
	}
	
	public HeaderPacket(ByteBuffer2 buffer) {
		headerSize = HEADER_LENGTH;
		setPacketBuilder(buffer);
	}

	public HeaderPacket() {
		headerSize = HEADER_LENGTH;
	}
}
