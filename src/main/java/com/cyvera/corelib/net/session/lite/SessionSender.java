/*
 * Drains a queue of byte arrays to the socket output on its own thread. Callers append packets
 * under the queue's lock, and the loop pops them oldest first and writes each one, sleeping 100 ms
 * only when the queue is empty or a write failed. initSender must supply the stream before
 * startSender, and stopSender clears running and closes and drops the stream. Write failures are
 * reported to the SessionManager as -21 for IOException and -22 otherwise.
 */
package com.cyvera.corelib.net.session.lite;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SessionSender implements Runnable {

	public static final String SESSION_SENDER_THREAD_NAME = "Session (Lite) Sender Thread";
	
	private SessionManager 			sessionManager = null;
	
	protected DataOutputStream output = null;

	private boolean running = false;
	
	/**
	 * Shared by caller threads and the sender thread; every access locks on the list itself.
	 */
	private ArrayList<byte[]> sendQueue = new ArrayList<byte[]>();
	
	public SessionSender(SessionManager session)
	{
		this.sessionManager = session;
	}
	
	public void addSendPacket(byte[] packet)
	{
		synchronized (sendQueue) {
			sendQueue.add(packet);
		}
	}
	
	public void addSendPackets(ArrayList<byte[]> arrPacket)
	{
		synchronized (sendQueue) {
			sendQueue.addAll(arrPacket);
		}
	}
	
	public void initSendPackets()
	{
		synchronized (sendQueue) {
			sendQueue.clear();
		}
	}
	
	public void initSender(DataOutputStream dataOutputStream)
	{
		this.output = dataOutputStream;
	}
	
	/**
	 * FIFO: removes index 0, or returns null when the queue is empty.
	 */
	public byte[] popSendPackets()
	{
		try{
			synchronized (sendQueue) {
				if( sendQueue.size() <= 0){
					return null;
				}
				
				return sendQueue.remove(0);
			}
		}catch(IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	public void run() {
		byte[] buffer = null;
		
		running =true;
		
		while( running){
			try {
				buffer = popSendPackets();
				if( buffer != null){
					sendSocket(buffer);
					// 보낼 패킷이 남아 있을 수 있으므로 대기 없이 계속
					continue;
				}
			} catch (IOException e) {
				Log.d("통신", "데이터 전송 오류 (IOException) " + e.getMessage());
				// The loop keeps going until stopSender clears running.
				if( sessionManager != null)
					sessionManager.errorSession(-21);					
			} catch (Exception e) {
				Log.d("통신", "데이터 전송 오류 (Exception)");
				if( sessionManager != null)
					sessionManager.errorSession(-22);					
			}
			
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void sendSocket( byte[] buffer ) throws IOException
	{
		// After stopSender has nulled output, this throws NullPointerException, which run reports
		// as -22.
		output.write(buffer);		
	}
	/**
	 * 송신 스레드 시작
	 */
	public void startSender() {
		Thread t = new Thread(this);
		t.setName(SESSION_SENDER_THREAD_NAME);
		t.start();
	}
	/**
	 * 송신 스레드 중단
	 */
	public void stopSender() {
		running = false;
		
		if ( this.output != null) {
			try {
				this.output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.output = null;
		}
	}
}
