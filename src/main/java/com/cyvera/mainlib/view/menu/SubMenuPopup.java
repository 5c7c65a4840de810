/*
 * Shows a list popup of sub menu entries for a CaptionSubMenuView, placed from an anchor point.
 * show stores the caption view as the controller, builds a ListView backed by MenuAdapter, sizes
 * the popup from the display and the anchor, and shows it over the controller's target view. Each
 * row is a MenuItemView: clicking it passes the entry's screen number to the controller's
 * hideSubMenu, and the row matching the controller's current menu item is highlighted. Any touch
 * that reaches the popup layout dismisses it.
 */
package com.cyvera.mainlib.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.view.caption.CaptionSubMenuView;

import app.account.MenuTreeNode;

import java.util.ArrayList;

public class SubMenuPopup extends PopupWindow {

	private Context context;
	/**
	 * Reference to this popup for the anonymous touch listener in show.
	 */
	private SubMenuPopup self;
	private CaptionSubMenuView menuController;
	/**
	 * Row height scaled from 70 by calcResize, used for both the title and its clickable
	 * container.
	 */
	private final int itemHeight = CoreUtils.calcResize("70", CoreUtils.VERTICAL, 0);
	
	public SubMenuPopup(Context context)
	{
		super(context);
		
		CoreUtils.calcResize("3", CoreUtils.VERTICAL, 0);
		CoreUtils.calcResize("15", CoreUtils.VERTICAL, 0);
		
		self = this;
		this.context = context;
		
		initStyle();
	}
	
	public class MenuItemView extends LinearLayout
	{
		private TextView titleView;
		
		private MenuTreeNode menuInfo;
		
		/**
		 * menuInfo is set by setMenuInfo before the row is displayed; a click hands its screen
		 * number back to the controller.
		 */
		OnClickListener clickListener = new OnClickListener() { public void onClick(View v) {
			menuController.hideSubMenu( menuInfo.m_infoMenu.m_strScreenNo );
		}};
		
		public MenuItemView(Context context) {
			super(context);
			
			setBackgroundColor(Color.WHITE);
			
			LinearLayout lyButton = new LinearLayout( SubMenuPopup.this.context );
			lyButton.setOrientation( LinearLayout.VERTICAL );
			lyButton.setClickable(true);
			lyButton.setBackgroundColor(Color.WHITE);
			lyButton.setOnClickListener( clickListener );
			
			titleView = createTitleView( context, Gravity.CENTER, 2, 206 );

			// The same params object sizes the title inside the button and the button inside the
			// row, so both fill the width and take itemHeight.
			LinearLayout.LayoutParams insetPadding = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						itemHeight);
			insetPadding.gravity = Gravity.CENTER_HORIZONTAL;
			
			lyButton.addView( titleView, insetPadding );
			addView(lyButton, insetPadding);
		}
		
		private TextView createTitleView( Context context, int nAlign, int nSize, int nColor )
		{
			TextView lyService = new TextView(context);
			lyService.setGravity(nAlign);
			lyService.setSingleLine();
			
			Typeface font = ResourceManager.getFont();
			lyService.setTypeface(font);
			lyService.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(nSize));
			lyService.setTextColor(Color.rgb(0x33, 0x33,0x33));

			return lyService;
		}
		
		public void setMenuInfo(MenuTreeNode menuInfo) {
			this.menuInfo = menuInfo;
			
			titleView.setText( menuInfo.m_infoMenu.m_strScreenName );
			// Rows are recycled, so both branches reset the colours; a reused row that was
			// highlighted would otherwise keep its highlight.
			if(menuController.getMenuItem().m_strScreenNo.equals(this.menuInfo.m_infoMenu.m_strScreenNo))
			{
				titleView.setTextColor( ResourceManager.getColor(22) );
				titleView.setBackgroundColor( Color.rgb(0xF5, 0xF5, 0xF5) );
			}
			else
			{
				titleView.setTextColor(Color.BLACK);
				titleView.setBackgroundColor(Color.WHITE);
			}
		}
	}
	
	public class MenuAdapter extends BaseAdapter {
		
		private ArrayList<MenuTreeNode> items;
		
		public MenuAdapter(ArrayList<MenuTreeNode> data) {
			this.items = data;
		}
		
		@Override
		public int getCount() {
			// A null list is treated as empty.
			return this.items == null? 0: this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items == null? null: this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuTreeNode item = this.items.get(position);
			MenuItemView view = null;
			
			// A convertView passed by the ListView is reused as is; this adapter creates only
			// MenuItemView rows, so the cast matches.
			if(convertView == null)
				view = new MenuItemView(context);
			else
				view = (MenuItemView)convertView;
			
			view.setMenuInfo( item );
			
			return view;
		}
		
	}
	
	private void initStyle()
	{
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(
			new ColorDrawable(Color.argb(120, 50, 50, 50)) );
	}
	
	public void show(CaptionSubMenuView parent, ArrayList<MenuTreeNode> items, int nAnchorX, int nAnchorY)
	{
		menuController = parent;
		
		LinearLayout lyPopup = new LinearLayout(this.context);
		lyPopup.setOrientation( LinearLayout.VERTICAL );
		
		//리스트 생성한다.
		ListView lvMenu = new ListView( this.context );
		lvMenu.setCacheColorHint( Color.TRANSPARENT );
		lvMenu.setScrollingCacheEnabled(false);
		lvMenu.setDivider( new ColorDrawable(ResourceManager.getColor(25)) );
		lvMenu.setDividerHeight(2);

		//어댑터를 설정한다.
		lvMenu.setAdapter( new MenuAdapter( items ) );
		
		//팝업창 크기를 재설정한다.
		Display disp = CoreUtils.getMainActivity()
							.getWindowManager()
							.getDefaultDisplay();
		
		// The popup spans the display width and runs from the anchor down to the bottom; anchor X
		// is moved left by half that width, e.g. width 1080 with anchor 540 gives x 0.
		int nPopupWidth = disp.getWidth();//메뉴창 폭
		int nPopupHeight = disp.getHeight() - nAnchorY;//메뉴창 높이
		
		nAnchorX = nAnchorX - (nPopupWidth/2);
		update(nAnchorX, nAnchorY, nPopupWidth, nPopupHeight);
		
		//리스트뷰 추가한다.
		lyPopup.addView( lvMenu, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) );

		setContentView( lyPopup );
		//레이아웃 눌렀을때 팝업창을 닫는다.
		lyPopup.setOnTouchListener( new View.OnTouchListener() { public boolean onTouch(View v, MotionEvent event) {
			self.dismiss();
			
			return false;
		}});
		
		//대상 뷰를 기준으로 팝업창을 표시한다.
		showAtLocation(menuController.getTargetView(), Gravity.TOP | Gravity.LEFT, nAnchorX, nAnchorY );
	}
}
