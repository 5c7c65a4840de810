package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.cyvera.corelib.control.CtlChkButton;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.view.ManagedFormPopup;

import app.watch.WatchManager;
import com.cyvera.mainlib.view.MainViewManager;
import stub.trading.TradingServer;

/** The settings popup (X03m0960) opens from the main menu's settings button; its "keep screen on" box turned off, the cloud account display, the large font and its close button apply the settings (the window no longer keeps the screen on, the fonts grow); its virus-scan box starts the V-Guard scan. */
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
	/** 관심종목 클라우드 사용 opens X04m112s; 내 폰 sends the groups up (E9324, X03m0008), unchecking answers X03m0010, 클라우드 brings them back (X03m0009); the account cloud answers X03m0013. */
	@Test
	public void interestCloudSendsAndBringsBackTheGroups() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			NavigateTest.closeEventPopup(activity);
			WMLoginActivityTest.loginAndReturn(activity, "demo", "demo1234");
			MainViewManager vm = activity.getMainView().getViewManager();
			((View) NavigateTest.openMainMenu(activity).getControlObject("BtnSetting")).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			FormManager settings = ManagedFormPopup.ms_ArrPopupEx.get(0).getFormManager();
			String[][] steps = {{"0", "112s", "0008"}, {null, "0010", null}, {"1", "112s", "0009"}};
			for (String[] step : steps) {
				if ("1".equals(step[0])) WatchManager.get().addGroup("폰에만", -1, -1, false);
				((View) settings.getControlObject("chkCloudInterest")).performClick();
				MarketLaunchTest.await(() -> vm.getLastFormPopup() != null && step[1].equals(vm.getLastFormPopup().getFormManager().getScreenNo()));
				FormManager dlg = vm.getLastFormPopup().getFormManager();
				assertEquals(step[1], dlg.getScreenNo());
				if (step[0] == null) { ((View) dlg.getControlObject("BtnOk")).performClick(); continue; }
				ViewGroup radios = (ViewGroup) dlg.getControlObject("RdCloudTp");
				radios.getChildAt(Integer.parseInt(step[0])).performClick();
				((View) dlg.getControlObject("BtnInterestSyncComfirm")).performClick();
				MarketLaunchTest.await(() -> vm.getLastFormPopup() != null && step[2].equals(vm.getLastFormPopup().getFormManager().getScreenNo()));
				assertEquals(step[2], vm.getLastFormPopup().getFormManager().getScreenNo());
				((View) vm.getLastFormPopup().getFormManager().getControlObject("BtnOk")).performClick();
			}
			// the group made on the phone after the upload is gone: the cloud's groups came back
			assertEquals(1, WatchManager.get().getGroupList().size());
			assertEquals("관심그룹1", WatchManager.get().getGroupList().get(0).getName());
			// 계좌 클라우드 사용, applied by the close button, sends the accounts (E9202) and X03m0013 says so
			((View) settings.getControlObject("chkCloudAccount")).performClick();
			((View) settings.getControlObject("BtnClose")).performClick();
			MarketLaunchTest.await(() -> vm.getLastFormPopup() != null && "0013".equals(vm.getLastFormPopup().getFormManager().getScreenNo()));
			assertEquals("0013", vm.getLastFormPopup().getFormManager().getScreenNo());
		} finally {
			Launch.finish();
			server.stop();
		}
	}
}
