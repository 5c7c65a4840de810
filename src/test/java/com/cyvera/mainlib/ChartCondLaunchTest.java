package com.cyvera.mainlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.edge.capture.EdgeDetectTaskTest;
import drfn.chartview.ChartView;
import drfn.chartview.util.ChartUtil;
import kr.co.velrorel.conds.view.ConditionListView;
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

	/** 2401 (차트) opened from the start, the code chosen as the code search hands it on; its form, once the code's days are loaded. */
	static FormManager openChart(TradingServer server, String code, int days) throws Exception {
		FormManager form = open(server, "2401");
		((CtlItemCode) form.getControlObject("icCode")).procMessage("code", code, null);
		idleUntil(() -> ChartUtil._mainFrame != null && ChartUtil._mainFrame.getDataCount() == days);
		return form;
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

	/** A finger's tap at the centre of the view, through its window: the view is shown, has a size and lies in the window. */
	static void tap(View window, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
		assertTrue("not on the screen", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && x < window.getWidth() && y < window.getHeight());
		touch(window, MotionEvent.ACTION_DOWN, x, y);
		touch(window, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The colour of a check box's face as its state shows it. */
	static int face(View check) {
		return ((BitmapDrawable) ((CheckBox) check).getButtonDrawable().getCurrent()).getBitmap().getPixel(0, 0);
	}

	/** The colour at the middle of the view's background as drawn at its size: a face is there, the view's text reads on
	 *  it, and an edit box's edge differs from it (a frame). */
	static int back(View v) {
		Bitmap b = drawBack(v);
		int c = b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
		assertTrue("no face", Color.alpha(c) == 255 && (!(v instanceof EditText) || b.getPixel(0, v.getHeight() / 2) != c)
			&& (!(v instanceof TextView) || NavigateTest.contrast(((TextView) v).getCurrentTextColor(), c) >= 4.5));
		return c;
	}

	static Bitmap drawBack(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.getBackground().setBounds(0, 0, v.getWidth(), v.getHeight());
		v.getBackground().draw(new Canvas(b));
		return b;
	}

	/** The view's face (back) and its face pressed differ. */
	static void assertPressedFace(View v) {
		int up = back(v);
		v.getBackground().setState(new int[] {android.R.attr.state_enabled, android.R.attr.state_window_focused, android.R.attr.state_pressed});
		assertTrue("pressed face is the same", drawBack(v).getPixel(v.getWidth() / 2, v.getHeight() / 2) != up);
		v.refreshDrawableState();
	}

	/** Every text under the view reads whole (NavigateTest.assertWhole) and lies inside the view. */
	static void assertTextsWhole(String what, View window) {
		java.util.List<View> texts = new java.util.ArrayList<>();
		ScreenLockTest.find(window, TextView.class, texts);
		int[] at = new int[2], in = new int[2];
		window.getLocationInWindow(in);
		for (View t : texts)
			if (((TextView) t).getText().length() > 0) {
				NavigateTest.assertWhole(what, (TextView) t);
				t.getLocationInWindow(at);
				assertTrue(what + " '" + ((TextView) t).getText() + "' past its box", at[0] >= in[0] && at[0] + t.getWidth() <= in[0] + window.getWidth()
						&& at[1] >= in[1] && at[1] + t.getHeight() <= in[1] + window.getHeight());
			}
	}

	/** 2401 차트: a code chosen in the ITEMCODE loads its days (E4601) into the CHARTEX, which draws them and
	 *  moves the last candle with the code's real-time records;
	 *  the 도구 button opens the pen tool bar, and a trend line chosen there is drawn by a drag, and drawn again when the
	 *  code is chosen again; the bar count label shows and follows its dialog; 저장/불러오기 keep and bring back the
	 *  layout; 비교 and a second code make a compare chart of both. */
	@Test
	public void chartScreenLoadsACodesDaysDrawsAndTakesAPenTool() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			FormManager form = openChart(server, "005930", 8);
			ChartView chart = ChartUtil._mainFrame.mainBase.baseP._chart;
			assertEquals(8, ChartUtil._mainFrame.getDataCount());
			// the days real time can't move are the data's; the last is the day's close or already the code's S3 price
			assertArrayEquals(new double[] {70500, 71000, 70400, 70200, 70900, 71400, 70900}, Arrays.copyOf(chart._cdm.getSubPacketData("종가"), 7), 0.0);
			double last = chart._cdm.getSubPacketData("종가")[7];
			assertTrue(last == 71500.0 || last == Double.parseDouble(chart._cdm.codeItem.strPrice));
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
			// the line is kept for the code: another code has none, the code chosen again draws it again
			((CtlItemCode) form.getControlObject("icCode")).procMessage("code", "000660", null);
			idleUntil(() -> ChartUtil._mainFrame.getDataCount() == 4);
			assertTrue(chart.analTools == null || chart.analTools.isEmpty());
			((CtlItemCode) form.getControlObject("icCode")).procMessage("code", "005930", null);
			idleUntil(() -> ChartUtil._mainFrame.getDataCount() == 8);
			assertEquals(1, chart.analTools == null ? 0 : chart.analTools.size());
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

			// the bar count label beside the price scale shows the bars in view; a tap sets them, and it follows
			TextView count = (TextView) chart.layout.findViewById(R.id.tv_viewnum);
			assertTrue(count.isShown() && count.getWidth() > 0);
			assertEquals(String.valueOf(chart._cvm.getViewNum()), count.getText().toString());
			setViewNum(chart, count, "5");
			assertEquals("5", count.getText().toString());
			// 저장 keeps the layout (its bar count among it), 불러오기 brings it back after a change
			((CtlButton) form.getControlObject("btnSave")).performClick();
			setViewNum(chart, count, "7");
			((CtlButton) form.getControlObject("btnLoad")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ChartView loaded = ChartUtil._mainFrame.mainBase.baseP._chart;
			assertEquals(5, loaded._cvm.getViewNum());
			// 비교, then a second code: both are lines of their change in percent in one compare block
			((CtlButton) form.getControlObject("btnCompare")).performClick();
			idleUntil(() -> loaded._cdm.getSubPacketData("005930_1") != null);
			((CtlItemCode) form.getControlObject("icCode")).procMessage("code", "000660", null);
			idleUntil(() -> loaded._cdm.getSubPacketData("000660_1") != null);
			assertEquals("Multi", loaded.getBlocks().get(0).getTitle());
			assertEquals(2, loaded.getBlocks().get(0).getGraphs().get(0).getDrawTool().size());
			assertEquals((71500 / 70500.0 - 1) * 100, loaded._cdm.getSubPacketData("005930_1")[7], 1e-6);
			assertEquals((129500 / 130000.0 - 1) * 100, loaded._cdm.getSubPacketData("000660_1")[3], 1e-6);
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** 2401's compare block takes the chart's height; after a 비교 and back, 2401 on another code takes MACD
	 *  by its own buttons (a tap brings the zoom and settings buttons, settings opens the indicator list). */
	@Test
	public void afterACompareTheChartTakesAnIndicatorByItsButtons() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			FormManager form = openChart(server, "005930", 8);
			((CtlButton) form.getControlObject("btnCompare")).performClick();
			ChartView compare = ChartUtil._mainFrame.mainBase.baseP._chart;
			idleUntil(() -> compare._cdm.getSubPacketData("005930_1") != null);
			compare.draw(new Canvas(Bitmap.createBitmap(compare.getWidth(), compare.getHeight(), Bitmap.Config.ARGB_8888)));
			int scales = compare._cvm.Margin_T + compare._cvm.XSCALE_H + compare._cvm.SCROLL_B;
			assertEquals(compare.getHeight() - scales, compare.getBlocks().get(0).getBounds().height(), 2);

			WMSmartActivity activity = Launch.last.get();
			activity.onBackPressed();
			idleUntil(() -> !"2401".equals(Launch.currentScreen(activity)));
			activity.getMainView().openScreen("2401");
			assertEquals("2401", NavigateTest.waitScreen(activity, "2401"));
			form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			((CtlItemCode) form.getControlObject("icCode")).procMessage("code", "000660", null);
			idleUntil(() -> ChartUtil._mainFrame.getDataCount() == 4);
			ChartView chart = ChartUtil._mainFrame.mainBase.baseP._chart;
			int blocks = chart.getBlocks().size();
			addIndicator(chart, "MACD");
			assertEquals(blocks + 1, chart.getBlocks().size());
			assertTrue(chart.getBlocks().lastElement().getTitle().contains("MACD"));
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** 2401 차트: the bar count typed in the count label's dialog stays the chart's count for the codes chosen
	 *  after it, a code with fewer days than it among them. */
	@Test
	public void theBarCountTypedStaysForTheNextCodes() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			FormManager form = openChart(server, "005930", 8);
			ChartView chart = ChartUtil._mainFrame.mainBase.baseP._chart;
			setViewNum(chart, (TextView) chart.layout.findViewById(R.id.tv_viewnum), "5");
			((CtlItemCode) form.getControlObject("icCode")).procMessage("code", "000660", null);
			idleUntil(() -> ChartUtil._mainFrame.getDataCount() == 4);
			((CtlItemCode) form.getControlObject("icCode")).procMessage("code", "005930", null);
			idleUntil(() -> ChartUtil._mainFrame.getDataCount() == 8);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(5, ChartUtil._mainFrame.mainBase.baseP._chart._cvm.getViewNum());
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** 2401 차트: a circle (원형) of the pen tool bar, drawn by a drag up and to the right, is selected by a tap
	 *  inside it once the tool bar's 선택 is chosen. */
	@Test
	public void aCircleDrawnUpwardIsSelectedByATapInside() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			FormManager form = openChart(server, "005930", 8);
			ChartView chart = ChartUtil._mainFrame.mainBase.baseP._chart;
			((CtlButton) form.getControlObject("btnTool")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ChartUtil._mainFrame.mainBase.baseP.findViewById(50011).performClick();   // 원형
			touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() / 4, chart.getHeight() / 2);
			touch(chart, MotionEvent.ACTION_MOVE, chart.getWidth() / 2, chart.getHeight() / 3);
			touch(chart, MotionEvent.ACTION_UP, chart.getWidth() / 2, chart.getHeight() / 3);
			assertEquals("원형", chart.analTools.get(0).getTitle());

			((CtlButton) form.getControlObject("btnTool")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ChartUtil._mainFrame.mainBase.baseP.findViewById(9999).performClick();   // 선택
			drfn.chart.tool.AnalTool circle = chart.analTools.get(0);
			int mx = (circle.dateToX(circle.data[0].x) + circle.dateToX(circle.data[1].x)) / 2;
			int my = (circle.priceToY(circle.data[0].y) + circle.priceToY(circle.data[1].y)) / 2;
			touch(chart, MotionEvent.ACTION_DOWN, mx, my);
			assertTrue("the circle not selected by a tap inside it", chart.analtool_select);
			touch(chart, MotionEvent.ACTION_UP, mx, my);
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** A tap on the chart shows its buttons; the settings one, on the screen, opens the indicator list, where a tap adds the indicator. */
	static void addIndicator(ChartView chart, String name) {
		touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() / 2, chart.getHeight() / 2);
		touch(chart, MotionEvent.ACTION_UP, chart.getWidth() / 2, chart.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View settings = ((ViewGroup) chart.layout.findViewWithTag("indicatorSetLinear")).getChildAt(0);
		assertTrue(settings.isShown() && settings.getWidth() > 0);
		settings.performClick();
		ListView list = EdgeDetectTaskTest.find(chart.popupJipyoList.getContentView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
	}

	static int id(android.content.Context c, String name) {
		return c.getResources().getIdentifier(name, "id", c.getPackageName());
	}

	/** The strategy list's row of that title. */
	static View row(View root, String title) {
		ListView list = EdgeDetectTaskTest.find(root, ListView.class);
		for (int i = 0; list != null && i < list.getChildCount(); i++)
			if (NavigateTest.findText(list.getChildAt(i), title, View.NO_ID) != null)
				return list.getChildAt(i);
		return null;
	}

	/** 2403's row of 골든크로스, once listed: its 종목검색 (the row opens its buttons first) loads and searches it; lblResult's stocks. */
	static String searchRow(WMSmartActivity activity) throws Exception {
		FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
		idleUntil(() -> row(form.getLayout(), "골든크로스") != null);
		if (!row(form.getLayout(), "골든크로스").findViewById(id(activity, "btn_search")).isShown())
			row(form.getLayout(), "골든크로스").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CtlLabel result = (CtlLabel) form.getControlObject("lblResult");
		result.setCaption("");
		row(form.getLayout(), "골든크로스").findViewById(id(activity, "btn_search")).performClick();
		idleUntil(() -> !result.getCaption().isEmpty());
		return result.getCaption().trim();
	}

	/** 골든크로스's 상세, 조건식 편집: the all-OR or all-AND button, 적용; its 종목검색's stocks (lblResult); then its 저장 opens
	 *  전략저장, whose own 저장 is on the screen and stores it over the old one, and the detail view is closed. */
	static String editAndSave(WMSmartActivity activity, String allButton) throws Exception {
		FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
		View decor = activity.getWindow().getDecorView();
		row(form.getLayout(), "골든크로스").findViewById(id(activity, "btn_detail")).performClick();
		// its conditions listed, which the logic dialog is built from
		idleUntil(() -> EdgeDetectTaskTest.find(decor, ConditionListView.class) != null && EdgeDetectTaskTest.find(decor, ConditionListView.class).getCount() > 0);
		// the view's texts whole inside its bars and its info card, its buttons' words on one line; 조건식 tapped by finger
		shadowOf(Looper.getMainLooper()).idle();
		View detail = (View) decor.findViewById(id(activity, "ll_default")).getParent();
		assertTextsWhole("상세", detail.findViewById(id(activity, "rl_title_bar")));
		assertTextsWhole("상세", detail.findViewById(id(activity, "ll_default")));
		assertTextsWhole("상세", detail.findViewById(id(activity, "ll_strategyView")));
		assertButtonsOneLine(detail);
		// the logic box shows the strategy's own formula, the one saved last
		assertEquals(allButton.equals("btn_or_bracket_all") ? "A and B" : "A or B", ((TextView) decor.findViewById(id(activity, "logic_edit_ctrl"))).getText().toString());
		tap(decor, decor.findViewById(id(activity, "tab_compound")));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		View logic = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// each text shown whole inside the window, each button's word on one line; the all-OR/AND button and 적용 tapped by finger
		assertTextsWhole("조건식 편집", logic);
		assertButtonsOneLine(logic);
		tap(logic, logic.findViewById(id(activity, allButton)));
		tap(logic, logic.findViewById(id(activity, "confirm_btn_yes")));
		shadowOf(Looper.getMainLooper()).idle();
		CtlLabel result = (CtlLabel) form.getControlObject("lblResult");
		result.setCaption("");
		decor.findViewById(id(activity, "llSaveSearch")).findViewById(id(activity, "btn_search")).performClick();
		idleUntil(() -> !result.getCaption().isEmpty());
		// 전략저장's texts whole, its buttons' words on one line; its "<" closes it by finger (the first tap takes
		// the focus that CondTabBarView.showPopup lets it take in touch mode, the second closes), then it opens again
		decor.findViewById(id(activity, "llSaveSearch")).findViewById(id(activity, "btn_save")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow firstPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View first = firstPopup.getContentView();
		assertTextsWhole("전략저장", first);
		assertButtonsOneLine(first);
		tap(first, first.findViewById(id(activity, "title_back")));
		tap(first, first.findViewById(id(activity, "title_back")));
		assertTrue("전략저장 still open", !firstPopup.isShowing());
		decor.findViewById(id(activity, "llSaveSearch")).findViewById(id(activity, "btn_save")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow savePopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		idleUntil(() -> ((EditText) savePopup.getContentView().findViewById(id(activity, "et_strategy"))).length() > 0); // its list (r0037) comes again
		View saveButton = savePopup.getContentView().findViewById(id(activity, "btn_save"));
		assertTrue(saveButton.isShown() && saveButton.getWidth() > 0);
		assertEquals("골든크로스", ((EditText) savePopup.getContentView().findViewById(id(activity, "et_strategy"))).getText().toString());
		saveButton.performClick();
		idleUntil(() -> !savePopup.isShowing());
		((View) decor.findViewById(id(activity, "ll_default")).getParent()).findViewById(id(activity, "title_back")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return result.getCaption().trim();
	}

	/** 2403's condition list (신규 전략, 조건 추가): the condition's name typed into its search box, its row as the search lists
	 *  it and its 조건추가 tapped; the text of the strategy view's logic box, shown whole. */
	static String addCondition(WMSmartActivity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		View list = condList(activity);
		EditText search = list.findViewById(id(activity, "ed_filter"));
		tap(decor, search);
		search.setText(name);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		View found = NavigateTest.findText(list.findViewById(id(activity, "lv_all_cond")), name, id(activity, "tv_cond_title"));
		assertTrue(name + " not listed by the search", found != null);
		tap(decor, found);
		tap(decor, decor.findViewById(id(activity, "btn_add_condition")));
		TextView logic = decor.findViewById(id(activity, "logic_edit_ctrl"));
		NavigateTest.assertWhole("신규 전략", logic);
		return logic.getText().toString();
	}

	/** 2403's condition list (조건 추가: its tabs, search box and lists), once its parse (startParse) has ended and opened it. */
	static View condList(WMSmartActivity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		idleUntil(() -> decor.findViewById(id(activity, "horzList")) != null);
		return (View) decor.findViewById(id(activity, "horzList")).getParent();
	}

	/** Each shown button under the window has its word on one line. */
	static void assertButtonsOneLine(View window) {
		java.util.List<View> buttons = new java.util.ArrayList<>();
		ScreenLockTest.find(window, android.widget.Button.class, buttons);
		for (View b : buttons)
			if (b.isShown())
				assertEquals(((TextView) b).getText() + " not on one line", 1, ((TextView) b).getLineCount());
	}

	/** The bar count dialog of the chart's count label: n bars, then the chart's next frame drawn (the host draws none),
	 *  by another thread, so that a draw that never returns fails the test after 30 s. */
	static void setViewNum(ChartView chart, TextView count, String n) throws Exception {
		assertTrue(count.isShown() && count.getWidth() > 0);
		count.performClick();
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		EditText field = EdgeDetectTaskTest.find(dialog.getWindow().getDecorView(), EditText.class);
		field.setText(n);
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		FutureTask<Void> draw = new FutureTask<>(() -> chart.draw(canvas), null);
		Thread drawing = new Thread(draw);
		drawing.setDaemon(true);
		drawing.start();
		draw.get(30, TimeUnit.SECONDS);
	}

	/** RSI added by the chart's settings button on a stock that only rose (Kakao), then a bar count typed: the
	 *  RSI block's scale is a sliver below 100 and the chart still draws. */
	@Test
	public void rsiOfAStockThatOnlyRoseDrawsAfterABarCount() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			FormManager form = openChart(server, "035720", 20);
			ChartView chart = ChartUtil._mainFrame.mainBase.baseP._chart;
			addIndicator(chart, "RSI");
			EdgeDetectTaskTest.find(chart.popupJipyoList.getContentView(), android.widget.Button.class).performClick();   // 닫기
			int blocks = chart.getBlocks().size();
			assertTrue(chart.getBlocks().get(blocks - 1).getTitle().contains("RSI"));
			setViewNum(chart, (TextView) chart.layout.findViewById(R.id.tv_viewnum), "5");
			assertEquals(5, chart._cvm.getViewNum());
			double[] scale = chart.getBlocks().get(blocks - 1).getYScale()[0].mm_data;
			assertTrue(scale[0] < 100 && scale[1] - scale[0] < 1e-9);
		} finally {
			Launch.finish();
			server.stop();
		}
	}
	/** 2402 차트(기본): the older CHART control's window holds the newest bars after a load (its view count 5 of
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
			// its title and rows read on their backgrounds
			Launch.writePng(Launch.last.get().getWindow().getDecorView(), new java.io.File("target/chart-settings.png"));
			View box = dialog.getWindow().getDecorView();
			assertTrue(readsOnItsBackground(box.findViewById(R.id.chart_conf_Title)));
			java.util.List<View> names = new java.util.ArrayList<>();
			ScreenLockTest.find(indicators, TextView.class, names);
			assertTrue(names.size() > 0);
			for (View name : names)
				assertTrue(readsOnItsBackground(name));
			// a finger ticks and unticks 볼린저밴드, its box's face tells the states apart; its texts read whole
			ListView charts = list(box, 0);
			int unticked = face(((ViewGroup) charts.getChildAt(1)).getChildAt(0));
			for (boolean ticked : new boolean[] {true, false}) {
				tap(box, ((ViewGroup) charts.getChildAt(1)).getChildAt(0));   // the list builds its rows again
				CheckBox bb = (CheckBox) ((ViewGroup) charts.getChildAt(1)).getChildAt(0);
				assertTrue(bb.isChecked() == ticked && (face(bb) != unticked) == ticked);
			}
			assertTextsWhole("chart settings", box);
			back(((ViewGroup) ((ViewGroup) charts.getChildAt(0)).getChildAt(1)).getChildAt(1));   // 이동평균's arrow (41e)
			// 이동평균's row opens its dialog: 120's box is unticked and ticked again; its values, 초기화 and note read whole
			tap(box, ((ViewGroup) charts.getChildAt(0)).getChildAt(1));
			Dialog maDialog = ShadowDialog.getLatestDialog();
			View ma = maDialog.getWindow().getDecorView();
			ViewGroup maRows = ma.findViewById(R.id.chart_each_Body);
			CheckBox last = (CheckBox) ((ViewGroup) maRows.getChildAt(3)).getChildAt(0);
			View value = ((ViewGroup) maRows.getChildAt(3)).getChildAt(2);
			int ticked = face(last);
			tap(ma, last);
			assertTrue(!last.isChecked() && face(last) != ticked);
			int grey = back(value);
			tap(ma, last);
			assertTrue(last.isChecked() && face(last) == ticked && back(value) != grey);
			assertTextsWhole("이동평균", ma);
			// 41e: 초기화 and 적용 show their words on their faces; a finger's tap on 적용 saves and closes the dialog
			TextView apply = ma.findViewById(R.id.chart_each_conf);
			back(((ViewGroup) ((ViewGroup) maRows.getChildAt(0)).getChildAt(3)).getChildAt(0));
			assertEquals("적용", apply.getText().toString());
			back(apply);
			tap(ma, apply);
			assertTrue(!maDialog.isShowing());
			tap(box, ((ViewGroup) indicators.getChildAt(1)).getChildAt(0));   // MACD Oscillator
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
	/** 2403 조건검색: after a login as demo the STOCKFIND lists the user's strategies (r0037); 골든크로스 ("A and B")
	 *  is loaded from its row and searched (r0039, r0030), and the stocks that meet both show on the screen; made
	 *  "A or B", then "A and B", in its detail view and saved by 전략저장's 저장 (r0038, as "A|B" and "A&B"), it finds
	 *  the same stocks when loaded back after 2403 is left for the main menu and opened again, its detail view's logic box
	 *  showing the formula saved; in 신규 전략 the logic box shows "A and B", then "A and B and C", as 조건 추가 adds them. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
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
			assertEquals("SK hynix", searchRow(activity));
			// the strategy list's search box lists the titles that hold the text typed: none for 신고, 골든크로스 for 골든
			View decor = activity.getWindow().getDecorView();
			View list = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager().getLayout();
			EditText filter = decor.findViewById(id(activity, "ed_filter"));
			tap(decor, filter);
			for (String typed : new String[] { "신고", "골든", "" }) {
				filter.setText(typed);
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(typed, !typed.equals("신고"), row(list, "골든크로스") != null);
			}
			for (String[] logic : new String[][] {{"btn_or_bracket_all", "Samsung Electronics SK hynix Kakao"}, {"btn_and_bracket_all", "SK hynix"}}) {
				assertEquals(logic[1], editAndSave(activity, logic[0]));
				NavigateTest.openMainMenu(activity);
				activity.getMainView().openScreen("2403");
				assertEquals("2403", NavigateTest.waitScreen(activity, "2403"));
				assertEquals(logic[1], searchRow(activity));
			}
			// 신규 전략: each condition added by 조건 추가 shows at once in the logic box
			while (activity.getMainView().getViewManager().getLastFormPopup() != null)
				NavigateTest.closeEventPopup(activity);
			tap(decor, decor.findViewById(id(activity, "btn_add_strategy")));
			assertEquals("A", addCondition(activity, "주가 이동평균 골든크로스"));
			tap(decor, decor.findViewById(id(activity, "btn_add_cond")));
			assertEquals("A and B", addCondition(activity, "거래량 급증"));
			tap(decor, decor.findViewById(id(activity, "btn_add_cond")));
			// typed letter by letter, the search lists only the matches, readable over no other row and left of the index
			// bar; a text that matches none shows no row; cleared, the tab strip's tab and its rows are the conditions
			View conds = condList(activity);
			EditText box = conds.findViewById(id(activity, "ed_filter"));
			ListView results = conds.findViewById(id(activity, "lv_all_cond"));
			View tree = conds.findViewById(id(activity, "ll_tree_list")), bar = conds.findViewById(id(activity, "ll_indexBar"));
			tap(decor, box);
			for (String[] typed : new String[][] {{"돌", "신고가 돌파"}, {"파", "신고가 돌파"}, {"x", ""}}) {
				box.append(typed[0]);
				idleUntil(() -> results.getChildCount() == (typed[1].isEmpty() ? 0 : 1));
				assertEquals(box.getText() + " lists", typed[1].isEmpty() ? 0 : 1, results.getChildCount());
				View row = NavigateTest.findText(results, typed[1], id(activity, "tv_cond_title"));
				assertTrue(typed[1] + " unreadable", typed[1].isEmpty() || row != null && readsOnItsBackground(row));
				assertTrue("rows under the results", !tree.isShown() || results.getBackground() instanceof ColorDrawable && ((ColorDrawable) results.getBackground()).getAlpha() == 255);
				int[] at = new int[2], barAt = new int[2];
				results.getLocationInWindow(at);
				bar.getLocationInWindow(barAt);
				assertTrue("results under the index bar", bar.isShown() && at[0] + results.getWidth() <= barAt[0]);
			}
			box.setText("");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			View selected = NavigateTest.findText(conds.findViewById(id(activity, "horzList")), "전체", View.NO_ID);
			assertTrue("tab 전체 not selected", !results.isShown() && selected != null && selected.isSelected());
			TextView shown = (TextView) NavigateTest.findText(tree, "회원사 순매수", id(activity, "tv_cond_title"));
			assertTrue("conditions not shown", shown != null && shown.isShown() && readsOnItsBackground(shown));
			assertEquals("A and B and C", addCondition(activity, "신고가 돌파"));
		} finally {
			Launch.finish();
			server.stop();
		}
	}
}
