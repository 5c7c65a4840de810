/*
 * Builds a horizontally scrolling row of checkable tab buttons for a TabPageHost, sizes each
 * button, tracks which one is selected and, in pension design, slides an indicator bar under it.
 * The host first supplies settings through initTabHeaderInfo. setTabHeader or reOrderHeader then
 * create one CheckedTextView per tab through addTabView, and adjustTabWidth stores each width in
 * m_arrWidth, which the indicator code sums to place the bar. When user configuration is on, an
 * ordered HeaderItemList is loaded from and saved to a colon-separated file, edited through a
 * popup opened by an extra button, and applied by reOrderHeader. dispatchDraw paints scroll arrows
 * and scrolls the selected tab into view after ChangeSelect.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.control.Control;

import com.cyvera.corelib.baseintrf.TabPageHost;
import com.cyvera.corelib.dialog.tabheader.TabHeaderInfo;
import com.cyvera.corelib.util.ColorStateFactory;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.SelectorDrawable;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.view.ManagedFormPopup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CtlTabHeader extends LinearLayout{
	private final String LOG_TAG = "CtlTabHeader";
	
	/**
	 * Length in milliseconds of the indicator slide, passed to TranslateAnimation.setDuration.
	 */
	public static final int ANI_DUERATION = 150;
	
	/**
	 * Width modes compared against the host's getTabWidthType value: fixed gives every tab
	 * m_nHeadWidth, even split divides the total width over the visible tabs, and font size sizes
	 * each tab by its bold text width.
	 */
	private final byte WTYPE_FIXED		= 0;
	private final byte WTYPE_EVENSPLIT	= 1;
	private final byte WTYPE_FONTSIZE	= 2;
	
	private final int ARROW_LEFT = 0;
	private final int ARROW_BOTH = 1;
	private final int ARROW_RIGHT = 2;		
	
	private final int SHADOW_COLOR = 0xff666666;
	
	/**
	 * Base text colours read from the form manager palette in initLayout; getTextActiveColor and
	 * getTextInactiveColor replace them for most head styles.
	 */
	private int m_ActiveTextColor;
	private int m_InactiveTextColor;
	TabPageHost m_ifParent = null;
	/**
	 * Index of the tab that is selected when the buttons are built; addTabView checks it to mark
	 * the first checked button. Stays -1 until initTabHeaderInfo runs.
	 */
	int m_nPos        = -1;
	int m_nTabCnt     = 0;
	int m_nHeadWidth;
	int m_nHeadHeight;
	byte m_bWidthType;
	int m_nHeadStyle   	= 0;
	int m_nFontSize;
	/**
	 * Arrow state written by dispatchDraw and read by drawArrow: -1 draws nothing, 0 only the
	 * right arrow, 1 both arrows, 2 only the left arrow.
	 */
	int m_nState = -1;
	public static final int HEAD_STYLE_DEFAULT 			= 0;
	public static final int HEAD_STYLE_PENSION_EX 		= 1;
	public static final int HEAD_STYLE_TABLET	 		= 2;
	public static final int HEAD_STYLE_TRANSPARENT_YELLOW 	= 3;
	public static final int HEAD_STYLE_TRANSPARENT_BLUE 	= 4;
	
	/**
	 * The indicator strip and its image are created by initLayout only when m_isHeadAnimation is
	 * set; otherwise both stay null and setTabBottomImageLayoutParam returns early.
	 */
	private FrameLayout  	m_oLayoutHeaderBottom;
	private ImageView  	m_oLayoutHeaderBottomAnimationView;
	
	private HorizontalScrollView m_oHorzScroll;
	/**
	 * Holds one CheckedTextView per tab, and each button's view id equals its child index, which
	 * the click listener uses as the tab index.
	 */
	private LinearLayout 	 m_oLayoutHeader;	
	/**
	 * Used to measure tab titles in font-size mode and as the paint for the scroll arrows.
	 */
	StyledTextPaint m_oPaint;
	
	public static final int TOP_LINE_HEIGHT = 4;
	
	/**
	 * Set in initLayout for pension design. When true the click listener does not switch the page;
	 * the end handler of startHeaderAnimation calls setCurrentTab instead.
	 */
	boolean m_isHeadAnimation = false;
	/**
	 * True only between the start and end callbacks of the indicator animation.
	 */
	boolean  m_isHeaderMoving = false;
	
	/**
	 * Arrow bitmaps loaded on first use in drawArrow and then reused, so the head style in effect
	 * at the first draw picks the images.
	 */
	Bitmap m_oBtmLeft = null;
	Bitmap m_oBtmRight = null;	
	
	/**
	 * Index-aligned with the tab buttons: filled by addHeaderType and read by tab index in
	 * getTextActiveColor and setBackgroundImage, so once non-null it needs an entry for every tab.
	 */
	private ArrayList<String> m_arrType = null;		// 탭해더의 유형을 저장한다. (0:없음,1:매수,2:매도,3:정정)
	/**
	 * Holds one width per tab, in child order (0 for hidden tabs), and is rebuilt by adjustTabWidth. The
	 * indicator code indexes it by tab index and sums the entries before an index to get that
	 * tab's left edge.
	 */
	private ArrayList<Integer> m_arrWidth = null;
	
	/**
	 * A value above zero turns on the config button, the config file load and save, and suppresses
	 * the scroll arrows in drawArrow.
	 */
	private int m_nUseConfig = 0; // 사용자 설정 여부
	// 설정팝업 버튼 관련 변수
	public int CONFIG_WIDTH 	= 38;
	/**
	 * Sizes in design units passed through calcHResize and calcVResize; the button is CONFIG_WIDTH
	 * plus CONFIG_DIM_WIDTH wide, and a negative left margin of CONFIG_DIM_WIDTH pulls it over the
	 * end of the scroll view.
	 */
	public int CONFIG_DIM_WIDTH = 14;
	public int CONFIG_MARGIN 	= 15;
	/**
	 * Frame that wraps the config button; recalcTabHeaderWidth removes it and lets addUseConfig
	 * build a fresh one.
	 */
	private FrameLayout m_oConfigLaytout;
	
	// 팝업
	ManagedFormPopup m_configPopup;
	
	/**
	 * Full header list, hidden items included, in display order; reOrderHeader creates one button
	 * per item in this order. Null when configuration is off or no saved file exists.
	 */
	private TabHeaderInfo.HeaderItemList m_oListTabHeader;	// 헤더전체
	private boolean m_isPosChange = false;	// the current tab changed: scroll it into view at the next draw
	
	
	// line : 항목 구분자 \r\n
	// divider : 항목 내부 구분자 `
	private static final String LINE_SYMBOL = "\r\n";
	/**
	 * Both symbols go through String.split, which reads its argument as a regular expression;
	 * neither CR, LF nor the backtick has a special meaning there, so they split literally.
	 */
	private static final String DIV_SYMBOL = "`";
	
	/**
	 * Both constructors store the host before initLayout because initLayout reads palette colours
	 * from the host's form manager; the host must not be null.
	 */
	public CtlTabHeader(Context context, CtlFormTab ifParent) {
		super(context);		
		m_ifParent = ifParent;
		
		initLayout(context);
	}
	
	public CtlTabHeader(Context context, TabPageHost ifParent) {
		super(context);		
		m_ifParent = ifParent;
		
		initLayout(context);
	}

	
	/**
	 * Builds this (horizontal) → HorizontalScrollView → centering LinearLayout → vertical
	 * hdrLayout, which holds the tab row and, only in pension design, the indicator strip five
	 * design units high.
	 */
	public void initLayout(Context context)
	{
		m_ActiveTextColor 	= m_ifParent.getFormManager().getColor(61);
		m_InactiveTextColor	= m_ifParent.getFormManager().getColor(49);				

		setOrientation(LinearLayout.HORIZONTAL);
		setVerticalFadingEdgeEnabled(false);
		
		m_oPaint = new StyledTextPaint(context);
		LinearLayout hdrLayout = new LinearLayout(context);
		hdrLayout.setOrientation(LinearLayout.VERTICAL);
		hdrLayout.setGravity(Gravity.CENTER);
		
		{
			// 상위레이아웃
			LinearLayout ll = new LinearLayout(context);  
			ll.setGravity(Gravity.CENTER);
			
			m_oLayoutHeader = new LinearLayout(context);
			m_oLayoutHeader.setGravity(Gravity.CENTER);
			// Weight 1 lets the tab row take the height left over after the fixed-height indicator
			// strip.
			hdrLayout.addView(m_oLayoutHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));			
			
			m_oHorzScroll = new HorizontalScrollView(context);
			m_oHorzScroll.setHorizontalScrollBarEnabled(false);
			m_oHorzScroll.setHorizontalFadingEdgeEnabled(false);
					
			m_nHeadStyle 		= HEAD_STYLE_DEFAULT;
			// 연금 디자인에서는 애니메이션을 적용한다.
			if (SystemInfo.isPensionDesign()) {
				m_isHeadAnimation = true;
			}
			if (m_isHeadAnimation) {
				m_oLayoutHeaderBottom = new FrameLayout(context);

				m_oLayoutHeaderBottomAnimationView = new ImageView(context);
				m_oLayoutHeaderBottom.addView(m_oLayoutHeaderBottomAnimationView, 
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
								CoreUtils.calcResize(5, CoreUtils.VERTICAL, m_ifParent.getFormManager().getScreenType())));
				hdrLayout.addView(m_oLayoutHeaderBottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						CoreUtils.calcResize(5, CoreUtils.VERTICAL, m_ifParent.getFormManager().getScreenType())));
			}
			
			ll.addView(hdrLayout);
			m_oHorzScroll.addView(ll);		
		}		

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		// Weight 1 lets the scroll view keep the width that remains once addUseConfig appends the
		// config button after it.
		addView(m_oHorzScroll, params);
	}
	
	// 파라미터 값을 읽어서 변수값으로 세팅한다.
	public void initTabHeaderInfo()
	{
		// Copies the host's current tab, count, head size, width mode and font size. Call it after
		// setUseConfig and before setTabHeader, because setTabHeader chooses its path by whether
		// the config list was loaded here.
		m_nPos		  = m_ifParent.getCurrentTab();
		m_nTabCnt	  = m_ifParent.getTabCount();
		m_nHeadWidth  = m_ifParent.getTabHeadWidth();
		m_nHeadHeight = m_ifParent.getTabHeadHeight();
		m_bWidthType  = m_ifParent.getTabWidthType();
		m_nFontSize   = m_ifParent.getFontSize();
		
		// loadConfigFile returns null when no file exists, and setTabHeader then builds a fresh
		// list from the host's titles.
		if(m_nUseConfig > 0)
		{
			m_oListTabHeader = loadConfigFile();
			addUseConfig();
		}
	}
	
	
	/**
	 * Recomputes widths without resetting the button font size.
	 */
	public void adjustTabWidth()
	{
		adjustTabWidth(false);
	}
	
	// Tab Button들의 영역을 다시 지정한다.
	public void adjustTabWidth(boolean bResize)
	{
		// Stores one width per child in m_arrWidth and applies it with height m_nHeadHeight.
		// Example in even-split mode with three visible tabs and 301 px total: m_nHeadWidth
		// becomes 100, the first two tabs get 100 and the last child gets 301 - 200 = 101.
		int tabChildCount = getShowTabCount();
		
		int tabCount      = m_oLayoutHeader.getChildCount();
		// Host width in design units scaled to screen pixels; every mode divides this total.
		int tabWidthTotal = CoreUtils.calcResize(m_ifParent.getWidthVal(), CoreUtils.HORIZONTAL, m_ifParent.getFormManager().getScreenType());
		ResourceManager.getFont();
		float fontSize    = ResourceManager.getFontSize(m_nFontSize);

		// Returns before touching m_arrWidth, so with no buttons the previous widths stay in
		// place.
		if (tabCount <= 0) 
			return;
		
		m_oPaint.setTextSize(fontSize);
		m_oPaint.setTypeface(ResourceManager.getFontBold());		
		
		// 탭헤더 크기 산출
		int nAddFontSize = 0;
		// Padding of 44 design units added around each title in font-size mode.
		int plusTextWidth = CoreUtils.calcHResize(44, m_ifParent.getFormManager().getScreenType());
		if(m_bWidthType == WTYPE_FONTSIZE){
			nAddFontSize = 0;			
			for(int i=0; i<tabCount; i++){
				CheckedTextView tabButton = (CheckedTextView)m_oLayoutHeader.getChildAt(i);
				if(tabButton.getVisibility() == View.VISIBLE){
					nAddFontSize += m_oPaint.getTextWidth(tabButton.getText().toString()) + plusTextWidth;
				}
			}
		}
		
		// Spare width shared out in font-size mode, divided by all children, hidden ones included.
		// Example: 400 px total, two tabs with text widths 80 and 100 give 124 + 144 = 268, so
		// addWidth is 66 and the tabs become 190 and 210. When the texts need more than the total,
		// addWidth is negative, is ignored, and the row scrolls.
		int addWidth = (tabWidthTotal-nAddFontSize)/tabCount;
		
		// Divides only over visible tabs; with none visible m_nHeadWidth keeps its previous value.
		if((m_bWidthType == WTYPE_EVENSPLIT) && (tabChildCount > 0)){			
			m_nHeadWidth = tabWidthTotal/tabChildCount;			
		}
			
		// Fixed and even-split modes use this value for every tab; font-size mode replaces it per
		// tab below.
		int totalHead = m_nHeadWidth;
		
		if(m_arrWidth == null){
			m_arrWidth = new ArrayList<Integer>();
		}
		// Cleared and refilled in child order so entry i always belongs to child i.
		m_arrWidth.clear();
		
		int totalWidth = 0;		
		for(int i=0; i<tabCount; i++){			
			CheckedTextView tabButton = (CheckedTextView)m_oLayoutHeader.getChildAt(i);
			if (tabButton.getVisibility() != View.VISIBLE) {
				// Hidden tabs record 0 so that summing widths before an index skips them when the
				// indicator's left edge is computed.
				m_arrWidth.add(0);
				continue;
			}
			if (bResize) {
				// 스크린의 크기가 변경될 경우
				// 동적으로 탭 헤더의 폰트 사이즈를 다시 지정한다.
				tabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			}
			
			if(m_bWidthType == WTYPE_FONTSIZE){
				// 폰트크기 대비 가변넓이
				totalHead = (int)m_oPaint.getTextWidth(tabButton.getText().toString()) + plusTextWidth; 
				
				if(addWidth > 0)
					totalHead += addWidth;
			}
			else if(m_bWidthType == WTYPE_EVENSPLIT && i == (tabCount - 1))
			{
				// 동일 분할넓이 : 마지막 탭은 남은 넓이를 사용
				totalHead = tabWidthTotal - totalWidth;
			}
			
			totalWidth += totalHead;										
			tabButton.setLayoutParams(new LinearLayout.LayoutParams(totalHead, m_nHeadHeight));
			m_arrWidth.add(totalHead);
		}
		
		// Places the indicator under the current tab without animation, since a start position of
		// -1 makes startHeaderAnimation decline.
		setTabBottomImageLayoutParam(-1, m_ifParent.getCurrentTab());
	}
	
	public void recalcTabHeaderWidth(int nWidth){
		
		// nWidth is in design units and is scaled before comparison; non-positive values and a
		// width equal to m_nHeadWidth leave everything unchanged.
		if(nWidth <= 0) return;
		nWidth = CoreUtils.calcResize(nWidth, CoreUtils.HORIZONTAL);
		if(nWidth == m_nHeadWidth) return;
		// 넓이가 바꼈을때 호출
		if(m_oConfigLaytout != null)
		{
			// 기존의 설정 버튼을 삭제한다.
			m_oConfigLaytout.removeAllViews();
			// The old config frame is removed and addUseConfig appends a new one, so the button
			// stays last in this layout.
			this.removeView(m_oConfigLaytout);
			m_oConfigLaytout = null;
			
			// 다시 설정버튼 추가
			addUseConfig();
		}

		m_nHeadWidth = nWidth;				
		
		// Passing true also reapplies the current font size to every visible button.
		adjustTabWidth(true);
	}
	
	/**
	 * Picks the selected-text colour by head style. In the default style, pension design uses a
	 * fixed blue; otherwise a tab whose type entry is not "0" uses palette colour 63. Unknown
	 * styles fall back to m_ActiveTextColor.
	 */
	public int getTextActiveColor(int index){
		int textActiveColor = m_ActiveTextColor;
		if (m_nHeadStyle == HEAD_STYLE_DEFAULT) {
			if (SystemInfo.isPensionDesign())
				textActiveColor = Color.rgb(42, 78, 154);
			else if (m_arrType != null && !m_arrType.get(index).equals("0")){
				textActiveColor = m_ifParent.getFormManager().getColor(63);	
			}
		} else if (m_nHeadStyle == HEAD_STYLE_PENSION_EX) {
			textActiveColor = Color.rgb(0xfe, 0xeb, 0x39);
		} else if (m_nHeadStyle == HEAD_STYLE_TABLET) {
			textActiveColor = m_ifParent.getFormManager().getColor(4);
		} else if (m_nHeadStyle == HEAD_STYLE_TRANSPARENT_YELLOW) {
			textActiveColor = m_ifParent.getFormManager().getColor(22);
		} else if (m_nHeadStyle == HEAD_STYLE_TRANSPARENT_BLUE) {
			textActiveColor = m_ifParent.getFormManager().getColor(131);
		}
		return textActiveColor;
	}
	
	/**
	 * Picks the unselected-text colour by head style; the default style and unknown styles keep
	 * m_InactiveTextColor, and the two transparent styles share palette colour 8.
	 */
	public int getTextInactiveColor(){
		int textInactiveColor = m_InactiveTextColor;
		if (m_nHeadStyle == HEAD_STYLE_DEFAULT) {
			// 기본 비활성 색상을 그대로 사용
		} else if (m_nHeadStyle == HEAD_STYLE_PENSION_EX) {
			textInactiveColor = Color.rgb(0xff, 0xff, 0xff);
		} else if (m_nHeadStyle == HEAD_STYLE_TABLET) {
			textInactiveColor = m_ifParent.getFormManager().getColor(13);	
		} else if (m_nHeadStyle == HEAD_STYLE_TRANSPARENT_BLUE || m_nHeadStyle == HEAD_STYLE_TRANSPARENT_YELLOW) {
			textInactiveColor = m_ifParent.getFormManager().getColor(8);
		}
		return textInactiveColor;
	}
	
	public void ChangeSelect(int nPos)
	{
		// Without buttons there is nothing to check, so the scroll flag is not raised either.
		if(m_oLayoutHeader == null || m_oLayoutHeader.getChildCount() == 0){
			return;
		}

		CheckedTextView textView;
		
		// Checks only the child whose index equals nPos and unchecks the rest; an out-of-range
		// nPos leaves every tab unchecked. Neither the host page nor the indicator changes here.
		for(int i=0; i< m_oLayoutHeader.getChildCount(); i++)
		{
			textView = (CheckedTextView)m_oLayoutHeader.getChildAt(i);
			textView.setChecked(i == nPos);
			textView.setTextColor(i == nPos ? getTextActiveColor(i) : getTextInactiveColor());
		}
		// Makes the next dispatchDraw call reScrollPos so the newly selected tab is brought into
		// view.
		m_isPosChange = true;
		invalidate();
	}
	
	// 탭의 핸들러 리스너
	View.OnClickListener m_oClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			final CheckedTextView clickTab 	= (CheckedTextView) v;
			// The view id is the tab index, set in addTabView and renumbered by deleteHeader.
			int nTabNum 					= clickTab.getId();
			
			v.invalidate();
			ChangeSelect(nTabNum);
			
			// With animation on, the page is not switched here.
			if(!m_isHeadAnimation) {
				// Tab 버튼 바로 클릭의 경우에는 바로 TabIndex 를 변경해 준다.
				m_ifParent.setCurrentTab(clickTab.getId());
			}
		}
	};

	View.OnClickListener m_oConfigClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 설정 팝업
			StringBuffer sb = new StringBuffer();
			// Popup input, one record per CRLF line with backtick fields: first a type code and
			// title, then the header's window y minus the status bar height, the config option and
			// the current page id, then one "pageid`title" line per visible item. m_oListTabHeader
			// must not be null here.
			sb.append(String.format("%d" + DIV_SYMBOL + "%s", 3, "탭 메뉴 전체"));
			sb.append(LINE_SYMBOL);
			
			int screenY[] = new int[2];
			// getLocationInWindow fills x at index 0 and y at index 1; only y is sent.
			getLocationInWindow(screenY);
			sb.append(String.format("%d" + DIV_SYMBOL + "%d" + DIV_SYMBOL + "%s", (int)(screenY[1] - CameraProfile.DISPLAY_STATUSBAR_HEIGHT), m_nUseConfig, m_ifParent.getCurrentTabPageID()));
			
			int nItemCnt = m_oListTabHeader.getVisibleItemCount();
			for(int i=0; i<nItemCnt; i++)
			{
				// The buffer already holds the first two records, so every item line is preceded
				// by a CRLF.
				if(sb.length() != 0)
					sb.append(LINE_SYMBOL);
				
				TabHeaderInfo.HeaderItem item = m_oListTabHeader.getVisibleItem(i);				
				sb.append(String.format("%s" + DIV_SYMBOL + "%s", item.m_pageid, item.m_strTitle));
			}
			
			m_configPopup = ManagedFormPopup.openPopup(getContext(), "X92m011x", sb.toString(), ManagedFormPopup.POPUP_FRAME);	
			m_configPopup.setOnResultListener(new ManagedFormPopup.PopupResultListener() {
				
				@Override
				public void onResult(String action, final String changeItems) {
					// CHANGE_EVENT carries the new order of the visible items as CRLF lines whose
					// first field is a page id; each id is mapped back to its existing HeaderItem.
					if(action.equalsIgnoreCase("CHANGE_EVENT")) {
						// 변경 이벤트
						String[] itemList = changeItems.split(LINE_SYMBOL);
						ArrayList<TabHeaderInfo.HeaderItem> newList = new ArrayList<TabHeaderInfo.HeaderItem>();
						if(itemList != null && itemList.length> 0)
						{
							for(int i=0; i<itemList.length; i++)
							{
								String[] itemInfo = itemList[i].split(DIV_SYMBOL);								
								newList.add(getTabHeaderItem(itemInfo[0])); // 해당 Page ID에 대한 Header 정보를 가져옴
							}
						}	
						
						// Hidden items are put back at their old index. Example: old list [A, B
						// hidden, C] and a popup order of C then A give [C, A], and inserting B at
						// index 1 gives [C, B, A].
						if(m_oListTabHeader != null && m_oListTabHeader.getList() != null && m_oListTabHeader.getList().size() > 0) // 하단부 숨김처리되는 Item들
						{
							for(int i=0; i< m_oListTabHeader.getList().size(); i++)
							{
								TabHeaderInfo.HeaderItem item = m_oListTabHeader.getList().get(i);
								if(!item.m_isShow) // 숨김인 경우 index 위치에 추가함
									newList.add(i, item);
							}
						}
							
						if(m_oListTabHeader != null)
						{
							// The new list replaces the old one, the buttons are rebuilt in that
							// order, and the result is written to the config file.
							m_oListTabHeader.setList(newList);
							reOrderHeader(m_oListTabHeader);
						}
						
						saveConfigFile();
					} 
					else if(action.equalsIgnoreCase("SELECT_EVENT")) {
						// 선택 이벤트...
						String[] items = changeItems.split("\\^");
						
						// SELECT_EVENT fields are separated by a caret, escaped because a bare ^
						// is a regex anchor; the second field is the page id. The matching index
						// in the full list is also the button index, since reOrderHeader creates
						// one button per item.
						if(items != null && m_oListTabHeader != null && m_oListTabHeader.getList() != null) {
							ArrayList<TabHeaderInfo.HeaderItem> currentList = m_oListTabHeader.getList();
							for(int i=0;i < currentList.size(); i++) {
								TabHeaderInfo.HeaderItem item = currentList.get(i);
								if(items.length > 1 && item.m_pageid.equals(items[1])) {
									m_ifParent.setCurrentTab(i);
									ChangeSelect(i);
								}

							}
						}
					}
				}
				
				@Override
				public void onClose() {
					m_configPopup = null;
				}
			});

		}
	};

	/**
	 *	Item Swap시 Animation
	 *	@param nBeforeTabIndex 이전 탭의 Index
	 *	@param nCurrentTabIndex 이동할 탭의 Index
	 *	@return 애니메이션 시작 여부
	 */
	public boolean startHeaderAnimation(final int nBeforeTabIndex, final int nCurrentTabIndex) {
		// A negative start index means there is nothing to animate from, and false tells
		// setTabBottomImageLayoutParam to place the indicator statically.
		if(nBeforeTabIndex < 0)
			return false;

		// Start and end x are the summed widths before each index. Example: widths [100, 120, 80]
		// from tab 0 to tab 2 give 0 and 220; these act as absolute positions because the caller
		// has reset leftMargin to 0.
		int currentLeft = 0;
		for(int i = 0; i < nBeforeTabIndex; i++){
			currentLeft += m_arrWidth.get(i);
		}

		int toXDelta = 0;
		for(int i = 0; i < nCurrentTabIndex; i++){
			toXDelta += m_arrWidth.get(i);
		}

		if(nBeforeTabIndex < nCurrentTabIndex){ // To Right
			for(int i = nBeforeTabIndex ; i < nCurrentTabIndex ; i++){
				int nWidth = m_arrWidth.get(i);
			}
		}
		else if(nBeforeTabIndex > nCurrentTabIndex){ // To Left
			for(int i = nCurrentTabIndex; i < nBeforeTabIndex ; i++){
				int nWidth = m_arrWidth.get(i);
			}
		}

		// X 축으로 이전 탭 위치에서 현재 탭 위치까지 움직인다.
		TranslateAnimation anime = new TranslateAnimation(currentLeft, toXDelta, 0, 0);
		anime.setDuration(ANI_DUERATION);	// 애니메이션의 지연시간		
		anime.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation anim) {
				m_isHeaderMoving = true;
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				// 애니메이션이 끝난후에 해당 Page 를 활성화시킨다.
				m_ifParent.setCurrentTab(nCurrentTabIndex);
				m_isHeaderMoving = false;				
			}
		});
		// Keeps the indicator at the end position after the animation, since its layout margin is
		// still 0 and it would otherwise jump back to the left edge.
		anime.setFillAfter(true);
		m_oLayoutHeaderBottomAnimationView.startAnimation(anime);
		
		return true;
	}

	/**
	 * Builds the button background by head style, theme mode and tab type. Default style outside
	 * pension design with no type list gets one plain image and returns without a selector;
	 * pension designs also set the indicator image.
	 */
	public void setBackgroundImage(View tabButton, int idx) {
		SelectorDrawable drawable = new SelectorDrawable();
		int nDrawableType = m_ifParent.getFormManager().getThemeMode();
		
		Drawable checkDrawable = null;
		Drawable focusDrawable = null;
		Drawable pressDrawable = null;
		
		if (m_nHeadStyle == HEAD_STYLE_DEFAULT || m_nHeadStyle == HEAD_STYLE_TRANSPARENT_BLUE || m_nHeadStyle == HEAD_STYLE_TRANSPARENT_YELLOW) {
			if (SystemInfo.isPensionDesign()) {
				checkDrawable = ResourceManager.getSingleNineImage("ctl_tab3_hdr_n", true, nDrawableType);
				
				if (m_isHeadAnimation)
					focusDrawable = ResourceManager.getSingleNineImage("ctl_tab3_hdr_n", true, nDrawableType);
				else
					focusDrawable = ResourceManager.getSingleNineImage("ctl_tab3_hdr_o", true, nDrawableType);
					
				m_oLayoutHeaderBottomAnimationView.setBackgroundDrawable(ResourceManager.getSingleNineImage("ctl_tab_hdr_slide.9", nDrawableType));
			} else {
				if(m_arrType == null){
					tabButton.setBackgroundDrawable(ResourceManager.getAutoImage("ms_img_tabline3.9", true, nDrawableType));
					return;
				}			
				
				// Requires an m_arrType entry at idx; types "1" to "3" each get their own
				// highlight image and any other value the plain tab line.
				String strType = m_arrType.get(idx);
				if(strType.equals("1")){
					focusDrawable = ResourceManager.getSingleNineImage("ctl_tab_hdr_buy_o", true, nDrawableType);					
				}else if(strType.equals("2")){
					focusDrawable = ResourceManager.getSingleNineImage("ctl_tab_hdr_sell_o", true, nDrawableType);					
				}else if(strType.equals("3")){
					focusDrawable = ResourceManager.getSingleNineImage("ctl_tab_hdr_mod_o", true, nDrawableType);					
				}else{
					if (m_nHeadStyle == HEAD_STYLE_TRANSPARENT_BLUE) {
						focusDrawable = ResourceManager.getAutoImage("ms_img_tabline4.9", true, nDrawableType);						
					} else {
						focusDrawable = ResourceManager.getAutoImage("ms_img_tabline3.9", true, nDrawableType);	
					}
				}
			}
		} else if (m_nHeadStyle == HEAD_STYLE_PENSION_EX) {
			checkDrawable = ResourceManager.getSingleNineImage("ctl_tab2_hdr_n", true, nDrawableType);
			if (m_isHeadAnimation)
				focusDrawable = ResourceManager.getSingleNineImage("ctl_tab2_hdr_n", true, nDrawableType);
			else
				focusDrawable = ResourceManager.getSingleNineImage("ctl_tab2_hdr_o", true, nDrawableType);
				
			m_oLayoutHeaderBottomAnimationView.setBackgroundDrawable(ResourceManager.getSingleNineImage("ctl_tab2_hdr_slide.9", nDrawableType));
			
		} else if (m_nHeadStyle == HEAD_STYLE_TABLET) {
			// 태블릿 디자인에서는 탭의 배경 레이아웃 이미지를 체결구분에따라 변경한다.
			if(m_arrType == null){
				tabButton.setBackgroundDrawable(ResourceManager.getAutoImage("ms_img_tablet_tab_hdr.9", true, nDrawableType));
				return;
			}			
			
			String strType = m_arrType.get(idx);
			if(strType.equals("1")){
				focusDrawable = ResourceManager.getSingleNineImage("ctl_tab_hdr_buy_o", true, nDrawableType);					
			}else if(strType.equals("2")){
				focusDrawable = ResourceManager.getSingleNineImage("ctl_tab_hdr_sell_o", true, nDrawableType);					
			}else if(strType.equals("3")){
				focusDrawable = ResourceManager.getSingleNineImage("ctl_tab_hdr_mod_o", true, nDrawableType);					
			}else{				
				focusDrawable = ResourceManager.getAutoImage("ms_img_tablet_tab_hdr.9", true, nDrawableType);				
			}			
		}
		
		// Only the images set above are passed; the press image and the last argument stay null.
		drawable.setCheckDrawable(focusDrawable, checkDrawable, pressDrawable, null);
		
		tabButton.setBackgroundDrawable(drawable);
	}

	// 현재의 레이아웃에 일치하도록 좌표값과 넓이를 조정한다.
	public void setTabBottomImageLayoutParam(int StartPos, int nTabIndex){
		// Each guard quietly leaves the indicator unchanged: no tab, no indicator (animation off),
		// or no width recorded yet for this index.
		if(nTabIndex < 0){
			return;
		}
		
		if(m_oLayoutHeaderBottomAnimationView == null){
			return;
		}	
		
		if(m_arrWidth == null){
			return;
		}
		
		if(m_arrWidth.size() < nTabIndex+1){
			return;
		}
		
		if(m_isHeadAnimation)
		{
			// An animated move starts from margin 0 with the target tab's width, so the
			// translation values can be absolute positions.
			if (StartPos != -1) {
        		// 시작 위치가 있으면 넓이와 여백을 초기화한다.
    			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_oLayoutHeaderBottomAnimationView.getLayoutParams();
        		params.width = m_arrWidth.get(nTabIndex);
        		params.leftMargin = 0;
        		m_oLayoutHeaderBottomAnimationView.setLayoutParams(params);
        	}
			
			// Animation 하는 중에는 LayoutParam 을 변경하지 않도록 한다.
			if (!startHeaderAnimation(StartPos, nTabIndex))
			{			
				// Static placement: leftMargin is the sum of the widths before the tab. Example:
				// widths [100, 0, 80] and tab 2 give margin 100 and width 80; the hidden middle
				// tab adds nothing.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_oLayoutHeaderBottomAnimationView.getLayoutParams();
        		params.width = m_arrWidth.get(nTabIndex);
        		params.leftMargin = 0;
        		
        		for(int i=0; i< nTabIndex; i++){
        			params.leftMargin += m_arrWidth.get(i);
        		}
	        	m_oLayoutHeaderBottomAnimationView.setLayoutParams(params);
			} else {
				if (m_bWidthType == WTYPE_FONTSIZE) {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_oLayoutHeaderBottomAnimationView.getLayoutParams();
	        		params.width = m_arrWidth.get(nTabIndex);
	        		m_oLayoutHeaderBottomAnimationView.setLayoutParams(params);
				}
			}
		}	
	}
		
	/**
	 * Inserts the button at child index nTabIndex, so tabs must be added in ascending order from
	 * 0. The background is chosen before insertion and needs the tab's type entry when a type list
	 * exists.
	 */
	public void addTabView(String strTabName, int nTabIndex)	{
		Typeface typeFont 		= ResourceManager.getFont();
		float fontSize 			= ResourceManager.getFontSize(m_nFontSize);
		
		CheckedTextView tabButton =  new CheckedTextView(getContext());
		tabButton.setId(nTabIndex);	
		tabButton.setTypeface(typeFont);
		tabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);		
		setBackgroundImage(tabButton, nTabIndex);
		tabButton.setGravity(Gravity.CENTER);	
		// setTextAlignment exists only from API 17.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			tabButton.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
		tabButton.setTypeface(ResourceManager.getFontBold());
		
		// (\r\n) 문자가 포함되어 있다면 개행처리
		if(strTabName.split("\r\n").length == 1){ // 한 줄로 단일 출력
			tabButton.setSingleLine(true);
		}
		tabButton.setText(strTabName);
	
		// On the first build m_arrWidth is usually still empty, so the indicator call returns
		// early and adjustTabWidth places the indicator later.
		if(m_nPos == nTabIndex){
			tabButton.setChecked(true);
			tabButton.setTextColor(getTextActiveColor(nTabIndex));
			
			// 화면생성시 선택됐을때 현재의 위치에 따른 Indicator 를 변경.
			setTabBottomImageLayoutParam(-1, m_nPos);
		} else {
			tabButton.setTextColor(getTextInactiveColor());
		}
		
		// Buttons of a disabled host get no click listener.
		if(m_ifParent.isEnable())
			tabButton.setOnClickListener(m_oClickListener);
		
		m_oLayoutHeader.addView(tabButton, nTabIndex);
	}
	
	/** 
	 * TabView Header 영역과 Position을 구축할때만 사용됨...
	 * @param TabSource : Tab Title String 배열
	 * @param pageids : Tab Page ID 배열
	 */
	public void setTabHeader(String [] TabSource, String[] pageids)	{
		// Without configuration the titles are added directly. With it, a loaded list is
		// reconciled against the host's page ids or a new list is built from them, and
		// reOrderHeader then creates the buttons. TabSource, pageids and m_arrType must be
		// index-aligned.
		if(m_nUseConfig == 0)
		{
			setTabHeaderSecond(TabSource);
			return;
		}
		
		if(m_oListTabHeader != null)// 이미 설정된 사용자가 있을 경우
		{
			adjustSavedTabHeader(TabSource, pageids);
		}
		else // 설정없은 경우
		{
			// 처음설정할 경우 m_oListTabHeader 를 생성하고 아이템을 추가해서 생성..
			m_oListTabHeader = new TabHeaderInfo.HeaderItemList();
			for(int i=0; i< TabSource.length; i++)
			{				
				// Each new item is shown, and it records its original position i as its header
				// index.
				m_oListTabHeader.getList().add(new TabHeaderInfo.HeaderItem(true, TabSource[i], i, m_arrType.get(i), pageids[i]));
			}
		}
			
		reOrderHeader(m_oListTabHeader);
	}
	
	
	/** 
	 * 기존에 활성화 된 페이지 정보는 유지해야하므로 그렇지 않은 페이지만 추가함.
	 * @param TabSource : Tab Title String 배열
	 * @param pageids : Tab Page ID 배열
	 */
	private void adjustSavedTabHeader(String [] TabSource, String[] pageids)
	{
		// The file is rewritten only when a page was removed or added; refreshed titles alone do
		// not mark it modified.
		boolean modified = false;
		// 최초 설정되어 있는 페이지 목록중 삭제된 페이지가 있다면 제거.
		for(int i=m_oListTabHeader.m_arrItemList.size()-1; i>=0 ; i--)
		{
			// Walking backwards lets remove(i) run without skipping the item that shifts into slot
			// i.
			if(!findPageString(pageids, m_oListTabHeader.m_arrItemList.get(i).m_pageid))
			{
				m_oListTabHeader.m_arrItemList.remove(i);	
				modified = true;
			}
		}
		// 설정된 패턴에 있는 페이지 목록중 저장된파일에 없으면 추가.
		for(int i=0; i< pageids.length; i++)
		{
			TabHeaderInfo.HeaderItem item = findPageItem(m_oListTabHeader.m_arrItemList, pageids[i]);
			if(item == null) // 없다면 
			{
				modified = true;				
				// Missing pages are inserted at their host position. Example: saved [B, A] with
				// host ids [A, B, C] gives [B, A, C].
				m_oListTabHeader.m_arrItemList.add(i, new TabHeaderInfo.HeaderItem(true, TabSource[i], i, m_arrType.get(i), pageids[i]));
			}
			else
			{
				item.m_strTitle = TabSource[i];
			}
		}
		
		if(modified)
		{
			saveConfigFile();
		}
	}
		
	/**
	 * Linear scans comparing page ids with equals on findID, which must not be null.
	 */
	private boolean findPageString(String[] pageids, String findID)
	{
		for(String id : pageids)
		{
			if(findID.equals(id))
				return true;
		}
		return false;
	}

	private TabHeaderInfo.HeaderItem findPageItem(ArrayList<TabHeaderInfo.HeaderItem> pageids, String findID)
	{
		for(TabHeaderInfo.HeaderItem item : pageids)
		{
			if(findID.equals(item.m_pageid))
				return item;
		}
		return null;
	}
	
	/** 
	 * 터미널에서 TabView Header 영역과 Position을 구축할때만 사용됨...
	 * @param tabSource : Tab Title String 배열
	 */
	public void setTabHeaderSecond(String [] tabSource){
		// Sets the measuring paint to the bold font at the configured size, then adds the buttons
		// at indices 0, 1, 2 … in array order.
		int nTabCount = tabSource.length;
		
		Typeface typeFont 		= ResourceManager.getFont();
		float fontSize 			= ResourceManager.getFontSize(m_nFontSize);
		m_oPaint.setTypeface(typeFont);
		m_oPaint.setTextSize(fontSize);
		m_oPaint.setTypeface(ResourceManager.getFontBold());
		
		for(int i=0; i<nTabCount; i++)
			addTabView(tabSource[i], i);		
	}
	
	// Tab Button 을 비활성화 처리
	public void setTabHeaderUnable()
	{
		// Only clickability is turned off; the listeners stay attached.
		for(int nTabIndex = 0; nTabIndex < m_oLayoutHeader.getChildCount(); nTabIndex++){
			View tabButton = m_oLayoutHeader.getChildAt(nTabIndex);
			tabButton.setClickable(false);
		}
	}
	
	public String getCaption(int index)
	{
		// getChildAt returns null for an index outside the children, so an empty caption comes
		// back.
		CheckedTextView textView = (CheckedTextView)m_oLayoutHeader.getChildAt(index);
		if(textView != null)
			return textView.getText().toString(); 
		else
			return "";
	}
	
	public void setCaption(int index, String strCaption)
	{
		CheckedTextView textView = (CheckedTextView)m_oLayoutHeader.getChildAt(index);
		if(textView != null)
			textView.setText(strCaption); 
	}
	
	public void setEnableTabButton(int index, boolean v)
	{
		// The index must refer to an existing button. An enabled button gets the active and
		// inactive colours through ColorStateFactory; a disabled one gets palette colour 65.
		CheckedTextView textView = (CheckedTextView)m_oLayoutHeader.getChildAt(index);
		textView.setEnabled(v);		
		if(v) {
			new ColorStateFactory().setColorWithView(textView, getTextActiveColor(index), getTextInactiveColor());
		}
		else {
			textView.setTextColor(m_ifParent.getFormManager().getColor(65));
		}
	}
	
	public int getHeadStyle(){
		return m_nHeadStyle;
	}
	
	public void setHeadHeight(int nHeadHeight){
		this.m_nHeadHeight = nHeadHeight;
	}
	
	public void setHeadStyle(String strHeadStyle){
		try {
			// A string that is not a number keeps the previous style. Colours and backgrounds read
			// the style when buttons are created, so it has to be set before the buttons are
			// built.
			this.m_nHeadStyle = Integer.parseInt(strHeadStyle);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void setVisibleTabButton(boolean v, int nTabIndex)
	{
		// GONE removes the button from layout, and the matching header item's show flag is updated
		// so that a later save records it. m_arrWidth stays stale until adjustTabWidth runs again.
		CheckedTextView tabView = (CheckedTextView)m_oLayoutHeader.getChildAt(nTabIndex);
		if(v)
			tabView.setVisibility(View.VISIBLE);
		else
			tabView.setVisibility(View.GONE);
			
		TabHeaderInfo.HeaderItem item = getTabHeaderItem(nTabIndex);
		if(item != null)
			item.m_isShow = v;
	}
	
	public boolean isVisibleTabButton(int nTabIndex){
		CheckedTextView tabView = (CheckedTextView)m_oLayoutHeader.getChildAt(nTabIndex);
		return (tabView.getVisibility() == View.VISIBLE);
	}
	
	// 0:세로화면 , 1:가로화면
	public boolean isLandscape(){
		// Orientation value 0 means portrait; any other value counts as landscape.
		return (CoreUtils.getOrientationEx() != 0);
	}

	
	/**
	 * Counts buttons that are VISIBLE; even-split mode divides the total width by this number.
	 */
	public int getShowTabCount(){
		int nShowTabCount = 0;
		int nTabCount = m_oLayoutHeader.getChildCount();
		for(int i=0; i<nTabCount; i++){
			CheckedTextView tabButton = (CheckedTextView)m_oLayoutHeader.getChildAt(i);
			if(tabButton.getVisibility() == View.VISIBLE){
				nShowTabCount++;
			}
		}
		return nShowTabCount;
	}
	
	public int getFirstShowTabIndex(){
		int nTabCount = m_oLayoutHeader.getChildCount();
		for(int i=0; i<nTabCount; i++){
			CheckedTextView tabButton = (CheckedTextView)m_oLayoutHeader.getChildAt(i);
			if(tabButton.getVisibility() == View.VISIBLE){
				return i;
			}
		}	
		// -1 when every button is hidden or there are none.
		return -1;
	}
	
	/**
	 * Removes the button and its type and width entries at the same index, then renumbers view ids
	 * so that id and index still match for the click listener. The config list is left untouched.
	 */
	public void deleteHeader(int index){
		if(index < 0 || index >= m_oLayoutHeader.getChildCount()) return;		
		m_oLayoutHeader.removeViewAt(index);		
		if(m_arrType != null && m_arrType.size() > index)
			m_arrType.remove(index);
		if(m_arrWidth != null && m_arrWidth.size() > index)
			m_arrWidth.remove(index);
		
		int nCount = m_oLayoutHeader.getChildCount();
		for(int i=0; i<nCount; i++){
			View tabButton = m_oLayoutHeader.getChildAt(i);
			tabButton.setId(i);
		}
	}
	
	public void deleteAll(){
		if(m_arrType != null)
			m_arrType.clear();
		if(m_arrWidth != null)
			m_arrWidth.clear();
		if(m_oLayoutHeader != null)
			m_oLayoutHeader.removeAllViews();		
	}
	
	/**
	 * Tab Index에 해당하는 Tab page의 HeaderItem Class 를 가져옴
	 * @param index : Tab Index
	 * @return HeaderItem Object
	 */
	private TabHeaderInfo.HeaderItem getTabHeaderItem(int index)
	{
		// Returns null for a missing list or an out-of-range index instead of throwing.
		if(m_oListTabHeader == null || index < 0 || index >= m_oListTabHeader.getList().size())
			return null;
		
		return m_oListTabHeader.getList().get(index);
	}
	
	private TabHeaderInfo.HeaderItem getTabHeaderItem(String pageid)
	{
		if(m_oListTabHeader == null)
			return null;
		
		for(TabHeaderInfo.HeaderItem item : m_oListTabHeader.getList())
		{
			if(item.m_pageid.equals(pageid))
				return item;
		}		
		return null;
	}
	
	public TabHeaderInfo.HeaderItemList getHeaderItemList()
	{
		return m_oListTabHeader;
	}
	
	// 주문 Header 구분값을 추가한다.
	public void addHeaderType(String strType)
	{
		// Appends in call order, so types must be added in tab order.
		if(m_arrType == null)			
			m_arrType = new ArrayList<String>();
		
		m_arrType.add(strType);
	}
	
	/**
	 * 현재 탭헤더가 사용자 설정이 가능한지 여부 반환
	 * @return 
	 */
	public boolean isUseConfig()
	{
		return m_nUseConfig > 0;
	}
	
	/**
	 * 사용자 설정이 가능하게 설정.
	 *
	 */
	public void setUseConfig(int nOption)
	{
		m_nUseConfig = nOption;		
	}
	
	/**
	 * 사용자 설정 버튼 추가(설정변경 팝업 Open 버튼)
	 */
	public void addUseConfig()
	{
		// Does nothing unless configuration is on. The button is appended after the scroll view;
		// style numbers 0 to 4 match the HEAD_STYLE constants.
		if (m_nUseConfig > 0) {
			m_oConfigLaytout = new FrameLayout(getContext());
			Button config = new Button(getContext());
			int nDrawableType = m_ifParent.getFormManager().getThemeMode();
			if (m_nHeadStyle == 0 || m_nHeadStyle == 4 || m_nHeadStyle == 3) {
				config.setBackgroundDrawable(ResourceManager.getAutoImage("ss_btn_interest", true, nDrawableType));
			} else if (m_nHeadStyle == 1) {
				config.setBackgroundDrawable(ResourceManager.getSingleImage("bt_set2", true, nDrawableType));
				m_oConfigLaytout.setBackgroundDrawable(ResourceManager.getSingleImage("ctl_tab2_hdr_n", true, nDrawableType));
			} else if (m_nHeadStyle == 2) {
				config.setBackgroundDrawable(ResourceManager.getAutoImage("ss_btn_interest", true, nDrawableType));
			} 
			
			config.setContentDescription("탭 설정");
			config.setOnClickListener(m_oConfigClick);
			
			int nResizeX = CoreUtils.calcHResize(CONFIG_WIDTH + CONFIG_DIM_WIDTH);
			int nResizeY = CoreUtils.calcVResize(CONFIG_WIDTH);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(nResizeX, nResizeY, Gravity.CENTER);
			m_oConfigLaytout.addView(config, params);		
				
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(CoreUtils.calcHResize(CONFIG_WIDTH+CONFIG_DIM_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
			params2.gravity = Gravity.CENTER_VERTICAL;
			params2.leftMargin = -CoreUtils.calcHResize(CONFIG_DIM_WIDTH);
			params2.rightMargin = CoreUtils.calcHResize(CONFIG_MARGIN);
			addView(m_oConfigLaytout, params2);			
		}
	}
	
	/**
	 * 탭 헤더 설정값 로딩
	 */
	public TabHeaderInfo.HeaderItemList loadConfigFile()
	{
		// Reads "user/<screen>_<control>.dat" line by line as show:title:headerIdx:type:pageid.
		// Example: "1:Orders:0:2:P01" is a shown item titled Orders with type "2". Blank lines and
		// lines with fewer than five fields are skipped, so a colon inside a title shifts the
		// fields. A missing file or an IOException returns null; a file with no valid lines
		// returns an empty list.
		TabHeaderInfo.HeaderItemList headWork = new TabHeaderInfo.HeaderItemList();
		InputStream pInput = FileStorage.getInstance().getInputStreamFromSD("user/" + getConfigFileName());
		if(pInput == null)
			return null;
		
        BufferedReader buf = null;
        String line = null;
        try {
			buf =  new BufferedReader(new InputStreamReader(pInput, "utf-8"));
			while((line = buf.readLine()) != null)
			{
				line = line.trim(); // Space 및 Tab 제거
	        	if(line.length() <= 0) continue; // 빈 Line 인경우 skip
	        	
	        	String[] const_data = line.split(":");
	        	if(const_data.length < 5) 
	        		continue;
	        	
	        	ArrayList<TabHeaderInfo.HeaderItem> items = headWork.getList();
	        	TabHeaderInfo.HeaderItem item =	new TabHeaderInfo.HeaderItem(const_data[0].equals("1"), const_data[1], Integer.parseInt(const_data[2]), const_data[3], const_data[4]);
	        	items.add(item);
			}		
			buf.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return headWork;
	}
	
	/**
	 * 저장된 설정값을 제거한다.
	 */
	public void removeHeaderConfig(String screenFile)
	{
		Control ctl = (Control)m_ifParent;
		
		// Same naming scheme as getConfigFileName, but for the screen file given by the caller;
		// the host must be a Control.
		String strFileName = "user/" + screenFile  + "_" + ctl.getCtlName() + ".dat";
		FileStorage.getInstance().removeFileFromSD(strFileName);
	}
	
	/**
	 * 변경된 Header 정보를 Config Name 에 저장한다.
	 * @return 저장 결과 Boolean
	 */
	public boolean saveConfigFile()
	{	
		// Writes one line per item in list order, in the same five-field format loadConfigFile
		// reads. Returns false when no stream is available or writing fails; m_oListTabHeader must
		// not be null.
		OutputStream POutput = FileStorage.getInstance().getOutputStreamFromSD("user/" + getConfigFileName());
        if(POutput == null)	return false;
        try {
        	BufferedWriter out = new BufferedWriter(new OutputStreamWriter(POutput, "utf-8"));
     
            for(int i=0; i<m_oListTabHeader.getList().size(); i++)
            {
               TabHeaderInfo.HeaderItem item = m_oListTabHeader.getList().get(i);
               out.write(
            		   String.format("%s:%s:%s:%s:%s"
            				   , item.m_isShow ? "1" : "0"
            						   , item.m_strTitle
            						   , item.m_headerIdx
            						   , item.m_sType
            						   , item.m_pageid));
               out.newLine();
            }
            out.close();            
        } 
        catch (IOException e) 
        {
        	e.printStackTrace();
        	return false;
        }
        
        return true;
	}
	
	/**
	 * Config 설정 및 설정이된 사용자 Config 파일명을 생성해서 반환
	 */	
	public String getConfigFileName()
	{
		Control ctl = (Control)m_ifParent;
		// The file name joins the screen file and the control name, so each tab control on a
		// screen keeps its own file.
		return m_ifParent.getFormManager().getScreenFile() + "_" + ctl.getCtlName() + ".dat";
	}
	
	/**
	 * 헤더 목록의 순서대로 탭 헤더를 다시 구성한다.
	 * @param orderList
	 */
	public void reOrderHeader(TabHeaderInfo.HeaderItemList orderList)
	{
		// Order matters: the selected page id is saved first, the host is given the new page order
		// before any index-based selection, and type entries are rebuilt before setTabHeaderSecond
		// so that backgrounds and colours read the new order.
		String selectPageID = m_ifParent.getCurrentTabPageID();
		ArrayList<TabHeaderInfo.HeaderItem> items = orderList.getList();
		m_oLayoutHeader.removeAllViews();
		int nHeaderCount = items.size();
		String[] names = new String[nHeaderCount];
		String[] pageids = new String[nHeaderCount];
		for(int i=0; i<nHeaderCount; i++)
		{
			names[i] = items.get(i).m_strTitle;
			pageids[i] = items.get(i).m_pageid;
		}		
		
		m_ifParent.changeListTabPage(pageids);
		
		if(m_arrType != null)
			m_arrType.clear();
		
		if(m_arrWidth != null)
			m_arrWidth.clear();

		
		// 주문 Header 구분값 추가.
		for(int i=0; i<items.size(); i++)
		{
			addHeaderType(items.get(i).m_sType);
		}
		
		setTabHeaderSecond(names);
		
		adjustTabWidth();
		// The previously selected page is reselected by id at its new index. Example: page P02
		// moves from index 1 to 0, so tab 0 becomes current.
		boolean isSelected = false;
		for(int i=0; i<nHeaderCount; i++)
		{
			TabHeaderInfo.HeaderItem item = items.get(i);
			View tabView = m_oLayoutHeader.getChildAt(i);
			tabView.setVisibility(item.m_isShow ? View.VISIBLE : View.GONE);			
			if(item.m_isShow && item.m_pageid.equals(selectPageID)) // 이전에 선택된 Page와 일치하는게 있으면 선택해줌
			{
				m_ifParent.setCurrentTab(i);				
				ChangeSelect(i);	// Index 변경
				isSelected = true;
			}
		}
		
		// Otherwise the first shown item is selected; when every item is hidden, nothing is
		// selected.
		if(!isSelected)
		{			
			// 선택된게 없다면 첫번째 보여지는 Page 선택
			for(int i=0; i<nHeaderCount; i++)
			{
				TabHeaderInfo.HeaderItem item = items.get(i);
				if(item.m_isShow)
				{
					m_ifParent.setCurrentTab(i);				
					ChangeSelect(i);	// Index 변경
					break;
				}
			}
		}
	}
	
	public void redrawHeader()
	{
		// Requires m_oListTabHeader to be non-null, that is, configuration in use.
		reOrderHeader(m_oListTabHeader);
	}
	
	public void destroy()
	{
		// Drops references only; the header must not be drawn or updated afterwards, since
		// dispatchDraw and most methods use these fields without null checks.
		if(m_oPaint != null)
			m_oPaint = null;
		if(m_oLayoutHeader != null)
			m_oLayoutHeader = null;
		if(m_oLayoutHeaderBottom != null)
			m_oLayoutHeaderBottom = null;
		if(m_oHorzScroll != null)
			m_oHorzScroll = null;
		if(m_oPaint != null)
			m_oPaint = null;
		if(m_oBtmLeft != null)
			m_oBtmLeft = null;
		if(m_oBtmRight != null)
			m_oBtmRight = null;
		if(m_ifParent != null)
			m_ifParent = null;
		if(m_oListTabHeader != null)
			m_oListTabHeader = null;
		if(m_arrType != null)
		{
			m_arrType.clear();
			m_arrType = null;
		}
		if(m_arrWidth != null)
		{
			m_arrWidth.clear();
			m_arrWidth = null;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
				
		int nTotalWidth = m_oLayoutHeader.getWidth();
		
		// Arrows appear only when the tab row is more than 5 px wider than the scroll view.
		// Example: view 300 and row 500 give state 0 at scrollX 0 (300 equals the view width), 1
		// at scrollX 100 (400), and 2 at scrollX 200 (500).
		if(m_oHorzScroll.getWidth() < nTotalWidth-5){				
			int nWidth  = m_oHorzScroll.getMeasuredWidth();
			int nScrollX = m_oHorzScroll.getScrollX();
			if((nScrollX + nWidth) == m_oHorzScroll.getWidth()){
				m_nState = 0;
			}else if((nScrollX + nWidth) > 0 && (nScrollX + nWidth) < nTotalWidth){
				m_nState = 1;
			}else if((nScrollX + nWidth) >= nTotalWidth){
				m_nState = 2;
			}
			this.drawArrow(canvas);
			
			// 탭헤더의 ScrollView Scroll Position 위치 조정
			if(m_isPosChange){ 
				// Scrolling runs only while the row overflows, since only then can the selected
				// tab be out of view.
				reScrollPos(); 
			}
		}
	}
	
	public void reScrollPos(){
		if(m_ifParent == null || m_oLayoutHeader == null){
			return;
		}
		
		// The current host index is used as the child index.
		View ActiveTab = m_oLayoutHeader.getChildAt(m_ifParent.getCurrentTab());
		if(ActiveTab == null){
			return;
		}
		
		final int tabLeft  = ActiveTab.getLeft();
		final int tabRight = ActiveTab.getRight();
		// Nothing happens while both edges lie inside the viewport, and the flag stays set.
		// Otherwise the tab's left edge is scrolled to the start and the flag is cleared. A tab
		// starting exactly at scrollX fails the strict check and is re-scrolled to the same spot.
		if((m_oHorzScroll.getScrollX() < tabLeft && tabLeft <= (m_oHorzScroll.getScrollX() + m_oHorzScroll.getMeasuredWidth())) &&
		   (m_oHorzScroll.getScrollX() < tabRight && tabRight <= (m_oHorzScroll.getScrollX() + m_oHorzScroll.getMeasuredWidth()))){
		}else{
			m_oHorzScroll.scrollTo(tabLeft, 0);
			m_isPosChange = false;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public void drawArrow(Canvas canvas)
	{
		if(m_nUseConfig > 0)
			return;
		
		// -1 is only the initial value; once dispatchDraw has run with an overflowing row, the
		// last state stays.
		if(m_nState == -1){ // ScrollView 를 사용할 필요가 없을때
			return;
		}
		
		// 화살표 표시
		canvas.save();		
		m_oPaint.setAlpha(100);	
		int nDrawableType = m_ifParent.getFormManager().getThemeMode();
		
		// Styles 0 to 2 share one arrow image pair and every other style uses the other pair.
		if (m_nHeadStyle == 0) {
			if(m_oBtmLeft == null){
				m_oBtmLeft  = ResourceManager.getBitmapSingle("ss_btn_quickarrow_l", nDrawableType); // 왼쪽화살표
			}
			
			if(m_oBtmRight == null){
				m_oBtmRight = ResourceManager.getBitmapSingle("ss_btn_quickarrow_r", nDrawableType); // 오른쪽화살표
			}
		} else if (m_nHeadStyle == 1) {
			if(m_oBtmLeft == null){
				m_oBtmLeft  = ResourceManager.getBitmapSingle("ss_btn_quickarrow_l", nDrawableType); // 왼쪽화살표
			}
			
			if(m_oBtmRight == null){
				m_oBtmRight = ResourceManager.getBitmapSingle("ss_btn_quickarrow_r", nDrawableType); // 오른쪽화살표
			}
		}  else if (m_nHeadStyle == 2) {
			if(m_oBtmLeft == null){
				m_oBtmLeft  = ResourceManager.getBitmapSingle("ss_btn_quickarrow_l", nDrawableType); // 왼쪽화살표
			}
			
			if(m_oBtmRight == null){
				m_oBtmRight = ResourceManager.getBitmapSingle("ss_btn_quickarrow_r", nDrawableType); // 오른쪽화살표
			}
		}  else {
			if(m_oBtmLeft == null){
				m_oBtmLeft  = ResourceManager.getBitmapSingle("ss_btn_quickarrow_left", nDrawableType); // 왼쪽화살표
			}
			
			if(m_oBtmRight == null){
				m_oBtmRight = ResourceManager.getBitmapSingle("ss_btn_quickarrow_right", nDrawableType); // 오른쪽화살표
			}
		}
		int nViewWidth  = this.getWidth();
		if (m_nUseConfig > 0) {
			int nMarginRight = CoreUtils.calcHResize(CONFIG_WIDTH) + CoreUtils.calcHResize(CONFIG_MARGIN);
			nViewWidth = nViewWidth - nMarginRight;
		}
		
		// The source rect takes the right bitmap's size for both arrows.
		Rect rect = new Rect();
		rect.left   = 0;
		rect.right  = m_oBtmRight.getWidth();
		rect.bottom = m_oBtmRight.getHeight();
		
		// 헤더 높이의 절반 크기로 화살표를 그린다.
		float headHeight = m_nHeadHeight;
		// Arrows are half the header height, centred vertically, with width scaled to keep the
		// aspect ratio. Example: header 80 gives height 40 and top 20, and a 30×60 bitmap becomes
		// 20 wide.
		final float nDestH = headHeight / 2.f;
		float top = (headHeight - nDestH) / 2.f;
		final float nDestW = rect.width() * (nDestH / rect.height());
		m_oPaint.setAlpha(255);
		
		RectF m_rcBtnLeft;
		RectF m_rcBtnRight;
		// Inset of five design units from each edge of the view.
		int nJustify = CoreUtils.calcResize(5, CoreUtils.HORIZONTAL, m_ifParent.getFormManager().getScreenType());
		if(m_nState == 0){ // 우측만
			m_rcBtnRight = new RectF(nViewWidth - nDestW - nJustify, top, nViewWidth - nJustify, top+nDestH );	
			canvas.drawBitmap(m_oBtmRight, rect, m_rcBtnRight, m_oPaint);
			
		}else if(m_nState == 1){ // 좌 + 우
			float currentLeft = nJustify;
			
			m_rcBtnLeft = new RectF(currentLeft, top, nDestW+currentLeft, top+nDestH);
			canvas.drawBitmap(m_oBtmLeft, rect, m_rcBtnLeft, m_oPaint);
			
			m_rcBtnRight = new RectF(nViewWidth - nDestW - currentLeft, top, nViewWidth - nJustify, top+nDestH );	
			canvas.drawBitmap(m_oBtmRight, rect, m_rcBtnRight, m_oPaint);
			
		}else if(m_nState == 2){ // 좌측만
			float currentLeft = nJustify;
			
			m_rcBtnLeft = new RectF(currentLeft, top, nDestW+currentLeft, top+nDestH);
			canvas.drawBitmap(m_oBtmLeft, rect, m_rcBtnLeft, m_oPaint);
			
		}		
		
		canvas.restore();	
	}
}
