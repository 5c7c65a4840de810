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
import com.cyvera.mainlib.view.rotate.RotateView;
import com.cyvera.mainlib.view.rotate.SpeedView;

import stub.trading.TradingServer;

/** J3: GM.StartRotateSpeed shows the speed view (form X92m0004) over the bottom menu, running (stop button shown); StopRotateSpeed closes it; StartRotate shows the rotate view (X92m0003). */
@RunWith(RobolectricTestRunner.class)
public class RotateSpeedViewTest {

	@Test
	public void speedAndRotateViewsStartAndStop() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);

			GMManager.getInstance().StartRotateSpeed();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			SpeedView speed = find(MainView.getInstance(), SpeedView.class);
			assertNotNull(speed);
			assertEquals(View.VISIBLE, speed.getVisibility());
			assertEquals("0004", speed.m_oForm.getScreenNo());
			assertEquals(View.VISIBLE, ((CtlButton) speed.m_oForm.getControlObject("BtnStop")).getVisibility());
			assertNotEquals(View.VISIBLE, ((CtlButton) speed.m_oForm.getControlObject("BtnStart")).getVisibility());

			GMManager.getInstance().StopRotateSpeed();
			assertEquals(View.GONE, speed.getVisibility());

			// the rotate view (form X92m0003) the same way: its period table reads the cell's seconds
			GMManager.getInstance().StartRotate("");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			RotateView rotate = find(MainView.getInstance(), RotateView.class);
			assertEquals(View.VISIBLE, rotate.getVisibility());
			assertEquals("0003", rotate.m_oForm.getScreenNo());
			GMManager.getInstance().StopRotate();
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T s = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (s != null)
					return s;
			}
		return null;
	}
}
