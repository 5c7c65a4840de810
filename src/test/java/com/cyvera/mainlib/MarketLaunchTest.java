package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvera.corelib.control.CtlWebView;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.SystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvera.corelib.control.CtlDataCard;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlGridIntr;
import com.cyvera.corelib.control.CtlItemCode;
import com.cyvera.corelib.control.CtlItemLabel;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.view.ManagedFormPopup;
import com.cyvera.mainlib.view.MainViewManager;

import org.robolectric.shadows.ShadowToast;

import app.account.list.CategoryManager;
import app.edge.capture.EdgeDetectTaskTest;
import app.news.api.NewsClient;
import app.stock.model.StockInfo;
import app.thumbnail.ThumbnailHistory;
import app.watch.WatchManager;
import stub.address.AddressApiServer;
import stub.news.NewsApiServer;
import stub.trading.TradingServer;
import stub.upbit.UpbitServer;

/** The market part in the launched app, its screens opened from the menu file: stock search, news, web, address, the screen switcher. */
@RunWith(RobolectricTestRunner.class)
public class MarketLaunchTest {

	/** The start, with its event popup closed. */
	static WMSmartActivity start(TradingServer server) throws Exception {
		WMSmartActivity activity = Launch.start(server.getPort(), 20000);
		for (int i = 0; i < 50 && activity.getMainView().getViewManager().getLastFormPopup() == null; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		if (activity.getMainView().getViewManager().getLastFormPopup() != null)
			activity.getMainView().getViewManager().getLastFormPopup().dismiss();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	/** Waits (bounded) until the check holds, running the main looper. */
	static void await(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** The widest row column (GridLayoutColumn) laid out under the view. */
	static int columnWidth(View v) {
		int w = v instanceof com.cyvera.corelib.control.grid.GridLayoutColumn ? v.getWidth() : 0;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				w = Math.max(w, columnWidth(((android.view.ViewGroup) v).getChildAt(i)));
		return w;
	}

	/** The add-to-group popup X04m111n: its first group's name is on the screen, and a tap on it picks the group. */
	static void tapGroup(FormManager groups) throws Exception {
		CtlGrid grid = (CtlGrid) groups.getControlObject("Grid0");
		assertEquals("관심그룹1", grid.getCellValue("lblName", 0));
		tap(grid, "관심그룹1");
	}

	/** Once the screen is loaded, a finger held on the window at (at + 10 px) opens the 관심종목 저장 dialog, then a tap on each text in the latest dialog (the name 반도체 typed before 등록); the last closes it. */
	static void holdRow(WMSmartActivity activity, int[] at, String... texts) throws Exception {
		NavigateTest.awaitLoaded(activity);
		ChartCondLaunchTest.touch(activity.getWindow().getDecorView(), android.view.MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
		ChartCondLaunchTest.touch(activity.getWindow().getDecorView(), android.view.MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
		for (String text : texts) {
			View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
			shadowOf(Looper.getMainLooper()).idle();
			if (text.equals("등록")) EdgeDetectTaskTest.find(dialog, android.widget.EditText.class).setText("반도체");
			ChartCondLaunchTest.tap(dialog, NavigateTest.findText(dialog, text, View.NO_ID));
		}
		assertTrue("the message stays", !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** The watch board's rows (2201's Grid1): name and kind of each. */
	static String board(CtlGrid board) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Integer.parseInt(board.getRowCount()); i++)
			sb.append(i == 0 ? "" : " ").append(board.getCellValue("lblMixName", i)).append(' ').append(board.getCellValue("lblMixKind", i));
		return sb.toString();
	}

	/** Until the text is shown in the view (a grid's cell): on the screen, wider than 0 px. */
	static void awaitShown(View in, String text) throws Exception {
		await(() -> NavigateTest.findText(in, text, View.NO_ID) != null && NavigateTest.findText(in, text, View.NO_ID).getWidth() > 0);
	}

	/** A tap on the text shown in the view (a grid's cell): it is on the screen, wider than 0 px. */
	static void tap(View in, String text) throws Exception {
		awaitShown(in, text);
		assertTrue(NavigateTest.findText(in, text, View.NO_ID).getWidth() > 0);
		click(in, text);
	}

	/** A finger's drag up the window's form (from its right edge, 3/4 down), then its tap at the centre of v, which lies inside the window. */
	static void scrollTap(View window, View v) {
		dragUp(window, window.getWidth() - 10, window.getHeight() * 3 / 4);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		assertTrue(at[1] + " in " + window.getHeight(), at[1] >= 0 && at[1] + v.getHeight() <= window.getHeight());
		ChartCondLaunchTest.tap(window, v);
	}

	/** A finger drags up 300 px from (x, y), in steps of 30. */
	static void dragUp(View window, int x, int y) {
		for (int i = 0; i <= 10; i++)
			ChartCondLaunchTest.touch(window, i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x, y - 30 * i);
		ChartCondLaunchTest.touch(window, android.view.MotionEvent.ACTION_UP, x, y - 300);
	}

	/** A data card's first card on the screen: its n labels each in a place of their own (no two rects overlap). */
	static void assertCardApart(CtlDataCard card, int n) throws Exception {
		await(() -> card.getCardListView().getChildCount() > 0);
		java.util.List<View> labels = new java.util.ArrayList<>();
		ScreenLockTest.find(card.getCardListView().getChildAt(0), CtlLabel.class, labels);
		assertEquals(n, labels.size());
		java.util.List<android.graphics.Rect> rects = new java.util.ArrayList<>();
		for (View v : labels) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			android.graphics.Rect r = new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
			for (android.graphics.Rect o : rects)
				assertTrue(((CtlLabel) v).getCaption() + " " + r + " on " + o, !android.graphics.Rect.intersects(r, o));
			rects.add(r);
		}
	}

	/** A news popup's first article shows its text whole over its lines (two paragraphs at least), and every label whole; the measuring label Label0 is not shown. */
	static void assertArticleWhole(FormManager popup) {
		CtlDataCard card = (CtlDataCard) popup.getControlObject("C0.Card0");
		View content = NavigateTest.findText(card.getCardListView().getChildAt(0), card.getCellValue("LabelContent", 0), View.NO_ID);
		assertTrue(((android.widget.TextView) content).getLayout().getLineCount() >= 2);
		NavigateTest.assertLabelsWhole(popup.getScreenNo(), popup.getLayout());
		assertTrue(!((View) popup.getControlObject("Label0")).isShown());
	}

	/** 2216: a finger on the first of the two related-stock cards' 뉴스 opens keycodenews; gives its form once its articles are in. */
	static FormManager firstCardsNews(WMSmartActivity activity, CtlDataCard codes) throws Exception {
		await(() -> codes.getCardDataCount() == 2 && codes.getCardListView().getChildCount() == 2);
		ChartCondLaunchTest.tap(activity.getWindow().getDecorView(), EdgeDetectTaskTest.find(codes.getCardListView().getChildAt(0), com.cyvera.corelib.control.CtlButton.class));
		MainViewManager views = activity.getMainView().getViewManager();
		await(() -> views.getLastFormPopup() != null && views.getLastFormPopup().getFormManager() instanceof com.cyvera.mainlib.form.FormViewTopicCodeNews);
		FormManager codeNews = views.getLastFormPopup().getFormManager();
		await(() -> ((CtlDataCard) codeNews.getControlObject("C0.Card0")).getCardDataCount() > 0);
		return codeNews;
	}

	/** A finger on the popup's first card opens its article (newsdetail); the back key closes it, then the popup, each alone: the popup below and the screen stay. */
	static void backClosesArticleThenPopup(WMSmartActivity activity, CtlDataCard card, String screen) throws Exception {
		MainViewManager views = activity.getMainView().getViewManager();
		com.cyvera.corelib.view.FormPopup popup = views.getLastFormPopup();
		ChartCondLaunchTest.tap(activity.getWindow().getDecorView(), card.getCardListView().getChildAt(0));
		await(() -> views.getLastFormPopup().getFormManager() instanceof com.cyvera.mainlib.form.FormViewNewsDetail);
		for (com.cyvera.corelib.view.FormPopup top = views.getLastFormPopup(), below = popup; top != null; top = below, below = null) {
			activity.onBackPressed();
			com.cyvera.corelib.view.FormPopup closed = top;
			await(() -> !closed.isShowing());
			assertTrue(!top.isShowing() && views.getLastFormPopup() == below && (below == null || below.isShowing()));
			assertEquals(screen, Launch.currentScreen(activity));
		}
	}

	/** A click on the view that takes the click for the text shown in the view (a list row's name). */
	static void click(View in, String text) {
		View v = NavigateTest.findText(in, text, View.NO_ID);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	/** A code box's search button opens its search popup. */
	static ManagedFormPopup openSearch(View box) throws Exception {
		int before = ManagedFormPopup.ms_ArrPopupEx.size();
		EdgeDetectTaskTest.find(box, ImageButton.class).performClick();
		await(() -> ManagedFormPopup.ms_ArrPopupEx.size() > before && ManagedFormPopup.ms_ArrPopupEx.get(before).getFormManager() != null);
		return ManagedFormPopup.ms_ArrPopupEx.get(before);
	}

	/** Initial consonants typed in a search popup: its list, once it shows its one hit. */
	static ListView typeSearch(FormManager search, String consonants) throws Exception {
		search.setCtlProp("SearchEdit", "caption", consonants);
		search.fireEvent("SearchEdit", "OnEditChar", "", "");
		ListView hits = NavigateTest.findListView(search.getLayout());
		await(() -> hits.getAdapter().getCount() == 1);
		return hits;
	}

	static FormManager open(WMSmartActivity activity, String no) throws Exception {
		activity.getMainView().openScreen(no);
		assertEquals(no, NavigateTest.waitScreen(activity, no));
		return activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
	}

	/** The stock-news screen's item code box opens the stock search (X92m001a); typed initial consonants find the stock, a tap hands it back and the screen lists its news; 1210's ELW and overseas boxes open X92m001e/X92m001s, turned sideways X92m001v/X92m001q. */
	@Test
	public void searchPopupFindsAStockByInitialConsonantsAndHandsItBack() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		NewsApiServer news = new NewsApiServer(0, "stubs/news-server/data.json");
		server.start();
		news.start();
		try {
			WMSmartActivity activity = start(server);
			AppConfigStore.setString("etc.news.baseurl", "http://127.0.0.1:" + news.getPort() + "/");
			FormManager form = open(activity, "2211");
			CtlItemCode code = (CtlItemCode) form.getControlObject("ItemCode0");
			// its buttons (search, recent codes) show their images
			for (int i = 0; i < code.getChildCount(); i++)
				if (code.getChildAt(i) instanceof ImageButton)
					assertTrue(((ImageButton) code.getChildAt(i)).getDrawable().getIntrinsicWidth() > 0);
			FormManager search = openSearch(code).getFormManager();
			assertEquals("001a", search.getScreenNo());

			ListView list = typeSearch(search, "ㅎㄷ");
			assertEquals("현대차", ((StockInfo) list.getAdapter().getItem(0)).getName());
			// the tap on the row's name
			click(list.getAdapter().getView(0, null, list), "현대차");
			await(() -> "005380".equals(code.getCodeItem()));
			assertEquals("005380", code.getCodeItem());
			// opened again, its 최근 tab lists the stock with the row's delete mark (ss_btn_delete)
			await(() -> ManagedFormPopup.ms_ArrPopupEx.isEmpty());
			ManagedFormPopup again = openSearch(code);
			ListView recent = NavigateTest.findListView(again.getFormManager().getLayout());
			await(() -> recent.getChildCount() > 0);
			View delete = ((ViewGroup) ((ViewGroup) recent.getChildAt(0)).getChildAt(1)).getChildAt(2);
			assertTrue("no delete mark", delete.isShown() && delete.getWidth() > 0 && ((ImageView) delete).getDrawable().getIntrinsicWidth() > 0);
			again.dismiss();
			// the code handed back asks the item's news
			CtlGrid grid = (CtlGrid) form.getControlObject("Grid0");
			await(() -> !grid.getPropGridCell("caption", "bd_uid", 0).isEmpty());
			// its news and, older, its English article
			assertEquals("2", grid.getRowCount());
			assertEquals("현대차, 전기차 수출 증가", grid.getPropGridCell("caption", "bd_title", 0));
			// a stock with no article (Ecopro BM) shows no rows, not 현대차's
			form.setCtlProp("ItemCode0", "code", "247540");
			await(() -> "0".equals(grid.getRowCount()));
			assertEquals("0", grid.getRowCount());

			// 1210's ELW (itemtype 3) and overseas (19) code boxes open the ELW and overseas searches, which find the
			// stand-in's masters (m_elw, m_gtsstock_m) by initial consonants
			FormManager price = open(activity, "1210");
			for (String[] kind : new String[][] {{"icElw", "001e", "ㅅㅅㅈㅈ", "삼성전자콜", "57JA01"}, {"icGts", "001s", "ㅇㅍ", "애플", "NASAAPL"}}) {
				CtlItemCode box = (CtlItemCode) price.getControlObject(kind[0]);
				FormManager found = openSearch(box).getFormManager();
				assertEquals(kind[1], found.getScreenNo());
				ListView hits = typeSearch(found, kind[2]);
				assertEquals(kind[3], ((StockInfo) hits.getAdapter().getItem(0)).getName());
				click(hits.getAdapter().getView(0, null, hits), kind[3]);
				await(() -> kind[4].equals(box.getCodeItem()));
				assertEquals(kind[4], box.getCodeItem());
			}
			// the phone turned: the overseas box and the watch list's stock box open the landscape searches
			org.robolectric.RuntimeEnvironment.setQualifiers("+land");
			String[][] turned = {{"icGts", "001v", "ㅌㅅ"}, {"ItemCode0", "001q", "ㅎㄷ"}};
			for (String[] kind : turned) {
				if (kind[0].equals("ItemCode0")) price = open(activity, "1110");
				ManagedFormPopup popup = openSearch((View) price.getControlObject(kind[0]));
				assertEquals(kind[1], popup.getFormManager().getScreenNo());
				ListView hits = typeSearch(popup.getFormManager(), kind[2]);
				assertTrue(hits.getWidth() > 0 && hits.getAdapter().getCount() == 1);
				popup.dismiss();
			}
		} finally {
			Launch.finish();
			news.stop();
			server.stop();
			NewsClient.cleanInstance();
		}
	}

	/** On a tablet (9.4 inches) held sideways the watch list's stock box opens the tablet search X61m0001; a found stock's bookmark adds it to a tapped group. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
	public void tabletStockSearch() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = start(server);
			FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			FormManager search = openSearch((View) form.getControlObject("ItemCode0")).getFormManager();
			assertEquals("0001", search.getScreenNo());
			// its list fits the window, the row's bookmark on it; the bookmark's popup X04m111n takes a tap on a group
			ListView list = typeSearch(search, "ㅎㄷ");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			int window = activity.getWindow().getDecorView().getWidth();
			int[] at = new int[2];
			View mark = EdgeDetectTaskTest.find(list.getChildAt(0), android.widget.ImageView.class);
			mark.getLocationOnScreen(at);
			assertTrue(list.getWidth() + " in " + window, list.getWidth() <= window && at[0] + mark.getWidth() <= window && mark.getWidth() > 0);
			mark.performClick();
			MainViewManager vm = activity.getMainView().getViewManager();
			await(() -> vm.getLastFormPopup() != null && "111n".equals(vm.getLastFormPopup().getFormManager().getScreenNo()));
			tapGroup(vm.getLastFormPopup().getFormManager());
			await(() -> WatchManager.get().getGroup("00").getItems().size() == 3);
			assertEquals("005380", WatchManager.get().getGroup("00").getItems().get(2).getCode());
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** The news screen lists the articles of the news API; a tap opens the article (newsdetail), its related stock the news search (newssearch); the topic screen opens a topic's articles (topiclist); the watch-list news lists the group's stocks' news, the news home that and the topics; the English news page follows its parent's item code box; a trending keyword's related stocks (E1155) open a stock's news for it; 2211, 2215, 2216 list what the stand-in holds for another stock or keyword, and nothing stale. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void newsListOpensAnArticle() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		NewsApiServer news = new NewsApiServer(0, "stubs/news-server/data.json");
		server.start();
		news.start();
		try {
			WMSmartActivity activity = start(server);
			AppConfigStore.setString("etc.news.baseurl", "http://127.0.0.1:" + news.getPort() + "/");
			FormManager form = open(activity, "2210");
			CtlGrid grid = (CtlGrid) form.getControlObject("Grid0");
			await(() -> !grid.getPropGridCell("caption", "bd_uid", 0).isEmpty());
			// the rows are on the screen: their column is laid out as wide as the SUBCOLINFO widths
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertTrue(columnWidth(grid) > 0);
			assertTrue(grid.m_oInfoCol.m_mapBodyCellSearch.get("bd_title").getPosition(2) > 0);
			// the tabs switch the category: 공시 lists the disclosure, 전체 all again
			android.view.ViewGroup tabs = (android.view.ViewGroup) form.getControlObject("Radio0");
			tabs.getChildAt(2).performClick();
			await(() -> "c0001".equals(grid.getPropGridCell("caption", "bd_uid", 0)));
			assertEquals("1", grid.getRowCount());
			tabs.getChildAt(0).performClick();
			await(() -> "n0002".equals(grid.getPropGridCell("caption", "bd_uid", 0)));
			String title = grid.getPropGridCell("caption", "bd_title", 0);

			grid.setSelectRow("0");
			form.fireEvent("Grid0", "OnClickUp", "IS", "<<0>><<bd_title>>");
			await(() -> activity.getMainView().getViewManager().getLastFormPopup() != null
					&& title.equals(activity.getMainView().getViewManager().getLastFormPopup().getFormManager().getCtlProp("C0.LabelTitle", "caption")));
			FormManager detail = activity.getMainView().getViewManager().getLastFormPopup().getFormManager();
			assertEquals(title, detail.getCtlProp("C0.LabelTitle", "caption"));
			assertTrue(detail.getCtlProp("C0.LabelPub", "caption"), !detail.getCtlProp("C0.LabelPub", "caption").isEmpty());

			// the article's related stock opens the news search (newssearch) for it
			assertEquals("n0002", grid.getPropGridCell("caption", "bd_uid", 0));
			detail.setCtlProp("C1.HList0", "currentindex", "0");
			detail.fireEvent("C1_HList0", "OnSelected", "", "");
			await(() -> activity.getMainView().getViewManager().getLastFormPopup().getFormManager() instanceof com.cyvera.mainlib.form.FormViewNewsSearch);
			FormManager search = activity.getMainView().getViewManager().getLastFormPopup().getFormManager();
			CtlGrid found = (CtlGrid) search.getControlObject("C2.Grid0");
			await(() -> !found.getPropGridCell("caption", "bd_uid", 0).isEmpty());
			assertEquals("SK하이닉스", search.getCtlProp("C0.EditKeyword", "caption"));
			assertEquals("n0002", found.getPropGridCell("caption", "bd_uid", 0));
			search.closeForm();

			// 2212: the trending topics (tab 주요); a tap opens the topic's articles (topiclist)
			detail.closeForm();
			form = open(activity, "2212");
			com.cyvera.corelib.control.CtlTable topics = (com.cyvera.corelib.control.CtlTable) form.getControlObject("Table0");
			await(() -> !topics.getCellValue(0, 2).isEmpty());
			assertEquals("자기주식", topics.getCellValue(0, 2));
			form.fireEvent("Table0", "OnClick", "II", "<<0>><<2>>");
			await(() -> activity.getMainView().getViewManager().getLastFormPopup() != null
					&& activity.getMainView().getViewManager().getLastFormPopup().getFormManager() instanceof com.cyvera.mainlib.form.FormViewTopicList);
			FormManager topic = activity.getMainView().getViewManager().getLastFormPopup().getFormManager();
			CtlDataCard card = (CtlDataCard) topic.getControlObject("C0.Card0");
			await(() -> card.getCardDataCount() > 0);
			assertEquals("자기주식", topic.getCtlProp("C0.LabelTopic", "caption"));
			assertEquals("c0001", card.getCellValue("LabelUid", 0));
			// a publisher of 7 syllables (here) or 13 letters (n0004, in both popups) reads whole, checked with the card's other labels
			assertEquals("한빛공시정보원", card.getCellValue("LabelPub", 0));
			assertCardApart(card, 7);
			assertArticleWhole(topic);
			backClosesArticleThenPopup(activity, card, "2212");
			// the tab's second topic has its row, and a finger on it opens its articles, a 30-syllable title whole
			await(() -> activity.getMainView().getViewManager().getLastFormPopup() == null);
			com.cyvera.corelib.control.CtlTableCell second = topics.getCell(2, 1);
			assertTrue("the second topic's row is 0 px high", second.getPosition(3) > 0);
			int[] at = new int[2];
			topics.getLocationInWindow(at);
			int x = at[0] + (int) (second.getPosition(0) + second.getPosition(2) / 2), y = at[1] + (int) (second.getPosition(1) + second.getPosition(3) / 2);
			ChartCondLaunchTest.touch(activity.getWindow().getDecorView(), android.view.MotionEvent.ACTION_DOWN, x, y);
			ChartCondLaunchTest.touch(activity.getWindow().getDecorView(), android.view.MotionEvent.ACTION_UP, x, y);
			await(() -> activity.getMainView().getViewManager().getLastFormPopup() != null
					&& "메모리 증설".equals(activity.getMainView().getViewManager().getLastFormPopup().getFormManager().getCtlProp("C0.LabelTopic", "caption")));
			topic = activity.getMainView().getViewManager().getLastFormPopup().getFormManager();
			CtlDataCard longCard = (CtlDataCard) topic.getControlObject("C0.Card0");
			await(() -> longCard.getCardDataCount() > 0);
			assertEquals("n0004", longCard.getCellValue("LabelUid", 0));
			assertEquals("Park Research", longCard.getCellValue("LabelPub", 0));
			assertCardApart(longCard, 7);
			assertArticleWhole(topic);
			activity.onBackPressed();
			await(() -> activity.getMainView().getViewManager().getLastFormPopup() == null);
			// the tab 경제 (three topics), then 주요 (two) again: the third row is emptied and opens nothing; the keywords are the shown tab's
			form.setCtlProp("HList0", "currentindex", "1");
			form.fireEvent("HList0", "OnSelected", "", "");
			await(() -> "전기차 수출".equals(topics.getCellValue(2, 2)));
			form.setCtlProp("HList0", "currentindex", "0");
			form.fireEvent("HList0", "OnSelected", "", "");
			await(() -> "자기주식".equals(topics.getCellValue(0, 2)));
			assertEquals("", topics.getCellValue(2, 2));
			assertEquals("자사주 평택", form.getCtlProp("C0.Button0", "caption") + " " + form.getCtlProp("C0.Button1", "caption"));
			form.fireEvent("Table0", "OnClick", "II", "<<2>><<2>>");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertTrue(activity.getMainView().getViewManager().getLastFormPopup() == null);

			// 2213: the news of the first watch group's stocks (005930, 005940)
			form = open(activity, "2213");
			CtlGrid intr = (CtlGrid) form.getControlObject("Grid0");
			await(() -> !intr.getPropGridCell("caption", "bd_uid", 0).isEmpty());
			assertEquals("n0001", intr.getPropGridCell("caption", "bd_uid", 0));

			// 2214: the news home shows both, the group's news and the economy topics
			form = open(activity, "2214");
			CtlGrid home = (CtlGrid) form.getControlObject("C5.InterestGrid"), issues = (CtlGrid) form.getControlObject("C6.IssueGrid");
			await(() -> !home.getPropGridCell("caption", "bd_uid", 0).isEmpty() && !issues.getPropGridCell("caption", "bd_uid", 0).isEmpty());
			assertEquals("n0001", home.getPropGridCell("caption", "bd_uid", 0));
			assertEquals("반도체 투자", issues.getPropGridCell("caption", "bd_title", 0));

			// 2215: the English news form (engnews, linked under the item code box) lists the stock's English news, translated;
			// another code asks again
			form = open(activity, "2215");
			// a stock chosen in the box (as the search hands it back)
			form.setCtlProp("ItemCode0", "code", "005930");
			FormManager page = (FormManager) form.getFindChildManager("LinkForm0.Grid0");
			CtlGrid eng = (CtlGrid) page.getControlObject("Grid0");
			await(() -> "g0002".equals(eng.getPropGridCell("caption", "bd_uid", 0)));
			assertEquals("1", eng.getRowCount());
			assertEquals("삼성전자, 메모리 투자 확대", eng.getPropGridCell("caption", "bd_title", 0));
			form.setCtlProp("ItemCode0", "code", "000660");
			await(() -> "g0003".equals(eng.getPropGridCell("caption", "bd_uid", 0)));
			assertEquals("SK하이닉스 주문 사상 최대", eng.getPropGridCell("caption", "bd_title", 0));
			// 현대차's English article names it only by its symbol (005380)
			form.setCtlProp("ItemCode0", "code", "005380");
			await(() -> "g0004".equals(eng.getPropGridCell("caption", "bd_uid", 0)));
			assertEquals("현대자동차 전기차 수출 증가", eng.getPropGridCell("caption", "bd_title", 0));

			// 2216: the first trending keyword's related stocks (E1155); a stock's news button opens its news for the keyword (keycodenews)
			form = open(activity, "2216");
			CtlDataCard codes = (CtlDataCard) form.getControlObject("C0.Card0");
			await(() -> codes.getCardDataCount() == 2);
			assertEquals("반도체", form.getCtlProp("HList0", "currentvalue"));
			assertEquals("005930", codes.getCellValue("LabelCode", 0));
			assertEquals("Samsung Electronics", codes.getCellValue("LabelName", 0));
			assertEquals("000660", codes.getCellValue("LabelCode", 1));
			// a finger on the first card's 뉴스
			FormManager codeNews = firstCardsNews(activity, codes);
			CtlDataCard found2 = (CtlDataCard) codeNews.getControlObject("C0.Card0");
			assertEquals(2, found2.getCardDataCount());
			assertEquals("n0001", found2.getCellValue("LabelUid", 0));
			assertEquals("한빛경제신문사 Park Research", found2.getCellValue("LabelPub", 0) + " " + found2.getCellValue("LabelPub", 1));
			assertEquals("Samsung Electronics", codeNews.getCtlProp("C0.LabelTopic", "caption"));
			assertCardApart(found2, 7);
			assertArticleWhole(codeNews);
			// the second article's 30-syllable title reads whole
			NavigateTest.assertWhole("keycodenews", (android.widget.TextView) NavigateTest.findText(found2.getCardListView(), found2.getCellValue("LabelTitle", 1), View.NO_ID));
			backClosesArticleThenPopup(activity, found2, "2216");
			// the keyword 자동차 (a topic's, its article n0003 names 현대차): 현대차 is its related stock, on a card
			form.setCtlProp("HList0", "currentindex", "2");
			form.fireEvent("HList0", "OnSelected", "", "");
			await(() -> codes.getCardDataCount() == 1 && "005380".equals(codes.getCellValue("LabelCode", 0)));
			assertEquals("자동차", form.getCtlProp("HList0", "currentvalue"));
			assertEquals("연관종목(1)", form.getCtlProp("C0.Label0", "caption"));
			assertEquals("현대차", codes.getCellValue("LabelName", 0));
			// back on 반도체, the first card's 뉴스, then the popup's 현재가 opens 1210 on that card's stock and closes the popup
			form.setCtlProp("HList0", "currentindex", "0");
			form.fireEvent("HList0", "OnSelected", "", "");
			FormManager popup = firstCardsNews(activity, codes);
			MainViewManager vm = activity.getMainView().getViewManager();
			ChartCondLaunchTest.tap(activity.getWindow().getDecorView(), (View) popup.getControlObject("C0.Button0"));
			NavigateTest.assertQuote(activity, "005930", "Samsung Electronics", 71500);
			assertTrue(vm.getLastFormPopup() == null);
		} finally {
			Launch.finish();
			news.stop();
			server.stop();
			NewsClient.cleanInstance();
		}
	}

	/** The exchange screen shows the tickers of the exchange stand-in's web socket; the address screen finds an address, asks for a keyword when there is none, and empties its list for a keyword with no address. */
	@Test
	public void exchangeAndAddressScreens() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		UpbitServer upbit = new UpbitServer(0, "stubs/upbit-server/data.txt");
		AddressApiServer address = new AddressApiServer(0, "stubs/address-server/data.txt");
		server.start();
		upbit.start();
		address.start();
		try {
			WMSmartActivity activity = start(server);
			AppConfigStore.setString("etc.upbit.wsurl", "ws://127.0.0.1:" + upbit.getPort() + "/websocket/v1");
			AppConfigStore.setString("etc.addr.url", "http://127.0.0.1:" + address.getPort() + "/addrlink/addrLinkApiJsonp.do");

			FormManager form = open(activity, "2220");
			CtlGrid grid = (CtlGrid) form.getControlObject("GridIntr0");
			await(() -> !grid.getPropGridCell("caption", "bd_itemname", 1).isEmpty());
			assertEquals("KRW-BTC", grid.getPropGridCell("caption", "bd_itemname", 0));
			assertEquals("1.35E8", grid.getPropGridCell("caption", "bd_curprice", 0));
			assertEquals("KRW-BCH", grid.getPropGridCell("caption", "bd_itemname", 1));

			form = open(activity, "2230");
			form.fireEvent("C0_Button0", "OnClick", "", "");
			assertEquals("검색어를 입력해주세요. ", ShadowToast.getTextOfLatestToast());
			form.setCtlProp("C0.Edit0", "caption", "서울특별시 중구");
			form.fireEvent("C0_Button0", "OnClick", "", "");
			CtlDataCard card = (CtlDataCard) form.getControlObject("C0.Card0");
			await(() -> card.getCardDataCount() > 0);
			assertEquals(2, card.getCardDataCount());
			assertEquals("서울특별시 중구 세종대로 110 (태평로1가)", card.getCellValue("lblroadAddr", 0));
			// a keyword no address holds: the list empties, the last search's addresses are not left under the message
			form.setCtlProp("C0.Edit0", "caption", "제주특별자치도");
			form.fireEvent("C0_Button0", "OnClick", "", "");
			await(() -> card.getCardDataCount() == 0);
			assertEquals(0, card.getCardDataCount());
			assertEquals("검색 결과가 없습니다.", ShadowToast.getTextOfLatestToast());
		} finally {
			Launch.finish();
			address.stop();
			upbit.stop();
			server.stop();
		}
	}

	/** A screen whose script asks the web through the script object WebApi: an HTTP GET, a web socket and an HTTP POST (to the address API). */
	static String webScript(int port, int addressPort) {
		return "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9912\" scrname=\"web\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,200,1\" ly_horz=\"0,0,640,200,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <LABEL name=\"lblGet\" ly_vert=\"0,0,360,30,1\" ly_horz=\"0,0,640,30,1\"/>\n"
			+ "  <LABEL name=\"lblBad\" ly_vert=\"0,40,360,30,1\" ly_horz=\"0,40,640,30,1\"/>\n"
			+ "  <LABEL name=\"lblWs\" ly_vert=\"0,80,360,30,1\" ly_horz=\"0,80,640,30,1\"/>\n"
			+ "  <LABEL name=\"lblDown\" ly_vert=\"0,120,360,30,1\" ly_horz=\"0,120,640,30,1\"/>\n"
			+ "  <LABEL name=\"lblPost\" ly_vert=\"0,160,360,30,1\" ly_horz=\"0,160,640,30,1\"/>\n"
			+ "  <LABEL name=\"lblExec\" ly_vert=\"0,200,360,30,1\" ly_horz=\"0,200,640,30,1\"/>\n"
			+ " </CONTROL_INFO>\n"
			+ " <SCRIPT_INFO><![CDATA[\n"
			+ "function Form_OnFormInit()\n"
			+ "  WebApi:RequestHttpGet('http://127.0.0.1:" + port + "/v1/ticker?markets=KRW-BTC', function(t) lblGet.caption = t end, function(t) lblGet.caption = 'fail' end)\n"
			+ "  WebApi:RequestHttpGet('http://127.0.0.1:" + port + "/v1/ticker?markets=KRW-XYZ', function(t) lblBad.caption = t end, function(t) lblBad.caption = 'fail' end)\n"
			+ "  WebApi:RequestHttpGet('http://127.0.0.1:" + closedPort() + "/v1/ticker', function(t) lblDown.caption = 'answered' end, function(t) lblDown.caption = 'fail' end)\n"
			+ "  local ws = WebApi:CreateWebSocket('ws://127.0.0.1:" + port + "/websocket/v1')\n"
			+ "  WebApi:RequestWss(ws, '[{\"ticket\":\"T1\"},{\"type\":\"ticker\",\"codes\":[\"KRW-ETH\"]}]', function(t) lblWs.caption = t end, function(t) lblWs.caption = 'fail' end)\n"
			+ "  WebApi:RequestHttpPost('http://127.0.0.1:" + addressPort + "/addrlink/addrLinkApiJsonp.do', 'confmKey=k&resultType=json&keyword=110', function(t) lblPost.caption = t end, function(t) lblPost.caption = 'fail' end)\n"
			+ "  lblExec.caption = WebApi:ExecuteHttpPost('http://127.0.0.1:" + addressPort + "/addrlink/addrLinkApiJsonp.do', 'confmKey=k&keyword=87-1')\n"
			+ "end\n"
			+ "]]></SCRIPT_INFO>\n"
			+ "</FORM>\n";
	}

	/** A loopback port nothing listens on. */
	static int closedPort() {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}


	/** A screen's script reaches the web through WebApi: GET and web socket at the exchange stand-in, POST at the address API. */
	@Test
	public void scriptReachesTheWebThroughWebApi() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		UpbitServer upbit = new UpbitServer(0, "stubs/upbit-server/data.txt");
		AddressApiServer address = new AddressApiServer(0, "stubs/address-server/data.txt");
		server.start();
		upbit.start();
		address.start();
		try {
			WMSmartActivity activity = start(server);
			File dest = new File(activity.getExternalFilesDir(null), "screen/X99m2299.xmf");
			java.nio.file.Files.write(dest.toPath(), webScript(upbit.getPort(), address.getPort()).getBytes("EUC-KR"));
			FormManager form = ShellCommandTest.openFormPopup(activity, "X99m2299");

			CtlLabel get = (CtlLabel) form.getControlObject("lblGet"), bad = (CtlLabel) form.getControlObject("lblBad"),
					ws = (CtlLabel) form.getControlObject("lblWs"), down = (CtlLabel) form.getControlObject("lblDown"),
					post = (CtlLabel) form.getControlObject("lblPost");
			await(() -> !get.getCaption().isEmpty() && !bad.getCaption().isEmpty() && !ws.getCaption().isEmpty() && !down.getCaption().isEmpty()
					&& !post.getCaption().isEmpty());
			assertTrue(get.getCaption(), get.getCaption().contains("\"market\":\"KRW-BTC\""));
			// an error status is handed to the response listener too, with the body the server sent
			assertTrue(bad.getCaption(), bad.getCaption().contains("Code not found"));
			assertTrue(ws.getCaption(), ws.getCaption().contains("\"code\":\"KRW-ETH\""));
			// a server that cannot be reached goes to the failure listener
			assertEquals("fail", down.getCaption());
			// the posted form found the address
			assertTrue(post.getCaption(), post.getCaption().contains("\"zipNo\":\"04513\""));
			// and the waiting POST answers at once
			CtlLabel exec = (CtlLabel) form.getControlObject("lblExec");
			assertTrue(exec.getCaption(), exec.getCaption().contains("소공동 87-1"));
		} finally {
			Launch.finish();
			address.stop();
			upbit.stop();
			server.stop();
		}
	}

	/** After demo's login the start screen's ticker, its category 보유종목 (05, the first account), rotates through the account's holdings that the stand-in answers by E3718. */
	@Test
	public void holdingsTickerListsTheUsersHoldings() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = start(server);
			// the ID login through the login form, back at the start
			WMLoginActivityTest.loginAndReturn(activity, "demo", "demo1234");

			// the start screen's ticker: 보유종목 chosen (GM:SetRotateProperty with the first account), 자동회전 rotates through them
			FormManager form = open(activity, "1110");
			form.setCtlProp("cmbTicker", "currentindex", "3");
			form.fireEvent("cmbTicker", "OnEditComplete", "I", "<<3>>");
			assertEquals(CategoryManager.CATEGORY_POSITION + "^20112345601", CategoryManager.instance().getProperty(CategoryManager.MARKET_STOCK, "category"));
			form.fireEvent("btnRotate", "OnClick", "", "");
			CtlItemLabel ticker = (CtlItemLabel) form.getControlObject("itmTicker");
			for (String code : new String[] {"005930", "000660"}) {
				String name = app.stock.model.ItemMaster.getCodeItem(code).getName();
				await(() -> name.equals(ticker.getNameData()));
				assertEquals(name, ticker.getNameData());
			}
			GMManager.getInstance().StopRotate();
			assertEquals("2", CategoryManager.instance().getProperty(CategoryManager.MARKET_STOCK, "count"));
			activity.startLogout(false, true);
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** The start screen 1110 is the watch list: the first group's stocks with their prices; a stock the code search hands back is added, delete takes the selected one out; a memo saved, read back and deleted; 최근조회 shows the recent-items group. */
	@Test
	public void watchListShowsAddsAndDeletes() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = start(server);
			FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			assertEquals("1110", form.getScreenNo());
			CtlGridIntr grid = (CtlGridIntr) form.getControlObject("GridIntr");
			// the default group (system/watchlist_def.dat)
			assertEquals("2", grid.getRowCount());
			assertEquals("005930", grid.getCellValue("bd_name", 0));
			assertEquals("005940", grid.getCellValue("bd_name", 1));
			// each item's price (E4272), on the screen in a cell wider than 0 px
			await(() -> !grid.getCellValue("bd_price", 0).isEmpty());
			String price = grid.getCellValue("bd_price", 0);
			assertTrue(price, Long.parseLong(price) > 0);
			View cell = NavigateTest.findText(grid, price, View.NO_ID);
			assertTrue(cell != null && cell.getWidth() > 0);
			// the stand-in's real-time records (S3) move the row's price
			await(() -> !price.equals(grid.getCellValue("bd_price", 0)));
			String moved = grid.getCellValue("bd_price", 0);
			assertTrue(moved, !moved.equals(price) && NavigateTest.findText(grid, moved, View.NO_ID) != null);

			// the selected item's memo saved (E9314), read back when its row is tapped (E9316), deleted
			grid.setSelectRow("0");
			// row 0's name cell keeps each pixel it drew (its code's too) once the memo's mark is on, and the mark shows beside them
			android.graphics.Bitmap plain = StartTest.drawnName(activity, 0);
			form.setCtlProp("edtMemo", "caption", "실적 확인");
			form.fireEvent("btnMemoSave", "OnClick", "", "");
			await(() -> app.memo.MemoStore.get().isMemoExist("005930"));
			assertTrue("no memo mark, or 005930's cell covered", StartTest.memoMark(activity, 0, plain) > 0);
			form.setCtlProp("edtMemo", "caption", "");
			form.fireEvent("GridIntr", "OnClickUp", "IS", "<<0>><<bd_name>>");
			await(() -> "실적 확인".equals(form.getCtlProp("edtMemo", "caption")));
			assertEquals("실적 확인", form.getCtlProp("edtMemo", "caption"));
			form.fireEvent("btnMemoDel", "OnClick", "", "");
			await(() -> !app.memo.MemoStore.get().isMemoExist("005930"));
			assertEquals("", form.getCtlProp("edtMemo", "caption"));

			CtlItemCode code = (CtlItemCode) form.getControlObject("ItemCode0");
			ListView list = typeSearch(openSearch(code).getFormManager(), "ㅎㄷ");
			// the row's bookmark opens the add-to-group popup X04m111n; a tapped group takes the stock
			View row = list.getAdapter().getView(0, null, list);
			EdgeDetectTaskTest.find(row, android.widget.ImageView.class).performClick();
			MainViewManager vm = activity.getMainView().getViewManager();
			await(() -> vm.getLastFormPopup() != null && "111n".equals(vm.getLastFormPopup().getFormManager().getScreenNo()));
			tapGroup(vm.getLastFormPopup().getFormManager());
			await(() -> WatchManager.get().getGroup("00").getItems().size() == 3);
			assertEquals("005380", WatchManager.get().getGroup("00").getItems().get(2).getCode());
			WatchManager.get().deleteItem("00", 2, false);
			click(row, "현대차");
			await(() -> "3".equals(grid.getRowCount()));
			assertEquals("3", grid.getRowCount());
			assertEquals("005380", grid.getCellValue("bd_name", 2));

			grid.setSelectRow("0");
			form.fireEvent("btnDelete", "OnClick", "", "");
			assertEquals("2", grid.getRowCount());
			assertEquals("005940", grid.getCellValue("bd_name", 0));
			assertEquals("005940 005380", WatchManager.get().getGroup("00").getItems().get(0).getCode() + " " + WatchManager.get().getGroup("00").getItems().get(1).getCode());
			// 최근조회 shows the recent-items group: the stock just looked up
			form.fireEvent("btnRecent", "OnClick", "", "");
			assertTrue(grid.findRow("bd_name", "005380", 0) >= 0);
			// a stock picked on another screen (2320's code box) is shown by 1110's box when it comes back, also
			// after a login, and enters no group: only a pick in 1110's own box adds
			open(activity, "2320").setCtlProp("icCode", "code", "000660");
			for (int i = 0; i < 2; i++) {
				assertEquals("000660", ((CtlItemCode) open(activity, "1110").getControlObject("ItemCode0")).getCodeItem());
				assertEquals("005940 005380", WatchManager.get().getGroup("00").getItems().get(0).getCode() + " " + WatchManager.get().getGroup("00").getItems().get(1).getCode());
				assertEquals(2, WatchManager.get().getGroup("00").getItems().size());
				if (i == 0) WMLoginActivityTest.loginAndReturn(activity, "demo", "demo1234");
			}
			// Kakao by the search popup's ★ and 111n's group outlasts back, 예 and a new start; the login's notice and
			// event popups closed first
			for (int i = 0; i < 5 && vm.getLastFormPopup() != null; i++) NavigateTest.closeEventPopup(activity);
			ManagedFormPopup search = openSearch((View) open(activity, "1110").getControlObject("ItemCode0"));
			ListView kakao = typeSearch(search.getFormManager(), "Kakao");
			EdgeDetectTaskTest.find(kakao.getAdapter().getView(0, null, kakao), ImageView.class).performClick();
			await(() -> vm.getLastFormPopup() != null && "111n".equals(vm.getLastFormPopup().getFormManager().getScreenNo()));
			com.cyvera.corelib.view.FormPopup picker = vm.getLastFormPopup();
			tapGroup(picker.getFormManager());
			// the back key closes the search popup, and 1110 (not reopened) lists Kakao at once
			await(() -> !picker.isShowing());
			NavigateTest.awaitLoaded(activity);
			activity.onBackPressed();
			await(() -> !search.isShowing());
			assertEquals("3 005940 005380 035720", StartTest.rows(activity));
			WMSmartActivity restarted = StartTest.exitAndStart(activity, server.getPort());
			assertEquals("3 005940 005380 035720", StartTest.rows(restarted));
			// and SK hynix (looked at in 2320) by a finger held on its row in 최근조회, the 관심종목 저장 dialog and its group
			FormManager watch = restarted.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			ChartCondLaunchTest.tap(restarted.getWindow().getDecorView(), NavigateTest.findText(watch.getLayout(), "최근조회", View.NO_ID));
			NavigateTest.awaitLoaded(restarted);
			CtlGridIntr recent = StartTest.watchGrid(restarted);
			View name = StartTest.nameCell(restarted, recent.findRow("bd_name", "000660", 0));
			int[] at = new int[2];
			name.getLocationInWindow(at);
			// and again, into a group of one's own made by the dialog's 새그룹, a typed name and 등록; 1110 stays on 최근조회
			String his = StartTest.rows(restarted);
			for (String[] texts : new String[][] { { "관심그룹1", "[관심그룹1] 그룹에 관심종목이 등록되었습니다.", " 확인 " }, { "새그룹", "등록", "[반도체] 그룹에 관심종목이 등록되었습니다.", " 확인 " } }) {
				holdRow(restarted, at, texts);
				assertEquals(his, StartTest.rows(restarted));
			}
			// 2201 lists the new group with its stock and its board names it at once, and each once after back, 예 and a new start
			for (int i = 0; i < 2; i++) {
				FormManager groups = open(restarted, "2201");
				CtlGrid made = (CtlGrid) groups.getControlObject("Grid0");
				awaitShown(made, "반도체");
				assertEquals("2 반도체 1 Price 카드 Second price 카드 관심그룹1 그룹 반도체 그룹", made.getRowCount() + " " + made.getCellValue("lblName", 1) + " " + made.getCellValue("lblCount", 1) + " " + board((CtlGrid) groups.getControlObject("Grid1")));
				if (i == 0) assertEquals("4 005940 005380 035720 000660", StartTest.rows(restarted = StartTest.exitAndStart(restarted, server.getPort())));
			}
			// 1110 on its group lists the stock the dialog adds to that group (its first row's) as soon as 확인 is tapped, with its E4272 cells
			open(restarted, "1110");
			CtlGridIntr own = StartTest.watchGrid(restarted);
			StartTest.nameCell(restarted, 0).getLocationInWindow(at);
			holdRow(restarted, at, "관심그룹1", " 확인 ");
			assertEquals("5 005940 005380 035720 000660 005940", StartTest.rows(restarted));
			await(() -> !own.getCellValue("bd_rate", 4).isEmpty());
			assertTrue(own.getCellValue("bd_price", 4) + own.getCellValue("bd_change", 4), !own.getCellValue("bd_price", 4).isEmpty() && !own.getCellValue("bd_change", 4).isEmpty() && !own.getCellValue("bd_rate", 4).isEmpty());
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** The watch-group screen (2201) shows the watch board (cards, groups, a banner), lists the groups through the script object Intr, adds one by the typed name, renames and moves up the selected one and deletes it; the add screen (2202) adds a found stock to the group; the groups and stocks outlast back, 예 and a new start. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void watchGroupScreenAddsAndDeletesGroups() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = start(server);
			// the board's master from the start's E9342, its default cards on the board
			await(() -> app.watch.WatchMix2.get().getWatchMix().size() == 3);
			FormManager form = open(activity, "2201");
			CtlGrid grid = (CtlGrid) form.getControlObject("Grid0");
			// the default group with its two stocks
			assertEquals("1", grid.getRowCount());
			assertEquals("관심그룹1", grid.getCellValue("lblName", 0));
			assertEquals("2", grid.getCellValue("lblCount", 0));
			// the watch board: the server's default cards by their names, then the group; the banner offers a card not yet on it
			CtlGrid board = (CtlGrid) form.getControlObject("Grid1");
			assertEquals("Price 카드 Second price 카드 관심그룹1 그룹", board(board));
			assertEquals("Try the optional card", form.getCtlProp("lblBanner", "caption"));
			await(() -> NavigateTest.findText(board, "Second price", View.NO_ID) != null);
			assertTrue(NavigateTest.findText(board, "Second price", View.NO_ID).getWidth() > 0);
			// a tap on the banner (on a phone, the form scrolled to it) takes up its card, then shows the
			// card's banner with a link; the card tapped on the board is deleted (카드삭제), the one tapped in the card list
			// (Intr:getIntrCards) added (카드추가)
			View root = activity.getWindow().getDecorView();
			scrollTap(root, (View) form.getControlObject("lblBanner"));
			assertEquals("Price 카드 Second price 카드 관심그룹1 그룹 Optional price 카드", board(board));
			assertEquals("See the optional card's stock", form.getCtlProp("lblBanner", "caption"));
			tap(board, "Optional price");
			((View) form.getControlObject("btnCardDel")).performClick();
			assertEquals("Price 카드 Second price 카드 관심그룹1 그룹", board(board));
			assertEquals("Try the optional card", form.getCtlProp("lblBanner", "caption"));
			tap((View) form.getControlObject("Grid2"), "Optional price");
			((View) form.getControlObject("btnCardAdd")).performClick();
			assertEquals("Price 카드 Second price 카드 관심그룹1 그룹 Optional price 카드", board(board));
			await(() -> NavigateTest.findText(board, "Optional price", View.NO_ID) != null);
			assertTrue(NavigateTest.findText(board, "Optional price", View.NO_ID).getWidth() > 0);

			form.setCtlProp("edtName", "caption", "새그룹");
			form.fireEvent("btnAdd", "OnClick", "", "");
			assertEquals("2", grid.getRowCount());
			assertEquals("새그룹", grid.getCellValue("lblName", 1));
			assertEquals(2, WatchManager.get().getGroupList().size());

			// the selected group renamed by the typed name, then moved up to the top
			grid.setSelectRow("1");
			form.setCtlProp("edtName", "caption", "바뀐그룹");
			form.fireEvent("btnRename", "OnClick", "", "");
			assertEquals("바뀐그룹", grid.getCellValue("lblName", 1));
			form.fireEvent("btnUp", "OnClick", "", "");
			assertEquals("바뀐그룹 관심그룹1", grid.getCellValue("lblName", 0) + " " + grid.getCellValue("lblName", 1));
			assertEquals("바뀐그룹", WatchManager.get().getGroupList().get(0).getName());
			await(() -> NavigateTest.findText(grid, "바뀐그룹", View.NO_ID) != null);
			assertTrue(NavigateTest.findText(grid, "바뀐그룹", View.NO_ID).getWidth() > 0);
			assertEquals("0", grid.getSelectRow());
			form.fireEvent("btnDel", "OnClick", "", "");
			assertEquals("1", grid.getRowCount());
			assertEquals(1, WatchManager.get().getGroupList().size());
			// a group of one's own added after the delete
			form.setCtlProp("edtName", "caption", "내그룹");
			form.fireEvent("btnAdd", "OnClick", "", "");
			assertEquals("관심그룹1 내그룹", grid.getCellValue("lblName", 0) + " " + grid.getCellValue("lblName", 1));
			String groups = board(board);
			// a tap on the linked banner opens its screen (1210)
			scrollTap(root, (View) form.getControlObject("lblBanner"));
			assertEquals("1210", NavigateTest.waitScreen(activity, "1210"));

			// 2202: the stock search of the watch list adds the tapped stock to the group the combo names
			FormManager add = open(activity, "2202");
			assertEquals("00", ((com.cyvera.corelib.control.CtlCombo) add.getControlObject("ContSelect.cmbGroupList")).getKeyData());
			add.setCtlProp("ContSearch.EdtSearch", "caption", "ㅎㄷ");
			add.fireEvent("ContSearch_EdtSearch", "OnEditChar", "", "");
			android.widget.GridView codes = EdgeDetectTaskTest.find((View) add.getControlObject("ContCodeList"), android.widget.GridView.class);
			await(() -> codes.getAdapter().getCount() == 1);
			codes.getAdapter().getView(0, null, codes).performClick();
			CtlGrid added = (CtlGrid) add.getControlObject("GdItemList");
			assertEquals("1", added.getRowCount());
			assertEquals("005380", added.getCellValue("bd_Code", 0));
			assertEquals(3, WatchManager.get().getGroup("00").getItems().size());
			// the same stock again: the notice X04m112u asks first, its 확인 adds it once more
			codes.getAdapter().getView(0, null, codes).performClick();
			MainViewManager vm = activity.getMainView().getViewManager();
			await(() -> vm.getLastFormPopup() != null && "112u".equals(vm.getLastFormPopup().getFormManager().getScreenNo()));
			FormManager notice = vm.getLastFormPopup().getFormManager();
			assertEquals("관심그룹에 이미 등록되어 있는 종목입니다.\n중복 추가하시겠습니까?", ((CtlLabel) notice.getControlObject("lblMsg")).getCaption());
			assertEquals(3, WatchManager.get().getGroup("00").getItems().size());
			((View) notice.getControlObject("BtnOk")).performClick();
			assertEquals(4, WatchManager.get().getGroup("00").getItems().size());

			// after back, 예 and a new start the delete, the added group and 2202's stocks are kept; 1110 opens on the first group
			WMSmartActivity restarted = StartTest.exitAndStart(activity, server.getPort());
			assertEquals("1110", NavigateTest.waitScreen(restarted, "1110"));
			assertEquals("4 005380 005380 005930 005940", StartTest.rows(restarted));
			// Samsung Electronics picked again in 1110's code box (the stand-in quotes no 005380): both its rows show
			// price, change and rate (E4272), the second row's rate on the screen
			FormManager watch = restarted.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			ListView samsung = typeSearch(openSearch((View) watch.getControlObject("ItemCode0")).getFormManager(), "Samsung");
			click(samsung.getAdapter().getView(0, null, samsung), "Samsung Electronics");
			CtlGridIntr twice = StartTest.watchGrid(restarted);
			java.util.function.IntFunction<String> quote = r -> twice.getCellValue("bd_price", r) + " " + twice.getCellValue("bd_change", r) + " " + twice.getCellValue("bd_rate", r);
			await(() -> "005930".equals(twice.getCellValue("bd_name", 4)) && quote.apply(4).matches("\\S+ \\S+ \\S+"));
			assertEquals(quote.apply(2), quote.apply(4));
			assertTrue(quote.apply(4), quote.apply(4).matches("\\S+ \\S+ \\S+") && NavigateTest.findText(twice, twice.getCellValue("bd_rate", 4), View.NO_ID).getWidth() > 0);
			FormManager kept = open(restarted, "2201");
			CtlGrid keptGroups = (CtlGrid) kept.getControlObject("Grid0");
			assertEquals("2 관심그룹1 5 내그룹 0", keptGroups.getRowCount() + " " + keptGroups.getCellValue("lblName", 0) + " " + keptGroups.getCellValue("lblCount", 0) + " " + keptGroups.getCellValue("lblName", 1) + " " + keptGroups.getCellValue("lblCount", 1));
			awaitShown(keptGroups, "내그룹");
			assertEquals(groups, board((CtlGrid) kept.getControlObject("Grid1")));
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** A page in a web view follows an app link (scheme://web/openscreen/no); the app opens that screen. A page that asks for the location is not given it unasked. */
	@Test
	public void webPageAppLinkOpensTheScreen() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = start(server);
			FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			CtlWebView web = new CtlWebView(activity, form, null);
			Boolean[] allowed = new Boolean[1];
			shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.com", (origin, allow, retain) -> allowed[0] = allow);
			assertEquals(Boolean.FALSE, allowed[0]);
			String link = SystemInfo.getAppScheme() + "://web/openscreen/1210";
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
			assertEquals("1210", NavigateTest.waitScreen(activity, "1210"));
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	@Test
	public void leavingAScreenKeepsItsThumbnailAndCountsTheOpenedOnes() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = start(server);
			// the thumbnails and counts of the screens that earlier tests in this JVM opened
			AppConfigStore.setString("thumbnailHistoryList", "");
			ThumbnailHistory.getInstance().release();
			ThumbnailHistory.getInstance().clearRecentlyList();

			activity.getMainView().openScreen("1210");
			assertEquals("1210", NavigateTest.waitScreen(activity, "1210"));
			activity.getMainView().openScreen("1110");
			assertEquals("1110", NavigateTest.waitScreen(activity, "1110"));
			activity.getMainView().openScreen("1210");
			assertEquals("1210", NavigateTest.waitScreen(activity, "1210"));

			ThumbnailHistory history = ThumbnailHistory.getInstance();
			// the screens left, one thumbnail each, oldest first: 1110, left a second time, moved to the end
			assertEquals(2, history.getThumbnailListSize());
			assertEquals("1210", history.getThumbnailScreenNoByIndex("0"));
			assertEquals("1110", history.getThumbnailScreenNoByIndex("1"));
			assertEquals("관심종목", history.getThumbnailScreenNameByIndex("1"));
			File shots = new File(FileStorage.getInstance().getDefaultUPDateSDPath(FileStorage.FOLDER_USERS + "ThumbNailHistory"));
			assertTrue(shots.isDirectory() && shots.list().length == 2);
			// the most opened screen first
			assertTrue(history.getRecentlyParseCountList(), history.getRecentlyParseCountList().startsWith("1210"));
			// a restart reads the saved history back whole, the first thumbnail's slot 0 included
			history.release();
			assertEquals(2, history.getThumbnailListSize());

			// the switcher (2240) lists the recent screens; a tap reopens one
			FormManager switcher = open(activity, "2240");
			CtlGrid grid = (CtlGrid) switcher.getControlObject("Grid0");
			// 1210 left for the switcher moved to the end
			assertEquals("2", grid.getRowCount());
			assertEquals("1110", grid.getCellValue("lblNo", 0));
			assertEquals("관심종목", grid.getCellValue("lblName", 0));
			assertEquals("1210", grid.getCellValue("lblNo", 1));
			switcher.fireEvent("Grid0", "OnClickUp", "IS", "<<0>><<lblNo>>");
			assertEquals("1110", NavigateTest.waitScreen(activity, "1110"));
		} finally {
			Launch.finish();
			server.stop();
		}
	}
}
