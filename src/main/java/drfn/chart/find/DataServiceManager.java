package drfn.chart.find;

import java.util.ArrayList;
import java.util.Arrays;

import com.cyvera.corelib.net.session.NetSession;

import app.control.MessageListener;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import drfn.chartview.comm.DeviceCompat;

/**
 * The sample screens' requests (the vendor calls it DataDBManager too): real-time subscriptions
 * of codes go to the chart's real-time handler through the connection; the quote and ticker TRs
 * go through the app's session (NetSession), and each reply goes to the screen's setTRData. The
 * tree names no TR codes for them: TR_SISE and TR_TICKER are this class's own.
 */
public class DataServiceManager {
	static final String TR_SISE = "GWANS";
	static final String TR_TICKER = "TICKR";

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

	/** The quote TR of the codes (each as GwanView lists it: its type, then the code in six), one after another; the reply goes to the connection's screen. */
	public static void dataDBMng_RequestSiseTR(ConnectionMgr connection, ArrayList<String> codes) {
		StringBuilder data = new StringBuilder();
		for (String code : codes) data.append(code);
		request(TR_SISE, data.toString().getBytes(), connection.receiver);
	}

	/** The ticker TR of key; the reply goes to callback. */
	public static void dataDBMng_RequestTickerTR(DeviceCompat callback, byte[] key, int len) {
		request(TR_TICKER, Arrays.copyOf(key, len), callback);
	}

	private static void request(final String trCode, byte[] data, final DeviceCompat receiver) {
		TrRequest request = new TrRequest();
		request.setTrCode(trCode);
		request.setPacketFlag((byte) 3);
		request.setReqData(data);
		request.setTranDataLink(new MessageListener() {
			@Override
			public void onRequestData(RequestTranData tran) {
				byte[] reply = Arrays.copyOf(tran.getData(), tran.getDataLength());
				receiver.setTRData(trCode, reply, reply.length);
			}

			@Override
			public void onMessageData(MessageData message) {
			}

			@Override
			public void onRecvPacket(int nLen, int nTrCode) {
			}

			@Override
			public void onRequestTimeout(int nTrCode) {
			}

			@Override
			public void onReleaseData(int nTrCode) {
			}

			@Override
			public void onSystemError(MessageData message) {
			}
		});
		NetSession.requestData(request);
	}
}
