/*
 * Row view for one search result: a multi-line title and, for matches, a MenuTagListLayout of the
 * matched tags below it. All content is applied through setTag with a MenuSearchResultInfo, so the
 * adapter drives the row only by tagging it. Group-menu items get a bold font and the group
 * background; all other items get the normal style.
 */
package com.cyvera.mainlib.form.SubClasses.FormMenuPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;

import app.account.MenuScreenInfo;

import java.util.ArrayList;

public class MenuSearchResultListViewRowLayout extends LinearLayout {
	private TextView textView;
	private MenuTagListLayout menuTagListLayout;
	
	public MenuSearchResultListViewRowLayout(Context context) {
		super(context);
		prepareBasicStyle();
	}

	private void applyGroupMenuStyle() {
		setBackgroundColor(ResourceManager.getColor(71));			
		textView.setTypeface(ResourceManager.getFontBold());
		textView.setTextColor(ResourceManager.getColor(4));
	}

	private void applyIndividualStyle(MenuSearchResultInfo searchInfo){
		if(searchInfo.menuItem.isGroupMenu()) 
		{
			applyGroupMenuStyle();
		}
		else 
		{
			applyNormalStyle();
		}
	}

	private void applyMatchTagLIst(MenuSearchResultInfo searchInfo) {
		// Rows with tags get a tag list, which is created once and reused when the view is
		// recycled. Rows without tags, such as headings, remove any tag list left over from an
		// earlier use of the view.
		if((searchInfo.arrMatchTag != null) && (searchInfo.arrMatchTag.size()>0)){
			if(searchInfo.arrMatchTag.size() > 0)
			{
				if(menuTagListLayout == null)
				{
					menuTagListLayout = new MenuTagListLayout(getContext());
					LinearLayout.LayoutParams tagListParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					addView(menuTagListLayout, tagListParams);
				}
				
				menuTagListLayout.applyMenuTagList(searchInfo);
			}
		}
		else{
			if( menuTagListLayout != null )
			{
				menuTagListLayout.setVisibility(View.GONE);
				removeView(menuTagListLayout);
				menuTagListLayout = null;
			}
		}
	}

	private void applyNormalStyle(){
		setBackgroundColor(ResourceManager.getColor(51));
		textView.setTypeface(ResourceManager.getFont());
		textView.setTextColor(ResourceManager.getColor(4));
	}

	private void prepareBasicStyle() {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
		setPadding(CoreUtils.calcHResize(24),CoreUtils.calcVResize(23),CoreUtils.calcHResize(24), CoreUtils.calcVResize(7));

		// 텍스트
		if(textView == null){
			textView = new TextView(getContext());
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
			// Multi-line, so long depth paths wrap instead of being cut off.
			textView.setSingleLine(false);

			LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvParam.setMargins(0, 0, 0, CoreUtils.calcVResize(6));
			addView(textView, tvParam);
		}
	}


	@Override
	public void setTag(Object tag) {
		Object oldTag = getTag();
		super.setTag(tag);

		// Setting the same object again does nothing, so repeated binds keep the current text and
		// styles. A null or non-result tag is stored but changes nothing visible.
		if(oldTag == tag) return;
		
		if(tag != null && tag instanceof MenuSearchResultInfo){
			MenuSearchResultInfo searchInfo = (MenuSearchResultInfo)tag;			
			applyIndividualStyle(searchInfo);

			MenuScreenInfo menuscreeninfo = searchInfo.menuItem;
			// For depth-4 items the title is the path built by makeDepthAddressText, running from
			// stack index 2 up to, but not including, the last entry. Example: the stack [root, A,
			// B, C, D, item] gives "B  〉 C  〉 D". Entries with empty names are skipped.
			if( menuscreeninfo.m_nDepth == 4 )
			{
				//Depth가 최하위 이면
				//멤버의 계위깊이 스택정보로부터 2번째 계위번호의 명칭을 기준으로
				//최하위 항목에 대한 타이틀(표시명칭)을 생성하도록 함
				//※ 계위정보 리스트에서 0번 계위는 루트이다.
				if( searchInfo.depthStack != null )
				{
					String strAddress = MenuSearchLogic.makeDepthAddressText(searchInfo.depthStack, 1, false, true);
					textView.setText(strAddress);
				}
				else{
					textView.setText(menuscreeninfo.m_strScreenName);
				}
			}else {
				textView.setText(menuscreeninfo.m_strScreenName);
			}
			
			// Applied last; the tag list is appended after the title view, so it appears beneath
			// it in this vertical layout.
			applyMatchTagLIst(searchInfo);
		}
	}

	@Override
	public void setTag(int key, Object tag) {
		super.setTag(key, tag);
		
		// Keyed tags that hold a result are also routed through setTag(Object), so they restyle
		// the row the same way.
		if(tag instanceof MenuSearchResultInfo){
			setTag(tag);
		}
	}
}
