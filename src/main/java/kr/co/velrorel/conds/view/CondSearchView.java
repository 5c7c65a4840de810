/*
 * Presents a full-screen search popup over the given RelativeLayout for browsing condition
 * sections and items and for searching them by text. Navigation runs through selectTreeRow: a
 * section fills the tree list and the two group combo boxes, an item with children replaces the
 * grid with those children and pushes the previously shown object onto menuStack, and a leaf item
 * either opens a description through the controller or loads a strategy. backToPreviousJob pops
 * that stack to walk back. Typing in the filter box runs CondFilterAdapter's filter over allItems,
 * matching plain substrings or Hangul initial consonants through ChoseongMatcher, and shows
 * highlighted titles in a separate list. The tab strip and the first section are only set up when
 * initFirstSection is called.
 */
package kr.co.velrorel.conds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import app.cond.model.CondItem;
import app.cond.model.CondSection;
import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import app.cond.util.HangulChar;
import kr.co.velrorel.conds.comp.DRComboBox;
import kr.co.velrorel.conds.comp.DREditText;
import kr.co.velrorel.conds.comp.DRHorzList;
import kr.co.velrorel.conds.comp.DRIndexBar;

public class CondSearchView extends PopupBaseView
{
	Context context = null;
	/**
	 * Grid labels rebuilt each time the section grid or a child grid is shown; each entry lines up
	 * by position with the sections or items handed to the SectionAdapter built alongside it.
	 */
	ArrayList<String> labels = null;
	/**
	 * Title shown at the top level; selectTreeRow compares the title view against it to tell
	 * whether the grid is already at the top.
	 */
	String defaultTitle = "검색";
	
	/**
	 * Objects shown before each drill-down into a CondItem with children. The first push stores
	 * the null currentObject, so popping everything and reaching that null sends selectTreeRow
	 * back to the top level.
	 */
	Stack<Object> menuStack = new Stack<Object>();
	
	View rootView = null;
		
	LinearLayout backArea;
	TextView titleView;
	
	DREditText filterEdit;
	Button clearButton;
	Button stepButton;
	RelativeLayout filterLayout;
	
	DRComboBox group1Combo;
	DRComboBox group2Combo;
	
	GridView sectionGrid = null;
	ListView filterList = null;
	DRHorzList tabList = null;
	
	DRIndexBar indexBar;
	CondTreeListView treeListView;
	
	List<CondSection> sections;
	List<CondItem> allItems;
	
	CondSection currentSection;
	CondItem currentGroup;
	
	TextView noItemView;
	
	/**
	 * Must match the position % 7 used in getSectionView to pick the first and last column
	 * margins.
	 */
	public final int SECTION_COL_COUNT = 7;
	/**
	 * Grid position drawn as selected; set from a section row click and compared in
	 * getSectionView.
	 */
	int selectedSectionIndex = 0;
	
	/**
	 * True while the filter box holds text; the text watcher sets and clears it.
	 */
	public boolean bIsFiltered = false;
	
	/**
	 * CondItem whose children are currently shown in the grid, or null at the top level; it is
	 * what gets pushed on the next drill-down.
	 */
	Object currentObject = null;
	
	CondFilterAdapter filterAdapter;
	SectionAdapter sectionAdapter;
	
	public final String FILTER_MARK_COLOR = "#ff0000";
	public final String COND_LIST_DIVIDER_COLOR = "#cccccc";
	public final String JIPYO_LIST_DIVIDER_COLOR = "#cccccc";
	public final String JIPYO_LIST_GROUP_DIVIDER_COLOR = "#cccccc";
	
	public CondSearchView(Context context, RelativeLayout l, List<CondSection> sections, List<CondItem> allItems) 
	{
		super(context);
		
		this.context = context;
		this.layout = l;
		this.sections = sections;
		this.allItems = allItems;
		
		// Layouts and ids are looked up by resource name at runtime through getIdentifier rather
		// than through generated constants.
		int id = getContext().getResources().getIdentifier("cond_listview", "layout", getContext().getPackageName());
		rootView = (LinearLayout)LayoutInflater.from(context).inflate(id, null);
	
		// 뒷배경 클릭 방어
		rootView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		
		l.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		id = context.getResources().getIdentifier("linear_back", "id", context.getPackageName());
		backArea = (LinearLayout)rootView.findViewById(id);
		backArea.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back area behaves the same as the back button, which is looked up below; the
				// lookup happens before any click can arrive.
				btnBack.performClick();
			}
		});
		
		// title
		id = context.getResources().getIdentifier("tv_title", "id", context.getPackageName());
		titleView = (TextView)rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("btn_back", "id", context.getPackageName());
		btnBack = (Button)rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("conditionNavBar", "id", context.getPackageName());
		RelativeLayout nabBar = (RelativeLayout)rootView.findViewById(id);
		// Navigation bar height comes from CondUtil.calcFloatResize applied to 63, then forced
		// onto the bar as fixed LayoutParams.
		int cHeight = (int)CondUtil.calcFloatResize(63, 0, 0);
		nabBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cHeight));
		// When CondUtil.isTX is set, the bar switches to a light background with black title text
		// and a different close drawable.
		if(CondUtil.isTX)
		{
			id = context.getResources().getIdentifier("topbar_w_btn_close_n_namuh", "drawable", context.getPackageName());
			btnBack.setBackgroundResource(id);
			nabBar.setBackgroundColor(Color.rgb(241, 241, 241));
			titleView.setTextColor(Color.rgb(0, 0, 0));
		}
				
		// filter
		id = context.getResources().getIdentifier("ed_filter", "id", context.getPackageName());
		filterEdit = (DREditText)rootView.findViewById(id);
		
		// clear button
		id = context.getResources().getIdentifier("btn_clear", "id", context.getPackageName());
		clearButton = (Button)rootView.findViewById(id);
		// The clear button stays hidden until the first character is typed; the text watcher shows
		// it and binds its click handler.
		clearButton.setVisibility(View.INVISIBLE);
		
		// step button
		id = context.getResources().getIdentifier("btn_step", "id", context.getPackageName());
		stepButton = (Button)rootView.findViewById(id);
		stepButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				toggleStepSearch();
			}
		});
		
		// 조건복합 버튼
		id = context.getResources().getIdentifier("btn_cond_compound", "id", context.getPackageName());
		Button b = (Button)rootView.findViewById(id);
		b.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goToCondTab();
			}
		});
		
		// filter layout
		id = context.getResources().getIdentifier("ll_filter", "id", context.getPackageName());
		filterLayout = (RelativeLayout)rootView.findViewById(id);
		
		// editText 설정
		filterEdit.setSingleLine(true);
		filterEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		filterEdit.setFocusableInTouchMode(true);
		filterEdit.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Each text change either starts filtering (non-empty text) or clears the filter
				// results and hides the result list (empty text).
				if(s.length() > 0)
				{
					// Only when exactly one character is now present and one was just inserted,
					// i.e. the first character typed into an empty box, does the tab strip jump to
					// index 3; later keystrokes leave the tab alone.
					if(s.length() == 1 && count == 1)
						tabList.selectTabByIndex(3);
					
					bIsFiltered = true;
					// Filtering runs asynchronously through the Android Filter; results land later
					// in publishResults, which drops them if the text has changed meanwhile.
					filterAdapter.getFilter().filter(s);
					
					filterList.setVisibility(View.VISIBLE);
					clearButton.setVisibility(View.VISIBLE);
					
					// The click handler is rebound on every keystroke; it clears the text, which
					// re-enters this watcher through the empty-text branch.
					clearButton.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							filterEdit.setText("");
							clearButton.setVisibility(View.INVISIBLE);
						}
					});
				}
				else 
				{
					bIsFiltered = false;
					// The filtered lists are emptied directly rather than through the filter, so a
					// pending publishResults for an older constraint is rejected because the box
					// text no longer equals it.
					filterAdapter.filteredLabels.clear();
					filterAdapter.filteredItems.clear();
					filterAdapter.notifyDataSetChanged();
					
					filterList.setVisibility(View.GONE);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		
		// 그룹 콤보
		id = context.getResources().getIdentifier("cmb_group1", "id", context.getPackageName());
		group1Combo = (DRComboBox)rootView.findViewById(id);
		group1Combo.setComboPopupType(DRComboBox.PopupType.BOTTOM_POPUP);
		group1Combo.setEnabled(true);
		
		id = context.getResources().getIdentifier("cmb_group2", "id", context.getPackageName());
		group2Combo = (DRComboBox)rootView.findViewById(id);
		group2Combo.setComboPopupType(DRComboBox.PopupType.BOTTOM_POPUP);
		group2Combo.setEnabled(false);
		
		// Both combos start with a single "전체" entry keyed "0" until a section is selected and
		// setGroupComboBox or setStrategyComboBox fills them.
		String[] keys = new String[]{ "0" };
		String[] labels = new String[] { "전체" };
		group1Combo.setKeys(keys, labels);
		group2Combo.setKeys(keys, labels);
		
		group1Combo.setComboTextSize(15.0f);
		group1Combo.setComboTextPadding((int)CondUtil.getPixel(5.0f), 0, 0, 0);
		group2Combo.setComboTextSize(15.0f);
		group2Combo.setComboTextPadding((int)CondUtil.getPixel(5.0f), 0, 0, 0);
		
		group1Combo.setOnChangeValueListener(new DRComboBox.ValueChangeListener()
		{
			@Override
			public void comboBoxValueChanged(String key, String newValue, Object tag)
			{
				// In the strategy section the first combo holds the two strategy kinds, so its
				// value is handed to setStrategyComboBox to refill the second combo.
				if(currentSection != null && currentSection.name.equals("전략"))
					setStrategyComboBox(newValue);
				else
				{	
					// "전체" shows every item of the current section and resets the group; any other
					// value is matched by title against the section's items, the first match
					// becoming currentGroup and supplying the tree list data.
					if(newValue.equals("전체"))
					{
						currentGroup = null;
						treeListView.setData(currentSection.items, true);
						
						setGroupComboBox(currentSection, currentGroup);
					}
					else
					{
						for(int i=0;i<currentSection.items.size();i++)
						{
							CondItem item = currentSection.items.get(i);
							if(item.title.equals(newValue))
							{
								currentGroup = item;
								treeListView.setData(item.items, true);
								break;
							}
						}
						
						// The second combo is refilled from the new currentGroup; if no title
						// matched, currentGroup keeps its previous value.
						setGroupComboBox(currentSection, currentGroup);
					}
				}
			}
		});
		
		group2Combo.setOnChangeValueListener(new DRComboBox.ValueChangeListener()
		{
			@Override
			public void comboBoxValueChanged(String strReferenceName, String value, Object target)
			{
				if(currentSection != null && currentSection.name.equals("전략"))
				{
					// The second combo's value is a strategy group name, looked up in the
					// recommended map when the first combo shows "추천전략" and in the user map
					// otherwise.
					if(group1Combo.getSelectedValue().equals("추천전략"))
					{
						Map<String, Object> recommendGroupMap = CondTabBarView.g_recommendStrategyGroupMap;
						treeListView.setStrategyData(recommendGroupMap, getCondTabBarController().g_recommendStrategyGroupOrderList, value);					
					}
					else
					{
						Map<String, Object> userStrategyGroupMap = getCondTabBarController().userStrategyGroupMap;
						treeListView.setStrategyData(userStrategyGroupMap, getCondTabBarController().userStrategyGroupOrderList, value);	
					}				
				}
				else
				{
					// Outside the strategy section the second combo narrows currentGroup: "전체"
					// shows all its items, otherwise the first child with the chosen title
					// supplies the items.
					if(value.equals("전체"))
						treeListView.setData(currentGroup.items, true);
					else
					{
						for(int i=0;i<currentGroup.items.size();i++)
						{
							CondItem item = currentGroup.items.get(i);
							if(item.title.equals(value))
							{
								treeListView.setData(item.items, true);
								break;
							}
						}
					}
				}
			}
		});
		
		id = context.getResources().getIdentifier("tv_NoItemList", "id", context.getPackageName());
		noItemView = (TextView)rootView.findViewById(id);
		noItemView.setVisibility(View.GONE);
		
		// initCondListView must run before initIndexBar, since the index bar is tied to the
		// treeListView that it looks up.
		initCondListView();
		
		CondUtil.setGlobalFont((ViewGroup)rootView);
		
		initIndexBar();
	}
	
	private void goToCondTab()
	{
		// Only when the controller has a condition list view: the popup is closed through the back
		// button first, then the controller switches to tab 2.
		if(getCondTabBarController().condListView != null)
		{
			btnBack.performClick();
			getCondTabBarController().selectTab(2);
		}
	}
	
	private void toggleStepSearch()
	{
		// The selected state of the step button records which mode is active; everything below
		// derives from it.
		stepButton.setSelected(!stepButton.isSelected());
		
		// 텍스트를 비운다.
		filterEdit.setText("");
		clearButton.setVisibility(View.INVISIBLE);
		
		// filter 어댑터의 데이터를 초기화한다.
		filterAdapter.filteredLabels.clear();
		filterAdapter.filteredItems.clear();
		filterAdapter.notifyDataSetChanged();
		
		filterList.setVisibility(View.GONE);
		sectionGrid.setVisibility(View.VISIBLE);
		
		// section, allItems, labels 데이터를 갱신 하고, 어댑터의 데이터를 갱신한다.
		if(stepButton.isSelected())
		{
			// Selected means step search, so the section list comes from getStepSection and the
			// button text names the other mode the next press switches to.
			sections = getCondTabBarController().getStepSection();
			stepButton.setText("모든검색");
		}
		else
		{
			sections = getCondTabBarController().getAllSection();
			stepButton.setText("단계검색");
		}
		allItems = getCondTabBarController().m_listAllItem;
		
		// Sections with count "0" show their bare name; others get the count on a second line,
		// e.g. count "3" gives name + "\r\n(3)", which getSectionView later splits to show only
		// the name.
		labels = new ArrayList<String>();
		for(int i = 0; i < sections.size(); i++)
		{
			if(sections.get(i).count.equals("0"))
				labels.add(sections.get(i).name);
			else
				labels.add(sections.get(i).name + "\r\n" + "(" + sections.get(i).count + ")");
		}
		
		// 어댑터 다시 생성 후 셋팅
		sectionAdapter = new SectionAdapter(getContext(), labels, sections, null);
		// 단계검색 화면 그리기
		sectionGrid.setNumColumns(SECTION_COL_COUNT);
		sectionGrid.setAdapter(sectionAdapter);
	}
	
	/**
	 * Back handling in three tiers: clear a non-empty filter and stop there, else return to the
	 * object popped from menuStack, else go to the top level (or close the popup when already
	 * there).
	 */
	public void backToPreviousJob()
	{
		boolean bHandlingKey = false;
		if(filterEdit.getText().toString().length() > 0)
		{
			filterEdit.setText("");
			filterEdit.clearFocus();
			
			sectionGrid.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.GONE);
			
			bHandlingKey = true;
		}
		
		if( bHandlingKey )
			return;
		
		// back button
		if(menuStack.size() > 0)
		{
			Object obj = menuStack.pop();
			printObjectTitle(obj);
			Log.d("TreeMenu", "menuStack.pop() -> size : " + menuStack.size());
			// bNotPut is true so re-showing the popped object doesn't push it back onto the stack.
			selectTreeRow(obj, true);
		}
		else
		{
			selectTreeRow(null, true);
		}
	}
	
	public void hideKeyboard()
	{
		// Uses the activity's input method service with this view's window token to hide the soft
		// keyboard.
		InputMethodManager imm = (InputMethodManager)CondUtil.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
	private void addRecentCond(CondItem item)
	{
		// Trims the recent list to at most 29 entries before the new item goes in, so it never
		// exceeds 30: with 32 entries, indices 31, 30 and 29 are removed, leaving 29, and
		// inserting one makes 30.
		if(getCondTabBarController().g_recentCondList.size() >= 30)
		{
			for(int i = getCondTabBarController().g_recentCondList.size() - 1; i >= 30 - 1; i--)
				getCondTabBarController().g_recentCondList.remove(i);
		}

		// 이미 존재하는 Cond 제거
		for(int i = getCondTabBarController().g_recentCondList.size() - 1; i >= 0; i--)
		{
			CondItem recentItem = getCondTabBarController().g_recentCondList.get(i);
			if(recentItem.condGbn.equals(item.condGbn))
				getCondTabBarController().g_recentCondList.remove(recentItem);
		}
		
		getCondTabBarController().g_recentCondList.add(0, item);
		
		// 저장소에 저장
		getCondTabBarController().saveRecentStorage();
		
		// The "최근" section is pointed at the same list object, so it reflects later changes to
		// g_recentCondList without copying.
		for(CondSection section : getCondTabBarController().sections)
		{
			if(section.name.equals("최근"))
			{
				section.items = getCondTabBarController().g_recentCondList;
				break;
			}
		}
	}

	public void initFirstSection()
	{
		// The controller is handed to the tree list before any data is set; if the controller has
		// no sections, nothing else is initialised.
		treeListView.setCondTabBarController(getCondTabBarController());
		
		if(getCondTabBarController().sections.size() < 1)
			return;

		int tabIndex = 0;
		currentSection = getCondTabBarController().sections.get(0);
		// If the first section is empty, the section at index 2 is shown instead and its tab
		// selected; this assumes at least three sections exist.
		if(currentSection.items.size() < 1)
		{
			tabIndex = 2;
			currentSection = getCondTabBarController().sections.get(2);
		}
		
		currentGroup = null;
		treeListView.setData(currentSection.items, false);
		
		setGroupComboBox(currentSection, currentGroup);
		
		// initialize horzList
		for(int i = 0; i < sections.size(); i++)
			tabList.addTab(sections.get(i).name);
		
		tabList.selectTabByIndex(tabIndex);
	}
	
	private void initIndexBar()
	{
		int id = context.getResources().getIdentifier("ll_indexBar", "id", context.getPackageName());
		indexBar = (DRIndexBar)rootView.findViewById(id);
		indexBar.setListView(treeListView);
	}
	
	private void initCondListView()
	{
		// Each view is only looked up when its field is null, so reload can null some fields to
		// have them fetched again while tabList and its listener stay as they are.
		if(tabList == null)
		{
			int id = context.getResources().getIdentifier("horzList", "id", context.getPackageName());
			tabList = (DRHorzList)rootView.findViewById(id);
			tabList.setOnChangeListener(new DRHorzList.TabChangeListener()
			{
				@Override
				public void onTabChange(int index, Button tab) 
				{
					// Indices beyond the section list are ignored. The combo row is shown first
					// and then hidden again if the section name is one of the four listed tabs.
					if(index < sections.size())
					{
						currentSection = sections.get(index);
						currentGroup = null;
						
						setHiddenGroupBox(false);
						
						String[] condTabNames = new String[]{"최근", "즐겨찾기", "인기", "전체"};
						for(int i=0;i<condTabNames.length;i++)
						{
							if(condTabNames[i].equals(currentSection.name))
								setHiddenGroupBox(true);
						}
						
						selectTreeRow(currentSection, false);
					}
				}
			});
		}
		
		if(sectionGrid == null)
		{
			int id = context.getResources().getIdentifier("gv_section", "id", context.getPackageName());
			sectionGrid = (GridView)rootView.findViewById(id);
		}
		
		if(filterList == null)
		{
			int id = context.getResources().getIdentifier("lv_all_cond", "id", context.getPackageName());
			filterList = (ListView)rootView.findViewById(id);
			// A new filter adapter is created whenever the filter list is looked up again, so
			// reload also discards earlier filter results.
			filterAdapter = new CondFilterAdapter(getContext());
			filterList.setAdapter(filterAdapter);
			filterList.setVisibility(View.GONE);
		}
		
		int id = context.getResources().getIdentifier("ll_tree_list", "id", context.getPackageName());
		// The tree list is looked up on every call, including from reload.
		treeListView = (CondTreeListView)rootView.findViewById(id);
	}
	
	private void setHiddenGroupBox(boolean isHidden)
	{
		int id = context.getResources().getIdentifier("ll_combo", "id", context.getPackageName());
		LinearLayout layout = (LinearLayout)rootView.findViewById(id);
		if(isHidden)
			layout.setVisibility(View.GONE);
		else
			layout.setVisibility(View.VISIBLE);
	}
	
	public void refreshList()
	{
		// The "즐겨찾기" and "최근" sections change when items are favourited or opened, so they are
		// rebuilt through selectTreeRow; other sections are only redrawn.
		if(currentSection != null && (currentSection.name.equals("즐겨찾기") || currentSection.name.equals("최근")))
			selectTreeRow(currentSection, false);
		else
			treeListView.refresh();
	}
	
	public void reload()
	{
		sectionGrid = null;
		filterList = null;
		
		initCondListView();
	}
	
	public void setFilterVisibility(int visibility)
	{
		filterLayout.setVisibility(visibility);
	}
	
	public void selectFilterListRow(final Object obj)
	{
		filterEdit.clearFocus();
		hideKeyboard();
		
		// The row tag is always a CondItem here because filter rows are built from filteredItems.
		CondItem item = (CondItem)obj;
		
		if(item == null)
			backArea.performClick();
		
		// The chosen item goes to the front of the recent list before the controller opens its
		// description view.
		addRecentCond(item);
		getCondTabBarController().openDescriptionView(item, null, false, 0);
	}

	public void selectTreeRow(final Object obj, boolean bNotPut)
	{
		// A null object means "go to the top": if the title already shows the default title the
		// popup closes through the back button; otherwise the section grid, title, stack and
		// currentObject are all reset.
		if(obj == null)
		{
			// 이미 최상위 화면이면 back 버튼을 처리해 준다.
			if(titleView.getText().equals(defaultTitle))
			{	
				btnBack.performClick();
				return;
			}
			
			// 출력 리스트 데이터 재설정
			labels = new ArrayList<String>();
			for(int i = 0; i < sections.size(); i++)
			{
				if(sections.get(i).count.equals("0"))
					labels.add(sections.get(i).name);
				else
					labels.add(sections.get(i).name + "\r\n" + "(" + sections.get(i).count + ")");
			}
			
			// 어댑터 다시 생성 후 셋팅
			sectionAdapter = new SectionAdapter(getContext(), labels, sections, null);
			// 단계검색 화면 그리기
			sectionGrid.setNumColumns(SECTION_COL_COUNT);
			sectionGrid.setAdapter(sectionAdapter);
			
			titleView.setText(defaultTitle);
			
			menuStack.clear();
			currentObject = null;

			Log.d("TreeMenu", "menuStack.empty() -> size : " + menuStack.size());
			
			return;
		}

		if(obj instanceof CondSection)
		{
			currentSection = (CondSection)obj;
			
			// The strategy section fills the combos and tree list from strategy groups instead of
			// from section items.
			if(currentSection.name.equals("전략"))
				setStrategyComboBox(null);
			else
			{
				boolean isSort = true;
				// "최근", "인기" and "전체" keep their given order; other sections are passed with
				// sorting requested.
				if(currentSection.name.equals("최근") ||
				   currentSection.name.equals("인기") ||
				   currentSection.name.equals("전체"))
					isSort = false;
				
				// 최근, 인기, 전체 그룹은 정렬하지 않고(false), 그 외는 정렬한다(true).
				treeListView.setData(currentSection.items, isSort);

				setGroupComboBox(currentSection, currentGroup);

				// The index bar is hidden for "최근", "인기" and "즐겨찾기"; the two user-filled sections
				// "최근" and "즐겨찾기" also swap the tree list for a message when they hold no items.
				if(currentSection.name.equals("최근") ||
				   currentSection.name.equals("인기") ||
				   currentSection.name.equals("즐겨찾기"))
				{
					indexBar.setVisibility(View.GONE);
				}
				else
					indexBar.setVisibility(View.VISIBLE);
				
				if(currentSection.name.equals("최근") ||
				   currentSection.name.equals("즐겨찾기"))
				{
					if(currentSection.name.equals("즐겨찾기"))
						noItemView.setText("즐겨찾기에 추가된 조건이 없습니다.");
					else
						noItemView.setText("최근에 조회된 조건이 없습니다.");
					
					if(currentSection.items.size() < 1)
					{
						noItemView.setVisibility(View.VISIBLE);
						treeListView.setVisibility(View.GONE);
					}
					else
					{
						noItemView.setVisibility(View.GONE);
						treeListView.setVisibility(View.VISIBLE);
					}
					
					
				}
				else
				{
					noItemView.setVisibility(View.GONE);
					treeListView.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			CondItem item = (CondItem)obj;
			// An item with children becomes the new grid: each child label gets its own child
			// count, e.g. a child with 4 children shows title + "(4)", and the grid drops to one
			// column.
			if(item.items != null && item.items.size() != 0)
			{
				// 그리드 뷰에 item 추가
				labels = new ArrayList<String>();
				for(int i = 0; i < item.items.size(); i++)
				{
					CondItem subItem = item.items.get(i);
					if(subItem.items != null && subItem.items.size() != 0)
						labels.add(subItem.title + "(" + subItem.items.size() + ")");
					else
						labels.add(subItem.title);
				}

				sectionAdapter = new SectionAdapter(getContext(), labels, null, item.items);
				sectionGrid.setNumColumns(1);
				sectionGrid.setAdapter(sectionAdapter);
				
				// The object shown before this one is pushed, not this item, so popping returns to
				// the previous level; backToPreviousJob passes bNotPut true to avoid pushing
				// again.
				if(!bNotPut)
				{
					menuStack.push(currentObject);
					printObjectTitle(currentObject);
					Log.d("TreeMenu", "menuStack.push() -> size : " + menuStack.size());
				}				
				
				currentObject = item;
				
				titleView.setText(item.title);
			}
			else
			{
				// Leaf items without a group name are ordinary conditions; those with one are
				// strategies loaded either locally or through the controller.
				if(item.strGroupName == null)
				{
					addRecentCond(item);
					getCondTabBarController().openDescriptionView(item, null, false, 0);
				}
				else
				{
					// With no user id, the strategy is loaded through CondUtil.loadStrategy using
					// the path groupName + "/" + title, each returned map is added to the
					// condition list view, and the popup closes onto tab 2; a null result or
					// missing list view does nothing.
					if (getCondTabBarController().userId == null)
					{
						String groupName = item.strGroupName;
						String title = item.title;
						
						ArrayList<Map<Object, Object>> condList = CondUtil.loadStrategy(item.nStrategyType, groupName + "/" + title);
						
						if(condList != null && getCondTabBarController().condListView != null)
						{
							for(Map<Object, Object> em : condList)
								getCondTabBarController().condListView.addCondItem(em);
							
							btnBack.performClick();
							getCondTabBarController().selectTab(2);
						}
					}
					else
					{
						loadStrategy_TR(item.strategyItem);
					}
				}
			}
		}
	}
	
	public void printObjectTitle(Object obj)
	{
		if(obj instanceof CondSection)
			Log.d("TreeMenu", "Section.title " + ((CondSection)obj).name);
		else if (obj instanceof CondItem)
			Log.d("TreeMenu", "Item.title " + ((CondItem)obj).title);
		else
			Log.d("TreeMenu", "Item.title " + "null");
	}
	
	public void loadStrategy_TR(StrategyItem strategyItem)
	{
		// The controller loads the strategy, the condition list view is flagged as loading, and
		// the popup closes through the back button.
		getCondTabBarController().loadStrategy_TR(strategyItem, true);
		
		getCondTabBarController().condListView.loadingStrategy = true;
		
		btnBack.performClick();
	}

	public void setStrategyComboBox(String _groupName)
	{
		String[] arrList = null;
		java.util.ArrayList<String> displayList = new ArrayList<String>();
		java.util.ArrayList<String> dataList = new ArrayList<String>();
		
		// A null or empty group name means the strategy section was just entered: the first combo
		// gets the two strategy kinds keyed "0" and "1" with "0" selected, and the second combo
		// gets the user's groups, keyed by their own names.
		if(_groupName == null || _groupName.length() < 1)
		{
			displayList.add("나의전략");
			dataList.add("0");
			displayList.add("추천전략");
			dataList.add("1");
			
			arrList = Arrays.copyOf(displayList.toArray(), displayList.size(), String[].class);
			String[] keysList = Arrays.copyOf(dataList.toArray(), dataList.size(), String[].class);
			group1Combo.setKeys(keysList, arrList);
			group1Combo.setSelectedValueByKey("0");
			
			displayList.clear();
			dataList.clear();
			
			getCondTabBarController();
			if(getCondTabBarController().userStrategyGroupOrderList.size() > 0)
			{
				getCondTabBarController();
				for(int x = 0; x < getCondTabBarController().userStrategyGroupOrderList.size(); x++)
				{
					getCondTabBarController();
					displayList.add(getCondTabBarController().userStrategyGroupOrderList.get(x));
					getCondTabBarController();
					dataList.add(getCondTabBarController().userStrategyGroupOrderList.get(x));
				}

				arrList = Arrays.copyOf(displayList.toArray(), displayList.size(), String[].class);
				keysList = Arrays.copyOf(dataList.toArray(), dataList.size(), String[].class);
				group2Combo.setKeys(keysList, arrList);
				group2Combo.setSelectedValueByKey("0");
				
				// 첫 번째 그룹의 전략 목록을 보여준다.
				if(displayList.size() > 0)
				{
					// The first user group's strategies are shown straight away so the list isn't
					// empty while the second combo shows that group.
					Map<String, Object> userStrategyGroupMap = getCondTabBarController().userStrategyGroupMap;
					_groupName = displayList.get(0);
					treeListView.setStrategyData(userStrategyGroupMap, getCondTabBarController().userStrategyGroupOrderList, _groupName);
				}
			}
			
			group1Combo.setEnabled(true);
			group2Combo.setEnabled(true);
		}
		else
		{
			CondTabBarView v = getCondTabBarController();
			// A group name given here is the value chosen in the first combo; "추천전략" lists the
			// recommended groups and anything else lists the user's groups, each showing its first
			// group's strategies.
			if(_groupName.equals("추천전략"))
			{
				for(int x = 0; x < CondTabBarView.g_recommendStrategyGroupOrderList.size(); x++)
				{
					displayList.add(CondTabBarView.g_recommendStrategyGroupOrderList.get(x));
					dataList.add(CondTabBarView.g_recommendStrategyGroupOrderList.get(x));
				}
	
				// 첫 번째 그룹의 전략 목록을 보여준다.
				if(displayList.size() > 0)
				{
					Map<String, Object> recommendGroupMap = CondTabBarView.g_recommendStrategyGroupMap;
					_groupName = displayList.get(0);
					treeListView.setStrategyData(recommendGroupMap, CondTabBarView.g_recommendStrategyGroupOrderList, _groupName);					
				}
			}
			else
			{
				for(int x = 0; x < v.userStrategyGroupOrderList.size(); x++)
				{
					displayList.add(v.userStrategyGroupOrderList.get(x));
					dataList.add(v.userStrategyGroupOrderList.get(x));
				}
	
				// 첫 번째 그룹의 전략 목록을 보여준다.
				if(displayList.size() > 0)
				{
					Map<String, Object> userStrategyGroupMap = getCondTabBarController().userStrategyGroupMap;
					_groupName = displayList.get(0);
					treeListView.setStrategyData(userStrategyGroupMap, getCondTabBarController().userStrategyGroupOrderList, _groupName);	
				}
			}
			
			// The second combo is refilled even when the chosen list is empty, which leaves it
			// with no entries.
			arrList = Arrays.copyOf(displayList.toArray(), displayList.size(), String[].class);
			String[] keysList = Arrays.copyOf(dataList.toArray(), dataList.size(), String[].class);
			group2Combo.setKeys(keysList, arrList);
		}
	}
	
	public void setGroupComboBox(CondSection section, CondItem groupItem)
	{
		String[] arrList = null;
		java.util.ArrayList<String> displayList = new ArrayList<String>();
		java.util.ArrayList<String> dataList = new ArrayList<String>();
		
		// "전체" keyed "0" always comes first, and the second combo is reset to only that entry
		// before anything else.
		displayList.add("전체"); dataList.add("0");
		
		// 소분류 초기화
		arrList = Arrays.copyOf(displayList.toArray(), displayList.size(), String[].class);
		String[] keysList = Arrays.copyOf(dataList.toArray(), dataList.size(), String[].class);
		group2Combo.setKeys(keysList, arrList);
		
		// With no section, both combos hold only "전체" and are disabled.
		if(section == null)
		{
			// 중분류 초기화
			group1Combo.setKeys(keysList, arrList);
			group1Combo.setSelectedValueByKey("0");
			group2Combo.setSelectedValueByKey("0");
			
			group1Combo.setEnabled(false);
			group2Combo.setEnabled(false);
		}
		else
		{
			if(groupItem != null)
			{
				CondItem item = groupItem;
				boolean isSubItem = false;
				// Only children that have children of their own become second combo entries, keyed
				// by their 1-based position: children [A with items, B without, C with items] give
				// keys "0","1","3" for labels "전체", A, C.
				for(int i=0;i<item.items.size();i++)
				{
					CondItem subItem = item.items.get(i);
					if(subItem.items != null && subItem.items.size() > 0)
					{
						displayList.add(subItem.title);
						dataList.add(String.format("%d", i + 1));
						isSubItem = true;
					}
				}
				
				arrList = Arrays.copyOf(displayList.toArray(), displayList.size(), String[].class);
				keysList = Arrays.copyOf(dataList.toArray(), dataList.size(), String[].class);
				group2Combo.setKeys(keysList, arrList);
				group2Combo.setSelectedValueByKey("0");
				
				group1Combo.setEnabled(true);
				// The second combo is only enabled when at least one such child exists; the first
				// stays enabled so the group can be changed.
				if(isSubItem)
					group2Combo.setEnabled(true);
				else
					group2Combo.setEnabled(false);
				
				String str1 = "소분류 (" + item.title + ")";
				group2Combo.setBottomViewTitle(str1);
			}
			else
			{
				// Without a group, the first combo lists the section's items that have children,
				// with the same 1-based position keys.
				for(int i=0;i<section.items.size();i++)
				{
					CondItem item = section.items.get(i);
					if(item.items != null && item.items.size() > 0)
					{
						displayList.add(item.title);
						dataList.add(String.format("%d", i + 1));
					}
				}
				
				arrList = Arrays.copyOf(displayList.toArray(), displayList.size(), String[].class);
				keysList = Arrays.copyOf(dataList.toArray(), dataList.size(), String[].class);
				group1Combo.setKeys(keysList, arrList);
				group1Combo.setSelectedValueByKey("0");
				
				group2Combo.setSelectedValueByKey("0");
				
				// A first combo holding only "전체" is disabled since there is nothing else to
				// choose; the second combo stays disabled until a group is chosen.
				if(displayList.size() > 1)
					group1Combo.setEnabled(true);
				else
					group1Combo.setEnabled(false);
				
				group2Combo.setEnabled(false);
				
				String str1 = "중분류 (" + section.name + ")";
				group1Combo.setBottomViewTitle(str1);
			}
		}
	}
	
	/**
	 * Builds a section grid cell (type 0) or a filter row drawn as a section (type 1); the holder
	 * and its button are created once per recycled view and rebound on every call.
	 */
	private View getSectionView(final int position, View convertView, ViewGroup parent, CondSection section, final int type)
	{
		if (convertView == null)
		{
			int id = getContext().getResources().getIdentifier("cond_sectionview_item", "layout", getContext().getPackageName());
			convertView = LayoutInflater.from(context).inflate(id, parent, false);
			
			final ViewHolder holder = new ViewHolder();
			id = getContext().getResources().getIdentifier("tv_cond_title", "id", getContext().getPackageName());
			holder.titleButton = (Button) convertView.findViewById(id);
			
			holder.titleButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
	
			convertView.setTag(holder);
			
			CondUtil.setGlobalFont((ViewGroup)convertView);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		String title = section.name;
		if(type == 0)
		{
			// Type 0 labels come from the section adapter and only the part before "\r\n" is
			// shown, dropping the count line.
			title = sectionAdapter.labels.get(position);
			String[] arr = title.split("\r\n");
			if(arr.length > 1)
				title = arr[0];
			
			int id = context.getResources().getIdentifier("section_layout", "id", context.getPackageName());
			LinearLayout layout = (LinearLayout)convertView.findViewById(id);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
			// The cell margin depends on its column in the seven-column grid: position 0, 7, 14…
			// gets a left margin and position 6, 13, 20… gets a right margin, both from
			// CondUtil.getPixel(10).
			int remain = position % 7;
			if(remain == 0)
			{
    			params.leftMargin = (int)CondUtil.getPixel(10);
    			params.topMargin = (int)CondUtil.getPixel(0);
			}
			else if(remain == 6)
			{				
    			params.leftMargin = (int)CondUtil.getPixel(0);
    			params.rightMargin = (int)CondUtil.getPixel(10);
    			params.topMargin = (int)CondUtil.getPixel(0);
			}
			else
			{
    			params.topMargin = (int)CondUtil.getPixel(0);
			}
		}
			
		if(type == 1)
			title = filterAdapter.filteredLabels.get(position);
		
		// Labels are passed through Html.fromHtml so the font tags added by the filter appear as
		// coloured text.
		holder.titleButton.setText(Html.fromHtml(title));
		holder.titleButton.setTag(section);
		
		// Click handlers are rebound on each call because a recycled view may now stand for a
		// different position and section.
		holder.titleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(type == 0)
				{
					// The clicked position becomes the selected cell and the adapter redraws so
					// only that cell shows as selected.
					selectedSectionIndex = position;
					selectTreeRow(holder.titleButton.getTag(), false);
					sectionAdapter.notifyDataSetChanged();
				}
				else
					selectFilterListRow(holder.titleButton.getTag());
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(type == 0)
				{
					selectedSectionIndex = position;
					selectTreeRow(holder.titleButton.getTag(), false);
					sectionAdapter.notifyDataSetChanged();
				}
				else
					selectFilterListRow(holder.titleButton.getTag());
			}
		});
		
		if(position == selectedSectionIndex)
			holder.titleButton.setSelected(true);
		else
			holder.titleButton.setSelected(false);
		
		return convertView;
	}
	
	
	/**
	 * Builds a tree or child-grid row (type 0) or a filter result row (type 1); the favourite area
	 * forwards its clicks to the checkbox, and the delete area is always hidden.
	 */
	private View getItemView(final int position, View convertView, ViewGroup parent, CondItem item, final int type)
	{
		if (convertView == null)
		{
			int id = getContext().getResources().getIdentifier("cond_listview_item", "layout", getContext().getPackageName());
			convertView = LayoutInflater.from(context).inflate(id, parent, false);
			
			final ViewHolder holder = new ViewHolder();
			id = getContext().getResources().getIdentifier("tv_cond_title", "id", getContext().getPackageName());
			holder.titleText = (TextView) convertView.findViewById(id);
			
			holder.titleText.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			
			id = getContext().getResources().getIdentifier("rl_favorite", "id", getContext().getPackageName());
			holder.favoriteLayout = (RelativeLayout) convertView.findViewById(id);
			
			holder.favoriteLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The favourite area click reaches the checkbox through performClick, which
					// toggles it and runs its click listener, so addFavorite sees the new checked
					// state.
					holder.favoriteCheck.performClick();
				}
			});
			
			id = getContext().getResources().getIdentifier("chk_favorite", "id", getContext().getPackageName());
			holder.favoriteCheck = (CheckBox) convertView.findViewById(id);
			
			id = getContext().getResources().getIdentifier("rl_config", "id", getContext().getPackageName());
			holder.configLayout = (RelativeLayout) convertView.findViewById(id);
			
			id = getContext().getResources().getIdentifier("rl_Delete", "id", getContext().getPackageName());
			holder.deleteLayout = (RelativeLayout) convertView.findViewById(id);
			holder.deleteLayout.setVisibility(View.GONE);
	
			convertView.setTag(holder);
			
			CondUtil.setGlobalFont((ViewGroup)convertView);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		String title = item.title;
		
		if(type == 0)
		{
			// The favourite area is reset to visible first, because a recycled row may have hidden
			// it for an earlier item.
			holder.favoriteLayout.setVisibility(View.VISIBLE);
			// 하위 항목이 있으면 개수를 붙이고 즐겨찾기를 숨긴다.
			if(item.items != null && item.items.size() > 0)
			{
				title = title + "(" + item.items.size() + ")";
				holder.favoriteLayout.setVisibility(View.GONE);
			}
			
			// 전략 항목은 즐겨찾기를 숨긴다.
			if(item.strGroupName != null)
				holder.favoriteLayout.setVisibility(View.GONE);
		}
		
		// Filter rows show the highlighted label from the filter results at the same position
		// instead of the plain title.
		if(type == 1)
			title = filterAdapter.filteredLabels.get(position);
			
		holder.titleText.setText(Html.fromHtml(title));
		holder.titleText.setTag(item);
		
		holder.titleText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(type == 0)
					selectTreeRow(holder.titleText.getTag(), false);
				else
					selectFilterListRow(holder.titleText.getTag());
			}
		});
		
		// The config area opens the row's item exactly as the title does.
		holder.configLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(type == 0)
					selectTreeRow(holder.titleText.getTag(), false);
				else
					selectFilterListRow(holder.titleText.getTag());
			}
		});
			
		holder.favoriteCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				addFavorite(holder.favoriteCheck.isChecked(), holder.favoriteCheck, (CondItem)holder.titleText.getTag());
			}
		});
		
		// The checkbox state is taken from the controller by title, so items sharing a title share
		// their favourite state.
		if (getCondTabBarController().containsFavorite(item.title))
			holder.favoriteCheck.setChecked(true);
		else
			holder.favoriteCheck.setChecked(false);

		return convertView;
	}
	
	public void addFavorite(boolean isChecked, CompoundButton btn, CondItem condItem)
	{
		// The "즐겨찾기" section may be absent; then only the global favourite list and storage are
		// changed.
		CondSection destSection = null;
		for(CondSection section : getCondTabBarController().sections)
		{
			if(section.name.equals("즐겨찾기"))
			{
				destSection = section;
				break;
			}
		}
		
		// A newly checked item is added to the global list and saved; only when saving reports
		// success is it added to the section and the count string updated, e.g. two items give
		// count "2".
		if(isChecked)
		{
			getCondTabBarController().g_favoriteCondList.add(condItem);
			if(getCondTabBarController().saveFavoriteStorage())
			{
				if(destSection != null)
				{	
					destSection.add(condItem);
					destSection.count = "" + destSection.items.size();
				}
			}
			else
			{
				// 저장 실패 시 원상복구
				btn.setChecked(false);
			}			
		}
		else
		{
			// Unchecking removes the item by title through the controller, saves, and then drops
			// matching titles from the section and recounts; a failed save puts the checkbox back
			// to checked.
			getCondTabBarController().removeFavorite(condItem.title);
			if(getCondTabBarController().saveFavoriteStorage())
			{
				if(destSection != null)
				{	
					List<CondItem> items = destSection.items;
					for(int i = 0; i < items.size(); i++)
					{
						if(items.get(i).title.equals(condItem.title))
							items.remove(i);
					}
					destSection.count = "" + destSection.items.size();
				}
			}
			else
			{
				// 저장 실패 시 원상복구
				btn.setChecked(true);
			}	
		}
	}
	
	/**
	 * Feeds the section grid from labels plus either a section list (top level) or an item list (a
	 * drilled-down item); labels decide the row count.
	 */
	class SectionAdapter extends BaseAdapter 
	{
		ArrayList<String> labels = new ArrayList<String>();
		List<CondSection> sections = null;
		List<CondItem> items = null;
		
		SectionAdapter(Context context, ArrayList<String> labels, List<CondSection> _section, List<CondItem> _item) 
		{
			this.labels = labels;
			this.sections = _section;
			this.items = _item;
		}

		public void addItem(String title) 
		{
			labels.add(title);
            notifyDataSetChanged();
		}
		
		@Override
		public int getCount() 
		{
			return this.labels.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return this.labels.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Each adapter built here is given exactly one of the two lists, so only one of these
			// branches applies.
			if(items != null)	
				convertView = getItemView(position, convertView, parent, items.get(position), 0);
			if(sections != null)
				convertView = getSectionView(position, convertView, parent, sections.get(position), 0);
			
			return convertView;
		}
	}
	
	/**
	 * Holds the latest filter results as two parallel lists: highlighted labels and the matching
	 * items at the same positions.
	 */
	class CondFilterAdapter extends BaseAdapter implements Filterable 
	{
		private ArrayList<String> filteredLabels = new ArrayList<String>();
		private List<CondItem> filteredItems = new ArrayList<CondItem>();
		
		CondFilterAdapter(Context context) 
		{
			
		}

		@Override
		public int getCount()
		{
			// The row count comes from the items list; publishResults replaces both lists together
			// so their sizes match.
			return filteredItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return filteredItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(filteredItems != null)
				convertView = getItemView(position, convertView, parent, filteredItems.get(position), 1);
			
			return convertView;
		}
		
		@SuppressLint("DefaultLocale")
		@Override
		public Filter getFilter()
		{
			Filter filter = new Filter()
	        {
				@Override
				protected FilterResults performFiltering(CharSequence constraint)
				{
                    FilterResults results = new FilterResults();
                    
                    ArrayList<String> values = new ArrayList<String>();
                    List<CondItem> values2 = new ArrayList<CondItem>();
                    
                    // The constraint is lowercased for the plain substring test; the
                    // ChoseongMatcher receives it as well, but is built from the title as-is.
                    String str = constraint.toString().toLowerCase();
                
                    Log.d("Choseong", "constraint : " + str);
                    
                    for (int i = 0; i < allItems.size(); i++)
                    {
                        CondItem item = allItems.get(i);
                        
                        String title = item.title;
                        // A new matcher per title, since it records the matched text for the
                        // highlight below.
                        ChoseongMatcher m = new ChoseongMatcher(title);
                        
                        // 초성 검색 결과
                        boolean bFoundChoseong = m.contains(str);
                        
                        // 영문 및 한글 검색 결과
                        boolean bFound = title.toLowerCase().contains(str);
                        
                        // Titles that match only by initial consonants are highlighted by
                        // replacing every occurrence of the matched text; titles that contain the
                        // constraint as a substring use highlightMatch, and that branch also
                        // covers titles matching both ways.
                        if (bFoundChoseong && !bFound)
                        {
                        	String matchedText = m.getMatchedText();
                        	values.add(title.replace(matchedText, "<font color='" + FILTER_MARK_COLOR + "'>" + matchedText + "</font>"));
                     	   	values2.add(item);
                        }
                        else if (bFound)
                        {
                        	values.add(highlightMatch(title, str));
                     	   	values2.add(item);
                        }
                    }
                    
                    // Both lists travel in one result object: index 0 holds labels and index 1
                    // holds items, the order publishResults reads them in.
                    ArrayList<Object> filterList = new ArrayList<Object>();
                    filterList.add(values);
                    filterList.add(values2);
                    
                    results.count = values.size();
                    results.values = filterList;
                    return results;
				}
				
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results)
				{
					// Results are applied only if the box still shows the constraint they were
					// computed for, so a slower earlier run can't overwrite newer results or a
					// cleared list.
					if(filterEdit.getText().toString().contentEquals(constraint))
					{
						Log.d("Choseong", "publishResults counts : " + results.count);
						ArrayList<Object> filterList = (ArrayList<Object>)results.values;
						filteredLabels = (ArrayList<String>)filterList.get(0);
						filteredItems = (List<CondItem>)filterList.get(1);
						notifyDataSetChanged();
					}
				}
	        };
			
			return filter;
		}
	}	
	
	/**
	 * Wraps the first case-insensitive match of the pattern in a red font tag and, when another
	 * match exists further on, handles the rest of the text recursively. For "Price" and "ri":
	 * start 1, end 3, giving "P" + "<font color='#ff0000'>ri</font>" + "ce"; the last match is
	 * also at 1, so there is no recursion.
	 */
	@SuppressLint("DefaultLocale")
	private String highlightMatch(String text, String pattern)
	{
		String t = text.toLowerCase();
		String p = pattern.toLowerCase();
		
		int startStr = t.indexOf(p);
		int startLastStr = t.lastIndexOf(p);
		int endStr = startStr + p.length();
		
		// No match leaves the text unchanged.
		if(startStr >= 0)
		{
			String str = "";
			
			String h = text.substring(0, startStr);
			String s = text.substring(startStr, endStr);
			String e = text.substring(endStr);
			if(startLastStr != startStr)
				e = highlightMatch(t.substring(endStr), pattern);
			
			str = h + "<font color='" + FILTER_MARK_COLOR + "'>" + s + "</font>" + e;
			text = str;
		}
		
		return text;
	}
	
	// 한글 초성만 입력해도 일치하는지 비교한다.
	public class ChoseongMatcher
    {
        private final String text;
        private String matchedText;
        
        public ChoseongMatcher(String text)
        {
            this.text = text;
        }
        
        /**
         * Same length required; each text character is compared as-is, or as its HangulChar
         * initial consonant when the pattern character is classed as an initial consonant and the
         * text character as a syllable.
         */
        public boolean equals(String pattern)
        {
            if (pattern == null)
            {
                return false;
            }
            
            if(text.length() != pattern.length())
                return false;
            
            for (int i = 0; i < text.length(); i++)
            {
                char text_ch = text.charAt(i);
                char pattern_ch = pattern.charAt(i);
                
                char text_ch_cho;
                // The flag passed to HangulChar follows which check matched, the initial consonant
                // block or the compatibility form, so the result is compared in the same form as
                // the pattern character.
                if (HangulChar.isHangulChoseong(pattern_ch) && HangulChar.isHangulSyllable(text_ch))
                {
                    text_ch_cho = new HangulChar(text_ch, false).getChoseong();
                }
                else if (HangulChar.isHangulCompatibilityChoseong(pattern_ch) && HangulChar.isHangulSyllable(text_ch))
                {
                    text_ch_cho = new HangulChar(text_ch, true).getChoseong();
                }
                else
                {
                	text_ch_cho = text_ch;
                }
                
                if (text_ch_cho != pattern_ch)
                {
                    return false;
                }
            }
            
            return true;
        }
        
        /**
         * Slides over the text: each pass compares the pattern against the start of the remaining
         * text and then drops one leading character. For "abcde" and "cd", passes at "abcde" and
         * "bcde" fail on the first character, the pass at "cde" matches, and matchedText becomes
         * "cd".
         */
        public boolean contains(String pattern)
        {
            if (pattern == null)
            {
                return false;
            }
            
            String text = this.text;
            char text_ch_cho;

            int textLen = text.length();
            for (int i = 0; i < textLen; i++)
            {
                // Stops once the remaining text is shorter than the pattern, since no match can
                // fit.
                if (text.length() < pattern.length())
                {
                    return false;
                }
                
                int j;
                for (j = 0; j < pattern.length(); j++)
                {
                    char text_ch = text.charAt(j);
                    char pattern_ch = pattern.charAt(j);

                    if (HangulChar.isHangulChoseong(pattern_ch) && HangulChar.isHangulSyllable(text_ch))
                    {
                        text_ch_cho = new HangulChar(text_ch, false).getChoseong();
                    }
                    else if (HangulChar.isHangulCompatibilityChoseong(pattern_ch) && HangulChar.isHangulSyllable(text_ch))
                    {
                        text_ch_cho = new HangulChar(text_ch, true).getChoseong();
                    }
                    else
                    {
                    	text_ch_cho = text_ch;
                    }
                    
                    if (text_ch_cho != pattern_ch)
                    {
                        break;
                    }
                    
                    // A match is only reported after the last pattern character compares equal;
                    // with an empty pattern this is never reached, so the result is false.
                    if (j == pattern.length() - 1)
                    {
                        // The recorded text is taken from the remaining text, so it is the
                        // original title characters that matched, ready to be replaced with a
                        // highlighted copy.
                        matchedText = text.substring(0, pattern.length());
                        return true;
                    }
                }
                
                text = text.substring(1);
            }
            
            return false;
        }
        
        /**
         * Same per-character comparison as equals, but only over the first pattern-length
         * characters; on success it records those characters as matchedText.
         */
        public boolean startsWith(String pattern)
        {
            if (pattern == null)
            {
                return false;
            }
            
            if (text.length() < pattern.length())
            {
                return false;
            }
            
            int j;
            for (j = 0; j < pattern.length(); j++)
            {
                char text_ch = text.charAt(j);
                char pattern_ch = pattern.charAt(j);

                char text_ch_cho;
                if (HangulChar.isHangulChoseong(pattern_ch) && HangulChar.isHangulSyllable(text_ch))
                {
                    text_ch_cho = new HangulChar(text_ch, false).getChoseong();
                }
                else if (HangulChar.isHangulCompatibilityChoseong(pattern_ch) && HangulChar.isHangulSyllable(text_ch))
                {
                    text_ch_cho = new HangulChar(text_ch, true).getChoseong();
                }
                else
                {
                	text_ch_cho = text_ch;
                }
                
                if (text_ch_cho != pattern_ch)
                {
                    return false;
                }
            }
            
            matchedText = text.substring(0, pattern.length());
            return true;
        }
        
        /**
         * Returns the text recorded by the last successful contains or startsWith, or null if
         * neither has succeeded on this matcher yet.
         */
        public String getMatchedText()
        {
            return matchedText;
        }
    }
	
	/**
	 * Shared holder for both row kinds: section cells fill only titleButton, while item rows fill
	 * the text, favourite, config and delete fields.
	 */
	static class ViewHolder 
	{
		private Button titleButton;
		private TextView titleText;
		private RelativeLayout favoriteLayout;
		private CheckBox favoriteCheck;
		private RelativeLayout configLayout;
		private RelativeLayout deleteLayout;
	}
}
