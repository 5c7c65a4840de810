/*
 * Shows one news headline from real-time packets and opens a detail screen when clicked.
 * setRealData reads fixed-width fields for categories, date, time, identifier, item code and
 * title, and this class adds no tran request of its own. procClickLink passes those fields through
 * LinkData, adding a news source looked up from the three categories. setConfig is overridden with
 * an empty body.
 */
package com.cyvera.mainlib.view.ticker;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.cyvera.corelib.util.CoreUtils;

import app.account.list.LinkData;
import app.net.util.PacketBuffer;
import app.request.KeyListRequest;

import java.util.Vector;

public class NewsTickerItem extends TickerItem
{
	public	String	m_strCate3;
	public	String	m_strCate2;
	public	String	m_strCate1;
	public	String	m_strTime;
	public	String	m_strDate;
	public	String	m_strItemCode;
	public	String	m_strIdentifier;
	
	public	String	m_strNewsTitle;
	
	@Override
	public void clearData()
	{
		super.clearData();
		
		m_strCate3 = null;
		m_strCate2 = null;
		m_strCate1 = null;
		m_strTime = null;
		m_strDate = null;
		m_strItemCode = null;
		m_strIdentifier = null;
		m_strNewsTitle = null;
	}

	@Override
	public void drawItem(Canvas canvas, RectF rcbItem)
	{
		super.drawItem( canvas, rcbItem );
		
		float	fx, fy;
		float	fSum;
		
		fSum = m_paintDraw.ascent() + m_paintDraw.descent();
		fx = rcbItem.left + CoreUtils.calcResize( 10, CoreUtils.HORIZONTAL );
		fy = rcbItem.top + (( rcbItem.height() - fSum ) / 2);
		// The title is given the whole item width, even though it starts after the left margin.
		drawText(canvas, fx, fy, rcbItem.width(), m_strNewsTitle, -1, -1);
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
			// Unlike the other ticker items, no key data is set on this request.
			kReqData.setLastDataRequired(true);
			vRealData.add(kReqData);
		}
	}

	@Override
	public void initData()
	{
		super.initData();
		
		m_strCate3 = "";
		m_strCate2 = "";
		m_strCate1 = "";
		m_strTime = "";
		m_strDate = "";
		m_strItemCode = "";
		m_strIdentifier = "";
		m_strNewsTitle = "";
	}

	@Override
	public void procClickLink()
	{
		TickerConfig2.NewsConfig aNewsConfig;
		String	sSource = "";
		
		// The source stays empty when no config matches the three categories.
		aNewsConfig = TickerConfig2.getTickerNewsConfig(m_strCate1, m_strCate2, m_strCate3);
		if( aNewsConfig != null ){
			sSource = aNewsConfig.m_strNewsSource;
		}
		
		// m_strCate3 is used only for the lookup above and is not passed on.
		LinkData.setData("sNTitle", m_strNewsTitle);
		LinkData.setData("sHType", m_strCate1);
		LinkData.setData("sMType", m_strCate2);
		LinkData.setData("sDate", m_strDate);
		LinkData.setData("sTime", m_strTime);
		LinkData.setData("sID", m_strIdentifier);
		LinkData.setData("sCode", m_strItemCode);
		LinkData.setData("sSource", sSource);
		procOpenScreen(3, "5310", "5310", "X08m5314");
	}

	@Override
	public boolean setRealData(String strBcCode, byte[] pData, int nOffset)
	{
		if( !m_strBcCode.equals(strBcCode) ) return false;
		
		PacketBuffer	vPB;
		
		vPB = new PacketBuffer(pData, nOffset);
		
		// The fields are fixed-width and in order; the title starts 55 bytes in
		// (1+3+4+8+6+6+5+6+16) and is 150 bytes long.
		m_strCate1 = vPB.getStringNE(1).trim();
		m_strCate2 = vPB.getStringNE(3).trim();
		m_strCate3 = vPB.getStringNE(4).trim();
		m_strDate = vPB.getStringNE(8).trim();
		m_strTime = vPB.getStringNE(6).trim();
		m_strIdentifier = vPB.getStringNE(6).trim();
		vPB.seek(5, 1);
		
		m_strItemCode = vPB.getStringNE(6).trim();
		vPB.seek(16, 1);
		m_strNewsTitle = vPB.getStringNE(150).trim();
		
		return true;
	}

	@Override
	public void setConfig( TickerConfig aTickerConfig )
	{
	}
}
