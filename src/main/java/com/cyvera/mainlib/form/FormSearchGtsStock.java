/*
 * Builds a code-search form for GTS stocks. Its tab strip holds a history tab, an all-stocks tab
 * and one tab per entry of ItemMaster.m_arrGtsnation, and a sector combo and a button appear
 * beside every tab except history. onCreateControl fills the tab and combo texts and
 * onInitialUpdate binds the master lists and history. applyCode then loads the adapter for the
 * current tab and sector, and changeLayout moves the list to fit. Tab changes and sector edits
 * reload through applyCode and rerun searchCode with the typed text, and voice results also end in
 * searchCode.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.util.Log;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlCombo;
import com.cyvera.corelib.control.CtlHorzList;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.form.CodeSearch.CodeSearchHelper;
import com.cyvera.mainlib.form.CodeSearch.FormSearchBase;
import com.cyvera.mainlib.form.CodeSearch.GTSStockCodeAdapter;

import app.account.list.LinkData;
import app.stock.model.IndustryItem;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.stock.model.StockItem;

import java.util.ArrayList;

public class FormSearchGtsStock extends FormSearchBase {
    CtlHorzList mStockTypeTab;
    CtlCombo mCmbSector;
    CtlButton mBtnETP;

    GTSStockCodeAdapter mGTSCodeAdapter;
    /**
     * Name list paired with the full stock list, assigned in onInitialUpdate; the adapter's name
     * list is instead set straight from ItemMaster.
     */
    ArrayList<? extends StockInfo> mltemDataNameList;

    public FormSearchGtsStock(Activity activity, FormManager parent, TBXML oReader) {
            super(activity, parent, oReader);

            setGtsMode(true);
    }

    @Override
    public void onCreateControl() {
        super.onCreateControl();
        mStockTypeTab = (CtlHorzList)getControlObject("StockTypeTab");
        mCmbSector = (CtlCombo)getControlObject("CmbSector");
        mBtnETP = (CtlButton)getControlObject("BtnETP");

        // Each tab entry is a key, a backtick and a label, with entries joined by CRLF; the two
        // fixed entries come first, so two nations give four lines in all.
        String strTypeTab = "0`최근\r\n1`전체";

        for(IndustryItem item : ItemMaster.m_arrGtsnation) {
            if (!strTypeTab.isEmpty())
                strTypeTab += "\r\n";
            strTypeTab += item.getCode() + "`" + item.getName();
        }


        mStockTypeTab.setMapDataText(strTypeTab);

        ItemMaster.getGtsSector();
        //섹터콤보
        {
            String sTxt="";
            // Sector entries use the same key and label format, and the combo's key data later
            // picks the sector in applyCode.
            ArrayList<StockItem> gtsSector = ItemMaster.getGtsSector();
            for(StockItem item : gtsSector){
                if(!sTxt.isEmpty())
                    sTxt+="\r\n";
                sTxt+= item.getCode() + "`" + item.getName();
            }
            mCmbSector.setMapDataText(sTxt);
        }
        // Height is set only when the form is hosted by a parent form manager: 390 for layout mode
        // 2 and 810 for any other mode.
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

        // The item type must be set before the history lookup below, which is keyed by it.
        mItemType = LinkData.LINK_TYPE_GTS_STOCK;

        // Raised so the sector combo and button stay drawn above the code list that changeLayout
        // moves beneath them.
        mCmbSector.bringToFront();
        mBtnETP.bringToFront();

        mTotaltemDataList = ItemMaster.m_arrGtsstock;
        mltemDataNameList = ItemMaster.m_arrGtsstockNameList;
        mHistorytemDataList = LinkData.getCodeHistory(mItemType);

        // Typed view of the base adapter; applyCode skips loading while it is null, so it has to
        // be assigned before applyCode runs.
        mGTSCodeAdapter = (GTSStockCodeAdapter)mCodeAdapter;
        applyCode();

        keyboardOn();
    }

    @Override
    public void OnVoiceResultEx(ArrayList<String> results) {
        // Tabs 0 and -1 test phrases against every GTS stock, and other tabs test only what the
        // adapter now holds, so a phrase outside the chosen nation or sector is ignored; the first
        // matching phrase is searched and the rest are skipped.
        if (results == null)
            return;

        CodeSearchHelper helper = new CodeSearchHelper();
        int nType = 0;
        if (mStockTypeTab != null)
            nType = Integer.parseInt(mStockTypeTab.getCurrentIndex());

        ArrayList<? extends StockInfo> list;
        if(nType == 0 || nType == -1){
            list = mTotaltemDataList;
        }
        else{
            list = mGTSCodeAdapter.getData();
        }

        for (String text : results) {
            if (helper.existGtsSearchResult(list, text)) {
                searchCode(text);
                break;
            }
        }
    }

    @Override
    public void onPopupReturn(String sPopupID, String strData) {
        super.onPopupReturn(sPopupID, strData);

        // Only the selectcode popup carries a picked code, which is handed on to onSelectedCode.
        if (sPopupID.equals("selectcode")) {
            onSelectedCode(0, strData);
        }
    }

    private void applyCode(){

        // An empty sector code is used when the combo is missing; it goes to
        // ItemMaster.getGtsListOfSector unchanged.
        String sectorCode = "";
        if(mCmbSector != null)
            sectorCode = mCmbSector.getKeyData();

        if (mGTSCodeAdapter != null) {
            // Tab 0 clears the search text and shows the code history, while every other tab loads
            // stocks and names filtered by sector and nation.
            if (Integer.parseInt(mStockTypeTab.getCurrentIndex()) == 0) {
                if (mSearchEdit != null)
                    mSearchEdit.setCaption("");
                mGTSCodeAdapter.setData(mHistorytemDataList, true, false, false);
                mGTSCodeAdapter.setNameList(ItemMaster.m_arrGtsstockNameList);
            } else {
                // 최근, 전체 탭 다음부터 국가 탭 (전체 탭은 -1)
                int nIndex = Integer.parseInt(mStockTypeTab.getCurrentIndex()) - 2;
                // Because the two fixed tabs come first, index 1 gives nIndex -1 and index 2 gives
                // 0, the first nation; the stock list and the name list come from two calls that
                // differ only in the first flag.
                mGTSCodeAdapter.setData(ItemMaster.getGtsListOfSector(true, sectorCode, nIndex), false, true, false);
                mGTSCodeAdapter.setNameList(ItemMaster.getGtsListOfSector(false, sectorCode, nIndex));
            }
        }

        // The layout follows the data so that the list top matches whether the sector row is
        // shown, and resetLayout then repositions the list.
        changeLayout();

        if(mCodeListView!=null)
            mCodeListView.resetLayout();
    }

    private void changeLayout(){
        // Tab 0 hides the sector combo and button and puts the list at the top; other tabs show
        // them and push the list down by 82 units scaled through CoreUtils.calcVResize.
        if (Integer.parseInt(mStockTypeTab.getCurrentIndex()) == 0){
            mCodeListView.changeListViewTop(0);
            mCmbSector.setVisible("0");
            mBtnETP.setVisible("0");
        }
        else{
            if(mCodeListView!=null)
                mCodeListView.changeListViewTop(CoreUtils.calcVResize(82));
            if(mCmbSector!=null)
                mCmbSector.setVisible("1");
            if(mBtnETP!=null)
                mBtnETP.setVisible("1");
        }
    }

    private void onSelectTypeList(String[] strParams){

        applyCode();

    }

    @Override
    public void fireEvent(String strControlId, String strEvent, String strFunctionId, String strParam) {
        super.fireEvent(strControlId, strEvent, strFunctionId, strParam);

        try {
            CoreUtils.getScriptParamList(strParam);

            // A tab pick and a finished sector edit both reload the adapter first and then rerun
            // the typed text, so the filter survives the change; any exception, such as a
            // non-numeric tab index, is only logged.
            if (strControlId.equalsIgnoreCase("StockTypeTab") && strEvent.equals("OnSelected")) {
                applyCode();
                searchCode(mSearchEdit.getCaption());
            }
            else if (strControlId.equalsIgnoreCase("CmbSector") && strEvent.equals("OnEditComplete")) {
                applyCode();
                searchCode(mSearchEdit.getCaption());
            }
        } catch (Exception e) {
            Log.e(this.getClass().toString(), e.getMessage());
        }

    }

    @Override
    public void searchCode(String partial) {
        int nType = 0;

        if (mStockTypeTab == null)
            nType = 0;
        else
            nType = Integer.parseInt(mStockTypeTab.getCurrentIndex());

        // Tabs 0 and -1 share the all-stocks search: empty text returns to tab 0 and the history,
        // and typed text moves to tab -1 and the full list. The adapter is swapped only when it
        // does not already hold mTotaltemDataList, compared by reference, so repeated keystrokes
        // reuse it.
        if(nType == 0 || nType == -1) {
            if (partial.isEmpty()) {

                if(nType == -1 && mStockTypeTab != null)
                    mStockTypeTab.setCurrentIndex("0");

                mGTSCodeAdapter.setData(mHistorytemDataList, true, false, false);
                mGTSCodeAdapter.setNameList(ItemMaster.m_arrGtsstockNameList);
            } else {

                if(nType == 0 && mStockTypeTab != null)
                    mStockTypeTab.setCurrentIndex("-1");

                if(mGTSCodeAdapter.getData() != mTotaltemDataList){
                    mGTSCodeAdapter.setData(mTotaltemDataList, false, false, false);
                    mGTSCodeAdapter.setNameList(ItemMaster.m_arrGtsstockNameList);
                }
            }

            if (mGTSCodeAdapter != null)
                mGTSCodeAdapter.search(partial);

        }else if (mGTSCodeAdapter != null) {
            mGTSCodeAdapter.search(partial);
        }

        // Runs after every search so that the list position fits the new result set.
        if(mCodeListView!=null)
            mCodeListView.resetLayout();
    }
}
