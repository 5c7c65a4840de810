package drfn.chartview.util;

import java.util.Hashtable;

/**
 * Parser of the chart's fixed-width MS949 records: the reply headers CtlChartEx builds
 * (updateOutputData for the chart, the compare reply for compare charts) and the real-time
 * records of updateRealData. Widths are in bytes; each field is trimmed. getOffset() is where the
 * last record parsed ended.
 */
public class ChartSettings {
    /** "bojomsg" is variable: its length is the value of the field before it. */
    private static final String VAR = "bojomsg";

    private static final Object[] CHART = { "name", 20, "code", 10, "price", 15, "sign", 1, "change", 15, "chgrate", 6,
            "volume", 15, "open", 15, "high", 15, "low", 15, "pre", 15, "nkey", 14, "bojoLen", 6, "tmp", 5,
            "bojomsg_Len", 4, VAR, 0 };
    private static final Object[] CHART_FLOAT = { "name", 30, "price", 15, "sign", 1, "change", 15, "chgrate", 6,
            "volume", 15, "open", 15, "high", 15, "low", 15, "pre", 15, "nkey", 14, "bojoLen", 6, "tmp", 5,
            "bojomsg_Len", 4, VAR, 0 };
    private static final Object[] COMPARE = { "name", 20, "code", 10, "price", 10, "sign", 1, "change", 10, "chgrate", 6,
            "volume", 10, "open", 10, "high", 10, "low", 10, "nkey", 14, "bojoLen", 6, "tmp", 5, "bojomsg_Len", 4, VAR, 0 };
    private static final Object[] COMPARE_FLOAT = { "name", 30, "price", 10, "sign", 1, "change", 10, "chgrate", 6,
            "volume", 10, "open", 10, "high", 10, "low", 10, "nkey", 14, "bojoLen", 6, "tmp", 5, "bojomsg_Len", 4, VAR, 0 };
    /** Real-time record as ChartView.setRealData hands it on: key 4, length 4, then the body. */
    /**
     * The sample watch list's quote reply as GwanView.setTRData reads it: a count (8), then a GWANSIM_ITEM record a
     * code. Not in the tree either: the widths are this class's own, and the trading stand-in answers in them.
     */
    private static final Object[] GWANSIM = { "count", 8 };
    private static final Object[] GWANSIM_ITEM = { "price", 10, "sign", 1, "chgrate", 6, "volume", 12 };
    private static final Object[] REAL = { "keypad", 4, "len", 4, "type", 3, "code", 20, "gubun", 2, "time", 6,
            "price", 12, "open", 12, "high", 12, "low", 12, "volume", 12, "blank", 10, "value", 15, "sign", 1,
            "change", 12, "chgrate", 10, "cvolume", 12 };

    private int offset;

    private static Object[] layout(String code) {
        if (code == null) return null;
        if (code.equals(ChartUtil.TR_CHART_STOCK) || code.equals(ChartUtil.TR_CHART_INVESTOR)) return CHART;
        if (code.equals(ChartUtil.TR_CHART_FUTURE) || code.equals(ChartUtil.TR_CHART_UPJONG)) return CHART_FLOAT;
        if (code.equals(ChartUtil.TR_COMPARE_STOCK)) return COMPARE;
        if (code.equals(ChartUtil.TR_COMPARE_FUTURE)) return COMPARE_FLOAT;
        if (code.equals(ChartUtil.GWANSIM_O)) return GWANSIM;
        if (code.equals(ChartUtil.GWANSIM_ITEM_O)) return GWANSIM_ITEM;
        if (code.equals("S31") || code.equals("SC0") || code.equals("JS0") || code.equals("GTS")) return REAL;
        return null;
    }

    /**
     * The fields of data laid out as code's record says. A code whose layout is not known (the
     * ticker TRs: their layouts are not in the tree) gives an empty table.
     */
    public Hashtable<String, String> makeTrData(String code, byte[] data) {
        Hashtable<String, String> t = new Hashtable<String, String>();
        offset = 0;
        Object[] l = layout(code);
        if (l == null || data == null) return t;
        int pos = 0;
        String prev = "0";
        for (int i = 0; i < l.length; i += 2) {
            String name = (String) l[i];
            int len = (Integer) l[i + 1];
            if (name.equals(VAR)) {
                try {
                    len = Integer.parseInt(prev.trim());
                } catch (NumberFormatException e) {
                    len = 0;
                }
            }
            len = Math.max(0, Math.min(len, data.length - pos));
            String v;
            try {
                v = new String(data, pos, len, "MS949");
            } catch (Exception e) {
                v = new String(data, pos, len);
            }
            prev = v;
            t.put(name, v.trim());
            pos += len;
        }
        offset = pos;
        return t;
    }

    /** Where the last record makeTrData parsed ended. */
    public int getOffset() {
        return offset;
    }

    public void destroy() {
        offset = 0;
    }
}
