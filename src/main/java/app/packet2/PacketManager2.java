package app.packet2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.lumensoft.ks.KSException;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.SystemInfo;

import app.account.list.LinkData;
import app.account.UserSession;
import app.buffer.ByteBuffer2;
import app.cert.CertManager;
import app.cert.SecureChannelManager;
import app.control.DataReceiveListener;
import app.control.MessageListener;
import app.net.util.DecompressedLength;
import app.net.util.Decompressor;
import app.net.util.Lzo1xCodec;
import app.packet.BasicPacket;
import app.packet.TransactionPacket;
import app.net.packet.BankAccountPacket;
import app.net.packet.HeaderPacket;
import app.net.packet.TerminalPacket;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * This thread owns the request slots and the real-time tables. It decodes received packets on its
 * own Looper and passes results to callbackHandler with codes 1 (data), 2 (error), 3 (system
 * error), 4 (server timeout), 6 (real data) and 11 (local timeout).
 */
public class PacketManager2 extends Thread {

	/**
	 * 패킷 매니저 스레드 이름
	 */
	public static final String PACKET_MANAGER_THREAD_NAME = "Packet Manager Thread";
	
	/**
	 * 다음 요청 일련번호를 저장
	 */
	private int nextTranIndex = 1;
	
	/**
	 * 요청 일련번호 별 요청 정보를 저장함
	 */
	private RequestItem[] tranItems = new RequestItem[256];
	
	/**
	 * 실시간 이름에 대한 실시간 정보를 저장함
	 */
	private HashMap<String, DataLinkTable> realItems = new HashMap<String, DataLinkTable>();
	
	private Context appContext;
	
	/**
	 * 패킷 매니저 스레드의 핸들러
	 */
	private Handler handler = null;
	
	/**
	 * 콜백을 호출하기 위한 핸들러를 저장함
	 */
	private DataHandler callbackHandler = new DataHandler();
	
	/**
	 * MW SERVICE_ID 헤더 객체
	 */
	private TerminalPacket middlewareHeader = new TerminalPacket();
	
	/**
	 * 추가 데이터 헤더 객체
	 */
	private BankAccountPacket extraHeader = new BankAccountPacket();
	
	/**
	 * 단말 정보 헤더 객체
	 */
	private HeaderPacket deviceHeader = new HeaderPacket();
	
	/**
	 * 압축 해제를 위한 버퍼
	 */
	private byte[] decompressBuffer = null;
	
	/**
	 * 전경화 상태 여부
	 */
	private boolean foreground = true;
	
	/**
	 * 생성자
	 */
	public PacketManager2() {
		super(PACKET_MANAGER_THREAD_NAME);
		
		setPriority( ( Thread.MAX_PRIORITY ) );
	}

	/**
	 * 패킷 매니저 초기화 (스레드를 시작함)
	 * 
	 * @param context	Context
	 */
	public void initPacketManager( Context context ) {
		appContext = context;
		
		// start may run only once per thread object; a second call throws
		// IllegalThreadStateException.
		start();
	}

	/**
	 * 패킷 매니저 종료 (스레드를 종료함)
	 */
	public void exitPacketManager() {
		if( handler != null ) {
			// quit ends the loop without delivering messages still queued.
			handler.getLooper().quit();
		}
	}
	
	/**
	 * 전경화 상태를 설정함
	 * 
	 * @param isForeground	true : 전경, false : 백그라운드
	 */
	public void setForegroundState( boolean isForeground ) {
		foreground = isForeground;
		
		if( handler == null ) {
			return;
		}
		
		// Pending timer messages are removed before one new one is posted, so only one timer chain
		// runs.
		handler.removeMessages( 21 );
		
		if( foreground ) {
			handler.sendEmptyMessageDelayed( 21, 1000 );
		}
	}
	
	/**
	 * 타임아웃된 요청을 찾아 콜백에 알리고 해제함
	 */
	private void checkTimeouts() {
		int i;
		RequestItem reqItemInfo = null;
		Message msg = null;
		
		for( i = 0; i < 256; i++ ) {
			reqItemInfo = tranItems[ i ];
			
			if( reqItemInfo != null ) {
				if( reqItemInfo.checkTimeOut() ) {
					
					if( callbackHandler != null ) {
						if( reqItemInfo.getTranDataLink() != null ) {
							// A local timeout reports code 11 with the slot index in arg1. The
							// slot is released whether or not a listener was told.
							msg = callbackHandler.obtainMessage( DataHandler.REQUEST_TIMEOUT, i, 0, reqItemInfo.getTranDataLink() );
							callbackHandler.sendMessage( msg );
						}
					}
					
					// reqInfo 초기화
					releaseRequestTranItem( i );
				}
			}
		}
	}
	
	/**
	 * 다음 요청 일련번호를 가져옴
	 * 
	 * @return	다음 요청 일련번호, 없으면 -1
	 */
	public synchronized int getNextRequestTranIndex() {
		int i;
		
		// Slots are handed out round-robin from nextTranIndex. Index 0 is never returned. A slot
		// is free when it is null or has status 0.
		for( i = nextTranIndex; i < 256; i++ ) {
			if( ( tranItems[ i ] == null ) || ( tranItems[ i ].getRequestStatus() == 0 ) ) {
				nextTranIndex = i + 1;
				// Example: with next at 254, 254 busy and 255 free, 255 is returned and the search
				// wraps to 1 next time.
				if( nextTranIndex >= 256 ) nextTranIndex = 1;
				
				return i;
			}
		}
		
		// This second pass covers 1..nextTranIndex-1. When all 255 slots are in use the method
		// returns -1.
		for( i = 1; i < nextTranIndex; i++ ) {
			if( ( tranItems[ i ] == null ) || ( tranItems[ i ].getRequestStatus() == 0 ) ) {
				nextTranIndex = i + 1;
				if( nextTranIndex >= 256 ) nextTranIndex = 1;
				
				return i;
			}
		}
		
		// 사용 가능한 요청번호 없음
		return -1;
	}
	
	/**
	 * 데이터를 수신하여 패킷 매니저 스레드에서 처리할 수 있도록 메시지로 요청함
	 * 
	 * @param msgCode	메시지 코드
	 * @param buffer	데이터 버퍼
	 * @param length	데이터 길이
	 */
	public void procPacketData( int msgCode, byte[] buffer, int length ) {
		if( handler != null ) {
			// The array is queued as is, not copied, so the caller must not reuse it until the
			// message has been handled.
			Message msg = handler.obtainMessage( msgCode, length, 0, buffer );
			handler.sendMessage( msg );
		}
	}
	
	/**
	 * 핸들러 메시지를 처리하기 위한 스레드 run 메인
	 */
	@Override
	public void run() {
		
		try {
			Looper.prepare();
			
			Log.d( getClass().getSimpleName(), "PakcetManager - loop - prepared" );
		} catch( Exception e ) {
			Log.d( getClass().getSimpleName(), e.getMessage() );
		}
		
		// 압축해제 버퍼 할당
		decompressBuffer = new byte[3 * 2 * 1024];
		
		// A Handler built with no arguments binds to the Looper prepared above on this thread.
		// Until this point handler is null, and procPacketData drops incoming data.
		handler = new Handler() {
			@Override
			public void handleMessage( Message msg ) {
				byte[] pbyteDesp = null;
				int nDataLength = 0;
				
				switch( msg.what ) {
				
				// 요청 타임아웃 검사 타이머
				case 21:
					// In the background the 1-second timer does not re-post itself.
					// setForegroundState starts it again.
					if( foreground ) {
						checkTimeouts();
						
						sendEmptyMessageDelayed( 21, 1000 );
					}
					break;
					
				// 수신 패킷
				case 11 :
					pbyteDesp = (byte[])msg.obj;
					nDataLength = msg.arg1;
					
					// Null buffers and zero lengths are dropped.
					if( ( pbyteDesp != null ) && ( nDataLength > 0 ) ) {
						receivePacket( pbyteDesp, nDataLength );
					}
					break;
				}
			}
		};
		
		if( handler != null ) {
			handler.sendEmptyMessageDelayed( 21, 1000 );
		}
		
		try {
			Looper.loop();
		} catch( Exception e ) {
			Log.d( getClass().getSimpleName(), e.getMessage() );
		}
		
		if( handler != null ) {
			handler.removeMessages( 21 );
		}
		
		decompressBuffer = null;
		
		// After the loop ends, handler is null, so later calls to procPacketData and
		// setForegroundState do nothing.
		handler = null;
	}
	
	/**
	 * 요청 객체를 모두 해제함
	 */
	public void initRequestTranItem() {
		// This drops every slot without notifying any listener.
		for( int i = 0; i < 256; i++ ) {
			tranItems[ i ] = null;
		}
	}
	
	/**
	 * 요청 일련번호에 따른 요청 정보를 가져옴 (없으면 생성)
	 * 
	 * @param index		요청 일련번호
	 * @return			요청 Object 리턴
	 */
	public RequestItem getRequestTranItem( int index ) {
		if( ( index < 0 ) || ( index >= 256 ) ) {
			return null;
		}
		
		// Slots are created on first access, so releasing an empty slot also creates an item.
		if( tranItems[ index ] == null ) {
			tranItems[ index ] = new RequestItem();
		}
		
		return tranItems[ index ];
	}
	
	/**
	 * 요청 일련번호에 대한 요청 객체 해제
	 * 
	 * @param index		요청 일련번호
	 * @return			true : 성공, false : 실패
	 */
	public boolean releaseRequestTranItem( int index ) {
		RequestItem reqInfo = getRequestTranItem( index );  
		if( reqInfo == null ) {
			return false;
		}
		
		try {
			reqInfo.initRequestItemInfo();
			return true;
		} catch( Exception e ) {
		}
		
		return false;
	}
	
	/**
	 * 해당 콜백에 연결되어 있는 요청을 모두 해제
	 * 
	 * @param listener		MessageListener 콜백
	 */
	public void clearTranRequest( MessageListener listener ) {
		RequestItem reqInfo = null;
		
		for( int i = 0; i < 256; i++ ) {
			reqInfo = tranItems[ i ];
			
			if( reqInfo != null ) {
				if( reqInfo.getTranDataLink() == listener ) {
					// Matching is by reference, and the slots are reset without any callback.
					reqInfo.initRequestItemInfo();
				}
			}
		}
	}
	
	/**
	 * 실시간 Item Table을 새로 생성하여 등록함
	 * 
	 * @param bcCode	실시간 BC 코드
	 * @param keyLength	실시간 KEY 길이
	 * @return			생성된 Item Table
	 */
	public DataLinkTable newRequestRealItem( String bcCode, int keyLength ) {
		DataLinkTable dataLinkTable = new DataLinkTable( keyLength );
		
		// A table already registered under the same code is replaced.
		realItems.put( bcCode , dataLinkTable );
		
		return dataLinkTable;
	}
	
	/**
	 * 실시간 Item Table의 요청 정보를 초기화함
	 * 
	 * @param bcCode	실시간 BC 코드
	 */
	public void initRequestRealItem( String bcCode ) {
		if( realItems.containsKey( bcCode ) == false ) {
			return;
		}
		
		realItems.get( bcCode ).initRequestInfo();
	}
	
	/**
	 * 실시간 Item Table에 대한 관리를 해제함
	 * 
	 * @param bcCode	실시간 BC 코드
	 */
	public void removeRequestRealItem( String bcCode ) {
		DataLinkTable dataLinkTable = null;
		
		if( realItems.containsKey( bcCode ) == false ) {
			return;
		}
		
		dataLinkTable = realItems.get( bcCode );
		
		if( dataLinkTable != null ) {
			dataLinkTable.initRequestInfo();	
		}
		
		realItems.remove( bcCode );
	}
	
	/**
	 * 연결된 콜백이 없는 실시간 Item Table을 모두 해제함
	 */
	public void removeAllRequestRealItem(  ) {
		Set<String> keyset = realItems.keySet();
		DataLinkTable dataLinkTable = null;
		
		if( keyset == null ) {
			return;
		}
		
		Iterator<String> iterator = keyset.iterator();
		while( iterator.hasNext() ) {
			String key = iterator.next();
			dataLinkTable = realItems.get( key );
			
			if( dataLinkTable.isDataLinkEmpty() ) {
				dataLinkTable.initRequestInfo();
				
				// Removing through the iterator also removes the entry from realItems.
				iterator.remove();
			}
		}
	}
	
	/**
	 * 실시간 BC 코드에 해당하는 Item Table에서 콜백을 해제함
	 * 
	 * @param bcCode	실시간 BC 코드
	 * @param listener	콜백
	 */
	public void clearRealRequest( String bcCode, DataReceiveListener listener ) {
		DataLinkTable dataLinkTable = realItems.get( bcCode );
		
		if( dataLinkTable != null ) {
			dataLinkTable.clearRequestLink( listener );
		}
	}
	
	/**
	 * 실시간 요청에 대한 Item Table 가져옴
	 * 
	 * @param bcCode	실시간 BC 코드
	 * @return			Item Table 리턴
	 */
	public DataLinkTable getRequestRealItem( String bcCode ) {
		if( realItems.containsKey( bcCode ) == false ) {
			return null;
		}
		
		return realItems.get( bcCode );
	}
	
	/**
	 * 서버 타임아웃 응답을 처리함
	 * 
	 * @param rqID		요청 일련번호
	 * @param reqInfo	요청 정보
	 */
	private void handleTimeout( int rqID, RequestItem reqInfo ) {
		if( reqInfo == null ) {
			return;
		}
		
		if( callbackHandler != null ) {
			if( reqInfo.getTranDataLink() != null ) {
				// A server timeout reports code 4 and releases the slot.
				Message msg = callbackHandler.obtainMessage( DataHandler.RECEIVED_RELEASEDATA, rqID, 0, reqInfo.getTranDataLink() );
				callbackHandler.sendMessage( msg );
			}
		}
		
		// reqInfo 초기화
		releaseRequestTranItem( rqID );
	}
	
	/**
	 * 실시간 패킷을 처리함
	 * 
	 * @param head	헤더
	 * @param buffer	버퍼
	 */
	private void handleRealDataResponse( BasicPacket head, ByteBuffer2 buffer ) {
		String bcCode = "";
		int dataLength = 0;
		int realDataLength = 0;
		int dataIndex = 0;
		int posEnd = 0;
		int pos = 0;
		String keyData = null;
		
		// 현재 버퍼 위치
		pos = buffer.getBufferPos();
		
		// 처리할 끝 위치 (마지막 구분자 제외)
		posEnd = buffer.getRemainDataSize() - 1;
		
		// Each record is a 2-byte length followed by that many bytes: a 2-character code, one
		// ASCII digit index ('0'..'9' becomes 0..9, and other bytes are not checked), an optional
		// key, then data.
		while( pos < posEnd ) {
			// 실시간 데이터 길이
			dataLength = buffer.getDataLength2();
			
			pos += 2;
			
			// 길이가 0 이하이면 중단
			if( dataLength <= 0 ) {
				break;
			}
			
			// 실시간 코드
			bcCode = buffer.getStringNE( 2 );
			
			// 실시간 구분 번호 (ASCII 숫자)
			dataIndex = ( buffer.getByte() & 0xff ) - 48;
			
			// Lower-case rc, rh and rp are folded to upper case so they reach the upper-case
			// table. makeReleaseAllRealPacket sends lower-case codes for items whose getRealGBL is
			// 2.
			if( bcCode != null ) {
				if( bcCode.equals( "rc" ) || bcCode.equals( "rh" ) || bcCode.equals( "rp" ) ) {
					bcCode = bcCode.toUpperCase();
				}
			}
			
			// 실시간 Item Table에 있음
			if( realItems.containsKey( bcCode ) ) {
				DataLinkTable dataLinkTable = realItems.get( bcCode );
				
				if( dataLinkTable != null ) {
					HashMap<DataReceiveListener, Integer> dataLinkHashMap = null;
					
					// 코드와 구분 번호를 제외한 실시간 데이터 길이
					realDataLength = dataLength - 2 - 1;
					
					// A table with a key length of 0 or less delivers to all of its listeners,
					// with an empty key.
					if( dataLinkTable.m_nKeyLength <= 0 ) {
						
						// 실시간 Item Table에 등록된 콜백 정보 가져옴
						dataLinkHashMap = dataLinkTable.getDataLinkSet();
						keyData = "";
						
					} else {
						
						// 키 버퍼
						keyData = buffer.getStringNENM( dataLinkTable.m_nKeyLength );
						
						// 해당 KEY에 대해 실시간 Item Table에 등록된 콜백 정보 가져옴
						dataLinkHashMap = dataLinkTable.getDataLinkSet( keyData );
					}
					
					if( ( dataLinkHashMap != null ) && ( dataLinkHashMap.size() > 0 ) ) {
						RequestDataResult resultData = new RequestDataResult();
						RealDataRequest realRequest = new RealDataRequest();
						
						resultData.m_setDataLink = dataLinkHashMap;
						resultData.m_dataResult = realRequest ;
						
						realRequest.setBcCode( bcCode );
						realRequest.setDataIndex( dataIndex );
						realRequest.setKeyLength( dataLinkTable.m_nKeyLength );
						realRequest.setKeyData( keyData );
						realRequest.setDataLength( realDataLength );
						realRequest.setData( buffer.getBytes( realDataLength ) );
						
						// arg1 carries the digit index, and obj carries the listener set together
						// with the data.
						Message msgUi = callbackHandler.obtainMessage( DataHandler.RECEIVED_SISEDATA, dataIndex, 0, resultData );
						callbackHandler.sendMessage( msgUi );
					}
				}
				
			}
			
			// 실시간 길이 데이터 만큼 건너뜀
			pos += dataLength;
			
			// The position is always moved to the next record here, whatever was read above.
			// Records with unregistered codes are skipped this way. Example: a length of 20 read
			// at 6 puts the next record at 28.
			buffer.setBufferPos( pos );
		}
	}
	
	/**
	 * 실시간 블록 패킷을 처리함
	 * 
	 * @param head	기본 헤더
	 * @param buffer 버퍼
	 */
	private void handleRealDataBlocks( BasicPacket head, ByteBuffer2 buffer ) {
		String bcCode = "";
		int dataLength = 0;
		int realDataLength = 0;
		int dataIndex = 0;
		int posEnd = 0;
		int pos = 0;
		String keyData = null;
		
		// 현재 버퍼 위치
		pos = buffer.getBufferPos();
		
		// 처리할 끝 위치 (마지막 구분자 제외)
		posEnd = buffer.getRemainDataSize() - 1;
		
		// Same record layout as handleRealDataResponse, but codes are not case-folded here.
		while( pos < posEnd ) {
			// 실시간 데이터 길이
			dataLength = buffer.getDataLength2();
			
			pos += 2;
			
			// 길이가 0 이하이면 중단
			if( dataLength <= 0 ) {
				break;
			}
			
			// 실시간 코드
			bcCode = buffer.getStringNE( 2 );
			
			// 실시간 구분 번호 (ASCII 숫자)
			dataIndex = ( buffer.getByte() & 0xff ) - 48;
			
			// 실시간 Item Table에 있음
			if( realItems.containsKey( bcCode ) ) {
				DataLinkTable dataLinkTable = realItems.get( bcCode );
				
				if( dataLinkTable != null ) {
					HashMap<DataReceiveListener, Integer> dataLinkHashMap = null;
					
					// 코드와 구분 번호를 제외한 실시간 데이터 길이
					realDataLength = dataLength - 2 - 1;
					
					if( dataLinkTable.m_nKeyLength <= 0 ) {
						
						// 실시간 Item Table에 등록된 콜백 정보 가져옴
						dataLinkHashMap = dataLinkTable.getDataLinkSet();
						keyData = "";
						
					} else {
						
						// 키 버퍼
						keyData = buffer.getStringNENM( dataLinkTable.m_nKeyLength );
						
						// 해당 KEY에 대해 실시간 Item Table에 등록된 콜백 정보 가져옴
						dataLinkHashMap = dataLinkTable.getDataLinkSet( keyData );
					}
					
					if( ( dataLinkHashMap != null ) && ( dataLinkHashMap.size() > 0 ) ) {
						RequestDataResult resultData = new RequestDataResult();
						RealDataRequest realRequest = new RealDataRequest();
						
						resultData.m_setDataLink = dataLinkHashMap;
						resultData.m_dataResult = realRequest ;
						
						realRequest.setBcCode( bcCode );
						realRequest.setDataIndex( dataIndex );
						realRequest.setKeyLength( dataLinkTable.m_nKeyLength );
						realRequest.setKeyData( keyData );
						realRequest.setDataLength( realDataLength );
						realRequest.setData( buffer.getBytes( realDataLength ) );
						
						Message msgUi = callbackHandler.obtainMessage( DataHandler.RECEIVED_SISEDATA, dataIndex, 0, resultData );
						callbackHandler.sendMessage( msgUi );
					}
				}
				
			}
			
			// 실시간 길이 데이터 만큼 건너뜀
			pos += dataLength;
			
			buffer.setBufferPos( pos );
		}
	}
	
	/**
	 * 데이터 요청에 대한 응답을 처리함
	 * 
	 * @param head			기본 헤더
	 * @param reqInfo		요청 정보
	 * @param buffer		버퍼
	 */
	private void handleDataResponse( BasicPacket head, RequestItem reqInfo, ByteBuffer2 buffer ) {
		if( reqInfo == null ) {
			return;
		}
		
		// Fewer than 1 remaining byte means not even the delimiter is present.
		if( buffer.getRemainDataSize() < 1 ) {
			return;
		}
		
		RequestTranData dataInfo = reqInfo.getResponseData();
		RequestTranData dataInfoNew = null;
		
		// 응답 구분 (1 : 시작, 2 : 계속, 3 : 완료)
		byte bResponseFlag = (byte)( head.m_bPacketFlag & 0x0f );
		
		// Status values: 2 after a start packet, 3 after a continue packet, 4 when complete, and 0
		// when the slot is released.
		if( bResponseFlag == 1 ) {
			
			dataInfoNew = createResponseData( reqInfo, head, null );
			
			int nDataLen = buffer.getRemainDataSize() - 1;
			if( nDataLen < 0 ) {
				return;
			}
			
			// 응답 데이터 설정
			dataInfoNew.setData( buffer.getBuffer(), buffer.getBufferPos(), nDataLen );
			
			// 데이터 응답 설정
			reqInfo.setResponseData( dataInfoNew );
			reqInfo.setRequestStatus( (byte)2 );
			
		} else if( bResponseFlag == 2 ) {
			
			// A continue packet is ignored unless a start packet was stored first.
			if( ( reqInfo.getRequestStatus() != 2 )
				&& ( reqInfo.getRequestStatus() != 3 ) ) {
				return;
			}
			
			if( dataInfo == null ) {
				return;
			}
			
			int nDataLen = buffer.getRemainDataSize() - 1;
			if( nDataLen < 0 ) {
				return;
			}
			
			// 응답 데이터 설정
			dataInfo.setData( buffer.getBuffer(), buffer.getBufferPos(), nDataLen );
			
			reqInfo.setRequestStatus( (byte)3 );
			
		} else if( bResponseFlag == 3 ) {
			
			// 이전 응답 데이터가 없는 경우 새로 생성함
			if( ( reqInfo.getRequestStatus() == 1 ) || ( dataInfo == null ) ) {
				
				// A complete packet that arrives with no start packet before it is treated as a
				// single-packet response.
				dataInfo = createResponseData( reqInfo, head, null );
				
				int nDataLen = buffer.getRemainDataSize() - 1;
				if( nDataLen < 0 ) {
					return;
				}
				
				// 응답 데이터 설정
				dataInfo.setData( buffer.getBuffer(), buffer.getBufferPos(), nDataLen );
				
				reqInfo.setResponseData( dataInfo );
				
			} else {
				
				int nDataLen = buffer.getRemainDataSize() - 1;
				if( nDataLen < 0 ) {
					return;
				}
				
				dataInfo.setData( buffer.getBuffer(), buffer.getBufferPos(), nDataLen );
				
			}
			
			reqInfo.setRequestStatus( (byte)4 );
			
			dataInfo.setElapsedTime( SystemClock.uptimeMillis() - reqInfo.getStartTick() );
			
			if( callbackHandler != null ) {
				if( reqInfo.getTranDataLink() != null ) {
					// 메시지, 파라미터 결합
					Message msg = callbackHandler.obtainMessage( DataHandler.RECEIVED_REQUESTDATA, head.m_bRqID & 0xff, 0, dataInfo );
					callbackHandler.sendMessage( msg );
					
					// The stored response is dropped only when a listener received it.
					reqInfo.setResponseData( null );
				}
			}
			
			// reqInfo 초기화
			releaseRequestTranItem( head.m_bRqID & 0xff );
		}
	}
	
	/**
	 * 코드별 오류에 대한 응답을 처리함
	 * 
	 * @param head			기본 헤더
	 * @param reqInfo		요청 정보
	 * @param buffer		버퍼
	 */
	private void handleErrorResponse( BasicPacket head, RequestItem reqInfo, ByteBuffer2 buffer ) {
		if( reqInfo == null ) {
			return;
		}
		
		MessageData msgData = new MessageData();
		
		msgData.setRqID( head.m_bRqID & 0xff );
		msgData.setTranDataLink( reqInfo.getTranDataLink() );
		msgData.setSystemError( false );
		// The message code is a fixed 5-character field, and the message text runs up to the
		// delimiter.
		msgData.setMessageCode( buffer.getString( 5 ) );
		msgData.setMessage( buffer.getString( buffer.getRemainDataSize() - 1 ) );
		
		if( callbackHandler != null ) {
			
			if( reqInfo.getTranDataLink() != null ) {
				
				// 메시지, 파라미터 결합
				Message msg = callbackHandler.obtainMessage( DataHandler.RECEIVED_MESSAGEDATA, head.m_bRqID, 0, msgData );
				callbackHandler.sendMessage( msg );
			}
		}
	}
	
	/**
	 * 시스템 오류에 대한 응답을 처리함
	 * 
	 * @param head head
	 * @param reqInfo reqInfo
	 * @param buffer buffer
	 */
	private void handleSystemError( BasicPacket head, RequestItem reqInfo, ByteBuffer2 buffer ) {
		if( reqInfo == null ) {
			return;
		}
		
		MessageData msgData = new MessageData();
		
		msgData.setRqID( head.m_bRqID & 0xff );
		msgData.setTranDataLink( reqInfo.getTranDataLink() );
		msgData.setSystemError( true );
		msgData.setMessageCode( buffer.getString( 5 ) );
		msgData.setMessage( buffer.getString( buffer.getRemainDataSize() - 1 ) );
		
		// The slot is released on both branches.
		if( ( callbackHandler != null ) && ( reqInfo.getTranDataLink() != null ) ) {
			
			// 메시지, 파라미터 결합
			Message msg = callbackHandler.obtainMessage( DataHandler.RECEIVED_SYSTEMERROR, head.m_bRqID & 0xff, 0, msgData );
			callbackHandler.sendMessage( msg );
			
			// reqInfo 초기화
			releaseRequestTranItem( head.m_bRqID & 0xff );
		} else {
			// reqInfo 초기화
			releaseRequestTranItem( head.m_bRqID & 0xff );
		}
	}
	
	/**
	 * 요청 응답 정보를 생성함
	 * 
	 * @param reqInfo reqInfo
	 * @param head head
	 * @param dataHeader dataHeader
	 */
	private RequestTranData createResponseData( RequestItem reqInfo, BasicPacket head, TransactionPacket dataHeader ) {
		RequestTranData dataInfoNew = new RequestTranData();
		
		dataInfoNew.setRqID( head.m_bRqID & 0xff );
		dataInfoNew.setTranDataLink( reqInfo.getTranDataLink() );
		dataInfoNew.initData();
		
		dataInfoNew.setHeaderBase( head );
		dataInfoNew.setHeaderTR( dataHeader );
		
		if( dataHeader != null ) {
			dataInfoNew.setDataHeaderType( dataHeader.m_bDataHeaderType );
			dataInfoNew.setDataMode( ( dataHeader.m_bTrFlag == 32 ) ? 2 : 1 );
		}
		
		return dataInfoNew;
	}
	
	/**
	 * TR 요청에 대한 응답을 처리함
	 * 
	 * @param head head
	 * @param reqInfo reqInfo
	 * @param buffer buffer
	 */
	private void handleTranResponse( BasicPacket head, RequestItem reqInfo, ByteBuffer2 buffer ) {
		if( reqInfo == null ) {
			return;
		}
		
		// A value of 1 or less means only the delimiter follows the header.
		if( buffer.getRemainDataSize() <= 1 ) {
			return;
		}
		
		RequestTranData dataInfo = reqInfo.getResponseData();
		RequestTranData dataInfoNew = null;
		
		// 응답 구분 (1 : 시작, 2 : 계속, 3 : 완료)
		byte bResponseFlag = (byte)( head.m_bPacketFlag & 0x0f );
		
		// 시작 패킷
		if( bResponseFlag == 1 ) {
			
			// TR 헤더
			TransactionPacket dataHeader = new TransactionPacket( buffer );
			// 응답 정보 설정
			dataInfoNew = createResponseData( reqInfo, head, dataHeader );
			
			// 데이터 헤더가 유효한 경우에
			if( dataInfoNew.isDataHeaderTypeValid() ) {
				
				// 데이터 헤더 길이가 0 이상일 때
				if( dataHeader.m_nDataHeaderSize >= 0 ) {
					
					// 데이터 헤더 길이가 버퍼 길이보다 큰 경우
					if( dataHeader.m_nDataHeaderSize > buffer.getBufferLength() ) {
						// When the declared data header size is larger than the buffer, the fixed
						// size for the header type from PacketUtil is read instead.
						dataInfoNew.setDataHeader( buffer.getBytes( app.packet.Packet.getDataHeaderSize( dataInfoNew.getDataHeaderType() ) ) );
						dataInfoNew.setDataHeaderLength( app.packet.Packet.getDataHeaderSize( dataInfoNew.getDataHeaderType() ) );
					} else {
						dataInfoNew.setDataHeader( buffer.getBytes( dataHeader.m_nDataHeaderSize ) );
						dataInfoNew.setDataHeaderLength( dataHeader.m_nDataHeaderSize );
					}
				}
			}
			
			// The block name is a fixed 16-byte field, trimmed.
			dataInfoNew.setBlockName( buffer.getString( 16 ).trim() );
			
			int nDataLen = buffer.getRemainDataSize() - 1;
			if( nDataLen < 0 ) {
				return;
			}
			
			// 응답 데이터 설정
			dataInfoNew.setData( buffer.getBuffer(), buffer.getBufferPos(), nDataLen );
			
			// 데이터 응답 설정
			reqInfo.setResponseData( dataInfoNew );
			reqInfo.setRequestStatus( (byte)2 );
			
		} else if( bResponseFlag == 2 ) {
			
			if( ( reqInfo.getRequestStatus() != 2 )
				&& ( reqInfo.getRequestStatus() != 3 ) ) {
				return;
			}
			
			if( dataInfo == null ) {
				return;
			}
			
			int nDataLen = buffer.getRemainDataSize() - 1;
			if( nDataLen < 0 ) {
				return;
			}
			
			// 응답 데이터 설정
			dataInfo.setData( buffer.getBuffer(), buffer.getBufferPos(), nDataLen );
			
			// 설정
			reqInfo.setRequestStatus( (byte)3 );
			
		} else if( bResponseFlag == 3 ) {
			
			// 이전 응답 데이터가 없는 경우 새로 생성함
			if( ( reqInfo.getRequestStatus() == 1 ) || ( dataInfo == null ) ) {
				
				// TR 헤더
				TransactionPacket dataHeader = new TransactionPacket( buffer );
				// 응답 정보 설정
				dataInfo = createResponseData( reqInfo, head, dataHeader );
				
				if( dataInfo.isDataHeaderTypeValid() ) {
					
					// 데이터 헤더 길이가 0 이상일 때
					if( dataHeader.m_nDataHeaderSize >= 0 ) {
						
						// 데이터 헤더 길이가 버퍼 길이보다 큰 경우
						if( dataHeader.m_nDataHeaderSize > buffer.getBufferLength() ) {
							dataInfo.setDataHeader( buffer.getBytes( app.packet.Packet.getDataHeaderSize( dataInfo.getDataHeaderType() ) ) );
							dataInfo.setDataHeaderLength( app.packet.Packet.getDataHeaderSize( dataInfo.getDataHeaderType() ) );
						} else {
							dataInfo.setDataHeader( buffer.getBytes( dataHeader.m_nDataHeaderSize ) );
							dataInfo.setDataHeaderLength( dataHeader.m_nDataHeaderSize );
						}
					}
				}
				
				dataInfo.setBlockName( buffer.getString( 16 ).trim() );
				
				int nDataLen = buffer.getRemainDataSize() - 1;
				if( nDataLen < 0 ) {
					return;
				}
				
				// 응답 데이터 설정
				dataInfo.setData( buffer.getBuffer(), buffer.getBufferPos(), nDataLen );
				
				reqInfo.setResponseData( dataInfo );
				
			} else {
				
				int nDataLen = buffer.getRemainDataSize() - 1;
				if( nDataLen < 0 ) {
					return;
				}
				
				dataInfo.setData( buffer.getBuffer(), buffer.getBufferPos(), nDataLen );
				
			}
			
			// 설정
			reqInfo.setRequestStatus( (byte)4 );
			
			// 0x40 marks a payload that is compressed as a whole after all fragments have arrived.
			if( ( head.m_bPacketFlag & 0x40 ) != 0 ) { 
				if( dataInfo.getDataLength() > 0 ) {
					byte[] bytesDecompressData = null;
					int nDecompressDataLen = 0; int nDecompressDataMaxLen = 0;
					
					// 원본 데이터 길이(KB)에 여유분을 더해 압축 해제 버퍼 크기로 사용
					long lDecompressDataMaxLen = 3L * 1024 + (long)dataInfo.getHeaderTR().m_nOrgDataLength * 1024;
					// The size is 3 KB plus m_nOrgDataLength KB, computed as a long. Example: 10
					// gives 3072 + 10240 = 13312 bytes. A negative value or one beyond int range
					// stops processing before any allocation.
					if( ( lDecompressDataMaxLen < 0 ) || ( lDecompressDataMaxLen > Integer.MAX_VALUE ) ) {
						return;
					}
					nDecompressDataMaxLen = (int)lDecompressDataMaxLen;	
					nDecompressDataLen = nDecompressDataMaxLen;
					
					bytesDecompressData = dataInfo.getData();
					
					// 압축 해제 데이터를 가져옴
					byte[] sourceBytes = bytesDecompressData;
					byte[] dstBytes = new byte[nDecompressDataLen];
					
					DecompressedLength decompressedLength = new DecompressedLength();
					
					if( Lzo1xCodec.lzo1x_decompress( sourceBytes, 0, dataInfo.getDataLength(), dstBytes, decompressedLength ) == 0 ) {
						dataInfo.setData( dstBytes, decompressedLength.intValue() );
					} else {
						// On failure the status is already 4 and no callback is sent.
						return;
					}
				}
			}
			
			dataInfo.setElapsedTime( SystemClock.uptimeMillis() - reqInfo.getStartTick() );
			
			if( callbackHandler != null ) {
				if( reqInfo.getTranDataLink() != null ) {
					// 메시지, 파라미터 결합
					Message msg = callbackHandler.obtainMessage( DataHandler.RECEIVED_REQUESTDATA, head.m_bRqID & 0xff, 0, dataInfo );
					callbackHandler.sendMessage( msg );
					
					// The stored response is dropped only when a listener received it.
					reqInfo.setResponseData( null );
				}
			}
			
			// reqInfo 초기화
			releaseRequestTranItem( head.m_bRqID & 0xff );
		}
	}
	
	/**
	 * 수신된 패킷을 처리함
	 * 
	 * @param desp			수신 버퍼
	 * @param length		수신 버퍼 길이
	 */
	private void receivePacket( byte[] desp, int length ) {
		ByteBuffer2 buffer = new ByteBuffer2( desp, length );
		BasicPacket basePacketHeader = new BasicPacket( buffer );
		RequestItem reqInfo = null;
		
		int requestID = basePacketHeader.m_bRqID & 0xff;
		
		// Real data packets have no request slot. reqInfo stays null, and they are never decrypted
		// here.
		if( app.packet.Packet.isRealData( basePacketHeader.m_bCommand ) == false ) {
			// requestID is masked to 0..255, so only the upper bound can fail here.
			if( ( requestID < 0 ) || ( requestID >= tranItems.length ) ) {
				// ID를 가져오는데 오류
				return;
			}
			
			// 요청 정보
			reqInfo = tranItems[ requestID ];
			
			if( reqInfo == null ) {
				Log.d( getClass().getSimpleName(), "!!!! reqInfo == null 처리하지 않고 리턴" );
				return;
			}
			
			// The assign time is reset for any packet carrying a stored slot, even when the slot
			// turns out to be released just below.
			reqInfo.resetAssignTime();
			
			// 요청 상태가 해제된 경우에 처리 하지 않음
			if( reqInfo.getRequestStatus() == 0 ) {
				return;
			}
			
			// 암호화된 패킷인 경우
			if( ( ( basePacketHeader.m_bPacketFlag & 0x10 ) & 0xff ) != 0 ) {
				
				// 데이터 크기 설정 (패킷 마지막 구분자 제외)
				int nDataSize = buffer.getRemainDataSize() - 1; 

				if( nDataSize > 0 ) {
					byte[] bytesData = buffer.getBytes( nDataSize );
					
					bytesData = SecureChannelManager.decryptPacketData( bytesData );
					if( bytesData == null ) {
						// 복호화 실패
						return;
					} else {
						// 복호화된 데이터 뒤에 구분자(3)를 붙여 버퍼를 교체함
						desp = new byte[bytesData.length + 1];
						// The decrypted bytes replace the packet body, and the delimiter 3 is
						// appended so the handlers can keep subtracting 1 for it.
						length = desp.length;
						
						System.arraycopy( bytesData, 0, desp, 0, bytesData.length );
						desp[ bytesData.length ] = 3;
						
						buffer.setBuffer( desp, length );
						buffer.setBufferPos( 0 );
						
						basePacketHeader.m_nPacketSize = bytesData.length + 2; 
					}
				}
			}
			
			// 압축된 패킷인 경우
			if( ( ( basePacketHeader.m_bPacketFlag & 0x20 ) & 0xff ) != 0 ) {
				// 압축 데이터 크기 설정 (패킷 마지막 구분자 제외)
				int nDataSize = buffer.getRemainDataSize() - 1 ;
				
				if( nDataSize > 0 ) {
					// This guard keeps 100 * nDataSize within int range; for example 30000
					// compressed bytes allow 3,000,000 bytes of output.
					if( nDataSize > Integer.MAX_VALUE / 100 ) {
						return;
					}
					
					// 압축된 사이즈의 x 100
					int nDecompressDataLen = 100 * nDataSize;	
					
					// 압축 버퍼가 가져올 사이즈보다 작을 경우 새로 할당
					if( nDecompressDataLen > decompressBuffer.length ) {
						// The shared buffer starts at 3 * 2 * 1024 = 6144 bytes and only ever
						// grows. Any buffer that points into it is valid only until the next
						// packet is decompressed.
						decompressBuffer = new byte[nDecompressDataLen];
					}
					
					// 압축 해제 데이터를 가져옴
					byte[] sourceBytes = buffer.getBuffer();
					int sourcePos = buffer.getBufferPos();
					
					DecompressedLength decompressedLength = new DecompressedLength();
					
					int ret = -1;
					
					try {
						// 버퍼를 통해 압축 해제
						ret = Lzo1xCodec.lzo1x_decompress( sourceBytes, sourcePos, nDataSize, decompressBuffer, decompressedLength );
					} catch ( Exception e ) {
						e.printStackTrace();
						return;
					}
					
					// 압축 해제 성공한 경우
					if( ret == 0 ) {
						
						length = decompressedLength.intValue();
						if( length < 0 ) {
							return;
						}
						// One extra byte is needed to put the delimiter 3 after the data. The
						// buffer is grown in a way that keeps the decompressed bytes already in
						// it.
						ensureDecompressCapacity( length + 1 );
						// 압축 해제 데이터 뒤에 구분자 추가
						decompressBuffer[ length ] = 3;
						
						buffer.setBuffer( decompressBuffer, length + 1 );
						buffer.setBufferPos( 0 );
						
						// Both the decompression paths and the decryption path set the size to the
						// restored length + 2. The real-data path below reaches the same value
						// because length was already incremented.
						basePacketHeader.m_nPacketSize = length + 2; 
					} else {
						// 압축 해제 실패한 경우임
						return;
					}
				}
			}
			
		} else {
			// 실시간에 대해 압축 해제 처리
			if( ( ( basePacketHeader.m_bPacketFlag & 0x20 ) & 0xff ) != 0 ) {
				// 압축 데이터 크기 설정 (패킷 마지막 구분자 제외)
				int nDataSize = buffer.getRemainDataSize() - 1 ;
				
				if( nDataSize > 0 ) {
					// 압축된 실시간에 대해 압축 해제
					length = Decompressor.Uncompress( buffer.getBuffer(), buffer.getBufferPos() , decompressBuffer, nDataSize );
					
					if( length <= 0 ) {
						// 압축 해제 실패한 경우임
						return; 
					} else {
						ensureDecompressCapacity( length + 1 );
						// 압축 해제 데이터 뒤에 구분자 추가
						decompressBuffer[ length ] = 3;
						
						// 압축 해제 사이즈 변경
						length = length + 1;
						
						// 데이터 버퍼를 압축 해제 버퍼로 사용
						buffer.setBuffer( decompressBuffer, length );
						buffer.setBufferPos( 0 );
						
						basePacketHeader.m_nPacketSize = length + 1;
					}
				}
			}
		}
		
		// 메시지 전문 테스터 사용
		if( NetSession.ms_isFormdeTest ) {
			
			// 압축 또는 암호화된 경우 복원된 데이터 앞에 패킷 헤더 6바이트를 붙임
			if( ( ( ( basePacketHeader.m_bPacketFlag & 0x10 ) & 0xff ) != 0 )
				|| ( ( ( basePacketHeader.m_bPacketFlag & 0x20 ) & 0xff ) != 0 ) ) {
				// After decryption or decompression the buffer starts at the restored body, so the
				// 6 header bytes are put back in front for the tester.
				length = buffer.getBufferLength() + 6;
				
				byte[] packetHeader = new byte[length];
				
				// 기본 패킷 헤더 복사
				System.arraycopy( basePacketHeader.getPacketBuilder().getBuffer(), 0, packetHeader, 0, 6 );
				
				// 버퍼부분 복사
				System.arraycopy( buffer.getBuffer(), 0, packetHeader, 6, buffer.getBufferLength() );
				
				desp = packetHeader;
			} else {
				// Here the buffer still starts with the received header, so it is copied as is.
				length = buffer.getBufferLength();
				
				byte[] testDesp = new byte[length];
				System.arraycopy( buffer.getBuffer(), 0, testDesp, 0, buffer.getBufferLength() );
				
				desp = testDesp;
			}
			
			// 테스터용 수신 패킷 표시 (0x80)
			desp[ 3 ] |= 0x80;
			
			// 패킷 길이 (앞 4바이트 제외)
			length -= 4;
			
			// 수정된 패킷 길이 계산
			int nPacketSize = length;
			// Example: a final length of 296 gives 1 in byte 1 and 40 in byte 2 (1 * 256 + 40).
			// Byte 3 gets 0x80 to mark the copy as received.
			int nHigher = nPacketSize / 256;
			int nLowwer = nPacketSize % 256;
			
			// 패킷 사이즈에 대해 설정
			desp[ 1 ] = (byte)nHigher;		// Higher
			desp[ 2 ] = (byte)nLowwer;		// Lowwer

			// 메시지 전문 테스터에 전송 (false : 수신 모드)
			NetSession.tossPacket2Tester( false, desp );
		}
		
		switch( basePacketHeader.m_bCommand ) {
		
		// 일반 데이터
		case 79:					// O
		case 88:					// X
			handleDataResponse( basePacketHeader, reqInfo, buffer );
			break;
			
		// 타임 아웃
		case 70:					// F
			handleTimeout( requestID, reqInfo );
			break;
			
		// 실시간
		case 68:					// D
			handleRealDataResponse( basePacketHeader, buffer );
			break;
			
		// TR 응답
		case 69:					// E
			handleTranResponse( basePacketHeader, reqInfo, buffer );
			break;
			
		// 시스템 오류 메시지
		case 81:					// Q
			handleSystemError( basePacketHeader, reqInfo, buffer );
			break;
			
		// 코드별 오류 메시지
		case 80:					// P
			handleErrorResponse( basePacketHeader, reqInfo, buffer );
			break;
			
		// 실시간 블록
		case 73:					// I
			handleRealDataBlocks( basePacketHeader, buffer );
			break;
		}
	}
	
	/**
	 * 요청번호에 따른 패킷 데이터를 생성함
	 * 
	 * @param flag			패킷 플래그
	 * @param packet		패킷 객체
	 * @param pos			보낼 데이터 시작 위치 
	 * @param sendLen		보낼 데이터의 길이
	 * @return				생성된 패킷 데이터, 암호화 실패 시 null
	 */
	private byte[] buildPacket( byte flag, Packet packet, int pos, int sendLen ) {
		byte[] data = packet.m_szData;
		int n;
		
		// The caller's header object is changed in place. Each call rewrites its low 4 bits with
		// the response flag (1 start, 2 continue, 3 complete) and rewrites its size field, so
		// chunks from one Packet share the same header object.
		BasicPacket mainPacket = packet.m_headerBase;
		
		// 암호화 또는 압축할 원본 데이터
		byte[] desp = null;
		
		// 암호화 패킷인 경우
		if( ( mainPacket.m_bPacketFlag & 0x10 ) != 0 ) {
			// Encryption is tested first, so when both 0x10 and 0x20 are set only encryption is
			// applied.
			desp = new byte[sendLen];
			
			System.arraycopy( data, pos, desp, 0, sendLen );
			
			// 데이터를 암호화 시킨다.
			byte[] encryptData = SecureChannelManager.encryptPacketData( desp );
			if( encryptData == null ) {
				// Error : 암호화 실패
				
				return null;
			}
			
			// 길이 변경됨
			data = encryptData;
			sendLen = encryptData.length;
			pos = 0;
			
		} else if( ( mainPacket.m_bPacketFlag & 0x20 ) != 0 ) {
			desp = new byte[sendLen];
			
			// The output buffer is 16 + 3 + n + n/64 bytes because compressed output can be larger
			// than its input. For n = 3065 that is 16 + 3 + 3065 + 47 = 3131 bytes.
			System.arraycopy( data, pos, desp, 0, sendLen );
			
			// 압축 결과가 원래 데이터보다 커질 수 있으므로 여유 있게 할당
			byte[] compressData = new byte[ 16 + 3 + sendLen + ( sendLen / 64 ) ];
			int nDataLen = 0;
			// This is the work memory handed to the compressor, allocated fresh on each call.
			int nWorkmemLen = 50000;
			
			DecompressedLength decompressedLength = new DecompressedLength();
			int[] workmem = new int[nWorkmemLen];
			
			// 압축한다.
			Lzo1xCodec.lzo1x_1_compress( desp, sendLen, compressData, decompressedLength, workmem );
			nDataLen = decompressedLength.intValue();
			
			// 길이 변경
			data = compressData;
			sendLen = nDataLen;
			pos = 0;
		}
		
		// 패킷 구분 플래그 설정
		mainPacket.m_bPacketFlag = (byte)( ( mainPacket.m_bPacketFlag & ( ~0x0f ) ) | flag );
		
		// 전체 패킷 길이 ( 헤더 + 데이터 + 마지막 구분자 )
		n = mainPacket.getHeaderSize() + sendLen + 1;
		
		// The size field written into the header is the total length minus 4, that is without the
		// first 3 bytes and the trailing delimiter 3. With a 6-byte header, as
		// makeRequestRealPacket assumes, a 3065-byte chunk gives 6 + 3065 + 1 = 3072 bytes in
		// total and a size field of 3068.
		ByteBuffer2 sendPacketBuffer = new ByteBuffer2( n );
		
		// 패킷 사이즈 설정
		mainPacket.m_nPacketSize = n - 3 - 1;
		
		// 기본패킷 헤더
		mainPacket.getPacketBuilder( sendPacketBuffer );
		
		// 데이터 추가
		if( sendLen > 0 ) {
			sendPacketBuffer.setBytes( data, pos, sendLen );
		}
		
		// 맨끝에 구분자 넣음
		sendPacketBuffer.setByte( (byte)3 );
		
		// 보낼 데이터 버퍼
		byte[] sendBuffer = sendPacketBuffer.getBuffer();
		
		return sendBuffer;
	}
	
	/**
	 * 보낼 패킷을 전송 가능한 크기의 패킷 데이터로 나눔
	 * 
	 * @param packet		요청 패킷
	 * @return				전송이 가능한 패킷 데이터 목록
	 */
	public ArrayList<byte[]> makePacketArray( Packet packet ) {
		byte bResponseFlag = 3;
		byte[] sendBuffer;
		int sendLen, pos;
		
		// Only packets whose m_nRealPacketSize is below 3072 go out as one packet with flag 3.
		// Larger ones are split into start, continue and complete packets.
		ArrayList<byte[]> byteArray = new ArrayList<byte[]>();
		
		// 패킷이 3072 바이트보다 작을 경우 그대로 전송한다.
		if( packet.m_nRealPacketSize < 3072 ) {
			
			// 보낼 데이터 만듬
			sendBuffer = buildPacket( (byte)3, packet, 0, packet.m_nDataSize );
			if( sendBuffer != null ) {
				byteArray.add( sendBuffer );	
			}
			
		} else {
			// 큰 경우 데이터를 나누어 시작, 계속, 완료 패킷으로 만든다.
			pos = 0;
			// 3065 is 3072 minus a 6-byte header and the 1-byte delimiter, so each full chunk
			// stays at 3072 bytes.
			sendLen = 3065;
			
			while( pos < packet.m_nDataSize ) {
				if( ( pos == 0 ) && ( ( pos + sendLen ) < packet.m_nDataSize ) ) {
					bResponseFlag = 1;
					
					sendBuffer = buildPacket( bResponseFlag, packet, pos, sendLen );
					
				} else if( ( pos + sendLen ) < packet.m_nDataSize ) {
					bResponseFlag = 2;
					
					sendBuffer = buildPacket( bResponseFlag, packet, pos, sendLen );
					
				} else {
					// Example: 7000 data bytes become chunks of 3065 (flag 1), 3065 (flag 2) and
					// 870 (flag 3). When the data size is an exact multiple of 3065, the last
					// chunk is still full length and carries flag 3.
					bResponseFlag = 3;
					
					// 남은 데이터
					sendBuffer = buildPacket( bResponseFlag, packet, pos, packet.m_nDataSize - pos );
				}
				
				pos += sendLen;
				
				if( sendBuffer != null ) {
					byteArray.add( sendBuffer );					
				}
			}
		}
		
		return byteArray;
	}
	
	/**
	 * 패킷 데이터를 바이너리 형태로 바꿈
	 * 
	 * @param packet		요청된 패킷 객체
	 * @return				바이트 형태 패킷 데이터임
	 */
	public byte[] makePacketBinary( Packet packet ) {
		// This always builds one packet with flag 3, whatever the size.
		byte[] sendBuffer = buildPacket( (byte)3, packet, 0, packet.m_nDataSize );
		
		return sendBuffer;
	}
	
	/**
	 * 모든 실시간 해제 패킷을 만듬
	 * 
	 * @return				만들어진 패킷 객체
	 */
	public Vector<Packet> makeReleaseAllRealPacket() {
		Vector<Packet> packetList = new Vector<Packet>();
		Packet realPacketInfo = null;
		
		DataLinkTable realItemTable = null;
		
		Set<String> keyset = realItems.keySet();
		if( keyset == null ) {
			
			return packetList;
		}
		
		for( String key : keyset ) {
			// 실시간 정보를 가져옴
			realItemTable = realItems.get( key );
			
			Vector<String> realList = new Vector<String>();
			Vector<String> realKospiList = new Vector<String>();
			Vector<String> realKosdasqList = new Vector<String>();
			
			int nKeyLength = realItemTable.getDataKeySet( realList, 0 );
			
			for( String item : realList ) {
				// Items whose getRealGBL is 2 are released under the lower-case code, and all
				// others under the code as stored.
				if( LinkData.getRealGBL( item ) == 2 ) {
					realKosdasqList.add( item );
				} else {
					realKospiList.add( item );
				}
			}
			
			if( realKospiList.size() > 0 ) {
				realPacketInfo = makeRequestRealPacket( (byte)66, key, nKeyLength, realKospiList );
				packetList.add( realPacketInfo );					
			}
			
			if( realKosdasqList.size() > 0 ) {
				realPacketInfo = makeRequestRealPacket( (byte)66, key.toLowerCase(), nKeyLength, realKosdasqList );
				packetList.add( realPacketInfo );					
			}
			
			realItemTable.removeDataLink( realList, 0 );
			
			realList.removeAllElements();
			realKospiList.removeAllElements();
			realKosdasqList.removeAllElements();
		}
		
		// The key set is a view of realItems, so this empties the whole map.
		keyset.clear();
		
		return packetList;
	}
	
	/**
	 * 실시간 요청에 대한 패킷 데이터를 생성함
	 * 
	 * @param command		패킷 명령
	 * @param bcCode		실시간 코드
	 * @param nKeyLength	실시간 KEY 단위 길이
	 * @param list			실시간 KEY 모음
	 * @return				실시간 패킷에 대한 Packet 객체 리턴
	 */
	public Packet makeRequestRealPacket( byte command, String bcCode, int nKeyLength, Vector<String> list ) {
		
		BasicPacket mainPacket = new BasicPacket();
		
		// Real packets carry request id -1 and flag 3 (one complete packet).
		mainPacket.m_bRqID = -1;
		mainPacket.m_bCommand = command;
		mainPacket.m_bPacketFlag = 3;
		
		// 데이터 길이 ( nKeyLength x n개 + bcCode 2byte + 구분문자 '|', ';' )
		int dataSize = ( nKeyLength * list.size() ) + 3 + 1;
		
		// 전체 패킷 길이
		int n = dataSize + 6 + 1;
		
		Packet packet = new Packet();
		
		// Data is 2 code bytes, '|', the keys and ';'. Example: 3 keys of 6 bytes give 18 + 4 = 22
		// data bytes, 29 in total and a size field of 25.
		packet.m_nRealPacketSize = n;
		
		mainPacket.m_nPacketSize = n - 3 - 1;
		
		packet.m_headerBase = mainPacket;
		
		ByteBuffer2 sendPacketBuffer = new ByteBuffer2( dataSize );
		
		try {
			// BC 코드
			sendPacketBuffer.setString( bcCode, 2 );
			
			// 구분 문자 ('|')
			sendPacketBuffer.setByte( (byte)'|' );
			
			// KEY 정보
			if( nKeyLength > 0 ) {
				for( int i = 0; i < list.size(); i++ ) {
					sendPacketBuffer.setString( list.get( i ), nKeyLength );
				}
			}
			
			// 종료 문자 (';')
			sendPacketBuffer.setByte( (byte)';' );
			
		} catch( UnsupportedEncodingException e) {
			// On an encoding failure the packet is returned with result -11 and no data.
			packet.m_nResult = -11;
			
			return packet;
		}
		
		packet.m_nDataSize = dataSize;
		packet.m_szData = sendPacketBuffer.getBuffer();
		
		return packet;
	}
	
	
	/**
	 * 명령 요청에 대한 요청 데이터를 만듬
	 * 
	 * @param reqRQID		요청 일련번호
	 * @param data			요청 정보 객체
	 * @return				요청에 따른 Packet
	 */
	public Packet makeRequestCommandPacket( int reqRQID, TranRequest data ) {
		BasicPacket mainPacket = new BasicPacket();
		
		mainPacket.m_bRqID = (byte)( reqRQID & 0xff );
		mainPacket.m_bCommand = data.getCommand();
		
		byte bPacketFlag = data.getPacketFlag();
		
		// If both 0x10 and 0x20 are requested, this line leaves 0x10, and the 0x20 test below then
		// fails. Encryption wins, and all other bits of the caller's flag are dropped.
		if( ( bPacketFlag & 0x10 ) != 0 )
			bPacketFlag = 0x10;
		
		if( ( bPacketFlag & 0x20 ) != 0 )
			bPacketFlag = 0x20;
		
		// The header flag is set only when bit 0 is clear. A caller flag with bit 0 set and
		// neither 0x10 nor 0x20 leaves the header flag at the value BasicPacket starts with.
		if( ( bPacketFlag & 1 ) == 0 ) {
			mainPacket.m_bPacketFlag = (byte)( bPacketFlag | 3 );
		}
		
		int dataLength = 0;
		byte[] reqData = data.getReqData();
		if( reqData != null ) {
			dataLength = reqData.length;
		}
		
		Packet packet = new Packet();
		
		// This is 28 bytes plus the data plus the delimiter. An empty request gives 29, so the
		// size field is 25.
		packet.m_nRealPacketSize = 28 + dataLength + 1;
		packet.m_headerBase = mainPacket;
		
		int n = packet.m_nRealPacketSize;
		
		// 패킷 사이즈 설정
		mainPacket.m_nPacketSize = n - 3 - 1;
		
		packet.m_nDataSize = dataLength;
		packet.m_szData = reqData;
		
		return packet;
	}
	
	/**
	 * TR 요청에 대한 요청 데이터를 만듬
	 * 
	 * @param reqRQID		요청 일련번호
	 * @param data			요청 트랜잭션 정보 객체
	 * @return				TR 요청에 따른 Packet
	 */
	public Packet makeRequestTransactionPacket( int reqRQID, TrRequest data ) {
		BasicPacket mainPacket = new BasicPacket();
		
		mainPacket.m_bRqID = (byte)( reqRQID & 0xff );
		mainPacket.m_bCommand = 69;
		
		byte bPacketFlag = data.getPacketFlag();
		
		// 암호화 또는 압축 플래그 중 하나만 사용함
		if( ( bPacketFlag & 0x10 ) != 0 )
			bPacketFlag = 0x10;
		
		if( ( bPacketFlag & 0x20 ) != 0 )
			bPacketFlag = 0x20;
		mainPacket.m_bPacketFlag = (byte)( bPacketFlag | 3 );
		
		byte dataHeaderType = data.getDataHeaderType();
		int dataHeaderLength = app.packet.Packet.getDataHeaderSize( dataHeaderType );
		BaseHeader formData = data.getFormDataHeader();
		
		// TR 요청 헤더 생성
		TransactionPacket transactionHeader = new TransactionPacket();
		
		// 데이터 헤더 길이가 0보다 큰 경우
		if( dataHeaderLength > 0 ) {
			transactionHeader.m_bDataHeaderType = dataHeaderType;
			transactionHeader.m_nDataHeaderSize = dataHeaderLength;
		} else {
			transactionHeader.m_bDataHeaderType = 0;
			transactionHeader.m_nDataHeaderSize = 0;
		}
		
		transactionHeader.m_bTrFlag = data.getTrFlag();
		
		// 매체코드 설정
		transactionHeader.m_strMedia = SystemInfo.getOrderMediaCode();
		
		if( formData != null ) {
			// Without form data the server code is '0' and the form number is "00000".
			transactionHeader.m_bSvrGubun = (byte) (formData.isDesSvrValid() ? formData.m_bDesSvr : '0');
			transactionHeader.m_strFormNo = formData.m_strFormNo;
		} else {
			transactionHeader.m_bSvrGubun = '0';
			transactionHeader.m_strFormNo = "00000";
		}
		
		// TR 코드
		if( ( dataHeaderType == 1 ) || ( dataHeaderType == 2 ) ) {
			
			// SERVICE_ID가 COREA로 고정되어 사용됨
			transactionHeader.m_strTrCode = "COREA";
		} else {

			transactionHeader.m_strTrCode = data.getTrCode();
		}
		
		// 데이터 크기 설정
		int dataLength = 0;
		byte[] reqData = data.getReqData();
		if( reqData != null ) {
			dataLength = reqData.length;
		}
		
		// 헤더 + 보낼 버퍼 길이
		Packet packet = new Packet();
		
		// The payload buffer holds a 22-byte TR header, then the data header, then the request
		// data. The real size adds 6 more bytes and the delimiter. Example: a 100-byte data header
		// and 200 data bytes give a 322-byte buffer, a real size of 329 and a size field of 325.
		packet.m_nRealPacketSize = dataHeaderLength + 28 + dataLength + 1;
		packet.m_headerBase = mainPacket;
		
		int n = packet.m_nRealPacketSize;
		
		// 패킷 사이즈 설정
		mainPacket.m_nPacketSize = n - 3 - 1;
		
		// TR 헤더 + 데이터 헤더 + 데이터
		ByteBuffer2 buffer = new ByteBuffer2( dataHeaderLength + 22 + dataLength );
		
		// TR 헤더에 대한 데이터 버퍼를 패킷 빌더에 설정함
		transactionHeader.getPacketBuilder( buffer );
		
		// For types 1 and 2 the headers written here must together fill exactly dataHeaderLength
		// bytes. Without formData the same span is filled with spaces.
		if( dataHeaderType == 2 ) {
			
			if( formData != null ) {
				applyFormHeader( formData );
				
				// Middleware SERVICE_ID
				middlewareHeader.m_strMiddlewareSrvCd = data.getTrCode();
				
				middlewareHeader.getPacketBuilder( buffer );
				
				// 추가 데이터 헤더
				extraHeader.getPacketBuilder( buffer );
			} else {
				// 데이터 헤더 길이만큼 공백으로 채움
				buffer.setBytes( (byte)' ', dataHeaderLength );
			}
		} else if( dataHeaderType == 1 ) {
			
			if( formData != null ) {
				applyFormHeader( formData );

				// Middleware SERVICE_ID
				middlewareHeader.m_strMiddlewareSrvCd = data.getTrCode();
				
				middlewareHeader.getPacketBuilder( buffer );
				
			} else {
				// 데이터 헤더 길이만큼 공백으로 채움
				buffer.setBytes( (byte)' ', dataHeaderLength );
			}
		} else if( dataHeaderType == 3 ) {
			// 단말 ID
			if( SystemInfo.isPhoneNoValid() ) {
				deviceHeader.m_strSptAmnNo = "P" + SystemInfo.getPhoneNo();
			} else {
				deviceHeader.m_strSptAmnNo = SystemInfo.getRealDeviceId();	
			}
			
			// 단말 ID 값이 없으면 빈 문자열로 설정함
			if( ( deviceHeader.m_strSptAmnNo == null ) || ( deviceHeader.m_strSptAmnNo.length() <= 0 ) ) {
				// A missing device id is sent as an empty string.
				deviceHeader.m_strSptAmnNo = "";
			}
			
			// HTS User ID
			deviceHeader.m_strHtsUsrId = UserSession.getUserID();
			
			deviceHeader.getPacketBuilder( buffer );
		}
		
		// 보낼 데이터 추가
		if( dataLength > 0 ) {
			buffer.setBytes( reqData, dataLength );
		}
		
		byte[] signedData = null;
		int dataSigned = 0;
		
		// 전자서명이 요청된 경우
		if( ( transactionHeader.m_bTrFlag & 8 ) != 0 ) {
			// 보낼 데이터가 있고 인증서 로그인 사용자인 경우에만 서명함
			if( ( dataLength > 0 ) && ( UserSession.isLoginUser() && ( UserSession.isCertLogin() && !UserSession.isCertSkipped() ) ) ) {
				// TR 헤더 이후의 데이터 헤더와 데이터를 서명함
				byte[] signData = buffer.getBytes( 22, dataHeaderLength + dataLength );
				
				// Only the bytes after the 22-byte TR header are signed, that is the data header
				// and the data. The TR header itself is outside the signature.
				KSException ksException = new KSException();
				signedData = CertManager.signPacketData( appContext, UserSession.getCertDN(), signData, UserSession.getCertPwd(), ksException );
				if( signedData != null ) {
					if( signedData.length <= 0 ) {
						Log.d( getClass().getSimpleName(), "축약서명 오류 " + signedData.length );
						
						// 전자서명 플래그 해제
						transactionHeader.m_bTrFlag &= ~8;
					} else {
						dataSigned = signedData.length;
					}
				} else {
					Log.d( getClass().getSimpleName(), "축약서명 오류 null" );
					
					// 전자서명 플래그 해제
					transactionHeader.m_bTrFlag &= ~8;
				}
			} else {
				// 전자서명 플래그 해제
				transactionHeader.m_bTrFlag &= ~8;
			}
			
			// 전자서명 데이터가 있는 경우
			if( ( dataSigned > 0 ) && ( signedData != null ) ) {
				// 전자서명 데이터 추가
				buffer.append( signedData, dataSigned );
				
				// 전자서명 데이터 길이 추가
				packet.m_nRealPacketSize += dataSigned;
				// Both sizes grow by the signature length. Example: a 500-byte signature turns 329
				// and 325 into 829 and 825.
				mainPacket.m_nPacketSize += dataSigned;
			} else {
				// 해제된 플래그를 반영하기 위해 TR 헤더를 다시 씀
				buffer.seek( 0, 0 );
				// The TR header was already written with bit 8 set. It is written again at
				// position 0 so the cleared bit reaches the wire whenever no signature was
				// appended.
				transactionHeader.getPacketBuilder( buffer );
			}
		}
		
		// 전체 데이터 설정
		packet.m_nDataSize = buffer.getBufferLength();
		packet.m_szData = buffer.getBuffer();
		
		return packet;
	}
	
	/**
	 * 압축 해제 버퍼가 지정 크기 이상이 되도록 기존 데이터를 유지한 채 늘림
	 * 
	 * @param size		필요한 버퍼 크기
	 */
	private void ensureDecompressCapacity( int size ) {
		if( size > decompressBuffer.length ) {
			byte[] newBuffer = new byte[size];
			System.arraycopy( decompressBuffer, 0, newBuffer, 0, decompressBuffer.length );
			decompressBuffer = newBuffer;
		}
	}
	
	/**
	 * 폼 화면 요청 헤더에 대한 처리 (현재 처리 없음)
	 * 
	 * @param formData		폼 화면 요청 데이터
	 */
	private void applyFormHeader( BaseHeader formData ) {
	}
}
