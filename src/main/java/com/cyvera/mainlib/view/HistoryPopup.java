/*
 * Shows a popup list of recently opened screens. The first entry of the given list is skipped and
 * the rest are copied into menuItems. Each row is a single-line HistoryItemView, and tapping one
 * dismisses the popup and opens that screen through MainView. showPopup sizes the window for at
 * most five rows and shows it at the given position. On dismissal the copied list is cleared and
 * set to null.
 */
package com.cyvera.mainlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.account.MenuScreenInfo;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;

import java.util.Vector;

public class HistoryPopup extends PopupWindow implements PopupWindow.OnDismissListener {
	/**
	 * Row height and popup width, both scaled on the vertical axis and computed once when the
	 * class loads.
	 */
	public static int LIST_HEIGHT = CoreUtils.calcResize(46, CoreUtils.VERTICAL);
	public static int LIST_WIDTH = CoreUtils.calcResize(236, CoreUtils.VERTICAL);
	/**
	 * A pixel size, which is why HistoryItemView applies it with COMPLEX_UNIT_PX.
	 */
	private static int textSize = CoreUtils.calcResize(20, CoreUtils.VERTICAL);
	
	private Vector<MenuScreenInfo> menuItems = new Vector<MenuScreenInfo>();
	private ListView listView = null;
	/**
	 * Filled with the background nine-patch's padding, which showPopup adds to the window height.
	 */
	private Rect padding = new Rect();
	
	private Typeface typeface = null;
	private int textColor = Color.WHITE;
	
	public HistoryPopup(Context context, Vector<MenuScreenInfo> list) {
		super(context);
		
		Drawable backDrawable = ResourceManager.getSingleNineImage("cap_history_back");
		if(backDrawable != null) {
			backDrawable.getPadding(padding);
			setBackgroundDrawable(backDrawable);
		}
		
		typeface = ResourceManager.getFont();
		
		menuItems.clear();
		// Starts at 1, so entry 0 is left out: a list of 3 gives 2 rows, and a list of 0 or 1
		// gives none.
		for(int i = 1; i < list.size(); i++) {
			menuItems.add(list.get(i));
		}
		
		listView = new ListView(context);
		listView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
		listView.setAdapter(new HistoryAdapter());
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setClickable(true);
		listView.setBackgroundColor(0);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setScrollingCacheEnabled(false);
		listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
		
		setContentView(listView);
		setFocusable(true);
		setOutsideTouchable(true);
	}
	
	@Override
	public void onDismiss() {
		if(menuItems != null) {
			menuItems.clear();
		}
		menuItems = null;
	}
	
	public void showPopup(View anchor, int x, int y) {
		if(anchor == null) {
			return;
		}
		
		// The height is the background padding plus whole rows, capped at five. For 7 items, one
		// row height plus one divider is counted 5 times and the remaining rows scroll.
		int nListHeight = padding.top + padding.bottom;
		if(menuItems.size() >= 5) {
			nListHeight += (LIST_HEIGHT + listView.getDividerHeight()) * 5;
		}
		else {
			nListHeight += (LIST_HEIGHT + listView.getDividerHeight()) * menuItems.size();
		}
		
		update(0, 0, LIST_WIDTH, nListHeight);
		
		showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
		setOnDismissListener(this);
	}
	
	private class HistoryAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			return menuItems == null ? 0 : menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return menuItems == null ? null : menuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is reused as it is; only new rows get the fixed height and
			// the click listener.
			HistoryItemView view = (HistoryItemView) convertView;
			
			if(view == null) {
				view = new HistoryItemView(parent.getContext());
				view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, LIST_HEIGHT));
				view.setOnClickListener(this);
			}
			
			MenuScreenInfo menuItem = (MenuScreenInfo) getItem(position);
			if(menuItem != null) {
				view.setMenuInfo(menuItem);
			}
			
			return view;
		}

		/**
		 * The row carries its own MenuScreenInfo, so the selection survives dismiss(), even though
		 * dismiss() clears menuItems before the screen opens.
		 */
		@Override
		public void onClick(View v) {
			if(v == null || !(v instanceof HistoryItemView)) {
				return;
			}
			
			MenuScreenInfo selMenuInfo = ((HistoryItemView) v).getMenuInfo();
			
			dismiss();
			
			MainView.getInstance().openScreenByMenuItem(selMenuInfo);
		}
	}
	
	@SuppressWarnings("deprecation")
	private class HistoryItemView extends TextView {
		private MenuScreenInfo menuInfo = null;
		
		@SuppressWarnings("deprecation")
		public HistoryItemView(Context context) {
			super(context);
			
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextColor(textColor);
			setTypeface(typeface);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, HistoryPopup.textSize);
			setSingleLine(true);
			// A name too long for one line is truncated in marquee style rather than wrapped.
			setEllipsize(TextUtils.TruncateAt.MARQUEE);
			setBackgroundDrawable(ResourceManager.getImage("cap_history_item"));
		}
		
		public MenuScreenInfo getMenuInfo() {
			return menuInfo;
		}
		
		/**
		 * Expects a non-null info; getView only calls this for non-null items.
		 */
		public void setMenuInfo(MenuScreenInfo info) {
			menuInfo = info;
			setText(info.m_strScreenName);
		}
	}
}
