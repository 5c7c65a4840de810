/*
 * Lists the stocks linked to a trending keyword in the C0.Card0 data card. Another screen can
 * preset a keyword through the "RequestKeyword" trigger. Form init fetches the keyword list, and
 * displayKeywords fills HList0, selects the preset keyword and requests that keyword's entities.
 * displayCodelist keeps only KOSPI and KOSDAQ entities from the first bucket, packs them into one
 * fixed-width code string and sends it as the E1155 transaction through the data manager. When any
 * transaction completes, onReceiveTranComplete adds the market text to each card row and trims the
 * first character of each name. The card button then opens a news popup for the selected stock and
 * the current keyword.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlDataCard;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.mainlib.WMSmartBaseActivity;

import app.news.api.NewsApi;
import app.news.api.NewsApi.NewsResponse;
import app.news.api.NewsApi.Security2;
import app.news.api.NewsClient;
import app.news.api.NewsClient.NewsListener;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 실시간 부각종목 -> 키워드 선택 -> 연관종목 
 * 
 * 
 */
public class FormViewTopicCode extends FormManager implements NewsListener {

	private CtlDataCard m_ctrlCard = null;
	/**
	 * The current keyword. It is set by the trigger, by the keyword list, or by a tab selection,
	 * and is passed to the card button's popup.
	 */
	private String m_sKeyword = "";

	/*########################################################################################
	''	FormViewTopicCode
	''		. FormViewTopicCode에 대한 초기화를 수행
	''#######################################################################################*/
	public FormViewTopicCode(Activity activity, FormManager parent, TBXML tbxml) {
		super(activity, parent, tbxml);
	}

//	========================================================================
//	뉴스 요청 결과 처리 부분
//	========================================================================
	@Override
	public void onNewsRequestCompleted(boolean bSuccess, int nType, boolean bAppend, Object objData) {
		if (bSuccess) {
			// The wait cursor is removed before dispatch because displayKeywords immediately adds
			// a new one for the entity request it sends.
			removeWaitCursor();
			if (nType == NewsApi.NEWS_KEYWORD) {
				ArrayList<String> lstKeywords = (ArrayList<String>) objData;
				displayKeywords(lstKeywords);
			} else if (nType == NewsApi.NEWS_ENTITIES) {
				NewsResponse response = (NewsResponse) objData;
				displayCodelist(response);
			}
		} else {
			removeWaitCursor();
		}
	}
	
	private void displayCodelist(NewsResponse response) {
		if (m_ctrlCard == null) return;
    	// With no buckets, the card is emptied and the label shows a count of 0. The cause is
    	// logged only when there is a response.
    	if (response == null || response.data == null || response.data.buckets == null || response.data.buckets.size() <= 0) {
			if (m_ctrlCard != null) m_ctrlCard.setRowCount("0");
			setCtlProp("C0.Label0", "caption", String.format("연관종목(%d)", 0));
    		if (response != null) Log.e("DEV", response.serverCode +  " " + response.serverMessage);
    		return;
    	}

		// 첫 번째 bucket의 entities를 사용
		List<Security2> results = response.data.buckets.get(0).entities;

    	int nCount = results.size();
    	if (nCount == 0) {
			Toast.makeText(WMSmartBaseActivity.getInstance(), "연관 종목이 없습니다.", Toast.LENGTH_SHORT).show();
			if (m_ctrlCard != null) m_ctrlCard.setRowCount("0");
			setCtlProp("C0.Label0", "caption", String.format("연관종목(%d)", 0));
    		Log.e("DEV", response.serverCode +  " " + response.serverMessage);
    		return;
    	}
    	
		StringBuilder sUpdate = new StringBuilder();
		int nRows = 0;
		for (int i = 0; i < nCount; i++) {
			Security2 entity = results.get(i);
			// Only KOSPI and KOSDAQ entries are kept. Skipped entries do not use up a sequence
			// number, so nRows numbers the kept rows 0, 1, 2 and so on.
			if (entity.market.equals("KOSPI") == false && 
				entity.market.equals("KOSDAQ") == false) {
				continue;
			}
			
			// 삽입 포맷: '%-9s%03d%d' (종목코드, 순번, 1)
			sUpdate.append(String.format("%-9s", entity.symbol));	// 종목코드
			sUpdate.append(String.format("%03d", nRows));		// 순번 0~999
			sUpdate.append(String.format("%d", 1));		// 리얼구분
			
			nRows++;
		}

		// The label counts the kept rows after filtering, not all entities. If none are kept, a
		// count of 0 and an empty code string are still sent.
		setCtlProp("C0.Label0", "caption", String.format("연관종목(%d)", nRows));

    	// Both input fields must be set before requestData, because the request sends the values
    	// held at that moment.
    	getDataManager().setDataValue(0, "E1155", "E1155InBlock0", "count", 0, String.valueOf(nRows));
    	getDataManager().setDataValue(0, "E1155", "E1155InBlock0", "code", 0, sUpdate.toString());
    	getDataManager().requestData("E1155");
	}

	private void displayKeywords(ArrayList<String> lstKeywords) {
		if (m_ctrlCard == null) return;
		if (lstKeywords == null) return;
		
		// Horizontal List 표시
		int nSize = lstKeywords.size();
		for (int i = 0; i < nSize; i++) {
			// Each item is written as "index`keyword", with its position in the list as the index.
			setCtlProp("HList0", "appenditems", String.format("%d`%s", i, lstKeywords.get(i)));
		}
		
		// 미리 지정된 키워드가 있으면 선택 상태로 설정
		if (m_sKeyword.isEmpty() == false) {
			// Selects the keyword preset by the "RequestKeyword" trigger, if any.
			setCtlProp("HList0", "currentvalue", m_sKeyword);
		}
		// The request uses the value HList0 reports back, not the preset string directly.
		m_sKeyword = getCtlProp("HList0", "currentvalue");
		
		addWaitCursor();
    	NewsClient.getInstance(this).requestEntities(m_sKeyword);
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
				addWaitCursor();
		    	NewsClient.getInstance(this).requestKeyword();
			}
		} else if (strCtrl.equals("HList0")) {
			if (strEvent.equals("OnSelected")) {
				// Updating m_sKeyword here also changes the keyword that the card button sends to
				// its popup.
				m_sKeyword = getCtlProp("HList0", "currentvalue");
				addWaitCursor();
		    	NewsClient.getInstance(this).requestEntities(m_sKeyword);
			}
		} else if (strCtrl.equals("C0_Card0_Button0")) {
			if (strEvent.equals("OnClick")) {
				// The popup takes "keyword,code,name" for the selected card row.
				int nRow = m_ctrlCard.getSelectRow();
				String sCode = m_ctrlCard.getCellValue("LabelCode", nRow);
				String sName = m_ctrlCard.getCellValue("LabelName", nRow);
				String sArg = String.format("%s,%s,%s", m_sKeyword, sCode, sName);
				openPopup(NewsApi.SCR_KEYCODENEWS, sArg, "");
			}
		}
	}

	@Override
	public void triggerEvent(String strCtrl, String strEvent, String strData) {
		super.triggerEvent(strCtrl, strEvent, strData);
	}
    
	@Override
	public void onReceiveTranComplete(String strCode) {
		super.onReceiveTranComplete(strCode);
		// This runs for every completed transaction code and goes over every card row currently
		// loaded.
		int nCount = m_ctrlCard.getCardDataCount();
		for (int i = 0; i < nCount; i++) {
			String sCode = m_ctrlCard.getCellValue("LabelCode", i);
			// The market text comes from the local item master, looked up by each row's code.
			StockInfo info = ItemMaster.getCodeItem(sCode);
			m_ctrlCard.setPropCardCell("caption", "LabelMarket", i, info.getMarketTypeText());

			String sName = m_ctrlCard.getCellValue("LabelName", i);
			// Names longer than one character lose their first character; for example, "XName"
			// becomes "Name".
			if (sName.length() > 1) m_ctrlCard.setCellValue("LabelName", i, sName.substring(1));
		}
	}

	
	@Override
	public void onTriggerEvent(String strCtrl, String strData) {
		if (strCtrl.equals("RequestKeyword")) {
			// Stored before the form's keyword list arrives, so displayKeywords can select this
			// keyword.
			m_sKeyword = strData;
	    }
		super.onTriggerEvent(strCtrl, strData);
	}


	/*########################################################################################
	''	destroy
	''		. 인스턴스가 제거되는 시점에 발생하는 이벤트
	''#######################################################################################*/
	@Override
	public void destroy() {
		super.destroy();

		// Reset Card Instance
		m_ctrlCard = null;
	}

	
	/*########################################################################################
	''	onInitialUpdate
	''		. Form 클래스 로드 이후 호출 됨
	''#######################################################################################*/
	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		
		m_ctrlCard = (CtlDataCard)getControlObject("C0.Card0");
	}
}
