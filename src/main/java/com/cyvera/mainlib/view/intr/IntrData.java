/*
 * Holds one watch-list display configuration as a static array of 43 string slots. The named int
 * constants give each slot's index. initData fills every slot, 0 through 42, with defaults. The
 * typed getters read a slot, and the setData overloads write one, storing booleans as "1"/"0" and
 * ints as decimal text. getStrData joins all slots into one comma-separated string. All state is
 * static, so every caller shares the same settings.
 */
package com.cyvera.mainlib.view.intr;

public class IntrData {
    /**
     * The length must equal DATA_LEN. Every slot is null until initData or setData writes it.
     */
    static String[] m_arrData = new String[43];
    public static String FILE_NAME = "UserIntrSetting.dat";
    public static String FILE_URL = "user/";

    public static String FILE_NAME_GTS = "UserIntrGTSSetting.dat";
    public static int PER = 25;
    public static int SELLHOGA = 9;
    public static int BUYHOGA = 10;
    /**
     * The index constants are public and not final, so assigning one changes which slot every
     * reader uses.
     */
    public static int USECOLOR = 0;       // 색상 알림(0-미사용, 1-사용)
    public static int OPEN = 15;          // 시가
    public static int OPENHEIGHT = 16;    // 시가대비
    public static int OPENPER = 17;       // 시가율
    public static int HIGH = 18;          // 고가
    public static int HIGHHEIGHT = 19;    // 고가대비
    public static int HIGHPER = 20;       // 고가율
    public static int LOW = 21;           // 저가
    public static int LOWHEIGHT = 22;     // 저가대비
    public static int LOWPER = 23;        // 저가율
    public static int FSELL = 24;
    public static int SELLLEFT = 11;      // 매도잔량
    public static int SHOWMONEY = 26;     // 환산금액 사용
    public static int DEPOSITPER = 27;    // 위탁증거금율
    public static int TOTALAMOUT = 28;
    public static int FRATE = 29;         // 외국인지분율
    public static int FBUY = 30;          // 외국인매수
    public static int FTOTAL = 31;        // 외국인잔고
    public static int AVG = 32;           // 평균가
    public static int VOLUMN = 33;
    public static int PRICE = 34;
    public static int BENEFIT = 35;
    public static int BRATE = 36;
    public static int BUYLEFT = 12;       // 매수잔량
    public static int TSELLLEFT = 13;     // 매도총잔량
    public static int TBUYLEFT = 14;      // 매수총잔량
    public static int ADDPOS = 2;         // 새 종목 추가위치
    public static int NAME = 3;
    public static int CURRENT = 4;
    public static int UPDOWN = 5;
    public static int UPDOWNPER = 6;
    public static int YAMOUNT = 7;
    public static int TRADEMONEY = 8;
    public static int SINGLELINE = 1;
    public static int MOVE = 37;
    public static int FOREIGN_ENTER_USE = 38; //해외 주문 사용
    public static int FOREIGN_ENTER_MARKET = 39; //해외 주문 시장 설정
    public static int FOREIGN_ENTER_TRADE_TYPE = 40; //해외 주문 시장 설정 : 매매구분
    public static int FOREIGN_ENTER_MIN_QTY = 41; //해외 주문 시장 설정 : 최소주문수량
    public static int USEHEADER = 42;     // 헤더 사용 여부


    /**
     * getStrData writes exactly this many slots, so it must not exceed the array length.
     */
    public static int DATA_LEN = 43;
    public static int USE_COLUMN_COUNT = 29;

    /**
     * Returns 0 for a null, empty or "null" slot, so unset slots and the "null" text from
     * getStrData read as zero. "500" gives 500. Non-numeric text, such as the ADDPOS default,
     * throws NumberFormatException. An index outside 0..42 throws.
     */
    public static Integer getData_Integer(int nIndex) {
        if (m_arrData == null) return 0;
        if (m_arrData[nIndex] == null) return 0;
        if (m_arrData[nIndex].isEmpty()) return 0;
        if (m_arrData[nIndex].equalsIgnoreCase("null")) return 0;

        return Integer.valueOf(m_arrData[nIndex]);
    }


    public static String getData_String(int nIndex) {
        // Returns the raw slot, which is null before the slot is set.
        return m_arrData[nIndex];
    }

    /**
     * Any non-empty value other than "0" counts as true, including non-numeric text.
     */
    public static boolean getData_boolean(int nIndex) {
        if (m_arrData == null) return false;
        String strData = m_arrData[nIndex];
        if (strData == null) return false;
        if (strData.length() <= 0) return false;
        if (strData.equalsIgnoreCase("0")) return false;

        return true;
    }


    /**
     * Produces 43 values joined by 42 commas. A null slot is appended as the text "null".
     */
    public static String getStrData() {
        String strResult = "";
        for (int nCnt = 0; nCnt < DATA_LEN; nCnt++) {

            strResult += m_arrData[nCnt];

            if (nCnt < DATA_LEN - 1) {
                strResult += ",";
            }
        }

        return strResult;
    }

    public static void initData() {

        // Flag slots use "1"/"0" so getData_boolean and getData_Integer can both read them.
        m_arrData[USECOLOR] = "0";      // 색상 알림(0-미사용, 1-사용)
        m_arrData[SINGLELINE] = "0";    // 개인화면-1줄사용(0-아니오, 1-예)
        // A text value, not a number, so only getData_String reads it correctly.
        m_arrData[ADDPOS] = "최하단";     // 새 종목 추가위치

        m_arrData[NAME] = "1";          // 이름
        m_arrData[CURRENT] = "1";       // 현재가
        m_arrData[UPDOWN] = "1";        // 전일대비
        m_arrData[UPDOWNPER] = "1";     // 등락율
        m_arrData[YAMOUNT] = "1";       // 누적거래량
        m_arrData[TRADEMONEY] = "1";    // 누적거래대금

        m_arrData[SELLHOGA] = "1";      // 매도호가
        m_arrData[BUYHOGA] =  "1";      // 매수호가
        m_arrData[SELLLEFT] = "1";      // 매도잔량
        m_arrData[BUYLEFT] =  "1";      // 매수잔량

        m_arrData[TSELLLEFT] = "0";     // 매도총잔량
        m_arrData[TBUYLEFT] = "0";      // 매수총잔량

        m_arrData[OPEN] = "0";          // 시가
        m_arrData[OPENHEIGHT] = "0";    // 시가대비
        m_arrData[OPENPER] = "0";       // 시가율

        m_arrData[HIGH] = "0";          // 고가
        m_arrData[HIGHHEIGHT] = "0";    // 고가대비
        m_arrData[HIGHPER] = "0";       // 고가율

        m_arrData[LOW] = "0";           // 저가
        m_arrData[LOWHEIGHT] = "0";     // 저가대비
        m_arrData[LOWPER] = "0";        // 저가율

        m_arrData[FSELL] = "0";

        m_arrData[PER] = "0";           // PER
        m_arrData[SHOWMONEY] = "0";     // 환산금액사용
        m_arrData[DEPOSITPER] = "0";    // 위탁증거금율

        m_arrData[TOTALAMOUT] = "0";
        m_arrData[FRATE] = "0";         // 외국인지분율
        m_arrData[FBUY] = "0";          // 외국인매수
        m_arrData[FTOTAL] = "0";        // 외국인잔고
        m_arrData[AVG] = "0";           // 평균가
        m_arrData[VOLUMN] = "0";
        m_arrData[PRICE] = "0";
        m_arrData[BENEFIT] = "0";
        m_arrData[BRATE] = "0";
        m_arrData[MOVE] = "1";

        // 해외 주문 시장 설정
        m_arrData[FOREIGN_ENTER_USE] = "0";                    // 해외 주문 사용
        m_arrData[FOREIGN_ENTER_MARKET] = "전체";              // 해외 주문 시장 설정
        m_arrData[FOREIGN_ENTER_TRADE_TYPE] = "전체";          // 해외 주문 시장 설정 : 매매구분
        // Kept as decimal text and read back as 500 through getData_Integer.
        m_arrData[FOREIGN_ENTER_MIN_QTY] = "500";              // 해외 주문 시장 설정 : 최소주문수량

        m_arrData[USEHEADER] = "0";          // 헤더 사용 여부

    }

    public static void setData(int nIndex, int value) {
        // setData(FOREIGN_ENTER_MIN_QTY, 100) stores "100".
        m_arrData[nIndex] = String.valueOf(value);
    }

    public static void setData(int nIndex, boolean bValue) {
        // Writes the "1"/"0" form that getData_boolean reads back.
        if (bValue) m_arrData[nIndex] = "1";
        else m_arrData[nIndex] = "0";
    }

    public static void setData(int nIndex, CharSequence value) {
        // The value is stored as its string form.
        m_arrData[nIndex] = value.toString();
    }

}
