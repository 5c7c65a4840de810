package drfn.chart.util;

/**
 * Min/max over arrays. The range methods look at the count values that end just before end
 * (data[end - count] .. data[end - 1]), clipped to the array; an empty range gives +/- infinity.
 */
public class ArrayMath {
    public static double getMAX(double a, double b) {
        return Math.max(a, b);
    }

    public static double getMIN(double a, double b) {
        return Math.min(a, b);
    }

    public static double getRangeMax(double[] data, int end, int count) {
        double max = Double.NEGATIVE_INFINITY;
        if (data == null) return max;
        int e = Math.min(end, data.length);
        for (int i = Math.max(0, end - count); i < e; i++) {
            if (data[i] > max) max = data[i];
        }
        return max;
    }

    public static double getRangeMin(double[] data, int end, int count) {
        double min = Double.POSITIVE_INFINITY;
        if (data == null) return min;
        int e = Math.min(end, data.length);
        for (int i = Math.max(0, end - count); i < e; i++) {
            if (data[i] < min) min = data[i];
        }
        return min;
    }

    /** As getRangeMin, skipping zero values (bars with no trade). */
    public static double getRangeMin_NoZero(double[] data, int end, int count) {
        double min = Double.POSITIVE_INFINITY;
        if (data == null) return min;
        int e = Math.min(end, data.length);
        for (int i = Math.max(0, end - count); i < e; i++) {
            if (data[i] != 0 && data[i] < min) min = data[i];
        }
        return min;
    }

    /** Largest value of the array. */
    public static double getDoubleMaxT(double[] data) {
        double max = Double.NEGATIVE_INFINITY;
        for (double d : data) {
            if (d > max) max = d;
        }
        return max;
    }
}
