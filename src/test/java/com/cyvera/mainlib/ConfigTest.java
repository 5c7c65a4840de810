package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.cyvera.corelib.view.ManagedFormPopup;

import stub.trading.TradingServer;

/** J3: the settings popup (X03m0960) opens from MainView, a setting written as a script does is read back, and closing the popup applies "keep light" turned off (the window no longer keeps the screen on). */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void keepLightOffLetsScreenSleep() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			// "keep light" is on from the first start
			assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

			activity.getMainView().runConfig("");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(1, ManagedFormPopup.ms_ArrPopupEx.size());
			ManagedFormPopup popup = ManagedFormPopup.ms_ArrPopupEx.get(0);
			assertEquals("0960", popup.getFormManager().getScreenNo());

			GMManager.getInstance().SetConfigData(0, "common.keep_light", "0");
			assertEquals("0", GMManager.getInstance().GetConfigData("common.keep_light", "1"));

			popup.close();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(0, ManagedFormPopup.ms_ArrPopupEx.size());
			assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} finally {
			Launch.finish();
			server.stop();
		}
	}
}
