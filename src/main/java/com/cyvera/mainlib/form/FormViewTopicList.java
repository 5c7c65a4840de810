/*
 * Fills a card list with the articles of one topic from a news section, and lets the detail popup
 * step through them. OnFormInit takes three comma-separated fields from the link data, keeps the
 * second as the section and requests the topic list. displayTopicList picks the matching section
 * list, shows the first topic's title and writes every article of that topic into cards. Card taps
 * open the detail popup tagged CALL_SCR_TOPIC, and OnLinkData NEXT, PREV and CLOSE messages move
 * m_nCurrentRow, post that row's identity or close the form.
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

public class FormViewTopicList extends FormManager implements NewsClient.NewsListener {
    /**
     * Bound in onInitialUpdate and nulled in destroy; display and navigation code return early
     * while it is null.
     */
    private CtlDataCard m_ctrlList = null;    // 카드 컨트롤
    /**
     * Section name from the second link-data field; displayTopicList uses it to choose which
     * section list to show.
     */
    private String m_sSection = "";
    /**
     * Row currently shown in the detail popup, kept within 0 to rowCount - 1 by the NEXT and PREV
     * branches.
     */
    private int m_nCurrentRow = 0;  // 현재 row

    public FormViewTopicList(Activity activity, FormManager parent, TBXML oXMLReader) {
        super(activity, parent, oXMLReader);
    }

    @Override
    public void destroy() {
        super.destroy();

        // A topic-list result arriving after destroy then stops at the null check in
        // displayTopicList.
        m_ctrlList = null;
    }

    /*
     * 화면업데이트 되기전 초기화 작업 수행.
     */
    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        // All row reads and writes depend on this binding, so it has to happen before any request
        // result arrives.
        m_ctrlList = (CtlDataCard) getControlObject("C0.Card0");
    }

    // 이벤트처리
    @Override
    public void fireEvent(String sControlName, String sEvent, String sArgs, String sExtraInfo) {
        super.fireEvent(sControlName, sEvent, sArgs, sExtraInfo);

        if (sControlName.equals("Form")) {
            if (sEvent.equals("OnFormInit")) {
                String sInputCode = getOpenLinkData();
                // All three fields go to requestTopicList unchanged; only the second is kept here,
                // e.g. "x,economy,y" stores "economy".
                String[] sCode = sInputCode.split(",");

                // With fewer than three fields no request is sent and no wait cursor is shown.
                if (sCode.length >= 3) {
                    // Removed again in onNewsRequestCompleted whether or not the request succeeds.
                    addWaitCursor();
                    m_sSection = sCode[1];
                    NewsClient.getInstance(this).requestTopicList(sCode[0], sCode[1], sCode[2]);
                }

            } else if (sEvent.equals("OnLinkData")) {  // call기능
                String[] sArgs1 = CoreUtils.splitEventParam(sExtraInfo);
                // Only messages addressed to CALL_SCR_TOPIC are handled; the second parameter says
                // which step to take.
                if (sArgs1[0].equals(NewsApi.CALL_SCR_TOPIC)) {
                    if (m_ctrlList == null || m_ctrlList.getCardDataMngr() == null) {
                        return;
                    }

                    if (sArgs1[1].equals("NEXT")) {
                        int nRowCount = Integer.parseInt(m_ctrlList.getRowCount());
                        m_nCurrentRow++;

                        // Going past the last row restores the last index and returns without
                        // posting, e.g. 5 rows: 4 becomes 5, is set back to 4.
                        if(m_nCurrentRow >= nRowCount) {
                            m_nCurrentRow = nRowCount - 1;
                            return;
                        }
                    } else if(sArgs1[1].equals("PREV")) {
                        m_nCurrentRow--;
                        // Going before the first row restores 0 and sends nothing.
                        if(m_nCurrentRow < 0) {
                            m_nCurrentRow = 0;
                            return;
                        }
                    } else if(sArgs1[1].equals("CLOSE")) {
                        // CLOSE closes this form and skips posting row data.
                        closeForm();
                        return;
                    }

                    // Any other step value falls through and posts the current row again as
                    // "category,section,uid".
                    String arg = String.format("%s,%s,%s", m_ctrlList.getCellValue("LabelCat", m_nCurrentRow), m_ctrlList.getCellValue("LabelSec", m_nCurrentRow), m_ctrlList.getCellValue("LabelUid", m_nCurrentRow));
                    postLinkData("REQUEST_NEWS", arg);
                }
            }
        } else if (sControlName.equals("C0_Card0")) {
            if (sEvent.equals("OnClick")) {
                // Stores the tapped row so NEXT and PREV start from it.
                m_nCurrentRow = m_ctrlList.getSelectRow();
                String arg = String.format("%s,%s,%s", m_ctrlList.getCellValue("LabelCat", m_nCurrentRow), m_ctrlList.getCellValue("LabelSec", m_nCurrentRow), m_ctrlList.getCellValue("LabelUid", m_nCurrentRow));
                // The popup reads this shared value to know which screen to send its link data
                // back to.
                setFormSharedData(NewsApi.KEY_CALL_SCR, NewsApi.CALL_SCR_TOPIC);
                openPopup(NewsApi.SCR_NEWSDETAIL, arg, "");
            }
        }

    }

    @Override
    public void triggerEvent(String sControlName, String sTriggerName, String sParams) {
        super.triggerEvent(sControlName, sTriggerName, sParams);
    }

    @Override
    public void onNewsRequestCompleted(boolean isSuccess, int requestID, boolean nextExist, Object data) {
        if (isSuccess) {
            switch (requestID) {
                // Only NEWS_TOPICLIST results are shown; the cursor is removed for every completed
                // request.
                case NewsApi.NEWS_TOPICLIST:
                    final NewsApi.NewsResponse res = (NewsApi.NewsResponse)data;
                    displayTopicList(res);
                    break;
            }
            removeWaitCursor();
        } else {
            removeWaitCursor();
        }
    }

    // 리스트 만들기
    private void displayTopicList(NewsApi.NewsResponse data) {
        if (m_ctrlList == null) {
            return;
        }

        // A null response or missing topics block is logged and leaves the existing cards as they
        // were.
        if (data == null || data.data == null || data.data.topics == null) {
            Log.e("DBG", data == null ? "null response" : data.serverCode + " " + data.serverMessage);
            return;
        }

        List<NewsApi.NewsTopic> section = null;

        // Maps the stored section name to its list; a name outside these eight leaves section
        // null, so nothing is shown.
        if(m_sSection.equals("top")) {
            section = data.data.topics.news.top;
        } else if(m_sSection.equals("economy")) {
            section = data.data.topics.news.economy;
        } else if(m_sSection.equals("world")) {
            section = data.data.topics.news.world;
        } else if(m_sSection.equals("culture")) {
            section = data.data.topics.news.culture;
        } else if(m_sSection.equals("society")) {
            section = data.data.topics.news.society;
        } else if(m_sSection.equals("tech")) {
            section = data.data.topics.news.tech;
        } else if(m_sSection.equals("politics")) {
            section = data.data.topics.news.politics;
        } else if(m_sSection.equals("entertainment")) {
            section = data.data.topics.news.entertainment;
        }

        // An absent or empty section list is logged and leaves the cards as they were.
        if (section == null || section.isEmpty()) {
            Log.e("DBG", data.serverCode + " " + data.serverMessage);
            return;
        }
        // Only the first topic of the section is displayed; its articles become the card rows.
        NewsApi.NewsTopic topiclist = section.get(0);

        int nCount = topiclist.docs.size();

        // A topic without articles shows a short "no search results" toast and keeps the old
        // cards.
        if (nCount == 0) {
            Toast t = Toast.makeText(WMSmartBaseActivity.getInstance(), "검색 결과가 없습니다.", Toast.LENGTH_SHORT);
            t.show();
            Log.e("DBG", data.serverCode + " " + data.serverMessage);
            return;
        }

        // Unlike the code-news list there is no ten-row cap; every article of the topic gets a
        // card.
        m_ctrlList.setRowCount(String.valueOf(nCount));
        String sTime;
        String sContent;
        // The topic label shows the chosen topic's own title.
        setCtlProp("C0.LabelTopic", "caption", topiclist.topic);
        for (int rowNo = 0; rowNo < nCount; rowNo++) {
            sTime = formatDateTime(topiclist.docs.get(rowNo).created_at);
            sContent = topiclist.docs.get(rowNo).content.replace("\n\n", "\n");

            // Label0 is used to measure text: setting its caption to the row's content makes
            // getTextHeight return that content's height.
            setCtlProp("Label0", "caption", sContent);

            m_ctrlList.setCellValue("LabelTime", rowNo, sTime);
            m_ctrlList.setCellValue("LabelContent", rowNo, sContent);

            m_ctrlList.setCellValue("LabelTitle", rowNo, topiclist.docs.get(rowNo).title);
            m_ctrlList.setCellValue("LabelPub", rowNo, topiclist.docs.get(rowNo).publisher);

            m_ctrlList.setCellValue("LabelCat", rowNo, topiclist.docs.get(rowNo).category);
            m_ctrlList.setCellValue("LabelSec", rowNo, topiclist.docs.get(rowNo).section);
            m_ctrlList.setCellValue("LabelUid", rowNo, topiclist.docs.get(rowNo).uid);

            CtlLabel labelContent = (CtlLabel) getControlObject("Label0");

            // Worked example: a text height of 60 gives 95, a LabelContent cell of 99 and a card
            // height of 199.
            int nColumHeight = labelContent.getTextHeight() + 35;

            m_ctrlList.setPropCardCell("height", "LabelContent", rowNo, String.valueOf(nColumHeight + 4));
            m_ctrlList.setCardWHAt(rowNo, nColumHeight + 104);
        }
    }

    /**
     * Converts "yyyy-MM-dd'T'HH:mm:ss" text to "yyyy/MM/dd  HH:mm:ss"; a parse failure is printed
     * and returns "", leaving the time label blank.
     */
    private String formatDateTime(String dateTime) {
        // Original format
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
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
