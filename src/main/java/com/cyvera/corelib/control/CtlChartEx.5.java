package com.cyvera.corelib.control;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.request.TrRequest;
import app.control.Control;
import app.control.MessageListener;
import app.net.util.PacketBuffer;
import app.account.list.CloudConfigManager;
import app.account.list.LinkData;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENMarketCategoryType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENPacketPeriodType;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import drfn.UserProtocol;
import drfn.chartview.MainFrame;
import drfn.chartview.util.ChartUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;

// This file holds part of the CtlChartEx class: the handling of chart requests,
// the price-data helpers and the senders for several transactions.
// Members used here but declared in other parts:
//   public void OpenDlg(String dialogName)
//   public void drawYScalePriceLine(String price)
//   public ViewGroup.MarginLayoutParams getParams()
//   public void send_E4167()
//   public void send_E4655()
public class CtlChartEx extends RelativeLayout implements Control, MessageListener, UserProtocol
{
/*******************************************************************************/
	String m_sCtlName;

	private int m_nE1622;
	private int m_nE1127;

	private int m_nTotCount;
	private int m_nMarketIndicator;
	private String m_sPriceControls;
	private ENMarketCategoryType m_enMarketCategory;
	private boolean m_bIsLoadChart;

	String[] sPriceData;
	private String m_sGestureItemCode;
	private RelativeLayout chartLayout;
	private MainFrame chartView;
	private boolean m_bUseDrawPriceLine;
	FormManager m_oFormMgr;
	ControlManager m_oCtrlMgr;
	LAYOUT m_oLayout;


	public void openChart(String sStatus) {
		if(sStatus.equals("1")) {
			// A status of "1" hides the chart and takes it out of this view. Any other value shows
			// it.
			chartLayout.setVisibility(View.GONE);
			removeView(chartLayout);
		} else {
			// This chart is registered as ChartUtil's current frame before its layout is shown.
			ChartUtil._mainFrame = chartView;
			ChartUtil._neoChart = chartView.mainBase.baseP._chart;

			addView(chartLayout);
			chartLayout.setVisibility(View.VISIBLE);
		}
	}

	public void openConfigDialog() {
		OpenDlg("indicator");
	}
	
	@Override
	public void recalcLayout()
	{
		// Own layout is recalculated first, so getParams gives the new size that the chart is then
		// fitted to.
		m_oLayout.recalcLayout(this);
		
		MarginLayoutParams mp = getParams();
		LayoutParams lp = new LayoutParams(mp.width, mp.height);
		
		chartLayout.setLayoutParams(lp);
		chartView.resizeChart(chartLayout, false);		
	}
	
/*******************************************************************************/	
	@Override
	public void requestInfo(int val,Hashtable<String, String> data) {
		// Period codes: "0" tick, "1" minute, "2" day, "3" week, "4" month. The numbered minute
		// settings take their unit from data; all others use a unit of 1.
		if(val == ChartUtil.PERIOD_CONFIG_DAY)
		{
			period = "2";
			unit = "1";
		}else if(val == ChartUtil.PERIOD_CONFIG_WEEK)
		{
			period = "3";
			unit = "1";
		}else if(val == ChartUtil.PERIOD_CONFIG_MONTH)
		{
			period = "4";
			unit = "1";
		}else if(val == ChartUtil.PERIOD_CONFIG_MIN)
		{
			period = "1";
			unit = "1";
		}else if(val >= ChartUtil.PERIOD_CONFIG_MIN1 && val <= ChartUtil.PERIOD_CONFIG_MIN6)
		{
			period = "1";
			unit = data.get("unit");
		}else if(val == ChartUtil.PERIOD_CONFIG_TIC)
		{
			period = "0";
			unit = "1";
		}else if(val == ChartUtil._TAG_STORAGE_TYPE)
		{
			String code = data.get("symbol");
			unit = data.get("unit");
			period = data.get("period");
			String selIndex = data.get("selIndex");

			if(selIndex == null)
				selIndex = "1";

			// The payload has the form "code;period;unit".
			String strCode = code + ";" + period + ";" + unit;

			if(m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK)
			{
				// A request fires when no chart is loaded yet or when the selected index is above
				// 0. GTS stock also fires whenever ChartUtil.bIsMulti is set. A missing selIndex
				// counts as "1".
				if(ChartUtil.bIsMulti || !m_bIsLoadChart || (m_bIsLoadChart && selIndex != null &&  Integer.parseInt(selIndex) > 0)){

					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnRequestData", "IS" , "<<1>><<" + strCode + ">>");
				}
			}
			else
			{
				if(!m_bIsLoadChart || (m_bIsLoadChart && selIndex != null &&  Integer.parseInt(selIndex) > 0)){
                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnRequestData", "IS", "<<1>><<" + strCode + ">>");
				}
			}
		}
		else if(val == ChartUtil._TAG_DATACNT_CONFIG)
		{

		}
		else if(val == ChartUtil._TAG_VIEWCNT_CONFIG)
		{

		}
		else if(val == ChartUtil._TAG_REQUESTADD_TYPE)
		{

			if (data == null) return;
			String nKey = data.get("nKey");
			
			// While m_isConti is true, no further keyed scroll request is sent from here. A blank
			// key also skips this branch.
			if(m_oFormMgr != null && m_isConti == false && (!nKey.trim().equals("")))
			{
				m_isConti = true;
				
				// A key is cut to its first 8 characters, the yyyyMMdd part, before parsing. The
				// request key is one less than the parsed value; if parsing fails, it is retried
				// with "/" removed, and if that also fails the key becomes 0.
				if(nKey.length() > 8) nKey = new String(nKey.substring(0,8));
				
				int nParseKey = 0;
				
				try
				{
					if(nKey.equals("")) nParseKey = 0;
					else nParseKey = Integer.parseInt(nKey) - 1;
				}
				catch(Exception ss)
				{
					try
					{
						nParseKey = Integer.parseInt(nKey.replace("/", "")) - 1;	
					}
					catch(Exception eee)
					{
						nParseKey = 0;
					}					
				}				
				
				String sScrollKey = "<<" + nParseKey + ">>";
				
				// The weekly key is moved back 7 days with Calendar so that month and year
				// boundaries roll over. This runs only for a positive key, which must have at
				// least 8 digits for the substrings to work.
				if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)
				{
					if(nParseKey > 0)
					{
						// weekly data continues from one week before the key date
						String strKey = String.valueOf(nParseKey);
						Calendar oCalender = GregorianCalendar.getInstance();				
						oCalender.set(Integer.parseInt(strKey.substring(0, 4)), Integer.parseInt(strKey.substring(4, 6)) - 1, Integer.parseInt(strKey.substring(6, 8)));
						oCalender.add(Calendar.DAY_OF_MONTH, -7);					
						
						sScrollKey = "<<" + String.format("%d%02d%02d", oCalender.get(Calendar.YEAR), oCalender.get(Calendar.MONTH) + 1, oCalender.get(Calendar.DAY_OF_MONTH)) + ">>";
					}
				}				
				
				m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnScrollEnd", "S", sScrollKey);
			}
			else
			{				
				// Tick and minute charts still ask for more data when no key could be used,
				// sending an empty scroll key.
				if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_TICK || m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE)
				{
					m_isConti = true;
					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnScrollEnd", "S", "");
				}							
			}
			
		}
		else if( val == ChartUtil._TAG_REQUEST_MARKET_TYPE) {

			//시장구분데이터
			if( data.get("nTotCount") != null )
			{
				// nTotCount becomes the record count written into the request packets below.
				m_nTotCount = Integer.parseInt(data.get("nTotCount"));

				// The title picks the transaction. News count and ex-rights are only requested for
				// daily data.
				if( data.get("title").equals("뉴스건수") || data.get("title").equals("권리락") )
				{
					if(m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY) send_E1127();
					return;
				}
				else if( data.get("title").equals("기준선전일") )
				{
					send_E4655();
					return;
				}
				else if( data.get("title").equals("공매도수량") || data.get("title").equals("신용"))
				{
					if(m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_STOCK) send_E1622();
					return;
				}
				else if( data.get("title").equals("대주") ) {
					if(m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_STOCK && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY) {
						send_E1403();
					} else {
						// When no request is made, an End marker is passed to the chart in place
						// of data.
						chartView.setMarketData("대주:End", null);
					}
					return;
				} else if ( data.get("title").equals("대차잔고") ) {
					if(m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_STOCK && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY) {
						send_E4167();
					} else {
						chartView.setMarketData("대차잔고:End", null);
					}
					return;
				}
				else if( data.get("title").equals("외국인지분율") )
				{
					// Only the foreign-ownership title sets 0. send_E1622 reads this value to
					// choose its byte layout.
					m_nMarketIndicator = 0;
				}
				else
				{
					m_nMarketIndicator = 1;
				}

				send_E1622();

			}

		} else if ( val == ChartUtil._TAG_SELEDTED_CHART ) {

			if(m_enMarketCategory != ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK)
			{
				// Only the field is cleared here. The local sPriceData declared below shadows it.
				sPriceData = null;
			}

			String selIndex = data.get("selIndex");
			int nSelected = Integer.parseInt(selIndex);
			String sPriceData = data.get("priceInfo");

			// The event carries a 1-based index, so the chart's index is increased by 1.
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnSelectedChart", "IS", "<<" + (nSelected + 1) + ">><<" + sPriceData + ">>");

		} else if ( val == ChartUtil._TAG_RESET_MULTICODES ) {

			String strKey2 = data.get("totNum");
			int nSelected = Integer.parseInt(strKey2);
			strKey2 = data.get("sCodeData");
			String strKey3 = data.get("sRealData");
			strKey2 = "<<" + nSelected + ">><<" + strKey2 + ">><<" + strKey3 + ">>";
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnDivideChart", "ISS", strKey2);

		} else if ( val == ChartUtil._TAG_SAVE_CLOUD ) {
			CloudConfigManager.getInstance(getContext()).onChangedChartConfig();
			
			Toast.makeText(getContext(), "차트설정 변경 내용이 저장되었습니다.",
					Toast.LENGTH_SHORT).show();
		} else if( val == ChartUtil._TAG_SET_PERIOD_UNITS){

			String strPeriodList = data.get("periodList");
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChangePeriod", "S", "<<" + strPeriodList + ">>");
			
		} else if( val == ChartUtil._TAG_SET_ADJUSTEDSTOCK){
			
			String adjustedStock = "<<"+(String)data.get("adjustedStock")+">>";
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChangeAdjustedStock", "S", adjustedStock);
		}
		else if( val == ChartUtil._TAG_REQUESTADD_BYNUMBER) {
			
			String viewNum = "<<"+(String)data.get("viewnum")+">>";
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnByNumber", "S", viewNum);	
		}
		else if( val == ChartUtil._TAG_SHOW_NEWS_SCREEN )
		{
			String symbol = data.get("symbol");
			String date = data.get("date");
			
			String symbol1 = "<<"+symbol+">>";
			String date1 = "<<"+date+">>";
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName),"OnShowNewsScreen", "SS", symbol1+date1);
		}
		else if( val == ChartUtil._TAG_SELECT_VIEW )
		{
			ChartUtil._mainFrame = chartView;
			ChartUtil._neoChart = chartView.mainBase.baseP._chart;
		}
		else if( val == ChartUtil._TAG_TOOL_DESELECT )
		{
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnToolDeselect", "S", "<<0>>");
		}
		else if( val == ChartUtil._TAG_SAVELOADMENU_DESELECT )
		{
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnSaveLoadMenuDeselect", "S", "<<0>>");
		}
		else if( val == ChartUtil._TAG_CHART_TOUCHED )
		{
			String date = String.valueOf(data.get("date"));
			String candle_price = String.valueOf(data.get("candle_price"));
			String yScale_Price = String.valueOf(data.get("yscale_price"));
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChartTouch", "S", "<<" + date + ";" + candle_price + ";" + yScale_Price + ">>");
		}
		else if( val == ChartUtil._TAG_INDICATOR_CLOSE_EVENT )
		{
			String strInitType = data.get("inittype");
			
			if(strInitType != null && strInitType.equals("1")) ;
					
		}
		else if( val == ChartUtil._TAG_SEND_YSCALEDRAGPRICE )
		{
			String strYScaleDragPrice = (String)data.get("yscaleDragPrice");
			// Thousands separators are removed before the price is drawn and sent on.
			strYScaleDragPrice = strYScaleDragPrice.replace(",", "");
			
			if(m_bUseDrawPriceLine)
				drawYScalePriceLine(strYScaleDragPrice);
			
			String strYscaleDragPrice1 = "<<"+strYScaleDragPrice+">>";
				
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChangeYScaleDragPrice", "S", strYscaleDragPrice1);
		}
		else if( val == ChartUtil._TAG_DRAW_PATTERN )
		{
			sendPattern();
		}
		else if( val == ChartUtil._TAG_REQUESTADD_VIEW_COUNT )
		{
			String viewNum = "<<"+(String)data.get("viewnum")+">>";
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChangeViewCount", "S", viewNum);
		}
		else if( val == ChartUtil._TAG_DRAW_SPIDER )
		{
			String levelDatas = "<<"+(String)data.get("levelDatas")+">>";
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChangeLevel", "S", levelDatas);
		}
	}
/*******************************************************************************/		
	
	public void resetPriceData(String key)
	{
		if(m_sPriceControls != null && !m_sPriceControls.equals(""))
		{
			// m_sPriceControls must name at least six controls separated by ';'. Their captions
			// are read in the order start, high, low, tick volume, tick gap, volume price.
			String[] _sPriceConrols = m_sPriceControls.split(";");
			
			Control _priceCtls_0 = m_oCtrlMgr.getCtlObject(_sPriceConrols[0]);
			Control _priceCtls_2 = m_oCtrlMgr.getCtlObject(_sPriceConrols[1]);
			Control _priceCtls_4 = m_oCtrlMgr.getCtlObject(_sPriceConrols[2]);
			Control _priceCtls_6 = m_oCtrlMgr.getCtlObject(_sPriceConrols[3]);
			Control _priceCtls_7 = m_oCtrlMgr.getCtlObject(_sPriceConrols[4]);
			Control _priceCtls_8 = m_oCtrlMgr.getCtlObject(_sPriceConrols[5]);			
			
			String defValueStartPrice	= _priceCtls_0.getCaption();
			String defValueHighPrice	= _priceCtls_2.getCaption();
			String defValueLowPrice		= _priceCtls_4.getCaption();
			String defValueTickVolume	= _priceCtls_6.getCaption();
			String defValueTickGap		= _priceCtls_7.getCaption();
			String defValueVolumePrice	= _priceCtls_8.getCaption();

			chartView.resetPriceData( defValueStartPrice , defValueHighPrice, defValueLowPrice, defValueTickVolume, defValueTickGap, defValueVolumePrice );
			
		}
	}
	
	public void sendPattern()
	{
		if( chartView == null ) return;
		
		String pat = chartView.getPatternInput(false);
		// Inputs shorter than 80 characters are not sent.
		if( pat.length() < 80 ) return;
		
		// pad the pattern with "999" up to 120 entries
		int end = 120 - pat.length()/3;
		for( int idx = 0; idx < end; idx++){
			pat += "999";
		}
		pat = "<<" + pat + ">>";
		
		m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnPatternDrawEnd", "S", pat);
	}	
	
	/*******************************************************************************/
	private int m_nE1403;
	
	private String period;
	private String unit;
	private boolean	m_isConti;
	private ENPacketPeriodType m_enPacketPeriod;
	/*******************************************************************************/
	public void 	// 뉴스건수, 권리락
	send_E1127()
	{
		// Only stock items are requested. Other categories return without sending.
		if(m_enMarketCategory != ENMarketCategoryType.GE_MARKET_CATE_STOCK) return;


		// The date field is today's device date in yyyyMMdd, 8 characters.
		SimpleDateFormat formData = new SimpleDateFormat ( "yyyyMMdd", Locale.KOREA );
		Date time = new Date ();
		String date = formData.format( time );
		String code = "";

		// An empty gesture code falls back to the linked code at index 1.
		if(m_sGestureItemCode.equals(""))
			code = LinkData.getCodeData( 1 );
		else
			code = m_sGestureItemCode;

		PacketBuffer p = new PacketBuffer ( 39 );
		p.setAttrUse(true);
		p.setStringNE( code, 6 );
		p.setStringNE( date, 8 );
		p.setStringNE( m_nTotCount + "", 4 );
		p.setStringNE( m_nTotCount + "", 3 );
		// Each flag is masked to 7 bits before being written.
		p.setByte( (byte) (0x7f & 'K'));
		p.setByte( (byte) (0x7f & '1'));

		byte [] destData = p.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode( "E1127" );
		req.setPacketFlag( (byte)0x80 );
		req.setReqData( destData );

		// The request key is stored even when it is negative.
		int key = NetSession.requestData( req );
		if( key < 0 )
		{
			Log.e( "ChartView", "===  Request Error  ===" );
		}

		m_nE1127 = key;
	}
	public void 	// 대주
	send_E1403()
	{
		if(m_enMarketCategory != ENMarketCategoryType.GE_MARKET_CATE_STOCK) return;

		SimpleDateFormat formData = new SimpleDateFormat ( "yyyyMMdd", Locale.KOREA );
		Date time = new Date ();
		String date = formData.format( time );
		String code = "";

		if(m_sGestureItemCode.equals(""))
			code = LinkData.getCodeData( 1 );
		else
			code = m_sGestureItemCode;

		PacketBuffer p = new PacketBuffer ( 39 );
		p.setAttrUse(true);
		p.setStringNE( code, 6 );
		p.setStringNE( date, 8 );
		// The count field is 3 characters, so the count is capped at 900. For example, 1200 is
		// sent as "900".
		if(m_nTotCount > 900)
			p.setStringNE( 900 + "", 3 );
		else
			p.setStringNE( m_nTotCount + "", 3 );
		p.setByte( (byte) (0x7f & 'k' ));

		byte [] destData = p.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode( "E1403" );
		req.setPacketFlag( (byte)0x80 );
		req.setReqData( destData );

		int key = NetSession.requestData( req );
		if( key < 0 )
		{
			Log.e( "ChartView", "===  Request Error  ===" );
		}

		m_nE1403 = key;
	}

	public void   			// 시장지표 (공매도수량, 신용, 외국인지분율 등)
	send_E1622()
	{
		if(m_enMarketCategory != ENMarketCategoryType.GE_MARKET_CATE_STOCK) return;

		SimpleDateFormat formData = new SimpleDateFormat ( "yyyyMMdd", Locale.KOREA );
		Date time = new Date ();
		String date = formData.format( time );
		String code = "";

		if(m_sGestureItemCode.equals(""))
			code = LinkData.getCodeData( 1 );
		else
			code = m_sGestureItemCode;

		PacketBuffer p = new PacketBuffer ( 42 );
		p.setAttrUse(true);
		p.setStringNE( code, 6 );
		p.setStringNE( date, 8 );
		p.setStringNE( m_nTotCount + "", 4 );

		// Period byte: '1' daily, '2' weekly, '3' monthly, a space otherwise.
		if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY )
			p.setByte( (byte) (0x7f & '1'));
		else if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY )
			p.setByte( (byte) (0x7f & '2'));
		else if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY )
			p.setByte( (byte) (0x7f & '3'));
		else
			p.setByte( (byte) (0x7f & ' '));

		//외국인지분율만 1개 나머지는 2개
		if(m_nMarketIndicator == 0) {
			p.setByte( (byte) (0x7f & '1'));
		} else {
			p.setByte( (byte) (0x7f & ' '));
			p.setByte( (byte) (0x7f & '1'));
		}

		p.setByte( (byte) (0x7f & '1'));
		p.setByte( (byte) (0x7f & '1'));
		p.setByte( (byte) (0x7f & '1'));

		byte [] destData = p.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode( "E1622" );
		req.setPacketFlag( (byte)0x80 );
		req.setReqData( destData );

		int key = NetSession.requestData( req );
		if( key < 0 )
		{
			Log.e( "ChartView", "===  Request Error  ===" );
		}
		m_nE1622 = key;
	}
	/*******************************************************************************/
}
