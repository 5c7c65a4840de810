/*
 * Shows a list of stock names and codes with optional first-letter section headers, a bookmark
 * button and, for history lists, a delete button on each row. setData stores the full list and
 * shows it; search either restores the full list or runs StockSearchingCode in the background, and
 * its result replaces only the shown list. setShowData is the single path that swaps the shown
 * list, so it rebuilds the section titles each time. Row clicks go to the CodeSelectListener,
 * using the row position that getView stores as each clickable view's id.
 */
package com.cyvera.mainlib.form.CodeSearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.GMManager;

import app.stock.model.StockInfo;
import app.stock.model.StockItem;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class StockCodeAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * List currently shown and indexed by position: either the same list as mOriginalItemList or a
	 * search result built from it.
	 */
	private ArrayList<? extends StockInfo> mItemDataList;
	/**
	 * Full list from setData; every search filters this list, and an empty search restores it.
	 */
	private ArrayList<? extends StockInfo> mOriginalItemList;

	private boolean mIsHistoryCode;
	/**
	 * Forced to false for history lists in setData, so history rows never get section headers or
	 * section titles.
	 */
	private boolean mIsEnableSection;
	private boolean mIsEnableIndexBar;
	
	/**
	 * Picks the section numbering that getPositionForSection uses: true means 0 digits, 1 Latin
	 * letters, 2 and up Hangul initial consonants; false means 1 to 26 for A to Z.
	 */
	private boolean mIsHangleSearch = true; // 한글검색, 영문검색
	
	private CodeSelectListener mListener;
	
	@Override
	public int getCount() {
		return mItemDataList == null ? 0 : mItemDataList.size();
	}
	@Override
	public Object getItem(int position) {
		// Reads the shown list, not the original, so positions match what is on screen after a
		// search.
		return mItemDataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers rely on positions rather than ids.
		return 0;
	}
	
	public StockCodeAdapter() {
		super();
	}
	
	public void setHangleSearch(boolean ischecked){
		mIsHangleSearch = ischecked;
	}
	
	public void setListener(CodeSelectListener listener){
		mListener = listener;
	}
	
	/**
	 * The list is kept by reference as the original, and setShowData then shows that same list and
	 * rebuilds the section titles.
	 */
	public void setData(ArrayList<? extends StockInfo> list, boolean ishistory, boolean enableSection, boolean enableIndexBar) {
		mIsHistoryCode = ishistory;
		mIsEnableSection = ishistory ? false : enableSection;
		mIsEnableIndexBar = enableIndexBar;
		mOriginalItemList = list;
		setShowData(list);
	}
	
	public ArrayList<? extends StockInfo> getData(){
		return mOriginalItemList;
	}
		
	public ArrayList<? extends StockInfo> getListData() {
		return mItemDataList;
	}
	
	public boolean isEnabelSection() {
		return mIsEnableSection;
	}
	
	public boolean isEnabelIndexBar() {
		return mIsEnableIndexBar;
	}
	
	public boolean isHistory() {
		return mIsHistoryCode;
	}

	/**
	 * One list row, built once and then reused through convertView; getView fills in its text, ids
	 * and button state for each position.
	 */
	public class StockAdapterView extends LinearLayout {
		public StockAdapterView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			initLayout(context);
		}
		
		public void initLayout(Context context){
			int item_height = CodeSearchDefine.STOCK_ITEM_HEIGHT;
			
			// first child: section header, filled in by setSection()
			LinearLayout layoutSection = new LinearLayout(context);
			// Horizontal row holding, in order, the name/code area, the bookmark button, the
			// delete button and a 10 px spacer.
			LinearLayout CodeNameLayoutMain = new LinearLayout(context);
			CodeNameLayoutMain.setClickable(true);
			Drawable drawable = ResourceManager.getColorDrawable(ResourceManager.getColor(87), 0);
			CodeNameLayoutMain.setBackground(drawable);
			// Weight 1 lets the name/code area take all the width left after the two fixed-width
			// buttons and the spacer.
			LinearLayout.LayoutParams layoutNameCode = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item_height);
			layoutNameCode.weight = 1;
			CodeNameLayout = new LinearLayout(context);
			CodeNameLayout.setOrientation(LinearLayout.HORIZONTAL);
			CodeNameLayout.setOnClickListener(OnClickCodeName);
			
			LinearLayout.LayoutParams layoutName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutName.setMargins(0, 0, 0, 0);
			layoutName.weight = 1;
			
			NameView = new TextView(context);
			NameView.setSingleLine(false);
			NameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			NameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
			NameView.setTypeface(ResourceManager.getFont());
			NameView.setTextColor(ResourceManager.getColor(4));
			NameView.setPadding(CoreUtils.calcHResize(20), 0, CoreUtils.calcHResize(10), 0);
			
			// Starting width only; getView widens the code column to 120 for codes longer than 6
			// characters.
			LinearLayout.LayoutParams layoutCode = new LinearLayout.LayoutParams(CoreUtils.calcHResize(85), LinearLayout.LayoutParams.MATCH_PARENT);
			CodeView = new TextView(context);
			CodeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			CodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
			CodeView.setTypeface(ResourceManager.getFont());
			CodeView.setTextColor(ResourceManager.getColor(24));
			CodeView.setPadding(CoreUtils.calcHResize(10), 0, 0, 0);
			
			CodeNameLayout.addView(NameView, layoutName);
			CodeNameLayout.addView(CodeView, layoutCode);
			int imgWidth = CoreUtils.calcHResize(45);
			LinearLayout.LayoutParams layoutIntrButton = new LinearLayout.LayoutParams(imgWidth,item_height);
			IntrAdd = new ImageView(context);
			IntrAdd.setScaleType(ImageView.ScaleType.CENTER);
			IntrAdd.setOnClickListener(OnClickAddIntr);
			LinearLayout.LayoutParams layoutDeleteBtn = new LinearLayout.LayoutParams(imgWidth,item_height);
			DeleteCode = new ImageView(context);
			DeleteCode.setScaleType(ImageView.ScaleType.CENTER);
			DeleteCode.setImageDrawable(ResourceManager.getSingleImage("ss_btn_delete")); // 이력
			DeleteCode.setOnClickListener(OnClickDeleteBtn);
			LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(10,item_height);
			
			View colView = new View(context);
			CodeNameLayoutMain.addView(CodeNameLayout, layoutNameCode);
			CodeNameLayoutMain.addView(IntrAdd, layoutIntrButton);
			CodeNameLayoutMain.addView(DeleteCode, layoutDeleteBtn);
			CodeNameLayoutMain.addView(colView, lparam);
			
			// The section container must stay child 0, because getView fetches it with
			// getChildAt(0).
			this.addView(layoutSection);
			this.addView(CodeNameLayoutMain);
		}
		
		public void arrangeLayout(){
		}

		private LinearLayout CodeNameLayout;
		private TextView NameView;
		private TextView CodeView;
		private ImageView IntrAdd;
		private ImageView DeleteCode;
		
		View.OnClickListener OnClickCodeName = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view id is the row position set in getView, so it indexes mItemDataList
				// directly; the cast means shown items must be StockItem for clicks to work.
				if (mListener != null) mListener.onSelectedCode(v.getId(), (StockItem) mItemDataList.get(v.getId()));
			}
		};
		
		View.OnClickListener OnClickAddIntr = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onClickedIntrAdd(v.getId(), (StockItem) mItemDataList.get(v.getId()));
			}
		};
		
		View.OnClickListener OnClickDeleteBtn = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onClickedDelete(v.getId(), (StockItem) mItemDataList.get(v.getId()));
			}
		};
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old header and button state, so every branch below sets
		// visibility again instead of relying on defaults.
		StockAdapterView adapterView = (StockAdapterView) convertView;
		if (adapterView == null) {
			adapterView = new StockAdapterView(parent.getContext());
		}

		LinearLayout layout_section = null;
		StockInfo data = mItemDataList.get(position);

		layout_section = (LinearLayout) adapterView.getChildAt(0);

		// A header appears when the upper-cased first character differs from the row above, e.g.
		// names Apple, Acme, Banana give headers on rows 0 and 2 only.
		if (mIsEnableSection) {
			char c = data.getName().toUpperCase().charAt(0);
			if (position == 0) {
				setSection(layout_section, data.getName());
			} else if (c != mItemDataList.get(position - 1).getName().toUpperCase().charAt(0))	{
				setSection(layout_section, data.getName());
			} else {
				layout_section.setVisibility(View.GONE);
			}
		} else {
			layout_section.setVisibility(View.GONE);
		}
		
		// Storing the position as the id of each clickable view lets the shared click listeners
		// find the item again.
		adapterView.CodeNameLayout.setId(position);
		adapterView.NameView.setText(data.getName());
		adapterView.CodeView.setText(data.getCode());

		adapterView.IntrAdd.setId(position);
		adapterView.DeleteCode.setId(position);
		
		ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) adapterView.CodeView.getLayoutParams();
		layout.width = CoreUtils.calcHResize(data.getCode().length() > 6 ? 120 : 85);
		adapterView.CodeView.setLayoutParams(layout);
		// The filled or empty bookmark icon reflects whether the code is already in an interest
		// group.
		if(GMManager.getInstance().IsExistItemInInterestGroup(data.getCode()))
			adapterView.IntrAdd.setImageDrawable(ResourceManager.getSingleImage("ms_btn_bookmark1_sn", true));
		else
			adapterView.IntrAdd.setImageDrawable(ResourceManager.getSingleImage("ms_btn_bookmark1_nn", true));
		adapterView.DeleteCode.setVisibility(mIsHistoryCode ? View.VISIBLE : View.GONE);
		
		return adapterView;
	}
//////////////////////////////////////////////////section///////////////////////////////////////////////////////////////////
	@Override
	public Object[] getSections() {
		// No section objects are given; the index bar asks for positions by section number
		// instead.
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// '#' always jumps to the top.
		if (sectionIndex == '#')
			return 0;
		for (int i = 0; i < mItemDataList.size(); i++) {
			char header = mItemDataList.get(i).getName().toUpperCase().charAt(0);
			// Section 0 returns the first name that starts with a digit, in either search mode.
			if (sectionIndex == 0 && header >= '0' && header <= '9') {
				return i;
			}		
			if (mIsHangleSearch) { // 한글 영문 검색
				if (sectionIndex == 1 && header >= 'A' && header <= 'Z')
				{
					return i;
				}
				
				// Hangul syllables start at 0xAC00 and each initial consonant covers 21×28 = 588
				// code points, so the quotient is the initial-consonant index; +2 skips sections 0
				// and 1. E.g. 0xAC00 gives 2, 0xAC00+588 gives 3.
				int headerSearched = ((header - 0xAC00) / (21 * 28)) + 2;
				
				// 숫자,영문,한글
				if (headerSearched == sectionIndex)
				{
					return i;
				}
			}
			else
			{
				// 'A' gives 0, so with the +1 below 'A' matches section 1 and 'Z' matches section
				// 26.
				int headerSearched = header - 65 ;	// A : 65

				// 영문검색
				if ((headerSearched + 1) == sectionIndex)
				{
					return i;
				}
			}
		}
		// -1 means no row falls in the requested section.
		return -1;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	public class StockTitleData{
		public int idx = 0;
		public String value = "";
	}
	
	private ArrayList<StockTitleData> mSectionTitleList;
	
	/**
	 * Titles are kept in ascending row order. A row returns the title of the last header at or
	 * before it: with headers at 0 "A" and 5 "B", row 3 returns "A" and row 7 returns "B".
	 */
	public String getSectionTitle(int idx){
		if(mSectionTitleList == null) return "";
		for (int i = 0; i < mSectionTitleList.size() ; i++) {
			StockTitleData one = mSectionTitleList.get(i);
			if(one.idx == idx)
				return one.value;
			else if(one.idx > idx)
				return mSectionTitleList.get(i-1).value;
			else if(i == mSectionTitleList.size() - 1)
				return one.value;
		}
		
		return "";
	}
	
	private void addSectionTitleData(int idx,String value ){
		// Created lazily on the first add; makeSectionTitleData clears it but never drops it.
		if(mSectionTitleList == null ) mSectionTitleList = new ArrayList<StockTitleData>();
		StockTitleData data =  new StockTitleData();
		data.idx = idx;
		data.value = value;
		mSectionTitleList.add(data);
	}
	
	private void makeSectionTitleData() {
		// Cleared before the early return, so a list without sections leaves no stale titles and
		// getSectionTitle returns "".
		if (mSectionTitleList != null)
			mSectionTitleList.clear();
		if (!mIsEnableSection || mItemDataList == null)
			return;

		for (int i = 0; i < mItemDataList.size(); i++) {
			StockInfo data = mItemDataList.get(i);
			char c = data.getName().toUpperCase().charAt(0);
			if (i == 0)
			{
				// Uses the same first-character comparison as getView, so the floating title and
				// the inline headers switch on the same rows.
				addSectionTitleData(0, data.getName().substring(0, 1).toUpperCase());
			}
			else if (c != mItemDataList.get(i - 1).getName().toUpperCase().charAt(0))
			{
				addSectionTitleData(i, data.getName().substring(0, 1).toUpperCase());
			}
		}
	}
	

	/**
	 * Rebuilds the header contents on each call, because the row may have been recycled from a row
	 * with another letter.
	 */
	private void setSection(LinearLayout layout_section, String name) {
		layout_section.setVisibility(View.VISIBLE);
		layout_section.removeAllViews();

		TextView sectionText = new TextView(layout_section.getContext());
		layout_section.setBackgroundColor(ResourceManager.getColor(39));
		
		// The inline header shows the first character in its original case, while the floating
		// title uses the upper-cased form.
		sectionText.setText(name.substring(0, 1));
		sectionText.setTextColor(ResourceManager.getColor(13));
		sectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0) - 2);
		sectionText.setTypeface(ResourceManager.getFont());
		sectionText.setPadding(CoreUtils.calcResize(22, CoreUtils.HORIZONTAL, 0), CoreUtils.calcResize(3, CoreUtils.VERTICAL, 0), 0, 0);
		sectionText.setGravity(Gravity.CENTER_VERTICAL);
		sectionText.setHeight(CodeSearchDefine.SECTION_HEIGHT);
		layout_section.addView(sectionText);
		// Setting a listener makes the header clickable, so taps on it are consumed there and do
		// nothing.
		layout_section.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
//////////////////////////////Search//////////////////////////////////////////
	private StockSearchingCode mSearchingCode;
	
	/**
	 * Only one search runs at a time: a running one is cancelled first, so an older result cannot
	 * overwrite a newer one.
	 */
	public void search(String searchText) {
		if (mSearchingCode != null) {
			if (mSearchingCode.getStatus() == AsyncTask.Status.RUNNING)	mSearchingCode.cancel(true);
			mSearchingCode = null;
		}
		
		String sText = searchText.trim();
		// An empty or all-blank query restores the full list at once, with no background task.
		if (sText.isEmpty())	setShowData(mOriginalItemList);
		else {
			mSearchingCode = new StockSearchingCode();
			mSearchingCode.execute(sText);
		}
	}
	
	/**
	 * Every change of the shown list goes through here so the section titles match it before the
	 * list view refreshes.
	 */
	private void setShowData(ArrayList<? extends StockInfo> list) {
		mItemDataList = list;
		makeSectionTitleData();
		// Invalidated rather than changed, so the list view treats the old data as gone and
		// redraws from the new list.
		notifyDataSetInvalidated();
	}
	
	/**
	 * Filters mOriginalItemList off the UI thread with CodeSearchHelper; onPostExecute then shows
	 * the result on the UI thread.
	 */
	public class StockSearchingCode extends AsyncTask<String, Integer, ArrayList<? extends StockInfo>> {
		public boolean isRunning = false;
		public boolean bStop = false;
		
		CodeSearchHelper helper = new CodeSearchHelper();
		
		@Override
		protected void onCancelled() {
			if (isRunning) bStop = true;
			// Also stops the helper, so a filter already in progress can end early.
			helper.setStop(true);
			super.onCancelled();
		}

		@Override
		protected ArrayList<? extends StockInfo> doInBackground(String... arg0) {
			isRunning = true;
			
			String searchingword = arg0[0].trim();
			// The trim here repeats the one in search, so the empty-word branch only applies when
			// the task is run directly.
			if (!searchingword.equals(""))	return helper.getSearchResult(mOriginalItemList,searchingword);
			else 							return mOriginalItemList;
		}

		@Override
		protected void onPostExecute(ArrayList<? extends StockInfo> list) {
			bStop = false;
			isRunning = false;
			
			// Not reached after cancel, so a cancelled search never replaces the shown list.
			setShowData(list);
		}
	}
}
