package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cyvera.corelib.util.FileStorage;

import app.event.popup.EventPopupStore;
import stub.trading.TradingServer;

/** J14: the start (not logged in) reads event_sp_nologin.dat and opens the event popup; "hide today" and "never show" are kept in the user file. */
@RunWith(RobolectricTestRunner.class)
public class EventPopupTest {

	@Test
	public void startShowsEventPopupAndKeepsUserChoice() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			assertNotNull(activity.getMainView().getViewManager().getLastFormPopup());
			assertEquals("9001", activity.getMainView().getViewManager().getLastFormPopup().getFormManager().getScreenNo());

			EventPopupStore events = EventPopupStore.getInstance();
			events.setUserEventDayByDay(activity, "EV01");
			// a new process reads the user file again
			EventPopupStore.releaseInstance();
			events = EventPopupStore.getInstance();
			events.initInstance(activity);
			assertFalse(events.isRequiredPopup("EV01"));

			events.setUserEventNeverShow(activity, "EV01");
			EventPopupStore.releaseInstance();
			events = EventPopupStore.getInstance();
			events.initInstance(activity);
			assertFalse(events.isRequiredPopup("EV01"));
			Properties user = new Properties();
			try (FileInputStream in = new FileInputStream(FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "user/event_sp_nologin.dat")) {
				user.load(in);
			}
			assertEquals("1", user.getProperty("NEVER_SHOW_ME_EV01"));
		} finally {
			server.stop();
		}
	}
}
