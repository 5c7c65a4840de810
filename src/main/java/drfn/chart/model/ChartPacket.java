package drfn.chart.model;

import drfn.chartview.util.ChartFormat;

/**
 * One named series of the chart data: dates as strings, everything else as doubles. Values are
 * kept oldest first; format is a ChartFormat index.
 */
public class ChartPacket {
    private final String title;
    private String[] sdata;
    private double[] ddata;
    private int count;
    int format;
    /** Byte width of the field in a raw TR row. */
    int length;

    public ChartPacket(String title, boolean isString, int format) {
        this.title = title;
        this.format = format;
        if (isString) sdata = new String[0];
        else ddata = new double[0];
    }

    public String getTitle() {
        return title;
    }

    public boolean isStringPacket() {
        return sdata != null;
    }

    public int getDataCount() {
        return count;
    }

    void setStrings(String[] data) {
        sdata = data == null ? new String[0] : data;
        ddata = null;
        count = sdata.length;
    }

    void setDoubles(double[] data) {
        ddata = data == null ? new double[0] : data;
        sdata = null;
        count = ddata.length;
    }

    String[] getStrings() {
        if (sdata != null) return sdata;
        String[] s = new String[count];
        for (int i = 0; i < count; i++) s[i] = valueString(ddata[i]);
        return s;
    }

    double[] getDoubles() {
        if (ddata != null) return ddata;
        double[] d = new double[count];
        for (int i = 0; i < count; i++) {
            try {
                d[i] = Double.parseDouble(sdata[i].trim());
            } catch (Exception e) {
                d[i] = 0;
            }
        }
        return d;
    }

    /** The value at index as a plain string; "" outside the series. */
    String getString(int index) {
        if (index < 0 || index >= count) return "";
        return sdata != null ? sdata[index] : valueString(ddata[index]);
    }

    static String valueString(double v) {
        if (v == Math.rint(v) && !Double.isInfinite(v)) return String.valueOf((long) v);
        return String.valueOf(v);
    }

    /** Drops all values and makes room for n. */
    void init(int n) {
        if (sdata != null) sdata = new String[0];
        else ddata = new double[0];
        count = 0;
    }

    /** Inserts n empty values before the present ones (older data about to be loaded). */
    public void initAppendData(int n) {
        if (n <= 0) return;
        if (sdata != null) {
            String[] s = new String[count + n];
            for (int i = 0; i < n; i++) s[i] = "";
            System.arraycopy(sdata, 0, s, n, count);
            sdata = s;
        } else {
            double[] d = new double[count + n];
            System.arraycopy(ddata, 0, d, n, count);
            ddata = d;
        }
        count += n;
    }

    /** Appends one value at the end. */
    void append(String value) {
        if (sdata != null) {
            String[] s = new String[count + 1];
            System.arraycopy(sdata, 0, s, 0, count);
            s[count] = value;
            sdata = s;
        } else {
            double[] d = new double[count + 1];
            System.arraycopy(ddata, 0, d, 0, count);
            d[count] = parse(value);
            ddata = d;
        }
        count++;
    }

    /** Writes value at index (0 <= index < count). */
    void put(int index, String value) {
        if (index < 0 || index >= count) return;
        if (sdata != null) sdata[index] = value;
        else ddata[index] = parse(value);
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Replaces the last value (a real-time update of the current bar); an empty packet gets one value. */
    public void setData(String value) {
        if (count == 0) append(value);
        else put(count - 1, value);
    }

    public String getLastStringData() {
        return getString(count - 1);
    }

    /** The day part (yyyyMMdd) of a date value of this packet; shorter values come back whole. */
    public String getDate(String date) {
        if (date == null) return "";
        String d = date.trim();
        return d.length() > 8 ? d.substring(0, 8) : d;
    }

    /** The value at index formatted with this packet's format. */
    String getFormatData(int index) {
        return ChartFormat.getFormatedData(getString(index), format);
    }
}
