/*
 * Backs a list of recent menu tree nodes and pads it with blank rows, so the part after the last
 * group menu fills a fixed number of rows. setArrMenuInfo works out the padding and refreshes the
 * list. getView then gives each row its node, or null for a padding row, through setTag, and that
 * call drives the row's styling.
 */
package com.cyvera.mainlib.form.SubClasses.FormQuickMenuSetup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.account.MenuTreeNode;

import java.util.ArrayList;

public class LastMenuListAdapter extends BaseAdapter
{
	/**
	 * Target number of rows, counted from the last group menu to the end of the list.
	 */
	private static int MAX_VISIBLE_COUNT = 12;
	
	public ArrayList<MenuTreeNode> arrMenuInfo = null;
	private int addEmptyRowCount = 0;
	
	public ArrayList<MenuTreeNode> getArrMenuInfo()
	{
		return arrMenuInfo;
	}

	@Override
	public int getCount() {
		if (arrMenuInfo == null)
			return 0;
		
		return arrMenuInfo.size() + addEmptyRowCount;
	}

	@Override
	public Object getItem(int position) {
		if (arrMenuInfo == null)
			return null;
		
		try
		{
			// Positions past the real items are padding rows, and the caught exception turns them
			// into null so the row view clears itself.
			return arrMenuInfo.get(position);
		}
		catch(IndexOutOfBoundsException ex)
		{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = new LastMenuListRowLayout(parent.getContext());
				
		convertView.setTag((MenuTreeNode) getItem(position));
		
		return convertView;
	}
	
	public void setArrMenuInfo(ArrayList<MenuTreeNode> arrMenuInfo)
	{
		this.arrMenuInfo = arrMenuInfo;
		if (arrMenuInfo != null)
		{
			int totCount = arrMenuInfo.size();

			// Scans backwards for the last group menu. For example, with 5 nodes and the last
			// group at index 2, there are 12 - (5 - 2) = 9 blank rows, making 12 rows from the
			// group down.
			for (int i=totCount-1; i>=0; i--)
			{
				MenuTreeNode node = arrMenuInfo.get(i);
				if (node.m_infoMenu.isGroupMenu())
				{
					addEmptyRowCount = MAX_VISIBLE_COUNT - (totCount - i);
					break;
				}
			}
		}
		
		// A trailing section longer than 12 would give a negative count, so it is clamped and
		// getCount never falls below the real size.
		if (addEmptyRowCount < 0) addEmptyRowCount = 0;
		
		notifyDataSetChanged();
	}
}
