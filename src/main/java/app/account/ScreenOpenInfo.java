package app.account;

import app.control.ControlPropertyHost;

/**
 * 화면오픈시 필요한 정보를 관리한다.
 *
 */
public class ScreenOpenInfo {
	/**
	 * 화면 오픈 종류
	 */
	public static final int OPEN_TYPE_NORMAL 	= 0;	//일반으로 오픈한다.
	/**
	 * These numbers differ from MenuScreenInfo.SCREEN_TYPE_ values (frame popup is 5 here, 4
	 * there), so a menu screen type must go through setOpenTypeByMainMenu and not be assigned
	 * directly.
	 */
	public static final int OPEN_TYPE_POPUP 	= 1;	//팝업으로 오픈한다.
	public static final int OPEN_TYPE_DIALOG 	= 2;	//모달 다이얼로그 형식으로 오픈한다.
	public static final int OPEN_TYPE_FULLDIALOG= 3;	//풀스크린 다이얼로그 형식으로 오픈한다.
	public static final int OPEN_TYPE_OVERLAP 	= 4;	//겹쳐서 오픈한다.
	public static final int OPEN_TYPE_FRAMEPOPUP = 5;	//프레임팝업.
	public static final int OPEN_TYPE_POPOVER 	= 6;	//팝오버

	/**
	 * 오픈할 화면 구분값
	 */
	public String m_strScreenNo	= "";			//화면번호
	/**
	 * 오픈할 화면명
	 */
	public String m_strScreenName	= "";		//화면명
	/**
	 * 오픈할 화면 파일명
	 */
	public String m_strScreenFile 	= "";
	/**
	 * 오픈 종류(위 참고)
	 */
	public int m_nOpenType 			= OPEN_TYPE_NORMAL;
	/**
	 * 메뉴 정보
	 */
	public MenuScreenInfo m_infoMenu	= null;
	/**
	 * 화면에 전달할 데이터
	 */
	public String m_strOpenData 	= "";
	/**
	 * 화면의 위치.
	 */
	public String m_strOpenPos 		= "";
	/**
	 * 이 정보를 통해 화면을 오픈하려는 폼
	 */
	public ControlPropertyHost m_formParent		= null;
	/**
	 * 강제로 화면 리프레쉬를 해야하는지 여부
	 */
	public boolean m_isForceRefresh 	= false;
	/**
	 * 이전 화면 여부
	 */
	public boolean m_isBackScreen 		= false;
	/**
	 * 시작 화면 여부
	 */
	public boolean m_isStartScreen 		= false;

	public int m_nOwnerWidth = 0;
	public int m_nOpenWidth = 0;
	public String m_strBaseCtrlName = "";

	public ScreenOpenInfo()
	{

	}

	/**
	 * 데이터 해제
	 */
	public void clear(){
		// Only references are nulled. The open type, flags and widths keep their values, so a
		// reused instance carries them over.
		m_strScreenNo 	= null;		//화면번호
		m_strScreenName	= null;		//화면명
		m_strScreenFile = null;
		m_infoMenu		= null;
		m_strOpenData 	= null;
		m_strOpenPos 	= null;
		m_formParent	= null;
		m_strBaseCtrlName = null;
	}

	/**
	 * 캡션 버튼에서 오픈 타입을 설정한다.
	 *
	 * @param type OPEN_TYPE_ 값
	 */
	public void setOpenTypeByCaptionButton(int type){
		// The value is stored as given, with no range check against the OPEN_TYPE_ constants.
		m_nOpenType = type;
	}




	/**
	 * 메인메뉴의 화면 타입에 따라 오픈 타입을 설정한다.
	 *
	 * @param type 메뉴의 화면 타입(SCREEN_TYPE_ 값)
	 */
	public void setOpenTypeByMainMenu(int type) {
		// Only popup and frame-popup menus change the open type. Interest, function, web and every
		// other screen type open normally.
		if( type == MenuScreenInfo.SCREEN_TYPE_POPUP )
			m_nOpenType = OPEN_TYPE_POPUP;
		else if( type == MenuScreenInfo.SCREEN_TYPE_FRAMEPOPUP )
			m_nOpenType = OPEN_TYPE_FRAMEPOPUP;
		else
			m_nOpenType = OPEN_TYPE_NORMAL;
	}

}
