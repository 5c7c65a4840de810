package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
