/*
 * Describes one outgoing transaction request as plain settable fields: flag and command bytes, the
 * request body, a timeout, a request-only flag and the listener. Nothing is validated here.
 */
package app.request;

import app.control.MessageListener;

public class TranRequest {

	private MessageListener tranDataLink = null;
	
	private byte packetFlag 		= 0x00;
	private byte command 			= 0x00;
	private byte[] reqData 			= null;
	
	/**
	 * Defaults to 30 unless setTimeOut is called.
	 */
	private int timeOut				= 30;
	private boolean requestOnly 	= false;

	public byte getCommand() {
		return command;
	}
	
	public byte getPacketFlag() {
		return packetFlag;
	}

	public byte[] getReqData() {
		return reqData;
	}
	
	public int getTimeOut() {
		return timeOut;
	}
	
	public MessageListener getTranDataLink() {
		return tranDataLink;
	}
	
	public boolean isRequestOnly() {
		return requestOnly;
	}
	
	public void setCommand(byte comm) {
		command = comm;
	}
	
	public void setPacketFlag(byte flag) {
		packetFlag = flag;
	}

	public void setReqData(byte[] data) {
		reqData = data;
	}
	
	/**
	 * Encodes with the platform default charset through String.getBytes.
	 */
	public void setReqData(String data) {
		reqData = data.getBytes();
	}
	
	public void setRequestOnly(boolean only) {
		requestOnly = only;
	}
	
	public void setTimeOut(int timeout) {
		timeOut = timeout;
	}
	
	public void setTranDataLink(MessageListener link) {
		tranDataLink = link;
	}

}
