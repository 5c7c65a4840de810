/*
 * Binds a change-style card cell to a value record and a sign record, each with a full-response
 * and a live variant, loaded from the attributes import, impchng, realrec and realchg. The import
 * value record, full or live, is the primary one.
 */
package com.cyvera.corelib.control.DataCard;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.TRInfo;

class CardDataRecChange extends CardDataRec {
    TRInfo mImpRecInfo;
    TRInfo mImpSignRecInfo;
    TRInfo mRealRecInfo;
    TRInfo mRealSignRecInfo;

    public CardDataRecChange() {
    }

    public TRInfo getPrimaryTRInfoisReal(boolean bIsReal) {
        return this.getTRInfoType(CardV.TR_IMPORT, bIsReal);
    }
    public TRInfo[] getTRInfoArray() {
        // Order is value, live value, sign, live sign, then a null slot that connectDataInfo
        // skips.
        TRInfo[] recInfos = new TRInfo[5];
        recInfos[0] = this.mImpRecInfo;
        recInfos[1] = this.mRealRecInfo;
        recInfos[2] = this.mImpSignRecInfo;
        recInfos[3] = this.mRealSignRecInfo;
        recInfos[4] = null;
        return recInfos;
    }
    /**
     * Types other than TR_IMPORT and TR_SIGN give null.
     */
    public TRInfo getTRInfoType(int nDataType, boolean bIsReal) {
        switch (nDataType) {
            case CardV.TR_IMPORT:
                if (bIsReal == true)return this.mRealRecInfo;
                else return this.mImpRecInfo;
            case CardV.TR_SIGN:
                if (bIsReal == true) return this.mRealSignRecInfo;
                else return this.mImpSignRecInfo;
        }
        return null;
    }

    /**
     * Unknown attribute names are ignored and a repeated name overwrites its slot.
     */
    public void loadFormCtrlDataRecInfo(TBXML doc, TBXML.XmlElement xeRecList) {
        if (xeRecList == null) return;

        TBXML.XmlAttribute attrThis = xeRecList.firstAttribute;
        while (attrThis != null) {
            String strName = doc.attributeName(attrThis);
            if (strName.equals("import")) {
                this.mImpRecInfo = new TRInfo(doc.attributeValue(attrThis), false);
            }
            else if (strName.equals("impchng")) {
                this.mImpSignRecInfo = new TRInfo(doc.attributeValue(attrThis), false);
            }
            else if (strName.equals("realrec")) {
                this.mRealRecInfo = new TRInfo(doc.attributeValue(attrThis), true);
            }
            else if (strName.equals("realchg")) {
                this.mRealSignRecInfo = new TRInfo(doc.attributeValue(attrThis), true);
            }

            attrThis = attrThis.next;
        }
    }

}
