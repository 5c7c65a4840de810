package app.account;

import java.util.ArrayList;

/**
 * 메뉴에 대한 정보 클래스
 *
 */
public class MenuScreenInfo
{
	/// 화면 비밀번호 등록 화면 파일명
	public static final String FILENAME_PINREG		= "X12m9820";

	//화면 오픈시 예외처리 화면번호
	public static final String SCREEN_NO_EXIT					= "9999";	//앱의 종료
	public static final String SCREEN_NO_CONFIG					= "9310";	//환경설정
	public static final String SCREEN_NO_PINREG					= "9820";	//화면 비밀번호 등록
	public static final String SCREEN_NO_PENSION_BALANCE		= "3120";	//IRP/퇴직연금 잔고조회
	public static final String SCREEN_NO_INTEREST				= "1110";	//관심 화면
	public static final String SCREEN_NO_HOME					= "0500";	//홈
	public static final String SCREEN_NO_HOME_PENSION			= "1002";	//퇴직연금 홈

	public static final String SCREEN_NO_SWITCHER				= "SY01";	//전환 화면

	//other
	public static final String GROUP_SCREEN_NO					= "0000";	//그룹 화면번호
	public static final String MIDDLE_GROUP_SCREEN_NO			= "0001";	//중간그룹 화면번호.

	public static final String QUICK_MENU_SETUP_FILE			= "X32m001n";	//퀵메뉴 설정 화면파일
	public static final String QUICK_MENU_SETUP_FILE_PENSION	= "X48m1001";	//퇴직연금 퀵메뉴 설정 화면파일

	/**
	 * 화면 구분 값
	 */
	public static final char SCREEN_CAT_NORMAL					= 'M';	//일반 메뉴
	public static final char SCREEN_CAT_GLOBAL					= 'G';	//GTS 메뉴
	public static final char SCREEN_CAT_NOFACE					= 'F';	//특수화면(페이스없음 화면)
	public static final char SCREEN_CAT_TABLET					= 'T';	//태블릿용 화면
	public static final char SCREEN_CAT_PENSION					= 'P';	//퇴직연금 화면
	public static final char SCREEN_CAT_GLOBALQUICKMENU			= 'Z';	//GTS 퀵메뉴 사용 화면

	/// 화면 타입
	public static final int SCREEN_TYPE_NORMAL 	= 0;//일반 화면
	public static final int SCREEN_TYPE_POPUP 	= 1;//팝업 화면
	public static final int SCREEN_TYPE_INTEREST= 2;//관심 화면
	public static final int SCREEN_TYPE_FUNCTION= 3;//함수 호출
	public static final int SCREEN_TYPE_FRAMEPOPUP= 4;//프레임 팝업
	public static final int SCREEN_TYPE_WEBEXT	= 5;//웹화면
	/**
	 * No screen type uses the value 6.
	 */
	public static final int SCREEN_TYPE_SUBGROUP= 7;//서브그룹 메뉴
	public static final int SCREEN_TYPE_MUGSMART= 8;
	public static final int SCREEN_TYPE_CATEGORY= 9;//카테고리
	/**
	 * 화면 인증구분
	 * 메뉴별로 인증이 필요한 메뉴인지 구분.
	 */
	public static final int SCREEN_AUTH_NONE	= 0;//화면 보안없음
	public static final int SCREEN_AUTH_LOGIN	= 1;//로그인만 필요한 화면
	public static final int SCREEN_AUTH_CERT	= 2;//공인인증서 로그인 필요한 화면

	/**
	 * 화면번호
	 */
	public String m_strScreenNo = "";
	/**
	 * 화면 파일명
	 */
	public String m_strFileName = "";
	/**
	 * 화면명
	 */
	public String m_strScreenName = "";
	/**
	 * 화면 버튼명
	 */
	public String m_strButtonName = "";
	/**
	 * 트리 계층 깊이
	 */
	public int m_nDepth = 0;

	/// 메뉴에 추가될때의 설정값
	/**
	 * 메뉴화면 표시여부
	 */
	public boolean m_isShowMenu = true;
	/**
	 * 화면 타입
	 */
	public int m_nScreenType = SCREEN_TYPE_NORMAL;
	/**
	 * 화면 인증구분
	 * 메뉴별로 인증이 필요한 메뉴인지 구분.
	 */
	public int m_nScreenAuth = SCREEN_AUTH_NONE;
	/**
	 * 사용자 메뉴 설정 구분<br>
	 * 0x00 : 설정가능<br>
	 * 0x01 : 고정<br>
	 * 0x02 : 설정 불가
	 */
	public int m_nMyMenuFix = MYMENU_FIX_OFF;
	/**
	 * 사용자메뉴 노출여부.<br>
	 */
	public static final int MYMENU_FIX_OFF 		= 0;
	/**
	 * These are compile-time constants, so m_nMyMenuFix can default to MYMENU_FIX_OFF even though
	 * it is declared above them.
	 */
	public static final int MYMENU_FIX_ON 		= 1;
	public static final int MYMENU_NOSHOW 		= 2;

	/**
	 * 특수 메뉴 여부
	 */
	public boolean m_nIsSpecialMenu = false;
	/**
	 * 메뉴 하위메뉴 정보
	 */
	public MenuTreeNode m_ScreenMenuInfo = null;

	/**
	 * 화면 구분값
	 */
	public char m_nScreenCat = SCREEN_CAT_NORMAL;

	/**
	 * 해쉬태그 목록
	 */
	public ArrayList<String> m_arrHashTagList = new ArrayList<String>();

	/**
	 * 히든팝업 구분
	 **/
	public String m_sHiddenPopupType = "";

	//===============================================
	// public 메소드
	//===============================================
	/**
	 * GTS 메뉴인지 여부
	 *
	 * @return 화면 구분값이 G이면 true
	 */
	public boolean isGTSMenu(){
		// Only 'G' counts here; 'Z' screens are reported separately by isGTSQuickMenuUse and are
		// not GTS menus by this test.
		if( m_nScreenCat == SCREEN_CAT_GLOBAL )
			return true;
		return false;
	}

	/**
	 * GTS 퀵메뉴 사용 화면인지 여부
	 *
	 * @return 화면 구분값이 Z이면 true
	 */
	public boolean isGTSQuickMenuUse(){
		return m_nScreenCat == SCREEN_CAT_GLOBALQUICKMENU;
	}

	/**
	 * 그룹 메뉴(그룹, 중간그룹, 화면번호 없음)인지 여부
	 *
	 * @return
	 */
	public boolean isGroupMenu() {
		// True for the group and middle-group numbers and for an empty screen number. The match is
		// exact, so a padded value such as " 0000" is not a group.
		return m_strScreenNo.equals(GROUP_SCREEN_NO) || m_strScreenNo.equals(MIDDLE_GROUP_SCREEN_NO) || m_strScreenNo.equals("");
	}

	/**
	 * 태블릿용 화면인지 여부
	 *
	 * @return 화면 구분값이 T이면 true
	 */
	public boolean isTabletMenu() {
		return m_nScreenCat == SCREEN_CAT_TABLET;
	}

	/**
	 * 메뉴 데이터를 삭제한다.
	 */
	public void releaseData()
	{
		// String fields become null, not empty. The depth, type, auth, category and
		// m_ScreenMenuInfo fields keep their values.
		m_strScreenNo = null;
		m_strFileName = null;
		m_strScreenName = null;
		m_strButtonName = null;

		// This guard lets releaseData run more than once without failing.
		if( m_arrHashTagList != null )
		{
			// The list is cleared before the reference is dropped, so any other holder of the same
			// list also sees it empty.
			m_arrHashTagList.clear();
			m_arrHashTagList = null;
		}
	}

	/**
	 * 현재 메뉴정보를 리턴한다.
	 */
	@Override
	public String toString()
	{
		String strText= "";
		// Each depth level adds two spaces. For example, depth 2, screen "0500" and name "홈" give
		// "    [0500]홈\n".
		for( int i = 0; i < m_nDepth; i++ )
		{
			strText += "  ";
		}
		strText += "[" + m_strScreenNo + "]";
		strText += m_strScreenName + "\n";
		return strText;
	}

}
