/*
 * Builds a stock code-search form whose item type comes from the form name and whose tabs switch
 * between code history and lists held in ItemMaster. onInitialUpdate resolves the type through
 * calculateItemType, binds the matching full list, screen name and tab text, loads the history and
 * selects an opening tab. selectType is the one place that loads the adapter for a tab key;
 * fireEvent and searchCode call it as tabs change or the search text empties. Typed text on tabs 0
 * and -1 searches the full list, while other tabs search the list already loaded.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.util.Log;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlHorzList;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.form.CodeSearch.CodeSearchHelper;
import com.cyvera.mainlib.form.CodeSearch.FormSearchBase;

import app.account.list.LinkData;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;

import java.util.ArrayList;

public class FormSearchStock extends FormSearchBase {
    CtlHorzList mStockTypeTab;

    public FormSearchStock(Activity activity, FormManager parent, TBXML oReader) {
        super(activity, parent, oReader);
    }

    @Override
    public void onCreateControl() {
        super.onCreateControl();
        mStockTypeTab = (CtlHorzList)getControlObject("StockTypeTab");

        // Only a form hosted by a parent manager is resized: 390 in layout mode 2 and 810
        // otherwise.
        if (getParentFormManager() != null) {
            int layoutMode = getLayoutMode();

            if (layoutMode == 2) {
                setHeight(390);
            } else {
                setHeight(810);
            }
        }
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        // Sets mItemType from the form name before the switch below reads it.
        this.calculateItemType();

        String strTabText = "0`최근\r\n1`전체";

        switch (mItemType) {
            case LinkData.LINK_TYPE_PREEMPTIVE:
                mTotaltemDataList = ItemMaster.m_arrPreemtiveNameList;
                setScreenName("신주인수권검색");
                break;
            case LinkData.LINK_TYPE_KOTC:
                mTotaltemDataList = ItemMaster.m_arrKOtcNameList;
                setScreenName("K-OTC검색");
                break;
            case LinkData.LINK_TYPE_KONEX:
                mTotaltemDataList = ItemMaster.m_arrKonexList;
                setScreenName("KONEX검색");
                break;
            // Any unmatched type, stock included, is forced to LINK_TYPE_STOCK so that history is
            // read under one key. ETF mode gets two tabs; otherwise there are six tabs keyed 0 to
            // 5, matching the cases in selectType.
            default:
                if (mIsETF) {
                    mItemType = LinkData.LINK_TYPE_STOCK;
                    mTotaltemDataList = ItemMaster.m_arrETFNameList;
                    strTabText = "0`최근\r\n1`ETF";
                    setScreenName("ETF검색");
                } else {
                    mItemType = LinkData.LINK_TYPE_STOCK;
                    mTotaltemDataList = ItemMaster.m_arrSortedStockNameList;
                    strTabText = "0`최근\r\n1`전체\r\n2`ETF\r\n3`ETN\r\n4`코스피\r\n5`코스닥";
                    setScreenName("국내주식검색");
                }
                break;
        }

        mHistorytemDataList = LinkData.getCodeHistory(mItemType);

        // 국내ETF 검색인 경우 최근탭에서 ETF이외는 숨김처리한다.
        if (mIsETF) {
            // Walks backward so that removing an entry does not shift items not yet visited; only
            // entries whose code type is '8' are kept.
            for (int i = mHistorytemDataList.size() - 1; i >= 0; i--) {
                StockInfo item = mHistorytemDataList.get(i);
                if (item.getCodeType() != '8' && item != null) {
                    mHistorytemDataList.remove(i);
                }
            }
        }


        // Opens on tab 0 when the history has entries and on tab 1 when it is empty, so an empty
        // history is not the first view.
        if (mStockTypeTab != null) {
            mStockTypeTab.setMapDataText(strTabText);
            if(mHistorytemDataList.size() > 0) {
                mStockTypeTab.setCurrentIndex("0");
                selectType(0);
            } else {
                mStockTypeTab.setCurrentIndex("1");
                selectType(1);
            }
        }

        // The keyboard opens automatically only in portrait.
        if (!CoreUtils.isLandscape())
            keyboardOn();
    }

    @Override
    public void OnVoiceResultEx(ArrayList<String> results)
    {
        if (results == null)
            return;

        // Tabs 0 and -1 test phrases against the full list and other tabs against the adapter's
        // current data; the first matching phrase is searched and the rest are ignored.
        int nType = Integer.parseInt(mStockTypeTab.getCurrentIndex());
        ArrayList<? extends StockInfo> list;
        if(nType == 0 || nType == -1){
            list = mTotaltemDataList;
        }
        else{
            list = mCodeAdapter.getData();
        }

        CodeSearchHelper helper = new CodeSearchHelper();

        for (String text : results) {
            if (helper.existSearchResult(list, text)) {
                searchCode(text);
                break;
            }
        }
    }

    private void onSelectTypeList(String []strParams){

        // strParams[0] is the chosen tab key, and picking tab 0 clears the search text so that the
        // history shows unfiltered.
        int nType = Integer.parseInt(strParams[0]);
        if(nType == 0){
            this.mSearchEdit.setCaption("");
        }
        selectType(nType);

    }

    private void selectType(int type){
        // Each tab key loads a fixed ItemMaster list, and only tab 1 varies, passing true as the
        // third flag for the stock type; a key outside 0 to 5 leaves the data unchanged but still
        // resets the list layout.
        switch(type) {
            case 0:
                mCodeAdapter.setData(mHistorytemDataList, true, false, false);
                break;
            case 1:
                if (mItemType == LinkData.LINK_TYPE_STOCK) {
                    mCodeAdapter.setData(mTotaltemDataList, false, true, true);
                } else {
                    mCodeAdapter.setData(mTotaltemDataList, false, false, true);
                }
                break;
            case 2:
                mCodeAdapter.setData(ItemMaster.m_arrETFNameList, false, false, true);
                break;
            case 3:
                mCodeAdapter.setData(ItemMaster.m_arrETNNameList, false, false, true);
                break;
            case 4:
                mCodeAdapter.setData(ItemMaster.m_arrKospiNameList, false, false, true);
                break;
            case 5:
                mCodeAdapter.setData(ItemMaster.m_arrKosdaqNameList, false, false, true);
                break;
        }

        //셋팅 변경 후 리스트의 위치를 조정한다.
        mCodeListView.resetLayout();
    }

    @Override
    public void fireEvent(String strControlId, String strEvent, String strFunctionId, String strParam) {
        super.fireEvent(strControlId, strEvent, strFunctionId, strParam);

        String[] strParams = null;
        try {
            strParams = CoreUtils.getScriptParamList(strParam);

            // After a tab switch the typed text is searched again only when it is not empty, so an
            // empty box keeps the list selectType just loaded; parse failures from the tab key or
            // the parameter list are logged, not thrown.
            if (strControlId.equalsIgnoreCase("StockTypeTab")) {
                if (strEvent.equals("OnSelected")) {
                    onSelectTypeList(strParams);
                    if(!mSearchEdit.getCaption().isEmpty()) {
                        searchCode(mSearchEdit.getCaption());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().toString(), e.getMessage());
        }

    }

    @Override
    public void searchCode(String partial)
    {
        int nType = Integer.parseInt(mStockTypeTab.getCurrentIndex());
        // Empty text on tab 0 or -1 returns to tab 0 and the history through selectType, and typed
        // text moves to tab -1 and the full list. The full list is reloaded only when the adapter
        // holds a different list, compared by reference, and resetLayout runs only then; other
        // tabs filter the list they loaded.
        if(nType == 0 || nType == -1) {
            if (partial.isEmpty()) {

                if(nType == -1)
                    mStockTypeTab.setCurrentIndex("0");

                selectType(0);
            } else {
                if(nType == 0) {
                    mStockTypeTab.setCurrentIndex("-1");
                }
                if(mCodeAdapter.getData() != mTotaltemDataList){
                    mCodeAdapter.setData(mTotaltemDataList, false, false, true);
                    mCodeListView.resetLayout();
                }
                mCodeAdapter.search(partial);
            }
        }else {
            mCodeAdapter.search(partial);
        }

    }

    private void calculateItemType() {
        // The type set elsewhere is kept when the form name is null or empty. Otherwise the first
        // matching substring wins, in the order stock, preemtive, kotc, konex, and a name matching
        // none leaves the type unchanged.
        if (this.m_sFormName == null || this.m_sFormName.isEmpty())
            return;

        if (m_sFormName.contains(".stock")) {
            mItemType = LinkData.LINK_TYPE_STOCK;
            return;
        }

        if (m_sFormName.contains(".preemtive")) {
            mItemType = LinkData.LINK_TYPE_PREEMPTIVE;
            return;
        }

        if (m_sFormName.contains(".kotc")) {
            mItemType = LinkData.LINK_TYPE_KOTC;
            return;
        }

        if (m_sFormName.contains(".konex")) {
            mItemType = LinkData.LINK_TYPE_KONEX;
            return;
        }
    }
}
