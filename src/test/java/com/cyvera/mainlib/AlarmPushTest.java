package com.cyvera.mainlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import com.cyvera.mainlib.view.alarm.AlarmPopupWindow;

import app.account.UserSession;
import app.login.LoginManager;
import stub.trading.TradingServer;

/** J13: after a login the execution pushes are registered; the stand-in fills the user's order, and the alarm pops up. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

	@Test
	public void executionPushShowsAlarmPopup() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			// as the login form does: a new session, then the ID login
			UserSession.initSession();
			LoginManager login = new LoginManager(activity);
			login.setLoginInfo(true, "", "demo", false, "demo1234", "", true);
			login.requestLoginUserID();
			idleUntil(() -> UserSession.isLoginUser());
			// the login screen returns to the main activity
			activity.onActivityResult(WMLoginActivity.REQUEST_LOGIN_ACTIVITY, Activity.RESULT_OK, null);

			idleUntil(() -> AlarmPopupWindow.getInstance(activity, true) != null && AlarmPopupWindow.getInstance(activity, true).isShowing());
			AlarmPopupWindow popup = AlarmPopupWindow.getInstance(activity, true);
			ByteArrayOutputStream texts = new ByteArrayOutputStream();
			PrintStream out = System.out;
			System.setOut(new PrintStream(texts, true, "UTF-8"));
			try {
				Launch.printTexts(popup.getContentView(), "");
			} finally {
				System.setOut(out);
			}
			String shown = texts.toString("UTF-8");
			assertTrue(shown, shown.contains("매수체결") && shown.contains("Samsung Electronics") && shown.contains("10"));
			activity.startLogout(false, true);
		} finally {
			server.stop();
		}
	}

	interface Check { boolean ok(); }

	static void idleUntil(Check check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.ok() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}
}
