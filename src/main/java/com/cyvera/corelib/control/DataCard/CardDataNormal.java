/*
 * Holds one FieldValue per card cell. Full updates fill it from the non-real import record at a
 * given index, and live updates from the real import record. It is pushed to a control as a "data"
 * message and read back as text or attribute.
 */
package com.cyvera.corelib.control.DataCard;

import com.cyvera.corelib.data.DataManager;

import app.control.Control;
import app.data.BlockInfo;
import app.data.tran.FieldValue;

class CardDataNormal extends CardData {
    FieldValue m_fldData;

    /**
     * Before any data arrives the control still receives "data", with empty text and a null field.
     */
    public void applyDataToCtl(Control ctl) {
        if (this.m_fldData == null) ctl.procMessage("data", "", null);
        else ctl.procMessage("data", this.m_fldData.strData, this.m_fldData);
    }


    public int getAttribute() {
        if (this.m_fldData == null) return 0;
        return this.m_fldData.bAttrValue;
    }

    /**
     * Always one element, which is null until data is set.
     */
    public FieldValue[] getFieldDatas() {
        FieldValue[] fldRet = new FieldValue[1];
        fldRet[0] = this.m_fldData;
        return fldRet;
    }

    public String getValue() {
        if (this.m_fldData == null) return "";
        return this.m_fldData.strData;
    }

    /**
     * Creates the field on first write; only its text is set, so its attribute stays at the new
     * FieldValue's default.
     */
    public void setValue(String v) {
        if (this.m_fldData == null) this.m_fldData = new FieldValue();
        this.m_fldData.strData = v;
    }

    /**
     * The base update must succeed first. A missing import field returns false and leaves
     * m_fldData null.
     */
    public boolean updateDataAt(int nIndex, CardDataRec pCardDataRec, BlockInfo pInfo, DataManager dataMng) {
        boolean bRet = super.updateDataAt(nIndex, pCardDataRec, pInfo, dataMng);
        if (bRet == false) return false;

        this.m_fldData = this.getFieldDataType(CardV.TR_IMPORT, false, nIndex);
        if (this.m_fldData == null) return false;
        return true;
    }

    /**
     * A live update with no field keeps the previous value, unlike updateDataAt, which stores the
     * null result.
     */
    public void updateRealDataRecInfo(CardDataRec pCardDataRec, BlockInfo pInfo, DataManager dataMng) {
        super.updateRealDataRecInfo(pCardDataRec, pInfo, dataMng);
        FieldValue fldT = this.getFieldDataType(CardV.TR_IMPORT, true, 0);
        if (fldT != null) this.m_fldData = fldT;
    }

}
