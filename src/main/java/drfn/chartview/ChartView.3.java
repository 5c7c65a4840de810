package drfn.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import app.chart.base.ChartPresenter;
import drfn.chart.block.ChartBlock;
import drfn.chart.indicator.Graph;
import drfn.chartview.host.BlockHost;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartListener;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chartview.scale.DateAxis;
import drfn.chartview.scale.PriceScale;
import drfn.chartview.tool.DrawTool;
import drfn.chartview.util.ChartColors;
import drfn.chartview.util.ChartFormat;
import drfn.chartview.util.ChartUtil;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A chart view that draws its blocks and border. During crosshair or toolbar tracking it also
 * builds legend rows for the presenter.
 */
public class ChartView extends View implements ChartChangedSource, BlockHost, DataListener, TextView.OnEditorActionListener {

	boolean hideIndicatorValues;

	public ChartBlock basic_block;
	public Vector<ChartBlock> blocks;
	protected DateAxis chartArea;

	private ChartBlock currentBlock;

	float dragStartY;

	private Vector<String> indicatorNames;

	public ChartPresenter viewP;

	private String title;

	private ChartBlock[] blockArray;

	protected Point crosshairPoint;
	protected Point lastPoint;

	private int analToolStep;

	private boolean dragging;

	int dataCount;

	public Rect chart_bounds;

	boolean dragging2 = false;

	public boolean selected = false;

	String analToolName;

	private boolean bToolbarActive;

	protected Vector<String> compareNames; // 비교차트 종목명

	private Context context;

	Vector<Hashtable<String, String>> legendRows;

	Rect clipRect;

	public ChartDataModel _cdm;
	public ChartViewModel _cvm;

	Vector<ChartListener> overlays;

	/**
	 * Draws the crosshair lines and collects one legend row per value at the bar under the
	 * crosshair. The rows depend on each block's type and each tool's title.
	 */
	private void drawCrosshairInfo(Canvas canvas) {
		Rect rect = _cvm.getBounds();
		// The horizontal limits come from the date axis and the vertical limits from the view
		// model bounds. clipRect is reused on every call, so it must already exist before this
		// runs.
		clipRect.set(chartArea.getBounds().left, rect.top,
					 chartArea.getBounds().right, rect.bottom);
		
		// 오른쪽 끝으로 넘어가면.
		if (crosshairPoint.x > clipRect.right) {
			// Clamping keeps the x position mapped to a bar inside the axis, even when the touch
			// goes past the plotted area.
			crosshairPoint.x = clipRect.right;
		}
		// 왼쪽 끝으로 넘어가면.
		if (crosshairPoint.x < clipRect.left) {
			crosshairPoint.x = clipRect.left;
		}

		int index = this.getXToDate(crosshairPoint.x);
		
		// The vertical line is drawn at the x of the resolved bar, not at the raw touch x, so it
		// snaps to bar positions.
		float px = chartArea.getDateToX(index);
		
		// A negative index means no bar is under the point. Nothing is drawn, and curIndex keeps
		// its previous value.
		if (index < 0) {
			return;
		}
        
		_cvm.curIndex = index;

		String[] datas = _cdm.getFormatDatas(_cvm.curIndex);
		// A null or empty formatted row draws nothing: no lines and no legend.
		if (datas == null || datas.length < 1) {
			return;
		}

		PriceScale scale = basic_block.getYScale()[0];
		
		String str;
		double tick1 = 0;
		float ch_y;
		if (_cvm.chartType != ChartUtil.COMPARE_CHART)
		{
			str = _cdm.getData("종가", _cvm.curIndex); //종가
			
			if (str.length() > 0) {
				tick1 = Double.parseDouble(str);
				
				// Format 14 scales the close by 10000 before mapping it to y. For example, 1.2345
				// becomes 12345.
				if(scale.format_index == 14)
				{				
					tick1 *= 10000;
				}
			}
		}

		ch_y = 0;
		// If the mapping throws, ch_y stays 0 and the horizontal line is drawn at the top of the
		// canvas.
		try {
			ch_y = scale.priceToY(tick1);
		} catch (Exception e) {
		}		
		
		// Compare charts have no close to anchor to, so the horizontal line follows the touch y.
		if (_cvm.chartType == ChartUtil.COMPARE_CHART)
			ch_y = crosshairPoint.y;

        if (this.bToolbarActive || _cvm.isCrosslineMode) {
            if (viewP == null) {
                ;
            }
            else {
            
                // A fresh list is built on every call. The presenter receives this instance at the
                // end.
                legendRows = new Vector<Hashtable<String,String>>();
                
                int blockCnt = this.blocks.size();
                for(int k=0; k < blockCnt; k++)
                {
                    ChartBlock block = blocks.get(k);
                    if (block.getBlockType() == 2)
                    {
                        int gr_Cnt =  block.getGraphs().size();
                        
                        // Clearing here drops every row collected from earlier blocks. Only rows
                        // from the last type 2 block, and from the blocks after it, reach the
                        // presenter.
                        legendRows.clear();
                        
                        for(int j=0; j < gr_Cnt; j++)
                        {
                            Graph gr = (Graph) block.getGraphs().get(j);
                            // Graphs with these two titles add no rows at all.
                            if(!gr.getGraphTitle().equals("그물망차트") && !gr.getGraphTitle().equals("매물대분석"))
                            {
                                //Legend 추가한다.
                                if(!_cvm.bInvestorChart && j>=1)
                                {
                                    String szTitle = gr.getGraphTitle();
                                    if(szTitle.equals("주가이동평균"))
                                        szTitle = "[가격 이동평균]";
                                    else szTitle = "["+szTitle+"]";
                                    
                                    legendRows.add(singleEntryTable(szTitle, ""));
                                }
                                
                                for(int t=0;  t < gr.getDrawTool().size(); t++)
                                {
                                    DrawTool tool = (DrawTool) gr.getDrawTool().get(t);
                                    if(tool.getTitle().equals("렌코"))
                                    {
                                        if(chartArea != null)
                                        {
                                            double[] closes = _cdm.getSubPacketData("variable_close");
                                            String[] datest = _cdm.getStringData("variable_자료일자");
                                            // This return leaves the whole method, so the
                                            // crosslines and the presenter update are skipped too.
                                            if (closes == null) return;
                                        
                                            int size = closes.length;                                       
                                            // index is reassigned to a position in this series and
                                            // stays changed for every later tool and block in this
                                            // loop.
                                            index = getXToDateWithCount(crosshairPoint.x, size);
                                            int idx = index;
                                        
                                            // Only an overshoot is clamped to the last element.
                                            // For example, size 50 and idx 57 gives 49. A negative
                                            // idx is left as it is.
                                            if(idx < size) 	{}
                                            else { idx = size-1; }
                                            
                                            if(tool.getTitle().startsWith("렌코이평"))
                                            {
                                                String tickStr = tool.getFormatData(idx);
                                                legendRows.add(singleEntryTable(tool.subTitle, tickStr));
                                            }
                                            else
                                            {
                                                if ( datest !=null )
                                                {
                                                    legendRows.add(singleEntryTable("날짜", datest[idx]));
                                                }
                                                if( closes != null) legendRows.add(singleEntryTable("가격", _cdm.getFormatData("variable_close",idx)));
                                            }
                                        }
                                    }
                                    else if(tool.getTitle().equals("역시계곡선"))
                                    {
                                        double[] closes = _cdm.getSubPacketData(tool.getPacketTitle());
                                        String[] jgTimes = _cdm.getStringData(tool.getPacketTitle() + "_거래량스트링");
                                        int size = closes.length;
                                        index = getXToDateWithCount(crosshairPoint.x, size);
                                        int idx = index;
                                        
                                        if(idx < size){} 
                                        else idx = size-1;
                                        
                                        legendRows.add(singleEntryTable("날짜", datas[0]));
                                        
                                        if( jgTimes != null) 
                                        {
                                            // Any failure here silently drops the volume row.
                                            try
                                            {
                                                str = jgTimes[idx];
                                                
                                                // Volume text in exponent form is turned into a
                                                // whole number. For example, "1.5E7" becomes
                                                // "15000000". Values beyond the int range saturate
                                                // at the int limits.
                                                if (str.indexOf("e") != -1 || str.indexOf("E") != -1) {
                                                    try {
                                                        str = "" + Double.valueOf(str.trim()).intValue();
                                                    }
                                                    catch (Exception e) {
                                                    }
                                                }
                                                
                                                String title = "거래량";
                                                String val  = ChartUtil.format(str, 0, 3);
                                                legendRows.add(singleEntryTable(title, val));
                                            }
                                            catch (Exception e) {
                                            }
                                        }
                                        
                                        // A bad index silently drops the price row.
                                        if(closes != null)
                                        {
                                            String str1;		
                                            try
                                            {
                                                str1 = String.valueOf(closes[idx]);
                                                String val1  = ChartFormat.getFormatedData(str1,_cdm.getPriceFormat());
                                                legendRows.add(singleEntryTable("가격", val1));
                                            }
                                            catch (Exception e) {
                                            }
                                        }
                                    }
                                    else if(tool.getTitle().equals("삼선전환도"))
                                    {
                                        String[] datest = _cdm.getStringData("variable_자료일자");
                                        double[] closes = _cdm.getSubPacketData("variable_close");
                                        double[] opens = _cdm.getSubPacketData(tool.getPacketTitle()+"_open");
                                        double[] highs = _cdm.getSubPacketData(tool.getPacketTitle()+"_high");
                                        if (closes == null) return;
                                        int size = datest.length;
                                        index = getXToDateWithCount(crosshairPoint.x, size);
                                        int idx = index;
                                          
                                        if(idx < size){} 
                                        else idx = size-1;
    
                                        if ( datest !=null )
                                        {
                                            legendRows.add(singleEntryTable("날짜", datest[idx]));
                                        }
                                        if ( opens !=null )
                                        {
                                            // When open equals close, the row labelled open shows
                                            // the high value instead.
                                            if (opens[idx] == closes[idx ]) 
                                            {
                                            	legendRows.add(singleEntryTable("시가", ChartFormat.getFormatedData(String.valueOf(highs[idx]),_cdm.getPriceFormat())));
                                            }
                                            else 
                                            {
                                            	legendRows.add(singleEntryTable("시가", ChartFormat.getFormatedData(String.valueOf(opens[idx]),_cdm.getPriceFormat())));
                                            }
                                        }
                                    
                                        if( closes != null) 
                                        {                                    	
                                        	legendRows.add(singleEntryTable("종가", ChartFormat.getFormatedData(String.valueOf(closes[idx]),_cdm.getPriceFormat())));                                    	
                                        }
                                    }
                                    else if(tool.getTitle().equals("Kagi") || tool.getTitle().equals("스윙") )
                                    {
                                        double[] closes = _cdm.getSubPacketData("variable_close");
                                        String[] datest = _cdm.getStringData("variable_자료일자");
                                        if (closes == null) return;                                 
                                        int size = closes.length;
                                        index = getXToDateWithCount(crosshairPoint.x, size);
                                        int idx = index;
                                          
                                        if(idx < size){} 
                                        else idx = size-1;
                                        
                                        if ( datest !=null )
                                        {
                                            legendRows.add(singleEntryTable("날짜", datest[idx]));
                                        }
                                        if( closes != null) 
                                        {                                    	
                                        	legendRows.add(singleEntryTable("가격", ChartFormat.getFormatedData(String.valueOf(closes[idx]),_cdm.getPriceFormat())));
                                        }   
                                    }
                                }
                            }
                        }
                    }
                    else if (block.isBasicBlock())
                    {
                        int gr_Cnt =  block.getGraphs().size();
                        for(int j=0; j < gr_Cnt; j++)
                        {
                            Graph gr = (Graph) block.getGraphs().get(j);
                            if(!gr.getGraphTitle().equals("그물망차트") && !gr.getGraphTitle().equals("매물대분석"))
                            {
                                //Legend 추가한다.
                                if(!_cvm.bInvestorChart && j>=1)
                                {
                                    String szTitle = gr.getGraphTitle();
                                    if(szTitle.equals("주가이동평균"))
                                        szTitle = "[가격 이동평균]";
                                    else szTitle = "["+szTitle+"]";
                                    
                                    legendRows.add(singleEntryTable(szTitle, ""));
                                }
                                
                                for(int t=0;  t < gr.getDrawTool().size(); t++)
                                {
                                    DrawTool tool = (DrawTool) gr.getDrawTool().get(t);
                                    if(tool.getTitle().equals("종가")) 
                                    {
                                        // Going by the labels used below, datas holds date, open,
                                        // high, low, close and volume at indexes 0 to 5. The date
                                        // row goes first with an empty value.
                                        legendRows.add(singleEntryTable(datas[0], ""));
                                        
                                        double v = 0.0F;
                                        
                                        try{
                                            // v is the open of this bar. A parse failure leaves it
                                            // 0, which hides the open, high, low and volume rows.
                                            v = Double.parseDouble(_cdm.getDatas(index)[1]);
                                        }catch(Exception _ex) { v = 0.0F; }
        
                                        // index was checked non-negative above. This else branch
                                        // only runs if a series lookup in an earlier block
                                        // reassigned it to a negative value.
                                        if(index >= 0)
                                        {
                                            String[] crdatas = _cdm.getDatas(index);
                                            String[] predatas;
                                            
                                            // On the first bar the current row doubles as the
                                            // previous one, so the rates compare the bar with
                                            // itself.
                                            if (index == 0)
                                                predatas = _cdm.getDatas(index);
                                            else
                                                predatas = _cdm.getDatas(index-1);
                                            
                                            //기준가있으면 기준가 대비로 출력함..
                                            String strStanderd = _cdm.codeItem.strStandardPrice;
                                            if(strStanderd != null && strStanderd.length() > 0) { //기준가가 있을때만...
                                            	
                                                // The standard price may be "|"-separated. The bar
                                                // is escaped because split takes a regex. With more
                                                // than two parts, only the first is used. Otherwise
                                                // the whole string is passed as it is.
                                                String splitedPriceArr[] = _cdm.codeItem.strStandardPrice.split("\\|");
                                                if (splitedPriceArr.length > 2)
                                                    legendRows.add(singleEntryTable("종가", datas[4]+"("+ChartUtil.getRate(crdatas[4], splitedPriceArr[0])+")"));
                                                else
                                                    legendRows.add(singleEntryTable("종가", datas[4]+"("+ChartUtil.getRate(crdatas[4], _cdm.codeItem.strStandardPrice)+")"));
                                            }
                                            else
                                                legendRows.add(singleEntryTable("종가", datas[4]+"("+ChartUtil.getRate(crdatas[4], predatas[4])+")")); //전일대비로 처리
                                            
                                            if(v != 0.0F)
                                            {
                                                // Open, high and low are each rated against the
                                                // previous close, not the previous value of the same
                                                // field.
                                                legendRows.add(singleEntryTable("시가", datas[1]+"("+ChartUtil.getRate(crdatas[1], predatas[4])+")"));
                                                legendRows.add(singleEntryTable("고가", datas[2]+"("+ChartUtil.getRate(crdatas[2], predatas[4])+")"));
                                                legendRows.add(singleEntryTable("저가", datas[3]+"("+ChartUtil.getRate(crdatas[3], predatas[4])+")"));
                                            }
        
                                        } else
                                        {
                                            legendRows.add(singleEntryTable("종가", datas[4]));
                                            if(v > 0.0F)
                                            {
                                                legendRows.add(singleEntryTable("시가", datas[1]));
                                                legendRows.add(singleEntryTable("고가", datas[2]));
                                                legendRows.add(singleEntryTable("저가", datas[3]));
                                            }
                                        }               
        
                                        // The volume row is rated against the previous bar's
                                        // volume, and only shown when the open parsed as positive.
                                        if(v > 0.0F){
                                            String[] crdatas = _cdm.getDatas(index);
                                            String[] predatas;
                                            if (index == 0)
                                                predatas = _cdm.getDatas(index);     
                                            else
                                                predatas = _cdm.getDatas(index-1);
                                            
                                            legendRows.add(singleEntryTable("거래량", datas[5]+"("+ChartUtil.getRate(crdatas[5], predatas[5])+")"));
                                        }
                                    }
                                    else if(_cvm.chartType == ChartUtil.COMPARE_CHART) {
                                        // This flag is set on the presenter as a side effect of
                                        // building the legend.
                                        viewP.bCompareChart =  true;
                                        
                                        if(t == 0)
                                            legendRows.add(singleEntryTable(datas[0], ""));
                                    
                                    	String szCompCode = datas[0];
                                        // Names are matched to tools by position. Tools beyond the
                                        // list fall back to the date text. Labels are cut to 8
                                        // characters.
                                        if(t < this.compareNames.size())
                                            szCompCode = compareNames.get(t);

                                        if(szCompCode.length() > 8)
                                            szCompCode = szCompCode.substring(0, 8);
                                            
                                        legendRows.add(singleEntryTable(szCompCode, tool.getFormatData(index)+ "(" +tool.getCompareData(index) + "%)"));
                                    } 
                                    else if(_cvm.bInvestorChart) {
                                        
                                        if(j == 0)
                                            legendRows.add(singleEntryTable(datas[0], ""));
                                        
                                        if(tool.isVisible())
                                        {
                                            legendRows.add(singleEntryTable(tool.subTitle, tool.getFormatData(index)));
                                        }
                                    }
                                    else // 일반 지표
                                    {
                                        if( !hideIndicatorValues && tool.isVisible())
                                        {
                                        	// For moving averages, the rate compares the average
                                        	// of this bar with its close. The value is blank
                                        	// unless the average is positive, and a parse failure
                                        	// drops the row entirely.
                                        	if(tool.getTitle().startsWith("이평"))
                                            {
                                                String[] crdatas = _cdm.getDatas(index);
                                                String postfix = "("+ChartUtil.getRate(_cdm.getData(tool.getTitle()+t,index), crdatas[4])+")";
                                                String vtmp="";
                                                try{
                                                	double d = Double.parseDouble(_cdm.getData(tool.getTitle()+t,index));
                                                	if(d > 0.0f)
                                                		vtmp = tool.getFormatData(index, tool.getTitle()+t) + ""+ postfix;
                                                	legendRows.add(singleEntryTable(ChartUtil.jipyoNameToEng(tool.getTitle()), vtmp));
                                                }
                                                catch(Exception _ex)
                                                {
                                                }
                                            }
                                            else
                                            {
                                            	legendRows.add(singleEntryTable(ChartUtil.jipyoNameToEng(tool.getTitle()), tool.getFormatData(index)));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if(_cvm.chartType == ChartUtil.COMPARE_CHART)
                    {
                        int gr_Cnt =  block.getGraphs().size();
                        for(int j=0; j < gr_Cnt; j++)
                        {
                            Graph gr = (Graph) block.getGraphs().get(j);
                            for(int t=0;  t < gr.getDrawTool().size(); t++)
                            {
                                DrawTool tool = (DrawTool) gr.getDrawTool().get(t);
                                String szCompCode = datas[0];
                                if(t < this.compareNames.size())
                                    szCompCode = compareNames.get(k);

                                if(szCompCode.length() > 8)
                                    szCompCode = szCompCode.substring(0, 8);

                                legendRows.add(singleEntryTable(szCompCode, tool.getFormatData(index)+ "(" +tool.getCompareData(index) + "%)"));
                            }
                        }
                    }
                }
            }
            
            // The lines are drawn after the legend is built. The legend anchor is shifted right by
            // the left margin.
            _cvm.drawLine(canvas, px, rect.top, px, rect.bottom, ChartColors.crossline_col, 1.0f);
            _cvm.drawLine(canvas, rect.left, ch_y, rect.right, ch_y, ChartColors.crossline_col, 1.0f);
            
            layoutLegendBounds((int)px + _cvm.Margin_L, (int)ch_y);
            if (viewP != null) {
                viewP.setProcessPresentData(null, legendRows);
            }
		}
	}

	/**
	 * Paints in a fixed order: background, then blocks, then the drag overlay or crosshair, then
	 * the border. Later layers cover earlier ones.
	 */
	private void drawChartFrame(Canvas canvas) {
		if (_cvm == null) {
			return;
		}

		// Color value 0 is fully transparent, so the whole canvas is cleared.
		if(_cvm.bIsTransparent)
			 canvas.drawColor(0);
		else if( _cvm.getSkinType() == 0)
			canvas.drawColor(Color.rgb(37, 40, 42)); // 다크 스킨
		else
			canvas.drawColor(Color.WHITE);

		// Blocks are drawn while holding the view's monitor, so code that locks on this view
		// cannot change them mid-draw.
		synchronized (this) {
			drawBlocks(canvas);
		}

		if(dragging2)
		{
			// This compares references, so analToolName must hold the same interned literal for a
			// branch to match.
			if(analToolName == "drawAnalTool_MouseDrag")
			{
	   			drawToolbarOverlay(canvas);
			}
			else if(analToolName ==  "drawAnalTool_MouseMove") //Motion 할때 해당 종가,거래량 등 표시
			{
			    if (this.bToolbarActive || _cvm.isCrosslineMode) {
                    drawCrosshairInfo(canvas);
                }
			}
		}
		
        // honeycomb 모드의 투자자 차트, 라인 차트, 미니봉 차트는 테두리를 그리지 않는다.
        if((_cvm.bInvestorChart && ChartUtil.deviceMode.equals("honeycomb")) ||
        									_cvm.bIsLineChart|| _cvm.bIsMiniBongChart)
        	return;        

		if(_cvm.getSkinType() != 0)
		{ 
			if(selected)
			{
				_cvm.setLineWidth(2); 
				// Width and height are reduced by one so the frame's last row and column stay
				// inside chart_bounds.
				_cvm.drawRect(canvas, chart_bounds.left, chart_bounds.top
										,chart_bounds.width() - 1
										,chart_bounds.height() - 1,ChartColors.crossline_col);
				_cvm.setLineWidth(1);
			}
			else	{
				_cvm.drawRect(canvas, chart_bounds.left, chart_bounds.top
										,chart_bounds.width() - 1
										,chart_bounds.height() - 1,ChartColors.rectLineColorWhiteSkin);
			}
		}
		else if(_cvm.getSkinType() == 0)
		{
			if(selected)
			{
				_cvm.setLineWidth(2);
				_cvm.drawRect(canvas, chart_bounds.left, chart_bounds.top
									,chart_bounds.width() - 1
									,chart_bounds.height() - 1,ChartColors.YELLOW);
				_cvm.setLineWidth(1);
			}
		}
	}

	/**
	 * Draws the measured segment and a horizontal baseline of the same horizontal length. The
	 * baseline always runs rightward from pts, even when pte lies to the left. The angle label
	 * sits 5 scaled pixels below the start.
	 */
	private void drawAngleMeasure(Canvas canvas, Point pts, Point pte)
	{
		_cvm.drawLine(canvas, pts.x, pts.y, pte.x, pte.y, ChartColors.at_col, 1);
		
		int width = Math.abs(pts.x - pte.x);
		_cvm.drawLine(canvas, pts.x, pts.y, pts.x+width, pts.y,  ChartColors.at_col, 1);
		int angle = ChartFormat.getAngle(pts, pte);
		_cvm.drawString(canvas, _cvm.CST, pts.x, pts.y + (int)ChartUtil.getPixel(5), angle + "degree");
	}

	/**
	 * Updates graph data titles for the bar under the crosshair. Block 0 is skipped because the
	 * loop starts at 1.
	 */
	private void updateGraphDataTitles() {
		int idx = getXToDate(crosshairPoint.x);
		int bsize = blocks.size();
		for (int i = 1; i < bsize; i++) {
			ChartBlock block = blocks.get(i);
			block.setGraphDataTitle(idx);
		}
	}
}
