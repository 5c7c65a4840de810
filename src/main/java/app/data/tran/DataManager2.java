/*
 * Turns transaction definitions read from XML into processors and routes requests, field reads and
 * writes, clearing and control bindings to them. setXmlInfo loads the TRIO_INFO layout into a
 * TranInfoManager, then makes one RealDataProc or TranDataProc per TRID_INFO entry whose trcode it
 * knows. Each processor is stored both in a list, in registration order, and in a map keyed by its
 * m_szTranID. Key-based methods look processors up in the maps, and an int or boolean flag picks
 * the real map when set. Index-based methods use list positions instead. A lock flag defers
 * requests, and the form manager's request count rises on each accepted request and falls in
 * onDataRelease.
 */
package app.data.tran;

import com.lanvatix.engine.form.FormManager2;
import com.lanvatix.engine.parser.TBXML;

import app.control.Control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager2
{
    /**
     * Each callback receives only a String key; the setters below store one listener per kind in
     * the public fields, and a new call replaces the previous listener.
     */
    public static interface OnReceiveTranDataListener {
        void onReceiveTranData(String key);
    }
    public static interface OnReceiveTranCompleteListener {
        void onReceiveTranComplete(String key);
    }
    public static interface OnReceiveTranErrorListener {
        void onReceiveTranError(String key);
    }

    public static interface OnReceiveRealDataListener {
        void onReceiveRealData(String key);
    }

    public static interface OnReceiveRealCompleteListener {
        void onReceiveRealComplete(String key);
    }

    public static interface OnRequestTimeOutListener {
        void onRequestTimeOut(String key);
    }

    public OnReceiveTranDataListener mOnReceiveTranDataListener;
    public OnReceiveTranCompleteListener mOnReceiveTranCompleteListener;
    public OnReceiveTranErrorListener mOnReceiveTranErrorListener;
    public OnReceiveRealDataListener mOnReceiveRealDataListener;
    public OnReceiveRealCompleteListener mOnReceiveRealCompleteListener;
    public OnRequestTimeOutListener mOnRequestTimeOutListener;

    public void setOnReceiveTranDataListener(OnReceiveTranDataListener mOnReceiveTranDataListener) {
        this.mOnReceiveTranDataListener = mOnReceiveTranDataListener;
    }

    public void setOnReceiveTranCompleteListener(OnReceiveTranCompleteListener mOnReceiveTranCompleteListener) {
        this.mOnReceiveTranCompleteListener = mOnReceiveTranCompleteListener;
    }

    public void setOnReceiveTranErrorListener(OnReceiveTranErrorListener mOnReceiveTranErrorListener) {
        this.mOnReceiveTranErrorListener = mOnReceiveTranErrorListener;
    }

    public void setOnReceiveRealDataListener(OnReceiveRealDataListener mOnReceiveRealDataListener) {
        this.mOnReceiveRealDataListener = mOnReceiveRealDataListener;
    }

    public void setOnReceiveRealCompleteListener(OnReceiveRealCompleteListener mOnReceiveRealCompleteListener) {
        this.mOnReceiveRealCompleteListener = mOnReceiveRealCompleteListener;
    }

    public void setOnRequestTimeOutListener(OnRequestTimeOutListener mOnRequestTimeOutListener) {
        this.mOnRequestTimeOutListener = mOnRequestTimeOutListener;
    }

    /**
     * Created lazily by setMVTranDataProcMap, so it stays null until the first non-real entry is
     * registered; RequestData checks for that, while requestNextData, getTranProc and getBlockProc
     * expect the map to exist.
     */
    protected Map<String, TranDataProc> m_oTranDPMap;
    /**
     * Holds processors in registration order, and each processor's index equals its position here,
     * which the index-based accessors below depend on.
     */
    protected List<TranDataProc> m_oTranDPList;
    protected Map<String, RealDataProc> m_oRealDPMap;
    protected List<RealDataProc> m_oRealDPList;
    protected FormManager2    m_oFormMngr;

    protected TranInfoManager m_oIOLayout;
    /**
     * While true, RequestData queues keys in m_oLockedTranList instead of sending them.
     */
    protected boolean m_isLock = false;
    protected List<String> m_oLockedTranList;

    /**
     * Only the lists and the layout manager are built here; both maps start null and appear during
     * setXmlInfo.
     */
    public DataManager2(FormManager2 oFormMngr)
    {
        m_oFormMngr = oFormMngr;
        m_oIOLayout = new TranInfoManager();
        m_oTranDPList = new ArrayList<TranDataProc>();
        m_oRealDPList = new ArrayList<RealDataProc>();
        m_oLockedTranList = new ArrayList<String>();
    }

    /**
     * Returns -1 when no transaction map exists, the key is unknown, or the lock is on; otherwise
     * it returns the processor's own requestData result.
     */
    public int RequestData(String szTrContext)
    {
        if(m_oTranDPMap == null)
            return -1;

        TranDataProc trdProc = m_oTranDPMap.get(szTrContext);
        if (trdProc == null)
            return -1;
        
        // A linear scan keeps the queue free of duplicates: requesting "A" twice while locked
        // stores "A" once, and both calls return -1.
        if(m_isLock == true) {
            boolean bExist = false;
            for(int i = 0; i < m_oLockedTranList.size(); i++) {
                if(szTrContext.equals(m_oLockedTranList.get(i)) == true) {
                    bExist = true;
                    break;
                }
            }
            if(bExist == false) {
                m_oLockedTranList.add(szTrContext);
            }
            return -1;
        }

        int rtn = trdProc.requestData();

        // Only a non-negative result counts as a sent request; onDataRelease later lowers the same
        // counter by one.
        if(rtn >= 0) {
            if(m_oFormMngr != null)
                m_oFormMngr.setTranReqCount(m_oFormMngr.getTranReqCount() + 1);
        }

        return rtn;
    }

    /**
     * The transaction map is tried first and the real map only as a fallback, so a key present in
     * both rejects only the transaction processor.
     */
    public void setDataReject(String szTrContext) {
        TransactionBase oProc = getTranProc(false, szTrContext);
        if(oProc != null) {
            oProc.setDataReject();
            return;
        }
        oProc = getTranProc(true, szTrContext);
        if(oProc != null) {
            oProc.setDataReject();
        }
    }


    /**
     * Returns 1 only for a transaction processor whose m_isMoreNextData flag is set; real
     * processors and unknown keys give 0.
     */
    public int isMoreNextData(String szTrContext)
    {
        TransactionBase oProc = getTranProc(false, szTrContext);
        if(oProc != null) {
            TranDataProc trdProc = (TranDataProc)oProc;
            if(trdProc.m_isMoreNextData == true)
                return 1;
        }
        return 0;
    }

    public void setLock(boolean isLock) {
        m_isLock = isLock;
    }

    /**
     * Call setLock(false) first: with the lock still on, each replay finds its key already queued
     * and returns -1, and the clear below then discards the whole queue.
     */
    public void releaseLockedRequest() {
        for(int i =0; i < m_oLockedTranList.size(); i++) {
            RequestData(m_oLockedTranList.get(i));
        }
        m_oLockedTranList.clear();
    }

    /**
     * Unlike RequestData, this ignores the lock and leaves the form manager's request count
     * unchanged.
     */
    public int requestNextData(String szTrContext)
    {
        TranDataProc trdProc = m_oTranDPMap.get(szTrContext);
        if (trdProc == null)
            return -1;

        return trdProc.requestNextData();
    }

    /**
     * A nonzero bUserTr selects the real-data processor with this key; an unknown key does
     * nothing.
     */
    public void clearInputData(int bUserTr, String szTrContext)
    {
        TransactionBase oProc = getTranProc(bUserTr != 0, szTrContext);
        if(oProc != null)
            oProc.clearInputData();
    }

    public void clearOutputData(int bUserTr, String szTrContext)
    {
        TransactionBase oProc = getTranProc(bUserTr != 0, szTrContext);
        if(oProc != null)
            oProc.clearOutputData();
    }

    /**
     * Transaction requests are always cleared; real-data requests only when isReal is true, as
     * close does.
     */
    public void clearAllRequest(boolean isReal)
    {
        if(m_oTranDPList != null) {
            for (int i = 0; i < m_oTranDPList.size(); i++) {
                TranDataProc trdProc = m_oTranDPList.get(i);
                trdProc.clearRequest();
            }
        }

        if(isReal == true) {
            if (m_oRealDPList != null) {
                for (int i = 0; i < m_oRealDPList.size(); i++) {
                    RealDataProc mrdProc = m_oRealDPList.get(i);
                    mrdProc.clearRequest();
                }
            }
        }
    }

    /**
     * Transaction processors use the clearOutputData(false) overload, while real processors use
     * the no-argument form.
     */
    public void clearAllContents()
    {
        if(m_oTranDPList != null) {
            for (int i = 0; i < m_oTranDPList.size(); i++) {
                TranDataProc oProc = m_oTranDPList.get(i);
                oProc.clearInputData();
                oProc.clearOutputData(false);
            }
        }
        if (m_oRealDPList != null) {
            for (int i = 0; i < m_oRealDPList.size(); i++) {
                TransactionBase oProc = m_oRealDPList.get(i);
                oProc.clearInputData();
                oProc.clearOutputData();
            }
        }
    }

    /**
     * Unknown keys are ignored silently; m_oRealDPMap must already exist.
     */
    public void requestRealData(String szKey)
    {
        RealDataProc rdProc = m_oRealDPMap.get(szKey);
        if (rdProc == null)
            return;

        rdProc.requestRealData();
    }

    public void cancelRealData(String szKey)
    {
        RealDataProc rdProc = m_oRealDPMap.get(szKey);
        if (rdProc == null)
            return;

        rdProc.cancelRealData();
    }

    /**
     * Counterpart of the increment in RequestData; each accepted request needs exactly one release
     * to keep the form manager's count balanced.
     */
    public void onDataRelease(TranDataProc oTRDProc)
    {
        if(m_oFormMngr != null)
        {
            m_oFormMngr.setTranReqCount(m_oFormMngr.getTranReqCount() - 1);
        }
    }

    /**
     * Pending requests are cleared first while the processors still exist, then the layout and
     * every processor are closed. Afterwards the layout, lists, maps and form manager are null, so
     * methods that dereference them without a check throw NullPointerException.
     */
    public void close()
    {
        clearAllRequest(true);

        if(m_oIOLayout != null) {
            m_oIOLayout.close();
            m_oIOLayout = null;
        }

        if(m_oTranDPList != null) {
            for(int i = 0; i < m_oTranDPList.size(); i++) {
                TranDataProc trdProc = m_oTranDPList.get(i);
                trdProc.close();
            }
            m_oTranDPList.clear();
            m_oTranDPList = null;
        }
        if(m_oTranDPMap != null) {
            m_oTranDPMap.clear();
            m_oTranDPMap = null;
        }

        if(m_oRealDPList != null) {
            for(int i =0; i < m_oRealDPList.size(); i++) {
                RealDataProc mrdProc = m_oRealDPList.get(i);
                mrdProc.close();
            }
            m_oRealDPList.clear();
            m_oRealDPList = null;
        }
        if(m_oRealDPMap != null) {
            m_oRealDPMap.clear();
            m_oRealDPMap = null;
        }

        m_oFormMngr = null;
    }

    /**
     * The new processor gets this manager as its owner but is not registered; setXmlInfo adds it
     * to the list and map.
     */
    public  TranDataProc createTranDataProc()
    {
        TranDataProc oProc = new TranDataProc(this);
        return oProc;
    }

    public RealDataProc createRealDataProc()
    {
        RealDataProc oProc = new RealDataProc(this);
        return oProc;
    }

    /**
     * isUserTR false searches transaction processors and true searches real ones; an unknown key
     * gives null.
     */
    public TransactionBase getTranProc(boolean isUserTR, String szKey)
    {
        if(isUserTR == false) {
            TranDataProc tdProc = m_oTranDPMap.get(szKey);
            return tdProc;
        }
        else {
            RealDataProc tdProc = m_oRealDPMap.get(szKey);
            return tdProc;
        }
    }

    /**
     * put replaces any processor already under this key, so with duplicate IDs the map keeps the
     * last one while the list keeps all of them.
     */
    public void setMVTranDataProcMap(String szKey, TranDataProc oProcObj)
    {
        if(m_oTranDPMap == null)
            m_oTranDPMap = new HashMap<String, TranDataProc>();
        m_oTranDPMap.put(szKey, oProcObj);
    }
    public void setMVRealDataProcMap(String szKey, RealDataProc oProcObj)
    {
        if(m_oRealDPMap == null)
            m_oRealDPMap = new HashMap<String, RealDataProc>();
        m_oRealDPMap.put(szKey, oProcObj);
    }
    /**
     * An index at or past the size gives null; a negative index reaches List.get and throws
     * IndexOutOfBoundsException.
     */
    public RealDataProc getMVRealDataProcObjectAt(int nIndex)
    {
        if(m_oRealDPList.size() <= nIndex)
            return null;
        return m_oRealDPList.get(nIndex);
    }

    public RealDataProc getMVRealDataProcObject(String szKey)
    {
        return m_oRealDPMap.get(szKey);
    }

    /**
     * Both TRIO_INFO and TRID_INFO are needed; without TRIO_INFO nothing is loaded, and without
     * TRID_INFO only the layout is. Entries whose trcode has no TranInfo are skipped.
     */
    public void setXmlInfo(TBXML oTBXML, TBXML.XmlElement xmlRoot)
    {
        TBXML.XmlElement xmlTemp = oTBXML.childElement("TRIO_INFO",		xmlRoot);
        if(xmlTemp ==  null)
            return;
        m_oIOLayout.setXmlInfo(oTBXML, xmlTemp);
        TBXML.XmlElement xmlEntry = oTBXML.childElement("TRID_INFO",	xmlRoot);
        if(xmlEntry ==  null)
            return;

        xmlTemp = xmlEntry.firstChild;
        while(xmlTemp != null)
        {
            String szTrCodeEntry = oTBXML.valueOfAttributeForElement("trcode", xmlTemp);
            TranInfo oTranInfo = m_oIOLayout.getTranInfoMap(szTrCodeEntry);
            if(oTranInfo == null)
            {
                xmlTemp = xmlTemp.nextSibling;
                continue;
            }

            // bRealMode decides which list and map receive the processor. setIndex uses the list
            // size before the add, so the third transaction entry gets index 2, matching its
            // position. The map key is the processor's m_szTranID rather than the trcode
            // attribute.
            if(oTranInfo.bRealMode)
            {
                RealDataProc theRealDataProc = createRealDataProc();
                theRealDataProc.setIndex(m_oRealDPList.size());
                theRealDataProc.setTranInfo(oTranInfo);
                theRealDataProc.setBlockInfo();
                theRealDataProc.setXmlInfo(oTBXML, xmlTemp);
                theRealDataProc.InitData();
                m_oRealDPList.add(theRealDataProc);
                setMVRealDataProcMap(theRealDataProc.m_szTranID, theRealDataProc);
            }
            else
            {
                TranDataProc theTranDataProc = createTranDataProc();
                theTranDataProc.setIndex(m_oTranDPList.size());
                theTranDataProc.setTranInfo(oTranInfo);
                theTranDataProc.setBlockInfo();
                theTranDataProc.setXmlInfo(oTBXML, xmlTemp);
                theTranDataProc.InitData();
                m_oTranDPList.add(theTranDataProc);
                setMVTranDataProcMap(theTranDataProc.m_szTranID, theTranDataProc);
            }

            xmlTemp = xmlTemp.nextSibling;
        }
    }

    /**
     * Removes the control from every block of every transaction and real processor, skipping null
     * block entries.
     */
    public void disconnectToControl(Control oCtrl) {
        for(int i = 0; i < m_oTranDPList.size(); i++) {
            TransactionBase oProc = m_oTranDPList.get(i);
            List<RecordBlock> oBProcList = oProc.getMVBlockDataProcList();
            for(int j = 0; j < oBProcList.size(); j++) {
                RecordBlock oBProc = oBProcList.get(j);
                if(oBProc != null)
                    oBProc.removeConnCtl(oCtrl);
            }
        }

        for(int i = 0; i < m_oRealDPList.size(); i++) {
            TransactionBase oProc = m_oRealDPList.get(i);
            List<RecordBlock> oBProcList = oProc.getMVBlockDataProcList();
            for(int j = 0; j < oBProcList.size(); j++) {
                RecordBlock oBProc = oBProcList.get(j);
                if(oBProc != null)
                    oBProc.removeConnCtl(oCtrl);
            }
        }
    }

    //Get Data
    public int getDataAttr(int bUserTr, String szTrContext, String szBIOD, String szPropertyId, int nRow)
    {
        // Returns 0 when the block or field is missing, which callers cannot tell apart from a
        // stored attribute of 0. The field is resolved through the block's BlockInfo here, not
        // through getFieldInfo on the block as the other accessors do.
        RecordBlock bProc = getBlockProc(bUserTr != 0, szTrContext, szBIOD);
        if(bProc != null) {
            FieldInfo fInfo = bProc.getBlockInfo().getFieldInfo(szPropertyId);
            if (fInfo != null) {
                return bProc.getFieldAttr(fInfo, nRow);
            }
        }
        return 0;
    }

    /**
     * The count comes from the block's getValidCount; a missing processor or block gives 0.
     */
    public int getDataCount(int bUserTr, String szTrContext, String szBIOD)
    {
        RecordBlock bProc = getBlockProc(bUserTr != 0, szTrContext, szBIOD);
        if(bProc != null) {
            return bProc.getValidCount();
        }
        return 0;
    }

    /**
     * Only transaction processors carry message codes; a missing one yields an empty string rather
     * than null.
     */
    public String getDataMsgCode(String szTrContext)
    {
        TransactionBase oProc = getTranProc(false, szTrContext);
        if(oProc != null)
        {
            TranDataProc tdProc = (TranDataProc) oProc;
            return tdProc.getDataMsgCode();
        }
        return "";
    }

    public String getDataMsgText(String szTrContext)
    {
        // Casting a null lookup result is allowed, so the null check after the cast still covers
        // unknown keys.
        TranDataProc oProc = (TranDataProc)getTranProc(false, szTrContext);
        if(oProc != null)
        {
            return oProc.getDataMsgText();
        }

        return "";
    }

    /**
     * A null or empty context raises an alert through the form manager and returns ""; any other
     * miss returns "" without an alert.
     */
    public String getDataValue(int bUserTr, String szTrContext, String szBIOD, String szPropertyId, int nRow)
    {
        if(szTrContext == null || szTrContext.length() == 0)
        {
            if(m_oFormMngr != null)
                m_oFormMngr.showAlert("DataError", "getDataValue : tranid == null");
            return "";
        }

        RecordBlock bProc = getBlockProc(bUserTr != 0, szTrContext, szBIOD);
        if(bProc != null) {
            FieldInfo fInfo = bProc.getFieldInfo(szPropertyId);
            if (fInfo != null) {
                return bProc.getFieldData(fInfo, nRow);
            }
        }
        return "";
    }

    public void setDataValue(int bUserTr, String szTrContext, String szBIOD, String szPropertyId, int nRow, String szValue)
    {
        // A null value becomes "" here, so the block never receives null through this method.
        if(szValue == null)
            szValue = "";
        RecordBlock bProc = getBlockProc(bUserTr != 0, szTrContext, szBIOD);
        if(bProc != null) {
            FieldInfo fInfo = bProc.getFieldInfo(szPropertyId);
            if (fInfo != null) {
                bProc.setFieldData(fInfo, nRow, szValue);
            }
        }
    }

    public void setDataAttr(int bUserTr, String szTrContext, String szBIOD, String szPropertyId, int nRow, int value)
    {
        RecordBlock bProc = getBlockProc(bUserTr != 0, szTrContext, szBIOD);
        if(bProc != null) {
            FieldInfo fInfo = bProc.getFieldInfo(szPropertyId);
            if (fInfo != null) {
                bProc.setFieldAttr(fInfo, nRow, value);
            }
        }
    }

    /**
     * A null context returns null before either map is touched. Otherwise the processor's block is
     * found by its szBIOD key, which can also be null.
     */
    public RecordBlock getBlockProc(boolean bUserTr, String szTrContext, String szBIOD)
    {
        if(szTrContext == null)
            return null;
        TransactionBase tProc;

        if(bUserTr == false) {
            tProc = m_oTranDPMap.get(szTrContext);
        }
        else {
            tProc = m_oRealDPMap.get(szTrContext);
        }

        if(tProc == null)
            return null;

        return tProc.getMVBlockDataProcMap(szBIOD);
    }

    public FormManager2 getFormMngr() {
        return m_oFormMngr;
    }

    /**
     * i is the processor's list position, nBIODIndex the block index inside it and j the field
     * index. Only the upper bound of i is checked, and any miss returns "".
     */
    public String getFieldData(boolean bUserTR, int nRow, int i, int nBIODIndex, int j)
    {
        RecordBlock bProc;
        if(bUserTR == false) {
            if(i >= m_oTranDPList.size())
                return "";
            TransactionBase tProc = m_oTranDPList.get(i);
            bProc = tProc.getMVBlockDataProc(nBIODIndex);
        }
        else {
            if(i >= m_oRealDPList.size())
                return "";
            TransactionBase tProc = m_oRealDPList.get(i);
            bProc = tProc.getMVBlockDataProc(nBIODIndex);
        }

        if(bProc != null) {
            FieldInfo fInfo = bProc.getFieldInfo(j);
            if (fInfo != null) {
                return bProc.getFieldData(fInfo, nRow);
            }
        }
        return "";
    }

    /**
     * Same lookup as the string version; every miss returns 0.0, which cannot be told apart from a
     * stored zero.
     */
    public double getFieldDoubleData(boolean bUserTR, int nRow, int i, int nBIODIndex, int j)
    {
        RecordBlock bProc;
        if(bUserTR == false) {
            if(i >= m_oTranDPList.size())
                return 0.0f;
            TransactionBase tProc = m_oTranDPList.get(i);
            bProc = tProc.getMVBlockDataProc(nBIODIndex);
        }
        else {
            if(i >= m_oRealDPList.size())
                return 0.0f;
            TransactionBase tProc = m_oRealDPList.get(i);
            bProc = tProc.getMVBlockDataProc(nBIODIndex);
        }

        if(bProc != null) {
            FieldInfo fInfo = bProc.getFieldInfo(j);
            if (fInfo != null) {
                return bProc.getFieldDoubleData(fInfo, nRow);
            }
        }
        return 0.0f;
    }

    /**
     * Fills oOut through the block and returns its result; an index out of range or a missing
     * block or field returns false and leaves oOut untouched.
     */
    public boolean getFieldData(boolean bUserTR, int nRow, int i, int nBIODIndex, int j, FieldValue oOut)
    {
        RecordBlock bProc;
        if(bUserTR == false) {
            if(i >= m_oTranDPList.size()) {
                return false;
            }
            TransactionBase tProc = m_oTranDPList.get(i);
            bProc = tProc.getMVBlockDataProc(nBIODIndex);
        }
        else {
            if(i >= m_oRealDPList.size()) {
                return false;
            }
            TransactionBase tProc = m_oRealDPList.get(i);
            bProc = tProc.getMVBlockDataProc(nBIODIndex);
        }

        if(bProc != null) {
            FieldInfo fInfo = bProc.getFieldInfo(j);
            if (fInfo != null) {
                return bProc.getFieldDataAndAttr(fInfo, nRow, oOut);
            }
        }
        return false;
    }

    /**
     * Unlike setDataValue, szValue is passed on as given, null included.
     */
    public void setFieldData(boolean bUserTR, int nRow, int i, int nBIODIndex, int j, String szValue)
    {
        RecordBlock bProc;
        if(bUserTR == false) {
            if(i >= m_oTranDPList.size()) {
                return;
            }
            TransactionBase tProc = m_oTranDPList.get(i);
            bProc = tProc.getMVBlockDataProc(nBIODIndex);
        }
        else {
            if(i >= m_oRealDPList.size()) {
                return;
            }
            TransactionBase tProc = m_oRealDPList.get(i);
            bProc = tProc.getMVBlockDataProc(nBIODIndex);
        }

        if(bProc != null) {
            FieldInfo fInfo = bProc.getFieldInfo(j);
            if (fInfo != null) {
                bProc.setFieldData(fInfo, nRow, szValue);
            }
        }
    }

    /**
     * Gives the trcode of the request info of the processor at idx; an index out of range makes
     * List.get throw rather than return null.
     */
    public String getTRName(int idx) {
        if(m_oTranDPList != null)
        {
            TranDataProc oProc = m_oTranDPList.get(idx);
            if(oProc != null)
            {
                return oProc.m_oInfoReq.getTrCode();
            }
        }
        return null;
    }

    /**
     * Returns null when idx is at or past the list size; bidx is passed unchecked to the
     * processor.
     */
    public RecordBlock getTranBlockProc(int idx, int bidx)
    {
        if(m_oTranDPList.size() <= idx)
            return null;
        TranDataProc oProc = m_oTranDPList.get(idx);
        RecordBlock bProc = oProc.getMVBlockDataProc(bidx);
        return bProc;
    }

    /**
     * Both bounds of nIndex are checked here, and an index out of range, or no block at bidx,
     * leaves every binding as it was.
     */
    public void disconnectToControl(boolean isReal, int nIndex, int bidx, Control oxb) {
        RecordBlock bProc = null;
        if(isReal == false) {
            if (nIndex >= 0 && m_oTranDPList.size() > nIndex) {
                TranDataProc oProc = m_oTranDPList.get(nIndex);
                bProc = oProc.getMVBlockDataProc(bidx);
            }
        }
        else {
            if (nIndex >= 0 && m_oRealDPList.size() > nIndex) {
                RealDataProc oProc = m_oRealDPList.get(nIndex);
                bProc = oProc.getMVBlockDataProc(bidx);
            }
        }
        if (bProc != null) {
            bProc.removeConnCtl(oxb);
        }
    }

    /**
     * Mirrors the method above but adds the control to the chosen block's connections instead of
     * removing it.
     */
    public void connectToControl(boolean isReal, int nIndex, int bidx, Control oxb) {
        RecordBlock bProc = null;
        if(isReal == false) {
            if (nIndex >= 0 && m_oTranDPList.size() > nIndex) {
                TranDataProc oProc = m_oTranDPList.get(nIndex);
                bProc = oProc.getMVBlockDataProc(bidx);
            }
        }
        else {
            if (nIndex >= 0 && m_oRealDPList.size() > nIndex) {
                RealDataProc oProc = m_oRealDPList.get(nIndex);
                bProc = oProc.getMVBlockDataProc(bidx);
            }
        }
        if (bProc != null) {
            bProc.addConnCtl(oxb);
        }
    }
}
