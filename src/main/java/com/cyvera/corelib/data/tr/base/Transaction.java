/*
 * Base for a request/response exchange. A subclass supplies the outgoing packet by overriding
 * getPacketBuilder and parses replies by overriding setPacketBuilder. This class sends through a
 * NetSession and turns the MessageListener callbacks into error state plus a notification to one
 * OnReceivedListener. The constructor creates the subclass's INPUT and OUTPUT holders by
 * reflection. Each requestData call clears the error fields, and onReleaseData, onRequestTimeout
 * and onSystemError report isError to the listener stored by the latest requestData call.
 */
package com.cyvera.corelib.data.tr.base;

import com.cyvera.corelib.net.session.NetSession;

import app.control.MessageListener;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;

public class Transaction implements MessageListener {

	public abstract class INPUT {
	}

	public abstract class STATES {

		public PB getPacketBuilder() throws Exception {
			return null;
		}
	}

	public abstract class OUTPUT {
	}

	public interface OnReceivedListener {

		public void onReceived(boolean Error);
	}

	public INPUT input;

	public OUTPUT output;

	public static final byte ELECTRO_NONE = 0;
	public static final byte ELECTRO_SIGN = 1;

	public static final byte ELECTRO_SIGN_FULL = 2;

	protected byte headerType = 3;

	protected boolean encrypt = false;

	protected boolean certify = false;

	protected int timeout = 30;

	protected boolean useAttr = false;

	protected boolean isError;

	protected String error;
	protected String message;

	protected OnReceivedListener onReceivedListener;

	/**
	 * Finds nested classes named INPUT and OUTPUT in the runtime subclass and builds them through
	 * their inner-class constructor, which takes this instance. Any failure, such as a missing
	 * class or a non-public constructor, is printed and leaves the field null.
	 */
	public Transaction() {
		try {
			String className = this.getClass().getName();
			input = (Transaction.INPUT) Class.forName(className + "$INPUT")
					.asSubclass(Transaction.INPUT.class)
					.getConstructor(this.getClass()).newInstance(this);
			output = (Transaction.OUTPUT) Class.forName(className + "$OUTPUT")
					.asSubclass(Transaction.OUTPUT.class)
					.getConstructor(this.getClass()).newInstance(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean getCertify() {
		return certify;
	}

	public boolean getEncrypt() {
		return encrypt;
	}

	public String getErrorCode() {
		return error;
	}

	public String getErrorMessage() {
		return message;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public boolean getUseAttr() {
		return useAttr;
	}

	public boolean isError() {
		return isError;
	}

	@Override
	public void onMessageData(MessageData md) {
		String code = md.getMessageCode();
		if (code == null || code.length() <= 0)
			return;

		error = code;
		message = md.getMessage();
	}

	@Override
	public void onReleaseData(int rqId) {
		if (onReceivedListener != null)
			onReceivedListener.onReceived(isError);
	}

	@Override
	public void onRecvPacket(int tmnum, int recvSize) {
	}

	/**
	 * Wraps the received bytes in a PB and hands it to setPacketBuilder with the data length and
	 * block name; exceptions are printed.
	 */
	@Override
	public void onRequestData(RequestTranData tranData) {
		try {
			PB pb = new PB(tranData.getData());
			setPacketBuilder(pb, tranData.getDataLength(),
					tranData.getBlockName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the request failed with a timeout message naming the class, then notifies the
	 * listener.
	 */
	@Override
	public void onRequestTimeout(int rqId) {
		isError = true;
		message = String
				.format("[%s] 응답시간이 초과 되었습니다. 통신상태를 점검하여 주시기 바랍니다.",
						this.getClass().getSimpleName());
		if (onReceivedListener != null)
			onReceivedListener.onReceived(isError);
	}

	@Override
	public void onSystemError(MessageData md) {
		isError = true;
		error = md.getMessageCode();
		message = md.getMessage();
		if (onReceivedListener != null)
			onReceivedListener.onReceived(isError);
	}

	public void setCertify(boolean certify) {
		this.certify = certify;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public void setPacketBuilder(PB pb, int DataLength,
			String blockName) throws Exception {
	}

	public int requestData(OnReceivedListener onReceivedListener) {
		return requestData(NetSession.getInstance(), onReceivedListener);
	}

	public PB getPacketBuilder() throws Exception {
		return null;
	}

	public void setTimeout(int timeout) {

		this.timeout = timeout;

	}

	public void setUseAttr(boolean useAttr) {
		this.useAttr = useAttr;
	}

	/**
	 * Resets isError, error and message, builds the packet from getPacketBuilder and sends it
	 * under the class's simple name as the transaction code. The listener is stored before sending
	 * so that later callbacks can reach it. It returns the request id from netSession, or -1 if
	 * any step throws, including a null packet.
	 */
	public int requestData(NetSession netSession,
			OnReceivedListener onReceivedListener) {

		isError = false;
		error = "";
		message = "";

		int rqId = -1;

		PB pb;
		try {
			pb = getPacketBuilder();

			String className = this.getClass().getSimpleName();

			TrRequest trData = new TrRequest();
			trData.setTranDataLink(this);
			trData.setTrCode(className);
			trData.setEncrypt(encrypt);
			trData.setCertify(certify);
			trData.setDataHeaderType(headerType);
			trData.setTimeOut(timeout);

			byte[] reqData = pb.toBytes();
			trData.setReqData(reqData);

			this.onReceivedListener = onReceivedListener;

			rqId = netSession.requestData(trData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rqId;
	}
}
