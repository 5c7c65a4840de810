/*
 * Binds a normal card cell to an export record and an import record for full responses and a live
 * import record, loaded from the attributes export, import and realrec. The import record for the
 * requested mode is the primary one.
 */
package com.cyvera.corelib.control.DataCard;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.TRInfo;

class CardDataRecNormal extends CardDataRec {
    TRInfo mExpRecInfo;
    TRInfo mImpRecInfo;
    TRInfo mRealRecInfo;

    public CardDataRecNormal() {
    }

    public TRInfo getPrimaryTRInfoisReal(boolean bIsReal) {
        return this.getTRInfoType(CardV.TR_IMPORT, bIsReal);
    }
    public TRInfo[] getTRInfoArray() {
        // Order is export, import, live import, then a null slot that connectDataInfo skips.
        TRInfo[] recInfos = new TRInfo[4];
        recInfos[0] = this.mExpRecInfo;
        recInfos[1] = this.mImpRecInfo;
        recInfos[2] = this.mRealRecInfo;
        recInfos[3] = null;
        return recInfos;
    }
    /**
     * Export has no live variant, so TR_EXPORT with bIsReal true gives null; types other than
     * export and import also give null.
     */
    public TRInfo getTRInfoType(int nDataType, boolean bIsReal) {
        switch (nDataType) {
            case CardV.TR_EXPORT:
                if (bIsReal == true) return null;
                else return this.mExpRecInfo;
            case CardV.TR_IMPORT:
                if (bIsReal == true)return this.mRealRecInfo;
                else return this.mImpRecInfo;
        }
        return null;
    }

    /**
     * Unknown attribute names are ignored, a repeated name overwrites its slot, and an absent one
     * leaves its slot unchanged.
     */
    public void loadFormCtrlDataRecInfo(TBXML doc, TBXML.XmlElement xeRecList) {
        if (xeRecList == null) return;

        TBXML.XmlAttribute attrThis = xeRecList.firstAttribute;
        while (attrThis != null) {
            String strName = doc.attributeName(attrThis);
            if (strName.equals("export")) {
                this.mExpRecInfo = new TRInfo(doc.attributeValue(attrThis), false);
            }
            else if (strName.equals("import")) {
                this.mImpRecInfo = new TRInfo(doc.attributeValue(attrThis), false);
            }
            else if (strName.equals("realrec")) {
                this.mRealRecInfo = new TRInfo(doc.attributeValue(attrThis), true);
            }

            attrThis = attrThis.next;
        }
    }

}
