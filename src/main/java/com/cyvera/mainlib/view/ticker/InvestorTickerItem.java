/*
 * Shows three signed figures in one ticker row, each after a fixed label and coloured by its sign:
 * m_strForeign, m_strPersonal and m_strOrgan. Both setters choose a byte layout from m_strItemId:
 * tj_ksp and tj_ksq share one layout with 12-byte fields, and tj_fut uses 9-byte fields at other
 * offsets. Tran data is accepted only when the block name matches the item id, while real-time
 * data is accepted for any id and shows zeros for ids it does not know. Request building and reset
 * follow the same pattern as the other ticker items: shared requests per code, empty strings and
 * zero signs from initData.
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

public class InvestorTickerItem extends TickerItem
{
	public	String	m_strOrgan;
	public	String	m_strPersonal;
	public	String	m_strForeign;
	public	int		m_nOrganSign;
	public	int		m_nPersonalSign;
	/**
	 * Sign codes are 1 for positive, 2 for negative and 0 for zero, and getUpDownColor turns each
	 * into a colour.
	 */
	public	int		m_nForeignSign;
	
	@Override
	public void clearData()
	{
		super.clearData();
		
		m_strOrgan = null;
		m_strPersonal = null;
		m_strForeign = null;
	}

	@Override
	public void drawItem(Canvas canvas, RectF rcbItem)
	{
		super.drawItem( canvas, rcbItem );
		
		float	fx, fy, fSum;
		final float	ITEM_WIDTH = 100.f;
		
		fSum = m_paintDraw.ascent() + m_paintDraw.descent();
		// The left margin is scaled, but the 10-pixel gaps between groups below are not.
		fx = rcbItem.left + CoreUtils.calcResize( 10, CoreUtils.HORIZONTAL );
		fy = rcbItem.top + (( rcbItem.height() - fSum ) / 2);
		
		fx += drawText(canvas, fx, fy, ms_nWidthItemTitle, m_strItemName, -1, -1);
		fx += 10.f;
		fx += drawText(canvas, fx, fy, ITEM_WIDTH, "(외)", -1, -1);
		fx += drawText(canvas, fx, fy, ITEM_WIDTH, m_strForeign, -1, getUpDownColor(m_nForeignSign));
		fx += 10.f;
		fx += drawText(canvas, fx, fy, ITEM_WIDTH, "(개)", -1, -1);
		fx += drawText(canvas, fx, fy, ITEM_WIDTH, m_strPersonal, -1, getUpDownColor(m_nPersonalSign));
		fx += 10.f;
		fx += drawText(canvas, fx, fy, ITEM_WIDTH, "(기)", -1, -1);
		drawText(canvas, fx, fy, ITEM_WIDTH, m_strOrgan, -1, getUpDownColor(m_nOrganSign));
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
		// Each item adds its own key to a request that may be shared by other items with the same
		// broadcast code.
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
		kReqData.setReqData(" ");
		vTranData.add(kReqData);
	}

	@Override
	public void initData()
	{
		super.initData();
		
		m_strOrgan = "";
		m_strPersonal = "";
		m_strForeign = "";
		m_nOrganSign = 0;
		m_nPersonalSign = 0;
		m_nForeignSign = 0;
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
		double	dForeign, dPersonal, dOrgan;
		DecimalFormat	df;
		
		vPB = new PacketBuffer(pData, nOffset);
		vPB.setAttrUse(false);
		
		if( m_strItemId.equals("tj_ksp") ){
			// Skips 59 bytes, then reads a 12-byte value; the next value follows after another 51
			// bytes.
			vPB.seek( 59, 1 );
			dForeign = vPB.getDouble(12, 0);
			vPB.seek( 51, 1 );
			dPersonal = vPB.getDouble(12, 0);
			// Seven 63-byte skips plus 51 more put 492 bytes between the second and third values.
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 51, 1 );
			dOrgan = vPB.getDouble(12, 0);
		}else if( m_strItemId.equals("tj_ksq") ){
			vPB.seek( 59, 1 );
			dForeign = vPB.getDouble(12, 0);
			vPB.seek( 51, 1 );
			dPersonal = vPB.getDouble(12, 0);
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 51, 1 );
			dOrgan = vPB.getDouble(12, 0);
		}else if( m_strItemId.equals("tj_fut") ){
			vPB.seek( 26, 1 );
			dForeign = vPB.getDouble(9, 0);
			vPB.seek( 54, 1 );
			dPersonal = vPB.getDouble(9, 0);
			// Here 36 + 7 × 63 + 18 = 495 bytes lie between the second and third 9-byte values.
			vPB.seek( 36, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 63, 1 );
			vPB.seek( 18, 1 );
			dOrgan = vPB.getDouble(9, 0);
		}else{
			// An unknown item id still returns true, so the row shows "0" three times with sign 0.
			dForeign = 0;
			dPersonal = 0;
			dOrgan = 0;
		}
		
		df = new DecimalFormat("#,###,##0");
		m_strForeign = df.format(dForeign);
		m_nForeignSign = dForeign > 0 ? 1 : (dForeign < 0 ? 2 : 0);
		m_strPersonal = df.format(dPersonal);
		m_nPersonalSign = dPersonal > 0 ? 1 : (dPersonal < 0 ? 2 : 0);
		m_strOrgan = df.format(dOrgan);
		m_nOrganSign = dOrgan > 0 ? 1 : (dOrgan < 0 ? 2 : 0);
		
		return true;
	}

	@Override
	public boolean setTranData(String strTrCode, String strBlockName, byte[] pData, int nOffset)
	{
		if( !strTrCode.equals(m_strTrCode) ) return false;
		
		PacketBuffer	vPB;
		double	dForeign, dPersonal, dOrgan;
		DecimalFormat	df;
		
		vPB = new PacketBuffer(pData, nOffset);
		
		// Each block is parsed only for its matching item id; a block meant for another item
		// returns false, so the caller can offer it elsewhere.
		if( strBlockName.equals("E4333OutBlock1") && m_strItemId.equals("tj_ksp") ){
			// Three 12-byte values, each after a 24-byte gap that is skipped.
			vPB.seek( 24, 0 );
			dForeign = vPB.getDouble(12, 0);
			vPB.seek( 24, 1 );
			dPersonal = vPB.getDouble(12, 0);
			vPB.seek( 24, 1 );
			dOrgan = vPB.getDouble(12, 0);
		}else if( strBlockName.equals("E4333OutBlock2") && m_strItemId.equals("tj_ksq") ){
			vPB.seek( 24, 0 );
			dForeign = vPB.getDouble(12, 0);
			vPB.seek( 24, 1 );
			dPersonal = vPB.getDouble(12, 0);
			vPB.seek( 24, 1 );
			dOrgan = vPB.getDouble(12, 0);
		}else if( strBlockName.equals("E4333OutBlock3") && m_strItemId.equals("tj_fut") ){
			vPB.seek( 18, 0 );
			// The futures block holds 9-byte integers, which are converted so they can share the
			// formatting below.
			dForeign = (float) vPB.getLong(9);
			vPB.seek( 18, 1 );
			dPersonal = (float) vPB.getLong(9);
			vPB.seek( 18, 1 );
			dOrgan = (float) vPB.getLong(9);
		}else{
			return false;
		}
		
		// Whole numbers with grouping, so -12345 is shown as "-12,345".
		df = new DecimalFormat("#,###,##0");
		m_strForeign = df.format(dForeign);
		m_nForeignSign = dForeign > 0 ? 1 : (dForeign < 0 ? 2 : 0);
		m_strPersonal = df.format(dPersonal);
		m_nPersonalSign = dPersonal > 0 ? 1 : (dPersonal < 0 ? 2 : 0);
		m_strOrgan = df.format(dOrgan);
		m_nOrganSign = dOrgan > 0 ? 1 : (dOrgan < 0 ? 2 : 0);
		
		return true;
	}
}
