package app.account.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CallbackRunnable;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.UriPathResolver;

import androidx.collection.ArrayMap;

import app.account.ButtonInfo;
import app.account.MenuFlagInfo;
import app.account.MenuScreenInfo;
import app.account.MenuTreeNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 애플리케이션 메뉴를 관리하는 클래스
 *
 * @description 메뉴정보를 관리하고 관련 기능 제공
 */
public class MenuManager {
	public static final String FUNCTION_DIR_CALL_ORD = "DIRCALLO";
	public static final String FUNCTION_ALLONE = "ALLONE";
	public static final String FUNCTION_INTRM0 = "INTRM0";
	public static final String FUNCTION_CERT = "CERT";
	public static final String FUNCTION_INTRH0 = "INTRH0";
	public static final String FUNCTION_CONFIG = "CONFIG"; // 설정
	public static final String FUNCTION_INFO = "INFO";
	public static final String FUNCTION_EXIT = "EXIT"; // 종료
	public static final String FUNCTION_LOGINLOGOUT = "LOGIN"; // 로그인/로그아웃
	public static final String FUNCTION_LINKBANKING = "BANKING";
	public static final String FUNCTION_TICKER = "TICKER";
	public static final String FUNCTION_MAINMENU = "MENU";
	public static final String FUNCTION_SNSSCR = "SNSSCR";
	public static final String SCRNO_STOCK_CURRENT = "1210"; // 국내현재가
	public static final String SCRNO_GLOBAL_CURRENT = "3510"; // 글로벌현재가
	public static final String SCRNO_INTEREST = "1110"; // 관심종목
	public static final String SCRNO_MICHEALLIM = "9711"; // 미체결
	public final int FILEIO_BUFFERSIZE;
	private static MenuManager instance;
	public static int MAX_GROUP_MENU = 3;
	public static int MAX_QUICK_MENU_COUNT = 20;
	public static final String MENU_SEPARATOR = "@MENU@";
	public static final String MENU_SYSTEM_FOLDER = "system/";
	public static final String MENU_USERS_FOLDER = "user/";
	public static final String CAPTIONBUTTON_FILENAME_SP = "btnmenu_sp.dat";
	public static final String ADD_MENU_FILENAME_PA = "add_menu_p_a.dat"; // + 펜션가입매장메뉴
	public static final String ADD_MENU_FILENAME_A_TX = "add_nm_and.mnu"; // + TX
	public static final String ADD_MENU_FILENAME_A_MUG = "add_qv_and.mnu";
	public static final String MAINMENU_FILENAME_A_LAND = "mainmenu_a_spl.dat"; // + 가로모드 메뉴
	public static final String MAINMENU_FILENAME_PA = "mainmenu_p_a.dat"; // + 펜션가입매장메뉴
	public static final String MAINMENU_FILENAME_MA_SP = "mainmenu_ma_new.dat"; // + 모터스톡 메뉴
	public static final String MAINMENU_FILENAME_A_TX = "main_nm_and.mnu"; // + mts tensta
	public static final String MAINMENU_FILENAME_A_MUG = "main_qv_and.mnu"; // + mts qv
	public static final String GROUPMENU_FILENAME = "groupmenu.dat"; // 사용자정의메뉴-(user/)

	public static final String GLOBALMENU_FILENAME = "globalmenu.dat"; // 기본제공글로벌메뉴

	private HashMap<String, MenuTreeNode> screenNodes; // 전체MenuTreeNode
	private HashMap<String, ButtonInfo> buttonInfos; // 버튼 정보
	private MenuTreeNode screenMenuInfo; // 임시 루트 노드, 실제로는 1단계 메뉴항목부터
	private ArrayMap<String, MenuScreenInfo> menuItemMap; // 메뉴항목 리스트 (중복자료 제거 작업임시버퍼)
	private ArrayList<MenuScreenInfo> landscapeMenu; // 가로화면 모드에서의 메뉴 리스트
	private ArrayList<MenuFlagInfo> userMenus; // 사용자 지정 메뉴 리스트(groupmenu.dat파일 내용 캐시)
	private ArrayList<MenuFlagInfo> globalMenus; // 글로벌 메뉴 리스트(globalmenu.dat파일 내용 캐시)
	private boolean globalMode; // 글로벌 모드 여부
	private MenuTreeNode loginMenuInfo; // 로그인/로그아웃 구성용
	private boolean debugMode; // MTS 메뉴리스트 내보내기 개발용
	private ArrayList<String> menuListLines; // MTS 메뉴리스트 내보내기 버퍼
	private ArrayList<String> screenNos; // MTS 메뉴리스트 내보내기용 화면번호 목록

    private MenuManager() {
    	// 초기화는 여기에서 하지 않도록 한다.
        FILEIO_BUFFERSIZE = 16384;
        screenNodes = null;
        buttonInfos = null;
        screenMenuInfo = null;
        menuItemMap = null;
        landscapeMenu = null;
        userMenus = null;
        loginMenuInfo = null;
        // 메뉴리스트 임시버퍼
        menuListLines = new ArrayList<>();
        screenNos = new ArrayList<>();
        debugMode = false;
        // 글로벌메뉴
        globalMenus = null;
    	globalMode = false;
    }

    public static MenuManager getInstance() {
    	if (instance == null) {
    		instance = new MenuManager();
    	}
    	return instance;
    }

    /**
     * userMenus and globalMenus become null here, so addUserMenu and addGlobalMenu return false
     * until initManager runs again.
     */
    private void clearCaches() {
        if (null != screenNodes) {
        	screenNodes.clear();
        	screenNodes = null;
        }
        if (null != buttonInfos) {
        	buttonInfos.clear();
        	buttonInfos = null;
        }
        screenMenuInfo = null;
        if (null != userMenus) {
        	userMenus.clear();
        	userMenus = null;
        }
        if (null != globalMenus) {
        	globalMenus.clear();
        	globalMenus = null;
        }
    }

    // 기존 메뉴코드 목록과 같으면 새 메뉴코드 목록으로 교체한다.
    private String[] normalizeMenuCodes(String[] menuCodes) {
    	String orgMenuCodes[] = {
        		"N0500",
        		"01110",
        		"02110",
        		"04110",
        		"04120",
        		"04731",
        		"05310",
        		"05210",
        		"09310",
        		"09998",
        		"09999",
        	};
    	String newMenuCodes[] = {
        		"N0500",
        		"01110",
        		"01210",
        		"02110",
        		"04210",
        		"04731",
        		"05310",
        		"05210",
        		"09310",
        		"09998",
        		"09999",
    	};

    	// 같으면 교체한다.
    	if (menuCodes.length == 11) {
    		// Only an exact, same-order match of all eleven codes is replaced. Any other list,
    		// including a reordered or longer one, is returned as given.
    		boolean isEqual = true;
    		for (int i = 0; i < 11; i++) {
    			if (!menuCodes[i].equals(orgMenuCodes[i])) {
    				isEqual = false;
    				break;
    			}
    		}

    		if (isEqual == true) {
    			return newMenuCodes;
    		}
    	}
    	return menuCodes;
    }

    /**
     * 메뉴 트리 구조를 리스트 구조로 변환한다.
     * @param arrTree 메뉴 트리구조
     * @param outList 변환된 메뉴 리스트 구조
     * @param nIsMyMenu m_isShowMenu 값과 일치하는 메뉴항목만 담는다.
     */
	public static void flattenMenuTree(ArrayList<MenuTreeNode> arrTree, ArrayList<MenuTreeNode> outList, boolean nIsMyMenu) {
		// Keeps nodes whose show flag equals nIsMyMenu. A non-matching group node (type 7) is left
		// out, but its children are still searched. Any other non-matching node is skipped
		// together with its whole subtree. outList must not be null.
		if (arrTree == null) {
			return;
		}
		for (MenuTreeNode nodeChild : arrTree) {
			boolean acceptable = false;
			if (nIsMyMenu == nodeChild.m_infoMenu.m_isShowMenu) {
				acceptable = true;
			}
			else if (nodeChild.m_infoMenu.m_nScreenType == 7) {
				// 그룹메뉴(7)는 자식노드들을 검사하여 선별한다.
			}
			else {
				continue;
			}
			if (acceptable == true) {
				outList.add(nodeChild);
			}
			// 그룹메뉴(7)일수도 있으므로 재귀호출한다.
			flattenMenuTree(nodeChild.m_arrChildren, outList, nIsMyMenu);
		}
	}

	/**
	 * 추가메뉴 리스트파일을 읽어들인다. (makex로 작성된 기본 메뉴파일)
	 *
     * @throws IOException
	 */
    private boolean loadAddMenu(Context context) throws IOException {
		FileStorage fileStorage = FileStorage.getInstance(context);
		if (fileStorage == null) {
			return false;
		}
		String szFileName = "";
		if (SystemInfo.isPension()) {
			szFileName = ADD_MENU_FILENAME_PA; // + 펜션가입매장메뉴
		}
		else if (SystemInfo.isTx()) {
			szFileName = ADD_MENU_FILENAME_A_TX;
		}
		else {
			szFileName = ADD_MENU_FILENAME_A_MUG;
		}
		if (TextUtils.isEmpty(szFileName)) {
			return false;
		}
		InputStream isRead = fileStorage.getInputStreamFromSD(MENU_SYSTEM_FOLDER + szFileName);
		if (isRead == null) {
			isRead = fileStorage.getInputStreamFromAsset(MENU_SYSTEM_FOLDER + szFileName);
		}
		if (isRead != null) {
			BufferedReader brMenu = new BufferedReader(new InputStreamReader(isRead, "euc-kr"), FILEIO_BUFFERSIZE);
			parseMenuList(brMenu);
			brMenu.close();
			isRead.close();
			return true;
		}
		return false;
    }

    /**
     * 버튼 메뉴 리스트파일을 읽어들인다.
     *
     * @throws IOException
     */
    private boolean loadButtonMenu(Context context) throws IOException {
		FileStorage fileStorage = FileStorage.getInstance(context);
		if (fileStorage == null) {
			return false;
		}
		InputStream isRead = fileStorage.getInputStreamFromSD(MENU_SYSTEM_FOLDER + CAPTIONBUTTON_FILENAME_SP);
		if (isRead == null) {
			isRead = fileStorage.getInputStreamFromAsset(MENU_SYSTEM_FOLDER + CAPTIONBUTTON_FILENAME_SP);
		}
		if (isRead != null) {
        	parseButtonMenu(context, isRead);
			isRead.close();
			return true;
		}
		return false;
    }

    /**
     * 글로벌 메뉴 리스트파일을 읽어들인다.
     *
     * @throws IOException
     */
    private boolean loadGlobalMenu(Context context) throws IOException {
		FileStorage fileStorage = FileStorage.getInstance(context);
		if (fileStorage == null) {
			return false;
		}
    	// sdcard에 있는 것을 먼저 처리해보고 없으면 asset에서 처리한다.
		InputStream isRead = fileStorage.getInputStreamFromSD(MENU_SYSTEM_FOLDER + GLOBALMENU_FILENAME);
        if (isRead != null) {
        	// 읽기 여부를 판단해서 읽을수 없다면 Asset에 있는 것을 읽도록 한다.
        	if (parseGlobalMenu(isRead) == true) {
        		return true;
        	}
		}
        isRead = fileStorage.getInputStreamFromAsset(MENU_SYSTEM_FOLDER + GLOBALMENU_FILENAME);
        if (isRead != null) {
        	return parseGlobalMenu(isRead);
		}
        return false;
    }

    /**
     * 글로벌 메뉴 리스트파일을 파싱한다.
     *
     * @param isRead 파일스트림
     * @throws IOException
     */
    private boolean parseGlobalMenu(InputStream isRead) throws IOException {
        // Same line format as the group menu file but with no section headers and no duplicate
        // check. Returns false when nothing was added, so loadGlobalMenu then falls back to the
        // asset file.
        BufferedReader brMenu = new BufferedReader(new InputStreamReader(isRead, "euc-kr"), FILEIO_BUFFERSIZE);
		String szLine;
		String szMenuScrNo;
		MenuScreenInfo infoMenu;
		boolean bSystemMenu;
    	boolean bRead = false;

		while ((szLine = brMenu.readLine()) != null) {
			szLine = szLine.trim(); // 앞뒤 trim()
			if (szLine.length() <= 0) {
				continue; // 공백라인은 skip
			}
			// "0" : 시스템메뉴, 그 외 : 사용자메뉴
			bSystemMenu = (szLine.charAt(0) == '0');
			szMenuScrNo = szLine.substring(1);
			// 화면번호에 해당하는 메뉴 항목정보를 얻어온다.
			infoMenu = getMainMenuItem(szMenuScrNo);
			if (infoMenu == null) {
				// 메뉴정보가 존재하지 않는다.
				continue;
			}
			addGlobalMenu(new MenuFlagInfo(bSystemMenu, infoMenu));
			bRead = true;
		}
		brMenu.close();
		isRead.close();
		return bRead;
    }

    /**
     * 가로화면 모드에서의 가로메뉴 리스트파일을 읽어들인다. <br>
     *
     * @throws IOException
     */
    private boolean loadLandscapeMenu(Context context) throws IOException {
		FileStorage fileStorage = FileStorage.getInstance(context);
		if (fileStorage == null) {
			return false;
		}
		InputStream isRead = fileStorage.getInputStreamFromSD(MENU_SYSTEM_FOLDER + MAINMENU_FILENAME_A_LAND);
		if (isRead == null) {
			isRead = fileStorage.getInputStreamFromAsset(MENU_SYSTEM_FOLDER + MAINMENU_FILENAME_A_LAND);
		}
		if (isRead != null) {
        	BufferedReader brMenu = new BufferedReader(new InputStreamReader(isRead, "euc-kr"), FILEIO_BUFFERSIZE);
			parseLandscapeMenu(brMenu, landscapeMenu);
			brMenu.close();
			isRead.close();
		}
		return true;
    }

    /**
     * 메인 메뉴 리스트파일을 읽어들인다.
     *
     * @param context
     * @return
     * @throws IOException
     */
	private boolean loadMainMenu(Context context) throws IOException {
		FileStorage fileStorage = FileStorage.getInstance(context);
		if (fileStorage == null) {
			return false;
		}
		String szFileName = "";
		if (SystemInfo.isMoTu()) {
			szFileName = MAINMENU_FILENAME_MA_SP; // + 모터스톡 메뉴
		}
		else if (SystemInfo.isPension()) {
			szFileName = MAINMENU_FILENAME_PA; // + 펜션가입매장메뉴
		}
		else if (SystemInfo.isTx()) {
			szFileName = MAINMENU_FILENAME_A_TX;
		}
		else {
			szFileName = MAINMENU_FILENAME_A_MUG;
		}
		// 메뉴파일명 스크립트 값이 있으면 그 파일을 사용한다.
        String szResult = LinkData.getData("&MAINMENU_FILENAME_SCRIPT");
        // A non-empty script value replaces the variant file name. ".dat" is appended unless the
        // value already ends with it, so "custom" becomes "custom.dat" and "custom.mnu" becomes
        // "custom.mnu.dat".
        if (!TextUtils.isEmpty(szResult)) {
        	// 확장자가 없으면 .dat를 붙인다.
        	if (!szResult.endsWith(".dat")) {
        		szResult = String.format("%s.dat", szResult);
        	}
        	szFileName = szResult;
        }
		if (TextUtils.isEmpty(szFileName)) {
			return false;
		}
		InputStream isRead = fileStorage.getInputStreamFromSD(MENU_SYSTEM_FOLDER + szFileName);
		if (isRead == null) {
			isRead = fileStorage.getInputStreamFromAsset(MENU_SYSTEM_FOLDER + szFileName);
		}
        if (isRead != null) {
        	if (debugMode) {
        		menuListLines.clear();
        	}
        	BufferedReader brMenu = new BufferedReader(new InputStreamReader(isRead, "euc-kr"), FILEIO_BUFFERSIZE);
    		parseMenuTree(brMenu, screenMenuInfo, 1); // 루트 노드부터 탐색시작
    		brMenu.close();
			isRead.close();
			return true;
		}
		return false;
    }

	/**
	 * Tries the user file on SD, then the system file on SD, then the asset copy. A source is used
	 * only if it adds at least one entry. Because a source that adds nothing leaves userMenus
	 * empty, entries from different sources never mix.
	 */
	private boolean loadGroupMenu(Context context) throws IOException {
    	// 사용자메뉴(우선순위최상):user/groupmenu.dat,
    	// 시스템메뉴(우선순위):system/groupmenu.dat (사용자그룹메뉴가 없다면 이것을 사용한다.)
    	// 기본제공메뉴(우선순위최하):assets/system/groupmenu.dat (시스템메뉴와 사용자메뉴파일이 없다면 이것을 사용한다.)
		FileStorage fileStorage = FileStorage.getInstance(context);
		if (fileStorage == null) {
			return false;
		}

		InputStream isRead = fileStorage.getInputStreamFromSD(MENU_USERS_FOLDER + GROUPMENU_FILENAME);
		if (isRead != null) {
        	if (parseGroupMenu(isRead) == true) {
				return true;
        	}
		}

		isRead = fileStorage.getInputStreamFromSD(MENU_SYSTEM_FOLDER + GROUPMENU_FILENAME);
		if (isRead != null) {
        	if (parseGroupMenu(isRead) == true) {
				return true;
        	}
		}

		isRead = fileStorage.getInputStreamFromAsset(MENU_SYSTEM_FOLDER + GROUPMENU_FILENAME);
        if (isRead != null) {
        	return parseGroupMenu(isRead);
		}

    	return false;
	}

	/**
	 * Reads lines of a first character plus a screen number. '0' marks a system menu and any other
	 * first character marks a user menu, so "N0500" becomes user menu "0500". A "[N]" header lets
	 * reading go on, and any other bracketed section stops it. Returns true only if at least one
	 * entry was added, so a file holding only unknown or duplicate screen numbers falls through to
	 * the next source.
	 */
	private boolean parseGroupMenu(InputStream isRead) throws IOException {
        BufferedReader brMenu = new BufferedReader(new InputStreamReader(isRead, "euc-kr"), FILEIO_BUFFERSIZE);
        // 파일에서 읽을 라인 문자열 버퍼
		String szLine;
		// 메뉴항목 정보
		MenuScreenInfo infoMenu;
		// 라인별 처리 도중 필요한 변수들
		boolean bSystemMenu;
		String szMenuScrNo;
    	boolean bRead = false;

		while ((szLine = brMenu.readLine()) != null) {
			szLine = szLine.trim(); // 앞뒤 trim()
			if (szLine.length() <= 0) {
				continue; // 공백라인은 skip
			}
			if (szLine.charAt(0) != '[') {
				// "0" : 시스템메뉴, 그 외 : 사용자메뉴
				bSystemMenu = (szLine.charAt(0) == '0');
				szMenuScrNo = szLine.substring(1);
				// 화면번호에 해당하는 메뉴 항목정보를 얻어온다.
				infoMenu = getMainMenuItem(szMenuScrNo);
				if (infoMenu == null) {
					// 메뉴정보가 존재하지 않는다.
					continue;
				}
				// 사용자메뉴가 이미 존재한다면 추가하지 않는다.
				if (getUserMenuExist(szMenuScrNo) == true) {
					continue;
				}
				// 사용자메뉴에 추가한다.
				addUserMenu(new MenuFlagInfo(bSystemMenu, infoMenu));
				bRead = true;
			}
			else {
				szLine = szLine.substring(1, szLine.length() - 1);
				szLine = new String(szLine.getBytes("euc-kr"), "euc-kr");
				// 코드가 N이면 계속 읽고, 나머지 섹션을 만나면 종료한다.
				if (szLine.equals("N")) {
				}
				else {
					break;
				}
			}
		}

		brMenu.close();
		isRead.close();
		return bRead;
	}

	/**
	 * 메뉴항목 리스트파일(makex로 작성된 기본 메뉴파일)을 파싱한다.
	 *
     * @throws IOException
	 */
	private void parseMenuList(BufferedReader brMenu) throws IOException {
		String szLine;
		String szButtonMenuValues[];
		MenuScreenInfo infoMenu;

		while ((szLine = brMenu.readLine()) != null) {
			szLine = szLine.trim(); // 앞뒤 trim()
			if (szLine.length() <= 0) {
				continue; // 공백라인은 skip
			}
			if (szLine.charAt(szLine.length() - 1) == '|') { // 마지막 문자가 '|' 문자면 제거
				szLine = szLine.substring(0, szLine.length() - 1);
			}
			szButtonMenuValues = szLine.split(";");
			if (szButtonMenuValues.length < 2) {
				continue; // 유효성검사
			}
			// Field 0 layout: a depth digit, a 4-character screen number, an 8-character file name
			// padded with spaces, and the name from index 13. Example: "10410MENU    Name" gives
			// depth 1, screen "0410", file "MENU" and name "Name". Field 0 shorter than 13
			// characters, or field 1 shorter than 4, throws StringIndexOutOfBoundsException.
			infoMenu = new MenuScreenInfo();
			infoMenu.m_nDepth = szButtonMenuValues[0].charAt(0) - '0'; // 1
			infoMenu.m_strScreenNo = szButtonMenuValues[0].substring(1, 5); // 0410
			infoMenu.m_strFileName = substringTrimEnd(szButtonMenuValues[0], 5, 8); // MENU___
			szLine = szButtonMenuValues[0].substring(13).trim();
			infoMenu.m_strScreenName = szLine.replace("\\n", ""); // 화면이름에서는 \\n 제거
			infoMenu.m_strButtonName = szLine.replace("\\n", "\n"); // 버튼이름에서는 \\n -> 개행처리
			// fesetype
			infoMenu.m_isShowMenu = (szButtonMenuValues[1].charAt(0) != '0');
			infoMenu.m_nScreenType = szButtonMenuValues[1].charAt(1) - '0'; // 7:그룹
			infoMenu.m_nScreenAuth = szButtonMenuValues[1].charAt(2) - '0';
			infoMenu.m_nMyMenuFix = szButtonMenuValues[1].charAt(3) - '0';
			// Field 1 holds at least 4 flag characters. The 5th, when present, is the special flag
			// ('1' means true). The 6th, when present, is the category.
			int startIndex = 4;
			if (szButtonMenuValues[1].length() >= 5) {
				infoMenu.m_nIsSpecialMenu = szButtonMenuValues[1].charAt(4) == '1';
				++startIndex;
			}
			if (szButtonMenuValues[1].length() >= 6) {
				infoMenu.m_nScreenCat = szButtonMenuValues[1].charAt(startIndex);
			}
			// gubun
			if (szButtonMenuValues.length >= 3) {
				infoMenu.m_sHiddenPopupType = szButtonMenuValues[2];
			}
			// 보이는 메뉴항목이면
			if (infoMenu.m_isShowMenu
				// 1 또는 2인경우
				|| infoMenu.m_sHiddenPopupType.equals("1")
				|| infoMenu.m_sHiddenPopupType.equals("2")) {
				// 자동 등록
				infoMenu.m_arrHashTagList.add(infoMenu.m_strScreenName);
				// 해시태그 추가설정(option)
				if (szButtonMenuValues.length >= 4 && !szButtonMenuValues[3].isEmpty()) {
					String szHashList[] = szButtonMenuValues[3].split(",");
					for (int ii = 0; ii < szHashList.length; ii++) {
						String szOne = szHashList[ii];
						infoMenu.m_arrHashTagList.add(szOne);
					}
				}
			}
			else {
				// Entries that are neither shown nor hidden popup type "1" or "2" get no hashtags.
				// The others get their screen name plus the comma-separated tags from field 3.
				infoMenu.m_arrHashTagList.clear();
			}
			// 해시태그 정보를 추가한 후 메뉴목록에 참조로 등록한다.
			menuItemMap.put(infoMenu.m_strScreenNo, infoMenu);
		}
	}

	/**
	 * 버튼 메뉴 리스트파일을 파싱한다. (ButtonInfo 버튼정보)
	 *
     * @throws IOException
	 */
	private void parseButtonMenu(Context context, InputStream isRead) throws IOException {
        BufferedReader brMenu = new BufferedReader(new InputStreamReader(isRead, "euc-kr"), FILEIO_BUFFERSIZE);
		String szLine;
		ButtonInfo infoBtn;
		int startPos, endPos;
		while ((szLine = brMenu.readLine()) != null) {
            szLine = szLine.trim(); // 앞뒤 trim()
            if (szLine.length() <= 0) {
            	continue; // 공백라인은 skip
            }
            // Line layout: a 2-character id, then the name up to ';', then a 16-character image
            // name, a link type digit, an 8-character link info and an open type digit. A later
            // line with the same id replaces the earlier one.
            infoBtn = new ButtonInfo();
            // 버튼아이디
            infoBtn.m_strButtonId = szLine.substring(0, 2);
            // 버튼이름
            endPos = szLine.indexOf(';', 2);
            // If the line has no ';' after index 2, indexOf returns -1 and substring throws.
            infoBtn.m_strButtonName = szLine.substring(2, endPos);
            startPos = endPos + 1;
            // Example: with ';' at index 7, the image name is at 8..23, the link type at 24, the
            // link info at 25..32 and the open type at 33.
            endPos = startPos + 16;
            // 버튼이미지파일이름
            infoBtn.m_strImageFileName = substringTrimEnd(szLine, startPos, 16); // SCRBUT
            // 버튼링크타입
            infoBtn.m_nLinkType = szLine.charAt(endPos) - '0';
            // 링크정보
            startPos = endPos + 1;
            endPos = startPos + 8;
            infoBtn.m_strLinkInfo = substringTrimEnd(szLine, startPos, 8); // 2002
            // 열기타입
            infoBtn.m_nOpenType = szLine.charAt(endPos) - '0';
            // 버튼정보 추가
            buttonInfos.put(infoBtn.m_strButtonId, infoBtn);
        }
        brMenu.close();
	}

	/**
	 * 메뉴트리구성을 위해 메뉴파일을 파싱하면서 트리구성요소를 구성한다.
	 */
	private int parseMenuTree(BufferedReader brMenu, MenuTreeNode nodeParent, int nDepth) throws IOException {
		// Builds the tree recursively from the depth digit at the start of each line. Before
		// returning for each entry it looks at the next line with mark/readLine/reset, so that
		// line must stay within the 512-character mark limit, or reset may fail with an
		// IOException. Returns the depth of the first line that belongs to a shallower level, so
		// each caller can decide whether to keep reading.
		String szLine;
		String szButtonMenuValues[];
		// 메뉴항목 정보
		MenuScreenInfo infoMenu;
		// 메뉴항목 트리구성요소
		MenuTreeNode nodeMenu;
    	// 라인별 처리 도중 필요한 변수들
		int nCurrentDepth = 0;
		boolean bHiddenMenu = false;

		while ((szLine = brMenu.readLine()) != null) {
			szLine = szLine.trim(); // 앞뒤 trim()
			if (szLine.length() <= 0) {
				continue; // 공백라인은 skip
			}
			if (szLine.charAt(szLine.length() - 1) == '|') { // 마지막 문자가 '|' 문자면 제거
				szLine = szLine.substring(0, szLine.length() - 1);
			}
			szButtonMenuValues = szLine.split(";");
			if (szButtonMenuValues.length < 2) {
				continue; // 유효성검사
			}

			//
			// 메뉴값 기초 저장
			//
			infoMenu = new MenuScreenInfo();
			infoMenu.m_nDepth = szButtonMenuValues[0].charAt(0) - '0'; // 1
			infoMenu.m_strScreenNo = szButtonMenuValues[0].substring(1, 5); // 0410
			infoMenu.m_strFileName = substringTrimEnd(szButtonMenuValues[0], 5, 8); // MENU___
			szLine = szButtonMenuValues[0].substring(13).trim();
			infoMenu.m_strScreenName = szLine.replace("\\n", ""); // 화면이름에서는 \\n 제거
			infoMenu.m_strButtonName = szLine.replace("\\n", "\n"); // 버튼이름에서는 \\n -> 개행처리
			// fesetype
			infoMenu.m_isShowMenu = (szButtonMenuValues[1].charAt(0) != '0');
			infoMenu.m_nScreenType = szButtonMenuValues[1].charAt(1) - '0';
			infoMenu.m_nScreenAuth = szButtonMenuValues[1].charAt(2) - '0';
			infoMenu.m_nMyMenuFix = szButtonMenuValues[1].charAt(3) - '0';
			int startIndex = 4;
			if (szButtonMenuValues[1].length() >= 5) {
				infoMenu.m_nIsSpecialMenu = szButtonMenuValues[1].charAt(4) == '1';
				++startIndex;
			}
			if (szButtonMenuValues[1].length() >= 6) {
				infoMenu.m_nScreenCat = szButtonMenuValues[1].charAt(startIndex);
			}
			// gubun
			if (szButtonMenuValues.length >= 3) {
				infoMenu.m_sHiddenPopupType = szButtonMenuValues[2];
			}
			// 보이는 메뉴항목이면
			if (infoMenu.m_isShowMenu
				// 1 또는 2인경우
				|| infoMenu.m_sHiddenPopupType.equals("1")
				|| infoMenu.m_sHiddenPopupType.equals("2")) {
				// 자동 등록
				infoMenu.m_arrHashTagList.add(infoMenu.m_strScreenName);
				// 해시태그 추가설정(option)
				if (szButtonMenuValues.length >= 4 && !szButtonMenuValues[3].isEmpty()) {
					String szHashList[] = szButtonMenuValues[3].split(",");
					for (int ii = 0; ii < szHashList.length; ii++) {
						String szOne = szHashList[ii];
						infoMenu.m_arrHashTagList.add(szOne);
					}
				}
			}
			else {
				infoMenu.m_arrHashTagList.clear();
			}

			//
			// 앱 버전에 따른 메뉴 숨김 처리
			//
			bHiddenMenu = false;
			// Optional field 4 is "flag,sign,version". Example: "0,+,2.02.15" gives minVerNum
			// 20215, and on an app version int of 20215 or more the show flag becomes '0'. The
			// version is compared after dropping the dots, so both sides must use the same digit
			// layout.
			try {
				if (szButtonMenuValues.length >= 5) {
					String szMinMaxMenu[] = szButtonMenuValues[4].split(",");
					if (szMinMaxMenu.length >= 3) {
						int curVerNum = SystemInfo.getAppVersionInt(); // 예)20215, 120, 37
						int minVerNum = Integer.parseInt(szMinMaxMenu[2].replace(".", "")); // 예)2.02.15, 1.20, 3.7
						if (szMinMaxMenu[1].equals("+") && curVerNum >= minVerNum) {
							infoMenu.m_isShowMenu = (szMinMaxMenu[0].charAt(0) != '0');
						}
						else if (szMinMaxMenu[1].equals("-") && curVerNum < minVerNum) {
							infoMenu.m_isShowMenu = (szMinMaxMenu[0].charAt(0) != '0');
						}
						// Once the three-part field is present, an entry whose show flag ends up
						// '0' is left out of the tree, even when neither sign condition matched.
						// Without the field, non-shown entries are kept and only marked as not
						// shown. A parse error leaves the entry unhidden.
						bHiddenMenu = !infoMenu.m_isShowMenu;
					}
				}
			} catch (Exception e) {
				bHiddenMenu = false;
			}

			//
			// 메뉴항목 리스트에 같은 화면번호의 항목이 있으면 그 항목을 사용한다.
			//
			if (menuItemMap.containsKey(infoMenu.m_strScreenNo)) {
				// Any entry with the same screen number from the add menu file replaces the
				// freshly parsed one, and it is shared by reference. The version check above ran
				// on the fresh entry; only bHiddenMenu carries over from it.
				infoMenu = menuItemMap.get(infoMenu.m_strScreenNo);
			}
			// A hidden or tablet-only entry still becomes the parent for any deeper lines that
			// follow. Those children are attached to this detached node, so they never appear in
			// the tree, although non-group children still go into screenNodes.
			nodeMenu = new MenuTreeNode(infoMenu);

			//
			// 숨김이 아니고, 태블릿 메뉴라면 실제 태블릿일 때만 추가한다.
			//
			if (!bHiddenMenu && (!infoMenu.isTabletMenu() || infoMenu.isTabletMenu() && SystemInfo.isRealTablet())) {
				// 그룹메뉴는 트리에만 추가한다.
				if (infoMenu.isGroupMenu()) {
					nodeParent.addChild(nodeMenu);
				}
				else {
					// 메뉴항목을 관리하는 screenNodes 리스트에 추가하도록 한다.
					screenNodes.put(infoMenu.m_strScreenNo, nodeMenu);
					// 메뉴트리구조에 추가한다.
					nodeParent.addChild(nodeMenu);
					//
					// MTS 메뉴리스트 내보내기용 기록 (개발용)
					if (debugMode) {
						boolean bExport = false;
						if (infoMenu.m_isShowMenu) {
							bExport = true;
						}
						else if (infoMenu.m_sHiddenPopupType.equals("1")
							|| infoMenu.m_sHiddenPopupType.equals("2")) {
							bExport = true;
						}
						if (bExport) {
							// 트리구성문자열을 얻어와서 ","를 "/"로 교체한다.
							String szHierachy = nodeMenu.toStringHierachy("");
							szHierachy = szHierachy.replace(",", "/");
							// 버퍼에 담는다.
							menuListLines.add(String.format("\t%s,%s,%s"
								, infoMenu.m_strScreenNo
								, infoMenu.m_strScreenName.replace(",", "/")
								, szHierachy));
							screenNos.add(infoMenu.m_strScreenNo);
						}
					}
					//
					// 로그인(로그아웃)버튼을 찾아서 저장한다.
					//
					if (infoMenu.m_strFileName.equals(FUNCTION_LOGINLOGOUT)) {
						// If several entries use the LOGIN file name, the last one parsed is kept.
						loginMenuInfo = nodeMenu;
					}
				}
			}

			//
			// 다음 라인의 DEPTH값을 체크하기 위해 스트림 위치처리(mark,reset)를 한다.
			//
			brMenu.mark(512);
			// 다음라인정보를 읽어온다.
			if ((szLine = brMenu.readLine()) == null) {
				// End of file during the peek ends this level. The last peeked depth is returned,
				// or 0 if there was none, and that either stops every caller or sends it back to
				// readLine, which also sees end of file.
				break;
			}
			// 위에서 잡아놓은 스트림 위치로 이동한다. (mark, reset의 위치)
			brMenu.reset();
			// 라인 값 공백 트리밍
			szLine = szLine.trim();
			// The blank line is consumed by the next readLine of the outer loop, so the entry
			// after it is parsed at this level without any depth comparison.
			if (szLine.length() <= 0) {
				continue; // 공백라인은 skip
			}

			// 다음 라인의 DEPTH값
			nCurrentDepth = CoreUtils.getInt(szLine.charAt(0));

			// 1) 다음 라인의 DEPTH값이 더 크면 하위항목으로 파싱한다. 즉, 재귀호출한다.
			if (nCurrentDepth > nDepth) {
				// Worked example with depths 1,2,2,1. A is read at depth 1 and the peek sees 2, so
				// this recurses with A as parent. B is read and the peek sees 2, so it continues.
				// C is read and the peek sees 1, so it returns 1. Back here, 1 >= 1, so D is read
				// as A's sibling.
				nCurrentDepth = parseMenuTree(brMenu, nodeMenu, nCurrentDepth);
				// 하위항목 파싱 후 돌아온 DEPTH값이 현재 DEPTH값 이상이면 계속 처리한다.
				if (nCurrentDepth >= nDepth) {
					continue;
				}
			}
			// 2) 다음 라인의 DEPTH값이 현재 DEPTH값과 같으면 같은 단계의 항목으로 계속 처리한다.
			else if (nCurrentDepth >= nDepth) {
				continue;
			}

			// 3) 상위항목이면 호출한 부모로 DEPTH값을 반환한다.
			return nCurrentDepth;
		}

		// 현재 DEPTH값 반환
		return nCurrentDepth;
	}

    /**
     * 가로화면 모드에서의 가로메뉴 리스트파일을 파싱한다. <br>
     *
     * @param brMenu
     * @throws IOException
     */
    private void parseLandscapeMenu(BufferedReader brMenu, ArrayList<MenuScreenInfo> lstMenu) throws IOException {
    	String szLine;
		MenuScreenInfo infoMenu;

		while ((szLine = brMenu.readLine()) != null) {
			szLine = szLine.trim(); // 앞뒤 trim()
			if (szLine.length() <= 0) {
				continue; // 공백라인은 skip
			}
			infoMenu = new MenuScreenInfo();
			infoMenu.m_strScreenNo = szLine.substring(0, 4); // 1106
			infoMenu.m_strFileName = substringTrimEnd(szLine, 4, 8); // MENU___
			// The layout is a 4-character screen number, an 8-character file name and a name from
			// index 12 up to ';'. A line without ';' after index 12 throws.
			infoMenu.m_strScreenName = szLine.substring(12, szLine.indexOf(';', 12)).trim();
			infoMenu.m_strScreenName = infoMenu.m_strScreenName.replace("\\n", ""); // \\n 제거
			lstMenu.add(infoMenu);
    	}
    }

    /**
     * 부분 문자열의 뒷자락에 공백이 있다면 제거하고 반환한다.
     *
	 * @param s 원문 문자열
	 * @param nBegin 시작위치
	 * @param nEnd 길이
	 * @return 뒷공백을 제거한 부분 문자열
	 */
	private String substringTrimEnd(String s, int nBegin, int nEnd) {
		// nEnd is a length, not an end index. Example: ("10410MENU    ", 5, 8) looks at "MENU
		// ", drops 4 trailing spaces and returns "MENU". An all-space field returns "". The string
		// must be at least nBegin + nEnd long.
		for (int i = nEnd - 1; i >= 0; i--) {
			if (s.charAt(i + nBegin) == ' ') {
				nEnd--;
			}
			else {
				break;
			}
		}
		return s.substring(nBegin, nEnd + nBegin);
	}

    /**
     * 메뉴번호(scrNo)에 해당하는 메뉴항목을 반환한다.
     *
     * @param strScrNo 메뉴번호
     * @return 해당 메뉴항목
     */
    public MenuScreenInfo getMainMenuItem(String strScrNo) {
    	// Only entries that were put into screenNodes are found. Group menus and entries left out
    	// of the tree return null.
    	if (strScrNo != null && screenNodes != null && screenNodes.containsKey(strScrNo)) {
    		return screenNodes.get(strScrNo).m_infoMenu;
    	}
    	return null;
    }

    /**
     * 사용자 메뉴가 존재하는지를 확인한다.
     *
     * @param strScrNo 메뉴번호
     * @return 존재 여부
     */
    public boolean getUserMenuExist(String strScrNo) {
    	ArrayList<MenuFlagInfo> userInfos = getUserMenus();
        if (userInfos == null) {
        	return false;
        }

        for (int i = 0; i < userInfos.size(); i++) {
			MenuFlagInfo infoFlag = userInfos.get(i);
			if (infoFlag == null || infoFlag.m_infoMenu == null) {
				continue;
			}
			if (infoFlag.m_infoMenu.m_strScreenNo.equals(strScrNo) == true) {
				return true;
			}
        }
        return false;
    }

    /**
     * 사용자 메뉴 파일(groupmenu.dat) 원본문자열을 반환한다.
     *
     * @return 사용자 메뉴 파일 원본문자열
     */
    public String getUserMenuString() {
        // Returns "" until initManager has built the tree.
        if (screenMenuInfo == null) {
        	return "";
        }
        ArrayList<MenuFlagInfo> userInfos = getUserMenus();
        if (userInfos == null) {
        	return "";
        }
        String szCode = "";
        String szOneValue;
        MenuFlagInfo infoFlag;
        // 사용자메뉴는 N코드를 넣어줘야 한다.
        boolean bAddNCode = false;
        for (int i = 0; i < userInfos.size(); i++) {
			infoFlag = userInfos.get(i);
			if (infoFlag == null || infoFlag.m_infoMenu == null) {
				continue;
			}
			// 시스템메뉴 유무 처리
			szOneValue = (infoFlag.m_isSystem ? "0" : "1") + infoFlag.m_infoMenu.m_strScreenNo;
			// 첫번째 항목이라면 N코드를 넣어줘야 한다.
			if (bAddNCode == false) {
				bAddNCode = true;
				// The first entry gets an "N" prefix in place of its system flag. When this string
				// goes back through setUserMenuString and parseGroupMenu, that first entry is read
				// as a user menu.
				szOneValue = "N" + infoFlag.m_infoMenu.m_strScreenNo;
            }
			// 사용자메뉴 재구성
            if (szCode.length() > 0) {
                szCode += ",";
            }
            szCode = szCode + szOneValue;
        }
        return szCode;
    }

    /**
     * 단축 다이나믹링크를 생성한다. (화면 링크 URL만 생성)
     *
     * @param strOptFeseType 옵션 fesetype값. <br>
     * OS 화면열기 <br>
     * OP 팝업열기
     */
    public void createShortDynamicLink(final Context context, final String strOptFeseType, final String strOptScrNo, final String strOptOpenData, final int nIndex) {
    	// Each callback appends the link to menuListLines[index] and then requests the next one
    	// using screenNos[next]. The two lists must stay index-aligned, and parseMenuTree appends
    	// to both together.
    	if (TextUtils.isEmpty(strOptFeseType)) {
    		return;
    	}

    	String szUrl = "https://app.example/";
    	if (SystemInfo.isTx()) {
    		szUrl = "https://app-tx.example/";
    	}

        if (strOptFeseType.equals("OS")) {
        	// + 화면열기
        	szUrl = szUrl + "openscreen?scrno=" + strOptScrNo;
        }
        else if (strOptFeseType.equals("OP")) {
        	// + 팝업열기
        	szUrl = szUrl + "openpopup?scrno=" + strOptScrNo;
        }
        else {
        	// not support
        	return;
        }

        // 인자 존재하면 추가
    	if (!(strOptOpenData == null || strOptOpenData.length() <= 0)) {
        	// + opendata 적용
        	szUrl = szUrl + "&opendata=" + strOptOpenData;
        }

    	UriPathResolver.getShortDynamicLink(context, szUrl, new UriPathResolver.DynamicLinkCallback() {
			@Override
			public void onShortDynamicGenerated(String shortDynamicLink, int index) {
				// 취소
				if (shortDynamicLink.equals("CANCEL")) {
					// A cancelled or empty result stops the chain. Later lines get no link, and
					// the export at the end does not run.
					return;
				}
				// 없는 값은 예외처리합니다.
				if (shortDynamicLink.equals("")) {
					return;
				}
				// 메뉴리스트 관련정보에 다이나믹링크주소를 추가한다.
	            String szLine = menuListLines.get(index);
	            szLine += "," + shortDynamicLink;
	            menuListLines.set(index, szLine);
	            // 다음 항목을 처리한다.
	            int nNextIndex = index + 1;
	            if (nNextIndex < menuListLines.size()) {
	            	createShortDynamicLink(context, strOptFeseType, screenNos.get(nNextIndex), strOptOpenData, nNextIndex);
	            }
	            // 배열의 끝에 도달하면 파일로 내보낸다.
	            else {
	        		if (debugMode) {
	        			try {
							exportMenuList(context);
						} catch (IOException e) {
							e.printStackTrace();
						}
	        		}
	            }
			}
    	}, nIndex);
    }

    /**
     * 디버깅 메뉴리스트를 파일로 Export한다. (MTS 개발지원용)
     *
     * @throws IOException
     */
    private void exportMenuList(Context context) throws IOException {
		FileStorage fileStorage = FileStorage.getInstance(context);
		if (fileStorage == null) {
			return;
		}
		String szPath = MENU_USERS_FOLDER + SystemInfo.getAppNameForGA() + "_MTS_menulist.csv";
		OutputStream osWrite = fileStorage.getOutputStreamFromSD(szPath, false);
		if (osWrite != null) {
			BufferedWriter bwSave = new BufferedWriter(new OutputStreamWriter(osWrite, "euc-kr"));
			for (int i = 0; i < menuListLines.size(); i++) {
				bwSave.write(menuListLines.get(i));
				bwSave.newLine();
			}
			bwSave.close();
		}
    }

	// 실행 쓰레드
    protected static Thread	initThread;
	// 초기화 객체 생성 완료 플래그
	protected static boolean initialized;

	/**
     * 백그라운드 초기화를 시작한다.
      */
    public static void underInit(final Context context) {
    	// At most one background thread is started until releaseUnderInit resets the state.
    	if (initialized) {
    		return;
    	}
    	if (initThread != null) {
    		return;
    	}
		Log.d("MenuManager", "MenuManager underInit Start");
    	CallbackRunnable rn = new CallbackRunnable();
    	rn.setOnRunListener(new CallbackRunnable.OnRunListener() {
    		@Override
    		public void onRun() {
    			init(context);
    		}
    	});
    	initThread = new Thread(rn);
    	initThread.setName("MenuManager");
    	initThread.start();
    }

	public static void init(Context context) {
    	MenuManager mng = MenuManager.getInstance();
    	mng.initManager(context);
    	// Set even when initManager returns false.
    	initialized = true;
	}

	/**
     * 백그라운드 초기화가 끝날 때까지 대기하고 초기화 여부를 반환한다.
      */
    public static boolean waitInit() {
		// 이미 초기화가 완료되었다면 return
		if (initialized) {
			initThread = null;
			return initialized;
		}

    	// Blocks the caller until the background load finishes. An interrupt ends the wait early,
    	// and the current flag is returned.
    	if (initThread != null) {
    		// 백그라운드 초기화를 작업이 끝날때까지 대기한다.
    		try {
				initThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}

    	initThread = null;
    	return initialized;
    }

    /**
     * 백그라운드 초기화 상태를 해제한다.
      */
    public static void releaseUnderInit() {
    	// 본인로딩이면 대기하지 않는다.
    	if (initThread != null && Thread.currentThread() != initThread) {
        	// 백그라운드 초기화를 작업이 끝날때까지 대기한다.
    		waitInit();
    		// When called from the init thread itself the wait is skipped, since joining the
    		// current thread would never return.
    		initThread = null;
    	}
    	initialized = false;
    }

	/**
     * 메뉴 트리구조를 초기화한다.
     */
    public boolean initManager(Context context) {
    	// sdcard에 있는 것을 먼저 처리해보고 없으면 asset에서 처리한다.
    	if (AppConfigStore.ms_isFormdeTest) {
    		// debugMode is only ever turned on here; nothing shown turns it back off.
    		debugMode = true;
    	}

   		// 기존 초기화자료 정리
    	clearCaches();

    	// 맵 초기화
    	screenNodes = new HashMap<String, MenuTreeNode>();
    	// Every collection is recreated here. The load methods below assume none of them is null.
    	buttonInfos = new HashMap<String, ButtonInfo>();
    	screenMenuInfo = new MenuTreeNode(null);
    	landscapeMenu = new ArrayList<MenuScreenInfo>();
    	userMenus = new ArrayList<MenuFlagInfo>();
    	menuItemMap = new ArrayMap<String, MenuScreenInfo>();
    	globalMenus = new ArrayList<MenuFlagInfo>();

    	ButtonInfo.CAPTION_HEIGHT = CoreUtils.calcResize(54, CoreUtils.VERTICAL);
		ButtonInfo.BUTTON_WIDTH = CoreUtils.calcResize(54, CoreUtils.VERTICAL);
		ButtonInfo.BUTTON_HEIGHT = CoreUtils.calcResize(54, CoreUtils.VERTICAL);

    	loginMenuInfo = null;

    	boolean isSuccess;
    	try {
    		// The order matters. The add menu must fill menuItemMap before the main menu is
    		// parsed. The group and global menus look entries up in screenNodes, which
    		// loadMainMenu fills, so they must run after it. Only IOException is caught here, so a
    		// malformed line that throws StringIndexOutOfBoundsException leaves this method.
    		loadButtonMenu(context);
    		loadAddMenu(context);
			loadMainMenu(context);
			if (debugMode) {
				exportMenuList(context);
			}
			loadLandscapeMenu(context);
			loadGroupMenu(context);
			loadGlobalMenu(context);
			isSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}
   		return isSuccess;
    }

    /**
     * A screen can be a quick menu unless it is a group menu or marked MYMENU_NOSHOW (not settable).
     */
    public static boolean isAvailableQuickMenu(MenuScreenInfo info) {
    	return info != null && !info.isGroupMenu() && info.m_nMyMenuFix != MenuScreenInfo.MYMENU_NOSHOW;
    }

    /**
     * 메뉴 관리자를 해제한다.
     */
    public void releaseManager() {
    	releaseUnderInit();
    	clearCaches();
    }

    /**
     * 사용자 메뉴리스트를 반환한다.
     *
     * @return 사용자 메뉴리스트
     */
    public ArrayList<MenuFlagInfo> getUserMenus() {
    	return (userMenus == null ? null : userMenus);
    }

    /**
     * 글로벌 메뉴 리스트를 반환한다.
     *
     * @return 글로벌 메뉴 리스트
     */
    public ArrayList<MenuFlagInfo> getGlobalMenus() {
    	return (globalMenus == null ? null : globalMenus);
    }

    /**
     * 사용자 메뉴에 메뉴를 추가한다.
     *
     * @param infoFlag 추가할 메뉴항목 타입정보
     */
    public boolean addUserMenu(MenuFlagInfo infoFlag) {
    	ArrayList<MenuFlagInfo> userInfos = getUserMenus();
        if (userInfos == null) {
            return false;
        }
        userInfos.add(infoFlag);
        return true;
    }

    /**
     * 사용자 메뉴리스트를 파일에 반영한다.
     *
     * @return 설정 성공시 return true
     */
    public boolean setUserMenuList(Context context, ArrayList<MenuFlagInfo> lstMenu) {
    	try {
            // lstMenu must not be the list that getUserMenus returns, because clearing it first
            // would leave nothing to add. Before initManager has run, userMenus is null, the
            // exception is caught and this returns false.
            userMenus.clear();
            userMenus.addAll(lstMenu);
        	return saveUserMenu(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return false;
    }

    /**
     * 사용자 메뉴에 메뉴를 추가한다.
     *
     * @param lIndex 추가할 위치
     * @param infoFlag 추가할 메뉴항목 타입정보
     */
    public boolean addUserMenu(Context context, int lIndex, MenuFlagInfo infoFlag, boolean bSave) {
    	ArrayList<MenuFlagInfo> userInfos = getUserMenus();
        if (userInfos == null) {
            return false;
        }
        // A negative index appends. An index beyond the size throws IndexOutOfBoundsException.
        if (lIndex < 0) {
            userInfos.add(infoFlag); // 끝에 추가
        }
        else {
            userInfos.add(lIndex, infoFlag); // 지정된 위치에 추가
        }
        // 사용자 메뉴 설정정보를 파일에 반영한다.
        if (bSave) {
        	try {
				return saveUserMenu(context);
			} catch (IOException e) {
				e.printStackTrace();
	            return false;
			}
        }
        return true;
    }

    /**
     * 사용자 메뉴 파일 우선순위에 따라 파일을 읽어서 등록한다.
     *
     * @param bRemoveFile 기존 파일 삭제후 reload여부
     */
    public void resetUserMenu(Context context, boolean bRemoveFile) {
        if (userMenus != null) {
        	userMenus.clear();
        }
        // Removing the SD user file makes the reload fall back to the system file and then to the
        // asset.
        if (bRemoveFile) {
        	FileStorage fileStorage = FileStorage.getInstance(context);
        	if (fileStorage != null) {
        		fileStorage.removeFileFromSD(MENU_USERS_FOLDER + GROUPMENU_FILENAME);
        	}
        }
        try {
			loadGroupMenu(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * 로그인 메뉴항목 문구를 간편하게 수정하기 위함
     *
     * @param isLogin 로그인 여부 (true:로그아웃 기능, false:로그인 기능)
     */
    public void resetLoginMenuText(boolean isLogin) {
        if (loginMenuInfo == null) {
        	return;
        }
        if (loginMenuInfo.m_infoMenu == null) {
        	return;
        }
        // This changes the label on the MenuScreenInfo held by the login tree node, which
        // screenNodes refers to as well.
        if (isLogin) {
        	loginMenuInfo.m_infoMenu.m_strScreenName = "로그아웃";
        	loginMenuInfo.m_infoMenu.m_strButtonName = "로그아웃";
        }
        else {
        	loginMenuInfo.m_infoMenu.m_strScreenName = "로그인";
        	loginMenuInfo.m_infoMenu.m_strButtonName = "로그인";
        }
    }

    /**
     * 사용자 메뉴리스트를 파일에 저장한다.
     *
     * @throws IOException
     */
    private boolean saveUserMenu(Context context) throws IOException {
    	if (screenMenuInfo == null) {
			return false;
		}
		if (userMenus == null) {
			return false;
		}

		FileStorage fileStorage = FileStorage.getInstance(context);
		if (fileStorage == null) {
			return false;
		}

		OutputStream osWrite = fileStorage.getOutputStreamFromSD(MENU_USERS_FOLDER + GROUPMENU_FILENAME);
		if (osWrite == null) {
			return false;
		}

		// Writes "[N]" and then one "0" or "1" plus screen number per line, which is the layout
		// parseGroupMenu reads back.
		BufferedWriter bwSave = new BufferedWriter(new OutputStreamWriter(osWrite, "euc-kr"), FILEIO_BUFFERSIZE);
		bwSave.write("[N]");
		bwSave.newLine();

		MenuFlagInfo menuInfo;
		String szOutStr;
		for (int i = 0; i < userMenus.size(); i++) {
			menuInfo = userMenus.get(i);
			if (menuInfo == null || menuInfo.m_infoMenu == null) {
				continue;
			}
			// 시스템메뉴 여부와 화면번호를 기록한다.
			szOutStr = (menuInfo.m_isSystem ? "0" : "1") + menuInfo.m_infoMenu.m_strScreenNo;
			// 파일에 기록한다.
			bwSave.write(szOutStr);
			bwSave.newLine();
		}

		bwSave.close();
		osWrite.close();

		return true;
    }

	public MenuTreeNode getScreenMenuInfo() { return screenMenuInfo; }
    public ArrayList<MenuScreenInfo> getLandscapeMenu() { return landscapeMenu; } // 가로화면 모드에서의 메뉴 리스트
    public MenuTreeNode getLoginMenuInfo() { return loginMenuInfo; }
    public void setGlobalMode(boolean isGlobalMode) { globalMode = isGlobalMode; }
    public boolean getGlobalMode() { return globalMode; }

    /**
     * 사용자 메뉴 개수를 반환한다.
     *
	 * @return 사용자 메뉴리스트 개수
	 */
	public int getUserMenuCount() {
		ArrayList<MenuFlagInfo> userInfos = getUserMenus();
		return (userInfos == null ? 0 : userInfos.size());
	}

	/**
	 * 글로벌 메뉴에 메뉴를 추가한다.
	 *
	 * @param infoFlag 추가할 메뉴항목 타입정보
	 */
	public boolean addGlobalMenu(MenuFlagInfo infoFlag) {
    	ArrayList<MenuFlagInfo> globalInfos = getGlobalMenus();
    	if (globalInfos == null) {
    		return false;
    	}
    	globalInfos.add(infoFlag);
    	return true;
	}

	/**
	 * 사용자 메뉴파일(groupmenu.dat) 문자열을 셋팅한다. <br>
	 * sdcard 디렉토리에 파일이 존재할 경우 덮어씌워진다.
	 *
	 * @param strGropMenuString 사용자 메뉴항목 정보 문자열
	 * @throws IOException
	 */
	public void setUserMenuString(Context context, String strGropMenuString) throws IOException {
    	if (strGropMenuString == null) {
    		return;
    	}
    	if (strGropMenuString.equals("")) {
    		return;
    	}

    	// Only the part before the first '|' is used. Its comma-separated codes are written one
    	// per line under "[N]", in the format parseGroupMenu reads. This writes only the file;
    	// userMenus in memory stays unchanged until the file is loaded again.
    	String listItems[] = strGropMenuString.split("\\|");
    	FileStorage fileStorage = FileStorage.getInstance(context);
    	if (fileStorage == null) {
    		return;
    	}

    	OutputStream osWrite = fileStorage.getOutputStreamFromSD(MENU_USERS_FOLDER + GROUPMENU_FILENAME);
    	if (osWrite == null) {
    		return;
    	}
    	BufferedWriter bwSave = new BufferedWriter(new OutputStreamWriter(osWrite, "euc-kr"), FILEIO_BUFFERSIZE);

    	String listSubItems[] = listItems[0].split(",");
    	if (listSubItems.length > 0) {
	    	bwSave.write("[N]");
	    	bwSave.newLine();

	    	// 기존 메뉴코드 목록이면 새 메뉴코드 목록으로 교체한다.
    	    listSubItems = normalizeMenuCodes(listSubItems);

	    	for (int i = 0; i < listSubItems.length; i++) {
	    		bwSave.write(listSubItems[i]);
	    		bwSave.newLine();
	    	}
    	}
    	bwSave.close();
    	osWrite.close();
    }
}
