/*
 * Hosts a two-tab certificate management screen: it inflates its layout into itself, styles the
 * caption, title, close button and both tab buttons from ResourceManager, then shows tab 0. A tab
 * click goes to selectTab, which restyles both buttons and hands off to setView. setView builds
 * the requested page on demand, adds it to the content frame, and removes and releases the
 * previous page, so at most one page exists at a time. currentTab and the pages array are the
 * state these methods share. onActivityResult forwards results to the shown page, and releaseView
 * releases whatever pages remain.
 */
package com.cyvera.mainlib.view.cert;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.DimenRes;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.WMCertManageActivity;

public class CertManageView extends FrameLayout implements View.OnClickListener {
	public static final String LOG_TAG = "인증서관리";
 	
	private WMCertManageActivity activity = null;

 	/**
 	 * Index of the page in the content frame; it stays -1 until the first setView, so getPage
 	 * returns null and there is no previous page to remove.
 	 */
 	private int currentTab = -1;
 	/**
 	 * Indexed by tab; a null slot means the page was never built or has already been released.
 	 */
 	private CertManagePage[] pages = null;
 	
	private int titleColor = Color.WHITE;
	private int selectedTabTextColor = Color.BLACK;
	private int selectedTabShadowColor = 0;
	private int tabTextColor = Color.WHITE;
	private int tabShadowColor = Color.GRAY;
	private Drawable tabBackground = null;
	private Drawable selectedTabBackground = null;
	/**
	 * Pixel padding read in initViews and applied again in selectTab after every background
	 * change.
	 */
	private int tabPaddingH = 0;
	private int tabPaddingV = 0;
	
	public CertManageView(Context context, WMCertManageActivity act) {
		super(context);
		activity = act;
		initViews(context);
	}
	
	// 탭(페이지)은 2개
	private CertManagePage getPage(int tab) {
		// Returns null before the array exists and for any index outside 0..1, including
		// currentTab -1.
		if (pages == null) return null;
		if (tab < 0 || tab >= 2) return null;
		return pages[tab];
	}

	private void initViews(Context context) {
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this view and the
		// findViewById calls below search them.
		inflater.inflate(LayoutIds.view_cert_manage, this, true);
		
		LayoutParams lp;
		
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		
		// Must be allocated before selectTab at the end of this method, because selectTab and
		// setView return early while pages is null.
		pages = new CertManagePage[2];
		
		Resources r = context.getResources();
		// Called with this context before the static ResourceManager getters below are used.
		ResourceManager.getInstance(context);

        FrameLayout caption = (FrameLayout) findViewById(ViewIds.view_cert_manage_caption);
        if (caption != null) caption.setBackgroundDrawable(ResourceManager.getSingleNineImage("allpopup_bg"));

        TextView titleV = (TextView) findViewById(ViewIds.view_cert_manage_title);
        if (titleV != null) {
        	titleV.setTypeface(ResourceManager.getFont());
        	titleV.setTextColor(titleColor);
        }
		
		ImageButton btmClose = (ImageButton) findViewById(ViewIds.view_cert_manage_close);
		if (btmClose != null) {
			btmClose.setImageDrawable(ResourceManager.getImage("bottom_btn_close"));
			btmClose.setScaleType(ImageView.ScaleType.CENTER);
			btmClose.setBackgroundColor(0);
			btmClose.setOnClickListener(this);
		}
		
		tabPaddingH = r.getDimensionPixelSize(DimenRes.main_popup_tab_padding_h);
		tabPaddingV = r.getDimensionPixelSize(DimenRes.main_popup_tab_padding_v);
		
		tabBackground = ResourceManager.getImage("ctl_tab_hdr");
		selectedTabBackground = ResourceManager.getSingleNineImage("ctl_tab_hdr_o");
		
		selectedTabTextColor = ResourceManager.getColor(61);
		selectedTabShadowColor = 0;
		tabTextColor = ResourceManager.getColor(49);
		tabShadowColor = ResourceManager.getColor(86);
		
		Button tab = null;
		
		// Unlike the caption, title and close views, both tab buttons are used without a null
		// check, so the layout must contain them.
		tab = (Button) findViewById(ViewIds.view_cert_manage_tab1);
		tab.setBackgroundDrawable(tabBackground);
		tab.setTypeface(ResourceManager.getFont());
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
		tab.setOnClickListener(this);

		tab = (Button) findViewById(ViewIds.view_cert_manage_tab2);
		tab.setBackgroundDrawable(tabBackground);
		tab.setTypeface(ResourceManager.getFont());
		tab.setOnClickListener(this);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
		
		// currentTab is still -1 here, so setView is not stopped by its same-tab check and builds
		// page 0.
		selectTab(0);
		
	}

	public WMCertManageActivity getActivity() {
		return activity;
	}
	
	/**
	 * 외부에서 onActivityResult 호출 시 현재 페이지에 전달하기 위한 함수
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no page shown the result is dropped.
		CertManagePage page = getPage(currentTab);
		if (page == null) return;
		page.onPageActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The close button finishes the hosting activity, and the two tab buttons map to indices 0
		// and 1.
		int id = v.getId();

		if(id == ViewIds.view_cert_manage_close) {
			if (activity != null) activity.finish();
		}
		else if (id == ViewIds.view_cert_manage_tab1) {
			selectTab(0);
		}
		else if (id == ViewIds.view_cert_manage_tab2) {
			selectTab(1);
		}
	}
	
	/**
	 * Releases each built page and clears its slot; currentTab keeps its value and the frame's
	 * children are not removed here.
	 */
	public void releaseView() {
		if (pages != null) {
			for (int i = 0; i < 2; i++) {
				if (pages[i] != null) {
					pages[i].releasePage();
					pages[i] = null;
				}
			}
		}
		
		tabBackground = null;
		selectedTabBackground = null;
	}
	
	/**
	 * The chosen tab gets the selected background and text colour with no shadow. The other tab
	 * gets the normal look with a radius-1 shadow offset 2px down. The page switch is then left to
	 * setView.
	 */
	public void selectTab(int tabIdx) {
		if (pages == null) return;
		if (tabIdx < 0 || tabIdx >= 2) return;
		
		Button tab1 = (Button) findViewById(ViewIds.view_cert_manage_tab1);
		Button tab2 = (Button) findViewById(ViewIds.view_cert_manage_tab2);

		if (tabIdx == 0) {
			tab1.setBackgroundDrawable(selectedTabBackground);
			tab1.setTextColor(selectedTabTextColor);
			tab1.setShadowLayer(0, 0f, 0f, selectedTabShadowColor);
			tab2.setBackgroundDrawable(tabBackground);
			tab2.setTextColor(tabTextColor);
			tab2.setShadowLayer(1, 0f, 2f, tabShadowColor);
			tab1.setSelected(true);
			tab2.setSelected(false);
		}
		else if (tabIdx == 1) {
			tab2.setBackgroundDrawable(selectedTabBackground);
			tab2.setTextColor(selectedTabTextColor);
			tab2.setShadowLayer(0, 0f, 0f, selectedTabShadowColor);
			tab1.setBackgroundDrawable(tabBackground);
			tab1.setTextColor(tabTextColor);
			tab1.setShadowLayer(1, 0f, 2f, tabShadowColor);
			tab2.setSelected(true);
			tab1.setSelected(false);
		}
		else {
			tab1.setBackgroundDrawable(tabBackground);
			tab1.setTextColor(tabTextColor);
			tab1.setShadowLayer(1, 0f, 2f, tabShadowColor);
			tab2.setBackgroundDrawable(tabBackground);
			tab2.setTextColor(tabTextColor);
			tab2.setShadowLayer(1, 0f, 2f, tabShadowColor);
			tab1.setSelected(false);
			tab2.setSelected(false);
			return;
		}
		
		// 탭 패딩값 적용
		tab1.setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
		// Setting a background drawable can replace a button's padding with the drawable's own
		// padding, so both buttons are padded again here.
		tab2.setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
			
		tab1.invalidate();
		tab2.invalidate();
		
		// Pressing the tab that is already active only restyles the buttons, because setView
		// returns when the tab equals currentTab.
		setView(tabIdx);
	}

	/**
	 * Does nothing if the content frame or the pages array is missing, if the index is out of
	 * range, or if the tab is already shown.
	 */
	public void setView(int tabIdx) {
		FrameLayout frame = (FrameLayout) findViewById(ViewIds.view_cert_manage_content);
		if (frame == null) return;
		if (pages == null) return;
		if (tabIdx < 0 || tabIdx >= 2) return;
		
		if (currentTab == tabIdx) return;
		
		CertManagePage nPage = getPage(tabIdx);
		
		if (nPage == null) {
			nPage = CertManagePage.newInstance(tabIdx, getContext(), this);
			// If the factory returns null, nothing changes and the old page stays current.
			if (nPage == null) return;
			
			nPage.onCreate(getContext());
			
			frame.addView(nPage);
			pages[tabIdx] = nPage;
		}
		
		// initPage runs on every switch, and for a new page it runs after onCreate and after the
		// page is added to the frame.
		nPage.initPage();
		
		// 이전 페이지 제거
		CertManagePage cPage = getPage(currentTab);
		// The old page is removed and released and its slot cleared, so returning to it builds a
		// new one; going 0, 1, 0 creates page 0 twice.
		if (cPage != null) {
			frame.removeView(cPage);
			cPage.releasePage();
			pages[currentTab] = null;
		}
		// Assigned last so that getPage(currentTab) above still refers to the old page.
		currentTab = tabIdx;
	}
	
}
