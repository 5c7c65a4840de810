package com.cyvera.corelib.control;

import com.cyvera.corelib.form.FormManager;

/**
 * One data series of a CtlGraph (a CELL of its CELL_INFO): the id of the script variable the
 * series is written to (dataid), its name (caption), its mask, the TR field it is filled from
 * (import) and the values last read.
 */
public class CtlGraphCell {
    FormManager m_oFormMgr;
    TRInfo m_oImport;
    public String m_strDataID = "";
    public String m_strDataName = "";
    public String[] m_strDatas;
    public MaskInfo m_oMaskInfo = new MaskInfo();
    public Boolean m_bDataFilled = Boolean.FALSE;

    public CtlGraphCell(FormManager oFormMgr) {
        m_oFormMgr = oFormMgr;
    }

    public TRInfo getTRInfoImport() {
        return m_oImport;
    }

    public void setImport(char[] chars, int nPos) {
        m_oImport = new TRInfo(chars, nPos, false);
    }

    /** The caption of a graph cell is the name of its series. */
    public void setData(String sCaption) {
        m_strDataName = sCaption;
    }

    public void setDataID(String sDataID) {
        m_strDataID = sDataID;
    }

    public void setMaskInfo(String sMask) {
        m_oMaskInfo.setMaskInfo(sMask);
    }

    public void setMaskInfo(char[] chars, int nPos) {
        m_oMaskInfo.setMaskInfo(chars, nPos);
    }

    /** A fresh array of nCount values, kept as the cell's data. */
    public String[] makeFieldDatas(int nCount) {
        m_strDatas = new String[nCount];
        return m_strDatas;
    }

    public String[] getFieldDatas() {
        return m_strDatas;
    }

    public Boolean IsDataFilled() {
        return m_bDataFilled;
    }

    public void resetDataFilled() {
        m_bDataFilled = Boolean.FALSE;
    }
}
