package drfn.chartview;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import app.chart.base.ChartBase;
import drfn.chartview.axis.DateAxis;
import drfn.chart.block.ChartBlock;
import drfn.chart.indicator.Graph;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartListener;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chartview.tool.DrawTool;
import drfn.chartview.ui.BlockHost;
import drfn.chartview.util.ChartColors;
import drfn.chartview.util.ChartSettings;
import drfn.chartview.util.ChartUtil;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChartView extends View implements ChartChangedSource, BlockHost, DataListener, TextView.OnEditorActionListener
{
	public ChartBlock basic_block;
	public Vector<ChartBlock> blocks;
	private ChartBlock selectedBlock;
	public Vector<String> title_list;
	private ChartBlock[] blockArray;

	public boolean useReal;
	public int dataAddType;
	Button button2;


	private ChartSettings trParser;

	public Vector<ChartBlock> rotate_blocks;

	public String m_strCandleType;
	int dataCount;

	public void setRealData(byte[] realData) {

		if (realData == null || realData.length < 4) {
			return;
		}

		// Parsing works on a private copy, so changes the caller makes to realData afterwards do
		// not affect it.
		byte[] newData = new byte[realData.length];

		System.arraycopy(realData, 0, newData, 0, realData.length);

		int datacount;
		try {
			// The first 4 bytes are an ASCII decimal record count. A non-numeric count drops the
			// whole packet.
			datacount = Integer.parseInt(new String(newData, 0, 4));
		}
		catch (NumberFormatException nfe) {
			return;
		}
		// every record is prefixed with this 4-byte key
		String keypad = String.format("0001");

		String currentCode = _cdm.codeItem.strCode;

		int cur = 4;

		int i = 0;
		String stype = "";

		for (i = 0; i < datacount; i++) {

			// Stops when fewer than 4 bytes remain for the next length prefix.
			if (cur > newData.length - 4) {
				return;
			}

			int lenth;
			try {
				lenth = Integer.parseInt(new String(newData, cur, 4));
			}
			catch (NumberFormatException nfe) {
				return;
			}

			// Record layout is a 4-digit ASCII length, then that many body bytes. A length under 3
			// cannot hold the type code, and a length running past the buffer ends parsing
			// silently. Records already applied stay applied.
			if ((lenth < 3) || (lenth > newData.length - cur - 4)) {
				return;
			}
			lenth += 4;
			// tmp holds the 4-byte key, the 4-byte length and the body, so the body starts at
			// offset 8. For example, length "0030" gives lenth 34, tmp of 38 bytes, and cur
			// advancing by 34.
			byte[] tmp = new byte[lenth + 4];
			System.arraycopy(keypad.getBytes(), 0, tmp, 0, 4);

			try {
				System.arraycopy(newData, cur, tmp, 4, lenth);
			}
			catch (ArrayIndexOutOfBoundsException aex) {
				return;
			}

			// The first 3 body bytes are the record type. For the listed types, a longer
			// fixed-width head, clipped to the record, also carries the code after those 3 bytes.
			stype = new String(tmp, 8, 3);

			if (stype.equals("S31")) {
				stype = new String(tmp, 8, Math.min(23, tmp.length - 8));
			}
			else if (stype.equals("SC0")) {
				stype = new String(tmp, 8, Math.min(11, tmp.length - 8));
				if (currentCode.length() > 8) {
					// Only the local copy is shortened, not _cdm. The shortened code stays in
					// effect for the remaining records of this packet.
					currentCode = currentCode.substring(1);
				}
			}
			else if (stype.equals("JS0")) {
				stype = new String(tmp, 8, Math.min(11, tmp.length - 8));
			}
			else if (stype.equals("GTS")) {
				stype = new String(tmp, 8, Math.min(23, tmp.length - 8));
			}

			stype = stype.trim();

			// Compare, line and index charts take every record with a type. Other charts take only
			// records whose code matches the current one.
			if ((stype.length() >= 3) &&
					((_cvm.chartType == ChartUtil.COMPARE_CHART) ||
					(_cvm.bIsLineChart == true) ||
					(_cvm.bIsIndexChart == true) ||
					(stype.substring(3).equals(currentCode) == true))) {

				repaintRT(stype.substring(0, 3), tmp);

				if (_cvm.chartType == ChartUtil.COMPARE_CHART) {
					repaintAll();
				}
			}
			cur = cur + lenth;
		}
		
	}

	public void setData_header(byte[] packet, String strCandle) {
		synchronized (this) {
			// Synchronized with other header loads on this view. A vertical inner-text mode
			// ignores header packets.
			if (_cvm.bIsInnerTextVertical) return;
		
			int dataLength = 0;
		
			if (_cvm.chartType == ChartUtil.COMPARE_CHART) {
				setCompareData_header(packet);
				ChartUtil.isProcessData = false;
				return;
			}
		
			// Fewer than 20 bytes is treated as an empty result. The user is told, the code name
			// is restored and the next key is cleared.
			if ((packet == null) || (packet.length < 20)) {
				ChartUtil.showMessage(context, "조회된 데이터가 없습니다.");
				ChartUtil.isProcessData = false;
				ChartUtil.getMainBase().setCodeName(ChartUtil.codeName);
				ChartUtil.nkey = "";
				return;
			}
		
			if ((m_strCandleType == null) || (m_strCandleType.length() < 1)) {
				m_strCandleType = "캔들";
			}
		
			Hashtable<String, String> parseRawData = trParser.makeTrData(ChartUtil.apCode, packet);
		
			if (ChartUtil.lcode == null) {
				ChartUtil.lcode = "S31";
			}
		
			_cdm.codeItem.strRealKey = ChartUtil.lcode;
			_cdm.codeItem.strCode = ChartUtil.symbol;
		
			String change = "";
			String chgrate = "";
		
			dataCount = 0;
		
			// 주식
			if ((ChartUtil.apCode.equals(ChartUtil.TR_CHART_STOCK) == true) ||
					(ChartUtil.apCode.equals(ChartUtil.TR_CHART_INVESTOR) == true)) {
				try {
					_cdm.codeItem.strName = parseRawData.get("name");
					_cdm.codeItem.strPrice = parseRawData.get("price");
					_cdm.codeItem.strSign = parseRawData.get("sign");
					_cdm.codeItem.strVolume = parseRawData.get("volume");
					_cdm.codeItem.strNextKey = parseRawData.get("nkey");
					_cdm.codeItem.strGiOpen = parseRawData.get("open");
					_cdm.codeItem.strGiHigh = parseRawData.get("high");
					_cdm.codeItem.strGiLow = parseRawData.get("low");
					_cdm.codeItem.strGiClose = parseRawData.get("price");
		
					_cdm.codeItem.strValue = "0";
					change = parseRawData.get("change");
					// A sign code above 3 marks a falling price, so the change is stored as
					// negative.
					if (Integer.parseInt(parseRawData.get("sign")) > 3) {
						change = "-" + change;
					}
					chgrate = parseRawData.get("chgrate");
					ChartUtil.nkey = parseRawData.get("nkey");
					dataCount = Integer.parseInt(parseRawData.get("tmp"));
		
					int nBojoLenth = Integer.parseInt(parseRawData.get("bojoLen"));
					int nOffset = trParser.getOffset();
					int nBojoMsgOffset = Integer.parseInt(parseRawData.get("bojomsg_Len"));
		
					dataLength = nBojoLenth;
				}
				catch (Exception e) {
					System.out.println(e.getMessage());
					ChartUtil.showMessage(context, e.getMessage());
					ChartUtil.isProcessData = false;
					return;
				}
			}
			else if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_FUTURE)) {
				try {
					_cdm.codeItem.strName = parseRawData.get("name");
					_cdm.codeItem.strPrice = parseRawData.get("price");
					_cdm.codeItem.strSign = parseRawData.get("sign");
					_cdm.codeItem.strVolume = parseRawData.get("volume");
					_cdm.codeItem.strNextKey = parseRawData.get("nkey");
					_cdm.codeItem.strGiOpen = parseRawData.get("open");
					_cdm.codeItem.strGiHigh = parseRawData.get("high");
					_cdm.codeItem.strGiLow = parseRawData.get("low");
					_cdm.codeItem.strGiClose = parseRawData.get("price");
		
					_cdm.codeItem.strValue = "0";
					change = parseRawData.get("change");
					if (Integer.parseInt(parseRawData.get("sign")) > 3) {
						change = "-" + change;
					}
					chgrate = parseRawData.get("chgrate");
					ChartUtil.nkey = parseRawData.get("nkey");
					dataCount = Integer.parseInt(parseRawData.get("tmp"));
	
					int nBojoLenth = Integer.parseInt(parseRawData.get("bojoLen"));
					int nOffset = trParser.getOffset();
					int nBojoMsgOffset = Integer.parseInt(parseRawData.get("bojomsg_Len"));
		
					dataLength = nBojoLenth;
		
				}
				catch (Exception e) {
					System.out.println(e.getMessage());
					ChartUtil.showMessage(context, e.getMessage());
		            ChartUtil.isProcessData = false;
					return;
				}
			}
			else if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_UPJONG)) {
				try {
					_cdm.codeItem.strName = parseRawData.get("name");
					_cdm.codeItem.strPrice = parseRawData.get("price");
					_cdm.codeItem.strSign = parseRawData.get("sign");
					_cdm.codeItem.strVolume = parseRawData.get("volume");
					_cdm.codeItem.strNextKey = parseRawData.get("nkey");
					_cdm.codeItem.strGiOpen = parseRawData.get("open");
					_cdm.codeItem.strGiHigh = parseRawData.get("high");
					_cdm.codeItem.strGiLow = parseRawData.get("low");
					_cdm.codeItem.strGiClose = parseRawData.get("price");
		
					_cdm.codeItem.strValue = "0";
					change = parseRawData.get("change");
		
					if (Integer.parseInt(parseRawData.get("sign")) > 3) {
						change = "-" + change;
					}
					chgrate = parseRawData.get("chgrate");
					ChartUtil.nkey = parseRawData.get("nkey");
					dataCount = Integer.parseInt(parseRawData.get("tmp"));
		
					int nBojoLenth = Integer.parseInt(parseRawData.get("bojoLen"));
					int nOffset = trParser.getOffset();
					int nBojoMsgOffset = Integer.parseInt(parseRawData.get("bojomsg_Len"));
		
					dataLength = nBojoLenth;
		
		
				}
				catch (Exception e) {
					System.out.println(e.getMessage());
					ChartUtil.showMessage(context, e.getMessage());
					return;
				}
			}
		
			// A negative auxiliary length means no usable body. The chart is repainted with
			// current data and loading stops.
			if (dataLength < 0) {
				repaintAll();
				ChartUtil.isProcessData = false;
				return;
			}
		
			String tmpStr;
		
		    tmpStr = parseRawData.get("bojomsg");
		
			// each token has the form key=value
			StringTokenizer st = new StringTokenizer(tmpStr, "@");
			while (st.hasMoreTokens()) {
				tmpStr = st.nextToken();
				int nIndex = tmpStr.indexOf('=');
				if (nIndex != -1) {
					String key = new String(tmpStr.substring(0, nIndex));
					String value = new String(tmpStr.substring(nIndex + 1));
					processTheCmdMsg(key, value);
				}
			}
		
			if (_cvm.bInvestorChart == false) {
				// Date type 5 with term 1 always uses the line type, whatever candle type is set.
				if ((_cdm.getDateType() == 5) && (_cdm.getTerm() == 1)) {
					changeBlock_NotRepaint("라인");
				}
				else {
					changeBlock_NotRepaint(m_strCandleType);
				}
		
				if (strCandle.equals("라인")) {
					setCandleType(strCandle);
				}
			}
		
			// Maps data type 1..8 to a code, e.g. data type 1 gives "2" and data type 4 gives "1".
			// The range check keeps the index inside the table.
			int[] type = {2, 3, 4, 1, 0, 2, 6, 5};
		
			if ((_cdm.getDataType() > 0) && (_cdm.getDataType() < 9)) {
				_cdm.codeItem.strDataType = "" + type[_cdm.getDataType() - 1];
			}
		
			_cdm.codeItem.strUnit = "" + _cdm.getTerm();
			
			ChartUtil.dataTypeName = _cdm.codeItem.strDataType;
			ChartUtil.unit = _cdm.codeItem.strUnit;
		
			_cdm.codeItem.strChange = change;
			_cdm.codeItem.strChgrate = ChartUtil.format(chgrate, 2, 3) + "%";
		
			// Type 1 appends to the existing data. Otherwise real-time updates are deregistered
			// before the data is cleared and reinitialized, and are registered again only
			// afterwards.
			if (dataAddType == 1) {
				_cdm.initAppendData(dataCount);
			}
			else {
				deregRT();
				DataClear();
				_cdm.initData(dataCount);
			}
			// An empty result still registers real-time updates and repaints, so live ticks can
			// fill the chart.
			if (dataCount == 0) {
				if (useReal == true) {	// use real data
					regRT();
				}
				repaintAll();
				ChartUtil.isProcessData = false;
				return;
			}
			if (useReal == true) {	// use real data
				regRT();
			}
		}
		
	}
	protected DateAxis dateAxis;
	private int style;
	private boolean pivotState;
	private int pivotGab;

	protected Point lastPoint;
	private GestureDetector gestureDetector;
	private Context context;

	public ChartDataModel _cdm;
	public ChartViewModel _cvm;

	private String title;
	private int addDataIndex;
	Vector<ChartListener> overlays;

	boolean flagExtra;
	boolean flagForeignAvg;
	boolean flagForeignCum;
	boolean flagDiffBalance;
	boolean flagMajor;

	private int visibleBlockLimit;
	private int changeHintCount;

	public void setHideViewNumTextView(boolean hide) {
		((ChartBlock)blocks.get(0)).setHideViewNumTextView(hide);
	}

	public void setMarketData(String shortName, double[] packet) {
		// If packet is null or shorter than the count, arraycopy throws before copying, and
		// tmpPacket stays all zeros.
		double[] tmpPacket = new double[_cdm.getCount()];

		try {
			System.arraycopy(packet, 0, tmpPacket, 0, _cdm.getCount());
		}
		catch (Exception ex) {
		}

		// A name with a colon keeps only the part before it. It also marks the call as one step in
		// a chain of block requests.
		String[] temp = shortName.split(":");
		int useVar = 0;

		if (temp.length > 1) {
			shortName = temp[0];
			useVar = 1;
		}

		if ((packet != null) && ((shortName.equals("상승종목") == true) || (shortName.equals("하락종목") == true))) {
			setChartData(shortName, packet);

			if (useVar == 1) {
				makeGraphData();
				repaintAll();
			}
			return;
		}

		_cdm.setSubPacketData(shortName, tmpPacket);
		if (shortName.equals("권리락")) {
			repaintAll();
			return;
		}

		// These series arrive scaled by 100 and are shown with the x0.01 format.
		if ((shortName.equals("외국인지분율") == true) || ((shortName.equals("BaseMarket") == true) && (_cdm.codeItem.strBaseMarket.endsWith("200") == true))) {
			_cdm.setPacketFormat(shortName, "x0.01");
		}

		repaintAll();

		ChartBase main = (ChartBase)ChartUtil._mainFrame.mainBase.baseP;
		// Requests data for the next block after addDataIndex whose title passes checkFirstTitle.
		// When none is left in a chained call, the chain state is reset and the base is notified.
		if (addDataIndex >= 0) {
			ChartBlock ret = null;
			for (int i = (addDataIndex + 1); i < blocks.size(); i++) {
				ChartBlock b = (ChartBlock)blocks.get(i);

				if (checkFirstTitle(b.getTitle()) == true) {
					addDataIndex = i;
					ret = b;
					break;
				}
			}
			if (ret == null) {
				if (useVar == 1) {
					addDataIndex = -1;
					flagExtra = false;
					flagForeignAvg = false;
					flagForeignCum = false;
					flagDiffBalance = false;
					flagMajor = false;
					ChartBase chartBase = ((ChartBase)ChartUtil._mainFrame.mainBase.baseP);
					chartBase.sendEventOfLastMarketData();
				}
			}
			else {
				ChartUtil.sendTR(ret.getTitle());
			}
		}
	}

	public void setOnePage() {
		_cvm.setOnePage(1);  
		reset();
	}

	public void setPivotState(boolean pivot) {
		pivotState = pivot;

		if (pivot == true) {
			for (int i = 0; i < blocks.size(); i++) {
				((ChartBlock)blocks.elementAt(i)).setBounds_Pivot(pivot);
			}
			// The pivot gap is taken from the basic block after all blocks switch, and it is 0
			// when the pivot is off.
			pivotGab = basic_block.getPivotGab();
		}
		else {
			for (int i = 0; i < blocks.size(); i++) {
				((ChartBlock)blocks.elementAt(i)).setBounds_Pivot(pivot);
			}
			pivotGab = 0;
		}
		reSetUI(true);
	}

	public void setPopupMenu(boolean useSimpleMenu) {
		_cvm.setUseSimpleMenu(useSimpleMenu);
	}

	public void setPriceFormat(int len, int decimalLen) {
		_cdm.setPriceFormat("× 0.0001", len, decimalLen);
		makeGraphData();
		repaintAll();
	}

	public void setReplayNext() {
		int view = _cvm.getViewNum();
		int size = _cdm.getCount();
		int index = _cvm.getIndex();
		index++;

		if (index >= size) return;
		// Keeps the window inside the data. For example, size 100 with view 20 caps the index at
		// 80.
		if (index > (size - view)) index = size - view;

		_cvm.setIndex(index);

		repaintAll();
	}

	public void setReplayStart() {
		_cvm.setIndex(0);
		repaintAll();
	}

	public void setReplayStop() {
		int view = _cvm.getViewNum();
		int size = _cdm.getCount();
		int index = size - view;

		if (index < 0) {
			index = 0;
		}

		_cvm.setIndex(index);

		repaintAll();
	}

	public void setScrollBar(int command) {
		int viewNum;
		int index = _cvm.getIndex();
		int size = _cdm.getCount();

		// An index outside 0..size is treated as the end of the data.
		if ((index > size) || (index < 0)) {
			index = size;
		}

		switch (command) {
			case 100000:
				// restore the previous view size and show the latest data
				if (!ChartUtil.doubleTouchToggle) {
					if (_cvm.preViewNum != -1) {
						viewNum = _cvm.preViewNum;
						_cvm.preViewNum = -1;
					}
					else {
						viewNum = _cvm.getViewNum();
					}
				}
				else {
					viewNum = _cvm.getViewNum();
				}

				// A zero view size falls back to 100 bars and is capped at the data count.
				if (viewNum == 0) {
					viewNum = 100;
				}

				if (viewNum > size) {
					viewNum = size;
				}

				_cvm.setViewNum(viewNum);
				index = size - viewNum;

				if (index < 0) {
					index = 0;
				}

				_cvm.setIndex(index);
				break;

			case 100001:
				if (index < (size - _cvm.getViewNum())) {
					index++;
				}

				// After a one-bar step, the data model's margin is subtracted and the result is
				// floored at 0.
				index = index - _cdm.getMargin();
				if (index < 0) {
					index = 0;
				}

				_cvm.setIndex(index);
				break;

			case 100002:
				viewNum = _cvm.getViewNum();

				if (viewNum > size) {
					viewNum = size;
				}

				// Advances by the record count of the last header load, then clamps so the window
				// ends at the data end. For example, size 500, view 100, index 390 and dataCount
				// 50 give 440, which is clamped to 400.
				index = index + dataCount;

				if (index >= size) {
					index = size - viewNum;
				}

				if (index < 0) {
					index = 0;
				}

				if ((index + viewNum) > size) {
					index = size - viewNum;
				}

				_cvm.setIndex(index);
				break;

			case 100003:
				// show all data, remembering the current view size
				_cvm.preViewNum = _cvm.getViewNum();
				_cvm.setViewNum(size);
				_cvm.setIndex(0);
				break;

			default:
				break;
		}
	}

	public void setStyle(int style) {
		this.style = style;

		// CHART_BACK_COLOR is indexed by style, so style must be a valid index. Style 4 keeps the
		// current background.
		if (style != 4) {
			setBackColor(ChartColors.CHART_BACK_COLOR[style]);
		}

		switch (style) {
			case 3:
				_cvm.setScaleLineType(3);
				dateAxis.setScaleLineType(1);
				_cvm.setScaleLineColor(ChartColors.GRAY);
				_cvm.setScaleTextColor(ChartColors.DKGRAY);
				_cvm.setAnalToolColor(new int[]{128, 64, 64});
				_cvm.setBlockBoundLineColor(ChartColors.DKGRAY);
				break;

			case 1:
				_cvm.setScaleLineType(1);
				dateAxis.setScaleLineType(1);
				_cvm.setAnalToolColor(ChartColors.GRAY);
				_cvm.setScaleLineColor(new int[]{57, 57, 57});
				_cvm.setScaleTextColor(ChartColors.GRAY);
				_cvm.setBlockBoundLineColor(ChartColors.GRAY);
				break;

			case 2:
				_cvm.setScaleLineType(0);
				dateAxis.setScaleLineType(0);
				_cvm.setAnalToolColor(new int[]{128, 64, 64});
				_cvm.setScaleLineColor(ChartColors.GRAY);
				_cvm.setScaleTextColor(ChartColors.DKGRAY);
				_cvm.setBlockBoundLineColor(ChartColors.DKGRAY);
				break;

			case 0:
				_cvm.setScaleLineType(1);
				dateAxis.setScaleLineType(1);
				_cvm.setAnalToolColor(new int[]{128, 64, 64});
				_cvm.setScaleLineColor(new int[]{225, 225, 225});
				_cvm.setScaleTextColor(ChartColors.xscaleTextColor);
				_cvm.setBlockBoundLineColor(ChartColors.SCALE_LINE_COLOR);
				break;

			// Style 4 leaves the model's scale line type and analysis tool color unchanged.
			case 4:
				dateAxis.setScaleLineType(1);
				_cvm.setScaleLineColor(new int[]{225, 225, 225});
				_cvm.setScaleTextColor(ChartColors.DKGRAY);
				_cvm.setBlockBoundLineColor(ChartColors.DKGRAY);
				break;
			default:
		}
	}

	public void setTitleBounds() {
		ChartBlock block = ((ChartBlock)getBlocks().elementAt(0));
		block.resetTitleBounds();
	}

	public void setTitleNumber() {
		// Numbers only the first block past the visible limit, and only when such a block exists.
		// The total counts the rotating blocks plus this one.
		if (blocks.size() <= visibleBlockLimit) return;

		ChartBlock block = blocks.get(visibleBlockLimit);
		String title = "";
		for (int j = 0; j < title_list.size(); j++) {
			String title1 = title_list.get(j);
			title = block.getTitle();
			if (title1.equals(title)) {
				int totalCount = rotate_blocks.size() + 1;
				block.setTitleNumber(totalCount, j);
				changeHintCount = j;
				break;
			}
		}
	}

	public void setTitles(String[] titles) {
		Graph g;
		DrawTool dt = null;
		int count = 0;
		Vector<Graph> graphs = ((ChartBlock)getBlocks().elementAt(0)).getGraphs();
		for (int i = 0; i < graphs.size(); i++) {
			g = graphs.elementAt(i);
			Vector<DrawTool> drawtools = g.getDrawTool();
			// Titles are assigned in order across every draw tool of the first block's graphs.
			// Extra titles are ignored, and tools beyond the last title keep their old title.
			for (int j = 0; j < drawtools.size(); j++, count++) {
				if (count >= titles.length) {
					break;
				}
				dt = drawtools.elementAt(j);
				dt.setViewTitle(titles[count]);

			}
		}
		setTitleBounds();
	}

}
