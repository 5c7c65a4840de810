/*
 * Adapter that renders a Vector of MenuSearchResultInfo rows, one
 * MenuSearchResultListViewRowLayout per row. The list view supplies the Vector, and each time it
 * is set the adapter refreshes; a null Vector counts as zero rows.
 */
package com.cyvera.mainlib.form.SubClasses.FormMenuPopup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Vector;

public class MenuSearchResultListViewAdapter extends BaseAdapter {
	private Vector<MenuSearchResultInfo> vecMenuSearchResultInfo = null;

	public Vector<MenuSearchResultInfo> getVecMenuSearchResultInfo() {
		return vecMenuSearchResultInfo;
	}

	@Override
	public int getCount() {
		return vecMenuSearchResultInfo == null ? 0 : vecMenuSearchResultInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return vecMenuSearchResultInfo == null ? null : vecMenuSearchResultInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowLayout = convertView;
		// Recycled rows are reused; a new row layout is built only when none is passed in.
		if(rowLayout ==null) {
			rowLayout = new MenuSearchResultListViewRowLayout(parent.getContext());
		}
		
		MenuSearchResultInfo infoSearchMenu = vecMenuSearchResultInfo.get(position);
		if( infoSearchMenu != null )
		{	
			// The row layout rebuilds its text and styles inside setTag, so the tag is set only
			// when the row is to show a different result object.
			if( rowLayout.getTag() != infoSearchMenu )
			{
				//멤버변수 데이터와 다를 경우만 교체
				rowLayout.setTag(infoSearchMenu);
			}
		}
		return rowLayout;
	}
	
	public void setVecMenuSearchResultInfo(
			Vector<MenuSearchResultInfo> vecMenuSearchResultInfo) {
		this.vecMenuSearchResultInfo = vecMenuSearchResultInfo;
		
		notifyDataSetChanged();		
	}


}
