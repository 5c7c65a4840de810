/*
 * Forwards each real-data and TR-data callback this DeviceCompat receives, with code, bytes and
 * length unchanged, to the GwanView given at construction.
 */
package drfn.chart.find;

import drfn.chartview.comm.DeviceCompat;

class GwanRealDataRelay extends DeviceCompat {

	GwanView gwanView;
	
	public GwanRealDataRelay(GwanView parent){
		gwanView = parent;
	}
	
	@Override
	public void setRealData(String code,byte[] data,int len) {
		gwanView.setRealData(code, data, len);
	}

	@Override
	public void setTRData(String trcode, byte[] data,int len) {
		gwanView.setTRData(trcode, data, len);
	}
}
