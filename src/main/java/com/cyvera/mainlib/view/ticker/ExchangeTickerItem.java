/*
 * Shows one exchange-rate entry as a single ticker row: name, price, direction symbol, change and
 * change ratio. getTranRequest and getRealRequest add this item's needs to request lists that all
 * ticker items share. setTranData fills the display strings from a snapshot reply, and setRealData
 * overwrites them from each real-time packet. drawItem only reads the formatted strings, so
 * whichever setter ran last decides what is shown.
 */
package com.cyvera.mainlib.view.ticker;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.cyvera.corelib.util.CoreUtils;

import app.net.util.PacketBuffer;
import app.request.KeyListRequest;
import app.request.TrRequest;

import java.text.DecimalFormat;
import java.util.Vector;

public class ExchangeTickerItem extends TickerItem {
    /**
     * Change ratio as displayed; the setters wrap it in parentheses, e.g. "(1.01)", while initData
     * starts it at 0.00 without them.
     */
    public String m_strDiffRatio;
    public String m_strDiff;
    public String m_strPrice;
    /**
     * Direction code: 1 or 3 mean up, 2 or 4 mean down, and any other value means unchanged, as
     * read by getUpDownColor and getUpDownSymbol.
     */
    public int m_nUpDown;
    @Override
    public void initData() {
        super.initData();
        m_strDiffRatio = "0.00";
        m_strDiff = "0.00";
        m_strPrice = "0.00";
        m_nUpDown = 0;
    }
    @Override
    public void clearData() {
        // Nulled strings are skipped by drawText, which then returns the full field width instead
        // of a text width, so a cleared row keeps its spacing.
        m_strPrice = null;
        m_strDiff = null;
        m_strDiffRatio = null;
        super.clearData();
    }
    @Override
    public void drawItem(Canvas canvas, RectF rcItem) {
        super.drawItem(canvas, rcItem);
        float fTextHeight = getTextHeight();
        float fBottom;
        float fLeft = rcItem.left;
        int nColor;
        fLeft += CoreUtils.calcResize(20, CoreUtils.HORIZONTAL);
        // Baseline that vertically centers the glyphs, because ascent is negative: with ascent
        // -20, descent 5, top 0 and height 40, the text height is -15 and the baseline is 27.5.
        fBottom = rcItem.top + (rcItem.height() - fTextHeight)/2;

        nColor = ms_colorText;
        // With alignment -1 each drawText call returns the measured width of what it drew, so
        // every field starts right after the previous text plus a scaled gap.
        fLeft += drawText(canvas, fLeft, fBottom, ms_nWidthItemTitle, m_strItemName, -1, nColor) + CoreUtils.calcFloatResize(15, CoreUtils.HORIZONTAL);
        // The name stays white; price, symbol, change and ratio all share the direction color.
        nColor = getUpDownColor(m_nUpDown);
        fLeft += drawText(canvas, fLeft, fBottom, ms_nWidthItemJisu, m_strPrice, -1, nColor) + CoreUtils.calcFloatResize(10, CoreUtils.HORIZONTAL);
        fLeft += drawText(canvas, fLeft, fBottom, ms_nWidthItemUpdown, getUpDownSymbol(m_nUpDown), -1, nColor) + CoreUtils.calcFloatResize(5, CoreUtils.HORIZONTAL);
        fLeft += drawText(canvas, fLeft, fBottom, ms_nWidthItemDiff, m_strDiff, -1, nColor) + CoreUtils.calcFloatResize(3, CoreUtils.HORIZONTAL);
        drawText(canvas, fLeft, fBottom, ms_nWidthItemDiffRatio, m_strDiffRatio, -1, nColor);
    }
    /////----- tr, real 처리 ===============
    @Override
    public void getRealRequest( Vector<KeyListRequest> arrayRealData ) {
        super.getRealRequest( arrayRealData );
        // Items with the same broadcast code, matched case-insensitively, reuse one
        // KeyListRequest, so their keys build up in a single entry.
        KeyListRequest dataReal = getRealRequest( arrayRealData, m_strBcCode );
        if( dataReal == null ) {
            dataReal = new KeyListRequest();
            dataReal.setBcCode( m_strBcCode );
            dataReal.setKeyLength( m_nBcKeyLength );
            arrayRealData.add( dataReal );
        }
        boolean isAdd = false;
        dataReal.setKeyData( m_strRealItemCode, isAdd );
    }
    @Override
    public void  getTranRequest( Vector<TrRequest> arrayTrData ) {
        super.getTranRequest( arrayTrData );
        // Several items can share a TR code; only the first adds the request, and each item later
        // takes its own record from the common reply in setTranData.
        if( isTrExist(m_strTrCode, arrayTrData) ) return;
        TrRequest dataTran = new TrRequest();
        dataTran.setTrCode( m_strTrCode );
        byte cPackFlag = (byte) 32;
        dataTran.setPacketFlag( cPackFlag );
        dataTran.setReqData( "K " );
        arrayTrData.add( dataTran );
    }
    @Override
    public boolean setTranData( String strTrCode, String strOutBlock, byte[] arrayData, int nLength ) {
        if( !strTrCode.equals( m_strTrCode ) ) return false;
        if( !strOutBlock.equals("E4310OutBlock") ) return false;
        PacketBuffer dataBuffer = new PacketBuffer( arrayData, nLength );
        dataBuffer.setAttrUse(true);
        float fValueStart = 0;
        float fValueNow = 0;
        float fValueChg = 0;
        float fValueRatio = 0;
        // Only ex_kor and ex_jpn have a known position in the reply; any other id leaves every
        // field untouched and returns false.
        if( m_strItemId.equals("ex_kor") ) {
            dataBuffer.seek(669, 0);
        } else if( m_strItemId.equals("ex_jpn") ) {
            dataBuffer.seek(618, 0);
        } else {
            return false;
        }
        m_strItemName      = dataBuffer.getStringNE(16).trim();

        fValueNow     = dataBuffer.getFloat(9, 2);           //// 현재가
        m_nUpDown     = dataBuffer.getInt(1);                //// 등락부호
        fValueChg     = dataBuffer.getFloat(9, 2);            //// 등락폭
        // The change is treated as a magnitude: for up codes the base is now minus change, for
        // down codes now plus change. E.g. now 1200, change 12, code 1 gives base 1188 and ratio
        // 1.0101, shown as (1.01). A zero base gives an infinite ratio rather than an exception,
        // because this is float division.
        if( (m_nUpDown == 3) || (m_nUpDown == 1) ) {
            fValueStart = fValueNow - fValueChg; //// 상승
            fValueRatio = fValueChg/fValueStart*100;
        } else if( (m_nUpDown == 2) || (m_nUpDown == 4) ) {
            fValueStart = fValueNow + fValueChg; //// 하락
            fValueRatio = fValueChg/fValueStart*100;
        } else {
            fValueRatio = 0;
        }
        // Groups thousands and keeps two decimals, e.g. 1234.5 becomes 1,234.50.
        DecimalFormat aaNumberFormat = new DecimalFormat("#,###,##0.00");
        m_strPrice = aaNumberFormat.format(fValueNow);
        m_strDiff = aaNumberFormat.format(fValueChg);
        String strFormatRatio = aaNumberFormat.format(fValueRatio);
        m_strDiffRatio = "(";
        m_strDiffRatio += strFormatRatio;
        m_strDiffRatio += ")";
        return true;
    }
    @Override
    public boolean setRealData( String strBcCode, byte[] arrayData, int nLength ) {
        // Rejects packets for other broadcast codes, and, when keys are in use, packets whose
        // leading key differs from this item's real-time code.
        if( !m_strBcCode.equals( strBcCode ) ) return false;
        PacketBuffer dataBuffer = new PacketBuffer( arrayData, nLength );
        dataBuffer.setAttrUse(true);
        
        if( m_nBcKeyLength > 0 ) {
            String strItemCode = dataBuffer.getStringNE( m_nBcKeyLength ).trim();
            if( !strItemCode.equals( m_strRealItemCode ) ) return false;
        }
        float fPrice = 0;
        float fChg = 0;
        float fRatio = 0;
        dataBuffer.seek( 16, 1 );
        fPrice     = dataBuffer.getFloat( 11, 4 );           //// 현재가
        // The real-time sign code is mapped through getRealUpDown, and the ratio is read straight
        // from the packet instead of being computed as in setTranData.
        m_nUpDown     = TickerItem.getRealUpDown(dataBuffer.getInt(1)); //// 등락부호
        fChg       = dataBuffer.getFloat(11, 4);           //// 등락폭
        fRatio     = dataBuffer.getFloat(5, 2);           //// 등락률
        DecimalFormat aaNumberFormat = new DecimalFormat("#,###,##0.00");
        m_strPrice = aaNumberFormat.format(fPrice);
        m_strDiff = aaNumberFormat.format(fChg);
        String strFormatRatio = aaNumberFormat.format(fRatio);
        m_strDiffRatio = "(";
        m_strDiffRatio += strFormatRatio;
        m_strDiffRatio += ")";
        return true;
    }
    @Override
    public void procClickLink() {
        int nClickType = TICKER_CLICKTYPE_OPENSCREEN;
        String strScreenNo = "5210";
        // Opens screen 5210 with open data "1"; IndexTickerItem opens the same screen with "0".
        procOpenScreen( nClickType, strScreenNo, "1", "" );
    }
}
