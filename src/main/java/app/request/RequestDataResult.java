/*
 * Pairs a listener-to-id map, of the kind DataLinkTable keeps, with one real-data item.
 */
package app.request;

import app.control.DataReceiveListener;

import java.util.HashMap;

public class RequestDataResult {
	public HashMap<DataReceiveListener, Integer> m_setDataLink = null;
	public RealDataRequest m_dataResult = null;
}
