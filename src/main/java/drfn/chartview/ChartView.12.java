package drfn.chartview;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import drfn.chartview.axis.DateAxis;
import drfn.chart.block.ChartBlock;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartListener;
import drfn.chartview.host.BlockHost;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chartview.tool.DrawTool;
import drfn.chartview.util.ChartSettings;
import drfn.chartview.util.ChartUtil;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChartView extends View implements ChartChangedSource, BlockHost, DataListener, TextView.OnEditorActionListener {
	private DrawTool drawTool;
	public ChartViewModel _cvm;
	public Vector<ChartBlock> blocks;
	Vector<ChartListener> overlays;
	protected DateAxis chartArea;
	private ChartBlock selectedBlock;
	protected Point lastPoint;
	public ChartDataModel _cdm;
	boolean flagQuery, flagForeignAvg, flagForeignCum, flagDiffBalance, flagMajor;
	private String title;
	Button button;
	
	private int addDataIndex;
	public int dataAddType;
	private Context context;
	private ChartSettings trParser;
	int dataCount;
	public boolean useReal;
	public String m_strCandleType;

	public void setData(byte[] aData) {
		// The whole load runs under this view's lock, so a second load cannot interleave with the
		// model reset and redraw.
		synchronized (this) {
			if (_cvm.chartType == ChartUtil.COMPARE_CHART) {
				setCompareData(aData);
				ChartUtil.isProcessData = false;
				return;
			}

			// Fewer than 20 bytes counts as an empty result: the user is told, the shown code name
			// is restored, the next key is cleared and the processing flag dropped.
			if (aData == null || aData.length < 20) {
				ChartUtil.showMessage(context, "조회된 데이터가 없습니다.");
				ChartUtil.isProcessData = false;
				ChartUtil.getMainBase().setCodeName(ChartUtil.codeName);
				ChartUtil.nkey = "";
				return;
			}
			if (m_strCandleType == null || m_strCandleType.length() < 1) m_strCandleType = "캔들";
			Hashtable<String, String> hash = trParser.makeTrData(ChartUtil.apCode, aData);
			
			int bojoLen = 0;
			int msgTotal = 0;
			int offset = 0;
			if(ChartUtil.lcode == null) ChartUtil.lcode = "S31"; //실시간처리용 기본값
			_cdm.codeItem.strRealKey = ChartUtil.lcode;
			_cdm.codeItem.strCode = ChartUtil.symbol;
			
			String change = "";
			String chgrate = "";
			dataCount = 0;
	
			try {
				if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_STOCK)) {
					_cdm.codeItem.strName = hash.get("name");
					_cdm.codeItem.strPrice = hash.get("price");
					_cdm.codeItem.strSign = hash.get("sign");
					_cdm.codeItem.strVolume = hash.get("volume");
					_cdm.codeItem.strNextKey = hash.get("nkey");
					change = hash.get("change");
					// Sign codes above 3 make the change negative, so a leading minus is added
					// before formatting.
					if (Integer.parseInt(hash.get("sign")) > 3) change = "-"+change; 						
					chgrate = hash.get("chgrate");
					ChartUtil.nkey = hash.get("nkey");
					dataCount = Integer.parseInt(hash.get("tmp"));
					bojoLen = Integer.parseInt(hash.get("bojoLen"));
					offset = trParser.getOffset();
					msgTotal = Integer.parseInt(hash.get("bojomsg_Len"));
				} else if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_FUTURE)) {
					_cdm.codeItem.strName = hash.get("name");
					_cdm.codeItem.strPrice = hash.get("price");
					_cdm.codeItem.strSign = hash.get("sign");
					_cdm.codeItem.strVolume = hash.get("volume");
					_cdm.codeItem.strNextKey = hash.get("nkey");
					change = hash.get("change");
					if (Integer.parseInt(hash.get("sign")) > 3) change = "-"+change; 						
					chgrate = hash.get("chgrate");
					ChartUtil.nkey = hash.get("nkey");
	
					dataCount = Integer.parseInt(hash.get("tmp"));
					bojoLen = Integer.parseInt(hash.get("bojoLen"));
					offset = trParser.getOffset();
					msgTotal = Integer.parseInt(hash.get("bojomsg_Len"));
				} else if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_UPJONG)) {
					_cdm.codeItem.strName = hash.get("name");
					_cdm.codeItem.strPrice = hash.get("price");
					_cdm.codeItem.strSign = hash.get("sign");
					_cdm.codeItem.strVolume = hash.get("volume");
					_cdm.codeItem.strNextKey = hash.get("nkey");
					change = hash.get("change");
					if (Integer.parseInt(hash.get("sign")) > 3) change = "-"+change; 						
					chgrate = hash.get("chgrate");
					ChartUtil.nkey = hash.get("nkey");
	
					dataCount = Integer.parseInt(hash.get("tmp"));
					bojoLen = Integer.parseInt(hash.get("bojoLen"));
					offset = trParser.getOffset();
					msgTotal = Integer.parseInt(hash.get("bojomsg_Len"));
				}
			} catch (Exception ee) {
				System.out.println(ee.getMessage());
				ChartUtil.showMessage(context, ee.getMessage());
				// an industry query leaves the processing flag as it is
				if (!ChartUtil.apCode.equals(ChartUtil.TR_CHART_UPJONG)) ChartUtil.isProcessData = false;
				return;
				
			}
			// The parser's offset also counts the auxiliary message, so its length is taken back
			// out. For example, offset 120 with a 30-byte message gives 90 header bytes.
			int parsed = offset - msgTotal;
			// Rows start at parsed + bojoLen, so that sum must fit inside the buffer. The long
			// cast stops two large ints from wrapping to a negative sum that would pass. On any
			// bad length the view only repaints and clears the processing flag.
			if(bojoLen<0 || parsed<0 || dataCount<0 || (long)parsed + bojoLen > aData.length){
				repaintAll();
				ChartUtil.isProcessData = false;
				return;
			}
			String opt = hash.get("bojomsg");
			// The auxiliary message holds '@'-separated key=value pairs, split at the first '='.
			// Tokens without '=' are skipped.
			StringTokenizer st = new StringTokenizer(opt, "@");
			while (st.hasMoreTokens()) {
				String key;
				String value;
				String token = st.nextToken();
				int index = token.indexOf('=');
				if (index != -1){
					key = new String(token.substring(0, index));
					value = new String(token.substring(index + 1));
					processTheCmdMsg(key, value);
				}
			}
	
			// Date type 5 is the one setDataType_TIC sets. A tick chart with term 1 is drawn as a
			// line, and everything else uses the chosen candle type.
			if(_cdm.getDateType()==5 && _cdm.getTerm() == 1)
				changeBlock_NotRepaint("라인");
			else
				changeBlock_NotRepaint(m_strCandleType);
				
			//************** set item information
			int[] type = {2, 3, 4, 1, 0, 2, 6, 5};
			// Data types 1 to 8 map by index into the table above; for example, type 4 gives
			// type[3] = 1. Any other type would run past the 8 entries, so it keeps the previous
			// code.
			int dtype =  _cdm.getDataType();
			if(dtype>0&&dtype<9)
				_cdm.codeItem.strDataType = ""+type[_cdm.getDataType()-1];
			_cdm.codeItem.strUnit = ""+_cdm.getTerm();		
	//************** set name & unit
			ChartUtil.dataTypeName = _cdm.codeItem.strDataType;
			ChartUtil.unit = _cdm.codeItem.strUnit;
			//************** set price & chagrate
			_cdm.codeItem.strChange = ChartUtil.format(change, 0, 3);
			_cdm.codeItem.strChgrate = (ChartUtil.format(chgrate, 2, 3) + "%");
	//********* for real time 처리 **********
			if(dataAddType == 1) _cdm.initAppendData(dataCount);
			else{
				deregRT();
				DataClear();
				_cdm.initData(dataCount);
			}
			// With no rows, nothing is copied or laid out, but realtime is registered again when
			// enabled.
			if(dataCount == 0){
				if(useReal) regRT();
				repaintAll();
				ChartUtil.isProcessData = false;
	
				return;
			}
	
			// the rows follow the header and the auxiliary message
			byte[] totalData = null;
			// The check above keeps this length at zero or more. For example, 500 bytes with
			// parsed 90 and bojoLen 30 leaves 380 bytes of rows.
			totalData = new byte[aData.length - (parsed + bojoLen)];
			try{
				System.arraycopy(aData, (parsed + bojoLen), totalData, 0, totalData.length);
			} catch (ArrayIndexOutOfBoundsException ex) {}
	//*************** read data
			if(useReal) regRT();
			_cdm.setData( dataCount,  totalData);
			
			// Analysis tools are rebuilt only for a fresh query, not for a requestAddData append.
			if (!ChartUtil.getSendTrType().equals("requestAddData")) {
				removeAllAnalTool();
				applyAnalTools(); //분석도구 영역 설정
			}
	//******** set name & symbol
			_cdm.codeItem.strName = ChartUtil.removeString(_cdm.codeItem.strName, "ⓚ");
			ChartUtil.codeName = _cdm.codeItem.strName;
			ChartUtil.preSymbol = ChartUtil.symbol;
			if (!ChartUtil.getSendTrType().equals("requestAddData")) {
				ChartUtil.getMainBase().setCodeName(ChartUtil.codeName.trim());
			}
			ChartUtil.getMainBase().setPeriodName("");
	
			if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_STOCK))
				saveHistoryCode();
	//******** set date unit & num
			ChartUtil.count = "" + _cdm.getCount();

			if (dataAddType == 1) {
				_cdm.resetCnt();
				setScrollBar(100002);
			} else {
				if (_cvm.isStandGraph() || _cvm.isOnePage())
					setScrollBar(100003);
				else
					setScrollBar(100000);
			}
	
			try{
				makeGraphData();
			}catch(ArrayIndexOutOfBoundsException ae){}
	
			chartArea.dataChanged();
			ChartUtil.getMainBase().setCountText("");
			repaintAll();
			ChartUtil.isProcessData = false;
			// The query flags are reset after every completed load.
			flagQuery = flagForeignAvg = flagForeignCum = flagDiffBalance = flagMajor = false;
	
			if (_cvm.chartType!=ChartUtil.COMPARE_CHART && !_cvm.bIsLineChart) {
				if (blocks != null && blocks.size() > 0) {
					// Only the first block whose title passes checkFirstTitle sends a follow-up
					// request, and its index is kept in addDataIndex.
					for (int i = 0; i < blocks.size(); i++) {
						ChartBlock cBlock = (ChartBlock) blocks.get(i);
						if ( checkFirstTitle( cBlock.getTitle() ) ) {
							addDataIndex = i;
							ChartUtil.sendTR(cBlock.getTitle());
							break;
						}
					}
				}
				if (ChartUtil._mainFrame.isExRightShow) ChartUtil.sendTR("권리락");
				// Any of base line types 5 to 8 triggers one extra 기준선전일 request.
				if (_cvm.baseLineType.contains(5) ||
						_cvm.baseLineType.contains(6) || 
						_cvm.baseLineType.contains(7) ||
						_cvm.baseLineType.contains(8)) 
							 ChartUtil.sendTR("기준선전일");
			}
		}
	}

	public void setDataType(int type, int dateFormat) {
		_cdm.setDateType(type);
		_cdm.setDateFormat(dateFormat);
	}

	public void setDataType_DAY(String term){
		String index = term;
		setRealTerm(term);
		// The first matching unit character wins. A term with none of them leaves the data type
		// unchanged, though the term is still stored.
		if(index.indexOf ("일") != -1) setDataType(1, 0); 
		else if(index.indexOf ("주") != -1) setDataType(2, 0);
		else if(index.indexOf ("월") != -1) setDataType(3, 0);
		else if(index.indexOf ("년") != -1) setDataType(8, 0);
	}

	public void setDataType_MIN(String term){
		setRealTerm(term);
		setDataType(4, 8);
	}

	public void setDataType_TIC(String term){
		setRealTerm(term);
		setDataType(5, 8);
	}

	public void setDataType_Text(){
		setDataType(6, 107);
	}
	
	public void setData_data(String[] dataNames, double[] startData,
			double[] highData, double[] lowData, double[] endData, double[] volumeData, double[] endDataOther) {
		if (_cvm.chartType == ChartUtil.COMPARE_CHART) {
			_cdm.setData_data("자료일자",  dataNames);
			_cdm.setData_data(ChartUtil.symbol,  endData);
		} else {
			if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_INVESTOR)) {
				// Vertical inner text keeps the raw arrays in the accrue fields instead of named
				// series.
				if (_cvm.bIsInnerTextVertical) {
					_cdm.accrueNames = dataNames;
					_cdm.accrueOpens = startData;
					_cdm.accrueHighs = highData;
					_cdm.accrueLows = lowData;
					_cdm.accrueCloses = endData;
					_cdm.accrueBases = volumeData;
				} else {
					_cdm.setData_data("자료일자", dataNames);
					_cdm.setData_data("data1", highData);
					_cdm.setData_data("data2", lowData);
					_cdm.setData_data("data3", endData);
					// In this layout only data4 to data6 may be absent; a null array is simply not
					// stored.
					if (startData!=null) _cdm.setData_data("data4", startData);
					if (volumeData!=null) _cdm.setData_data("data5", volumeData);
					if (endDataOther!=null) _cdm.setData_data("data6", endDataOther);
				}
			} else {
				_cdm.setData_data("자료일자",  dataNames);
				_cdm.setData_data("시가", startData);
				_cdm.setData_data("고가", highData);
				_cdm.setData_data("저가", lowData);
				_cdm.setData_data("종가",  endData);
				_cdm.setData_data("기본거래량",  volumeData);
				
				// This branch reads endDataOther.length, so the array must not be null here. An
				// empty array adds no extra series.
				if ( endDataOther.length > 0 ) {
					// An SC0 realtime key stores the extra series as 미결제약정, and any other key as
					// 거래대금.
					if(_cdm.codeItem.strRealKey.equals("SC0"))//미결제약정
						_cdm.setData_data("미결제약정",  endDataOther);
					else
						_cdm.setData_data("거래대금",  endDataOther);
				}
			}
		}

		if (!ChartUtil.getSendTrType().equals("requestAddData")) {
			removeAllAnalTool();
			applyAnalTools(); //분석도구 영역 설정
		}	
		// strName must not be null here. An empty name leaves the shown code name as it was.
		if (!_cdm.codeItem.strName.isEmpty()) {
			_cdm.codeItem.strName = ChartUtil.removeString(_cdm.codeItem.strName, "ⓚ");
			ChartUtil.codeName = _cdm.codeItem.strName;
			ChartUtil.preSymbol = ChartUtil.symbol;
			if (!ChartUtil.getSendTrType().equals("requestAddData")) {
				ChartUtil.getMainBase().setCodeName(ChartUtil.codeName.trim());
			}
		}	
		
		ChartUtil.getMainBase().setPeriodName("");

		if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_STOCK)) {
			saveHistoryCode();
		}
		ChartUtil.count = "" + _cdm.getCount();
		
		// The query flag stays true across the reload and the follow-up requests, and is cleared
		// at the end.
		_cvm.setIsQuery(true);
		if (dataAddType == 1) {
			_cdm.resetCnt();
			setScrollBar(100002);
		} else {
			// A full load resets the view count to its configured value, while an append keeps the
			// current one.
			_cvm.setViewNum(_cvm.getSetViewNum());
			if (_cvm.isStandGraph() || _cvm.isOnePage()) setScrollBar(100003);
			else setScrollBar(100000);
		}			
		try{
			makeGraphData();
		}catch(ArrayIndexOutOfBoundsException ae){}
			
		chartArea.dataChanged();
		ChartUtil.getMainBase().setCountText("");
		repaintAll();

		ChartUtil.isProcessData = false;
		flagQuery = flagForeignAvg = flagForeignCum = flagDiffBalance = flagMajor = false;

		if (_cvm.chartType!=ChartUtil.COMPARE_CHART && !_cvm.bIsLineChart) {
			if (blocks != null && blocks.size() > 0) {
				for (int i = 0; i < blocks.size(); i++) {
					ChartBlock cBlock = (ChartBlock) blocks.get(i);
					if ( checkFirstTitle( cBlock.getTitle() ) ) {
						addDataIndex = i;
						ChartUtil.sendTR(cBlock.getTitle());
						break;
					}
				}
			}
			if (ChartUtil._mainFrame.isExRightShow) ChartUtil.sendTR("권리락");
			if (_cvm.baseLineType.contains(5) ||
					_cvm.baseLineType.contains(6) || 
					_cvm.baseLineType.contains(7) ||
					_cvm.baseLineType.contains(8)) 
						 ChartUtil.sendTR("기준선전일");
		}
		_cvm.setIsQuery(false);
	}

}
