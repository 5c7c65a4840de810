/*
 * Loads instrument masters from files on device storage into static maps and lists, then answers
 * code lookups, code and name searches and derivative-code conversions from them. underInit starts
 * a named background thread that runs init. init allocates the collections in createItemMaster,
 * fills the KRX year and month tables in setKRXInfo, hands each listed file to a fixed-width,
 * delimited or column parser through loadMemoryFromMasterFile, and then derives merged,
 * partitioned and per-nation lists with the set* methods. The loaded flag and initThread
 * coordinate that thread with waitInit, releaseUnderInit and getStatus, so readers should wait for
 * loading to finish before touching the collections. releaseItemMaster clears and nulls the
 * collections so a later init can rebuild them.
 */
package app.stock.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.codec.bytes.ByteConverter;
import app.codec.bytes.BytesUtil;
import com.cyvera.corelib.data.transaction.E1118;
import com.cyvera.corelib.data.tr.base.Transaction;
import com.cyvera.corelib.util.CallbackRunnable;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.HangulInitials;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Only one instance is kept, created through getInstance; it holds the listener and runs the set*
 * steps, while every master collection is a static field shared by all callers.
 */
public class ItemMaster {

    /**
     * Implemented by a caller that wants to know when init has finished building the lists; the
     * call arrives on the loader thread, not the caller's thread.
     */
    public interface MasterListener {
        public void onLoadMasterCompleted(String message);
    }
    /**
     * Market-type characters stored in each item's cMarketType; the derivative ones are the types
     * that getFullCode and getShortCode convert between 8- and 9-character codes.
     */
    public static final char MK_KOSPI_STOCK = 'J';	// 코스피
    public static final char MK_KOSPI_INDEX = 'I';	// 코스피업종
    public static final char MK_KOSDAQ_STOCK = 'Q';	// 코스닥
    public static final char MK_KOSDAQ_INDEX = 'K';	// 코스닥업종
    public static final char MK_KOTC = '3';	        // K-OTC
    public static final char MK_PREEMPTIVE = 'Z';	// 신주인수권
    public static final char MK_FUTURE = 'F';		// 선물
    public static final char MK_OPTION = 'O';		// 옵션
    public static final char MK_CFUTURE = 'C';		// 주간선물
    public static final char MK_STOCK_FUT = 'R';		// 주식선물
    public static final char MK_STOCK_OPT = '9';		// 주식옵션
    public static final char MK_MFUTURE = 'H';		// 미니선물
    public static final char MK_MOPTION = 'Y';		// 미니옵션
    public static final char MK_QFUTURE = 'L';		// 코스닥150선물
    public static final char MK_QOPTION = 'M';		// 코스닥150옵션
    public static final char MK_ELW = 'W';			// ELW
    public static final char MK_GTS_SEQNM = 'T';		// 글로벌 시퀀스 네임
    public static final char MK_GTS_INDUSTRY = 'S';		// 글로벌 산업
    public static final char MK_GTS_STOCK_NATION = 'N';		// 글로벌 국가코드
    public static final char MK_GTS_STOCK = 'G';		// 글로벌 해외주식
    public static final char MK_KONEX = 'X';            // 코넥스
    public static final char MK_WOPTION = 'A';		// 위클리옵션
    /**
     * String forms of the market types, for callers that compare text, such as getCodeItem(String,
     * String), which tests with equalsIgnoreCase.
     */
    public static final String STR_MK_KOSPI_STOCK = "J";
    public static final String STR_MK_KOSDAQ_STOCK = "Q";
    public static final String STR_MK_KOSPI_INDEX = "I";
    public static final String STR_MK_KOSDAQ_INDEX = "K";
    public static final String STR_MK_KOTC = "3";	// K-OTC
    public static final String STR_MK_PREEMPTIVE = "Z";	// 신주인수권
    public static final String STR_MK_FUTURE = "F";
    public static final String STR_MK_OPTION = "O";
    public static final String STR_MK_STOCK_FUT = "R";
    public static final String STR_MK_STOCK_OPT = "9";		// 주식옵션
    public static final String STR_MK_MFUTURE = "H";		// 미니선물
    public static final String STR_MK_MOPTION = "Y";		// 미니옵션
    public static final String STR_MK_QFUTURE = "L";		// 코스닥150선물
    public static final String STR_MK_QOPTION = "M";		// 코스닥150옵션
    public static final String STR_MK_WOPTION = "A";		// 위클리옵션
    public static final String STR_MK_CFUTURE = "C";
    public static final String STR_MK_ELW = "W";
    public static final String STR_MK_GTS_STOCK = "G";	// 글로벌 해외주식
    public static final String STR_MK_KONEX = "X";	// 코넥스
    /**
     * nType values for getOptionATMCode: CALL_OPTOIN yields a "K3" code and any other value a "K2"
     * code.
     */
    public static final int FUTURE_OPTOIN = 1;
    public static final int CALL_OPTOIN = 2;
    public static final int PUT_OPTOIN = 3;
    /**
     * Compared with an item's code type, which loadStockMaster takes from the last character of a
     * stock master line, not with cMarketType.
     */
    public static final char MK_ETF = '8';	// ETF
    public static final char MK_ETN = 'E';	// ETN
    /**
     * Master base names; loadMemoryFromMasterFile appends ".mst" and reads them from the "master/"
     * folder on storage.
     */
    public static final String FILE_KOSPI_STOCK = "m_new_stksp";
    public static final String FILE_KOSDAQ_STOCK = "m_stksq";
    public static final String FILE_ELW = "m_elw";
    public static final String FILE_KOSPI_UPJONG = "m_upksp";    // 업종
    public static final String FILE_KOSDAQ_UPJONG = "m_upksq";   // 업종
    public static final String FILE_FUTURE = "m_future";
    public static final String FILE_OPTION = "m_optksp";
    public static final String FILE_CFUTURE = "m_cfuture";
    public static final String FILE_MFUTURE = "m_mfuture";
    public static final String FILE_MOPTION = "m_moption";
    public static final String FILE_QFUTURE = "m_starfut";			// 코스닥150선물
    public static final String FILE_QOPTION = "m_soption";			// 코스닥150옵션
    public static final String FILE_KONEX = "m_konex";
    public static final String FILE_STKFUTURE = "m_stkfut";		//주식선물
    public static final String FILE_KOTC_STOCK = "m_otcbb";
    public static final String FILE_PREEMPTIVE_RIGHT = "m_preemptive";
    public static final String FILE_WOPTION = "m_woption";			// 위클리옵션

    /**
     * Backtick-separated text file read from "system/", first on storage and then from the app
     * assets, to give each nation its number.
     */
    public static final String GTS_NATION_NUMBER = "gtsNationCode.dat";   // 국가코드
    public static final String GTS_STOCK_NATION = "m_gtsnation";
    public static final String GTS_GRPCD = "m_gtsgrpcd";
    public static final String GTS_STOCK = "m_gtsstock_m";    // 해외주식
    public static final String GTS_SEQNM = "m_gtseqnm";
    public static final String GTS_INDUSTRY = "m_gtsindustry";   // 글로벌 업종
    public static final String FILE_EXTENSION = ".mst";
    /**
     * The same code that m_latestFutureItem carries.
     */
    public static final String LATEST_FUTURE_CODE = "222222222";

    /**
     * Files init loads, in this order. Each entry must be the constant itself, because
     * loadMemoryFromMasterFile matches most names by reference.
     */
    public static final String MASTERLIST[] = {
            FILE_KOSPI_STOCK,
            FILE_KOSDAQ_STOCK,
            FILE_ELW,
            FILE_KOSPI_UPJONG,
            FILE_KOSDAQ_UPJONG,
            FILE_FUTURE,
            FILE_OPTION,
            FILE_CFUTURE,
            FILE_MFUTURE,
            FILE_MOPTION,
            FILE_QFUTURE,
            FILE_QOPTION,
            FILE_KONEX,
            FILE_KOTC_STOCK,
            FILE_PREEMPTIVE_RIGHT,
            FILE_STKFUTURE,
            FILE_WOPTION
    };
    /**
     * Global masters, loaded by init after every MASTERLIST file.
     */
    public static final String MASTERLISTGTS[] = {
            GTS_STOCK_NATION,
            GTS_STOCK,
            GTS_INDUSTRY,
            GTS_SEQNM,
            GTS_GRPCD
    };
    /**
     * Code-order lists keep file order, and name-order lists are sorted by StockItem's natural
     * ordering; both lists of a market hold the same item objects as that market's map.
     */
    public static ArrayList<StockItem> m_arrKospiCodeList;
    public static ArrayList<StockItem> m_arrKosdaqCodeList;
    public static ArrayList<StockItem> m_arrKospiNameList;
    public static ArrayList<StockItem> m_arrKosdaqNameList;
    public static ArrayList<StockItem> m_arrELWCodeList;
    public static ArrayList<StockItem> m_arrELWNameList;
    public static ArrayList<StockItem> m_arrFutureList;
    public static ArrayList<StockItem> m_arrOptionList;
    public static ArrayList<StockItem> m_arrCFutureList;
    public static ArrayList<StockItem> m_arrMFutureList;
    public static ArrayList<StockItem> m_arrMOptionList;
    public static ArrayList<StockItem> m_arrQFutureList;		// 코스닥150 선물
    public static ArrayList<StockItem> m_arrQOptionList;		// 코스닥150 옵션
    public static ArrayList<StockItem> m_arrWOptionList;		// 위클리 옵션
    /**
     * Maps from code to item; getCodeItem searches them in a fixed order and the first map holding
     * the code wins.
     */
    public static Map<String, StockItem> m_mapKospiStock;
    public static Map<String, StockItem> m_mapKosdaqStock;
    public static Map<String, StockItem> m_mapELW;
    public static Map<String, StockItem> m_mapKOSPIUpjong;	// 업종
    public static Map<String, StockItem> m_mapKOSDAQUpjong;	// 업종
    /**
     * Index items in file order, filled by loadUpjongMaster, which clears them first.
     */
    public static ArrayList<StockItem> m_arrKOSPIUpJong;		// 업종
    public static ArrayList<StockItem> m_arrKOSDAQUpJong;		// 업종
    public static Map<String, StockItem> m_mapFuture;
    public static Map<String, StockItem> m_mapOption;
    public static Map<String, StockItem> m_mapCFuture;
    public static Map<String, StockItem> m_mapMFuture;
    public static Map<String, StockItem> m_mapMOption;
    public static Map<String, StockItem> m_mapQFuture;		// 코스닥150선물
    public static Map<String, StockItem> m_mapQOption;		// 코스닥150옵션
    public static Map<String, StockItem> m_mapWOption;		// 위클리옵션
    public static Map<String, StockItem> m_mapKonex;
    public static ArrayList<StockItem> m_arrKonexList;

    /**
     * Selects the search target for getRealSearchCode and getRealSearchName: 1 means KOSPI and
     * KOSDAQ stocks, any other value means ELW.
     */
    static public int m_nType = 1;		            // 검색 대상 구분값 (1: 주식)
    static public ArrayList<StockItem> m_arrETFCodeList;		// ETF 주식종목 Code순
    static public ArrayList<StockItem> m_arrETFNameList;		// ETF 주식종목 Name순
    /**
     * Merged KOSPI and KOSDAQ names, sorted by setSortNameList; searches, the exact search and the
     * ETF/ETN split all read from this list.
     */
    static public ArrayList<StockItem> m_arrSortedStockNameList;	// 주식종목 합친 Name순
    static public ArrayList<StockItem> m_arrSortedStockCodeList;	// 주식종목 합친 Code순
    static public ArrayList<StockItem> m_arrOnlyStockNameList;
    static public ArrayList<StockItem> m_arrETNNameList;
    /**
     * Stock futures keyed by code, plus one AssetRef per underlying asset code, both built by
     * loadStkFutureMaster.
     */
    public static Map<String, AssetItem> m_mapStkFuture;
    public static ArrayList<AssetItem> m_arrStkFutureList;
    public static Map<String, AssetRef> m_mapStkFutureAsset = null;
    public static ArrayList<AssetRef> m_arrSortedStkFutureAssetName = null;
    public static Map<String, StockItem> m_mapKOtcStock;
    public static ArrayList<StockItem> m_arrKOtcCodeList;
    public static ArrayList<StockItem> m_arrKOtcNameList;
    public static Map<String, StockItem> m_mapPreemtiveStock;
    public static ArrayList<StockItem> m_arrPreemtiveCodeList;
    public static ArrayList<StockItem> m_arrPreemtiveNameList;
    /**
     * Global masters: stocks keyed by market code, industries by code, nations by 3-character
     * code, sequence names by symbol, and groups by group code and then detail code.
     */
    public static Map<String, StockItem> m_mapGtsstock;
    public static androidx.collection.ArrayMap<String, StockItem> m_mapGtsindustry;
    public static Map<String, IndustryItem> m_mapGtsnation;
    public static androidx.collection.ArrayMap<String, StockItem> m_mapGtsseqnm;
    public static Map<String, HashMap<String, IndustryItem>> m_mapGtsgrpcd;
    public static ArrayList<StockItem> m_arrGtsstock;
    public static ArrayList<StockItem> m_arrGtsstockNameList;
    public static ArrayList<IndustryItem> m_arrGtsnation;
    /**
     * Nested lists indexed like m_arrGtsnation: entry i holds the global stocks of nation i, in
     * stock-file order in the first list and sorted in the second.
     */
    public static ArrayList<ArrayList<StockItem>> m_arrGtsStockList;
    public static ArrayList<ArrayList<StockItem>> m_arrGtsStockSectorNameList;
    /**
     * A fixed item that getCodeItem returns for its code; it sits in no map and is recreated by
     * createItemMaster.
     */
    public static StockItem m_latestFutureItem = new StockItem("222222222", "선물 지수", 'F');
    // For Option Month
    public static Map<String, String> m_mapOptMon = null;
    public static ArrayList<String> m_arrOptMon = null;
    /**
     * The 7-character ATM part per option market; it stays empty until an option file marks a row
     * "01".
     */
    public static String m_OptATMCode = "";
    public static Map<String, String> m_mapMOptMon = null;
    public static ArrayList<String> m_arrMOptMon = null;
    public static String m_MOptATMCode = "";
    public static Map<String, String> m_mapQOptMon = null;
    public static ArrayList<String> m_arrQOptMon = null;
    public static String m_QOptATMCode = "";
    public static Map<String, String> m_mapWOptMon = null;
    public static ArrayList<String> m_arrWOptMon = null;
    public static String m_WOptATMCode = "";
    // KRX 년/월 코드 매핑
    public static Map<String, String> m_krxYear = new HashMap<>();
    /**
     * KRX year and month code tables and their reverse tables, filled once by setKRXInfo and never
     * cleared by releaseItemMaster.
     */
    public static Map<String, String> m_krxMonth = new HashMap<>();
    public static Map<String, String> m_YearFromKRX = new HashMap<>();
    public static Map<String, String> m_MonthFromKRX = new HashMap<>();
    /**
     * instance is set through getInstance and dropped by releaseItemMaster; appContext keeps the
     * context given to the latest constructor call and is not cleared on release.
     */
    private static ItemMaster instance = null;
    private static Context appContext = null;
    /**
     * loaded turns true at the end of init and false in releaseUnderInit; initThread holds the
     * loader thread from underInit until waitInit or releaseUnderInit clears it.
     */
    protected static boolean loaded = false;
    protected static Thread initThread = null;
    /**
     * Receives one onLoadMasterCompleted call at the end of init; set it with setListener on the
     * getInstance object before loading finishes, or the call is missed.
     */
    private MasterListener listener = null;


    /**
     * Stores the context in the static appContext that every loader uses to reach FileStorage; the
     * listener starts unset.
     */
    public ItemMaster(Context context) {
        appContext = context;
        this.listener = null;
    }

    /**
     * Opens a storage file as an EUC-KR text reader. It logs the path and returns null when the
     * file is absent, and returns null when the charset is unsupported; the text loaders then
     * return early with their collections untouched.
     */
    private static BufferedReader openMasterReader(String pathUrl) {
        FileStorage fs = FileStorage.getInstance(appContext);
        InputStream is = fs.getInputStreamFromSD(pathUrl);
        if (is == null) {

            Log.e("SD_Master is Null", "pathUrl="+pathUrl);

            return null;
        }
        InputStreamReader isReader = null;
        try {
            isReader = new InputStreamReader(is, "euc-kr");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return new BufferedReader(isReader);
    }

    /**
     * Appends contact to list when it matches searchSymbol and leaves list unchanged otherwise; a
     * null list does nothing. Whitespace is stripped from the query first, so an all-blank query
     * counts as empty and every contact is added. bCode picks a code-prefix test over a name test.
     */
    public static void addContact(ArrayList<StockInfo> list, StockInfo contact, String searchSymbol, boolean bCode) {
        if (null == list)
            return;
        boolean bSearched = true;
        String strTmp;
        searchSymbol = searchSymbol.replaceAll("\\s", "");     // 문자열에 있는 모든 공백을 제거한다.
        strTmp = searchSymbol;

        if (strTmp == null || "".equals(strTmp.trim())) {
            bSearched = true;	// 검색어가 없으면 서칭중이다.
        } else {
            // Code mode: the contact's code must start with the upper-cased query, and only the
            // query is upper-cased. Example: query "0059" matches code "005930" and query "12"
            // does not.
            if (bCode) {
                if (contact.getCode().startsWith(strTmp.toUpperCase())) {
                    bSearched = true;
                } else {
                    bSearched = false;
                }
            } else {
                if (contact.getName() != null && !contact.getName().replaceAll("\\s", "").isEmpty()) {
                    // Name search compares the query with the initial-sound form of the name, as
                    // it is or case-insensitively. An item with a null or blank name never matches.
                    String getJaso = HangulInitials.getHangulInitialSound(contact.getName().replaceAll("\\s", ""), strTmp);
                    if(getJaso != null && getJaso.length() > 0 && (getJaso.indexOf(strTmp) >= 0 || getJaso.toUpperCase().indexOf(strTmp.toUpperCase()) >= 0)) {
                        bSearched = true;
                    }
                    else{
                        bSearched = false;
                    }
                } else {
                    bSearched = false;
                }
            }
        }
        if (bSearched) {
            list.add(contact);
        }
    }

    /**
     * Global variant of addContact: an item matches when any one of several fields passes, so
     * bSearched starts false and each check can only set it. Whitespace is stripped from the query
     * as in addContact, and an empty query adds the item.
     */
    public static void addContactGlobal(ArrayList<StockInfo> list, StockInfo contact, String searchSymbol, boolean bCode) {
        if (null == list)
            return;
        boolean bSearched = false;
        searchSymbol = searchSymbol.replaceAll("\\s", "");     // 문자열에 있는 모든 공백을 제거한다.
        String searchStr = searchSymbol;

        if (searchSymbol == null || "".equals(searchSymbol.trim())) {
            bSearched = true;	// 검색어가 없으면 서칭중이다.
        } else if (bCode) {
            String code = contact.getSymbol().toUpperCase();
            String engName = contact.getName().toUpperCase();
            String seqName1 = "";
            if (contact.getSeqName1() != null && contact.getSeqName1().length() > 0) {
                seqName1 = contact.getSeqName1().toUpperCase();
            }
            String seqName2 = "";
            if (contact.getSeqName2() != null && contact.getSeqName2().length() > 0) {
                seqName2 = contact.getSeqName2().toUpperCase();
            }
            String seqName3 = "";
            if (contact.getSeqName3() != null && contact.getSeqName3().length() > 0) {
                seqName3 = contact.getSeqName3().toUpperCase();
            }

            if (code.startsWith(searchSymbol.toUpperCase())) bSearched = true;
            if (engName.startsWith(searchSymbol.toUpperCase())) bSearched = true;
            if (seqName1 != null && seqName1.length() > 0) {
                if (seqName1.startsWith(searchSymbol.toUpperCase()))
                    bSearched = true;
            }
            if (seqName2 != null && seqName2.length() > 0) {
                if (seqName2.startsWith(searchSymbol.toUpperCase()))
                    bSearched = true;
            }
            if (seqName3 != null && seqName3.length() > 0) {
                if (seqName3.startsWith(searchSymbol.toUpperCase()))
                    bSearched = true;
            }
        } else {
            // Name mode applies the initial-sound containment test of addContact's name branch to
            // the name, each non-empty sequence name and the symbol in turn; any single hit adds
            // the item.
            if (contact.getName() != null && !contact.getName().replaceAll("\\s", "").isEmpty()) {
                String getJaso = HangulInitials.getHangulInitialSound(contact.getName().replaceAll("\\s", ""), searchStr);
                if(getJaso != null && getJaso.length() > 0 && (getJaso.indexOf(searchStr) >= 0 || getJaso.toUpperCase().indexOf(searchStr.toUpperCase()) >= 0)) {
                    bSearched = true;
                }
            }
            if (contact.getSeqName1() != null && contact.getSeqName1().length() > 0) {
                String getJaso = HangulInitials.getHangulInitialSound(contact.getSeqName1().replaceAll("\\s", ""), searchStr);
                if(getJaso != null && getJaso.length() > 0 && (getJaso.indexOf(searchStr) >= 0 || getJaso.toUpperCase().indexOf(searchStr.toUpperCase()) >= 0)) {
                    bSearched = true;
                }
            }
            if (contact.getSeqName2() != null && contact.getSeqName2().length() > 0) {
                String getJaso = HangulInitials.getHangulInitialSound(contact.getSeqName2().replaceAll("\\s", ""), searchStr);
                if(getJaso != null && getJaso.length() > 0 && (getJaso.indexOf(searchStr) >= 0 || getJaso.toUpperCase().indexOf(searchStr.toUpperCase()) >= 0)) {
                    bSearched = true;
                }
            }
            if (contact.getSeqName3() != null && contact.getSeqName3().length() > 0) {
                String getJaso = HangulInitials.getHangulInitialSound(contact.getSeqName3().replaceAll("\\s", ""), searchStr);
                if(getJaso != null && getJaso.length() > 0 && (getJaso.indexOf(searchStr) >= 0 || getJaso.toUpperCase().indexOf(searchStr.toUpperCase()) >= 0)) {
                    bSearched = true;
                }
            }
            if (contact.getSymbol() != null && contact.getSymbol().length() > 0) {
                String getJaso = HangulInitials.getHangulInitialSound(contact.getSymbol().replaceAll("\\s", ""), searchStr);
                if(getJaso != null && getJaso.length() > 0 && (getJaso.indexOf(searchStr) >= 0 || getJaso.toUpperCase().indexOf(searchStr.toUpperCase()) >= 0)) {
                    bSearched = true;
                }
            }
        }
        if (bSearched) {
            list.add(contact);
        }
    }

    /**
     * Fills codes from the nation-number file, and leaves codes untouched when neither storage nor
     * assets has it. Any exception is logged and ends the load, keeping whatever was already put.
     */
    private static void loadGtsNationCodes(Context context, Map<String, String> codes) {
        try {
            FileStorage f = FileStorage.getInstance(context);
            if (f != null) {

                String filePath = "system/" + GTS_NATION_NUMBER;
                InputStream is = f.getInputStreamFromSD(filePath);
                if(is == null) {
                    is = f.getInputStreamFromAsset(filePath);
                    if(is == null) {
                        return;
                    }
                }

                // Unlike openMasterReader, this reader uses the platform default charset rather
                // than EUC-KR.
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String nextLine = null;
                while ((nextLine = br.readLine()) != null) {
                    String[] ss = nextLine.split("`");
                    // Field 0 becomes the key and field 2 the value, so "a`b`c" maps "a" to "c";
                    // lines with fewer than three fields are skipped.
                    if(ss.length > 2) {
                        codes.put(ss[0], ss[2]);
                    }
                }
                is.close();
                br.close();
            }
        } catch (Exception e) {
            android.util.Log.e("Master", "gtsNationCode Load Failed!!!");
            e.printStackTrace();
        }
    }

    /**
     * Parses a fixed-width futures master: each record is nCodeLen code bytes, nNameLen name bytes
     * and nEndLen trailing bytes, so the plain futures file with 9, 20 and 1 has 30-byte records.
     * Every kept item gets DecimalPoint "2" and goes into map and list in file order; the
     * market-specific passes at the end then rewrite korName or set engName.
     */
    private static void loadFutureMaster(String pathUrl, char cMarketType,
                                         int nCodeLen, int nNameLen, int nEndLen,
                                         Map<String, StockItem> map, ArrayList<StockItem> list) {
        FileStorage fs = FileStorage.getInstance(appContext);
        // The cast needs getInputStreamFromSD to hand back a FileInputStream; a missing file gives
        // null and leaves map and list as they were.
        FileInputStream filereader = (FileInputStream) fs.getInputStreamFromSD(pathUrl);
        if (filereader == null) {
            return;
        }
        byte[] buf = null;
        int nLen = 0;
        int nOff = 0;

        // available() sizes one buffer and a single read fills it with the whole file; the record
        // loop then walks that buffer by offset.
        try {
            nLen = filereader.available();
            buf = new byte[nLen];
            filereader.read(buf);
            filereader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each pass consumes one record, and the offset grows by the full record width whether or
        // not the item is kept, so a blank-code record is skipped without losing alignment.
        while (nLen > nOff) {
            StockItem item = new StockItem();

            item.code = ByteConverter.toString_trim(buf, nOff, nCodeLen);
            nOff += nCodeLen;

            item.korName = ByteConverter.toString_trim(buf, nOff, nNameLen);
            nOff += nNameLen;

            nOff += nEndLen;
            item.cMarketType = cMarketType;

            // Items with an empty code are dropped, and one fixed code each is dropped only from
            // the MK_MFUTURE and MK_QFUTURE files; every other item is kept.
            if ((item.code.length() > 0)) {
                if ((!(cMarketType == MK_MFUTURE)) || !item.code.equals("K10511111")) {
                    if ((!(cMarketType == MK_QFUTURE)) || !item.code.equals("K10611111")) { // 코스닥 150 선물은 목록에서 제외
                        item.DecimalPoint = "2";
                        map.put(item.code, item);
                        list.add(item);
                    }
                }
            }
        }

        // 이름삽입 부분
        if (cMarketType == MK_FUTURE) {
            // For MK_FUTURE, items from index 1 on get a dot after their fourth name character and
            // engName set to characters 2 to 7 of the new name; the item at index 0 keeps its name
            // as read. Example: "ABCDEFGH" becomes "ABCD.EFGH" with engName "CD.EFG". Names need
            // at least seven characters for these string calls.
            for (int i = 1; i < list.size(); i++) {
                StockItem item = list.get(i);
                StringBuffer strbuf = new StringBuffer(item.korName);
                item.korName = strbuf.insert(4, ".").toString();
                item.engName = item.korName.substring(2, 8);
                list.set(i, item);
                map.put(item.code, item);
            }
        } else if (cMarketType == MK_CFUTURE) {
            // MK_CFUTURE applies the same rewrite to every item except the last one in the list.
            int size = list.size() - 1;
            for (int i = 0; i < size; i++) {
                StockItem item = list.get(i);
                StringBuffer strbuf = new StringBuffer(item.korName);
                item.korName = strbuf.insert(4, ".").toString();
                item.engName = item.korName.substring(2, 8);
                list.set(i, item);
                map.put(item.code, item);
            }
        } else if (cMarketType == MK_MFUTURE) {
            // MK_MFUTURE leaves korName as read and builds engName from the name's characters from
            // index 10 on, trimmed, with a dot after the first two and "월" appended. Example: a
            // trimmed remainder "2406" gives "24.06월".
            int size = list.size();
            for (int i = 0; i < size; i++) {
                StockItem item = list.get(i);
                item.engName = item.korName.substring(10).trim();
                StringBuffer strbuf = new StringBuffer(item.engName);
                item.engName = strbuf.insert(2, ".").toString() + "월";
                list.set(i, item);
                map.put(item.code, item);
            }
        } else if (cMarketType == MK_QFUTURE) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                StockItem item = list.get(i);
                // MK_QFUTURE builds engName the same way, starting from character index 11 because
                // its names differ in layout.
                item.engName = item.korName.substring(11).trim();
                StringBuffer strbuf = new StringBuffer(item.engName);
                item.engName = strbuf.insert(2, ".").toString() + "월";
                list.set(i, item);
                map.put(item.code, item);
            }
        }
    }

    /**
     * Each code is resolved through getItemName, so an unknown code contributes an empty string.
     * The names are then sorted case-insensitively, so their positions no longer line up with the
     * input codes: codes named "b" and "A" give ["A", "b"].
     */
    public static ArrayList<String> convertC2N(ArrayList<String> arrCode) {
        ArrayList<String> arrName = new ArrayList<>();

        for (int i = 0; i < arrCode.size(); i++) {
            arrName.add(getItemName(arrCode.get(i)));
        }
        Collections.sort(arrName, String.CASE_INSENSITIVE_ORDER);

        return arrName;
    }

    /**
     * Replaces the collections the loaders fill with new empty ones, except the preemptive-right
     * ones that requestE1118 allocates, and resets the ATM codes and the search type. The KRX
     * tables are left alone. The capacities passed to the maps are only starting sizes.
     */
    public static void createItemMaster() {
        m_mapKospiStock = new HashMap<>(2500);
        m_mapKosdaqStock = new HashMap<>(2500);
        m_mapELW = new HashMap<>(5000);
        m_mapKOSPIUpjong = new HashMap<String, StockItem>();
        m_mapKOSDAQUpjong = new HashMap<String, StockItem>();
        m_arrKOSPIUpJong = new ArrayList<StockItem>();
        m_arrKOSDAQUpJong = new ArrayList<StockItem>();
        m_arrKospiCodeList = new ArrayList<StockItem>();
        m_arrKosdaqCodeList = new ArrayList<StockItem>();
        m_arrKospiNameList = new ArrayList<StockItem>();
        m_arrKosdaqNameList = new ArrayList<StockItem>();
        m_arrETFCodeList = new ArrayList<StockItem>();
        m_arrETFNameList = new ArrayList<StockItem>();
        m_arrSortedStockNameList = new ArrayList<StockItem>();
        m_arrSortedStockCodeList = new ArrayList<StockItem>();
        m_arrOnlyStockNameList = new ArrayList<StockItem>();
        m_arrETNNameList = new ArrayList<StockItem>();
        m_arrELWCodeList = new ArrayList<StockItem>();
        m_arrELWNameList = new ArrayList<StockItem>();
        m_arrFutureList = new ArrayList<StockItem>();
        m_arrOptionList = new ArrayList<StockItem>();
        m_arrCFutureList = new ArrayList<StockItem>();
        m_mapFuture = new HashMap<>();
        m_mapOption = new HashMap<>(200);
        m_mapCFuture = new HashMap<>();
        m_mapOptMon = new HashMap<>();
        m_arrOptMon = new ArrayList<>();
        m_mapMOptMon = new HashMap<>();
        m_arrMOptMon = new ArrayList<>();
        m_mapQOptMon = new HashMap<>();
        m_arrQOptMon = new ArrayList<>();
        m_mapWOptMon = new HashMap<>();
        m_arrWOptMon = new ArrayList<>();
        m_OptATMCode = "";
        m_MOptATMCode = "";
        m_QOptATMCode = "";
        m_WOptATMCode = "";
        m_arrMFutureList = new ArrayList<StockItem>();
        m_arrMOptionList = new ArrayList<StockItem>();
        m_mapMFuture = new HashMap<>();
        m_mapMOption = new HashMap<>(200);
        m_arrQFutureList = new ArrayList<StockItem>();
        m_arrQOptionList = new ArrayList<StockItem>();
        m_mapQFuture = new HashMap<>();
        m_mapQOption = new HashMap<>(200);
        m_arrKonexList = new ArrayList<StockItem>();
        m_mapKonex = new HashMap<>();
        m_mapKOtcStock = new HashMap<>();
        m_arrKOtcCodeList = new ArrayList<StockItem>();
        m_arrKOtcNameList = new ArrayList<StockItem>();
        m_mapGtsstock = new HashMap<>();
        m_mapGtsindustry = new androidx.collection.ArrayMap<>();
        m_mapGtsnation = new HashMap<>();
        m_mapGtsseqnm = new androidx.collection.ArrayMap<>();
        m_mapGtsgrpcd = new HashMap<>();
        m_arrGtsstock = new ArrayList<StockItem>();
        m_arrGtsstockNameList = new ArrayList<StockItem>();
        m_arrGtsnation = new ArrayList<IndustryItem>();
        m_arrGtsStockList = new ArrayList<ArrayList<StockItem>>();
        m_arrGtsStockSectorNameList = new ArrayList<ArrayList<StockItem>>();
        m_mapStkFuture = new HashMap<String, AssetItem>();
        m_arrStkFutureList = new ArrayList<>();
        m_mapStkFutureAsset = new HashMap<String, AssetRef>();
        m_arrSortedStkFutureAssetName = new ArrayList<>();
        m_mapWOption = new HashMap<>(10000);
        m_arrWOptionList = new ArrayList<StockItem>();

        // 종목검색시 클래스 공간 설정 및 초기화
        m_nType = 1;
        // Recreated on every init, so getLatestFutureItem returns a new object after a reload.
        m_latestFutureItem = new StockItem("222222222", "선물 지수", 'F');
    }

    /**
     * Reads fixed 105-byte records: a 12-byte group code, a 40-byte group name, a 12-byte detail
     * code, a 40-byte detail name and one newline byte. Records are grouped into an inner map per
     * group code, keyed by detail code, which findGtsSubItemInfo reads.
     */
    private static void loadGtsGroupMaster(String pathUrl, Map<String, HashMap<String, IndustryItem>> gtsgrpcds) {
        FileStorage fs = FileStorage.getInstance(appContext);
        FileInputStream filereader = (FileInputStream) fs.getInputStreamFromSD(pathUrl);
        if (filereader == null) {
            return;
        }
        byte[] buf = null;
        int nLen = 0;
        int nOff = 0;

        try {
            nLen = filereader.available();
            buf = new byte[nLen];
            filereader.read(buf);
            filereader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        while (nLen > nOff) {
            IndustryItem grp = new IndustryItem();

            grp.grpCode = ByteConverter.toString_trim(buf, nOff, 12);
            nOff += 12;

            grp.grpName = ByteConverter.toString_trim(buf, nOff, 40);
            nOff += 40;
            grp.detailCode = ByteConverter.toString_trim(buf, nOff, 12);
            nOff += 12;
            grp.detailName = ByteConverter.toString_trim(buf, nOff, 40);
            nOff += 40;

            nOff += 1;    // 파일 끝 \n

            // A group's inner map is created on its first record; a repeated detail code within
            // the same group replaces the earlier item.
            HashMap<String, IndustryItem> subGrps = gtsgrpcds.get(grp.grpCode);
            if (subGrps == null) {
                subGrps = new HashMap<String, IndustryItem>();
                gtsgrpcds.put(grp.grpCode, subGrps);
            }
            subGrps.put(grp.detailCode, grp);
        }
    }

    /**
     * Reads fixed 89-byte records into DerivativeItems keyed by code: a 4-byte code, a 40-byte
     * name, 40 skipped bytes, a 4-byte nation code and one newline byte.
     */
    private static void loadGtsIndustryMaster(String pathUrl, char cMarketType, androidx.collection.ArrayMap<String, StockItem> map) {
        FileStorage fs = FileStorage.getInstance(appContext);
        FileInputStream filereader = (FileInputStream) fs.getInputStreamFromSD(pathUrl);
        if (filereader == null) {
            return;
        }

        byte[] buf = null;
        int nLen = 0;
        int nOff = 0;

        try {
            nLen = filereader.available();
            buf = new byte[nLen];
            filereader.read(buf);
            filereader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        while (nLen > nOff) {
            DerivativeItem item = new DerivativeItem();

            item.code = ByteConverter.toString_trim(buf, nOff, 4);
            nOff += 4;

            item.korName = ByteConverter.toString_trim(buf, nOff, 40);
            nOff += 40;

            // 40바이트 건너뜀
            nOff += 40;

            item.nationCode = ByteConverter.toString_trim(buf, nOff, 4);
            nOff += 4;

            nOff += 1;
            item.cMarketType = cMarketType;
            // A later record with the same code replaces the earlier one in the map.
            map.put(item.code, item);
        }
    }

    /**
     * Reads EUC-KR lines of '|'-terminated fields: market code, Korean name, nation code, symbol,
     * exchange code, standard code, industry code, TOPIX100 value, decimal point, kind code and
     * English name. Each item goes into both lists in file order and into map under its market
     * code. Nothing is sorted here; setSortGtsNameList sorts the name list later.
     */
    private static void loadGtsStockMaster(String pathUrl, char cMarketType,
                                           Map<String, StockItem> map, ArrayList<StockItem> mainList, ArrayList<StockItem> nameList) {
        BufferedReader filereader = openMasterReader(pathUrl);
        if (filereader == null) {
            return;
        }

        // Room for a large file is reserved up front and trimmed back after the loop.
        mainList.ensureCapacity(30000);
        nameList.ensureCapacity(30000);

        String str = new String();

        // Reading ends at end of file or at the first line missing one of the eleven '|'
        // terminators; items parsed before that line are kept.
        while (true) {
            try {
                if ((str = filereader.readLine()) == null) break;
            } catch (IOException e) {
                e.printStackTrace();
            }

            int nPosOld = 0, nPosNew = 0;

            DerivativeItem item = new DerivativeItem();

            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.marketCode = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;
            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.korName = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;
            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.nationCode = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;
            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.Symbol = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;
            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.ExchangeCode = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;
            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.standardCode = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;
            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.IndustryReuter = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;
            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.TOPIX100 = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;
            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.DecimalPoint = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;
            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.sKindCode = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;
            nPosNew = str.indexOf('|', nPosOld);
            if (nPosNew < 0) break;
            item.engName = str.substring(nPosOld, nPosNew);

            // code is set to the market code, so map lookups and getCodeItem use that field rather
            // than the symbol.
            item.cMarketType = cMarketType;
            item.code = item.marketCode;
            mainList.add(item);
            nameList.add(item);
            map.put(item.code, item);
        }
        mainList.trimToSize();
        nameList.trimToSize();
    }

    /**
     * Returns the detail name for a group code and detail code from the group master, or
     * ByteConverter.EMPTY_STRING when the master is released or either code is unknown.
     */
    public static String findGtsSubItemInfo(String group, String code) {
        if (m_mapGtsgrpcd == null) return ByteConverter.EMPTY_STRING;
        if (!m_mapGtsgrpcd.containsKey(group)) {
            return ByteConverter.EMPTY_STRING;
        }

        HashMap<String, IndustryItem> subs = m_mapGtsgrpcd.get(group);
        if (subs == null || !subs.containsKey(code)) return ByteConverter.EMPTY_STRING;

        return subs.get(code).detailName;
    }

    /**
     * Reads fixed 24-byte records (a 3-byte code, a 20-byte Korean name and one newline byte) and
     * attaches to each the number that the nation-code file gives its code. The nation-code file
     * is read first, even when this master turns out to be missing.
     */
    private static void loadGtsNationMaster(String pathUrl, char cMarketType, Map<String, IndustryItem> map, ArrayList<IndustryItem> list) {
        Map<String, String> numbers = new HashMap<>();
        loadGtsNationCodes(appContext, numbers);

        FileStorage fs = FileStorage.getInstance(appContext);
        FileInputStream filereader = (FileInputStream) fs.getInputStreamFromSD(pathUrl);
        if (filereader == null) {
            return;
        }

        byte[] buf = null;
        int nLen = 0;
        int nOff = 0;

        try {
            nLen = filereader.available();
            buf = new byte[nLen];
            filereader.read(buf);
            filereader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        while (nLen > nOff) {
            IndustryItem item = new IndustryItem();

            item.code = ByteConverter.toString_trim(buf, nOff, 3);
            nOff += 3;

            item.korName = ByteConverter.toString_trim(buf, nOff, 20);
            nOff += 20;

            nOff += 1;    // 파일 끝 \n

            // A code absent from the nation-code file gets an empty number, so
            // getGtsNationCode(String) never finds it by a non-empty number.
            String code = numbers.get(item.code);

            if (code == null) code = "";
            item.number = code;

            list.add(item);
            map.put(item.code, item);
        }
    }

    /**
     * Returns the code of the nType-th item in m_arrCFutureList, or "" when the list is absent or
     * nType is past its end; nType must not be negative. bShort drops the first character of a
     * 9-character code through getShortCode.
     */
    public static String getCFutureCode(int nType, boolean bShort) {
        String strRet = "";

        if (m_arrCFutureList == null || m_arrCFutureList.size() <= nType) return strRet;

        StockItem item = m_arrCFutureList.get(nType);

        if (bShort)
            strRet = getShortCode(item.code, MK_CFUTURE);    //선물코드길이 9 -> 8
        else strRet = item.code;
        return strRet;
    }

    /**
     * For MK_CFUTURE the day-futures map is searched first, with an 8-character code widened by
     * getFullCode. Any other market type, or a miss, falls through to the general lookup, which
     * may find the code in another market.
     */
    public static StockInfo getCodeItem(String code, String marketType) {
        StockItem item = null;
        if (marketType.equalsIgnoreCase(String.valueOf(MK_CFUTURE))) {
            if (code.length() == 8) {
                item = m_mapCFuture.get(getFullCode(code, MK_CFUTURE));
            } else item = m_mapCFuture.get(code);
        }
        if (item == null)
            return getCodeItem(code);
        else
            return item;
    }

    /**
     * Returns the first item whose code is a key in the maps below, searched in a fixed order, or
     * null. Null maps are skipped, so a lookup before init or after release gives null instead of
     * throwing.
     */
    public static StockInfo getCodeItem(String strCode) {
        StockItem item = null;
        if (strCode == null) {
            return null;
        }

        try {
            // Order matters when a code sits in more than one master: stocks, ELW, K-OTC and
            // preemptive rights come first, then indexes, then the derivatives, then Konex and the
            // global items, with stock futures and weekly options last.
            if (m_mapKospiStock != null && m_mapKospiStock.containsKey(strCode)) item = m_mapKospiStock.get(strCode);
            else if (m_mapKosdaqStock != null && m_mapKosdaqStock.containsKey(strCode)) item = m_mapKosdaqStock.get(strCode);
            else if (m_mapELW != null && m_mapELW.containsKey(strCode)) item = m_mapELW.get(strCode);
            else if (m_mapKOtcStock != null && m_mapKOtcStock.containsKey(strCode)) item = m_mapKOtcStock.get(strCode);
            else if (m_mapPreemtiveStock != null && m_mapPreemtiveStock.containsKey(strCode)) item = m_mapPreemtiveStock.get(strCode);
            else if (m_mapKOSPIUpjong != null && m_mapKOSPIUpjong.containsKey(strCode)) item = m_mapKOSPIUpjong.get(strCode);
            else if (m_mapKOSDAQUpjong != null && m_mapKOSDAQUpjong.containsKey(strCode)) item = m_mapKOSDAQUpjong.get(strCode);
            else if (m_mapFuture != null && m_mapFuture.containsKey(strCode)) item = m_mapFuture.get(strCode);
            else if (m_mapOption != null && m_mapOption.containsKey(strCode)) item = m_mapOption.get(strCode);
            else if (m_mapCFuture != null && m_mapCFuture.containsKey(strCode)) item = m_mapCFuture.get(strCode);
            else if (m_latestFutureItem != null && m_latestFutureItem.getCode().equals(strCode)) item = m_latestFutureItem;
            else if (m_mapMFuture != null && m_mapMFuture.containsKey(strCode)) item = m_mapMFuture.get(strCode);
            else if (m_mapMOption != null && m_mapMOption.containsKey(strCode)) item = m_mapMOption.get(strCode);
            else if (m_mapQFuture != null && m_mapQFuture.containsKey(strCode)) item = m_mapQFuture.get(strCode);
            else if (m_mapQOption != null && m_mapQOption.containsKey(strCode)) item = m_mapQOption.get(strCode);
            else if (m_mapKonex != null && m_mapKonex.containsKey(strCode)) item = m_mapKonex.get(strCode);
            else if (m_mapGtsstock != null && m_mapGtsstock.containsKey(strCode)) item = m_mapGtsstock.get(strCode);
            else if (m_mapGtsindustry != null && m_mapGtsindustry.containsKey(strCode)) item = m_mapGtsindustry.get(strCode);
            else if (m_mapStkFuture != null && m_mapStkFuture.containsKey(strCode)) item = m_mapStkFuture.get(strCode);
            else if (m_mapWOption != null && m_mapWOption.containsKey(strCode)) item = m_mapWOption.get(strCode);
            else if (strCode.length() == 8) {
                // 8자리 단축코드는 전체코드로 바꿔 파생상품에서 다시 찾는다.
                String fullCode = getFullCode(strCode, MK_FUTURE);
                // getFullCode is called with MK_FUTURE, but every derivative type widens an
                // 8-character code the same way, so this one full code is tried against each
                // derivative map. Example: "101V3000" becomes "K101V3000".
                if (m_mapFuture != null && m_mapFuture.containsKey(fullCode)) item = m_mapFuture.get(fullCode);
                else if (m_mapCFuture != null && m_mapCFuture.containsKey(fullCode)) item = m_mapCFuture.get(fullCode);
                else if (m_mapOption != null && m_mapOption.containsKey(fullCode)) item = m_mapOption.get(fullCode);
                else if (m_mapMFuture != null && m_mapMFuture.containsKey(fullCode)) item = m_mapMFuture.get(fullCode);
                else if (m_mapMOption != null && m_mapMOption.containsKey(fullCode)) item = m_mapMOption.get(fullCode);
                else if (m_mapQFuture != null && m_mapQFuture.containsKey(fullCode)) item = m_mapQFuture.get(fullCode);
                else if (m_mapQOption != null && m_mapQOption.containsKey(fullCode)) item = m_mapQOption.get(fullCode);
                else if (m_mapStkFuture != null && m_mapStkFuture.containsKey(fullCode)) item = m_mapStkFuture.get(fullCode);
                else if (m_mapWOption != null && m_mapWOption.containsKey(fullCode)) item = m_mapWOption.get(fullCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Looks in the KOSPI map only and returns the code-type character that loadStockMaster read
     * from the end of the row; a KOSDAQ or unknown code gives 0.
     */
    public static char getCodeType(String strCode) {
        StockItem item = null;
        if (m_mapKospiStock.containsKey(strCode)) item = (FallbackNameItem) m_mapKospiStock.get(strCode);
        if (item != null) return item.cCodeType;
        return 0;
    }

    /**
     * Returns "" both for an unknown code and for an item whose decimal point is null.
     */
    public static String getDecimalPoint(String code) {
        StockInfo item = getCodeItem(code);
        if (item == null)
            return "";
        else {
            return item.getDecimalPoint() != null ? item.getDecimalPoint() : "";
        }
    }

    /**
     * KOSPI and KOSDAQ stocks return getDivName, ELW items their plain name, and any other code
     * "". An exception, for example from a released map, is printed and also gives "".
     */
    public static String getDivItemName(String code) {
        String name = "";

        try {
            if (m_mapKospiStock.containsKey(code)) return m_mapKospiStock.get(code).getDivName();
            else if (m_mapKosdaqStock.containsKey(code)) return m_mapKosdaqStock.get(code).getDivName();
            else if (m_mapELW.containsKey(code)) name = m_mapELW.get(code).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Returns the ELW entry as an ElwItem, or null for a null code, a released map or a code not
     * in the ELW master.
     */
    public static ElwItem getELWCodeItem(String strCode) {
        ElwItem rItem = null;

        if (strCode != null) {
            try {
                if (m_mapELW != null && m_mapELW.containsKey(strCode)) rItem = (ElwItem) m_mapELW.get(strCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rItem;
    }

    /**
     * Widens an 8-character derivative code to 9 by prefixing "K"; other lengths and
     * non-derivative market types come back unchanged. Example: ("101V3000", MK_FUTURE) gives
     * "K101V3000", and getShortCode turns it back.
     */
    public static String getFullCode(String code, char cMK) {
        if (code.length() == 8 && (cMK == MK_FUTURE || cMK == MK_OPTION || cMK == MK_CFUTURE || cMK == MK_STOCK_FUT || cMK == MK_STOCK_OPT || cMK == MK_MFUTURE|| cMK == MK_MOPTION
                || cMK == MK_QFUTURE|| cMK == MK_QOPTION || cMK == MK_WOPTION))

            code = "K" + code;
        return code;
    }

    /**
     * Returns the code of the nType-th regular future, or "" when the list is absent or too short;
     * bShort strips the first character of a 9-character code.
     */
    public static String getFutureCode(int nType, boolean bShort) {
        String strRet = "";
        if (m_arrFutureList == null || m_arrFutureList.size() <= nType) return strRet;
        StockItem item = m_arrFutureList.get(nType);
        if (bShort)
            strRet = getShortCode(item.code, MK_FUTURE);
        else strRet = item.code;
        return strRet;
    }

    /**
     * Same as getFutureCode, with marketType choosing the regular, mini or MK_QFUTURE list; any
     * other market type gives "".
     */
    public static String getFutureCodeEx(char marketType, int nType, boolean bShort) {
        String strRet = "";
        StockItem item = null;

        if (marketType == MK_FUTURE) {
            if (m_arrFutureList == null || m_arrFutureList.size() <= nType) return strRet;
            item = m_arrFutureList.get(nType);
            if (bShort)
                strRet = getShortCode(item.code, MK_FUTURE);
            else strRet = item.code;
        } else if (marketType == MK_MFUTURE) {
            if (m_arrMFutureList == null || m_arrMFutureList.size() <= nType) return strRet;
            item = m_arrMFutureList.get(nType);
            if (bShort)
                strRet = getShortCode(item.code, MK_MFUTURE);
            else strRet = item.code;
        } else if (marketType == MK_QFUTURE) { // 코스닥 150선물
            if (m_arrQFutureList == null || m_arrQFutureList.size() <= nType) return strRet;
            item = m_arrQFutureList.get(nType);
            if (bShort)
                strRet = getShortCode(item.code, MK_QFUTURE);
            else strRet = item.code;
        }
        return strRet;
    }

    /**
     * Returns the nType-th item of the chosen futures list, or null when the list is absent, too
     * short or the type has no list here.
     */
    public static StockItem getFutureItem(char cType, int nType) {
        StockItem retItem = null;
        if (cType == MK_FUTURE) {
            if (m_arrFutureList == null || m_arrFutureList.size() <= nType) return retItem;
            retItem = m_arrFutureList.get(nType);
        } else if (cType == MK_MFUTURE) {
            if (m_arrMFutureList == null || m_arrMFutureList.size() <= nType) return retItem;
            retItem = m_arrMFutureList.get(nType);
        } else if (cType == MK_QFUTURE) {    // 코스닥150 선물
            if (m_arrQFutureList == null || m_arrQFutureList.size() <= nType) return retItem;
            retItem = m_arrQFutureList.get(nType);
        }

        return retItem;
    }

    /**
     * Returns the stocks of nation index showCount whose industry code equals code. "0000" returns
     * that nation's list itself rather than a copy, so callers must not modify it. showCount must
     * be a valid index into m_arrGtsStockList.
     */
    public static ArrayList<StockItem> getGtsCodeListOfSector(String code, int showCount) {
        if (code.equals("0000")) {
            return m_arrGtsStockList.get(showCount);
        }
        ArrayList<StockItem> retList = new ArrayList<>();
        ArrayList<StockItem> tempArrGtsStockList = new ArrayList<>();

        // The filter walks a copy of the nation's list and adds matches to a new list in the same
        // order.
        tempArrGtsStockList.addAll(m_arrGtsStockList.get(showCount));
        for (int i = 0; i < m_arrGtsStockList.get(showCount).size(); i++) {

            StockItem item = tempArrGtsStockList.get(i);
            String tmpIndustryReuterCode = item.getIndustryReuterCode();
            if (tmpIndustryReuterCode.equals(code)) {
                retList.add(tempArrGtsStockList.get(i));
            }
        }
        return retList;
    }

    /**
     * The cast holds because loadGtsStockMaster puts only DerivativeItems in m_mapGtsstock; an
     * unknown code gives "".
     */
    public static String getGtsExchageCode(String code) {
        DerivativeItem item = (DerivativeItem) m_mapGtsstock.get(code);
        if (item == null) {
            return "";
        }

        return item.ExchangeCode;
    }

    /**
     * bType chooses the code-order lists (true) or the name-order lists (false). A null, empty or
     * "0000" code returns the chosen shared list unfiltered; any other code yields a new list of
     * the items whose industry code matches.
     */
    public static ArrayList<StockItem> getGtsListOfSector(boolean bType, String code, int showCount) {

        ArrayList<StockItem> retList = new ArrayList<StockItem>();
        // showCount -1 means all nations at once, using the flat lists instead of a per-nation
        // entry.
        if (showCount == -1) {
            ArrayList<StockItem> tempArrGtsStockList;
            if (bType) {
                tempArrGtsStockList = m_arrGtsstock;
            } else {
                tempArrGtsStockList = m_arrGtsstockNameList;
            }
            if (code == null || code.isEmpty() || code.equals("0000")) {
                return tempArrGtsStockList;
            }
            int count = tempArrGtsStockList.size();
            for (int i = 0; i < count; i++) {
                DerivativeItem item = (DerivativeItem) tempArrGtsStockList.get(i);
                String tmpIndustryReuterCode = item.getIndustryReuterCode();
                // The flat branch trims the filter code before comparing, while the per-nation
                // branch below compares it as given.
                if (code.trim().equals(tmpIndustryReuterCode)) {
                    retList.add(item);
                }

            }
            return retList;
        }

        // Any other showCount selects one nation by its index in m_arrGtsnation, matching the
        // order setSortGtsNameList used.
        ArrayList<ArrayList<StockItem>> tempArrGtsStockList;
        if (bType) {
            tempArrGtsStockList = m_arrGtsStockList;
        } else {
            tempArrGtsStockList = m_arrGtsStockSectorNameList;
        }

        if (code == null || code.isEmpty() || code.equals("0000")) {
            return tempArrGtsStockList.get(showCount);
        }
        ArrayList<StockItem> tempList = new ArrayList<>();

        tempList.addAll(tempArrGtsStockList.get(showCount));
        for (int i = 0; i < tempArrGtsStockList.get(showCount).size(); i++) {

            StockItem item = tempList.get(i);
            String tmpIndustryReuterCode = item.getIndustryReuterCode();
            if (tmpIndustryReuterCode.equals(code)) {
                retList.add(tempList.get(i));
            }

        }

        return retList;
    }

    /**
     * index must lie between 0 and getGtsNationCnt() - 1; nations keep the order of the nation
     * master file.
     */
    public static IndustryItem getGtsNation(int index) {
        if (m_arrGtsnation.size() < 0) {
            return null;
        }

        return m_arrGtsnation.get(index);
    }

    /**
     * Returns the number of nations read from the nation master.
     */
    public static int getGtsNationCnt() {
        if (m_arrGtsnation.size() < 0) {
            return 0;
        }

        return m_arrGtsnation.size();
    }

    public static String getGtsNationCode(int index) {
        if (m_arrGtsnation.size() < 0) {
            return "";
        }

        return m_arrGtsnation.get(index).code;
    }

    /**
     * Finds the nation whose number from the nation-code file equals number by scanning in file
     * order; the first match wins and no match gives "".
     */
    public static String getGtsNationCode(String number) {
        if (m_mapGtsnation.size() < 0) {
            return "";
        }

        for (IndustryItem item : m_arrGtsnation) {
            if (item.number.equals(number)) {
                return item.code;
            }
        }
        return "";
    }

    /**
     * Looks up the Korean nation name by its 3-character code; an unknown code gives "".
     */
    public static String getGtsNationKor(String code) {
        if (m_mapGtsnation.size() < 0) {
            return "";
        }

        IndustryItem item = m_mapGtsnation.get(code);
        if (item == null) {
            return "";
        }

        return item.korName;
    }

    /**
     * Looks up the number that the nation-code file gave this nation; an unknown code or a nation
     * missing from that file gives "".
     */
    public static String getGtsNationNumber(String code) {
        if (m_mapGtsnation.size() < 0) {
            return "";
        }

        IndustryItem item = m_mapGtsnation.get(code);
        if (item == null) {
            return "";
        }

        return item.number;
    }

    /**
     * Builds a new list with a "0000" item named "전체" first, followed by every industry item in
     * m_mapGtsindustry's iteration order. "0000" is the same code that the sector list methods
     * treat as no filter.
     */
    public static ArrayList<StockItem> getGtsSector() {
        ArrayList<StockItem> arrGtsSector = new ArrayList<>();
        StockItem sItem = new StockItem();
        sItem.code = "0000";
        sItem.korName = "전체";
        arrGtsSector.add(sItem);

        arrGtsSector.addAll(m_mapGtsindustry.values());
        return arrGtsSector;
    }

    /**
     * Creates the single instance on the first call; later calls return it and ignore their
     * context.
     */
    public static ItemMaster getInstance(Context context) {
        if (instance == null) {
            instance = new ItemMaster(context);
        }
        return instance;
    }

    /**
     * Returns the '*' or '#' prefix that loadStockMaster took off a KOSPI or KOSDAQ name, the
     * item's default when the name had no prefix, and 0 for other codes.
     */
    public static char getItemDiv(String strCode) {
        FallbackNameItem item = null;
        if (m_mapKospiStock.containsKey(strCode)) item = (FallbackNameItem) m_mapKospiStock.get(strCode);
        else if (m_mapKosdaqStock.containsKey(strCode)) item = (FallbackNameItem) m_mapKosdaqStock.get(strCode);
        if (item != null) return item.prefixChar;
        return 0;
    }

    /**
     * Returns the display name of the first item getCodeItem finds, or "" for an unknown code.
     */
    public static String getItemName(String strCode) {
        StockInfo item = getCodeItem(strCode);
        if (item == null)
            return "";
        else {
            return item.getName();
        }
    }

    /**
     * Same as getItemName, but resolves the code through the market-aware getCodeItem overload
     * first.
     */
    public static String getItemName(String strCode, String strType) {
        String result = "";
        StockInfo item = getCodeItem(strCode, strType);
        if (item == null)
            return "";
        result = item.getName();
        return result;
    }

    /**
     * Converts a 4- or 9-character code into KRX form using the tables from setKRXInfo; any other
     * length comes back unchanged. The tables must be filled first, or a missing entry appears in
     * the result as the text "null".
     */
    public static String getKRXCodeWithLGCode(String strCode) {
        String result = "";

        String code = "";
        String mon2 = "";
        String cp = "";
        String hh = "";
        code = strCode;

        // A 4-character code is two year digits followed by two month digits. Example: "2403"
        // gives "K101" + "V" + "3" + "000" = "K101V3000"; "2222" maps straight to "222222222".
        if (strCode.length() == 4) {
            code = strCode.substring(0, 2);
            mon2 = strCode.substring(2);
            if (strCode.equals("111111111")) result = "K10111111";
            else if (strCode.equals("2222")) result = "222222222";
            else {
                result = "K101" + m_krxYear.get(code) + m_krxMonth.get(mon2) + "000";
            }
        } else if (strCode.length() == 9) {
            // A 9-character code splits into a 2-character kind, two 2-character parts and a
            // 3-character tail.
            code = strCode.substring(0, 2);
            mon2 = strCode.substring(2, 4);
            cp = strCode.substring(4, 6);
            hh = strCode.substring(6);
            if (strCode.equals("111111111")) result = "K10111111";
            else if (strCode.equals("222222222")) result = "222222222";
            else {
                // Kinds "11", "12" and "13" translate the two parts through the year and month
                // tables, with "11" putting "000" in place of the tail. Kinds "16", "14" and "15"
                // copy the parts unchanged after "K1", "K2" or "K3", and a kind starting with "6"
                // swaps that digit for "K". Examples: "112403123" gives "K101V3000", "143575123"
                // gives "K23575123".
                if (code.equals("11"))
                    result = String.format("K101%s%s000", m_krxYear.get(mon2), m_krxMonth.get(cp));
                else if (code.equals("12"))
                    result = String.format("K201%s%s%s", m_krxYear.get(mon2), m_krxMonth.get(cp), hh);
                else if (code.equals("13"))
                    result = String.format("K301%s%s%s", m_krxYear.get(mon2), m_krxMonth.get(cp), hh);
                else if (code.equals("16"))
                    result = String.format("K1%s%s%s", mon2, cp, hh);
                else if (code.equals("14"))
                    result = String.format("K2%s%s%s", mon2, cp, hh);
                else if (code.equals("15"))
                    result = String.format("K3%s%s%s", mon2, cp, hh);
                else if (code.substring(0, 1).equals("6"))
                    result = String.format("K%s", strCode.substring(1));
                else
                    result = strCode;
            }
        } else {
            result = strCode;
        }

        return result;
    }

    public static StockItem getLatestFutureItem() {
        return m_latestFutureItem;
    }

    /**
     * Maps a market-type character to a display label; types without a case here, such as MK_ETF,
     * MK_GTS_SEQNM or MK_GTS_INDUSTRY, give an empty string.
     */
    public static String getMarketTextFromType(char cMK) {
        switch (cMK) {
            case MK_KOSPI_STOCK:
                return "KOSPI";
            case MK_KOSDAQ_STOCK:
                return "KOSDAQ";
            case MK_ELW:
                return "ELW";
            case MK_CFUTURE:
                return "CFUTURE";
            case MK_FUTURE:
                return "FUTURE";
            case MK_OPTION:
                return "OPTION";
            case MK_KOSPI_INDEX:
                return "KSPINDEX";
            case MK_KOSDAQ_INDEX:
                return "KSDINDEX";
            case MK_PREEMPTIVE:
                return "\uc2e0\uc8fc\uc778\uc218";
            case MK_KOTC:
                return "K-OTC";
            case MK_STOCK_FUT:
                return "\uc8fc\uc2dd\uc120\ubb3c";
            case MK_STOCK_OPT:
                return "\uc8fc\uc2dd\uc635\uc158";
            case MK_MFUTURE:
                return "\ubbf8\ub2c8\uc120\ubb3c";
            case MK_MOPTION:
                return "\ubbf8\ub2c8\uc635\uc158";
            case MK_QFUTURE:
                return "\ucf54\uc2a4\ub2e5150\uc120\ubb3c";
            case MK_QOPTION:
                return "\ucf54\uc2a4\ub2e5150\uc635\uc158";
            case MK_KONEX:
                return "KONEX";
            case MK_GTS_STOCK:
                return "GLOBAL";
            case MK_WOPTION:
                return "\uc704\ud074\ub9ac\uc635\uc158";
            default:
                return "";
        }
    }

    /**
     * Returns the found item's market type as a one-character string, or "" for an unknown code.
     */
    public static String getMarketType(String strCode) {
        String result = "";
        StockInfo item = getCodeItem(strCode);
        if (item == null)
            return "";
        else {
            result = String.valueOf(item.getMarketType());
        }
        return result;
    }

    public static String getMarketTypeText(String strCode) {
        StockInfo item = getCodeItem(strCode);
        if (item == null)
            return "";
        else {
            return item.getMarketTypeText();
        }
    }

    /**
     * Reverse month lookup: a KRX month code gives its two-digit month, for example "A" gives
     * "10"; an unknown code gives "".
     */
    public static String getMonthCode(String strCode) {
        String result = "";
        String code = strCode;

        result = m_MonthFromKRX.get(code);
        if (result == null || result.isEmpty()) {
            return "";
        }
        return result;
    }

    /**
     * Builds a full option code from the market's stored 7-character ATM part. CALL_OPTOIN
     * prefixes "K3" and any other nType "K2". The result is "" when that market has no ATM row or
     * cMK is not an option market.
     */
    public static String getOptionATMCode(int nType, char cMK) {
        String strRet = "";
        if (cMK == MK_OPTION) {
            if (m_OptATMCode.equals("")) return strRet;
            if (nType == CALL_OPTOIN) strRet = "K3" + m_OptATMCode;
            else strRet = "K2" + m_OptATMCode;
        } else if (cMK == MK_MOPTION) {
            if (m_MOptATMCode.equals("")) return strRet;
            if (nType == CALL_OPTOIN) strRet = "K3" + m_MOptATMCode;
            else strRet = "K2" + m_MOptATMCode;
        } else if (cMK == MK_QOPTION) {    // 코스닥150 옵션
            if (m_QOptATMCode.equals("")) return strRet;
            if (nType == CALL_OPTOIN) strRet = "K3" + m_QOptATMCode;
            else strRet = "K2" + m_QOptATMCode;
        } else if (cMK == MK_WOPTION) {
            if (m_WOptATMCode.equals("")) return strRet;
            if (nType == CALL_OPTOIN) strRet = "K3" + m_WOptATMCode;
            else strRet = "K2" + m_WOptATMCode;
        }
        return strRet;
    }

    /**
     * The option maps are keyed by full option code, so optPrice must be such a code rather than a
     * strike. A null list marks the market as unloaded and gives null.
     */
    public static StockItem getOptionItem(char cMK, String optPrice) {
        if (cMK == MK_OPTION) {
            if (m_arrOptionList == null) return null;
            return m_mapOption.get(optPrice);
        } else if (cMK == MK_MOPTION) {
            if (m_arrMOptionList == null) return null;
            return m_mapMOption.get(optPrice);
        } else if (cMK == MK_QOPTION) {    // 코스닥150 옵션
            if (m_arrQOptionList == null) return null;
            return m_mapQOption.get(optPrice);
        } else if (cMK == MK_WOPTION) {
            if (m_arrWOptionList == null) return null;
            return m_mapWOption.get(optPrice);
        }
        return null;
    }

    /**
     * Returns the shared month-key list itself, in the order loadOptionMaster left it; an unknown
     * market type falls back to the regular option list.
     */
    public static ArrayList<String> getOptionMonthList(char cMK) {
        if (cMK == MK_OPTION) {
            return m_arrOptMon;
        } else if (cMK == MK_MOPTION) {
            return m_arrMOptMon;
        } else if (cMK == MK_QOPTION) {    // 코스닥150 옵션
            return m_arrQOptMon;
        } else if (cMK == MK_WOPTION) {
            return m_arrWOptMon;
        } else {
            return m_arrOptMon;
        }
    }

    /**
     * Returns the shared map from month key to code part; an unknown market type falls back to the
     * regular option map.
     */
    public static Map<String, String> getOptionMonthMap(char cMK) {
        if (cMK == MK_OPTION) {
            return m_mapOptMon;
        } else if (cMK == MK_MOPTION) {
            return m_mapMOptMon;
        } else if (cMK == MK_QOPTION) {    // 코스닥150 옵션
            return m_mapQOptMon;
        } else if (cMK == MK_WOPTION) {
            return m_mapWOptMon;
        } else {
            return m_mapOptMon;
        }
    }

    /**
     * Collects each distinct price text of the chosen option market once, in first-seen order,
     * before sorting; an unknown type uses the regular options.
     */
    public static ArrayList<String> getOptionPrice(char cMK) {
        ArrayList<String> rArrPrice = new ArrayList<>();

        ArrayList<StockItem> arrOption;
        if (cMK == MK_OPTION) {
            arrOption = m_arrOptionList;
        } else if (cMK == MK_MOPTION) {
            arrOption = m_arrMOptionList;
        } else if (cMK == MK_QOPTION) {    // 코스닥150 옵션
            arrOption = m_arrQOptionList;
        } else if (cMK == MK_WOPTION) {
            arrOption = m_arrWOptionList;
        } else {        // default는 일반옵션
            arrOption = m_arrOptionList;
        }

        int count = arrOption.size();
        for (int i = 0; i < count; i++) {
            StockItem item = arrOption.get(i);
            String curPrice = item.getOtpPrice();
            if (!rArrPrice.contains(curPrice)) rArrPrice.add(curPrice);
        }
        // The texts are sorted as strings and then reversed, giving descending order: "3525",
        // "3575", "3550" become "3575", "3550", "3525". Prices of equal width order the same way
        // numbers would.
        Collections.sort(rArrPrice);
        Collections.reverse(rArrPrice);
        return rArrPrice;
    }

    /**
     * m_nType 1 searches KOSPI codes and then KOSDAQ codes, and any other value searches ELW
     * codes, keeping list order; an empty keyword returns every item of the chosen lists.
     */
    public static ArrayList<StockInfo> getRealSearchCode(String keyWord) {
        ArrayList<StockInfo> retList = new ArrayList<>();

        if (m_nType == 1) {    // 주식 코드 검색
            int count = m_arrKospiCodeList.size();
            for (int i = 0; i < count; i++) {
                addContact(retList, m_arrKospiCodeList.get(i), keyWord, true);
            }

            count = m_arrKosdaqCodeList.size();
            for (int i = 0; i < count; i++) {
                addContact(retList, m_arrKosdaqCodeList.get(i), keyWord, true);
            }
        } else {
            int count = m_arrELWCodeList.size();
            for (int i = 0; i < count; i++) {
                addContact(retList, m_arrELWCodeList.get(i), keyWord, true);
            }
        }
        return retList;
    }

    /**
     * The keyword is upper-cased before matching. m_nType picks the merged stock names or the ELW
     * names, as in getRealSearchCode.
     */
    public static ArrayList<StockInfo> getRealSearchName(String keyWord) {
        ArrayList<StockInfo> retList = new ArrayList<>();

        if (m_nType == 1) {
            int count = m_arrSortedStockNameList.size();
            for (int i = 0; i < count; i++) {
                addContact(retList, m_arrSortedStockNameList.get(i), keyWord.toUpperCase(), false);
            }
        } else {
            int count = m_arrELWNameList.size();
            for (int i = 0; i < count; i++) {
                addContact(retList, m_arrELWNameList.get(i), keyWord.toUpperCase(), false);
            }
        }
        return retList;
    }

    //선물코드길이 9 -> 8
    public static String getShortCode(String fullCode, char cMK) {
        // A null code comes back as null. For derivative market types a 9-character code loses its
        // first character, so "K101V3000" becomes "101V3000"; other codes come back unchanged.
        if (fullCode == null) {
            return fullCode;
        }
        String result = fullCode;
        if ((cMK == MK_FUTURE || cMK == MK_OPTION || cMK == MK_CFUTURE || cMK == MK_STOCK_FUT || cMK == MK_STOCK_OPT || cMK == MK_MFUTURE|| cMK == MK_MOPTION
                || cMK == MK_QFUTURE|| cMK == MK_QOPTION||cMK == MK_WOPTION) && fullCode.length() == 9)
            result = fullCode.substring(1);
        return result;
    }

    /**
     * Scans the global stock list in file order for the first item with both the given standard
     * code and nation code and returns its code; a null or empty standard code, or no match, gives
     * "".
     */
    public static String getShortCodeGTS(String standardCode, String nationCode) {
        String res = "";
        if (standardCode == null || standardCode.isEmpty()) {
            return res;
        }

        int count = m_arrGtsstock.size();
        for (int i = 0; i < count; i++) {
            DerivativeItem item = (DerivativeItem) m_arrGtsstock.get(i);
            if (item != null) {
                if (item.getStandardCode().equals(standardCode) && item.getNationCode().equals(nationCode)) {
                    res = item.getCode();
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Clears and refills the caller's list, which is also the return value. nType 0 gives KOSPI
     * and KOSDAQ codes, 1 KOSPI, 2 KOSDAQ, 7 global codes, and any other value an empty list.
     * Codes are sorted ascending as strings, and nItem 1 reverses them to descending.
     */
    public static ArrayList<String> getSortCodeList(int nType, int nItem, ArrayList<String> shortArr) {
        ArrayList<String> fullArr = shortArr;
        fullArr.clear();

        if (nType == 0) {
            for (int i = 0; i < m_arrKospiCodeList.size(); i++) {
                fullArr.add(m_arrKospiCodeList.get(i).getCode());
            }
            for (int i = 0; i < m_arrKosdaqCodeList.size(); i++) {
                fullArr.add(m_arrKosdaqCodeList.get(i).getCode());
            }
        } else if (nType == 1) {
            for (int i = 0; i < m_arrKospiCodeList.size(); i++) {
                fullArr.add(m_arrKospiCodeList.get(i).getCode());
            }
        } else if (nType == 2) {
            for (int i = 0; i < m_arrKosdaqCodeList.size(); i++) {
                fullArr.add(m_arrKosdaqCodeList.get(i).getCode());
            }
        } else if (nType == 7) {
            for (int i = 0; i < m_arrGtsstock.size(); i++) {
                fullArr.add(m_arrGtsstock.get(i).getCode());
            }
        }

        Collections.sort(fullArr);
        if (nItem == 1) Collections.reverse(fullArr);
        return fullArr;
    }

    /**
     * Returns the shared asset list, or null before init or after release.
     */
    public static ArrayList<AssetRef> getSortedStkFutureAssetName() {
        if (m_arrSortedStkFutureAssetName == null) {
            return null;
        } else {
            return m_arrSortedStkFutureAssetName;
        }
    }

    /**
     * Reports FINISHED once init has set loaded and RUNNING otherwise, including before any load
     * has started and after releaseUnderInit clears the flag.
     */
    public static AsyncTask.Status getStatus() {
        return loaded ? AsyncTask.Status.FINISHED : AsyncTask.Status.RUNNING;
    }

    /**
     * Returns the shared stock-future list, or null before init or after release.
     */
    public static ArrayList<AssetItem> getStkFutureItems() {
        if (m_arrStkFutureList == null) {
            return null;
        } else {
            return m_arrStkFutureList;
        }
    }

    /**
     * Looks only in the KOSPI and KOSDAQ maps; an exception, for example from a released map, is
     * printed and gives null.
     */
    public static FallbackNameItem getStockCodeItem(String strCode) {
        FallbackNameItem rItem = null;
        try {
            if (m_mapKospiStock.containsKey(strCode)) rItem = (FallbackNameItem) m_mapKospiStock.get(strCode);
            else if (m_mapKosdaqStock.containsKey(strCode)) rItem = (FallbackNameItem) m_mapKosdaqStock.get(strCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rItem;
    }

    /**
     * Trims the keyword and compares case-insensitively, first with every merged stock name
     * (trimmed), then with the KOSPI codes and then the KOSDAQ codes; the first hit is returned
     * and no hit gives null.
     */
    public static StockInfo getStockExactSearch(String keyWord) {
        for (int i = 0; i < m_arrSortedStockNameList.size(); i++) {
            StockItem item = m_arrSortedStockNameList.get(i);
            if (keyWord.trim().equalsIgnoreCase(item.getName().trim())) return item;
        }
        for (int i = 0; i < m_arrKospiCodeList.size(); i++) {
            StockItem item = m_arrKospiCodeList.get(i);
            if (keyWord.trim().equalsIgnoreCase(item.getCode())) return item;
        }
        for (int i = 0; i < m_arrKosdaqCodeList.size(); i++) {
            StockItem item = m_arrKosdaqCodeList.get(i);
            if (keyWord.trim().equalsIgnoreCase(item.getCode())) return item;
        }
        return null;
    }

    /**
     * Returns the found item's TOPIX100 value, or "" for an unknown code.
     */
    public static String getTOPIX100(String strCode) {
        StockInfo item = getCodeItem(strCode);
        if (item == null)
            return "";
        else {
            return item.getTOPIX100();
        }
    }

    /**
     * Reverse year lookup: a KRX year code gives its two-digit year, for example "V" gives "24";
     * an unknown code gives "".
     */
    public static String getYearCode(String strCode) {
        String result = "";
        String code = strCode;
        result = m_YearFromKRX.get(code);
        if (result == null || result.isEmpty()) {
            return "";
        }
        return result;
    }

    /**
     * Reads fixed 136-byte records: a 3-byte nation code, a 12-byte symbol, three 40-byte sequence
     * names and a newline byte. Items are keyed by symbol alone, so the same symbol in two nations
     * keeps only the later record; setGtsSeqName checks the nation code again before copying
     * names.
     */
    private static void loadGtsSeqNameMaster(String pathUrl, char cMarketType, androidx.collection.ArrayMap<String, StockItem> map) {
        FileStorage fs = FileStorage.getInstance(appContext);
        FileInputStream filereader = (FileInputStream) fs.getInputStreamFromSD(pathUrl);
        if (filereader == null) {
            return;
        }

        byte[] buf = null;
        int nLen = 0;
        int nOff = 0;

        try {
            nLen = filereader.available();
            buf = new byte[nLen];
            filereader.read(buf);
            filereader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        while (nLen > nOff) {
            DerivativeItem item = new DerivativeItem();

            item.nationCode = ByteConverter.toString_trim(buf, nOff, 3);
            nOff += 3;

            item.Symbol = ByteConverter.toString_trim(buf, nOff, 12);
            nOff += 12;

            item.SeqName1 = ByteConverter.toString_trim(buf, nOff, 40);
            nOff += 40;
            item.SeqName2 = ByteConverter.toString_trim(buf, nOff, 40);
            nOff += 40;
            item.SeqName3 = ByteConverter.toString_trim(buf, nOff, 40);
            nOff += 40;

            nOff += 1;

            item.cMarketType = cMarketType;
            item.code = item.Symbol;
            map.put(item.code, item);
        }
    }

    /**
     * Reads EUC-KR lines shaped code;name;... into ElwItems, clearing both lists first. Both lists
     * receive the same objects, and only nameList is then sorted by StockItem's natural ordering.
     */
    private static void loadElwMaster(String pathUrl,
                                      Map<String, StockItem> map, ArrayList<StockItem> mainList, ArrayList<StockItem> nameList) {
        BufferedReader filereader = openMasterReader(pathUrl);
        if (filereader == null) {
            return;
        }

        mainList.clear();
        nameList.clear();

        mainList.ensureCapacity(7000);
        nameList.ensureCapacity(7000);

        String str = null;
        while (true) {
            try {
                if ((str = filereader.readLine()) == null) break;
            } catch (IOException e) {
                e.printStackTrace();
            }

            int nPosOld = 0, nPosNew = 0;

            ElwItem item = new ElwItem();

            // A line without two ';' ends the load; the rows read before it are kept.
            nPosNew = str.indexOf(';', nPosOld);
            if (nPosNew < 0) break;
            item.code = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;

            nPosNew = str.indexOf(';', nPosOld);
            if (nPosNew < 0) break;
            item.korName = str.substring(nPosOld, nPosNew);

            str.charAt(str.length() - 1);
            mainList.add(item);
            nameList.add(item);
            map.put(item.code, item);
        }

        mainList.trimToSize();
        nameList.trimToSize();
        Collections.sort(nameList);
    }

    /**
     * 초기화 루틴
     *
     * @param context Context Object
     */
    public static void init(Context context) {
        // 종목마스터 구성
        createItemMaster();

        // KRX코드 관계 설정
        setKRXInfo();

        // 증권선물종목마스터 로딩
        for (int i = 0; i < MASTERLIST.length; i++) {
            // Files load in MASTERLIST order, each through loadMemoryFromMasterFile, which needs
            // the exact constant from the array.
            loadMemoryFromMasterFile(MASTERLIST[i]);
        }
        // 해외주식 관련 파일
        for (int i = 0; i < MASTERLISTGTS.length; i++) {
            // The global files follow. The nation, stock and sequence-name masters must all be in
            // memory before the set* calls below read them.
            loadMemoryFromMasterFile(MASTERLISTGTS[i]);
        }

        // 종목마스터를 이용하여 리스트를 구성한다.
        ItemMaster instance = getInstance(context);
        // The derived lists are built only after every file: setSortNameList merges the stock name
        // lists and setProductKindNameList then splits that merged list, so these two must stay in
        // this order.
        instance.setSortNameList();
        instance.setProductKindNameList();
        instance.setGtsSeqName();
        instance.setSortGtsNameList();

        // loaded becomes true only after every derived list is built. The listener runs on the
        // loader thread, so a receiver that touches the UI must move to the main thread itself.
        loaded = true;
        if(null != instance.listener) {
            instance.listener.onLoadMasterCompleted("ItemMaster Loading 완료 : ");
        }
    }

    /**
     * Scans the ETF name list linearly and compares full codes exactly.
     */
    public static boolean isETFCode(String code) {
        for (int i = 0; i < m_arrETFNameList.size(); i++) {
            if (m_arrETFNameList.get(i).getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads EUC-KR lines shaped code;name;... into FallbackNameItems; each line's last character
     * is its code type. Each item lands in both lists and the map, and nameList is then sorted by
     * StockItem's natural ordering while mainList keeps file order. nLen goes to the
     * FallbackNameItem constructor unchanged (93 for KOSPI, 87 for KOSDAQ).
     */
    private static void loadStockMaster(char cMarketType, String pathUrl, int nLen,
                                        Map<String, StockItem> map, ArrayList<StockItem> mainList, ArrayList<StockItem> nameList) {
        BufferedReader filereader = openMasterReader(pathUrl);
        if (filereader == null) {
            return;
        }

        mainList.ensureCapacity(3000);
        nameList.ensureCapacity(3000);

        String str = new String();
        while (true) {
            try {
                if ((str = filereader.readLine()) == null) break;
            } catch (IOException e) {
                e.printStackTrace();
            }

            int nPosOld = 0, nPosNew = 0;

            FallbackNameItem item = new FallbackNameItem(nLen);
            nPosNew = str.indexOf(';', nPosOld);
            if (nPosNew < 0) break;
            item.code = str.substring(nPosOld, nPosNew);

            nPosNew++;
            nPosOld = nPosNew;

            nPosNew = str.indexOf(';', nPosOld);
            if (nPosNew < 0) break;

            // A leading '*' or '#' on the name is moved to prefixChar and left out of korName.
            // Example: "005930;*ABC;..." gives korName "ABC" and prefixChar '*'. With an empty
            // name field this reads the ';' itself, which is not a prefix.
            char cFirstChar = str.charAt(nPosOld);
            if (cFirstChar == '*' || cFirstChar == '#') {
                item.prefixChar = cFirstChar;
                nPosOld++;
            }
            item.korName = str.substring(nPosOld, nPosNew);
            // The code type is the last character of the whole line, whichever field it falls in;
            // setProductKindNameList and getCodeType compare it with MK_ETF and MK_ETN.
            item.cCodeType = str.charAt(str.length() - 1);
            item.cMarketType = cMarketType;
            if (item.korName.length() == 0) {
                // 이름이 비어 있으면 다음 필드를 대체 이름으로 사용한다.
                nPosNew++;
                // When no further ';' follows, fallbackName is left unset.
                nPosOld = nPosNew;
                nPosNew = str.indexOf(';', nPosOld);
                if (nPosNew >= 0) item.fallbackName = str.substring(nPosOld, nPosNew);
            }
            mainList.add(item);
            nameList.add(item);
            map.put(item.code, item);
        }
        mainList.trimToSize();
        nameList.trimToSize();
        Collections.sort(nameList);
    }

    /**
     * Reads EUC-KR lines as fixed columns: the first nCode characters are the code and the rest,
     * minus nFromEnd trailing characters, is the name. Example with 6 and 20: a 40-character line
     * yields a 6-character code and a 14-character name. Each line must be at least nCode +
     * nFromEnd characters long.
     */
    private static void loadCodeNameMaster(char cMarketType, String pathUrl, int nCode, int nFromEnd,
                                           Map<String, StockItem> Map, ArrayList<StockItem> mainList, ArrayList<StockItem> nameList) {
        BufferedReader filereader = openMasterReader(pathUrl);
        if (filereader == null) {
            return;
        }

        mainList.ensureCapacity(100);
        nameList.ensureCapacity(100);

        String str = new String();
        while (true) {
            try {
                if ((str = filereader.readLine()) == null) {
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            StockItem item = new FallbackNameItem(0);
            item.code = str.substring(0, nCode);
            item.korName = str.substring(nCode, str.length() - nFromEnd);
            item.cMarketType = cMarketType;
            mainList.add(item);
            nameList.add(item);

            Map.put(item.code, item);
        }
        mainList.trimToSize();
        nameList.trimToSize();
        Collections.sort(nameList);
    }

    /**
     * Reads fixed-width records of code, name and trailing bytes (6, 20 and 21 for Konex, 47 bytes
     * each) and skips empty codes. The single list is sorted by StockItem's natural ordering, so
     * Konex has no separate code-order list.
     */
    private static void loadKonexMaster(String pathUrl, char cMarketType,
                                        int nCodeLen, int nNameLen, int nEndLen,
                                        Map<String, StockItem> map, ArrayList<StockItem> list) {
        FileStorage fs = FileStorage.getInstance(appContext);
        FileInputStream filereader = (FileInputStream) fs.getInputStreamFromSD(pathUrl);
        if (filereader == null) {
            return;
        }
        byte[] buf = null;
        int nLen = 0;
        int nOff = 0;

        try {
            nLen = filereader.available();
            buf = new byte[nLen];
            filereader.read(buf);
            filereader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        while (nLen > nOff) {
            StockItem item = new StockItem();

            item.code = ByteConverter.toString_trim(buf, nOff, nCodeLen);
            nOff += nCodeLen;
            item.korName = ByteConverter.toString_trim(buf, nOff, nNameLen);
            nOff += nNameLen;

            nOff += nEndLen;
            item.cMarketType = cMarketType;
            if (item.code.length() > 0) {
                list.add(item);
                map.put(item.code, item);
            }
        }
        Collections.sort(list);
    }

    /**
     * 마스터 파일을 읽어 메모리에 종목마스터를 구성한다.
     *
     * @param pathUrl 확장자를 뺀 마스터파일명
     */
    public static void loadMemoryFromMasterFile(String pathUrl) {
        // Builds "master/<name>.mst" and dispatches on which constant pathUrl is. The == tests
        // compare references, so callers must pass the constant itself, as init does from
        // MASTERLIST and MASTERLISTGTS; an equal string built at run time matches only the
        // GTS_GRPCD branch, which uses equals. Unknown names are ignored.
        String fileName = pathUrl + ".mst";
        if (pathUrl == FILE_KOSPI_STOCK) {
            // The numeric arguments are field widths and lengths for each file's parser, so a
            // change in a file's layout has to be made here.
            loadStockMaster(MK_KOSPI_STOCK, "master/" + fileName, 93, m_mapKospiStock, m_arrKospiCodeList, m_arrKospiNameList); //KOSPI
        } else if (pathUrl == FILE_KOSDAQ_STOCK) {
            loadStockMaster(MK_KOSDAQ_STOCK, "master/" + fileName, 87, m_mapKosdaqStock, m_arrKosdaqCodeList, m_arrKosdaqNameList); //KOSDAQ
        } else if (pathUrl == FILE_ELW) {
            loadElwMaster("master/" + fileName, m_mapELW, m_arrELWCodeList, m_arrELWNameList); //ELW
        } else if (pathUrl == FILE_KOTC_STOCK) {
            loadCodeNameMaster(MK_KOTC, "master/" + fileName, 6, 20, m_mapKOtcStock, m_arrKOtcCodeList, m_arrKOtcNameList); //KOTC
        } else if (pathUrl == FILE_PREEMPTIVE_RIGHT) {
            loadCodeNameMaster(MK_PREEMPTIVE, "master/" + fileName, 6, 0, m_mapPreemtiveStock, m_arrPreemtiveCodeList, m_arrPreemtiveNameList); //PREEMPTIVE
        } else if (pathUrl == FILE_KOSPI_UPJONG) {
            loadUpjongMaster("master/" + fileName, MK_KOSPI_INDEX, 19, m_mapKOSPIUpjong, m_arrKOSPIUpJong); //UPJONG
        } else if (pathUrl == FILE_KOSDAQ_UPJONG) {
            loadUpjongMaster("master/" + fileName, MK_KOSDAQ_INDEX, 31, m_mapKOSDAQUpjong, m_arrKOSDAQUpJong); //UPJONG
        } else if (pathUrl == FILE_FUTURE) {
            loadFutureMaster("master/" + fileName, MK_FUTURE, 9, 20, 1, m_mapFuture, m_arrFutureList); //FUTURE
        } else if (pathUrl == FILE_OPTION) {
            // Options use 9-byte codes, 6-byte months, 4-byte prices and 3 trailing bytes; the
            // MK_QOPTION file has a 5-byte price, and the weekly file an 8-byte month and 53
            // trailing bytes.
            loadOptionMaster("master/" + fileName, MK_OPTION, 9, 6, 4, 3, m_mapOption, m_arrOptionList); //OPTION
        } else if (pathUrl == FILE_CFUTURE) {
            loadFutureMaster("master/" + fileName, MK_CFUTURE, 9, 20, 1, m_mapCFuture, m_arrCFutureList); //WEEKFUTURE
        } else if (pathUrl == FILE_MFUTURE) {    // 미니 선물
            loadFutureMaster("master/" + fileName, MK_MFUTURE, 9, 40, 1, m_mapMFuture, m_arrMFutureList); //MINI FUTURE
        } else if (pathUrl == FILE_MOPTION) {    // 미니 옵션
            loadOptionMaster("master/" + fileName, MK_MOPTION, 9, 6, 4, 3, m_mapMOption, m_arrMOptionList); //MINI OPTION
        } else if (pathUrl == FILE_QFUTURE) {    // 코스닥150 선물
            loadFutureMaster("master/" + fileName, MK_QFUTURE, 9, 40, 1, m_mapQFuture, m_arrQFutureList); //코스닥150 선물
        } else if (pathUrl == FILE_QOPTION) {    // 코스닥150 옵션
            loadOptionMaster("master/" + fileName, MK_QOPTION, 9, 6, 5, 3, m_mapQOption, m_arrQOptionList); //코스닥150 옵션
        } else if (pathUrl == FILE_KONEX) {
            loadKonexMaster("master/" + fileName, MK_KONEX, 6, 20, 21, m_mapKonex, m_arrKonexList); //코넥스
        } else if (pathUrl == GTS_STOCK_NATION) {
            loadGtsNationMaster("master/" + fileName, MK_GTS_STOCK_NATION, m_mapGtsnation, m_arrGtsnation); //해외증시(국가코드)
        } else if (pathUrl == GTS_INDUSTRY) {    // 해외산업
            loadGtsIndustryMaster("master/" + fileName, MK_GTS_INDUSTRY, m_mapGtsindustry); //해외 업종 및 섹터
        } else if (pathUrl == GTS_STOCK) {
            loadGtsStockMaster("master/" + fileName, MK_GTS_STOCK, m_mapGtsstock, m_arrGtsstock, m_arrGtsstockNameList); //해외증시(종목코드)
        } else if (pathUrl == GTS_SEQNM) {
            loadGtsSeqNameMaster("master/" + fileName, MK_GTS_SEQNM, m_mapGtsseqnm); //해외증시(시퀀스명)
        } else if (GTS_GRPCD.equals(pathUrl)) {
            loadGtsGroupMaster("master/" + fileName, m_mapGtsgrpcd);
        } else if (pathUrl == FILE_STKFUTURE) {
            // Stock-future records: a 9-byte code, 30-byte Korean and English names, a 6-byte
            // asset code, a 20-byte asset name, a 1-byte asset market and 1 trailing byte, 97
            // bytes in all.
            loadStkFutureMaster("master/" + fileName, MK_STOCK_FUT, 9, 30, 30, 6, 20, 1, 1, m_mapStkFuture, m_arrStkFutureList, m_mapStkFutureAsset, m_arrSortedStkFutureAssetName); //STOCK FUTURE
        } else if (pathUrl == FILE_WOPTION) {
            loadOptionMaster("master/" + fileName, MK_WOPTION, 9, 8, 4, 53, m_mapWOption, m_arrWOptionList); //위클리 OPTION
        }
    }

    /**
     * Parses fixed-width option records of code, month, price and trailing bytes and builds a
     * display name from the month and price bytes. It also records the market's ATM code and month
     * keys in the static option-month fields. Every record is kept, in file order in list and
     * under its full code in map.
     */
    private static void loadOptionMaster(String pathUrl, char cMarketType,
                                         int nCodeLen, int nMonthLen, int nCPLen, int nEndLen,
                                         Map<String, StockItem> map, ArrayList<StockItem> list) {
        // The list is cleared before the file check, so a missing file leaves it empty, while the
        // map is not cleared and keeps any earlier entries.
        list.clear();
        list.ensureCapacity(800);

        FileStorage fs = FileStorage.getInstance(appContext);
        FileInputStream filereader = (FileInputStream) fs.getInputStreamFromSD(pathUrl);
        if (filereader == null) {
            return;
        }

        byte[] buf = null;
        int nLen = 0;
        int nOff = 0;

        try {
            nLen = filereader.available();
            buf = new byte[nLen];
            filereader.read(buf);
            filereader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // These scratch buffers are reused for every record; szName is zeroed in each branch
        // below, so a short name keeps no bytes from the previous one.
        byte szCode[] = new byte[nCodeLen];
        byte szMonth[] = new byte[nMonthLen];
        byte szPrice[] = new byte[nCPLen];
        byte szGubun[] = new byte[nEndLen];
        byte szName[] = new byte[30];

        // A file shorter than one code field yields no items.
        if (nLen < nCodeLen) {
            return;
        }

        while (nLen > nOff) {
            StockItem item = new StockItem();

            BytesUtil.copy(szCode, 0, buf, nOff, nCodeLen);
            nOff += nCodeLen;
            BytesUtil.copy(szMonth, 0, buf, nOff, nMonthLen);
            nOff += nMonthLen;
            BytesUtil.copy(szPrice, 0, buf, nOff, nCPLen);
            nOff += nCPLen;
            BytesUtil.copy(szGubun, 0, buf, nOff, nEndLen);
            nOff += nEndLen;

            // MK_QOPTION name: month bytes 0-3, '.', month bytes 4-5, price bytes 0-3, '.', price
            // byte 4, then "kq".
            if (cMarketType == MK_QOPTION) {
                BytesUtil.memset(szName, 0);
                BytesUtil.copy(szName, 0, szMonth, 0, 4);
                BytesUtil.copy(szName, 4, 1, ".".getBytes());
                BytesUtil.copy(szName, 5, szMonth, 4, 2);
                BytesUtil.copy(szName, 7, szPrice, 0, 4);
                BytesUtil.copy(szName, 11, 1, ".".getBytes());
                BytesUtil.copy(szName, 12, szPrice, 4, 1);
                BytesUtil.copy(szName, 13, 1, "k".getBytes());
                BytesUtil.copy(szName, 14, 1, "q".getBytes());
            } else if (cMarketType == MK_WOPTION) {    // 위클리 옵션
                // Weekly name: month bytes 0-3, '.', month bytes 4-5, month byte 7, a space, price
                // bytes 0-2, '.', price byte 3, then "kp".
                BytesUtil.memset(szName, 0);
                BytesUtil.copy(szName, 0, szMonth, 0, 4);
                BytesUtil.copy(szName, 4, 1, ".".getBytes());
                BytesUtil.copy(szName, 5, szMonth, 4, 2);
                BytesUtil.copy(szName, 7, szMonth, 7, 1);    // 일자 추가
                BytesUtil.copy(szName, 8, 1, " ".getBytes());
                BytesUtil.copy(szName, 9, szPrice, 0, 3);
                BytesUtil.copy(szName, 12, 1, ".".getBytes());
                BytesUtil.copy(szName, 13, szPrice, 3, 1);
                BytesUtil.copy(szName, 14, 1, "k".getBytes());
                BytesUtil.copy(szName, 15, 1, "p".getBytes());
            } else {
                // Other markets: month bytes 0-3, '.', month bytes 4-5, price bytes 0-2, '.',
                // price byte 3, then "kp"; month "abcdef" and price "ghij" give "abcd.efghi.jkp".
                BytesUtil.memset(szName, 0);
                BytesUtil.copy(szName, 0, szMonth, 0, 4);
                BytesUtil.copy(szName, 4, 1, ".".getBytes());
                BytesUtil.copy(szName, 5, szMonth, 4, 2);
                BytesUtil.copy(szName, 7, szPrice, 0, 3);
                BytesUtil.copy(szName, 10, 1, ".".getBytes());
                BytesUtil.copy(szName, 11, szPrice, 3, 1);
                BytesUtil.copy(szName, 12, 1, "k".getBytes());
                BytesUtil.copy(szName, 13, 1, "p".getBytes());
            }

            // Mini options put "미니 " in front of the trimmed name.
            if (cMarketType == MK_MOPTION) {
                item.korName = "미니 " + ByteConverter.toString_trim(szName);
            } else {
                item.korName = ByteConverter.toString_trim(szName);
            }
            // Code and price keep their raw bytes untrimmed, so map keys are always nCodeLen
            // characters long.
            item.code = ByteConverter.toString(szCode);
            item.OptPrice = ByteConverter.toString(szPrice);
            item.ATMGubun = ByteConverter.toString_trim(szGubun);
            item.cMarketType = cMarketType;
            // CallPutType comes from the second code byte through ByteConverter.toint.
            item.CallPutType = ByteConverter.toint(szCode, 1, 1);
            item.DecimalPoint = "2";

            // A marker goes in at character 6, or 9 for mini names, whose three-character "미니 "
            // prefix moves the same spot by three; weekly names get "W" and all others "월". Names
            // too short for the position are left as they are.
            if (cMarketType == MK_MOPTION) {
                if (item.korName.length() >= 9)
                    item.korName = (new StringBuffer(item.korName)).insert(9, "월").toString();
            } else if (cMarketType == MK_WOPTION) {
                if (item.korName.length() >= 6)
                    item.korName = (new StringBuffer(item.korName)).insert(6, "W").toString();
            } else {
                if (item.korName.length() >= 6)
                    item.korName = (new StringBuffer(item.korName)).insert(6, "월").toString();
            }

            // Each option market keeps its own ATM code. Only the first row marked "01" in that
            // market's file sets it. createItemMaster resets them, so a re-init reads them again.
            if (item.ATMGubun.equals("01")) {
                // Characters 2 to 8 of the code form the 7-character ATM part that
                // getOptionATMCode later prefixes with "K3" or "K2".
                String sATM = item.code.substring(2, 9);            // ATM
                if (cMarketType == MK_OPTION && m_OptATMCode.length() <= 0) m_OptATMCode = sATM;
                else if (cMarketType == MK_MOPTION && m_MOptATMCode.length() <= 0) m_MOptATMCode = sATM;
                else if (cMarketType == MK_QOPTION && m_QOptATMCode.length() <= 0) m_QOptATMCode = sATM;
                else if (cMarketType == MK_WOPTION && m_WOptATMCode.length() <= 0) m_WOptATMCode = sATM;
            }

            // The month key comes from splitOptionMonth on the trimmed month field. The first row
            // with a key stores code characters 2 to 5 as its value and appends the key to the
            // month list; later rows with the same key change nothing.
            String sKey = splitOptionMonth(ByteConverter.toString_trim(szMonth), cMarketType);
            String sVal = item.code.substring(2, 6);
            if (cMarketType == MK_OPTION) {
                if (!m_mapOptMon.containsKey(sKey)) {
                    m_mapOptMon.put(sKey, sVal);
                    m_arrOptMon.add(sKey);
                }
            } else if (cMarketType == MK_MOPTION) {
                if (!m_mapMOptMon.containsKey(sKey)) {
                    m_mapMOptMon.put(sKey, sVal);
                    m_arrMOptMon.add(sKey);
                }
            } else if (cMarketType == MK_QOPTION) {        // 코스닥150 옵션
                if (!m_mapQOptMon.containsKey(sKey)) {
                    m_mapQOptMon.put(sKey, sVal);
                    m_arrQOptMon.add(sKey);
                }
            } else if (cMarketType == MK_WOPTION) {
                if (!m_mapWOptMon.containsKey(sKey)) {
                    m_mapWOptMon.put(sKey, sVal);
                    m_arrWOptMon.add(sKey);
                }
            }
            list.add(item);

            map.put(item.code, item);
        }
        // Month keys are sorted for the regular, mini and MK_QOPTION markets, while the weekly
        // list stays in file order.
        if (cMarketType == MK_OPTION)
            Collections.sort(m_arrOptMon);
        else if (cMarketType == MK_MOPTION) {
            Collections.sort(m_arrMOptMon);
        } else if (cMarketType == MK_QOPTION) {    // 코스닥150 옵션
            Collections.sort(m_arrQOptMon);
        }
        list.trimToSize();
    }

    /**
     * Parses stock-future records into AssetItems with DecimalPoint "0", keyed by code and listed
     * in file order, and collects one AssetRef per underlying asset code. setSortNameList sorts
     * that asset list later.
     */
    private static void loadStkFutureMaster(String pathUrl, char cMarketType,
                                            int nCodeLen, int nNameLen, int nEngLen, int nAssetLen, int nAssetNameLen, int nAssetTypeLen, int nEndLen,
                                            Map<String, AssetItem> map, ArrayList<AssetItem> list,
                                            Map<String, AssetRef> assetmap, ArrayList<AssetRef> assetlist) {

        FileStorage fs = FileStorage.getInstance(appContext);
        FileInputStream filereader = (FileInputStream) fs.getInputStreamFromSD(pathUrl);
        if (filereader == null) {
            return;
        }
        byte[] buf = null;
        int nLen = 0;
        int nOff = 0;

        try {
            nLen = filereader.available();
            buf = new byte[nLen];
            filereader.read(buf);
            filereader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        while (nLen > nOff) {
            AssetItem item = new AssetItem();

            item.code = ByteConverter.toString_trim(buf, nOff, nCodeLen);
            nOff += nCodeLen;

            item.korName = ByteConverter.toString_trim(buf, nOff, nNameLen);
            nOff += nNameLen;

            item.engName = ByteConverter.toString_trim(buf, nOff, nEngLen);
            nOff += nEngLen;

            item.assetCode = ByteConverter.toString_trim(buf, nOff, nAssetLen);
            nOff += nAssetLen;

            item.assetName = ByteConverter.toString_trim(buf, nOff, nAssetNameLen);
            nOff += nAssetNameLen;

            item.assetMarket = ByteConverter.toString_trim(buf, nOff, nAssetTypeLen);
            nOff += nAssetTypeLen;

            nOff += nEndLen;
            item.cMarketType = cMarketType;

            if ((item.code.length() > 0)) {
                String sCode = item.code;
                // shortName is built from code characters 4 and 5 through the reverse KRX tables,
                // so setKRXInfo must run first. Example: "V" and "3" give "24년 03월"; an unknown
                // character leaves its part empty.
                if ((sCode.length() > 6)) {
                    item.shortName = String.format("%s년 %s월", getYearCode(sCode.substring(4, 5)), getMonthCode(sCode.substring(5, 6)));
                }

                item.DecimalPoint = "0";
                map.put(item.code, item);
                list.add(item);
                String sAssetName = item.assetName;
                // Only an asset with a name and a market of "1" or "2" gets an AssetRef, and the
                // first item naming an asset code supplies it.
                if ((sAssetName != null) && !sAssetName.isEmpty()) {
                    if (item.assetMarket.equals("1") || item.assetMarket.equals("2")) {
                        AssetRef assetref = new AssetRef();
                        assetref.assetName = item.getAssetName();
                        assetref.assetCode = item.getAssetCode();
                        assetref.assetMarket = item.getAssetMarket();

                        if (!assetmap.containsKey(assetref.assetCode)) {        // 없으면 넣어라..
                            assetmap.put(assetref.assetCode, assetref);
                            assetlist.add(assetref);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads fixed records of a 2-byte code, an 18-byte name and nLen further bytes (39 bytes for
     * KOSPI, 51 for KOSDAQ) into IndexItems whose code is a prefix byte followed by the two code
     * bytes.
     */
    private static void loadUpjongMaster(String pathUrl, char cType, int nLen,
                                         Map<String, StockItem> map, ArrayList<StockItem> list) {

        // The list is cleared before the file check, so a missing file leaves it empty; the map is
        // not cleared.
        list.clear();
        list.ensureCapacity(100);

        FileStorage fs = FileStorage.getInstance(appContext);
        FileInputStream filereader = (FileInputStream) fs.getInputStreamFromSD(pathUrl);
        if (filereader == null) {
            return;
        }
        FileChannel fc = filereader.getChannel();
        ByteBuffer buf = null;

        // The whole file is read through the channel into a buffer sized by available(). The flip
        // that follows sets the limit to what was read and the position back to 0 so the loop
        // starts at the first record. Calling flip through Buffer binds to the base-class method,
        // which exists on every Java runtime, rather than the ByteBuffer override of later
        // releases.
        try {
            buf = ByteBuffer.allocate(filereader.available());
            fc.read(buf);
            filereader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ((Buffer) buf).flip();

        // Each record fills szCode, szName and szCE in turn, so the file length must be a whole
        // number of records; get throws BufferUnderflowException on a short tail.
        byte szCode[] = new byte[2];
        byte szName[] = new byte[18];
        byte szCE[] = new byte[nLen];
        byte szStr[] = new byte[3];

        while (buf.remaining() > 0) {
            StockItem item = new IndexItem();

            buf.get(szCode);
            buf.get(szName);
            buf.get(szCE);
            // The prefix byte is 80 for MK_KOSPI_INDEX and 81 for any other type, and the two code
            // bytes follow it to give a 3-byte code.
            szStr[0] = (byte) (cType == MK_KOSPI_INDEX ? 80 : 81);

            BytesUtil.copy(szStr, 1, szCode);

            item.code = ByteConverter.toString(szStr);

            item.korName = ByteConverter.toString(szName);
            item.cMarketType = cType;
            item.DecimalPoint = "2";

            list.add(item);
            // The map key is trimmed while item.code is not, so a lookup by the trimmed code finds
            // an item whose own code may still carry spaces.
            map.put(item.code.trim(), item);
        }
        list.trimToSize();
    }

    /**
     * Waits for a running loader through releaseUnderInit, then clears and nulls the master
     * collections and drops the singleton. The KRX tables and the ATM codes stay as they are until
     * createItemMaster runs again. Afterwards getCodeItem returns null, while methods that use a
     * map without a null check need a new init first.
     */
    public static void releaseItemMaster() {
        // This runs before anything is cleared, so the loader thread has finished filling the
        // collections before they are emptied.
        releaseUnderInit();

        if (m_mapKospiStock != null) {
            m_mapKospiStock.clear();
        }
        m_mapKospiStock = null;


        if (m_mapKosdaqStock != null) {
            m_mapKosdaqStock.clear();
        }
        m_mapKosdaqStock = null;

        if (m_mapELW != null) {
            m_mapELW.clear();
        }
        m_mapELW = null;

        if (m_arrKospiCodeList != null) {
            m_arrKospiCodeList.clear();
        }
        m_arrKospiCodeList = null;

        if (m_arrKosdaqCodeList != null) {
            m_arrKosdaqCodeList.clear();
        }
        m_arrKosdaqCodeList = null;

        if (m_arrKospiNameList != null) {
            m_arrKospiNameList.clear();
        }
        m_arrKospiNameList = null;

        if (m_arrKosdaqNameList != null) {
            m_arrKosdaqNameList.clear();
        }
        m_arrKosdaqNameList = null;

        if (m_arrSortedStockNameList != null) {
            m_arrSortedStockNameList.clear();
        }
        m_arrSortedStockNameList = null;

        // ETF
        if (m_arrETFCodeList != null) {
            m_arrETFCodeList.clear();
        }
        m_arrETFCodeList = null;

        if (m_arrETFNameList != null) {
            m_arrETFNameList.clear();
        }
        m_arrETFNameList = null;

        if (m_arrSortedStockCodeList != null) {
            m_arrSortedStockCodeList.clear();
        }
        m_arrSortedStockCodeList = null;

        if (m_arrOnlyStockNameList != null) {
            m_arrOnlyStockNameList.clear();
        }
        m_arrOnlyStockNameList = null;

        // ETN
        if (m_arrETNNameList != null) {
            m_arrETNNameList.clear();
        }
        m_arrETNNameList = null;

        if (m_arrELWCodeList != null) {
            m_arrELWCodeList.clear();
        }
        m_arrELWCodeList = null;

        if (m_arrELWNameList != null) {
            m_arrELWNameList.clear();
        }
        m_arrELWNameList = null;

        //업종
        if (m_arrKOSPIUpJong != null) {
            m_arrKOSPIUpJong.clear();
        }
        m_arrKOSPIUpJong = null;

        if (m_arrKOSDAQUpJong != null) {
            m_arrKOSDAQUpJong.clear();
        }
        m_arrKOSDAQUpJong = null;

        if (m_mapKOSPIUpjong != null) {
            m_mapKOSPIUpjong.clear();
        }
        m_mapKOSPIUpjong = null;

        if (m_mapKOSDAQUpjong != null) {
            m_mapKOSDAQUpjong.clear();
        }
        m_mapKOSDAQUpjong = null;

        // 선물옵션
        if (m_arrFutureList != null) {
            m_arrFutureList.clear();
        }
        m_arrFutureList = null;


        if (m_mapFuture != null) {
            m_mapFuture.clear();
        }
        m_mapFuture = null;

        if (m_arrOptionList != null) {
            m_arrOptionList.clear();
        }
        m_arrOptionList = null;

        if (m_mapOption != null) {
            m_mapOption.clear();
        }
        m_mapOption = null;


        // For Option Month
        if (m_mapOptMon != null) {
            m_mapOptMon.clear();
        }

        m_mapOptMon = null;

        if (m_arrOptMon != null) {
            m_arrOptMon.clear();
        }
        m_arrOptMon = null;

        if (m_mapMOptMon != null) {
            m_mapMOptMon.clear();
        }

        m_mapMOptMon = null;

        if (m_arrMOptMon != null) {
            m_arrMOptMon.clear();
        }
        m_arrMOptMon = null;

        if (m_mapQOptMon != null) {
            m_mapQOptMon.clear();
        }

        m_mapQOptMon = null;

        if (m_arrQOptMon != null) {
            m_arrQOptMon.clear();
        }
        m_arrQOptMon = null;

        // 위클리 옵션
        if (m_mapWOptMon != null) {
            m_mapWOptMon.clear();
        }

        m_mapWOptMon = null;

        if (m_arrWOptMon != null) {
            m_arrWOptMon.clear();
        }
        m_arrWOptMon = null;

        // For WeekFutures
        if (m_arrCFutureList != null) {
            m_arrCFutureList.clear();
        }
        m_arrCFutureList = null;

        if (m_mapCFuture != null) {
            m_mapCFuture.clear();
        }
        m_mapCFuture = null;


        if (m_arrMFutureList != null) {
            m_arrMFutureList.clear();
        }
        m_arrMFutureList = null;

        if (m_mapMFuture != null) {
            m_mapMFuture.clear();
        }
        m_mapMFuture = null;

        if (m_arrMOptionList != null) {
            m_arrMOptionList.clear();
        }
        m_arrMOptionList = null;

        if (m_mapMOption != null) {
            m_mapMOption.clear();
        }
        m_mapMOption = null;

        if (m_arrQFutureList != null) {
            m_arrQFutureList.clear();
        }
        m_arrQFutureList = null;

        if (m_mapQFuture != null) {
            m_mapQFuture.clear();
        }
        m_mapQFuture = null;

        if (m_arrQOptionList != null) {
            m_arrQOptionList.clear();
        }
        m_arrQOptionList = null;

        if (m_mapQOption != null) {
            m_mapQOption.clear();
        }
        m_mapQOption = null;

        // 코넥스
        if (m_arrKonexList != null) {
            m_arrKonexList.clear();
        }
        m_arrKonexList = null;

        if (m_mapKonex != null) {
            m_mapKonex.clear();
        }
        m_mapKonex = null;

        if (m_mapStkFuture != null) {
            m_mapStkFuture.clear();
        }
        m_mapStkFuture = null;

        if (m_arrStkFutureList != null) {
            m_arrStkFutureList.clear();
        }
        m_arrStkFutureList = null;
        if (m_arrSortedStkFutureAssetName != null) {
            m_arrSortedStkFutureAssetName.clear();
        }
        m_arrSortedStkFutureAssetName = null;
        if (m_mapStkFutureAsset != null) {
            m_mapStkFutureAsset.clear();
        }
        m_mapStkFutureAsset = null;

        if (m_mapKOtcStock != null) {
            m_mapKOtcStock.clear();
        }
        m_mapKOtcStock = null;

        if (m_arrKOtcCodeList != null) {
            m_arrKOtcCodeList.clear();
        }
        m_arrKOtcCodeList = null;

        if (m_arrKOtcNameList != null) {
            m_arrKOtcNameList.clear();
        }
        m_arrKOtcNameList = null;

        if (m_mapPreemtiveStock != null) {
            m_mapPreemtiveStock.clear();
        }
        m_mapPreemtiveStock = null;

        if (m_arrPreemtiveCodeList != null) {
            m_arrPreemtiveCodeList.clear();
        }
        m_arrPreemtiveCodeList = null;

        if (m_arrPreemtiveNameList != null) {
            m_arrPreemtiveNameList.clear();
        }
        m_arrPreemtiveNameList = null;

        // 해외
        if (m_arrGtsstock != null) {
            m_arrGtsstock.clear();
        }
        m_arrGtsstock = null;

        if (m_arrGtsstockNameList != null) {
            m_arrGtsstockNameList.clear();
        }
        m_arrGtsstockNameList = null;

        if (m_arrGtsnation != null) {
            m_arrGtsnation.clear();
        }
        m_arrGtsnation = null;

        if (m_arrGtsStockList != null) {
            m_arrGtsStockList.clear();
        }
        m_arrGtsStockList = null;

        if (m_arrGtsStockSectorNameList != null) {
            m_arrGtsStockSectorNameList.clear();
        }
        m_arrGtsStockSectorNameList = null;

        if (m_mapGtsstock != null) {
            m_mapGtsstock.clear();
        }
        m_mapGtsstock = null;

        if (m_mapGtsnation != null) {
            m_mapGtsnation.clear();
        }
        m_mapGtsnation = null;

        if (m_mapGtsindustry != null) {
            m_mapGtsindustry.clear();
        }
        m_mapGtsindustry = null;

        if (m_mapGtsseqnm != null) {
            m_mapGtsseqnm.clear();
        }
        m_mapGtsseqnm = null;

        if (m_mapGtsgrpcd != null) {
            m_mapGtsgrpcd.clear();
        }
        m_mapGtsgrpcd = null;

        // The next getInstance creates a new object without the old listener.
        instance = null;

        if (m_arrWOptionList != null) {
            m_arrWOptionList.clear();
        }
        m_arrWOptionList = null;
        if (m_mapWOption != null) {
            m_mapWOption.clear();
        }
        m_mapWOption = null;
    }

    /**
     * Joins a loader thread started by another thread, then marks the master as not loaded. On the
     * loader thread itself the join is skipped, because a thread joining itself never returns.
     */
    public static void releaseUnderInit() {
        if (null != initThread && Thread.currentThread() != initThread) {
            waitInit();
            initThread = null;
        }
        loaded = false;
    }

    /**
     * Allocates fresh preemptive-right collections and sends an E1118 request with type "2".
     * init's preemptive file load and this reply both add to these same collections, and on
     * timeout the reply adds nothing.
     */
    public static void requestE1118() {
        // 신주인수권만 추가하기 위해 별도의 변수 m_mapPreemtiveStock, m_arrPreemtiveCodeList, m_arrPreemtiveNameList 접근
        m_mapPreemtiveStock = new HashMap<>();
        m_arrPreemtiveCodeList = new ArrayList<>();
        m_arrPreemtiveNameList = new ArrayList<>();

        final E1118 transaction = new E1118();
        ((E1118.INPUT) transaction.input).type = "2";
        // The listener runs when the reply arrives, after requestE1118 has already returned.
        transaction.requestData(new Transaction.OnReceivedListener() {
            @Override
            public void onReceived(boolean isTimeout) {
                if (!isTimeout) {
                    // Each reply row becomes a MK_PREEMPTIVE StockItem with hycode as its code and
                    // hnamez18 as its name, stored in the map and both lists; the name list is
                    // sorted once after the loop.
                    for (E1118.E1118Item e1118Item : ((E1118.OUTPUT) transaction.output).list) {
                        StockItem si = new StockItem();
                        si.code = e1118Item.hycode;
                        si.korName = e1118Item.hnamez18;
                        si.cMarketType = MK_PREEMPTIVE;

                        m_mapPreemtiveStock.put(si.code, si);
                        m_arrPreemtiveCodeList.add(si);
                        m_arrPreemtiveNameList.add(si);
                    }

                    Collections.sort(m_arrPreemtiveNameList);
                }
            }
        });
    }

    /**
     * Months 01 to 12 map to "1" to "9" and then "A", "B", "C", and each table has a reverse twin:
     * "24" maps to "V" and "V" back to "24", "10" maps to "A" and "A" back to "10".
     */
    public static void setKRXInfo() {
        // KRX 년/월 코드 매핑 설정.
        // 0~9는 2018~2027로 설정, 10~18은 2028~2036으로 설정.
        String[] krxYear = {"18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36"};
        String[] krxCode = {"N", "P", "Q", "R", "S", "T", "V", "W", "6", "7", "8", "9", "0", "1", "2", "3", "4", "5", "A"};

        String[] krxMon = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        String[] krxCode2 = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C"};

        // The tables are filled only while m_krxYear is empty, so repeated init calls leave them
        // unchanged.
        if (m_krxYear.size() <= 0) {
            for (int i = 0; i < krxYear.length; i++) {
                m_krxYear.put(krxYear[i], krxCode[i]);
                m_YearFromKRX.put(krxCode[i], krxYear[i]);
            }

            for (int i = 0; i < krxMon.length; i++) {
                m_krxMonth.put(krxMon[i], krxCode2[i]);
                m_MonthFromKRX.put(krxCode2[i], krxMon[i]);
            }
        }
    }

    /**
     * Weekly options take characters 1 to 6 of the month text and other markets characters 1 to 4,
     * so the text must be at least 7 or 5 characters long. Example: "X2406Y" gives "2406" for a
     * regular option.
     */
    static public String splitOptionMonth(String sOpt, char cType) {
        String sRet;
        if (cType == MK_WOPTION) {
            sRet = sOpt.substring(1, 7); //yyyymm
        } else {
            sRet = sOpt.substring(1, 5); //yymm
        }
        return sRet;
    }

    /**
     * 종목마스터 초기화를 시작한다.
     *
     * @param context 안드로이드 Context용 객체
     */
    public static void underInit(final Context context) {
        // A call while a load is running or after it has finished does nothing; releaseUnderInit
        // clears loaded so that a later call can start a new load.
        if (loaded) return;
        if (null != initThread) return;

        // The preemptive request goes out before the loader thread starts, so its collections
        // exist when init loads the preemptive file into them.
        requestE1118();

        CallbackRunnable callbackRunnable = new CallbackRunnable();
        callbackRunnable.setOnRunListener(new CallbackRunnable.OnRunListener() {
            @Override
            public void onRun() {
                init(context);
            }
        });
        // init runs on a thread named "ItemMaster"; releaseUnderInit compares against this thread
        // to avoid joining itself.
        initThread = new Thread(callbackRunnable);
        initThread.setName("ItemMaster");
        initThread.start();
    }

    /**
     * Blocks until the loader thread ends and returns loaded, which stays false if init threw or
     * never ran. An interrupt is printed and ends the wait early, returning the current value of
     * loaded. initThread is cleared on every path.
     */
    public static boolean waitInit() {
        if (loaded) {
            initThread = null;
            return loaded;
        }

        if (null != initThread) {
            try {
                initThread.join();
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
        initThread = null;
        return loaded;
    }

    /**
     * Appends the KOSPI and KOSDAQ name lists to the ETF list, sorts it and then removes every
     * item whose code type is not MK_ETF. It adds to whatever the list already holds, and init
     * does not call it.
     */
    public void setETFNameList() {
        if (null == this.m_arrETFNameList) {
            this.m_arrETFNameList = new ArrayList<StockItem>();
        }

        if (m_arrKospiNameList != null) {
            this.m_arrETFNameList.addAll(m_arrKospiNameList);
        }
        if (m_arrKosdaqNameList != null) {
            this.m_arrETFNameList.addAll(m_arrKosdaqNameList);
        }

        Collections.sort(this.m_arrETFNameList);

        // The scan runs from the end, so removing an item does not shift the items still to be
        // checked.
        for (int i = m_arrETFNameList.size() - 1; i >= 0; i--) {
            if (this.m_arrETFNameList.get(i).getCodeType() != ItemMaster.MK_ETF) {
                this.m_arrETFNameList.remove(i);
            }
        }
    }

    /**
     * Copies the three sequence names from the sequence-name master onto each global stock whose
     * symbol has an entry there; stocks without an entry keep their sequence names unset, and
     * addContactGlobal skips unset ones.
     */
    public void setGtsSeqName() {
        for (int i = 0; i < m_arrGtsstock.size(); i++) {
            String symbol = m_arrGtsstock.get(i).getSymbol();
            if (symbol != null && !symbol.isEmpty()) {
                if (!m_mapGtsseqnm.containsKey(symbol)) {
                    continue;
                }

                DerivativeItem seq = (DerivativeItem) m_mapGtsseqnm.get(symbol);
                DerivativeItem stock = (DerivativeItem) m_arrGtsstock.get(i);
                // The nation codes must also match, because the sequence-name map is keyed by
                // symbol alone.
                if (seq != null && seq.getNationCode().equals(stock.getNationCode())) {
                    stock.SeqName1 = seq.getSeqName1();
                    stock.SeqName2 = seq.getSeqName2();
                    stock.SeqName3 = seq.getSeqName3();
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; only the one set when init finishes is called.
     */
    public void setListener(MasterListener listener) {
        this.listener = listener;
    }

    /**
     * Splits the merged, sorted stock name list by code type into ETF, ETN and plain-stock lists,
     * each keeping that sorted order. It appends, so it depends on createItemMaster having emptied
     * these lists.
     */
    public void setProductKindNameList() {
        if (this.m_arrETFNameList == null) {
            this.m_arrETFNameList = new ArrayList<StockItem>();
        }

        if (this.m_arrETNNameList == null) {
            this.m_arrETNNameList = new ArrayList<StockItem>();
        }

        if (this.m_arrOnlyStockNameList == null) {
            this.m_arrOnlyStockNameList = new ArrayList<StockItem>();
        }

        int size = this.m_arrSortedStockNameList.size();
        for (int i = 0; i < size; i++) {
            StockItem item = this.m_arrSortedStockNameList.get(i);
            if (item.getCodeType() == MK_ETF)
                m_arrETFNameList.add(m_arrSortedStockNameList.get(i));
            else if (item.getCodeType() == MK_ETN)
                m_arrETNNameList.add(m_arrSortedStockNameList.get(i));
            else {
                m_arrOnlyStockNameList.add(m_arrSortedStockNameList.get(i));
            }
        }
    }

    /**
     * For each nation, in nation-master order, builds two lists of the global stocks with that
     * nation code: one in stock-file order and one sorted. Both are appended at the nation's
     * index, so showCount in the sector methods is a nation index. The overall name list is sorted
     * at the end.
     */
    public void setSortGtsNameList() {
        if (m_arrGtsStockList == null) {
            m_arrGtsStockList = new ArrayList<ArrayList<StockItem>>(m_arrGtsnation.size());
        }

        if (m_arrGtsStockSectorNameList == null) {
            m_arrGtsStockSectorNameList = new ArrayList<ArrayList<StockItem>>(m_arrGtsnation.size());
        }

        // The nested scan compares every stock with every nation, so its cost is the number of
        // nations times the number of stocks.
        for (int i = 0; i < m_arrGtsnation.size(); i++) {
            m_arrGtsStockList.add(new ArrayList<StockItem>());
            m_arrGtsStockSectorNameList.add(new ArrayList<StockItem>());

            for (int j = 0; j < m_arrGtsstock.size(); j++) {
                DerivativeItem item = (DerivativeItem) m_arrGtsstock.get(j);
                boolean isFound = m_arrGtsnation.get(i).getCode().equals(item.getNationCode());
                if (isFound) {
                    m_arrGtsStockList.get(i).add(m_arrGtsstock.get(j));
                    m_arrGtsStockSectorNameList.get(i).add(m_arrGtsstock.get(j));
                }
            }
            Collections.sort(m_arrGtsStockSectorNameList.get(i));
        }
        Collections.sort(m_arrGtsstockNameList);
    }

    /**
     * Appends the KOSPI and then the KOSDAQ name lists to the merged list and sorts it by
     * StockItem's natural ordering; null source lists are skipped.
     */
    public void setSortNameList() {
        if (null == this.m_arrSortedStockNameList)
            this.m_arrSortedStockNameList = new ArrayList<StockItem>();
        if (m_arrKospiNameList != null)
            this.m_arrSortedStockNameList.addAll(m_arrKospiNameList);
        if (m_arrKosdaqNameList != null)
            this.m_arrSortedStockNameList.addAll(m_arrKosdaqNameList);

        Collections.sort(this.m_arrSortedStockNameList);
        // The stock-future asset list is sorted here as well, so loadStkFutureMaster must have
        // run; init loads every MASTERLIST file before this call.
        Collections.sort(this.m_arrSortedStkFutureAssetName);
    }

}
