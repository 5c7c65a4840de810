/*
 * Carries one message for a request: the request id, a code and text, a flag marking system
 * errors, and the listener it belongs to. All fields are plain accessors with no checks, and
 * toString formats them as two log lines.
 */
package app.request;

import app.control.MessageListener;

public class MessageData {

	private int rqId 				= 0;		// 요청 ID
	private MessageListener tranDataLink = null;
	
	private boolean systemError = false;		// System에러 인지 구분 요소

	// Message 구조
	private String messageCode 	= "";
	private String message 		= "";

	public String getMessage() {
		return message;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public int getRqID() {
		return rqId;
	}

	public boolean getSystemError() {
		return systemError;
	}
	
	public MessageListener getTranDataLink() {
		return tranDataLink;
	}

	public void setMessage(String msg) {
		message = msg;
	}
	
	public void setMessageCode(String code) {
		messageCode = code;
	}

	public void setRqID(int id) {
		rqId = id;
	}
	
	public void setSystemError(boolean error) {
		systemError = error;
	}
	
	public void setTranDataLink(MessageListener link) {
		tranDataLink = link;
	}

	/**
	 * With rqId 7, a system error, code "E1" and text "fail", this yields "MessageData - RqID: 7 -
	 * SysErr\n[E1] fail\n".
	 */
	@Override
	public String toString() {
		String strLog 	= "";
	 	
		strLog += "MessageData - RqID: " + rqId + (systemError ? " - SysErr" : "") + "\n";
		
		strLog += "[" + messageCode + "] " + message + "\n";
		
		return strLog;
	}



}
