/*
 * Runs the home news screen, which has two grids: news for one watch group and trending economy
 * topics. Loads are started by OnFormInit (only when the shared HOME_NEWS_INDEX value is not "0")
 * and by triggered events. They go through NewsClient, which calls back onNewsRequestCompleted;
 * that method fills the matching grid with at most five rows. A grid click opens a popup with a
 * "category,section,uid" parameter. The popup can then send NEXT/PREV through OnLinkData to walk
 * the interest rows. mIntrNewsGroupKey holds the group of the last completed load, so a tab switch
 * refetches only when the selected group has changed.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.control.grid.GridDataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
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

public class FormViewNewsHome extends FormManager implements NewsClient.NewsListener {

	static final int MILLISECSPERMIN  = 60000;
	/**
	 * Fetched once when the form is built and used as the list of watch groups for every
	 * interest-news request.
	 */
	private WatchManager	watchManager = WatchManager.get();

	/**
	 * The grid and label fields are looked up in onCreateControl and are null before it runs.
	 * destroy() sets the grids back to null, and every handler checks for null before using them.
	 */
	private CtlGrid		m_gridIntr = null;
	private CtlGrid		m_gridTopic = null;
	private CtlLabel	m_intrEmptyMsg = null;
	private CtlLabel	m_topicEmptyMsg = null;
	private int			m_nMaxPage = 0;
	/**
	 * The interest request always asks for this page; paging is not advanced on this screen.
	 */
	private int			m_nCurrentPage = 1;
	/**
	 * Row of the interest grid whose article the detail popup shows. Clicks set it, and NEXT/PREV
	 * move it.
	 */
	private	int			m_nCurrentRow = 0;
	private	int			m_nCurrRowTopic = 0;
	private String		m_sKeywords = "";
	/**
	 * OnFormInit resets both flags to false, and only successful callbacks of the matching type
	 * set them to true.
	 */
	private boolean		mIssueNewsComplete = false;
	private boolean		mIntrNewsComplete = false;
	/**
	 * Key of the group whose news was last shown, with whitespace trimmed. ChangeNewsTab compares
	 * it with the stored selection.
	 */
	private String		mIntrNewsGroupKey = "";

	public FormViewNewsHome(Activity activity, FormManager prntfrm, TBXML xml) {
		super(activity, prntfrm, xml);
	}

	@Override
	public void destroy() {
		super.destroy();
		// After this, a late news callback finds the grids null and its display method returns
		// without touching them.
		m_gridIntr = null;
		m_gridTopic = null;
	}

	@Override
	public void fireEvent(String sSource, String sEvent, String sParam1, String sParam2) {
		super.fireEvent(sSource, sEvent, sParam1, sParam2);

		if(sSource.equals("Form")) {
			if(sEvent.equals("OnFormInit")) {
				mIssueNewsComplete = false;
				mIntrNewsComplete = false;
				// An empty value counts as "0". For example, "" becomes "0" and no request is
				// made, while "1" loads the interest news.
				String sHomeScrm = getSharedData("HOME_NEWS_INDEX", 0);
				if (sHomeScrm.isEmpty()) 	sHomeScrm = "0";

				if (!sHomeScrm.equals("0"))	requestCurrentIntrNews();
			}
			else if(sEvent.equals("OnLinkData")) {
				// arg[0] names the calling screen and arg[1] gives the direction.
				String[] arg = CoreUtils.splitEventParam(sParam2);

				if(arg[0].equals(NewsApi.CALL_SCR_NEWS)) {
					if(m_gridIntr == null || m_gridIntr.getDataMgr() == null) return ;

					if(arg[1].equals("NEXT")) {
						int nCount = Integer.parseInt(m_gridIntr.getRowCount());
						// Example: with 5 rows and the current row at 4, NEXT gives 5 >= 5, so the
						// row is set back to 4 and nothing is posted. Any arg[1] other than NEXT
						// or PREV posts the current row unchanged.
						if(++m_nCurrentRow >= nCount) {
							m_nCurrentRow = nCount - 1;
							return ;
						}
					}
					else if(arg[1].equals("PREV")) {
						if(--m_nCurrentRow < 0) {
							m_nCurrentRow = 0;
							return ;
						}
					}
					// The category, section and uid are read from the cells that displayIntrNews
					// wrote for that row.
					String sParam = String.format("%s,%s,%s", m_gridIntr.getPropGridCell("caption", "bd_cat", m_nCurrentRow), m_gridIntr.getPropGridCell("caption", "bd_sect", m_nCurrentRow), m_gridIntr.getPropGridCell("caption", "bd_uid", m_nCurrentRow));
					postLinkData("REQUEST_NEWS", sParam);
				}
			}
		}
		else if(sSource.equals("C5_InterestGrid")) {
			if(sEvent.equals("OnClickUp")) {
				if(m_gridIntr == null || m_gridIntr.getDataMgr() == null) return ;
				
				// Saving the clicked row means a later NEXT/PREV from the popup starts from this
				// row. A selectrow value that is not a number throws NumberFormatException.
				m_nCurrentRow = Integer.parseInt(getCtlProp("C5.InterestGrid", "selectrow"));
				String sParam = String.format("%s,%s,%s", m_gridIntr.getPropGridCell("caption", "bd_cat", m_nCurrentRow), m_gridIntr.getPropGridCell("caption", "bd_sect", m_nCurrentRow), m_gridIntr.getPropGridCell("caption", "bd_uid", m_nCurrentRow));

				// This stores the same constant that OnLinkData looks for in arg[0].
				setFormSharedData(NewsApi.KEY_CALL_SCR, NewsApi.CALL_SCR_NEWS);
				openPopup(NewsApi.SCR_NEWSDETAIL, sParam, "");
			}
		}
		else if(sSource.equals("C6_IssueGrid")) {
			if(sEvent.equals("OnClickUp")) {
				if(m_gridTopic == null || m_gridTopic.getDataMgr() == null) return ;

				// Topic clicks keep their own row index and open the topic list screen. They do
				// not set KEY_CALL_SCR.
				m_nCurrRowTopic = Integer.parseInt(getCtlProp("C6.IssueGrid", "selectrow"));

				String sParam = String.format("%s,%s,%s", m_gridTopic.getPropGridCell("caption", "bd_cat", m_nCurrRowTopic), m_gridTopic.getPropGridCell("caption", "bd_sect", m_nCurrRowTopic), m_gridTopic.getPropGridCell("caption", "bd_uid", m_nCurrRowTopic) );

				openPopup(NewsApi.SCR_TOPICLIST, sParam, "");
			}
		}

		return ;
	}

	@Override
	public void onCreateControl() {
		super.onCreateControl();
		m_gridIntr = (CtlGrid)getControlObject("C5.InterestGrid");
		m_gridTopic = (CtlGrid) getControlObject("C6.IssueGrid");
		m_intrEmptyMsg = (CtlLabel) getControlObject("C5.lblEmptyMsg");
		m_topicEmptyMsg = (CtlLabel) getControlObject("C6.lblEmptyMsg2");
	}

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();

		return ;
	}

	@Override
	public void onNewsRequestCompleted(boolean success, int type, boolean append,
									   Object data) {
		// A failed request changes nothing, so the grids keep their old rows and the completion
		// flags stay as they were.
		if (success) {
			if (type == NewsApi.NEWS_SEARCH) {
				displayIntrNews(append, (NewsApi.NewsResponse) data);
				mIntrNewsComplete = true;
				// The key is read again from AppConfigStore when the response arrives, not when
				// the request was sent.
				mIntrNewsGroupKey = AppConfigStore.getString("common.Home.SelectedIntrGrp", "").trim();
			} else if (type == NewsApi.NEWS_TRENDTOPIC) {
				displayTrendTopic((NewsApi.NewsResponse) data);
				mIssueNewsComplete = true;
			}
		}
	}
	
	@Override
	public void onTriggerEvent(String sEventName, String sEventParam) {
		if(sEventName.equals("ChangeNewsTab"))			//Tab 변경 시
		{
			// Only tab "1" reloads. It refetches when no group is stored, or when the stored key
			// differs from the last loaded one, ignoring case. Example: if the last load was "A"
			// and the stored key is "a", no request is made.
			if(sEventParam.equals("1"))		{
				String sGroup = AppConfigStore.getString("common.Home.SelectedIntrGrp", "").trim();
				if (!TextUtils.isEmpty(sGroup))	{
					if (!mIntrNewsGroupKey.equalsIgnoreCase(sGroup))		requestCurrentIntrNews();
				}
				else {
					requestCurrentIntrNews();
				}
			}
		}
		else if (sEventName.equals("RequestIssueToWeb"))
		{
			requestTopicNews(false);
		}
		else if (sEventName.equals("ChangeIntrGroup"))
			requestCurrentIntrNews();
	}




	public void requestTopicNews(boolean append) {
		// No topic request is sent until the topic grid exists.
		if(m_gridTopic == null || m_gridTopic.getDataMgr() == null)
			return ;

		NewsClient.getInstance(this).requestTrendTopic();
	}

	private void requestCurrentIntrNews() {
		WatchGroup group = null;

		// With no watch groups, the interest grid is cleared and the empty label is shown, and no
		// request is sent.
		if(watchManager.getGroupList().size() > 0) {
			String sCurrKey = AppConfigStore.getString("common.Home.SelectedIntrGrp", "").trim();

			// An empty stored key falls back to the first group. An unknown key returns without
			// changing the grid.
			if(TextUtils.isEmpty(sCurrKey))
				group = watchManager.getGroup(0);
			else
				group = watchManager.getGroup(sCurrKey);

			if(group == null) {
				return;
			}
			List<WatchItem> items = group.getItems();

			ArrayList<String> codes = new ArrayList<String>();
			// Only items with type 0, market "J" or "Q" and a non-empty code become keywords. Each
			// is prefixed with "KRX:" and they are joined with ';'. Example: codes 123 and 456
			// give "KRX:123;KRX:456".
			for (WatchItem item : items) {
				if (item.getType() == 0) {
					if (item.getMarket().equals("J") || item.getMarket().equals("Q")) {
						if (item.getCode() != null && !item.getCode().isEmpty()) {
							codes.add(String.format("KRX:%s", item.getCode()));
						}
					}
				}
			}

			m_sKeywords = TextUtils.join(";", codes.toArray(new String[codes.size()]));

			m_nMaxPage = 0;
			m_nCurrentPage = 1;
			NewsClient.getInstance(this).requestNews(NewsApi.CAT_NEWS, m_sKeywords, m_nCurrentPage);

			// The empty label is hidden before the response arrives. displayIntrNews shows it
			// again if no documents come back.
			if (m_intrEmptyMsg != null) {
				m_intrEmptyMsg.setVisible("0");
			}
		}
		else
		{
			if(m_gridIntr != null)	m_gridIntr.clearData();

			if (m_intrEmptyMsg != null) {
				m_intrEmptyMsg.setVisible("1");
			}
		}
	}


	/**
	 * Turns "yyyy-MM-dd'T'HH:mm:ss" text into the date only, as "yyyy/MM/dd". Both formats use the
	 * default time zone, so the day is not shifted. Text that cannot be parsed gives "", so the
	 * date cell is left blank.
	 */
	private String formatDateTime(String sTime) {
		String sReturn ;
		String INPUT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
		SimpleDateFormat formatInput = new SimpleDateFormat(INPUT_DATE_FORMAT);
		Date date;
		try {
			date = formatInput.parse(sTime);
			SimpleDateFormat formatOutput = new SimpleDateFormat("yyyy/MM/dd");
			sReturn = formatOutput.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		return sReturn;
	}

	private void displayIntrNews(boolean append, NewsApi.NewsResponse data) {
		if(m_gridIntr == null || m_gridIntr.getDataMgr() == null)
			return ;
		GridDataManager dm = m_gridIntr.getDataMgr();
		// If the payload is missing, the error is logged and the grid keeps its current rows.
		if(data ==null || data.data == null || data.data.docs == null) {
			Log.e("PKB", data == null ? "null response" : data.serverCode + " " + data.serverMessage);
			return ;
		}

		int nCount = data.data.docs.size();
		m_nMaxPage = data.data.last_page;

		// At most five articles are shown. For example, 12 documents fill 5 rows.
		if(nCount > 5)
			nCount = 5;

		if(nCount == 0) {
			// An empty first load clears the grid and shows the empty label. An empty appended
			// page leaves the existing rows alone.
			if(append == false) {
				Toast.makeText(WMSmartBaseActivity.getInstance(),"검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
				if(m_gridIntr != null)
					m_gridIntr.clearData();

				if(m_intrEmptyMsg != null)
					m_intrEmptyMsg.setVisible("1");
			}
			
			Log.e("PKB", data.serverCode + " " + data.serverMessage);
			return ;
		}
		else {
			if (m_intrEmptyMsg != null) {
				m_intrEmptyMsg.setVisible("0");
			}
		}

		int	nPos = 0;
		// Appending adds rows after the existing ones; for example, size 5 plus 3 new fills rows 5
		// to 7. A fresh load resets the count to 0 and then allocates nCount cleared rows. The
		// grid is notified after resizing and before any cell is written.
		if(append == true) {
			nPos = dm.getSize();
			dm.setRowCount(nPos + nCount);
		}
		else {
			dm.setRowCount(0);
			dm.setClearRowCount(nCount, false);
		}
		m_gridIntr.thinNotifyBodyList();

		// Clears the selection so no old row stays highlighted over the new content.
		m_gridIntr.setSelectRow("");
		String sDate;
		for (int i = 0; i < nCount; i++) {
			sDate = formatDateTime(data.data.docs.get(i).created_at);
			m_gridIntr.setPropGridCell("caption", "bd_title", nPos + i, data.data.docs.get(i).title);
			m_gridIntr.setPropGridCell("caption", "bd_date", nPos + i, sDate);
			m_gridIntr.setPropGridCell("caption", "bd_cat", nPos + i, data.data.docs.get(i).category);
			m_gridIntr.setPropGridCell("caption", "bd_sect", nPos + i, data.data.docs.get(i).section);
			m_gridIntr.setPropGridCell("caption", "bd_uid", nPos + i, data.data.docs.get(i).uid);
		}

		// Only a fresh load scrolls back to the top; appending keeps the scroll position.
		if(!append) {
			m_gridIntr.setTopRow("0");
		}
	}

	private void displayTrendTopic(NewsApi.NewsResponse data) {
		if (m_gridTopic == null || m_gridTopic.getDataMgr() == null )
			return;

		// Only the economy list from the news topics is used. If any level is missing, the grid is
		// left unchanged.
		if (data == null || data.data == null || data.data.topics == null || data.data.topics.news.economy == null) {
			Log.e("PKB", data == null ? "null response" : data.serverCode + " " + data.serverMessage);
			return;
		}

		int nCount = data.data.topics.news.economy.size();

		if (nCount > 5)
			nCount = 5;

		List<NewsApi.NewsTopic> arr = data.data.topics.news.economy;
		// An empty topic list shows a toast and the empty label but keeps the rows already in the
		// grid.
		if (nCount == 0) {
				Toast.makeText(WMSmartBaseActivity.getInstance(), "뉴스가 없습니다.", Toast.LENGTH_SHORT).show();

				if(m_topicEmptyMsg != null)
					m_topicEmptyMsg.setVisible("1");

				Log.e("PKB", data.serverCode + " " + data.serverMessage);
			return;
		}
		else {
			if (m_topicEmptyMsg != null) {
				m_topicEmptyMsg.setVisible("0");
			}
		}

		// Rows are written from index 0, with no date column and no change to the row count.
		for (int i = 0; i < nCount; i++) {
			m_gridTopic.setPropGridCell("caption", "bd_title", i, arr.get(i).topic);
			m_gridTopic.setPropGridCell("caption", "bd_cat", i, arr.get(i).category);
			m_gridTopic.setPropGridCell("caption", "bd_sect", i, arr.get(i).section);
			m_gridTopic.setPropGridCell("caption", "bd_uid", i, arr.get(i).uid);
		}
	}
}
