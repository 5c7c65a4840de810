package app.cond.util;

import java.util.Hashtable;

/**
 * What the condition-search views ask of their host (CtlStockFind): send a packet under a request
 * tag, or pass a request with named values.
 */
public interface UserProtocol {
	void requestCondData(int nCode, byte[] bytesToSend);

	void requestInfo(int nCode, Hashtable<String, String> infoTable);
}
