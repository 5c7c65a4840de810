package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlGridIntr;
import com.cyvera.corelib.control.CtlItemCode;
import com.cyvera.corelib.control.CtlItemLabel;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.view.ManagedFormPopup;
import com.cyvera.mainlib.view.popup.message.MessagePopup;

import app.account.list.LinkData;
import app.edge.capture.EdgeDetectTaskTest;
import app.stock.model.ItemMaster;
import stub.trading.TradingServer;

/** The launcher connects to the trading stand-in, runs the update (stock masters), and opens the start screen in MainView. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startReachesMainViewWithStartScreen() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			assertEquals("1110", Launch.currentScreen(activity));
			assertEquals(true, activity.isMainMode());
			// the update brought the stock masters the server lists, and the start loaded them
			assertEquals("Samsung Electronics", ItemMaster.getItemName("005930"));
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** When the app leaves the foreground (process lifecycle) the screen history and the stocks looked at are saved; back in front, the session lost meanwhile connects again. */
	@Test
	public void backgroundSavesHistoryForegroundReconnects() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			// 1110's 삭제 takes the row a finger selected, then a stock of one's own picked in 1110's code box joins the group shown
			NavigateTest.closeEventPopup(activity);
			FormManager watch = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			CtlGridIntr grid = watchGrid(activity);
			assertEquals("2 005930 005940", rows(activity));
			ChartCondLaunchTest.tap(activity.getWindow().getDecorView(), nameCell(activity, 0));
			ChartCondLaunchTest.tap(activity.getWindow().getDecorView(), (View) watch.getControlObject("btnDelete"));
			ListView hit = MarketLaunchTest.typeSearch(MarketLaunchTest.openSearch((View) watch.getControlObject("ItemCode0")).getFormManager(), "Ecopro BM");
			MarketLaunchTest.click(hit.getAdapter().getView(0, null, hit), "Ecopro BM");
			MarketLaunchTest.await(() -> grid.findRow("bd_name", "247540", 0) >= 0 && ManagedFormPopup.ms_ArrPopupEx.isEmpty());
			assertEquals("2 005940 247540", rows(activity));
			activity.getMainView().openScreen("1210");
			assertEquals("1210", NavigateTest.waitScreen(activity, "1210"));
			box(activity).setViewText("005930", true, true);

			Launch.last.pause().stop();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			File history = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "user/ScreenHistory.dat");
			assertTrue(new String(Files.readAllBytes(history.toPath()), StandardCharsets.ISO_8859_1).contains("1210"));
			// and so are the stocks looked at, as "type|code" lines
			assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(LinkData.ITEM_HISTORY_CONFIG_V2, 0).getString(LinkData.ITEM_HISTORY_KEY_V2, "").contains("|005930"));

			// the session is lost while the app is away: nothing connects it until the app is back in front
			NetSession.closeSession2();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertFalse(NetSession.isConnected());
			Launch.last.start();
			for (int i = 0; i < 400 && !NetSession.isConnected(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
			}
			assertTrue(NetSession.isConnected());

			// both edits are kept when the process is dropped in the background (no exit question: the new start ends the
			// stopped activity as the system does), and after back, 예 and a new start (the cloud login of the test below replaces the list)
			Launch.last.pause().stop();
			WMSmartActivity kept = Launch.start(server.getPort(), 20000);
			assertEquals("2 005940 247540", rows(kept));
			assertEquals("Ecopro BM", nameCell(kept, 1).getNameData());
			// a logged-in user's memos saved by 메모저장 on both rows (a finger on the row's name selects it) are marked
			// beside the name and code after back, 예, a new start and the same login, without a tap; a tap reads one, 메모삭제 unmarks it
			NavigateTest.closeEventPopup(kept);
			loginBackTo1110(kept);
			for (int i = 0; i < 2; i++) {
				FormManager list = kept.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
				list.setCtlProp("edtMemo", "caption", "-");
				ChartCondLaunchTest.tap(kept.getWindow().getDecorView(), nameCell(kept, i));
				MarketLaunchTest.await(() -> "".equals(list.getCtlProp("edtMemo", "caption")));
				list.setCtlProp("edtMemo", "caption", "memo " + i);
				ChartCondLaunchTest.tap(kept.getWindow().getDecorView(), (View) list.getControlObject("btnMemoSave"));
				String code = watchGrid(kept).getCellValue("bd_name", i);
				MarketLaunchTest.await(() -> app.memo.MemoStore.get().isMemoExist(code));
			}
			WMSmartActivity again = exitAndStart(kept, server.getPort());
			assertEquals("2 005940 247540", rows(again));
			Bitmap[] plain = { drawnName(again, 0), drawnName(again, 1) };
			loginBackTo1110(again);
			MarketLaunchTest.await(() -> memoMark(again, 0, plain[0]) > 0 && memoMark(again, 1, plain[1]) > 0);
			assertTrue("no memo marks after the login", memoMark(again, 0, plain[0]) > 0 && memoMark(again, 1, plain[1]) > 0);
			FormManager list = again.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			ChartCondLaunchTest.tap(again.getWindow().getDecorView(), nameCell(again, 0));
			MarketLaunchTest.await(() -> "memo 0".equals(list.getCtlProp("edtMemo", "caption")));
			assertEquals("memo 0", list.getCtlProp("edtMemo", "caption"));
			ChartCondLaunchTest.tap(again.getWindow().getDecorView(), (View) list.getControlObject("btnMemoDel"));
			MarketLaunchTest.await(() -> memoMark(again, 0, plain[0]) == 0);
			assertTrue(memoMark(again, 0, plain[0]) == 0 && memoMark(again, 1, plain[1]) > 0);
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** The stocks looked at in 1210's box outlast an exit (back, 예) and a new start: 1110's 최근조회 lists both, 1210 from the menu shows the last one, its box's recent list both. The user logged in before the exit is not after the new start. */
	@Test
	public void exitAndRestartKeepsTheStocksLookedAt() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			NavigateTest.closeEventPopup(activity);
			WMLoginActivityTest.loginAndReturn(activity, "cloud", "cloud5678");
			assertEquals("1210", NavigateTest.tapMenu(NavigateTest.findListView(NavigateTest.openMainMenu(activity).getLayout()), "현재가"));
			assertEquals("1210", NavigateTest.waitScreen(activity, "1210"));
			for (String name : new String[] { "SK hynix", "Kakao" }) {
				ListView found = MarketLaunchTest.typeSearch(MarketLaunchTest.openSearch(box(activity)).getFormManager(), name);
				MarketLaunchTest.click(found.getAdapter().getView(0, null, found), name);
				MarketLaunchTest.await(() -> name.equals(box(activity).getCaption()) && ManagedFormPopup.ms_ArrPopupEx.isEmpty());
			}
			WMSmartActivity restarted = exitAndStart(activity, server.getPort());
			FormManager watch = restarted.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			View window = restarted.getWindow().getDecorView();
			ChartCondLaunchTest.tap(window, NavigateTest.findText(watch.getLayout(), "최근조회", View.NO_ID));
			CtlGridIntr grid = (CtlGridIntr) watch.getControlObject("GridIntr");
			assertTrue(grid.findRow("bd_name", "000660", 0) >= 0 && grid.findRow("bd_name", "035720", 0) >= 0);
			assertEquals("1210", NavigateTest.tapMenu(NavigateTest.findListView(NavigateTest.openMainMenu(restarted).getLayout()), "현재가"));
			NavigateTest.assertQuote(restarted, "035720", "Kakao", 55100);
			ListView recent = NavigateTest.findListView(MarketLaunchTest.openSearch(box(restarted)).getFormManager().getLayout());
			MarketLaunchTest.await(() -> recent.getChildCount() > 1);
			assertTrue(NavigateTest.findText(recent, "SK hynix", View.NO_ID) != null && NavigateTest.findText(recent, "Kakao", View.NO_ID) != null);

			// the exit logged the user out: the menu offers 로그인, a finger on it opens the login form, and a second login greets the user
			restarted.onBackPressed();
			CtlButton login = (CtlButton) NavigateTest.openMainMenu(restarted).getControlObject("BtnLogin");
			assertEquals("로그인", login.getCaption());
			ChartCondLaunchTest.tap(window, login);
			assertEquals(WMLoginActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
			WMLoginActivityTest.loginAndReturn(restarted, "cloud", "cloud5678");
			MessagePopup greeting = MessagePopup.getInstance(restarted, true);
			assertTrue(greeting != null && greeting.isShowing() && ((TextView) greeting.getContentView().findViewById(ViewIds.popup_main_message_content)).getText().toString().startsWith("Cloud User님의"));
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** Back until the exit question, a finger on its 예, then a new start in the same process (the same files); the event popup closed. */
	static WMSmartActivity exitAndStart(WMSmartActivity activity, int port) throws Exception {
		// back over the screens seen to the start screen, each once loaded (the back key closes a loading popup or a keypad
		// first), then the exit dialog's 예; the system ends the finished activity
		for (int i = 0; i < 12 && !ShellCommandTest.exitAsked(); i++) {
			NavigateTest.awaitLoaded(activity);
			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		assertTrue(ShellCommandTest.exitAsked());
		Dialog exit = ShadowDialog.getLatestDialog();
		ChartCondLaunchTest.tap(exit.getWindow().getDecorView(), NavigateTest.findText(exit.getWindow().getDecorView(), " 예 ", View.NO_ID));
		assertTrue(activity.isFinishing());
		Launch.finish();

		WMSmartActivity restarted = Launch.start(port, 20000);
		NavigateTest.closeEventPopup(restarted);
		return restarted;
	}

	/** The menu's login as demo (cloud use off), then back to 1110 with the login's two event popups closed. */
	static void loginBackTo1110(WMSmartActivity activity) throws Exception {
		WMLoginActivityTest.loginAndReturn(activity, "demo", "demo1234");
		activity.onBackPressed();
		assertEquals("1110", NavigateTest.waitScreen(activity, "1110"));
		NavigateTest.closeEventPopup(activity);
		NavigateTest.closeEventPopup(activity);
	}

	/** 1110's name cell (CtlItemLabel) on the row. */
	static CtlItemLabel nameCell(WMSmartActivity activity, int row) {
		return EdgeDetectTaskTest.find(((ViewGroup) watchGrid(activity).getChildAt(0)).getChildAt(row), CtlItemLabel.class);
	}

	/** 1110's name cell (CtlItemLabel) on the row, drawn. */
	static Bitmap drawnName(WMSmartActivity activity, int row) {
		CtlItemLabel cell = nameCell(activity, row);
		Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(drawn));
		return drawn;
	}

	/** The pixels of the memo mark (the orange of the placeholder ss_img_memo_icon.png) in the row's name cell, drawn beside the
	 *  name and code, which keep each pixel they drew without it (plain); -1 if one is covered. */
	static int memoMark(WMSmartActivity activity, int row, Bitmap plain) {
		Bitmap drawn = drawnName(activity, row);
		int mark = 0;
		for (int x = 0; x < plain.getWidth(); x++)
			for (int y = 0; y < plain.getHeight(); y++)
				if (plain.getPixel(x, y) != 0 && plain.getPixel(x, y) != drawn.getPixel(x, y)) return -1;
				else if (drawn.getPixel(x, y) == 0xFFFF8C00) mark++;
		return mark;
	}

	/** 1110's grid (GridIntr), on the current screen. */
	static CtlGridIntr watchGrid(WMSmartActivity activity) {
		return (CtlGridIntr) activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager().getControlObject("GridIntr");
	}

	/** 1110's rows (GridIntr) once its list is in: their count and codes, in order. */
	static String rows(WMSmartActivity activity) throws Exception {
		CtlGridIntr grid = watchGrid(activity);
		MarketLaunchTest.await(() -> !"0".equals(grid.getRowCount()));
		StringBuilder sb = new StringBuilder(grid.getRowCount());
		for (int i = 0; i < Integer.parseInt(grid.getRowCount()); i++)
			sb.append(' ').append(grid.getCellValue("bd_name", i));
		return sb.toString();
	}

	/** The current screen's stock code box (icCode). */
	static CtlItemCode box(WMSmartActivity activity) {
		return (CtlItemCode) activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager().getControlObject("icCode");
	}
}
