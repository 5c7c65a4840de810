package com.cyvera.mainlib.form.SubClasses.FormMenuPopup;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;

import app.account.MenuTreeNode;

import java.util.ArrayList;

//메뉴 탐색의 하위 Depth 를 담당하는 ListView의 Adapter
public class LastMenuListAdapter extends BaseAdapter{
	/**
	 * Target row count for the visible area. Empty padding rows are added so the rows from the
	 * last group menu onward fill this many rows.
	 */
	private static int MAX_VISIBLE_COUNT = 13;		//전체 Row의 갯수
	
	private int addEmptyRowCount = 0;
	private int mSeletectItemPos = -1;
	private int mOldSeletectItemPos = -1;
	private int mHilightItemPos = -1;
	public ArrayList<MenuTreeNode> arrMenuInfo = null;

	public ArrayList<MenuTreeNode> getArrMenuInfo() {
		return arrMenuInfo;
	}

	/**
	 * 리스트 항목의수를 조사한다.
	 * 항목수는 리스트의 항목수에 빈 Row 수를 더한 값이다. 
	 */
	@Override
	public int getCount() {
		// Padding rows sit past the end of the list. getItem returns null for them, and getView
		// clears their style through setTag(null).
		return arrMenuInfo == null ? 0 : arrMenuInfo.size() + addEmptyRowCount;
	}

	@Override
	public Object getItem(int position) {
		if(arrMenuInfo == null)
			return null;
		else if(arrMenuInfo.size() > position)
			return arrMenuInfo.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LastMenuListRowLayout lastMenuListRowLayout = (LastMenuListRowLayout)convertView;
		if(lastMenuListRowLayout == null) lastMenuListRowLayout = new LastMenuListRowLayout(parent.getContext());
		
		MenuTreeNode mainMenuInfo = (MenuTreeNode)getItem(position);
		
		// The selected style is applied only once. The position is then moved to
		// mOldSeletectItemPos, so the next bind of that row restores its normal style.
		if( mSeletectItemPos == position )
		{
			//로우 선택 되었을 때 스타일
			lastMenuListRowLayout.setBackground(ResourceManager.getSingleNineImage("ss_all_menu_sellected_line"));
			lastMenuListRowLayout.setPadding(0, CoreUtils.calcVResize(9), 0, CoreUtils.calcVResize(17));
			lastMenuListRowLayout.lastMenuTextView.setTypeface(ResourceManager.getFont());
			lastMenuListRowLayout.lastMenuTextView.setTextColor(ResourceManager.getColor(63));
			
			mOldSeletectItemPos = mSeletectItemPos;
			mSeletectItemPos = -1;
		}
		else
		{
			//멤버 변수 데이터와 비교하여 다르면 교체
			lastMenuListRowLayout.setTag(mainMenuInfo);	//setTag 의 구현 func를 오버라이딩 하여 타이틀을 적용하고 스타일을 적용시킨다.
			
			// This changes only typeface and colour, on top of whatever style setTag left in
			// place.
			if( mHilightItemPos == position )
			{
				lastMenuListRowLayout.lastMenuTextView.setTypeface(ResourceManager.getFont(), Typeface.BOLD);
				lastMenuListRowLayout.lastMenuTextView.setTextColor(ResourceManager.getColor(59));
			}
			
			if( mOldSeletectItemPos == position )
			{	
				lastMenuListRowLayout.applyIndividualStyle(mainMenuInfo);	
				
				mOldSeletectItemPos = -1;
			}
		}
		return lastMenuListRowLayout;
	}

	/**
	 * 항목수를 계산함에 있어서 선행 연산으로 빈 항목들을 조사열거 한다.
	 * 빈항목들의 리스트뷰는 최종 사용자의 시각구분을 위해 필요하다.
	 * @param _arrMenuInfo	표시할 메뉴 항목 리스트
	 */
	public void setArrMenuInfo(ArrayList<MenuTreeNode> _arrMenuInfo) {		
		this.arrMenuInfo = _arrMenuInfo;
		
		if( this.arrMenuInfo != null )
		{
			//Row 데이터에 그룹메뉴의 출현 빈도를 이용해 빈 Row(addEmptyRowCount)를 산출
			int last_idx = this.arrMenuInfo.size();
			// Scans backwards for the last group menu. For example, with 20 items and the last
			// group at index 15, this gives 13 - 5 = 8 padding rows and getCount() = 28.
			for(int idx = last_idx-1; idx >= 0; idx--)
			{
				if( this.arrMenuInfo.get(idx).m_infoMenu.isGroupMenu() )
				{
					addEmptyRowCount = MAX_VISIBLE_COUNT - (last_idx - idx);		//MAX_VISIBLE_COUNT = 13 전체 Row의 갯수 
					break;
				}
			}
		}		
		
		// When more than 13 rows follow the last group, the count goes negative, for example 13 -
		// 18 = -5. It is clamped to 0 here.
		if( addEmptyRowCount < 0 )
		{
			addEmptyRowCount = 0;
		}
		
		notifyDataSetChanged();		
	}
	
	public void setSelectedItemPos(int _selectedItemPos)
	{
		mSeletectItemPos = _selectedItemPos;
	}
	
	public void setHilightItemPos(int _hilightItemPos)
	{
		mHilightItemPos = _hilightItemPos;
	}
}
