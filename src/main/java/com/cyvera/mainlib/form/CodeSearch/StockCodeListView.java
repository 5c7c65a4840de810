/*
 * Stacks a stock ListView, a floating section title and an index bar in one FrameLayout; later
 * children draw on top, so the title and the bar lie over the list. Scrolling sets the floating
 * title from StockCodeAdapter.getSectionTitle for the first visible row. setAdapter must run
 * before resetLayout or scrolling, since both read mAdapter to decide whether the title and the
 * index bar show.
 */
package com.cyvera.mainlib.form.CodeSearch;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvera.corelib.control.LAYOUT;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.CoreUtils;

public class StockCodeListView extends FrameLayout {
	public StockCodeListView(Context context) {
		super(context);

		// The list is created first because createIndexBar hands it to the index bar, and the
		// title and bar are added after it so they draw above it.
		createListView();
		createSectionView();
		createIndexBar();
	}

	ListView mListView;
	TextView mSectionView;
	StockCodeAdapter mAdapter;
	StockIndexBar mIndexBar;

	private void createIndexBar() {
		mIndexBar = new StockIndexBar(this.getContext());
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(CodeSearchDefine.INDEX_WIDTH, LayoutParams.MATCH_PARENT);
		mIndexBar.setListView(mListView);

		addView(mIndexBar, p);
	}

	private void createListView() {
		mListView = new ListView(this.getContext());
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(0);
		mListView.setDivider(new ColorDrawable(ResourceManager.getColor(25)));
		// The divider is at least 1 px even if the profile width is smaller.
		mListView.setDividerHeight((int) Math.max(1.0f, CameraProfile.INLINE_WIDTH_F));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,View v, int pos, long id) {
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {			
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Each scroll updates the floating title from the first visible row, so it always
				// names the section of the top row.
				checkListTitle(firstVisibleItem);
			}
		});
		addView(mListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	private void createSectionView(){
		mSectionView = new TextView(getContext());
		mSectionView.setTextColor(ResourceManager.getColor(13));
		mSectionView.setBackgroundColor(ResourceManager.getColor(39));
		
		mSectionView.setPadding(CoreUtils.calcResize(22, CoreUtils.HORIZONTAL), CoreUtils.calcResize(3, CoreUtils.VERTICAL), 0, 0);
	 
		mSectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
		mSectionView.setTypeface(ResourceManager.getFont());
		
		// Same height as the inline headers, so the floating title covers the top row's own
		// header.
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,CodeSearchDefine.SECTION_HEIGHT);
		addView(mSectionView,p);
	}
	
	/**
	 * Moves the floating title and the list together so the title stays aligned with the list top.
	 */
	public void changeListViewTop(int top){
		LAYOUT.setLayoutTop(mSectionView, top);
		LAYOUT.setLayoutTop(mListView, top);
	}

	public void checkListTitle(int firstPos){
		if(mSectionView == null) return;
		String title = mAdapter.getSectionTitle(firstPos);
		mSectionView.setText(title);
	}
	
	public void setAdapter(StockCodeAdapter adapter) {
		mAdapter = adapter;
		mListView.setAdapter(adapter);
		
		resetLayout();
	}

	public ListView getListView() {return mListView;}
	public StockIndexBar getIndexBar() {return mIndexBar;}

	/**
	 * Reads the adapter's section and index-bar flags, so it must run after setData whenever those
	 * flags change.
	 */
	public void resetLayout() {
		MarginLayoutParams layout = (MarginLayoutParams) mListView.getLayoutParams();
		mSectionView.setVisibility(mAdapter.isEnabelSection() ? View.VISIBLE : View.GONE);
		
		if (mAdapter.isEnabelIndexBar()) {
			mIndexBar.setVisibility(View.VISIBLE);
			MarginLayoutParams indexLayout = (MarginLayoutParams) mIndexBar.getLayoutParams();
			// Places the bar at the right edge of the screen by setting its left margin to screen
			// width minus bar width.
			indexLayout.leftMargin = CoreUtils.GetHandsetWidth() - CodeSearchDefine.INDEX_WIDTH;
			indexLayout.width = CodeSearchDefine.INDEX_WIDTH;
			mIndexBar.setLayoutParams(indexLayout);
			// Reserves the bar's width on the right of the list so rows are not drawn under the
			// bar.
			layout.rightMargin = CodeSearchDefine.INDEX_WIDTH;
		} else {
			mIndexBar.setVisibility(View.GONE);
			layout.rightMargin = 0;
		}
		mListView.setLayoutParams(layout);
	}
}
