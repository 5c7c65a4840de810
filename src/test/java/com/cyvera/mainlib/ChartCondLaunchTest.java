package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlChart;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.control.chart.ChartDraw.BasicBlock;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.control.CtlItemCode;
import com.cyvera.corelib.form.FormManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.edge.capture.EdgeDetectTaskTest;
import drfn.chartview.ChartView;
import drfn.chartview.util.ChartUtil;
import stub.trading.TradingServer;

/** The chart and condition-search screens of the main menu's 차트/조건검색 group, in the launched app against the trading stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChartCondLaunchTest {

	interface Check { boolean ok(); }

	static void idleUntil(Check check) throws Exception {
		for (int i = 0; i < 400 && !check.ok(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** The start with its event popup closed, then the screen opened as the menu opens it. */
	static FormManager open(TradingServer server, String no) throws Exception {
		WMSmartActivity activity = Launch.start(server.getPort(), 20000);
		NavigateTest.closeEventPopup(activity);
		activity.getMainView().openScreen(no);
		assertEquals(no, NavigateTest.waitScreen(activity, no));
		return activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
	}

	/** The dialog's list of that id (its rows' check boxes carry ids too). */
	static ListView list(View v, int id) {
		if (v instanceof ListView && v.getId() == id)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = list(((ViewGroup) v).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The text's colour against the colour behind it (its own or its nearest ancestor's plain background): 4.5:1 at least. */
	static boolean readsOnItsBackground(View text) {
		View v = text;
		while (!(v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getAlpha() > 0) && v.getParent() instanceof View)
			v = (View) v.getParent();
		int back = v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0xffffffff;
		return NavigateTest.contrast(((TextView) text).getCurrentTextColor(), back) >= 4.5;
	}

	static void touch(View v, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** J31/J32 (2401 차트): a code chosen in the ITEMCODE loads its days (E4601) into the CHARTEX, which draws them and
	 *  moves the last candle with the code's real-time records;
	 *  the 도구 button opens the pen tool bar, and a trend line chosen there is drawn by a drag. */
	@Test
	public void chartScreenLoadsACodesDaysDrawsAndTakesAPenTool() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			FormManager form = open(server, "2401");
			((CtlItemCode) form.getControlObject("icCode")).procMessage("code", "005930", null);   // as the code search hands it on
			idleUntil(() -> ChartUtil._mainFrame != null && ChartUtil._mainFrame.getDataCount() > 0);
			ChartView chart = ChartUtil._mainFrame.mainBase.baseP._chart;
			assertEquals(8, ChartUtil._mainFrame.getDataCount());
			assertEquals(71500.0, chart._cdm.getSubPacketData("종가")[7], 0.0);
			// the code's real-time records (S3, registered by the form's script) move the last candle
			idleUntil(() -> chart._cdm.getSubPacketData("종가")[7] != 71500.0);
			assertEquals(8, ChartUtil._mainFrame.getDataCount());
			assertEquals(Double.parseDouble(chart._cdm.codeItem.strPrice), chart._cdm.getSubPacketData("종가")[7], 0.0);
			Bitmap bmp = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
			chart.draw(new Canvas(bmp));

			((CtlButton) form.getControlObject("btnTool")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ChartUtil._mainFrame.mainBase.baseP.findViewById(50000).performClick();   // 추세선
			assertEquals(50000, chart._cvm.getToolbarState());
			touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() / 4, chart.getHeight() / 2);
			touch(chart, MotionEvent.ACTION_MOVE, chart.getWidth() / 2, chart.getHeight() / 3);
			touch(chart, MotionEvent.ACTION_UP, chart.getWidth() / 2, chart.getHeight() / 3);
			assertEquals(1, chart.analTools.size());
			assertEquals("추세선", chart.analTools.get(0).getTitle());

			// the tool bar's 선택 puts the tool down: a tap selects the line, a drag moves it, its sub bar removes it
			((CtlButton) form.getControlObject("btnTool")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ChartUtil._mainFrame.mainBase.baseP.findViewById(9999).performClick();
			assertEquals(9999, chart._cvm.getToolbarState());
			drfn.chart.tool.AnalTool line = chart.analTools.get(0);
			double y0 = line.data[0].y;
			int mx = (line.dateToX(line.data[0].x) + line.dateToX(line.data[1].x)) / 2;
			int my = (line.priceToY(line.data[0].y) + line.priceToY(line.data[1].y)) / 2;
			touch(chart, MotionEvent.ACTION_DOWN, mx, my);
			assertTrue(chart.analtool_select);
			touch(chart, MotionEvent.ACTION_MOVE, mx, my + 60);
			touch(chart, MotionEvent.ACTION_UP, mx, my + 60);
			assertTrue(line.data[0].y < y0);
			shadowOf(Looper.getMainLooper()).idle();
			View remove = chart.layout.findViewById(chart.getResources().getIdentifier("button01", "id", chart.getContext().getPackageName()));
			assertEquals(View.VISIBLE, remove.getVisibility());
			remove.performClick();
			assertEquals(0, chart.analTools.size());
		} finally {
			Launch.finish();
			server.stop();
		}
	}
	/** J33 (2402 차트(기본)): the older CHART control's window holds the newest bars after a load (its view count 5 of
	 *  the code's 8 days); 설정 opens its settings (Form:openConfigDialog): MACD Oscillator is chosen, its periods are
	 *  saved as 3,8,9 and its periods dialog opens again with them, and the indicator block becomes MACD Oscillator. */
	@Test
	public void olderChartScreenDrawsTheNewestBarsAndItsSettingsChangeTheIndicator() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			FormManager form = open(server, "2402");
			CtlChart ctl = (CtlChart) form.getControlObject("chart");
			java.lang.reflect.Field f = CtlChart.class.getDeclaredField("m_gBasicBlock");
			f.setAccessible(true);
			BasicBlock block = (BasicBlock) f.get(ctl);
			((CtlItemCode) form.getControlObject("icCode")).procMessage("code", "005930", null);
			idleUntil(() -> block.GetPacketTotSize() == 8);
			assertEquals(3, block.GetStartIndex());
			assertEquals(7, block.GetEndIndex());
			ctl.draw(new Canvas(Bitmap.createBitmap(Math.max(1, ctl.getWidth()), Math.max(1, ctl.getHeight()), Bitmap.Config.ARGB_8888)));
			assertEquals("VL", ctl.getProperty("indicaname"));

			((CtlButton) form.getControlObject("btnConfig")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			ListView indicators = list(dialog.getWindow().getDecorView(), 1);   // under the chart list (0), the indicators
			// its title and rows read on their backgrounds (issue 35)
			Launch.writePng(Launch.last.get().getWindow().getDecorView(), new java.io.File("target/chart-settings.png"));
			View box = dialog.getWindow().getDecorView();
			assertTrue(readsOnItsBackground(box.findViewById(R.id.chart_conf_Title)));
			java.util.List<View> names = new java.util.ArrayList<>();
			ScreenLockTest.find(indicators, TextView.class, names);
			assertTrue(names.size() > 0);
			for (View name : names)
				assertTrue(readsOnItsBackground(name));
			((ViewGroup) indicators.getChildAt(1)).getChildAt(0).performClick();   // MACD Oscillator
			for (String periods : new String[] {"3,8,9", null}) {
				shadowOf(Looper.getMainLooper()).idle();
				Dialog shown = ShadowDialog.getLatestDialog();
				((ViewGroup) indicators.getChildAt(1)).getChildAt(1).performClick();   // its arrow: the indicator's own settings
				assertTrue(ShadowDialog.getLatestDialog() != shown);
				View body = ShadowDialog.getLatestDialog().getWindow().getDecorView();
				ViewGroup rows = (ViewGroup) body.findViewById(R.id.chart_each_Body);
				if (periods == null) {   // opened again, with what was saved
					assertEquals("3", ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getText().toString());
					ShadowDialog.getLatestDialog().dismiss();
					break;
				}
				String[] p = periods.split(",");
				for (int i = 0; i < p.length; i++) ((EditText) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).setText(p[i]);
				body.findViewById(R.id.chart_each_conf).performClick();   // 적용
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(periods, AppConfigStore.getString("MO", "").split(";")[0]);
			}
			dialog.dismiss();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("MO", ctl.getProperty("indicaname"));
		} finally {
			Launch.finish();
			server.stop();
		}
	}
	/** J35 (2403 조건검색): after a login as demo the STOCKFIND lists the user's strategies (r0037); 골든크로스 ("A and B")
	 *  is loaded from its row and searched (r0039, r0030), and the stocks that meet both show on the screen. */
	@Test
	public void conditionSearchScreenRunsAAndBAndShowsTheStocks() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			NavigateTest.closeEventPopup(activity);
			// the ID login through the login form, back at the start
			WMLoginActivityTest.loginAndReturn(activity, "demo", "demo1234");
			activity.getMainView().openScreen("2403");
			assertEquals("2403", NavigateTest.waitScreen(activity, "2403"));
			FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();

			View root = form.getLayout();
			idleUntil(() -> EdgeDetectTaskTest.find(root, ListView.class) != null
					&& EdgeDetectTaskTest.find(root, ListView.class).getChildCount() > 0);
			ListView strategies = EdgeDetectTaskTest.find(root, ListView.class);
			View row = strategies.getChildAt(0);
			assertTrue(NavigateTest.findText(row, "골든크로스", View.NO_ID) != null);
			row.performClick();   // the row opens its buttons
			shadowOf(Looper.getMainLooper()).idle();
			// its 종목검색 button: the strategy is loaded and searched
			strategies.getChildAt(0).findViewById(activity.getResources().getIdentifier("btn_search", "id", activity.getPackageName())).performClick();
			CtlLabel result = (CtlLabel) form.getControlObject("lblResult");
			idleUntil(() -> !result.getCaption().isEmpty());
			assertEquals("SK hynix", result.getCaption().trim());
		} finally {
			Launch.finish();
			server.stop();
		}
	}
}
