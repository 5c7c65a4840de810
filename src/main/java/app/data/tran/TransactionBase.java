/*
 * Holds the record blocks of one transaction and moves their data. setBlockInfo builds one
 * RecordBlock per BlockInfo in m_oTranInfo and sorts each into an input or output list.
 * getInputData packs the input blocks' valid records into one buffer, updateLinkData fills input
 * fields from other blocks or from defaults, and calculateMacro runs over the output blocks. The
 * input and output lists exist only after setBlockInfo, and close leaves every list null, so no
 * other method may run after it.
 */
package app.data.tran;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lanvatix.engine.form.FormManager2;

import app.util.view.ViewUtils;

public class TransactionBase {
    public String m_szTranID = "";
    public String m_szTranCode = "";
    protected DataManager2 m_oDataMngr;
    protected FormManager2 m_oFormMngr;
    protected TranInfo m_oTranInfo;
    protected int m_nTranIndex;
    protected boolean m_isReject = false;
    /**
     * Every block of the transaction in TranInfo order; m_blockDPMap indexes the same objects by
     * name, and the input and output lists hold subsets of them.
     */
    protected List<RecordBlock> m_blockDPList = new ArrayList<RecordBlock>();
    protected Map<String,RecordBlock> m_blockDPMap = new HashMap<String,RecordBlock>();
    protected List<RecordBlock> m_InblockDPList;
    protected List<RecordBlock> m_OutblockDPList;

    public void calculateMacro() {
        for (RecordBlock rb : m_OutblockDPList) {
            rb.calculateMacro(m_oDataMngr);
        }
    }

    public void clearInputData() {
        for (int i=0;i<m_InblockDPList.size();i++) {
            RecordBlock rb = m_InblockDPList.get(i);
            rb.clearData();
        }
    }

    public void clearOutputData() {
        for (int i=0;i<m_OutblockDPList.size();i++) {
            RecordBlock rb = m_OutblockDPList.get(i);
            rb.clearData();
        }
    }

    public void close() {
        if (m_oTranInfo != null) { m_oTranInfo = null; }
        if (m_blockDPList != null) {
            for (int i=0;i<m_blockDPList.size();i++) {
                RecordBlock rb = m_blockDPList.get(i);
                rb.close();
            }
            m_blockDPList.clear();
            m_blockDPList = null;
        }

        if (m_blockDPMap != null) { m_blockDPMap.clear(); m_blockDPMap = null; }
        if (m_InblockDPList != null) { m_InblockDPList.clear(); m_InblockDPList = null; }
        if (m_OutblockDPList != null) { m_OutblockDPList.clear(); m_OutblockDPList = null; }
        m_oDataMngr = null;
        m_oFormMngr = null;
        m_szTranID = null;
        m_szTranCode = null;
    }
    /**
     * setBlockInfo gets each block from this factory, so a subclass can override it to supply its
     * own RecordBlock type.
     */
    public RecordBlock createBlockObject() { return new RecordBlock(); }
    public List<RecordBlock> getInMVBlockDataProcList() { return m_InblockDPList; }
    public int getIndex() { return m_nTranIndex; }

    public byte[] getInputData() {
        // The length is the sum over the input blocks of valid records times record size. Blocks
        // with 2 records of 40 bytes and 3 records of 10 bytes give 80 + 30 = 110.
        int nBufferLen = 0;
        for (int i=0;i<m_InblockDPList.size();i++) {
            RecordBlock rb = m_InblockDPList.get(i);
            nBufferLen += rb.getValidCount()*rb.getBlockInfo().getRecordIOMemSize();
        }

        if (nBufferLen == 0) { return null; }

        byte[] pDataBuffer = new byte[nBufferLen];
        ViewUtils.memset(pDataBuffer, ' ', nBufferLen);

        // Blocks are laid end to end in input-list order, so in that example they land at offsets
        // 0 and 80. A block with no valid records adds nothing to the offset.
        long nOffsetByte = 0;
        for (int i=0;i<m_InblockDPList.size();i++) {
            RecordBlock rb = m_InblockDPList.get(i);
            int nValidRecordCount = rb.getValidCount();
            int nBlockHeaderSize = nValidRecordCount*rb.getBlockInfo().getRecordIOMemSize();
            if (nValidRecordCount > 0) {
                int nDataHdrLen = (int)(nValidRecordCount*rb.getBlockInfo().getRecordIOMemSize());
                // Copies from the start of the block's data, which must hold at least that many
                // bytes or arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(rb.getData(), 0, pDataBuffer, (int)nOffsetByte, nDataHdrLen);
            }
            nOffsetByte += nBlockHeaderSize;
        }

        return pDataBuffer;
    }

    /**
     * An index at or past the end returns null, but a negative index reaches List.get, which
     * throws IndexOutOfBoundsException.
     */
    public RecordBlock getMVBlockDataProc(int nBlockIdx) {
        if (nBlockIdx >= 0) {
            if (m_blockDPList.size() <= nBlockIdx) { return null; }
        }

        return m_blockDPList.get(nBlockIdx);
    }

    public List<RecordBlock> getMVBlockDataProcList() { return m_blockDPList; }
    public RecordBlock getMVBlockDataProcMap(String szBlockName) {
        if (m_blockDPMap.containsKey(szBlockName)) { return m_blockDPMap.get(szBlockName); }
        else
            return null;
    }

    public List<RecordBlock> getOutMVBlockDataProcList() { return m_OutblockDPList; }
    public TranInfo getTranInfo() { return m_oTranInfo; }

    /**
     * Needs m_oTranInfo set and its out-block list non-null. The lists are created only when null
     * and are never cleared here, so a second call appends another full set of blocks.
     */
    public void setBlockInfo() {
        if (m_InblockDPList == null) { m_InblockDPList = new ArrayList<RecordBlock>(); }
        if (m_OutblockDPList == null) { m_OutblockDPList = new ArrayList<RecordBlock>(); }

        BlockInfo oBlockInfo = null;
        int nTotalBlockCount = m_oTranInfo.getBlockInfoList().size();
        for (int i=0;i<nTotalBlockCount;i++) {
            RecordBlock rb = createBlockObject();
            oBlockInfo = (BlockInfo)m_oTranInfo.getBlockInfoList().get(i);
            rb.setBlockInfo(oBlockInfo);
            rb.setParent(this);
            m_blockDPList.add(rb);
            // Blocks sharing a name all stay in m_blockDPList, but the map keeps only the last one
            // put.
            m_blockDPMap.put((String)rb.getBlockName(), rb);
        }

        for (int i=0;i<m_blockDPList.size();i++) {
            RecordBlock rb = m_blockDPList.get(i);

            // A block named in the input list goes to the input list only, and the output list is
            // not searched for it. A block named in neither list stays only in m_blockDPList.
            int nFoundInBlock = 0;
            if (m_oTranInfo.getInBlockList() != null) {
                for (int nJ=0;nJ<m_oTranInfo.getInBlockList().size();nJ++) {
                    oBlockInfo = (BlockInfo)m_oTranInfo.getInBlockList().get(nJ);
                    if (rb.getBlockName().equals(oBlockInfo.m_szBlockName)) {
                        m_InblockDPList.add(rb);
                        nFoundInBlock = 1;
                        break;
                    }
                }
            }

            if (nFoundInBlock == 0) {
                for (int nJ=0;nJ<m_oTranInfo.getOutBlockList().size();nJ++) {
                    oBlockInfo = (BlockInfo)m_oTranInfo.getOutBlockList().get(nJ);
                    if (rb.getBlockName().equals(oBlockInfo.m_szBlockName)) {
                        m_OutblockDPList.add(rb);
                        break;
                    }
                }
            }
        }
    }

    public void setDataReject() { m_isReject = true; }
    public void setIndex(int index) { m_nTranIndex = index; }
    public void setMVBlockDataProcMap(String szBlockName, RecordBlock blockDP) { m_blockDPMap.put(szBlockName, blockDP); }
    /**
     * Links whose field index has no FieldInfo are skipped.
     */
    public void updateLinkData(boolean isPutBlank) {
        for (int i=0;i<m_InblockDPList.size();i++) {
            RecordBlock rb = m_InblockDPList.get(i);
            for (int nJ=0;nJ<rb.getLinkCount();nJ++) {
                RecordBlock.FieldLinkInfo oFieldLinkInfo = rb.getLinkInfo(nJ);
                FieldInfo oFieldInfo = rb.getFieldInfo(oFieldLinkInfo.nFieldIndex);
                if (oFieldInfo != null) {
                    if (oFieldLinkInfo.LinkIndex != null) {
                        // The first two LinkIndex entries pick the source block through the data
                        // manager and the third picks its field. Each valid source record goes to
                        // the same record index here, so 3 source records fill records 0 to 2.
                        RecordBlock linkBlockProc = m_oDataMngr.getTranBlockProc(oFieldLinkInfo.LinkIndex[0], oFieldLinkInfo.LinkIndex[1]);
                        FieldInfo linkField = linkBlockProc.getFieldInfo(oFieldLinkInfo.LinkIndex[2]);
                        if (linkField != null) {
                            int nTotalLinkRecords = linkBlockProc.getValidCount();
                            for (int nK=0;nK<nTotalLinkRecords;nK++) {
                                String szStringFieldData = linkBlockProc.getFieldData(linkField, nK);
                                rb.setFieldData(oFieldInfo, nK, szStringFieldData);
                            }
                        }
                    } else if (!oFieldLinkInfo.szDefaultValue.equals("")) {
                        // With a leading '@' the flag decides: for "@ABC", true writes "ABC" and
                        // false writes "". Without '@' the value is written unchanged whatever the
                        // flag.
                        if (oFieldLinkInfo.szDefaultValue.charAt(0) == '@') {
                            if (isPutBlank)
                                rb.setFieldData(oFieldInfo, 0, oFieldLinkInfo.szDefaultValue.substring(1));
                            else
                                rb.setFieldData(oFieldInfo, 0, "");
                        } else {
                            rb.setFieldData(oFieldInfo, 0, oFieldLinkInfo.szDefaultValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * The base versions send nothing and return -1.
     */
    public int request(int nArg1, int nArg2) { return -1; }
    public int requestNext(int nArg1, int nArg2) { return -1; }
}
