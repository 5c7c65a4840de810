package drfn.chartview.util;

import android.graphics.Point;

import java.text.DecimalFormat;

/**
 * Display formats of chart packets. A packet format is an index into FORMATS: date layouts first,
 * then price precisions ("× 0.01" shows two decimals), then 107 for plain text.
 */
public class ChartFormat {
    /**
     * Format names by index; "x0.01" and "× 0.01" name the same format. 20 is the minute charts'
     * MMDDHHMM (ChartView.setDataType_MIN); 15 to 19 are not used.
     */
    private static final String[] FORMATS = {
            "YYYYMMDD", "YYMMDD", "YYYYMM", "YYMM", "MMDD", "DDHH", "DDHHMM", "DDHHMMSS", "HHMMSS", "HHMM",
            "X1", "X0.1", "X0.01", "X0.001", "X0.0001", "", "", "", "", "", "MMDDHHMM"};
    public static final int FORMAT_TEXT = 107;

    /**
     * Keys of the "@key=value" commands of a TR reply's auxiliary message, by the command number
     * ChartView.processTheCmdMsg switches on (empty slots are not used).
     */
    private static final String[] BOJO_KEYS = {
            "UM", "UD", "REALTERM", "", "RDATET", "", "", "", "", "",
            "USEREAL", "PRICEFORMAT", "HIGHLOW", "ADJUSTED"};

    private static String norm(String fmt) {
        return fmt.replace("×", "X").replace(" ", "").toUpperCase();
    }

    /** Index of a format name, or FORMAT_TEXT for an unknown one. */
    public static int getPacketFormatIndex(String fmt) {
        if (fmt == null) return FORMAT_TEXT;
        String n = norm(fmt);
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i].length() > 0 && FORMATS[i].equals(n)) return i;
        }
        return FORMAT_TEXT;
    }

    /** Command number of an auxiliary-message key, -1 for a key the chart does not handle. */
    public static int getBojoMsgIndex(String key) {
        if (key == null || key.length() == 0) return -1;
        String k = key.trim().toUpperCase();
        for (int i = 0; i < BOJO_KEYS.length; i++) {
            if (BOJO_KEYS[i].equals(k)) return i;
        }
        return -1;
    }

    /** Angle in whole degrees of the line from pts to pte, counter-clockwise from the x axis (screen y grows down). */
    public static int getAngle(Point pts, Point pte) {
        double rad = Math.atan2(pts.y - pte.y, pte.x - pts.x);
        return (int) Math.round(Math.toDegrees(rad));
    }

    /** data shown in format index: dates get separators, prices grouping and the format's decimals. */
    public static String getFormatedData(String data, int index) {
        if (data == null) return "";
        String s = data.trim();
        if (s.length() == 0 || index < 0 || index >= FORMATS.length || FORMATS[index].length() == 0) return s;
        if (!FORMATS[index].startsWith("X")) return formatDate(s, FORMATS[index]);
        double v;
        try {
            v = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return s;
        }
        int decimals = index - 10;
        StringBuilder p = new StringBuilder("#,##0");
        if (decimals > 0) {
            p.append('.');
            for (int i = 0; i < decimals; i++) p.append('0');
        }
        return new DecimalFormat(p.toString()).format(v);
    }

    /** Splits a digit string by the layout's fields: date parts with '/', time parts with ':', day and time with a space. */
    private static String formatDate(String s, String layout) {
        StringBuilder out = new StringBuilder();
        int pos = 0;
        int li = 0;
        char prevKind = 0;
        while (li < layout.length() && pos < s.length()) {
            char c = layout.charAt(li);
            int n = 0;
            while (li + n < layout.length() && layout.charAt(li + n) == c) n++;
            char kind = (c == 'Y' || c == 'M' && !isTime(layout, li)) || c == 'D' ? 'd' : 't';
            if (out.length() > 0) out.append(prevKind != kind ? " " : (kind == 'd' ? "/" : ":"));
            out.append(s, pos, Math.min(s.length(), pos + n));
            pos += n;
            li += n;
            prevKind = kind;
        }
        return out.toString();
    }

    /** An M after H in the layout is minutes. */
    private static boolean isTime(String layout, int i) {
        return layout.lastIndexOf('H', i) >= 0;
    }
}
