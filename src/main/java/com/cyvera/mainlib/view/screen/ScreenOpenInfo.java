/*
 * Carries the parameters for opening a screen: its number, open data, parent form control,
 * authority level, return flag, GTS level and whether it was opened from the bottom menu. The
 * constructors differ only in which of the last two values they accept, and every one of them sets
 * the open type to 0 and leaves the return flag as an empty string instead of null.
 */
package com.cyvera.mainlib.view.screen;

import app.control.ControlPropertyHost;

/**
 * 화면 열기 정보를 전달하는 클래스이다.
 */
public class ScreenOpenInfo
{
	public static final String LOGIN_RETURN_FLAG = "LOGIN_RETURN_FLAG";
	public static final String LOGIN_SCREENINFO  = "SCREEN_INFO";
	
	/**
	 * Values for m_nGTSLevel; the constructors that take no level set it to 0.
	 */
	public static int LOGIN_GTS_DELAY = 1;		//로그인 후 GTS 지연 호출 화면
	public static int LOGIN_GTS_DANGER = 2;		//로그인 후 GTS 위험 호출 화면
	
	public String m_strScreenNo;		//화면번호
	public String m_strOpenData;		//열기 데이터
	public ControlPropertyHost m_formParent;		//부모 폼콘트롤
	public int m_nAuthLevel;			//권한 레벨
	public int m_nOpenType;				//열기타입
	public boolean m_isExceptional;		//예외 화면 열기
	public String m_strReturnFlag;
	public int	  m_nGTSLevel;
	public boolean m_bButtomMenuOpen;

    public ScreenOpenInfo( String strScreenNo, String strOpenData,
                            ControlPropertyHost formParent, int nAuthLevel, String strReturnFlag )
    {
    	m_strScreenNo = strScreenNo;
		m_strOpenData = strOpenData;
		m_formParent  = formParent;
		m_nAuthLevel  = nAuthLevel;
		m_nOpenType   = 0;
		m_strReturnFlag = strReturnFlag;
		m_nGTSLevel = 0;
		m_bButtomMenuOpen = false;
		if(m_strReturnFlag == null){
			m_strReturnFlag = "";
		}
    }

    /**
     * m_bButtomMenuOpen is not assigned here, so it keeps Java's default of false.
     */
    public ScreenOpenInfo( String strScreenNo, String strOpenData,
            ControlPropertyHost formParent, int nAuthLevel, String strReturnFlag, int gtsLevel )
	{
		m_strScreenNo = strScreenNo;
		m_strOpenData = strOpenData;
		m_formParent  = formParent;
		m_nAuthLevel  = nAuthLevel;
		m_nOpenType   = 0;
		m_strReturnFlag = strReturnFlag;
		m_nGTSLevel = gtsLevel;		//delay, danger

		if(m_strReturnFlag == null){
			m_strReturnFlag = "";
    	}
	}

    public ScreenOpenInfo( String strScreenNo, String strOpenData,
                            ControlPropertyHost formParent, int nAuthLevel, String strReturnFlag, boolean isButton )
    {
    	m_strScreenNo = strScreenNo;
		m_strOpenData = strOpenData;
		m_formParent  = formParent;
		m_nAuthLevel  = nAuthLevel;
		m_nOpenType   = 0;
		m_strReturnFlag = strReturnFlag;
		m_nGTSLevel = 0;
		m_bButtomMenuOpen = isButton;
		if(m_strReturnFlag == null){
			m_strReturnFlag = "";
		}
    }

    public ScreenOpenInfo( String strScreenNo, String strOpenData,
            ControlPropertyHost formParent, int nAuthLevel, String strReturnFlag, int gtsLevel , boolean isButton)
	{
		m_strScreenNo = strScreenNo;
		m_strOpenData = strOpenData;
		m_formParent  = formParent;
		m_nAuthLevel  = nAuthLevel;
		m_nOpenType   = 0;
		m_strReturnFlag = strReturnFlag;
		m_nGTSLevel = gtsLevel;		//delay, danger
		m_bButtomMenuOpen = isButton;

		if(m_strReturnFlag == null){
			m_strReturnFlag = "";
    	}
	}

	/**
	 * Empty strings rather than nulls, so callers can compare the strings without null checks
	 * until releaseData runs.
	 */
	public ScreenOpenInfo()
	{
		m_strScreenNo = "";
		m_strOpenData = "";
		m_formParent  = null;
		m_nAuthLevel  = 0;
		m_nOpenType   = 0;
		m_strReturnFlag = "";
		m_nGTSLevel = 0;
		m_bButtomMenuOpen = false;
	}

	/**
	 * Clears the screen number, open data and parent reference while the other fields keep their
	 * values; later reads of the two strings get null.
	 */
	public void releaseData(){
		m_strScreenNo = null;	//화면번호
		m_strOpenData = null;	//열기 데이터
		m_formParent  = null;	//부모 폼콘트롤
	}
}
