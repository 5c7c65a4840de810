/*
 * Shows a paged news search filtered by the category chosen in Radio0. The query comes from the
 * link data the form was opened with, or from an ETF trigger. Each search resets paging and asks
 * NewsClient for page 1 under a wait cursor. onNewsRequestCompleted passes search-type replies to
 * displayNews, which replaces or appends Grid0 rows. Scrolling to the end asks for the next page
 * unless the screen number is 114c. A tap opens the detail popup, and NEXT/PREV link events step
 * through grid rows and post the chosen article's category, section and uid.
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
import app.news.api.NewsClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormViewNews extends FormManager implements NewsClient.NewsListener {
	// 리스트
	private CtlGrid m_ctrlList = null;
	/**
	 * Query reused by radio clicks and scroll paging.
	 */
	private String m_sKeyWord = "";
	private int m_nMaxPage = 0;
	private int m_nCurrentPage = 1;
	/**
	 * Row shown in the detail popup: a tap sets it, and NEXT/PREV moves it.
	 */
	private int m_nCurrentRow = 0;

	public FormViewNews(Activity activity, FormManager parent, TBXML xml) {
		super(activity, parent, xml);
	}

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		m_ctrlList = (CtlGrid) getControlObject("Grid0");
	}

	@Override
	public void fireEvent(String source, String eventID, String value1,
			String value2) {
		super.fireEvent(source, eventID, value1, value2);

		// Radio0's index picks the category for any request made in this call: 1 is news, 2 is
		// company, 3 is research, and any other value means all categories.
		int nIndex = Integer.parseInt(getCtlProp("Radio0", "currentindex"));

		String sType = NewsApi.CAT_ALL;
		if (nIndex == 1) {
			sType = NewsApi.CAT_NEWS;
		} else if (nIndex == 2) {
			sType = NewsApi.CAT_COMPANY;
		} else if (nIndex == 3) {
			sType = NewsApi.CAT_RESEARCH;
		}

		if (source.equals("Form")) {
			if (eventID.equals("OnFormInit")) { // 화면 Init시 자동조회 시작.
				m_nMaxPage = 0;
				m_nCurrentPage = 1;
				// The open link data is used as the search text itself.
				m_sKeyWord = getOpenLinkData();

				addWaitCursor();
				NewsClient.getInstance(this).requestNews(sType, m_sKeyWord,
						m_nCurrentPage);
			} else if (eventID.equals("OnTriggerEvent")) {
				String[] sStr = CoreUtils.splitEventParam(value2);
				// Handling ends on a null split. Only the ETF caller key starts a new search,
				// using the passed text.
				if (sStr == null)
					return;
				if (sStr[0].equals(NewsApi.CALL_SCR_ETF))
				{
					m_nMaxPage = 0;
					m_nCurrentPage = 1;
					m_sKeyWord = sStr[1];
					addWaitCursor();
					NewsClient.getInstance(this).requestNews(sType, m_sKeyWord,
							m_nCurrentPage);
				}
			} else if (eventID.equals("OnLinkData")) {
				String[] sStr = CoreUtils.splitEventParam(value2);
				if (sStr[0].equals(NewsApi.CALL_SCR_NEWS)) {
					if (m_ctrlList == null || m_ctrlList.getDataMgr() == null)
						return;

					if (sStr[1].equals("NEXT")) {// 다음
						int nRowCount = Integer.parseInt(m_ctrlList
								.getRowCount());
						// NEXT increments first and then clamps. With 5 rows and row 4, the row
						// becomes 5, is set back to 4, and nothing is posted.
						m_nCurrentRow++;
						if (m_nCurrentRow >= nRowCount) {
							m_nCurrentRow = nRowCount - 1;
							return;
						}
					} else if (sStr[1].equals("PREV")) {// 이전
						// PREV below 0 is set back to 0 and posts nothing.
						m_nCurrentRow--;
						if (m_nCurrentRow < 0) {
							m_nCurrentRow = 0;
							return;
						}
					}
					sStr = new String[2];
					sStr[0] = "REQUEST_NEWS";
					sStr[1] = String
							.format("%s,%s,%s", m_ctrlList.getPropGridCell("caption", "bd_cat",
									m_nCurrentRow), m_ctrlList.getPropGridCell("caption",
									"bd_sect", m_nCurrentRow), m_ctrlList.getPropGridCell("caption",
									"bd_uid", m_nCurrentRow));
					// Posts the row's category, section and uid, joined by commas, under
					// REQUEST_NEWS.
					postLinkData(sStr[0], sStr[1]);
				}
			}
		} else if (source.equals("Grid0")) {
			if (eventID.equals("OnScrollEnd")) {
				// Screen 114c never requests more pages on scroll.
				if(getScreenNo().equals("114c"))
					return;

				// Pages only below the last page the server reported. m_nMaxPage is 0 before any
				// reply, so the toast shows instead.
				if (m_nCurrentPage < m_nMaxPage) {
					m_nCurrentPage++;
					addWaitCursor();
					NewsClient.getInstance(this).requestNews(sType, m_sKeyWord,
							m_nCurrentPage);
				} else {
					Toast.makeText(WMSmartBaseActivity.getInstance(),
							"마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
				}
			} else if (eventID.equals("OnClickUp")) {
				if (m_ctrlList == null || m_ctrlList.getDataMgr() == null)
					return;
				m_nCurrentRow = Integer.parseInt(getCtlProp("Grid0",
						"selectrow"));

				String sDetailData = String.format(
						"%s,%s,%s", m_ctrlList.getPropGridCell("caption", "bd_cat",
								m_nCurrentRow), m_ctrlList.getPropGridCell("caption",
								"bd_sect", m_nCurrentRow), m_ctrlList.getPropGridCell("caption",
								"bd_uid", m_nCurrentRow));
				// 관련 정보 전달.
				setFormSharedData(NewsApi.KEY_CALL_SCR, NewsApi.CALL_SCR_NEWS);
				// The shared caller key is set first, so it is in place when the popup opens.
				openPopup(NewsApi.SCR_NEWSDETAIL, sDetailData, "");
			}
		} else if (source.equals("Radio0")) {
			if (eventID.equals("OnClick")) {
				// Radio 인덱스가 변할 때 하나씩 내리기 위해 처음으로 초기화시킨다.
				m_nMaxPage = 0;
				m_nCurrentPage = 1;

				addWaitCursor();
				NewsClient.getInstance(this).requestNews(sType, m_sKeyWord,
						m_nCurrentPage);
			}
		}
	}

	@Override
	public void onNewsRequestCompleted(boolean success, int nType,
			boolean bScroll, Object response) {
		if (success) {
			// Only search-type replies are drawn, and the wait cursor is removed either way.
			if (nType == NewsApi.NEWS_SEARCH) {
				displayNews(bScroll, (NewsApi.NewsResponse) response);
			}
			removeWaitCursor();
		} else {
			removeWaitCursor();
		}
	}

	/**
	 * Replaces grid rows for a first page (bScroll false) and scrolls to the top, or appends after
	 * the current rows. For example, 20 rows held plus 15 new fills rows 20 to 34.
	 */
	private void displayNews(boolean bScroll, NewsApi.NewsResponse response) {
		if (m_ctrlList == null)
			return;
		GridDataManager dataMgr = m_ctrlList.getDataMgr();
		int startRow = 0, rows = 0;
		if (response == null || response.data == null
				|| response.data.docs == null) {
			Log.e("PKB", response == null ? "null response"
					: response.serverCode + " " + response.serverMessage);
			return;
		}
		rows = response.data.docs.size();
		// Stored before the empty check, so the page limit updates even on an empty reply.
		m_nMaxPage = response.data.last_page;
		if (rows == 0) {
			// An empty first page clears the grid and toasts. An appended page keeps the earlier rows.
			if (!bScroll) {
				dataMgr.setRowCount(0);
				m_ctrlList.thinNotifyBodyList();
				Toast.makeText(WMSmartBaseActivity.getInstance(),
						"검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
			}
			Log.e("PKB", response.serverCode + " " + response.serverMessage);
			return;
		}

		if (bScroll) {
			startRow = dataMgr.getSize();
			dataMgr.setRowCount(startRow + rows);
		} else {
			dataMgr.setRowCount(0);
			dataMgr.setClearRowCount(rows, false);
		}
		m_ctrlList.thinNotifyBodyList();
		m_ctrlList.setSelectRow("");

		String sDate = "";
		for (int r = 0; r < rows; r++) {
			int nRow = r + startRow;
			sDate = formatDateTime(response.data.docs.get(r).created_at);
			m_ctrlList.setPropGridCell("caption", "bd_title", nRow,
					response.data.docs.get(r).title);
			m_ctrlList.setPropGridCell("caption", "bd_date", nRow, sDate);
			m_ctrlList.setPropGridCell("caption", "bd_pub", nRow,
					response.data.docs.get(r).publisher);
			m_ctrlList.setPropGridCell("caption", "bd_cat", nRow,
					response.data.docs.get(r).category);
			m_ctrlList.setPropGridCell("caption", "bd_sect", nRow,
					response.data.docs.get(r).section);
			m_ctrlList.setPropGridCell("caption", "bd_uid", nRow,
					response.data.docs.get(r).uid);
		}
		if (!bScroll)
			m_ctrlList.setTopRow("0");
	}

	/**
	 * Reformats yyyy-MM-dd'T'HH:mm:ss text as yyyy/MM/dd, two spaces, then HH:mm:ss. Text after
	 * the seconds is ignored, and a parse failure yields an empty string.
	 */
	private String formatDateTime(String sDate) {
		String sResult = "";
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");

		SimpleDateFormat dayTime = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
		Date s;
		try {
			s = formatter.parse(sDate);
			sResult = dayTime.format(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sResult;
	}

	@Override
	public void triggerEvent(String source, String eventID, String value) {
		super.triggerEvent(source, eventID, value);
	}

	@Override
	public void destroy() {
		// Dropping the grid after the base teardown makes a late reply return early from
		// displayNews.
		super.destroy();

		m_ctrlList = null;
	}
}
