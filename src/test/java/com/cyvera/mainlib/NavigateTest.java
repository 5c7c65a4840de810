package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.cyvera.corelib.control.CtlFormTab;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlItemLabel;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.control.CtlTable;
import com.cyvera.corelib.control.CtlTableCell;
import com.cyvera.mainlib.form.FormMenuPopup;
import com.cyvera.mainlib.form.FormQuickMenuSetup;
import com.cyvera.mainlib.form.SubClasses.FormMenuPopup.MenuSearchResultListView;
import com.cyvera.mainlib.view.HistoryPopup;
import com.cyvera.mainlib.view.MainViewManager;
import com.cyvera.mainlib.view.menu.SubMenuPopup;

import app.account.MenuTreeNode;
import app.account.list.MenuManager;
import stub.trading.TradingServer;

/** From the start screen, a screen of the menu file opens by number, back returns; the caption's sub menu opens a screen beside it, its back button returns; the bottom menu's "all menus" opens the main menu (X32m001m). */
@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

	@Test
	public void openByNumberBackAndMainMenu() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			assertEquals("1110", Launch.currentScreen(activity));
			// the start's event popup (system/event_sp_nologin.dat) comes over the screen: close it first
			closeEventPopup(activity);

			activity.getMainView().openScreen("1210");
			// loaded as a user sees it: its quote in and its loading popup gone (the back key closes that first)
			assertQuote(activity, "005940", "NH투자증권", 10350);
			awaitLoaded(activity);

			activity.onBackPressed();
			assertEquals("1110", waitScreen(activity, "1110"));

			// the caption's title (spaced for its menu mark) lists the screens beside this one; its back button goes back
			findText(activity.getWindow().getDecorView(), "관심종목 ", 100).performClick();
			PopupWindow subMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(subMenu instanceof SubMenuPopup && subMenu.isShowing());
			ListView list = (ListView) ((ViewGroup) subMenu.getContentView()).getChildAt(0);
			assertEquals(2, list.getAdapter().getCount());
			((View) findText(list.getAdapter().getView(1, null, list), "현재가", View.NO_ID).getParent()).performClick();
			assertEquals("1210", waitScreen(activity, "1210"));
			// the caption's back button shows its image (ss_btn_back)
			assertTrue(((android.widget.ImageButton) activity.getWindow().getDecorView().findViewById(101)).getDrawable().getIntrinsicWidth() > 0);
			activity.getWindow().getDecorView().findViewById(101).performClick();
			assertEquals("1110", waitScreen(activity, "1110"));

			activity.findViewById(ViewIds.view_main_usermenu_all).performClick();
			assertEquals("001m", waitScreen(activity, "001m"));
			assertTrue(activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager() instanceof FormMenuPopup);
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** A screen set on the caption without a form manager gets the default caption, shown above the form. */
	@Test
	public void captionWithoutFormManagerShowsTheDefault() {
		com.cyvera.corelib.baseintrf.BaseActivity activity = org.robolectric.Robolectric.buildActivity(com.cyvera.corelib.baseintrf.BaseActivity.class).setup().get();
		com.cyvera.corelib.form.FormLoaderTest.startUp(activity);
		com.cyvera.mainlib.view.MainView main = (com.cyvera.mainlib.view.MainView) com.cyvera.corelib.util.CoreUtils.getIMainView();
		main.initView(activity);
		MainViewManager manager = main.getViewManager();
		app.account.MenuScreenInfo info = new app.account.MenuScreenInfo();
		info.m_strScreenName = "관심종목";

		manager.getCaptionManager().setScreenInfo(info, null);
		assertEquals(com.cyvera.mainlib.view.CaptionView.LAYOUT_HEIGHT, ((android.widget.FrameLayout.LayoutParams) manager.getFormView().getLayoutParams()).topMargin);
	}

	/** The floating quick-menu button opens the main menu; the history popup lists the screen before this one and opens it; the quick-menu setup (X32m001n, FormQuickMenuSetup) drops a checked menu, adds screens of two parts from the menu list and saves the bottom menu. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void floatingButtonHistoryAndQuickMenuSetup() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			closeEventPopup(activity);
			MainViewManager manager = activity.getMainView().getViewManager();

			// the start's bottom menu is up, its 전체메뉴 whole with nothing over it; a drag up the form takes the menu away and a finger's tap on the quick-menu button that comes up opens the main menu
			View window = activity.getWindow().getDecorView();
			TextView all = (TextView) findText(activity.findViewById(ViewIds.view_main_usermenu_all), "전체메뉴", View.NO_ID);
			assertWhole("bottom menu", all);
			assertNothingOver(window, all);
			// 1110's box names the default stock 005940 as the app's default watch list does, drawn whole on its one line, nothing over it
			com.cyvera.corelib.form.FormManager start = manager.getFormView().getCurrView().getFormManager();
			CtlItemLabel name = app.edge.capture.EdgeDetectTaskTest.find((View) start.getControlObject("ItemCode0"), CtlItemLabel.class);
			assertEquals("NH투자증권", name.getNameData());
			List<String> drawn = new ArrayList<>();
			name.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(name.getWidth(), name.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
				@Override public void drawText(String text, float x, float y, android.graphics.Paint paint) { drawn.add(x + paint.measureText(text) <= name.getWidth() ? text : "cut: " + text); }
				@Override public void drawText(CharSequence text, int start, int end, float x, float y, android.graphics.Paint paint) { drawn.add(text.subSequence(start, end).toString()); }
			});
			assertTrue(drawn.toString(), drawn.contains(name.getNameData()));
			assertNothingOver(window, name);
			MarketLaunchTest.dragUp(window, window.getWidth() / 2, window.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			ChartCondLaunchTest.tap(window, manager.getQuickButtonView().getChildAt(0));
			assertEquals("001m", waitScreen(activity, "001m"));

			activity.getMainView().openScreen("1210");
			assertEquals("1210", waitScreen(activity, "1210"));
			manager.showHistoryPopup();
			PopupWindow history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(history instanceof HistoryPopup && history.isShowing());
			ListView historyList = (ListView) history.getContentView();
			View watch = null;
			for (int i = 0; i < historyList.getAdapter().getCount(); i++) {
				View row = historyList.getAdapter().getView(i, null, historyList);
				if (((TextView) row).getText().toString().contains("관심종목"))
					watch = row;
			}
			watch.performClick();
			assertEquals("1110", waitScreen(activity, "1110"));

			manager.getBottomMenuView().openQuickMenuSetupPopup();
			for (int i = 0; i < 50 && !(manager.getLastFormPopup() != null && manager.getLastFormPopup().getFormManager() instanceof FormQuickMenuSetup); i++)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			FormQuickMenuSetup setup = (FormQuickMenuSetup) manager.getLastFormPopup().getFormManager();
			CtlGrid grid = (CtlGrid) setup.getControlObject("QuickMenuList");
			CtlLabel counting = (CtlLabel) setup.getControlObject("QuickMenuCounting");
			// the saved bottom menu (system/groupmenu.dat) holds 1110
			assertEquals("1", grid.getRowCount());
			assertEquals("1/20개", counting.getCaption());
			// the first menu's screens are listed beside the grid (under their group, then empty rows); a tap adds one, a second tap of the same adds nothing
			ListView screens = findListView(setup.getLayout());
			int pos1210 = -1;
			for (int i = 0; i < screens.getAdapter().getCount(); i++) {
				MenuTreeNode node = (MenuTreeNode) screens.getAdapter().getItem(i);
				if (node != null && "1210".equals(node.m_infoMenu.m_strScreenNo))
					pos1210 = i;
			}
			View row = screens.getAdapter().getView(pos1210, null, screens);
			screens.performItemClick(row, pos1210, pos1210);
			screens.performItemClick(row, pos1210, pos1210);
			assertEquals("2", grid.getRowCount());
			assertEquals("2/20개", counting.getCaption());
			// another part's first menu (로그인/설정) lists its screens: the branch screen is added
			setup.fireEvent("FirstMenu", "OnClick", "II", "<<0>><<1>>");
			// the part names, the chosen one too, show whole and read on their cells; the alerts over it closed for the picture
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
				d.dismiss();
			Launch.writePng(activity.getWindow().getDecorView(), new java.io.File("target/quickmenu-setup.png"));
			assertCellsRead("X32m001n", (CtlTable) setup.getControlObject("FirstMenu"));
			int pos2102 = -1;
			for (int i = 0; i < screens.getAdapter().getCount(); i++) {
				MenuTreeNode node = (MenuTreeNode) screens.getAdapter().getItem(i);
				if (node != null && "2102".equals(node.m_infoMenu.m_strScreenNo))
					pos2102 = i;
			}
			screens.performItemClick(screens.getAdapter().getView(pos2102, null, screens), pos2102, pos2102);
			assertEquals("3", grid.getRowCount());
			// the rows are on the screen, their columns laid out wide
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertTrue(MarketLaunchTest.columnWidth(grid) > 0);
			// their names and four-digit numbers show whole (on the start's device)
			for (int i = 0; i < 6; i++)
				assertWhole("X32m001n", (TextView) findText(grid, grid.getCellValue(i % 2 == 0 ? "bd_ScreenName" : "bd_ScreenNo", i / 2), View.NO_ID));
			// the checked row goes; confirm saves the list and the bottom menu shows it
			grid.setCellValue("bd_Check", 0, "1");
			setup.fireEvent("ContToolbar_BtnDelete", "OnClick", "", "");
			assertEquals("2", grid.getRowCount());
			setup.fireEvent("BtnConfirm", "OnClick", "", "");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(2, MenuManager.getInstance().getUserMenus().size());
			assertEquals("1210", MenuManager.getInstance().getUserMenus().get(0).m_infoMenu.m_strScreenNo);
			assertEquals("2102", MenuManager.getInstance().getUserMenus().get(1).m_infoMenu.m_strScreenNo);
			assertTrue(findText(manager.getBottomMenuView(), "현재가", View.NO_ID) != null);
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** The main menu (X32m001m) lists the first menu's screens of the menu file (page X01m2101, FormMenuSub); a tap opens one; the second first menu lists the branch screen. */
	@Test
	public void mainMenuListsTheMenuFilesScreens() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			closeEventPopup(activity);
			FormMenuPopup menu = openMainMenu(activity);
			// the second-menu list shows plain names, the chosen one (the start screen's group) marked bold
			View second = (View) ((CtlFormTab) menu.getControlObject("FormTab0")).getTabPage("page1").getPageFormMgr().getControlObject("GridSecond");
			TextView chosen = (TextView) findText(second, "관심종목", View.NO_ID);
			assertTrue(chosen.isShown() && chosen.getWidth() >= chosen.getPaint().measureText("관심종목"));
			assertEquals(1, ((Spanned) chosen.getText()).getSpans(0, chosen.length(), StyleSpan.class).length);
			ListView screens = findListView(menu.getLayout());
			assertEquals("1210", tapMenu(screens, "현재가"));
			assertEquals("1210", waitScreen(activity, "1210"));
			// a stock typed in its code box's search shows its name and the stand-in's price
			com.cyvera.corelib.control.CtlItemCode box = StartTest.box(activity);
			ListView found = MarketLaunchTest.typeSearch(MarketLaunchTest.openSearch(box).getFormManager(), "Kakao");
			MarketLaunchTest.click(found.getAdapter().getView(0, null, found), "Kakao");
			assertQuote(activity, "035720", "Kakao", 55100);

			menu = openMainMenu(activity);
			menu.fireEvent("FirstMenu", "OnClick", "II", "<<0>><<1>>");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			// the part names in their 108-wide columns show whole, the chosen one too; the start's lock-screen offer closed for the picture
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
				d.dismiss();
			Launch.writePng(activity.getWindow().getDecorView(), new java.io.File("target/main-menu.png"));
			assertCellsRead("X32m001m", (CtlTable) menu.getControlObject("FirstMenu"));
			assertEquals("2102", tapMenu(findListView(menu.getLayout()), "영업점 찾기"));
			assertEquals("2102", waitScreen(activity, "2102"));

			// each of the five parts is a column of the table; its page marks the second menu its list shows, named in the list's heading
			menu = openMainMenu(activity);
			CtlFormTab tabs = (CtlFormTab) menu.getControlObject("FormTab0");
			for (int part : new int[] {0, 2, 3, 4, 1}) {
				menu.fireEvent("FirstMenu", "OnClick", "II", "<<0>><<" + part + ">>");
				assertMarked(tabs, part, null);
			}
			// the last, 로그인/설정: its second menu 인증센터 (its list's group row on its bar), tapped, lists the security screens
			MarketLaunchTest.tap((View) tabs.getTabPage("page2").getPageFormMgr().getControlObject("GridSecond"), "인증센터");
			ListView security = assertMarked(tabs, 1, "인증센터");
			assertTrue(((View) findText(security, "인증센터", View.NO_ID).getParent()).getBackground().getIntrinsicWidth() > 0);
			assertEquals("2501", tapMenu(security, "간편인증"));
			assertEquals("2501", waitScreen(activity, "2501"));

			// a typed search lists each screen once by its name, under its group's heading; a tap opens it
			menu = openMainMenu(activity);
			((TextView) menu.getControlObject("EditSearch")).setText("뉴스");
			ListView hits = searchList(menu.getLayout());
			assertEquals(Arrays.asList("시세  \u3009 시세", "뉴스", "종목뉴스", "관심종목뉴스", "뉴스홈", "영문뉴스"), shownRows(hits));
			hits.performItemClick(hits.getChildAt(5), 5, 5);
			assertEquals("2215", waitScreen(activity, "2215"));

			// the voice search: the recognizer's words (a spoken screen name) list that screen's hits
			menu = openMainMenu(activity);
			((View) menu.getControlObject("BtnVoiceSearch")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent voice = shadowOf(activity).getNextStartedActivity();
			assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
			shadowOf(activity).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("조건 검색"))));
			assertEquals(Arrays.asList("차트/조건검색  \u3009 차트/조건검색", "조건검색"), shownRows(searchList(menu.getLayout())));
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** The popup forms' messages show whole (wrapped in their boxes), opened as the app opens them: the login's in a form dialog, the main view's as frame popups; pictures in target/popup-<form>.png. On the start's device (as Launch). */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void popupMessagesShowWhole() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			closeEventPopup(activity);
			// and the start's lock-screen offer (a dialog), which would cover the pictures
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
				d.dismiss();
			String msg = "임시비밀번호로 로그인하셨습니다. 비밀번호를 변경하신 후 이용하시기 바랍니다.";
			String[][] dialogs = {{"X03m091z", "로그인^확인^취소^" + msg}, {"X03m091x", "알림^확인^취소^" + msg}, {"X03m091y", "확인^취소^" + msg},
				{"X03m091k", "25^2027.01.09"}, {"X03m091q", ""}, {"X03m091j", ""}, {"X03m091o", ""}, {"X03m091f", ""}, {"X03m091i", ""}};
			for (String[] d : dialogs) {
				com.cyvera.corelib.view.FormDialog dialog = com.cyvera.corelib.view.FormDialog.openFramePopup(activity, d[0], d[1]);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				assertLabelsWhole(d[0], dialog.getWindow().getDecorView());
				Launch.writePng(activity.getWindow().getDecorView(), new java.io.File("target/popup-" + d[0] + ".png"));
				dialog.dismiss();
				shadowOf(Looper.getMainLooper()).idle();
			}
			MainViewManager views = activity.getMainView().getViewManager();
			String[][] popups = {{"X04m112s", ""}, {"X04m112u", "관심종목 추가확인^관심그룹에 이미 등록되어 있는 종목입니다.\n중복 추가하시겠습니까?"},
				{"X03m0008", ""}, {"X03m0009", ""}, {"X03m0010", ""}, {"X03m0013", ""}, {"X11m8021", ""}, {"X11m8050", ""}, {"X11m8070", ""},
				{"X12m9400", ""}, {"X12m9401", ""}, {"X12m9650", ""}, {"X12m965b", ""}, {"X12m921b", "2026002"},
				{"X92m009x", "title~~@@알림##$$msg~~@@" + msg}, {"X01m2503", ""}};
			for (String[] p : popups) {
				com.cyvera.corelib.view.FormPopup popup = views.openFramePopup(p[0], p[1], null);
				for (int i = 0; i < 20; i++) {   // the notice's text comes with its TR
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					Thread.sleep(20);
				}
				assertLabelsWhole(p[0], popup);
				Launch.writePng(activity.getWindow().getDecorView(), new java.io.File("target/popup-" + p[0] + ".png"));
				popup.dismiss();
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** The main menu's page of the part: its list's heading names a second menu (the one given, if any), whose row of GridSecond is marked bold; gives the list. */
	static ListView assertMarked(CtlFormTab tabs, int part, String name) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		com.cyvera.corelib.form.FormManager page = tabs.getTabPage("page" + (part + 1)).getPageFormMgr();
		ListView list = findListView(page.getLayout());
		TextView heading = (TextView) ((ViewGroup) ((ViewGroup) list.getParent()).getChildAt(1)).getChildAt(0);
		String shown = heading.getText().toString();
		assertTrue(part + " '" + shown + "'", heading.isShown() && shown.length() > 0 && (name == null || name.equals(shown)));
		TextView row = (TextView) findText((View) page.getControlObject("GridSecond"), shown, View.NO_ID);
		assertEquals(1, ((Spanned) row.getText()).getSpans(0, row.length(), StyleSpan.class).length);
		return list;
	}

	/** Every label with text under v shows it whole: on the screen, wrapped within its width, its lines within its height. */
	static void assertLabelsWhole(String form, View v) {
		assertTrue(form + " shows no label", labelsWhole(form, v) > 0);
	}

	private static int labelsWhole(String form, View v) {
		if (v.getVisibility() != View.VISIBLE)
			return 0;
		int n = 0;
		if (v instanceof CtlLabel && ((TextView) v).getText().length() > 0) {
			assertWhole(form, (TextView) v);
			n++;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += labelsWhole(form, ((ViewGroup) v).getChildAt(i));
		return n;
	}

	/** No view drawn after v in the window (one with no children, or with a face of its own) lies over v's bounds. */
	static void assertNothingOver(View window, View v) {
		List<View> shown = new ArrayList<>();
		ScreenLockTest.find(window, View.class, shown);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		android.graphics.Rect box = new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
		for (View o : shown.subList(shown.indexOf(v) + 1, shown.size())) {
			o.getLocationInWindow(at);
			assertTrue(o + " over " + v, (o instanceof ViewGroup && o.getBackground() == null) || !box.intersects(at[0], at[1], at[0] + o.getWidth(), at[1] + o.getHeight()));
		}
	}

	static void assertWhole(String form, TextView label) {
		String what = form + " '" + label.getText() + "'";
		android.text.Layout layout = label.getLayout();
		assertTrue(what + " not laid out", label.getWidth() > 0 && layout != null);
		int lines = layout.getLineCount();
		float widest = 0;
		for (int i = 0; i < lines; i++)
			widest = Math.max(widest, layout.getLineWidth(i));
		assertTrue(what + " wider than its box", widest <= label.getWidth() - label.getCompoundPaddingLeft() - label.getCompoundPaddingRight());
		assertEquals(what + " cut", label.getText().length(), layout.getLineEnd(lines - 1));
		assertTrue(what + " taller than its box", layout.getHeight() <= label.getHeight() - label.getCompoundPaddingTop() - label.getCompoundPaddingBottom());
	}

	/** Each cell of the table's first row shows its text whole (its lines within the cell's text box) and reads on its background. */
	static void assertCellsRead(String form, CtlTable table) {
		android.graphics.Paint paint = new android.graphics.Paint();
		for (int col = 0; col < table.getColumnCount(); col++) {
			CtlTableCell cell = table.getCell(col, 0);
			String what = form + " '" + cell.getMaskedData() + "'";
			android.graphics.RectF box = cell.getValidTextRect(com.cyvera.corelib.util.CoreUtils.calcHResize(8));
			paint.setTypeface(cell.getFontType());
			String[] lines = cell.getMaskedData().split("\n");
			// at the size the table draws it (an auto font size shrinks it to the box)
			paint.setTextSize(!cell.isAutoFontSize() ? cell.getTextSize() : com.cyvera.corelib.util.ResourceManager.getAutoFontSize(
				cell.getMaskedData(), box.width(), box.height(), cell.getTextSize(), cell.isBold(), cell.isNumberData(), lines.length > 1));
			for (String line : lines)
				assertTrue(what + " wider than its cell", paint.measureText(line) <= box.width());
			android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
			assertTrue(what + " taller than its cell", lines.length * (fm.descent - fm.ascent) <= box.height());
			assertTrue(what + " does not read on its cell", contrast(cell.getFgColor(), cell.getBgColor()) >= 4.5);
		}
	}

	/** The contrast ratio of two colours (WCAG: 1 for the same, 21 for black on white). */
	static double contrast(int a, int b) {
		double la = luminance(a), lb = luminance(b);
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	private static double luminance(int c) {
		double[] rgb = {((c >> 16) & 0xff) / 255.0, ((c >> 8) & 0xff) / 255.0, (c & 0xff) / 255.0};
		for (int i = 0; i < 3; i++)
			rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
		return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
	}

	/** The bottom menu's "all menus" button opens the main menu form. */
	static FormMenuPopup openMainMenu(WMSmartActivity activity) throws Exception {
		activity.findViewById(ViewIds.view_main_usermenu_all).performClick();
		assertEquals("001m", waitScreen(activity, "001m"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return (FormMenuPopup) activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
	}

	/** Taps the row of the main menu's screen list that shows the name; gives the row's screen number. */
	static String tapMenu(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (findText(row, name, View.NO_ID) != null) {
				list.performItemClick(row, i, i);
				return ((MenuTreeNode) row.getTag()).m_infoMenu.m_strScreenNo;
			}
		}
		return null;
	}

	/** The main menu's search result list, laid out. */
	static ListView searchList(View v) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return app.edge.capture.EdgeDetectTaskTest.find(v, MenuSearchResultListView.class);
	}

	/** The texts of a list's rows that are on the screen (shown, some px wide). */
	static List<String> shownRows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			if (row.isShown() && row.getChildAt(0).getWidth() > 0)
				rows.add(((TextView) row.getChildAt(0)).getText().toString());
		}
		return rows;
	}

	static void closeEventPopup(WMSmartActivity activity) throws InterruptedException {
		for (int i = 0; i < 50 && activity.getMainView().getViewManager().getLastFormPopup() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		if (activity.getMainView().getViewManager().getLastFormPopup() != null)
			activity.getMainView().getViewManager().getLastFormPopup().dismiss();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static ListView findListView(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = findListView(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	static View findText(View v, String text, int id) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && (id == View.NO_ID || v.getId() == id))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text, id);
				if (found != null)
					return found;
			}
		return null;
	}

	/** 현재가 (1210) is on the screen with the code's name and, once the stand-in's quote is in, its price (within the real time's moves), whole. */
	static void assertQuote(WMSmartActivity activity, String code, String name, double price) throws Exception {
		assertEquals("1210", waitScreen(activity, "1210"));
		com.cyvera.corelib.form.FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
		com.cyvera.corelib.control.CtlItemCode box = (com.cyvera.corelib.control.CtlItemCode) form.getControlObject("icCode");
		CtlLabel shown = (CtlLabel) form.getControlObject("lblPrice");
		java.util.function.DoubleSupplier shownPrice = () -> shown.getText().length() == 0 ? 0 : Double.parseDouble(shown.getText().toString().replace(",", ""));
		MarketLaunchTest.await(() -> code.equals(box.getCodeItem()) && Math.abs(shownPrice.getAsDouble() - price) <= price * 0.03);
		assertEquals(code, box.getCodeItem());
		assertEquals(price, shownPrice.getAsDouble(), price * 0.03);
		assertWhole("X01m1210", shown);
		com.cyvera.corelib.control.CtlItemLabel label = app.edge.capture.EdgeDetectTaskTest.find(box, com.cyvera.corelib.control.CtlItemLabel.class);
		assertTrue(label.isShown() && label.getWidth() > 0);
		assertEquals(name, label.getNameData());
	}

	static String waitScreen(WMSmartActivity activity, String no) throws Exception {
		for (int i = 0; i < 50 && !no.equals(Launch.currentScreen(activity)); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return Launch.currentScreen(activity);
	}

	/** Until no loading popup is over the window: the request the screen sent is answered (the back key or a touch would
	 *  go to the popup first). */
	static void awaitLoaded(WMSmartActivity activity) throws Exception {
		MarketLaunchTest.await(() -> app.edge.capture.EdgeDetectTaskTest.find(activity.getWindow().getDecorView(), com.cyvera.corelib.form.LoadingPopup.class) == null);
	}
}
