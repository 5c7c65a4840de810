package app.request;

import app.control.MessageListener;

/**
 * Holds the settings for one TR request. packetFlag and trFlag are bit fields: the set* boolean
 * methods change one bit each, and the byte setters replace the whole byte.
 */
public class TrRequest {
	private MessageListener			tranDataLink	= null;			// 결과값을 받을 클라스포인터

	private String					trCode			= "";
	private byte[]					reqData			= null;
	private byte					packetFlag		= 0x00;
	private byte					trFlag			= 0x00;
	private byte					dataHeaderType	= 0x00;
	private BaseHeader				formDataHeader	= null;

	private int						timeOut			= 30;				// TimeOut 시간
	
	private boolean					mainSession		= true; /// 메인세션(true) OR 서브세션(False) 사용여부

	public void close() {
		reqData = null;
		tranDataLink = null;
		trCode = null;
		formDataHeader = null;
	}

	public byte getDataHeaderType() {
		return dataHeaderType;
	}

	public BaseHeader getFormDataHeader() {
		return formDataHeader;
	}

	public byte getPacketFlag() {
		return packetFlag;
	}

	public byte[] getReqData() {
		return reqData;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public String getTrCode() {
		return trCode;
	}

	public byte getTrFlag() {
		return trFlag;
	}

	public MessageListener getTranDataLink() {
		return tranDataLink;
	}

	public boolean isMainSession() {
		return mainSession;
	}

	/**
	 * TR 전문 발행시에 전자서명 여부를 설정한다. 초기값은 No이다.
	 */
	public void setCertify(boolean isCertify) {
		// Only bit 0x08 changes and the other trFlag bits are kept, so 0x01 becomes 0x09.
		if (isCertify)
			trFlag = (byte) (0x08 | trFlag); // true => ELETRONIC SIGN ON
		else
			trFlag = (byte) (trFlag & 0xf7); // false => ELETRONIC SIGN OFF
	}

	/**
	 * 전문 압축 여부 설정한다. Default는 No
	 */
	public void setCompress(boolean isCompress) {
		// Only bit 0x20 changes. The mask 0xdf clears that bit and keeps all the others.
		if (isCompress)
			packetFlag = (byte) (0x20 | packetFlag); // true => Packet COMPRESS ON
		else
			packetFlag = (byte) (packetFlag & 0xdf); // false => Packet COMPRESS OFF
	}

	/**
	 * TR 데이터를 발행시 데이터 Body의 헤더 TYPE을 설정한다.
	 */
	public void setDataHeaderType(byte type) {
		dataHeaderType = type;
	}

	/**
	 * TR 데이터를 발행시에 암호화 여부를 설정한다. 초기값은 No이다.
	 */
	public void setEncrypt(boolean isEncrypt) {
		// This is bit 0x10. The mask 0xef clears only that bit, so 0x30 becomes 0x20.
		if (isEncrypt)
			packetFlag = (byte) (0x10 | packetFlag); // true => Packet Encrypt ON
		else
			packetFlag = (byte) (packetFlag & 0xef); // false => Packet Encrypt OFF
	}

	/**
	 * TR 데이터를 발행시 요청데이터의 헤더를 설정한다.
	 */
	public void setFormDataHeader(BaseHeader header) {
		formDataHeader = header;
	}

	/**
	 * 메인세션 사용 여부를 설정한다. 초기값은 true이다.
	 */
	public void setMainSession(boolean isMainSession) {
		mainSession = isMainSession;
	}

	/**
	 * This replaces the whole byte and drops any compress or encrypt bits set earlier, so call it
	 * before setCompress or setEncrypt.
	 */
	public void setPacketFlag(byte custFlag) {
		packetFlag = custFlag;
	}

	public void setReqData(byte[] data) {
		reqData = data;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setTrCode(String code) {
		trCode = code;
	}

	/**
	 * This replaces the whole byte, including the sign bit from setCertify, so call it first.
	 */
	public void setTrFlag(byte trFlag) {
		this.trFlag = trFlag;
	}

	public void setTranDataLink(MessageListener link) {
		tranDataLink = link;
	}

	
	/**
	 * TR 데이터를 발행시 데이터 정보를 설정한다.
	 */
	public void setReqData(String data) {
		// The string is encoded with the platform default charset. A null string throws.
		reqData = data.getBytes();
	}
}
