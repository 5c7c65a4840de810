package drfn.chart.find;

import java.util.ArrayList;

import drfn.chartview.comm.DeviceCompat;

/**
 * The sample screens' requests (the vendor calls it DataDBManager too): real-time subscriptions
 * of codes go to the chart's real-time handler through the connection. The sample quote and
 * ticker TRs (DRDS) have no server or layout in the app, so those requests are not sent.
 */
public class DataServiceManager {
	/** Subscribes the first len codes to real-time records of type. */
	public static void dataDBMng_AdviseDRDS(ConnectionMgr connection, String type, ArrayList<String> codes, int len) {
		connection.deregRT();
		for (int i = 0; i < len && i < codes.size(); i++) connection.advised.add(new String[]{type, codes.get(i)});
		connection.regRT();
	}

	/** Ends the subscriptions of the first len codes. */
	public static void dataDBMng_UnAdviseDRDS(ConnectionMgr connection, String type, ArrayList<String> codes, int len) {
		connection.deregRT();
		for (int i = 0; i < len && i < codes.size(); i++) {
			for (int j = connection.advised.size() - 1; j >= 0; j--) {
				String[] a = connection.advised.get(j);
				if (a[0].equals(type) && a[1].equals(codes.get(i))) connection.advised.remove(j);
			}
		}
		connection.regRT();
	}

	/** The quote TR of the codes: not sent (no DRDS server). */
	public static void dataDBMng_RequestSiseTR(ConnectionMgr connection, ArrayList<String> codes) {
	}

	/** The ticker TR of key: not sent (no DRDS server). */
	public static void dataDBMng_RequestTickerTR(DeviceCompat callback, byte[] key, int len) {
	}
}
