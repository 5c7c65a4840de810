package com.cyvera.corelib.control;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.XmlAttribute;
import com.lanvatix.engine.parser.TBXML.XmlElement;
import com.cyvera.corelib.control.chart.ChartDraw.DATAITEM;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;
import com.cyvera.corelib.form.FormManager;

import drfn.UserProtocol;
import drfn.chartview.MainFrame;
import drfn.chartview.util.ChartUtil;

import app.control.Control;
import app.control.MessageListener;
import app.request.RequestTranData;

import app.net.util.PacketBuffer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Chart control built from a form XML element. It turns fixed-width response records into chart
 * series, keyed by request ID and block name.
 */
public class CtlChartEx extends RelativeLayout implements Control,MessageListener, UserProtocol
{
	/**
	 * When true, a touch that starts on the chart keeps parent views from taking over the scroll.
	 */
	private boolean		m_bDisableInterceptScroll;
	

	LAYOUT m_oLayout;
	FormManager 		m_oFormMgr;

	
	@Override
	public Boolean initWithXMLAttribute(TBXML oFormXml, XmlElement xeElement)
	{	
		String sName, sValue;
		for(XmlAttribute atAttr = xeElement.firstAttribute; atAttr != null; atAttr = atAttr.next)
		{
			// Attributes of the element itself and of DEFINFO, CHARTBLOCK and INDICATIONBLOCK all
			// go through initProperty in document order. Child element names that are not matched
			// below are ignored.
			sName = oFormXml.attributeName(atAttr); 
			sValue = oFormXml.attributeValue(atAttr);			
			initProperty(sName, sValue);
		}
		for(XmlElement xeProperty = xeElement.firstChild; xeProperty != null; xeProperty = xeProperty.nextSibling)
		{
			sName = oFormXml.elementName(xeProperty);
			if(sName.equals("DEFINFO"))
			{
				for(XmlAttribute atAttr = xeProperty.firstAttribute; atAttr != null; atAttr = atAttr.next)
				{
					sName = oFormXml.attributeName(atAttr); 
					sValue = oFormXml.attributeValue(atAttr);			
					initProperty(sName, sValue);
				}
			} 
			else if(sName.equals("DATASETTING"))
			{	
				// Each DATASETTING element replaces the whole list, so only the last one in the
				// form is kept. An element with no children leaves an empty list, not null.
				if(m_arrDataItemList != null)
				{
					m_arrDataItemList.clear();
					m_arrDataItemList = null;
				}
				
				m_arrDataItemList = new ArrayList<DATAITEM>();
				
				for(XmlElement xeDataItem = xeProperty.firstChild; xeDataItem != null; xeDataItem = xeDataItem.nextSibling)
				{
					XmlAttribute atAttr = xeDataItem.firstAttribute;
					
					DATAITEM oDataItem = new DATAITEM();
					
					while(atAttr != null){
						sName = oFormXml.attributeName(atAttr); 
						sValue = oFormXml.attributeValue(atAttr);
						
						oDataItem.setImportData(sName, sValue);
						
						atAttr = atAttr.next;
					}
					
					// A data item becomes a candle only if open, high and low are all set. If any
					// one of them is missing, the item falls back to a line.
					if(oDataItem.m_oImportOpen != null && oDataItem.m_oImportHigh != null && oDataItem.m_oImportLow != null)
						oDataItem.m_KindType = GlobalEnums.ENPriceKindType.GE_PRICE_KIND_CANDLE;
					else
						oDataItem.m_KindType = GlobalEnums.ENPriceKindType.GE_PRICE_KIND_LINE;
					
					m_arrDataItemList.add(oDataItem);
				}
			} 
			else if(sName.equals("CHARTBLOCK"))
			{
				for(XmlAttribute atAttr = xeProperty.firstAttribute; atAttr != null; atAttr = atAttr.next)
				{
					sName = oFormXml.attributeName(atAttr); 
					sValue = oFormXml.attributeValue(atAttr);	
					initProperty(sName, sValue);
				}
				
				for (XmlElement xeChart = xeProperty.firstChild; xeChart != null; xeChart = xeChart.nextSibling) 
				{					
					for(XmlAttribute atAttr = xeChart.firstAttribute ;atAttr != null;atAttr = atAttr.next)
					{
					}
				}
			} else if(sName.equals("INDICATIONBLOCK"))
			{
				for(XmlAttribute atAttr = xeProperty.firstAttribute; atAttr != null; atAttr = atAttr.next)
				{
					sName = oFormXml.attributeName(atAttr); 
					sValue = oFormXml.attributeValue(atAttr);	
					initProperty(sName, sValue);
				}
				
				for (XmlElement xeIndication = xeProperty.firstChild; xeIndication != null; xeIndication = xeIndication.nextSibling) 
				{					
					for(XmlAttribute atAttr = xeIndication.firstAttribute; atAttr != null; atAttr = atAttr.next)
					{
					}
				}
			}
		}
		
		// initChart runs only after every child element has been parsed, so it sees the final
		// properties and data item list. This method always returns true.
		initChart();
		
		return true;
	}


	@Override
	public boolean isVisible() 
	{
		// m_oLayout must be assigned before this is called, or the call throws
		// NullPointerException.
		return m_oLayout.isVisible();
	}

///////////////////////////////////////////////////////////////////////////////
//Message 		
//////////////////////////////////////////////////////////////////////////////		
	@Override
	public void onChangeParentSize(int nScrType, int nScrRatio, int nWidth, int nHeight) 
	{
		if(!m_oLayout.isAutoResize()) return;
		// These two specific values skip the resize even when auto-resize is enabled.
		if(nScrType == 1282 || nScrRatio == 554) return;
		
		// chartLayout takes the width and height that setAutoResizeRect has just computed. The
		// chart is resized after the new params are applied.
		m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), nWidth, nHeight);
		ViewGroup.MarginLayoutParams marginP = getParams();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(marginP.width, marginP.height);
		
		chartLayout.setLayoutParams(params);
		chartView.resizeChart(chartLayout, true);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		getHeight();
		getWidth();
	}
	
	@Override
	public boolean onInterceptTouchEvent (MotionEvent ev) 
	{
		// Once set on ACTION_DOWN, the request keeps ancestors from intercepting for the rest of
		// that gesture. super is still called so this layout's own interception is unchanged.
		if (m_bDisableInterceptScroll && ev.getAction() == MotionEvent.ACTION_DOWN)
			requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
	
	private MainFrame chartView;
	
	private RelativeLayout chartLayout;
	
	//Data List
	private ArrayList<DATAITEM> m_arrDataItemList;
	
	private int m_nE4622;
	private int m_nE4613;
	private int m_nE4611;
	private int m_nE1622;
	private int m_nE1127;		
	private int m_nE1403;		
	private int m_nE4167;		
	private int m_nE4655;	
	
	private int m_nTotCount;
	
	/** Chart Save **/
	private int m_nSAH00012U;		
	/** Chart Load **/
	private int m_nSAH00013S;		
	
	/** Load File Name **/
	private String m_sLoadFileName;

	@Override
	public void onReleaseData(int nRqID) 
	{
		if(nRqID == m_nE4611 || nRqID == m_nE4613 || nRqID == m_nE4622)
		{
		}
	}
	
	@Override
	public void onRequestData(RequestTranData oRequest) {
		
		// A null or zero-length payload is logged and never parsed, so no branch below sees an
		// empty buffer.
		if(oRequest.getData() != null && oRequest.getDataLength()>0 )
		{

				PacketBuffer oData = new PacketBuffer(oRequest.getData(), oRequest.getDataLength());
				oData.setAttrUse(true);

				if(oRequest.getRqID() == m_nSAH00012U) {
					Toast.makeText(this.getContext(), "Chart Configuration is saved.", Toast.LENGTH_SHORT).show();
				} else if(oRequest.getRqID() == m_nSAH00013S) {
					// The first 176 bytes of the response come before the string that holds the
					// saved state.
					oData.skipData(176);

					String strAlias = null;
					try {
						strAlias = oData.getString();				
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// the first 7 characters hold the length of the encoded data that follows
					int nAliasLen = -1;
					// strAlias null, too short or without a numeric prefix leaves nAliasLen at -1,
					// which sends the response to the error log below.
					if(strAlias != null && strAlias.length() >= 7)
					{
						try {
							nAliasLen = Integer.parseInt(strAlias.substring(0, 7));
						} catch (NumberFormatException e2) {
							nAliasLen = -1;
						}
					}
					// The length prefix must fit in what follows it, or substring would throw. For
					// example, "0000012" followed by 12 characters gives substring(7, 19).
					if(nAliasLen >= 0 && nAliasLen <= strAlias.length() - 7)
					{
						strAlias = strAlias.substring(7, nAliasLen+7);
						CtlChartEx.setCloudData(ChartUtil.getDecodeData(strAlias));
						chartView.loadLastSaveState(m_sLoadFileName);
						Toast.makeText(this.getContext(), "Chart Configuration is loaded.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Log.e("ChartExView", "===  Response Error  ===");
					}
				} else if(oRequest.getRqID() == m_nE4611 || oRequest.getRqID() == m_nE4613)
				{

					int i = 1;
					if(oRequest.getBlockName().equals("E4611OutBlock2") || oRequest.getBlockName().equals("E4613OutBlock2"))
					{									
						if(m_nTotCount>0)
						{
							// Only the first m_nTotCount entries are ever written. Java
							// initializes the rest of the m_nTotCount * 64 slots to 0.0.
							double[] dData = new double[m_nTotCount * 64];	
							
							// nCount is capped at m_nTotCount so that the index m_nTotCount - i
							// below never goes negative. The divisor (27) is the byte length of
							// one record, and each loop pass has to consume exactly that many
							// bytes or every later record is read at a shifted offset.
							int nCount = oRequest.getDataLength() / 27;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							// Records are stored from the end of the array backwards. With
							// m_nTotCount 5 and nCount 3, passes i=1 and i=2 fill indices 4 and 3,
							// and the next loop zeroes indices 2, 1 and 0.
							while(i<nCount)
							{
								dData[m_nTotCount - i] 	= oData.getDouble(8, 2);
								oData.skipData(10);
								oData.skipData(9);
								i++;
							}
							
							while(i<=m_nTotCount)
							{
								dData[m_nTotCount - i] 	= 0.0;
								i++;
							}
							
							chartView.setMarketData("BaseMarket", dData);
						}
					}
				
				} else if(oRequest.getRqID() == m_nE4622)
				{
					int j = 1;
					if(oRequest.getBlockName().equals("E4622OutBlock2"))
					{				
						if(m_nTotCount>0)
						{
							double[] dData = new double[m_nTotCount * 64];		
							
							// Each record here is 26 bytes: an 8-byte value followed by two
							// skipped 9-byte fields.
							int nCount = oRequest.getDataLength() / 26;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							while(j<nCount)
							{
								dData[m_nTotCount - j] 	= oData.getDouble(8, 0);
								oData.skipData(9);
								oData.skipData(9);
										
								j++;
							}
							
							while(j<=m_nTotCount)
							{
								dData[m_nTotCount - j] 	= 0.0;
								j++;
							}
							
							chartView.setMarketData("BaseMarket", dData);
						}
					}
					
				} else if(oRequest.getRqID() == m_nE1622)
				{					
					if(oRequest.getBlockName().equals("E1622OutBlock"))
					{								
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData = new double[m_nTotCount * 64];		
					
							int nCount = oRequest.getDataLength() / 26;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							while(k<nCount)
							{	
								oData.skipData(8);
								dData[m_nTotCount - k] 	= oData.getDouble(5,2);
								oData.skipData(10);
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData[m_nTotCount - k] 	= 0.0;
								k++;
							}
							
							// The series name passed to setMarketData is the key the chart uses
							// for this series. Keep its exact text, including any ":End" suffix.
							chartView.setMarketData("외국인지분율:End", dData);
						}
					} else if(oRequest.getBlockName().equals("E1622OutBlock1"))
					{								
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData1 = new double[m_nTotCount * 64];		
							double[] dData2 = new double[m_nTotCount * 64];	
							double[] dData3 = new double[m_nTotCount * 64];	
							double[] dData4 = new double[m_nTotCount * 64];	
							double[] dData5 = new double[m_nTotCount * 64];	
							double[] dData6 = new double[m_nTotCount * 64];	
							double[] dData7 = new double[m_nTotCount * 64];	
							double[] dData8 = new double[m_nTotCount * 64];	
					
							int nCount = oRequest.getDataLength() / 97;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							k = 1;
							try
							{
								// Unlike the other blocks, this loop runs while k <= nCount, so it
								// reads nCount records. An exception stops it with k at the first
								// unfilled index, and the zero fill continues from there.
								while(k<nCount + 1)
								{	
									
									oData.skipData(8);
									dData1[m_nTotCount - k] 	= oData.getDouble(9, 0);
									dData2[m_nTotCount - k] 	= oData.getDouble(11, 0);
									dData3[m_nTotCount - k] 	= oData.getDouble(9, 0);
									dData4[m_nTotCount - k] 	= oData.getDouble(11, 0);
									dData5[m_nTotCount - k] 	= oData.getDouble(9, 0);
									dData6[m_nTotCount - k] 	= oData.getDouble(11, 0);
									dData7[m_nTotCount - k] 	= oData.getDouble(9, 0);
									dData8[m_nTotCount - k] 	= oData.getDouble(11, 0);
									k++;
								}
							} catch(Exception e)
							{
								
							}
							
							// dData7 and dData8 are not listed here, but their unfilled entries
							// are already 0.0 from allocation.
							while(k<=m_nTotCount)
							{
								dData1[m_nTotCount - k] 	= 0.0;
								dData2[m_nTotCount - k] 	= 0.0;
								dData3[m_nTotCount - k] 	= 0.0;
								dData4[m_nTotCount - k] 	= 0.0;
								dData5[m_nTotCount - k] 	= 0.0;
								dData6[m_nTotCount - k] 	= 0.0;
								k++;
							}
							
							chartView.setMarketData("외국인순매수_기타외국인 포함", dData1);
							chartView.setMarketData("외국인누적_기타외국인 포함", dData2);
							chartView.setMarketData("기관순매수", dData3);
							chartView.setMarketData("기관누적", dData4);
							chartView.setMarketData("개인순매수", dData5);
							chartView.setMarketData("개인누적", dData6);
							chartView.setMarketData("외국인순매수", dData7);
							chartView.setMarketData("외국인누적:End", dData8);
							
							
								
						}
					}
					else if(oRequest.getBlockName().equals("E1622OutBlock2"))
					{								
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData = new double[m_nTotCount * 64];		
							int nCount = oRequest.getDataLength() / 19;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							// Any read failure ends the loop early. The remaining slots, counting
							// down from m_nTotCount - k, are then zeroed.
							while(k<nCount)
							{	
								try
								{
									oData.skipData(8);
									dData[m_nTotCount - k] 	= oData.getDouble(9, 0);
								}catch(Exception e)
								{
									break;
								}
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData[m_nTotCount - k] 	= 0.0;
								k++;
							}
							
							// Only an exact match of 999999999 is replaced. All other values pass
							// through unchanged.
							for(k=0; k<m_nTotCount; k++)
							{
								if(dData[k] == 999999999)
									dData[k] = 999999999999.0;
							}
							
							chartView.setMarketData("신용:End", dData);
						}
					}else if(oRequest.getBlockName().equals("E1622OutBlock3"))
					{								
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData = new double[m_nTotCount * 64];		
					
							int nCount = oRequest.getDataLength() / 22;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							while(k<nCount)
							{	
								try
								{
									oData.skipData(8);
									dData[m_nTotCount - k] 	= oData.getDouble(12, 0);
								}catch(Exception e)
								{
									break;
								}
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData[m_nTotCount - k] 	= 0.0;
								k++;
							}
							
							chartView.setMarketData("공매도수량:End", dData);
						}
					}
					
				} else if(oRequest.getRqID() == m_nE1127)
				{					
					if(oRequest.getBlockName().equals("E1127OutBlock"))
					{
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData1 = new double[m_nTotCount * 64];		
							double[] dData2 = new double[m_nTotCount * 64];	
							double[] dData3 = new double[m_nTotCount * 64];																
					
							int nCount = oRequest.getDataLength() / 49;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							while(k<nCount)
							{	
								oData.skipData(12);
								oData.skipData(7);
								oData.skipData(7);
								oData.skipData(7);
								dData1[m_nTotCount - k] 	= oData.getDouble(1, 0);
								dData2[m_nTotCount - k] 	= oData.getDouble(5, 0);
								dData3[m_nTotCount - k] 	= oData.getDouble(3, 0);
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData1[m_nTotCount - k] 	= 0.0;
								dData2[m_nTotCount - k] 	= 0.0;
								dData3[m_nTotCount - k] 	= 0.0;
								k++;
							}

							chartView.setMarketData("락구분", dData1);
							chartView.setMarketData("락비율", dData2);
							chartView.setMarketData("뉴스건수:End", dData3);
						}
					}
				} else if(oRequest.getRqID() == m_nE1403) 
				{					
					if(oRequest.getBlockName().equals("E1403OutBlock1"))
					{				
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData1 = new double[m_nTotCount * 64];		
							double[] dData2 = new double[m_nTotCount * 64];																
					
							int nCount = oRequest.getDataLength() / 107;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							while(k<nCount)
							{	
								Log.d("ChartExView", k + " ===  Response ===" + oData.getString(8));
								oData.skipData(7);
								oData.skipData(7);
								oData.skipData(7);
								oData.skipData(7);
								oData.skipData(9);
								oData.skipData(8);
								dData1[m_nTotCount - k] = oData.getDouble(9, 0);
								dData2[m_nTotCount - k] = oData.getDouble(9, 0);
								oData.skipData(10);
								oData.skipData(15);
								
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData1[m_nTotCount - k] 	= 0.0;
								dData2[m_nTotCount - k] 	= 0.0;
								k++;
							}

								chartView.setMarketData("대주:End", dData2);
						}
					}
				} else if(oRequest.getRqID() == m_nE4167)
				{					
					if(oRequest.getBlockName().equals("E4167OutBlock"))
					{
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData1 = new double[m_nTotCount * 64];			
							double[] dData2 = new double[m_nTotCount * 64];
															
							int nCount = oRequest.getDataLength() / 167;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							while(k<nCount)
							{	
								oData.skipData(8);
								dData1[m_nTotCount - k] 	= oData.getLong(10);
								oData.skipData(6);
								oData.skipData(15);
								oData.skipData(7);
								oData.skipData(1);
								oData.skipData(6);
								oData.skipData(5);
								oData.skipData(9);
								oData.skipData(15);
								oData.skipData(16);
								oData.skipData(16);
								dData2[m_nTotCount - k] 	= oData.getDouble(16, 0);
								oData.skipData(16);
								oData.skipData(6);
								
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData1[m_nTotCount - k] 	= 0.0;
								dData2[m_nTotCount - k] 	= 0.0;
								k++;
							}
							
								chartView.setMarketData("대차잔고:End", dData2);
						}
					}
				} else if(oRequest.getRqID() == m_nE4655)
				{					
					if(oRequest.getBlockName().equals("E4655OutBlock"))
					{
						// Only the first record is read: 8 characters are skipped, then four
						// 15-character fields are read. With fields "100", "120", "90" and "110",
						// sData becomes "giPreOpen:100,giPreHigh:120,giPreLow:90,giPreClose:110".
						if(m_nTotCount>0) {
							oData.getStringNE(8);
							
							String str1 = oData.getStringNE(15);
							String str2 = oData.getStringNE(15);
							String str3 = oData.getStringNE(15);
							String str4 = oData.getStringNE(15);
							
							String sData = String.format("giPreOpen:%s,giPreHigh:%s,giPreLow:%s,giPreClose:%s", str1, str2, str3, str4);						
							
							if(chartView != null)
								chartView.setMethod("setBaselineData", sData);
						}
					}
				}
		} else {
			Log.e("ChartExView", "===  Response Error  ===");
		}

	}

}
