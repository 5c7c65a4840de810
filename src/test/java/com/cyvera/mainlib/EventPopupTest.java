package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cyvera.corelib.util.FileStorage;

import app.event.popup.EventPopupStore;
import stub.trading.TradingServer;

/** The start (not logged in) reads event_sp_nologin.dat and opens the event popup (X01m9001); its 닫기 closes it, 오늘 하루 보지 않기 and 다시 보지 않기 close it and keep it hidden today / for good (user/event_sp_nologin.dat). */
@RunWith(RobolectricTestRunner.class)
public class EventPopupTest {

	@Test
	public void startShowsEventPopupAndKeepsUserChoice() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			File user = new File(FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "user/event_sp_nologin.dat");
			// 닫기 only closes it: the next start shows it again
			assertEquals("", showAndTap(activity, "BtnClose", false));
			// 오늘 하루 보지 않기: kept with today's date
			assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), showAndTap(activity, "BtnToday", true).split(",")[0]);
			// 다시 보지 않기 (the user file gone, as on a new install)
			user.delete();
			assertEquals("1", showAndTap(activity, "BtnNever", true).split(",")[1]);
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** A start's event popup (EV01), the button tapped; whether the next start shows it; gives the user file's day and never-show entries. */
	static String showAndTap(WMSmartActivity activity, String button, boolean hidden) throws Exception {
		EventPopupStore.releaseInstance();
		if (activity.getMainView().getViewManager().getLastFormPopup() == null)
			activity.EventStart();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("9001", activity.getMainView().getViewManager().getLastFormPopup().getFormManager().getScreenNo());
		((View) activity.getMainView().getViewManager().getLastFormPopup().getFormManager().getControlObject(button)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNull(activity.getMainView().getViewManager().getLastFormPopup());
		// the next start (a new process reads the user file again)
		EventPopupStore.releaseInstance();
		activity.EventStart();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(hidden, activity.getMainView().getViewManager().getLastFormPopup() == null);
		if (!hidden)
			return "";
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "user/event_sp_nologin.dat")) {
			p.load(in);
		}
		return p.getProperty("DAY_BY_DAY_EV01") + "," + p.getProperty("NEVER_SHOW_ME_EV01");
	}
}
