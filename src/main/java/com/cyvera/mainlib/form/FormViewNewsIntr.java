/*
 * Shows the news list for the watch group chosen in the HLInterestGroup control, one page at a
 * time. A load builds a keyword string from the group's items and requests page 1 through
 * NewsClient. Each OnScrollEnd requests the next page with the same keywords until last_page from
 * the latest response is reached, and the callback appends those rows. Every request adds a wait
 * cursor, and onNewsRequestCompleted removes it whether or not the request succeeded. Row clicks
 * open the detail popup, and its NEXT/PREV link events move through the grid's rows.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.text.TextUtils;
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
import app.watch.WatchGroup;
import app.watch.WatchItem;
import app.watch.WatchManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FormViewNewsIntr extends FormManager implements NewsClient.NewsListener {

	/**
	 * Looked up in onInitialUpdate and set back to null in destroy(). Handlers check for null
	 * before using it.
	 */
	private CtlGrid		m_ctrlList = null;
	/**
	 * Holds last_page from the latest response. OnScrollEnd compares it with m_nCurrentPage.
	 */
	private int			m_nMaxPage = 0;
	private int			m_nCurrentPage = 1;
	private	int			m_nCurrentRow = 0;
	/**
	 * Saved so that scroll requests for later pages use the same group as page 1.
	 */
	private String		m_sKeywords = "";

	public FormViewNewsIntr(Activity activity, FormManager prntfrm, TBXML xml) {
		super(activity, prntfrm, xml);
	}

	@Override
	public void destroy() {
		super.destroy();
		m_ctrlList = null;
	}

	@Override
	public void fireEvent(String sSource, String sEvent, String sParam1, String sParam2) {
		super.fireEvent(sSource, sEvent, sParam1, sParam2);

		if (sSource.equals("Form")) {
			if (sEvent.equals("OnFormInit")) {
				// Every form init reloads page 1 of the currently selected group.
				requestCurrentIntrNews();
			} else if (sEvent.equals("OnLinkData")) {
				String[] arg = CoreUtils.splitEventParam(sParam2);

				if (arg[0].equals(NewsApi.CALL_SCR_NEWS)) {
					if (m_ctrlList == null || m_ctrlList.getDataMgr() == null)
						return;

					if (arg[1].equals("NEXT")) {
						int nCount = Integer.parseInt(m_ctrlList.getRowCount());
						// Example: with 10 rows and the current row at 9, NEXT gives 10 >= 10, so
						// the row is set back to 9 and nothing is posted.
						if (++m_nCurrentRow >= nCount) {
							m_nCurrentRow = nCount - 1;
							return;
						}
					} else if (arg[1].equals("PREV")) {
						if (--m_nCurrentRow < 0) {
							m_nCurrentRow = 0;
							return;
						}
					}
					String sParam = String.format("%s,%s,%s", m_ctrlList.getPropGridCell("caption", "bd_cat", m_nCurrentRow), m_ctrlList.getPropGridCell("caption", "bd_sect", m_nCurrentRow), m_ctrlList.getPropGridCell("caption", "bd_uid", m_nCurrentRow));
					postLinkData("REQUEST_NEWS", sParam);
				}
			}

		} else if (sSource.equals("Grid0")) {
			if (sEvent.equals("OnScrollEnd")) {
				// The page is advanced and requested only while it stays within m_nMaxPage from the
				// last response.
				if (m_nCurrentPage < m_nMaxPage) {
					// Example: at page 1 of 3, a scroll requests page 2; at page 3 a toast is
					// shown instead.
					m_nCurrentPage += 1;
					// Each wait cursor added here is removed in onNewsRequestCompleted.
					addWaitCursor();
					NewsClient.getInstance(this).requestNews(NewsApi.CAT_ALL, m_sKeywords, m_nCurrentPage);
				}
				else {
					Toast.makeText(WMSmartBaseActivity.getInstance(), "마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
				}

			} else if (sEvent.equals("OnClickUp")) {
				if (m_ctrlList == null || m_ctrlList.getDataMgr() == null)
					return;

				// Saving the clicked row lets NEXT/PREV from the detail popup continue from it.
				m_nCurrentRow = Integer.parseInt(getCtlProp("Grid0", "selectrow"));
				String sParam = String.format("%s,%s,%s", m_ctrlList.getPropGridCell("caption", "bd_cat", m_nCurrentRow), m_ctrlList.getPropGridCell("caption", "bd_sect", m_nCurrentRow), m_ctrlList.getPropGridCell("caption", "bd_uid", m_nCurrentRow));
				// OnLinkData checks arg[0] for this same constant.
				setFormSharedData(NewsApi.KEY_CALL_SCR, NewsApi.CALL_SCR_NEWS);
				openPopup(NewsApi.SCR_NEWSDETAIL, sParam, "");
			}
		}
		else if (sSource.equals("HLInterestGroup")) {
			if (sEvent.equals("OnSelected")) {
				// Changing the group starts again from page 1 with new keywords.
				requestCurrentIntrNews();
			}
		}

	}

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		m_ctrlList = (CtlGrid)getControlObject("Grid0");
		return ;
	}


	@Override
	public void onNewsRequestCompleted(boolean success,int type, boolean append,
									   Object data) {

		if (success) {

			if (type == NewsApi.NEWS_SEARCH) {
				displayNews(append, (NewsApi.NewsResponse) data);
			}
			// The cursor is removed on both branches, so a failed request does not leave the wait
			// cursor on screen. Responses that are not search results only remove it.
			removeWaitCursor();
		} else {
			removeWaitCursor();
		}

	}

	@Override
	public void triggerEvent(String sEventName, String sEventParam,
			String sEventParam2) {
		super.triggerEvent(sEventName, sEventParam, sEventParam2);
	}


	private void requestCurrentIntrNews() {
		// If the control's current key has no matching group, the method returns without adding a
		// cursor or sending a request, so the grid keeps its old list.
		String sKey = getCtlProp("HLInterestGroup", "currentkey");
		WatchGroup group = WatchManager.get().getGroup(sKey);
		if(group == null) {
			return;
		}

		List<WatchItem> items = group.getItems();
		ArrayList<String> codes = new ArrayList<String>();

		// Same filter as on the home screen: only items with type 0, market "J" or "Q" and a
		// non-empty code become "KRX:"-prefixed keywords.
		for(WatchItem item: items) {
			if(item.getType() == 0) {
				if(item.getMarket().equals("J") || item.getMarket().equals("Q")) {
					if(item.getCode() != null && !item.getCode().isEmpty())
						codes.add(String.format("KRX:%s", item.getCode()));
				}
			}
		}

		m_sKeywords = TextUtils.join(";", codes.toArray(new String[codes.size()]));

		m_nMaxPage  = 0;
		m_nCurrentPage = 1;
		// The wait cursor is added before the request so that it exists when the callback removes
		// it.
		addWaitCursor();
		NewsClient.getInstance(this).requestNews(NewsApi.CAT_ALL, m_sKeywords, m_nCurrentPage);
	}



	private String formatDateTime(String sTime) {
		String sReturn ;
		String INPUT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
		SimpleDateFormat formatInput = new SimpleDateFormat(INPUT_DATE_FORMAT);
		Date date;
		try {
			date = formatInput.parse(sTime);
			// Keeps the time as well as the date, with two spaces between them. Text that cannot
			// be parsed gives "".
			SimpleDateFormat formatOutput = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
			sReturn = formatOutput.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		return sReturn;
	}


	private void displayNews(boolean append, NewsApi.NewsResponse data) {
		if (m_ctrlList == null )
			return ;
		GridDataManager dm = m_ctrlList.getDataMgr();
		if (data == null || data.data == null || data.data.docs == null) {
			Log.e("PKB", data == null ? "null response" : data.serverCode + " " + data.serverMessage);
			return;
		}
		int nCount = data.data.docs.size();
		// m_nMaxPage is updated even for an empty page, so an empty response still stops or
		// changes further scroll requests.
		m_nMaxPage = data.data.last_page;

		// An empty appended page keeps earlier pages visible; an empty fresh load clears the grid.
		if (nCount == 0) {
			if(append == false)	{
				dm.setRowCount(0);
				m_ctrlList.thinNotifyBodyList();
				Toast.makeText(WMSmartBaseActivity.getInstance(),"검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
			}
			Log.e("PKB", data.serverCode + " " + data.serverMessage);
			return;
		}

		// Example: 20 rows already shown plus 20 new gives 40 rows, with the new cells starting at
		// index 20. A fresh load replaces the rows with nCount cleared rows.
		int	nPos = 0;
		if(append == true) {
			nPos = dm.getSize();
			dm.setRowCount(nPos + nCount);
		}
		else {
			dm.setRowCount(0);
			dm.setClearRowCount(nCount, false);
		}
		m_ctrlList.thinNotifyBodyList();

		m_ctrlList.setSelectRow("");
		String sDate = "";
		for (int i = 0; i < nCount; i++) {
			sDate = formatDateTime(data.data.docs.get(i).created_at);
			m_ctrlList.setPropGridCell("caption", "bd_title", nPos + i, data.data.docs.get(i).title);
			m_ctrlList.setPropGridCell("caption", "bd_date", nPos + i, sDate);
			// Unlike the home grid, this list also shows the publisher, and it has no five-row
			// limit.
			m_ctrlList.setPropGridCell("caption", "bd_pub", nPos + i, data.data.docs.get(i).publisher);
			m_ctrlList.setPropGridCell("caption", "bd_cat", nPos + i, data.data.docs.get(i).category);
			m_ctrlList.setPropGridCell("caption", "bd_sect", nPos + i, data.data.docs.get(i).section);
			m_ctrlList.setPropGridCell("caption", "bd_uid", nPos + i, data.data.docs.get(i).uid);
		}

		if(!append) {
			// Only a fresh load scrolls back to the top, so appended pages keep the scroll
			// position.
			m_ctrlList.setTopRow("0");
		}
	}
}
