package com.cyvera.mainlib.form.SubClasses.FormMenuPopup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;

import androidx.core.view.ViewCompat;

import app.account.MenuScreenInfo;
import app.account.MenuTreeNode;

public class LastMenuListRowLayout extends RelativeLayout {
	public TextView lastMenuTextView;
	public ImageView imageView;
	/**
	 * Computed once in onDraw and then kept for the life of the row. 0 means it has not been
	 * computed yet.
	 */
	private int textViewMaxWidth = 0;	//텍스트뷰의 최대길이, 최대길이를 넘을 경우 말줄임(...)처리
	/**
	 * Measured once in onMeasure as the icon width plus 1 resized pixel. 0 means it has not been
	 * measured yet.
	 */
	private int imageViewWidth = 0;		//이미지 아이콘의 넓이
	
	public LastMenuListRowLayout(Context context) {
		super(context);
		prepareBasicStyle(context);
	}
	
	//그룹메뉴에 대한 스타일 적용
	private void applyGroupMenuStyle() {
		setBackground(null);
		setPadding(0, CoreUtils.calcVResize(26), 0, CoreUtils.calcVResize(18));
		lastMenuTextView.setTypeface(ResourceManager.getFontBold());
		lastMenuTextView.setTextColor(ResourceManager.getColor(4));
	}
	
	//서브그룹메뉴(그룹메뉴의 SubMenu 항목)에 대한 스타일 적용
	private void applySubGroupMenuStyle() {
		setBackground(ResourceManager.getSingleNineImage("ss_all_menu_group_lline"));
		setPadding(0, CoreUtils.calcVResize(19), 0, CoreUtils.calcVResize(14));
		lastMenuTextView.setTypeface(ResourceManager.getFontBold());
		lastMenuTextView.setTextColor(ResourceManager.getColor(245));
	}
	
	//기본 스타일로 변경
	private void clearStyle() {
		//기본 Background color , Content view Padding 값 
		setBackgroundColor(ResourceManager.getColor(42));
		setPadding(0, 0, 0, CoreUtils.calcVResize(28));
		lastMenuTextView.setTypeface(ResourceManager.getFont());
	}
	
	//기본 Layout 설정(View의 컴포넌트 생성,기본 스타일 적용 등)
	private void prepareBasicStyle(Context context) {
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.LEFT | Gravity.BOTTOM);
		
		// 텍스트
		if(lastMenuTextView == null){
			// Created before the icon because the icon is laid out RIGHT_OF this view's generated
			// id.
			lastMenuTextView = new TextView(getContext());
			lastMenuTextView.setBackgroundColor(Color.TRANSPARENT);
			lastMenuTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
			// Single line with an end ellipsis, so titles longer than textViewMaxWidth end in
			// "...".
			lastMenuTextView.setEllipsize(TextUtils.TruncateAt.END);
			lastMenuTextView.setSingleLine(true);
			
			int idx = ViewCompat.generateViewId();			
			lastMenuTextView.setId(idx);
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(0, CoreUtils.calcVResize(9), 0, 0);
			lastMenuTextView.setLayoutParams(param);			
			addView(lastMenuTextView);
		}
			
		// New 아이콘용 ImageView
		if(imageView == null)
		{
			imageView = new ImageView(getContext());
			imageView.setImageDrawable(ResourceManager.getSingleImage("ss_img_new02"));
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(CoreUtils.calcHResize(1), CoreUtils.calcVResize(6), 0, 0);
			// Keeps the "new" icon right after the title text rather than at the row edge.
			param.addRule(RelativeLayout.RIGHT_OF, lastMenuTextView.getId());
			imageView.setLayoutParams(param);
			addView(imageView);
		}
	}
	
	//MenuTreeNode에 부여된 ScreenType에 따른 개별 스타일 적용 메소드
	protected void applyIndividualStyle(MenuTreeNode mainMenuInfo){
		
		// Hidden first so a recycled row never keeps the icon from a previous item.
		imageView.setVisibility(View.GONE);
		
		MenuScreenInfo menuScreenInfo;
		menuScreenInfo = mainMenuInfo.m_infoMenu;
		
		// Screen type 9 gets group style and 7 gets sub-group style. Any other type gets normal
		// style, and the icon shows only for normal rows flagged special.
		if (menuScreenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_CATEGORY) {
			applyGroupMenuStyle();
		} else if (menuScreenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_SUBGROUP) {
			applySubGroupMenuStyle();
		} else {
			if (menuScreenInfo.m_nIsSpecialMenu) imageView.setVisibility(View.VISIBLE);
			applyNormalStyle();
		}
	}
	
	//개별 스타일 중 기본적인 스타일
	protected void applyNormalStyle(){
		setBackground(ResourceManager.getSingleNineImage("ss_all_menu_normal_lline"));
		setPadding(0, CoreUtils.calcVResize(9), 0, CoreUtils.calcVResize(17));
		lastMenuTextView.setTypeface(ResourceManager.getFont());
		lastMenuTextView.setTextColor(ResourceManager.getColor(40));
	}	
	
	@Override
	protected void onDraw(Canvas canvas) {
        // Runs once per row instance. The title may use the row width minus the icon width, so the
        // icon is never pushed off the row.
        if(textViewMaxWidth == 0)
        {
        	int textViewWidth = lastMenuTextView.getMeasuredWidth();		//텍스트뷰의 현재 크기
        	textViewMaxWidth = getMeasuredWidth() - imageViewWidth;			//텍스트뷰의 최대 크기

        	lastMenuTextView.setMaxWidth(textViewMaxWidth);					//텍스트뷰의 최대크기를 넘을경우 말줄임(...)처리
        	
        	// The text was already measured wider than the new limit, so it is laid out again to
        	// apply the ellipsis.
        	if(textViewWidth > textViewMaxWidth) requestLayout();			//현재크기가 최대크기를 넘을 경우 레이아웃을 다시 그려낸다.
        }
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if(imageViewWidth == 0){
        	// Measured unconstrained so the width reflects the icon drawable itself, independent
        	// of the row's spec.
        	imageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            imageViewWidth = imageView.getMeasuredWidth() + CoreUtils.calcVResize(1);
        }
    }	
	
	/**
	 * 리스트뷰에서 레이아웃 객체에 항목데이터를 인지시키기 위해 프레임웍에서 태그기능을 제공한다.
	 * 태그가 null이면 기본스타일을 적용하고, 선행 설정된 태그와 다른 MenuTreeNode 객체라면
	 * 메뉴 타이틀을 입력 데이터로 설정하고 데이터 종류에 따라 스타일을 다시 적용한다.
	 */
	@Override
	public void setTag(Object tag) {
		Object oldTag = getTag();
		
		super.setTag(tag);
		
		// A null tag marks an empty padding row: base style, no text, no icon.
		if(tag == null){
			clearStyle(); //기본 스타일 적용
			lastMenuTextView.setText("");
			imageView.setVisibility(View.GONE);
		}else if(tag instanceof MenuTreeNode && oldTag != tag){
			MenuTreeNode mainMenuInfo = (MenuTreeNode)tag;			
			applyIndividualStyle(mainMenuInfo);
			lastMenuTextView.setText(mainMenuInfo.m_infoMenu.m_strScreenName);
		}
	}
	
	@Override
	public void setTag(int key, Object tag) {
		super.setTag(key, tag);
		
		// A MenuTreeNode passed with a key is also stored as the plain tag, which triggers the
		// same restyle.
		if(tag instanceof MenuTreeNode){
			setTag(tag);
		}
	}
}
