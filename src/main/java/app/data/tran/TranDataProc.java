/*
 * Runs one request/response transaction. requestData and requestNextData pull input from each
 * input block's connected controls into a BlockInfo, serialize the input blocks with getInputData,
 * store the bytes in a TrRequest and send it through the overridable netRequestData hook. Output
 * blocks are pushed back to their controls through sendDataToForm and updateOutputData. setXmlInfo
 * configures the object from XML attributes, and the linked RealDataProc objects are resolved
 * lazily from the connbclist attribute. setTranInfo must be called before any send or update,
 * because those paths read m_oTranInfo; m_oInfoReq is created in the constructor, so setXmlInfo
 * can use it at once.
 */
package app.data.tran;

import app.control.Control;
import app.control.MessageListener;
import app.data.BlockInfo;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;

public class TranDataProc extends TransactionBase implements MessageListener {
	public String m_sMsgCode = "";
	public String m_sMsgText = "";

	public String m_szConnbclist = "";
	public boolean m_bUseAttribute = true;
	public boolean m_bBlockMode = false;
	public boolean m_bSignConvert = false;

	/**
	 * Filled only from a "nextfield" attribute with exactly three comma-separated integers;
	 * checkNextFlag reads element 1 as an index into m_blockDPList and element 2 as a field index.
	 */
	public int[] m_NextFlagField = null; // next_field 속성을 배렬에 함께 보관
	public boolean m_bMsgNotDisplay = false;

	public boolean m_isMoreNextData = true;
	public boolean m_isNextRequest = false;

	protected byte m_ucHeaderType;

	/**
	 * Holds the last netRequestData result; a negative value means the request was not sent, and
	 * the wait cursor was not counted.
	 */
	public int m_nRQID = -1; // 이 거래객체와 Request객체에 현재 부과된 RQID값(추가 적용)
	/**
	 * Outstanding-request count that drives the wait cursor: addRequestRef raises it,
	 * removeRequestRef lowers it (never below 0), and clearRequest resets it to 0.
	 */
	public int m_nRequestCount = 0; // Request Start삽입
	public boolean m_isHideWaiting = false;

	public TrRequest m_oInfoReq;
	protected String[] m_arrConnbclist = null; // 거래자원파일로부터 읽힌 데이타
	protected ArrayList<RealDataProc> m_arrConnRDlist = null;

	public long m_lReqTime; // 서버에로 자료를 요청한 시간

	/**
	 * Passed to sendDataToForm: ERROR_FLAG sets bError, CLEAR_FLAG sets bClear, and NORMAL_FLAG
	 * sets neither.
	 */
	public static final byte ERROR_FLAG = 0x01;
	public static final byte CLEAR_FLAG = 0x02;
	public static final byte NORMAL_FLAG = 0x00;

	public TranDataProc(DataManager2 pDataMngr) {
		m_oDataMngr = pDataMngr;
		m_oFormMngr = m_oDataMngr.getFormMngr();
		makeRequestInfo();
	}

	// 거래들의 형식에 따라 재정의하여야 한다.
	public void InitData() {
		clearInputData();
		clearOutputData();
	}

	public void addRequestRef() {
		// When inputcheck="0" sets m_isHideWaiting, removeRequestRef returns early too, so the
		// count and the cursor stay paired.
		if (m_isHideWaiting)
			return;

		++m_nRequestCount;

		if (m_oFormMngr != null)
			m_oFormMngr.getTopMVFormManager().addWaitCursor();
	}

	// 실시간 취소
	public void cancelRealData() {
		// Builds the linked real-time list on first use; it stays null when no connbclist was
		// configured.
		makeRDList();
		if (m_arrConnRDlist == null)
			return;

		int nCount = m_arrConnRDlist.size();
		for (int i = 0; i < nCount; ++i) {
			m_arrConnRDlist.get(i).cancelRealData();
		}
	}

	public void checkNextFlag() {
		if (m_NextFlagField == null)
			return;

		// An out-of-range block index, or a field lookup that returns null, leaves
		// m_isMoreNextData unchanged.
		if (m_NextFlagField[1] < m_blockDPList.size()) {
			RecordBlock pRecordBlock = m_blockDPList
					.get(m_NextFlagField[1]);
			FieldInfo pField;
			int nFlag;

			if ((pField = pRecordBlock.getBlockInfo().getFieldInfo(
					m_NextFlagField[2])) != null) {
				nFlag = pRecordBlock.getFieldAttr(pField, 0);
				// Both bits must be set to end continuation: an attribute of 0x0084 gives false,
				// while 0x0080 alone gives true.
				if ((nFlag & 0x0080) != 0 && (nFlag & 0x0004) != 0) // 다음 다건없다.
					m_isMoreNextData = false;
				else
					m_isMoreNextData = true;
			}

		}
	}

	@Override
	public void clearInputData() {
		int i;
		int nBlockCount = m_InblockDPList.size();
		for (i = 0; i < nBlockCount; ++i) {
			RecordBlock pRecordBlock = m_InblockDPList.get(i);
			pRecordBlock.clearData();
			// clearData is followed by DefaultMemory, so input blocks are left at their defaults
			// rather than blank.
			pRecordBlock.DefaultMemory();
		}
	}

	@Override
	public void clearOutputData() {
		int i, nBlockCount = m_OutblockDPList.size();
		for (i = 0; i < nBlockCount; ++i) {
			RecordBlock pRecordBlock = m_OutblockDPList.get(i);
			pRecordBlock.clearData();
			// Marks the block as not yet received, so a new reply has to fill it again.
			pRecordBlock.setReceived(false);
		}
	}

	public void clearRequest() {
		netClearTranRequest();

		// Hides the cursor once and zeroes the count, whatever the number of outstanding requests.
		if (m_nRequestCount > 0) {
			m_nRequestCount = 0;
			if (m_oFormMngr != null)
				m_oFormMngr.getTopMVFormManager().hideWaitCursor();
		}
	}

	// 자원들을 해체시킨다.
	@Override
	public void close() {
		super.close();

		m_arrConnbclist = null;

		if (m_oInfoReq != null) {
			m_oInfoReq.close();
			m_oInfoReq = null;
		}

		if (m_arrConnRDlist != null) {
			m_arrConnRDlist.clear();
			m_arrConnRDlist = null;
		}

		m_sMsgCode = null;
		m_sMsgText = null;

		m_szConnbclist = null;

		m_NextFlagField = null;
	}

	public String getDataMsgCode() {
		return m_sMsgCode;
	}

	public String getDataMsgText() {
		return m_sMsgText;
	}

	public byte getHeaderType() {
		return m_ucHeaderType;
	}

	public boolean isMoreNextData() {
		return m_isMoreNextData;
	}

	// 실시간데이타 거래객체와의 련결
	public void makeRDList() {
		if (m_arrConnbclist == null)
			return;

		// After the first build m_arrConnbclist is null, so later calls return at the earlier
		// check and keep the existing list.
		if (m_arrConnRDlist != null)
			return;

		m_arrConnRDlist = new ArrayList<RealDataProc>();

		int nCount = m_arrConnbclist.length;

		// 연결자의 값(거래번호)를 가지고 있는 실시간데이타거래를 m_arrConnRDlist로 관리
		for (int i = 0; i < nCount; ++i) {
			// Each entry is parsed with Integer.parseInt, so a non-numeric entry throws
			// NumberFormatException; indexes with no matching processor are skipped. Example:
			// "3,5" looks up processors 3 and 5.
			RealDataProc pRealTran = m_oDataMngr
					.getMVRealDataProcObjectAt(Integer
							.parseInt(m_arrConnbclist[i]));
			if (pRealTran != null)
				m_arrConnRDlist.add(pRealTran);
		}

		m_arrConnbclist = null;
	}

	public void makeRequestInfo() {
		m_oInfoReq = new TrRequest();
		m_oInfoReq.setTranDataLink(this);
	}

	public void removeRequestRef() {
		if (m_isHideWaiting)
			return;

		--m_nRequestCount;
		// Clamps the count so that an extra remove cannot make it negative.
		if (m_nRequestCount < 0)
			m_nRequestCount = 0;

		if (m_oFormMngr != null)
			m_oFormMngr.getTopMVFormManager().removeWaitCursor();
	}

	// 원시자료송신
	public int requestData() {
		// Returns -1 when the input update fails, a handler rejects the send, or input blocks
		// exist but the buffer is null; returns -2 on an exception; otherwise returns the
		// netRequestData result.
		try {
			m_isNextRequest = false;
			m_sMsgCode = "";
			m_sMsgText = "";
			updateLinkData(false); // DataManager에게서 input 데이타 얻기
			if (!updateInputData()) // 입력블럭 갱신에 실패하면 false를 반환함
				return -1;

			// Linked real-time subscriptions are cancelled before each new request.
			cancelRealData(); // 새 데이타요청을 취소하기 위해 실시간면허를 울궈가시킨다.

			// Reset here so that OnSendTranBefore handlers can set it; it is read right after
			// fireEvent and cleared again when it causes a rejection.
			m_isReject = false; // postevent시에 데이타요뎡거부를 선언할수 있는 변수
			if (m_oFormMngr != null)
				m_oFormMngr.fireEvent("DATAMANAGER", "OnSendTranBefore", "S",
						String.format("<<%s>>", m_szTranID));

			if (m_isReject) {
				m_isReject = false;
				return -1;
			}

			byte[] nBuffer = getInputData();

			// 출력블럭을 초기화한다 (폼에는 전송하지 않음)
			clearOutputData(true);

			// A null buffer is accepted only when the transaction has no input blocks.
			if (m_InblockDPList.size() != 0 && nBuffer == null)
				return -1;

			m_oInfoReq.setReqData(nBuffer);

		} catch (Exception ex) {
			ex.printStackTrace();
			return -2;
		}

		// The send time is recorded only for a first request; requestNextData does not update it.
		m_lReqTime = System.currentTimeMillis();
		// addRequestRef runs only for a non-negative RQID, so only requests that were sent raise
		// the wait count.
		if ((m_nRQID = netRequestData(m_oInfoReq)) >= 0) {
			addRequestRef();
		}

		return m_nRQID;
	}

	// 원시자료 연속송신
	public int requestNextData() {
		// Set by checkNextFlag; once false, continuation requests return -1 at once.
		if (!m_isMoreNextData)
			return -1;

		try {
			// Makes updateInputData and sendDataToForm set nReqType to 1, and updateLinkData
			// receives true.
			m_isNextRequest = true;
			updateLinkData(true); // DataManager에게서 input 데이타 얻기
			if (!updateInputData()) // 입력블럭 갱신에 실패하면 false를 반환함
				return -1;

			if (m_oFormMngr != null)
				m_oFormMngr.fireEvent("DATAMANAGER", "OnSendTranBefore", "S",
						String.format("<<%s>>", m_szTranID));

			if (m_isReject) {
				m_isReject = false;
				return -1;
			}

			byte[] nBuffer = getInputData();

			// 출력블럭을 초기화한다 (폼에는 전송하지 않음)
			clearOutputData(true);
			// Stricter than requestData: an empty buffer is also refused when input blocks exist.
			if (m_InblockDPList.size() != 0
					&& (nBuffer == null || nBuffer.length == 0))
				return -1;

			m_oInfoReq.setReqData(nBuffer);

		} catch (Exception ex) {
			ex.printStackTrace();
			return -2;
		}

		if ((m_nRQID = netRequestData(m_oInfoReq)) >= 0)
			addRequestRef();

		return m_nRQID;
	}

	public void requestRealData() {
		makeRDList();
		if (m_arrConnRDlist == null)
			return;

		int nCount = m_arrConnRDlist.size();
		for (int i = 0; i < nCount; ++i)
			m_arrConnRDlist.get(i).requestRealData();
	}

	public void sendDataToForm(RecordBlock pRecordBlock, byte ucError) {
		BlockInfo pInfoBlock = new BlockInfo();

		// Block type bit 1 selects nType 1, otherwise 2; bit 4 sets bOccurs further down. A null
		// block gives zero sizes and counts.
		if (pRecordBlock != null
				&& (pRecordBlock.getBlockInfo().m_nBlockType & 1) != 0)
			pInfoBlock.nType = 1;
		else
			pInfoBlock.nType = 2;
		pInfoBlock.nTranIndex = getIndex();
		pInfoBlock.nBlockIndex = ((pRecordBlock != null) ? pRecordBlock
				.getBlockInfo().getIndex() : 0);
		pInfoBlock.nBlockSize = ((pRecordBlock != null) ? pRecordBlock
				.getRecordMemSize() : 0);
		pInfoBlock.nCount = ((pRecordBlock != null) ? pRecordBlock
				.getValidCount() : 0);
		pInfoBlock.byteData = ((pRecordBlock != null) ? pRecordBlock.getData()
				: null);

		// Attributes are sent only when the useattr setting and the transaction's own flag are
		// both true.
		pInfoBlock.bAttribute = m_bUseAttribute ? m_oTranInfo.bAttribute
				: false;
		pInfoBlock.bOrder = m_oTranInfo.bOrder;
		pInfoBlock.bOccurs = pRecordBlock != null ? (((pRecordBlock
				.getBlockInfo().m_nBlockType & 4) != 0) ? true
				: false)
				: false;

		pInfoBlock.nReqType = (m_isNextRequest ? 1 : 0);

		if (ucError == ERROR_FLAG)
			pInfoBlock.bError = true;
		else if (ucError == CLEAR_FLAG)
			pInfoBlock.bClear = true;

		// A null block makes updateOutputData pass the info to the controls of every output block.
		updateOutputData(pRecordBlock, pInfoBlock);
	}

	public void setHeaderType(byte ucHeaderType) {
		m_ucHeaderType = ucHeaderType;
	}

	public void setTranInfo(TranInfo pTranInfo) {
		this.m_oTranInfo = pTranInfo;
		m_oInfoReq.setTrCode(pTranInfo.sTrCode);
		// The header type is narrowed to a byte before it is stored on the request.
		m_oInfoReq.setDataHeaderType((byte) m_oTranInfo.nDataHeaderType); // 헤더타입 설정
	}

	public void setXmlInfo(TBXML pTBXML, TBXML.XmlElement pItemElem) {
		String szValue;
		String szNextField = null;

		for (TBXML.XmlAttribute pAttr = pItemElem.firstAttribute; pAttr != null; pAttr = pAttr.next) {
			if (pTBXML.isAttributeName(pAttr, "tranid")) {
				m_szTranID = pTBXML.attributeValue(pAttr);
				// The object registers itself with the DataManager under its tranid as soon as the
				// attribute is read.
				m_oDataMngr.setMVTranDataProcMap(m_szTranID, this);
			} else if (pTBXML.isAttributeName(pAttr, "trcode"))
				m_szTranCode = pTBXML.attributeValue(pAttr);
			else if (pTBXML.isAttributeName(pAttr, "useattr")) {
				// Any value other than "0" turns attributes on.
				if (pTBXML.attributeValue(pAttr).equals("0"))
					m_bUseAttribute = false;
				else
					m_bUseAttribute = true;
			} else if (pTBXML.isAttributeName(pAttr, "blockmode")) {
				if (pTBXML.attributeValue(pAttr).equals("0"))
					m_bBlockMode = false;
				else
					m_bBlockMode = true;
			} else if (pTBXML.isAttributeName(pAttr, "connbclist")) {
				szValue = pTBXML.attributeValue(pAttr);
				// Only split here; makeRDList parses each piece as an integer on first use.
				m_arrConnbclist = szValue.split(",");
			} else if (pTBXML.isAttributeName(pAttr, "compress")) {
				szValue = pTBXML.attributeValue(pAttr);
				// The compress, encryption and digitalsign flags are only ever switched on by a
				// value of "1", never switched off here.
				if (szValue.equals("1"))
					m_oInfoReq.setCompress(true);
			} else if (pTBXML.isAttributeName(pAttr, "encryption")) {
				szValue = pTBXML.attributeValue(pAttr);
				if (szValue.equals("1"))
					m_oInfoReq.setEncrypt(true);
			} else if (pTBXML.isAttributeName(pAttr, "digitalsign")) {
				szValue = pTBXML.attributeValue(pAttr);
				if (szValue.equals("1"))
					m_oInfoReq.setCertify(true);
			} else if (pTBXML.isAttributeName(pAttr, "signconvert")) {
				szValue = pTBXML.attributeValue(pAttr);
				if (szValue.equals("1"))
					m_bSignConvert = true;
			}
			// next_field,block_index, field_index
			else if (pTBXML.isAttributeName(pAttr, "nextfield"))
				szNextField = pTBXML.attributeValue(pAttr);
			// timeout
			else if (pTBXML.isAttributeName(pAttr, "timeout")) {
				szValue = pTBXML.attributeValue(pAttr);
				// A non-positive timeout is ignored, and a non-numeric one throws
				// NumberFormatException.
				int nTimeout = Integer.parseInt(szValue);
				if (nTimeout > 0)
					m_oInfoReq.setTimeOut(nTimeout);
			}
			// 메시지 표시 안함 설정
			else if (pTBXML.isAttributeName(pAttr, "msgnotdisp")) {
				szValue = pTBXML.attributeValue(pAttr);
				if (szValue.equals("1")) {
					m_bMsgNotDisplay = true;
				}
			}
			// 입력체크유무
			else if (pTBXML.isAttributeName(pAttr, "inputcheck")) {
				szValue = pTBXML.attributeValue(pAttr);
				if (szValue.equals("0")) {
					// inputcheck="0" stops addRequestRef and removeRequestRef from touching the
					// wait cursor.
					m_isHideWaiting = true;
				} else {
					m_isHideWaiting = false;
				}

			}

		}

		// Each child is matched to a record block by its name attribute; unknown names are
		// ignored.
		for (TBXML.XmlElement pItem = pItemElem.firstChild; pItem != null; pItem = pItem.nextSibling) {

			// 한개의 레코드블럭명을 리용하여 얻는다. (ex. InBlock)
			// 한개의 레코드블럭밑의 자식은 다건으로서 여러개의 카드가 있을수있다.
			szValue = pTBXML.valueOfAttributeForElement("name", pItem);

			// 이름을 리용하여 얻은 한개의 레쾨드블럭에 따라 화일에서 읽기
			RecordBlock pRecordBlock = m_blockDPMap.get(szValue);
			if (pRecordBlock != null) {
				pRecordBlock.setXmlInfo(pTBXML, pItem);
			}
		}

		if (szNextField != null) {
			String[] arrValue;
			arrValue = szNextField.split(",");
			// Only an exact three-part value is used. Example: "0,2,5" makes checkNextFlag read
			// field 5 of block 2; any other shape leaves m_NextFlagField unchanged.
			if (arrValue.length == 3) {
				m_NextFlagField = new int[3];
				m_NextFlagField[0] = Integer.parseInt(arrValue[0]);
				m_NextFlagField[1] = Integer.parseInt(arrValue[1]);
				m_NextFlagField[2] = Integer.parseInt(arrValue[2]);
			}
		}

	}

	public boolean updateInputData() {
		BlockInfo pInfoBlock = new BlockInfo();
		// One BlockInfo is shared across all input blocks; the per-block overload overwrites its
		// index, size, count, data and occurs fields on each pass.
		pInfoBlock.nType = 1;
		pInfoBlock.nTranIndex = getIndex();
		pInfoBlock.bAttribute = m_oTranInfo.bAttribute;
		pInfoBlock.bOrder = m_oTranInfo.bOrder;
		pInfoBlock.nReqType = (m_isNextRequest ? 1 : 0);

		for (int i = 0; i < m_InblockDPList.size(); ++i) {
			// The first block whose controls refuse stops the loop, and later blocks are not
			// updated.
			if (!updateInputData(m_InblockDPList.get(i), pInfoBlock))
				return false;
		}

		return true;
	}

	public void updateOutputData(RecordBlock pRecordBlock,
			BlockInfo pInfoBlock) {
		if (pRecordBlock != null) {
			ArrayList<Control> arrControls = pRecordBlock.getConnCtlList();
			for (int i = 0; i < arrControls.size(); ++i) {
				arrControls.get(i).updateOutputData(pInfoBlock);
			}
		} else { // null 일 경우 모든 출력블럭의 컨트롤에 전달
			int i, j;
			for (i = 0; i < m_OutblockDPList.size(); ++i) {
				RecordBlock pCurrRecordBlock = m_OutblockDPList.get(i);

				ArrayList<Control> arrControls = pCurrRecordBlock
						.getConnCtlList();
				for (j = 0; j < arrControls.size(); ++j) {
					arrControls.get(j).updateOutputData(pInfoBlock);
				}
			}
		}
	}

	/**
	 * false sends each cleared output block to the form with CLEAR_FLAG; true clears the blocks
	 * without telling the controls.
	 */
	public void clearOutputData(boolean isSendData) {
		clearOutputData();

		// false 이면 초기화된 블럭을 폼에 전송한다.
		if (isSendData == false) {
			for (int i = 0; i < m_OutblockDPList.size(); ++i)
				sendDataToForm(m_OutblockDPList.get(i), CLEAR_FLAG);
		}
	}

	public boolean updateInputData(RecordBlock pRecordBlock,
			BlockInfo pInfoBlock) {
		pInfoBlock.nBlockIndex = pRecordBlock.getBlockInfo().getIndex();
		pInfoBlock.nBlockSize = pRecordBlock.getRecordMemSize();
		// Input uses the block's configured repeat count, whereas output sends the valid record
		// count.
		pInfoBlock.nCount = pRecordBlock.getBlockInfo().m_nRepeatCount;
		pInfoBlock.byteData = pRecordBlock.getData();
		pInfoBlock.bOccurs = ((pRecordBlock.getBlockInfo().m_nBlockType & 4) != 0 ? true
				: false);

		ArrayList<Control> arrControls = pRecordBlock.getConnCtlList();
		for (int i = 0; i < arrControls.size(); ++i) {
			// A single control returning false aborts the whole input update.
			if (!arrControls.get(i).updateInputData(pInfoBlock))
				return false;
		}
		return true;
	}

	// Template Methods (Override)
	public void netClearTranRequest() {
	}

	/**
	 * The default of -1 makes requestData report the request as not sent and skip addRequestRef
	 * unless a subclass overrides this.
	 */
	public int netRequestData(TrRequest pTrRequest) {
		return -1;
	}

	@Override
	public void onMessageData(MessageData newMsg) {
	}

	@Override
	public void onRequestData(RequestTranData newReply) {
	}

	@Override
	public void onSystemError(MessageData newMsg) {
	}

	@Override
	public void onReleaseData(int nRQID) {
	}

	@Override
	public void onRequestTimeout(int nRequestID) {
	}

	@Override
	public void onRecvPacket(int nRQID, int nPacketLen) {
	}

}
