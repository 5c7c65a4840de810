/*
 * Voice-input form that starts speech recognition when opened and turns the recognized text into a
 * result for its parent form. The open-link data selects menu, memo or stock-code mode. In menu
 * and memo mode, the first recognized candidate is returned as is. In stock-code mode, candidates
 * are checked against the sorted stock name list with CodeSearchHelper, and the ranked search runs
 * on an AsyncTask. Every path ends by closing the form, and any result is sent to the parent under
 * the SEARCHRESULT key.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.form.CodeSearch.CodeSearchHelper;

import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;

import java.util.ArrayList;

public class KakaoSTT extends FormManager{

    /**
     * Set only in stock-code mode; the menu and memo modes never search it.
     */
    private ArrayList<? extends StockInfo> mItemDataList;
    private static int CODE_TYPE = 0;
    private static int MENU_TYPE = 1;
    private static int MEMO_TYPE = 2;
    /**
     * Stays in stock-code mode unless onInitialUpdate finds a menu or memo open-link value.
     */
    private int mSttType = CODE_TYPE;

    private StockSearchingCodeV mSearchingCode;

    public KakaoSTT(Activity activity, FormManager parentForm, TBXML m_oReader) {
        super(activity, parentForm, m_oReader);
    }

    @Override
    public void OnVoiceResultEx(ArrayList<String> recongnizeResult) {
        // With no candidates, the form closes without sending anything.
        if(recongnizeResult == null || recongnizeResult.size() == 0) {
            closeForm();
            return;
        }

        if(mSttType == CODE_TYPE) {
            boolean bFind = false;
            CodeSearchHelper helper = new CodeSearchHelper();
            // Candidates are tried in the recognizer's order, and the first one with any hit is
            // searched. A candidate made only of spaces passes existSearchResult and then closes
            // the form inside search.
            for(String text : recongnizeResult) {
                if(helper.existSearchResult(mItemDataList, text)) {
                    bFind = true;
                    search(text);
                    break;
                }
            }
            if(!bFind) {
                closeForm();
            }
        }else {
            sendReturnToParent("SEARCHRESULT", recongnizeResult.get(0));
            closeForm();
        }
    }

    @Override
    public void fireEvent(String viewID,String sEventName,String sParam1,String sParam2){
        super.fireEvent(viewID,sEventName,sParam1,sParam2);
    }

    @Override
    public void onCreateControl() {
        super.onCreateControl();
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        String tips = "";

        // The comparison ignores case. Any value other than the two keywords selects stock-code
        // mode.
        if(m_sOpenLinkData.equalsIgnoreCase("menuuse")) {
            mSttType = MENU_TYPE;
            tips = "메뉴명을 말씀해주세요.";
        }else if(m_sOpenLinkData.equalsIgnoreCase("memouse")) {
            mSttType = MEMO_TYPE;
            tips = "메모 내용을 말씀해주세요.";
        }else {
            mItemDataList = ItemMaster.m_arrSortedStockNameList;
            tips = "종목명을 말씀해주세요.";
        }

        // Recognition results come back through OnVoiceResultEx.
        WMSmartBaseActivity.getInstance().startFindVoice(KakaoSTT.this, true, tips);
    }

    protected void search(final String searchWord){
        // A search that is still running is cancelled first, and its onCancelled stops that task's
        // helper loop.
        if(mSearchingCode != null) {
            if(mSearchingCode.getStatus() == AsyncTask.Status.RUNNING) {
                mSearchingCode.cancel(true);
            }
            mSearchingCode = null;
        }

        String trimStr = searchWord.trim();
        if(trimStr.isEmpty()) {
            closeForm();
        }else {
            mSearchingCode = new StockSearchingCodeV();
            mSearchingCode.execute(trimStr);
        }
    }

    protected class StockSearchingCodeV extends AsyncTask<String, Integer, ArrayList<? extends StockInfo>> {
        public boolean isRunning = false;
        public boolean bStop = false;
        CodeSearchHelper helper = new CodeSearchHelper();

        /**
         * AsyncTask calls this instead of onPostExecute for a cancelled task, so the form is
         * closed here as well.
         */
        @Override
        protected void onCancelled() {
            if(isRunning) {
                bStop = true;
            }
            helper.setStop(true);
            super.onCancelled();

            closeForm();
        }

        @Override
        protected ArrayList<? extends StockInfo> doInBackground(String... params) {
            isRunning = true;
            String inputSearchWord = params[0].trim();

            if(!inputSearchWord.equals("")) {
                // Runs off the UI thread; the helper's stop flag lets onCancelled end this scan
                // early.
                return helper.getSearchResult(mItemDataList, inputSearchWord);
            }
            else {
                return null;
            }
        }
        @Override
        protected void onPostExecute(ArrayList<? extends StockInfo> result ) // doInBackground() 의 리턴값을 받음
        {
            bStop = false;
            isRunning = false;

            if(result != null) {
                // Only the code of the first item is returned. That is the item getSearchResult
                // placed at the front for having the lowest match position.
                sendReturnToParent("SEARCHRESULT", result.get(0).getCode());
            }

            closeForm();
        }
    };
}
