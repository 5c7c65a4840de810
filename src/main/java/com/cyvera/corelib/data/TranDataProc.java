/*
 * Drives one transaction's request and response cycle on top of the base tran processor. request
 * and requestNext store the two apply callbacks and delegate to requestData or requestNextData,
 * which refresh input, let an OnSendTranBefore handler reject the send, then submit through
 * NetSession and keep the returned ID in m_nRQID. Every receive path checks packets against
 * m_nRQID: onRequestData fills the block processors, and onReleaseData pushes blocks to the form
 * through sendDataToForm, fires the after callback and completion listeners, then releases the
 * data. Errors, messages and timeouts for the current ID go to the main form and DataManager
 * listeners, and checkNextFlag decides whether another page may be requested.
 */
package com.cyvera.corelib.data;

import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.Profiler;

import app.data.BlockInfo;
import app.data.tran.FieldInfo;
import app.data.tran.RecordBlock;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;

import java.util.Map;

public class TranDataProc extends app.data.tran.TranDataProc {

	/**
	 * Callback handles fired before and after received data is applied; 0 means none and skips the
	 * fire.
	 */
	private int _onRecvApplyBeforeCallback;
	private int _onRecvApplyAfterCallback;

	public TranDataProc(DataManager oMngr) {
		super(oMngr);
	}

	@Override
	public RecordBlock createBlockObject() {
		// Blocks are created as BlockDataProc so the receive paths can cast list entries to it.
		return new BlockDataProc();
	}

	@Override
	public void onRequestTimeout(int nReqID) {
		// The reference is dropped for every timeout, but only a timeout for the current request
		// ID is reported.
		removeRequestRef();
		if (nReqID != m_nRQID) return;

		if (m_oDataMngr.mOnRequestTimeOutListener != null) {
			m_oDataMngr.mOnRequestTimeOutListener.onRequestTimeOut(m_szTranID);
		}

		String szMessage = String.format("[%s]\uc751\ub2f5 \uc2dc\uac04\uc774 \ucd08\uacfc \ub418\uc5c8\uc2b5\ub2c8\ub2e4", m_szTranID);
		if (m_oFormMngr != null) {
			m_oFormMngr.sendMessageToMain("DATA_MESSAGE", szMessage, "");
		}
	}

	@Override
	public int requestData() {
		try {
			// Returns -1 when sending is disabled or input, a handler or missing bytes block the
			// send, -2 if preparation throws, otherwise the NetSession request ID.
			if (!NetSession.m_isEnableRequest) return -1;

			// Marks a first-page request, which sendDataToForm reports as nReqType 0, and clears
			// old message code and text so onMessageData treats the next code as fresh.
			m_isNextRequest = false;
			m_sMsgCode = "";
			m_sMsgText = "";

			updateLinkData(false);
			if (!updateInputData()) return -1;

			// 실시간 데이터 해제이벤트
			cancelRealData();
			// Reset before the event so only a handler calling setReject during OnSendTranBefore
			// cancels the send.
			m_isReject = false;
			if (m_oFormMngr != null) {
				m_oFormMngr.fireEvent("DATAMANAGER",
						"OnSendTranBefore", "S", String.format("<<%s>>", m_szTranID));
			}
			if (m_isReject) {
				m_isReject = false;
				return -1;
			}
			byte[] pData = getInputData();
			clearOutputData(true);
			// A tran with input blocks must produce input bytes; one without input blocks may send
			// null.
			if (m_InblockDPList.size() != 0 && pData == null) return -1;

			m_oInfoReq.setReqData(pData);
		} catch( Exception e ) {
			e.printStackTrace();
			return -2;
		}

		// Kept for the TR profiler point added when the response is released.
		m_lReqTime = System.currentTimeMillis();
		m_nRQID = NetSession.requestData( m_oInfoReq );
		// A negative ID means the send failed, so no reference is added.
		if (m_nRQID >= 0) addRequestRef();
		return m_nRQID;
	}

	@Override
	public int requestNextData() {
		if (!NetSession.m_isEnableRequest) return -1;
		// Runs only while the last checkNextFlag left more data; unlike requestData it does not
		// cancel real data, reset m_isReject first or update m_lReqTime, and it also rejects an
		// empty input buffer.
		if (!m_isMoreNextData) return -1;

		try {
			m_isNextRequest = true;

			updateLinkData(true);
			if (!updateInputData()) return -1;

			if (m_oFormMngr != null) {
				m_oFormMngr.fireEvent("DATAMANAGER",
						"OnSendTranBefore", "S", String.format("<<%s>>", m_szTranID));
			}
			if (m_isReject) {
				m_isReject = false;
				return -1;

			}
			byte[] pData = getInputData();
			clearOutputData(true);
			if (m_InblockDPList.size() != 0 && (pData == null || pData.length == 0)) return -1;

			m_oInfoReq.setReqData(pData);
		} catch( Exception e ) {
			e.printStackTrace();
			return -2;
		}

		m_nRQID = NetSession.requestData( m_oInfoReq );
		if (m_nRQID >= 0) addRequestRef();
		return m_nRQID;
	}

	@Override
	public int netRequestData(TrRequest poReq) {
		return NetSession.requestData(poReq);
	}

	@Override
	public void netClearTranRequest() {
		NetSession.clearTranRequest(this);
	}


	/* ===============================================
	 * Tran Data Receive Procedure
	 * =============================================== 
	 */
	@Override
	public void onReleaseData(int nRqID) {
		if (m_oTranInfo == null) return;
		if (m_oFormMngr != null && m_oFormMngr.isClosed()) return;

		// Data for another request ID only has its reference dropped, with no display or release
		// call.
		if (nRqID != m_nRQID) { // 요청 받은 ID와 다른 데이터를 받은 경우 패킷 반납
			removeRequestRef();
			return;
		}

		Profiler.addPoint("TR", m_szTranID, m_lReqTime, 0xFF0000);

		long lDispStartTime = System.currentTimeMillis();
		// When the tran info is not in block mode, only the completion steps below run.
		if (m_oTranInfo.bBlockMode) {
			// next 체크
			checkNextFlag();
			// 계산식 처리
			calculateMacro();

			m_isReject = false;

			if (m_oFormMngr != null) {
				if (_onRecvApplyBeforeCallback != 0) {
					m_oFormMngr.fireCallback(_onRecvApplyBeforeCallback, "", "");
				}
				m_oFormMngr.onReceiveTranData(m_szTranID);
			}

			if (m_oDataMngr.mOnReceiveTranDataListener != null) {
				m_oDataMngr.mOnReceiveTranDataListener.onReceiveTranData(m_szTranID);
			}

			// A reject from the form or listener skips sending blocks, the after callback and
			// completion listeners, but still releases the data, drops the reference and restarts
			// real data.
			if (m_isReject) {
				m_isReject = false;
				m_oDataMngr.onDataRelease(this);
				removeRequestRef();
				requestRealData();
				return;
			}

			int nCount = m_blockDPList.size();
			for (int i = 0; i < nCount; i++) {
				sendDataToForm((BlockDataProc) m_blockDPList.get(i), (byte) 0);
			}
		}

		if (m_oFormMngr != null) {
			if (_onRecvApplyAfterCallback != 0) {
				m_oFormMngr.fireCallback(_onRecvApplyAfterCallback, "", "");
			}
			m_oFormMngr.onReceiveTranComplete(m_szTranID);
		}

		if (m_oDataMngr.mOnReceiveTranCompleteListener != null) {
			m_oDataMngr.mOnReceiveTranCompleteListener.onReceiveTranComplete(m_szTranID);
		}

		removeRequestRef();

		Profiler.addPoint("Display", m_szTranID, lDispStartTime, 0xFF);

		// 데이터 처리 완료 : 데이터 반환
		m_oDataMngr.onDataRelease(this);

		// Real data is requested again only after this data has been released.
		requestRealData();
	}

	@Override
	public void onRequestData( RequestTranData oRq ) {
		if (m_oTranInfo == null) return;
		if (m_oFormMngr != null && m_oFormMngr.isClosed()) return;

		// Packets for another request ID or TR code are ignored.
		if ( oRq.getRqID() != m_nRQID ) return;

		try {
			// 자신의 요청이 아닌 경우 반납한다.
			if ( !(oRq.getHeaderTR().m_strTrCode.equals( m_szTranCode )) ) return;

			int nDataLen = oRq.getDataLength();
			byte[] pDataBuf = oRq.getData();
			// 데이터처리
			int nCurOffset = 0;
			int nCurRemain = nDataLen;

			// Mode 2 carries all blocks back to back in list order. Example: blocks of 10 and 20
			// bytes with 25 bytes received fill the first from offset 0 and skip the second, since
			// 15 remaining is under 20; the offset still advances so later blocks stay aligned.
			if( oRq.getDataMode() == 2 ) {
				m_bBlockMode = false;
				int nCount = m_blockDPList.size();
				for (int i = 0; i < nCount; i++) {
					BlockDataProc oDP = (BlockDataProc) m_blockDPList.get(i);
					int nPackSize = oDP.calcPacketSize();
					if( nCurRemain >= nPackSize ) {
						oDP.setData(pDataBuf, nCurOffset, nPackSize);
						if (m_bSignConvert) oDP.convertSign();
					}
					nCurOffset += nPackSize;
					nCurRemain -= nPackSize;
				}

				checkNextFlag();

				// 계산식 처리
				calculateMacro();

				m_isReject = false;
				if (m_oFormMngr != null) {
					if (_onRecvApplyBeforeCallback != 0) {
						m_oFormMngr.fireCallback(_onRecvApplyBeforeCallback, "", "");
					}
					m_oFormMngr.onReceiveTranData(m_szTranID);
				}

				if (m_oDataMngr.mOnReceiveTranDataListener != null) {
					m_oDataMngr.mOnReceiveTranDataListener.onReceiveTranData(m_szTranID);
				}

				// Unlike onReleaseData, a reject here returns without releasing data or the
				// reference.
				if (m_isReject) {
					m_isReject = false;
					return;
				}

				for (int i = 0; i < nCount; i++) {
					sendDataToForm((BlockDataProc) m_blockDPList.get(i), (byte) 0);
				}
			} else { // BIN 블록모드
				// Other modes carry one block per packet, chosen by block name; an unknown name is
				// dropped, and a known block is only filled and marked received here.
				m_bBlockMode = true;

				if( m_blockDPMap == null ) return;
				BlockDataProc oDP = (BlockDataProc) m_blockDPMap.get( oRq.getBlockName() );
				if(oDP == null) return;

				oDP.setData(pDataBuf, nCurOffset, nDataLen);
				if(m_bSignConvert) oDP.convertSign();
				oDP.setReceived(true);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSystemError( MessageData oRq ) {
		if ( m_oTranInfo == null ) return;
		if ( m_oFormMngr != null && m_oFormMngr.isClosed() ) return;

		// The reference is dropped before the ID check, as in onRequestTimeout.
		removeRequestRef();
		if (oRq.getRqID() != m_nRQID) return;

		// 에러 메시지 정보 추출
		m_sMsgText = oRq.getMessage();
		m_sMsgCode = oRq.getMessageCode();
		// 서버 에러 메시지 메인으로 던지기
		if (m_oFormMngr != null) {
			// Handlers receive tran ID, code and text as three <<...>> fields.
			m_oFormMngr.fireEvent("DATAMANAGER", "OnReceiveTranError", "S", String.format("<<%s>><<%s>><<%s>>", m_szTranID, m_sMsgCode, m_sMsgText));
			String szMessage = String.format("[%s]%s", m_sMsgCode, m_sMsgText);
			m_oFormMngr.sendMessageToMain("SYSTEM_ERROR", szMessage, "");
		}
		// DataManager에서 에러 처리 함수 호출
		if (m_oDataMngr.mOnReceiveTranErrorListener != null) {
			m_oDataMngr.mOnReceiveTranErrorListener.onReceiveTranError(m_szTranID);
		}
	}


	@Override
	public void onMessageData( MessageData oRq )
	{
		if( m_oTranInfo == null ) return;
		if( m_oFormMngr != null && m_oFormMngr.isClosed() ) return;

		if( oRq.getRqID() != m_nRQID ) return;

		// 이전 메시지가 오류 코드인 경우 새 오류 코드로만 덮어쓴다
		String sCode = oRq.getMessageCode().trim();
		// An empty, zero or non-numeric stored code is always replaced; a nonzero stored code is
		// replaced only by another nonzero code. Example: stored "0000" then "1234" replaces,
		// stored "1234" then "0000" returns.
		if( m_sMsgCode == null || m_sMsgCode.length() == 0 || parseMsgCode( m_sMsgCode ) == 0 )
		{
			m_sMsgText = oRq.getMessage().trim();
			m_sMsgCode = sCode;
		}
		else if( sCode == null || sCode.length() == 0 || parseMsgCode( sCode ) == 0 )
		{
			return;
		}
		else
		{
			m_sMsgText = oRq.getMessage().trim();
			m_sMsgCode = sCode;
		}

		// For header type 0, texts starting with any of three fixed prefixes are stored but not
		// shown.
		if( m_sMsgCode == null || m_sMsgText == null ) return;

		// [LANGUAGE.KR]
		if ( m_oTranInfo.nDataHeaderType == 0 && ( m_sMsgText.startsWith("\uc870\ud68c\uc644\ub8cc") || m_sMsgText.startsWith("\uc870\ud68c \uc644\ub8cc") || m_sMsgText.startsWith("\ucc98\ub9ac\uc911") ) ) return ;

		// Only positive codes reach the main form, and only when display is not suppressed; others
		// stay stored for getMsgCode.
		int nCode = parseMsgCode( m_sMsgCode );
		if( nCode > 0 ) {
			String szMessage = String.format("[%s]%s", m_sMsgCode, m_sMsgText);
			if (m_oFormMngr != null) {
				if (!m_bMsgNotDisplay) m_oFormMngr.sendMessageToMain("DATA_MESSAGE", szMessage, "");
			}
		}
	}

	
	// A code that fails to parse counts as 0.
	private static int parseMsgCode( String sCode ) {
		try {
			// Surrounding spaces are trimmed first, so " 12 " parses as 12.
			return Integer.parseInt( sCode.trim() );
		} catch( NumberFormatException e ) {
			return 0;
		}
	}

	/* ===============================================
	 * Data Receive Procedure
	 * =============================================== 
	 */
	public void sendDataToForm(BlockDataProc oDP, byte nDataType) {
		// Builds the BlockInfo that updateOutputData applies for one block; a null oDP gives type
		// 2 with zero sizes and null data.
		final BlockInfo oInfo = new BlockInfo();

		// Block-type bit 1 selects nType 1, otherwise 2; bit 4 below sets bOccurs.
		if( oDP != null && (oDP.getBlockInfo().m_nBlockType & 1) != 0 ) {
			oInfo.nType = 1;
		} else {
			oInfo.nType = 2;
		}

		oInfo.nTranIndex = this.getIndex(); 								// TR Index
		oInfo.nBlockIndex = oDP != null? oDP.getBlockInfo().getIndex() : 0;	// Block Index

		oInfo.nBlockSize = oDP != null ? oDP.getRecordMemSize() : 0;
		oInfo.nCount = oDP != null ? oDP.getValidCount() : 0;

		oInfo.byteData = oDP != null ? oDP.getData() : null;

		oInfo.bAttribute = m_bUseAttribute ? m_oTranInfo.bAttribute : false;
		oInfo.bOrder = m_oTranInfo.bOrder;

		oInfo.bOccurs = oDP != null && (oDP.getBlockInfo().m_nBlockType & 4) != 0;

		oInfo.nReqType = m_isNextRequest ? 1 : 0;

		// 1 flags an error and 2 a clear; the receive paths pass 0, leaving both unset.
		if( nDataType == 1 ) oInfo.bError = true;
		else if( nDataType == 2 ) oInfo.bClear = true;

		updateOutputData(oDP, oInfo);
	}

	public void clearInput()
	{
		clearInputData();
	}

	public void clearOutput()
	{
		clearOutputData();
	}

	/**
	 * next data 가 있는지 여부를 체크 <br>
	 * 조회가 완료 되었을때 유용하다.
	 * @return	true: 다음 next data 가 있다.
	 */
	public boolean isMoreNext(){
		return isMoreNextData();
	}
	
	/**
	 * 메세지 코드 얻기
	 */
	public String getMsgCode() {
		return getDataMsgCode();
	}
	
	/**
	 * 메세지 문자열 얻기
	 */
	public String getMsgText() {
		return getDataMsgText();
	}

	/**
	 * 에러 또는 메세지 무시하게 만들기
	 */
	public void setReject() {
		setDataReject();
	}
	
	/**
	 * 현재 요청 아이디를 얻는다.
	 * @return	현재 요청 아이디
	 */
	public int getReqID() {
		return m_nRQID;
	}

	public void hideWaitCursor( boolean isWait )
	{
		m_isHideWaiting = isWait;
	}

	// Request  Data
	@Override
	public int request( int nBeforeApplay, int nAfterApplay )
	{
		// The previous call's handles are released before being replaced; without a form they are
		// replaced without release.
		if ( m_oFormMngr != null )
		{
			m_oFormMngr.releaseCallback(_onRecvApplyBeforeCallback);
			m_oFormMngr.releaseCallback(_onRecvApplyAfterCallback);
		}
		_onRecvApplyBeforeCallback = nBeforeApplay;
		_onRecvApplyAfterCallback = nAfterApplay;
		return requestData();
	}

	@Override
	public int requestNext( int nBeforeApplay, int nAfterApplay )
	{
		if ( m_oFormMngr != null )
		{
			m_oFormMngr.releaseCallback(_onRecvApplyBeforeCallback);
			m_oFormMngr.releaseCallback(_onRecvApplyAfterCallback);
		}
		_onRecvApplyBeforeCallback = nBeforeApplay;
		_onRecvApplyAfterCallback = nAfterApplay;
		return requestNextData();
	}


	@Override
	public void checkNextFlag()
	{
		// m_NextFlagField[1] indexes the block list and [2] the field; a missing array or
		// out-of-range index leaves m_isMoreNextData unchanged.
		if ( m_NextFlagField == null )
		{
			return;
		}
		// 블록 건수를 초과하는 경우는 오류
		if ( m_NextFlagField[1] >= m_blockDPList.size() )
		{
			return;
		}
		BlockDataProc obl = (BlockDataProc) m_blockDPList.get( m_NextFlagField[1] );
		// 컬럼 인덱스를 초과하는 경우
		FieldInfo oFI = obl.getBlockInfo().getFieldInfo( m_NextFlagField[2] );
		if ( null == oFI )
		{
			return;
		}

		// Row 0 attribute of the flag field: both 0x80 and 0x04 set, or zero, ends paging, any
		// other value allows requestNextData. Example: 0x84 stops, 0x80 continues.
		int nAttribute = obl.getFieldAttr( oFI, 0 );
		if ( (nAttribute & 0x80) != 0 && (nAttribute & 0x04) != 0 )
		{
			m_isMoreNextData = false;
		}
		else if ( nAttribute == 0 ) // 컬럼 flage 값이 없는 경우
		{
			m_isMoreNextData = false;
		}
		else
		{
			m_isMoreNextData = true;
		}
	}
}
