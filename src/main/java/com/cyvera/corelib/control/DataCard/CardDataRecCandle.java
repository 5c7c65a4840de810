/*
 * Binds a candle-style card cell to up to ten records: base, open, high, low, close and code from
 * full responses, plus open, high, low and close from live updates. They are loaded from one XML
 * element's attributes, where each name picks a slot and its value builds a TRInfo with the real
 * flag set for the real-prefixed names. getTRInfoType maps a data type and live flag to a slot,
 * and the code record is the primary one.
 */
package com.cyvera.corelib.control.DataCard;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.TRInfo;

class CardDataRecCandle extends CardDataRec {
    TRInfo mImpBaseRecInfo;
    TRInfo mImpOpenRecInfo;
    TRInfo mImpHighRecInfo;
    TRInfo mImpLowRecInfo;
    TRInfo mImpCloseRecInfo;
    TRInfo mImpCodeRecInfo;

    TRInfo mImpRealOpenRecInfo;
    TRInfo mImpRealHighRecInfo;
    TRInfo mImpRealLowRecInfo;
    TRInfo mImpRealCloseRecInfo;

    public CardDataRecCandle() {

    }

    /**
     * TR_CODE has no live slot, so asking for the real primary record always gives null.
     */
    public TRInfo getPrimaryTRInfoisReal(boolean bIsReal) {
        return this.getTRInfoType(CardV.TR_CODE, bIsReal);
    }
    public TRInfo[] getTRInfoArray() {
        // Eleven slots, the last always null; slots whose attribute was absent are null too, and
        // connectDataInfo skips them.
        TRInfo[] recInfos = new TRInfo[11];
        recInfos[0] = this.mImpBaseRecInfo;
        recInfos[1] = this.mImpOpenRecInfo;
        recInfos[2] = this.mImpHighRecInfo;
        recInfos[3] = this.mImpLowRecInfo;
        recInfos[4] = this.mImpCloseRecInfo;
        recInfos[5] = this.mImpCodeRecInfo;
        recInfos[6] = this.mImpRealOpenRecInfo;
        recInfos[7] = this.mImpRealHighRecInfo;
        recInfos[8] = this.mImpRealLowRecInfo;
        recInfos[9] = this.mImpRealCloseRecInfo;
        recInfos[10] = null;
        return recInfos;
    }
    /**
     * Code and base exist only for full responses, so with bIsReal true their break falls through
     * to null; unknown types also give null.
     */
    public TRInfo getTRInfoType(int nDataType, boolean bIsReal) {
        switch (nDataType) {
            case CardV.TR_CODE:
                if (bIsReal == false) return this.mImpCodeRecInfo;
                break;
            case CardV.TR_OPEN:
                if (bIsReal == true) return this.mImpRealOpenRecInfo;
                else return this.mImpOpenRecInfo;
            case CardV.TR_HIGH:
                if (bIsReal == true) return this.mImpRealHighRecInfo;
                else return this.mImpHighRecInfo;
            case CardV.TR_LOW:
                if (bIsReal == true) return this.mImpRealLowRecInfo;
                else return this.mImpLowRecInfo;
            case CardV.TR_CLOSE:
                if (bIsReal == true) return this.mImpRealCloseRecInfo;
                else return this.mImpCloseRecInfo;
            case CardV.TR_BASE:
                if (bIsReal == false) return this.mImpBaseRecInfo;
                break;
        }
        return null;
    }

    /**
     * Unknown attribute names are ignored and a repeated name overwrites its slot; slots with no
     * attribute keep their earlier value.
     */
    public void loadFormCtrlDataRecInfo(TBXML doc, TBXML.XmlElement xeRecList) {
        if (xeRecList == null) return;

        TBXML.XmlAttribute attrThis = xeRecList.firstAttribute;
        while (attrThis != null) {
            String strName = doc.attributeName(attrThis);
            if (strName.equals("base")) {
                this.mImpBaseRecInfo = new TRInfo(doc.attributeValue(attrThis), false);
            }
            else if (strName.equals("open")) {
                this.mImpOpenRecInfo = new TRInfo(doc.attributeValue(attrThis), false);
            }
            else if (strName.equals("high")) {
                this.mImpHighRecInfo = new TRInfo(doc.attributeValue(attrThis), false);
            }
            else if (strName.equals("low")) {
                this.mImpLowRecInfo = new TRInfo(doc.attributeValue(attrThis), false);
            }
            else if (strName.equals("close")) {
                this.mImpCloseRecInfo = new TRInfo(doc.attributeValue(attrThis), false);
            }
            else if (strName.equals("code")) {
                this.mImpCodeRecInfo = new TRInfo(doc.attributeValue(attrThis), false);
            }
            else if (strName.equals("realopen")) {
                this.mImpRealOpenRecInfo = new TRInfo(doc.attributeValue(attrThis), true);
            }
            else if (strName.equals("realhigh")) {
                this.mImpRealHighRecInfo = new TRInfo(doc.attributeValue(attrThis), true);
            }
            else if (strName.equals("reallow")) {
                this.mImpRealLowRecInfo = new TRInfo(doc.attributeValue(attrThis), true);
            }
            else if (strName.equals("realclose")) {
                this.mImpRealCloseRecInfo = new TRInfo(doc.attributeValue(attrThis), true);
            }

            attrThis = attrThis.next;
        }
    }

}
