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
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.mainlib.form.FormMenuPopup;
import com.cyvera.mainlib.form.FormQuickMenuSetup;
import com.cyvera.mainlib.form.SubClasses.FormMenuPopup.MenuSearchResultListView;
import com.cyvera.mainlib.view.HistoryPopup;
import com.cyvera.mainlib.view.MainViewManager;
import com.cyvera.mainlib.view.menu.SubMenuPopup;

import app.account.MenuTreeNode;
import app.account.list.MenuManager;
import stub.trading.TradingServer;

/** J2: from the start screen, a screen of the menu file opens by number, back returns; the caption's sub menu opens a screen beside it, its back button returns; the bottom menu's "all menus" opens the main menu (X32m001m). */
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
			for (int i = 0; i < 50 && activity.getMainView().getViewManager().getLastFormPopup() == null; i++)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (activity.getMainView().getViewManager().getLastFormPopup() != null)
				activity.getMainView().getViewManager().getLastFormPopup().dismiss();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

			activity.getMainView().openScreen("1120");
			assertEquals("1120", waitScreen(activity, "1120"));

			activity.onBackPressed();
			assertEquals("1110", waitScreen(activity, "1110"));

			// the caption's title (spaced for its menu mark) lists the screens beside this one; its back button goes back
			findText(activity.getWindow().getDecorView(), "관심종목 ", 100).performClick();
			PopupWindow subMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(subMenu instanceof SubMenuPopup && subMenu.isShowing());
			ListView list = (ListView) ((ViewGroup) subMenu.getContentView()).getChildAt(0);
			assertEquals(2, list.getAdapter().getCount());
			((View) findText(list.getAdapter().getView(1, null, list), "현재가", View.NO_ID).getParent()).performClick();
			assertEquals("1120", waitScreen(activity, "1120"));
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

	/** J2: the floating quick-menu button opens the main menu; the history popup lists the screen before this one and opens it; the quick-menu setup (X32m001n, FormQuickMenuSetup) drops a checked menu, adds screens of two parts from the menu list and saves the bottom menu. */
	@Test
	public void floatingButtonHistoryAndQuickMenuSetup() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			closeEventPopup(activity);
			MainViewManager manager = activity.getMainView().getViewManager();

			manager.getQuickButtonView().getChildAt(0).performClick();
			assertEquals("001m", waitScreen(activity, "001m"));

			activity.getMainView().openScreen("1120");
			assertEquals("1120", waitScreen(activity, "1120"));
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
			int pos1120 = -1;
			for (int i = 0; i < screens.getAdapter().getCount(); i++) {
				MenuTreeNode node = (MenuTreeNode) screens.getAdapter().getItem(i);
				if (node != null && "1120".equals(node.m_infoMenu.m_strScreenNo))
					pos1120 = i;
			}
			View row = screens.getAdapter().getView(pos1120, null, screens);
			screens.performItemClick(row, pos1120, pos1120);
			screens.performItemClick(row, pos1120, pos1120);
			assertEquals("2", grid.getRowCount());
			assertEquals("2/20개", counting.getCaption());
			// another part's first menu (로그인/설정) lists its screens: the branch screen is added
			setup.fireEvent("FirstMenu", "OnClick", "II", "<<0>><<1>>");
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
			// the checked row goes; confirm saves the list and the bottom menu shows it
			grid.setCellValue("bd_Check", 0, "1");
			setup.fireEvent("ContToolbar_BtnDelete", "OnClick", "", "");
			assertEquals("2", grid.getRowCount());
			setup.fireEvent("BtnConfirm", "OnClick", "", "");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(2, MenuManager.getInstance().getUserMenus().size());
			assertEquals("1120", MenuManager.getInstance().getUserMenus().get(0).m_infoMenu.m_strScreenNo);
			assertEquals("2102", MenuManager.getInstance().getUserMenus().get(1).m_infoMenu.m_strScreenNo);
			assertTrue(findText(manager.getBottomMenuView(), "현재가", View.NO_ID) != null);
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** J2: the main menu (X32m001m) lists the first menu's screens of the menu file (page X01m2101, FormMenuSub); a tap opens one; the second first menu lists the branch screen. */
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
			assertEquals("1120", tapMenu(screens, "현재가"));
			assertEquals("1120", waitScreen(activity, "1120"));

			menu = openMainMenu(activity);
			menu.fireEvent("FirstMenu", "OnClick", "II", "<<0>><<1>>");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals("2102", tapMenu(findListView(menu.getLayout()), "영업점 찾기"));
			assertEquals("2102", waitScreen(activity, "2102"));

			// each part's first menu is a column of the table; the last one lists the security screens under their group
			menu = openMainMenu(activity);
			menu.fireEvent("FirstMenu", "OnClick", "II", "<<0>><<5>>");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			ListView security = findListView(menu.getLayout());
			assertTrue(((MenuTreeNode) security.getAdapter().getItem(0)).m_infoMenu.isGroupMenu());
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
		if (v instanceof MenuSearchResultListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = searchList(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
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

	static void closeEventPopup(WMSmartActivity activity) {
		for (int i = 0; i < 50 && activity.getMainView().getViewManager().getLastFormPopup() == null; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

	static String waitScreen(WMSmartActivity activity, String no) throws Exception {
		for (int i = 0; i < 50 && !no.equals(Launch.currentScreen(activity)); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return Launch.currentScreen(activity);
	}
}
