/*
 * Hosts the floating buttons drawn over the main screen: a quick-menu button that opens the main
 * menu, and a fund-compare button that is created only when SystemInfo.isPension() holds and sends
 * a FUND_COMPARE event to the current form's FormManager. The constructor only stores the
 * controller and view manager. initView must run next to create the quick-menu button and load the
 * list of screen numbers that isFloatingOnScreen checks against. onChangeMenuSide and the show
 * methods later move and toggle the buttons, and releaseView drops both buttons and the list.
 */
package com.cyvera.mainlib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FloatingButtonLayer extends FrameLayout implements View.OnClickListener {
	/**
	 * Scaled height shared by all instances; initView replaces the 35 with the resized value of
	 * 297 vertical units.
	 */
	public static int LAYOUT_HEIGHT = 35;

	public static final String FLOATING_ON_SCREEN_FILENAME = "floating_on_screen.dat";
	/**
	 * Used as the only entry, and written out as the file's content, when no list file exists yet.
	 */
	public static final String DEFAULT_FLOATING_ON_SCREEN_NO = "1110";
	public static final int FLOATING_BUTTON_TYPE_FUND_COMPARE = 0;
	
	private ImageView quickMenuButton = null; 
	
	private MainView controller = null;
	private MainViewManager viewManager = null;
	private ImageView pensionButton = null;
	/**
	 * Screen numbers read from the list file, one per line; releaseView sets this to null.
	 */
	private List<String> floatingScreenNos = new ArrayList<String>();
	
	public FloatingButtonLayer(Context context, MainView controller) {
		super(context);
		
		this.controller = controller;
		viewManager = controller.getViewManager();
		quickMenuButton = null;
	}
	
    /**
     * Rebuilds the pension button from scratch. Any earlier button is removed first, so repeated
     * calls never stack two buttons, and outside pension mode the method ends with no button. Only
     * FLOATING_BUTTON_TYPE_FUND_COMPARE gets an icon and a click action; any other type yields a
     * button with no image whose click does nothing.
     */
    public void initPensionFloatingButton(int type){
    	if(pensionButton != null) {
    		removeView(pensionButton);
    		pensionButton = null;
    	}
    	
    	if(!SystemInfo.isPension()) {
    		return;
    	}
    	
    	pensionButton = new ImageView(getContext());
    	Drawable image = null;
    	if(type == FLOATING_BUTTON_TYPE_FUND_COMPARE)
    		image = ResourceManager.getSingleImage("icn_item_comp");
    	
    	if(image != null) {
    		pensionButton.setImageDrawable(image);
    	}
    	// ImageView.setAlpha(int) uses a 0 to 255 scale, so 180 draws the icon about 70 percent
    	// opaque.
    	pensionButton.setAlpha(180);
    	
    	pensionButton.setLayoutParams(new FrameLayout.LayoutParams(CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), Gravity.RIGHT | Gravity.BOTTOM));
    	// The listener captures type, so its action is fixed when the button is built, but it
    	// looks up the FormManager of whichever form is showing at click time.
    	pensionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewManager != null) {
					FormManager formManager = viewManager.getFormView().getFormManager();
					
					if(type == FLOATING_BUTTON_TYPE_FUND_COMPARE) {
						formManager.onCommonDialogReturn("FUND_COMPARE", "", "");
					}
					
				}
			}
    	});
    	
    	addView(pensionButton);
    }
    
	/**
	 * Must run before onChangeMenuSide is called with isFirstLoad false, because that call reads
	 * the layout params of the quickMenuButton created here.
	 */
	public void initView() {
		LAYOUT_HEIGHT = CoreUtils.calcResize(297, CoreUtils.VERTICAL);
		
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		quickMenuButton = new ImageView(getContext());
		Drawable image = ResourceManager.getNorImage("allmenu");
		
		if(image != null) {
			quickMenuButton.setImageDrawable(image);
		}
		
		quickMenuButton.setLayoutParams(new FrameLayout.LayoutParams(CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), Gravity.LEFT | Gravity.BOTTOM));
		quickMenuButton.setOnClickListener(this);
		
		addView(quickMenuButton);
		
		loadFloatingOnScreenList();
	}
	
	/**
	 * True only when the current menu has a non-empty screen number that exactly equals a list
	 * entry. With the default list, a screen number of 1110 returns true, while " 1110" does not
	 * match because only file lines are trimmed.
	 */
	public boolean isFloatingOnScreen() {
		if(viewManager == null || viewManager.getCurrentMenu() == null) {
			return false;
		}
		
		String strScreenNo = viewManager.getCurrentMenu().m_strScreenNo;
		for(String str : floatingScreenNos) {
			if(strScreenNo != null && !strScreenNo.isEmpty() && str.equals(strScreenNo)) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isQuickMenuViewVisible() {
		if(quickMenuButton == null) {
			return false;
		}
		
		return quickMenuButton.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Reloads the list from user/floating_on_screen.dat in EUC-KR, one screen number per line.
	 * Each line is trimmed, blank lines are skipped and duplicates are kept. An IOException ends
	 * reading quietly and keeps the lines read so far. Once releaseView has run, the list is null
	 * and this returns at once.
	 */
	public void loadFloatingOnScreenList()
	{
		if(floatingScreenNos == null)
		{
			return;
		}
		
		floatingScreenNos.clear();
		FileStorage storage = FileStorage.getInstance(getContext());
		if(storage == null) {
			return;
		}
		
		InputStream inStream = storage.getInputStreamFromSD("user/"+FLOATING_ON_SCREEN_FILENAME);
		// No file yet: the default number is used and written out as the new file. If no output
		// stream is available, the default stays in memory only, and the next call tries to write
		// it again.
		if(inStream == null) {
			floatingScreenNos.add(DEFAULT_FLOATING_ON_SCREEN_NO);
			
			BufferedWriter writer = null;
			OutputStream stream = storage.getOutputStreamFromSD("user/"+FLOATING_ON_SCREEN_FILENAME);
			if(stream == null)
				return;
			
			try {
				writer = new BufferedWriter(new OutputStreamWriter(stream, "euc-kr"));
				writer.write(DEFAULT_FLOATING_ON_SCREEN_NO);
				writer.close();
			}
			catch (IOException e) { }
			
			return;
		}
		
		try {
			BufferedReader reader = null;
			reader = new BufferedReader(new InputStreamReader(inStream, "euc-kr"));
			String strScreenNo = "";
			while((strScreenNo = reader.readLine()) != null) {
				strScreenNo = strScreenNo.trim();
				
				if(strScreenNo.length() > 0)
					floatingScreenNos.add(strScreenNo);
			} 
			reader.close();
		} catch (IOException e) {   }
	}

	/**
	 * Places the quick-menu button in the chosen bottom corner with a scaled side margin of 25. On
	 * first load its bottom margin starts at a scaled 8. Later calls keep the margin the button
	 * already has, so switching sides does not move it vertically.
	 */
	public void onChangeMenuSide(boolean isLeft, boolean isFirstLoad) {
		int nBottomMargin = 0;
		
		if(isFirstLoad)
			nBottomMargin = CoreUtils.calcResize(8, CoreUtils.VERTICAL);
		else
			nBottomMargin = ((LayoutParams) quickMenuButton.getLayoutParams()).bottomMargin;
		
		FrameLayout.LayoutParams quickParams = null;
		FrameLayout.LayoutParams penParams = null;
		
		if(isLeft) {
			quickParams = new FrameLayout.LayoutParams(CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), Gravity.LEFT | Gravity.BOTTOM);
			quickParams.leftMargin = CoreUtils.calcResize(25, CoreUtils.HORIZONTAL);
			penParams = new FrameLayout.LayoutParams(CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), Gravity.RIGHT | Gravity.BOTTOM);
			penParams.rightMargin = CoreUtils.calcResize(25, CoreUtils.HORIZONTAL);
		}
		else {
			quickParams = new FrameLayout.LayoutParams(CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), Gravity.RIGHT | Gravity.BOTTOM);
			quickParams.rightMargin = CoreUtils.calcResize(25, CoreUtils.HORIZONTAL);
			penParams = new FrameLayout.LayoutParams(CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), CoreUtils.calcResize(78, CoreUtils.HORIZONTAL), Gravity.LEFT | Gravity.BOTTOM);
			penParams.leftMargin = CoreUtils.calcResize(25, CoreUtils.HORIZONTAL);
		}
		
		quickParams.bottomMargin = nBottomMargin;
		
		FrameLayout.LayoutParams bottomParam = (FrameLayout.LayoutParams) viewManager.getBottomMenuView().getLayoutParams();
		if(bottomParam.bottomMargin == 0)
			penParams.bottomMargin = BottomMenuView.LAYOUT_HEIGHT + CoreUtils.calcResize(56, CoreUtils.VERTICAL);
		else
			penParams.bottomMargin = CoreUtils.calcResize(56, CoreUtils.VERTICAL);
		
		if(quickMenuButton != null)
			quickMenuButton.setLayoutParams(quickParams);
	}
	
	public void showQuickView(boolean isVisible) {
		if(quickMenuButton == null) {
			return;
		}
		
		if(isVisible) {
			// While the bottom menu is up the button stays INVISIBLE, keeping its space.
			// Hiding uses GONE.
			if(viewManager.isShowMyMenu()) {
				quickMenuButton.setVisibility(View.INVISIBLE);
			}
			else {
				quickMenuButton.setVisibility(View.VISIBLE);
			}
		}
		else {
			quickMenuButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Re-applies the pension button's present visibility through showFloatingButton2, which
	 * recomputes a visible button's bottom margin from the bottom menu's current margin. Nothing
	 * happens outside pension mode or before the button exists.
	 */
	public void showFloatingButton(boolean isVisible){
		
		boolean bFullVisible = false;
		
		if(SystemInfo.isPension()) {
			if(pensionButton != null){
				if(pensionButton.getVisibility() == View.VISIBLE){
					bFullVisible = true;
				}
				showFloatingButton2(bFullVisible);
			}
		}
	}
	
	/**
	 * Pins the pension button to the bottom right with a scaled right margin of 25. When shown, it
	 * sits a scaled 25 above the bottom, plus BottomMenuView.LAYOUT_HEIGHT when the bottom menu
	 * view's bottom margin is 0. When hidden, it becomes INVISIBLE and so keeps its space. Outside
	 * pension mode it is always hidden.
	 */
	public void showFloatingButton2(boolean isVisible){
		// 펀드비교 버튼
		
		if(!SystemInfo.isPension()) {
			isVisible = false;
		}
		
		if(pensionButton == null) {
			return;
		}
		
		FrameLayout.LayoutParams PensionParam = (FrameLayout.LayoutParams) pensionButton.getLayoutParams();
		PensionParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		PensionParam.rightMargin = CoreUtils.calcResize(25, CoreUtils.HORIZONTAL);
		
		if(isVisible) {
			pensionButton.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams bottomParam = (FrameLayout.LayoutParams) viewManager.getBottomMenuView().getLayoutParams();
			
			if(bottomParam.bottomMargin == 0)
				PensionParam.bottomMargin = BottomMenuView.LAYOUT_HEIGHT + CoreUtils.calcResize(25, CoreUtils.VERTICAL);
			else
				PensionParam.bottomMargin = CoreUtils.calcResize(25, CoreUtils.VERTICAL);
			
			pensionButton.setLayoutParams(PensionParam);
		}
		else {
			pensionButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Removes both buttons and discards the screen list. Because the list becomes null, a later
	 * loadFloatingOnScreenList call returns without loading anything.
	 */
	public void releaseView() {
		if(quickMenuButton != null) {
			removeView(quickMenuButton);
			quickMenuButton = null;
		}
		
		if(pensionButton != null) {
			removeView(pensionButton);
			pensionButton = null;
		}
		
		if(floatingScreenNos != null) {
			floatingScreenNos.clear();
			floatingScreenNos = null;
		}
	}

	/**
	 * Quick-menu tap: opens the main menu through the controller, then starts the bottom menu
	 * animation with true.
	 */
	@Override
	public void onClick(View v) {
		controller.popupMainMenu();
		viewManager.bottomStartAnimation(true);
	}
}
