package app.chart.comp;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
	private int minValue;
	private int maxValue;

	public RangeInputFilter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public RangeInputFilter(String minValue, String maxValue) {
		this.minValue = Integer.parseInt(minValue);
		this.maxValue = Integer.parseInt(maxValue);
	}

	/**
	 * Parses the existing text with the new input appended and accepts it (null) only when the
	 * number is in range. Otherwise it rejects by returning "". With range 1..100, "10" + "5" =
	 * 105 is rejected.
	 */
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			int input = Integer.parseInt(dest.toString() + source.toString());
			if (inRange(minValue, maxValue, input))
				return null;
		} catch (NumberFormatException nfe) { }
		return "";
	}

	/**
	 * Bounds are accepted in either order, both inclusive.
	 */
	private boolean inRange(int a, int b, int c) {
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
}
