package app.account;

import app.control.ControlPropertyHost;

/**
 * 화면오픈시 필요한 정보를 관리한다.
 *
 */
public class ScreenOpenParam
{
	/**
	 * 화면 오픈 타입(ScreenOpenInfo.OPEN_TYPE_ 값)<br>
	 * OPEN_TYPE_NORMAL,<br>
	 * OPEN_TYPE_POPUP,<br>
	 * OPEN_TYPE_DIALOG,<br>
	 * OPEN_TYPE_FULLDIALOG,<br>
	 * OPEN_TYPE_OVERLAP,<br>
	 * OPEN_TYPE_FRAMEPOPUP,<br>
	 * OPEN_TYPE_POPOVER<br>
	 */
	public int m_nOpenType			= 0;
	/**
	 * 오픈할 화면 파일명
	 */
	public String m_strFileName 	= "";
	/**
	 * 오픈할 화면번호
	 */
	public String m_strScreenNo 	= "";
	/**
	 * 오픈할 화면의 위치
	 */
	public String m_strScreenPos 	= "";
	/**
	 * 화면에 전달할 데이터
	 */
	public String m_strOpenData 	= "";
	/**
	 * 이 설정을 이용해 화면을 오픈하려는 부모 윈도우
	 */
	public ControlPropertyHost m_formOpener	= null;
	/**
	 * m_nOpenType starts at 0, which is OPEN_TYPE_NORMAL.
	 */
	public int m_nOwnerWidth = 0;
	public int m_nOpenWidth = 0;
	public String m_strBaseCtrlName = "";

	/**
	 * 데이터 해제
	 */
	public void clearData()
	{
		// m_nOpenType is not reset here. The widths go back to 0 and the strings become null.
		m_strFileName 	= null;
		m_strScreenNo 	= null;
		m_strScreenPos 	= null;
		m_strOpenData	= null;
		m_formOpener	= null;
		m_nOwnerWidth   = 0;
		m_nOpenWidth    = 0;
		m_strBaseCtrlName = null;
	}


}
