/*
 * Implements a search form that lets the user pick securities and add them to an interest group
 * shown in a separate grid. On form init it builds a single-column GridView inside a container and
 * loads a base code list chosen by the current product key. It hands that list to the adapter
 * together with a count of history rows at its top. Typed or voice text starts a SearchingCode
 * background task that filters m_arrCodeListSearch and pushes the result back to the adapter,
 * while an empty keyword restores the base list. Tapping a result checks WatchManager for a
 * duplicate in the current group, asks for confirmation through a popup if needed, then adds the
 * item to WatchManager and mirrors the new rows into the selected-item grid.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlCombo;
import com.cyvera.corelib.control.CtlContainer;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.Interest.CNewCodeSearchAdapter;
import com.cyvera.mainlib.form.CodeSearch.CodeSearchHelper;

import app.account.list.LinkData;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.stock.model.StockItem;
import app.watch.WatchItem;
import app.watch.WatchManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Controls and m_GridView stay null until fireEvent receives target "Form" with OnFormInit, so
 * methods that touch them depend on that event having run first.
 */
public class CInterestCodeSearch extends FormManager {
	private CtlContainer m_ctrlCenterContainer = null;
	private CtlButton m_ctrlBtnVoiceSearch = null;
	private CtlCombo m_ctrlCmbInterestGroup = null;
	private CtlCombo m_ctrlCmbProductTp = null;
	private CtlGrid m_ctrlSelectedItemGrid = null;
	private CtlEditText m_ctrlSearchEdit = null;
	
	/**
	 * At most one search task is referenced; starting a new search cancels a running one first,
	 * and AsyncTask then calls onCancelled instead of onPostExecute, so a cancelled result never
	 * reaches the grid.
	 */
	private SearchingCode m_oSearch;
	/**
	 * Reused as a one-element list holding the tapped code for the duplicate check in
	 * WatchManager.
	 */
	private ArrayList<String> m_SelectedList = new ArrayList<String>();
	
	private ArrayList<StockInfo> _history = new ArrayList<StockInfo>();
	/**
	 * Unfiltered list shown when the search box is empty; under the A0 key its first
	 * m_nHistoryCount entries are history items.
	 */
	public ArrayList<StockInfo> m_arrCodeList = new ArrayList<StockInfo>();
	/**
	 * Copy that SearchingCode filters; under A0 it is taken before history is added, so searches
	 * never return those history rows.
	 */
	public ArrayList<StockInfo> m_arrCodeListSearch = null;
	public GridView m_GridView = null;
	private CNewCodeSearchAdapter m_AdapterTile = null;
	
	private WatchManager _iman = WatchManager.get();
	
	protected ResourceManager m_oResMgr = null;
	private String m_sCurGkey = "";
	private String m_sCurPkey = "";
	private boolean m_isKeypad = true;
	/**
	 * Last tapped item; kept so InsertIntrItems() can still add it after the duplicate
	 * confirmation popup returns.
	 */
	private StockInfo m_codeItem = null;
	
	public String m_sCode = "";
	private int m_nCurrentTab = 0;
	private int m_nHistoryCount = 0;
	
	private Comparator<StockInfo> mGtsSymbolSortComparator;
	
	/**
	 * Set by loadCodeList for the numeric product keys; switches SearchingCode to the
	 * symbol-sorted search path.
	 */
	private boolean m_bIsGTS = false;
	
	public CInterestCodeSearch(Activity activity, FormManager manager, TBXML xml) {
		super(activity, manager, xml);
		m_oResMgr = ResourceManager.getInstance(activity);
	}
	
	@Override
	public void OnVoiceResult(ArrayList<StockInfo> arrCodeList)
	{
	    listSetAdapter(arrCodeList);
	    String strTest = LinkData.getDataClear("OPEN_INTEREST_CHECK_TIP", true);
	    if(strTest != null && strTest.length() > 0)
	    {
	    	if(strTest.equals("check"))
	    	{	    		
	    	}
	    }
	}

	/**
	 * Uses the first non-empty candidate only, then stops. Each empty candidate before it restores
	 * the base list, so ["", "abc"] restores the list and then searches "abc". A null list leaves
	 * everything unchanged.
	 */
	@Override
	public void OnVoiceResultEx(ArrayList<String> arrCodeList)
	{
		if(arrCodeList == null)
			return;
		
	    for (String Text : arrCodeList)
	    {
	    	if(m_oSearch != null)
			{
				if(m_oSearch.getStatus() == AsyncTask.Status.RUNNING)
				{
					m_oSearch.cancel(true);
				}
				m_oSearch = null;
			}
	    	
	    	if(Text.isEmpty() == false)
	    	{
	    		m_oSearch = new SearchingCode();
	    		m_oSearch.execute(Text);
	    		break;
	    	}
	    	else 
	    	{
	    		CNewCodeSearchAdapter Search = (CNewCodeSearchAdapter)m_GridView.getAdapter();
				Search.setData(m_arrCodeList, m_nHistoryCount);
			}
	    }
	}

	public ControlManager getControlMgr()
	{
		return (ControlManager)this.m_oControlMngr;
	}

	/**
	 * Builds the comparator once and reuses it for every GTS search; it orders items by
	 * String.compareTo on getSymbol, so ordering is case-sensitive.
	 */
	public Comparator getGtsSymbolSortComparator() {
		if (mGtsSymbolSortComparator == null) {
			mGtsSymbolSortComparator = new Comparator<StockInfo>() {
				@Override
				public int compare(StockInfo o1, StockInfo o2) {
					return o1.getSymbol().compareTo(o2.getSymbol());
				}
			};
		}
		return mGtsSymbolSortComparator;
	}

	@Override
	public void onFormClose()
	{
		super.onFormClose();
	}



	/**
	 * Looks up the controls by path and sizes the grid to the form width and the container height,
	 * both scaled through calcResize. It must run before loadCodeList, SearchCode or any setData
	 * call.
	 */
	protected void initcontrol() {
		m_ctrlCenterContainer = (CtlContainer)this.getControlObject("ContCodeList");
		m_ctrlCmbInterestGroup = (CtlCombo)this.getControlObject("ContSelect.cmbGroupList");
    	m_ctrlCmbProductTp = (CtlCombo)this.getControlObject("ContSearch.cmbProductList");
    	m_ctrlSelectedItemGrid = (CtlGrid)this.getControlObject("GdItemList");
    	m_ctrlSearchEdit = (CtlEditText)this.getControlObject("ContSearch.EdtSearch");
    	m_ctrlBtnVoiceSearch = (CtlButton)this.getControlObject("ContSearch.BtnVoiceSearch");
    	
    	int nWidth = CoreUtils.calcResize((int) getFormRect().width(), CoreUtils.HORIZONTAL);
		int nHeight = CoreUtils.calcResize(m_ctrlCenterContainer.getHeightVal(), CoreUtils.VERTICAL);
		
		m_GridView = new GridView(m_oActivity);
		
	 	m_GridView.setPadding(0, 0, 0, 0);
		m_GridView.setNumColumns(1);
		m_GridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_GridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(nWidth, nHeight);
		params.leftMargin = 0;
		params.topMargin = 0;
		
		// A tap replaces m_SelectedList with the tapped code. If WatchManager already has it in
		// the current group, the insert waits for the popup answer in onPopupReturn; otherwise it
		// happens at once.
		CNewCodeSearchAdapter.OnItemSelectListener ItemSelect = new CNewCodeSearchAdapter.OnItemSelectListener() {
			@Override
			public void OnItemSelectListener(Object e, int nId, boolean bChecked) {
				m_codeItem = (StockInfo)e;
				
				m_SelectedList.clear();
				m_SelectedList.add(m_codeItem.getCode());
				if (_iman.isItemsInGroup(m_SelectedList,m_sCurGkey) == true) {
					AskDuplicateAgree();
				}
				else {
					InsertIntrItems();
				}
			}
		};
		
		// loadCodeList later replaces the m_arrCodeList field with new list objects, so every
		// refresh pushes data through setData rather than relying on this initial reference.
		m_AdapterTile = new CNewCodeSearchAdapter(m_oActivity,m_arrCodeList , ItemSelect);
		m_GridView.setAdapter(m_AdapterTile);
		m_ctrlCenterContainer.addView(m_GridView, params);
	}

	/**
	 * Passes a history count of 0, so voice and search results are shown with no rows treated as
	 * history.
	 */
	public void listSetAdapter(ArrayList<StockInfo> arrCodeList){
		CNewCodeSearchAdapter Search = (CNewCodeSearchAdapter)m_GridView.getAdapter();
		Search.setData(arrCodeList, 0);
	}

	/**
	 * Copies the chosen ItemMaster list, so later add and clear calls on m_arrCodeList do not
	 * touch ItemMaster's lists. Callers must push the result to the adapter themselves.
	 */
	public void loadCodeList()
	{
		if(m_arrCodeList != null)
		{
			m_arrCodeList.clear();
			m_arrCodeList = null;
		}

		m_nHistoryCount = 0;
		m_bIsGTS = false;

		// Restores visibility in case the previous key was FUT, which hides the grid.
		if(m_GridView != null)
			m_GridView.setVisibility(View.VISIBLE);
		
		// The A0 branch returns early, so it skips the height reset at the end of this method.
		if (m_sCurPkey.equals("A0")) {

			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrSortedStockNameList);
			m_arrCodeListSearch = new ArrayList<StockInfo>(m_arrCodeList);
			// query history.
			ArrayList<WatchItem> historyItems = _iman.makeHistory().getHistory().getItems();
			// Reversing the list and then inserting each item at index 0 keeps the original order
			// at the top: [a,b,c] becomes [c,b,a], and the inserts give c, then b,c, then a,b,c.
			Collections.reverse(historyItems);
			for (WatchItem item : historyItems)
			{
				// Entries with an empty code or a code unknown to ItemMaster are skipped and do
				// not count toward m_nHistoryCount.
				if (item.getCode().isEmpty())
					continue;
				StockInfo stockItem = ItemMaster.getCodeItem(item.getCode());
				if (stockItem == null)
					continue;

				StockItem new_item = new StockItem();
				new_item.code = item.getCode();
				new_item.korName = stockItem.getDivName();
				new_item.cMarketType = stockItem.getMarketType();

				m_arrCodeList.add(0, new_item);
				m_nHistoryCount++;

			}
			return;
		} else if (m_sCurPkey.equals("S0")) {

			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrOnlyStockNameList);
		} else if (m_sCurPkey.equals("ETF0")) {

			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrETFNameList);
		} else if (m_sCurPkey.equals("ETN0")) {

			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrETNNameList);
		} else if (m_sCurPkey.equals("OTC0")) {

			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrKOtcNameList);
		} else if (m_sCurPkey.equals("KONEX0")) {

			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrKonexList);
		}else if (m_sCurPkey.equals("PRE0")) {

			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrPreemtiveNameList);

		} else if (m_sCurPkey.equals("0")) {

			// Keys "0" to "8" index into m_arrGtsStockList; get throws IndexOutOfBoundsException
			// if that list has fewer entries than the key needs.
			m_bIsGTS = true;
			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrGtsStockList.get(0));
		} else if (m_sCurPkey.equals("1")) {

			m_bIsGTS = true;
			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrGtsStockList.get(1));
		} else if (m_sCurPkey.equals("2")) {

			m_bIsGTS = true;
			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrGtsStockList.get(2));
		} else if (m_sCurPkey.equals("3")) {

			m_bIsGTS = true;
			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrGtsStockList.get(3));
		} else if (m_sCurPkey.equals("4")) {

			m_bIsGTS = true;
			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrGtsStockList.get(4));
		} else if (m_sCurPkey.equals("5")) {

			m_bIsGTS = true;
			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrGtsStockList.get(5));
		} else if (m_sCurPkey.equals("6")) {

			m_bIsGTS = true;
			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrGtsStockList.get(6));
		} else if (m_sCurPkey.equals("7")) {

			m_bIsGTS = true;
			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrGtsStockList.get(7));
		} else if (m_sCurPkey.equals("8")) {

			m_bIsGTS = true;
			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrGtsStockList.get(8));

		} else if (m_sCurPkey.equals("A3")) {

			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrELWNameList);
		} else if (m_sCurPkey.equals("INDEX1")) {

			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrKOSPIUpJong);
		} else if (m_sCurPkey.equals("INDEX2")) {

			m_arrCodeList = new ArrayList<StockInfo>(ItemMaster.m_arrKOSDAQUpJong);
		} else if (m_sCurPkey.equals("FUT")) {
			
			// Hides the grid and leaves an empty list; visibility comes back at the start of the
			// next call.
			m_GridView.setVisibility(View.INVISIBLE);
			m_arrCodeList = new ArrayList<StockInfo>();

		} else {
			// Any unrecognised key yields an empty list and an empty search copy.
			m_arrCodeList = new ArrayList<StockInfo>();
		}
		
		m_arrCodeListSearch = new ArrayList<StockInfo>(m_arrCodeList);

		// Reapplies the container height, because the A0 branch and initcontrol are the only other
		// places that size the grid.
		int nHeight = CoreUtils.calcResize(m_ctrlCenterContainer.getHeightVal(), CoreUtils.VERTICAL);
		ViewGroup.LayoutParams Lp = m_GridView.getLayoutParams();
		Lp.height = nHeight;
		m_GridView.setLayoutParams(Lp);
	}

	public void makeStockSearch() {
		m_ctrlSearchEdit.setHint("종목명(초성) 또는 종목 코드 검색");
		m_ctrlSearchEdit.setHintTextColor(Color.parseColor("#adadad"));
		m_ctrlSearchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
		m_ctrlSearchEdit.setTextColor(ResourceManager.getColor(24));
		m_ctrlSearchEdit.setTypeface(ResourceManager.getFont());

		m_ctrlSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// IME actions that arrive without a KeyEvent return false and are left to default
		// handling.
		m_ctrlSearchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event == null)
					return false;
		
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					switch(event.getKeyCode()){
					// Enter with results stores the first shown row's code in m_sCode and returns
					// false; with no results it clears the text and consumes the key.
					case KeyEvent.KEYCODE_ENTER:
						if (m_GridView.getAdapter().getCount() > 0)
							m_sCode = ((StockInfo) m_GridView.getAdapter().getItem(0)).getCode();
						else{
							((EditText)v).setText("");
							return true;
						}
				}
			}
		
				return false;
			}
		});
		m_ctrlSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus shows the keyboard; losing focus only records the state, which
				// KeypadOnOff reads later.
				m_isKeypad = hasFocus;
				if (m_isKeypad)
					KeypadOnOff(true);
			}
		});
		m_ctrlBtnVoiceSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets ItemMaster.m_nType from the current tab before the request, and passes this
				// form as the message object.
				if (m_nCurrentTab == 0)
					ItemMaster.m_nType = 1;
				else
					ItemMaster.m_nType = 2;
				CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_FIND_VOICE_EX, 0, 0, CInterestCodeSearch.this);
			}
		});
	}





	/**
	 * Same type selection as the voice button, but it sends MESSAGE_FIND_VOICE instead of the EX
	 * variant.
	 */
	public void openGoogleVoiceDialog()
	{
		if (m_nCurrentTab == 0)
			ItemMaster.m_nType = 1;
		else
			ItemMaster.m_nType = 2;
		
		CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_FIND_VOICE, 0, 0, CInterestCodeSearch.this);
	}

	/**
	 * Works on the trimmed caption, so "  " behaves like empty and restores the base list with its
	 * history count. An AsyncTask can run only once, so each search creates a new task.
	 */
	public void SearchCode()
	{
		if (m_ctrlSearchEdit == null)
			return;
		
		String keyword = m_ctrlSearchEdit.getCaption();
		keyword = keyword.trim();
		
		if(m_oSearch != null)
		{
			if(m_oSearch.getStatus() == AsyncTask.Status.RUNNING)
			{
				m_oSearch.cancel(true);
			}
			m_oSearch = null;
		}
		
		if (keyword.isEmpty())
		{
			CNewCodeSearchAdapter Search = (CNewCodeSearchAdapter)m_GridView.getAdapter();
			Search.setData(m_arrCodeList, m_nHistoryCount);
		}
		else
		{
			m_oSearch = new SearchingCode();
			m_oSearch.execute(keyword);
		}
	}

	@Override
	public void destroy()
	{
		// The superclass teardown runs first; afterwards only the code list is emptied.
		super.destroy();
		
		if(m_arrCodeList != null)
			m_arrCodeList.clear();
	}
	
	/**
	 * Every popup reply is forwarded to the superclass after local handling, whether or not it
	 * matched here.
	 */
	@Override
	public void onPopupReturn(String a_Id,String a_Return) {
		if(a_Id.equals("CONFIRM") && a_Return.equals("OK")){
			InsertIntrItems();
		}else if(a_Id.equals("FOCodeSelect")){
			// The reply is a caret-separated code list, so "A^B" gives two lookups. Codes
			// ItemMaster does not know are dropped, and an all-unknown reply reaches
			// InsertIntrItems as an empty list, which returns at once.
			String arrItems[] = a_Return.split("\\^");
			
			ArrayList<StockInfo> strCodes = new ArrayList<StockInfo>();
			
			for(String strItem : arrItems) {
				StockInfo codeItem = ItemMaster.getCodeItem(strItem);
				if(codeItem != null)
				{
					strCodes.add(codeItem);
					CoreUtils.sendEventToGA("관심그룹_상세", "종목추가", codeItem.getCode() + "_" + codeItem.getName().trim(), null);
				}
			}
			
			InsertIntrItems(strCodes);
		}
		
		super.onPopupReturn(a_Id, a_Return);
	}
	
	/**
	 * Only the E5140_1 reply is handled; each row of E5140OutBlock4 becomes a StockItem with
	 * market type 'W' and no history rows.
	 */
	@Override
	public void onReceiveTranComplete(String trCode) {
		super.onReceiveTranComplete(trCode);

		String szTrCode = "E5140_1";
		String dataBlock = "E5140OutBlock4";
		
		if(trCode.equals(szTrCode))
		{
			m_nHistoryCount = 0;
			m_arrCodeList.clear();
			int nCount = m_oDataMngr.getDataCount(0, szTrCode, dataBlock);
			ArrayList<StockInfo> arrCodeList = new ArrayList<StockInfo>();
			
			for (int i = 0; i < nCount; i++)
			{
				StockItem item = new StockItem();
				item.code = GetTrData("code", 0, i, szTrCode, dataBlock, false);
				item.korName = GetTrData("hname", 0, i, szTrCode, dataBlock, false);
				item.cMarketType = 'W';
				arrCodeList.add(item);
			}
			
			m_arrCodeList = new ArrayList<StockInfo>(arrCodeList);
 			m_arrCodeListSearch = new ArrayList<StockInfo>(m_arrCodeList);
 			 	 
			String sCurPkey = getSharedData("GWANSIM_PRODUCT_TYPE", 0);
			
			// The grid is refreshed only when the shared product type differs from the current
			// key. Otherwise the new lists are stored, but the grid keeps its previous data until
			// the next refresh.
			if (!m_sCurPkey.equals(sCurPkey))
			{
				m_sCurPkey = sCurPkey;
				
				if(m_GridView != null)
				{
					CNewCodeSearchAdapter Search = (CNewCodeSearchAdapter)m_GridView.getAdapter();
					Search.setData(m_arrCodeList, m_nHistoryCount);
				}
			}
		}		
	}

	/**
	 * The numeric flag turns a null or blank cell into "0". Both calls in this class pass false,
	 * so they get the raw value, which may be null.
	 */
	private String GetTrData(String columnName, int nOccurs, int nRow, String szTR, String szBlock, boolean nIsNumeric) {
		String szValue = m_oDataMngr.getDataValue(nOccurs, szTR, szBlock, columnName, nRow);
		if (nIsNumeric && (szValue == null || szValue.trim().length() == 0)) {
			szValue = "0";
		}
		return szValue;
	}

	/**
	 * The superclass sees the event first. A Form event other than OnFormInit is ignored, and
	 * every OnEditChar from the search box reruns SearchCode.
	 */
	@Override
	public void fireEvent(String target, String event, String arg1, String szXmlData)
	{
		super.fireEvent(target,event,arg1,szXmlData);
		
		szXmlData = szXmlData.trim();
		
		if(target == null || event == null){
			return;
		}
		
		if(target.equalsIgnoreCase("Form")){
			if(event.equals("OnFormInit") == false)
				return;
			
			// Order matters: controls and grid must exist before the search box is wired, and the
			// list must be loaded before the adapter receives it.
			this.initcontrol();
			this.makeStockSearch();
			
			m_sCurPkey = "A0";
			loadCodeList();
			
			if(m_GridView != null) {
				CNewCodeSearchAdapter Search = (CNewCodeSearchAdapter)m_GridView.getAdapter();
				Search.setData(m_arrCodeList, m_nHistoryCount);
			}
			
			// The group key is read after the list loads, so a tap before this point would check
			// the empty initial key.
			m_sCurGkey = m_ctrlCmbInterestGroup.getKeyData();
		}else if(target.equalsIgnoreCase("ContSearch_EdtSearch")){
			if(event.equals("OnEditChar")){
				this.SearchCode();
			}
		}
	}

	@Override
	public void onTriggerEvent(String event, String trigdata){
		
		if(event == null) return;
		
		if(event.equals("ChangeInterestGroup")){
			String sGkey = m_ctrlCmbInterestGroup.getKeyData();
			// The ChangeInterestGroup branch always leaves m_sCurGkey holding the combo's current
			// key, which later inserts and duplicate checks use.
			if(m_sCurGkey != sGkey){
				m_sCurGkey = sGkey;
			}
		}else if (event.equals("ProductTypeChange")){
			// Reloads only when the shared product type actually changed, which avoids rebuilding
			// the list and resetting the grid on repeated notifications.
			String sPkey = getSharedData("GWANSIM_PRODUCT_TYPE", 0);
			
			if (!m_sCurPkey.equals(sPkey)){
				m_sCurPkey = sPkey;
				this.loadCodeList();
				
				if(m_GridView != null) {
					CNewCodeSearchAdapter Search = (CNewCodeSearchAdapter)m_GridView.getAdapter();
					Search.setData(m_arrCodeList, m_nHistoryCount);
				}
				
			}
		}else if(event.equals("ChangeCtrlSize")){
			if(m_ctrlCenterContainer != null){
				// Reapplies the scaled container height to the grid after a size change.
				int nHeight = CoreUtils.calcResize(m_ctrlCenterContainer.getHeightVal(), CoreUtils.VERTICAL);
				ViewGroup.LayoutParams Lp = m_GridView.getLayoutParams();
				Lp.height = nHeight; 
				m_GridView.setLayoutParams(Lp);
			}
		}
	}
	
	/**
	 * Chooses the insert row from the selection. With no selection (negative row), AddType "1"
	 * appends and anything else inserts at 0. A selection at or past the row count appends, and
	 * any other selection inserts at the selected row: with 5 rows and row 2 selected, the items
	 * land at 2, 3 and so on. Integer.parseInt throws if the grid returns non-numeric text.
	 */
	private void InsertIntrItems(ArrayList<StockInfo> addCodes) {

		if (addCodes.size() == 0)
			return;
		
		String addType = AppConfigStore.loadConfigData(getLayout().getContext(), "111x", "AddType");
		if(!m_sCurGkey.equals("H0") && !m_sCurGkey.equals("H0")){
			String sRow = m_ctrlSelectedItemGrid.getSelectRow();
			int nRow = Integer.parseInt(m_ctrlSelectedItemGrid.getRowCount());
			int nCurRow = Integer.parseInt(sRow);
			getControlObject("ContSelect.ChkAll").setProperty("chksilence", "0");
			
			if(nCurRow < 0){
				if(addType.equals("1")){
					nRow = nRow; //맨 뒤행에 추가.
				}else{
					nRow = 0; //맨 처음 행에 추가.
				}
			}else{
				if(nRow <= nCurRow){
					nRow = nRow; //추가행이 리스트에 없기 때문에 맨 뒤행에 추가.
				}else{
					nRow = nCurRow; //그외에는 선택행에 추가.
				}
			}
			
			// WatchManager is updated first; on failure its error message is shown and the grid,
			// the trigger and the toast are all skipped.
			if( _iman.addItemObjects(m_sCurGkey, addCodes, nRow) == false){
				Toast.makeText(getLayout().getContext(), _iman.getErrMsg(), Toast.LENGTH_SHORT).show();
				return;
			}else {
				// Rows go to consecutive positions starting at nRow, so several codes keep their
				// order, and the view then scrolls to the first one.
				for(int i=0; i<addCodes.size(); i++){
					m_ctrlSelectedItemGrid.insertRow(String.format("%d", (nRow+i)));
					m_ctrlSelectedItemGrid.setCellValue("bd_CodeName", nRow+i , addCodes.get(i).getName());
					m_ctrlSelectedItemGrid.setCellValue("bd_Code", nRow+i , addCodes.get(i).getCode());
					m_ctrlSelectedItemGrid.setCellValue("bd_Market", nRow+i , addCodes.get(i).getMarketTypeText());
				}

				String sSelRow_Pos1 = String.format("%d", nRow);

				m_ctrlSelectedItemGrid.setVisibleRow(sSelRow_Pos1);
			}
			
			// Notifies the other forms before the toast; the toast names only the first added
			// item.
			triggerEvent("", "InsertInterestItems", "");
			
			Toast.makeText(getLayout().getContext(), "관심종목(" + addCodes.get(0).getName().trim() + ")이 등록되었습니다.",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Opens the confirmation popup; its answer comes back through onPopupReturn.
	 */
	private void AskDuplicateAgree() {
		openFramePopup("X04m112u", "관심종목 추가확인^관심그룹에 이미 등록되어 있는 종목입니다.\n중복 추가하시겠습니까?", "");
	}
	
	
	/**
	 * Does nothing if no item has been tapped; otherwise it logs the event and adds the single
	 * tapped item.
	 */
	private void InsertIntrItems(){
		if(m_codeItem != null) {
			ArrayList<StockInfo> addCodes = new ArrayList<StockInfo>();
			addCodes.add(m_codeItem);

			CoreUtils.sendEventToGA("관심그룹_상세", "종목추가", m_codeItem.getCode() + "_" + m_codeItem.getName().trim(), null);
			InsertIntrItems(addCodes);
		}
	}
	
	/**
	 * Showing focuses the edit through CameraDevice2 and requests the keyboard. Hiding always
	 * closes the keyboard by window token, but clears the focused edit only while m_isKeypad is
	 * set.
	 */
	public void KeypadOnOff(boolean bOn)
	{
		if(m_ctrlSearchEdit == null)
			return;
		
		InputMethodManager immHide = (InputMethodManager)CoreUtils.getMainActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		if (bOn)
		{
			CameraDevice2.setFocusEdit(m_ctrlSearchEdit);
			immHide.showSoftInput(m_ctrlSearchEdit, InputMethodManager.SHOW_IMPLICIT);
		}
		else
		{
			if (m_isKeypad)
			{
				CameraDevice2.setFocusEdit(null);
			}
		}
		
		if (!bOn)
			immHide.hideSoftInputFromWindow(m_ctrlSearchEdit.getWindowToken(), 0);
	}

	@Override
	public void onInitialUpdate() {
		
	}

	
	/**
	 * isRunning and bStop are set in doInBackground and onCancelled and cleared in onPostExecute;
	 * nothing in this file reads them.
	 */
	public class SearchingCode extends AsyncTask<String, Integer, ArrayList<StockInfo>> {

		public boolean isRunning = false;
		public boolean bStop = false;
		CodeSearchHelper helper = new CodeSearchHelper();
		
		@Override
		protected void onCancelled() {
			
			if(isRunning){
				bStop = true;
			}
			super.onCancelled();
		}
		
		
		@Override
		protected ArrayList<StockInfo> doInBackground(String... params) {
			isRunning = true;
			// An empty trimmed keyword returns the whole search copy unchanged.
			String keyword = params[0].trim();
			if (!keyword.equals("")) {
				// The non-GTS path uses the helper's plain search; GTS lists use the helper's
				// search with the shared symbol comparator.
				if (!m_bIsGTS)
					return helper.getSearchResult(m_arrCodeListSearch, keyword);
				else {
					return helper.getNewGtsSearchResult(m_arrCodeListSearch, keyword, getGtsSymbolSortComparator());
				}

			}

			return m_arrCodeListSearch;	
		}
		
		@Override
		protected void onPostExecute(ArrayList<StockInfo> result) {

			bStop = false;
			isRunning = false;

			listSetAdapter(result);


		}
	}
}
