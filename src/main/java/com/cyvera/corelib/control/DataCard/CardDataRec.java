/*
 * Binds a card cell to the records it reads, chosen by data kind: createNewDataRec builds the
 * normal, candle or change subclass and stamps its kind, and any other kind gives null. The base
 * getters return null and its loader does nothing, so each subclass supplies its own TRInfo slots.
 * connectDataInfo walks the subclass's record array and connects every non-null record to the data
 * manager and control.
 */
package com.cyvera.corelib.control.DataCard;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.TRInfo;
import com.cyvera.corelib.data.DataManager;

import app.control.Control;

public class CardDataRec {

    int mDataKind;

    public CardDataRec() {
    }

    static public CardDataRec createNewDataRec(int nDataKind) {
        CardDataRec ret = null;

        if (isValidDataRec(nDataKind) == false) return null;

        if (nDataKind == CardV.DATA_NORMAL) ret = new CardDataRecNormal();
        else if (nDataKind == CardV.DATA_CANDLE) ret = new CardDataRecCandle();
        else if (nDataKind == CardV.DATA_CHANGE) ret = new CardDataRecChange();

        if (ret != null) ret.setDataKind(nDataKind);

        return ret;
    }


    public void connectDataInfo(DataManager dataMng, Control ctlDataCard) {
        TRInfo[] recInfos = this.getTRInfoArray();
        for (TRInfo recInfo : recInfos) {
            // Skips null slots, which covers records never loaded and the trailing null each
            // subclass array ends with.
            if (recInfo == null) continue;
            recInfo.connectDataInfo(dataMng, ctlDataCard);
        }
    }
    public int getDataKind() {
        return this.mDataKind;
    }
    public void setDataKind(int mDataKind) {
        this.mDataKind = mDataKind;
    }

    static public boolean isValidDataRec(int nDataKind) {
        if (nDataKind == CardV.DATA_NORMAL) return true;

        if (nDataKind == CardV.DATA_CANDLE) return true;

        if (nDataKind == CardV.DATA_CHANGE) return true;

        return false;
    }


    public TRInfo getPrimaryTRInfoisReal(boolean bIsReal) {
        return null;
    }

    public TRInfo[] getTRInfoArray() {
        return null;
    }

    public TRInfo getTRInfoType(int nDataType, boolean bIsReal) {
        return null;
    }

    public void loadFormCtrlDataRecInfo(TBXML doc, TBXML.XmlElement xeRecList) {
    }

}
