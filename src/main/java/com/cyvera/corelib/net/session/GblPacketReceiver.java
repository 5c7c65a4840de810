/*
 * Reads framed packets from a DataInputStream on its own maximum-priority thread and passes each
 * complete frame to NetSession.receiveProcessGBL. A frame starts with a 3-byte header whose first
 * byte is 2, and its last byte should be 3. Packet.getPacketSize reads the header and gives the
 * total length, header included. initReceiver must supply the stream before startReceiver launches
 * run. run loops over readPacket until the thread is interrupted or a read fails, and then reports
 * an error code to NetSession. receiveSocket reads one frame synchronously with the same framing,
 * and waitSignal and wakeSignal wait and notify on the worker thread object.
 */
package com.cyvera.corelib.net.session;

import android.util.Log;

import app.packet.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class GblPacketReceiver implements Runnable {

	protected DataInputStream input = null;
	private Thread  thread = null;

	/**
	 * Returns -1 on end of stream, a bad start byte or a non-positive size, and otherwise the
	 * number of bytes read. A size of 1 to 3 ends the loop at 3 bytes and dispatches nothing but
	 * still returns 3, so run keeps going. A wrong end byte is only logged, and the frame is still
	 * dispatched.
	 */
	private int readPacket() throws Exception{
		int nReadSize;
		int nReadRequired;
		byte bReceiveBuffer[];
		bReceiveBuffer  = new byte[4096];
		nReadSize    = 0;
		nReadRequired = 3;

		// the 3 byte header is read first, then the rest of the packet
		while( nReadSize < nReadRequired )
		{
			int nRead;
			int len;
			
			len = nReadRequired - nReadSize;
			nRead = input.read(bReceiveBuffer, nReadSize, len);
			
			if( nRead <= 0 )
				return -1;
			nReadSize += nRead;

			if( nReadRequired == 3 && nReadSize == 3 )
			{
				// 2 is the start marker (STX)
				if( bReceiveBuffer[0] != 2 )
				{
					return -1;
				}
				// The size counts the header bytes already read; for a size of 10, the loop reads
				// 7 more bytes and expects the end marker at index 9.
				nReadRequired = Packet.getPacketSize(bReceiveBuffer);
				if( nReadRequired <= 0 )
				{
					return -1;
				}
				
				// The 4096-byte buffer is kept for sizes up to 4096; for 5000 a new array is made
				// and the 3 header bytes are copied into it.
				bReceiveBuffer = resizeBuffer(bReceiveBuffer, nReadSize, nReadRequired);
			}
		}
		
		if( nReadSize > 3 )
		{
		    int nEtxPos = nReadSize-1;
		    // 3 is the end marker (ETX)
		    if( bReceiveBuffer[nEtxPos] != 3 )
		        Log.e(getClass().getSimpleName(), "패킷 끝 오류");
			NetSession.receiveProcessGBL(11, bReceiveBuffer, nReadSize );
		}
		return nReadSize;
	}
	
	/**
	 * Grows the buffer to hold nReadRequired bytes and keeps the first nReadSize bytes. Requests
	 * above 1 MiB are capped at 1048576 bytes, and a buffer that is already large enough is
	 * returned unchanged.
	 */
	private byte[] resizeBuffer(byte[] buffer, int nReadSize, int nReadRequired) {
		if( nReadRequired > 1024*1024 )
		{
			Log.d(getClass().getSimpleName(), "resizeRecvBuffer buffer full!!!");
			nReadRequired = 1024*1024;
		}
		
		if( nReadRequired <= buffer.length )
			return buffer;
		
		byte[] bReceiveBuffer = new byte[nReadRequired];
		System.arraycopy(buffer, 0, bReceiveBuffer, 0, nReadSize);
		
		return bReceiveBuffer;
	}

	public void initReceiver(DataInputStream input) {
		this.input = input;			
	}
	
	
	/**
	 * Passing true skips the interrupt but still notifies waiters through wakeSignal.
	 */
	public void interruptThread(boolean noInterrupt)
	{
	    if(this.thread == null)
	        return;

		synchronized(this.thread)
		{
	        try
	        {	            
	            if( noInterrupt != true && this.thread != null )
	            {
	            	this.thread.interrupt();
				}
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	    }
	    wakeSignal();
	}
	
	/**
	 * False when no thread was started, when its interrupt flag is set, or when it has finished.
	 */
	public boolean isAlive()
	{
	    if(this.thread == null)
	        return false;

	    return ( !this.thread.isInterrupted() ) && this.thread.isAlive();
	}
    
	/**
	 * Returns null on end of stream, a bad start byte, a non-positive size, a frame of 3 bytes or
	 * fewer, or a wrong end byte. For frames up to 4096 bytes, the returned array is the whole
	 * 4096-byte buffer, so the frame length must be taken from the header and not from the array
	 * length. cOption is not read.
	 */
	public byte[] receiveSocket(byte cOption) throws Exception {
		byte[] bReceiveBuffer= new byte[4096];
		int nReadSize    = 0;
		int nReadRequired = 3;

		while( nReadSize < nReadRequired ) {
			int nRead;
			int len;

			len = nReadRequired - nReadSize;
			nRead = input.read(bReceiveBuffer, nReadSize, len);
			if( nRead <= 0 )
				return null;
			nReadSize += nRead;

			if( nReadRequired == 3 && nReadSize == 3 ) {
				if( bReceiveBuffer[0] != 2 ) {
					Log.d("통신", "packet not valid ( Buffer[0] != PacketHeader.PACKET_STX )");
					return null;
				}
				nReadRequired = Packet.getPacketSize(bReceiveBuffer);
				if( nReadRequired <= 0 ) {
					Log.d("통신", "packet not valid ( ReadRequired <= 0 )");
					return null;
				}

				bReceiveBuffer = resizeBuffer(bReceiveBuffer, nReadSize, nReadRequired);
			}
		}

		if( nReadSize <= 3 )
			return null;
		int nEtxPos = nReadSize-1;
		if( bReceiveBuffer[nEtxPos] != 3 )
		{
			Log.d("통신", "Buffer[ end ] != PacketHeader.PACKET_ETX" );
			return null;
		}
		return bReceiveBuffer;
	}

	/**
	 * The interrupt flag is checked only between packets, so stopReceiver also closes the stream
	 * to end a read that is blocked.
	 */
	@Override
	public void run()
	{
        Thread current = Thread.currentThread();
		while( current.isInterrupted() != true )
		{
			try
			{
				if( readPacket() < 0 )
				{
					// -11 means a failed read or a rejected frame, -12 an I/O error and -13 any
					// other exception; each of them ends the thread.
					NetSession.errorSession(-11);
					break;
				}
			}
			catch( IOException e )
			{
				NetSession.errorSession(-12);
				e.printStackTrace();
				break;
			}
			catch( Exception e )
			{
				NetSession.errorSession(-13);
				e.printStackTrace();
				break;
			}
		}
		Log.d(getClass().getSimpleName(), "thread exit");
	}

	/**
	 * A running thread is interrupted before a new one replaces it.
	 */
	public void startReceiver() {		
		if( this.thread != null )
			interruptThread(false);		
		this.thread = new Thread(this);
		thread.setName(getClass().getSimpleName());
		thread.setPriority( Thread.MAX_PRIORITY );
		thread.start();		
	}

	/**
	 * Interrupts the thread and wakes waiters, then closes the stream and clears it, so
	 * initReceiver must be called again before a restart.
	 */
	public void stopReceiver() {		
		interruptThread(false);
		if( input != null ) {
			try {
				input.close();
			} catch( IOException e ) {
				e.printStackTrace();
			}
			input = null;
		}
	}
	
	public boolean waitSignal(Thread hWaitObject)
	{
		return waitSignal(hWaitObject, 0);
	}
	
	public void wakeSignal()
	{
	    if(this.thread == null)
	        return;

		synchronized(this.thread)
		{
	        try{
	            this.thread.notifyAll();
	        }catch(IllegalMonitorStateException e) {
	            e.printStackTrace();
	        }
		}
	}
	
	/**
	 * The caller must hold the monitor of hWaitObject, as Object.wait requires; if not, the
	 * exception is caught and false is returned. A timeout of 0 waits until notified. It returns
	 * false for null or an already interrupted thread.
	 */
	public boolean waitSignal(Thread hWaitObject,long millisec)
	{
		if(hWaitObject == null)
			return false;

		if(hWaitObject.isInterrupted())
			return false;

		try
		{
			hWaitObject.wait(millisec);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}


}
