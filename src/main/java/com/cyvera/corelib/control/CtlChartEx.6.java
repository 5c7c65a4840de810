package com.cyvera.corelib.control;

import android.util.Log;
import android.widget.RelativeLayout;
import app.account.list.LinkData;
import app.net.util.PacketBuffer;
import app.control.Control;
import app.control.MessageListener;
import app.data.tran.FieldValue;
import app.request.TrRequest;
import com.cyvera.corelib.control.chart.ChartDraw.DATAITEM;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import drfn.UserProtocol;
import drfn.chartview.MainFrame;
import drfn.chartview.util.ChartUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CtlChartEx extends RelativeLayout implements Control, MessageListener, UserProtocol
{
	private ArrayList<DATAITEM> m_arrDataItemList;
	
	String m_sCtlName;
	private boolean m_isConti;
	private boolean m_bIsXScroll;
	private boolean m_bIsLoadChart;
	private int     m_nE4611;
	private int     m_nE4613;
	private int     m_nE4622;
	private int     m_nTotCount;
	private int     m_nDataCount;
	private int     m_nE4167;
	private int     m_nE4655;
	private boolean m_bHaveToolbar;
	private String m_sAssetCode;
	private String  m_sAssetName;
	private String  m_sBoundMark;
	private double  m_dDivideValue;
	private double[]  strOpens;
	private double[]  strHighs;
	private double[]  strLows;
	private double[]  strCloses;
	private double[]  strVolumes;
    private double[]  strValues;
    private String[]  strDates;
    private String    nKey;
    private String   m_sGestureItemCode;
    private String unit;
    private String period;
    String[]  m_sEventTRList;
	private GlobalEnums.ENMarketCategoryType m_enMarketCategory;
	private GlobalEnums.ENPacketPeriodType	m_enPacketPeriod;
    
	public boolean m_bEnableGesture;
    
	private String m_investorInfo;
	
	FormManager m_oFormMgr;
	LAYOUT m_oLayout;
	
	public static enum ChartType {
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
    	SPIDER_CHART,    	
    }
    
    private boolean m_bXScale;
    
    private boolean m_bDataReverse = false;
    
    private boolean m_bDayTick = false;
    
    private ChartType m_chartType;

	private MainFrame chartView;
    
    public void send_E4167()
    {
        if (m_enMarketCategory != GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK)
            return;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());
        String sDate = dateFormat.format(date);

        String _inputCode = "";
        // m_sGestureItemCode must be non-null. An empty value falls back to the linked code at
        // index 1.
        if(m_sGestureItemCode.equals(""))
        	_inputCode = LinkData.getCodeData(1);
        else
        	_inputCode = m_sGestureItemCode;

        // Layout: a 6-character code, then an 8-character yyyyMMdd date.
        PacketBuffer pb = new PacketBuffer(39);
        pb.setAttrUse(true);
        pb.setStringNE(_inputCode, 6);
        pb.setStringNE(sDate, 8);
        
        byte[] buffer = pb.getBuffer();

        TrRequest req = new TrRequest();
        req.setTranDataLink(this);
        req.setTrCode("E4167");
        // Flag byte 0x80.
        req.setPacketFlag((byte) -128);
        req.setReqData(buffer);

        int nCmdID = NetSession.requestData(req);
        if (nCmdID < 0)
            Log.e("ChartView", "===  Request Error  ===");
        
        // The id is stored even when the request failed, so a negative value remains here.
        m_nE4167 = nCmdID;
        
        return;
    }
    
    public void send_E4655()
    {
        // Only stock, domestic futures and ELW markets are requested.
        if (m_enMarketCategory != GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK &&
            m_enMarketCategory != GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_FUTURE_DOMESTIC &&
            m_enMarketCategory != GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ELW)
            return;
        
        String _inputCode = "";
        if(m_sGestureItemCode.equals(""))
        	_inputCode = LinkData.getCodeData(1);
        else
        	_inputCode = m_sGestureItemCode;
        
        PacketBuffer pb = new PacketBuffer(39);
        pb.setAttrUse(true);
        // Market flag: "1" stock, "2" ELW, "3" domestic futures. It is followed by a 9-character
        // code.
        if (m_enMarketCategory == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK)
            pb.setStringNE("1", 1);
        else if (m_enMarketCategory == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ELW)
            pb.setStringNE("2", 1);
        else pb.setStringNE("3", 1);
        pb.setStringNE(_inputCode, 9);

        byte[] buffer = pb.getBuffer();

        TrRequest req = new TrRequest();
        req.setTranDataLink(this);
        req.setTrCode("E4655");
        req.setPacketFlag((byte) -128);
        req.setReqData(buffer);

        int nCmdID = NetSession.requestData(req);
        if (nCmdID < 0)
            Log.e("ChartView", "===  Request Error  ===");
        
        m_nE4655 = nCmdID;
        
        return;
    }
	
	public void send_StockIndex()
    {
        char dataType = 0;

        if(chartView == null)
        	return;
        
        // The request asks for as many rows as the chart currently holds.
        m_nTotCount = chartView.getDataCount();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());
        String sDate = dateFormat.format(date);

        String _inputCode = null;
        // Asset "28" is sent as itself on E4611. Every other two-character code is sent as "01" on
        // E4613.
        if (m_sAssetCode.equals("28"))
        {
            dataType = 1;
            _inputCode = m_sAssetCode;
        }
        else
        {
            dataType = 0;
            _inputCode = "01";
        }

        PacketBuffer pb = new PacketBuffer(75);
        pb.setAttrUse(true);
        pb.setStringNE(_inputCode, 2);
        pb.setStringNE(sDate, 8);
        // The count goes in a 4-character field, for example "120".
        pb.setStringNE(m_nTotCount + "", 4);
        pb.setStringNE("000", 3);

        // Periods other than daily, weekly, monthly and minute write no byte here, so the fields
        // after it start one position earlier.
        if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY)
            pb.setByte((byte) '1');
        else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)
            pb.setByte((byte) '2');
        else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY)
            pb.setByte((byte) '3');
        else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE)
            pb.setByte((byte) '4');

        pb.setStringNE("000", 3);
        pb.setByte((byte) 'k');

        byte[] buffer = pb.getBuffer();

        TrRequest req = new TrRequest();
        req.setTranDataLink(this);

        if (dataType != 0)
            req.setTrCode("E4611");
        else req.setTrCode("E4613");

        // Flag byte 16, unlike the 0x80 used by E4167 and E4655.
        req.setPacketFlag((byte) 16);
        req.setReqData(buffer);

        int nCmdID = NetSession.requestData(req);
        if (nCmdID < 0)
            Log.e("ChartView", "===  Request Error  ===");

        if (dataType != 0)
            m_nE4611 = nCmdID;
        else m_nE4613 = nCmdID;
        return;

    }
    
    public void send_UnderlyingAsset()
    {
        if(chartView == null)
        	return;
        
        m_nTotCount = chartView.getDataCount();

        // An empty code sends nothing. Two-character codes are index codes and go through
        // send_StockIndex.
        if (m_sAssetCode.length() <= 0)
            return;
        else if (m_sAssetCode.length() == 2)
        {
            send_StockIndex();
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());
        String sDate = dateFormat.format(date);

        PacketBuffer pb = new PacketBuffer(75);
        pb.setAttrUse(true);
        pb.setStringNE(m_sAssetCode, 6);
        pb.setStringNE(sDate, 8);
        pb.setStringNE(m_nTotCount + "", 4);
        pb.setStringNE("000", 3);
        
        // Every period other than weekly and monthly is sent as daily ('1').
        if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)
            pb.setByte((byte) '2');
        else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY)
            pb.setByte((byte) '3');
        else pb.setByte((byte) '1');
        
        pb.setByte((byte) 'k');
        byte[] buffer = pb.getBuffer();

        TrRequest req = new TrRequest();
        req.setTranDataLink(this);
        req.setTrCode("E4622");
        req.setPacketFlag((byte) 16);
        req.setReqData(buffer);
        
        m_nE4622 = NetSession.requestData(req);
        if (m_nE4622 < 0)
            Log.e("ChartView", "===  Request Error  ===");

        return;
    }

	public void setAccrueData(String value)
    {
        String[] valueList = null;
        String[] accrueNum = null;
        String[] accrueList = null;
        String   accrueName = null;
        String   accrueValue = null;

        // Format is "names=values", each side ';'-separated, e.g. "a;b=1;2". Without '=' the [1]
        // access throws.
        valueList = value.split("=");
        accrueName = valueList[0];
        accrueValue = valueList[1];

        accrueNum = accrueName.split(";");
        accrueList = accrueValue.split(";");

        if (null != chartView)
            chartView.setAccrueData(accrueNum, accrueList);
    }
	
	public void setAccrueName(String value)
    {
		// The spider chart turns off the analysis toolbar before its data is set.
		if (m_chartType == ChartType.SPIDER_CHART) {
			chartView.setMethod("isAnalToolbar", "NO");
			chartView.setMethod("setSpiderData", value);
		}
		else {
			m_investorInfo = value;			
			chartView.resetBasicUI(value);			
		}
    }
	
    public void setAssetCode(String value)
    {
        String[] valueList = null;
        String   assetCode = null;
        String   assetName = null;

        // Format is "code,name". Without a comma the [1] access throws.
        valueList = value.split(",");
        assetCode = valueList[0];
        assetName = valueList[1];
        m_sAssetCode = assetCode;
        m_sAssetName = assetName;
    }
    
    public void setAutoResize(String value)
    {
        m_oLayout.setResizeProps(value);
    }
    
    public void setAvgBuyPrice(String value)
    {
    	chartView.setMethod("setAvgBuyPrice", value);
    }
    
    public void setBoundMark(String value)
    {
        m_sBoundMark = value;
    }
    
    public void setChartDefset(String value)
    {
    	value.split(",");
    }
    
    /**
     * Unknown values leave m_chartType unchanged. There is no keyword for BASE_CHART.
     */
    public void setChartType(String value)
    {
    	if (value.equals("mini"))
    		m_chartType = ChartType.MINI_CHART;
    	else if (value.equals("compare"))
    		m_chartType = ChartType.COMPARE_CHART;
    	else if (value.equals("no_toolbar"))
    		m_chartType = ChartType.NOTB_BASE_CHART;
    	else if (value.equals("linefill"))
    		m_chartType = ChartType.LINEFILL_CHART;
    	else if (value.equals("line"))
    		m_chartType = ChartType.LINE_CHART;
    	else if (value.equals("standardline"))
    		m_chartType = ChartType.STANDARDLINE_CHART;
    	else if (value.equals("index"))
    		m_chartType = ChartType.INDEX_CHART;
    	else if (value.equals("pattern"))
    		m_chartType = ChartType.PATTERN;
    	else if (value.equals("minibong"))
    		m_chartType = ChartType.MINIBONG_CHART;
    	else if (value.equals("spider"))
    		m_chartType = ChartType.SPIDER_CHART;    	
    }
    
    public void setCompareData(String value)
    {
        if (null != value)
        	if (null != chartView)
            	if (value.length() > 0)
            		chartView.setCompareData(value);
    }

	@Override
	public void setCtlName(String value)
    {
        m_sCtlName = value;
    }
	
	public void setCurCodeName(String value)
    {
		if (value == null || chartView == null)
			return;
		
        String[] valueList = null;

        valueList = value.split(";");
        
        // Expects exactly "tr;symbol;name". Any other number of parts is ignored.
        if (valueList.length != 3) return;
        
        String tr_num  = valueList[0];
        String symbol = valueList[1];
        String codeName = valueList[2];
        
		DataManager mgr = m_oFormMgr.getDataManager();
		int TRIndex = mgr.getTranIndex(0, tr_num);
		int nDataCount = mgr.getDataCount(0, TRIndex, 2);
		
		m_nDataCount = nDataCount;
    
		// Sized from block 2 of the TR named in the value. The arrays are reallocated on every
		// call.
		strDates = new String[nDataCount];
		strOpens = new double[nDataCount];
		strHighs = new double[nDataCount];
		strLows = new double[nDataCount];
		strCloses = new double[nDataCount];
		strVolumes = new double[nDataCount];
		strValues = new double[nDataCount];
        
		m_bDayTick = false;
		
		FieldValue fv = new FieldValue();  
		
		int nIdx = 0;
		
		// Only data items whose name equals the TR number are loaded.
		for(int i=0; i<m_arrDataItemList.size(); i++) {
			DATAITEM dataItem = m_arrDataItemList.get(i);
			
			if(!dataItem.m_sName.equals(tr_num))
				continue;
			
			// Rows are stored in reverse order
			for(int j=0; j<m_nDataCount; j++) {
				// Row j goes to slot count-1-j, so with 5 rows, row 0 lands at index 4 and row 4
				// at index 0.
				nIdx = m_nDataCount - j - 1;
								
		        TRInfo info = dataItem.m_oImportDate;
		        if(info != null)
		        {
		        	TRInfo.TRBlockField field = info.findIndex(TRIndex, 2);
					if(field != null)
					{
						if(mgr.getFieldData(false, j,
									field.m_nTRIndex,
									field.m_nBlockIndex,
									field.m_nFieldIndex, fv)) {
							
							String strDate = fv.strData.trim();
							
							// Normalize the date field for the current period
							if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY || m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) {
		                    	if (strDate.length() == 12){
		                    		strDate = strDate.substring(0, 6);
		                    	}
		                    	if (strDate.length() == 6) {
		                    		// Two-digit years from 70 up get "19", the rest "20": "981231"
		                    		// becomes "19981231" and "240105" becomes "20240105". A
		                    		// non-digit first character makes parseInt throw.
		                    		if (Integer.parseInt(strDate.substring(0, 1)) >= 7) strDate = "19"+strDate;
		                    		else strDate = "20"+strDate;
		                    	}
		                    	// Slashes are stripped only after the century check, so a slashed
		                    	// value such as "98/12/31" (8 characters) gets no century prefix.
		                    	strDate = strDate.replace("/", "");
		
		                    }
		                    else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE)
		                    {
		                        if (strDate.length() >= 10)
		                            strDate = ChartUtil.makeZero(strDate.substring(2, 10), 8);
		                    }
		                    else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
		                    {
		                        if (strDate.length() >= 12)
		                        {
		                            // Keeps the 8 characters at indexes 4 to 11: "202401050930"
		                            // gives "01050930".
		                            strDate = ChartUtil.makeZero(strDate.substring(4, 12), 8);
		                        }
		                        else if (strDate.length() == 8)
		                        {
		                            String strNoColon = strDate.replace(":", "");
		                            // "00:12:34" becomes ":12:34" here and "1234" after the colons
		                            // are removed below. "09:30:15" becomes "093015".
		                            if (strDate.startsWith("00"))
		                                strDate = strDate.substring(2, 8);
		                            else
		                                strDate = strNoColon;
		                        }
		                        strDate = strDate.replace(":", "");
		                    }
		                    else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_SECOND)
		                    {
		                        if (strDate.length() >= 12)
		                            strDate = strDate.substring(4, 12);
		                        else if (strDate.length() == 8)
		                            strDate = strDate.replace(":", "");
	
		                        strDate = strDate.replace(":", "");
		                    }
		                    else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY) {
		                    	// A 4-character yyMM value gets the same 70 pivot, so "2401"
		                    	// becomes "202401".
		                    	if(strDate.length() == 4)
		                    	{
		                    		if(Integer.parseInt(strDate.substring(0, 1)) >= 7) 
		                    			strDate = "19"+strDate;
			                    	else 
			                    		strDate = "20"+strDate;
		                    	}
		                    }
							
							strDates[nIdx] = strDate;
							
						}
					}
		        }
				
				// Only dates and closes are filled. Opens, highs, lows, volumes and values stay
				// 0.0, and a date whose lookup fails stays null.
				info = dataItem.m_oImportClose;
		        if(info != null)
		        {
		        	TRInfo.TRBlockField field = info.findIndex(TRIndex, 3);
					if(field != null)
					{
						double nClose = mgr.getFieldDoubleData(false, j, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex);
			            strCloses[nIdx] = nClose;
					}
		        }
				
			}
			
			// Header widths add up to 126 in both branches: futures take a 30-character first
			// field in place of 20 plus 10. With the 252-character trailer the text is 378
			// characters.
			StringBuffer bf = new StringBuffer(388);
			
			boolean isFuture = false;
			int nHogaLen = 20;
			int nLimitUL = 0;

			// Float-type data uses a 30-character hoga field and omits the separate 10-character
			// field.
			if(isFloatType()) {
				isFuture = true;
				nHogaLen = 30;
			}

		    bf.append(rpad("", nHogaLen, ' '));
		    
		    if (!isFloatType())
		    	bf.append(rpad("", 10, ' '));
		
			bf.append(rpad(0+"", 10, ' '));
		    if((nLimitUL+"").length() < 1)
		    	bf.append(nLimitUL+"");
		    else
		    	bf.append(nLimitUL+"");
		    
		    bf.append(lpad(0+"", 10, ' '));
		    bf.append(lpad(0+"", 6, ' '));
		    bf.append(lpad(null, 10, ' '));
		    bf.append(lpad(null, 10, ' '));
		    bf.append(lpad(null, 10, ' '));
		    bf.append(lpad(null, 10, ' '));
		    bf.append(rpad(nKey, 14, ' '));
		    bf.append(lpad("256", 6, ' '));
		    // The row count is zero-padded to 5 digits: 42 becomes "00042".
		    bf.append(lpad(m_nDataCount + "", 5, '0'));
		    // Announces the 252-character user-period trailer appended below.
		    bf.append("0252");
			
			// Clears a pending "requestAddData" send type before the full data is loaded.
			if (ChartUtil.getSendTrType().equals("requestAddData")) {
				ChartUtil.setSendTrType("");
			}		
			
			String sTmpUD = convertToUD(period);		
			String sTmpUT = "1";
			// The unit falls back to "1" when it is null or empty.
			if (null != unit && !unit.equals(""))
				sTmpUT = unit;

			String sTmpRDATET = convertToRdate(sTmpUD);		
			
			// Produces, for example, "UM=E@UD=<ud>@UT=1@RDATET=<rdate>@".
			String sUserPeriod = "UM=E@UD=" + sTmpUD + "@UT=" + sTmpUT + "@RDATET=" + sTmpRDATET + "@";
			
			try {
				// Pads to exactly 252 characters to match the "0252" length field. If the
				// re-decode fails, the unpadded string is kept without any error.
				sUserPeriod = new String(rpad(sUserPeriod, 252, ' ').getBytes(), "EUC-KR");
			} catch( Exception e ) {
			}
		
			bf.append(sUserPeriod);
					
			byte[] bytes = null;
	        try
	        {
	            // If encoding fails, nothing is handed to the chart, the arrays are not cleared
	            // and the load flags keep their old values.
	            bytes = bf.toString().getBytes("ms949");
	        }
	        catch( Exception e )
	        {
	            return;
	        }

	        // These are static, so they are shared by every chart instance. They must be set
	        // before setData_data reads them.
	        ChartUtil.symbol = symbol;
	        ChartUtil.codeName = codeName;
	        
	        if(isFuture) {
	        	ChartUtil.apCode = ChartUtil.TR_COMPARE_FUTURE;
	        	ChartUtil.lcode = "SC0";	        	
	        }
	        else {
	        	ChartUtil.apCode = ChartUtil.TR_COMPARE_STOCK;
	        	ChartUtil.lcode = "S31";	
	        }
	        
	        chartView.setData_data( bytes, strDates, strOpens, strHighs, strLows, strCloses, strVolumes, strValues, "");
	        
	        m_bIsLoadChart = false;        
		    m_isConti = false;
		    
		    // The arrays are released once handed off. The next call allocates new ones.
		    strDates = null;
		    strOpens = null;
		    strHighs = null;
		    strLows = null;		    
		    strCloses = null;
		    strVolumes = null;
		    strValues = null;
		}
	}
    
    public void setDataClear(String value)
    {
        // Pattern charts clear their patterns. Every other type clears compare data.
        if (m_chartType == ChartType.PATTERN)
        {
        	if ( chartView != null )
        		chartView.setMethod("clearPattern", "");
        }
        else chartView.clearCompareData();
    }
    
    /**
     * Only "1" enables. Null, empty or any other value disables.
     */
    public void setDataReverse(String value)
    {
    	if (value != null) {
	    	if (value.length() > 0)
	    	{
		    	if (value.equals("1"))	m_bDataReverse = true;
		    	else m_bDataReverse = false;
	    	}
	    	else m_bDataReverse = false;
    	}
    	else m_bDataReverse = false;
    }
    
    public void setDeleteIndicaBlock(String value)
    {
    	// "1" removes the trading-volume indicator. Any other value is taken as the indicator
    	// name.
    	if (value.equals("1"))
    		chartView.mainBase.removeIndicatorConfig("거래량");
    	else
    		chartView.mainBase.removeIndicatorConfig(value);
    }
    
    public void setDivideData(String value)
    {
        try
        {
            // An unparseable value keeps the previous divisor.
            m_dDivideValue = Double.parseDouble(value);
        }
        catch (Exception e) { }
    }
    
    public void setDivideNum(String value)
    {
        // A non-numeric value makes parseInt throw.
        if (value != null)
        	if (null != chartView)
            	if (value.length() > 0)
            		chartView.setSelectIndex(Integer.parseInt(value));
    }
    
    public void setEnabledGesture(String value)
    {
    	if (value != null) {
	    	if (value.length() > 0)
	    	{
		    	if (value.equals("1"))	m_bEnableGesture = true;
		    	else m_bEnableGesture = false;
	    	}
	    	else m_bEnableGesture = false;
    	}
    	else m_bEnableGesture = false;
    }
    
    public void setEventTr(String value)
    {
        // The comma-separated list replaces any earlier list.
        String[] szData = value.split(",");
        m_sEventTRList = szData;
    }
    
    public void setExpandChart(String value)
    {
    	chartView.setMethod("setExpandChart", value);
    }
    
	public void setGestureItemCode(String value)
	{
		m_sGestureItemCode = value;
	}
	
    public void setHaveToolbar(String value)
    {
    	if (value != null) {
	    	if (value.length() > 0)
	    	{
		    	if (value.equals("1"))	m_bHaveToolbar = true;
		    	else m_bHaveToolbar = false;
	    	}
	    	else m_bHaveToolbar = false;
    	}
    	else m_bHaveToolbar = false;
    }
    
    public void setHaveXScale(String value)
    {
    	if (value != null) {
	    	if (value.length() > 0)
	    	{
		    	if (value.equals("1"))	m_bXScale = true;
		    	else m_bXScale = false;
	    	}
	    	else m_bXScale = false;
    	}
    	else m_bXScale = false;
    }
    
    public void setHaveXScroll(String value)
    {
    	if (value != null) {
	    	if (value.length() > 0)
	    	{
		    	if (value.equals("1"))	m_bIsXScroll = true;
		    	else m_bIsXScroll = false;
	    	}
	    	else m_bIsXScroll = false;
    	}
    	else m_bIsXScroll = false;
    }
}
