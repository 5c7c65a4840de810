/*
 * Reads framed packets from a DataInputStream on its own maximum-priority thread and passes each
 * complete frame to NetSession.receiveProcess, with the same framing as GblPacketReceiver. A frame
 * has a 3-byte header whose first byte is 2 and a last byte of 3, and its total length comes from
 * Packet.getPacketSize. initReceiver supplies the stream and startReceiver launches run, which
 * loops until it is interrupted or a read fails, and then reports -11, -12 or -13 to NetSession.
 * receiveSocket reads one frame synchronously, and waitSignal and wakeSignal wait and notify on
 * the worker thread object.
 */
package com.cyvera.corelib.net.session;

import android.util.Log;

import app.packet.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class PacketReceiver implements Runnable {

	protected DataInputStream input = null;
	private Thread  thread = null;

	/**
	 * Returns -1 on end of stream, a bad start byte or a non-positive size, and otherwise the byte
	 * count. A size of 1 to 3 stops at the header, dispatches nothing and returns 3, so run
	 * continues. A wrong end byte is logged and the frame is still dispatched.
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
				// The size includes the 3 header bytes; for a size of 10, the loop reads 7 more
				// bytes and expects the end marker at index 9.
				nReadRequired = Packet.getPacketSize(bReceiveBuffer);
				if( nReadRequired <= 0 )
				{
					return -1;
				}

				bReceiveBuffer = resizeBuffer(bReceiveBuffer, nReadSize, nReadRequired);
			}
		}

		if( nReadSize > 3 )
		{
		    int nEtxPos = nReadSize-1;
		    // 3 is the end marker (ETX)
		    if( bReceiveBuffer[nEtxPos] != 3 ) {
                Log.d("PKB", "패킷 끝 오류");
            }

			NetSession.receiveProcess(11, bReceiveBuffer, nReadSize );
		}
		return nReadSize;
	}

	/**
	 * Copies the first nReadSize bytes into a larger array only when the 4096-byte buffer is too
	 * small. Requests above 1 MiB are capped at 1048576 bytes.
	 */
	private byte[] resizeBuffer(byte[] buffer, int nReadSize, int nReadRequired) {
		if( nReadRequired > 1024 * 1024 )
		{
			Log.d("PKB", "resizeRecvBuffer buffer full!!!");
			nReadRequired = 1024 * 1024;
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
	 * true skips the interrupt but still wakes waiters.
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
	 * False if the thread was never started, is flagged as interrupted, or has finished.
	 */
	public boolean isAlive()
	{
	    if(this.thread == null)
	        return false;

	    return ( !this.thread.isInterrupted() ) && this.thread.isAlive();
	}

	/**
	 * Returns null on any framing failure, including a wrong end byte. A frame of up to 4096 bytes
	 * comes back in the full 4096-byte buffer, so its length must be taken from the header.
	 * cOption is not read.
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
                    Log.d("PKB", "packet not valid ( Buffer[0] != PacketHeader.PACKET_STX )");
					return null;
				}
				nReadRequired = Packet.getPacketSize(bReceiveBuffer);
				if( nReadRequired <= 0 ) {
					Log.d("PKB", "packet not valid ( ReadRequired <= 0 )");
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
			Log.d("PKB", "Buffer[ end ] != PacketHeader.PACKET_ETX" );
			return null;
		}
		return bReceiveBuffer;
	}

	/**
	 * The interrupt flag is checked only between packets, so a blocked read ends only when
	 * stopReceiver closes the stream.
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
		Log.e("PKB", "SesseionReceiver thread exit");
	}

	/**
	 * A previous thread is interrupted but keeps reading until its current read returns.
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
	 * The stream is closed and cleared, so initReceiver is required again before startReceiver.
	 */
	public void stopReceiver() {
		Log.e("PKB", "stopReceiver");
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
	 * Object.wait needs the caller to hold the monitor of hWaitObject; without it, the exception
	 * is caught and false is returned. A timeout of 0 waits until notified.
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
