/*
 * Shows three signed figures in one ticker row, each after a fixed label and coloured by its sign,
 * filled either from a one-shot tran response or from real-time packets. initData resets them to
 * empty strings and zero signs, and clearData nulls them. getTranRequest and getRealRequest add
 * this item's requests to shared lists without repeating a code. setTranData or setRealData then
 * overwrite the strings and signs that drawItem paints, and each returns false for a packet of
 * another code so one packet can be offered to many items.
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

public class ArbitrageTickerItem extends TickerItem
{
	public	String	m_strTotal;
	public	String	m_strNonArbitrage;
	public	String	m_strArbitrage;
	/**
	 * Sign codes set by both setters are 1 for a positive value, 2 for a negative one and 0 for
	 * zero; drawItem turns each into a colour through getUpDownColor.
	 */
	public	int		m_nTotalSign;
	public	int		m_nNonArbitrageSign;
	public	int		m_nArbitrageSign;
	
	@Override
	public void clearData()
	{
		super.clearData();
		
		m_strTotal = null;
		m_strNonArbitrage = null;
		m_strArbitrage = null;
	}

	@Override
	public void drawItem(Canvas canvas, RectF rcbItem)
	{
		super.drawItem( canvas, rcbItem );
		
		float	fx, fy, fSum;
		final float	ITEM_WIDTH = 100.f;
		
		fSum = m_paintDraw.ascent() + m_paintDraw.descent();
		fx = rcbItem.left + CoreUtils.calcResize( 10, CoreUtils.HORIZONTAL );
		// Paint ascent is negative, so this centres the text vertically; with height 40, ascent
		// -20 and descent 5, fSum is -15 and fy is top + 27.5.
		fy = rcbItem.top + (( rcbItem.height() - fSum ) / 2);
		
		fx += drawText(canvas, fx, fy, ms_nWidthItemTitle, m_strItemName, -1, -1);
		// Gaps between groups are a fixed 10 pixels, while the left margin is scaled through
		// calcResize.
		fx += 10.f;
		fx += drawText(canvas, fx, fy, ITEM_WIDTH, "(차)", -1, -1);
		fx += drawText(canvas, fx, fy, ITEM_WIDTH, m_strArbitrage, -1, getUpDownColor(m_nArbitrageSign));
		fx += 10.f;
		fx += drawText(canvas, fx, fy, ITEM_WIDTH, "(비)", -1, -1);
		fx += drawText(canvas, fx, fy, ITEM_WIDTH, m_strNonArbitrage, -1, getUpDownColor(m_nNonArbitrageSign));
		fx += 10.f;
		fx += drawText(canvas, fx, fy, ITEM_WIDTH, "(전)", -1, -1);
		drawText(canvas, fx, fy, ITEM_WIDTH, m_strTotal, -1, getUpDownColor(m_nTotalSign));
	}

	@Override
	public void getRealRequest(Vector<KeyListRequest> vRealData)
	{
		super.getRealRequest(vRealData);
		
		KeyListRequest	kReqData;
		
		// Items sharing a broadcast code share one KeyListRequest, and each adds only its own key
		// to it.
		kReqData = getRealRequest(vRealData, m_strBcCode);
		if( kReqData == null ){
			kReqData = new KeyListRequest();
			kReqData.setBcCode(m_strBcCode);
			kReqData.setKeyLength(m_nBcKeyLength);
			vRealData.add(kReqData);
		}
		kReqData.setKeyData(m_strRealItemCode, false);
	}

	@Override
	public void getTranRequest(Vector<TrRequest> vTranData)
	{
		super.getTranRequest(vTranData);
		
		// Only one tran request per code is queued, however many items use that code.
		if( isTrExist(m_strTrCode, vTranData) ) return;
		
		TrRequest	kReqData;
		
		kReqData = new TrRequest();
		kReqData.setTrCode(m_strTrCode);
		kReqData.setPacketFlag((byte) 32);
		kReqData.setReqData("2 1 2 P                1   ");
		vTranData.add(kReqData);
	}

	@Override
	public void initData()
	{
		super.initData();
		
		m_strTotal = "";
		m_strNonArbitrage = "";
		m_strArbitrage = "";
		m_nTotalSign = 0;
		m_nNonArbitrageSign = 0;
		m_nArbitrageSign = 0;
	}

	@Override
	public void procClickLink()
	{
		procOpenScreen(1, "5410", "", "");
	}

	@Override
	public boolean setRealData(String strBcCode, byte[] pData, int nOffset)
	{
		if( !m_strBcCode.equals(strBcCode) ) return false;
		
		PacketBuffer	vPB;
		long	lSell, lBuy, lNonArbitrage, lArbitrage, lTotal;
		DecimalFormat	df;
		
		vPB = new PacketBuffer(pData, nOffset);
		vPB.setAttrUse(false);
		
		vPB.seek( 167, 1 );
		
		// These are 15-byte numbers, and the first pair's sum is subtracted from the second pair's
		// sum, so lArbitrage = (f3 + f4) - (f1 + f2); the next four fields give lNonArbitrage the
		// same way.
		lBuy  = vPB.getLong( 15 );
		lBuy += vPB.getLong( 15 );
		lArbitrage = vPB.getLong( 15 );
		lArbitrage += vPB.getLong( 15 );
		lArbitrage -= lBuy;
		
		lSell  = vPB.getLong( 15 );
		lSell += vPB.getLong( 15 );
		lNonArbitrage = vPB.getLong( 15 );
		lNonArbitrage += vPB.getLong( 15 );
		lNonArbitrage -= lSell;
		
		lTotal = lArbitrage + lNonArbitrage;
		
		// values are shown in millions
		df = new DecimalFormat("#,###,##0");
		// Long division truncates toward zero, so 2,500,000,000 prints "2,500" and -1,999,999
		// prints "-1"; the sign comes from the undivided value, so 500,000 prints "0" with sign 1.
		m_strArbitrage = df.format(lArbitrage / 1000000 );
		m_nArbitrageSign = ( lArbitrage > 0 ) ? 1 : ( ( lArbitrage < 0 ) ? 2 : 0);
		m_strNonArbitrage = df.format(lNonArbitrage / 1000000);
		m_nNonArbitrageSign = lNonArbitrage > 0 ? 1 : (lNonArbitrage < 0 ? 2 : 0);
		m_strTotal = df.format(lTotal / 1000000);
		m_nTotalSign = lTotal > 0 ? 1 : (lTotal < 0 ? 2 : 0);
		
		return true;
	}

	@Override
	public boolean setTranData(String strTrCode, String strBlockName, byte[] pData, int nOffset)
	{
		if( !strTrCode.equals(m_strTrCode) ) return false;
		
		PacketBuffer	vPB;
		double	dArbitrage, dNonArbitrage, dTotal;
		DecimalFormat	df;
		
		// Only this block is parsed; any other block of the same code returns false and leaves the
		// fields unchanged.
		if( !strBlockName.equals("E4701OutBlock") ) return false;
		
		vPB = new PacketBuffer(pData, nOffset);
		vPB.setAttrUse(true);
		
		vPB.seek(1+30, 0);
		dArbitrage = vPB.getDouble(10, 0);
		vPB.seek(19+3, 1);
		dNonArbitrage  = vPB.getDouble(10, 0);
		vPB.seek(22, 1);
		dTotal = vPB.getDouble(10, 0);
		
		// Tran values are formatted as read, without the division by a million used for real-time
		// data.
		df = new DecimalFormat("#,###,##0");
		m_strArbitrage = df.format(dArbitrage);
		m_nArbitrageSign = dArbitrage > 0 ? 1 : (dArbitrage < 0 ? 2 : 0);
		m_strNonArbitrage = df.format(dNonArbitrage);
		m_nNonArbitrageSign = dNonArbitrage > 0 ? 1 : (dNonArbitrage < 0 ? 2 : 0);
		m_strTotal = df.format(dTotal);
		m_nTotalSign = dTotal > 0 ? 1 : (dTotal < 0 ? 2 : 0);
		
		return true;
	}
}
