package app.data.tran;

import app.control.DataReceiveListener;
import app.control.TimerListener;
import app.codec.bytes.ByteConverter;
import app.data.BlockInfo;
import app.request.KeyListRequest;
import app.request.RealDataRequest;
import app.util.view.ViewUtils;
import app.control.Control;
import com.lanvatix.engine.parser.TBXML;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Real-time subscription for one transaction. It keeps the keys it registered so it can release
 * exactly those, and it holds pushed records until the next timer tick.
 */
public class RealDataProc extends TransactionBase implements
		DataReceiveListener, TimerListener {

	/**
	 * Keys registered by requestRealData, in request order. Null until the first request, and
	 * holds one empty string when the key length is 0.
	 */
	protected ArrayList<String> m_RegKeyList;
	protected int m_nKeyLength;  // 실시간데이터요청시 입력블록중 Primary Key의 길이

	protected boolean m_bRegTimer = false; // 타이머 등록 여부.
	protected long m_lCurrTime = 0; // 타이머 호출 시간.

	public static final int REAL_COUNT_MAX = 50; // 실시간데이터의 레코드 개수제한
	public KeyListRequest m_oInfoReq; // 요청정보객체

	public RealDataProc(DataManager2 pDataMngr) {
		m_oDataMngr = pDataMngr;
		m_oFormMngr = m_oDataMngr.getFormMngr();
		makeRequestInfo();
	}

	// 가상함수.
	public void InitData() {
		// 블록에 공통으로 적용되고 있는 레코드키의 길이
		if (m_InblockDPList.size() == 0)
			m_nKeyLength = 0;
		else
			m_nKeyLength = m_InblockDPList.get(0).getBlockInfo()
					.getRecordFieldSize();
		// 레코드키의 길이를 설정
		m_oInfoReq.setKeyLength(m_nKeyLength);
	}

	// 실시간데트리기요청해제
	public void cancelRealData() {
		// Nothing has been requested yet, so there is nothing to release.
		if (m_RegKeyList == null)
			return;

		clearInputData();
		clearOutputData();
		deleteTimer();

		int nLocCount = m_RegKeyList.size(); // 실시간데이타요청잔가된데이타의개수
		if (nLocCount == 0)
			return;

		// 서버에 보내줄 데이타(레코드키배렬)를 얻는다.
		// 그리고 그것을 요청정보객체에 려장한다.
		if (m_nKeyLength > 0) {
			// Fixed-width buffer with one m_nKeyLength slot per key, pre-filled with spaces (byte
			// 32) so shorter keys come out space-padded. For example, 3 keys of length 6 give 18
			// bytes, and key "AB" fills bytes 0-5 as "AB    ".
			byte[] nKeyListBuf = new byte[nLocCount * m_nKeyLength];
			ViewUtils.memset(nKeyListBuf, 32, nLocCount * m_nKeyLength);
			int nTotalIndex = 0;

			for (int i = 0; i < nLocCount; ++i) {

				String szKey = m_RegKeyList.get(i);
				byte[] keyBytes = szKey.getBytes(Charset.forName("EUC-KR"));
				System.arraycopy(keyBytes, 0, nKeyListBuf,
						nTotalIndex, Math.min(keyBytes.length, m_nKeyLength));

				// Advance by the slot width, not the key length, so each key starts on its own
				// slot boundary.
				nTotalIndex += m_nKeyLength;
			}

			m_oInfoReq.setKeyListData(nKeyListBuf);
		} else {
			// With no key length there is no key list to send, but the release is still sent.
			m_oInfoReq.setKeyListData((byte[]) null);
		}

		// 실시간데이트리기요청해제를 위한 통신부분호출
		netReleaseReal(m_oInfoReq);

		// 등록된 집기요청목록을 해체
		m_RegKeyList.clear();
	}

	@Override
	public void onDataReceived(RealDataRequest newReply) {
	}

	// 요청해제. 실시간데이타요청과 실시간자료요청심지우기
	public void clearRequest() {
		// Real-time keys are released first, then the pending real-time requests are cleared.
		cancelRealData();
		netClearRealRequest();
	}

	// 자원들을 해체시킨다.
	@Override
	public void close() {
		// Must run before m_RegKeyList and m_oInfoReq are released below, because cancelRealData
		// reads both.
		cancelRealData();
		super.close();

		if (m_RegKeyList != null) {
			m_RegKeyList.clear();
			m_RegKeyList = null;
		}

		if (m_oInfoReq != null) {
			m_oInfoReq.close();
			m_oInfoReq = null;
		}
	}

	public void deleteTimer() {
		// The flag means repeated calls remove the timer only once.
		if (m_bRegTimer) {
			m_oDataMngr.getFormMngr().removeTimerProc(this);
			m_bRegTimer = false;
		}

	}

	public void makeRequestInfo() {
		m_oInfoReq = new KeyListRequest();
		m_oInfoReq.setRealDataLink(this);
	}

	@Override
	public void onTimer() {
		// Timer tick: flushes each output block that holds valid records, then rewinds its buffer.
		// The timer removes itself at the end and must be registered again.
		for (int i = 0; i < m_OutblockDPList.size(); i++) {
			if (m_OutblockDPList.get(i).getValidCount() == 0)
				continue;

			// 폼에로 현재의 실시간 데터정보를 넘긴다.
			sendDataToForm(m_OutblockDPList.get(i));
			// 현재의 실시간데이터버퍼의 현재위치를 0으로 리기해준다.
			m_OutblockDPList.get(i).initRealBufferIndex();
		}

		deleteTimer();
	}

	public void registerTimer() {
		// Calls made before a tick add only one timer entry.
		if (!m_bRegTimer) {
			m_oDataMngr.getFormMngr().addTimerProc(this);
			m_bRegTimer = true;
		}
	}

	public void requestRealData() {
		// DataManager 에게서 입력 블록데이터와 출력블럭데이터를 얻는다.
		updateLinkData(false);

		byte[] nKeyBuf;

		// Primary key 가 있는 거래에서는 업무정의서에서 정의한
		// 최대 데이타요청개수 만큼 데이타요청가능
		int nKeyCount;
		// With no input block there is no key, but one request is still sent. A key length of 0
		// then registers the single empty key below.
		if (m_InblockDPList.size() > 0) {
			nKeyCount = m_InblockDPList.get(0).getValidCount();
		} else {
			nKeyCount = 1;
		}

		// An input block with no valid records means there is nothing to subscribe.
		if (nKeyCount == 0)
			return;

		// 입력된 데이타(레코드키배렬)를 얻는다.
		nKeyBuf = getInputData();

		// 요청정보객체에 입력된 데이타를 수록한다.
		m_oInfoReq.setKeyListData(nKeyBuf);

		// 실지적인 실시간데이타요청을 수행하는 통신부분을 호출한다.
		netRequestReal(m_oInfoReq);

		// 새로 등록된 집기요청목록을 보충
		if (m_RegKeyList == null)
			m_RegKeyList = new ArrayList<String>();

		// Splits the sent buffer back into keys of m_nKeyLength bytes, decoded as EUC-KR. For
		// example, length 6 with 2 keys reads bytes 0-5 and 6-11. If decoding fails, the remaining
		// keys are not registered even though the request was already sent.
		if (m_nKeyLength != 0) {
			int nIndex = 0;
			for (int i = 0; i < nKeyCount; i++) {
				try {
					String szKey = ByteConverter.toString(nKeyBuf, nIndex,
							m_nKeyLength, "EUC-KR");
					m_RegKeyList.add(szKey);
					nIndex += m_nKeyLength;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}

			}

		} else {
			// Keeps the list non-empty so cancelRealData still sends a release.
			m_RegKeyList.add("");
		}
	}

	public void sendDataToForm(RecordBlock pRecordBlock) {
		// 현재정보를 FormMan4ager2에 넘기기위해 BlockInfo객체를 설정한다.
		BlockInfo pInfoBlock = new BlockInfo();
		// Real-time data is always reported as type 2.
		pInfoBlock.nType = 2;
		pInfoBlock.nTranIndex = getIndex();
		pInfoBlock.nBlockIndex = pRecordBlock != null ? pRecordBlock
				.getBlockInfo().getIndex() : 0;
		pInfoBlock.nBlockSize = pRecordBlock != null ? pRecordBlock
				.getRecordMemSize() : 0;
		pInfoBlock.nCount = pRecordBlock != null ? pRecordBlock.getValidCount()
				: 0;
		pInfoBlock.bAttribute = m_oTranInfo.bAttribute;
		// Bit value 4 of the block type marks a repeating (occurs) block.
		pInfoBlock.bOccurs = pRecordBlock != null ? ((pRecordBlock
				.getBlockInfo().m_nBlockType & 4) != 0
				? true
				: false)
				: false;

		ArrayList<Control> arrControls = pRecordBlock.getConnCtlList();
		for (int i = 0; i < arrControls.size(); i++) {
			arrControls.get(i).updateRealData(pInfoBlock);
		}

		// The form and the data-manager listener are told only after every connected control has
		// been updated.
		if (m_oFormMngr != null)
			m_oFormMngr.onReceiveRealComplete(m_szTranID);

		if (m_oDataMngr.mOnReceiveRealCompleteListener != null)
			m_oDataMngr.mOnReceiveRealCompleteListener
					.onReceiveRealComplete(m_szTranID);
	}

	public void setTranInfo(TranInfo pTranInfo) {
		this.m_oTranInfo = pTranInfo;
		// Relies on m_oInfoReq, which the constructor creates through makeRequestInfo.
		m_oInfoReq.setBcCode(pTranInfo.sTrCode);
	}

	public void setXmlInfo(TBXML pTBXML, TBXML.XmlElement pItemElem) {
		for (TBXML.XmlAttribute pAttr = pItemElem.firstAttribute; pAttr != null; pAttr = pAttr.next) {
			if (pTBXML.isAttributeName(pAttr, "tranid"))
				m_szTranID = pTBXML.attributeValue(pAttr);
			else if (pTBXML.isAttributeName(pAttr, "trcode"))
				m_szTranCode = pTBXML.attributeValue(pAttr);
		}

		for (TBXML.XmlElement pItem = pItemElem.firstChild; pItem != null; pItem = pItem.nextSibling) {
			String szValue;

			// 한개의 레쾨드블럭을 이름을 리용하여 얻는다. (ex.InBlock) 한개의 레쾨드블럭밑에는 자식으로서 여러개의 카드가 있을수 있다.
			szValue = pTBXML.valueOfAttributeForElement("name", pItem);

			// 이름을 리용하여 얻은 한개의 레쾨드블럭에 따라 파일에서 읽기
			RecordBlock pRecordBlock = m_blockDPMap.get(szValue);
			// Child elements that name an unknown block are ignored.
			if (pRecordBlock != null) {

				pRecordBlock.setXmlInfo(pTBXML, pItem);
			}
		}
	}

	// 이 함수들은 거래 서브클라스를 통하여 재정의되여야 한다.
	public void netReleaseReal(KeyListRequest pRealReq) {
	}

	public void netClearRealRequest() {
	}

	public void netRequestReal(KeyListRequest pRealReq) {
	}

}
