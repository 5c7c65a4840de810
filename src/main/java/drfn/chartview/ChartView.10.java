package drfn.chartview;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.chart.base.ChartBase;
import app.chart.base.HistoryDbHelper;
import drfn.chart.block.ChartBlock;
import drfn.chartview.data.ChartDataModel;
import drfn.chartview.data.ChartPacket;
import drfn.chartview.data.ChartViewModel;
import drfn.chartview.data.DataListener;
import drfn.chartview.draw.DrawTool;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartListener;
import drfn.chartview.host.BlockHost;
import drfn.chartview.util.ChartFormat;
import drfn.chartview.util.ChartSettings;
import drfn.chartview.util.ChartUtil;
import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends View implements ChartChangedSource, BlockHost, DataListener, TextView.OnEditorActionListener  {

	private String title;
	
	public ChartViewModel _cvm;
	public ChartDataModel _cdm;

	public Rect chart_bounds;
	public Vector<ChartBlock> blocks;

	public drfn.UserProtocol userProtocol;

	public Vector<ChartBlock> rotate_blocks;

	protected Point touchPoint;
	
	HistoryDbHelper dbHelper;
	SQLiteDatabase database;
	Cursor historyCursor;
	
	private DrawTool drawTool;
	private ChartSettings trParser;
	Vector<ChartListener> overlays;
	private ChartBlock selectedBlock;

	private int changeHintCount;

	@Override
	public void repaintRT(String trCode, byte[] sbChunk) {
		synchronized (this) {
			_cdm.setRealAddType(_cdm.getDataType());	
			String date, open = "", high = "", low = "", close, volume, sign, change, mvol, value;
			Hashtable table = trParser.makeTrData(trCode, sbChunk);
			String chgrate = (String) table.get("chgrate");
			// Only the table copy gets the trailing "%"; the local chgrate keeps the bare value,
			// which is reformatted below.
			table.put("chgrate", (String) chgrate + "%");
			if(trCode.equals(ChartUtil.TR_COMPARE_UPJONG)) {
				date     = (String) table.get("time");
				close    = (String) table.get("price");
				volume   = ChartUtil.removeFrontZero((String) table.get("volume"));
				sign     = ChartUtil.removeFrontZero((String) table.get("sign"));
				change   = ChartUtil.removeFrontZero((String) table.get("change"));
				mvol     = ChartUtil.removeFrontZero((String) table.get("cvolume"));
				value    = ChartUtil.removeFrontZero((String) table.get("value"));
				
				close = ChartUtil.removeFrontZero(close);
			} else {
				date     = (String) table.get("time");	
				open     = ChartUtil.removeFrontZero((String) table.get("open"));
				high     = ChartUtil.removeFrontZero((String) table.get("high"));
				low      = ChartUtil.removeFrontZero((String) table.get("low"));
				close    = ChartUtil.removeFrontZero((String) table.get("price"));
				volume   = ChartUtil.removeFrontZero((String) table.get("volume"));
				sign     = ChartUtil.removeFrontZero((String) table.get("sign"));
				change   = ChartUtil.removeFrontZero((String) table.get("change"));
				mvol     = ChartUtil.removeFrontZero((String) table.get("cvolume"));
				value    = ChartUtil.removeFrontZero((String) table.get("value"));

				_cdm.codeItem.strGiOpen  = open;
				_cdm.codeItem.strGiHigh  = high;
				_cdm.codeItem.strGiLow   = low;
				_cdm.codeItem.strGiClose = close;
			}
						
			_cdm.codeItem.strPrice = close;
			_cdm.codeItem.strSign = sign;
			
			if (ChartUtil._mainFrame.mainBase.baseP.nMarketType == 11) {
				_cdm.codeItem.strChange = ChartFormat.getFormatedData(change, _cdm.getPriceFormat());
				chgrate = ChartUtil.removeFrontZero(chgrate);

				chgrate = chgrate.replace("-", "");
			} else {
				_cdm.codeItem.strChange = ChartUtil.format(change, 0, 3);
			}
			
			chgrate = ChartUtil.removeFrontZero(chgrate);
			_cdm.codeItem.strChgrate = ChartUtil.format(chgrate, 2, 3) + "%";
			try {
				// For JS0, a tick whose nonzero cumulative volume equals the stored volume carries
				// no new trade, so it is dropped before anything is added to the chart.
				if(trCode.equals("JS0")) {
					if(Double.parseDouble(volume) != 0) {
						if(Double.parseDouble(_cdm.codeItem.strVolume) == Double.parseDouble(volume)) {
							return;
						}
					}
					// The tick's volume is the change in cumulative volume, e.g. stored 1500 and
					// new 1800 give mvol "300". If parsing fails, mvol keeps the table value.
					mvol = String.format("%.0f", (Double.parseDouble(volume) - Double.parseDouble(_cdm.codeItem.strVolume)));
				}
			} catch (Exception e){}
			
			/**********************************
			 * 실시간 가격, 이동 거래량 처리
			 **********************************/
			try {			
				// When the tick volume equals the cumulative volume, the moved volume is taken
				// against the stored total, e.g. stored 1000 and new 1200 give 200. The stored
				// total is updated afterwards either way.
				if(Integer.parseInt(volume) == Integer.parseInt(mvol)) {
					_cdm.codeItem.strMoveVolume = "" + (Integer.parseInt(mvol) - Integer.parseInt(_cdm.codeItem.strVolume));
					_cdm.codeItem.strVolume = volume;
				} else {
					_cdm.codeItem.strVolume = volume;
					_cdm.codeItem.strMoveVolume = mvol;
				}
			} catch (Exception nex) {
				_cdm.codeItem.strVolume = volume;
				_cdm.codeItem.strMoveVolume = mvol;
			}
			
			try {
				// A tick with zero open, high and low gets a flat bar at the close. For
				// TR_COMPARE_UPJONG these fields are "", the parse throws, and they stay "".
				if(Double.parseDouble(open) == 0 && Double.parseDouble(high) == 0
					&& Double.parseDouble(low) == 0 ) {
	
					open = high = low = close;
				}
			} catch (Exception pex) {}

			try {
				if(ChartUtil._mainFrame.mainBase.baseP.nMarketType == 11) {
					
					if((_cdm.getDateType() == 4)||(_cdm.getDateType() == 5)
								||(_cdm.getDateType() == 7) || (_cdm.getDateType() == 2) || (_cdm.getDateType() == 3))
						volume = _cdm.codeItem.strMoveVolume;
					else {
						volume = (String) table.get("volume");
						try {
							// Volume is shown in thousands, truncated, e.g. "25400" becomes 25.4
							// and then "25".
							volume = String.valueOf(Double.parseDouble(volume)/1000);
							volume = volume.substring(0, volume.indexOf("."));
						} catch (Exception nex) {}
					}
					
				} else if(trCode.equals("S31") || trCode.equals("SC0") || trCode.equals("JS0") || trCode.equals("GTS")) {
					if((_cdm.getDateType() == 4) || (_cdm.getDateType() == 5)
							|| (_cdm.getDateType() == 7) || (_cdm.getDateType() == 2)
							|| (_cdm.getDateType() == 3) || (_cdm.getDateType() == 8))
						volume = _cdm.codeItem.strMoveVolume;
					else
						volume = (String) table.get("volume");		
				}
				
				// bIsIndustry is true only for the addData call below and is reset right after it.
				if(trCode.equals("JS0")) {
					_cdm.bIsIndustry = true;
				}
				
				// Field order here is date, open, high, low, close, volume.
				String arStr[] = {date, open, high, low, close, volume};
				if(_cvm.chartType == ChartUtil.COMPARE_CHART) {
					_cdm.addData("자료일자", date);
					_cdm.addData((String) table.get("code"), close);
				} else {
					_cdm.addData(arStr, 0, 4);	
				}
				
				_cdm.bIsIndustry = false;
			
				if (ChartUtil.getMainBase() != null) {
					ChartUtil.getMainBase().setCountText("");
				}
				
				if(trCode.equals("SC0")) {
					ChartPacket pkt = _cdm.getChartPacket("미결제약정");
					if(pkt != null) pkt.setData(value);//"미결제약정" 
				} else if(trCode.equals("S31") || trCode.equals("JS0") || trCode.equals("GTS")) {
					ChartPacket pkt = _cdm.getChartPacket("거래대금");
					if(pkt != null) {
						if((_cdm.getDateType() == 4) || (_cdm.getDateType() == 5)
								|| (_cdm.getDateType() == 7) || (_cdm.getDateType() == 2) || (_cdm.getDateType() == 3))
							{
							//거래대금 값의 이전에 값이 있으면 취하고 없는 경우에만 넘어온값을 사용
							try {
								// strValue is seeded from this tick only when it is empty or zero,
								// so the first tick adds no delta.
								if(_cdm.codeItem.strValue.length() < 1) {
									_cdm.codeItem.strValue = value;
								} else if(Integer.parseInt(_cdm.codeItem.strValue) == 0) {
									_cdm.codeItem.strValue = value;
								}
							} catch (Exception cex) {}
							
							double moveValue = 0.0; double preValue = 0.0;
							try {
								moveValue = Double.parseDouble(value);
								try {
									preValue = Double.parseDouble(_cdm.codeItem.strValue);
								} catch (Exception aex) {}
							} catch (Exception sex) {}
							
							// Cumulative trade value becomes a per-bar increment, e.g. stored 5000
							// and new 5600 give 600.
							String cvalue = String.format("%.0f", (moveValue - preValue));
							_cdm.codeItem.strValue = value;
							
							String prevValue = pkt.getLastStringData();
							try {
								preValue = Double.parseDouble(prevValue);
								moveValue = Double.parseDouble(cvalue);
							} catch (Exception aex) {}
							
							// The increment is added to the packet's last value, e.g. 200 + 600 =
							// 800. If the last value does not parse, the earlier preValue is used.
							value = String.format("%.0f", (preValue + moveValue));
							pkt.setData(value);
						} else {
							pkt.setData(value);
						}
					}
				}
			} catch (Exception ex) {
				System.out.println("repaintRT Error:" + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}

	public void reset() {
		if (_cvm.isOnePage()) {
			setScrollBar(100003);			
		} else {
			setScrollBar(100000);
		}
		
		try {
			// An ArrayIndexOutOfBoundsException from building graph data is ignored, and the
			// repaint still happens.
			makeGraphData();
			ChartUtil.getMainBase().setCountText("");
		} catch(ArrayIndexOutOfBoundsException ae) {}
				
		repaintAll();
	}

	public void resetAnalToolBySymbol() {
		// Saving right after removing every tool finds no info string, so the stored entry for
		// this code and data type is removed.
		removeAllAnalTool();
		saveAnalToolBySymbol();
	}

	public void resetTitleBounds() {
		// Starts at 1, so block 0 keeps its title bounds; resetTitleBoundsAll includes it.
		for(int i=1; i<blocks.size(); i++)
			((ChartBlock) blocks.get(i)).resetTitleBounds();
	}

	public void resetTitleBoundsAll() {
		for(int i=0; i<blocks.size(); i++)
			((ChartBlock) blocks.get(i)).resetTitleBounds();
	}

	public void resetUseRealData() {
		String codes[];
		String code2 = _cdm.codeItem.strRealKey;
		// An empty real key falls back to the global lcode.
		if(code2.equals("")) code2 = ChartUtil.lcode;

		// Entries come in triples of key, field and an empty third slot.
		String usedKey[] = {code2, "date", "", code2, "open", "", code2, "high", "",
				code2, "low", "", code2, "close", "", code2, "volume", ""};
	 codes = usedKey;

		setUseRealData(codes);
	}
	
	public void resizeBlock(Point point) {
		
		ChartBlock nextBlock;
		try {
			// If no block is selected or no block follows it, the exception ends the resize.
			nextBlock = (ChartBlock)this.blocks.elementAt(this.selectedBlock.getIndex() + 1);
		} catch (Exception e1) {
			return;
		}
		
		// Keeps the new boundary strictly inside the two blocks so both heights stay positive.
		if(point.y <= this.selectedBlock.getY() || point.y >= nextBlock.getBottom()) return;
		
		// Only the shared boundary moves; the two blocks' combined height does not change.
		this.selectedBlock.setHBounds(this.selectedBlock.getY(), point.y - this.selectedBlock.getY());
		nextBlock.setHBounds(point.y, nextBlock.getY() + nextBlock.getHeight() - point.y);
		
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)this.getLayoutParams();
		
		int px = chart_bounds.right + mlp.leftMargin; 
		// When the next block is the last one, each rotate block takes the same vertical bounds
		// and button positions as nextBlock.
		if ( (nextBlock.getIndex() >= blocks.size() - 1) && (rotate_blocks != null) ) {
			for ( int q = 0; q < rotate_blocks.size(); q++ ) {
				ChartBlock block = rotate_blocks.get(q);
				block.setHBounds(point.y, nextBlock.getY() + nextBlock.getHeight() - point.y);
				int py = block.getOutBounds().top + mlp.topMargin;
				block.setChangeBlockBtn(px, py);
				block.setBlockBtn(px, py, block.getTitle());
			}
		}

		int py = nextBlock.getOutBounds().top + mlp.topMargin;
		nextBlock.setChangeBlockBtn(px, py);
		nextBlock.setBlockBtn(px, py, nextBlock.getTitle());
		if(!ChartUtil._mainFrame.sendTrType.equals("storageType")) {
			boolean divideType = ((ChartBase)ChartUtil._mainFrame.mainBase.baseP).divideStorageType;
		}
		
		updateSizeInfo();
	}

	public void saveAnalToolBySymbol() {
		if(ChartUtil.analPrefEditor != null) {
			String k = _cdm.codeItem.strCode + ":" + _cdm.codeItem.strDataType;
			String v = ChartUtil.getAnalInfoStr(this);

			// An empty info string deletes the key rather than storing "".
			if(v != null && !v.equals("")) ChartUtil.analPrefEditor.putString(k, v);
			else ChartUtil.analPrefEditor.remove(k);
			ChartUtil.analPrefEditor.commit();
		}
	}
	
	public void saveHistoryCode() {
		try {
			String key = _cdm.codeItem.strRealKey;
			String code = _cdm.codeItem.strCode;
			String name = _cdm.codeItem.strName;
			
			database = dbHelper.getWritableDatabase();
			if(!database.isOpen()) return;
			
			historyCursor = database.rawQuery("SELECT * FROM historydata", null);
			String id;
			// Above 20 rows, the row this cursor returns last is deleted, which keeps the table
			// near that size.
			if(historyCursor.getCount() > 20) {
				if(historyCursor.moveToLast()) {
					id = historyCursor.getString(0);
					database.execSQL("DELETE FROM historydata where _id=?", new Object[]{String.valueOf(id)});
				}
			}
			historyCursor.close();
			
			historyCursor = database.rawQuery("SELECT * FROM historydata where symbol=?", new String[]{String.valueOf(code)});
			// Any earlier row for the symbol is removed, so each symbol appears once and is
			// re-added as the newest row.
			if(historyCursor.getCount() > 0) 
				database.execSQL("DELETE FROM historydata where symbol=?", new Object[]{String.valueOf(code)});
			
			if(historyCursor.moveToFirst()) {
			}
			database.execSQL("INSERT INTO historydata VALUES (null, ?, ?, ?);",
					new Object[]{String.valueOf(key), String.valueOf(code), String.valueOf(name)});
			historyCursor.close();
			
			// The database is closed on every call and reopened by the next one.
			database.close();
		} catch (SQLiteException e) {
			System.out.println("NeoChart Exception : " + e.getMessage());
		}
	}
	
	public void scrollMoveToCenter(float pos) {
		int newIndex = getXToDate(pos);
		int viewCount = _cvm.getViewNum();
		int totalCount = _cdm.getCount();
		// Centers the view on the touched index and clamps it to the data, e.g. index 50, view 20,
		// total 55: 40 becomes 35. When total < view, the result becomes 0.
		int index = newIndex - (viewCount/2);
		if ( (index + viewCount ) > totalCount ) {
			index = totalCount - viewCount;
		}
		if ( index < 0 ) index = 0;
		
		_cvm.setIndex(index);
		repaintAll();
	}
	public void scrollMoveToNext(float pos)
	{
		int index = getXToDate(pos) ;
		int viewNum = _cvm.getViewNum() ;
		int total = _cdm.getCount() ;
		int newIndex = index - (viewNum / 2);

		if ( (newIndex + viewNum) > total ) {
			newIndex = total - viewNum ;
		}
		if ( newIndex < 0 ) newIndex = 0 ;

		_cvm.setIndex(newIndex);
		repaintAll();

	}


	public void scrollMoveToPrev(float pos)
	{
		int index = getXToDate(pos) ;
		int viewNum = _cvm.getViewNum() ;
		int total = _cdm.getCount() ;
		int newIndex = index - (viewNum / 2);

		if ( (newIndex + viewNum) > total ) {
			newIndex = total - viewNum ;
		}
		if ( newIndex < 0 ) newIndex = 0 ;

		_cvm.setIndex(newIndex);
		repaintAll(); 
	}
	
	public void selectBaseChart() {
		if(userProtocol != null) 
			userProtocol.requestInfo(ChartUtil._TAG_SELECT_VIEW, null);
		ChartUtil._mainFrame.mainBase.selectChart(this);
	} 
	public void selectChart() { 
		if(ChartUtil.symbol != _cdm.codeItem.strCode) {
			ChartUtil.symbol = _cdm.codeItem.strCode;
			ChartUtil.lcode = _cdm.codeItem.strRealKey;			
			ChartUtil.dataTypeName = _cdm.codeItem.strDataType;
			ChartUtil.unit = _cdm.codeItem.strUnit;

			if(_cvm.chartType != ChartUtil.COMPARE_CHART) {
				if(_cdm.codeItem.strRealKey.equals("SC0")) ChartUtil.apCode = ChartUtil.TR_CHART_FUTURE;
				else if(_cdm.codeItem.strRealKey.equals("JS0")) ChartUtil.apCode = ChartUtil.TR_CHART_UPJONG;
				else ChartUtil.apCode = ChartUtil.TR_CHART_STOCK; //주식
			} 
			
			ChartUtil.codeName = _cdm.codeItem.strName;
			ChartUtil.preSymbol = _cdm.codeItem.strCode;
			ChartUtil.nkey = _cdm.codeItem.strNextKey;
		}

		if(ChartUtil.apiMode) {
			if(_cvm.chartType != ChartUtil.COMPARE_CHART) {
				ChartUtil.sendTR(String.valueOf(ChartUtil._TAG_SELEDTED_CHART));
			}
		} else {		
			ChartUtil._mainFrame.mainBase.setCodeName(_cdm.codeItem.strName);
			ChartUtil._mainFrame.mainBase.setPeriodName("");
			ChartUtil._mainFrame.mainBase.setCountText("");
		}
	}

	public void setAllProperties() {
		resetUseRealData();
	}

	public void setBackColor(int v[]) {_cvm.setBackColor(v); }

	public void setBaselineData(String s) { 
		String arr[] = s.split(","); 
		for(int i=0; i<arr.length; i++) { 
			String arr2[] = arr[i].split(":");
			
			// Input looks like "giPreOpen:100,giPreClose:105". Pairs without ":" are skipped and
			// unknown keys are ignored.
			if(arr2.length < 2) continue;
			
			if(arr2[0].equals("giPreOpen"))  _cdm.codeItem.strGiOpenPre = arr2[1];
			if(arr2[0].equals("giPreHigh"))  _cdm.codeItem.strGiHighPre = arr2[1];
			if(arr2[0].equals("giPreLow"))   _cdm.codeItem.strGiLowPre = arr2[1];
			if(arr2[0].equals("giPreClose")) _cdm.codeItem.strGiClosePre = arr2[1];
		}
				
		repaintAll(); 
	}
	
	public void setBlockIndex(String s, String title) {
		Vector copy = (Vector)blocks.clone();
		for(int i=0; i<copy.size(); i++) {
			ChartBlock block = (ChartBlock)copy.elementAt(i);
			
			if(block.getTitle().equals(title)) {
				int index = 0; 
				try { 
					// An unparseable index moves the block to position 0.
					index = Integer.parseInt(s); 
				} catch (Exception e) {}

				copy.remove(i);
				// An index past the end makes insertElementAt throw.
				copy.insertElementAt(block, index);
				block.setIndex(index);

				System.out.println("Debug_setBlockIndex:" + index + " " + title);
			}
		}
		blocks = copy;
	}

	public void setBounds(int x, int y, int w, int h) { 
		chart_bounds = new Rect(x, y, w, h);
		_cvm.nChartHeight = h;
		
		showViewPanel(); 
		reSetUI(true);
	}
	 
}
