/*
 * Shows one index row: name, value, up/down symbol, change and change ratio, all drawn in one
 * colour taken from m_nUpDown. setTranData searches a multi-row response for the row whose code
 * equals m_strItemCode, fills the display strings and stores that row's real-time key in
 * m_strRealItemCode. getRealRequest registers that key. setRealData then updates the same strings
 * from broadcast packets and rejects packets whose leading key does not match. Until data arrives,
 * initData makes the row show "0.00".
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

public class IndexTickerItem2 extends TickerItem
{
	public	String	m_strJisu;
	public	String	m_strDiff;
	public	String	m_strDiffRatio;
	/**
	 * Stored raw from tran data but mapped through getRealUpDown for real-time data; it drives
	 * both the colour and the symbol.
	 */
	public	int		m_nUpDown;
	
	// Skips rows until the one whose code matches; leaves the buffer just after that code
	private boolean findItemRow( PacketBuffer vPD, String strItemCode )
	{
		String	strCode;
		
		// Returns false once fewer than 139 bytes remain. A non-matching row advances 3 + 10 + 126
		// = 139 bytes.
		while( vPD.getRemainDataSize() >= 139 ){
			vPD.seek(3, 1);
			// The code is trimmed before comparing, so space padding in the 10-byte field does not
			// prevent a match.
			strCode = vPD.getStringNE(10).trim();
			
			if( strCode.equals(strItemCode) ){
				return true;
			}else{
				vPD.seek(126, 1);
			}
		}
		return false;
	}

	@Override
	public void clearData()
	{
		m_strJisu = null;
		m_strDiff = null;
		m_strDiffRatio = null;
		
		super.clearData();
	}

	@Override
	public void drawItem(Canvas canvas, RectF rcbItem)
	{
		super.drawItem( canvas, rcbItem );
		
		float	fx, fy;
		float	fSum;
		int		nColor;
		
		fSum = m_paintDraw.ascent() + m_paintDraw.descent();
		nColor = getUpDownColor(m_nUpDown);
		
		fx = rcbItem.left + CoreUtils.calcResize( 20, CoreUtils.HORIZONTAL );
		fy = rcbItem.top + (( rcbItem.height() - fSum ) / 2);
		
		fx += drawText(canvas, fx, fy, ms_nWidthItemTitle, m_strItemName, -1, -1);
		// Gaps here are scaled with calcFloatResize, unlike the fixed gaps in ArbitrageTickerItem.
		fx += CoreUtils.calcFloatResize( 15.f, CoreUtils.HORIZONTAL );
		fx += drawText(canvas, fx, fy, ms_nWidthItemJisu, m_strJisu, -1, nColor);
		fx += CoreUtils.calcFloatResize( 10.f, CoreUtils.HORIZONTAL );
		fx += drawText(canvas, fx, fy, ms_nWidthItemUpdown, TickerItem.getUpDownSymbol(m_nUpDown), -1, nColor);
		fx += CoreUtils.calcFloatResize( 5.f, CoreUtils.HORIZONTAL );
		fx += drawText(canvas, fx, fy, ms_nWidthItemDiff, m_strDiff, -1, nColor);
		fx += CoreUtils.calcFloatResize( 3.f, CoreUtils.HORIZONTAL );
		drawText(canvas, fx, fy, ms_nWidthItemDiffRatio, m_strDiffRatio, -1, nColor);
	}

	@Override
	public void getRealRequest(Vector<KeyListRequest> vRealData)
	{
		super.getRealRequest(vRealData);
		
		KeyListRequest	kReqData;
		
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
		
		if( isTrExist(m_strTrCode, vTranData) ) return;
		
		TrRequest	kReqData;
		
		kReqData = new TrRequest();
		kReqData.setTrCode(m_strTrCode);
		kReqData.setPacketFlag((byte) 32);
		kReqData.setReqData("K ");
		vTranData.add(kReqData);
	}

	@Override
	public void initData()
	{
		super.initData();
		
		m_strDiffRatio = "0.00";
		m_strDiff = "0.00";
		m_strJisu = "0.00";
		m_nUpDown = 0;
	}

	@Override
	public void procClickLink()
	{
		procOpenScreen(1, "5210", "0", "");
	}

	@Override
	public boolean setRealData(String strBcCode, byte[] pData, int nOffset)
	{
		if( !m_strBcCode.equals(strBcCode) ) return false;
		
		PacketBuffer	vPB;
		String	strCode;
		float	fJisu, fDiff, fRatio;
		DecimalFormat	df;
		
		vPB = new PacketBuffer(pData, nOffset);
		vPB.setAttrUse(true);
		
		// With a key length of zero no key is read, so every packet with this broadcast code is
		// accepted.
		if( m_nBcKeyLength > 0 ){
			strCode = vPB.getStringNE(m_nBcKeyLength).trim();
			if( !strCode.equals(m_strRealItemCode) ) return false;
		}
		vPB.seek(16, 1);
		
		fJisu = vPB.getFloat(11, 4);
		m_nUpDown = getRealUpDown(vPB.getInt(1));
		fDiff = vPB.getFloat(11, 4);
		fRatio = vPB.getFloat(5, 2);
		
		// Two decimals with grouping, so 2534.5 becomes "2,534.50" and a ratio of 1.5 is shown as
		// "(1.50)".
		df = new DecimalFormat("#,###,##0.00");
		m_strJisu = df.format(fJisu);
		m_strDiff = df.format(fDiff);
		m_strDiffRatio = "(" + df.format(fRatio) + ")";
		
		return true;
	}

	@Override
	public boolean setTranData(String strTrCode, String strBlockName, byte[] pData, int nOffset)
	{
		if( !strTrCode.equals(m_strTrCode) ) return false;
		
		PacketBuffer	vPB;
		float	fJisu, fDiff, fRatio;
		DecimalFormat	df;
		
		vPB = new PacketBuffer(pData, nOffset);
		vPB.setAttrUse(true);
		
		if( strBlockName.equals("E4311OutBlock") ){
			// Both output blocks are searched with the same row layout; if no row matches, the
			// method returns false and nothing changes.
			if( !findItemRow(vPB, m_strItemCode) ) return false;
		}else if( strBlockName.equals("E4311OutBlock1") ){
			if( !findItemRow(vPB, m_strItemCode) ) return false;
		}else{
			return false;
		}
		
		// findItemRow leaves the buffer 13 bytes into the 139-byte row, and 13 + 41 + 28 bytes
		// read + 40 + 12 = 134, so every read stays inside that row.
		vPB.seek(41, 1);
		fJisu = vPB.getFloat(11, 4);
		m_nUpDown = vPB.getInt(1);
		fDiff = vPB.getFloat(11, 4);
		fRatio = vPB.getFloat(5, 2);
		vPB.seek(40, 1);
		// getRealRequest registers whatever this field holds, so the real-time key follows the row
		// found here.
		m_strRealItemCode = vPB.getStringNE(12).trim();
		
		df = new DecimalFormat("#,###,##0.00");
		m_strJisu = df.format(fJisu);
		m_strDiff = df.format(fDiff);
		m_strDiffRatio = "(" + df.format(fRatio) + ")";
		
		return true;
	}
}
