/*
 * Lets the user build the quick-menu list. A table of top-level menu groups decides which
 * flattened leaf menus appear in a list view built in code. Tapping a leaf adds it to an editable
 * grid, and confirming saves the grid's rows, in order, as the user's menus. onCreateControl binds
 * the form controls; onInitialUpdate must then build the list view before it selects the first
 * group and loads the saved quick menus, because selecting a group fills the list view's adapter.
 * The grid is the shared state: adding, deleting and resetting each change its rows and then
 * refresh the count label.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlImage;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.control.CtlTable;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.form.SubClasses.FormQuickMenuSetup.LastMenuListAdapter;
import com.cyvera.mainlib.view.MainView;

import app.account.MenuFlagInfo;
import app.account.MenuScreenInfo;
import app.account.MenuTreeNode;
import app.account.list.CloudConfigManager;
import app.account.list.MenuManager;

import java.util.ArrayList;

public class FormQuickMenuSetup extends FormManager {

	private LastMenuListAdapter mLastMenuListAdapter;

	private ListView mLastMenuListView;

	private CtlTable mFirstMenuCtl;

	private CtlGrid mQuickMenuListCtl;

	private CtlLabel mQuickMenuCounting;

	/**
	 * Child 0 of the screen menu info; its children are the groups shown in the first-menu table.
	 * It stays null when no menu info is available, and then the leaf list is never filled.
	 */
	private MenuTreeNode mRootMenu;
	/**
	 * Index of the highlighted group; the starting value -1 tells changeFirstMenuSelect there is
	 * no previous cell to restore.
	 */
	int mSelectedFirstMenu = -1;
	/**
	 * Read only for its height when the control size changes.
	 */
	private CtlImage mImage0;

	public FormQuickMenuSetup(Activity context, FormManager parent,TBXML page) {
		super(context, parent, page);
	}
	private void addScreenMenuItem(MenuTreeNode menuItem){

		// The guards run in order, and each one stops the insert. Items not allowed as quick menus
		// are dropped silently, a full grid shows the limit toast, and a screen number already in
		// the grid shows an alert.
		if(menuItem==null) return;
		if(MenuManager.isAvailableQuickMenu(menuItem.m_infoMenu)==false) return;

		int rowCount = Integer.valueOf(mQuickMenuListCtl.getRowCount());


		if(MenuManager.MAX_QUICK_MENU_COUNT<=rowCount){
			showWarningMax20();
			return;
		}
		if(canAddQuickMenu(menuItem.m_infoMenu)==false){
			CoreUtils.showAlert(getActivity(), "", "이미 추가되어 있는 메뉴입니다.");
			return;
		}
		int selRow = Integer.valueOf(mQuickMenuListCtl.getSelectRow());
		// without a selection the item is appended, otherwise inserted below the selected row
		int newRow = rowCount;
		// With 5 rows and row 2 selected, the item goes into a newly inserted row 3. With no
		// selection (-1), the row count becomes 6 and the item fills row 5.
		if(selRow<0){

			mQuickMenuListCtl.setRowCount(String.valueOf(rowCount+1));
		}else {
			newRow = selRow+1;
			mQuickMenuListCtl.insertRow(String.valueOf(newRow));
		}

		mQuickMenuListCtl.setCellValue("bd_ScreenName", newRow, menuItem.m_infoMenu.m_strScreenName);
		mQuickMenuListCtl.setCellValue("bd_ScreenNo", newRow, menuItem.m_infoMenu.m_strScreenNo);

		// Scrolling to and selecting the new row makes the next pick land directly below it, so
		// consecutive picks keep their tap order.
		mQuickMenuListCtl.setVisibleRow(String.valueOf(newRow));
		mQuickMenuListCtl.setSelectRow(String.valueOf(newRow));

		calcQuickMenuCount();

	}

	private void calcQuickMenuCount() {
		String rowCount = mQuickMenuListCtl.getRowCount();
		mQuickMenuCounting.setCaption(rowCount+"/"+MenuManager.MAX_QUICK_MENU_COUNT+"개");
	}


	/**
	 * Scans the grid's screen-number column and returns false at the first row equal to the
	 * candidate's screen number.
	 */
	private boolean canAddQuickMenu(MenuScreenInfo _menuScreenInfo) {
		int rowCount = Integer.valueOf(mQuickMenuListCtl.getRowCount());
		for (int i=0;i<rowCount;i++) {
			String screenNo = mQuickMenuListCtl.getCellValue("bd_ScreenNo", i);
			if(_menuScreenInfo.m_strScreenNo.equals(screenNo)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Restores the previous group cell to normal weight, font size 3 and foreground "123", then
	 * makes the new cell bold at size 4 with foreground "22". initFontType is re-run after each
	 * size change. A negative preIndex skips the restore.
	 */
	private void changeFirstMenuSelect(int preIndex, int curIndex) {
		if(this.mFirstMenuCtl==null) return;
		if(preIndex>=0){
			this.mFirstMenuCtl.getCell(preIndex,0).setFontBold("0");
			this.mFirstMenuCtl.getCell(preIndex,0).setTextSize(ResourceManager.getFontSize(3));
			this.mFirstMenuCtl.getCell(preIndex,0).initFontType();
			this.mFirstMenuCtl.setPropTable("fgcolor", 0, preIndex, "123");

		}
		this.mFirstMenuCtl.getCell(curIndex,0).setFontBold("1");
		this.mFirstMenuCtl.getCell(curIndex,0).setTextSize(ResourceManager.getFontSize(4));
		this.mFirstMenuCtl.getCell(curIndex,0).initFontType();
		this.mFirstMenuCtl.setPropTable("fgcolor", 0, curIndex, "22");
	}

	/**
	 * Builds the leaf list in code and places it in the form layout, below the group table and
	 * beside the grid. It reads both controls, so onCreateControl must already have bound them.
	 */
	private void createLastMenuListView() {
		mLastMenuListView = new ListView(getActivity());
		mLastMenuListAdapter = new LastMenuListAdapter( );
		mLastMenuListView.setAdapter(mLastMenuListAdapter);

		mLastMenuListView.setVerticalFadingEdgeEnabled(false);
		mLastMenuListView.setCacheColorHint(0);

		mLastMenuListView.setDivider(new ColorDrawable(ResourceManager.getColor(25)));
		mLastMenuListView.setDividerHeight(0);
		mLastMenuListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);


		mLastMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Rows are identified by the MenuTreeNode stored as the view tag. Rows without
				// one, and group entries, are ignored, so only screens can be added.
				Object obj = view.getTag();

				if(obj==null) return;
				if(!(obj instanceof MenuTreeNode)) return;
				MenuTreeNode menuTreeNode = (MenuTreeNode) view.getTag();;



				MenuScreenInfo menuItem =menuTreeNode.m_infoMenu;
				if(menuItem==null || menuItem.isGroupMenu()){
					return;
				}

				addScreenMenuItem(menuTreeNode);

			}


		});





		// The list starts at the table's bottom edge and ends level with the grid's bottom edge,
		// in design units scaled by calcVResize and calcHResize. For example, a table at top 50
		// with height 40 and a grid at top 50 with height 500 give top 90 and height 460 before
		// scaling. The width is the layout width minus the grid width.
		int topPos = CoreUtils.calcVResize(Integer.valueOf(mFirstMenuCtl.getTopPos())+
										   Integer.valueOf(mFirstMenuCtl.getHeightVal()));
		int height = CoreUtils.calcVResize(Integer.valueOf(mQuickMenuListCtl.getTopPos())+
										   Integer.valueOf(mQuickMenuListCtl.getHeightVal())-
										   Integer.valueOf(mFirstMenuCtl.getTopPos())-
										   Integer.valueOf(mFirstMenuCtl.getHeightVal()));
		int leftPos = CoreUtils.calcHResize(Integer.valueOf(getLayout().getLeftPos()));
		int width = CoreUtils.calcHResize(Integer.valueOf(getLayout().getWidthVal())-
										  Integer.valueOf(mQuickMenuListCtl.getWidthVal()));
		getLayout().addView(mLastMenuListView, width, height);
		// The params are read after addView, which supplies them, and then receive the computed
		// left and top offsets as margins.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mLastMenuListView.getLayoutParams();
		lp.setMargins(leftPos, topPos, 0, 0);


	}

	/**
	 * Deletes every row whose bd_Check cell is "1". After each deletion the index and the bound
	 * step back, because later rows shift up. For example, with rows 1 and 2 checked, deleting row
	 * 1 moves the old row 2 into index 1, which the loop visits next. When nothing is checked, the
	 * count is still refreshed and a toast asks for a selection.
	 */
	private void deleteSelectedRow() {
		int rowCount = Integer.valueOf(mQuickMenuListCtl.getRowCount());
		int deleteCount=0;
		for (int i=0;i<rowCount;i++) {
			String checked = mQuickMenuListCtl.getCellValue("bd_Check",i);
			if("1".equals(checked)){
				mQuickMenuListCtl.deleteRow(i);
				i--;
				rowCount--;
				deleteCount++;
			}
		}
		calcQuickMenuCount();

		if(deleteCount<=0){
			showWarningEmptyChecked();
		}

	}

	/**
	 * The grid's row order becomes the order of the saved list. Each screen number is resolved
	 * back to its main-menu info and wrapped with the flag true.
	 */
	private ArrayList<MenuFlagInfo> makeUserMenuList() {
		ArrayList<MenuFlagInfo> list = new ArrayList<MenuFlagInfo>();
		int rowCount =  Integer.valueOf(mQuickMenuListCtl.getRowCount());
		for(int i=0;i<rowCount;i++){
			String screenNo = mQuickMenuListCtl.getCellValue("bd_ScreenNo", i);
			MenuScreenInfo _item = MenuManager.getInstance().getMainMenuItem(screenNo);
			MenuFlagInfo menuFlagInfo = new MenuFlagInfo(true,_item);

			list.add(menuFlagInfo);
		}

		return list;
	}

	/**
	 * Highlights the group, reloads the leaf list from its subtree and scrolls the list back to
	 * the top. The adapter and list view must already exist.
	 */
	private void selectFirstMenu(int index) {
		changeFirstMenuSelect(mSelectedFirstMenu,index);
		mSelectedFirstMenu = index;
		setLastMenuData(index);
		mLastMenuListView.setSelection(0);
	}

	// 최하위 메뉴 목록 세팅하기
	private void setLastMenuData(int selectedMenu) {
		// Flattens the chosen group's whole child subtree into one list for the adapter. If the
		// root or the indexed child is missing, the adapter keeps its previous contents.
		if(mRootMenu==null) return;
		MenuTreeNode menuFirst = mRootMenu.getChild(selectedMenu);
		if(menuFirst ==null) return;
		ArrayList<MenuTreeNode> menuList = new ArrayList<MenuTreeNode>();


		MenuManager.flattenMenuTree(menuFirst.m_arrChildren, menuList, true);


		mLastMenuListAdapter.setArrMenuInfo(menuList);

	}
	/**
	 * Makes two passes over the saved menus. The first counts entries allowed as quick menus, to
	 * size the grid; the second writes those entries into consecutive rows and skips the rest.
	 * Reaching the limit only shows the warning, and every allowed entry is still loaded.
	 */
	private void setQuickMenuList() {
		ArrayList<MenuFlagInfo> list = MenuManager.getInstance().getUserMenus();
		int ixMenu;
		int cntMenu = list.size();
		int count=0;
		for (ixMenu = 0; ixMenu < cntMenu; ixMenu++) {

			MenuFlagInfo _item = list.get(ixMenu);
			if(MenuManager.isAvailableQuickMenu(_item.m_infoMenu)){
				count++;
			}
		}

		mQuickMenuListCtl.setRowCount(String.valueOf(count));

		if(MenuManager.MAX_QUICK_MENU_COUNT<=count){
			showWarningMax20();
		}

		int rowIndex=0;
		for (ixMenu = 0; ixMenu < cntMenu; ixMenu++) {

			MenuFlagInfo _item = list.get(ixMenu);
			if(MenuManager.isAvailableQuickMenu(_item.m_infoMenu)){
				mQuickMenuListCtl.setCellValue("bd_ScreenName", rowIndex, _item.m_infoMenu.m_strScreenName);
				mQuickMenuListCtl.setCellValue("bd_ScreenNo", rowIndex, _item.m_infoMenu.m_strScreenNo);
				rowIndex++;
			}

		}
		calcQuickMenuCount();

	}

	private void showWarningEmptyChecked() {
		Context context = this.getLayout().getContext();
		String strMsg = "삭제할 항목을 선택하여 주십시오.";
		Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
	}

	private void showWarningMax20() {
		Context context = this.getLayout().getContext();
		String strMsg = "퀵 메뉴는 "+MenuManager.MAX_QUICK_MENU_COUNT+"개까지만 추가 가능합니다.";
		Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();

	}

	@Override
	public void fireEvent(String sender, String eventkey, String data,
						  String dataEx) {
		super.fireEvent(sender, eventkey, data, dataEx);
		// Any exception in the handlers, such as a missing or non-numeric parameter, is caught and
		// logged, and that event is dropped.
		try {

			String params[] = CoreUtils.getScriptParamList(dataEx);


			if (sender.equalsIgnoreCase("FirstMenu")	&& eventkey.equals("OnClick")) {


				// The clicked group index arrives as the second script parameter.
				int index =Integer.valueOf(params[1]);

				selectFirstMenu(index);

			} else if (sender.equalsIgnoreCase("QuickMenuList")	&& eventkey.equals("OnClickUp")) {

			} else if (sender.equalsIgnoreCase("QuickMenuList")	&& eventkey.equals("CellDataChanged")) {
				// Recounts after in-grid edits so the label matches the grid's current row count.
				calcQuickMenuCount();
			} else if (sender.equalsIgnoreCase("BtnCancel")	&& eventkey.equals("OnClick")) {

			} else if (sender.equalsIgnoreCase("BtnConfirm")	&& eventkey.equals("OnClick")) {
				// 퀵 메뉴 데이터 저장




				ArrayList<MenuFlagInfo> list = makeUserMenuList();



				// Saves first, then closes the form, refreshes the bottom menu bar and notifies
				// the cloud config manager, so each of them sees the new list.
				MenuManager.getInstance().setUserMenuList(getLayout().getContext(),list);
				CoreUtils.sendEventToGA("퀵메뉴", "편집 버튼", "편집", null);

				closeForm();
				MainView.getInstance().getViewManager().getBottomMenuView().refreshMenuList();
				CloudConfigManager.getInstance(getLayout().getContext()).onChangedQuickMenu();
			} else if (sender.equalsIgnoreCase("ContToolbar_BtnDelete")	&& eventkey.equals("OnClick")) {
				deleteSelectedRow();
				// Raises CheckContToolbar after rows are deleted; the reset path raises it as
				// well.
				triggerEvent("", "CheckContToolbar", "");
			}
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage());
		}
	}



	@Override
	public void onCreateControl() {
		super.onCreateControl();
		mFirstMenuCtl = (CtlTable) getControlObject("FirstMenu");
		mQuickMenuListCtl = (CtlGrid) getControlObject("QuickMenuList");
		mQuickMenuCounting = (CtlLabel) getControlObject("QuickMenuCounting");
		mImage0 = (CtlImage) getControlObject("Image0");
	}

	@Override
	public void onFormClose() {
		super.onFormClose();
	}



	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		mQuickMenuListCtl.setRowMove("1");
		MenuTreeNode rootMenuInfo = MenuManager.getInstance().getScreenMenuInfo();
		if(rootMenuInfo!=null){
			// Only the first child of the screen menu info serves as the group root.
			mRootMenu = rootMenuInfo.getChild(0);
		}
		createLastMenuListView();


		// Order matters: the list view exists before selectFirstMenu fills its adapter, and the
		// first group is shown before the grid is loaded.
		selectFirstMenu(0);
		setQuickMenuList();

	}


	@Override
	public void onPopupReturn(String sender, String rtn) {
		super.onPopupReturn(sender, rtn);
	}

	@Override
	public void onTriggerEvent(String event, String data) {
		if (event == null)
			return;

		if (event.equals("ChangeCtrlSize")) {
			if(mImage0!=null){
				// Changes only the leaf list's height, setting it to Image0's height scaled
				// vertically; the width and margins keep their values.
				int newheight = CoreUtils.calcResize(mImage0.getHeightVal(),CoreUtils.VERTICAL);
				ViewGroup.LayoutParams lp;
				lp = mLastMenuListView.getLayoutParams();
				lp.height = newheight;
				mLastMenuListView.setLayoutParams(lp);
			}
		}


		else if(event.equals("ResetQuickMenu")){
			// Resets the stored user menus, refreshes the bottom bar, confirms with a toast and
			// notifies cloud config. It then reloads the grid from the reset list, so the grid
			// matches what was stored.
			MenuManager.getInstance().resetUserMenu(getActivity(),true);
			MainView.getInstance().getViewManager().getBottomMenuView().refreshMenuList();
			Toast.makeText(getActivity(),  "My 메뉴가 초기화 되었습니다.", Toast.LENGTH_SHORT).show();
			CloudConfigManager.getInstance(getLayout().getContext()).onChangedQuickMenu();
			setQuickMenuList();

			triggerEvent("", "CheckContToolbar", "");
		}


	}

}
