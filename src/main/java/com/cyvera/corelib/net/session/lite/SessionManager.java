/*
 * Runs one TCP client session. connectSession stores the host, port and SessionHandler, then
 * starts a session thread. That thread opens the socket, gives its streams to a SessionReceiver
 * and a SessionSender that each run on their own thread, and then idles until running is cleared.
 * Outgoing TR and real-time requests are built by the PacketManager and queued on the sender, and
 * incoming packets come back from the receiver through receiveProcess into the same PacketManager.
 * Connection events reach the handler as messages, and the handler's m_isReceiveReal and
 * m_isConfirmedSession flags gate real-time subscribe and release requests.
 */
package com.cyvera.corelib.net.session.lite;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.account.UserSession;
import app.cert.SecureChannelManager;
import app.control.DataReceiveListener;
import app.control.MessageListener;
import app.packet2.PacketManager;
import app.request.DataLinkTable;
import app.request.KeyListRequest;
import app.request.Packet;
import app.request.RequestItem;
import app.request.TrRequest;
import com.cyvera.corelib.net.session.SessionHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Vector;

public class SessionManager implements Runnable{
	/**
	 * 통신 전용 쓰레드 이름
	 */
	public static final String SESSION_MANAGER_THREAD_LITE_NAME = "Session Manager Thread (Lite)";
	
	/**
	 * The sender and receiver are created once per manager and reused on every connect;
	 * connectSocket gives them fresh streams through initSender and initReceiver.
	 */
	private SessionSender 			sender = new SessionSender(this);
	private SessionReceiver 		receiver = new SessionReceiver(this);
	private PacketManager 			packetManager = new PacketManager();

	private String 					host = "";
	private int 					port = 0;
	private Socket 					socket = null;
	/**
	 * Volatile because callers and the shutdown hook write it while the session thread polls it in
	 * run.
	 */
	private volatile boolean		running = false;
	/**
	 * Set only after both workers have started; requestData refuses with -99 while it is false.
	 */
	private boolean					connected = false;
	/**
	 * Counted by incConnectRetry: starting from 0, calls one to five return true and the sixth
	 * returns false, until resetConnectRetry sets it back to 0.
	 */
	private int 					connectRetryCount = 0;
	/**
	 * 통신상태 프로세싱 객체
	 */
	private SessionHandler sessionState = null;
	/**
	 * 프로그램에 의한 강제종료시 프로그램내에 통신종료 처리가 안될 경우, 처리를 위한 코드 
	 */
	private final Thread shutdownThread = new Thread(){
		@Override
		public void run() {
			// Only clears running and pending TR items; the session thread closes the socket once
			// its poll loop sees running false.
			resetSession();
		}
	};
	/**
	 * 소켓 접속
	 * @throws UnknownHostException
	 * @throws IllegalArgumentException
	 * @throws IOException
	 * @throws SecurityException
	 * @throws SocketTimeoutException
	 * @throws SocketException
	 */
	private void connectSocket() throws UnknownHostException, IllegalArgumentException, IOException, SecurityException, SocketTimeoutException, SocketException
	{
		// Connects only when no socket is held, so a repeat call does nothing; disconnectSocket
		// nulls the field so a later connect can build a new one.
		if(socket == null)
		{
			socket = new Socket();
			
			InetSocketAddress socketAddress = new InetSocketAddress(host,port);
			
			Log.d("통신", String.format("서버 접속 :%s,%d",host, port)); 
			// Blocks up to UserSession.ms_nConnectTimeout ms; a timeout reaches run as
			// SocketTimeoutException and is reported as cause -3.
			socket.connect(socketAddress, UserSession.ms_nConnectTimeout);
			
			DataInputStream dis = new DataInputStream(socket.getInputStream());
			DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			
			if(receiver != null)
			{
				receiver.initReceiver(dis);
				receiver.startReceiver();
			}
			
			if(sender != null)
			{
				sender.initSender(dos);
				sender.startSender();
			}
			
			// Set before notifying, so a handler reacting to NETSESSION_CONNECTED can already call
			// requestData.
			connected = true;
			notifyConnected(0);
		}
	}
	/**
	 * 소켓 접속해제
	 */
	private synchronized void disconnectSocket(int nCause)
	{
		// Synchronized because the session thread and both worker threads (via errorSession) can
		// reach it; the null check turns a second call into a no-op.
		if(socket != null)
		{
			// Only the disconnect of a live connection shuts the streams and sends
			// NETSESSION_DISCONNECTED; after a failed connect, connected is still false, so the
			// workers are just stopped and the socket closed.
			if( connected){
				connected = false;
				
				try{
					socket.shutdownInput();
					socket.shutdownOutput();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					notifyDisconnected(nCause);
				} catch (Exception e) {
				}
			}
			
			// Each stop clears the worker's running flag and closes and drops its stream.
			if(sender != null)
				sender.stopSender();
		
			if(receiver != null)
				receiver.stopReceiver();
			
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			socket = null;
		}
	}
	/**
	 * 세션연결 중지시 내부 통신 종료 요청
	 */
	private boolean resetSession()
	{
		
		// Leaves the socket alone; the session thread's loop in run notices within about 100 ms
		// and calls disconnectSocket.
		running = false;
		
		if ( packetManager != null){
			Log.d("통신", "procCloseSession - packet manager is not null - tr list deleted");
			packetManager.initRequestTranItem();
		}
		
		Log.d("통신", "procCloseSession - ");
		
		return true;
	}
	/**
	 * 세션 연결 쓰레드 시작
	 */
	private int startSessionThread()
	{
		// Returns 0 even when a session thread already exists, so a repeated connectSession only
		// overwrites host and port, which are used on the next connect.
		if(running) return 0;
		running = true;

		Thread t = new Thread(this);
		t.setName(SESSION_MANAGER_THREAD_LITE_NAME);
		t.start();
		
		return 0;
	}
	
	
	
	/**
	 * Worker threads call this through errorSession with negative codes (receiver -11 to -13,
	 * sender -21 and -22), and the code becomes the disconnect cause; clearing running also ends
	 * the session thread's loop.
	 */
	private void handleError(int nCause)
	{
		if (connected) 
			disconnectSocket(nCause);
		
		running = false;
		
		if (packetManager != null)
			packetManager.initRequestTranItem();
	}

	/**
	 * 종료 훅 등록 및 패킷 매니저 초기화
	 */
	private boolean initialize(Context context)
	{
		// A hook is registered on every initialize; initNetSession calls it once per new manager.
		Runtime.getRuntime().addShutdownHook(shutdownThread);
		
		if( packetManager != null){
			packetManager.initPacketManager(context);
		}
		
		return true;
	}
	
	/**
	 * Queues a release packet for every registered real-time item, then drops all registrations
	 * locally; closeSession uses it, and so does setReceiveReal when turning receiving off without
	 * immediatly.
	 */
	private boolean flushRealReleases()
	{
		if(packetManager == null)
			return false;
		
		Vector<Packet> vecRelReal = packetManager.makeReleaseAllRealPacket();
		
		ArrayList<byte[]>	arrPkt = null;
		Packet 				pkt = null;
		
		for(int n=0; n<vecRelReal.size(); n++)
		{
			pkt = vecRelReal.get(n);
			arrPkt = packetManager.makePacketArray(pkt);
			
			if( arrPkt != null && arrPkt.size() > 0)
			{
				sender.addSendPackets(arrPkt);
				// Safe to clear because addAll has already copied the references into the send
				// queue.
				arrPkt.clear();
			}
		}
		
		vecRelReal.removeAllElements();
		
		packetManager.removeAllRequestRealItem();
		
		return true;
	}
	
	/**
	 * 클라이언트 실시간 릴리즈 요청 패킷 생성
	 */
	private boolean releaseRealData(KeyListRequest oKeyObj)
	{
		if( packetManager == null)
			return false;
		
		// A BC code that was never requested has nothing to release.
		DataLinkTable tableDataLink = packetManager.getRequestRealItem(oKeyObj.getBcCode());
		if( tableDataLink == null)
			return false;
		
		Vector<String> keyList = new Vector<String>();
		int nCount = oKeyObj.getKeyDataCount();
		
		// A non-zero key length means per-key links: only keys whose link was really removed go
		// into the packet. For example, keys A, "" and B with only A linked give keyList [A]; if
		// none are removed, nothing is sent and true is returned.
		if( oKeyObj.getKeyLength() != 0)
		{
			if( nCount <= 0)
				return false;
			
			String 	strKey = null;
			boolean bRem = false;
			
			for(int i=0; i<nCount; i++)
			{
				strKey = oKeyObj.getKeyData(i);
				
				if (strKey != null && strKey.isEmpty() == false)
					bRem = tableDataLink.unsetDataLink(strKey, oKeyObj.getRealDataLink(), 0);
				else
					bRem = false;
				
				if( bRem)
					keyList.add(strKey);
			}
			
			if( keyList.size() <= 0)
				return true;
		}
		else
		{
			// Key length 0 is a whole-code link; if unlinking removes nothing, no packet is sent.
			if( false == tableDataLink.unsetDataLink(oKeyObj.getRealDataLink(), 0))
				return true;
		}
		
		// 66 : 실시간 릴리즈 요청
		Packet pktRel = packetManager.makeRequestRealPacket((byte) 66, 
															oKeyObj.getBcCode(), 
															oKeyObj.getKeyLength(), 
															keyList);
		// A non-zero m_nResult means the packet could not be built; links removed above stay
		// removed.
		if( pktRel.m_nResult != 0)
			return false;
		
		// 릴리즈 요청에 대한 패킷 생성
		ArrayList<byte[]> arrPkt = packetManager.makePacketArray(pktRel);
		// The table entry is dropped only once no links remain in it, and only when packet bytes
		// were produced.
		if( arrPkt != null && arrPkt.size() > 0)
		{
			// 만약 등록된게 없으면 맵 아이템 제거 
			if (tableDataLink.isDataLinkEmpty())
				packetManager.removeRequestRealItem(oKeyObj.getBcCode());
			// 생성된 패킷 전송
			sender.addSendPackets(arrPkt);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns null if construction throws; otherwise returns a manager with the shutdown hook
	 * registered and the PacketManager initialized with context.
	 */
	public static SessionManager initNetSession(Context context)
	{
		SessionManager session = null;
		
		try
		{
			session = new SessionManager();
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		session.initialize(context);
		
		return session;
	}
	
	/**
	 * Resets the request item for nRqID; returns false for an unknown id or when the reset throws.
	 */
	private boolean releaseTranItem(int nRqID)
	{
		RequestItem tempTran = packetManager.getRequestTranItem(nRqID);
		
		if( tempTran == null)
			return false;
		try {
			tempTran.initRequestItemInfo();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Works like releaseRealData: it creates the table on the first request and sends only newly
	 * linked keys, so a key whose setDataLink returns false is not requested again.
	 */
	private boolean requestRealData(KeyListRequest oKeyObj)
	{
		if( packetManager == null)
			return false;
		
		DataLinkTable tableDataLink = packetManager.getRequestRealItem(oKeyObj.getBcCode());
		if( tableDataLink == null)
			tableDataLink = packetManager.newRequestRealItem(oKeyObj.getBcCode(), oKeyObj.getKeyLength());
		
		Vector<String> keyList = new Vector<String>();
		int nCount = oKeyObj.getKeyDataCount();
		
		if( oKeyObj.getKeyLength() != 0)
		{
			if( nCount <= 0)
				return false;
			
			String 	strKey = null;
			boolean bAdd = false;
			
			for(int i=0; i<nCount; i++)
			{
				strKey = oKeyObj.getKeyData(i);
				
				if (strKey != null && strKey.isEmpty() == false)
					bAdd = tableDataLink.setDataLink(strKey, oKeyObj.getRealDataLink(), 0);
				else
					bAdd = false;
				
				if( bAdd)
					keyList.add(strKey);
			}
			
			if( keyList.size() <= 0)
				return true;
		}
		else
		{
			if( false == tableDataLink.setDataLink(oKeyObj.getRealDataLink(), 0))
			{
				return true;
			}
		}
		
		byte nTPY = 0;
		
		// 마지막 데이터가 필요하면 67, 아니면 65
		if( oKeyObj.isLastDataRequired())
			nTPY = 67;
		else
			nTPY = 65;
		
		Packet pktReq = packetManager.makeRequestRealPacket(nTPY, 
															oKeyObj.getBcCode(), 
															oKeyObj.getKeyLength(), 
															keyList);
		
		if( pktReq.m_nResult != 0)
		{
			return false;
		}
		
		// 요청 패킷 배열 생성
		ArrayList<byte[]> arrPkt = packetManager.makePacketArray(pktReq);
		if( arrPkt != null && arrPkt.size() > 0)
		{
			// 생성된 패킷 전송
			sender.addSendPackets(arrPkt);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the allocated request id (0 or more) on success; otherwise -2 with no PacketManager,
	 * -3 with no free id, -6 when the packet build fails, -5 when the item is missing, or -4 when
	 * no bytes are produced.
	 */
	private int sendTranRequest(TrRequest oTrItem)
	{
		if ( packetManager == null)
			return -2;
		
		int nRqID = packetManager.getNextRequestTranIndex();
		
		if( nRqID < 0)
			return -3;
		
		// 전문 생성
		Packet pktReq = null;
		
		// 보안채널이 생성되어 있지 않을경우 암호화 플래그(0x10)를 제거한다.
		if( (oTrItem.getPacketFlag() & 0x10) != 0 && !SecureChannelManager.isSecureChannelEstablished()){
			byte flag = oTrItem.getPacketFlag();
			
			flag &= 0xFF;
			flag &= ~0x10;			
			
			oTrItem.setPacketFlag(flag);
		}
		
		// 데이터 헤더 타입이 3이고 보안채널이 생성되어 있으면 강제로 암호화처리를 해준다.
		if( oTrItem.getDataHeaderType() == 3 && SecureChannelManager.isSecureChannelEstablished() ) {
			byte flag = oTrItem.getPacketFlag();
			
			// With header type 3 and an established channel, the flag is set even if the caller
			// left it clear.
			flag |= 0x10;
			
			oTrItem.setPacketFlag(flag);
		}
		
		/*
		 * 요청 패킷 생성
		 */
		pktReq = packetManager.makeRequestTransactionPacket(nRqID, oTrItem);
		if( pktReq.m_nResult != 0)
		{
			return -6;
		}
		
		// 생성된 전문을 패킷 배열로 변환
		ArrayList<byte[]> arrPkt = packetManager.makePacketArray(pktReq);
		
		if( arrPkt != null && arrPkt.size() > 0)
		{
			// The reply-handling data (link, timeout, start tick and status 1) is stored on the
			// item allocated for nRqID.
			RequestItem tTempItem = packetManager.getRequestTranItem(nRqID);
			
			if( tTempItem == null)
				return -5;
			
			// 생성된 패킷 전송
			sender.addSendPackets(arrPkt);
			// 전달 받은 TR 데이터링크 설정
			tTempItem.setTranDataLink(oTrItem.getTranDataLink());
			// TR 요청 타임아웃 설정
			tTempItem.setTimeOutBell(oTrItem.getTimeOut());
			// TR 요청 할당 시간 초기화
			tTempItem.resetAssignTime();
			// TR 요청 타임틱 설정
			tTempItem.setStartTick(SystemClock.uptimeMillis());
			// TR 요청 상태 설정
			tTempItem.setRequestStatus((byte) 1);
			
			Log.d("통신", String.format("조회 요청(%s) Rqid : %d",oTrItem.getTrCode(), nRqID));
			
			return nRqID;
		}
		
		return -4;
	}
	
	public void clearRealRequest(String itemName, DataReceiveListener dataListener)
	{
		if( packetManager == null)
			return;
		
		packetManager.clearRealRequest(itemName, dataListener);
	}
	
	public void clearTranRequest(MessageListener messageListener)
	{
		if( packetManager == null)
			return;
		
		packetManager.clearTranRequest(messageListener);
	}
	
	// 세션 종료
	public boolean closeSession()
	{
		// Nulling the handler first means the later disconnect by the session thread sends no
		// NETSESSION_DISCONNECTED message.
		sessionState = null;
		flushRealReleases();
		return resetSession();
	}
	
	// 세션 시작
	public int connectSession(String host, int port, SessionHandler ref)
	{
		int ret = 0;
		
		// Only a null handler is rejected here; a bad host or port shows up later as a negative
		// NETSESSION_CONNECTED cause.
		if(ref == null){
			ret = -2;
		}
		
		if(ret == 0) {
			this.host			= host;
			this.port			= port;
			this.sessionState	= ref;
			
			ret = startSessionThread();
		}
		
		return ret;		
	}
	
	// 세션 에러
	public void errorSession(int nErrorCode)
	{
		handleError(nErrorCode);
	}
	// 세션 종료시 세션매니저 종료
	public void exitNetSession()
	{
		resetSession();
	}
	// 재연결 횟수 반환
	public int getConnectRetry(){
		return connectRetryCount;
	}
	// 재연결 횟수 증가
	public boolean incConnectRetry(){
		connectRetryCount++;
		
		if( connectRetryCount > 5)
			return false;
		
		return true;		
	}
	// 리얼 데이터 수신 여부
	public boolean isReceiveReal()
	{
		if( sessionState == null)
			return false;
		
		return sessionState.m_isReceiveReal;
	}
	
	// 소켓 접속 결과 통지
	public final void notifyConnected(int cause)
	{
		
		if(sessionState == null)
			return;
		
		if(sessionState != null)
			sessionState.sendMessage(sessionState.obtainMessage(SessionHandler.NETSESSION_CONNECTED, cause, 0));
	}
	
	// 소켓 접속 해제
	public final void notifyDisconnected(int cause)
	{
		
		if(sessionState == null)
			return;
		
		if(sessionState != null)
			sessionState.sendMessage(sessionState.obtainMessage(SessionHandler.NETSESSION_DISCONNECTED, cause, 0));
	}
	// 소켓 접속 중단
	public final void notifyLostConnection()
	{
		
		if(sessionState == null)
			return;
		
		if(sessionState != null)
			sessionState.sendEmptyMessage(SessionHandler.NETSESSION_LOSTCONNECTION);
	}
	
	/**
	 * @param msgID 수신 message id
	 * @param packet 수신 전문패킷 버퍼
	 */
	public boolean receiveProcess(int msgID, byte[] packet, int packetLength)
	{
		if( packetManager == null) return false;
		
		packetManager.procPacketData(msgID,packet, packetLength);
		
		return true;
	}
	// 리얼 해지
	public boolean releaseReal(KeyListRequest oKeyObj)
	{
		// Returns true when there is nothing to release: no handler, real-time receiving off, or
		// session not confirmed.
		if( sessionState == null)
			return true;
		
		if( sessionState.m_isReceiveReal == false)
			return true;
		
		if( sessionState.m_isConfirmedSession == false)
			return true;
		
		return releaseRealData(oKeyObj);
	}
	
	public boolean releaseRequest(int nRqID)
	{
		return releaseTranItem(nRqID);
	}
	
	public int requestData(TrRequest oTrItem)
	{
		if(connected == false){
			return -99;
		}
		return sendTranRequest(oTrItem);
	}
	// 리얼 요청
	public boolean requestReal(KeyListRequest oKeyObj)
	{
		// Unlike releaseReal, a missing handler returns false, while the other two gates return
		// true.
		if( sessionState == null)
			return false;
		
		if( sessionState.m_isReceiveReal == false)
			return true;
		
		if( sessionState.m_isConfirmedSession == false)
			return true;
		
		return requestRealData(oKeyObj);
	}
	// 연결 재시도 카운터 초기화
	public void resetConnectRetry(){
		connectRetryCount = 0;
	}
	
	@Override
	public final void run() {
		try{
			Log.d("통신", "통신 연결 시도");
			// Each failure below stops the session, closes any half-made socket so a later connect
			// can start fresh, and reports NETSESSION_CONNECTED with cause -2 (security), -3
			// (timeout), -4 (socket error) or -1 (anything else).
			this.connectSocket();
			Log.d("통신", "연결됨");
		} catch(SecurityException e){
			e.printStackTrace();
			running = false;
			disconnectSocket(0);
			notifyConnected(-2);
			return;
		} catch (SocketTimeoutException e) {
			Log.d("통신", "통신 연결 실패 - 타임아웃");
			running = false;
			disconnectSocket(0);
			notifyConnected(-3);
			return;
		} catch (SocketException e) {
			Log.d("통신", "통신 연결 실패 - 연결할 수 없음 - " + e.getMessage());
			running = false;
			disconnectSocket(0);
			notifyConnected(-4);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			running = false;
			disconnectSocket(0);
			notifyConnected(-1);
			return;
		}
		
		// Polls every 100 ms; any of the reset paths clear running.
		while ( running) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			if( connected){
				Log.d("통신", "통신 중단 시도");
			}	
			// Cause 0 marks a normal end; if handleError already disconnected, the socket is null
			// and this does nothing.
			disconnectSocket(0);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 리얼 데이터 수신 여부 설정
	 * @param receiveReal - 리얼 데이터 수신여부
	 * @param immediatly - 즉시처리 여부
	 */
	public void setReceiveReal( boolean receiveReal, boolean immediatly)
	{
		if( sessionState == null)
			return;
		
		if( sessionState.m_isReceiveReal == receiveReal)
			return;
		
		// Turning off without immediatly queues releases and drops all registrations; with
		// immediatly true, only the flag changes and registrations are kept.
		if( !immediatly)
		{
			if( !receiveReal)
				flushRealReleases();
		}
		
		sessionState.m_isReceiveReal = receiveReal;
	}
}
