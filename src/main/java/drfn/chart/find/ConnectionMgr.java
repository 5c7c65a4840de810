package drfn.chart.find;

import java.util.Vector;

import drfn.chartview.comm.DeviceCompat;
import drfn.chartview.host.BlockHost;
import drfn.chartview.util.ChartUtil;

/**
 * A sample screen's connection to the chart's real-time feed: the codes it subscribed to (through
 * DataServiceManager) are registered with the chart's real-time handler, and each record goes on
 * to the screen through its relay.
 */
public class ConnectionMgr implements BlockHost {
	/** Where records for the screen go. */
	final DeviceCompat receiver;
	/** Subscriptions as {type, code}. */
	final Vector<String[]> advised = new Vector<String[]>();

	public ConnectionMgr(GwanView view) {
		receiver = new GwanRealDataRelay(view);
	}

	@Override
	public void regRT() {
		if (ChartUtil.rt == null) return;
		for (String[] a : advised) ChartUtil.rt.registeRT(a[0], a[1], this, new int[]{0, 0, 0, 0});
	}

	@Override
	public void deregRT() {
		if (ChartUtil.rt == null) return;
		Vector<String> keys = new Vector<String>();
		for (String[] a : advised) keys.add(a[0] + a[1]);
		ChartUtil.rt.removeRT(keys, this);
	}

	@Override
	public void repaintRT(String key, byte[] data) {
		receiver.setRealData(key, data, data.length);
	}

	/** A quote list has no older rows to load. */
	@Override
	public void addData(boolean bRedraw) {
	}
}
