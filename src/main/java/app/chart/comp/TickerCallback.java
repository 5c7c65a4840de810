package app.chart.comp;

import drfn.chartview.comm.DeviceCompat;

/**
 * Passes the ticker's TR replies and real-time records, unchanged, to the TickerView given at
 * construction.
 */
class TickerCallback extends DeviceCompat {

	TickerView tickerView;

	TickerCallback(TickerView parent) {
		tickerView = parent;
	}

	@Override
	public void setRealData(String code, byte[] data, int len) {
		tickerView.setRealData(code, data, len);
	}

	@Override
	public void setTRData(String trcode, byte[] data, int len) {
		tickerView.setTRData(trcode, data, len);
	}
}
