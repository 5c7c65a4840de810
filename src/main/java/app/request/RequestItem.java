package app.request;

import app.control.MessageListener;

/**
 * TR 요청 정보 클래스
 */
public class RequestItem {

	/** 요청 대기 중 **/
	public static final byte	RQ_ITEM_STATUS_WAIT			= 0x00;
	/** 요청 발송 중 **/
	public static final byte	RQ_ITEM_STATUS_SEND			= 0x01;
	/** 수신 중 **/
	public static final byte	RQ_ITEM_STATUS_RECV_FIRST	= 0x02;
	public static final byte	RQ_ITEM_STATUS_RECV_MID		= 0x03;
	public static final byte	RQ_ITEM_STATUS_RECV_LAST	= 0x04;
	/** 릴리즈 **/
	public static final byte	RQ_ITEM_STATUS_RELEASE		= 0x05;
	/** TimeOut **/
	public static final byte	RQ_ITEM_STATUS_TIMEOUT		= 0x06;

	/** 들어온 요구 class */
	private MessageListener		tranDataLink				= null;
	/** TR요청 시작 시간 */
	private long				startTick					= 0L;

	
	/**
	 * 잔여 시간. resetAssignTime 호출시 timeOutBell 값이 대입되며 checkTimeOut 호출마다 1씩
	 * 감소하다가 0보다 작아지면 요청 타임 아웃됨.
	 */
	private long				remainingTime				= 0L;

	/** resetAssignTime 호출시 잔여 시간에 대입되는 값 */
	private long				timeOutBell					= 30;

	/** request 상태 */
	private byte				requestStatus				= RQ_ITEM_STATUS_WAIT;

	/** 요청에 대한 응답 데이터가 들어오는 RequestTranData DATA */
	private RequestTranData	responseData				= null;

	public RequestItem() {
		this.startTick = 0L;
	}

	/**
	 * Counts one tick per call while the item is active. After resetAssignTime with timeOutBell
	 * 30, the 31st call drops remainingTime to -1 and returns true. Once the status is TIMEOUT,
	 * later calls return false, so a timeout is reported only once.
	 */
	public boolean checkTimeOut() {
		if (RQ_ITEM_STATUS_WAIT == requestStatus || RQ_ITEM_STATUS_TIMEOUT == requestStatus)
			return false;

		remainingTime--;
		if (this.remainingTime < 0) {
			requestStatus = RQ_ITEM_STATUS_TIMEOUT;
			return true;
		}

		return false;
	}

	public byte getRequestStatus() {
		return requestStatus;
	}

	/**
	 * @return the responseData
	 */
	public RequestTranData getResponseData() {
		return responseData;
	}

	public long getStartTick() {
		return startTick;
	}

	public long getTimeOutBell() {
		return timeOutBell;
	}

	public MessageListener getTranDataLink() {
		return tranDataLink;
	}

	/**
	 * timeOutBell is not reset, so a reused item keeps its configured timeout.
	 */
	public void initRequestItemInfo() {
		tranDataLink = null;
		startTick = 0L;
		remainingTime = 0L;
		requestStatus = RQ_ITEM_STATUS_WAIT;
		responseData = null;
	}

	/**
	 * Call this before the status leaves WAIT. If remainingTime is still 0, the first check times
	 * out.
	 */
	public long resetAssignTime() {
		remainingTime = timeOutBell;
		return remainingTime;
	}

	public void setRequestStatus(byte requestStatus) {
		this.requestStatus = requestStatus;
	}

	/**
	 * @param responseData
	 *            the responseData to set
	 */
	public void setResponseData(RequestTranData responseData) {
		this.responseData = responseData;
	}

	public void setStartTick(long startTick) {
		this.startTick = startTick;
	}

	public void setTimeOutBell(long timeOutBell) {
		this.timeOutBell = timeOutBell;
	}

	public void setTranDataLink(MessageListener tranDataLink) {
		this.tranDataLink = tranDataLink;
	}

}
