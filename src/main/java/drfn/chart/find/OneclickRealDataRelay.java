/*
 * Forwards each real-data and TR-data callback this DeviceCompat receives, with all arguments
 * unchanged, to the OneclickView passed to its constructor.
 */
package drfn.chart.find;

import drfn.chartview.comm.DeviceCompat;

class OneclickRealDataRelay extends DeviceCompat {

	OneclickView oneclickView;
	
	public OneclickRealDataRelay(OneclickView parent){
		oneclickView = parent;
	}
	
	@Override
	public void setRealData(String code,byte[] data,int len) {
		oneclickView.setRealData(code, data, len);
	}

	@Override
	public void setTRData(String trcode, byte[] data,int len) {
		oneclickView.setTRData(trcode, data, len);
	}
}
