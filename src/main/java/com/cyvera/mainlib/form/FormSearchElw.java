/*
 * Searches ELW codes with a two-tab list. Tab index 0 shows the user's recent codes, index 1 the
 * full ELW name list, and index -1 marks a text search started from the history tab.
 * onInitialUpdate loads both lists and opens tab 1. After that, searchCode, the voice callback and
 * tab selection all switch the adapter data and list visibility held by the base class.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlHorzList;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.form.CodeSearch.CodeSearchHelper;
import com.cyvera.mainlib.form.CodeSearch.FormSearchBase;

import app.account.list.LinkData;
import app.stock.model.ItemMaster;

import java.util.ArrayList;

public class FormSearchElw extends FormSearchBase {

	public FormSearchElw(Activity context, FormManager parent, TBXML page) {
		super(context, parent, page);
	}

	CtlHorzList mStockTypeTab;

	@Override
	public void OnVoiceResultEx(ArrayList<String> vrData) {
		if (vrData == null) {
			return;
		}

		CodeSearchHelper cs = new CodeSearchHelper();

		ArrayList itemData = null;

		// On tab 0 or -1, phrases are checked against the full list; otherwise they are checked
		// against whatever the adapter holds. The first phrase with a match is searched, and later
		// phrases are ignored.
		int selTab = Integer.parseInt(mStockTypeTab.getCurrentIndex());

		if(selTab==0||selTab==-1) {
			itemData =  mTotaltemDataList;
		}else{
			itemData =  mCodeAdapter.getData();
		}

		for (String item : vrData) {
			if (cs.existSearchResult(itemData, item)) {
				searchCode(item);
				break;
			}
		}
	}


	private void onSelectTypeList(String[] params) {

		// Clears the search text before switching tabs; the tab index comes from the first script
		// parameter.
		mSearchEdit.setCaption("");

		int sel = Integer.parseInt(params[0]);

		selectType(sel);
	}

	private void selectType(int index) {

		// Tab 0 shows the history at once. Tab 1 loads the full list but hides the list view until
		// a search is typed. Any other index leaves the data unchanged.
		switch(index){
			case 0:
				mCodeListView.setVisibility(View.VISIBLE);
				mCodeAdapter.setData(mHistorytemDataList,true,false,false);
				break;
			case 1:
				mCodeListView.setVisibility(View.GONE);
				mCodeAdapter.setData(mTotaltemDataList,false,true,true);
				break;

		}

		mCodeListView.resetLayout();
	}


	@Override
	public void fireEvent(String sender, String eventkey, String data, String dataEx) {
		super.fireEvent(sender, eventkey, data, dataEx);
		try {

			String params[] = CoreUtils.getScriptParamList(dataEx);

			if (sender.equalsIgnoreCase("StockTypeTab") && eventkey.equals("OnSelected")) {
				onSelectTypeList(params);
			}

		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage());
		}
	}

	@Override
	public void onCreateControl() {
		super.onCreateControl();
		mStockTypeTab = (CtlHorzList) getControlObject("StockTypeTab");

	}


	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		mItemType = LinkData.LINK_TYPE_ELW;
		mTotaltemDataList = ItemMaster.m_arrELWNameList;
		mHistorytemDataList = LinkData.getCodeHistory(LinkData.LINK_TYPE_ELW);

		mStockTypeTab.setCurrentIndex("1");
		selectType(1);

	}


	@Override
	public void onTriggerEvent(String event, String data) {
		if (event.equalsIgnoreCase("selectcode")) {
			onSelectedCode(0, data);
		}
	}



	@Override
	public void searchCode(String filterText) {
		mCodeListView.setVisibility(View.VISIBLE);
		int selTab = Integer.parseInt(mStockTypeTab.getCurrentIndex());

		// From history (0 or -1), empty text returns to tab 0 and its history. Non-empty text
		// marks the tab as -1 and swaps in the full list, unless the adapter already holds that
		// same list object, and then filters it. On tab 1 the current data is filtered, and an
		// empty filter hides the list again.
		if(selTab==0||selTab==-1) {
			if (filterText.isEmpty()) {
				if(selTab==-1){
					mStockTypeTab.setCurrentIndex("0");
				}
				selectType(0);
			} else {
				if(selTab==0){
					mStockTypeTab.setCurrentIndex("-1");
				}
				if(!(mCodeAdapter.getData()==mTotaltemDataList)) {
					mCodeAdapter.setData(mTotaltemDataList, false, false, true);
					mCodeListView.resetLayout();
				}
				mCodeAdapter.search(filterText);
			}
		}else{
			mCodeAdapter.search(filterText);

			if(filterText.isEmpty()){
				mCodeListView.setVisibility(View.GONE);
			}
		}
	}

}
