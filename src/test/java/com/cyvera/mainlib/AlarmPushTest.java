package com.cyvera.mainlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import com.cyvera.corelib.util.NotiUtils;
import com.cyvera.mainlib.fcm.nh.NHFirebaseMessagingService;
import com.cyvera.mainlib.view.alarm.AlarmPopupWindow;
import com.google.firebase.messaging.FirebaseMessagingService;

import stub.trading.TradingServer;

/** After a login the execution pushes are registered; the stand-in fills the user's order, and the alarm pops up; market alarms and notices show too. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

	@Test
	public void executionPushShowsAlarmPopup() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			// the ID login through the login form, back at the start
			WMLoginActivityTest.loginAndReturn(activity, "demo", "demo1234");

			idleUntil(() -> AlarmPopupWindow.getInstance(activity, true) != null && AlarmPopupWindow.getInstance(activity, true).isShowing());
			AlarmPopupWindow popup = AlarmPopupWindow.getInstance(activity, true);
			String shown = texts(popup.getContentView());
			assertTrue(shown, shown.contains("매수체결") && shown.contains("Samsung Electronics") && shown.contains("10"));
			activity.startLogout(false, true);
		} finally {
			server.stop();
		}
	}

	/** After the login of a user with a market alarm and a notice in data.txt, the stand-in pushes them (a3, g7): the
	 *  alarm popup shows the market alarm, the alert form (X92m009x) the notice's title and text. */
	@Test
	public void marketAlarmAndNoticeShowAfterLogin() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			// the ID login through the login form, back at the start
			WMLoginActivityTest.loginAndReturn(activity, "test", "test5678");

			idleUntil(() -> AlarmPopupWindow.getInstance(activity, true) != null && AlarmPopupWindow.getInstance(activity, true).isShowing()
					&& notice() != null);
			String alarm = texts(AlarmPopupWindow.getInstance(activity, true).getContentView());
			assertTrue(alarm, alarm.contains("[유가증권시장]") && alarm.contains("KOSPI circuit breaker 172"));
			String notice = notice();
			assertTrue(notice, notice != null && notice.contains("Market notice") && notice.contains("KOSPI trading halts for 20 minutes"));
			activity.startLogout(false, true);
		} finally {
			server.stop();
		}
	}

	/** A watch-list push (type 6) for a stock, its notification tapped, opens 현재가 (1210) on that stock. */
	@Test
	public void watchPushOpensCurrentPriceOnItsStock() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			Intent fcm = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "local-sender")
					.putExtra("msg", "x|6001|000660|SK hynix reached your price");
			Robolectric.buildService(NHFirebaseMessagingService.class, fcm).create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
			Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotiUtils.NOTI_PUSH);
			Launch.last.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
			NavigateTest.assertQuote(activity, "000660", "SK hynix", 129500);
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** The texts of the alert form shown, or null. */
	static String notice() {
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof com.cyvera.corelib.view.FormDialog)
				return texts(d.getWindow().getDecorView());
		return null;
	}

	static String texts(android.view.View v) {
		ByteArrayOutputStream texts = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(texts, true, java.nio.charset.StandardCharsets.UTF_8));
		try {
			Launch.printTexts(v, "");
		} finally {
			System.setOut(out);
		}
		return texts.toString(java.nio.charset.StandardCharsets.UTF_8);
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
