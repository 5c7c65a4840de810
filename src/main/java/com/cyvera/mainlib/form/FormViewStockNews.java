/*
 * Shows a news list for one stock in the Grid0 grid and pages through it. An external
 * "RequestData" trigger starts each search: it builds a "KRX:" keyword from the stock code, resets
 * paging and asks NewsClient for page 1 in the category chosen on Radio0. The answer comes back
 * through onNewsRequestCompleted to displayNews, which either replaces the grid rows or appends to
 * them. fireEvent then drives paging on scroll end, re-searching when the category changes,
 * opening a detail popup on click, and NEXT/PREV stepping asked for by a linked screen.
 * m_sKeyWord, m_nCurrentPage, m_nMaxPage and m_nCurrentRow carry this state between events, and
 * m_ctrlList is usable only after onInitialUpdate and before destroy.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.grid.GridDataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.WMSmartBaseActivity;

import app.news.api.NewsApi;
import app.news.api.NewsApi.NewsResponse;
import app.news.api.NewsClient;
import app.news.api.NewsClient.NewsListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 연관 뉴스보기 발생
 * 
 */
public class FormViewStockNews extends FormManager implements NewsListener {
	/**
	 * Bound in onInitialUpdate and cleared in destroy; while it is null, news results are dropped.
	 */
	private CtlGrid m_ctrlList = null;
	private String m_sKeyWord = "";
	/**
	 * Last page number reported by the most recent valid response. It stays 0 until one arrives,
	 * so scrolling before then only shows the last-page toast.
	 */
	private int m_nMaxPage = 0;
	private int m_nCurrentPage = 1;
	/**
	 * Row the user last clicked or stepped to, used for NEXT/PREV navigation from the detail
	 * screen.
	 */
	private int m_nCurrentRow = 0;

	/*########################################################################################
	''	FormViewStockNews
	''		. FormViewStockNews에 대한 초기화를 수행
	''#######################################################################################*/
	public FormViewStockNews(Activity activity, FormManager parent, TBXML tbxml) {
		super(activity, parent, tbxml);
	}

//	========================================================================
//	뉴스 요청 결과 처리 부분
//	========================================================================
	@Override
	public void onNewsRequestCompleted(boolean bSuccess, int nType, boolean bAppend, Object objData) {
		if (bSuccess) {
			if (nType == NewsApi.NEWS_SEARCH) {
				NewsResponse response = (NewsResponse) objData;
				displayNews(bAppend, response);
			}
			removeWaitCursor();
		} else {
			removeWaitCursor();
		}
	}
	
	private void displayNews(boolean bAppend, NewsResponse response) {
		// A response that arrives before the grid is bound or after destroy is ignored.
		if (m_ctrlList == null) return;
		GridDataManager dataMan = m_ctrlList.getDataMgr();
		
    	// An unusable response leaves both the grid and m_nMaxPage as they were.
    	if (response == null || response.data == null || response.data.docs == null) {
    		Log.e("DEV", response == null ? "null response" : response.serverCode +  " " + response.serverMessage);
    		return;
    	}
    	
		int nCount = response.data.docs.size();
		// Stored before the empty check, so even an empty page updates the paging limit used by
		// OnScrollEnd.
		m_nMaxPage = response.data.last_page;
		if (nCount == 0) {
			// An empty appended page is silent; a fresh search that finds nothing clears the grid
			// and shows the toast.
			if (bAppend == false) {
				dataMan.setRowCount(0);
				m_ctrlList.thinNotifyBodyList();
				Toast.makeText(WMSmartBaseActivity.getInstance(), "검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
			}
			Log.e("DEV", response.serverCode +  " " + response.serverMessage);
			return;
		}

		int nSize = 0;
		// When appending, new rows go after the existing ones. For example, 20 rows plus a 10-item
		// page resize the grid to 30 and write to indexes 20 to 29. A fresh search clears the
		// grid, sizes it to nCount and leaves nSize at 0.
		if (bAppend) {
			nSize = dataMan.getSize();
			dataMan.setRowCount(nSize + nCount);
		} else {
			dataMan.setRowCount(0);
			dataMan.setClearRowCount(nCount, false);
		}
		
		m_ctrlList.thinNotifyBodyList();
		// Clears any selection so a stale highlight does not point at reused rows.
		m_ctrlList.setSelectRow("");
		
		for (int i = 0; i < nCount; i++) {
			int nIndex = nSize + i;
			String sDate = formatDateTime(response.data.docs.get(i).created_at);
			m_ctrlList.setPropGridCell("caption", "bd_title", nIndex, response.data.docs.get(i).title);
			m_ctrlList.setPropGridCell("caption", "bd_date", nIndex, sDate);
			m_ctrlList.setPropGridCell("caption", "bd_pub", nIndex, response.data.docs.get(i).publisher);
			m_ctrlList.setPropGridCell("caption", "bd_cat", nIndex, response.data.docs.get(i).category);
			m_ctrlList.setPropGridCell("caption", "bd_sect", nIndex, response.data.docs.get(i).section);
			// The hidden uid cell, together with bd_cat and bd_sect, later identifies the article
			// when a row is opened.
			m_ctrlList.setPropGridCell("caption", "bd_uid", nIndex, response.data.docs.get(i).uid);
		}
		
		// Only a fresh search scrolls back to the top; appended pages keep the current scroll
		// position.
		if (bAppend == false)
			m_ctrlList.setTopRow("0");
	}

	/** Date - String 변경
	 */
	private String formatDateTime(String str) {
		String dateStr = "";
		// Converts the server's ISO-style "yyyy-MM-dd'T'HH:mm:ss" time to "yyyy/MM/dd  HH:mm:ss"
		// (two spaces). If parsing fails, an empty string is returned.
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
	
	@Override
	public void onTriggerEvent(String strCtrl, String strData) {
		if (strCtrl.equals("RequestData")) {
			// The first six characters of strData are the stock code, so strData must be at least
			// six characters long.
			String	sCode = strData.substring(0, 6);	// 종목코드

			// Radio0 index 1, 2 and 3 select news, company and research. Any other index falls
			// back to all categories.
			int nIndex = Integer.parseInt(getCtlProp("Radio0", "currentindex"));
			String sCategory = NewsApi.CAT_ALL;	
			if (nIndex == 1) sCategory = NewsApi.CAT_NEWS;
			else if (nIndex == 2) sCategory = NewsApi.CAT_COMPANY;
			else if (nIndex == 3) sCategory = NewsApi.CAT_RESEARCH;
			
			// A new search starts paging over from page 1 with no known last page.
			m_nMaxPage = 0;
			m_nCurrentPage = 1;
			m_sKeyWord = String.format("KRX:%s", sCode);
			addWaitCursor();
	    	NewsClient.getInstance(this).requestNews(sCategory, m_sKeyWord, m_nCurrentPage);
	    }
		// The base class still gets every trigger, including "RequestData".
		super.onTriggerEvent(strCtrl, strData);
	}


	/*########################################################################################
	''	fireEvent
	''		. 자바 이벤트에 맞춰 상위 클래스의 fireEvent 함수 호출
	''#######################################################################################*/
	@Override
	public void fireEvent(String strCtrl, String strEvent, String strOption1, String strOption2) {
		super.fireEvent(strCtrl, strEvent, strOption1, strOption2);
		// The category is worked out for every event because the scroll and radio branches both
		// send new requests with it.
		int nIndex = Integer.parseInt(getCtlProp("Radio0", "currentindex"));
		String sCategory = NewsApi.CAT_ALL;	
		if (nIndex == 1) sCategory = NewsApi.CAT_NEWS;
		else if (nIndex == 2) sCategory = NewsApi.CAT_COMPANY;
		else if (nIndex == 3) sCategory = NewsApi.CAT_RESEARCH;

		if (strCtrl.equals("Form")) {
			if (strEvent.equals("OnLinkData")) {
				// args[0] names the calling screen and args[1] is the step direction. Any value
				// other than NEXT or PREV resends the current row unchanged.
				String args[] = CoreUtils.splitEventParam(strOption2);
				if (args[0].equals(NewsApi.CALL_SCR_NEWS)) {
					if (m_ctrlList == null || m_ctrlList.getDataMgr() == null) {
						return;
					}
					
					if (args[1].equals("NEXT")) {
						// Example: with 5 rows and the current row at 4, NEXT makes it 5, which is
						// clamped back to 4, and nothing is sent. PREV at row 0 is clamped the
						// same way at 0.
						int nCount = Integer.parseInt(m_ctrlList.getRowCount());
						if (++m_nCurrentRow >= nCount) {
							m_nCurrentRow = nCount - 1;
							return;
						}
					} else if (args[1].equals("PREV")) {
			    		if (--m_nCurrentRow < 0) {
			    			m_nCurrentRow = 0;
			    			return;
			    		}
					}
					
					String sArg = String.format("%s,%s,%s", 
							m_ctrlList.getPropGridCell("caption", "bd_cat", m_nCurrentRow),
							m_ctrlList.getPropGridCell("caption", "bd_sect", m_nCurrentRow),
							m_ctrlList.getPropGridCell("caption", "bd_uid", m_nCurrentRow));
					// Sends the "category,section,uid" of the new current row back to the linked
					// detail screen.
					postLinkData("REQUEST_NEWS", sArg);
				}
			}
		} else if (strCtrl.equals("Grid0")) {
			if (strEvent.equals("OnScrollEnd")) {	// 스크롤 다운 되어 다시 데이터 설정
				// The page counter is advanced and the next page requested only while it stays
				// within last_page.
				if (m_nCurrentPage < m_nMaxPage) {
					// The page counter is advanced before the request, and the response is
					// appended because paging follows the first page.
					m_nCurrentPage++;
			    	addWaitCursor();
			    	NewsClient.getInstance(this).requestNews(sCategory, m_sKeyWord, m_nCurrentPage);
				} else {
					Toast.makeText(WMSmartBaseActivity.getInstance(), "마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
				}
			} else if (strEvent.equals("OnClickUp")) {
				if (m_ctrlList == null || m_ctrlList.getDataMgr() == null) {
					return;
				}
				// Remembers the clicked row so that later NEXT/PREV steps start from it.
				m_nCurrentRow = Integer.parseInt(getCtlProp("Grid0", "selectrow"));
				String sArg = String.format("%s,%s,%s", 
						m_ctrlList.getPropGridCell("caption", "bd_cat", m_nCurrentRow),
						m_ctrlList.getPropGridCell("caption", "bd_sect", m_nCurrentRow),
						m_ctrlList.getPropGridCell("caption", "bd_uid", m_nCurrentRow));
				// Marks this screen as the caller so the detail popup can route its NEXT/PREV
				// requests back here.
				this.setFormSharedData(NewsApi.KEY_CALL_SCR, NewsApi.CALL_SCR_NEWS);
				openPopup(NewsApi.SCR_NEWSDETAIL, sArg, "");
			}
		} else if (strCtrl.equals("Radio0")) {
			if (strEvent.equals("OnClick")) {
				// Changing the category repeats the current keyword from page 1. Before any
				// "RequestData", that keyword is still empty.
				m_nMaxPage = 0;
				m_nCurrentPage = 1;
		    	addWaitCursor();
		    	NewsClient.getInstance(this).requestNews(sCategory, m_sKeyWord, m_nCurrentPage);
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
		// Dropping the grid reference makes any late news response stop at the null check in
		// displayNews.
		m_ctrlList = null;
	}

	
	/*########################################################################################
	''	onInitialUpdate
	''		. Form 클래스 로드 이후 호출 됨
	''#######################################################################################*/
	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		
		m_ctrlList = (CtlGrid)getControlObject("Grid0");
	}
}
