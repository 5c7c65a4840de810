/*
 * Keeps one shared NetSession that owns up to three TCP connections: the main server socket with
 * SessionSender and PacketReceiver threads, an optional tester socket, and an optional global
 * socket with PacketSender and GblPacketReceiver. After initNetSession, connectSession stores the
 * server address and SessionHandler, then starts a thread whose run method opens the sockets and
 * reports the result to the handler as messages. Static request methods build packets through
 * PacketManager for the main link or PacketManager2 for the global link, record pending
 * transactions or real subscriptions there, and queue the bytes on the matching sender.
 * Disconnects run as tasks posted to the front of the handler's queue.
 */
package com.cyvera.corelib.net.session;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.SystemInfo;

import app.control.DataReceiveListener;
import app.control.MessageListener;
import app.request.DataLinkTable;
import app.request.KeyListRequest;
import app.request.Packet;
import app.request.RequestItem;
import app.request.TrRequest;
import app.request.TranRequest;
import app.packet2.PacketManager;
import app.packet2.PacketManager2;
import app.net.util.NetworkState;
import app.cert.SecureChannelManager;
import app.account.list.LinkData;
import app.account.UserSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * The instance itself is the body of the connect thread that startConnectThread starts, so run
 * works on this object's fields.
 */
public class NetSession implements Runnable
{
	/**
	 * Shared instance. initNetSession creates it, and exitNetSession or initInstance set it back
	 * to null. Every static entry point first checks it and returns early or returns a failure
	 * value when it is null.
	 */
	private static NetSession instance = null;
	
	public static final String SESSION_MANAGER_THREAD_NAME = "Session Manager Thread";

	/**
	 * Static, so the count survives when the instance is replaced. incConnectRetry raises it and
	 * resetConnectRetry sets it back to zero.
	 */
	private static int CONNECT_RETRY_COUNT = 0;
	
	/**
	 * Set true by initInstance, and false by closeSession when a user is logged in.
	 */
	public static boolean m_isEnableRequest = true;
	/**
	 * Gates the tester-socket disconnect, tester messages and the test-mode clearing of the
	 * encryption flag in sendTransaction. connectTestSocket reads AppConfigStore's flag of the
	 * same name instead of this one.
	 */
	public static boolean ms_isFormdeTest = false;
	
	/**
	 * Set only by connectSession. It receives connect and disconnect messages. Its m_isReceiveReal
	 * and m_isConfirmedSession flags decide whether real requests and releases go out.
	 */
	private SessionHandler handlerSession = null;
	/**
	 * Read by connectSocket on the connect thread, so connectSession assigns it before starting
	 * that thread.
	 */
	private String serverIp = "";
	private int serverPort = 0;
	private Socket testSocket = null;
	/**
	 * Main connection. A non-null value stops both connectSocket and startConnectThread from
	 * opening another one, and disconnectSocket sets it back to null.
	 */
	private Socket socket = null;
	/**
	 * The same sender and receiver objects are reused for every connection; connectSocket binds
	 * them to each new socket's streams.
	 */
	private SessionSender sender = new SessionSender();
	private PacketReceiver receiver = new PacketReceiver();
	
	/**
	 * Sender and receiver for the tester socket, bound by connectTestSocket.
	 */
	private TesterSender testSender = new TesterSender();
	private SessionReceiver testReceiver = new SessionReceiver();
	
	/**
	 * tossPacket2Tester forwards packets only when this equals "TRACE".
	 */
	private String testerMode = "";
	
	/**
	 * Returned by getSecurityInfo. The encryption decisions below use SecureChannelManager's
	 * static methods instead.
	 */
	private SecureChannelManager securityInfo = new SecureChannelManager();
		
	/**
	 * Builds and parses main-link packets and holds the transaction slots and the per-bcCode real
	 * subscription tables.
	 */
	private PacketManager packetManager = new PacketManager();

	/**
	 * initPacketManagers registers it with the runtime and releasePacketManagers removes it. When
	 * run, it calls shutdown.
	 */
	private Thread shutdownHook = null;
	
	/**
	 * Global link: socket, its sender and receiver threads, and its own packet manager, which
	 * keeps transaction slots and real tables apart from the main link.
	 */
	private Socket globalSocket = null;
	private PacketSender globalSender = new PacketSender();
	private GblPacketReceiver globalReceiver = new GblPacketReceiver();
	private PacketManager2 globalPacketManager = new PacketManager2();
	
	/**
	 * Kept so that connectGlobalSocket can initialise the global packet manager on each successful
	 * connect.
	 */
	private Context context = null;
	
	/**
	 * True from startConnectThread until connectSockets finishes, or until disconnectAllAsync
	 * clears it. While it is set, a second connect thread is refused.
	 */
	private boolean connecting = false;

	
	/**
	 * Only builds the shutdown hook; initPacketManagers registers it later.
	 */
	public NetSession()
	{
		shutdownHook = new Thread()
		{
			public void run()
			{
				shutdown();
			}
		};
		shutdownHook.setName("NetSession.threadShutdownHook");
	}
	
	/*
	 *  서버에 전송한 데이터에 대한 수신요청을 취소한다.
	 */
	public static void clearRealRequest(String bcCode, DataReceiveListener whoActivity)
	{
		if (instance == null)
			return;
		
		// Each static wrapper reads the manager from the shared instance and does nothing when
		// either is missing.
		PacketManager mgr = instance.packetManager;
		if (mgr == null)
			return;
		
		mgr.clearRealRequest(bcCode, whoActivity);
	}
	
	public static void clearTranRequest(MessageListener whoActivity)
	{
		if (instance == null)
			return;
				
		PacketManager mgr = instance.packetManager;
		if (mgr == null)
			return;
		
		mgr.clearTranRequest(whoActivity);
	}
	
	/**
	 * Queues release packets for every real subscription before shutdown posts the asynchronous
	 * disconnect. Returns false only when there is no instance.
	 */
	public static boolean closeSession()
	{
		if (instance == null)
			return false;
		
		// Global subscriptions are released only when SystemInfo reports global use.
		instance.sendReleaseAllReal();
		if (SystemInfo.getUseGlobal())
			instance.sendReleaseAllRealGlobal();
		
		// Runs before shutdown, so the request-enable flag is already false when the disconnect
		// happens.
		if (UserSession.isLoginUser() == true)
			m_isEnableRequest = false;
		
		return instance.shutdown();
	}
	
	/*
	 * 배정을 받지 않았으므로, 클라이언트 단독으로 연결도 끝고 다 종료한다. 
	 */
	public static boolean closeSession2()
	{
		if (instance == null)
			return false;
		
		// Disconnects all three sockets at once on the calling thread. No release packets are
		// sent, and the main disconnect still posts NETSESSION_DISCONNECTED with reason 0.
		instance.disconnectSocket(0);
		instance.disconnectTestSocket(0);
		instance.dissconnectGlobalSocket(0);
		return true;
	}
	
	/**
	 * Returns -1 with no instance and -2 with a null handler. Otherwise it returns
	 * startConnectThread's result, which is 0 whether a thread was started or the call was
	 * skipped.
	 */
	public static int connectSession(String strServerIP, int nServerPort, SessionHandler handler)
	{
		if (instance == null)
			return -1;
		
		if (handler == null)
			return -2;

		instance.serverIp = strServerIP;
		instance.serverPort = nServerPort;
		instance.handlerSession = handler;
		
		return instance.startConnectThread();
	}

	/**
	 * Runs on the connect thread under the instance lock. It connects within
	 * UserSession.ms_nConnectTimeout, starts the receiver before the sender, then posts
	 * NETSESSION_CONNECTED with 0.
	 */
	private synchronized void connectSocket() throws UnknownHostException, IOException,	Exception
	{
		if (socket != null)
			return;

		// The field is set before connect is called. If connect throws, it stays non-null until
		// run's error path posts disconnectSocket, and until then startConnectThread refuses new
		// attempts.
		socket = new Socket();

		InetSocketAddress sockaddr = new InetSocketAddress(serverIp, serverPort);
		socket.setTcpNoDelay(true);
		socket.setKeepAlive(true);
		socket.connect(sockaddr, UserSession.ms_nConnectTimeout);

		DataInputStream inStream = new DataInputStream(socket.getInputStream());
		DataOutputStream outStream = new DataOutputStream(socket.getOutputStream());
		if (receiver != null)
		{
			receiver.initReceiver(inStream);
			receiver.startReceiver();			
		}
		
		if (sender != null)
		{
			sender.initSender(outStream);
			sender.startSender();			
		}
		
		// Posted only after both threads are started, so a handler that reacts by sending finds
		// the sender running.
		notifyConnected(0);
	}

	/**
	 * Opens the sockets in order: tester, main, global. The tester and global steps catch their
	 * own exceptions, so only a main-socket failure reaches run's handlers.
	 */
	private void connectSockets() throws Exception
	{
		connectTestSocket();
		connectSocket();
		connectGlobalSocket();
		// Reached only when all three steps return. After a failure, connecting is cleared by
		// disconnectAllAsync in run instead.
		connecting = false;
	}
	
	/**
	 * The error code becomes the disconnect reason passed on to the handler.
	 */
	public static void errorSession(int nErrCode)
	{
		if (instance == null)
			return;
	
		instance.handleError(nErrCode);
	}
	
	/**
	 * Returns true even when there was no instance.
	 */
	public static boolean exitNetSession()
	{
		if (instance == null)
			return true;
				
		SecureChannelManager.exitManager();

		// Exits both packet managers, removes the shutdown hook and posts the disconnect through
		// shutdown before the reference is dropped.
		instance.releasePacketManagers();
		
		// The queued disconnect task keeps its own reference to the old object, so it still runs
		// after this.
		instance = null;
		return true;
	}
	
	/**
	 * Uses a fixed test host and port with a 5000 ms timeout. Every exception is printed and
	 * swallowed, so a failed tester connection does not stop the main connect.
	 */
	private synchronized void connectTestSocket() throws UnknownHostException, IOException
	{
		if (AppConfigStore.ms_isFormdeTest == false)
			return;

		try {
			testSocket = new Socket();
	
			InetSocketAddress sockaddr = new InetSocketAddress("devserver.example", 8080);
			testSocket.setTcpNoDelay(true);
			testSocket.setKeepAlive(true);
			testSocket.connect(sockaddr, 5000);
	
			DataInputStream inStream = new DataInputStream(testSocket.getInputStream());
			DataOutputStream outStream = new DataOutputStream(testSocket.getOutputStream());
			if (testReceiver != null)
			{
				testReceiver.initReceiver(inStream);
				testReceiver.startReceiver();			
			}
			
			if (testSender != null)
			{
				testSender.initSender(outStream);
				testSender.startSender();			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
	}

	/**
	 * Does nothing, and leaves connecting unchanged, when no handler is registered. The closes run
	 * on the handler's thread.
	 */
	private void disconnectAllAsync(final int disReason)
	{
		if (handlerSession == null)
			return;
		
		connecting = false;
		
		// Front-of-queue posting makes the disconnect run before any messages already waiting in
		// the handler.
		handlerSession.postAtFrontOfQueue(
			new Runnable() {
				public void run()
				{
					disconnectSocket(disReason);
					// The tester socket is closed only in test mode, and the global socket only
					// when global use is on.
					if (ms_isFormdeTest)
						disconnectTestSocket(disReason);
					if (SystemInfo.getUseGlobal())
						dissconnectGlobalSocket(disReason);
				}
			}
		);
	}
	
    /**
     * isConnectRetryShow passes 0 to get the raw count.
     */
    public static int getConnectRetry(int sub)
    {
    	return CONNECT_RETRY_COUNT-sub;
    }

	/**
	 * Throws a NullPointerException when lpReq itself is null; only a null bcCode yields false.
	 */
	public static boolean getGtsBcCode(KeyListRequest lpReq)
	{
		String bcCode = lpReq.getBcCode();
		if (bcCode == null)
			return false;
		
		// Short-circuit evaluation: a code starting with "R" is accepted without reading its
		// second character, and "N8..." is checked only otherwise.
		return bcCode.substring(0, 1).equals("R") || bcCode.substring(0, 2).equals("N8");
	}
	
	public static NetSession getInstance()
	{
		return instance;
	}
	
	public static SecureChannelManager getSecurityInfo()
	{
		if (instance == null)
			return null;
		
		return instance.securityInfo;
	}

	/**
	 * Returns null when there is no main socket or the connection is not up. Otherwise it returns
	 * a label for the peer address from a fixed table.
	 */
	public static String getSvrIP() 
	{
		if (NetSession.getInstance().socket == null) return null;
		if (!NetSession.isConnected()) return null;
		
		String strSvrNm = null;
		
		// 메모리 맵 생성
		HashMap<String, String> hmSvr = new HashMap<String, String>();
		// map업데이트
		
		hmSvr.put("203.0.113.1", "pda171");
		hmSvr.put("203.0.113.2", "pda172");
		hmSvr.put("203.0.113.3", "pda173");
		hmSvr.put("203.0.113.4", "pda175");
		hmSvr.put("203.0.113.5", "pda200");
		hmSvr.put("203.0.113.6", "pda201");
		hmSvr.put("203.0.113.7", "pda203");
		hmSvr.put("203.0.113.8", "pda199");
		
		hmSvr.put("203.0.113.9", "pdad92");
		hmSvr.put("203.0.113.10", "pdad91");
		hmSvr.put("203.0.113.11", "pdad94");
		hmSvr.put("203.0.113.12", "pdad95");
		hmSvr.put("203.0.113.13", "pdad120");
		hmSvr.put("203.0.113.14", "pdad121");
		hmSvr.put("203.0.113.15", "pdad107");
		hmSvr.put("203.0.113.16", "pdad119");

		hmSvr.put("203.0.113.17", "pdai135");
		hmSvr.put("203.0.113.18", "pdai136");
		hmSvr.put("203.0.113.19", "pdai138");
		hmSvr.put("203.0.113.20", "pdai139");
		hmSvr.put("203.0.113.21", "pdai145");
		hmSvr.put("203.0.113.22", "pdai148");
		hmSvr.put("203.0.113.23", "pdai157");
		hmSvr.put("203.0.113.24", "pdai159");

		hmSvr.put("203.0.113.25", "mmti147"); 
		hmSvr.put("203.0.113.26", "mmt187"); 
		
		hmSvr.put("203.0.113.27", "pmblap1");
		hmSvr.put("203.0.113.28", "pmblap2");
		hmSvr.put("203.0.113.29", "tpda");
		hmSvr.put("203.0.113.30", "tmblap1");
		hmSvr.put("203.0.113.31", "dmblap1");
		
		
		// The map is rebuilt on every call. An address not in it is returned as is.
		String ipAddr = NetSession.getInstance().socket.getInetAddress().getHostAddress();
		strSvrNm = hmSvr.get(ipAddr);
		if (strSvrNm == null)
		{
			strSvrNm = ipAddr;
		}
		else
		{
			// In test mode a known address gives the label, then " / ", then the address, for
			// example "label / address".
			if (NetSession.ms_isFormdeTest)
				strSvrNm += " / " + ipAddr;	
		}
		
		return strSvrNm;
	}
	
    /**
     * Each step has its own try, so one failure does not skip the rest. Shutting the streams first
     * lets blocked reads and writes return before the threads are stopped and the socket is
     * closed.
     */
    synchronized private void disconnectSocket(int disReason) 
    {
    	if (socket != null)
    	{
    		try
    		{
    			// The isShutdown checks avoid a second shutdown call on a half-closed socket.
    			if (socket.isInputShutdown() == false)
        			socket.shutdownInput();
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}

    		try
    		{
    			if (socket.isOutputShutdown() == false)
        			socket.shutdownOutput();			
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}    			
    		
    		// Stops the threads after the streams are shut, so they are not left waiting on an
    		// open socket.
    		try
    		{
    			if (sender != null)
        			sender.stopSender();			
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}    					
			
    		try
    		{
    			if (receiver != null)
        			receiver.stopReceiver();			
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
		
			// Only IOException is caught around close. Any other exception would leave the field
			// set and skip the disconnect notice.
			try {
    			socket.close();
    			Log.e("NETLOG", "local - socket close !!!");
			} catch (IOException e) {
				e.printStackTrace();
			}

    		// Because of the non-null guard, NETSESSION_DISCONNECTED is posted at most once per
    		// connection.
    		socket = null;
    		notifyDisconnected(disReason);
    	}    
   }

    /**
     * Same sequence as disconnectSocket, without the isShutdown checks and without notifying the
     * handler.
     */
    synchronized private void disconnectTestSocket(int disReason) 
    {
    	if (testSocket != null)
    	{
    		try
    		{
    			testSocket.shutdownInput();
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}

    		try
    		{
    			testSocket.shutdownOutput();			
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}    			
    		
    		try
    		{
    			if (testSender != null)
    				testSender.stopSender();			
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}    					
			
    		try
    		{
    			if (testReceiver != null)
    				testReceiver.stopReceiver();			
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		
    		try
    		{
    			testSocket.close();			
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		
    		testSocket = null;
    	}    	
   }
    
	/**
	 * Raises the count and then compares it. Calls one to five return true; the sixth returns
	 * false because the count is 6. The count keeps rising after that.
	 */
	public static boolean incConnectRetry()
	{
		CONNECT_RETRY_COUNT++;
		if (CONNECT_RETRY_COUNT > 5)
			return false;
		else
			return true;
	}
	
	/**
	 * Only clears the reference and the flags. It does not call shutdown or releasePacketManagers,
	 * so any open sockets and the registered hook stay as they were.
	 */
	public static void initInstance()
	{
		instance = null;
		m_isEnableRequest = true;
		SecureChannelManager.exitManager();
	}
	
	/**
	 * Does nothing and returns true when an instance already exists. The global packet manager is
	 * set up later, in connectGlobalSocket.
	 */
	public static boolean initNetSession(Context activity)
	{
		// A second call keeps the first context.
		if (instance != null)
			return true;
		
		try
		{			
			instance = new NetSession();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// The process ends if the constructor throws.
			System.exit(0);
			return false;
		}
		
		if (instance == null)
			return false;
		
		instance.context = activity;
		// Registers the shutdown hook and initialises the main packet manager; its result is what
		// this method returns.
		SecureChannelManager.initManager();
		
		return instance.initPacketManagers(activity);
	}
	
	/**
	 * 연결 재시도시 경고창을 화면에	보여줘야 하는지 확인한다.
	 * @return 보여줘야 하는 경우 true, 아닌 경우 false
	 */
    public static boolean isConnectRetryShow()
    {
    	// Example: with reason 2 and a retry count of 3, this returns true; with a count of 2 it
    	// returns false. Any other reason returns true at once.
    	int connectReason = NetworkState.getConnectReason();
      	
    	// 아래 이유로 연결실패한 경우 3번재시도에서 보여주고, 나머지는 연결실패시 바로 보여준다.
    	if (connectReason == 1 ||
    		connectReason == 2 ||
    		connectReason == 3)
    	{
    		if (NetSession.getConnectRetry(0) > 2)
        		return true;

    		return false;
    	}   	
    	
    	return true;
    }
    
	/**
	 * Considers only the main socket and its two threads. The tester and global links do not
	 * affect the result.
	 */
	public static boolean isConnected()
	{
		if (instance == null)
			return false;
		
		if (instance.socket == null)
			return false;
		
		if (instance.socket.isConnected() == false)
			return false;
		
		if (true == instance.socket.isInputShutdown())
			return false;
		
		if (true == instance.socket.isOutputShutdown())
			return false;
		
		
		// A thread that has ended counts as disconnected even when the socket still looks open.
		if (instance.sender == null)
			return false;

		if (instance.sender.isAlive() == false)
			return false;
		
		if (instance.receiver == null)
			return false;

		if (instance.receiver.isAlive() == false)
			return false;
		
		return true;
	}
	
	public static boolean isConnecting()
	{
		if (instance == null)
			return false;

		return instance.connecting;
	}	
	
	public static boolean isReceiveReal()
	{
		if (instance == null)
			return false;
		
		if (instance.handlerSession == null)
			return false;
		
		return instance.handlerSession.m_isReceiveReal;
	}
	
	/**
	 * True means only that a handler was registered by connectSession. It says nothing about the
	 * socket, so requestData checks isConnected as well.
	 */
	public static boolean isSessionConnected()
	{
		if (instance == null)
			return false;
		
		if (instance.handlerSession == null)
			return false;

		return true;
	}
	
	/**
	 * Called by the shutdown hook, closeSession and releasePacketManagers. It posts the
	 * disconnect, then resets the transaction items of both managers at once instead of waiting
	 * for it.
	 */
	private boolean shutdown()
	{
		disconnectAllAsync(0);
		
		if (packetManager != null)
			packetManager.initRequestTranItem();
			
		if (globalPacketManager != null)
			globalPacketManager.initRequestTranItem();
			
		return true;
	}

	/**
	 * Returns 0 in every case, including when it starts nothing.
	 */
	private int startConnectThread()
	{
		// A connect thread is already running.
		if (connecting)
		{
			Log.i("NETLOG", "procConnectSession : 연결 중이라서 리턴 ");
			return 0;
		}
		
		// A live or half-closed main socket blocks a new attempt until disconnectSocket sets the
		// field to null.
		if (socket != null)
			return 0;
		
		connecting = true;
		
		Thread thread = new Thread(this);
		thread.setName(SESSION_MANAGER_THREAD_NAME);
		thread.start();
			
		return 0;
	}
	
	/**
	 * Unlike shutdown, only the main manager's transaction items are reset.
	 */
	private void handleError(int sub)
	{
		disconnectAllAsync(sub);
		
		if (packetManager != null)
			packetManager.initRequestTranItem();
	}
	
	/**
	 * Removes the hook first, so the runtime does not run shutdown a second time at exit.
	 */
	private boolean releasePacketManagers()
	{
        // The global manager is exited only in global mode, but shutdown below resets its items in
        // any case.
        Runtime.getRuntime().removeShutdownHook(shutdownHook);
		if (packetManager != null)
			packetManager.exitPacketManager();
		
		if (SystemInfo.getUseGlobal())
		{
			if (globalPacketManager != null)
				globalPacketManager.exitPacketManager();
		}	
		
		shutdown();
		return true;
	}

	private boolean initPacketManagers(Context context)
	{
        Runtime.getRuntime().addShutdownHook(shutdownHook);
		
        if (packetManager != null)
        	packetManager.initPacketManager(context);
		
		return true;
	}
	
	/**
	 * Returns false only when there is no manager. The local subscription table is emptied even
	 * when nothing could be sent.
	 */
	private boolean sendReleaseAllReal()
	{
		if (packetManager == null)
			return false;
		
		// Read once before the loop. When the link is down, packets are built and dropped.
		boolean isConnected = isConnected();
		Vector<Packet> packets = packetManager.makeReleaseAllRealPacket();
		
		for(int i=0; i<packets.size(); i++)
		{
			Packet packet = packets.get(i);
			ArrayList<byte[]> sendPackets = packetManager.makePacketArray(packet);
			if (sendPackets != null && sendPackets.size() > 0)
			{
				if (isConnected)
					sender.addSendPackets(sendPackets);
				
				sendPackets.clear();
			}
		}
		
		// Runs whether or not anything was queued, so the client forgets every subscription.
		packets.removeAllElements();
		packetManager.removeAllRequestRealItem();
		
		return true;
	}

	/**
	 * Global counterpart of sendReleaseAllReal. It queues on globalSender but checks the main
	 * socket's state through isConnected.
	 */
	private boolean sendReleaseAllRealGlobal()
	{
		if (globalPacketManager == null)
			return false;
		
		boolean isConnected = isConnected();
		Vector<Packet> packets = globalPacketManager.makeReleaseAllRealPacket();
		
		for(int i=0; i<packets.size(); i++)
		{
			Packet packet = packets.get(i);
			ArrayList<byte[]> sendPackets = globalPacketManager.makePacketArray(packet);
			if (sendPackets != null && sendPackets.size() > 0)
			{
				if (isConnected)
					globalSender.addSendPackets(sendPackets);
				
				sendPackets.clear();
			}
		}
		
		packets.removeAllElements();
		globalPacketManager.removeAllRequestRealItem();
		
		return true;
	}
	
	/**
	 * Returns false when no table exists for the bcCode or the packet cannot be built. It returns
	 * true when nothing changed or the release was handled.
	 */
	private boolean unsetRealData(KeyListRequest lpRequest)
	{
		if (packetManager == null)
			return false;
		
		DataLinkTable tblDataLink = packetManager.getRequestRealItem(lpRequest.getBcCode());
		if (tblDataLink == null)
			return false;
		
		Vector<String> vtKeyList = new Vector<String>();
		
		// With a non-zero key length, each non-empty key is unlinked from this request's link.
		// Only keys for which unsetDataLink returns true go into the packet. Example: keys "A",
		// "", "B" with only "A" returning true give a packet for "A".
		int nKeyDataCount = lpRequest.getKeyDataCount();
		if (lpRequest.getKeyLength() != 0)
		{
			if (nKeyDataCount <= 0)
				return false;

			for(int i=0; i<nKeyDataCount; i++)
			{
				String keyInfo = lpRequest.getKeyData(i);
				if (keyInfo == null)
					continue;
				if (keyInfo.isEmpty())
					continue;
		        
				if (tblDataLink.unsetDataLink(keyInfo, lpRequest.getRealDataLink(), 0))
				{
					vtKeyList.add(keyInfo);
				}
			}
			
			if (vtKeyList.size() <= 0)
				return true;
		}
		else
		{
			// With key length 0 the whole code is unlinked, and the packet goes out with an empty
			// key list.
			if (tblDataLink.unsetDataLink(lpRequest.getRealDataLink(), 0) == false)
				return true;
		}
		
		// Releases use function code 0x42; requestRealData uses 0x43 or 0x41.
		Packet packet = packetManager.makeRequestRealPacket((byte)0x42, lpRequest.getBcCode(), lpRequest.getKeyLength(), vtKeyList);
		if (packet.m_nResult != 0)
			return false;
		
		ArrayList<byte[]> sendPackets = packetManager.makePacketArray(packet);
		if (sendPackets == null)
			return false;
		
		if (sendPackets.size() <= 0)
			return false;
		
		// The table is dropped once it has no links left, before the connectivity check, so it is
		// removed even when nothing is sent.
		if (tblDataLink.isDataLinkEmpty())
			packetManager.removeRequestRealItem(lpRequest.getBcCode());
		
		// Queued only when the main link is up.
		if (isConnected())
			sender.addSendPackets(sendPackets);
		
		return true;
	}

	/**
	 * Splits released keys by LinkData.getRealGBL: 2 goes to the second list, any other value to
	 * the first. With key length 0 both lists stay empty, so only the table bookkeeping below
	 * runs.
	 */
	private boolean unsetRealDataGlobal(KeyListRequest lpRequest)
	{
		if (globalPacketManager == null)
			return false;
		
		DataLinkTable tblDataLink = globalPacketManager.getRequestRealItem(lpRequest.getBcCode());
		if (tblDataLink == null)
			return false;
		
		Vector<String> vtKeyList = new Vector<String>();
		Vector<String> vtKeyListGBL = new Vector<String>();
		
		int nKeyDataCount = lpRequest.getKeyDataCount();
		if (lpRequest.getKeyLength() != 0)
		{
			if (nKeyDataCount <= 0)
				return false;

			for(int i=0; i<nKeyDataCount; i++)
			{
				String keyInfo = lpRequest.getKeyData(i);
				if (keyInfo == null)
					continue;
				if (keyInfo.isEmpty())
					continue;
		        
				if (tblDataLink.unsetDataLink(keyInfo, lpRequest.getRealDataLink(), 0))
				{
					// Unlike requestRealDataGlobal, there is no length check here, and a market
					// code of 0 still goes to the first list.
					if (LinkData.getRealGBL(keyInfo) == 2) 
						vtKeyListGBL.add(keyInfo);
					else
						vtKeyList.add(keyInfo);
				}
			}
			
			if (vtKeyList.size() <= 0 && vtKeyListGBL.size() <= 0)
				return true;
		}
		else
		{
			if (tblDataLink.unsetDataLink(lpRequest.getRealDataLink(), 0) == false)
				return true;
		}
		
		// Each list becomes a separate 0x42 packet, sent only when the main link is up.
		if (vtKeyList.size() > 0)
		{	
			Packet packet = globalPacketManager.makeRequestRealPacket((byte)0x42, lpRequest.getBcCode(), lpRequest.getKeyLength(), vtKeyList);
			if (packet.m_nResult != 0)
				return false;
			
			ArrayList<byte[]> sendPackets = globalPacketManager.makePacketArray(packet);
			if (sendPackets == null)
				return false;
			
			if (sendPackets.size() <= 0)
				return false;
			
			if (isConnected())
				globalSender.addSendPackets(sendPackets);
		}		
		
		// The second list's packet uses the lower-cased bcCode, for example "R1" becomes "r1".
		if (vtKeyListGBL.size() > 0)
		{
			Packet packet = globalPacketManager.makeRequestRealPacket((byte)0x42, lpRequest.getBcCode().toLowerCase(), lpRequest.getKeyLength(), vtKeyListGBL);
			if (packet.m_nResult != 0)
				return false;
			
			ArrayList<byte[]> sendPackets = globalPacketManager.makePacketArray(packet);
			if (sendPackets == null)
				return false;
			
			if (sendPackets.size() <= 0)
				return false;

			if (isConnected())
				globalSender.addSendPackets(sendPackets);
		}
		
		// Reached only when both packets were built. An early false return leaves the table in
		// place.
		if (tblDataLink.isDataLinkEmpty())
			globalPacketManager.removeRequestRealItem(lpRequest.getBcCode());
		
		return true;
	}
	
	/**
	 * Passes the received bytes and return code on to the main packet manager. Returns false only
	 * when the instance or manager is missing.
	 */
	public static boolean receiveProcess(int retCode, byte[] baData, int nDataSize)
	{
		if (instance == null)
			return false;
		
		if (instance.packetManager == null)
			return false;
		
		instance.packetManager.procPacketData(retCode, baData, nDataSize);
		return true;
	}
	
	public static boolean receiveProcessGBL(int retCode, byte[] baData, int nDataSize)
	{
		if (instance == null)
		{
			Log.d("통신", "ms_instance is null");
			return false;
		}
		
		if (instance.globalPacketManager == null)
		{
			Log.d("통신", "ms_instance.m_mgrPacketGBL is null");
			return false;
		}
		
		instance.globalPacketManager.procPacketData(retCode, baData, nDataSize);
		return true;
	}
	
	/**
	 * Reuses the address and handler stored by the last connectSession.
	 */
	public static int reconnectSession()
	{
		if (instance == null)
			return -1;
		
		return instance.startConnectThread();
	}
	
	/**
	 * Returns false only when there is no instance. It returns true without sending when there is
	 * no handler, real receiving is off or the session is not confirmed.
	 */
	public static boolean releaseReal(KeyListRequest lpRequest)
	{
		if (instance == null)
			return false;
		
		if (instance.handlerSession == null)
			return true;

		if (instance.handlerSession.m_isReceiveReal == false)
			return true;	// 실시간 수신 중지된 상태
		
		if (instance.handlerSession.m_isConfirmedSession == false)
			return true;	// 배정을 받지 못한 경우
		
		// The global path needs both global use and a bcCode accepted by getGtsBcCode.
		if (SystemInfo.getUseGlobal() && getGtsBcCode(lpRequest))
			return instance.unsetRealDataGlobal(lpRequest);
		else
			return instance.unsetRealData(lpRequest);
	}

	/**
	 * Skips the confirmed-session check and always uses the main manager.
	 */
	public static boolean releaseRealForFido(KeyListRequest lpRequest)
	{
		if (instance == null)
			return false;
		
		if (instance.handlerSession == null)
			return true;

		if (instance.handlerSession.m_isReceiveReal == false)
			return true;	// 실시간 수신 중지된 상태		
		
		return instance.unsetRealData(lpRequest);
	}
	
	/**
	 * Throws if releaseTranRequest reaches a null packet manager.
	 */
	public static boolean releaseRequest(int nRequestIndex)
	{
		if (instance == null)
			return false;

		return instance.releaseTranRequest(nRequestIndex);
	}
	
	/**
	 * -99 means no instance or no main connection. Other results come from sendCommand.
	 */
	public static int requestCommand(TranRequest lpRequest)
	{
		if (instance == null)
			return -99;
		
		if (isConnected() == false)
			return -99;

		return instance.sendCommand(lpRequest);
	}
	
	/**
	 * Also requires a registered handler, then sendTransaction's codes apply.
	 */
	public static int requestData(TrRequest lpRequest)
	{
		if (instance == null)
			return -99;
		
		if (isConnected() == false)
			return -99;
		
		if (isSessionConnected() == false)
			return -99;
		
		return instance.sendTransaction(lpRequest);
	}

	/**
	 * Checks the main connection; sendGtsCommand then needs the global socket to be non-null.
	 */
	public static int requestGtsCommand(TranRequest lpRequest)
	{
		if (instance == null)
			return -99;

		if (isConnected() == false)
			return -99;
		
		return instance.sendGtsCommand(lpRequest);
	}
	
	/**
	 * Returns false when disconnected or no handler is registered, but true when the session is
	 * not yet confirmed, so callers treat that case as accepted.
	 */
	public static boolean requestReal(KeyListRequest lpRequest)
	{
		if (instance == null)
			return false;
		
		if (isConnected() == false)
			return false;
		
		if (instance.handlerSession == null)
			return false;

		if (instance.handlerSession.m_isConfirmedSession == false)
			return true;	// 배정을 받지 못한 경우
		
// 이 밑에는 배정이 완료된 경우다.
		
		if (SystemInfo.getUseGlobal() && getGtsBcCode(lpRequest))
			return instance.requestRealDataGlobal(lpRequest);
		else
		{
			// Only the main path checks m_isReceiveReal; the global path subscribes regardless.
			if (instance.handlerSession.m_isReceiveReal == false)
				return true;	// 실시간 수신 중지된 상태
			
			return instance.requestRealData(lpRequest);
		}
				
	}

	/**
	 * No connection check is made, and requestRealData queues on the sender either way.
	 */
	public static boolean requestRealForFido(KeyListRequest lpRequest)
	{
		if (instance == null)
			return false;
		
		if (instance.handlerSession == null)
			return false;

		if (instance.handlerSession.m_isReceiveReal == false)
			return true;	// 실시간 수신 중지된 상태

		return instance.requestRealData(lpRequest);		
	}
	
	public static void resetConnectRetry()
	{
		CONNECT_RETRY_COUNT = 0;
	}
	
    /**
     * Frees the slot in the main manager; the returned boolean comes from that manager.
     */
    private boolean releaseTranRequest(int nRequestIndex)
    {
    	return packetManager.releaseRequestTranItem(nRequestIndex);
    }
	
	/**
	 * Sends msg encoded with the platform default charset. Any exception, including one from a
	 * null msg, is printed and dropped.
	 */
	public static void sendMsg2Tester(String title, String msg)
	{
		if (instance == null)
			return;
		
		if (ms_isFormdeTest == false)
			return;

		try
		{
			instance.testSender.addSendMSgPacket(title, msg.getBytes());    		
		}
	    catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
	
	public static void setForegroundState(boolean isOn)
	{
		if (instance == null)
			return;
		
		instance.setState(isOn);
	}
	
	/**
	 * Does nothing when the flag already has the requested value. Turning receiving off with
	 * isFinal false first releases all subscriptions. With isFinal true only the flag changes, and
	 * the tables are kept.
	 */
	public static void setReceiveReal(boolean isReceive, boolean isFinal)
	{
		if (instance == null)
			return;
		
		if (instance.handlerSession == null)
			return;

		if (instance.handlerSession.m_isReceiveReal == isReceive)
			return;
			
		if (isFinal == false)
		{
			if (isReceive == false)
			{
				instance.sendReleaseAllReal();
				if (SystemInfo.getUseGlobal())
					instance.sendReleaseAllRealGlobal();				
			}
		}
		
		// Turning receiving back on re-requests nothing here; subscriptions are sent again only
		// through later requestReal calls.
		instance.handlerSession.m_isReceiveReal = isReceive;
	}
	
	public static void setTesterMode(String sMode)
	{
		if (instance == null)
			return;
		
		instance.testerMode = sMode;
	}
	
	/**
	 * Return codes: -2 no manager or socket, -3 no free slot, -6 packet build failure, -4 no
	 * binary, -5 missing slot item, otherwise the slot index. Flag example: 0x13 with no secure
	 * channel becomes 0x03, and the change is written back into lpRequest.
	 */
	private int sendCommand(TranRequest lpRequest)
	{
		if (packetManager == null || socket == null)
			return -2;
	
		int nRequestIndex = packetManager.getNextRequestTranIndex();
		if (nRequestIndex < 0)
			return -3;
		
		// 보안채널이 수립될 때 까지는 암호화 플래그를 지운다 (as sendTransaction does)
		if ((lpRequest.getPacketFlag() & 0x10) != 0 && !SecureChannelManager.isSecureChannelEstablished())
			lpRequest.setPacketFlag((byte) (lpRequest.getPacketFlag() & 0xff & ~0x10));
		
		// Commands become one binary through makePacketBinary; transactions are split through
		// makePacketArray.
		Packet packet = packetManager.makeRequestCommandPacket(nRequestIndex, lpRequest);
		if (packet.m_nResult != 0)
			return -6;
		
		byte[] baSendData = packetManager.makePacketBinary(packet);
		if (baSendData == null)
			return -4;
		
		RequestItem itemRequest = packetManager.getRequestTranItem(nRequestIndex);
		if (itemRequest == null)
			return -5;
		
		// Only command 0x58 keeps its slot pending with a timeout, filled in before the packet is
		// queued so that an early reply finds it. Every other command frees the slot, yet the
		// index is still returned.
		if (lpRequest.getCommand() == 0x58)
		{
			itemRequest.setTranDataLink(lpRequest.getTranDataLink());
			itemRequest.setTimeOutBell(lpRequest.getTimeOut());
			itemRequest.resetAssignTime();
			itemRequest.setStartTick(SystemClock.uptimeMillis());
			itemRequest.setRequestStatus((byte)1);
		}	
		else
			packetManager.releaseRequestTranItem(nRequestIndex);
		
		// Queued only after the slot is set up or freed, matching the comment above.
		sender.addSendPacket(baSendData);
		
		return nRequestIndex;
	}
	
	/**
	 * Only in TRACE mode. The packet is prefixed with a 12-character local time stamp and sent
	 * under the title "TRAC.".
	 */
	public static void tossPacket2Tester(boolean isSend, byte[] baPaket)
	{
		if (instance == null)
			return;
		
		if (ms_isFormdeTest == false)
			return;

		try
		{
			if (instance.testerMode.equals("TRACE"))
			{
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());

				String sTime = "";

				// Example: 9:05:03.007 formats as "09:05:03-007".
				sTime = String.format("%02d:%02d:%02d-%03d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));	
				
				byte[] baTimePart = sTime.getBytes();

				// The new array holds the stamp followed by the original packet bytes.
				byte[] baPacket = new byte[baTimePart.length + baPaket.length];
				System.arraycopy(baTimePart, 0, baPacket, 0, baTimePart.length); 
				System.arraycopy(baPaket, 0, baPacket, baTimePart.length, baPaket.length); 

				instance.testSender.addSendMSgPacket("TRAC.", baPacket);
			}
			
		}
	    catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * Same return codes as sendCommand. No encryption flag is adjusted, and no timeout is tracked.
	 */
	private int sendGtsCommand(TranRequest lpRequest)
	{
		if (globalPacketManager == null || globalSocket == null)
			return -2;
	
		int nRequestIndex = globalPacketManager.getNextRequestTranIndex();
		if (nRequestIndex < 0)
			return -3;
		
		Packet packet = globalPacketManager.makeRequestCommandPacket(nRequestIndex, lpRequest);
		if (packet.m_nResult != 0)
			return -6;
		
		byte[] baSendData = globalPacketManager.makePacketBinary(packet);
		if (baSendData == null)
			return -4;
		
		RequestItem itemRequest = globalPacketManager.getRequestTranItem(nRequestIndex);
		if (itemRequest == null)
			return -5;
		
		// Unlike sendCommand, the slot is freed after queueing, and for every command code.
		globalSender.addSendPacket(baSendData);
		
		globalPacketManager.releaseRequestTranItem(nRequestIndex);
		
		return nRequestIndex;
	}
	
	/**
	 * Creates the table for a new bcCode, so a table can exist even when this later returns false.
	 * Packets are queued without checking the connection.
	 */
	private boolean requestRealData(KeyListRequest lpRequest)
	{
		if (packetManager == null)
			return false;
		
		DataLinkTable tblDataLink = packetManager.getRequestRealItem(lpRequest.getBcCode());
		// The key length given when the table is first created stays with that bcCode.
		if (tblDataLink == null)
			tblDataLink = packetManager.newRequestRealItem(lpRequest.getBcCode(), lpRequest.getKeyLength());
		
		Vector<String> vtKeyList = new Vector<String>();
		
		int nKeyDataCount = lpRequest.getKeyDataCount();
		if (lpRequest.getKeyLength() != 0)
		{
			if (nKeyDataCount <= 0)
				return false;
			
			for(int i=0; i<nKeyDataCount; i++)
			{
				String keyInfo = lpRequest.getKeyData(i);
				if (keyInfo == null)
					continue;
				if (keyInfo.isEmpty())
					continue;
		        
				if (tblDataLink.setDataLink(keyInfo, lpRequest.getRealDataLink(), 0))
				{
					vtKeyList.add(keyInfo);
				}
			}
			
			if (vtKeyList.size() <= 0)
				return true;
		}
		else
		{
			if (tblDataLink.setDataLink(lpRequest.getRealDataLink(), 0) == false)
				return true;
		}
		
		// Example: isLastDataRequired true gives 0x43; false gives 0x41.
		int nPacketFuncCode = 0x43;
		if (lpRequest.isLastDataRequired() == false)
			nPacketFuncCode = 0x41;
		
		Packet packet = packetManager.makeRequestRealPacket((byte)nPacketFuncCode, lpRequest.getBcCode(), lpRequest.getKeyLength(), vtKeyList);
		if (packet.m_nResult != 0)
			return false;
		
		ArrayList<byte[]> sendPackets = packetManager.makePacketArray(packet);
		if (sendPackets == null)
			return false;
		
		if (sendPackets.size() <= 0)
			return false;
		
		// Queued even if the main link is down; sender state decides what happens then.
		sender.addSendPackets(sendPackets);
		
		return true;
	}
	
	/**
	 * Links keys like requestRealData, then routes them by LinkData.getRealGBL into two packets on
	 * the global sender. With key length 0 both lists stay empty and nothing is sent.
	 */
	private boolean requestRealDataGlobal(KeyListRequest lpRequest)
	{
		if (globalPacketManager == null)
			return false;
		
		DataLinkTable tblDataLink = globalPacketManager.getRequestRealItem(lpRequest.getBcCode());
		if (tblDataLink == null)
			tblDataLink = globalPacketManager.newRequestRealItem(lpRequest.getBcCode(), lpRequest.getKeyLength());
		
		Vector<String> vtKeyList = new Vector<String>();
		Vector<String> vtKeyListGBL = new Vector<String>();
		
		int nKeyLen = 0;
		int nKeyDataCount = lpRequest.getKeyDataCount();
		if (lpRequest.getKeyLength() != 0)
		{
			if (nKeyDataCount <= 0)
				return false;
			
			for(int i=0; i<nKeyDataCount; i++)
			{
				String keyInfo = lpRequest.getKeyData(i);
				if (keyInfo == null)
					continue;
				if (keyInfo.isEmpty())
					continue;
		        
				if (tblDataLink.setDataLink(keyInfo, lpRequest.getRealDataLink(), 0))
				{
					// Keys longer than 3 are routed by market code: 0 or below is linked but not
					// requested, 2 goes to the second list, and other values to the first.
					nKeyLen = keyInfo.length();
					if (nKeyLen > 3)
					{
						int nMarketCode = LinkData.getRealGBL(keyInfo);
						// 0 이면 요청하지 않고, 2 이면 GBL 목록, 그 외는 일반 목록에 넣는다.
						if (nMarketCode > 0)
						{
							if (nMarketCode == 2)
								vtKeyListGBL.add(keyInfo);
							else
								vtKeyList.add(keyInfo);
						}
					}
					else if (lpRequest.getBcCode().equals("N8"))
					{
						// Keys of 3 characters or fewer are requested only for bcCode "N8".
						// Otherwise they stay linked but unsent; for example key "AB" under "R1"
						// is dropped.
						vtKeyList.add(keyInfo);
					}
				}
			}
			
			if (vtKeyList.size() <= 0 && vtKeyListGBL.size() <= 0)
				return true;
		}
		else
		{
			if (tblDataLink.setDataLink(lpRequest.getRealDataLink(), 0) == false)
				return true;
		}
		
		// Both packets use the same function code rule as requestRealData.
		if (vtKeyList.size() > 0)
		{	
			int nPacketFuncCode = 0x43;
			if (lpRequest.isLastDataRequired() == false)
				nPacketFuncCode = 0x41;
			
			Packet packet = globalPacketManager.makeRequestRealPacket((byte)nPacketFuncCode, lpRequest.getBcCode(), lpRequest.getKeyLength(), vtKeyList);
			if (packet.m_nResult != 0)
				return false;
			
			ArrayList<byte[]> sendPackets = globalPacketManager.makePacketArray(packet);
			if (sendPackets == null)
				return false;
			
			if (sendPackets.size() <= 0)
				return false;
			
			globalSender.addSendPackets(sendPackets);
		}
		
		if (vtKeyListGBL.size() > 0)
		{
			int nPacketFuncCode = 0x43;
			if (lpRequest.isLastDataRequired() == false)
				nPacketFuncCode = 0x41;
			
			// The second list goes out under the lower-cased bcCode.
			Packet packet = globalPacketManager.makeRequestRealPacket((byte)nPacketFuncCode, lpRequest.getBcCode().toLowerCase(), lpRequest.getKeyLength(), vtKeyListGBL);
			if (packet.m_nResult != 0)
				return false;
			
			ArrayList<byte[]> sendPackets = globalPacketManager.makePacketArray(packet);
			if (sendPackets == null)
				return false;
			
			if (sendPackets.size() <= 0)
				return false;
			
			globalSender.addSendPackets(sendPackets);
		}		
		
		return true;
	}
	
	/**
	 * Takes a slot, adjusts the encryption flag, splits the packet, marks the slot pending with
	 * its timeout, then queues. Codes: -2, -3, -6, -5 as in sendCommand; -4 when the array is null
	 * or empty.
	 */
	private int sendTransaction(TrRequest lpRequest)
	{
		if (packetManager == null || socket == null)
			return -2;
	
		int nRequestIndex = packetManager.getNextRequestTranIndex();
		if (nRequestIndex < 0)
			return -3;
		
		// The flag steps run in order and later ones win. Example: logged out, secure channel up,
		// test mode, flag 0x00: step three sets 0x10, and step four clears it back to 0x00.
		if ((lpRequest.getPacketFlag() & 0x10) != 0)
		{
			if (!SecureChannelManager.isSecureChannelEstablished())
			{
				// 보안채널이 수립될 때 까지는 암호화 플래그를 지운다.
				// 대신 채널링과 압축은 보안채널이 수립되지 않아도 원래 대로 처리
				lpRequest.setPacketFlag((byte) (lpRequest.getPacketFlag() & 0xff & ~0x10));	
			}
		}
		
		// This step only sets the flag; it never clears it.
		if (lpRequest.getDataHeaderType() == 3)
		{
			if (SecureChannelManager.isSecureChannelEstablished())
			{
				// 데이터 헤더 타입이 3 인 경우, 보안채널이 살아있으면 무조건 암호화 전송한다
				lpRequest.setPacketFlag((byte) ((lpRequest.getPacketFlag() | 0x10) & 0xff));
			}	
		} 
		
		// Independent of the header type, so it can set the flag again after the first step
		// cleared it.
		if (UserSession.isLoginUser() == false)
		{
			if (SecureChannelManager.isSecureChannelEstablished())
			{
				//미등록 시스템인경우 보안채널이 생성된 경우 무조건 암호화 
				lpRequest.setPacketFlag((byte) ((lpRequest.getPacketFlag() | 0x10) & 0xff));
			}
		}
		
		// Clears the flag only while a secure channel exists; otherwise the first step has already
		// cleared it.
		if (ms_isFormdeTest)
		{
			if (SecureChannelManager.isSecureChannelEstablished())
			{
				// 테스트 모드에서는 암호화 플래그를 지운다.
				lpRequest.setPacketFlag((byte) (lpRequest.getPacketFlag() & 0xff & ~0x10));	
			}
		}
		
		// The adjusted flag stays in lpRequest, so the caller's object keeps it.
		Packet packet = packetManager.makeRequestTransactionPacket(nRequestIndex, lpRequest);
		if (packet.m_nResult != 0)
			return -6;
		
		// Splits the packet into the byte arrays that the sender queues.
		ArrayList<byte[]> sendPackets = packetManager.makePacketArray(packet);
		if (sendPackets == null)
			return -4;
		
		if (sendPackets.size() <= 0)
			return -4;
		
		// Looked up after the packet is built, so a build failure returns before the slot is
		// marked pending.
		RequestItem itemRequest = packetManager.getRequestTranItem(nRequestIndex);
		if (itemRequest == null)
			return -5;
		
		// As in sendCommand, the pending item is filled in before the packets are queued.
		itemRequest.setTranDataLink(lpRequest.getTranDataLink());
		itemRequest.setTimeOutBell(lpRequest.getTimeOut());
		itemRequest.resetAssignTime();
		itemRequest.setStartTick(SystemClock.uptimeMillis());
		itemRequest.setRequestStatus((byte)1);
		
		// All parts are queued together under one slot index.
		sender.addSendPackets(sendPackets);
		
		return nRequestIndex;
	}
	
	/**
	 * Runs only when LinkData reports global entries. Any exception is logged and swallowed, so a
	 * failed global connect neither stops connectSockets nor posts a message.
	 */
	public synchronized void connectGlobalSocket() throws IOException 
	{
		if (LinkData.isExistRealGBL())
		{
			try 
			{
				// A connected socket is kept as it is. A non-null socket that is not connected is
				// replaced by a new one.
				if (globalSocket != null) 
				{
					if (globalSocket.isConnected()) 
					{
						return;
					} 
					else 
					{
						// The old object is replaced without close being called.
						globalSocket = null;
					}
				}

				globalSocket = new Socket();

				globalSocket.setTcpNoDelay(true);
				globalSocket.setKeepAlive(true);
				// Beta builds use the test server address. Both builds use the same port and a
				// 5000 ms timeout.
				if (SystemInfo.isBetaVersion()) globalSocket.connect(new InetSocketAddress(UserSession.ms_strGBLTestServerIP, UserSession.ms_nGBLServerPort), 5000);
				else globalSocket.connect(new InetSocketAddress(UserSession.ms_strGBLServerIP, UserSession.ms_nGBLServerPort), 5000);
								
				DataInputStream inStream = new DataInputStream(globalSocket.getInputStream());
				DataOutputStream outStream = new DataOutputStream(globalSocket.getOutputStream());

				if (globalReceiver != null) 
				{
					globalReceiver.initReceiver(inStream);
					globalReceiver.startReceiver();
				}

				if (globalSender != null) 
				{
					globalSender.initSender(outStream);
					globalSender.startSender();
				}
				
				// The global manager is initialised on every successful connect, before the
				// handler is told.
				globalPacketManager.initPacketManager(context);
				notifyGtsConnected(0);		
			} 
			catch (Exception ex)
			{
				Log.e("NETLOG", "connect timeout - global");
				ex.printStackTrace();
			}		
		}
		
	}
	
	/**
	 * Same shutdown sequence as disconnectSocket, but no handler message is posted. The outer
	 * catch sets the field to null if anything unexpected escapes.
	 */
	public synchronized void dissconnectGlobalSocket(int disReason) 
    {
		try
		{			
			// Nothing happens when there is no global socket.
			if (globalSocket != null) 
	    	{    		
	    		try
	    		{
	    			if (globalSocket.isInputShutdown() == false)
	    				globalSocket.shutdownInput();
	    		}
	    		catch(Exception ex)
	    		{
	    			ex.printStackTrace();
	    		}
	
	    		try
	    		{
	    			if (globalSocket.isOutputShutdown() == false)
	    				globalSocket.shutdownOutput();			
	    		}
	    		catch(Exception ex)
	    		{
	    			ex.printStackTrace();
	    		}    			
	    		
	    		try 
	    		{
	    			if (globalSender != null)
	    				globalSender.stopSender();
				} 
	    		catch (Exception ex)
				{
					ex.printStackTrace();
				}
	    		
	    		try 
	    		{
	    			if (globalReceiver != null)
	    				globalReceiver.stopReceiver();
				} 
	    		catch (Exception ex)
				{
					ex.printStackTrace();
				}
	    		
				
				try
				{
					Log.e("NETLOG", "global - socket - close !!!!!!");
					globalSocket.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
	    		
				globalSocket = null;	    		
	    	}    
		} 
		catch (Exception ex) 
		{
			// Sets the field to null so the next connectGlobalSocket opens a fresh socket.
			if (globalSocket != null) 
			{
				globalSocket = null;
			}			
			
			ex.printStackTrace();
		}        
    }
	
	/**
	 * The argument is a result code: connectSocket passes 0 for success, and run passes -1 to -4
	 * for failures.
	 */
	public final void notifyConnected(int disReason)
	{
		if (handlerSession == null)
		{
			Log.e("NETLOG", "NetSession notifyConnected m_handlerSession == null");
			return;
		}

		if (handlerSession != null)
			handlerSession.sendMessage(handlerSession.obtainMessage(SessionHandler.NETSESSION_CONNECTED, disReason, 0));
	}
	
	/**
	 * The sender's initSendPackets runs even when no handler is registered.
	 */
	public final void notifyDisconnected(int disReason)
	{
		// Runs before the message is posted.
		if (sender != null)
			sender.initSendPackets();
		
		if (handlerSession == null)
		{
			Log.e("NETLOG", "NetSession notifyDisconnected m_handlerSession == null");
			return;
		}
			
		handlerSession.sendMessage(handlerSession.obtainMessage(SessionHandler.NETSESSION_DISCONNECTED, disReason, 0));
	}

	/**
	 * Posts NETSESSION_GTS_CONNECTED; the argument is always 0 from connectGlobalSocket.
	 */
	public final void notifyGtsConnected(int disReason)
	{
		if (handlerSession == null)
		{
			Log.e("NETLOG", "NetSession notifyConnected m_handlerSession == null2");
			return;
		}

		if (handlerSession != null)
			handlerSession.sendMessage(handlerSession.obtainMessage(SessionHandler.NETSESSION_GTS_CONNECTED, disReason, 0));
	}
	
	/**
	 * Posts an empty NETSESSION_LOSTCONNECTION message, or does nothing without a handler.
	 */
	public final void notifyLostConnection()
	{
		if (handlerSession == null)
			return;
			
		handlerSession.sendEmptyMessage(SessionHandler.NETSESSION_LOSTCONNECTION);
	}
	
	/**
	 * Connect-thread body. Failures map to codes: SecurityException -2, SocketTimeoutException -3,
	 * other SocketException -4, anything else -1. Each failure posts a cleanup disconnect and then
	 * a connected message carrying that code.
	 */
	public final void run()
	{
		try
		{
			Log.d("통신", "통신 연결 시도");
			connectSockets();
			connecting = false;
			Log.d("통신", "연결됨");
		}
		catch (SecurityException ex)
		{
			disconnectAllAsync(0);
			notifyConnected(-2);
			ex.printStackTrace();
		}
		catch (SocketTimeoutException ex)
		{
			disconnectAllAsync(0);
			notifyConnected(-3);
			ex.printStackTrace();
		}
		catch (SocketException ex)
		{
			disconnectAllAsync(0);
			notifyConnected(-4);
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			disconnectAllAsync(0);
			notifyConnected(-1);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Without a registered handler, the packet manager is told the app is in the background even
	 * when isForeground is true.
	 */
	public void setState(boolean isForeground)
	{
		if (packetManager == null)
			return;
		
		boolean isSessionConnected = isSessionConnected();
		
		// Example: isForeground true with no handler still passes false.
		if (isSessionConnected == false)
			isForeground = false;
		
		packetManager.setForegroundState(isForeground);
	}	
}
