package drfn.chart.model;

import android.view.View;

import drfn.chartview.util.ChartFormat;
import drfn.chartview.util.ChartUtil;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The chart's data: named packets (series) of equal length, oldest first. The basic packets are
 * 자료일자 (dates), 시가/고가/저가/종가 (open/high/low/close) and 기본거래량 (volume); indicators
 * store their results as further packets. Real-time records update the last bar or start a new
 * one (addData); older data is put in front (initAppendData, then setData_data).
 */
public class ChartDataModel {
    /** The basic packets in row order; getDatas returns a row in this order. */
    private static final String[] BASIC = {"자료일자", "시가", "고가", "저가", "종가", "기본거래량"};
    /**
     * Byte widths of the basic fields in a raw TR row (setData): date, open, high, low, close,
     * volume. The TR layouts are not in the tree; these are the widths the raw parser assumes.
     */
    private static final int[] ROW_WIDTHS = {8, 10, 10, 10, 10, 12};
    private static final Charset MS949 = Charset.forName("MS949");

    /** The quote header of the loaded code. */
    public static class CodeItem {
        public String strCode = "", strName = "", strPrice = "", strSign = "", strChange = "", strChgrate = "";
        public String strVolume = "", strMoveVolume = "", strValue = "", strNextKey = "", strRealKey = "";
        public String strDataType = "", strUnit = "", strMarket = "", strBaseMarket = "", strStandardPrice = "";
        public String strGiOpen = "", strGiHigh = "", strGiLow = "", strGiClose = "";
        public String strGiOpenPre = "", strGiHighPre = "", strGiLowPre = "", strGiClosePre = "";
        public String strGijun = "", strHighest = "", strLowest = "";
    }

    public CodeItem codeItem = new CodeItem();
    public String[] accrueNames;
    public double[] accrueOpens, accrueHighs, accrueLows, accrueCloses, accrueBases;
    /** True while an industry (JS0) record is being added. */
    public boolean bIsIndustry;
    /** Index of the bar the base line is drawn from. */
    public int baseLineIndex;
    /** Multiplier of the trade data (0: none). */
    public int nTradeMulti;

    private final Vector<ChartPacket> packets = new Vector<ChartPacket>();
    private final Hashtable<String, ChartPacket> packetMap = new Hashtable<String, ChartPacket>();
    private final Vector<DataListener> listeners = new Vector<DataListener>();
    private final Vector<RealPacketInfo> realPacketInfo = new Vector<RealPacketInfo>();
    private int dateType = 1;
    private int dateFormat = 0;
    private int priceFormat = 10;
    private int priceLength;
    private int realAddTerm;
    private int realAddType;
    private int margin;
    /** Rows put in front by initAppendData and not yet filled by setData_data. */
    private int appendCount;
    /** Real-time records taken into the current tick bar. */
    private int tickCnt;
    private View neoChart;

    public ChartDataModel() {
    }

    public void setNeoChart(View chart) {
        neoChart = chart;
    }

    public void addDataChangedListener(DataListener l) {
        if (!listeners.contains(l)) listeners.addElement(l);
    }

    // ---- packets ----

    private ChartPacket packet(String name, boolean isString) {
        ChartPacket p = packetMap.get(name);
        if (p == null) {
            int fmt = isString ? dateFormat : (isPrice(name) ? priceFormat : 10);
            p = new ChartPacket(name, isString, fmt);
            for (int i = 0; i < BASIC.length; i++) {
                if (BASIC[i].equals(name)) p.length = ROW_WIDTHS[i];
            }
            packets.addElement(p);
            packetMap.put(name, p);
        }
        return p;
    }

    private static boolean isPrice(String name) {
        return "시가".equals(name) || "고가".equals(name) || "저가".equals(name) || "종가".equals(name);
    }

    public ChartPacket getChartPacket(String name) {
        return name == null ? null : packetMap.get(name);
    }

    public void removePacket(String name) {
        ChartPacket p = packetMap.remove(name);
        if (p != null) packets.removeElement(p);
    }

    /** Number of bars: the length of the date packet, or of the longest packet without one. */
    public int getCount() {
        ChartPacket d = packetMap.get(BASIC[0]);
        if (d != null) return d.getDataCount();
        int n = 0;
        for (ChartPacket p : packets) n = Math.max(n, p.getDataCount());
        return n;
    }

    public void setData_data(String name, String[] data) {
        putData(packet(name, true), data, null);
    }

    public void setData_data(String name, double[] data) {
        putData(packet(name, false), null, data);
    }

    /** Whole series, or, after initAppendData(n), the n older values in front. */
    private void putData(ChartPacket p, String[] s, double[] d) {
        int len = s != null ? s.length : (d != null ? d.length : 0);
        if (appendCount > 0 && p.getDataCount() >= appendCount && len == appendCount) {
            for (int i = 0; i < len; i++) {
                p.put(i, s != null ? s[i] : ChartPacket.valueString(d[i]));
            }
            return;
        }
        if (s != null) p.setStrings(s);
        else p.setDoubles(d);
    }

    /** An indicator's result series. */
    public void setSubPacketData(String name, double[] data) {
        packet(name, false).setDoubles(data);
    }

    public double[] getSubPacketData(String name) {
        ChartPacket p = getChartPacket(name);
        return p == null ? null : p.getDoubles();
    }

    /**
     * num values of the packet from bar start, the last blank of them left empty (the blank bars
     * right of the last bar).
     */
    public double[] getSubPacketData(String name, int start, int num, int blank) {
        double[] d = getSubPacketData(name);
        if (d == null || num <= 0) return null;
        double[] r = new double[num];
        for (int i = 0; i < num - blank && start + i < d.length; i++) {
            if (start + i >= 0) r[i] = d[start + i];
        }
        return r;
    }

    /** True when the TR delivered the pivot packets (피봇가 and its support and resistance lines). */
    public boolean hasPivotData() {
        return getChartPacket("피봇가") != null;
    }

    public String[] getStringData(String name) {
        ChartPacket p = getChartPacket(name);
        return p == null ? null : p.getStrings();
    }

    public String getData(String name, int index) {
        ChartPacket p = getChartPacket(name);
        return p == null ? "" : p.getString(index);
    }

    public String getFormatData(String name, int index) {
        ChartPacket p = getChartPacket(name);
        return p == null ? "" : p.getFormatData(index);
    }

    /** The basic values of bar index (date, open, high, low, close, volume). */
    public String[] getDatas(int index) {
        String[] row = new String[BASIC.length];
        for (int i = 0; i < BASIC.length; i++) row[i] = getData(BASIC[i], index);
        return row;
    }

    public String[] getFormatDatas(int index) {
        if (index < 0 || index >= getCount()) return null;
        String[] row = new String[BASIC.length];
        for (int i = 0; i < BASIC.length; i++) row[i] = getFormatData(BASIC[i], index);
        return row;
    }

    // ---- loading ----

    /** A fresh load of n bars: every packet is emptied (a compare chart keeps its codes' packets). */
    public void initData(int n) {
        for (ChartPacket p : packets) if (!keptAcrossLoads(p)) p.init(n);
        appendCount = 0;
        tickCnt = 0;
    }

    /** n older bars follow: every packet gets n empty values in front. */
    public void initAppendData(int n) {
        if (n <= 0) return;
        if (getChartPacket(BASIC[0]) == null) {
            for (int i = 0; i < BASIC.length; i++) packet(BASIC[i], i == 0);
        }
        for (ChartPacket p : packets) p.initAppendData(n);
        appendCount = n;
    }

    /** Ends an append load and restarts the tick counter of the current bar. */
    public void resetCnt() {
        appendCount = 0;
        tickCnt = 0;
    }

    /**
     * count raw rows of fixed-width MS949 fields (ROW_WIDTHS), newest first as the TR sends them,
     * into the basic packets; after initAppendData they fill the older bars in front.
     */
    public void setData(int count, byte[] data) {
        if (count <= 0 || data == null) return;
        int rowLen = 0;
        for (int w : ROW_WIDTHS) rowLen += w;
        int rows = Math.min(count, data.length / rowLen);
        String[][] cols = new String[BASIC.length][rows];
        for (int r = 0; r < rows; r++) {
            int off = r * rowLen;
            int dst = rows - 1 - r;
            for (int f = 0; f < BASIC.length; f++) {
                cols[f][dst] = new String(data, off, ROW_WIDTHS[f], MS949).trim();
                off += ROW_WIDTHS[f];
            }
        }
        for (int f = 0; f < BASIC.length; f++) {
            ChartPacket p = packet(BASIC[f], f == 0);
            if (f == 0) putData(p, cols[f], null);
            else putData(p, null, toDoubles(cols[f]));
        }
    }

    private static double[] toDoubles(String[] s) {
        double[] d = new double[s.length];
        for (int i = 0; i < s.length; i++) {
            try {
                d[i] = Double.parseDouble(s[i]);
            } catch (NumberFormatException e) {
                d[i] = 0;
            }
        }
        return d;
    }

    /** In a compare chart each code's packets stay until its line is removed (ChartBlock.delCompGraph). */
    private static boolean keptAcrossLoads(ChartPacket p) {
        if (ChartUtil.chartMode != ChartUtil.COMPARE_CHART) return false;
        for (String b : BASIC) if (b.equals(p.getTitle())) return false;
        return true;
    }

    public void clearData() {
        for (ChartPacket p : packets) if (!keptAcrossLoads(p)) p.init(0);
        appendCount = 0;
        tickCnt = 0;
        accrueNames = null;
        accrueOpens = accrueHighs = accrueLows = accrueCloses = accrueBases = null;
    }

    public void destroy() {
        packets.removeAllElements();
        packetMap.clear();
        listeners.removeAllElements();
        realPacketInfo.removeAllElements();
        neoChart = null;
    }

    // ---- real time ----

    /** A compare-chart value: a new date starts a bar in every packet, the same date updates name's last value. */
    public void addData(String name, String value) {
        ChartPacket p = packet(name, BASIC[0].equals(name));
        if (BASIC[0].equals(name)) {
            if (p.getDataCount() == 0 || !p.getLastStringData().equals(value)) {
                for (ChartPacket q : packets) q.append(q == p ? value : (q.isStringPacket() ? "" : "0"));
                fire(true);
            }
            return;
        }
        p.setData(value);
        fire(false);
    }

    /**
     * A real-time record {date, open, high, low, close, volume}: it updates the last bar (high/low
     * widened, close set, volume added, or set for daily bars) or starts a new bar when its time
     * falls in the next period. dateIdx and closeIdx are the positions of date and close in data.
     */
    public void addData(String[] data, int dateIdx, int closeIdx) {
        String date = data[dateIdx];
        double close = num(data[closeIdx]);
        double open = num(data[1]), high = num(data[2]), low = num(data[3]), vol = num(data[5]);
        ChartPacket dp = packet(BASIC[0], true);
        boolean newBar = dp.getDataCount() == 0 || isNewBar(dp.getLastStringData(), date);
        tickCnt++;
        if (newBar) {
            tickCnt = 1;
            for (ChartPacket q : packets) {
                String name = q.getTitle();
                if (q == dp) q.append(date);
                else if ("시가".equals(name)) q.append(s(open == 0 ? close : open));
                else if ("고가".equals(name)) q.append(s(high == 0 ? close : high));
                else if ("저가".equals(name)) q.append(s(low == 0 ? close : low));
                else if ("종가".equals(name)) q.append(s(close));
                else if ("기본거래량".equals(name)) q.append(s(vol));
                else q.append(q.isStringPacket() ? "" : "0");
            }
        } else {
            int last = dp.getDataCount() - 1;
            ChartPacket h = getChartPacket("고가"), l = getChartPacket("저가");
            ChartPacket c = getChartPacket("종가"), v = getChartPacket("기본거래량");
            if (h != null && close > num(h.getString(last))) h.setData(s(close));
            if (l != null && close < num(l.getString(last))) l.setData(s(close));
            if (c != null) c.setData(s(close));
            if (v != null) v.setData(s(dateType == 1 ? vol : num(v.getString(last)) + vol));
        }
        fire(newBar);
    }

    private void fire(boolean added) {
        DataEvent e = new DataEvent(this, added ? 3 : 2);
        for (DataListener l : new Vector<DataListener>(listeners)) {
            if (added) l.DataAdded(e);
            else l.DataChanged(e);
        }
    }

    /** Whether a record dated date starts a bar after the one dated last, by date type and term. */
    private boolean isNewBar(String last, String date) {
        switch (dateType) {
            case 4:
            case 7: {
                int term = Math.max(1, getTerm());
                return minuteOfDay(last) / term != minuteOfDay(date) / term;
            }
            case 5:
                return tickCnt >= Math.max(1, getTerm());
            case 1:
                return date.length() >= 8 && !date.substring(0, 8).equals(day(last));
            case 2: {
                if (date.length() < 8 || day(last).length() < 8) return false;
                return week(day(last)) != week(date.substring(0, 8));
            }
            case 3:
                return date.length() >= 6 && last.length() >= 6 && !date.substring(0, 6).equals(last.substring(0, 6));
            case 8:
                return date.length() >= 4 && last.length() >= 4 && !date.substring(0, 4).equals(last.substring(0, 4));
            default:
                return !date.equals(last);
        }
    }

    private static String day(String d) {
        return d.length() > 8 ? d.substring(0, 8) : d;
    }

    private static int week(String yyyymmdd) {
        Calendar c = Calendar.getInstance();
        c.set(Integer.parseInt(yyyymmdd.substring(0, 4)), Integer.parseInt(yyyymmdd.substring(4, 6)) - 1,
                Integer.parseInt(yyyymmdd.substring(6, 8)));
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Minute of the day of a value ending in HHMM or HHMMSS. */
    private static int minuteOfDay(String d) {
        String t = d.trim();
        if (t.length() >= 12) t = t.substring(8, 12);
        else if (t.length() == 6 || t.length() == 10) t = t.substring(t.length() - 6, t.length() - 2);
        else if (t.length() >= 4) t = t.substring(t.length() - 4);
        try {
            return Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(2, 4));
        } catch (Exception e) {
            return -1;
        }
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String s(double v) {
        return ChartPacket.valueString(v);
    }

    /** Real-time field list as triples {packet key, field, ""}; consecutive fields of one key form one packet. */
    public void setRealPacketData(String[] data) {
        realPacketInfo.removeAllElements();
        RealPacketInfo cur = null;
        for (int i = 0; i + 1 < data.length; i += 3) {
            if (cur == null || !cur.getPacketTitle().equals(data[i])) {
                cur = new RealPacketInfo(data[i]);
                realPacketInfo.addElement(cur);
            }
            cur.addField(data[i + 1]);
        }
    }

    public Vector<RealPacketInfo> getRealPacketInfo() {
        return realPacketInfo;
    }

    /** Period of a real-time bar: milliseconds for minute charts, a count for tick charts. */
    public void setRealAddTerm(int term) {
        realAddTerm = term;
    }

    public void setRealAddType(int type) {
        realAddType = type;
    }

    /** The chart's unit: minutes for minute charts, ticks for tick charts, else 1. */
    public int getTerm() {
        if (dateType == 4 || dateType == 7) return Math.max(1, realAddTerm / 60000);
        if (dateType == 5) return Math.max(1, realAddTerm);
        return 1;
    }

    // ---- types and formats ----

    public void setDateType(int type) {
        dateType = type;
    }

    public int getDateType() {
        return dateType;
    }

    public int getDataType() {
        return dateType;
    }

    public void setDateFormat(int format) {
        dateFormat = format;
        ChartPacket d = getChartPacket(BASIC[0]);
        if (d != null) d.format = format;
    }

    public int getPriceFormat() {
        return priceFormat;
    }

    public void setPriceFormat(String fmt) {
        priceFormat = ChartFormat.getPacketFormatIndex(fmt);
        for (String n : BASIC) {
            if (isPrice(n) && getChartPacket(n) != null) getChartPacket(n).format = priceFormat;
        }
    }

    /** Prices of len digits with decimalLen decimals. */
    public void setPriceFormat(String fmt, int len, int decimalLen) {
        priceLength = len;
        setPriceFormat(decimalLen > 0 ? "X0." + "0000".substring(0, Math.min(3, decimalLen - 1)) + "1" : fmt);
    }

    public void setPacketFormat(String name, String fmt) {
        ChartPacket p = getChartPacket(name);
        if (p != null) p.format = ChartFormat.getPacketFormatIndex(fmt);
    }

    /** name is shown like the prices. */
    public void setSyncPriceFormat(String name) {
        ChartPacket p = getChartPacket(name);
        if (p != null) p.format = priceFormat;
    }

    public int getDataFormat(String name) {
        ChartPacket p = getChartPacket(name);
        return p == null ? priceFormat : p.format;
    }

    /** Blank bars kept right of the last bar. */
    public int getMargin() {
        return margin;
    }
}
