/*
 * Base ticker entry, plus the statics every entry shares: colors, field widths, text size, click
 * routing and the factory. newInstance builds the subclass for an id's configured type and copies
 * its codes into it. initDraw must run before drawing, because getTextHeight and drawText use the
 * paint it creates. Requests are gathered through getTranRequest and getRealRequest, and replies
 * come back through setTranData and setRealData, which return true only when the entry consumed
 * the data. The base hooks do nothing and return false, so a subclass handles only what it
 * overrides.
 */
package com.cyvera.mainlib.view.ticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.mainlib.DimenRes;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.view.MainView;

import app.request.KeyListRequest;
import app.request.TrRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TickerItem {
    public static final String LOG_TAG   = "티커";
    public static       Typeface ms_typefaceTicker    = null;
    public Paint        m_paintDraw = null;
    public static final int     ms_colorText      = Color.WHITE;
    /**
     * Read once when the class loads, because these colors are static final.
     */
    public static final int     ms_colorUp        = ResourceManager.getColor( 1 );
    public static final int     ms_colorDown      = ResourceManager.getColor( 2 );
    public static final int     ms_colorNoChange  = Color.LTGRAY;
    public static float ms_fTextSize = 26;
    /**
     * Fallback pixel widths until initResource replaces them with dimension resources. drawText
     * uses a width only for centering or right alignment, or as the advance when it skips null
     * text.
     */
    public static int ms_nWidthItemTitle     = 40;
    public static int ms_nWidthItemJisu      = 60;
    public static int ms_nWidthItemUpdown    = 20;
    public static int ms_nWidthItemDiff      = 50;
    public static int ms_nWidthItemDiffRatio = 50;
    public static String ms_strCurrFutCode   = "1106"; ///// 현재 월 선물 코드
    public static void initResource(Resources res) {
        // Text size is scaled from 20 vertically and replaces the default 26. initDraw reads it,
        // so initResource must run first for new paints to pick it up.
        ms_fTextSize = CoreUtils.calcResize(20, CoreUtils.VERTICAL);
        ms_nWidthItemTitle = res.getDimensionPixelSize(DimenRes.main_ticker_item_title);
        ms_nWidthItemJisu = res.getDimensionPixelSize(DimenRes.main_ticker_item_jisu);
        ms_nWidthItemUpdown = res.getDimensionPixelSize(DimenRes.main_ticker_item_updown);
        ms_nWidthItemDiff = res.getDimensionPixelSize(DimenRes.main_ticker_item_diff);
        ms_nWidthItemDiffRatio = res.getDimensionPixelSize(DimenRes.main_ticker_item_diffratio);
    }
    public static final int TICKER_CLICKTYPE_OPENSCREEN = 1;
    public static final int TICKER_CLICKTYPE_OPENPOPUP = 2;
    public static final int TICKER_CLICKTYPE_OPENNEWS = 3;
    public static void procOpenScreen(int nClickType, String strScreenNo, String strOpenData, String strPopupFileName) {
        // Here every click type goes through one handler message: popup clicks get mode 2 and all
        // others, news included, get mode 1. The screen, open data and file name travel in the
        // map.
        if( SystemInfo.isPension() ) {
            Map<String,String> aaInputData = new HashMap<String,String>();
            aaInputData.put("SCREENNO", strScreenNo);
            aaInputData.put("OPENDATA", strOpenData);
            aaInputData.put("FILENAME", strPopupFileName);
            int nOpenMode = 1;
            if( nClickType == TICKER_CLICKTYPE_OPENPOPUP ) {
                nOpenMode = 2;
            }
            WMSmartBaseActivity.getInstance().sendMessage( HandlerMessages.MESSAGE_LINK_MUGSMART, nOpenMode, 0, aaInputData );
        } else {
            // Popup and news clicks open the same file-based popup; an unknown click type does
            // nothing.
            if( nClickType == TICKER_CLICKTYPE_OPENSCREEN ) {
                MainView.getInstance().openScreen(strScreenNo, strOpenData);
            } else if( nClickType == TICKER_CLICKTYPE_OPENPOPUP ) {
                MainView.getInstance().openScreenPopupWithFileName(strPopupFileName, strOpenData);
            } else if( nClickType == TICKER_CLICKTYPE_OPENNEWS ) {
                MainView.getInstance().openScreenPopupWithFileName(strPopupFileName, strOpenData);
            }
        }
    }
    public static TickerItem newInstance(String strItemId) {
        TickerConfig2.TickerItemConfig dataItem = TickerConfig2.getTickerDataConfig(strItemId);
        // Returns null when the id has no config entry or its type has no subclass. initData is
        // not called, so subclass strings stay null until data arrives; drawText then skips them
        // and advances by the field width.
        if( dataItem == null ) return null;
        TickerItem item = null;
        int nItemType = dataItem.m_nItemType;
        if( nItemType == TickerConfig2.TICKER_ITEMTYPE_JISU ) {
            item = new IndexTickerItem();
        } else if( nItemType == TickerConfig2.TICKER_ITEMTYPE_OSJISU ) {
            item = new IndexTickerItem2();
        } else if( nItemType == TickerConfig2.TICKER_ITEMTYPE_EXCHANGE ) {
            item = new ExchangeTickerItem();
        } else if( nItemType == TickerConfig2.TICKER_ITEMTYPE_TUJAJA ) {
            item = new InvestorTickerItem();
        } else if( nItemType == TickerConfig2.TICKER_ITEMTYPE_PROGRAM ) {
            item = new ArbitrageTickerItem();
        } else if( nItemType == TickerConfig2.TICKER_ITEMTYPE_NEWS ) {
            item = new NewsTickerItem();
        }
        if( item == null ) return null;
        item.m_strItemId = strItemId;
        item.m_nItemType = nItemType;
        item.m_strItemName = dataItem.m_strDispName;
        // The real-time code starts equal to the item code, and setRealData compares incoming
        // packet keys against it.
        item.m_strRealItemCode = item.m_strItemCode = dataItem.m_strItemCode;
        item.m_strTrCode         = dataItem.m_strTrCode;
        item.m_strBcCode         = dataItem.m_strBcCode;
        item.m_nBcKeyLength      = dataItem.m_nBcKeyLength;
        return item;
    }
    public String m_strItemId;
    public int m_nItemType;
    public String m_strItemCode;
    public String m_strRealItemCode;
    public String m_strItemName;
    public String m_strTrCode;
    public String m_strBcCode;
    public int m_nBcKeyLength;
    public void initData() {
        m_strItemId = "";
        m_nItemType = -1;
        m_strItemName = "";
        m_strItemCode = "";
        m_strRealItemCode = "";
        m_strTrCode = "";
        m_strBcCode = "";
    }
    public void clearData() {
        m_strItemId = null;
        m_strItemName = null;
        m_strItemCode = null;
        m_strRealItemCode = null;
        m_strTrCode = null;
        m_strBcCode = null;
    }
    public void initDraw(Context context) {
        // A fresh paint on every call, picking up the current ms_fTextSize and shared typeface.
        m_paintDraw = null;
        m_paintDraw = new Paint();
        m_paintDraw.setAntiAlias(true);
        m_paintDraw.setTextSize( ms_fTextSize );
        if( ms_typefaceTicker != null )
            m_paintDraw.setTypeface( ms_typefaceTicker );
    }
    public boolean isTrExist(String strTrCode, Vector<TrRequest> arrayTrData) {
        // Case-insensitive match on the TR code; a null list counts as no match.
        if (arrayTrData == null) return false;
        TrRequest dataItem;
        for (int i = 0; i < arrayTrData.size(); i++) {
            dataItem = arrayTrData.get(i);
            if (dataItem.getTrCode().compareToIgnoreCase(strTrCode) == 0) return true;
        }
        return false;
    }
    public KeyListRequest getRealRequest(Vector<KeyListRequest> arrayRealData, String strBcCode) {
        // Returns the first entry whose broadcast code matches case-insensitively, or null for a
        // null list or no match.
        if (arrayRealData == null) return null;
        KeyListRequest dataItem;
        for (int i = 0; i < arrayRealData.size(); i++) {
            dataItem = arrayRealData.get(i);
            if (dataItem.getBcCode().compareToIgnoreCase(strBcCode) == 0) return dataItem;
        }
        return null;
    }
    // converts the real-time sign code into the ticker's up/down code
    public static int getRealUpDown( int nUpDown ) {
        // E.g. real code 7 becomes 1 (up, ▲). Codes 3, 0 and any unlisted code become 5, which
        // draws a blank symbol in white.
        if( (nUpDown == 2) || (nUpDown == 7) ) {
            return 1;
        } else if( (nUpDown == 5) || (nUpDown == 9) ) {
            return 2;
        } else if( (nUpDown == 3) || (nUpDown == 0) ) {
            return 5;
        } else if( (nUpDown == 1) || (nUpDown == 6) ) {
            return 3;
        } else if( (nUpDown == 4) || (nUpDown == 8) ) {
            return 4;
        }
        return 5;
    }
    public static String getUpDownSymbol(int nUpDown) {
        // Codes outside 1 to 4 give a single space, so the symbol slot still has some measured
        // width.
        String str = " ";
        if( nUpDown == 1 ) str = "▲";
        if( nUpDown == 3 ) str = "⇧";
        if( nUpDown == 2 ) str = "▼";
        if( nUpDown == 4 ) str = "⇩";
        return str;
    }
    public int getUpDownColor(int nUpDown) {
        int color = ms_colorText;
        if( (nUpDown == 1) || (nUpDown == 3) ) color = ms_colorUp;     // 상승
        else if( (nUpDown == 2) || (nUpDown == 4) ) color = ms_colorDown; // 하락
        return color;
    }
    public float getTextHeight() {
        // Requires initDraw first. Ascent is negative, so this sum is usually negative; drawItem
        // relies on that sign when it centers the baseline.
        return m_paintDraw.ascent() + m_paintDraw.descent();
    }
    public float drawText(Canvas canvas, float fLeft, float fBottom, float fWidth, String strText, int nAlign, int color) {
        // With no paint or no text nothing is drawn and the full field width is returned, so the
        // row keeps its spacing.
        if( m_paintDraw == null ) return fWidth;
        if( strText == null ) return fWidth;
        float fTextWidth = m_paintDraw.measureText(strText);
        float fX = fLeft;
        // A negative alignment draws left-aligned at fLeft, 0 centers within fWidth, and any
        // positive value right-aligns. E.g. width 50, text width 30 and alignment 0 put the text
        // 10 in.
        if( nAlign >= 0 ) {
            if( nAlign == 0 )
                fX += (fWidth - fTextWidth) / 2;
            else
                fX += fWidth - fTextWidth;
        }
        m_paintDraw.setColor(color);
        canvas.drawText(strText, fX, fBottom, m_paintDraw);
        // Returns the measured text width rather than fWidth, so callers advance by what was
        // actually drawn.
        return fTextWidth;
    }
    public void drawItem(Canvas canvas, RectF rcItem) {
    }
    /////----- tr, real 처리 ===============
    public void getTranRequest(Vector<TrRequest> arrayTrData) {
    }
    /**
     * Returning false tells the caller this reply was not used by the entry.
     */
    public boolean setTranData(String strTrCode, String strOutBlock, byte[] arrayData, int nLength) {
        return false;
    }
    public void getRealRequest(Vector<KeyListRequest> arrayRealData) {
    }
    public boolean setRealData(String strBcCode, byte[] arrayData, int nLength) {
        return false;
    }
    public void setConfig(TickerConfig config) {
    }
    public void procClickLink() {
    }
}
