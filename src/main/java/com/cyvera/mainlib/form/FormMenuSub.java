/*
 * Builds a two-pane sub-menu screen: a grid of second-level group names on the left and, to its
 * right, a scrolling list of the selected first menu's flattened sub-tree, with a section header
 * laid over the list. selectFirstMenu fills both panes from the same first-level node, so grid
 * rows and list groups stay in step. Scrolling the list highlights the matching grid row and
 * retitles the header, and tapping a grid row scrolls the list to that group. onCreateControl must
 * run before onInitialUpdate, because building the list pane reads the grid's geometry.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.form.SubClasses.FormMenuPopup.LastMenuListAdapter;
import com.cyvera.mainlib.view.MainView;

import app.account.list.MenuManager;
import app.account.MenuScreenInfo;
import app.account.MenuTreeNode;

import java.util.ArrayList;

public class FormMenuSub extends FormManager {
	private CtlGrid mSecondMenuCtl;	
	private CtlButton mLoginBtn;	

    /**
     * Grid row i shows the group whose name is at index i here; indicateOnSecondMenuList and
     * selectSecondMenu match rows against this list by name.
     */
    private ArrayList<String> mSecondMenuNameList = new ArrayList<String>();
    /**
     * List built by setLastMenuData and shown in the list pane; stays null until a first menu has
     * been selected.
     */
    private ArrayList<MenuTreeNode> mArrFlattenedMenuTree = null;


    private ListView mLastMenuListView;
    private LastMenuListAdapter mLastMenuListAdapter;

	/**
	 * Appended to every grid cell after the group name, between the name and any image spec.
	 */
	public final static String MENU_SEPARATOR = "@MENU@";
	int mSelectedFirstMenu = -1;
	/**
	 * Static, so it outlives this form: it keeps the list's scroll or highlight position for each
	 * first-menu index, which must be 0 to 4.
	 */
	private static int[] mSelectedLastMenu = { -1, -1,-1,-1,-1 };
    /**
     * Grid row currently shown in bold markup, or -1 before any row has been highlighted.
     */
    int mSelectedSecondMenu = -1;

    private TextView mSectionView;
    private LinearLayout mSectionLayout;
    private MenuTreeNode mRootMenu;

    private FrameLayout mLastMenuLayout;
	
	public FormMenuSub(Activity parentActivity, FormManager parentForm, TBXML xmlProject) {
		super(parentActivity, parentForm, xmlProject);
	}

   /**
    * Creates the container first, because both helpers add their views into it. Worked example: a
    * form 720 wide with a 200-wide grid gives a left margin of 200 and a width of 520, before
    * scaling.
    */
   private void createLastMenuLayout(){
        mLastMenuLayout = new FrameLayout(getActivity());

        createLastMenuListView();
        createSectionView();

        int nTop = CoreUtils.calcVResize(Integer.valueOf(mSecondMenuCtl.getTopPos()));
        int nHeight = CoreUtils.calcVResize(Integer.valueOf(mSecondMenuCtl.getHeightVal()));
        int nLeft = CoreUtils.calcHResize(Integer.valueOf(mSecondMenuCtl.getWidthVal()));
        int nWidth = CoreUtils.calcHResize(Integer.valueOf(getLayout().getWidthVal()) - Integer.valueOf(mSecondMenuCtl.getWidthVal()));

        getLayout().addView(mLastMenuLayout, nWidth, nHeight);

        // The cast needs the form layout to hand out margin-capable params; the margins push the
        // pane right of the grid and down to the grid's top.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLastMenuLayout.getLayoutParams();

        params.setMargins(nLeft, nTop, 0, 0);

    }
    private void createLastMenuListView(){
        mLastMenuListView = new ListView(getActivity());

        mLastMenuListAdapter = new LastMenuListAdapter();
        mLastMenuListView.setAdapter(mLastMenuListAdapter);
        mLastMenuListView.setVerticalFadingEdgeEnabled(false);
        mLastMenuListView.setCacheColorHint(Color.TRANSPARENT);
        mLastMenuListView.setDivider(new ColorDrawable(ResourceManager.getColor(25)));
        mLastMenuListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLastMenuListView.setDrawSelectorOnTop(false);
        mLastMenuListView.setDividerHeight(0);
        mLastMenuListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_INSET);
        mLastMenuListView.setPadding(CoreUtils.calcHResize(25), 0, CoreUtils.calcHResize(25), 0);

        mLastMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Group rows are headers and never open a screen; only leaf entries do.
                if(arg1.getTag() != null && arg1.getTag() instanceof MenuTreeNode){
                    MenuTreeNode menuNodeInfo = (MenuTreeNode)arg1.getTag();
                    MenuScreenInfo menuScreenInfo = menuNodeInfo.m_infoMenu;
                    if(menuScreenInfo != null && !menuScreenInfo.isGroupMenu()){
                        mLastMenuListAdapter.setSelectedItemPos(arg2);
                        mLastMenuListAdapter.notifyDataSetChanged();

                  		// 메뉴선택에 대한 정보를 전송함 
                  		String strKey = menuNodeInfo.toStringHierachy("");
                  		CoreUtils.sendEventToGA("메뉴", "전체메뉴", strKey, null);

                        // 스크린 이동
                        MainView.getInstance().openScreen(menuNodeInfo.m_infoMenu.m_strScreenNo);
                        return;
                    }
                }
            }
        });


        mLastMenuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Elevation needs API 21. When the first row is flush with the top there is no
                // shadow; once content scrolls under the header, a scaled elevation of 10 sets the
                // header apart.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && mSectionLayout != null && listView != null && listView.getChildAt(0) != null){
                    if(listView.getChildAt(0).getTop() == 0){
                        mSectionLayout.setElevation(0);
                    }else{
                        mSectionLayout.setElevation(CoreUtils.calcVResize(10));
                    }
                }

    			// 선택 정보 저장
    			if (mSelectedFirstMenu >= 0) {
                    // Remembers the top visible row for the current first menu, so selectFirstMenu
                    // can restore it later.
                    mSelectedLastMenu[mSelectedFirstMenu] = firstVisibleItem;
    			}

    			ArrayList<MenuTreeNode> arrMenuNodes = mLastMenuListAdapter.getArrMenuInfo();

                if(arrMenuNodes == null){
                    return;
                }

                if(arrMenuNodes.size() <= firstVisibleItem){
                    return;
                }

                // Bounds were checked above, so this gets the node at the top of the list, and its
                // group drives the grid highlight and the header text.
                MenuTreeNode nodeInfo = arrMenuNodes.get(firstVisibleItem);

                if(nodeInfo == null){
                    return;
                }

                indicateOnSecondMenuList(nodeInfo);
            }
        });

        mLastMenuLayout.addView(mLastMenuListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Added after the list view, so the FrameLayout draws this header on top of the list's first
     * rows.
     */
    private void createSectionView(){
        mSectionLayout = new LinearLayout(getActivity());
        mSectionLayout.setBackgroundColor(Color.WHITE);

        mSectionView = new TextView(getActivity());
        mSectionView.setBackgroundColor(Color.TRANSPARENT);
        mSectionView.setPadding(0, CoreUtils.calcVResize(23), 0, CoreUtils.calcVResize(18));
        mSectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        mSectionView.setEllipsize(TextUtils.TruncateAt.END);
        mSectionView.setSingleLine(true);
        mSectionView.setTypeface(ResourceManager.getFontBold());
        mSectionView.setTextColor(ResourceManager.getColor(4));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(CoreUtils.calcHResize(25), 0, CoreUtils.calcHResize(25), 0);

        mSectionLayout.addView(mSectionView, params);

        mLastMenuLayout.addView(mSectionLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();

		MenuManager menuMgr = MenuManager.getInstance();		
		MenuTreeNode rootNode = menuMgr.getScreenMenuInfo();
		// The first child of the screen menu root is used as the parent of the first-level menus;
		// if there is no root, mRootMenu stays null.
		if (rootNode != null) {
			mRootMenu = rootNode.getChild(0);			
		}

        createLastMenuLayout();
	}	
	
	@Override
	public void onCreateControl() {
		super.onCreateControl();

		// Must resolve before onInitialUpdate, which sizes the list pane from this grid.
		mSecondMenuCtl = (CtlGrid) getControlObject("GridSecond");
		mLoginBtn = (CtlButton) getControlObject("BtnLogin");
	}

	@Override
	public void onFormClose() {
		super.onFormClose();
	}

	@Override
	public void onPopupReturn(String strFormID, String strActionID) {
		super.onPopupReturn(strFormID, strActionID);
	}

	@Override
	public void onTriggerEvent(String strTargetName, String strParams) {
		super.onTriggerEvent(strTargetName, strParams);
	}

    
	/**
	 * Uses the same geometry as createLastMenuLayout and writes it back into the existing params,
	 * so the list pane follows the grid after a resize; it needs the pane to exist already.
	 */
	@Override
	public void resetLayout() {
		super.resetLayout();

        int nTop = CoreUtils.calcVResize(Integer.valueOf(mSecondMenuCtl.getTopPos()));
        int nHeight = CoreUtils.calcVResize(Integer.valueOf(mSecondMenuCtl.getHeightVal()));
        int nLeft = CoreUtils.calcHResize(Integer.valueOf(mSecondMenuCtl.getWidthVal()));
        int nWidth = CoreUtils.calcHResize(Integer.valueOf(getLayout().getWidthVal()) - Integer.valueOf(mSecondMenuCtl.getWidthVal()));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLastMenuLayout.getLayoutParams();
        params.setMargins(nLeft, nTop, 0, 0);

        params.width = nWidth;
        params.height = nHeight;
        mLastMenuLayout.setLayoutParams(params);
	}

	@Override
	public void fireEvent(String strObjName, String strEventName, String strActionName, String strParams) {
		super.fireEvent(strObjName, strEventName, strActionName, strParams);
		try {
			String[] arrValues = CoreUtils.getScriptParamList(strParams);

			// 2차 메뉴 마우스 업 시 
			if (strObjName.equalsIgnoreCase("GridSecond") && strEventName.equals("OnClickUp")) {
				// The first script parameter is the clicked row index; a non-numeric value throws
				// and is logged below.
				selectSecondMenu(Integer.valueOf(arrValues[0]));
			}
			else if (strObjName.equals("Form") && strEventName.equals("OnFormInit")) {
				mSecondMenuCtl.setTopRow("0");
			}
			
		} catch (Exception e) {
			Log.e(this.getClass().toString(), e.getMessage());
		}
	}	

	private void indicateOnSecondMenuList(MenuTreeNode menuItem){
		String strGroupName = "";
		// Depth 3 nodes are groups themselves; depth 4 and 5 nodes take the name of their depth-3
		// ancestor. Any other depth leaves the name empty.
		switch (menuItem.m_infoMenu.m_nDepth)
		{
		case 3:
			strGroupName = menuItem.m_infoMenu.m_strScreenName;
			break;
		case 4:			
			strGroupName = menuItem.m_infoParent.m_infoMenu.m_strScreenName;				
			break;
		case 5:			
			strGroupName = menuItem.m_infoParent.m_infoParent.m_infoMenu.m_strScreenName ;			
			break;
		}		
		
		// indicate second menu list with strGroupName
		int nRowCount = Integer.valueOf(mSecondMenuCtl.getRowCount());
		for (int i = 0; i < nRowCount; i++)
		{
			String strCell = mSecondMenuCtl.getCellValue("name", i);
			if (strCell == null) continue;
			// Rows whose cell is null are skipped, so names are only compared for grid rows that
			// have a value.
			if (mSecondMenuNameList.get(i).equals(strGroupName))
			{
				// Swaps the old row's bold markup back to the normal markup before bolding the new
				// row. When i is the same row, the later write restores the bold, because strCell
				// was read before the reset.
				if (mSelectedSecondMenu >= 0)
				{
					String strCellSelected = mSecondMenuCtl.getCellValue("name", mSelectedSecondMenu);;
					strCellSelected = strCellSelected.replace("{b=1;c=4}", "{b=0;c=13}");
					mSecondMenuCtl.setCellValue("name", mSelectedSecondMenu, strCellSelected );
				}
				mSecondMenuCtl.setSelectRow(String.valueOf(i));
				strCell = strCell.replace("{b=0;c=13}", "{b=1;c=4}");		
				mSecondMenuCtl.setCellValue("name", i, strCell);
				mSelectedSecondMenu = i;
				
				mSectionView.setText(strGroupName);
				return;
			}
		}
	}
	
	private void selectSecondMenu(int nSelectedRowIndex)
	{
		// Read before the loop, because mSelectedSecondMenu is replaced once a match is found.
		String strCell = mSecondMenuCtl.getCellValue("name", mSelectedSecondMenu);

		ArrayList<MenuTreeNode> arrMenuNodes = mLastMenuListAdapter.getArrMenuInfo();
		int nSize = arrMenuNodes.size();
		for (int i = 0; i < nSize; i++)
		{
			MenuTreeNode menuItem = arrMenuNodes.get(i);
			if (menuItem == null) continue;
			// Only depth-3 entries are group headers in the flattened list, so the first one whose
			// name matches the tapped row is the scroll target.
			if (menuItem.m_infoMenu.m_nDepth != 3) continue;
			if (mSecondMenuNameList.get(nSelectedRowIndex).equals(menuItem.m_infoMenu.m_strScreenName))
			{
				mLastMenuListView.setSelection(i);

				// This method only clears the old row's markup. The new row's bold markup is
				// written by indicateOnSecondMenuList, which onScroll calls for the top visible
				// item.
				if (mSelectedSecondMenu >= 0)
				{
					strCell = strCell.replace("{b=1;c=4}", "{b=0;c=13}");
					mSecondMenuCtl.setCellValue("name", mSelectedSecondMenu, strCell);
				}
				mSelectedSecondMenu = nSelectedRowIndex;
				break;
			}
		}
	}


	private void setLastMenuData(int nFirstMenuIndex)
	{
		// If the index has no node, the list keeps its previous data.
		MenuTreeNode menuNode  = mRootMenu.getChild(nFirstMenuIndex);
		if (menuNode == null) return;

		mArrFlattenedMenuTree = new ArrayList<MenuTreeNode>();
		MenuManager.flattenMenuTree(menuNode.m_arrChildren, mArrFlattenedMenuTree, true);
		mLastMenuListAdapter.setArrMenuInfo(mArrFlattenedMenuTree);
	}

	private void setSecondMenuData(int nFirstMenuIndex)
	{
		MenuTreeNode rootNode  = mRootMenu.getChild(nFirstMenuIndex);
		if (rootNode == null) return;

		// names are indexed by grid row, so drop the rows of the previous first menu
		mSecondMenuNameList.clear();

		// The first pass counts only group children, so the grid gets exactly one row per group
		// before the second pass fills the cells in order.
		int i = 0, nCount = rootNode.getChildCount();
		int nSubMuneCount = 0;
		for (i = 0 ; i < nCount; i++)
		{
			MenuTreeNode subNode = rootNode.getChild(i);

			if (subNode == null) continue;
			
			if (subNode.m_infoMenu.isGroupMenu())
			{
				nSubMuneCount++;
			}
		}
		
		mSecondMenuCtl.setRowCount(String.valueOf(nSubMuneCount));

		int nRow = 0;
		for (i = 0; i < nCount; i++)
		{
			MenuTreeNode subNode = rootNode.getChild(i);
			if (subNode == null) continue;
			if (subNode.m_infoMenu.isGroupMenu())
			{
				mSecondMenuNameList.add(subNode.m_infoMenu.m_strScreenName);

				// Example: a group named "Transfer" gives "{b=0;c=13}Transfer{}@MENU@"; special
				// menus get an image spec appended after the separator.
				String strMenu = String.format("{b=0;c=13}%s{}%s", subNode.m_infoMenu.m_strScreenName, MENU_SEPARATOR);
				if (subNode.m_infoMenu.m_nIsSpecialMenu) 
				{
					strMenu += "ss_img_new01,2,7";
				}
				mSecondMenuCtl.setCellValue("name", nRow, strMenu);
				nRow++;
			}
		}
	}

	protected void selectFirstMenu(int nFirstMenuIndex){
        //2차 메뉴관련 정보를 지우고 다시 - 2차메뉴 변싱
        if(mSelectedFirstMenu == nFirstMenuIndex){
            return;
        }

        mSelectedFirstMenu = nFirstMenuIndex;

        setSecondMenuData(nFirstMenuIndex);
        setLastMenuData(mSelectedFirstMenu);

        //grid(2차 메뉴) 처음 row가 선택되도록
        mSecondMenuCtl.setTopRow("0");

        // Resets to the top first, then restores the saved position for this first menu from
        // mSelectedLastMenu.
        mLastMenuListView.setSelection(0);

        if (mSelectedFirstMenu >= 0) {
            mLastMenuListView.setSelection(mSelectedLastMenu[mSelectedFirstMenu]);
        }
	}

	/**
	 * Needs a first menu selected first, since it reads mArrFlattenedMenuTree and indexes
	 * mSelectedLastMenu with mSelectedFirstMenu.
	 */
	protected void selectCurrSubMenu(MenuScreenInfo infoMenu){
		int nSize = mArrFlattenedMenuTree.size();
		for(int i=0 ; i < nSize ; i++){
			MenuTreeNode treeNode = mArrFlattenedMenuTree.get(i);
            // The last matching entry wins; if none matches, the saved position for this first
            // menu is left as it was.
            if(TextUtils.equals(treeNode.m_infoMenu.m_strScreenNo, infoMenu.m_strScreenNo)){
				mSelectedLastMenu[mSelectedFirstMenu] = i;
            }
		}

		// Keeps the target five rows below the top when it can. Example: entry 12 scrolls to 7;
		// entries 0 to 5 scroll to the top.
		if(mSelectedLastMenu[mSelectedFirstMenu] > 5){
	        mLastMenuListView.setSelection(mSelectedLastMenu[mSelectedFirstMenu] - 5);
		}else{
			mLastMenuListView.setSelection(0);
		}
		mLastMenuListAdapter.setHilightItemPos(mSelectedLastMenu[mSelectedFirstMenu]);
		mLastMenuListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only redraws the rows through the adapter; before the list pane exists, there is nothing to
	 * refresh.
	 */
	public void clearListStyle(){
		if (mLastMenuListAdapter != null){
			mLastMenuListAdapter.notifyDataSetChanged();
		}
	}
}
