/*
 * Runs a dedicated looper thread that turns outgoing requests into framed byte packets and turns
 * incoming packets into results posted to DataHandler. On the way out, the make*Packet methods
 * fill a Packet with a BasicPacket header and payload, and makePacketArray or makePacketBinary
 * frame it through buildPacket, splitting large payloads into first, middle and last fragments. On
 * the way in, procPacketData posts raw bytes to the thread's handler, and processPacket decrypts
 * or decompresses them and routes by command byte. Transaction responses collect in tranItems, 256
 * slots indexed by the request id byte; pushed data is matched against realItems, tables keyed by
 * a code string. initPacketManager must run first, because the handler exists only while run()
 * loops, and a once-per-second tick expires stale slots while in the foreground.
 */
package app.packet2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.kakaopay.cert.sdk.autosign.AutoSign;
import com.kakaopay.cert.sdk.utils.SharedPrefUtil;
import com.lumensoft.ks.KSException;
import com.mitavio.briefsign.WKKException;
import com.cyvera.corelib.net.session.NetSession;
import app.util.HexUtil;
import com.cyvera.corelib.util.KakaopayUtil;
import com.cyvera.corelib.util.SystemInfo;

import app.account.UserSession;
import app.buffer.ByteBuffer2;
import app.control.DataReceiveListener;
import app.control.MessageListener;
import app.net.packet.BankAccountPacket;
import app.net.packet.HeaderPacket;
import app.net.packet.TerminalPacket;
import app.net.util.DecompressedLength;
import app.net.util.Decompressor;
import app.net.util.Lzo1xCodec;
import app.cert.CertManager;
import app.cert.SecureChannelManager;
import app.packet.BasicPacket;
import app.packet.TransactionPacket;
import app.request.BaseHeader;
import app.request.DataLinkTable;
import app.request.MessageData;
import app.request.Packet;
import app.request.RealDataRequest;
import app.request.RequestDataResult;
import app.request.RequestItem;
import app.request.RequestTranData;
import app.request.TranRequest;
import app.request.TrRequest;
import auth.AuthClient2;
import auth.AuthInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * 패킷을 조립하고 처리한다
 */
public class PacketManager extends Thread
{
	final static public String PACKET_MANAGER_THREAD_NAME = "Packet Manager Thread";

	private Context context;
	
	/**
	 * Where getNextRequestTranIndex starts its search; it stays in 1..255, so slot 0 is never
	 * handed out.
	 */
	private int nextTranIndex = 1;
	
	/**
	 * One slot per possible request id: ids are a single byte masked to 0..255, and slots are
	 * created lazily by getRequestTranItem.
	 */
	private RequestItem[] tranItems = new RequestItem[256];
	/**
	 * Pushed-data subscriptions keyed by the two-character code that leads each pushed record.
	 */
	private HashMap<String , DataLinkTable> realItems = new HashMap<String , DataLinkTable>();
	
	/**
	 * Created inside run() on this thread and set back to null when the loop ends, so
	 * procPacketData silently drops packets outside that window.
	 */
	private Handler handler = null;
	/**
	 * Every result, error, timeout and release notice is posted here rather than delivered to
	 * listeners directly from the packet thread.
	 */
	private DataHandler messageHandler = new DataHandler();
	
	/**
	 * Gates the one-second timeout tick; see setForegroundState.
	 */
	private boolean foreground = true;
	
	/**
	 * These three header objects are reused by every makeRequestTransactionPacket call, which
	 * overwrites their fields each time before serializing them.
	 */
	private TerminalPacket middlewareHeader =  new TerminalPacket();
	private BankAccountPacket secondaryHeader = new BankAccountPacket();
	private HeaderPacket sptHeader =  new HeaderPacket();
	
	public PacketManager()
	{
		super(PACKET_MANAGER_THREAD_NAME);
		
		this.setPriority(Thread.MAX_PRIORITY);
	}
	
	private void applyFormDataHeader(BaseHeader fhd)
	{

	}
	
	/**
	 * Frames len bytes of reqPacket.m_szData starting at offset: flag 0x10 encrypts the slice and
	 * takes precedence over 0x20 (LZO compression), the low nibble of the header flag is set to
	 * dataFlag, then the header, payload and a trailing 0x03 byte are written. Returns null when
	 * encryption fails, and callers skip that fragment.
	 */
	private byte[] buildPacket(byte dataFlag , Packet reqPacket , int offset , int len)
	{
		byte[] send = reqPacket.m_szData;
		BasicPacket baseHeader = reqPacket.m_headerBase;
		TransactionPacket trHeader = reqPacket.m_headerTR;
		
		byte packetFlag = baseHeader.m_bPacketFlag;
		int dataLen = len;
		
		// 0x10: encrypted data, 0x20: compressed data
		if( (packetFlag & 0x10) != 0 )
		{
			byte[] part = new byte[len];
			System.arraycopy(reqPacket.m_szData, offset , part , 0 , len);
			byte[] enc = SecureChannelManager.encryptPacketData(part);
			if(null == enc) return null;
			send = enc;
			dataLen = enc.length;
			offset = 0;
		}
		else if( (packetFlag & 0x20) != 0 )
		{
			byte[] part = new byte[len];
			System.arraycopy(reqPacket.m_szData, offset , part , 0 , len);
			// Worst-case LZO output size for len input bytes; for a 3065-byte chunk this is 3065 +
			// 47 + 16 + 3 = 3131 bytes.
			send = new byte[len + len/64 + 16 + 3];
			DecompressedLength dl = new DecompressedLength();
			Lzo1xCodec.lzo1x_1_compress(part, len, send, dl, new int[50000]);
			dataLen = dl.intValue();
			offset = 0;
		}
		
		// Keeps the upper flag bits (encryption or compression) and replaces the low nibble with
		// the fragment type; for example a header flag of 0x13 with dataFlag 1 becomes 0x11.
		baseHeader.m_bPacketFlag = (byte)(dataFlag | (baseHeader.m_bPacketFlag & ~0x0F));
		
		// The extra byte is the 0x03 terminator appended below.
		int packetLen = baseHeader.getHeaderSize() + dataLen + 1;
		ByteBuffer2 bb = new ByteBuffer2(packetLen);
		// The stored size leaves out the first three bytes and the terminator; with a 6-byte
		// header and 100 data bytes, packetLen is 107 and m_nPacketSize is 103.
		baseHeader.m_nPacketSize = packetLen - 3 - 1;
		baseHeader.getPacketBuilder(bb);
		if( dataLen > 0 ) bb.setBytes(send, offset, dataLen);
		// Receivers rely on this terminator: every parser reads remaining size minus 1 as the
		// payload length.
		bb.setByte((byte)3);
		
		return bb.getBuffer();
	}
	
	/**
	 * Builds a fresh response bound to the slot's listener; with a transaction header, a TR flag
	 * of 32 selects data mode 2 and anything else mode 1, while a null header leaves both settings
	 * untouched.
	 */
	private RequestTranData createResponseData(RequestItem pri, BasicPacket ph , TransactionPacket thd)
	{
		RequestTranData rd = new RequestTranData();
		
		rd.setRqID(ph.m_bRqID&0x000000FF);
		rd.setTranDataLink( pri.getTranDataLink());
		rd.initData();
		
		rd.setHeaderBase( ph );
		rd.setHeaderTR( thd );
		if( thd != null )
		{
			rd.setDataHeaderType(thd.m_bDataHeaderType);
			rd.setDataMode(thd.m_bTrFlag==32?2:1);
		}
		
		return rd;
	}
	
	/**
	 * Runs only on the packet thread from the periodic tick: each expired slot gets a
	 * REQUEST_TIMEOUT message (arg1 = slot index) when it has a listener, and is then reset either
	 * way.
	 */
	private void checkTimeouts()
	{
		for( int i = 0 ; i < tranItems.length ; i++ )
		{
			RequestItem ri = tranItems[i];
			if( ri != null )
			{
				if( ri.checkTimeOut() )
				{
					if( messageHandler != null && ri.getTranDataLink() != null )
					{
						Message msg = messageHandler.obtainMessage(DataHandler.REQUEST_TIMEOUT,  i , 0 , ri.getTranDataLink() );
						messageHandler.sendMessage(msg);
					}
					releaseRequestTranItem( i );
				}
			}
		}
	}
	
	/**
	 * Fragment state machine for plain data responses, keyed by the low nibble of the packet flag:
	 * 1 starts a new response (status 2), 2 adds a middle chunk only after a start (status 3), and
	 * 3 finishes, either as a lone fragment or after earlier ones (status 4), then posts the
	 * result and frees the slot.
	 */
	private void handleDataResponse(BasicPacket ph , RequestItem pri , ByteBuffer2 bb)
	{
		if( pri == null ) return;
		if( bb.getRemainDataSize() < 1) return;
		RequestTranData rd = pri.getResponseData();
		byte dtype = (byte)(ph.m_bPacketFlag & 0x0F);
		if( dtype == 1 )
		{
			rd = createResponseData(pri, ph, null );
			// Minus 1 leaves the trailing 0x03 terminator out of the data.
			int dataLen = bb.getRemainDataSize() - 1;
			if( dataLen < 0) return;
			rd.setData(bb.getBuffer(), bb.getBufferPos() , dataLen);
			pri.setResponseData( rd );
			pri.setRequestStatus((byte)2);
		}
		else if( dtype == 2 )
		{
			// A middle fragment with no preceding first fragment is ignored.
			if( pri.getRequestStatus() != 2 && pri.getRequestStatus() != 3  )
			{
				return;
			}
			if( rd == null ) return;
			
			int dataLen = bb.getRemainDataSize() - 1;
			if( dataLen < 0 ) return;
			rd.setData(bb.getBuffer(), bb.getBufferPos() , dataLen);
			pri.setRequestStatus((byte)3);
		}
		else if( dtype == 3 )
		{
			// Status 1, or no stored response, means this last fragment is the whole response, so
			// a new one is created; otherwise it continues the stored one.
			if( pri.getRequestStatus() == 1 || rd == null )
			{
				rd = createResponseData(pri, ph, null );
				int dataLen = bb.getRemainDataSize() - 1;
				if( dataLen < 0 ) return;
				rd.setData(bb.getBuffer(), bb.getBufferPos() , dataLen);
				pri.setResponseData( rd );
			}
			else
			{
				int dataLen = bb.getRemainDataSize() - 1;
				if( dataLen < 0 ) return ;
				rd.setData(bb.getBuffer(), bb.getBufferPos(), dataLen);
			}
			pri.setRequestStatus((byte)4);
			rd.setElapsedTime(SystemClock.uptimeMillis() - pri.getStartTick());
			
			if( messageHandler != null && pri.getTranDataLink() != null )
			{
				Message msg = messageHandler.obtainMessage(DataHandler.RECEIVED_REQUESTDATA, ph.m_bRqID&0x000000FF, 0, rd);
				messageHandler.sendMessage(msg);
				// Dropped from the slot only once it has been posted; the slot is released below
				// whether or not a message went out.
				pri.setResponseData( null );
			}
			releaseRequestTranItem(ph.m_bRqID&0x000000FF);
		}
	}
	
	/**
	 * Error text layout: a 5-character code, then at most 80 characters of message, not counting
	 * the terminator; with 120 bytes left after the code, only the first 80 are kept. Unlike a
	 * system error, the slot is not released here.
	 */
	private void handleErrorResponse( BasicPacket ph , RequestItem pri , ByteBuffer2 bb )
	{
		if( pri == null ) return;
		MessageData msgData = new MessageData();
		msgData.setRqID(ph.m_bRqID&0x000000FF);
		msgData.setTranDataLink( pri.getTranDataLink() );
		msgData.setSystemError(false);
		msgData.setMessageCode( bb.getString(5) );
		if( bb.getRemainDataSize() - 1 <= 80 )
		{
			msgData.setMessage( bb.getString( bb.getRemainDataSize() - 1) );
		}
		else
		{
			msgData.setMessage( bb.getString(80) );
		}
		
		if( messageHandler != null && pri.getTranDataLink() != null )
		{
			Message msg = messageHandler.obtainMessage(DataHandler.RECEIVED_MESSAGEDATA, ph.m_bRqID, 0, msgData );
			messageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Walks consecutive pushed records, each a 2-byte length, a 2-character code, one ASCII digit
	 * index, an optional key of the table's key length, then data. Each record that has listeners
	 * is posted as RECEIVED_SISEDATA, and the rest are skipped.
	 */
	private void handleRealBlocks(BasicPacket ph , ByteBuffer2 bb)
	{
		int end = bb.getRemainDataSize() - 1;
		int p1 = bb.getBufferPos();

		while(p1 < end)
		{
			int keyLength = -1;
			int len = bb.getDataLength2();
			// The length field is not counted in len, so the next record starts at record start +
			// 2 + len.
			p1 += 2;
			if(len <= 0 ) break;

			String bcCode = bb.getStringNE( 2 );
			
			// The index arrives as an ASCII digit, so '3' becomes 3.
			int dataIndex = ((int)bb.getByte()& 0x000000FF) - (int)'0';
			if( realItems.containsKey( bcCode ))
			{
				DataLinkTable ri = realItems.get( bcCode );
				if( ri != null )
				{
					// len minus the 2 code bytes and the 1 index byte; for a record with len 10
					// this gives 7.
					int dataLen = len - 2 - 1;
					String keyData = "";
					
					HashMap<DataReceiveListener, Integer> dl = null;
					keyLength = ri.m_nKeyLength;
					if( keyLength <= 0  )
					{
						dl = ri.getDataLinkSet();
					}
					else
					{
						keyData = bb.getStringNENM( keyLength );
						dl = ri.getDataLinkSet(keyData);
					}
					
					if( dl != null && dl.size() > 0 )
					{
						RequestDataResult rdr = new RequestDataResult();
						RealDataRequest rdd = new RealDataRequest();
						
						rdr.m_setDataLink = dl;
						rdr.m_dataResult = rdd;
						rdd.setBcCode(bcCode);
						rdd.setDataIndex(dataIndex);
						rdd.setKeyLength(ri.m_nKeyLength);
						rdd.setKeyData(keyData);
						rdd.setDataLength(dataLen);
						rdd.setData( bb.getBytes(dataLen) );
						
						Message msg = messageHandler.obtainMessage(DataHandler.RECEIVED_SISEDATA, dataIndex, 0, rdr );
						messageHandler.sendMessage(msg);
					}
				}
			}
			p1 += len;
			// Jumping to the computed next record keeps the walk aligned however many bytes were
			// read, including records with no matching table or no listeners.
			bb.setBufferPos(p1);
		}
	}
	
	/**
	 * For non-real-data commands the request slot must exist and be in use (status not 0), and the
	 * payload is decrypted (0x10) and/or decompressed (0x20) into a buffer ending in a fresh 0x03
	 * at position 0. Real-data commands skip the slot lookup and are only decompressed. The packet
	 * is then routed by command byte.
	 */
	private void processPacket(byte[] pd , int packetLen )
	{
		ByteBuffer2 bb = new ByteBuffer2(pd, packetLen);
		BasicPacket ph = new BasicPacket(bb);
		int rqId = ph.m_bRqID&0x000000FF;
		RequestItem pri = null;
		
		if( !app.packet.Packet.isRealData( ph.m_bCommand ) )
		{
			if( rqId < 0 || rqId >= tranItems.length ) return;
			pri = tranItems[rqId];
			if( pri == null )
			{
				Log.d(this.getClass().getSimpleName(), "!!!! reqInfo == null 처리하지 않고 리턴");
				return;
			}
			
			pri.resetAssignTime();
			// Status 0 marks a free slot, the same test getNextRequestTranIndex uses, so late
			// packets for freed requests are dropped.
			if( pri.getRequestStatus() == 0 ) return;

			if( (ph.m_bPacketFlag & 0x10 & 0x000000FF) != 0 )
			{
				int encDataLen = bb.getRemainDataSize() - 1;
				if( encDataLen > 0 )
				{
					byte[] enc = bb.getBytes(encDataLen);
					enc = SecureChannelManager.decryptPacketData(enc);
					if( enc == null ) return;
					// Re-adds the 0x03 terminator so the handlers' "remaining minus 1" still
					// excludes exactly one byte from the plaintext.
					byte[] enc2 = new byte[enc.length + 1];
					System.arraycopy(enc, 0, enc2, 0, enc.length);
					enc2[enc2.length-1] = 3;
					bb.setBuffer(enc2, enc2.length);
					bb.setBufferPos(0);
					
					ph.m_nPacketSize = enc.length + 2;
				}
			}
			if( (ph.m_bPacketFlag & 0x20 & 0x000000FF) != 0 )
			{
				int dataDecompLen = bb.getRemainDataSize() - 1;
				
				if( dataDecompLen > 0 )
				{
					// Sizes output at 100 times the compressed length, and the shared buffer only
					// ever grows; 200 compressed bytes need 20000 bytes, replacing the initial 6
					// KiB buffer.
					int length = dataDecompLen * 100;
					if( length > decompressBuffer.length )
					{
						decompressBuffer = new byte[ length ];
					}
					byte[] b1 = bb.getBuffer();
					int buf_pos = bb.getBufferPos();
					DecompressedLength dlen = new DecompressedLength();
					
					try
					{
						if(Lzo1xCodec.lzo1x_decompress(b1 , buf_pos , dataDecompLen , decompressBuffer , dlen ) != 0 )
						{
							return;
						}
					}
					catch(Exception e) 
					{
						e.printStackTrace();
						return;
					}
					
					int nu = dlen.intValue();
					// nu must be strictly below the buffer length because index nu receives the
					// terminator.
					if( nu < 0 || nu >= decompressBuffer.length ) return;
					decompressBuffer[nu] = 3;
					bb.setBuffer(decompressBuffer , nu + 1);
					bb.setBufferPos(0);
					
					ph.m_nPacketSize = nu + 2;
				}
			}
		}
		else
		{
			if( (ph.m_bPacketFlag & 0x20 & 0x000000FF) != 0 )
			{
				int dataDecompLen = bb.getRemainDataSize() - 1;
				
				if( dataDecompLen > 0)
				{
					// Real-data packets use Decompressor into the existing buffer without growing
					// it; a result of 0 or less, or one leaving no room for the terminator, drops
					// the packet.
					int nu = Decompressor.Uncompress(bb.getBuffer(), bb.getBufferPos(), decompressBuffer, dataDecompLen);
					
					if( nu <= 0 || nu >= decompressBuffer.length ) return;
					decompressBuffer[nu] = 3;
					bb.setBuffer(decompressBuffer , nu + 1);
					bb.setBufferPos(0);
					
					ph.m_nPacketSize = nu + 2;
				}
			}
		}
		
		// In the test mode a copy goes to the tester: transformed packets get the first 6 bytes of
		// the rebuilt header prepended to the plain payload, bit 0x80 is set in byte 3, and bytes
		// 1 and 2 carry newlen - 4 big-endian, so newlen 300 writes 1 and 40.
		if( NetSession.ms_isFormdeTest )
		{
			byte[] tossPacket;
			int newlen;
			if( ((ph.m_bPacketFlag & 0x20 & 0x000000FF) != 0) || ((ph.m_bPacketFlag & 0x10 & 0x000000FF) != 0 ) )
			{
				newlen = bb.getBufferLength() + 6;
				tossPacket = new byte[ newlen ];
				System.arraycopy(ph.getPacketBuilder().getBuffer(), 0 , tossPacket , 0 , 6);
				System.arraycopy(bb.getBuffer(), 0, tossPacket, 6, bb.getBufferLength());
			}
			else
			{
				newlen = bb.getBufferLength();
				tossPacket = new byte[newlen];
				System.arraycopy(bb.getBuffer(), 0 , tossPacket , 0 , bb.getBufferLength());
			}
			tossPacket[3] |= 0x80;
			newlen -= 4;
			tossPacket[1] = (byte)( newlen /256);
			tossPacket[2] = (byte)( newlen % 256);
			NetSession.tossPacket2Tester(false, tossPacket);
		}
		
		// Commands not listed here are ignored. For 68 and 73, pri is still null because those
		// commands skip the slot lookup.
		switch( ph.m_bCommand )
		{
		case 69:
			handleTransactionData(ph,pri,bb);
			break;
			
		case 79:
		case 88:
			handleDataResponse(ph,pri,bb);
			break;
			
		case 80:
			handleErrorResponse(ph,pri,bb);
			break;
			
		case 81:
			handleSystemError(ph,pri,bb);
			break;
			
		case 68:
			handleRealData(ph,bb);
			break;
			
		case 73:
			handleRealBlocks(ph,bb);
			break;
			
		case 70:
			handleCancel(rqId,pri);
			break;
		}
	}
	
	/**
	 * The server-side cancel tells the listener with RECEIVED_RELEASEDATA and frees the slot.
	 */
	private void handleCancel( int rqId , RequestItem pri )
	{
		if( pri == null ) return;
		if( messageHandler != null && pri.getTranDataLink() != null )
		{
			Message msg = messageHandler.obtainMessage( DataHandler.RECEIVED_RELEASEDATA , rqId , 0, pri.getTranDataLink());
			messageHandler.sendMessage(msg);
		}
		releaseRequestTranItem(rqId);
	}
	
	/**
	 * Same record layout and dispatch as handleRealBlocks: a 2-byte length not counting itself,
	 * code, digit index, optional key, data, with the position reset to the next record after each
	 * one.
	 */
	private void handleRealData(BasicPacket ph , ByteBuffer2 bb)
	{	
		int end = bb.getRemainDataSize() - 1 ;
		int p1 = bb.getBufferPos();
		
		while( p1 < end )
		{
			int keyLength = -1;
			int len = bb.getDataLength2();
			p1 += 2;
			if( len <= 0 ) break;
			
			String bcCode = bb.getStringNE( 2 );
			
			int dataIndex = ((int)bb.getByte()& 0x000000FF) - (int)'0';
			if( realItems.containsKey( bcCode ) )
			{
				DataLinkTable ri = realItems.get( bcCode );
				if( ri != null )
				{
					int dataLen = len - 2 - 1;
					String keyData = "";
					
					HashMap<DataReceiveListener, Integer> dl = null;
					keyLength = ri.m_nKeyLength;
					
					if( keyLength <= 0 )
					{
						dl = ri.getDataLinkSet();
					}
					else
					{
						keyData = bb.getStringNENM(keyLength);
						dl = ri.getDataLinkSet(keyData);
					}
					
					if( dl != null && dl.size() > 0 )
					{
						RequestDataResult rdr = new RequestDataResult();
						RealDataRequest rdd = new RealDataRequest();
						
						rdr.m_setDataLink = dl;
						rdr.m_dataResult  = rdd;
						rdd.setBcCode(bcCode);
						rdd.setDataIndex(dataIndex);
						rdd.setKeyLength(ri.m_nKeyLength);
						rdd.setKeyData(keyData);
						rdd.setDataLength( dataLen );
						rdd.setData( bb.getBytes(dataLen) );
						
						Message msg = messageHandler.obtainMessage( DataHandler.RECEIVED_SISEDATA,dataIndex, 0 , rdr );
						messageHandler.sendMessage(msg);
					}
				}
			}
			p1 += len;
			bb.setBufferPos(p1);
		}
	}
	
	/**
	 * Unlike handleErrorResponse, the whole remaining text becomes the message and the slot is
	 * always released, whether or not a listener was notified.
	 */
	private void handleSystemError( BasicPacket ph , RequestItem pri , ByteBuffer2 bb )
	{
		if( pri == null ) return;
		MessageData msgData = new MessageData();
		
		msgData.setRqID(ph.m_bRqID&0x000000FF);
		msgData.setTranDataLink(pri.getTranDataLink());
		msgData.setSystemError(true);
		msgData.setMessageCode(bb.getString(5));
		msgData.setMessage(bb.getString(bb.getRemainDataSize() - 1));
		
		if( messageHandler != null && pri.getTranDataLink() != null)
		{
			Message msg = messageHandler.obtainMessage(DataHandler.RECEIVED_SYSTEMERROR , (ph.m_bRqID&0x000000FF) , 0, msgData );
			messageHandler.sendMessage(msg);
			releaseRequestTranItem( ph.m_bRqID&0x000000FF);
		}
		else
		{
			releaseRequestTranItem( ph.m_bRqID&0x000000FF);
		}
	}
	
	/**
	 * Same first/middle/last scheme as handleDataResponse, but a first or lone fragment also
	 * carries a TransactionPacket header, an optional data header and a 16-byte block name ahead
	 * of the data. When finishing, flag 0x40 triggers decompression of the assembled data, and the
	 * slot is left for the caller rather than released here.
	 */
	private void handleTransactionData( BasicPacket ph , RequestItem pri , ByteBuffer2 bb )
	{
		if( pri == null ) return;
		if( bb.getRemainDataSize() <= 1) return;
		RequestTranData rd = pri.getResponseData();
		byte dtype = (byte)(ph.m_bPacketFlag & 0x0F);
		if( dtype == 1 )
		{	
			TransactionPacket thd = new TransactionPacket(bb);
			rd = createResponseData(pri, ph, thd);
			if( rd.isDataHeaderTypeValid() )
			{
				if( thd.m_nDataHeaderSize >= 0 )
				{
					// When the declared header size exceeds the buffer, the size implied by the
					// header type is read instead.
					if( thd.m_nDataHeaderSize > bb.getBufferLength() )
					{
						rd.setDataHeader(bb.getBytes( app.packet.Packet.getDataHeaderSize(rd.getDataHeaderType()) ) );
						rd.setDataHeaderLength( app.packet.Packet.getDataHeaderSize(rd.getDataHeaderType()) );
					}
					else
					{
						rd.setDataHeader(bb.getBytes(thd.m_nDataHeaderSize));
						rd.setDataHeaderLength( thd.m_nDataHeaderSize );
					}
				}
			}
			
			rd.setBlockName( bb.getString(16).trim() );
			int dataLen = bb.getRemainDataSize() - 1;
			if( dataLen < 0 ) return;
			rd.setData(bb.getBuffer(), bb.getBufferPos(), dataLen);
			
			pri.setResponseData( rd );
			pri.setRequestStatus((byte)2);
		}
		else if( dtype == 2 )
		{
			if( pri.getRequestStatus() != 2 && pri.getRequestStatus() != 3 )
			{
				return;
			}
			
			if( rd == null ) return;
			int dataLen = bb.getRemainDataSize() - 1;
			if( dataLen < 0 ) return;
			rd.setData( bb.getBuffer() , bb.getBufferPos() , dataLen );
			pri.setRequestStatus((byte)3);
		}
		else if( dtype == 3 )
		{
			if( pri.getRequestStatus() == 1 || rd == null )
			{
				TransactionPacket thd = new TransactionPacket(bb);
				rd = createResponseData(pri, ph, thd);
				if(rd.isDataHeaderTypeValid())
				{
					if( thd.m_nDataHeaderSize >= 0 )
					{
						if( thd.m_nDataHeaderSize > bb.getBufferLength() )
						{
							rd.setDataHeader(bb.getBytes( app.packet.Packet.getDataHeaderSize(rd.getDataHeaderType())));
							rd.setDataHeaderLength( app.packet.Packet.getDataHeaderSize(rd.getDataHeaderType()));
						}
						else
						{
							rd.setDataHeader(bb.getBytes(thd.m_nDataHeaderSize));
							rd.setDataHeaderLength(thd.m_nDataHeaderSize);
						}
					}
				}
				
				rd.setBlockName(bb.getString(16).trim());
				int dataLen = bb.getRemainDataSize() - 1;
				if( dataLen < 0 )return;
				rd.setData(bb.getBuffer(), bb.getBufferPos(), dataLen);
				pri.setResponseData(rd);
			}
			else
			{
				int dataLen = bb.getRemainDataSize() - 1;
				if( dataLen < 0 )
				{
					Log.e("PKB", "PacketManager - LAST data length < 0");
					return;
				}
				rd.setData(bb.getBuffer(), bb.getBufferPos(), dataLen);
			}
			pri.setRequestStatus((byte)4);
			
			// 0x40: response data is compressed
			if( (ph.m_bPacketFlag & 0x40) != 0 )
			{
				if( rd.getDataLength() > 0 )
				{
					long orgDataLength = rd.getHeaderTR().m_nOrgDataLength;
					// Output buffer is (orgDataLength + 3) * 1024 bytes, e.g. 13312 for
					// orgDataLength 10; long arithmetic plus the checks below keep negative or
					// oversized lengths from reaching the int cast.
					long bufLen = 3L*1024 + orgDataLength*1024;
					if( orgDataLength < 0 || bufLen > Integer.MAX_VALUE )
					{
						return;
					}
					byte[] b1 = rd.getData();
					int len1 = rd.getDataLength();
					byte[] buf = new byte[ (int)bufLen ];
					DecompressedLength ol = new DecompressedLength();
					// On a decompression failure nothing is posted, although the status is already
					// 4.
					if( Lzo1xCodec.lzo1x_decompress( b1 , 0 , len1 , buf , ol) != 0 )
					{
						return;
					}
					rd.setData(buf , ol.intValue());
				}
			}
			rd.setElapsedTime(SystemClock.uptimeMillis() - pri.getStartTick());
			if(messageHandler != null && pri.getTranDataLink() != null)
			{
				Message msg = messageHandler.obtainMessage(DataHandler.RECEIVED_REQUESTDATA , ph.m_bRqID&0x000000FF, 0, rd);
				messageHandler.sendMessage(msg);
				pri.setResponseData(null);
			}
		}
	}
	
	/**
	 * Removes one listener's link; the table stays in realItems even when it becomes empty.
	 */
	public void clearRealRequest(String key , DataReceiveListener listener)
	{
		DataLinkTable ri = realItems.get(key);
		if( ri != null )
		{
			ri.clearRequestLink(listener);
		}
	}
	
	/**
	 * Resets every slot whose listener is this exact object (reference equality), leaving other
	 * slots untouched.
	 */
	public void clearTranRequest(MessageListener listener)
	{
		for( int i = 0 ; i < tranItems.length ; i++ )
		{
			RequestItem ri = tranItems[i];
			if(ri != null && ri.getTranDataLink() == listener )
			{
				ri.initRequestItemInfo();
			}
		}
	}
	
	/**
	 * Quitting the looper makes run() fall through to its cleanup, after which procPacketData
	 * drops packets.
	 */
	public void exitPacketManager()
	{
		if(handler != null )
		{
			handler.getLooper().quit();
		}
	}
	
	/**
	 * Round-robin search for a free slot (null or status 0): first from nextTranIndex up to 255,
	 * then from 1 up to nextTranIndex - 1, returning -1 when all are busy. With nextTranIndex 254,
	 * slots 254 and 255 busy and slots 1 and 2 busy, it returns 3 and sets nextTranIndex to 4.
	 */
	synchronized public int getNextRequestTranIndex()
	{
		int i1 = 1;
		int ret = -1;
		
		i1 = this.nextTranIndex;
		
		for( ; i1 < tranItems.length ; i1++ )
		{
			if( tranItems[i1] == null || tranItems[i1].getRequestStatus() == 0 )
			{
				ret = i1;
				this.nextTranIndex = i1+1;
				if(this.nextTranIndex >= tranItems.length ) this.nextTranIndex = 1;
				break;
			}
		}
		// The first loop stops short of the array end only when it found a slot.
		if( i1 != tranItems.length ) return ret;
		
		for( i1 = 1 ; i1 < this.nextTranIndex ; i1++ )
		{
			if(tranItems[i1] == null || tranItems[i1].getRequestStatus() == 0 )
			{
				ret = i1;
				this.nextTranIndex = i1+1;
				if(this.nextTranIndex >= tranItems.length) this.nextTranIndex = 1;
				break;
			}
		}
		// The second loop ran to completion without finding a free slot.
		if( i1 == this.nextTranIndex)
		{
			ret = -1;
		}
		
		return ret;
	}
	
	public DataLinkTable getRequestRealItem( String key )
	{
		if( ! realItems.containsKey(key) ) return null;
		return realItems.get(key);
	}
	
	/**
	 * Creates the slot on first access, so any index in 0..255 yields a non-null item;
	 * out-of-range indexes return null.
	 */
	public RequestItem getRequestTranItem(int rqIndex)
	{
		if( rqIndex < 0 || rqIndex >= 256 ) return null;
		if( tranItems[rqIndex] == null ) tranItems[rqIndex] = new RequestItem();
		return tranItems[rqIndex];
	}
	
	/**
	 * Allocated at 6 KiB in run(), grown by processPacket and set to null when the loop exits;
	 * only the packet thread touches it.
	 */
	private byte[] decompressBuffer = null;
	
	/**
	 * 패킷 처리기를 초기화하고 스레드를 실행한다
	 * @param context 컨텍스트
	 */
	public void initPacketManager(Context context)
	{
		// The context is later used for certificate signing and preference access; start() may be
		// called only once per Thread, so a second call throws IllegalThreadStateException.
		this.context = context;
		this.start();
	}
	/**
	 * Resets the table's request info but keeps it registered; unknown keys are ignored.
	 */
	public void initRequestRealItem(String key)
	{
		if( ! realItems.containsKey(key) ) return;
		DataLinkTable ri = realItems.get(key);
		ri.initRequestInfo();
	}
	
	public void initRequestTranItem()
	{
		for(int i = 0 ; i < 256 ; i++)
		{
			tranItems[i] = null;
		}
	}
	
	/**
	 * Payloads of packets whose real size is at least 3072 are cut into 3065-byte chunks flagged
	 * 1, 2 and 3; 7000 data bytes give chunks at 0 (3065, first), 3065 (3065, middle) and 6130
	 * (870, last). A chunk whose framing returns null is left out while the rest are still added.
	 */
	public ArrayList<byte[]> makePacketArray(Packet requestPacket)
	{
		ArrayList<byte[]> tranPacketSet = new ArrayList<byte[]>();
		byte[] p1;
		int leftLen;
		
		if( requestPacket.m_nRealPacketSize >= 3072 )
		{
			leftLen = requestPacket.m_nDataSize;
			int i1 = 0;
			
			for( ; i1 < leftLen; i1+= 3065 )
			{
				// When all data fits in one chunk, this test fails and the single fragment falls
				// through to the last-fragment branch.
				if( i1 == 0 && i1 + 3065 < leftLen )
				{
					p1 = this.buildPacket((byte)1, requestPacket, i1, 3065);
				}
				else if( i1 + 3065 < leftLen)
				{
					p1 = this.buildPacket((byte)2, requestPacket, i1, 3065);
				}
				else
				{
					p1 = this.buildPacket((byte)3, requestPacket, i1, leftLen - i1);
				}
				
				if( p1 != null ) tranPacketSet.add(p1);
			}
		}
		else
		{
			p1 = buildPacket((byte)3, requestPacket, 0, requestPacket.m_nDataSize);
			if(p1 != null ) tranPacketSet.add(p1);
		}
		return tranPacketSet;
	}
	
	/**
	 * Always a single last-type fragment with no splitting.
	 */
	public byte[] makePacketBinary( Packet packet )
	{
		return buildPacket((byte)3, packet , 0, packet.m_nDataSize);
	}
	
	/**
	 * For each table, builds a command-66 packet listing the keys that getDataKeySet collects,
	 * removes those links, and finally empties realItems.
	 */
	public Vector<Packet> makeReleaseAllRealPacket()
	{
		Vector<Packet> packets = new Vector<Packet>();
		
		Set<String> keys = realItems.keySet();
		if( keys == null ) return packets;
		
		for( String key : keys )
		{
			DataLinkTable rt = realItems.get(key);
			Vector<String> codeSet = new Vector<String>();
			packets.add(makeRequestRealPacket((byte)66, key, rt.getDataKeySet(codeSet, 0) , codeSet));
			rt.removeDataLink(codeSet, 0 );
			codeSet.removeAllElements();
		}
		// Clearing the key-set view removes the entries from realItems itself.
		keys.clear();
		
		return packets;
	}
	
	/**
	 * If both flag bits 0x10 and 0x20 are set, the flag becomes 0x10, because the 0x20 test then
	 * no longer matches; 0x30 ends up as 0x13. When the request's low bit is set, the header keeps
	 * its default flag. The size counts 28 bytes beyond the data plus the terminator.
	 */
	public Packet makeRequestCommandPacket( int rqIndex , TranRequest requestData)
	{
		BasicPacket rph = new BasicPacket();
		
		rph.m_bRqID = (byte)(rqIndex&0x000000FF);
		rph.m_bCommand = requestData.getCommand();
		byte flag = requestData.getPacketFlag();
		if( (flag & 0x10) != 0) flag = (byte)0x10;
		if( (flag & 0x20) != 0) flag = (byte)0x20;
		if( (flag & 1) == 0 ) rph.m_bPacketFlag = (byte)(flag | 3);
		
		int dataLen = 0;
		
		byte[] rdata = requestData.getReqData();
		
		if( rdata != null )
		{
			dataLen = rdata.length;
		}
		
		Packet packet = new Packet();
		
		int finalPacketSize = dataLen + 28 + 1;
		
		packet.m_nRealPacketSize = finalPacketSize;
		packet.m_headerBase = rph;
		rph.m_nPacketSize = finalPacketSize - 3 - 1;
		packet.m_nDataSize = dataLen;
		packet.m_szData = rdata;
		
		return packet;
	}
	
	/**
	 * Payload layout: the 2-character code, '|' (124), each entry padded to length, then ';' (59).
	 * Four entries of length 6 give 28 data bytes, a real size of 35 and a packet size of 31; the
	 * request id byte -1 is 255 once masked.
	 */
	public Packet makeRequestRealPacket( byte cmd , String code , int length , Vector<String> data )
	{
		BasicPacket rph = new BasicPacket();
		rph.m_bRqID = -1;
		rph.m_bCommand = cmd;
		rph.m_bPacketFlag = (byte)3;
		
		int dataSize = 3 + data.size() * length + 1;
		int realSize = dataSize + 6 + 1;
		
		Packet packet = new Packet();
		packet.m_nRealPacketSize = realSize;
		rph.m_nPacketSize = realSize - 3 - 1;
		packet.m_headerBase = rph;
		
		ByteBuffer2 bb = new ByteBuffer2( dataSize );
		
		try
		{
			bb.setString( code , 2);
			bb.setByte((byte)124);
			if( length > 0 )
			{
				for( int i1 = 0 ; i1 < data.size() ; i1++ )
				{
					bb.setString(data.get(i1), length);
				}
			}
			bb.setByte((byte)59);
		}
		catch(UnsupportedEncodingException e)
		{
			// On an encoding failure the packet carries result -11 and no data.
			packet.m_nResult = -11;
			return packet;
		}
		
		packet.m_nDataSize = dataSize;
		packet.m_szData = bb.getBuffer();
		
		return packet;
	}
	
	/**
	 * Payload order: a 22-byte TransactionPacket header, a data header chosen by type (1
	 * middleware, 2 middleware plus secondary, 3 the spt header), the request data, then an
	 * optional signature. Flags are normalized as in makeRequestCommandPacket, but the low bits 3
	 * are always set.
	 */
	public Packet makeRequestTransactionPacket( int rqIndex , TrRequest requestData )
	{
		BasicPacket rph = new BasicPacket();
		rph.m_bRqID = (byte)(rqIndex&0x000000FF);
		rph.m_bCommand = 69;
		byte flag = requestData.getPacketFlag();
		if( (flag&0x10) != 0 ) flag = (byte)0x10;
		if( (flag&0x20) != 0) flag = (byte)0x20;
		flag = (byte)(flag|3);
		rph.m_bPacketFlag = flag;
		
		byte dataHeaderType = requestData.getDataHeaderType();
		int dataHeaderSize = app.packet.Packet.getDataHeaderSize(dataHeaderType);
		BaseHeader fhd = requestData.getFormDataHeader();
		
		TransactionPacket trHeader = new TransactionPacket();
		if( dataHeaderSize > 0 )
		{
			trHeader.m_bDataHeaderType = dataHeaderType;
			trHeader.m_nDataHeaderSize = dataHeaderSize;
		}
		else
		{
			trHeader.m_bDataHeaderType = 0;
			trHeader.m_nDataHeaderSize = 0;
		}
		
		trHeader.m_bTrFlag = requestData.getTrFlag();
		trHeader.m_strMedia = SystemInfo.getOrderMediaCode();
		
		if( fhd != null )
		{
			trHeader.m_bSvrGubun = fhd.isDesSvrValid()?fhd.m_bDesSvr:(byte)'0';
			trHeader.m_strFormNo = fhd.m_strFormNo;
		}
		else
		{
			trHeader.m_bSvrGubun = (byte)'0';
			trHeader.m_strFormNo = "00000";
		}
		
		// Types 1 and 2 send a fixed TR code here, and the real code travels inside the middleware
		// header.
		if( dataHeaderType == 1 || dataHeaderType == 2 )
		{
			trHeader.m_strTrCode = "COREA";
		}
		else
		{
			trHeader.m_strTrCode = requestData.getTrCode();
		}
		
		byte[] rdata = requestData.getReqData();
		int dataLen = 0;
		if( rdata != null ) dataLen = rdata.length;

		int dataSize = dataHeaderSize + 22 + dataLen;
		int packetSize = 6 + dataSize + 1;

		Packet packet = new Packet();
		packet.m_nRealPacketSize = packetSize;
		
		packet.m_headerBase = rph;
		rph.m_nPacketSize = packetSize - 3 - 1;

		ByteBuffer2 bb = new ByteBuffer2(dataSize);
		trHeader.getPacketBuilder(bb);
		
		if( dataHeaderType == 1 )
		{
			if( fhd != null )
			{
				applyFormDataHeader( fhd );
				middlewareHeader.m_strMiddlewareSrvCd = requestData.getTrCode();
				middlewareHeader.getPacketBuilder(bb);
			}
			else
			{
				// Without a form header the data-header area is filled with spaces (0x20) so later
				// offsets stay the same.
				bb.setBytes((byte)0x20,dataHeaderSize);
			}
		}
		else if( dataHeaderType == 2)
		{
			if( fhd != null )
			{
				applyFormDataHeader(fhd);
				middlewareHeader.m_strMiddlewareSrvCd = requestData.getTrCode();
				middlewareHeader.getPacketBuilder(bb);
				secondaryHeader.getPacketBuilder(bb);
			}
			else
			{
				bb.setBytes((byte)0x20, dataHeaderSize);
			}
		}
		else if( dataHeaderType == 3 )
		{
			// Seconds since midnight; 13:05:09 gives 47109.
			int secondOfTheDay = (Calendar.getInstance()).get(Calendar.HOUR_OF_DAY)*3600 + (Calendar.getInstance()).get(Calendar.MINUTE)*60 + (Calendar.getInstance()).get(Calendar.SECOND);
			if( SystemInfo.isPhoneNoValid())
			{
				// Id padded to 15 characters, seconds as 5 digits, the request id in hex padded to
				// width 2 (10 gives " A", -1 gives "FF"), then "00".
				sptHeader.m_strSptAmnNo = String.format("%-15s%05d%2X00", "P" + SystemInfo.getPhoneNo(), secondOfTheDay , rph.m_bRqID);
			}
			else
			{
				sptHeader.m_strSptAmnNo = String.format("%-15s%05d%2X00", SystemInfo.getRealDeviceId(), secondOfTheDay , rph.m_bRqID );
			}
			if(sptHeader.m_strSptAmnNo == null || sptHeader.m_strSptAmnNo.length() <= 0 )
			{
				sptHeader.m_strSptAmnNo = "";
			}
			trHeader.m_strSptAmnNo = sptHeader.m_strSptAmnNo;
			sptHeader.m_strHtsUsrId = UserSession.getUserID();

			sptHeader.getPacketBuilder( bb );
		}
		
		if( dataLen > 0 ) bb.setBytes(rdata, dataLen);
		
		// 0x08: the request data is signed
		if( (trHeader.m_bTrFlag&8) != 0 )
		{
			byte[] signData = null;
			int signLen = 0;
			if( dataLen > 0 && UserSession.isLoginUser() && UserSession.isCertLogin() && !UserSession.isCertSkipped() )
			{
				// Reads dataHeaderSize + dataLen bytes starting at offset 22, just past the
				// transaction header.
				byte[] oridata = bb.getBytes(22, dataHeaderSize + dataLen );
				signData = new byte[512];
				KSException ke = new KSException();
				if( UserSession.isFidoLogin() )
				{
					try {
						byte[] priKey = HexUtil.toHexBytes(UserSession.getEtcPrivkey());
						signData = com.mitavio.briefsign.PkcsSigner.getInstance().pkcs1Sign(oridata, priKey);
						signLen = signData.length;
					}
					catch (WKKException e) {
						e.printStackTrace();
						signLen = 0;
					}
				}
				else if( UserSession.isPinLogin() )
				{
					AuthClient2 aci = AuthInterface.getInstance(1);
					if(aci != null)
					{
						signData = aci.compSignature(oridata);
						signLen = signData.length;
					}
					else {
						trHeader.m_bTrFlag &= ~8;
						signData = null;
						signLen = 0;
					}
				}else if(UserSession.isKakaopayLogin()){
					// When the auto-sign client has no app key or client code, it is
					// re-initialized before signing.
					if(TextUtils.isEmpty(AutoSign.getInstance().getAppKey()) || TextUtils.isEmpty(AutoSign.getInstance().getClientCode())){
						SharedPrefUtil.getInstance(context);
						AutoSign.getInstance()
								.onResume(KakaopayUtil.getClientId(), KakaopayUtil.getAppKey());
					}

					try{
						// The signature string is right-padded to 400 characters and encoded with
						// the platform default charset.
						signData = String.format("%-400s", AutoSign.getInstance().signData(UserSession.getKakaopayTxId(), oridata)).getBytes();
						signLen = signData.length;
					}catch (Exception e){
						Log.d("PKB", "AutoSign signdata 오류");
						signLen = 0;
					}
				}
				else
				{
					signData = CertManager.signPacketData(this.context, UserSession.getCertDN(), oridata, UserSession.getCertPwd(), ke);
					if(null == signData)
					{
						signLen = 0;
					}
					else
					{
						signLen = signData.length;
					}
				}
				
				if( signLen <= 0 )
				{
					Log.d(this.getClass().getSimpleName(), "축약서명 오류 " + signLen);
					trHeader.m_bTrFlag &= ~8;
					signData = null;
					signLen = 0;
				}
			}
			else
			{
				trHeader.m_bTrFlag &= ~8;
				signData = null;
				signLen = 0;
			}
			
			if( signData == null || signLen <= 0 )
			{
				// The transaction header was serialized before signing, so it is rewritten at the
				// start to carry the cleared flag bit.
				bb.seek(0,0);
				trHeader.getPacketBuilder(bb);
			}
			else
			{
				// The signature follows the data, and both size counters grow by its length so the
				// frame length matches.
				bb.append(signData, signLen);
				packet.m_nRealPacketSize += signLen;
				rph.m_nPacketSize += signLen;
			}
		}
		
		packet.m_headerTR = trHeader;
		// Taken from the buffer, so any appended signature is included.
		packet.m_nDataSize = bb.getBufferLength();
		packet.m_szData = bb.getBuffer();
		
		return packet;
	}
	
	/**
	 * Replaces any table already stored under the key.
	 */
	public DataLinkTable newRequestRealItem(String key , int itemCount)
	{
		DataLinkTable rt = new DataLinkTable(itemCount);
		realItems.put(key, rt);
		
		return rt;
	}
	
	/**
	 * Hands raw bytes to the packet thread; only packetType 11 is parsed, and nothing happens
	 * while the thread is not looping.
	 */
	public void procPacketData(int packetType, byte[] packetData , int packetLen)
	{
		if( handler != null )
		{
			Message msg = handler.obtainMessage(packetType , packetLen , 0, packetData);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns false only for an index outside 0..255 or when the reset throws; an empty slot gets
	 * created and then reset.
	 */
	public boolean releaseRequestTranItem(int rqIndex)
	{
		RequestItem ri = getRequestTranItem(rqIndex);
		if( ri == null ) return false;
		try
		{
			ri.initRequestItemInfo();
			return true;
		}catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Only tables with no remaining links are reset and removed; the iterator's remove avoids
	 * ConcurrentModificationException during the walk.
	 */
	public void removeAllRequestRealItem()
	{
		Set<String> keys = realItems.keySet();
		if( keys == null ) return;
		
		for( Iterator<String> it = keys.iterator() ; it.hasNext() ; )
		{
			String key = it.next();
			DataLinkTable rt = realItems.get(key);
			if( rt.isDataLinkEmpty() )
			{
				rt.initRequestInfo();
				it.remove();
			}
		}
	}
	
	public void removeRequestRealItem(String key)
	{
		if( ! realItems.containsKey(key) ) return;
		DataLinkTable ri = realItems.get(key);
		if( ri != null )
		{
			ri.initRequestInfo();
		}
		realItems.remove(key);
	}
	
	@Override
	public void run()
	{
		Looper.prepare();
		
		Log.d(this.getClass().getSimpleName(), "PakcetManager - loop - prepared");

		decompressBuffer = new byte[ 6 * 1024 ];

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				byte[] pd = null;

				switch(msg.what)
				{
					// An incoming packet: obj is the byte array and arg1 its length.
					case 11:
						pd = (byte[])msg.obj;
						int packetLen = msg.arg1;
						if( pd != null && packetLen > 0 )
						{
							processPacket(pd , packetLen);
						}
						break;
					// Timeout tick: it reschedules itself every second only while foreground, so
					// the chain stops in the background until setForegroundState restarts it.
					case 21:
						if( foreground )
						{
							checkTimeouts();

							sendEmptyMessageDelayed(21, 1000L);
						}
						break;
				}
			}
		};
		
		handler.sendEmptyMessageDelayed(21, 1000L);
		
		Looper.loop();
		
		// Runs after exitPacketManager quits the looper.
		handler.removeMessages(21);
		decompressBuffer = null;
		handler = null;
	}
	
	public void setForegroundState( boolean isForeground )
	{
		foreground = isForeground;
		if( handler == null ) return;
		// Clearing pending ticks first keeps repeated calls from starting parallel timer chains.
		handler.removeMessages(21);
		
		if( foreground )
		{
			handler.sendEmptyMessageDelayed(21, 1000L);
		}
	}
}
