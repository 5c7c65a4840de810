/*
 * Matches a search word against a list of stock entries by code, by name, or by Hangul initial
 * sounds built through HangulInitials. Each public search method first strips spaces from the word
 * and uppercases it, then builds the initial-consonant flag array once, and then tests every entry
 * with one of the per-item matchers. The domestic path uses isContact, which returns a match
 * position used for ranking. The Gts paths use boolean matchers over the symbol, the names and the
 * three sequence names. The shared _isStop flag, set through setStop, ends a running result scan
 * early; the exist methods ignore it.
 */
package com.cyvera.mainlib.form.CodeSearch;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HangulInitials;

import app.stock.model.StockInfo;
import app.stock.model.StockItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CodeSearchHelper {
    private final String LOG_TAG = CodeSearchHelper.class.getSimpleName();

    /**
     * Read before each entry in the getSearchResult and Gts result loops. Once it is set to true
     * it stays true until setStop(false) is called, so a stopped helper returns only the hits it
     * has already collected.
     */
    boolean _isStop = false;

    public CodeSearchHelper() {

    }

    /**
     * Returns the initial-sound string that HangulInitials builds for the name. When the name's
     * first character passes CoreUtils.isAlphaNum and the search word's first character does not,
     * the leading run of accepted characters is cut off first, so initials are matched against the
     * rest. Example: if isAlphaNum accepts 'K' and 'B' but not '금', then "KB금융" is cut at index 2
     * and "금융" is passed on. Both strings must be non-empty, since charAt(0) is read from each.
     */
    public static String getHangulInitialSound(String stockName, String searchWord, boolean[] isChoSungList) {
        if(CoreUtils.isAlphaNum(stockName.charAt(0)) &&
                !CoreUtils.isAlphaNum(searchWord.charAt(0))) {
            //앞글자가 영어나 숫자인경우에는 초성 검색으로 검색을 해두 그 기준 위치를 재조정 한다.
            int index = -1;

            //첫글자 부터 영문이냐 한글이냐에 따라 바로 종료할 수 있으면... 아니면 여기서부터 처리를 하자
            for(int i = 1 ; i < stockName.length() ; i++) {
                // Index 0 is already known to pass isAlphaNum, so the scan starts at 1. The first
                // rejected character marks where the cut begins, and positions later found in the
                // returned string are relative to that cut.
                if(!CoreUtils.isAlphaNum(stockName.charAt(i))) {
                    index = i;
                    break;
                }
            }

            // Every character passed isAlphaNum, so nothing is left to take initials from. Each
            // matcher in this class treats the empty string as no match for that field.
            if(index < 0) {
                return "";
            }

            String stockNameV = stockName.substring(index);
            return HangulInitials.getHangulInitialSound(stockNameV, isChoSungList);
        }

        return HangulInitials.getHangulInitialSound(stockName, isChoSungList);
    }

    /************************************************************************/
    /* 검색결과 존재 여부															*/
    /*																		*/
    /* @parameter 	List<StockItem> list : 종목 리스트						*/
    /*				String searchWord : 검색어								*/
    /*																		*/
    /* @return 		boolean : 검색 결과 존재 여부							*/
    /************************************************************************/
    public boolean existSearchResult(ArrayList<? extends StockInfo> list, String searchWord) {
        boolean bResult = false;

        // Matchers compare against spaceless, uppercased text, so the word is normalized the same
        // way once here.
        String inputSearchWord = searchWord.replace(" ", "").toUpperCase();
        // An empty word, including one made only of spaces, counts as having results.
        // getSearchResult returns an empty list for the same input.
        if(inputSearchWord.isEmpty()) {
            return true;
        }

        // Code search turns on when CoreUtils.isDigit accepts the whole word or its first two
        // characters; for "12AB" the prefix "12" is what gets tested.
        boolean bCodeSearch = CoreUtils.isDigit(inputSearchWord) ||
                (inputSearchWord.length() >= 2 &&  CoreUtils.isDigit(inputSearchWord.substring(0, 2)));

        // Computed once per call and shared by every per-item test.
        boolean[] chosungList = HangulInitials.getIsChoSungList(inputSearchWord);

        StockItem item = null;

        for(int i=0;i<list.size();i++)
        {
            // Each element must be a StockItem, or the cast throws.
            item = (StockItem)list.get(i);

            int index = isContact(item, inputSearchWord, bCodeSearch, chosungList);
            // Stops at the first hit, so the answer says nothing about how many entries match.
            if(index >= 0) {
                bResult = true;
                break;
            }
        }

        return bResult;
    }

    /************************************************************************/
    /* 검색결과 존재 여부															*/
    /*																		*/
    /* @parameter 	List<StockItem> list : 종목 리스트						*/
    /*				String searchWord : 검색어								*/
    /*																		*/
    /* @return 		boolean : 검색 결과 존재 여부							*/
    /************************************************************************/
    public boolean existGtsSearchResult(ArrayList<? extends StockInfo> list, String searchWord) {
        boolean bResult = false;

        String inputSearchWord = searchWord.replace(" ", "").toUpperCase();
        // Uses the same empty-word rule as existSearchResult.
        if(inputSearchWord.isEmpty()) {
            return true;
        }

        boolean[] chosungList = HangulInitials.getIsChoSungList(inputSearchWord);

        StockItem item = null;

        for(int i=0;i<list.size();i++)
        {
            item = (StockItem)list.get(i);

            // Passing false for bCodeSearch means only the initial-sound substring branch of
            // isContactGlobal runs here, never its prefix branch.
            boolean bFind = isContactGlobal(item, inputSearchWord, false, chosungList);
            if(bFind) {
                bResult = true;
                break;
            }
        }

        return bResult;
    }

    /************************************************************************/
    /* 검색결과 조회 메서드													*/
    /*																		*/
    /* @parameter 	List<StockItem> list : 종목 리스트						*/
    /*				String searchWord : 검색어								*/
    /*																		*/
    /* @return 		ArrayList<StockItem> : 검색 결과							*/
    /************************************************************************/
    public ArrayList<StockInfo> getSearchResult(ArrayList<? extends StockInfo> list, String searchWord) {
        String inputSearchWord = searchWord.replace(" ", "").toUpperCase();
        // Sized to the input list, which is the most entries it can end up holding.
        ArrayList<StockInfo> result = new ArrayList<StockInfo>(list.size());

        if(inputSearchWord.isEmpty()) {
            // An empty word gives an empty list, not the null that the Gts variants return.
            return result;
        }
        else {
            boolean bCodeSearch = CoreUtils.isDigit(inputSearchWord) ||
                    (inputSearchWord.length() >= 2 && CoreUtils.isDigit(inputSearchWord.substring(0, 2)));

            boolean[] chosungList = HangulInitials.getIsChoSungList(inputSearchWord);
            StockItem item = null;

            // fastIndex is the lowest match position seen so far. Starting at 99 means the first
            // hit with a position below 99 goes to the front, while a hit at 99 or more is
            // appended.
            int fastIndex = 99;
            // Ends early once setStop(true) has been called and returns the hits collected up to
            // that point.
            for(int i=0; i<list.size() && !_isStop; i++)
            {
                item = (StockItem)list.get(i);

                int index = isContact(item, inputSearchWord, bCodeSearch, chosungList);
                if(index >= 0) {
                    // Only an item that beats every earlier position moves to the front, so the
                    // list is not fully sorted. Example: positions 3, 0, 5, 0 for A, B, C, D give
                    // B, A, C, D, because the second 0 does not beat the first.
                    if(index < fastIndex) {
                        result.add(0, item);
                        fastIndex = index;
                    }
                    else {
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    /************************************************************************/
    /* 검색결과 조회 메서드(Gts)												*/
    /*																		*/
    /* @parameter	List<StockItem> list : 종목 리스트						*/
    /*				String searchWord : 검색어								*/
    /*																		*/
    /* @return		ArrayList<StockItem> : 검색 결과							*/
    /************************************************************************/
    public ArrayList<StockInfo> getGtsSearchResult(ArrayList<? extends StockInfo> list, String searchWord) {
        String inputSearchWord = searchWord.replace(" ", "").toUpperCase();
        ArrayList<StockInfo> result = new ArrayList<StockInfo>(list.size());

        if(inputSearchWord.isEmpty()) {
            // An empty word returns null here, so callers must check for it. A non-empty word
            // always gets a list, which may be empty.
            return null;
        }
        else {
            boolean[] chosungList = HangulInitials.getIsChoSungList(inputSearchWord);
            StockItem item = null;

            for(int i=0; i<list.size() && !_isStop; i++)
            {
                item = (StockItem)list.get(i);

                boolean bFind = isContactGlobal(item, inputSearchWord, false, chosungList);
                if(bFind) {
                    // Hits keep the input list order; no ranking is applied.
                    result.add(item);
                }
            }
        }
        return result;
    }

    /************************************************************************/
    /* 검색결과 조회 메서드(Gts, 코드 매칭 우선 후 이름 매칭 정렬 추가)		*/
    /*																		*/
    /* @parameter	List<StockItem> list : 종목 리스트						*/
    /*				String searchWord : 검색어								*/
    /*																		*/
    /* @return		ArrayList<StockItem> : 검색 결과							*/
    /************************************************************************/
    public ArrayList<StockInfo> getNewGtsSearchResult(ArrayList<? extends StockInfo> list, String searchWord, Comparator sort) {
        String inputSearchWord = searchWord.replace(" ", "").toUpperCase();
        ArrayList<StockInfo> result = new ArrayList<StockInfo>();
        ArrayList<StockInfo> nameResult = new ArrayList<StockInfo>();

        if(inputSearchWord.isEmpty()) {
            // Returns null for an empty word, as getGtsSearchResult does.
            return null;
        }
        else {
            boolean[] chosungList = HangulInitials.getIsChoSungList(inputSearchWord);
            StockItem item = null;

            for(int i=0; i<list.size() && !_isStop; i++)
            {
                item = (StockItem)list.get(i);

                // Symbol prefix hits go straight to result. Only entries that fail that test are
                // tried by name, so no entry ends up in both lists.
                boolean bFind = isContactGlobalCode(item, inputSearchWord, chosungList);
                if(bFind) {
                    result.add(item);
                }else {
                    bFind = isContactGlobalName(item, inputSearchWord, chosungList);
                    if(bFind) {
                        nameResult.add(item);
                    }
                }
            }

            // Only name hits are sorted, and a null comparator leaves them in input order. Code
            // hits stay in input order and always come first after the addAll.
            if(sort != null) {
                Collections.sort(nameResult, sort);
            }
            result.addAll(nameResult);
        }

        return result;
    }

    /************************************************************************/
    /* 검색결과내 해당값이 존재하는지															*/
    /************************************************************************/
    /**
     * 검색결과내 해당값이 존재하는지
     * 파라미터와 같이 종목의 이름 검색 또는 초성만으로 검색되는지 확인
     *
     * @param item
     * @param inputSearchWord String
     * @param bCodeSearch boolean
     * @param cho_sung_chk boolean[]
     * @return result int
     */
    public int isContact(StockInfo item, String inputSearchWord, boolean bCodeSearch, boolean[] cho_sung_chk) {
        // Returns -1 for no match, 6 for a code prefix match, and otherwise the match position
        // computed below. getSearchResult puts lower values first, so a code hit ranks like a name
        // hit found at position 6.
        int result = -1;

        // Code matching needs bCodeSearch. If the code does not start with the word, name matching
        // is still tried.
        if(bCodeSearch && item.getCode().startsWith(inputSearchWord)) {
            result = 6;
        }
        else if (item.getName() != null && !item.getName().replace(" ", "").isEmpty()) {
            // Spaces are removed so that the positions below refer to the spaceless name.
            String stockName = item.getName().replace(" ", "");
            String stockNameCho = getHangulInitialSound(stockName, inputSearchWord, cho_sung_chk);

            //영문 성공시 자동으로 해당 문자열의 포지션을 치환한다.
            int index1 = stockNameCho.indexOf(inputSearchWord);
            // index3 is the case-insensitive form of index1.
            int index3 = stockNameCho.toUpperCase().indexOf(inputSearchWord.toUpperCase());

            if(stockNameCho != null &&
                    stockNameCho.length() > 0 &&
                    (index1 >= 0 || index3 >= 0)) {

                // The reported position prefers a direct hit in the spaceless name, then the exact
                // hit in the initials string, then the case-insensitive one. Example: once the
                // initials test passes, "전자" against "삼성전자" reports 2, because index2 is 2.
                int index2 = stockName.toUpperCase().indexOf(inputSearchWord.toUpperCase());
                if(index2 >= 0) {
                    result = index2;
                }
                else if(index1 >= 0) {
                    // This is a position in the initials string. For a name cut by
                    // getHangulInitialSound, it counts from the cut, not from the name's first
                    // character.
                    result = index1;
                }
                else {
                    result = index3;
                }
            }
        }

        return result;
    }

    /************************************************************************/
    /* 검색결과 중 해당값이 있는지 여부														*/
    /************************************************************************/
    /**
     * 검색결과 중 해당값이 있는지 여부
     *
     * @param item
     * @param inputSearchWord String
     * @param bCodeSearch boolean
     * @param cho_sung_chk boolean[]
     * @return result boolean
     */
    public boolean isContactGlobal(StockInfo item, String inputSearchWord, boolean bCodeSearch, boolean[] cho_sung_chk) {
        // Tests the symbol, the name and the three sequence names in turn, and stops at the first
        // field that matches.
        boolean result = false;

        // When bCodeSearch is set, a field matches only if it starts with the word. getSymbol and
        // getName must be non-null on this path, because they are used without checks; only the
        // sequence names are checked for null.
        if(bCodeSearch) {
            String stockCode = item.getSymbol().toUpperCase();
            String stockName = item.getName().replace(" ", "").toUpperCase();

            if(stockCode.startsWith(inputSearchWord) ||
                    stockName.startsWith(inputSearchWord)) {
                result = true;
            }

            if(!result) {
                if(item.getSeqName1() != null &&
                        item.getSeqName1().length() > 0 &&
                        item.getSeqName1().toUpperCase().startsWith(inputSearchWord)) {
                    result = true;
                }
            }

            if(!result) {
                if(item.getSeqName2() != null &&
                        item.getSeqName2().length() > 0 &&
                        item.getSeqName2().toUpperCase().startsWith(inputSearchWord)) {
                    result = true;
                }
            }

            if(!result) {
                if(item.getSeqName3() != null &&
                        item.getSeqName3().length() > 0 &&
                        item.getSeqName3().toUpperCase().startsWith(inputSearchWord)) {
                    result = true;
                }
            }
        }else {
            // Otherwise each field has its spaces removed and is converted by
            // getHangulInitialSound using this search word. The field matches if the word occurs
            // anywhere in the converted string.
            String stockCode = null;
            String stockCodeCho = null;
            String stockName = null;
            String stockNameCho = null;
            String stockNameEng = null;
            String stockNameEngCho = null;

            if(item.getSymbol() != null &&
                    item.getSymbol().length() > 0) {
                stockCode = item.getSymbol().replace(" ", "");
                // The cutting rule applies to symbols too. An all-alphanumeric symbol such as
                // "AAPL", searched with a word whose first character isAlphaNum rejects, yields ""
                // and cannot match.
                stockCodeCho = getHangulInitialSound(stockCode, inputSearchWord, cho_sung_chk);

                if(stockCodeCho != null &&
                        stockCodeCho.length() > 0 &&
                        (stockCodeCho.indexOf(inputSearchWord) >= 0 ||
                                stockCodeCho.toUpperCase().indexOf(inputSearchWord) >= 0)) {
                    result = true;
                }
            }

            if(!result &&
                    item.getName() != null && !item.getName().replace(" ", "").isEmpty()) {
                stockName = item.getName().replace(" ", "");
                stockNameCho = getHangulInitialSound(stockName, inputSearchWord, cho_sung_chk);

                if(stockNameCho != null &&
                        stockNameCho.length() > 0 &&
                        (stockNameCho.indexOf(inputSearchWord) >= 0 ||
                                stockNameCho.toUpperCase().indexOf(inputSearchWord) >= 0)) {
                    result = true;
                }
            }

            if(!result && item.getSeqName1() != null &&
                    item.getSeqName1().length() > 0) {
                stockNameEng = item.getSeqName1().replace(" ", "");
                stockNameEngCho = getHangulInitialSound(stockNameEng, inputSearchWord, cho_sung_chk);

                if(stockNameEngCho != null &&
                        stockNameEngCho.length() > 0 &&
                        (stockNameEngCho.indexOf(inputSearchWord) >= 0 ||
                                stockNameEngCho.toUpperCase().indexOf(inputSearchWord) >= 0)) {
                    result = true;
                }
            }

            if(!result) {
                if(item.getSeqName2() != null &&
                        item.getSeqName2().length() > 0) {
                    stockNameEng = item.getSeqName2().replace(" ", "");
                    stockNameEngCho = getHangulInitialSound(stockNameEng, inputSearchWord, cho_sung_chk);

                    if(stockNameEngCho != null &&
                            stockNameEngCho.length() > 0 &&
                            (stockNameEngCho.indexOf(inputSearchWord) >= 0 ||
                                    stockNameEngCho.toUpperCase().indexOf(inputSearchWord) >= 0)) {
                        result = true;
                    }
                }
            }

            if(!result) {
                if(item.getSeqName3() != null &&
                        item.getSeqName3().length() > 0) {
                    stockNameEng = item.getSeqName3().replace(" ", "");
                    stockNameEngCho = getHangulInitialSound(stockNameEng, inputSearchWord, cho_sung_chk);

                    if(stockNameEngCho != null &&
                            stockNameEngCho.length() > 0 &&
                            (stockNameEngCho.indexOf(inputSearchWord) >= 0 ||
                                    stockNameEngCho.toUpperCase().indexOf(inputSearchWord) >= 0)) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /************************************************************************/
    /* 검색결과 중 종목코드로 매칭 확인													*/
    /************************************************************************/
    /**
     * 검색결과 중 종목코드로 매칭
     *
     * @param item
     * @param inputSearchWord String
     * @param cho_sung_chk boolean[]
     * @return result boolean
     */
    public boolean isContactGlobalCode(StockInfo item, String inputSearchWord, boolean[] cho_sung_chk) {
        // Unlike the name matchers, this requires the uppercased initials string of the symbol to
        // start with the word. getNewGtsSearchResult relies on this to separate code hits from
        // name hits.
        boolean result = false;

        String stockCode = null;
        String stockCodeCho = null;

        if(item.getSymbol() != null &&
                item.getSymbol().length() > 0) {
            stockCode = item.getSymbol().replace(" ", "");
            stockCodeCho = getHangulInitialSound(stockCode, inputSearchWord, cho_sung_chk);

            if(stockCodeCho != null &&
                    !stockCodeCho.isEmpty() &&
                    stockCodeCho.toUpperCase().startsWith(inputSearchWord)) {
                result = true;
            }
        }

        return result;
    }

    /************************************************************************/
    /* 검색결과 중 종목이름으로 매칭 확인												*/
    /************************************************************************/
    /**
     * 검색결과 중 종목이름으로 매칭
     *
     * @param item
     * @param inputSearchWord String
     * @param cho_sung_chk boolean[]
     * @return result boolean
     */
    public boolean isContactGlobalName(StockInfo item, String inputSearchWord, boolean[] cho_sung_chk) {
        // Tries the name, the English name and then the three sequence names, each as a substring
        // match on its initials string, and stops at the first field that matches. Unlike
        // isContactGlobal, it also checks getEngName but never looks at the symbol.
        boolean result = false;

        String stockName = null;
        String stockNameCho = null;
        String stockNameEng = null;
        String stockNameEngCho = null;

        if(item.getName() != null && !item.getName().replace(" ", "").isEmpty()) {
            stockName = item.getName().replace(" ", "");
            stockNameCho = getHangulInitialSound(stockName, inputSearchWord, cho_sung_chk);

            if(stockNameCho != null &&
                    stockNameCho.length() > 0 &&
                    (stockNameCho.indexOf(inputSearchWord) >= 0 ||
                            stockNameCho.toUpperCase().indexOf(inputSearchWord) >= 0)) {
                result = true;
            }
        }

        if(!result && item.getEngName() != null &&
                item.getEngName().length() > 0) {
            stockNameEng = item.getEngName().replace(" ", "");
            stockNameEngCho = getHangulInitialSound(stockNameEng, inputSearchWord, cho_sung_chk);

            if(stockNameEngCho != null &&
                    stockNameEngCho.length() > 0 &&
                    (stockNameEngCho.indexOf(inputSearchWord) >= 0 ||
                            stockNameEngCho.toUpperCase().indexOf(inputSearchWord) >= 0)) {
                result = true;
            }
        }

        if(!result &&
                item.getSeqName1() != null &&
                item.getSeqName1().length() > 0) {
            stockNameEng = item.getSeqName1().replace(" ", "");
            stockNameEngCho = getHangulInitialSound(stockNameEng, inputSearchWord, cho_sung_chk);

            if(stockNameEngCho != null &&
                    stockNameEngCho.length() > 0 &&
                    (stockNameEngCho.indexOf(inputSearchWord) >= 0 ||
                            stockNameEngCho.toUpperCase().indexOf(inputSearchWord) >= 0)) {
                result = true;
            }
        }

        if(!result &&
                item.getSeqName2() != null &&
                item.getSeqName2().length() > 0) {
            stockNameEng = item.getSeqName2().replace(" ", "");
            stockNameEngCho = getHangulInitialSound(stockNameEng, inputSearchWord, cho_sung_chk);

            if(stockNameEngCho != null &&
                    stockNameEngCho.length() > 0 &&
                    (stockNameEngCho.indexOf(inputSearchWord) >= 0 ||
                            stockNameEngCho.toUpperCase().indexOf(inputSearchWord) >= 0)) {
                result = true;
            }
        }

        if(!result &&
                item.getSeqName3() != null &&
                item.getSeqName3().length() > 0) {
            stockNameEng = item.getSeqName3().replace(" ", "");
            stockNameEngCho = getHangulInitialSound(stockNameEng, inputSearchWord, cho_sung_chk);

            if(stockNameEngCho != null &&
                    stockNameEngCho.length() > 0 &&
                    (stockNameEngCho.indexOf(inputSearchWord) >= 0 ||
                            stockNameEngCho.toUpperCase().indexOf(inputSearchWord) >= 0)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Passing true ends the result loops at their next check. Passing false allows later calls to
     * scan the full list again.
     */
    public void setStop(boolean isStop) {
        this._isStop = isStop;
    }
}
