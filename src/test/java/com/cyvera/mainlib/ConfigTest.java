package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.cyvera.corelib.control.CtlChkButton;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.view.ManagedFormPopup;

import stub.trading.TradingServer;

/** J3: the settings popup (X03m0960) opens from the main menu's settings button; its "keep screen on" box turned off, the cloud account display, the large font and its close button apply the settings (the window no longer keeps the screen on, the fonts grow); its virus-scan box starts the V-Guard scan. */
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

			NavigateTest.closeEventPopup(activity);
			((View) NavigateTest.openMainMenu(activity).getControlObject("BtnSetting")).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(1, ManagedFormPopup.ms_ArrPopupEx.size());
			FormManager popup = ManagedFormPopup.ms_ArrPopupEx.get(0).getFormManager();
			assertEquals("0960", popup.getScreenNo());

			CtlChkButton keepLight = (CtlChkButton) popup.getControlObject("chkKeepLight");
			assertEquals("1", keepLight.isCheckState());
			keepLight.performClick();
			assertEquals("0", GMManager.getInstance().GetConfigData("common.keep_light", "1"));
			// the cloud account display changed, the large font chosen, the virus scan asked for (V-Guard's ScanActivity)
			((View) popup.getControlObject("chkCloudAccountDsp")).performClick();
			float font = com.cyvera.corelib.util.ResourceManager.getFontSize(0);
			((android.view.ViewGroup) popup.getControlObject("rdoFontSize")).getChildAt(2).performClick();
			((View) popup.getControlObject("chkVGuard")).performClick();
			assertEquals(com.cyvera.corelib.security.vguard2.ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

			((View) popup.getControlObject("BtnClose")).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(0, ManagedFormPopup.ms_ArrPopupEx.size());
			assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			assertTrue(com.cyvera.corelib.util.ResourceManager.getFontSize(0) > font);
		} finally {
			Launch.finish();
			server.stop();
		}
	}
}
