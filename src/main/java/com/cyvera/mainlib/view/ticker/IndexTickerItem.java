/*
 * Shows one index entry as a single ticker row, with the same layout as the exchange item: name,
 * value, direction symbol, change and ratio. The item id must be one of js_ksp, js_ksq, js_kp2 or
 * js_fut. getTranRequest and getRealRequest add this item's needs to lists that all ticker items
 * share. setTranData fills the strings from a snapshot reply, and setRealData replaces them from
 * each real-time packet. Both setters branch on the item id, because each id sits at its own
 * position, and js_fut is read with different arguments and in a different order.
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

public class IndexTickerItem extends TickerItem {
    public String m_strDiffRatio;
    public String m_strDiff;
    /**
     * Formatted index value, written with the same two-decimal grouping format as the change and
     * ratio.
     */
    public String m_strJisu;
    public int m_nUpDown;
    
    @Override
    public void initData() {
        super.initData();
        m_strDiffRatio = "0.00";
        m_strDiff = "0.00";
        m_strJisu = "0.00";
        m_nUpDown = 0;
    }
    @Override
    public void clearData() {
        m_strJisu = null;
        m_strDiff = null;
        m_strDiffRatio = null;
        super.clearData();
    }
    @Override
    public void drawItem(Canvas canvas, RectF rcItem) {
        super.drawItem(canvas, rcItem);

        // Same sum as getTextHeight. Ascent is negative, so the baseline below lands under the
        // row's middle and centers the glyphs: with ascent -20, descent 5, top 0 and height 40,
        // the baseline is 27.5.
        float fTextHeight = m_paintDraw.ascent() + m_paintDraw.descent();
        int nUpDown = m_nUpDown;
        float fBottom;
        float fLeft = rcItem.left;
        int nColor;
        fLeft += CoreUtils.calcResize(20, CoreUtils.HORIZONTAL);
        fBottom = rcItem.top + (rcItem.height() - fTextHeight)/2;

        nColor = ms_colorText;
        fLeft += drawText(canvas, fLeft, fBottom, ms_nWidthItemTitle, m_strItemName, -1, nColor) + CoreUtils.calcFloatResize(15, CoreUtils.HORIZONTAL);
        // The color is chosen once from the direction code and reused for the value, symbol,
        // change and ratio; codes outside 1 to 4 stay white.
        nColor = getUpDownColor(nUpDown);
        fLeft += drawText(canvas, fLeft, fBottom, ms_nWidthItemJisu, m_strJisu, -1, nColor) + CoreUtils.calcFloatResize(10, CoreUtils.HORIZONTAL);
        fLeft += drawText(canvas, fLeft, fBottom, ms_nWidthItemUpdown, getUpDownSymbol(nUpDown), -1, nColor) + CoreUtils.calcFloatResize(5, CoreUtils.HORIZONTAL);
        fLeft += drawText(canvas, fLeft, fBottom, ms_nWidthItemDiff, m_strDiff, -1, nColor) + CoreUtils.calcFloatResize(3, CoreUtils.HORIZONTAL);
        drawText(canvas, fLeft, fBottom, ms_nWidthItemDiffRatio, m_strDiffRatio, -1, nColor);
    }
    /////----- tr, real 처리 ===============
    @Override
    public void getRealRequest( Vector<KeyListRequest> arrayRealData ) {
        super.getRealRequest( arrayRealData );
        // Items with the same broadcast code share one KeyListRequest, matched case-insensitively,
        // so their keys build up in one entry.
        KeyListRequest pRealData = getRealRequest(arrayRealData, m_strBcCode);
        if( pRealData == null ) {
            pRealData = new KeyListRequest();
            pRealData.setBcCode(m_strBcCode);
            pRealData.setKeyLength(m_nBcKeyLength);
            arrayRealData.add(pRealData);
        }
        boolean isAdd = false;
        pRealData.setKeyData(m_strRealItemCode, isAdd);
    }
    @Override
    public void  getTranRequest( Vector<TrRequest> arrayTrData ) {
        // Only the first item with this TR code adds a request; each item then picks its own
        // record out of the shared reply in setTranData.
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
        // Read arguments for the value and the change: 8 for the spot indexes, replaced by 7 and 6
        // for js_fut.
        int nOffset = 8;
        int nOffsetChg = 8;
        // Each id starts at its own fixed position in the shared reply; an unknown id returns
        // false without changing any field.
        if( m_strItemId.equals("js_ksp") )
            dataBuffer.seek(10, 0);
        else if( m_strItemId.equals("js_ksq") )
            dataBuffer.seek(57, 0);
        else if( m_strItemId.equals("js_kp2") )
            dataBuffer.seek(110, 0);
        else if( m_strItemId.equals("js_fut") ) {
            dataBuffer.seek(216, 0);
            nOffset = 7;
            nOffsetChg = 6;
        } else
            return false;

        // The name from the reply replaces the configured display name that newInstance set.
        m_strItemName      = dataBuffer.getStringNE(16).trim();
        fValueNow     = dataBuffer.getFloat(nOffset, 2);           //// 현재가
        m_nUpDown     = dataBuffer.getInt(1);                //// 등락부호
        fValueChg     = dataBuffer.getFloat(nOffsetChg, 2);            //// 등락폭
        // The ratio carries no sign, and direction shows only through the symbol and color. E.g.
        // now 2475, change 25, code 2 gives base 2500 and ratio 1.0, shown as (1.00).
        if( (m_nUpDown == 3) || (m_nUpDown == 1) ) {
            fValueStart = fValueNow - fValueChg; //// 상승
            fValueRatio = fValueChg/fValueStart*100;
        } else if( (m_nUpDown == 2) || (m_nUpDown == 4) ) {
            fValueStart = fValueNow + fValueChg; //// 하락
            fValueRatio = fValueChg/fValueStart*100;
        } else {
            fValueRatio = 0;
        }
        DecimalFormat aaNumberFormat = new DecimalFormat("#,###,##0.00");
        m_strJisu = aaNumberFormat.format(fValueNow);
        m_strDiff = aaNumberFormat.format(fValueChg);
        String strFormatRatio = aaNumberFormat.format(fValueRatio);
        m_strDiffRatio = "(";
        m_strDiffRatio += strFormatRatio;
        m_strDiffRatio += ")";
        return true;
    }
    @Override
    public boolean setRealData( String strBcCode, byte[] arrayData, int nLength ) {
        if( !m_strBcCode.equals(strBcCode) ) return false;
        PacketBuffer pDataBuffer = new PacketBuffer(arrayData, nLength);
        pDataBuffer.setAttrUse(true);
        
        // Packets whose leading key differs from this item's real-time code belong to another item
        // and are refused.
        if( m_nBcKeyLength > 0 ) {
            String strItemCode = pDataBuffer.getStringNE( m_nBcKeyLength ).trim();
            if( !strItemCode.equals( m_strRealItemCode ) ) return false;
        }
        float fPrice = 0;
        float fChg = 0;
        float fRatio = 0;
        // js_ksp and js_kp2 share this branch; js_ksq is read the same way in its own branch.
        if( m_strItemId.equals("js_ksp") || m_strItemId.equals("js_kp2") ) {
            pDataBuffer.seek(9, 1);
            fPrice = pDataBuffer.getFloat(8, 2);           //// 현재가
            m_nUpDown = TickerItem.getRealUpDown(pDataBuffer.getInt(1)); //// 등락부호
            fChg = pDataBuffer.getFloat(8, 2);           //// 등락폭
            pDataBuffer.seek(63, 1);
            fRatio = pDataBuffer.getFloat(5, 2);           //// 등락률
        } else if( m_strItemId.equals("js_ksq") ) {
            pDataBuffer.seek(9, 1);
            fPrice = pDataBuffer.getFloat(8, 2);           //// 현재가
            m_nUpDown = TickerItem.getRealUpDown(pDataBuffer.getInt(1)); //// 등락부호
            fChg = pDataBuffer.getFloat(8, 2);           //// 등락폭
            pDataBuffer.seek(63, 1);
            fRatio = pDataBuffer.getFloat(5, 2);           //// 등락률
        } else if( m_strItemId.equals("js_fut") ) {
            pDataBuffer.seek(9, 1);
            m_nUpDown = TickerItem.getRealUpDown(pDataBuffer.getInt(1)); //// 등락부호
            fChg = pDataBuffer.getFloat(5, 2);           //// 등락폭
            fPrice = pDataBuffer.getFloat(5, 2);           //// 현재가
            pDataBuffer.seek(110, 1);
            fRatio = pDataBuffer.getFloat(5, -1);           //// 등락률
        } else {
            // Any other id keeps the previous values and reports the packet as not consumed.
            return false;
        }
        DecimalFormat aaNumberFormat = new DecimalFormat("#,###,##0.00");
        m_strJisu = aaNumberFormat.format(fPrice);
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
        // Opens screen 5210 with open data "0", where the exchange item passes "1".
        procOpenScreen( nClickType, strScreenNo, "0", "" );
    }
}
