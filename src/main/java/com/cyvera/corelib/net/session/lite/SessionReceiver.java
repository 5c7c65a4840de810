package com.cyvera.corelib.net.session.lite;

import android.util.Log;

import app.packet.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class SessionReceiver implements Runnable {

	public static final String SESSION_RECEIVER_THREAD_NAME = "Session (Lite) Receiver Thread";
	// 데이터 수신 지원
	private SessionManager 		sessionManager = null;
	// 데이터 수신 스트림
	protected	DataInputStream input = null;
	// 데이터 수신 상태
	private boolean running = false;
	
	public SessionReceiver(SessionManager session)
	{	
		this.sessionManager = session;
	}
	/**
	 * 해더패킷 크기 만큼 수신 버퍼 확장<br>
	 * 해더패킷의 크기가 버퍼 크기 크기보다 크면 확장 (최대 1MB)
	 * @param buffer - 기존 데이터 버퍼
	 * @param dataSize - 기존 데이터 사이즈
	 * @param headerSize - 해더패킷의 사이즈
	 */
	private byte[] expandBuffer(byte[] buffer, int dataSize, int headerSize)
	{
		if( headerSize > 1048576)
			headerSize = 1048576;
		
		if( headerSize <= buffer.length)
			return buffer;
		
		byte[] newBuffer = new byte[headerSize];
		System.arraycopy(buffer, 0, newBuffer, 0, dataSize);
		
		return newBuffer;
	}
	/**
	 * 해더패킷 수신 후 데이터 패킷 크기만큼 추가 수신
	 * @throws Exception
	 */
	private int readPacket() throws Exception
	{
		byte[] buffer = new byte[4096];
		
		// 수신 길이
		int dataLength = 0;
		// 해더 길이
		int headerLength = 3;
		// 데이터 수신
		while( dataLength < headerLength)
		{
			int read = input.read(buffer, dataLength, headerLength - dataLength);
			
			if( read <= 0){
				return -1;
			}
			
			dataLength += read;
			
			if( dataLength == 3)
			{
				// 시작 바이트(STX = 2) 확인
				if( buffer[0] != 2)
					return -1;
				// 패킷 사이즈 획득
				headerLength = Packet.getPacketSize(buffer);

				if( headerLength <= 0){
					return -1;
				}
				// 해더패킷 크기 만큼 버퍼 확장
				buffer = expandBuffer(buffer,dataLength, headerLength);
			}
		}
		
		if(dataLength > 3 )
		{
			// 끝 바이트(ETX = 3) 확인
			if( buffer[dataLength - 1] != 3)
			{		
				Log.d("통신", "패킷 끝 오류");
			}
			
			if( sessionManager != null){
				// 데이터 프로세싱
				sessionManager.receiveProcess(11, buffer, dataLength);
			}
		}
		
		return dataLength;
	}
	
	/**
	 * 데이터 수신 스트림 초기화
	 * @param dataInputStream
	 */
	public void initReceiver(DataInputStream dataInputStream)
	{
		this.input = dataInputStream;
	}
	
	/**
	 * 패킷 하나를 수신하여 버퍼로 반환
	 * @throws Exception
	 */
	public byte[] receiveSocket(byte nTPY) throws Exception
	{
		byte[] buffer = new byte[4096];
		
		// 수신 길이
		int dataLength = 0;
		// 해더 길이
		int headerLength = 3;
		// 데이터 수신
		while( dataLength < headerLength)
		{
			int read = input.read(buffer, dataLength, headerLength - dataLength);
			
			if( read <= 0)
				return null;
			
			dataLength += read;
			
			if( dataLength == 3)
			{
				if( buffer[0] != 2)
					return null;
				// 패킷 사이즈 획득
				headerLength = Packet.getPacketSize(buffer);

				if( headerLength <= 0)
					return null;
				// 해더패킷 크기 만큼 버퍼 확장
				buffer = expandBuffer(buffer,dataLength,headerLength);
			}
		}
		
		if(dataLength > 3)
		{
			if( buffer[dataLength - 1] != 3)
			{
				Log.d("통신", "패킷 끝 오류");
				return null;
			}
		}
		else
			return null;
		
		return buffer;
	}

	
	@Override
	public void run() {
		int dataLength = -1;
		
		running = true;
		
		while( running ){
			try {
				dataLength = readPacket();
				
				if( dataLength < 0){
					running = false;
					if(sessionManager != null)
						sessionManager.errorSession(-11);
				}
			}catch (IOException e) {
				running = false;
				if(sessionManager != null)
					sessionManager.errorSession(-12);
			} catch (Exception e) {
				running = false;
				if(sessionManager != null)
					sessionManager.errorSession(-13);
			}
		}
	}
	/**
	 * 데이터 수신 스레드 시작
	 */
	public void startReceiver() {
		
		Thread t = new Thread(this);
		t.setName(SESSION_RECEIVER_THREAD_NAME);
		t.start();
	}
	/**
	 * 데이터 수신 스레드 중지
	 */
	public void stopReceiver(){
		running = false;
		
		if( this.input != null){
			try {
				this.input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.input = null;
		}
	}
}
