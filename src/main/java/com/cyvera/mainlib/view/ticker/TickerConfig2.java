/*
 * Keeps a static registry of ticker items and news sources, with lookups over both.
 * initTickerDataConfig fills m_arrayTickerDataConfig, which starts empty. Every item lookup scans
 * that list by item id and returns the first match, so before init runs each lookup returns its
 * not-found default, and a second init call appends duplicates that are never reached. News
 * sources are a fixed array matched on up to three category codes. getTickerItemIdArray relies on
 * the news item being added last by init.
 */
package com.cyvera.mainlib.view.ticker;

import java.util.ArrayList;

public class TickerConfig2 {

    public static final int TICKER_ITEMTYPE_NONE = -1;

    /**
     * The values 0 to 5 index m_arrayTickerName, and TICKER_ITEMTYPE_MAX (6) equals that array's
     * length.
     */
    public static final int TICKER_ITEMTYPE_JISU = 0;
    public static final int TICKER_ITEMTYPE_OSJISU = 1;
    public static final int TICKER_ITEMTYPE_EXCHANGE = 2;
    public static final int TICKER_ITEMTYPE_TUJAJA = 3;
    public static final int TICKER_ITEMTYPE_PROGRAM = 4;
    public static final int TICKER_ITEMTYPE_NEWS = 5;
    public static final int TICKER_ITEMTYPE_MAX = 6;


    /**
     * The order must match the type constants, e.g. TICKER_ITEMTYPE_EXCHANGE (2) maps to 환율.
     */
    public static final String[] m_arrayTickerName = {"지수","해외지수","환율","투자자별","프로그램","뉴스"};

    /**
     * Used as the news item's id in initTickerDataConfig.
     */
    public static final String TICKER_ITEMID_NEWS = "nw_nws";

    /**
     * Used as the news item's broadcast code in initTickerDataConfig.
     */
    public static final String TICKER_BCCODE_NEWS = "n9";


    /**
     * In getTickerNewsConfig an empty m_strCate2 or m_strCate3 matches any value passed for that
     * level.
     */
    public static class NewsConfig {

        public String m_strNewsId = "";
        public String m_strNewsSource = "";
        public String m_strCate1 = "";
        public String m_strCate2 = "";
        public String m_strCate3 = "";

        public boolean m_isDefault = false;

        public NewsConfig(String strNewsId, String strNewsSource, String strCate1, String strCate2, String strCate3, boolean isDefault) {
            m_strNewsId = strNewsId;
            m_strNewsSource = strNewsSource;
            m_strCate1 = strCate1;
            m_strCate2 = strCate2;
            m_strCate3 = strCate3;
            m_isDefault = isDefault;
        }

        /**
         * Only the strings are nulled; m_isDefault keeps its value. A cleared entry must not stay
         * in m_arrayTickerNewsConfig, because getTickerNewsConfig calls equals on these fields.
         */
        public void clearData() {
            m_strNewsId = null;
            m_strNewsSource = null;
            m_strCate1 = null;
            m_strCate2 = null;
            m_strCate3 = null;
        }
    }


    /**
     * Each instance is one row added by initTickerDataConfig; m_strItemId is the key every lookup
     * matches on.
     */
    public static class TickerItemConfig {

        public String m_strItemId = "";
        public int m_nItemType = TICKER_ITEMTYPE_NONE;

        public String m_strItemName = "";
        public String m_strDispName = "";
        public String m_strItemCode = "";
        public String m_strTrCode = "";

        public String m_strBcCode = "";
        public int m_nBcKeyLength = 0;

        /**
         * getTickerItemIdArray collects this value from each non-news item; the news item's key is
         * "".
         */
        public String m_strConfigKey = "";
        public boolean m_isDefault = false;

        public TickerItemConfig(String strItemId, int nItemType, String strItemName, String strDispName, String strItemCode, String strTrCode, String strBcCode, int nBcKeyLength, String strConfigKey, boolean isDefault) {
            m_strItemId = strItemId;
            m_nItemType = nItemType;
            m_strItemName = strItemName;
            m_strDispName = strDispName;
            m_strItemCode = strItemCode;
            m_strTrCode = strTrCode;
            m_strBcCode = strBcCode;
            m_nBcKeyLength = nBcKeyLength;
            m_strConfigKey = strConfigKey;
            m_isDefault = isDefault;
        }

        /**
         * m_nItemType, m_nBcKeyLength and m_isDefault are left unchanged. The item must be removed
         * from m_arrayTickerDataConfig first, because lookups call m_strItemId.equals on each row.
         */
        public void clearData() {
            m_strItemId = null;
            m_strItemName = null;
            m_strDispName = null;
            m_strItemCode = null;
            m_strTrCode = null;
            m_strBcCode= null;

            m_strConfigKey = null;
        }
    }


    /**
     * The list is final, but its contents are mutable and it stays empty until
     * initTickerDataConfig runs. Row order sets which duplicate wins and which row
     * getTickerItemIdArray drops.
     */
    public static final ArrayList<TickerItemConfig> m_arrayTickerDataConfig = new ArrayList<TickerItemConfig>() ;

    /**
     * There are 15 sources, all default. The five with cate1 "1", "4" or "2" match on cate1 alone;
     * the ten with cate1 "3" are told apart by cate2.
     */
    public static final NewsConfig[] m_arrayTickerNewsConfig = {
            new NewsConfig("mugsihwang", "mug 시황", "1", "", "", true),
            new NewsConfig("mugreport", "mug 리포트", "4", "", "", true),
            new NewsConfig("gongsi", "공시", "2", "", "", true),
            new NewsConfig("edaily", "이데일리", "3", "F04", "", true),
            new NewsConfig("moneytoday", "머니투데이", "3", "F05", "", true),
            new NewsConfig("yunhap", "연합뉴스", "3", "F06", "", true),
            new NewsConfig("hankyung", "한경닷컴", "3", "F13", "", true),
            new NewsConfig("infostock", "인포스탁", "3", "F07", "", true),
            new NewsConfig("asiaeco", "아시아경제", "3", "F19", "", true),
            new NewsConfig("newsfim", "뉴스핌", "3", "F20", "", true),
            new NewsConfig("financial", "파이낸셜", "3", "F21", "", true),
            new NewsConfig("etoday", "이투데이", "3", "F22", "", true),
            new NewsConfig("herald", "헤럴드경제", "3", "F23", "", true),
            new NewsConfig("chosun", "조선경제", "3", "F28", "", true),
            new NewsConfig("seoul", "서울경제", "3", "F32", "", true),
    };

    /**
     * The scan returns the first row whose id equals strItemId, or null when nothing matches, the
     * list is empty, or strItemId is null (equals(null) is false).
     */
    public static TickerItemConfig getTickerDataConfig(String strItemId) {

        for (int i = 0; i < m_arrayTickerDataConfig.size(); i++) {

            if (m_arrayTickerDataConfig.get(i).m_strItemId.equals(strItemId)) {
                return  m_arrayTickerDataConfig.get(i);
            }
        }

        return null;
    }

    /**
     * Uses the same first-match scan as getTickerDataConfig but returns "" instead of null when
     * nothing matches.
     */
    public static String getTickerDispName(String strItemId) {

        for (int i = 0; i < m_arrayTickerDataConfig.size(); i++) {

            if (m_arrayTickerDataConfig.get(i).m_strItemId.equals(strItemId)) {
                return  m_arrayTickerDataConfig.get(i).m_strDispName;
            }
        }

        return "";
    }

    /**
     * Returns TICKER_ITEMTYPE_NONE (-1) on no match, so the result is never a valid index into
     * m_arrayTickerName in that case.
     */
    public static int getTickerItemType(String strItemId) {

        for (int i = 0; i < m_arrayTickerDataConfig.size(); i++) {

            if (m_arrayTickerDataConfig.get(i).m_strItemId.equals(strItemId)) {
                return  m_arrayTickerDataConfig.get(i).m_nItemType;
            }
        }

        return TICKER_ITEMTYPE_NONE;
    }

    /**
     * Uses the same scan and returns "" when no row matches.
     */
    public static String getTickerItemName(String strItemId) {

        for (int i = 0; i < m_arrayTickerDataConfig.size(); i++) {

            if (m_arrayTickerDataConfig.get(i).m_strItemId.equals(strItemId)) {
                return  m_arrayTickerDataConfig.get(i).m_strItemName;
            }
        }

        return "";
    }


    /**
     * The news row's TR code is itself "", so a "" result does not prove the id is unknown.
     */
    public static String getTickerTrCode(String strItemId) {

        for (int i = 0; i < m_arrayTickerDataConfig.size(); i++) {

            if (m_arrayTickerDataConfig.get(i).m_strItemId.equals(strItemId)) {
                return  m_arrayTickerDataConfig.get(i).m_strTrCode;
            }
        }

        return "";
    }

    /**
     * Returns "" on no match, e.g. "js_fut" gives "f8" and an unknown id gives "".
     */
    public static String getTickerBcCode(String strItemId) {

        for (int i = 0; i < m_arrayTickerDataConfig.size(); i++) {

            if (m_arrayTickerDataConfig.get(i).m_strItemId.equals(strItemId)) {
                return  m_arrayTickerDataConfig.get(i).m_strBcCode;
            }
        }

        return "";
    }

    /**
     * Skips the last row, which init fills with the news item. With the 15 rows from init this
     * gives 14 config keys, "kospi" through "program". On an empty list the size of -1 makes the
     * array creation throw NegativeArraySizeException, so init must run first.
     */
    public static String[] getTickerItemIdArray() {

        String[] data = new String[m_arrayTickerDataConfig.size() - 1];                                  // 뉴스 제외 통합 티커만 설정

        for (int i = 0; i < m_arrayTickerDataConfig.size() - 1; i++) {                                   // 뉴스 제외 통합 티커만 설정

            data[i] = m_arrayTickerDataConfig.get(i).m_strConfigKey;
        }

        return data;
    }

    /**
     * Entries are checked in array order, and the first full match wins. Example ("3","F05",any):
     * the cate1 "1", "4" and "2" entries fail, edaily fails on F04, and moneytoday matches; its
     * cate3 is "", so it is returned. Example ("1",any,any): mugsihwang is returned. A cate1 that
     * no entry has gives null.
     */
    public static NewsConfig getTickerNewsConfig(String strCate1, String strCate2, String strCate3) {

        for (int i = 0; i < m_arrayTickerNewsConfig.length; i++) {

            // Null arguments never match here because equals(null) is false; the call only fails
            // if an entry was cleared.
            if (m_arrayTickerNewsConfig[i].m_strCate1.equals(strCate1)) {

                if (m_arrayTickerNewsConfig[i].m_strCate2.equals("")) {

                    return m_arrayTickerNewsConfig[i];

                } else if (m_arrayTickerNewsConfig[i].m_strCate2.equals(strCate2)) {

                    if (m_arrayTickerNewsConfig[i].m_strCate3.equals("")) {

                        return m_arrayTickerNewsConfig[i];

                    } else if (m_arrayTickerNewsConfig[i].m_strCate3.equals(strCate3)) {

                        return m_arrayTickerNewsConfig[i];
                    }
                }
            }
        }

        return null;
    }

    /**
     * Keeps array order, so index i of the result lines up with m_arrayTickerNewsConfig[i].
     */
    public static String[] getTickerNewsIdArray() {

        String[] data = new String[m_arrayTickerNewsConfig.length];

        for (int i = 0; i < m_arrayTickerNewsConfig.length; i++) {

            data[i] = m_arrayTickerNewsConfig[i].m_strNewsId;
        }

        return data;
    }

    /**
     * Appends without clearing, so it should run once. The news row must stay last because
     * getTickerItemIdArray drops the final row.
     */
    public static void initTickerDataConfig() {
        m_arrayTickerDataConfig.add(new TickerItemConfig("js_ksp", TickerConfig2.TICKER_ITEMTYPE_JISU, "코스피", "코스피", "01", "E4310", "u1", 2, "kospi", true));
        m_arrayTickerDataConfig.add(new TickerItemConfig("js_ksq", TickerConfig2.TICKER_ITEMTYPE_JISU, "코스닥", "코스닥", "01", "E4310", "k1", 2, "kosdaq", true));
        m_arrayTickerDataConfig.add(new TickerItemConfig("js_kp2", TickerConfig2.TICKER_ITEMTYPE_JISU, "코스피200", "K200", "28", "E4310", "u1", 2, "kospi200", false));
        m_arrayTickerDataConfig.add(new TickerItemConfig("js_fut", TickerConfig2.TICKER_ITEMTYPE_JISU, "선물", "선물", "1106", "E4310", "f8", 8, "futures", false));
        m_arrayTickerDataConfig.add(new TickerItemConfig("os_spf", TickerConfig2.TICKER_ITEMTYPE_OSJISU, "S&P선물", "S&P선물", "SPFG", "E4311", "n6", 12, "snp", false));
        m_arrayTickerDataConfig.add(new TickerItemConfig("os_nke", TickerConfig2.TICKER_ITEMTYPE_OSJISU, "니케이", "니케이", "N225", "E4311", "n6", 12, "nikkei", true));
        m_arrayTickerDataConfig.add(new TickerItemConfig("os_shj", TickerConfig2.TICKER_ITEMTYPE_OSJISU, "상해종합", "상해종합", "SHANG", "E4311", "n6", 12, "sanghae", true));
        m_arrayTickerDataConfig.add(new TickerItemConfig("os_hkh", TickerConfig2.TICKER_ITEMTYPE_OSJISU, "홍콩H", "홍콩H", "HSCE", "E4311", "n6", 12, "hongkongh", false));
        m_arrayTickerDataConfig.add(new TickerItemConfig("ex_kor", TickerConfig2.TICKER_ITEMTYPE_EXCHANGE, "원/달러", "원/달러", "EXKRW", "E4310", "n6", 12, "wondollar", false));
        m_arrayTickerDataConfig.add(new TickerItemConfig("ex_jpn", TickerConfig2.TICKER_ITEMTYPE_EXCHANGE, "엔/달러", "엔/달러", "EXJPY", "E4310", "n6", 12, "yendollar", false));
        m_arrayTickerDataConfig.add(new TickerItemConfig("tj_ksp", TickerConfig2.TICKER_ITEMTYPE_TUJAJA, "투자자(코스피)", "코스피", "TKSP", "E4333", "t6", 0, "tujajakospi", true));
        m_arrayTickerDataConfig.add(new TickerItemConfig("tj_ksq", TickerConfig2.TICKER_ITEMTYPE_TUJAJA, "투자자(코스닥)", "코스닥", "TKDQ", "E4333", "t7", 0, "tujajakosdaq", false));
        m_arrayTickerDataConfig.add(new TickerItemConfig("tj_fut", TickerConfig2.TICKER_ITEMTYPE_TUJAJA, "투자자(선물)", "선물", "TFUT", "E4333", "t3", 0, "tujajafutures", false));
        m_arrayTickerDataConfig.add(new TickerItemConfig("pg_ksp", TickerConfig2.TICKER_ITEMTYPE_PROGRAM, "프로그램 매매", "프로그램", "1", "E4701", "c6", 1, "program", true));
        // An empty TR code and config key mark this row as the news row, which the other lookups
        // handle with no special case.
        m_arrayTickerDataConfig.add(new TickerItemConfig(TickerConfig2.TICKER_ITEMID_NEWS, TickerConfig2.TICKER_ITEMTYPE_NEWS, "뉴스", "뉴스", "NEWS", "", TickerConfig2.TICKER_BCCODE_NEWS, 0, "", false));
    }
}
