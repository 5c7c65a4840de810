/*
 * Runs a news keyword search screen that shows its results in a paged grid, with a recent-keyword
 * history grid and a stock quote box that appears only when the keyword exactly matches a stock.
 * Searches can start from link data when the form opens, from the search button, from finishing
 * the edit box, or from tapping a history row. Each of these resets paging, records the keyword in
 * the history, and calls requestNews. requestNews shows the wait cursor and calls NewsClient,
 * which reports back through onNewsRequestCompleted; that method fills the grid through
 * displayNews. Scrolling to the end asks for the next page, and the page count comes from the last
 * response.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlChange;
import com.cyvera.corelib.control.CtlContainer;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.grid.GridDataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.WMSmartBaseActivity;

import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.news.api.NewsApi;
import app.news.api.NewsClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FormViewNewsSearch extends FormManager implements NewsClient.NewsListener {
	//--------------------------------------------------------------------------------
	// Members
	//--------------------------------------------------------------------------------
	private CtlGrid					m_ctrlList		= null;			//그리드 컨트롤
	/**
	 * Set from last_page in each response that has data, and reset to 0 on every new search. Until
	 * results arrive, OnScrollEnd therefore shows the last-page toast instead of sending a
	 * request.
	 */
	private int						m_nMaxPage		= 0;
	private int						m_nCurrentPage	= 1;
	/**
	 * Grid row whose article the detail popup shows. It is set by a row tap and moved by NEXT/PREV
	 * link data.
	 */
	private int						m_nCurrentRow	= 0;

	/**
	 * The keyword actually sent to the news API, which can be the rewritten "KRX:<code>" form.
	 * Paging and category changes reuse it, so they repeat the same query without another stock
	 * lookup.
	 */
	private String 					m_sCurrentKeyword = "";
	/**
	 * Starts true, so the quote box is treated as visible at first. showSise uses this flag so
	 * that it shifts the layout by 128 only once in each direction.
	 */
	private boolean 				m_isSiseVisible = true;

	private boolean					m_isKeywordListVisible = false;
	/**
	 * Recent keywords, most recent first and without duplicates. Row n of GridKList always holds
	 * element n.
	 */
	private ArrayList<String> 		m_arrKeywordList = null;

	//--------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------
	//생성자
	public FormViewNewsSearch(Activity parent, FormManager formmanager, TBXML tbxml)
	{
		super(parent, formmanager, tbxml);

		// Loads the saved history here; it can be null, and addKeywordHistory creates the list on
		// first use. destroy writes it back.
		m_arrKeywordList = AppConfigStore.getStringArray("etc.news.keywords");
	}
	
	//--------------------------------------------------------------------------------
	// Override
	//--------------------------------------------------------------------------------
	@Override
	public void onInitialUpdate()
	{
		super.onInitialUpdate();
		m_ctrlList		= (CtlGrid)this.getControlObject("C2.Grid0");
	}
	
	@Override
	public void destroy() {
		//최근 검색어 이력 저장
		saveKeywordList();

		super.destroy();

		// Cleared after super.destroy, so a news response that arrives later makes displayNews
		// return without touching the grid.
		m_ctrlList		= null;
	}

	@Override
	public void onReceiveRealComplete(String pszCode) {
		super.onReceiveRealComplete(pszCode);

		// After real-time or transaction data arrives, the quote box background is repainted to
		// match the change control's state colour.
		changeSiseBgColor();
	}

	@Override
	public void onReceiveTranComplete(String pszCode) {
		super.onReceiveTranComplete(pszCode);

		changeSiseBgColor();
	}

	@Override
	public void fireEvent(String pszControl, String pszProperty, String pszIndex, String pszValue) {
		super.fireEvent(pszControl, pszProperty, pszIndex, pszValue);

		// The category is read from the radio again on every event: index 1 gives news, 2 company,
		// 3 research, and any other value gives all. The property must hold an integer, because
		// Integer.parseInt throws NumberFormatException otherwise.
		int nCurrentIndex = Integer.parseInt(getCtlProp("C2.Radio0", "currentindex"));
		String sCategory = NewsApi.CAT_ALL;
		if(nCurrentIndex == 1) {
			sCategory = NewsApi.CAT_NEWS;
		}
		else if(nCurrentIndex == 2) {
			sCategory = NewsApi.CAT_COMPANY;
		}
		else if(nCurrentIndex == 3) {
			sCategory = NewsApi.CAT_RESEARCH;
		}

		// Read before dispatch so that the button and edit-complete branches search on the text
		// currently in the edit box.
		String sKeyword = getCtlProp("C0.EditKeyword", "caption");
		if(pszControl.equals("Form")) {
			if(pszProperty.equals("OnFormInit")) {
				String sLinkData = getOpenLinkData();
				// If link data is present, it becomes the keyword and a search runs at once.
				// Otherwise the quote box is hidden, the history list is shown and the keyboard is
				// raised so the user can type a keyword.
				if(sLinkData.isEmpty() == false) {
					m_nMaxPage = 0;
					m_nCurrentPage = 1;
					setCtlProp("C0.EditKeyword", "caption", sLinkData);
					//최근 검색어 목록 갱신
					addKeywordHistory(sLinkData);

					requestNews(true, sCategory, sLinkData, m_nCurrentPage);
				}
				else {
					showSise(false);
					showKeywordList(true);

					setCtlProp("C0.EditKeyword", "showkeyboard", "1");
				}
			}
			else if(pszProperty.equals("OnLinkData")) {
				String[] saItem = CoreUtils.splitEventParam(pszValue);

				// The detail popup asks for a neighbouring article. The row moves first, and the
				// row's cat,sect,uid is then sent back as REQUEST_NEWS.
				if(saItem[0].equals(NewsApi.CALL_SCR_SEARCH) == true) {
					if(m_ctrlList == null || m_ctrlList.getDataMgr() == null)
					{
						return ;
					}

					// The row is clamped at the ends without posting anything. For example, with 5
					// rows and the current row at 4, NEXT makes it 5, which is at least 5, so the
					// row is set back to 4 and the method returns.
					if(saItem[1].equals("NEXT") == true) {
						int nRowCount = Integer.parseInt(m_ctrlList.getRowCount());
						m_nCurrentRow ++;
						if(m_nCurrentRow >= nRowCount) {
							m_nCurrentRow = nRowCount - 1;
							return ;
						}
					}
					else if(saItem[1].equals("PREV") == true) {
						m_nCurrentRow --;
						if(m_nCurrentRow < 0) {
							m_nCurrentRow = 0;
							return ;
						}
					}
					//바디팝업이 현재행을 조회하도록 한다.
					postLinkData("REQUEST_NEWS", String.format("%s,%s,%s",
							m_ctrlList.getPropGridCell("caption", "bd_cat", m_nCurrentRow),
							m_ctrlList.getPropGridCell("caption", "bd_sect", m_nCurrentRow),
							m_ctrlList.getPropGridCell("caption", "bd_uid", m_nCurrentRow)));
				}
				else if(saItem[0].equals("NEW_KEYWORD") == true) {
					// Searches on a keyword pushed by another screen and also shows it in the edit
					// box.
					m_nMaxPage = 0;
					m_nCurrentPage = 1;
					setCtlProp("C0.EditKeyword", "caption", saItem[1]);
					//최근 검색어 목록 갱신
					addKeywordHistory(saItem[1]);
					requestNews(true, sCategory, saItem[1], m_nCurrentPage);
				}
			}
		}
		else if(pszControl.equals("C2_Grid0")) {
			if(pszProperty.equals("OnScrollEnd")) {
				// The page number is advanced, and a request goes out, only while it stays within
				// last_page.
				if(m_nCurrentPage < m_nMaxPage) {
					m_nCurrentPage ++;
					requestNews(false, sCategory, m_sCurrentKeyword, m_nCurrentPage);
				}
				else {
					Toast.makeText(WMSmartBaseActivity.getInstance(), "마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
				}
			}
			else if(pszProperty.equals("OnClickUp") == true) {
				if(m_ctrlList == null || m_ctrlList.getDataMgr() == null)
				{
					return ;
				}

				// Remembers the tapped row so that later NEXT/PREV steps start from it. It then
				// opens the detail popup with that row's cat,sect,uid joined by commas, after
				// recording this screen as the caller in the form's shared data.
				m_nCurrentRow = Integer.parseInt(getCtlProp("C2.Grid0", "selectrow"));
				String sDataValue = String.format("%s,%s,%s",
						m_ctrlList.getPropGridCell("caption", "bd_cat", m_nCurrentRow),
						m_ctrlList.getPropGridCell("caption", "bd_sect", m_nCurrentRow),
						m_ctrlList.getPropGridCell("caption", "bd_uid", m_nCurrentRow));
				setFormSharedData(NewsApi.KEY_CALL_SCR, NewsApi.CALL_SCR_SEARCH);
				openPopup(NewsApi.SCR_NEWSDETAIL, sDataValue, "");
			}
		}
		else if(pszControl.equals("GridKList")) {
			String[] saItem = CoreUtils.splitEventParam(pszValue);

			if(pszProperty.equals("OnClickUp") == true) {
				// The event value splits into the row index and the tapped column name, so at
				// least two parts are needed.
				if(saItem.length < 2)
				{
					return ;
				}

				int nRow = Integer.parseInt(saItem[0]);
				if(saItem[1].equals("bd_keyword")) {
					showKeywordList(false);

					String sValue = getPropGridCell("GridKList", "caption", "bd_keyword", nRow);
					m_nMaxPage = 0;
					m_nCurrentPage = 1;
					setCtlProp("C0.EditKeyword", "caption", sValue);
					//최근 검색어 목록 갱신
					addKeywordHistory(sValue);
					requestNews(true, sCategory, sValue, m_nCurrentPage);
				}
				else if(saItem[1].equals("bd_delete")) {
					// The grid row and the list element are removed at the same index, which keeps
					// the two aligned for the next tap.
					setPropGridCell("GridKList", "deleterow", "bd_keyword", nRow, "1");
					m_arrKeywordList.remove(nRow);
				}
			}
			else if(pszProperty.equals("OnHeaderClickUp")) {
				if(saItem.length < 2)
				{
					return ;
				}

				if(saItem[1].equals("th_delete")) {
					// The header delete column clears the grid and the whole history together.
					setCtlProp("GridKList", "rowcount", "0");
					m_arrKeywordList.clear();
				}
			}
		}
		else if(pszControl.equals("C2_Radio0")) {
			if(pszProperty.equals("OnClick")) {
				m_nMaxPage = 0;
				m_nCurrentPage = 1;
				// Only the category changes here. The last query keyword is reused and the quote
				// box is left as it is, because bUpdateSise is false.
				requestNews(false, sCategory, m_sCurrentKeyword, 1);
			}
		}
		else if(pszControl.equals("C0_Button0")) {
			if(pszProperty.equals("OnClick")) {
				showKeywordList(false);

				// With an empty keyword, the only effect is that the history list is hidden.
				if(sKeyword.isEmpty() == false) {
					m_nMaxPage = 0;
					m_nCurrentPage = 1;
					//최근 검색어 목록 갱신
					addKeywordHistory(sKeyword);
					requestNews(true, sCategory, sKeyword, m_nCurrentPage);
				}
			}
		}
		else if(pszControl.equals("C0_EditKeyword")) {
			if(pszProperty.equals("OnEditComplete")) {
				showKeywordList(false);

				if(sKeyword.isEmpty() == false) {
					m_nMaxPage = 0;
					m_nCurrentPage = 1;
					//최근 검색어 목록 갱신
					addKeywordHistory(sKeyword);
					requestNews(true, sCategory, sKeyword, m_nCurrentPage);
				}
			}
			else if(pszProperty.equals("OnClick")) {
				// Tapping the edit box swaps the quote box for the history list.
				showSise(false);
				showKeywordList(true);
			}
		}
	}

	@Override
	public void triggerEvent(String pszControl, String pszProperty, String pszParam) {
		super.triggerEvent(pszControl, pszProperty, pszParam);
	}

	//--------------------------------------------------------------------------------
	// Helpers
	//--------------------------------------------------------------------------------
	private void changeSiseBgColor() {
		// The colour is copied only when both controls exist.
		CtlChange pBoxChange = (CtlChange)getControlObject("C0.C1.Change0");
		CtlContainer pBox = (CtlContainer)getControlObject("C0.C1");
		if(pBoxChange != null && pBox != null) {
			pBox.setBgColor(String.valueOf(pBoxChange.getStateColorKey()));
		}
	}

	private void requestNews(boolean bUpdateSise, String sCategory, String sKeyword, int nNewPage) {
		String sReqKeyword = sKeyword;
		if(bUpdateSise) {
			//키워드 기준 종목 정보를 조회한다.
			StockInfo pStockInfo = ItemMaster.getStockExactSearch(sKeyword);
			// On an exact stock match, the box is filled with the code, market and name. Quote
			// data E1110 is requested, and the news query becomes "KRX:" plus the code; for code
			// X, the query is "KRX:X".
			if(pStockInfo != null) {
				showSise(true);

				setCtlProp("ItemCode0", "caption", pStockInfo.getCode());
				setCtlProp("C0.C1.Label4", "caption", pStockInfo.getMarketTypeText());
				setCtlProp("C0.C1.Label1", "caption", pStockInfo.getName());
				getDataManager().requestData("E1110");
				//뉴스 검색 키워드 변경
				sReqKeyword = String.format("KRX:%s", pStockInfo.getCode());
			}
			else {
				showSise(false);
			}
		}
		m_sCurrentKeyword = sReqKeyword;
		//뉴스 조회하기...
		addWaitCursor();
		NewsClient.getInstance(this).requestNews(sCategory, m_sCurrentKeyword, nNewPage);
	}

	private void displayNews(boolean bAdd, NewsApi.NewsResponse newsResponse) {
		if (m_ctrlList == null)
			return;

		GridDataManager pGridMgr = m_ctrlList.getDataMgr();
		int nRowIndex = 0;

		// A missing response or missing document list leaves the grid untouched.
		if(newsResponse == null || newsResponse.data == null || newsResponse.data.docs == null) {
			Log.e("PKB", newsResponse == null ? "null response" : newsResponse.serverCode + " " + newsResponse.serverMessage);
			return ;
		}

		int nDataCount = newsResponse.data.docs.size();
		// Updated even when the page is empty, so paging stops at the reported last page.
		m_nMaxPage = newsResponse.data.last_page;
		// An empty first page clears the grid and shows a no-results toast. An empty appended page
		// changes nothing.
		if(nDataCount == 0) {
			if(bAdd == false) {
				pGridMgr.setRowCount(0);
				m_ctrlList.thinNotifyBodyList();
				Toast.makeText(WMSmartBaseActivity.getInstance(),"검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
			}
			Log.e("PKB", newsResponse.serverCode + " " + newsResponse.serverMessage);
			return ;
		}

		if(bAdd) {
			// When appending, new rows go after the existing ones. With 20 rows and 20 new
			// documents, the row count becomes 40 and rows 20 to 39 are written.
			nRowIndex = pGridMgr.getSize();
			pGridMgr.setRowCount(nRowIndex + nDataCount);
		}
		else {
			pGridMgr.setRowCount(0);
			pGridMgr.setClearRowCount(nDataCount, false);
		}
		// The body is refreshed after the resize so the rows exist before their cells are written.
		m_ctrlList.thinNotifyBodyList();

		m_ctrlList.setSelectRow("");
		for(int nRow = 0 ; nRow < nDataCount ; nRow ++) {
			int nCurrentRow = nRow + nRowIndex;
			String sDate = formatDateTime(newsResponse.data.docs.get(nRow).created_at);
			m_ctrlList.setPropGridCell("caption", "bd_title", nCurrentRow, newsResponse.data.docs.get(nRow).title);
			m_ctrlList.setPropGridCell("caption", "bd_date", nCurrentRow, sDate);
			m_ctrlList.setPropGridCell("caption", "bd_pub", nCurrentRow, newsResponse.data.docs.get(nRow).publisher);
			//내부 사용항목 설정
			m_ctrlList.setPropGridCell("caption", "bd_cat", nCurrentRow, newsResponse.data.docs.get(nRow).category);
			m_ctrlList.setPropGridCell("caption", "bd_sect", nCurrentRow, newsResponse.data.docs.get(nRow).section);
			m_ctrlList.setPropGridCell("caption", "bd_uid", nCurrentRow, newsResponse.data.docs.get(nRow).uid);
		}
		if(bAdd == false) {
			// For fresh results, scrolling to the top is posted so that it runs after the view has
			// laid out the new rows.
			if(getLayout() != null && getLayout().getScrollView() != null) {
				NestedScrollView pScrollView = getLayout().getScrollView();
				pScrollView.post(new Runnable() {
					@Override
					public void run() {
						if(pScrollView != null) {
							pScrollView.smoothScrollTo(0, 0);
						}
						if(m_ctrlList != null) {
							m_ctrlList.setTopRow("0");
						}
					}
				});
			}
		}
	}

	private String formatDateTime(String sDateTime)
	{
		String sResult = "";
		// Converts an ISO-style "yyyy-MM-dd'T'HH:mm:ss" timestamp into "yyyy/MM/dd  HH:mm:ss",
		// with two spaces between date and time. Text that cannot be parsed yields an empty
		// string.
		SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
		try {
			Date formatDate = format.parse(sDateTime);
			format = new SimpleDateFormat( "yyyy/MM/dd  HH:mm:ss" );
			sResult = format.format(formatDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sResult ;
	}

	private void showSise(boolean isVisible) {
		// Every move is relative to the current layout values. Showing the box grows C0 by 128 and
		// pushes C2 down by 128 while shrinking C2 and its grid by 128; hiding does the reverse.
		// For example, C2 top 300 becomes 428 when the box is shown.
		int nCurrentCHeight = Integer.parseInt(getCtlProp("C0", "height"));
		int nCurrentC2Top = Integer.parseInt(getCtlProp("C2", "top"));
		int nCurrentC2Height = Integer.parseInt(getCtlProp("C2", "height"));
		int nCurrentListHeight = Integer.parseInt(getCtlProp("C2.Grid0", "height"));

		if(isVisible) {
			if(m_isSiseVisible == true) {
				return ;
			}
			//조회케이스
			setCtlProp("C0.C1", "visible", "1");
			setCtlProp("C0", "height", String.format("%d", nCurrentCHeight + 128));
			setCtlProp("C2", "top", String.format("%d", nCurrentC2Top + 128));
			setCtlProp("C2", "height", String.format("%d", nCurrentC2Height - 128));
			setCtlProp("C2.Grid0", "height", String.format("%d", nCurrentListHeight - 128));

			m_isSiseVisible = true;
		}
		else {
			if(m_isSiseVisible == false) {
				return ;
			}
			//미조회케이스
			setCtlProp("C0.C1", "visible", "0");
			setCtlProp("C0", "height", String.format("%d", nCurrentCHeight - 128));
			setCtlProp("C2", "top", String.format("%d", nCurrentC2Top - 128));
			setCtlProp("C2", "height", String.format("%d", nCurrentC2Height + 128));
			setCtlProp("C2.Grid0", "height", String.format("%d", nCurrentListHeight + 128));

			m_isSiseVisible = false;
		}
	}

	private void showKeywordList(boolean isVisible) {
		if(isVisible) {
			if(m_isKeywordListVisible == true) {
				return ;
			}
			//최근 검색 팝업을 화면에 보이기 하는 처리..
			//gridKlist
			displayKeywordList();
			// The history grid is shown by moving it to left 0 and hidden by moving it to left
			// 541. It is rebuilt from the list each time it is shown.
			setCtlProp("GridKList", "left", "0");
			m_isKeywordListVisible = true;
		}
		else {
			if(m_isKeywordListVisible == false) {
				return ;
			}
			setCtlProp("GridKList", "left", "541");
			m_isKeywordListVisible = false;
		}
	}

	private void saveKeywordList() {
		if(m_arrKeywordList == null) return;

		// Called from destroy, so the history persists between visits.
		AppConfigStore.setStringArray("etc.news.keywords", m_arrKeywordList);
	}

	private void addKeywordHistory(String sKeyword) {
		if(sKeyword.isEmpty() == false) {
			if(m_arrKeywordList == null) {
				m_arrKeywordList = new ArrayList<>();
			}
			// A repeated keyword moves to the front instead of being added twice. For example,
			// with [b, a, c], searching a gives [a, b, c].
			int nIndex = m_arrKeywordList.indexOf(sKeyword);
			if( nIndex == -1) {
				//최근 검색어 목록에 추가하기
				m_arrKeywordList.add(0, sKeyword);
			}
			else {
				//최근 검색어 목록에서 먼저 제거 하고, 다시추가하기.
				m_arrKeywordList.remove(nIndex);
				m_arrKeywordList.add(0, sKeyword);
			}
		}
	}

	private void displayKeywordList() {
		CtlGrid pGridList =  (CtlGrid)getControlObject("GridKList");
		if(pGridList == null || pGridList.getDataMgr() == null) return ;

		if(m_arrKeywordList == null) return ;

		int nRowTotal = m_arrKeywordList.size();
		//그리드 보디 데이터 정리...
		pGridList.setRowCount("0");
		pGridList.thinNotifyBodyList();
		//키워드 리스트
		pGridList.setRowCount(String.valueOf(nRowTotal));
		pGridList.thinNotifyBodyList();

		for(int nRow = 0 ; nRow < nRowTotal ; nRow ++) {
			pGridList.setPropGridCell("caption", "bd_keyword", nRow, m_arrKeywordList.get(nRow));
		}
	}


	@Override
	public void onNewsRequestCompleted(boolean bSuccess, int nNewsAction, boolean bAdd, Object obj) {
		if(bSuccess) {
			// Only search results reach the grid. On failure the grid keeps its previous content.
			if(nNewsAction == NewsApi.NEWS_SEARCH) {
				displayNews(bAdd, (NewsApi.NewsResponse)obj);
			}
			removeWaitCursor();
		}
		else {
			removeWaitCursor();
		}
	}
}
