/*
 * Shows trend topics in the Table0 table, one tab of HList0 per topic group. Form init and every
 * tab change fetch the whole trend-topic set through NewsClient. When the result arrives,
 * displayTrendTopic picks the list for the tab selected at that moment and writes rank, topic,
 * category, section and uid into table columns. It also copies each topic's first keyword into the
 * C0.ButtonN captions. m_nRowCount records how many rows hold data, so the next result can blank
 * leftover rows and clicks on empty rows are ignored. A Table0 click opens the topic list popup
 * for that row's category, section and uid.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlTable;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.WMSmartBaseActivity;

import app.news.api.NewsApi;
import app.news.api.NewsApi.Keyword;
import app.news.api.NewsApi.NewsResponse;
import app.news.api.NewsApi.NewsTopic;
import app.news.api.NewsClient;
import app.news.api.NewsClient.NewsListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 트렌드 토픽 목록 화면
 */
public class FormViewTopic extends FormManager implements NewsListener {

	private CtlTable m_ctrlTable = null;
	/**
	 * Number of table rows filled by the last non-null topic list.
	 */
	private int m_nRowCount = 0;

	/*########################################################################################
	''	FormViewTopic
	''		. FormViewTopic에 대한 초기화를 수행
	''#######################################################################################*/
	public FormViewTopic(Activity activity, FormManager parent, TBXML tbxml) {
		super(activity, parent, tbxml);
	}

//	========================================================================
//	뉴스 요청 결과 처리 부분
//	========================================================================
	@Override
	public void onNewsRequestCompleted(boolean bSuccess, int nType, boolean bAppend, Object objData) {
		if (bSuccess) {
			if (nType == NewsApi.NEWS_TRENDTOPIC) {
				NewsResponse response = (NewsResponse) objData;
				displayTrendTopic(response);
			}
			removeWaitCursor();
		} else {
			removeWaitCursor();
		}
	}

	private void displayTrendTopic(NewsResponse response) {
		if (m_ctrlTable == null) return;
    	// An unusable response leaves the table showing the previous result.
    	if (response == null || response.data == null || response.data.topics == null) {
    		Log.e("DEV", response == null ? "null response" : response.serverCode +  " " + response.serverMessage);
    		return;
    	}

		// The tab is read when the response arrives, not when it was requested, so the tab
		// selected now decides which list is shown.
		String sCurrentTab = getCtlProp("HList0", "currentindex");
		int nIndex = Integer.parseInt(sCurrentTab);
		List<NewsTopic> topics = null;
		// Tabs 0 to 7 map to top, economy, tech, politics, society, culture, world and
		// entertainment. Any other index leaves topics null.
		switch (nIndex) {
		case 0:
			topics = response.data.topics.news.top;
			break;
		case 1:
			topics = response.data.topics.news.economy;
			break;
		case 2:
			topics = response.data.topics.news.tech;
			break;
		case 3: 
			topics = response.data.topics.news.politics;
			break;
		case 4:
			topics = response.data.topics.news.society;
			break;
		case 5:
			topics = response.data.topics.news.culture;
			break;
		case 6:
			topics = response.data.topics.news.world;
			break;
		case 7:
			topics = response.data.topics.news.entertainment;
			break;
		}
		// When the list is null, the table and m_nRowCount are left unchanged.
		if (topics == null) {
			Toast.makeText(WMSmartBaseActivity.getInstance(), "뉴스가 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

    	int nCount = topics.size();
    	// Blanks rows that the previous result filled but this one does not. For example, going
    	// from 10 topics to 7 clears rows 7, 8 and 9 in columns 1, 2, 4, 5 and 6.
    	for (int i = nCount; i < m_nRowCount; i++) {
			m_ctrlTable.setCellValue(i, 1, "");
			m_ctrlTable.setCellValue(i, 2, "");
			m_ctrlTable.setCellValue(i, 4, "");
			m_ctrlTable.setCellValue(i, 5, "");
			m_ctrlTable.setCellValue(i, 6, "");
    	}
    	// Updated before the empty check, so an empty list also makes every row unclickable.
    	m_nRowCount = nCount;
    	if (nCount == 0) {
			Toast.makeText(WMSmartBaseActivity.getInstance(), "뉴스가 없습니다.", Toast.LENGTH_SHORT).show();
    		Log.e("DEV", response.serverCode +  " " + response.serverMessage);
    		return;
    	}
    	
		// Topics without keywords add no sample. Button N therefore takes the Nth keyword found,
		// which can come from a later row.
		ArrayList<String> samples = new ArrayList<String>(10);
		for (int i = 0; i < nCount; i++) {
			// Rank is one-based and zero-padded: row 0 shows "01".
			m_ctrlTable.setCellValue(i, 1, String.format("%02d", i + 1));
			m_ctrlTable.setCellValue(i, 2, topics.get(i).topic);
			m_ctrlTable.setCellValue(i, 4, topics.get(i).category);
			m_ctrlTable.setCellValue(i, 5, topics.get(i).section);
			m_ctrlTable.setCellValue(i, 6, topics.get(i).uid);
			
			// Keyword samples come from the selected tab's list, entry i with table row i.
			List<Keyword> keywords = topics.get(i).keywords;
			if (keywords != null && keywords.size() > 0) samples.add(keywords.get(0).keyword);
		}

		// 연관 키워드 설정
		for (int i = 0; i < samples.size(); i++) {
			String sSample = samples.get(i);
			String sCtrl = String.format("C0.Button%d", i);
			setCtlProp(sCtrl, "caption", sSample);
		}
	}

	/** Date - String 변경
	 */
	private String formatDateTime(String str) {
		String dateStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date sourceDate;
		try {
			sourceDate = sdf.parse(str);
			SimpleDateFormat sdfName = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
			dateStr = sdfName.format(sourceDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/*########################################################################################
	''	fireEvent
	''		. 자바 이벤트에 맞춰 상위 클래스의 fireEvent 함수 호출
	''#######################################################################################*/
	@Override
	public void fireEvent(String strCtrl, String strEvent, String strOption1, String strOption2) {
		super.fireEvent(strCtrl, strEvent, strOption1, strOption2);

		if (strCtrl.equals("Form")) {
			if (strEvent.equals("OnFormInit")) {
				// Form init and tab selection both fetch the full set, and the tab is applied only
				// when the response is shown.
				addWaitCursor();
		    	NewsClient.getInstance(this).requestTrendTopic();
			}
		} else if (strCtrl.equals("Table0")) {
			if (strEvent.equals("OnClick")) {
				String[] args = CoreUtils.splitEventParam(strOption2);
				// args[0] is the clicked row index. Rows at or beyond m_nRowCount hold no topic
				// and are ignored.
				int nRow = Integer.parseInt(args[0]);
				if (nRow >= m_nRowCount) return;
				// Columns 4, 5 and 6 hold category, section and uid, which the popup takes as one
				// comma-separated argument.
				String sArg = String.format("%s,%s,%s", m_ctrlTable.getCellValue(nRow, 4), m_ctrlTable.getCellValue(nRow, 5), m_ctrlTable.getCellValue(nRow, 6));
				openPopup(NewsApi.SCR_TOPICLIST, sArg, "");
			}
		} else if (strCtrl.equals("HList0")) {
			if (strEvent.equals("OnSelected")) {
				addWaitCursor();
		    	NewsClient.getInstance(this).requestTrendTopic();
			}
		}
	}

	@Override
	public void triggerEvent(String strCtrl, String strEvent, String strData) {
		super.triggerEvent(strCtrl, strEvent, strData);
	}


	/*########################################################################################
	''	destroy
	''		. 인스턴스가 제거되는 시점에 발생하는 이벤트
	''#######################################################################################*/
	@Override
	public void destroy() {
		super.destroy();

		// Reset Table Instance
		m_ctrlTable = null;
	}

	
	/*########################################################################################
	''	onInitialUpdate
	''		. Form 클래스 로드 이후 호출 됨
	''#######################################################################################*/
	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		
		m_ctrlTable = (CtlTable)getControlObject("Table0");
	}
}
