package com.cyvera.corelib.control;

import android.widget.RelativeLayout;
import com.cyvera.corelib.control.chart.ChartDraw.DATAITEM;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.FormManager;
import app.control.Control;
import app.control.MessageListener;
import app.control.OwnerDelegate;
import app.data.tran.FieldValue;
import app.request.MessageData;
import app.data.BlockInfo;
import drfn.UserProtocol;
import drfn.chartview.MainFrame;
import drfn.chartview.util.ChartUtil;
import java.util.ArrayList;

/**
 * Chart control that passes real-time blocks to the MainFrame view as one fixed-width MS949 packet
 * per update. Most Control and MessageListener callbacks here do nothing.
 */
public class CtlChartEx extends RelativeLayout  implements Control, MessageListener, UserProtocol {

    /**
     * Of these types, only COMPARE_CHART changes behaviour in this file, by prefixing k1 codes.
     */
    public enum ChartType{
        BASE_CHART,
        MINI_CHART,
        COMPARE_CHART,
        NOTB_BASE_CHART,
        LINEFILL_CHART,
        LINE_CHART,
        STANDARDLINE_CHART,
        INDEX_CHART,
        PATTERN,
        MINIBONG_CHART,
        SPIDER_CHART
    }
    private ChartType m_chartType;
    private ArrayList<DATAITEM> m_arrDataItemList = null;
    private GlobalEnums.ENMarketCategoryType m_enMarketCategory;
    private MainFrame chartView;
    FormManager m_oFormMgr;

    /**
     * The owner delegate, caption, message and input hooks do nothing, and both caption getters
     * return null.
     */
    @Override
    public void setOwnerDelegate(OwnerDelegate delegate) {}

    @Override
    public String getDisplayCaption() { return null; }
    @Override
    public String getCaption() { return null; }
    @Override
    public String getControlType() { return "CHARTEX"; }
    @Override
    public void setCaption(String caption) {}
    @Override
    public String procMessage(String sKey, String sValue, Object data) {    return null;   }
    @Override
    public void initDone() {  }
    @Override
    public void reloaded() {  }
    @Override
    public boolean updateInputData(BlockInfo oBlockInfo) { return  false;   }
    public void reset(String sValue) {  }
    public String getViewDataCount() {
        return "0";
    }
    public void initViewDataCount(String sValue) {   }
    public void setMinDataCount(String sValue) {   }
    public void setIndicaShowCount(String sValue) {   }
    public void setOverLapCnt(String sValue) {   }
    public void setUseHighLowDisp(String sValue) {   }
    public void setUseToolTip(String sValue) {   }



    /**
     * Each matching item and row overwrites the values read before it, so the one packet built
     * after the loops carries only the last match. Because rows are walked downward, that is row 0
     * of the last matching item.
     */
    @Override
    public void updateRealData(BlockInfo oBlockInfo) {
        FieldValue oFieldValue = new FieldValue();

        DataManager oDataMgr = m_oFormMgr.getDataManager();

        int i,j;

        String sCode=null, sValue=null, sRate=null, sChange=null, sGubun=null, sAmount="", sTime=null;

        String sValBuySum = null, sValOpen = null, sValHigh = null;
        String sValLow = null, sValEndTime=null;

        for(i=0; i<m_arrDataItemList.size(); i++) {

            DATAITEM stDataItem = m_arrDataItemList.get(i);

            // Rows are walked from last to first, and when nCount is 0 the item adds nothing.
            for(j=oBlockInfo.nCount-1; j>=0; j--) {
                // Defaults are restored for every row, so a layout chosen for one item never
                // carries over to the next.
                int nCodeIdx=0, nDateIdx=1, nSignIdx=2, nChangeIdx=3, nRateIdx=5,nCloseIdx=4;
                int nOpenIdx=14, nHighIdx=6, nLowIdx=7,  nVolIdx=10,    nChVolIdx=12, nAmountIdx=13;

                TRInfo.TRBlockField stInfo = null;
                // An item is used only when its real-time date mapping resolves for this
                // transaction and block.
                if ( stDataItem.m_oRealImportDate != null ) stInfo = stDataItem.m_oRealImportDate.findIndex(oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex );
                if(stInfo != null){

                    // Without explicit code and sign mappings, the field layout is picked by name
                    // prefix and the first matching branch wins. So "rC" takes the o2 layout, and
                    // only "rc" or "RC" reach the later one. Most prefixes are compared
                    // lowercased, but the ones with a capital C are case-sensitive.
                    if ( stDataItem.m_oRealImportCode == null && stDataItem.m_oRealImportSign == null ) {
                        // j8, s5 and names not listed below keep the default indexes
                        if ( stDataItem.m_sName.toLowerCase().startsWith("k8") || stDataItem.m_sName.toLowerCase().startsWith("s6") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 2; nRateIdx = 5;
                            nVolIdx = 10; nChVolIdx = 12; nAmountIdx = 13; nHighIdx = 6; nLowIdx = 7; nOpenIdx = 14;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("ec") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 2; nRateIdx = 5;
                            nVolIdx = 9; nChVolIdx = 11; nAmountIdx = 12; nHighIdx = 7; nLowIdx = 8; nOpenIdx = 6;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("u1") || stDataItem.m_sName.toLowerCase().startsWith("k1") ||
                                stDataItem.m_sName.toLowerCase().startsWith("u3") || stDataItem.m_sName.toLowerCase().startsWith("u0") ||
                                stDataItem.m_sName.toLowerCase().startsWith("k0") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 2; nRateIdx = 12;
                            // An index of 0 for change volume makes that slot repeat the code
                            // field. The n6 layout does the same for change volume and amount.
                            nVolIdx = 5; nChVolIdx = 0; nAmountIdx = 6; nHighIdx = 8; nLowIdx = 10; nOpenIdx = 7;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("f8") || stDataItem.m_sName.startsWith("hC") || stDataItem.m_sName.startsWith("fC") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 2; nChangeIdx = 3; nCloseIdx = 4; nRateIdx = 21;
                            nVolIdx = 8; nChVolIdx = 7; nAmountIdx = 10; nHighIdx = 5; nLowIdx = 6; nOpenIdx = 27;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("o2") || stDataItem.m_sName.toLowerCase().startsWith("s4") ||
                                stDataItem.m_sName.startsWith("rC") || stDataItem.m_sName.startsWith("xC") ){
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 5; nRateIdx = 47;
                            nVolIdx = 10; nChVolIdx = 9; nAmountIdx = 12; nHighIdx = 7; nLowIdx = 8; nOpenIdx = 6;
                        } else if ( stDataItem.m_sName.startsWith("rc") || stDataItem.m_sName.startsWith("RC") ){
                            nCodeIdx = 0; nDateIdx = 3; nSignIdx = 6; nChangeIdx = 7; nCloseIdx = 5; nRateIdx = 8;
                            nVolIdx = 9; nChVolIdx = 11; nAmountIdx = 10; nHighIdx = 13; nLowIdx = 14; nOpenIdx = 12;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("n6") ){
                            nCodeIdx = 0; nDateIdx = 2; nSignIdx = 4; nChangeIdx = 5; nCloseIdx = 3; nRateIdx = 6;
                            nVolIdx = 10; nChVolIdx = 0; nAmountIdx = 0; nHighIdx = 8; nLowIdx = 9; nOpenIdx = 7;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("ri") ){
                            nCodeIdx = 0; nDateIdx = 2; nSignIdx = 4; nChangeIdx = 5; nCloseIdx = 3; nRateIdx = 6;
                            nVolIdx = 7; nChVolIdx = 9; nAmountIdx = 8; nHighIdx = 11; nLowIdx = 12; nOpenIdx = 10;
                        } else if (stDataItem.m_sName.toLowerCase().startsWith("y2") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 2; nChangeIdx = 3; nCloseIdx = 4; nRateIdx = 5;
                            nVolIdx = 11; nChVolIdx = 13; nAmountIdx = 14; nHighIdx = 7; nLowIdx = 8; nOpenIdx = 6;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("l2") ) {
                            nCodeIdx = 0; nDateIdx = 10; nSignIdx = 8; nChangeIdx = 9; nCloseIdx = 3; nRateIdx = 4;
                            nVolIdx = 17; nChVolIdx = 5; nAmountIdx = 7; nHighIdx = 14; nLowIdx = 15; nOpenIdx = 13;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("i2") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 2; nRateIdx = 5;
                            nVolIdx = 11; nChVolIdx = 13; nAmountIdx = 14; nHighIdx = 7; nLowIdx = 8; nOpenIdx = 6;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("n2") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 2; nChangeIdx = 3; nCloseIdx = 4; nRateIdx = 13;
                            nVolIdx = 9; nChVolIdx = 8; nAmountIdx = 10; nHighIdx = 6; nLowIdx = 7; nOpenIdx = 5;
                        }
                    } else {
                        // every lookup below also replaces stInfo, whose block is checked afterwards
                        if ( stDataItem.m_oRealImportCode != null && (stInfo = stDataItem.m_oRealImportCode.findIndex(    oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nCodeIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportDate != null && (stInfo = stDataItem.m_oRealImportDate.findIndex(oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nDateIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportSign != null && (stInfo = stDataItem.m_oRealImportSign.findIndex(    oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nSignIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportChange != null && (stInfo = stDataItem.m_oRealImportChange.findIndex( oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nChangeIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportOpen != null && (stInfo = stDataItem.m_oRealImportOpen.findIndex(  oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nOpenIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportHigh != null && (stInfo = stDataItem.m_oRealImportHigh.findIndex(  oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nHighIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportLow != null && (stInfo = stDataItem.m_oRealImportLow.findIndex(   oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nLowIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportClose != null && (stInfo = stDataItem.m_oRealImportClose.findIndex( oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nCloseIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportRate != null && (stInfo = stDataItem.m_oRealImportRate.findIndex(  oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nRateIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportVolume != null && (stInfo = stDataItem.m_oRealImportVolume.findIndex( oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nVolIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportChVol != null && (stInfo = stDataItem.m_oRealImportChVol.findIndex( oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nChVolIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportAmount != null && (stInfo = stDataItem.m_oRealImportAmount.findIndex( oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nAmountIdx = stInfo.getFieldIndex();
                    }

                    // This read of the mapped field decides whether row j holds data, and nothing
                    // is taken from a row where it fails.
                    boolean bResult = oDataMgr.getFieldData( true,j, stInfo.m_nTRIndex, stInfo.m_nBlockIndex, stInfo.m_nFieldIndex, oFieldValue);
                    if( bResult ) {
                        // An exact k8 or k8_1 name forces these three indexes even when explicit
                        // mappings set them. Names that only start with k8 keep their own indexes.
                        if ( stDataItem.m_sName.equals("k8") || stDataItem.m_sName.equals("k8_1") ) {
                            nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 2;
                        }
                        sCode = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nCodeIdx);
                        if (m_chartType == ChartType.COMPARE_CHART) {
                            if (stDataItem.m_sName.startsWith("k1")) {
                                // In a compare chart, k1 codes get a leading "2", so "001" becomes
                                // "2001".
                                sCode = "2" + sCode;
                            }
                        }
                        sTime = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nDateIdx);
                        // Colons are dropped, so "09:30:15" becomes "093015".
                        sTime = sTime.replace(":", "");

                        sGubun = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nSignIdx);
                        sChange = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nChangeIdx);
                        sValue = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nCloseIdx);
                        sRate = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nRateIdx);
                        sValBuySum = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nVolIdx);
                        sValEndTime = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nChVolIdx);
                        sValHigh = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nHighIdx);
                        sValLow = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nLowIdx);

                        sValOpen = oDataMgr.getFieldData(true, j, stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nOpenIdx);
                        sAmount = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nAmountIdx);
                        // The match is case-sensitive, so an "N6" name gets the n6 layout but not
                        // this step. The int cast truncates toward zero at two decimals: "123.456"
                        // gives 12345 and then "123.45", and "-1.239" gives "-1.23". A non-numeric
                        // field throws NumberFormatException, and values above about 21474836
                        // clamp at Integer.MAX_VALUE.
                        if (stDataItem.m_sName.startsWith("n6")) {
                            sValue = String.format("%.2f", Float.valueOf((int)(Double.parseDouble(sValue) * 100.0) / 100.0F)).trim();
                            sValHigh = String.format("%.2f", Float.valueOf((int)(Double.parseDouble(sValHigh) * 100.0) / 100.0F)).trim();
                            sValLow = String.format("%.2f", Float.valueOf((int)(Double.parseDouble(sValLow) * 100.0) / 100.0F)).trim();
                            sValOpen = String.format("%.2f", Float.valueOf((int)(Double.parseDouble(sValOpen) * 100.0) / 100.0F)).trim();
                        }
                    }
                }
            }
        }

        // The capacity of 159 is the 8-character header plus the 151-character body.
        StringBuffer sRealData = new StringBuffer(159);
        // 151 is the body width when sGubun is one character: 3+20+2+6+5×12+10+15+1+12+10+12.
        sRealData.append("0001").append(ChartUtil.makeZero(String.valueOf(151), 4));
        // The three-character market code is GTS for GTS stock and JS0 for industry. Otherwise it
        // is SC0 or S31, depending on isFloatType().
        sRealData.append((m_enMarketCategory == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) ? "GTS" :
                ((m_enMarketCategory == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY) ? "JS0" :
                (isFloatType() ? "SC0" : "S31")));
        sRealData.append(rpad(sCode, 20, ' '));
        // This is a two-character slot with no source field.
        sRealData.append(lpad(ChartUtil.makeZero(" ", 2), 2, ' '));

        String strTime = "";
        strTime = String.valueOf(sTime);
        // Time is normalised to six characters. "09301512" keeps "093015", a seven-character
        // "9301512" becomes "093015", and a five-character "93015" becomes "093015". Six
        // characters pass through, and other lengths rely on lpad.
        if(strTime.length() == 8)
        {
            strTime = strTime.substring(0,6);
        }
        else if (strTime.length() == 7)
        {
            strTime = "0" + strTime.substring(0,5);
        }
        else if (strTime.length() == 5)
        {
            strTime = "0" + strTime;
        }

        sRealData.append(lpad(strTime, 6, ' '));                       // 체결시간
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sValue), 12), 12, ' '));
        // A missing open value is sent as zero rather than as the text "null".
        sRealData.append(lpad((sValOpen == null ? ChartUtil.makeZero(String.valueOf("0"), 12) :
                ChartUtil.makeZero(String.valueOf(sValOpen), 12)), 12, ' '));
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sValHigh), 12), 12, ' '));
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sValLow), 12), 12, ' '));
        // The volume field, held in sValBuySum, fills this slot.
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sValBuySum), 12), 12, ' '));
        // This is a ten-character slot with no source field.
        sRealData.append(lpad(ChartUtil.makeZero(" ", 10), 10, ' '));
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sAmount), 15), 15, ' '));
        // The sign is appended without padding, so a sign field of any length other than one
        // shifts every later field and no longer matches the 151 body length in the header.
        sRealData.append(sGubun);
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sChange), 12), 12, ' '));
        sRealData.append(lpad(ChartUtil.makeZero((sRate), 10), 10, ' '));
        // The last slot carries the field at nChVolIdx, held in sValEndTime.
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sValEndTime), 12), 12, ' '));

        byte[] sEncodeData = null;
        try {
            // MS949 encodes Korean characters in two bytes, so the byte length exceeds the
            // character length whenever a field holds them.
            sEncodeData = sRealData.toString().getBytes("ms949");
        } catch (Exception e) {
            // If encoding fails, the update is dropped without notice.
            return;
        }

        chartView.setRealData(sEncodeData);
    }


    public void IsAccrueVolume(String str) {}
    public void IsStandardLine(String str) {}


    @Override
    public void onMessageData(MessageData msgData) {  }
    @Override
    public void onRequestTimeout(int trCode) {}
    @Override
    public void onSystemError(MessageData msg) {}
    @Override
    public void onRecvPacket(int trCode, int dataLen) {}


    @Override
    public int getControlID() {
        return 14;
    }


    public String getChartName(){
        return "Chart Name";
    }

    public String getIndicaName() {
        return "Indica Name";
    }

    public void setContinue(String sValue) {
    }

    public void setUpColor(String sValue) {

    }

    public void setDownColor(String sValue) {

    }
}
