package com.cyvera.corelib.control.DataCard;

/**
 * 카드 Framework 상수선언 전용 Class
 */
public class CardV {
	/**
	 * Each constant group below has its own numbering, so values repeat across groups (SORT_NUM
	 * and DIR_HORZ are both 1). Compare a value only against constants from the same group.
	 */
	public static final int DIR_VERT  = 0;     // row_dir Property를 위한 상수 선언: 세로방향
	public static final int DIR_HORZ  = 1;     // row_dir Property를 위한 상수 선언: 가로방향
	public static final int SORT_NUM  = 1;     // Sort Type을 위한 상수 선언: 수치형
	public static final int SORT_STR  = 0;     // Sort Type을 위한 상수 선언: 문자형
	// Sort 순서방향
	public static final int SORT_AST  = 0;     // Sort 순서 방향을 위한 상수 선언: 오름차순
	public static final int SORT_DST  = 1;     // Sort 순서 방향을 위한 상수 선언: 내림차순
	public static final int SORT_ORG  = 2;     // Sort 순서 방향을 위한 상수 선언: 원본순서

	public static final int DATA_NOTSUPPORT = 0; // 미지원 타입
	public static final int DATA_NORMAL = 1; // 라인, 텍스트용 타입
	public static final int DATA_CANDLE = 2; // 캔들 전용 타입
	public static final int DATA_CHANGE = 3;     // 등락기호 전용 타입
	public static final int DATA_MULTIBONG = 4; // 멀티봉용 타입
	public static final int DATA_CHART = 5;     // 차트용 타입
	public static final int DATA_PRICE = 6;     // 단일 가격용 타입
	public static final int DATA_ETC = 7;		// 기타 타입


	public static final int TR_EXPORT = 0;
	public static final int TR_IMPORT = 1;
	public static final int TR_BASE = 2;
	public static final int TR_OPEN = 3;
	public static final int TR_HIGH = 4;
	public static final int TR_LOW = 5;
	public static final int TR_CLOSE = 6;
	public static final int TR_CODE = 7;
	public static final int TR_SIGN = 8;

	/**
	 * getValidProps returns this same array, not a copy. A caller that changes an entry changes
	 * what isValidProp accepts.
	 */
	public static final String[] VALID_PROPS = { "visible", "enable", "fgcolor", "bgcolor", "left", "top", "width", "height","caption","style_add","imetype","shapeinfo" };
	public static String[] getValidProps( ){
		return VALID_PROPS;
	}

	/**
	 * Exact, case-sensitive match against VALID_PROPS. A null szProp returns false because
	 * equals(null) is false.
	 */
	public static boolean isValidProp(String szProp){
		for(String value: VALID_PROPS) {
			if(value.equals(szProp))
				return true;
		}
		return false;
	}
}
