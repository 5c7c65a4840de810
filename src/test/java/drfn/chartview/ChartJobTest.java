package drfn.chartview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import drfn.UserProtocol;
import drfn.chartview.util.ChartUtil;

/**
 * A CHARTEX chart as CtlChartEx drives it: candles from the form's TR reply (header bytes and
 * row arrays), a real-time record, zoom, and the request for older rows going back to the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChartJobTest {
    private MainFrame frame;
    private final Hashtable<Integer, Hashtable<String, String>> requests = new Hashtable<Integer, Hashtable<String, String>>();

    private static String lpad(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < n; i++) sb.append(' ');
        return sb.append(s).toString();
    }

    private static String rpad(String s, int n) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < n) sb.append(' ');
        return sb.toString();
    }

    /** The stock header updateOutputData builds: name, code, price, sign, change, rate, volume, o/h/l, next key, counts, user period. */
    private static byte[] header(int rows, String nKey) throws Exception {
        String s = rpad("SAMSUNG", 20) + rpad("", 10) + lpad("108", 15) + "2" + lpad("3", 15) + lpad("2.86", 6)
                + lpad("1200", 15) + lpad("105", 15) + lpad("112", 15) + lpad("101", 15) + lpad("", 15)
                + rpad(nKey, 14) + lpad("256", 6) + String.format("%05d", rows) + "0252"
                + rpad("UM=E@UD=2@UT=1@RDATET=@", 252);
        return s.getBytes("ms949");
    }

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChartUtil.apiMode = true;
        ChartUtil.setChartMain(activity);
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(480, 800));
        frame = new MainFrame(activity, layout);
        frame.userProtocol = new UserProtocol() {
            public void requestInfo(int tag, Hashtable<String, String> data) {
                requests.put(tag, data == null ? new Hashtable<String, String>() : data);
            }
        };
        frame.ctlDataTypeName = "2";
        frame.setUI();
        frame.resizeChart(layout, true);

        ChartUtil.symbol = "005930";
        ChartUtil.apCode = ChartUtil.TR_CHART_STOCK;
        ChartUtil.lcode = "S31";
        int n = 60;
        String[] dates = new String[n];
        double[] o = new double[n], h = new double[n], l = new double[n], c = new double[n], v = new double[n];
        for (int i = 0; i < n; i++) {
            dates[i] = String.format("2026%02d%02d", 9 + i / 28, 1 + i % 28);
            o[i] = 100 + i;
            c[i] = 101 + i;
            h[i] = 103 + i;
            l[i] = 98 + i;
            v[i] = 1000 + i;
        }
        dates[n - 1] = "20261211";
        frame.setData_data(header(n, "20260930"), dates, o, h, l, c, v, new double[0], "캔들");
    }

    @Test
    public void candlesFromTheReplyThenRealTimeAndZoom() throws Exception {
        ChartView chart = frame.mainBase.baseP._chart;
        assertEquals(60, frame.getDataCount());
        assertEquals("SAMSUNG", chart._cdm.codeItem.strName.trim());
        assertEquals("20260930", ChartUtil.nkey);

        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bmp));

        // the record updateRealData builds for the same code: a trade at 170 on the last day
        String body = "S31" + rpad("005930", 20) + "  " + "093015" + lpad("000000000170", 12) + lpad("000000000160", 12)
                + lpad("000000000171", 12) + lpad("000000000159", 12) + lpad("000000002000", 12) + lpad("0000000000", 10)
                + lpad("000000000000000", 15) + "2" + lpad("000000000010", 12) + lpad("0000006.25", 10)
                + lpad("000000000005", 12);
        frame.setRealData(("0001" + String.format("%04d", body.length()) + body).getBytes("ms949"));
        assertEquals("170", chart._cdm.codeItem.strPrice);

        int before = chart._cvm.getViewNum();
        frame.setMethod("setExpandChart", "");
        assertTrue(chart._cvm.getViewNum() < before);
    }

    @Test
    public void olderRowsAreAskedOfTheHostWithTheNextKey() {
        ChartUtil.sendTR("requestAddData");
        assertEquals("20260930", requests.get(ChartUtil._TAG_REQUESTADD_TYPE).get("nKey"));
        assertEquals("requestAddData", ChartUtil.getSendTrType());
    }

    @Test
    public void futuresHeaderHasAWideNameAndNoCodeField() throws Exception {
        String s = rpad("KOSPI200 F 202612", 30) + lpad("350.25", 15) + "5" + lpad("1.50", 15) + lpad("0.43", 6)
                + lpad("9000", 15) + lpad("", 60) + rpad("", 14) + lpad("256", 6) + "00000" + "0004" + "UD=4";
        drfn.chartview.util.ChartSettings p = new drfn.chartview.util.ChartSettings();
        Hashtable<String, String> t = p.makeTrData(ChartUtil.TR_CHART_FUTURE, s.getBytes("ms949"));
        assertEquals("350.25", t.get("price"));
        assertEquals("5", t.get("sign"));
        assertEquals("UD=4", t.get("bojomsg"));
        assertEquals(s.length(), p.getOffset());
    }

    @Test
    public void penToolsGoToTheCloudCopyAndComeBack() {
        ChartView chart = frame.mainBase.baseP._chart;
        drfn.chart.tool.AnalTool line = new drfn.chart.tool.BarBlockView(chart.getBlocks().get(0));
        line.addAnalInfo(20261001, 101);
        line.addAnalInfo(20261211, 160);
        chart.analTools = new java.util.Vector<drfn.chart.tool.AnalTool>();
        chart.analTools.add(line);
        chart.saveAnalToolBySymbol();

        android.content.Context ctx = ChartUtil._chartMain;
        String cloud = ChartUtil.getCloudData(ctx);
        ChartUtil.setCloudData(ctx, "");
        assertEquals(null, chart.loadAnalToolBySymbol());
        ChartUtil.setCloudData(ctx, cloud);

        java.util.Vector tools = chart.loadAnalToolBySymbol();
        Hashtable tool = (Hashtable) ((java.util.Vector) tools.get(0)).get(0);   // the first set, as applyAnalTools restores it
        assertEquals("추세선", tool.get("title"));
        assertEquals("160.0", ((String[]) ((java.util.Vector) tool.get("location")).get(1))[1]);
    }

    private static void touch(ChartView chart, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        chart.onTouchEvent(e);
        e.recycle();
    }

    /** The tool bar's trend line is drawn by a drag, selected by a tap on it, moved by a drag, and removed. */
    @Test
    public void trendLineIsDrawnSelectedMovedAndRemovedByTouch() {
        ChartView chart = frame.mainBase.baseP._chart;
        chart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        chart.setChartToolBar(50000);   // 추세선
        touch(chart, MotionEvent.ACTION_DOWN, 100, 300);
        touch(chart, MotionEvent.ACTION_MOVE, 250, 200);
        touch(chart, MotionEvent.ACTION_UP, 250, 200);
        assertEquals(1, chart.analTools.size());
        drfn.chart.tool.AnalTool line = chart.analTools.get(0);
        assertEquals("추세선", line.getTitle());
        double[] before = {line.data[0].x, line.data[0].y, line.data[1].x, line.data[1].y};
        assertTrue(java.util.Arrays.toString(before), before[2] > before[0] && before[3] > before[1]);

        chart.setChartToolBar(9999);   // no tool: a tap on the line selects it, a drag moves it
        int mx = (line.dateToX(before[0]) + line.dateToX(before[2])) / 2;
        int my = (line.priceToY(before[1]) + line.priceToY(before[3])) / 2;
        touch(chart, MotionEvent.ACTION_DOWN, mx, my);
        assertTrue(chart.analtool_select);
        touch(chart, MotionEvent.ACTION_MOVE, mx, my - 100);
        touch(chart, MotionEvent.ACTION_UP, mx, my - 100);
        assertEquals(before[0], line.data[0].x, 0.0);
        assertTrue(line.data[0].y > before[1] && line.data[1].y > before[3]);

        chart.setChartToolBar(50017);   // 마지막 삭제
        assertEquals(0, chart.analTools.size());
    }

    /** A rectangle drawn upwards by a drag is selected by a tap inside it, away from its corners. */
    @Test
    public void rectangleDrawnUpwardsIsSelectedByATapInside() {
        ChartView chart = frame.mainBase.baseP._chart;
        chart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        chart.setChartToolBar(50010);   // 사각형
        touch(chart, MotionEvent.ACTION_DOWN, 100, 300);
        touch(chart, MotionEvent.ACTION_MOVE, 250, 200);
        touch(chart, MotionEvent.ACTION_UP, 250, 200);
        assertEquals("사각형", chart.analTools.get(0).getTitle());

        chart.setChartToolBar(9999);
        touch(chart, MotionEvent.ACTION_DOWN, 175, 250);
        assertTrue(chart.analtool_select);
    }

    /** With touch values on, a tap reports the date and close of the bar under the finger, as the crosshair reads it. */
    @Test
    public void touchValueReportsTheBarUnderTheFinger() {
        ChartView chart = frame.mainBase.baseP._chart;
        chart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        frame.setMethod("isgettingtouchvalue", "YES");
        touch(chart, MotionEvent.ACTION_DOWN, 400, 300);
        int bar = chart.getXToDate(400);
        assertTrue(String.valueOf(bar), bar > 40);
        assertEquals(chart._cdm.getData("자료일자", bar), requests.get(ChartUtil._TAG_CHART_TOUCHED).get("date"));
        assertEquals(chart._cdm.getData("종가", bar), requests.get(ChartUtil._TAG_CHART_TOUCHED).get("candle_price"));
    }

    /** The chart is measured to the width and height its parent gives it. */
    @Test
    public void chartIsMeasuredToItsGivenWidth() {
        ChartView chart = frame.mainBase.baseP._chart;
        chart.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        assertEquals(480, chart.getMeasuredWidth());
        assertEquals(800, chart.getMeasuredHeight());
    }

    /** The compare reply's header (CtlChartEx.setCurCodeName): name, code, price ... next key, counts, user period. */
    private static byte[] compareHeader(int rows) throws Exception {
        String s = rpad("", 20) + rpad("", 10) + rpad("0", 10) + "0" + lpad("0", 10) + lpad("0", 6) + lpad("", 40)
                + rpad("", 14) + lpad("256", 6) + String.format("%05d", rows) + "0252" + rpad("UM=E@UD=1@UT=1@RDATET=YYYYMMDD@", 252);
        return s.getBytes("ms949");
    }

    /** Compare: each code's closes become a line of its change in percent from its first day, in one compare block. */
    @Test
    public void compareChartShowsEachCodesChangeInPercent() throws Exception {
        ChartView chart = frame.mainBase.baseP._chart;
        frame.setCompareData("005930;000660");
        assertEquals("Multi", chart.getBlocks().get(0).getTitle());
        assertEquals(2, chart.getBlocks().get(0).getGraphs().get(0).getDrawTool().size());

        ChartUtil.apCode = ChartUtil.TR_COMPARE_STOCK;
        String[] dates = {"20261201", "20261202", "20261203"};
        double[] none = new double[3];
        ChartUtil.symbol = "005930";
        frame.setData_data(compareHeader(3), dates, none, none, none, new double[]{100, 110, 120}, none, new double[0], "");
        ChartUtil.symbol = "000660";
        frame.setData_data(compareHeader(3), dates, none, none, none, new double[]{200, 210, 190}, none, new double[0], "");
        chart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(20.0, chart._cdm.getSubPacketData("005930_1")[2], 1e-9);
        assertEquals(-5.0, chart._cdm.getSubPacketData("000660_1")[2], 1e-9);

        frame.clearCompareData();   // back to the price chart
        assertEquals("가격차트", chart.getBlocks().get(0).getTitle());
    }

    /** Ending the compare chart takes each compared code's line off the block it was added to. */
    @Test
    public void endingTheCompareChartTakesItsLinesOff() {
        app.chart.base.ChartBase base = frame.mainBase.baseP;
        java.util.Vector<?> tools = base._chart.getBlocks().get(0).getGraphs().get(0).getDrawTool();
        int before = tools.size();
        frame.mainBase.showCompareChartUI(true);
        assertTrue(base.addCompareCode("000660", "SK"));
        assertEquals(before + 1, tools.size());
        frame.mainBase.showCompareChartUI(false);
        base.clearCompareCodes();
        assertEquals(before, tools.size());
    }

    /** A tap shows the zoom and settings buttons, which hide by themselves after 3 s; each later tap shows them once again. */
    @Test
    public void zoomButtonsComeBackOnceAfterTheyHide() {
        ChartView chart = frame.mainBase.baseP._chart;
        chart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 3; i++) {
            touch(chart, MotionEvent.ACTION_DOWN, 240, 300);
            touch(chart, MotionEvent.ACTION_UP, 240, 300);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(i < 2 ? 4 : 1));
        }
        int wrappers = 0;
        for (int i = 0; i < chart.layout.getChildCount(); i++)
            if ("expandLinear".equals(chart.layout.getChildAt(i).getTag())) wrappers++;
        assertEquals(1, wrappers);
        assertEquals(android.view.View.VISIBLE, ((android.view.ViewGroup) chart.layout.findViewWithTag("expandLinear")).getChildAt(0).getVisibility());
    }

    /** An indicator block computes its series from the price packets: the A/D line sums volume weighted by the close's place in the range. */
    @Test
    public void adlBlockSumsVolumeByTheCloseInItsRange() {
        ChartView chart = frame.mainBase.baseP._chart;
        chart.addBlock("ADL");
        drfn.chart.block.ChartBlock block = chart.getBlocks().lastElement();
        drfn.chart.indicator.Graph adl = block.getGraphs().get(0);
        adl.reFormulateData();
        double[] line = chart._cdm.getSubPacketData(adl.getDrawTool().get(0).getPacketTitle());
        // every bar: high c+2, low c-3, so the close lies 3/5 up the range: CLV = (3 - 2) / 5 = 0.2
        assertEquals(0.2 * 1000, line[0], 1e-9);
        assertEquals(0.2 * (1000 + 1001), line[1], 1e-9);
    }

    /** The history strip, built as the tool bar's history button builds it, lists the stocks charted before, newest first: the chart's stock is on it. */
    @Test
    public void historyStripListsTheChartedStock() {
        android.content.Context ctx = frame.mainBase.baseP.getContext();
        android.widget.LinearLayout popup = new android.widget.LinearLayout(ctx);
        app.chart.base.HistoryView history = new app.chart.base.HistoryView(ctx, popup);
        history.setParent(frame.mainBase.baseP);
        popup.addView(history);
        history.addHistoryItem();
        StringBuilder names = new StringBuilder();
        android.view.ViewGroup strip = (android.view.ViewGroup) history.viewUI;
        for (int i = 0; i < strip.getChildCount(); i++) {
            CharSequence text = ((android.widget.Button) strip.getChildAt(i)).getText();
            if (text.length() > 0) names.append(text.toString().trim()).append(' ');
        }
        assertEquals("SAMSUNG", names.toString().trim());
    }

    /** Text label: a tap with the text tool opens the text field there; the entered text becomes the tool's label. */
    @Test
    public void textToolTakesItsLabelFromTheTextField() {
        ChartView chart = frame.mainBase.baseP._chart;
        chart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        chart.setChartToolBar(50019);   // 문자
        touch(chart, MotionEvent.ACTION_DOWN, 150, 250);
        touch(chart, MotionEvent.ACTION_UP, 150, 250);
        assertTrue(chart.analTools.lastElement() instanceof drfn.chart.tool.TextLabelTool);
        android.widget.EditText field = (android.widget.EditText) chart.layout.findViewById(
                chart.getResources().getIdentifier("analtooltextfield_middle", "id", chart.getContext().getPackageName()));
        field.setText("매수");
        chart.onEditorAction(field, android.view.inputmethod.EditorInfo.IME_ACTION_DONE, null);
        assertEquals(9999, chart._cvm.getToolbarState());
        app.chart.comp.LabelView label = null;
        for (int i = 0; i < chart.layout.getChildCount(); i++) {
            if (chart.layout.getChildAt(i) instanceof app.chart.comp.LabelView) label = (app.chart.comp.LabelView) chart.layout.getChildAt(i);
        }
        assertEquals("매수", label.getText());
    }

    /** Every pen tool of the tool bar (Fibonacci, cycles, Gann, regression ...) is drawn by a drag and drawn on the chart; 전체 삭제 removes them all. */
    @Test
    public void everyPenToolIsDrawnByADragAndAllAreRemoved() {
        ChartView chart = frame.mainBase.baseP._chart;
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        int[] codes = {50000, 50001, 50002, 50003, 50004, 50005, 50006, 50007, 50008, 50009, 50010, 50011, 50012,
                50013, 50014, 50016, 50020, 50021, 50022, 50023, 50024, 50025, 50026, 50027};
        for (int i = 0; i < codes.length; i++) {
            chart.setChartToolBar(codes[i]);
            touch(chart, MotionEvent.ACTION_DOWN, 100, 300);
            touch(chart, MotionEvent.ACTION_MOVE, 250, 200);
            touch(chart, MotionEvent.ACTION_UP, 250, 200);
            assertEquals("tool " + codes[i], i + 1, chart.analTools.size());
            chart.draw(canvas);
        }
        chart.setChartToolBar(50018);   // 전체 삭제
        assertTrue(chart.analTools == null || chart.analTools.isEmpty());
    }
}
