/*
 * Builds the bottom quick-menu bar from an inflated layout: an all-menu button, a horizontally
 * scrolling row of menu buttons built from MenuManager lists with an edit button always appended
 * last, an optional ticker button, and left/right scroll arrows. Call initView after construction
 * and before setMenuList, changeMenu or selectMenu, because those work on the children that
 * initView finds. Pixel sizes are static fields that updateSizes recomputes and that other code
 * reads. The arrow views and scroll flags are also static, so the static showArrow and hideArrow
 * act on whichever instance last stored them. lastMenu remembers the selection so that each
 * rebuild can restore the highlight.
 */
package com.cyvera.mainlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.view.menu.MainMenuPopup;

import app.account.MenuFlagInfo;
import app.account.MenuScreenInfo;
import app.account.ScreenOpenInfo;
import app.account.ScreenOpenParam;
import app.account.list.MenuManager;
import app.account.list.NotificationCenter;
import app.thumbnail.ThumbnailHistory;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BottomMenuView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, BottomMenuScrollView.OnScrollStateChangedListener {
	/**
	 * Shared by all instances; it only carries the delayed arrow-hide runnable, so hideArrow can
	 * cancel and repost it.
	 */
	private static Handler handler = new Handler();
	/**
	 * Number of button widths that fit across the screen after the all-menu group; it drives
	 * BUTTON_WIDTH and the empty-area sizing.
	 */
	public static final int MENU_PER_PAGE = 5;
	/**
	 * These defaults are pixel values, and updateSizes overwrites all of them with screen-scaled
	 * values.
	 */
	public static int LAYOUT_HEIGHT = 74;
    public static int GROUP_WIDTH = 37;
    public static int BUTTON_WIDTH = 70;	// updateSizes()에서 다시 계산
    public static int BUTTON_HEIGHT = 70;
    public static int BUTTON_PADDING_HORIZONTAL = 16;
    public static float BUTTON_TEXT_SIZE = 28.0f;

	/**
	 * Top margin that puts the bar at the bottom of the portrait display; resetLayout applies it
	 * while the bar is visible.
	 */
	public static int LAYOUT_TOPPOS = 849;	// updateSizes()에서 다시 계산

	private MainView mainView = null;

	private MenuScreenInfo lastMenu = null;
	private int groupIndex = 0;
	private FrameLayout allButton = null;
	/**
	 * Static, so each initView or onScrollStateChanged call replaces these references, and the
	 * static arrow methods act on the latest ones.
	 */
	private static ImageView leftArrow;
	private static ImageView rightArrow;
	private BottomMenuScrollView scrollView = null;
	private LinearLayout buttonLayout = null;
	private FrameLayout tickerButton = null;
	private FrameLayout setupButton = null;

	/**
	 * Last scroll state reported by the scroll view; showArrow reads these to decide which arrow
	 * may reappear.
	 */
	private static boolean canScrollLeft;
	private static boolean canScrollRight;
	/**
	 * ARGB color for unselected labels; the selected button uses opaque white instead.
	 */
	private String inactiveTextColor = "#B3ffffff";

	/**
	 * 전환기 사용 설정 변경 알림 처리
	 */
	private Observer switcherObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data == null || !(data instanceof NotificationCenter.NotificationEvent)) {
				return;
			}

			NotificationCenter.NotificationEvent ne = (NotificationCenter.NotificationEvent) data;

			if (ne == null || TextUtils.isEmpty(ne.key)) {
				return;
			}

			// Only the "USED_SWITCHER" key triggers a response, which re-reads whether the ticker
			// should be shown.
			switch (ne.key) {
			case "USED_SWITCHER":
				initSwitcherVisibleState();
				break;
			}
		}
	};


	/**
	 * The observer is registered here rather than in initView, so releaseView, which removes it,
	 * must pair with every constructed instance.
	 */
	public BottomMenuView(Context context, MainView mainView) {
		super(context);
		this.mainView = mainView;
		mainView.getViewManager();
		NotificationCenter.getInstance().addObserver("USED_SWITCHER", switcherObserver);
	}

	/**
	 * Decorates the frame that is passed in rather than creating one. The icon and the label are
	 * stacked by top margins of 18 and 39 scaled units inside the same FrameLayout, and clicks are
	 * routed to onClick, which recognizes this frame by its id.
	 */
	private View createAllMenuButton(FrameLayout layout, String path) {
		// set specify layout
		Drawable d = ResourceManager.getSingleNineImage("ss_btn_menu_lline", true);
		if (d != null) {
			layout.setBackgroundDrawable(d);
		}

		int padding = CoreUtils.calcHResize(10);

		layout.setPadding(padding, 0, padding, 0);
		layout.setOnClickListener(this);

		// set icon
		ImageView iconView = new ImageView(getContext());
		d = ResourceManager.getSingleImage(path, true);
		if (d != null) {
			iconView.setImageDrawable(d);
		}

		iconView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        iconView.setCropToPadding(true);
        iconView.setScaleType(ScaleType.FIT_CENTER);

        FrameLayout.LayoutParams lpIcon = new FrameLayout.LayoutParams(CoreUtils.calcHResize(30), CoreUtils.calcVResize(15));
        lpIcon.setMargins(CoreUtils.calcHResize(10), CoreUtils.calcVResize(18), 0, 0);

		layout.addView(iconView, lpIcon);

		TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        tv.setTextColor(ResourceManager.getColor(22));
        tv.setTypeface(ResourceManager.getFont());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-6));

        tv.setText("전체메뉴");

	    FrameLayout.LayoutParams lpTV = new FrameLayout.LayoutParams(CoreUtils.calcHResize(54), CoreUtils.calcVResize(27));
	    lpTV.setMargins(0, CoreUtils.calcVResize(39), 0, 0);

		layout.addView(tv, lpTV);

		return layout;
	}

	/**
	 * Creates a new frame on every call and stores it in setupButton, so onClick's identity check
	 * matches only the most recent one. The right padding is four thirds of the left in integer
	 * math; for example, 16 gives 64 / 3 = 21.
	 */
	private View createSetupButton() {
		setupButton = new FrameLayout(getContext());

		setupButton.setPadding(BUTTON_PADDING_HORIZONTAL, 0, BUTTON_PADDING_HORIZONTAL * 4 / 3, 0);
		setupButton.setOnClickListener(this);

		// set icon
		ImageView iconView = new ImageView(getContext());
		Drawable d = ResourceManager.getSingleImage("ss_btn_modify", true);
		if (d != null) {
			iconView.setImageDrawable(d);
		}

		iconView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		iconView.setCropToPadding(true);
		iconView.setScaleType(ScaleType.FIT_CENTER);

		// The icon is 18 scaled units wide, and the label is offset by 32, so the text sits to the
		// right of the icon in the same frame.
		FrameLayout.LayoutParams lpIcon = new FrameLayout.LayoutParams(CoreUtils.calcHResize(18), ViewGroup.LayoutParams.MATCH_PARENT);
		lpIcon.setMargins(0, 0, 0, 0);

		setupButton.addView(iconView, lpIcon);

		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine();
		tv.setTextColor(Color.parseColor(this.inactiveTextColor));
		tv.setTypeface(ResourceManager.getFont());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));

		tv.setText("편집");

		FrameLayout.LayoutParams lpTV = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lpTV.setMargins(CoreUtils.calcHResize(32), 0, 0, 0);

		setupButton.addView(tv, lpTV);

		return setupButton;
	}

	/**
	 * Fills the ticker frame from the inflated layout with a centered icon; onClick recognizes it
	 * by its view id.
	 */
	private View createTickerButton(String path) {
		tickerButton = (FrameLayout) findViewById(ViewIds.view_main_usermenu_showticker);

		if (tickerButton != null) {
			tickerButton.setPadding(CoreUtils.calcHResize(2), CoreUtils.calcVResize(2), CoreUtils.calcHResize(1), 0);
			tickerButton.setOnClickListener(this);
		}

		// set icon
		ImageView iconView = new ImageView(getContext());
		Drawable d = ResourceManager.getSingleImage(path, true);
		if (d != null) {
			iconView.setImageDrawable(d);
		}

		iconView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		iconView.setCropToPadding(true);
		iconView.setScaleType(ScaleType.FIT_CENTER);

		FrameLayout.LayoutParams lpIcon = new FrameLayout.LayoutParams(CoreUtils.calcHResize(64), CoreUtils.calcVResize(63), Gravity.CENTER);
		tickerButton.addView(iconView, lpIcon);

		return tickerButton;
	}

	/**
	 * The button shows up to two lines from the menu's button name. Its tag holds the
	 * MenuFlagInfo, which onClick, onLongClick, selectMenu and resetLoginMenuText read back. A
	 * null menu gives a blank, untagged button that all of those skip.
	 */
	private View createMenuButton(MenuFlagInfo menu) {
		Button btn = new Button(getContext());
		btn.setSingleLine(false);
		btn.setMaxLines(2);
		btn.setGravity(Gravity.CENTER);

		btn.setVisibility(android.view.View.VISIBLE);
		btn.setBackgroundDrawable(ResourceManager.getSingleNineImage("ss_btn_menu_lline", true));

		btn.setPadding(BUTTON_PADDING_HORIZONTAL, 0, BUTTON_PADDING_HORIZONTAL, 0);

		btn.setTextColor(Color.parseColor(this.inactiveTextColor));
		btn.setTypeface(ResourceManager.getFont());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));

		if (menu != null) {
			btn.setText(menu.m_infoMenu.m_strButtonName);
			String[] stMenuName = menu.m_infoMenu.m_strButtonName.split("\n");

			for (int i = 0; i < stMenuName.length; i++)
			{
				byte[] b = stMenuName[i].getBytes();

				int nMenuLen = (b.length);
			}

			btn.setTag(menu);
			btn.setLongClickable(true);
			btn.setOnClickListener(this);
			btn.setOnLongClickListener(this);
		} else {
			btn.setTag(null);
			btn.setText("");
		}

		return btn;
	}

	/**
	 * Y position where the bar starts: handset height minus bar height. It depends on updateSizes
	 * having set LAYOUT_HEIGHT.
	 */
	public static int getBottomViewOffsetY() {
		return CoreUtils.GetHandsetHeight(false) - LAYOUT_HEIGHT;
	}


    // 빈 메뉴 갯수만큼 빈영역 만든다.
    private void updateEmptyView() {
	    int nButtonCount = MenuManager.getInstance().getUserMenuCount();

	    // A negative count is treated as no menus, so the empty area covers every slot.
	    if (nButtonCount < 0) {
	    	nButtonCount = 0;
	    }

	    // update empty View 영역
	    FrameLayout emptyFrame = (FrameLayout)findViewById(ViewIds.view_main_usermenu_empty);

	    if (emptyFrame == null) {
	    	return;
	    }

	    // 빈영역이 없으면 view 사라지게
	    if (nButtonCount >= MENU_PER_PAGE) {
	    	emptyFrame.setVisibility(View.GONE);
	    } else {
	    	// For example, with 3 user menus the frame is (5 - 3) * BUTTON_WIDTH wide with a left
	    	// margin of 3 * BUTTON_WIDTH, so it covers the last two slots.
	    	int nWidth = (MENU_PER_PAGE - nButtonCount) * BUTTON_WIDTH;
	    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(nWidth, ViewGroup.LayoutParams.MATCH_PARENT);
	    	lp.setMargins(BUTTON_WIDTH * nButtonCount, 0, 0, 0);
	    	emptyFrame.setLayoutParams(lp);
	    	emptyFrame.setVisibility(View.VISIBLE);

	    	TextView emptyTextView = (TextView) findViewById(ViewIds.view_main_usermenu_empty_text);

	    	if (emptyTextView != null) {
	    		// 메뉴가 하나도 없을 때만 텍스트를 표시한다.
				emptyTextView.setVisibility(nButtonCount == 0 ? View.VISIBLE : View.INVISIBLE);
	    	}
	    }
	}

	/**
	 * Debounced: the pending hide is removed before a new one is posted, so the arrows hide 3000
	 * ms after the latest call only.
	 */
	public static void hideArrow() {
		handler.removeCallbacks(hideArrowRunnable);
		handler.postDelayed(hideArrowRunnable, 3000);
	}

	/**
	 * Restores each arrow from the last reported scroll state, so an arrow with nothing to scroll
	 * toward stays hidden.
	 */
	public static void showArrow() {
		if (leftArrow != null) leftArrow.setVisibility(canScrollLeft ? View.VISIBLE : View.INVISIBLE);
		if (rightArrow != null) rightArrow.setVisibility(canScrollRight ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Hides both arrows whatever the scroll state; showArrow or the next scroll report brings them
	 * back.
	 */
	private static Runnable hideArrowRunnable = new Runnable() {
		public void run() {
			if (leftArrow != null) leftArrow.setVisibility(View.INVISIBLE);
			if (rightArrow != null) rightArrow.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * When a finger lifts anywhere in the bar, the arrow hide is scheduled; the event still goes
	 * to super, so child buttons receive their clicks.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			hideArrow();
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Must run before buttons are built, because the builders read these static sizes. It also
	 * publishes the bar height to CameraProfile.QUICKMENU_HEIGHT.
	 */
	protected void updateSizes() {
		// Calc UI Size & Font Scale
		ResourceManager.calcFontSizeInfo(getContext());

		// resize
		LAYOUT_HEIGHT = CoreUtils.calcResize(74, CoreUtils.VERTICAL);
		// Adding 0.5 rounds the display height before subtracting; for example, 1919.6 becomes
		// 1920, and 1920 - 74 = 1846.
		LAYOUT_TOPPOS = (int) (CameraProfile.DISPLAY_PORTRAIT_HEIGHT + 0.5) - LAYOUT_HEIGHT;

		CameraProfile.QUICKMENU_HEIGHT = LAYOUT_HEIGHT;

		GROUP_WIDTH = CoreUtils.calcResize(74, CoreUtils.HORIZONTAL);

		// Integer division spreads the width left after the group across five slots; for example,
		// (1080 - 74) / 5 = 201, and the remainder is dropped.
		BUTTON_WIDTH = (CoreUtils.GetHandsetWidth(false) - GROUP_WIDTH) / MENU_PER_PAGE;
		BUTTON_HEIGHT = CoreUtils.calcResize(74, CoreUtils.VERTICAL);
		BUTTON_PADDING_HORIZONTAL = CoreUtils.calcResize(16, CoreUtils.HORIZONTAL);
		BUTTON_TEXT_SIZE = CoreUtils.calcResize(19, CoreUtils.VERTICAL);
	}

	/**
	 * Rebuilds the row from either the global or the user list, then highlights the given menu, or
	 * the remembered one when none is given.
	 */
	public void changeMenu(MenuScreenInfo selectedMenu, boolean isGlobal) {
		MenuManager mm = MenuManager.getInstance();
		ArrayList<MenuFlagInfo> lstMenu;
		if (isGlobal) {
			lstMenu = mm.getGlobalMenus();
		} else {
			lstMenu = mm.getUserMenus();
		}
		setMenuList(lstMenu);
		if (selectedMenu != null) {
			selectMenu(selectedMenu);
		} else {
			selectLastMenu();
		}
	}

	/**
	 * Edits the list in place: it removes the first entry with screen number "9310" and then
	 * appends a fresh one, so it always ends up last. For example, [A, 9310, B] becomes [A, B,
	 * 9310]. The entry is appended even if none was removed.
	 */
	public void checkConfigMenu(ArrayList<MenuFlagInfo> lstMenu) {
		if (lstMenu == null) {
			return;
		}

		int nCount = lstMenu.size();
		for (int i = 0 ; i < nCount ; i++) {
			MenuFlagInfo mf = lstMenu.get(i);

			if (mf.m_infoMenu.m_strScreenNo.equals("9310")) {
				lstMenu.remove(i);
				break;
			}
		}

		// 설정 메뉴는 항상 맨 끝에 붙인다.
		MenuFlagInfo mfConfig;
		MenuManager mm = MenuManager.getInstance();
		MenuScreenInfo mi = mm.getMainMenuItem("9310");
		mfConfig = new MenuFlagInfo(false, mi);
		lstMenu.add(mfConfig);
	}

	/**
	 * Appends a "9999" entry only when the list has none and the lookup returns an item; existing
	 * entries are never reordered.
	 */
	public void checkQuitMenu(ArrayList<MenuFlagInfo> lstMenu) {
		if (lstMenu == null) {
			return;
		}

		boolean bFindQuit = false;
		int nCount = lstMenu.size();
		for (int i = 0 ; i < nCount ; i++) {
			MenuFlagInfo mf = lstMenu.get(i);

			if (mf.m_infoMenu.m_strScreenNo.equals("9999")) {
				bFindQuit = true;
				break;
			}
		}

		if (!bFindQuit) {
			MenuManager mm = MenuManager.getInstance();
			MenuScreenInfo mi = mm.getMainMenuItem("9999");

			if (mi != null) {
				MenuFlagInfo mfQuit = new MenuFlagInfo(false, mi);
				lstMenu.add(mfQuit);
			}
		}
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public MenuScreenInfo getLastMenu() {
		if (lastMenu != null) {
			return lastMenu;
		}
		return null;
	}

    /**
     * GONE rather than INVISIBLE, so a hidden ticker takes no space. Before the ticker exists, as
     * in pension mode, the call does nothing.
     */
    public void initSwitcherVisibleState() {
        if (tickerButton != null) {
        	tickerButton.setVisibility(ThumbnailHistory.getInstance().isUsedSwitcher() ? View.VISIBLE : View.GONE);
        }
    }

	/**
	 * The layout is inflated first, so the findViewById calls below can find their views.
	 * updateSizes then runs before the all-menu button is sized. Sizes are recomputed here, and no
	 * menu buttons are built until setMenuList is called.
	 */
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutIds.view_main_usermenu, this, true);

		setBackgroundColor(ResourceManager.getColor(260));

		updateSizes();

		LinearLayout mainLayout = (LinearLayout) findViewById(ViewIds.view_main_usermenu_layout);

		// Group1 : 전체메뉴
		allButton = (FrameLayout)findViewById(ViewIds.view_main_usermenu_all);
		createAllMenuButton(allButton, "ss_btn_menu");

		FrameLayout layoutGroup2 = (FrameLayout)findViewById(ViewIds.view_main_usermenu_menu_frame);

		// Scrollview 설정
		scrollView = (BottomMenuScrollView)findViewById(ViewIds.view_main_usermenu_scrolls);
		scrollView.setSmoothScrollingEnabled(true);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOnScrollStateChangedListener(this);

		// Button group
		buttonLayout = (LinearLayout)findViewById(ViewIds.view_main_usermenu_buttons);

		// left arrow
		leftArrow = (ImageView)findViewById(ViewIds.view_main_usermenu_left);
		if (leftArrow != null) {
			Drawable leftArrowImage = ResourceManager.getSingleImage("ss_btn_quickarrow_l", true);
			leftArrow.setImageDrawable(leftArrowImage);
		}

		// right arrow
		rightArrow = (ImageView)findViewById(ViewIds.view_main_usermenu_right);

		if (rightArrow != null) {
			Drawable rightArrowImage = ResourceManager.getSingleImage("ss_btn_quickarrow_r", true);
			rightArrow.setImageDrawable(rightArrowImage);
		}

		FrameLayout emptyFrame = (FrameLayout)findViewById(ViewIds.view_main_usermenu_empty);
		emptyFrame.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		TextView emptyTextView = (TextView)findViewById(ViewIds.view_main_usermenu_empty_text);
		if (emptyTextView != null) {
			emptyTextView.setTextColor(Color.parseColor(this.inactiveTextColor));
			emptyTextView.setTypeface(ResourceManager.getFont());
			emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
		}

		// 연금모드는 추천TICKER를 보여주지 않는다.
		if(!SystemInfo.isPension()) {
			// The icon name suffix is chosen by whether SystemInfo.isTx() is true.
			String path = String.format("ss_img_2021home_history_%s", SystemInfo.isTx()?"namuh":"qv");
			createTickerButton(path);
			// ticker 사용 세팅 초기화
        	initSwitcherVisibleState();

			layoutGroup2 = (FrameLayout)findViewById(ViewIds.view_main_usermenu_ticker_frame);
		}
	}

	@Override
	public void onClick(View v) {
		// The all-menu and ticker frames are matched by id and return early. The setup frame has
		// no tag, so after its popup opens, the tag check below returns.
		if (v.getId() == ViewIds.view_main_usermenu_all)
			{
				mainView.popupMainMenu();
				return;
			}
		else if (v.getId() == ViewIds.view_main_usermenu_showticker)
			{
				// Haptic feedback is wrapped so that any exception from it is only logged and
				// cannot stop the screen from opening.
				try {
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 화면전환기
				if (mainView != null) {
					mainView.openScreen("SY01");
				}
				return;
			}
		else if(v == setupButton) {
			openQuickMenuSetupPopup();
		}

		// 이벤트 처리
		Object tag = v.getTag();

		if (tag == null) {
			return;
		}

		// Only menu buttons carry a MenuFlagInfo tag; the all-menu popup is hidden before the
		// chosen screen number is opened.
		if (tag instanceof MenuFlagInfo) {
			// 전체메뉴 팝업을 숨긴다.
			MainMenuPopup.hidePopup();

			MenuFlagInfo mf = (MenuFlagInfo) tag;

			MenuScreenInfo mi = mf.m_infoMenu;

			if (mi != null)	{
				mainView.openScreenbyBottomMenu(mi.m_strScreenNo);
			}
		}
	}

	// 메뉴 버튼을 길게 누르면 사용자 메뉴 설정 팝업을 띄운다.
	@Override
	public boolean onLongClick(final View v) {
		// Always returns true, which consumes the long press so no click follows. The popup is
		// posted to open after the current touch handling finishes.
		Object tag = v.getTag();

		if (tag == null) {
			return true;
		}

		if (tag instanceof MenuFlagInfo) {
			v.post(new Runnable() {
				@Override
				public void run() {
					openQuickMenuSetupPopup();
				}
			});

			return true;
		}

		return true;
	}

	/**
	 * Stores the flags for showArrow, then finds the arrows again and shows only the side that can
	 * scroll.
	 */
	@Override
	public void onScrollStateChanged(boolean scrollLeft, boolean scrollRight) {
		canScrollLeft = scrollLeft;
		canScrollRight = scrollRight;

		// Arrow Show/Hide
		leftArrow = (ImageView) findViewById(ViewIds.view_main_usermenu_left);

		if (leftArrow != null) {
			leftArrow.setVisibility(scrollLeft ? View.VISIBLE : View.INVISIBLE);
		}

		rightArrow = (ImageView) findViewById(ViewIds.view_main_usermenu_right);

		if (rightArrow != null) {
			rightArrow.setVisibility(scrollRight ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// background bounds
		Drawable background = getBackground();

		if (background != null) {
			// The background is stretched to the new size before super handles the change.
			background.setBounds(0, 0, w, h);
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * open quick menu setup popup
	 */
	public void openQuickMenuSetupPopup() {
		// Builds a popup request whose file name depends on pension mode and sends it through the
		// main view handler; nothing happens if no main view is registered.
		ScreenOpenParam screenOpenParam = new ScreenOpenParam();
		screenOpenParam.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_POPUP;

		if (SystemInfo.isPension()) {
			screenOpenParam.m_strFileName = "X48m1001";
		} else {
			screenOpenParam.m_strFileName = "X32m001n";
		}

		screenOpenParam.m_strOpenData = "";
		screenOpenParam.m_strScreenPos = "";
		screenOpenParam.m_formOpener = null;

		if (CoreUtils.getIMainView() != null) {
			CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, screenOpenParam);
		}
	}

	public void refreshMenuList() {
		MenuManager mm = MenuManager.getInstance();

		ArrayList<MenuFlagInfo> lstMenu = mm.getUserMenus();

		// The row is rebuilt only in user mode, so a global menu being shown is not replaced by
		// the user list.
		if (mm.getGlobalMode() == false) {
			setMenuList(lstMenu);
			selectLastMenu();
		}
	}

	/**
	 * Clears the buttons and unregisters the observer added in the constructor.
	 */
	public void releaseView() {
		resetMenuList();
		NotificationCenter.getInstance().removeObserver("USED_SWITCHER", switcherObserver);

		if (scrollView != null) {
			scrollView.setOnTouchListener(null);
		}
	}


	public void resetLayout() {
		updateSizes();

		// The cast requires this view to sit in a FrameLayout. A hidden bar is given the full
		// display height as its margin, which places it just below the screen.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.height = LAYOUT_HEIGHT;
		lp.topMargin = (this.getVisibility() == View.VISIBLE ? LAYOUT_TOPPOS : (int) CameraProfile.DISPLAY_PORTRAIT_HEIGHT);

		setLayoutParams(lp);

		refreshMenuList();
		// refreshMenuList already reselects in user mode; this call also restores the highlight in
		// global mode, where no rebuild happens.
		selectLastMenu();

	}

	// 로그인/로그아웃 전환 버튼 이름 적용
	public void resetLoginMenuText() {
		if (buttonLayout == null) {
    		return;
    	}

    	int nCount = buttonLayout.getChildCount();

    	for (int i = 0 ; i < nCount ; i++) {
    		View v = buttonLayout.getChildAt(i);

    		if (v == null || !(v instanceof Button)) {
    			continue;
    		}

    		Button btn = (Button) v;

    		if (btn == null) {
    			continue;
    		}

    		Object tag = btn.getTag();

    		if (tag instanceof MenuFlagInfo) {
    			MenuFlagInfo mf = (MenuFlagInfo) tag;

    			String fileName = mf.m_infoMenu.m_strFileName;

    			if (fileName.equals("LOGIN")) {
    				btn.setText(mf.m_infoMenu.m_strButtonName);
    				break;
    			}
    		}
    	}
	}

	/**
	 * Removes every child, the setup button included; setMenuList adds that button back.
	 */
	public void resetMenuList() {
		if (buttonLayout == null) {
			return;
		}

		// remove all button layout
		buttonLayout.removeAllViews();
	}

	public void selectLastMenu() {
		if (lastMenu != null) {
			selectMenu(lastMenu);
		}
	}

	/**
	 * lastMenu is stored before any match is found, so a menu with no button now is still
	 * highlighted after a later rebuild. Buttons are matched by reference, not by equality.
	 */
	public void selectMenu(MenuScreenInfo mi) {
		if (mi == null) {
			return;
		}

		if (buttonLayout == null) {
			return;
		}

		lastMenu = mi;

		int nCount = buttonLayout.getChildCount();

		for (int i = 0 ; i < nCount ; i++) {
			View v = buttonLayout.getChildAt(i);

			if (v == null || !(v instanceof Button)) {
				continue;
			}

			Button btn = (Button) v;

			Object tag = btn.getTag();

			if (tag instanceof MenuFlagInfo) {
				MenuFlagInfo mf = (MenuFlagInfo) tag;

				if (mf.m_infoMenu == mi) {
					btn.setSelected(true);
					btn.setBackgroundDrawable(ResourceManager.getSingleNineImage("ss_btn_menu_lline", true));
					btn.setTextColor(Color.parseColor("#FFffffff"));
				} else {
					btn.setSelected(false);
					btn.setBackgroundDrawable(ResourceManager.getSingleNineImage("ss_btn_menu_lline", true));
					btn.setTextColor(Color.parseColor(this.inactiveTextColor));
				}

				// Padding is reapplied because setting a nine-patch background replaces the view's
				// padding with the drawable's own padding.
				btn.setPadding(BUTTON_PADDING_HORIZONTAL, 0, BUTTON_PADDING_HORIZONTAL, 0);
			}
		}
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	/**
	 * Rebuilds the whole row. Each button is WRAP_CONTENT wide and BUTTON_HEIGHT tall, and the
	 * setup button always goes last. The empty area is updated only when a "9999" entry is
	 * present. buttonLayout must already exist, so initView has to run first.
	 */
	public void setMenuList(ArrayList<MenuFlagInfo> lstMenu) {
		resetMenuList();

		boolean hasQuitMenu = false;
		int nItemCount = 0;

		if (lstMenu != null) {
			nItemCount = lstMenu.size();
		}

		for (int i = 0 ; i < nItemCount ; i++) {
			MenuFlagInfo menu = lstMenu.get(i);
			View view = createMenuButton(menu);
			buttonLayout.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, BUTTON_HEIGHT);

			if (menu.m_infoMenu.m_strScreenNo.equals("9999"))
			hasQuitMenu = true;
		}

		// add setup button
		View view = createSetupButton();
		buttonLayout.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, BUTTON_HEIGHT);

		if (hasQuitMenu) {
			updateEmptyView();
		}
	}

}
