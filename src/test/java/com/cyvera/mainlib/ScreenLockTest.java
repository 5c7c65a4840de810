package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.time.ZonedDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import com.cyvera.corelib.control.CtlItemLabel;
import com.cyvera.corelib.view.ManagedFormPopup;

import stub.trading.TradingServer;

/** Lock screen turned on in the settings; the screen going on (SCREEN_ON) starts WMScreenLockActivity, which shows the clock of its form X00m1930 (FormLockScreen) and the watch list. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

	@Test
	public void screenOnStartsLockScreenWithItsForm() throws Exception {
		// the host's clock: the lock screen works from 08:00 to 16:00 local time, so the device is in a zone where it is 10 o'clock now
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((46 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 - 12)));
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);

			activity.getMainView().runConfig("");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			GMManager.getInstance().SetConfigData(0, "etc.lockscreen.use", "1");
			ManagedFormPopup.ms_ArrPopupEx.get(0).close();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull(started);
			assertEquals(WMScreenLockActivity.class.getName(), started.getComponent().getClassName());

			WMScreenLockActivity lock = Robolectric.buildActivity(WMScreenLockActivity.class, started).setup().get();
			assertEquals(lock, WMScreenLockActivity.getInstance());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertTrue(hasText(lock.getWindow().getDecorView(), "\\d\\d:\\d\\d"));
			// and the first watch group's stocks, their rows laid out wide
			assertTrue(MarketLaunchTest.columnWidth(lock.getWindow().getDecorView()) > 0);
			// the stocks' names read on the navy background, and 밀어서 잠금해제 shows whole at the bottom (the start's dialogs closed for the picture)
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
				d.dismiss();
			View root = lock.getWindow().getDecorView();
			Launch.writePng(root, new java.io.File("target/lock-screen.png"));
			Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shown));
			List<View> names = new ArrayList<>();
			find(root, CtlItemLabel.class, names);
			assertTrue(names.size() > 0);
			for (View name : names)   // 3:1 at least (the code's half-tone market and code text included)
				assertTrue(drawnContrast(shown, name) >= 3);
			View bottom = NavigateTest.findText(root, "밀어서 잠금해제", View.NO_ID);
			NavigateTest.assertWhole("X00m1930", (TextView) bottom);
			int[] at = new int[2];
			bottom.getLocationInWindow(at);
			assertTrue(at[1] + bottom.getHeight() <= root.getHeight());
		} finally {
			Launch.finish();
			server.stop();
			TimeZone.setDefault(zone);
		}
	}

	static void find(View v, Class<?> type, List<View> found) {
		if (type.isInstance(v) && v.isShown() && v.getWidth() > 0)
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), type, found);
	}

	/** The contrast of what v draws against its background, as shown: its most contrasting pixel against its top-left one (2 px in, past any border). */
	static double drawnContrast(Bitmap shown, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		int bg = shown.getPixel(at[0] + 2, at[1] + 2);
		double most = 1;
		for (int x = at[0] + 2; x < Math.min(shown.getWidth(), at[0] + v.getWidth() - 2); x++)
			for (int y = at[1] + 2; y < Math.min(shown.getHeight(), at[1] + v.getHeight() - 2); y++)
				most = Math.max(most, NavigateTest.contrast(shown.getPixel(x, y), bg));
		return most;
	}

	static boolean hasText(View v, String regex) {
		if (v instanceof TextView && ((TextView) v).getText().toString().matches(regex))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (hasText(((ViewGroup) v).getChildAt(i), regex))
					return true;
		return false;
	}
}
