package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.cyvera.mainlib.form.FormMenuPopup;

import stub.trading.TradingServer;

/** J2: from the start screen, a screen of the menu file opens by number, back returns, the bottom menu's "all menus" opens the main menu (X32m001m). */
@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

	@Test
	public void openByNumberBackAndMainMenu() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			assertEquals("1110", Launch.currentScreen(activity));

			activity.getMainView().openScreen("1120");
			assertEquals("1120", waitScreen(activity, "1120"));

			activity.onBackPressed();
			assertEquals("1110", waitScreen(activity, "1110"));

			activity.findViewById(ViewIds.view_main_usermenu_all).performClick();
			assertEquals("001m", waitScreen(activity, "001m"));
			assertTrue(activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager() instanceof FormMenuPopup);
		} finally {
			server.stop();
		}
	}

	static String waitScreen(WMSmartActivity activity, String no) throws Exception {
		for (int i = 0; i < 50 && !no.equals(Launch.currentScreen(activity)); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return Launch.currentScreen(activity);
	}
}
