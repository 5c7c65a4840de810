package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import com.cyvera.corelib.net.session.NetSession;

import app.stock.model.ItemMaster;
import stub.trading.TradingServer;

/** J1: the launcher connects to the trading stand-in, runs the update (stock masters), and opens the start screen in MainView. */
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

	/** J4: when the app leaves the foreground (process lifecycle) the screen history is saved; back in front, the session lost meanwhile connects again. */
	@Test
	public void backgroundSavesHistoryForegroundReconnects() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			activity.getMainView().openScreen("1210");
			assertEquals("1210", NavigateTest.waitScreen(activity, "1210"));

			Launch.last.pause().stop();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			File history = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "user/ScreenHistory.dat");
			assertTrue(new String(Files.readAllBytes(history.toPath()), StandardCharsets.ISO_8859_1).contains("1210"));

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
		} finally {
			Launch.finish();
			server.stop();
		}
	}
}
