package app.request;

/**
 * Class BaseHeader.
 * <code>해더의 기본 구조<code>를 관리하는 클래스.
 */
public class BaseHeader {
	public String	m_strBrOpen = "";
	/**
	 * One-byte flags default to a space. isDesSvrValid treats both a space and 0 as unset.
	 */
	public byte		m_bTrCont = (byte)' ';
	/**
	 * Response code.
	 */
	public byte 	m_bRtCd     = (byte)'0';
	public byte 	m_bStStop = (byte)' ';
	public byte 	m_bStMsg2 = (byte)' ';
	public byte 	m_bStPass = (byte)' ';
	public byte 	m_bStResp = (byte)' ';
	/**
	 * Server code.
	 */
	public byte 	m_bDesSvr = (byte)' ';
	public byte 	m_bTrFnKey = (byte)' ';
	public String	m_strFormNo = "";

	public int  m_nOutMsgLen = 0;
	
	
	/**
	 * 서버 코드 설정 여부 리턴.
	 * 
	 * @return 서버 코드가 공백이나 0이 아니면 true
	 */
	public boolean isDesSvrValid() {
		return (m_bDesSvr != (byte)' ') && (m_bDesSvr != (byte)0);
	}

}
