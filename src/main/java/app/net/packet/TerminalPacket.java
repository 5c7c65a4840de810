/*
 * Stands for a fixed 119-byte terminal block of a message. Building fills the block with 119
 * spaces, and parsing moves the position 119 bytes forward. None of the declared fields is written
 * to or read from the buffer by these methods, so they keep their initial values.
 */
package app.net.packet;

import app.buffer.ByteBuffer2;
import app.packet.Packet;

/**
 * 전문의 단말기를 정의한 패킷
 */
public class TerminalPacket extends Packet {
	
	/**
	 * Width of the block, used both as the allocation size and as the skip distance.
	 */
	public static final int HEADER_LENGTH = 119;
	
	/** 전문길이*/
	public int m_nTeleMsgLen = 0;

	/** 헤더구분코드*/
	public byte m_bHeaderTypeCd = ' ';
	
	/** 업무구분 코드*/
	public String m_strSptAmnNo = "";
	
	/** 출력전문길이 */
	public int m_nOutMsgLen = 0;

	/** 미들웨어서비스코드*/
	public  String m_strMiddlewareSrvCd = "";
	
	/** 거래제어구분일련번호*/
	public String m_strTransCtrlDistNo = "";
	
	/** 발신점코드*/
	public String m_strOrgtCd = "";
	
	/** 단말기번호*/
	public String m_strTmnlNo = "";
	
	/** 단말기위치구분코드*/
	public String m_strTrmLcnTpCd = "";
	
	/** 직원그룹코드*/
	public String m_strEmpGrpCd = "";
	
	/** 다른 대리점 탭 코드*/
	public String m_strOtrAgyTabCd = "";
	
	/** 조작자 번호*/
	public String m_strOptrNo = "";
	
	/** 대리점처리시스템 탭 코드*/ 
	public String m_strAgyPcsTrmTabCd = "";
	
	/** 원발신외부발송서버코드*/
	public String m_strOrgOtsdSndSrvrCd = "";
	
	/** 연속거래구분코드*/
	public byte m_bContTransDistCd = 0;
	
	/** 뱅킹단말여부*/
	public boolean m_isBankingTmnlYn = false;
	
	/** PIN패드여부*/
	public boolean m_isPinPadYn = false;
	
	/** 기능키코드*/
	public byte m_bFnKeyCd = ' ';
	
	/** 거래중지여부*/
	public boolean m_isTransSuspYn = false;
	
	/** MSR구분코드*/
	public byte m_bMsrDistCd = ' ';
	
	/** 영상로그재전송여부*/
	public byte m_bImgLogReEccYn = ' ';
	
	/** 원시스템서비스코드*/
	public String m_strOrgCucMdiCd = "";
	
	/** 재송신구분코드*/
	public byte m_bRpsCd = ' ';
	
	/** HTS사용자ID*/
	public String m_strHtsUsrId = "";
	
	/** 대리점처리시스템회원코드*/
	public String m_strAgyPcsTrmMbrCd = "";
	


	@Override
	public ByteBuffer2 getPacketBuilder() {
		// Allocates exactly 119 bytes and fills them through the overload that takes a buffer.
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
	
	/**
	 * Sets headerSize, then advances the given buffer by 119 bytes so that the next block is read
	 * from the following offset.
	 */
	public TerminalPacket(ByteBuffer2 buffer) {
		headerSize = HEADER_LENGTH;
		setPacketBuilder(buffer);
	}

	public TerminalPacket() {
		headerSize = HEADER_LENGTH;
	}
}
