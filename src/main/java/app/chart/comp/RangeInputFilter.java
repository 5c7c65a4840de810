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
	 * Parses the text that would result from the edit and accepts it (null) only when the
	 * number is in range. Otherwise it rejects by returning "". With range 1..100, "10" + "5" =
	 * 105 is rejected.
	 */
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// A deletion is accepted as before, so the field can still be cleared.
		if (start == end)
			return null;
		try {
			String result = dest.subSequence(0, dstart).toString()
					+ source.subSequence(start, end).toString()
					+ dest.subSequence(dend, dest.length()).toString();
			int input = Integer.parseInt(result);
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
