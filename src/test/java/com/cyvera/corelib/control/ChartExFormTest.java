package com.cyvera.corelib.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.data.RealDataProc;
import com.cyvera.corelib.data.TranDataProc;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.FormLoaderTest;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.view.MainView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.account.list.CloudConfigManager;
import app.account.list.LinkData;
import app.request.RealDataRequest;
import app.watch.WatchManager;
import drfn.chartview.ChartView;
import drfn.chartview.util.ChartUtil;

/** A CHARTEX made by the form engine from its form file; the chart TR's reply and a real-time record reach
 *  the chart through CtlChartEx, an indicator is added, and the layout is saved and loaded, and the chart zoomed, by the form's properties. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChartExFormTest {

	/** A daily stock chart: E4601 (the chart TR of this form) answers a header and day rows. */
	static final String FORM = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9931\" scrname=\"chart\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,400,1\" ly_horz=\"0,0,640,400,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <CHARTEX name=\"chart\" ly_vert=\"0,0,360,400,1\" ly_horz=\"0,0,640,400,1\" category=\"0\" periodtype=\"2\" loadchart=\"T99m0031\">\n"
			+ "   <DATASETTING><DATAITEM name=\"E4601\" date=\"0,2,0\" open=\"0,2,1\" high=\"0,2,2\" low=\"0,2,3\" close=\"0,2,4\" volume=\"0,2,5\"\n"
			+ "    realcode=\"0,1,0\" realdate=\"0,1,1\" realclose=\"0,1,2\" realsign=\"0,1,3\" realchange=\"0,1,4\" realrate=\"0,1,5\"\n"
			+ "    realopen=\"0,1,6\" realhigh=\"0,1,7\" reallow=\"0,1,8\" realvolume=\"0,1,9\" realchvol=\"0,1,10\" realtvalue=\"0,1,11\"/></DATASETTING>\n"
			+ "  </CHARTEX>\n"
			+ "  <LABEL name=\"lblKey\" ly_vert=\"0,400,200,30,1\" ly_horz=\"0,400,200,30,1\"/>\n"
			+ " </CONTROL_INFO>\n"
			+ " <DATAIO_INFO>\n"
			+ "  <TRIO_INFO>\n"
			+ "   <TRAN name=\"E4601\" attribute=\"0\" blockmode=\"1\">\n"
			+ "    <BLOCK name=\"E4601InBlock\" inout=\"in\" occurs=\"0\">\ncode^x^6^0^0\ncount^x^4^0^0\nkey^x^8^0^0\n</BLOCK>\n"
			+ "    <BLOCK name=\"E4601OutBlock\" inout=\"out\" occurs=\"0\">\nname^x^40^0^0\nprice^x^9^0^0\n</BLOCK>\n"
			+ "    <BLOCK name=\"E4601OutBlock1\" inout=\"out\" occurs=\"60\">\n"
			+ "date^x^8^0^0\nopen^x^9^0^0\nhigh^x^9^0^0\nlow^x^9^0^0\nclose^x^9^0^0\nvolume^x^12^0^0\n</BLOCK>\n"
			+ "   </TRAN>\n"
			+ "   <TRAN name=\"S3\" attribute=\"0\" realdata=\"1\">\n"
			+ "    <BLOCK name=\"S3InBlock\" inout=\"in\" occurs=\"0\">\ncode^x^6^0^0\n</BLOCK>\n"
			+ "    <BLOCK name=\"S3OutBlock\" inout=\"out\" occurs=\"0\">\ncode^x^6^0^0\ntime^x^6^0^0\nprice^x^7^0^0\nsign^x^1^0^0\n"
			+ "change^x^6^0^0\nrate^x^5^0^0\nopen^x^7^0^0\nhigh^x^7^0^0\nlow^x^7^0^0\nvolume^x^9^0^0\nchvol^x^6^0^0\ntvalue^x^9^0^0\n</BLOCK>\n"
			+ "   </TRAN>\n"
			+ "  </TRIO_INFO>\n"
			+ "  <TRID_INFO><TRAN tranid=\"chart\" trcode=\"E4601\"/><TRAN tranid=\"real\" trcode=\"S3\"/></TRID_INFO>\n"
			+ " </DATAIO_INFO>\n"
			+ " <SCRIPT_INFO><![CDATA[\n"
			+ "function chart_OnScrollEnd(key)\n"
			+ "  lblKey.caption = key\n"
			+ "end\n"
			+ "]]></SCRIPT_INFO>\n"
			+ "</FORM>\n";

	/** The screen's activity, with the message handler the app's main activity gives. */
	public static class HostActivity extends BaseActivity {
		private final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

		@Override
		public android.os.Handler getMsgHandler() {
			return handler;
		}
	}

	/** The form built as the start builds screens (the parts of the start that forms rest on first). */
	private static CtlChartEx openChart() throws Exception {
		CtlChartEx ctl = (CtlChartEx) openForm(FORM).getControlObject("chart");
		assertNotNull(ctl);
		return ctl;
	}

	private static FormManager openForm(String xml) throws Exception {
		FormLoaderTest.writeFile("screen/T99m0031.xmf", xml);
		BaseActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		AppConfigStore.initConfig(activity);
		AppConfigStore.loadMainConfig(activity);
		CoreUtils.initDisplayInfo(activity);
		ResourceManager.initInstance(activity);
		FormLoader.initLibrary(activity, "com.cyvera.mainlib");
		FormLoader.initControl();
		WatchManager.initInstance(activity);
		CloudConfigManager.getInstance(activity).initManager(activity);
		CoreUtils.setIMainView(new MainView(activity));

		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0031", null);
		assertNotNull(form);
		activity.setContentView(form.getLayout());
		return form;
	}

	@Test
	public void replyThroughTheFormDrawsCandlesThenIndicatorAndLayout() throws Exception {
		CtlChartEx ctl = openChart();
		FormManager form = ctl.getFormManager();

		LinkData.setCodeData(1, "005930");   // the stock the screens share
		// the chart TR's reply, as the session puts it in the form's data and hands it on
		DataManager dm = form.getDataManager();
		int n = 30;
		for (int i = 0; i < n; i++) {   // newest first, as the server sends
			int d = n - 1 - i;
			dm.setFieldData(false, i, 0, 2, 0, String.format("202611%02d", 1 + d));
			dm.setFieldData(false, i, 0, 2, 1, String.valueOf(100 + d));
			dm.setFieldData(false, i, 0, 2, 2, String.valueOf(104 + d));
			dm.setFieldData(false, i, 0, 2, 3, String.valueOf(98 + d));
			dm.setFieldData(false, i, 0, 2, 4, String.valueOf(102 + d));
			dm.setFieldData(false, i, 0, 2, 5, String.valueOf(1000 + d));
		}
		TranDataProc proc = (TranDataProc) dm.getTranProc(false, "chart");
		proc.sendDataToForm(dm.getTranBlockProc(0, 2), TranDataProc.NORMAL_FLAG);

		ChartView chart = ChartUtil._mainFrame.mainBase.baseP._chart;
		assertEquals(n, ChartUtil._mainFrame.getDataCount());
		assertEquals(131.0, chart._cdm.getSubPacketData("종가")[n - 1], 0.0);

		// a real-time trade of the code at 140, as the session hands the pushed record on
		RealDataRequest push = new RealDataRequest();
		byte[] rec = ("005930" + "093015" + "0000140" + "2" + "000009" + "06.87" + "0000131" + "0000141" + "0000129"
				+ "000002000" + "000010" + "000280000").getBytes("ms949");
		push.setData(rec);
		push.setDataLength(rec.length);
		((RealDataProc) dm.getTranProc(true, "real")).onDataReceived(push);
		assertEquals("140", chart._cdm.codeItem.strPrice);
		assertEquals(140.0, chart._cdm.getSubPacketData("종가")[n - 1], 0.0);

		// scrolled to the oldest row: the chart asks for older rows, the form's script gets the key below the oldest day
		ChartUtil.sendTR("requestAddData");
		assertEquals("20261100", ((CtlLabel) form.getControlObject("lblKey")).getCaption());

		// zoom in and out by the form's properties
		int viewNum = chart._cvm.getViewNum();
		ctl.setProperty("expend", "");
		assertTrue(chart._cvm.getViewNum() < viewNum);
		ctl.setProperty("reduce", "");
		assertEquals(viewNum, chart._cvm.getViewNum());

		// an indicator added, the layout saved under the form's file name, then loaded back
		int blocks = chart.getBlocks().size();
		chart.addBlock("MACD");   // as a tap on the indicator list (JipyoListView) adds it
		assertEquals(blocks + 1, chart.getBlocks().size());
		ctl.setProperty("savechart", "");
		chart.addBlock("RSI");
		ctl.setProperty("loadchart", "reload");
		chart = ChartUtil._mainFrame.mainBase.baseP._chart;
		assertEquals(blocks + 1, chart.getBlocks().size());
		assertTrue(chart.getBlocks().get(blocks).getTitle().contains("MACD"));
	}

	/** A layout never saved loads as the basic blocks: price and volume, without the added indicator. */
	@Test
	public void layoutNeverSavedLoadsTheBasicBlocks() throws Exception {
		CtlChartEx ctl = openChart();
		ChartView chart = ChartUtil._mainFrame.mainBase.baseP._chart;
		int blocks = chart.getBlocks().size();
		chart.addBlock("MACD");
		ctl.setProperty("loadchart", "T99m0032");
		ctl.setProperty("loadchart", "reload");
		chart = ChartUtil._mainFrame.mainBase.baseP._chart;
		assertEquals(blocks, chart.getBlocks().size());
		assertEquals("가격차트", chart.getBlocks().get(0).getTitle());
	}

	/** Period change: the form sets the monthly, then the minute period; the next reply's header carries it to the chart. */
	@Test
	public void periodChangeReachesTheChartWithTheNextReply() throws Exception {
		CtlChartEx ctl = openChart();
		LinkData.setCodeData(1, "005930");
		ctl.setProperty("periodtype", "4");
		DataManager dm = ctl.getFormManager().getDataManager();
		int n = 6;
		for (int i = 0; i < n; i++) {   // newest first
			int m = n - i;
			dm.setFieldData(false, i, 0, 2, 0, String.format("2026%02d", m));
			for (int f = 1; f <= 5; f++) dm.setFieldData(false, i, 0, 2, f, String.valueOf(100 + m));
		}
		((TranDataProc) dm.getTranProc(false, "chart")).sendDataToForm(dm.getTranBlockProc(0, 2), TranDataProc.NORMAL_FLAG);

		ChartView chart = ChartUtil._mainFrame.mainBase.baseP._chart;
		assertEquals(n, ChartUtil._mainFrame.getDataCount());
		assertEquals(3, chart._cdm.getDateType());   // UD=3: monthly
		assertEquals("월", ChartUtil.getPeriod());

		ctl.setProperty("periodtype", "1");   // minutes: the rows' HHMMSS become MMDDHHMM bars of the host's day
		for (int i = 0; i < n; i++) {
			dm.setFieldData(false, i, 0, 2, 0, String.format("09%02d00", 30 + n - i));
			for (int f = 1; f <= 5; f++) dm.setFieldData(false, i, 0, 2, f, String.valueOf(100 + i));
		}
		((TranDataProc) dm.getTranProc(false, "chart")).sendDataToForm(dm.getTranBlockProc(0, 2), TranDataProc.NORMAL_FLAG);
		chart = ChartUtil._mainFrame.mainBase.baseP._chart;
		assertEquals(4, chart._cdm.getDateType());   // UD=4: minutes
		assertEquals("1분", ChartUtil.getPeriod());
		assertTrue(chart._cdm.getFormatData("자료일자", n - 1).matches("\\d\\d/\\d\\d 09:36"));
	}

	/** Settings: the form's config button opens the indicator list, a tap adds one; then the bar count label
	 *  opens the view count dialog, which sets how many bars show. */
	@Test
	public void configDialogsAddAnIndicatorAndSetTheBarCount() throws Exception {
		CtlChartEx ctl = openChart();
		LinkData.setCodeData(1, "005930");
		DataManager dm = ctl.getFormManager().getDataManager();
		for (int i = 0; i < 60; i++) {
			dm.setFieldData(false, i, 0, 2, 0, String.format("2026%02d%02d", 11 - i / 28, 28 - i % 28));
			for (int f = 1; f <= 5; f++) dm.setFieldData(false, i, 0, 2, f, String.valueOf(200 - i));
		}
		((TranDataProc) dm.getTranProc(false, "chart")).sendDataToForm(dm.getTranBlockProc(0, 2), TranDataProc.NORMAL_FLAG);
		ChartView chart = ChartUtil._mainFrame.mainBase.baseP._chart;
		int blocks = chart.getBlocks().size();

		ctl.openConfigDialog();
		ListView list = findView(chart.popupJipyoList.getContentView(), ListView.class);
		int macd = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) if ("MACD".equals(list.getAdapter().getItem(i))) macd = i;
		list.performItemClick(null, macd, macd);
		assertEquals(blocks + 1, chart.getBlocks().size());
		findView(chart.popupJipyoList.getContentView(), android.widget.Button.class).performClick();   // 닫기
		assertEquals(null, chart.popupJipyoList);

		android.widget.TextView count = (android.widget.TextView) chart.layout.findViewById(
				RuntimeEnvironment.getApplication().getResources().getIdentifier("tv_viewnum", "id", "com.cyvera.mainlib"));
		count.performClick();
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		findView(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText("20");
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, chart._cvm.getViewNum());
	}

	private static <T extends android.view.View> T findView(android.view.View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = findView(g.getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}
}
