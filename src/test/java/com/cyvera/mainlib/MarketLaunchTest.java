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

import app.thumbnail.ThumbnailHistory;
import stub.trading.TradingServer;

/** The market part in the launched app: J30 the screen switcher, J28 a web page opening a screen through the app link. */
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

	/** J28: a page in a web view follows an app link (scheme://web/openscreen/no); the app opens that screen. */
	@Test
	public void webPageAppLinkOpensTheScreen() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = start(server);
			FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			CtlWebView web = new CtlWebView(activity, form, null);
			String link = SystemInfo.getAppScheme() + "://web/openscreen/1120";
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
			assertEquals("1120", NavigateTest.waitScreen(activity, "1120"));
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

			activity.getMainView().openScreen("1120");
			assertEquals("1120", NavigateTest.waitScreen(activity, "1120"));
			activity.getMainView().openScreen("1110");
			assertEquals("1110", NavigateTest.waitScreen(activity, "1110"));
			activity.getMainView().openScreen("1120");
			assertEquals("1120", NavigateTest.waitScreen(activity, "1120"));

			ThumbnailHistory history = ThumbnailHistory.getInstance();
			// the screens left, one thumbnail each, oldest first: 1110, left a second time, moved to the end
			assertEquals(2, history.getThumbnailListSize());
			assertEquals("1120", history.getThumbnailScreenNoByIndex("0"));
			assertEquals("1110", history.getThumbnailScreenNoByIndex("1"));
			assertEquals("관심종목", history.getThumbnailScreenNameByIndex("1"));
			File shots = new File(FileStorage.getInstance().getDefaultUPDateSDPath(FileStorage.FOLDER_USERS + "ThumbNailHistory"));
			assertTrue(shots.isDirectory() && shots.list().length == 2);
			// the most opened screen first
			assertTrue(history.getRecentlyParseCountList(), history.getRecentlyParseCountList().startsWith("1120"));
		} finally {
			Launch.finish();
			server.stop();
		}
	}
}
