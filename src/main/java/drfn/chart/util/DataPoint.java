package drfn.chart.util;

/** A chart point: x is a date/time index value, y a price. */
public class DataPoint {
    public double x;
    public double y;

    public DataPoint() {
    }

    public DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
