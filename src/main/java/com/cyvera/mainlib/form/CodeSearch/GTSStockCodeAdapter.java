/*
 * Backs a searchable list of stock items. setData stores the full list and, outside history mode,
 * sorts it by symbol; every change to the shown list goes through setShowData, which rebuilds the
 * first-letter section titles and invalidates the list. search either restores the full list or
 * starts a StockSearchingCode background task, whose result replaces the shown list on the UI
 * thread; the trimmed keyword is kept so getView can highlight it in each symbol. Row children
 * carry the row position as their view id, which the click listeners use to look up the item and
 * report it to the CodeSelectListener.
 */
package com.cyvera.mainlib.form.CodeSearch;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.GMManager;

import app.stock.model.StockInfo;
import app.stock.model.StockItem;
import app.stock.model.ItemMaster;
import app.stock.model.DerivativeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SectionIndexer methods are partly used: getSections returns null and getSectionForPosition
 * returns 0, while getPositionForSection and getSectionTitle do the real lookups.
 */
public class GTSStockCodeAdapter extends StockCodeAdapter implements SectionIndexer {
	private interface DEF {
		int PAD_W = CoreUtils.calcHResize(22);
		int PAD_H = CoreUtils.calcHResize(7);
		int ICO_W = CoreUtils.calcHResize(45);
		int ICO_H = CoreUtils.calcHResize(55);
		
		String ICO_INTR = "ms_btn_bookmark1_nn";
		String ICO_DEL = "ss_btn_delete";
	}

	public class StockTitleData {
		public int idx = 0;
		public String value = "";
	}

	@SuppressWarnings("deprecation")
	public class StockAdapterView extends LinearLayout {

		TextView tvSection;
		TextView tvInfos;
		TextView tvCode;
		TextView tvName;
		ImageView ivIntr;
		ImageView ivDelete;

		public StockAdapterView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			initLayout();
		}

		/**
		 * Returns the rendered height of the text. Before a TextView has been laid out, getLayout
		 * returns null, so the height is measured with a throwaway StaticLayout. That layout's
		 * width is the resized design width for the current orientation minus PAD_W on each side.
		 */
		protected int getTextHeight(TextView txtObj){
		    int textHeight			= 0;
		    int textWidth			= 0;
		    Layout textLayout		= null;
		    StaticLayout tempLayout	= null;

		    if(txtObj == null) return 0;

		    textLayout = txtObj.getLayout();
		    if(textLayout != null) textHeight = textLayout.getHeight();
		    else{
		    	textWidth = (int) (CoreUtils.calcHResize(CoreUtils.isLandscape()?CameraProfile.FORM_DESIGN_LANDSCAPE_WIDTH:CameraProfile.FORM_DESIGN_PORTRAIT_WIDTH) - (DEF.PAD_W * 2 ));
		        tempLayout = new StaticLayout(txtObj.getText(), txtObj.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL, txtObj.getLineSpacingMultiplier(), txtObj.getLineSpacingExtra(), false);
		        textHeight = tempLayout.getHeight();
		    }
		    return textHeight;
		}

		/**
		 * Each click listener reads the clicked view's id as a row position into mItemDataList;
		 * setItemsID must have run for the row first.
		 */
		OnClickListener OnClickAddIntr = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onClickedIntrAdd(v.getId(), (StockItem) mItemDataList.get(v.getId()));
				}
			}
		};

		OnClickListener OnClickDeleteBtn = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onClickedDelete(v.getId(), (StockItem) mItemDataList.get(v.getId()));
				}
			}
		};

		OnClickListener OnClickCodeName = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onSelectedCode(v.getId(), (StockItem) mItemDataList.get(v.getId()));
				}
			}
		};

		/**
		 * Builds a vertical row of two children: index 0 is the section strip and index 1 is the
		 * FrameLayout. getView and resetItemsMargin find both by these indices, so the order of
		 * the addView calls must stay fixed.
		 */
		public void initLayout() {
			LinearLayout lay = new LinearLayout(getContext());
			FrameLayout frame = new FrameLayout(getContext());
			LinearLayout area = new LinearLayout(getContext());

			lay.setBackgroundColor(ResourceManager.getColor(39));
			lay.setPadding(DEF.PAD_W, 0, DEF.PAD_W, 0);
			// The empty listener makes the section strip clickable, so taps on it are consumed
			// there and do nothing.
			lay.setOnClickListener(new OnClickListener() {public void onClick(View v) {}});

			frame.setPadding(DEF.PAD_W, 0, 10, 0);
			frame.setClickable(true);
			frame.setBackground(ResourceManager.getColorDrawable(ResourceManager.getColor(87), 0));

			area.setOrientation(LinearLayout.HORIZONTAL);

			tvSection = makeTextView(false, 0, 13);

			tvCode = makeTextView(true, -4, 24);
			tvInfos = makeTextView(false, -4, 24);
			tvName = makeTextView(false, 0, 4);
			ivIntr = makeIconView(DEF.ICO_INTR);
			ivDelete = makeIconView(DEF.ICO_DEL);

			tvSection.setPadding(0, CoreUtils.calcVResize(3), 0, 0);
			tvSection.setGravity(Gravity.TOP | Gravity.LEFT);
			ivIntr.setOnClickListener(OnClickAddIntr);
			ivDelete.setOnClickListener(OnClickDeleteBtn);
			area.setOnClickListener(OnClickCodeName);
			tvName.setOnClickListener(OnClickCodeName);

			// The info line is filled with sample text only so its height can be measured; getView
			// overwrites the text on every bind.
			tvInfos.setText(":  거래소  :  상장국가  :  상품종류");
			// The row offsets depend on this measured height. Inside the frame, the name row sits
			// below the code row: its top margin is PAD_H twice plus nameHeight.
			int nameHeight = getTextHeight(tvInfos);

			lay.addView(tvSection, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			area.addView(tvCode, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			area.addView(tvInfos, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			//전체 Layout 설정
			FrameLayout.LayoutParams param0 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT),
									 param1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(DEF.ICO_W, DEF.ICO_H, Gravity.CENTER_VERTICAL | Gravity.RIGHT),
									 param3 =  new FrameLayout.LayoutParams(DEF.ICO_W, DEF.ICO_H, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			// The right margins of ICO_W * 2 keep the text clear of both icons. Both icons are
			// pinned to the right edge, and ivIntr is pushed left by one icon width so ivDelete
			// sits at the edge beside it.
			param0.setMargins(0, DEF.PAD_H, DEF.ICO_W * 2, 0);
			param1.setMargins(0, DEF.PAD_H * 2 + nameHeight, DEF.ICO_W * 2, DEF.PAD_H);
			param2.setMargins(0, 0, DEF.ICO_W * 1, 0);
			frame.addView(area, param0);
			frame.addView(tvName, param1);
			frame.addView(ivIntr, param2);
			frame.addView(ivDelete, param3);

			addView(lay, new LayoutParams(LayoutParams.MATCH_PARENT, CodeSearchDefine.SECTION_HEIGHT));
			addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		protected TextView makeTextView(boolean boldFlag, int sizeType, int colorID) {
			TextView iv = new TextView(getContext());
			iv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			iv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(sizeType));
			iv.setTypeface( boldFlag?ResourceManager.getFontBold():ResourceManager.getFont());
			iv.setTextColor(ResourceManager.getColor(colorID));
			return iv;
		}

		protected ImageView makeIconView(String imgName) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageDrawable(ResourceManager.getSingleImage(imgName, true));
			return iv;
		}

		/**
		 * The right margin becomes draw in history mode and marginRight otherwise. Example: in
		 * history mode the code row and the name keep 2 * ICO_W and ivIntr keeps ICO_W. Otherwise
		 * the delete icon is hidden, so they shrink to ICO_W and ivIntr moves to the edge with 0.
		 */
		protected void resetLayoutParams(View obj, int draw, int marginRight) {
			if(obj == null
				||	obj.getLayoutParams() == null
				||	!(obj.getLayoutParams() instanceof MarginLayoutParams)
			) return;
			MarginLayoutParams mlp = (MarginLayoutParams) obj.getLayoutParams();
			mlp.rightMargin = mIsHistoryCode?draw:marginRight;
		}

		//히스토리스톡일때는 광역화되기전 사이즈로, 그외는 좁혀지게
		protected void resetItemsMargin() {
			//code-name
			if(getChildCount() >= 2
				&&	getChildAt(1) instanceof FrameLayout
			) {
				// Child 1 is the frame built in initLayout, and its child 0 is the horizontal
				// code/info row.
				FrameLayout v = (FrameLayout) getChildAt(1);
				if(v.getChildAt(0) instanceof LinearLayout) {
					resetLayoutParams(v.getChildAt(0), DEF.ICO_W * 2, DEF.ICO_W * 1);
				}
			}

			//name
			resetLayoutParams(tvName, DEF.ICO_W * 2, DEF.ICO_W * 1);
			//intr-del
			resetLayoutParams(ivIntr, DEF.ICO_W * 1, 0);
		}

		/**
		 * The code row's parent also gets the id because that row carries OnClickCodeName. Clicks
		 * on the whole code row therefore resolve to the same position as clicks on its text.
		 */
		protected void setItemsID(int id) {
			if(tvCode != null) {
				tvCode.setId(id);
				if(tvCode.getParent() != null
					&&	tvCode.getParent() instanceof ViewGroup
				) ((ViewGroup) tvCode.getParent()).setId(id);
			}
			if(tvInfos != null) tvInfos.setId(id);
			if(tvName != null) tvName.setId(id);
			if(ivIntr != null) ivIntr.setId(id);
			if(ivDelete != null) ivDelete.setId(id);
		}

		/**
		 * Shows the section strip and writes the first character of section into it; section must
		 * be non-empty. If tvSection is null, the strip's content is rebuilt with a text view one
		 * pixel-step smaller than the default font size.
		 */
		protected void setSection(LinearLayout laySection, String section) {
			if(laySection == null) return;

			laySection.setVisibility(View.VISIBLE);
			if(tvSection == null) {
				laySection.removeAllViews();
				tvSection = makeTextView(false, 0, 13);
				tvSection.setPadding(0, CoreUtils.calcVResize(3), 0, 0);
				tvSection.setGravity(Gravity.TOP | Gravity.LEFT);
				tvSection.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0) - 2);
				laySection.addView(tvSection, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				laySection.setBackgroundColor(ResourceManager.getColor(39));
			}
			tvSection.setText(section.substring(0, 1));
		}
	}

	private boolean mIsEnableSection, mIsHistoryCode, mIsEnableIndexBar;
	private boolean mIsHangleSearch = true;
	//원본 데이터 List
	private ArrayList<? extends StockInfo> mOriginalItemList;
	//디스플레이 데이터 List
	private ArrayList<? extends StockInfo> mItemDataList;
	//종목명 리스트 백업용
	private ArrayList<? extends StockInfo> mOriginalItemNameList;
	//섹션 타이틀 List
	private ArrayList<StockTitleData> mSectionTitleList;
	//OnClick Listener
	private CodeSelectListener mListener;
	private GTSStockCodeAdapter.StockSearchingCode mSearchingCode;
	private String mSearchingText = "";
	private Comparator<StockInfo> mGtsSymbolSortComparator;

	private void addSectionTitleData(int Index, String Value){
		if(mSectionTitleList == null){
			mSectionTitleList = new ArrayList<StockTitleData>();
		}
		StockTitleData item = new StockTitleData();
		item.idx = Index;
		item.value = Value;
		mSectionTitleList.add(item);
	}

	/**
	 * Records one title per run of equal uppercased first symbol characters. Example: symbols
	 * AAPL, AMZN, BA, C give (0,"A"), (2,"B"), (3,"C"). When sections are disabled, the list is
	 * left empty, or null if it was never created.
	 */
	private void makeSectionTitleData() {
		if(mSectionTitleList != null)mSectionTitleList.clear();
		if(mIsEnableSection == false || mItemDataList == null) return;
		char lastChar = ' ';
		for (int i = 0; i < mItemDataList.size(); i++) {
			StockInfo item = mItemDataList.get(i);
			// Symbols must be non-empty, because charAt(0) and substring(0,1) throw on
			// an empty string.
			char c = item.getSymbol().toUpperCase().charAt(0);
			if (lastChar != c) {
				addSectionTitleData(i, item.getSymbol().substring(0,1).toUpperCase());
				lastChar = c;
			}
		}
	}

	/**
	 * Every change of the shown list goes through here so that the section titles always match
	 * mItemDataList.
	 */
	private void setShowData(ArrayList<? extends StockInfo> res) {
		mItemDataList = res;
		makeSectionTitleData();
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return mItemDataList == null ? 0 : mItemDataList.size();
	}

	@Override
	public ArrayList<? extends StockInfo> getData() {
		return mOriginalItemList;
	}

	/**
	 * Created once and reused. It uses String.compareTo, which orders by UTF-16 code unit and is
	 * case-sensitive, so "Zed" sorts before "abc".
	 */
	public Comparator getGtsSymbolSortComparator()
	{
		if (this.mGtsSymbolSortComparator == null)
			this.mGtsSymbolSortComparator = new Comparator<StockInfo>() {

				@Override
				public int compare(StockInfo o1, StockInfo o2) {
					return o1.getSymbol().compareTo(o2.getSymbol());
				}
			};

		return mGtsSymbolSortComparator;
	}

	@Override
	public Object getItem(int position) {
		return mItemDataList.get(position);
	}

	@Override
	public ArrayList<? extends StockInfo> getListData() {
		return mItemDataList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Maps an index-bar entry to the first matching row, judging by each item's name rather than
	 * its symbol. '#' maps to row 0, and 0 matches a leading digit. With Hangul search on, 1
	 * matches A–Z. 2 and up match Hangul syllables: (code - 0xAC00) / 588 + 2, so '가' (0xAC00)
	 * gives 2 and '나' (0xB098, offset 1176) gives 4. With Hangul search off, index n matches
	 * letter 'A' + n - 1, so 'C' is index 3. Returns -1 when no row matches.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		boolean isSkipStart = sectionIndex == '#' ?  true : false;
		if(isSkipStart) return 0;

		for (int i = 0; i < mItemDataList.size(); i++) {
			StockInfo item = mItemDataList.get(i);
			int name = (int)item.getName().toUpperCase().charAt(0);
			if(sectionIndex == 0 && (name >= 0x30) && (name <= 0x39)) {
				return i;
			}
			if (mIsHangleSearch) {
				if (sectionIndex == 1) {
					if ((name >= 0x41) && (name <= 0x5a)) return i;
				}
				// 한글 초성 인덱스 (0xAC00 기준, 초성 하나당 21 * 28 글자)
				if (sectionIndex == (((name - 0xAC00) / (21 * 28)) + 2)) {
					return i;
				}
			}
			else {
				if((sectionIndex - 1) == (name - 0x41)) return i;
			}
		}
		return -1;
	}

	@Override
	public String getSectionTitle(int sectionIndex) {
		if(mSectionTitleList == null){
			return "";
		}
		for(int i=0;i<mSectionTitleList.size();i++){
			StockTitleData data = mSectionTitleList.get(i);
			if(data.idx == sectionIndex){
				return data.value;
			}else if(data.idx > sectionIndex){
				return mSectionTitleList.get(--i).value;
			}else if(i == mSectionTitleList.size() - 1){
				return data.value;
			}
		}
		return "";
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous item's state, which is why the section
		// visibility, info text, icon and spans are all set again below.
		StockAdapterView view = (StockAdapterView) convertView;
		StockInfo item;
		if(convertView == null) {
			view = new StockAdapterView(parent.getContext());
		}

		item = mItemDataList.get(position);
		LinearLayout layout = (LinearLayout)view.getChildAt(0);
		if(mIsEnableSection) {
			String currentName = item.getSymbol();
			char c = currentName.toUpperCase().charAt(0);
			if(position == 0) {
				view.setSection(layout, currentName);
			}
			else {
				// The header is shown only where the uppercased first symbol character differs
				// from the previous row's. This only yields one header per letter because setData
				// sorts the list by symbol.
				if(c != mItemDataList.get(position - 1).getSymbol().toUpperCase().charAt(0)) {
					view.setSection(layout, currentName);
				}
				else {
					layout.setVisibility(View.GONE);
				}
			}
		}
		else {
			layout.setVisibility(View.GONE);
		}

		//해외주식 국가 / 거래소 관련 부분
		view.setItemsID(position);
		// Cleared first so that a recycled row cannot keep exchange details from an earlier
		// derivative item.
		view.tvInfos.setText("");
		if(item instanceof DerivativeItem) {
			DerivativeItem dItem = (DerivativeItem) item;
			String excgName = ItemMaster.findGtsSubItemInfo("EXCH_ID", dItem.getExchangeCode());
			String kindName = ItemMaster.findGtsSubItemInfo("COM_KIND", dItem.getKindCode());

			// A missing, empty or "N/A" lookup result is replaced by a fixed placeholder label, so
			// the line always has three fields in the form " : exchange : nation : kind".
			if(excgName == null
				|| excgName.isEmpty()
				|| "N/A".equalsIgnoreCase(excgName)) {
				excgName = "미분류";
			}

			if(kindName == null
				|| kindName.isEmpty()
				|| "N/A".equalsIgnoreCase(kindName) ) {
				kindName = "미분류";
			}

			String msg = String.format(" : %s : %s : %s", excgName, ItemMaster.getGtsNationKor(dItem.getNationCode()), kindName);
			view.tvInfos.setText(msg);
		}
		view.tvName.setText(item.getName(), TextView.BufferType.SPANNABLE);

		String icoName = DEF.ICO_INTR;
		if(GMManager.getInstance().IsExistItemInInterestGroup(item.getCode())) {
			// When the item's code is found by IsExistItemInInterestGroup, the icon name's "_nn"
			// suffix is swapped for "_sn"; otherwise the base icon is used.
			icoName = DEF.ICO_INTR.replace("_nn", "_sn");
		}
		view.ivIntr.setImageDrawable(ResourceManager.getSingleImage(icoName, true));
		if(view.ivDelete != null) view.ivDelete.setVisibility(mIsHistoryCode?View.VISIBLE:View.GONE);
		// Runs after the delete icon's visibility is set so the margins match the current history
		// mode.
		view.resetItemsMargin();
		// Set as SPANNABLE so getText can be cast to Spannable below. Replacing the text on each
		// bind also drops the spans from the last bind.
		view.tvCode.setText(item.getSymbol(), TextView.BufferType.SPANNABLE);
		if(!mSearchingText.equals("")){
			int start = -1;
			int last = -1;
			
			// Both sides are uppercased for a case-insensitive match, and Pattern.quote makes
			// regex characters in the keyword literal. Only the first match is styled: keyword
			// "aa" on "AAPL" gives start 0 and end 2, so "AA" is coloured and bolded.
			Pattern p = Pattern.compile(Pattern.quote(mSearchingText.toUpperCase()));
			Matcher match = p.matcher(item.getSymbol().toUpperCase());
			if(match.find()){
				start = match.start();
				last = match.end();
			}
			
			if(start >= 0 && last >= 0){
				Spannable span = (Spannable) view.tvCode.getText();
				span.setSpan(new ForegroundColorSpan(ResourceManager.getColor(22)), start, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return view;
	}

	@Override
	public boolean isEnabelIndexBar() {
		return mIsEnableIndexBar;
	}

	@Override
	public boolean isEnabelSection() {
		return mIsEnableSection;
	}

	@Override
	public boolean isHistory() {
		return mIsHistoryCode;
	}

	@Override
	public void search(String keyword) {
		try {
			// A search still running is cancelled, so results from an older keyword are not
			// delivered; AsyncTask skips onPostExecute for cancelled tasks.
			if(mSearchingCode != null){
				if(mSearchingCode.getStatus() == AsyncTask.Status.RUNNING){
					mSearchingCode.cancel(true);
				}
				mSearchingCode = null;
			}
			
			keyword = keyword.trim();
			// The trimmed keyword is kept even when empty, and getView uses it to decide whether
			// to highlight.
			mSearchingText = keyword;
			if(keyword.isEmpty()) {
				mIsEnableSection = !mIsHistoryCode;
				setShowData(mOriginalItemList);
				return;
			}
			mSearchingCode = new StockSearchingCode(); 
			mSearchingCode.execute(keyword);
			// AsyncTask.execute marks the task RUNNING before returning, so sections are switched
			// off for search results. When onPostExecute later calls setShowData, no section
			// titles are built.
			if(mSearchingCode.getStatus() == AsyncTask.Status.RUNNING){
				mIsEnableSection = false;
			}else{
				mIsEnableSection = !mIsHistoryCode;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * @param res : 종목정보
	 * @param isHistory : 히스토리 화면 여부
	 * @param isEnableSection : IndexBar 구분 유무
	 * @param isEnableIndexBar : IndexBar Visible 유무
	 */
	@Override
	public void setData(ArrayList<? extends StockInfo> res, boolean isHistory, boolean isEnableSection, boolean isEnableIndexBar) {
		// History mode always disables sections, whatever isEnableSection says.
		mIsHistoryCode = isHistory;
		mIsEnableSection = isHistory ? false : isEnableSection;
		mIsEnableIndexBar = isEnableIndexBar;
		mOriginalItemList = res;
		if (!isHistory && mOriginalItemList != null) {
			// Sorts the caller's list in place. The section headers and titles rely on this order
			// to group each first letter into one run.
			Collections.sort(mOriginalItemList, getGtsSymbolSortComparator());
		}
		setShowData(mOriginalItemList);
	}

	/***
	 * 한글 검색 유무 설정
	 * @param set : true - 적용, false - 미적용
	 */
	@Override
	public void setHangleSearch(boolean set) {
		mIsHangleSearch = set;
	}

	@Override
	public void setListener(CodeSelectListener listener) {
		mListener = listener;
	}

	public void setNameList(ArrayList<? extends StockInfo> list) {
		mOriginalItemNameList = list;
	}
	
	/**
	 * Searches mOriginalItemList off the UI thread. The isRunning and bStop flags track whether a
	 * run was interrupted, and cancellation is also passed to the helper through setStop.
	 */
	public class StockSearchingCode extends AsyncTask<String, Integer, ArrayList<? extends StockInfo>> {
		public boolean isRunning = false;
		public boolean bStop = false;
		CodeSearchHelper helper = new CodeSearchHelper();
		@Override
		protected void onCancelled() {
			if(isRunning) bStop = true;
			helper.setStop(true);
			super.onCancelled();
		}

		@Override
		protected ArrayList<? extends StockInfo> doInBackground(String... str) {
			isRunning=true;
			String keyword = str[0].trim();

			if (!keyword.equals("")) {
				return helper.getNewGtsSearchResult(mOriginalItemList, keyword, getGtsSymbolSortComparator());
			}
			return mOriginalItemList;
		}
		@Override
		protected void onPostExecute(ArrayList<? extends StockInfo> list) {
			bStop = false;
			isRunning=false;
			setShowData(list);
		}
	}
}
