/*
 * Shows a card list of news found for a code passed in as open-link data, and lets a detail popup
 * step through it. OnFormInit splits the link data, sets the topic label and screen name and
 * starts an asynchronous news search. onNewsRequestCompleted hands the result to displayNewsList,
 * which fills at most ten cards. A card tap records the row and opens the detail popup, and
 * OnLinkData events tagged CALL_SCR_NEWS move m_nCurrentRow and post that row's identity.
 * onInitialUpdate must bind m_ctrlList before any of this runs.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlDataCard;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.WMSmartBaseActivity;

import app.news.api.NewsApi;
import app.news.api.NewsClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FormViewTopicCodeNews extends FormManager implements NewsClient.NewsListener {
    /**
     * Bound in onInitialUpdate and cleared in destroy, so it is null before and after those calls;
     * displayNewsList and the OnLinkData branch test for that.
     */
    private CtlDataCard m_ctrlList = null;    // 카드 컨트롤

    private int m_nMaxPage = 0;
    /**
     * Reset to 1 on OnFormInit and passed as the page number of the search request.
     */
    private int m_nCurrentPage = 1;
    /**
     * Row shown in the detail popup: set from the tapped card, then moved by NEXT and PREV but
     * kept within 0 to rowCount - 1.
     */
    private int m_nCurrentRow = 0;  // 현재 row
    private String m_sKeyword = ""; // 검색 단어
    /**
     * Second field of the link data, reused by C0_Button0 to build the argument for screen "1210".
     */
    private String m_sCode = "";

    public FormViewTopicCodeNews(Activity activity, FormManager parent, TBXML oXMLReader) {
        super(activity, parent, oXMLReader);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Dropping the reference makes a search result that arrives after closing hit the null
        // check in displayNewsList.
        m_ctrlList = null;
    }

    /*
     * 화면업데이트 되기전 초기화 작업 수행.
     */
    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        // Every later row read or write goes through this reference.
        m_ctrlList = (CtlDataCard) getControlObject("C0.Card0");
    }

    // 이벤트처리
    @Override
    public void fireEvent(String sControlName, String sEvent, String sArgs, String sExtraInfo) {
        super.fireEvent(sControlName, sEvent, sArgs, sExtraInfo);

        if (sControlName.equals("Form")) {
            if (sEvent.equals("OnFormInit")) {
                String sInputCode = getOpenLinkData();
                // Link data is expected as three comma-separated fields, e.g. "A1,100,Label" gives
                // m_sCode "100", caption "Label", screen name "#A1" and keyword "KRX:100 and A1".
                String[] sCode = sInputCode.split(",");

                // With fewer than three fields no request is sent and the list stays empty.
                if (sCode.length >= 3) {
                    m_sCode = sCode[1];

                    setCtlProp("C0.LabelTopic", "caption", sCode[2]);

                    setScreenName("#" + sCode[0]);

                    m_sKeyword = String.format("KRX:%s and %s", m_sCode, sCode[0]);
                    m_nMaxPage = 0;
                    m_nCurrentPage = 1;

                    // onNewsRequestCompleted removes the wait cursor on both success and failure.
                    addWaitCursor();
                    NewsClient.getInstance(this).requestNews(NewsApi.CAT_NEWS, m_sKeyword, m_nCurrentPage);
                }

            } else if (sEvent.equals("OnLinkData")) {  // call기능
                // The first parameter names the screen a message is meant for, so only
                // CALL_SCR_NEWS messages are handled; the second gives the direction.
                String[] sArgs1 = CoreUtils.splitEventParam(sExtraInfo);
                if (sArgs1[0].equals(NewsApi.CALL_SCR_NEWS)) {
                    if (m_ctrlList == null || m_ctrlList.getCardDataMngr() == null) {
                        return;
                    }

                    if (sArgs1[1].equals("NEXT")) {
                        int nRowCount = Integer.parseInt(m_ctrlList.getRowCount());
                        m_nCurrentRow++;

                        // Stepping past the last row restores it and sends nothing, e.g. with 10
                        // rows, row 9 becomes 10, is set back to 9, and the method returns.
                        if(m_nCurrentRow >= nRowCount) {
                            m_nCurrentRow = nRowCount - 1;
                            return;
                        }
                    } else if(sArgs1[1].equals("PREV")) {
                        m_nCurrentRow--;
                        if(m_nCurrentRow < 0) {
                            m_nCurrentRow = 0;
                            return;
                        }
                    }

                    // Sends the row's category, section and uid in the same comma format the card
                    // click passes to the popup.
                    String arg = String.format("%s,%s,%s", m_ctrlList.getCellValue("LabelCat", m_nCurrentRow), m_ctrlList.getCellValue("LabelSec", m_nCurrentRow), m_ctrlList.getCellValue("LabelUid", m_nCurrentRow));
                    postLinkData("REQUEST_NEWS", arg);
                }
            }
        } else if (sControlName.equals("C0_Card0")) {
            if (sEvent.equals("OnClick")) {
                // Records the tapped row so later NEXT and PREV messages count from it.
                m_nCurrentRow = m_ctrlList.getSelectRow();
                String arg = String.format("%s,%s,%s", m_ctrlList.getCellValue("LabelCat", m_nCurrentRow), m_ctrlList.getCellValue("LabelSec", m_nCurrentRow), m_ctrlList.getCellValue("LabelUid", m_nCurrentRow));
                // Tells the detail popup which screen to reply to; its replies are matched against
                // CALL_SCR_NEWS above.
                setFormSharedData(NewsApi.KEY_CALL_SCR, NewsApi.CALL_SCR_NEWS);
                openPopup(NewsApi.SCR_NEWSDETAIL, arg, "");
            }
        } else if (sControlName.equals("C0_Button0")) {
            if (sEvent.equals("OnClick")) {
                String strArgs = "page1^" + m_sCode;
                openScreen("1210", strArgs);

                closeForm();
            }
        }
    }

    @Override
    public void triggerEvent(String sControlName, String sTriggerName, String sParams) {
        super.triggerEvent(sControlName, sTriggerName, sParams);
    }

    @Override
    public void onNewsRequestCompleted(boolean isSuccess, int requestID, boolean nextExist, Object data) {
        // Only NEWS_SEARCH results are shown; other request IDs just clear the wait cursor.
        if (isSuccess) {
            switch (requestID) {
                case NewsApi.NEWS_SEARCH:
                    final NewsApi.NewsResponse res = (NewsApi.NewsResponse)data;
                    displayNewsList(res);
                    break;
            }
            removeWaitCursor();
        } else {
            removeWaitCursor();
        }
    }

    // 리스트 만들기
    private void displayNewsList(NewsApi.NewsResponse data) {
        if (m_ctrlList == null) {
            return;
        }

        // A null response or missing docs list is logged and leaves the existing cards untouched.
        if (data == null || data.data == null || data.data.docs == null) {
            Log.e("DBG", data == null ? "null response" : data.serverCode + " " + data.serverMessage);
            return;
        }

        int nCount = data.data.docs.size();

        // An empty result shows a short "no search results" toast and keeps the old cards.
        if (nCount == 0) {
            Toast t = Toast.makeText(WMSmartBaseActivity.getInstance(), "검색 결과가 없습니다.", Toast.LENGTH_SHORT);
            t.show();
            Log.e("DBG", data.serverCode + " " + data.serverMessage);
            return;
        }

        // Caps the list at ten cards, e.g. 25 docs fill rows 0 to 9.
        if(nCount > 10) nCount = 10;

        m_ctrlList.setRowCount(String.valueOf(nCount));
        List<NewsApi.NewsArticle> news = data.data.docs;
        String sTime;
        String sContent;
        for (int rowNo = 0; rowNo < nCount; rowNo++) {
            sTime = formatDateTime(news.get(rowNo).created_at);
            sContent = news.get(rowNo).content.replace("\n\n", "\n");

            // Label0 serves as a measuring label: its caption is set to the row's text so
            // getTextHeight below gives that text's height.
            setCtlProp("Label0", "caption", sContent);

            m_ctrlList.setCellValue("LabelTime", rowNo, sTime);
            m_ctrlList.setCellValue("LabelContent", rowNo, sContent);

            m_ctrlList.setCellValue("LabelTitle", rowNo, news.get(rowNo).title);
            m_ctrlList.setCellValue("LabelPub", rowNo, news.get(rowNo).publisher);

            m_ctrlList.setCellValue("LabelCat", rowNo, news.get(rowNo).category);
            m_ctrlList.setCellValue("LabelSec", rowNo, news.get(rowNo).section);
            m_ctrlList.setCellValue("LabelUid", rowNo, news.get(rowNo).uid);

            CtlLabel labelContent = (CtlLabel) getControlObject("Label0");

            // Worked example: a text height of 60 gives 90, so the LabelContent cell is 94 high
            // and the card 185.
            int nColumHeight = labelContent.getTextHeight() + 30;

            m_ctrlList.setPropCardCell("height", "LabelContent", rowNo, String.valueOf(nColumHeight + 4));
            m_ctrlList.setCardWHAt(rowNo, nColumHeight + 95);
        }
    }

    /**
     * Turns a "yyyy-MM-dd'T'HH:mm:ss" timestamp into "yyyy/MM/dd  HH:mm:ss" with two spaces; text
     * that does not parse yields "".
     */
    private String formatDateTime(String dateTime) {
        // Original format
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            // parse(String) reads from the start of the text and may leave trailing characters
            // such as fractions or a zone unused, so those do not cause the empty result.
            date = inputFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        // New format
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
        String outDateStr = outputFormat.format(date);

        return outDateStr;
    }
}
