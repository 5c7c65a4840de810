package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.view.rotate.SpeedView;

import stub.trading.TradingServer;

/** J3: GM.StartRotateSpeed shows the speed view (form X92m0004) over the bottom menu, running (stop button shown); StopRotateSpeed closes it. */
@RunWith(RobolectricTestRunner.class)
public class SpeedViewTest {

	@Test
	public void speedViewStartsAndStops() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);

			GMManager.getInstance().StartRotateSpeed();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			SpeedView speed = find(MainView.getInstance());
			assertNotNull(speed);
			assertEquals(View.VISIBLE, speed.getVisibility());
			assertEquals("0004", speed.m_oForm.getScreenNo());
			assertEquals(View.VISIBLE, ((CtlButton) speed.m_oForm.getControlObject("BtnStop")).getVisibility());
			assertNotEquals(View.VISIBLE, ((CtlButton) speed.m_oForm.getControlObject("BtnStart")).getVisibility());

			GMManager.getInstance().StopRotateSpeed();
			assertEquals(View.GONE, speed.getVisibility());
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	static SpeedView find(View v) {
		if (v instanceof SpeedView)
			return (SpeedView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				SpeedView s = find(((android.view.ViewGroup) v).getChildAt(i));
				if (s != null)
					return s;
			}
		return null;
	}
}
