/*
 * Shows menu search results as a list and collects them while the search reports matches.
 * runSearchMenu clears earlier results, then walks the menu tree from MenuManager's root through
 * MenuSearchLogic.search, which calls notifySearchResult once for each matching leaf. Each call
 * appends rows to a Vector that is shared by reference with MenuSearchResultListViewAdapter. A
 * heading row is added whenever the match's ancestor at stack index 4 changes, and each call makes
 * the adapter refresh. Tapping a row whose item is not a group menu opens that item's screen.
 */
package com.cyvera.mainlib.form.SubClasses.FormMenuPopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.view.MainView;

import app.account.list.MenuManager;
import app.account.MenuScreenInfo;
import app.account.MenuTreeNode;

import java.util.ArrayList;
import java.util.Vector;

public class MenuSearchResultListView extends ListView implements MenuSearchResultNotify {
	/**
	 * Result rows in display order. After the first match the adapter holds this same Vector, so
	 * clearing it here also empties the adapter's data.
	 */
	private Vector<MenuSearchResultInfo> vecMenuSearchResultInfo = new Vector<MenuSearchResultInfo>();
	Thread thread = null; 

	public MenuSearchResultListView(Context context) {
		super(context);
		initView();
	}

	private MenuSearchResultListViewAdapter getMenuSearchResultListViewAdapter(){
		return (MenuSearchResultListViewAdapter)getAdapter();
	}

	private void initView() {
		this.setAdapter(new MenuSearchResultListViewAdapter());

		setBackgroundColor(ResourceManager.getColor(51));
		setVerticalFadingEdgeEnabled(false);
		setCacheColorHint(0);
		setDivider(new ColorDrawable(ResourceManager.getColor(25)));
		setDividerHeight(CoreUtils.calcVResize(2));
		setScrollBarStyle(SCROLLBARS_OUTSIDE_INSET);
		setPadding(0, 0, 0, 0);	

		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tag is the MenuSearchResultInfo that the adapter bound to the row layout, so
				// it identifies which result was tapped.
				Object tagObject = view.getTag();
				if(tagObject != null && tagObject instanceof MenuSearchResultInfo)
				{

					//스크린 리졀트 아이템에 대해 탭핑 이벤트 발생
					MenuSearchResultInfo infoSearchMenu = (MenuSearchResultInfo)view.getTag();	//계획위치의 노드객체정보 획득
					// Rows whose menu item is a group menu do nothing when tapped; only non-group
					// items have their screen opened by number.
					if(infoSearchMenu.menuItem != null && !infoSearchMenu.menuItem.isGroupMenu()){	//계획노드의 스크린번지로 화면 열기
						MainView.getInstance().openScreen(infoSearchMenu.menuItem.m_strScreenNo);
					}
				}
			}
		});

		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the keypad on every touch before the list handles it, so any open keypad closes as
		// soon as the results are touched.
		CameraDevice2.hideKeypad(false);

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void notifySearchResult(
			String _strSearchResultKeyword,
			MenuScreenInfo _screenMenuItem, 
			ArrayList<String> _arrSearchResultHashtag, 
			ArrayList<MenuScreenInfo> _arrMenuDepthStackList) {

		// Index 4 of the depth stack is the ancestor that groups results under one heading, so
		// every reported stack must have at least five entries. A heading row (that ancestor, with
		// no tags) is added for the first match, and again whenever the ancestor differs by
		// reference from the previous row's. Example: matches m1, m2 under X and m3 under Y give
		// the rows X, m1, m2, Y, m3.
		if( vecMenuSearchResultInfo.size() == 0 )
		{
			vecMenuSearchResultInfo.add(new MenuSearchResultInfo(_strSearchResultKeyword, _arrMenuDepthStackList.get(4), null, _arrMenuDepthStackList));
		}else if( vecMenuSearchResultInfo.size() > 0 &&
				  vecMenuSearchResultInfo.get(vecMenuSearchResultInfo.size()-1).depthStack.get(4) != _arrMenuDepthStackList.get(4) )
		{
			vecMenuSearchResultInfo.add(new MenuSearchResultInfo(_strSearchResultKeyword, _arrMenuDepthStackList.get(4), null, _arrMenuDepthStackList));
		}

		// The match row itself always follows any heading that was just added.
		vecMenuSearchResultInfo.add(new MenuSearchResultInfo(_strSearchResultKeyword, _screenMenuItem, _arrSearchResultHashtag, _arrMenuDepthStackList));

		// Passing the same Vector each time keeps one shared list and triggers
		// notifyDataSetChanged for the new rows.
		getMenuSearchResultListViewAdapter().setVecMenuSearchResultInfo(vecMenuSearchResultInfo);
	}

	public void releaseSearchMenu()
	{
		// If a search thread is still alive, it is interrupted and given at most one second to
		// stop; search checks the interrupt flag before each node and between children.
		if( thread != null && thread.isAlive() )
		{
			thread.interrupt();
			try
			{
				thread.join(1000);				
			}
			catch( InterruptedException e )
			{
				e.printStackTrace();
			}	
		}
		// Emptying the shared Vector and notifying shows an empty list before the next search
		// fills it.
		vecMenuSearchResultInfo.clear();
		getMenuSearchResultListViewAdapter().notifyDataSetChanged();
	}

	public void runSearchMenu(String _searchWord, boolean _isVoiceRequest)
	{
				// Earlier results are removed first, so each search word starts from an empty
				// list. The search then runs on the calling thread and returns only after the
				// whole tree has been walked.
				releaseSearchMenu();
				
				// 1. 검색할 메뉴 트리의 루트 노드 획득	
				MenuTreeNode screenMenu = MenuManager.getInstance().getScreenMenuInfo();
				// With no menu tree nothing is searched and the list stays empty. Otherwise an
				// empty depth stack is handed to search, which pushes each parent node while
				// visiting its children and removes it afterwards. For voice requests the list's
				// row count is then logged with the search word.
				if(screenMenu != null)
				{
					// 검색 깊이 스택 생성
					ArrayList<MenuScreenInfo> arr_node_list_stack = new ArrayList<MenuScreenInfo>();
					
					// 검색
					MenuSearchLogic.search(_searchWord, MenuSearchResultListView.this, screenMenu, arr_node_list_stack);

					// GA logging
					if( _isVoiceRequest == true )
				        CoreUtils.sendEventToGA("MENU_VOICE", _searchWord, String.valueOf(getCount()),null);
				}	
	}	
}
