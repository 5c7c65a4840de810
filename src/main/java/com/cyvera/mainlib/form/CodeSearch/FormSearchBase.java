/*
 * Provides a code-search form: text typed into the SearchEdit control is passed on to a
 * StockCodeAdapter that fills a StockCodeListView, and a chosen code is handed back to a parent
 * form or caller. onCreateControl must run before onInitialUpdate, because the list layout is
 * measured from the Line label. onInitialUpdate parses the link data, builds the list and wires
 * the adapter's callbacks back into this form. Deleting a row, adding it to an interest group and
 * selecting a code all come back through those callbacks, and interest adds finish in
 * onPopupReturn.
 */
package com.cyvera.mainlib.form.CodeSearch;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.mainlib.GMManager;

import app.account.list.LinkData;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.stock.model.StockItem;

import java.util.ArrayList;

public class FormSearchBase extends FormManager {
    protected CtlEditText mSearchEdit;
    protected CtlLabel mLine;
    protected StockCodeListView mCodeListView;
    protected StockIndexBar mIndexBar;
    /**
     * Holds the item picked for an interest-group add until onPopupReturn receives the popup's
     * result.
     */
    protected StockItem mIntrAddCode;

    /**
     * Parsed from the first link-data field; returnCode stores it in LinkData and puts it in the
     * selectedcode event.
     */
    protected int mItemType = 0;
    protected int mTargetScr = 0;
    /**
     * Set only from a third link-data field.
     */
    protected boolean mIsETF = false;
    /**
     * Picks the adapter class in onInitialUpdate and the analytics label in returnCode, so
     * setGtsMode must be called before onInitialUpdate to change the adapter.
     */
    protected boolean mIsGTS = false;
    protected StockCodeAdapter mCodeAdapter;
    protected ArrayList<? extends StockInfo> mTotaltemDataList;
    /**
     * When this list is set, onClickedDelete removes the deleted item from it before refreshing.
     */
    protected ArrayList<? extends StockInfo> mHistorytemDataList;

    public FormSearchBase(Activity activity, FormManager parent, TBXML xml) {
        super(activity, parent, xml);
    }

    /**
     * @brief TableView를 생성
     */
    private void createListView() {
        mCodeListView = new StockCodeListView(getLayout().getContext());
        mCodeListView.setBackgroundColor(Color.WHITE);

        Rect rect = getListLayout();
        // The list is added at the form's full width and height, and the top margin then moves it
        // below the Line label.
        getLayout().addView(mCodeListView, rect.width(), rect.height());
        ((ViewGroup.MarginLayoutParams) mCodeListView.getLayoutParams()).topMargin = rect.top;

        mIndexBar = mCodeListView.getIndexBar();
    }

    /**
     * @brief TableView의 좌표 설정(Form 상대치)
     */
    private Rect getListLayout() {

        RectF rect = getFormRect();

        Rect tableRect = new Rect(0, 0, (int) rect.width(), (int) rect.height());
        // The top is design positions 1 and 3 of Line plus one, resized for the screen type;
        // values 100 and 2 pass 103 to calcVResize.
        tableRect.top = CoreUtils.calcVResize(mLine.getDesignPos(1) + mLine.getDesignPos(3) + 1, getScreenType());

        return tableRect;
    }

    /**
     * @brief 음성검색 클릭시 처리
     */
    private void onClickedVoice() {
        // Hands this form to the main activity with the voice-search message.
        CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_FIND_VOICE_EX, 0, 0, this);
    }

    /**
     * @brief 종목명 에디트 입력 처리
     */
    private void onSearchEdit() {
        // The caption is the whole current text, so each character event searches the full text
        // again.
        String code = mSearchEdit.getCaption();
        searchCode(code);
    }

    @Override
    public void fireEvent(String senderName, String eventName, String eventData, String scriptParam) {
        super.fireEvent(senderName, eventName, eventData, scriptParam);

        try {
            CoreUtils.getScriptParamList(scriptParam);

            // Sender names match ignoring case, but event names must match exactly.
            if (senderName.equalsIgnoreCase("SearchEdit") && eventName.equals("OnEditChar")) {
                onSearchEdit();
            } else if (senderName.equalsIgnoreCase("SoundBtn") && eventName.equals("OnClick")) {
                onClickedVoice();
            }
        } catch (Exception e) {
            Log.e(this.getClass().toString(), e.getMessage());
        }
    }

    public void keyboadOff() {
        // Passes "0", where keyboardOn passes "1".
        mSearchEdit.showKeyboard("0");
    }

    public void keyboardOn() {
        if (mSearchEdit != null && mSearchEdit.getVisibility() == View.VISIBLE) {
            // Shows the keyboard after a 10 ms delay, and only when the edit exists and is
            // visible.
            getFormLayout().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mSearchEdit.showKeyboard("1");

                }
            }, 10);
        }
    }

    public void onClickedDelete(int index, StockItem item) {
        // Removes the stored code from LinkData first, then drops the item from the history list
        // and redraws.
        LinkData.removeCodeData(item.getCode()); // 코드정보 삭제
        if (mHistorytemDataList != null) {
            mHistorytemDataList.remove(item);
        }
        mCodeAdapter.notifyDataSetChanged();
    }

    public void onClickedIntrAdd(int index, StockItem item) {
        mIntrAddCode = item;
        // The result comes back through onPopupReturn with the job id "selectinterestgroup".
        openFramePopup("X04m111n", item.getCode(), ""); //관심등록 그룹 팝업
    }

    @Override
    public void onCreateControl() {
        mSearchEdit = (CtlEditText) getControlObject("SearchEdit");
        mLine = (CtlLabel) getControlObject("Line");

    }

    @Override
    public void onInitialUpdate() {
        String linkData = getOpenLinkData();
        if (linkData != null && !linkData.isEmpty()) {
            String[] data = linkData.split("\\^");
            // Link data "7^2" gives type 7 and target 2, while "7^2^true" gives type 7 and ETF
            // true but leaves the target at 0, since the target is read only when there are
            // exactly two fields.
            mItemType = Integer.parseInt(data[0]);

            if (data.length == 2) {
                mTargetScr = Integer.parseInt(data[1]);
            }

            if (data.length > 2) {
                mIsETF = Boolean.parseBoolean(data[2]);
            }

        }

        // Needs mLine, which onCreateControl sets.
        createListView();

        if (mIsGTS == false) {
            mCodeAdapter = new StockCodeAdapter();
        } else {
            mCodeAdapter = new GTSStockCodeAdapter();
        }
        mCodeAdapter.setHangleSearch(true);
        mCodeListView.setAdapter(mCodeAdapter);
        // The callbacks go through this form's own methods, so overrides in subclasses receive
        // them.
        mCodeAdapter.setListener(new CodeSelectListener() {

            @Override
            public void onClickedDelete(int index, StockItem item) {
                FormSearchBase.this.onClickedDelete(index, item);
            }

            @Override
            public void onClickedIntrAdd(int index, StockItem item) {
                FormSearchBase.this.onClickedIntrAdd(index, item);
            }

            @Override
            public void onSelectedCode(int index, StockItem item) {
                FormSearchBase.this.returnCode(item);
            }
        });
    }

    @Override
    public void onPopupReturn(String jobId, String result) {
        super.onPopupReturn(jobId, result);
        if (jobId.equals("selectinterestgroup") && mIntrAddCode != null) {
            // Field 0 is passed as the group, and field 1 sets nRes: "A^0" gives 0, and "A^3"
            // gives -1.
            String[] data = result.split("\\^");
            if (data.length < 2) {
                return;
            }

            int nRes = 0;
            if (data[1].equals("0") == false)
                nRes = -1;

            // The list is redrawn only when AddInterestItems reports true.
            if (GMManager.getInstance().AddInterestItems(nRes, mIntrAddCode.getCode(), data[0], true)) {//success
                mCodeAdapter.notifyDataSetChanged();
            }
        } else if (jobId.equals("InsertItemCodes") && result.equals("SUCCESS")) {
            mCodeAdapter.notifyDataSetChanged();
        }
    }

    public void onSelectedCode(int index, String code) {
        // A lookup that finds nothing leads returnCode to do nothing.
        StockItem item = (StockItem) ItemMaster.getCodeItem(code);
        returnCode(item);
    }

    public void returnCode(StockItem codeItem) {
        // The analytics event carries "code_name" and the current search text, and is sent before
        // the null return.
        if (codeItem != null && mSearchEdit != null) {
            if (mIsGTS) {
                CoreUtils.sendEventToGA("검색_해외주식", String.format("%s_%s", codeItem.getCode(), codeItem.getName()), mSearchEdit.getCaption(), null);
            } else {
                CoreUtils.sendEventToGA("검색_주식", String.format("%s_%s", codeItem.getCode(), codeItem.getName()), mSearchEdit.getCaption(), null);
            }
        }

        if (codeItem == null) {
            return;
        }

        // With a parent form, the code is stored and an event like "A1^1^Name" (code, type, name)
        // is triggered; otherwise the code is returned through the top form and this form closes.
        if (getParentFormManager() != null) {
            LinkData.setCodeData(mItemType, codeItem.getCode());
            triggerEvent("#", "selectedcode", String.format("%s^%d^%s", codeItem.getCode(), mItemType, codeItem.getName()));
        } else {
            getTopFormManager().sendReturnToParent("code", codeItem.getCode());
            closeForm();
        }

    }

    public void searchCode(String keyword) {
        // Filtering is left entirely to the adapter.
        mCodeAdapter.search(keyword);
    }

    public void setGtsMode(boolean isGts) {
        mIsGTS = isGts;
    }
}
