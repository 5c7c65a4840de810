/*
 * Callbacks for message and system-error data, request transactions, and packet, timeout and
 * release events keyed by transaction code.
 */
package app.control;

import app.request.MessageData;
import app.request.RequestTranData;

public interface MessageListener {
	void onMessageData(MessageData message);
	void onRecvPacket(int nLen, int nTrCode);
	void onRequestData(RequestTranData requestTran);
	void onRequestTimeout(int nTrCode);
	void onReleaseData(int nTrCode);
	void onSystemError(MessageData message);
}
