/*
 * Builds, lays out and draws one chart panel: a set of graphs, each with its draw tools, sharing
 * one date axis and one or two price scales. add(String) turns a menu title into a configured
 * Graph and passes it to add(Graph), which sorts graphs into GraphGroups; each group shares one
 * value range. setProperties creates the price scales, setBounds computes the plot, outline and
 * scale rectangles and pushes them to the graphs, and draw computes each group's range, gives it
 * to the matching scale, then paints the scales, the groups and the outline. The block listens to
 * the ChartViewModel for color and mode changes. It also creates the delete, change and view-count
 * Android views on first use and adds them to the frame's layout, below an OverlayView when one is
 * the last child.
 */
package drfn.chart.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drfn.chartview.ChartView;
import app.chart.base.OverlayView;
import app.chart.comp.ViewNumDialog;
import drfn.chart.drawtool.BarTool;
import drfn.chart.drawtool.CandleTool;
import drfn.chart.drawtool.DrawTool;
import drfn.chart.drawtool.LeadingSpanTool;
import drfn.chart.drawtool.LineTool;
import drfn.chart.drawtool.PointFigureTool;
import drfn.chart.drawtool.RenkoTool;
import drfn.chart.drawtool.SwingTool;
import drfn.chart.drawtool.ThreeLineTool;
import drfn.chart.event.ViewChangedEvent;
import drfn.chart.listener.ViewChangedListener;
import drfn.chart.graph.AbRatioGraph;
import drfn.chart.indicator.AdlGraph;
import drfn.chart.indicator.AdrIndicator;
import drfn.chart.indicator.AdxIndicator;
import drfn.chart.graph.AtrIndicator;
import drfn.chart.indicator.BollingerBands;
import drfn.chart.graph.CciIndicator;
import drfn.chart.graph.ChaikinOscIndicator;
import drfn.chart.graph.DisparityIndicator;
import drfn.chart.graph.DmiIndicator;
import drfn.chart.indicator.EnvelopeGraph;
import drfn.chart.graph.EnvelopeIndicator;
import drfn.chart.graph.FastStochastic;
import drfn.chart.indicator.Graph;
import drfn.chart.graph.HeikinAshiGraph;
import drfn.chart.indicator.HighCloseLowRatio;
import drfn.chart.graph.IchimokuGraph;
import drfn.chart.graph.InvestorGraph;
import drfn.chart.graph.LineGraph;
import drfn.chart.indicator.Macd;
import drfn.chart.graph.MacdOscGraph;
import drfn.chart.graph.MassIndexIndicator;
import drfn.chart.graph.MfiIndicator;
import drfn.chart.graph.MomentumIndicator;
import drfn.chart.graph.MovingAverageGraph;
import drfn.chart.graph.MultiGraph;
import drfn.chart.graph.NviIndicator;
import drfn.chart.graph.ObvIndicator;
import drfn.chart.indicator.ParabolicSarGraph;
import drfn.chart.indicator.PivotIndicator;
import drfn.chart.graph.PointFigureGraph;
import drfn.chart.indicator.PriceLine;
import drfn.chart.graph.PsychologicalIndicator;
import drfn.chart.indicator.RainbowGraph;
import drfn.chart.graph.RenkoGraph;
import drfn.chart.graph.ReverseGraph;
import drfn.chart.indicator.RsiIndicator;
import drfn.chart.graph.SigmaIndicator;
import drfn.chart.indicator.SlowStochastic;
import drfn.chart.graph.SonarGraph;
import drfn.chart.graph.StdevIndicator;
import drfn.chart.graph.ThreeLineBreakGraph;
import drfn.chart.graph.TrixIndicator;
import drfn.chart.graph.VolumeGraph;
import drfn.chart.graph.VolumeMovingAverageGraph;
import drfn.chart.graph.VolumeOscIndicator;
import drfn.chart.graph.VolumeProfileGraph;
import drfn.chart.graph.VrIndicator;
import drfn.chart.graph.WilliamsRIndicator;
import drfn.chart.graph.ZigzagGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.scale.DateAxis;
import drfn.chart.scale.PriceScale;
import drfn.chart.util.ArrayMath;
import drfn.chartview.util.ChartColors;
import drfn.chartview.util.ChartUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * A ChartBlock needs setProperties before draw, because draw reads yScales.length, and setBounds
 * before any method that reads graphBounds, outBounds or bounds. Graphs and groups stay null until
 * the first add.
 */
public class ChartBlock implements ViewChangedListener {
    
    /**
     * Block kinds stored in blockType. BASIC_BLOCK makes setBlockBtn return at once and lets
     * setProperties show the current price on the scale. STAND_BLOCK, set by the P&F, "삼선전환도",
     * "스윙" and "렌코" branches of add, keeps computeRangeOf from taking its zero-value branch.
     */
    public static final int SUB_BLOCK      = 0;
    public static final int BASIC_BLOCK    = 1;
    public static final int STAND_BLOCK    = 2;
    
    /**
     * Width in pixels reserved for the price scale. setBounds sets it again on each layout, to 0
     * when the scale is hidden, and the button-placement methods subtract it from the x position
     * they are given.
     */
    public int W_YSCALE = 0;
    
    /**
     * Stays SUB_BLOCK unless setBlockType is called or add builds a standalone graph. Read by
     * isBasicBlock and by computeRangeOf.
     */
    private int blockType = SUB_BLOCK;
    private int index;
    private String title;
    private Vector<Graph> graphs;
    private Vector<GraphGroup> groups;
    /**
     * bounds is the whole block; graphBounds is the plot area handed to every graph; outBounds is
     * the outlined frame drawn by drawBound. upBounds and dnBounds are made only by the
     * five-argument setBounds.
     */
    private Rect bounds, outBounds, graphBounds, upBounds, dnBounds;
    
    /**
     * Shared data and view models. Every graph, draw tool and scale built here gets the same pair,
     * so changes to the view count or start index made through _cvm affect the whole block.
     */
    public ChartDataModel _cdm;
    public ChartViewModel _cvm;
    
    /**
     * marginR and marginL are base margins. setBounds adds W_YSCALE to one of them for the
     * duration of a layout and then subtracts it again, so repeated layouts do not grow the
     * margins.
     */
    private int marginR = (int)ChartUtil.getPixel( 10);
    private int marginT = (int)ChartUtil.getPixel( 15);
    private int marginB = 0;
    private int marginL = 0;
    
    /**
     * Both stay 0 until setBounds is called with bPivot true, which sets them to 26 px and 12 px.
     */
    private int upRowHeight		= 0;
    private int downRowHeight	= 0;
    
    /**
     * Chooses the layout case in setBounds: 0 puts the scale on the left, 1 on the right, 2 on
     * both sides, and 3 or 4 use no scale offset. Written only by setProperties.
     */
    private int yScalePos = 0;
    private PriceScale yScales[];
    private DateAxis xScale;
    
    /**
     * Number of title dots and the highlighted one, set by setTitleNumber and painted by
     * drawTitleNum.
     */
    private int titleNumCount = 0;
    private int titleNumIndex = 0;
    /**
     * Overlay views created lazily by setBlockBtn, setChangeBlockBtn and
     * setViewNumTextViewInYScale. They live in frame.layout, not in the canvas, and destroy
     * removes them from it.
     */
    Button			delButton	= null;
    LinearLayout	delLayout	= null;
    Button			changeButton	= null;
    LinearLayout	changeLayout	= null;
    TextView        viewNumText = null;
    LinearLayout    viewNumLayout   = null;
    ChartView frame	= null;
    /**
     * With pivotMode on, each graph's right edge is pulled in by graphBounds.right / pivotDivisor.
     * For example, with graphBounds.right 800 the gap is 200, so graphs end at 600.
     */
    private boolean pivotMode = false;
    private int pivotDivisor = 4;
    /**
     * The yScalePos argument is not stored; the field keeps its default of 0 until setProperties
     * sets it. The block registers itself with the view model so that color and mode events reach
     * its scales.
     */
    public ChartBlock(ChartView fr, ChartViewModel cv, ChartDataModel cd, int yScalePos, int idx, String title) {
        frame = fr;
        this.title = title;		
        _cdm = cd;
        _cvm = cv;
        // Registering here means the view model holds a reference to this block from construction
        // on.
        _cvm.addViewChangedListener(this);
        
        this.index = idx;
        // Initial scale width of 50 px. The first setBounds sets it to 0, 40, 50 or 52 px,
        // depending on the layout case.
        W_YSCALE = (int)ChartUtil.getPixel( 50);
        
    }
    
    /**
     * Same as the titled constructor, but title stays null, so drawBound's title tests treat the
     * block as a non-price block.
     */
    public ChartBlock(ChartView fr, ChartViewModel cv, ChartDataModel cd, int yScalePos, int idx) {
		frame = fr;
		_cdm = cd;
		_cvm = cv;
		_cvm.addViewChangedListener(this);
		
		this.index = idx;
		
        W_YSCALE = (int)ChartUtil.getPixel( 50);
        marginR = (int)ChartUtil.getPixel( 10);
        marginB = 0;
        marginL = 0;
	}
    
    /**
     * Turns x, y, width and height into a Rect whose right and bottom are x + w and y + h.
     */
    private void makeDnBounds(int x, int y, int w, int h) {
        dnBounds = new Rect(x,y,x+w,y+h);
        
    }
    private void makeUpBounds(int x, int y, int w, int h) {
        upBounds = new Rect(x,y,x+w,y+h);
        
    }
    
    /**
     * Pushes the view model's scale line color, text color and background to every scale. It does
     * nothing before setProperties has created the scales.
     */
    @Override
    public void ViewBackColorChanged(ViewChangedEvent ee) {
    	if(yScales != null){
	        for(int i=0;i<yScales.length;i++) {
	    		yScales[i].setLineColor(_cvm.CSL);
	    		yScales[i].setTextColor(_cvm.CST);
	    		yScales[i].setBackColor(_cvm.getBackColor());
	    	}
    	}
    }
    
    /**
     * Only the first scale gets the new line type, even when setProperties built two.
     */
    @Override
    public void ViewModeChanged(ViewChangedEvent ee) {
        if(yScales != null)
    		yScales[0].setScaleLineType(_cvm.getScaleLineType());
    }
    /**
     * Index and view-count changes need no work here, because draw reads _cvm.getViewNum and
     * getIndex afresh on each call.
     */
    @Override
    public void ViewIndexChanged(ViewChangedEvent ee) {
    }
    @Override
    public void ViewNumChanged(ViewChangedEvent ee) {
    }
    
    /**
     * Factory for the menu titles. The title is first normalized through
     * ChartUtil.getAddJipyoTitle, then each branch builds one Graph subclass, calls setProperties
     * with a graph title and a numeric code, and appends draw tools in the order their lines are
     * listed. A title that matches no branch returns without adding anything. The graph title
     * passed to setProperties is the key that removeGraph, removeDrawTool and add(Graph) later
     * match on, so some branches use jipyoTitle as given and others use addJipyoTitle or a
     * literal.
     */
    public void add(String jipyoTitle) {
    	Graph g = null;
    	// Branches compare against this normalized form. Many of them still pass the raw
    	// jipyoTitle to setProperties, so the stored graph title may differ from the string
    	// matched here.
    	String addJipyoTitle = ChartUtil.getAddJipyoTitle(jipyoTitle);
		// Both titles build the same HeikinAshiGraph with a CandleTool and store it under "일본식봉".
		// GraphGroup.drawGraphs holds back a graph named "일본식봉" and draws it after the others.
		if (addJipyoTitle.equals("가격차트") || addJipyoTitle.equals("일본식봉")) {
			g = new HeikinAshiGraph(_cvm, _cdm);
			g.setProperties(0, ("일본식봉"), 10000);
			DrawTool dt = new CandleTool(_cvm, _cdm);
			// A CandleTool takes three colors: the main color here, then the down color and the
			// same-price color set next.
			dt.setProperties(0, 0, ("종가"), ChartColors.CHART_COLORS[0]);
			dt.setDownColor(ChartColors.CHART_COLORS[1]);
			dt.setSameColor(ChartColors.CHART_COLORS[2]);
	    	g.add(dt); 
            // 초기 조회 개수 세팅
            if(!ChartUtil.getSendTrType().equals("storageType") && !ChartUtil.divideStorageType && !ChartUtil._mainFrame.isPeriodConfigSave)
            {
                // The starting view count is set only when the request type is not "storageType",
                // divideStorageType is off and no saved period config exists. It becomes 100 bars
                // in "honeycomb" device mode and 40 otherwise, which overrides any count set
                // before this graph was added.
                if(ChartUtil.deviceMode.equals("honeycomb"))
                    _cvm.setViewNum(100);
                else
                    _cvm.setViewNum(40);
            }
		}
		else if (addJipyoTitle.equals("라인차트")) {
			// Plain line of the close with line thickness 3. It follows the log setting that the
			// view model has when it is built.
			g = new LineGraph(_cvm, _cdm);
			g.setProperties(1, ("라인차트"), 10002);
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("종가"), ChartColors.CHART_COLORS[0]);
	    	dt.setLineT(3);
	    	dt.setLog(_cvm.isLog);
	    	g.add(dt);
		}
		else if (addJipyoTitle.equals("거래량")) {
			// Bars over the "기본거래량" packet, with the data kind set so that draw picks the scale
			// format from that packet.
			g = new VolumeGraph(_cvm, _cdm);
			g.setProperties(1, jipyoTitle, 30000);
			g.setDatakind(new String[] {("기본거래량")});
			DrawTool dt = new BarTool(_cvm, _cdm);
			dt.setProperties(2, 0, ("기본거래량"), ChartColors.CHART_COLORS[0]);
			g.add(dt);
		}
		else if (addJipyoTitle.equals("주가이동평균")) {
			// One LineTool per entry in _cvm.average_title, with colors starting at
			// CHART_COLORS[4]. For example, five averages use colors 4 to 8, so the color table
			// must be at least four entries longer than the title list.
			g = new MovingAverageGraph(_cvm, _cdm);
			g.setProperties(2, jipyoTitle, 40006);
			for(int i = 0; i < _cvm.average_title.length; i++) {
                DrawTool dt = new LineTool(_cvm, _cdm);
                dt.setShowZeroValue(false);
			    dt.setProperties(1, 0, ("이평 "+_cvm.average_title[i]), ChartColors.CHART_COLORS[i + 4]);
			    // Both branches set the same view title. Only the visibility differs, so hidden
			    // averages keep their slot and can be switched on later with setVisible.
			    if(_cvm.average_state[i]) {
				    dt.setViewTitle((""+_cvm.average_title[i]));
				}
				else {
				    dt.setViewTitle((""+_cvm.average_title[i]));
				    dt.setVisible(false);
				}
				dt.setLog(_cvm.isLog);
				dt.setLineT(1);
				g.add(dt);
			}
		}
        else if (addJipyoTitle.equals("거래량이동평균")) {
            // Same pattern as the price averages, driven by vol_average_title and
            // vol_average_state, with the data kind fixed to "기본거래량".
            g = new VolumeMovingAverageGraph(_cvm, _cdm);
            g.setProperties(2, jipyoTitle, 40007);
            g.setDatakind(new String[] {("기본거래량")});
            for(int i=0; i<_cvm.vol_average_title.length; i++) {
                DrawTool dt = new LineTool(_cvm, _cdm);
                dt.setShowZeroValue(false);
                dt.setProperties(1, 0, ("거래량이평"+_cvm.vol_average_title[i]), ChartColors.CHART_COLORS[i + 4]);
                dt.setViewTitle(("" + _cvm.vol_average_title[i]));
                // A switched-off average is still added but made invisible. computeRangeOf skips
                // invisible tools unless they show zero values.
                if(!_cvm.vol_average_state[i])
                    dt.setVisible(false);
                g.add(dt);
            }
        }
        else if (addJipyoTitle.equals("HC/LC/LH")) {
            // Three ratio lines titled HC, LC and LH, colored CHART_COLORS[5] to [7]. The graph
            // title is the normalized "HC/LC/LH".
            g = new HighCloseLowRatio(_cvm, _cdm);
	    	g.setProperties(2, addJipyoTitle, 40009);
            String []titles = {("HC"),("LC"),("LH")};
            for(int i = 0; i < 3; i++) {
	    		DrawTool dt = new LineTool(_cvm, _cdm);
	    		dt.setProperties(0, 1, titles[i], ChartColors.CHART_COLORS[i + 5]);
				dt.setViewTitle((titles[i]));
				dt.setVisible(true);
				dt.setLineT(0);
				g.add(dt);
	    	}
		}
		else if(addJipyoTitle.equals("외국인지분율")) {
			// The investor-style branches below share InvestorGraph and differ only in tool type
			// (LineTool or BarTool), color and whether zero values are shown. Except for "외국인지분율",
			// which stores its own literal, the graph is stored under the raw jipyoTitle and the
			// tool under addJipyoTitle.
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, ("외국인지분율"), 40005);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(true);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("외국인누적")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("외국인순매수")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new BarTool(_cvm, _cdm);
			dt.setProperties(2, 2, addJipyoTitle, ChartColors.CHART_COLORS[0]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("외국인순매수_기타외국인 포함")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new BarTool(_cvm, _cdm);
			dt.setProperties(2, 2, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("뉴스건수")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new BarTool(_cvm, _cdm);
			dt.setProperties(2, 2, addJipyoTitle, ChartColors.CHART_COLORS[8]);
			dt.setTitle(addJipyoTitle);				
			dt.setLog(_cvm.isLog);
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("기관누적")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("기관순매수")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new BarTool(_cvm, _cdm);
			dt.setProperties(2, 2, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
        else if(addJipyoTitle.startsWith("투자자별누적")) {
            g = new InvestorGraph(_cvm, _cdm);
            g.setProperties(0, jipyoTitle, 40005);
            String []titles = {("개인"), ("기관"), ("외국인")};
            // Color slots for the three investor lines, in the same order as titles.
            int []colors = {5, 4, 6};
            for(int i=0; i<3; i++) {
                String newTitle = (titles[i]+("누적"));
                String subTitle = titles[i];
                int colorIdx = colors[i];
                DrawTool dt = new LineTool(_cvm, _cdm);
                dt.setProperties(1, 0, newTitle, ChartColors.CHART_COLORS[colorIdx]);
                dt.setTitle(newTitle);
                dt.setViewTitle(subTitle);
                dt.subTitle = subTitle;
                g.add(dt);
            }
        }
        else if(addJipyoTitle.startsWith("투자자별순매수")) {
            g = new InvestorGraph(_cvm, _cdm);
            g.setProperties(0, jipyoTitle, 40005);
            String []titles = {("개인"), ("기관"), ("외국인")};
            int []colors = {5, 4, 6};
            for(int i=0; i<3; i++) {
            	String newTitle = (titles[i]+("순매수"));
                String subTitle = titles[i];
                int colorIdx = colors[i];
                DrawTool dt = new LineTool(_cvm, _cdm);
                dt.setProperties(1, 0, newTitle, ChartColors.CHART_COLORS[colorIdx]);
                dt.setTitle(newTitle);
                dt.setViewTitle(subTitle);
                dt.subTitle = subTitle;
                g.add(dt);
            }
        }
		else if(addJipyoTitle.equals("거래대금")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);
			DrawTool dt = new BarTool(_cvm, _cdm);
			dt.setShowZeroValue(true);
			dt.setProperties(2, 0, addJipyoTitle, ChartColors.CHART_COLORS[8]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
        else if(addJipyoTitle.equals("미결제약정")) {
            g = new InvestorGraph(_cvm, _cdm);
            // Unlike the other InvestorGraph branches, this one uses the numeric code 10002, the
            // same code the line chart uses.
            g.setProperties(0, jipyoTitle, 10002);
            DrawTool dt = new LineTool(_cvm, _cdm);
            dt.setShowZeroValue(true);
            dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[3]);
            dt.setTitle(addJipyoTitle);
            g.add(dt);
        }
		else if(addJipyoTitle.equals("개인누적")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("개인순매수")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new BarTool(_cvm, _cdm);
			dt.setProperties(2, 2, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("공매도수량")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new BarTool(_cvm, _cdm);
			dt.setProperties(2, 0, addJipyoTitle, ChartColors.CHART_COLORS[8]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("대차잔고")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("신용")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);
		}
		else if(addJipyoTitle.equals("대주")) {
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 40005);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
			dt.setTitle(addJipyoTitle);				
			g.add(dt);	
		}
		else if (addJipyoTitle.equals("BaseMarket")) {
			// add(Graph) always gives a graph titled "BaseMarket" its own group, so it is scaled
			// apart from the main price range. removeGraph drops group 1 when this title is
			// removed.
			g = new InvestorGraph(_cvm, _cdm);
			g.setProperties(2, jipyoTitle, 40005);
			DrawTool dt = new LineTool(_cvm, _cdm);
		    dt.setShowZeroValue(false);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.baseMarketColor);
		    dt.setTitle(addJipyoTitle);
			dt.setLog(_cvm.isLog);
			g.add(dt);	
		}
		else if (addJipyoTitle.equals("Bollinger Band")) {
			// Upper, middle and lower band lines in colors 5, 4 and 6. All three hide zero values
			// and follow the log setting.
			g = new BollingerBands(_cvm, _cdm);
			g.setProperties(2, jipyoTitle, 40001);
			String []titles = {("BB 상한"),("BB 중간"),("BB 하한")};
            int []colorIdxs = {5, 4, 6};
			for(int i = 0; i < 3; i++) {
			    DrawTool dt = new LineTool(_cvm, _cdm);
			    dt.setShowZeroValue(false);
		    	dt.setProperties(1, 0, titles[i], ChartColors.CHART_COLORS[colorIdxs[i]]);
				dt.setLog(_cvm.isLog);
		    	g.add(dt);	
			}
		}
		else if (addJipyoTitle.equals("Envelope")) {
			g = new EnvelopeIndicator(_cvm, _cdm);
			g.setProperties(2, jipyoTitle, 40002);
			String titles [] = {("E_상한"),("E_중심"),("E_하한")};
			int colorIdxs [] = {5,4,6};
			for(int i=0;i<3;i++) {
				DrawTool dt = new LineTool(_cvm, _cdm);
				dt.setShowZeroValue(false);
				dt.setProperties(1, 0, titles[i], ChartColors.CHART_COLORS[colorIdxs[i]]);
				dt.setLog(_cvm.isLog);
				g.add(dt);
			}
		}
		else if (addJipyoTitle.equals("일목균형표")) {
			// Three lines plus two LeadingSpanTools. The spans are added last, so they sit at tool
			// indexes 3 and 4.
			g = new IchimokuGraph(_cvm, _cdm);
			g.setProperties(2, jipyoTitle, 40003);
			// Copies the graph's third interval into the shared futureMargin before any range is
			// computed. computeRangeOf adds futureMargin to the bar window, so the range covers
			// values drawn past the last bar.
			_cvm.futureMargin = g.interval[2];
			String titles[] = {("전환선"), ("기준선"), ("후행스팬")};
			int colorIdxs[] = {2,7,4,5,6};
			for(int i=0;i<3;i++) {
				DrawTool dt = new LineTool(_cvm, _cdm);
				dt.setShowZeroValue(false);
				dt.setProperties(1, 0, titles[i], ChartColors.CHART_COLORS[colorIdxs[i]]);
				dt.setLog(_cvm.isLog);
				g.add(dt);
			}
			// The same variable is reused for the second span, and each span is added to the graph
			// before the variable is reassigned.
			DrawTool dt = new LeadingSpanTool(_cvm, _cdm);
			dt.setProperties(1, 2, ("선행스팬1"), ChartColors.CHART_COLORS[0]);
			dt.setShowZeroValue(false);
			dt.setLog(_cvm.isLog);
			g.add(dt);
			dt = new LeadingSpanTool(_cvm, _cdm);
			dt.setProperties(1, 2, ("선행스팬2"), ChartColors.CHART_COLORS[1]);
			dt.setShowZeroValue(false);
			dt.setLog(_cvm.isLog);
			g.add(dt);
		}
		else if (addJipyoTitle.equals("Parabolic SAR")) {
			// The data kind lists high, low and close. draw uses the first entry to choose the
			// scale's number format.
			g = new ParabolicSarGraph(_cvm, _cdm);
			g.setProperties(2, jipyoTitle, 40000);
			g.setDatakind(new String[]{("고가"), ("저가"), ("종가")});
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setProperties(1, 5, ("SAR"), ChartColors.CHART_COLORS[4]);
			dt.setLog(_cvm.isLog);
			g.add(dt);
		}
		else if (addJipyoTitle.equals("그물망차트")) {
			g = new RainbowGraph(_cvm, _cdm);
			g.setProperties(2, jipyoTitle, 40004);
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setProperties(1, 4, addJipyoTitle, ChartColors.CHART_COLORS[11]);
			dt.setLog(_cvm.isLog);
			g.add(dt);
		}
		else if (addJipyoTitle.equals("Pivot")) {
			// Five levels, R2, R1, Pivot, S1 and S2, colored 8, 9, 5, 7 and 6 in that order.
			g = new PivotIndicator(_cvm, _cdm);
			g.setProperties(2, jipyoTitle, 40005);
			int colorIdxs [] = {8,9,5,7,6};
			String titles [] = {("R2"),("R1"),("Pivot"),("S1"),("S2")};
			for(int i = 0; i < titles.length; i++) {
				DrawTool dt = new LineTool(_cvm, _cdm);
				dt.setShowZeroValue(false);
				dt.setProperties(1, 0, (titles[i]), ChartColors.CHART_COLORS[colorIdxs[i]]);
				dt.setLog(_cvm.isLog);
				g.add(dt);
			}
		}
		else if(addJipyoTitle.equals("MACD")) {
			// Oscillator branches from here pass 0 as the first setProperties argument and usually
			// add a main line followed by a signal line. Tool order is the order computeRangeOf
			// scans.
			g = new Macd(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30002);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			g.add(dt);	
			dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("MACD Signal"), ChartColors.CHART_COLORS[4]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("A/B Ratio")) {
			g = new AbRatioGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30007);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setProperties(1, 0, ("A Ratio"), ChartColors.CHART_COLORS[5]);
			g.add(dt);	
			dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setProperties(1, 0, ("B Ratio"), ChartColors.CHART_COLORS[6]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("ADX")) {
			g = new AdxIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30006);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("ADX"), ChartColors.CHART_COLORS[4]);
			g.add(dt);	
			dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("ADX_PDI"), ChartColors.CHART_COLORS[5]);
			g.add(dt);
			dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("ADX_MDI"), ChartColors.CHART_COLORS[6]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("MACD OSC")) {
			// A single BarTool whose second style argument is 2. In computeRangeOf a negative
			// minimum then forces the maximum up to at least 0.
			g = new MacdOscGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30001);
			DrawTool dt = new BarTool(_cvm, _cdm);
			dt.setProperties(2, 2, addJipyoTitle, ChartColors.CHART_COLORS[0]);
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("Slow Stochastic")) {
			g = new SlowStochastic(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30003);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("Slow %K"), ChartColors.CHART_COLORS[5]);
			g.add(dt);	
			dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("Slow %D"), ChartColors.CHART_COLORS[4]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("DMI")) {
			g = new DmiIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30005);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("UpDI"), ChartColors.CHART_COLORS[5]);
			g.add(dt);	
			dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("DownDI"), ChartColors.CHART_COLORS[6]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("RSI")) {
			g = new RsiIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30008);
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(true);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
			g.add(dt);	
			dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(true);
			dt.setProperties(1, 0, ("RSI Signal"), ChartColors.CHART_COLORS[6]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("OBV")) {
			g = new ObvIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30009);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
			g.add(dt);	
			dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("OBV Signal"), ChartColors.CHART_COLORS[6]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("Reverse")) {
			g = new ReverseGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30010);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
			g.add(dt);	
		}
		else if(addJipyoTitle.equals("Sonar")) {
			g = new SonarGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30011);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			g.add(dt);	
			dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("Sonar Signal"), ChartColors.CHART_COLORS[4]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("STDEV")) {
			g = new StdevIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30012);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("Fast Stochastic")) {
			g = new FastStochastic(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30004);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("Fast %K"), ChartColors.CHART_COLORS[5]);
			g.add(dt);	
			dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("Fast %D"), ChartColors.CHART_COLORS[4]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("VR")) {
			g = new VrIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30014);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("이격도")) {
			g = new DisparityIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30015);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setProperties(1, 0, ("단기이격률"), ChartColors.CHART_COLORS[7]);
			g.add(dt);
			dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setProperties(1, 0, ("장기이격률"), ChartColors.CHART_COLORS[4]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("심리도")) {
			g = new PsychologicalIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30016);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(true);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("William's %R")) {
			g = new WilliamsRIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30017);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
			g.add(dt);
			dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("%R Signal"), ChartColors.CHART_COLORS[6]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("Momentum")) {
			g = new MomentumIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30018);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			DrawTool dt2 = new LineTool(_cvm, _cdm);
			dt2.setShowZeroValue(false);

			dt2.setProperties(1, 0, ("Momentum Signal"), ChartColors.CHART_COLORS[6]);
			
			g.add(dt);
			g.add(dt2);
			
		}
		else if(addJipyoTitle.equals("CCI")) {
			g = new CciIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30019);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(true);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
			g.add(dt);	
			dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("CCI Signal"), ChartColors.CHART_COLORS[6]);
			g.add(dt);
		}
		else if(addJipyoTitle.equals("AB Ratio")) {
			// A separate title from "A/B Ratio" with the same graph class and code. It names its
			// lines "AB Ratio" and "B Ratio", and only the second hides zero values.
			g = new AbRatioGraph(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30007);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("AB Ratio"), ChartColors.CHART_COLORS[5]);
			DrawTool dt2 = new LineTool(_cvm, _cdm);
			dt2.setShowZeroValue(false);
			dt2.setProperties(1, 0, ("B Ratio"), ChartColors.CHART_COLORS[10]);
			g.add(dt);
			g.add(dt2);
		}
		else if(addJipyoTitle.equals("Chaikin's OSC")) {
			g = new ChaikinOscIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30020);			
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, ("CO"), ChartColors.CHART_COLORS[5]);
			g.add(dt);
			
		}
		else if (addJipyoTitle.equals("MAC")){
			// Four lines from upper to lower. Only the outer two, "MAC Upper" and "MAC Lower",
			// follow the log setting.
			g = new EnvelopeGraph(_cvm, _cdm);
            g.setProperties(2, jipyoTitle, 30021);
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setLog(_cvm.isLog);
			dt.setProperties(1, 0, ("MAC Upper"), ChartColors.CHART_COLORS[0]);
			g.add(dt);
			DrawTool dt2 = new LineTool(_cvm, _cdm);
			dt2.setShowZeroValue(false);
			dt2.setProperties(1, 0, ("High MA"), ChartColors.CHART_COLORS[5]);
			g.add(dt2);
			DrawTool dt3 = new LineTool(_cvm, _cdm);
			dt3.setShowZeroValue(false);
			dt3.setProperties(1, 0, ("Low MA"), ChartColors.CHART_COLORS[6]);
			g.add(dt3);
			DrawTool dt4 = new LineTool(_cvm, _cdm);
			dt4.setShowZeroValue(false);
			dt4.setLog(_cvm.isLog);
			dt4.setProperties(1, 0, ("MAC Lower"), ChartColors.CHART_COLORS[1]);
			g.add(dt4);
		}
		else if (addJipyoTitle.equals("MFI")){
			g = new MfiIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30022);
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(true);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[11]);
			g.add(dt);
		}
		else if (addJipyoTitle.equals("NVI")){
			g = new NviIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30024);
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			g.add(dt);
			DrawTool dt2 = new LineTool(_cvm, _cdm);

			dt2.setProperties(1, 0, ("NVI Signal"), ChartColors.CHART_COLORS[6]);
			
			g.add(dt2);
		}
		else if (addJipyoTitle.equals("TRIX")){
			g = new TrixIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30025);
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			DrawTool dt2 = new LineTool(_cvm, _cdm);

			dt2.setProperties(1, 0, ("TRIX Signal"), ChartColors.CHART_COLORS[6]);
			
			g.add(dt);
			g.add(dt2);
		}
		else if (addJipyoTitle.equals("Mass Index")){
			g = new MassIndexIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30023);
			DrawTool dt = new LineTool(_cvm, _cdm);
			dt.setShowZeroValue(false);
			dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			g.add(dt);
		}
		else if (addJipyoTitle.equals("Volume OSC")){
			g = new VolumeOscIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30013);
			DrawTool dt = new BarTool(_cvm, _cdm);
			dt.setProperties(2, 2, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			g.add(dt);
		}
        else if (addJipyoTitle.equals("매물대분석")) {
            // Volume-at-price graph fed by close and "기본거래량". Its tool title contains "대기매물", so
            // computeRangeOf hands that packet to the first price scale as volume-sale data
            // instead of folding it into the value range.
            g = new VolumeProfileGraph(_cvm, _cdm);
            g.setProperties(2, jipyoTitle, 11000);
            g.setDatakind(new String[] {"종가", ("기본거래량")});
            DrawTool dt = new BarTool(_cvm, _cdm);
            
            // Three colors, for the base bar, the maximum and the current level, plus the three
            // label flags that follow.
            dt.setProperties(2, 1, ("대기매물"), ChartColors.VOLUMESCALE_BASE);
            dt.setDownColor(ChartColors.VOLUMESCALE_MAX);
            dt.setSameColor(ChartColors.VOLUMESCALE_CUR);
            dt.setStandScaleVolumeLabelShow(true);
            dt.setStandScalePercentLabelShow(true);
            dt.setStandScaleLabelPositionRight(true);
            g.add(dt);
        }
		else if (addJipyoTitle.equals("P&F")){
			// setBlockType runs before the graph is added, so this block's range computation
			// already treats it as a standalone block.
			setBlockType(STAND_BLOCK);
			g = new PointFigureGraph(_cvm, _cdm);
			g.setProperties(3, jipyoTitle, 20001);
			DrawTool dt = new PointFigureTool(_cvm, _cdm);
			dt.setProperties(4, 2, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			g.add(dt);
		}
		else if (addJipyoTitle.equals("삼선전환도")){
			setBlockType(STAND_BLOCK);
			g = new ThreeLineBreakGraph(_cvm, _cdm);
			g.setProperties(3, jipyoTitle, 20002);
			DrawTool dt = new ThreeLineTool(_cvm, _cdm);
			dt.setProperties(4, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			g.add(dt);
		}
		else if (addJipyoTitle.equals("스윙")){
			setBlockType(STAND_BLOCK);
			g = new PriceLine(_cvm, _cdm);
			g.setProperties(3, jipyoTitle, 20002);
			DrawTool dt = new SwingTool(_cvm, _cdm);
			dt.setProperties(4, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			g.add(dt);
		}
		else if (addJipyoTitle.equals("렌코")){
			setBlockType(STAND_BLOCK);
			g = new RenkoGraph(_cvm, _cdm);
			g.setProperties(3, jipyoTitle, 20002);
			DrawTool dt = new RenkoTool(_cvm, _cdm);
			dt.setProperties(4, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
			g.add(dt);
		}
		else if (addJipyoTitle.equals("Heikin-Ashi")) {
			// Candle graph stored under "Heikin-Ashi". Unlike the "가격차트" branch, it does not check
			// isPeriodConfigSave, and its default count outside honeycomb mode is 60 instead of
			// 40.
			g = new HeikinAshiGraph(_cvm, _cdm);
			g.setProperties(0, addJipyoTitle, 10000);
			DrawTool dt = new CandleTool(_cvm, _cdm);
			dt.setProperties(0, 2, addJipyoTitle, ChartColors.CHART_COLORS[0]);
			dt.setDownColor(ChartColors.CHART_COLORS[1]);
			dt.setSameColor(ChartColors.CHART_COLORS[2]);
			g.add(dt);
            // 초기 조회 개수 세팅
            if(!ChartUtil.getSendTrType().equals("storageType") && !ChartUtil.divideStorageType)
            {
                if(ChartUtil.deviceMode.equals("honeycomb"))
                    _cvm.setViewNum(100);
                else
                    _cvm.setViewNum(60);
            }
	    }
		else if (addJipyoTitle.equals("Multi")){
			// Added with no draw tools. Its packets are read with the "_1" suffix in
			// computeRangeOf, and draw gives its scale the fixed format 11.
			g = new MultiGraph(_cvm , _cdm);
			g.setProperties(2, jipyoTitle, 40002);
		}
        else if (addJipyoTitle.equals("지그재그차트")) {
            g = new ZigzagGraph(_cvm, _cdm);
            g.setProperties(2, jipyoTitle, 40008);
            DrawTool dt = new LineTool(_cvm, _cdm);
            dt.setShowZeroValue(false);
            dt.setProperties(1, 6, ("Zigzag"), ChartColors.CHART_COLORS[12]);
            dt.setLog(_cvm.isLog);
            g.add(dt);
        }
        else if (addJipyoTitle.equals("Sigma")) {
            g = new SigmaIndicator(_cvm, _cdm);
            g.setProperties(2, jipyoTitle, 30026);
            DrawTool dt = new LineTool(_cvm, _cdm);
            dt.setShowZeroValue(false);
            dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
            dt.setLog(_cvm.isLog);
            g.add(dt);
        }
        else if(addJipyoTitle.equals("ADR")) {
			g = new AdrIndicator(_cvm, _cdm);
			g.setProperties(0, jipyoTitle, 30027);           
            DrawTool dt = new LineTool(_cvm, _cdm);
            dt.setShowZeroValue(true);
            dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
            g.add(dt);         
        }
        else if(addJipyoTitle.equals("ADL")) {
            g = new AdlGraph(_cvm, _cdm);
            g.setProperties(0, jipyoTitle, 30028);
            DrawTool dt = new LineTool(_cvm, _cdm);
            dt.setShowZeroValue(true);
            dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[4]);
            g.add(dt);
        }
        else if(addJipyoTitle.equals("ATR")) {
            g = new AtrIndicator(_cvm, _cdm);
            g.setProperties(2, jipyoTitle, 30029);    
            DrawTool dt = new LineTool(_cvm, _cdm);
            DrawTool dt2 = new LineTool(_cvm, _cdm);
            dt.setShowZeroValue(false);
            dt.setProperties(1, 0, addJipyoTitle, ChartColors.CHART_COLORS[5]);
            dt2.setProperties(1, 0, ("ATR Signal"), ChartColors.CHART_COLORS[6]);
            dt.setLog(_cvm.isLog);
            g.add(dt);
            g.add(dt2);
        }    
		else return;
    	
    	// Grouping and registration happen in add(Graph). Nothing here positions the new graph; a
    	// later setBounds does.
    	add(g);
	}
	
	/**
	 * Adds a line graph over caller-given data fields. The color comes from
	 * ACCRUE_CHART_COLORS[index], the line thickness is `in`, and the view count is reset every
	 * time, to 100 in honeycomb mode and 40 otherwise.
	 */
	public void add_userGraph(String Title, int type, String []fields, int in, int index) {
		// Titles are cut to 10 characters, so "ABCDEFGHIJKL" is stored as "ABCDEFGHIJ".
		// removeGraph must then be called with the shortened title.
		if(Title.length() > 10) {
			Title = Title.substring(0, 10);
		}
		Graph g = new LineGraph(_cvm, _cdm);
		g.setProperties(type, Title, 10002);
		g.setDatakind(fields);
        // 초기 조회 개수 세팅
        if(ChartUtil.deviceMode.equals("honeycomb"))
            _cvm.setViewNum(100);
        else
            _cvm.setViewNum(40);
		
		DrawTool dt = new LineTool(_cvm, _cdm);
    	dt.setProperties(1, 0, Title, ChartColors.ACCRUE_CHART_COLORS[index]);
    	dt.setShowZeroValue(false);
    	dt.setLineT(in);
    	g.add(dt);
    	
    	g.setParent(this);
    	add(g);
	}
	
    /**
     * Bar version of add_userGraph. It does not shorten the title and leaves the view count alone.
     */
    public void add_userGraphBar(String Title, int type, String []fields, int index) {
        Graph g = new VolumeGraph(_cvm, _cdm);
        g.setProperties(type, Title, 30000);
        g.setDatakind(fields);
        
        DrawTool dt = new BarTool(_cvm, _cdm);
        dt.setProperties(2, 0, Title, ChartColors.ACCRUE_CHART_COLORS[index]);
        g.add(dt);
        
        g.setParent(this);
        add(g);
    }
    /**
     * This and the next three bar variants differ only in the second BarTool.setProperties
     * argument (6, 2, 3 and 7) and in which color table supplies the colors. Unlike add_userGraph
     * and add_userGraphBar, none of them calls setParent.
     */
    public void add_userGraphBar_LeftRight(String Title, int type, String []fields, int deco_type, int index) {
        Graph g = new LineGraph(_cvm, _cdm);
        g.setProperties(type, Title, 10002);
        g.setDatakind(fields);
        
        DrawTool dt = new BarTool(_cvm, _cdm);
        dt.setProperties(2, 6, (Title), ChartColors.CHART_COLORS[index]);
        dt.setDownColor(ChartColors.CHART_COLORS[6]);
        g.add(dt);
        
        add(g);
    }
    
    public void add_userGraphBar_Osc(String Title, int type, String []fields, int deco_type, int index) {
        Graph g = new LineGraph(_cvm, _cdm);
        g.setProperties(type, Title, 10002);
        g.setDatakind(fields);
        
        DrawTool dt = new BarTool(_cvm, _cdm);
        dt.setProperties(2, 2, Title, ChartColors.ACCRUE_CHART_COLORS[index]);
        dt.setDownColor(ChartColors.ACCRUE_CHART_COLORS[6]);
        g.add(dt);
        
        add(g);
    }
    
    public void add_userGraphBar_UpDown(String Title, int type, String []fields, int deco_type, int index) {
        Graph g = new LineGraph(_cvm, _cdm);
        g.setProperties(type, Title, 10002);
        g.setDatakind(fields);
        
        DrawTool dt = new BarTool(_cvm, _cdm);
        dt.setProperties(2, 3, Title, ChartColors.CHART_COLORS[index]);
        dt.setDownColor(ChartColors.CHART_COLORS[6]);
        g.add(dt);
        
        add(g);
    }
    
    public void add_userGraphBar_UpDownBong(String Title, int type, String []fields, int deco_type, int index) {
        Graph g = new LineGraph(_cvm, _cdm);
        g.setProperties(type, Title, 10002);
        g.setDatakind(fields);
        
        DrawTool dt = new BarTool(_cvm, _cdm);
        dt.setProperties(2, 7, Title, ChartColors.CHART_COLORS[index]);
        dt.setDownColor(ChartColors.CHART_COLORS[6]);
        g.add(dt);
        
        add(g);
    }
    
	/**
	 * Like add_userGraph, with no title shortening and a sign flag set on the LineGraph before it
	 * is added.
	 */
	public void add_userGraph_NoTitle(String Title, int type, String [] fields, int in, int index, boolean bShowSign) {
		LineGraph g = new LineGraph(_cvm, _cdm);
		g.setProperties(type, Title, 10002);
		g.setDatakind(fields);
		g.m_bUseJipyoSign = bShowSign;
        // 초기 조회 개수 세팅
        if(ChartUtil.deviceMode.equals("honeycomb"))
            _cvm.setViewNum(100);
        else
            _cvm.setViewNum(40);

		DrawTool dt = new LineTool(_cvm, _cdm);
    	dt.setProperties(1, 0, Title, ChartColors.ACCRUE_CHART_COLORS[index]);
		dt.setShowZeroValue(false);
    	dt.setLineT(in);
    	g.add(dt);

    	g.setParent(this);
    	add(g);
	}
	
	/**
	 * Adds a comparison line for `code` to the first graph instead of creating a new graph. Its
	 * color index is the current tool count plus 4; for example, a graph with 3 tools gets
	 * CHART_COLORS[7].
	 */
	public void addCompGraph(String code) {
		if(graphs.size() < 1) return;
		
		Graph gg = graphs.get(0); // main graph
		Vector<DrawTool> vDT = gg.getDrawTool();
		// The tool count is read before the new tool is added, so successive comparisons get
		// successive colors.
		int interval = vDT.size() + 4;
		DrawTool td = new LineTool(_cvm, _cdm);
		td.setShowZeroValue(true);
		td.setProperties(1, 0, code, ChartColors.CHART_COLORS[interval]);
		gg.add(td);

	    // Needs graphBounds from an earlier setBounds. The bounds given ignore pivot mode, so the
	    // first graph gets the full plot width until the next layout.
	    gg.setBounds(graphBounds.left, graphBounds.top, graphBounds.right,  graphBounds.bottom);
	}
	
	/**
	 * Removes every tool on the first graph whose packet title equals code, together with the code
	 * and code + "_1" packets from the data model.
	 */
	public void delCompGraph(String code) {
		if(graphs.size() < 1) return;
		
		Graph gg = graphs.get(0); // main graph
		Vector<DrawTool> vDT = gg.getDrawTool();
		for(int i = 0; i < vDT.size(); i++) {
			DrawTool dt = vDT.get(i);
			if(dt.getPacketTitle().equals(code)) {
				vDT.remove(dt);
				_cdm.removePacket(code + "_1");
				_cdm.removePacket(code);
			}
		}
	}
	
	/**
	 * Keeps the comparison tool but removes its packets from the data model, then recomputes the
	 * first graph so it no longer draws stale values.
	 */
	public void clearCompareData(String code) {
		if(graphs.size() < 1) return;
		
		Graph gg = graphs.get(0); // main graph
		Vector<DrawTool> vDT = gg.getDrawTool();
		for(int i = 0; i < vDT.size(); i++) {
			DrawTool dt = vDT.get(i);
			if(dt.getPacketTitle().equals(code)) {
				_cdm.removePacket(code + "_1");
				_cdm.removePacket(code);
			}
		}
		// Runs even when no tool matched code.
		gg.reFormulateData();
	}
	
	/**
	 * Removes the first graph with this title from every group and from the graph list. A group
	 * emptied this way is dropped from the list, except the first group.
	 */
	public void removeGraph(String type) {
	    // Each group drops its first graph with this title. The graph is still in the block's list
	    // until the last loop below.
	    for(int i = 0; i < groups.size(); i++) {
	        GraphGroup gp = groups.elementAt(i);
	        gp.removeGraph2(type);
	    }

	    // A "BaseMarket" graph was given group 1 when added, so that group is dropped outright.
	    if(type.equals("BaseMarket")) {
	        if(groups.size() > 1)
	            groups.remove(1);
	    }

	    // Walks backward so that removing a group does not shift groups still to be visited.
	    // Stopping at 1 keeps group 0 even when it is empty, and draw then returns at that group
	    // because getGraph(0) is null.
	    for(int i = groups.size() - 1; i > 0; i--) {
	        GraphGroup gp = groups.elementAt(i);
	        if(gp.graphs == null || gp.graphs.isEmpty())
	            groups.removeElementAt(i);
	    }

	    // Only the first graph with this title is destroyed and removed.
	    for(int i = 0; i < graphs.size(); i++) {
	        Graph g = graphs.elementAt(i);
	        if(g.getGraphTitle().equals(type)) {
	            g.destroy();
	            graphs.removeElementAt(i);
	            break;
	        }
	    }
	}
	
	/**
	 * Only the first graph with a matching title is searched for the tool.
	 */
	public void removeDrawTool(String pn, String ptitle) {
		for(int i = 0; i < graphs.size(); i++) {
			Graph g = graphs.elementAt(i);
			if(g.getGraphTitle().equals(pn)) {
				g.removeDrawTool(ptitle);
				break;
			}
		}
	}
	
	/**
	 * Destroys every graph and clears and drops both lists, so draw and makeGraphDataReal return
	 * early afterwards. It also removes the overlay views from the frame's layout.
	 */
	public void destroy() {
		if(graphs != null) {
			for(int i = 0; i < graphs.size(); i++) {
				Graph g = graphs.elementAt(i);
				g.destroy();
			}
			graphs.removeAllElements();
			graphs = null;
		}
		
		if(groups != null) {
			for(int i = 0; i < groups.size(); i++) {
				GraphGroup gg = groups.elementAt(i);
				gg.graphs.removeAllElements();
			}
			groups.removeAllElements();
			groups = null;
		}
		
		
	    // Removes each overlay view from the frame's layout and releases its drawables through
	    // ChartUtil.unbindDrawables.
	    frame.layout.removeView(delLayout);
	    ChartUtil.unbindDrawables(delLayout);
	    
    	frame.layout.removeView(changeLayout);
	    ChartUtil.unbindDrawables(changeLayout);
    	
		frame.layout.removeView(viewNumLayout);
        ChartUtil.unbindDrawables(viewNumLayout);
        if(changeLayout != null)
        {
            viewNumLayout = null;
            viewNumText = null;
        }
	    
	}
	
	public void init() {
	}
	
	/**
	 * Clearing formulated before FormulateData forces a full recalculation. Requires at least one
	 * added graph, since it does not check graphs for null.
	 */
	public void makeGraphData() {
		for (int i = 0; i < graphs.size(); i++) {
			Graph g = graphs.elementAt(i);
			g.formulated = false;
	        g.FormulateData();
		}
	}
	
	/**
	 * Incremental recalculation for each graph, for example after new data arrives. Safe to call
	 * before any graph is added or after destroy.
	 */
	public void makeGraphDataReal() {

		if (graphs == null)
			return;
		
		for (int i = 0; i < graphs.size(); i++) {
			Graph g = graphs.elementAt(i);
			g.reFormulateData();
		}
	}
	
	/**
	 * Data kinds of the first graph, or null when no graph has been added.
	 */
	public String[] getBasicDataKind() {
		if (graphs == null)
			return null;
			
		Graph g = graphs.elementAt(0);
		return g.getGraphDatakind();
	}
	
	/**
	 * Locked on the block so that layout and drawing of the same block do not overlap. For each
	 * group, index idx feeds yScales[idx] when that scale exists, so with one scale only group 0
	 * sets the scale range. The method returns without drawing anything if any group has no range
	 * or no first graph.
	 */
	public void draw(Canvas g) {
	    synchronized(this) {
	    	if (groups == null) return;
	    
	    	int group_size = groups.size();
	    	for(int idx = 0; idx < group_size; idx++) {
	    		GraphGroup gp = groups.elementAt(idx);
	    		// computeRange also hands the same array to every graph in the group, so graphs
	    		// and scale share one min/max.
	    		double minMax[] = gp.computeRange();
				if (minMax == null) {
					return;
				}
	    		
	    		// An empty group, which removeGraph can leave at index 0, stops the whole draw
	    		// here.
	    		Graph tmpg = gp.getGraph(0);
				if (tmpg == null) {
					return;
				}
	    		String[] gData = tmpg.getGraphDatakind();
	    		
	    		// A data kind such as "종가,시가" holds several packets. The part before the first
	    		// comma chooses the number format, and the full string is still passed to the
	    		// scale.
	    		int dIdx = gData[0].indexOf(",");
	    		
	    		// A group with no scale of its own, for example group 1 when only one scale
	    		// exists, gets its range but no scale update.
	    		if(yScales.length > idx) if(yScales[idx] != null) {
                    					
                    if(dIdx != -1) {
		        		String p = new String(gData[0].substring(0, dIdx));
		        		yScales[idx].setProperties2(_cdm.getDataFormat(p), gData[0]);
	        		} else {
	        		    // These graphs have no single packet whose format fits the scale, so the
	        		    // fixed format 11 is used.
	        		    if(tmpg.getGraphTitle().equals(("Multi"))
                            || tmpg.getGraphTitle().equals("투자자별누적") 
                            || tmpg.getGraphTitle().equals("투자자별순매수") ){
                            yScales[idx].setProperties2(11, gData[0]);
                        
	        		    } else yScales[idx].setProperties2(_cdm.getDataFormat(tmpg.getGraphDatakind()[0]), tmpg.getGraphDatakind()[0]);
	        		}
	        		yScales[idx].setMinMax(minMax);
		        }
	    	}
            
            // Scales are painted before any graph, so graphs draw over the scale area.
            if (yScales != null) {
                for(int i=0;i<yScales.length;i++) {
                	yScales[i].draw(g);
                }
            }
			if (groups == null) {
				return;
			}
            
            // Investor charts paint groups first to last. Other charts paint in reverse, so group
            // 0, which holds the main graph and its overlays, is painted last and ends up on top.
            if(_cvm.bInvestorChart) { 
                int size = groups.size();
                for(int i = 0; i < size; i++) groups.elementAt(i).drawGraphs(g);
            } else {
                for(int i = (groups.size() - 1); i >= 0 ; i--) groups.elementAt(i).drawGraphs(g);
            }
        	drawBound(g);
        	// The view-count label follows the current count on every draw.
        	if(viewNumText != null)
                viewNumText.setText(String.valueOf(_cvm.getViewNum()));
	    }
	}
	
    /**
     * Draws titleNumCount dots centered on outBounds, titleNumIndex highlighted. With gap 8 px and
     * 3 dots, sx is the center minus 8 px, so dot left edges fall at center - 8, center and center
     * + 8 px.
     */
    public void drawTitleNum(Canvas g) {
        int w = (int)ChartUtil.getPixel( 4);
        int gap = (int)ChartUtil.getPixel( 8);
        // Centering uses left edges only, so the row sits w pixels right of true center.
        int sx = this.getOutBounds().left + this.getOutBounds().width() / 2 - gap * (titleNumCount - 1) / 2;
        int y = this.getOutBounds().top + (int)ChartUtil.getPixel( 4);
        int[] colors = new int[3];
        for(int i = 0; i < titleNumCount ; i++) {
            // The highlighted dot is white on skin 0 and red otherwise. The others are grey,
            // darker on non-default skins.
            if(i == titleNumIndex) {
            	colors[0] = 255;
            	colors[1] = 255;
            	colors[2] = 255;
                if(_cvm.nSkinType != 0) {
                    colors[0] = 255;
                    colors[1] = 0;
                    colors[2] = 0;
                }
                _cvm.drawCircle(g, sx + gap * i, y, sx + gap * i + w, y + w, true, colors);
            } else {
            	colors[0] = 150;
            	colors[1] = 150;
            	colors[2] = 150;
                if(_cvm.nSkinType != 0) {
                    colors[0] = 70;
                    colors[1] = 70;
                    colors[2] = 70;
                }
                _cvm.drawCircle(g, sx + gap * i, y, sx + gap * i + w, y + w, true, colors);
            }
        }
    }
    
    /**
     * Paints the block outline, the title dots for indicator blocks and, for price-type blocks, a
     * scroll bar under the plot. Needs outBounds and graphBounds from setBounds.
     */
    public void drawBound(Canvas g) {
        // 작은 캔들
        if(_cvm.bIsMiniBongChart)
            return;

        // No outline for mini candle charts or investor charts with inner text.
        if(_cvm.bInvestorChart && _cvm.bIsInnerText)
            return;

        // Line charts with no x-axis height, and line-fill charts with no x-axis height when the
        // market type is 11, skip the outline.
        if((_cvm.bIsLineChart && _cvm.XSCALE_H==0) || (_cvm.bIsLineFillChart && _cvm.XSCALE_H==0 
                && ChartUtil._mainFrame.mainBase.baseP.nMarketType == 11))
            return;
		
    	final int[] color1 = ChartColors.rectLineColor;
    	final int[] color2 = ChartColors.rectLineColorWhiteSkin;
    	
    	int[] color = color1;
    	if(_cvm.nSkinType != 0)
    		color = color2;

        String tmpTitle = title;
    	// Blocks whose title is not one of the price-type titles, and any block of a compare
    	// chart, get the outline and title dots only and return before the scroll bar.
    	if (tmpTitle != ("가격차트") && tmpTitle != ("삼선전환도") && tmpTitle != "P&F" && tmpTitle != ("스윙") && tmpTitle != ("렌코") && tmpTitle != ("Heikin-Ashi")
                && _cvm.chartType != ChartUtil.COMPARE_CHART) {
            if(!_cvm.bIsIndexChart && !_cvm.bIsLineChart && !_cvm.bIsTransparent)
                _cvm.drawRect(g, outBounds.left, outBounds.top, outBounds.width(),
            		outBounds.height(), color);
            
	    	drawTitleNum(g);
	    	return;
    	}

    	// Price-type blocks draw the outline unless the chart is a line chart or transparent.
    	if(!_cvm.bIsLineChart && !_cvm.bIsTransparent)
    		_cvm.drawRect(g, outBounds.left, outBounds.top, outBounds.width(),
        			outBounds.height(), color);
    	
        // scroll position bar below the chart
        if(_cvm.bIsLineFillChart || !ChartUtil._mainFrame.bIsXScroll) return;
        // Total data width, visible width and start offset, all in pixels, each the per-bar width
        // times a count.
        int tmpTotGap =  (int)(_cvm.getDataWidth() * _cdm.getCount());
        int scroll_size = (int)(_cvm.getDataWidth() * _cvm.getViewNum());
        int tmpPos = (int)(_cvm.getDataWidth() * _cvm.getIndex());
        // With no visible bars there is nothing to draw. This also keeps the zero from reaching
        // the ratio.
        if(scroll_size == 0) return;
        
        // Scales data widths down to screen pixels. For example, bar width 5, 400 bars, view count
        // 100 and index 200 give a total of 2000, a size of 500 and an offset of 1000. The ratio
        // is 0.25, so the bar starts 250 px right of graphBounds.left and is 125 px long.
        float ratio = scroll_size / (float)tmpTotGap;
        float scroll_pos_left1 = graphBounds.left + tmpPos * ratio;
        float scroll_pos_top1 = outBounds.bottom + (int)ChartUtil.getPixel(1);
        float scroll_pos_right1 = scroll_size * ratio;
        float scroll_pos_bottom1 = (int)ChartUtil.getPixel(2);

        this._cvm.drawFillRect(g, scroll_pos_left1, scroll_pos_top1, scroll_pos_right1, scroll_pos_bottom1, ChartColors.scrollLineColor, 1);
        
        // A line across the outline's width sits 1 px under the 2 px bar. The last two values are
        // again a width and a y that equals the top, giving a horizontal line.
        scroll_pos_left1 = this.outBounds.left;
        scroll_pos_top1 = scroll_pos_top1 + scroll_pos_bottom1 + (int)ChartUtil.getPixel(1);
        scroll_pos_right1 = this.outBounds.width();
        scroll_pos_bottom1 = scroll_pos_top1;

        this._cvm.drawLine(g, scroll_pos_left1, scroll_pos_top1, scroll_pos_right1, scroll_pos_bottom1, ChartColors.rectLineColorWhiteSkin, 1);
        	
    }
    
    /**
     * True only when setBlockType(BASIC_BLOCK) was called.
     */
    public boolean isBasicBlock() {
        return (blockType == BASIC_BLOCK);
    }
    
    /**
     * Must run before setProperties for the current-price flag, and before setBlockBtn, to take
     * effect there.
     */
    public void setBlockType(int type) {
        blockType = type;
    	
    }
    
    public int getBlockType() {
        return blockType;
    }
    
    /**
     * These read bounds, which is null until setBounds runs.
     */
    public int getX() {return this.bounds.left; }
    public int getY() {return this.bounds.top; }
    public int getRight() {return this.bounds.right; }
    public int getBottom() {return this.bounds.bottom; }
    public int getHeight() {return bounds.height();}
    public Rect getBounds() { return bounds; }
    public Rect getDnBounds() { return dnBounds;}
    public Rect getUpBounds() {return upBounds;}
    public Rect getGraphBounds() { return graphBounds; }
    public Rect getOutBounds() { return outBounds; }
    public Vector<Graph> getGraphs() {return this.graphs;}
    public int getIndex() { return index; }
    public void setIndex(int idx) {index = idx;}
    /**
     * The same width that pivot mode removes from each graph's right side.
     */
    public int getPivotGab() { return graphBounds.right / pivotDivisor; }
    public DateAxis getXScale() { return xScale; }
    public PriceScale[] getYScale() { return yScales; }
    public int getYScalePos() { return yScalePos; }
    public String getTitle() {
    	return title;
    }
    
    public void setTitle(String title) {
    	this.title = title;
    }
    
    /**
     * Keeps the old right and bottom, so moving also resizes. Bounds (0,0,400,300) moved to
     * (10,20) become (10,20,400,300).
     */
    public void setLocation(int x, int y) {
    	setBounds(x, y, getBounds().right, getBounds().bottom, true);
    }
    
    /**
     * The new right is the old left plus the old right, not the old width. A block spanning 10 to
     * 400 ends at 410 after this call.
     */
    public void setHBounds(int y, int h) {
    	Rect r = getBounds();
    	int x = r.left;
    	setBounds(x, y, x + r.right, y + h, true);
    }
    
    /**
     * Stores the mode so that later setBounds calls keep the reduction, then re-bounds every graph
     * at once using the current graphBounds.
     */
    public void setBounds_Pivot(boolean m_pivot) {
        if(graphs == null)return;
        pivotMode = m_pivot;
        for(int i = 0; i<graphs.size();i++){
            Graph g = graphs.elementAt(i);
            if(m_pivot) {
            	int gabPx = graphBounds.right / pivotDivisor;
                g.setBounds(graphBounds.left, graphBounds.top, graphBounds.right - gabPx, graphBounds.bottom);
            } else {
            	g.setBounds(graphBounds.left, graphBounds.top, graphBounds.right, graphBounds.bottom);
            }
        }
    }
    
    /**
     * Wraps the four-argument layout and builds the two small row rectangles around it.
     */
    public void setBounds(int x, int y, int r_x, int r_y, boolean bPivot) {
    	bounds = new Rect(x,y,r_x,r_y);
    	
    	// Row heights are set only when bPivot is true. Otherwise they keep their previous values,
    	// which start at 0.
    	if(bPivot) {
	    	upRowHeight = (int)ChartUtil.getPixel( 26);
	    	downRowHeight = (int)ChartUtil.getPixel( 12);
    	}
    	// With a width of r_x - 10 px starting at x 10 px, the bottom row's right edge lands at
    	// r_x. Its top is downRowHeight above r_y; for example, r_y 500 and a 12 px row give top
    	// 488 and bottom 512.
    	makeDnBounds((int)ChartUtil.getPixel( 10), r_y-downRowHeight, r_x-(int)ChartUtil.getPixel( 10), downRowHeight*2);
        setBounds(x, y, r_x, r_y);
        
        // upBounds needs graphBounds, which exists only after a layout with at least one graph. It
        // is placed as a square of upRowHeight + 1 px at the plot's right edge.
        if(getGraphBounds() != null  )
        	makeUpBounds(getGraphBounds().right, y+(int)ChartUtil.getPixel( 1), upRowHeight+(int)ChartUtil.getPixel( 1), upRowHeight+(int)ChartUtil.getPixel( 1));

    }
    
    /**
     * Recomputes graphBounds, outBounds, the view model margins and every scale's bounds, then
     * hands graphBounds to each graph. Layout runs once per graph, with t_x placing each graph
     * title to the right of the one before.
     */
    public void setBounds(int x, int y, int r_x, int r_y) {
    	bounds = new Rect(x,y,r_x,r_y);
        // Without graphs only bounds changes; graphBounds and outBounds keep their previous
        // values.
        if(graphs == null)
            return;
        int t_x = 0;
        for(int i = 0; i<graphs.size();i++){
            Graph g = graphs.elementAt(i);
            // Each case adds W_YSCALE to the margins on its scale side, lays out, and subtracts it
            // again before break.
            switch(yScalePos) {
                case 0:
                    // The left scale is dropped for blocks 180 px wide or less, when scales are
                    // globally hidden (except in compare charts), or with inner text. Hiding also
                    // hides the change button and the view-count label.
                    if(getBounds().width() <= ChartUtil.getPixel( 180) || 
                            ((!ChartUtil.bIsyScaleShow && _cvm.chartType != ChartUtil.COMPARE_CHART) || _cvm.bIsInnerText)) {
                        W_YSCALE = 0;
                        this.setHideChangeBlockButton(true);
                        this.setHideViewNumTextView(true);
                    }else{
                        W_YSCALE = (int)ChartUtil.getPixel( 52);
                    }
                // The 10 px gap between scale and plot disappears in WMP mode or when there is no
                // scale.
                int ypixel = (int)ChartUtil.getPixel( 10);
                if(ChartUtil.isWmpMode) ypixel = (int)ChartUtil.getPixel( 0);
                if(W_YSCALE == 0) ypixel = 0;    
        		marginR = (int)ChartUtil.getPixel( 10);
                // With marginL 0 and a 52 px scale, the plot starts at left + 52 + 10 + 1 px.
                marginL += W_YSCALE;
        		graphBounds = new Rect(getBounds().left + marginL + ypixel + (int)ChartUtil.getPixel( 1), getBounds().top + marginT, getBounds().right - marginR - (int)ChartUtil.getPixel( 3), getBounds().bottom - marginB) ;
                _cvm.setMarginL(marginL);
                _cvm.setMarginR(marginR);
                _cvm.setBlockMarginB(marginB);
                _cvm.setBlockMarginT(marginT);
        		g.setGraphTitleBounds(getX() + marginL + (int)ChartUtil.getPixel( 5) + t_x, getY()); // 타이틀 위치 계산
        		t_x += g.getGraphTitleBounds().right; // 다음 타이틀 위치 계산
        		
        		outBounds = new Rect(getBounds().left + marginL, getBounds().top, getBounds().right-(int)ChartUtil.getPixel( 1), getBounds().bottom) ;
        		if(yScales != null) {
	                for(int j = 0;j<yScales.length;j++) {
                        yScales[j].setBounds(getBounds().left+marginL, getBounds().top + marginT, W_YSCALE, getBounds().bottom - marginB) ;
                        yScales[j].setOuterBounds(graphBounds.left, graphBounds.top, graphBounds.right, graphBounds.bottom);
	                }
	            }
                // Restores the base margin so the next graph, and the next layout, start from the
                // same value.
                marginL -= W_YSCALE;
                break;
            
            case 1:
            	// A line chart with the y-scale flag on gets a fixed 40 px scale, no right margin
            	// and an 11 px x-axis height set on the view model.
            	if(_cvm.bIsLineChart && ChartUtil._mainFrame.bIsYScale) {
            		W_YSCALE = (int)ChartUtil.getPixel(40);
                    marginR = (int)ChartUtil.getPixel(0);
                    _cvm.XSCALE_H = (int)ChartUtil.getPixel(11);
            	} else {
            		// Sizing is skipped when r_x is 0 or less, keeping the last W_YSCALE and
            		// marginR.
            		if(r_x > 0) {
                        if(getBounds().width() <= ChartUtil.getPixel( 180) || 
                                ((!ChartUtil.bIsyScaleShow && _cvm.chartType != ChartUtil.COMPARE_CHART) || _cvm.bIsMiniBongChart)) {
                            W_YSCALE = 0;
                            marginR = 0;
                            this.setHideChangeBlockButton(true);
                            this.setHideViewNumTextView(true);
                        }else if(_cvm.bIsLineChart || _cvm.bIsLineFillChart) {
                            if(ChartUtil._mainFrame.bIsYScale) {
                                W_YSCALE = (int)ChartUtil.getPixel(50);
                                marginR = (int)ChartUtil.getPixel(8);
                            } else {
                                W_YSCALE = 0;
                                marginR = 0;
                            }
                        } else {
                            W_YSCALE = (int)ChartUtil.getPixel( 50);
                            marginR = (int)ChartUtil.getPixel( 10);
                            if(_cvm.isStandGraph()) {
                                this.setHideChangeBlockButton(true);
                                this.setHideViewNumTextView(true);
                            } else {
                                this.setHideChangeBlockButton(false);
                                this.setHideViewNumTextView(false);
                            }
                        }                    
            		}
            	}
            	// 거래량 블록위치에 지표차트 그릴 때
            	if (_cvm.bIsIndexChart && g.getGraphTitle().equals("거래량")) { 
            	    // When an indicator takes the "거래량" block's place, every rectangle is shifted
            	    // down by the x-axis height.
            	    int startY = _cvm.XSCALE_H;
		    		marginR += W_YSCALE;
	                _cvm.setMarginL(marginL);
	                _cvm.setMarginR(marginR);
	                _cvm.setBlockMarginB(marginB);
	                _cvm.setBlockMarginT(marginT);
	                // The third value is right - marginR - marginL - left, a right coordinate that
	                // equals right - margins only when the block's left is 0.
	                graphBounds = new Rect(getBounds().left + marginL, getBounds().top + marginT + startY, getBounds().right - marginR - marginL - getBounds().left, getBounds().bottom - marginB + startY);
	                Rect outTmp = new Rect(getBounds().left, getBounds().top + startY, getBounds().right , getBounds().bottom + startY) ;
	                outBounds = new Rect(getBounds().left + marginL, getBounds().top + startY, getBounds().right - marginL - marginR, getBounds().bottom + startY) ;
	                g.setGraphTitleBounds(getX() + marginL + (int)ChartUtil.getPixel( 5) + t_x, getY()); // 타이틀 위치 계산
	                // A graph without title bounds stops the layout, and the remaining graphs keep
	                // their old bounds.
	                if(g.getGraphTitleBounds() == null) return;
	                t_x += g.getGraphTitleBounds().right; // 다음 타이틀 위치 계산

	                if(yScales != null) {
			for(int j=0;j<yScales.length;j++) {
	                        yScales[j].setBounds(getBounds().right - marginR, getBounds().top+marginT + startY, W_YSCALE  + getBounds().right - marginR, getBounds().bottom - marginB + startY);
	                		yScales[j].setOuterBounds(graphBounds.left, graphBounds.top, graphBounds.right, graphBounds.bottom);

		                // 확장시 Y축 세팅
                        yScales[j].setOrg_bounds(bounds);
                        yScales[j].setMargine(marginL, marginR, marginT, marginB);
	                }
	            }
                // Undoes the temporary margin increase so repeated layouts do not grow it.
                marginR -= W_YSCALE;
	    	}
	    	else {
	    		// Right-scale layout. With left 0, right 800, a 50 px scale and a 10 px margin,
	    		// marginR becomes 60 and the plot's right edge is 800 - 60 - 0 - 2 = 738 px.
	    		marginR += W_YSCALE;
                _cvm.setMarginL(marginL);
                _cvm.setMarginR(marginR);
                _cvm.setBlockMarginB(marginB);
                _cvm.setBlockMarginT(marginT);
                // The 2 px inset on both sides keeps the plot off the outline.
                graphBounds = new Rect(getBounds().left + marginL + (int)ChartUtil.getPixel(2), getBounds().top + marginT, getBounds().right - marginR - marginL - (int)ChartUtil.getPixel(2) - getBounds().left, getBounds().bottom - marginB);
                Rect outTmp = new Rect(getBounds().left, getBounds().top, getBounds().right , getBounds().bottom) ;
                outBounds = new Rect(getBounds().left + marginL, getBounds().top, getBounds().right - marginL - marginR, getBounds().bottom) ;
                g.setGraphTitleBounds(getX() + marginL + (int)ChartUtil.getPixel( 5) + t_x, getY()); // 타이틀 위치 계산
                if(g.getGraphTitleBounds() == null) return;
                t_x += g.getGraphTitleBounds().right; // 다음 타이틀 위치 계산

                if(yScales != null) {
		            for(int j=0;j<yScales.length;j++) {
	                        yScales[j].setBounds(getBounds().right - marginR, getBounds().top+marginT, W_YSCALE  + getBounds().right - marginR, getBounds().bottom - marginB);
	                		yScales[j].setOuterBounds(graphBounds.left, graphBounds.top, graphBounds.right, graphBounds.bottom);

		                // 확장시 Y축 세팅
                        yScales[j].setOrg_bounds(bounds);
                        yScales[j].setMargine(marginL, marginR, marginT, marginB);
	                }
	            }
                marginR -= W_YSCALE;
	    	}
            break;
                
            case 2:
                // Both margins widen by the scale width, so the plot is centered between two
                // scales.
                marginL += W_YSCALE;
                marginR += W_YSCALE;
                _cvm.setMarginL(marginL);
                _cvm.setMarginR(marginR);
                _cvm.setBlockMarginB(marginB);
                _cvm.setBlockMarginT(marginT);
                graphBounds = new Rect(getBounds().left + marginL + 2, getBounds().top + marginT, getBounds().right - marginR - 3, getBounds().bottom-marginB) ;
        		outBounds = new Rect(getBounds().left+marginL, getBounds().top, getBounds().right-marginR, getBounds().bottom);
                g.setGraphTitleBounds(getX() + marginL + (int)ChartUtil.getPixel( 5) + t_x, getY());
                if(g.getGraphTitleBounds() == null) return;
                t_x += g.getGraphTitleBounds().right;
                if(yScales != null) {
	                for(int j=0;j<yScales.length;j++) {
	                	// A scale whose position is not 0 goes on the right, and position 0 goes
	                	// on the left. Only the right scale receives the margins.
	                	if(yScales[j].getPos() != 0) {
	                		yScales[j].setBounds(getBounds().right-marginR, getBounds().top+marginT, W_YSCALE + getBounds().right - marginR, getBounds().bottom-marginB);
	                		yScales[j].setOuterBounds(graphBounds.left, graphBounds.top, graphBounds.right, graphBounds.bottom);
	                		yScales[j].setMargine(marginL, marginR, marginT, marginB);
	                	}
	                	else {
				            yScales[j].setBounds(getBounds().left+marginL, getBounds().top+marginT, W_YSCALE, getBounds().bottom-marginB);
				            yScales[j].setOuterBounds(graphBounds.left, graphBounds.top, graphBounds.right, graphBounds.bottom);
	                	}
	            }
	        }
                marginL -= W_YSCALE;
                marginR -= W_YSCALE;
                break;

            case 3:
            case 4:
                // Inner-text modes drop the right margin. This change to marginR is kept, not
                // restored at the end of the case.
                if(_cvm.bIsInnerTextVertical || _cvm.bIsInnerText)
                    marginR = 0;
                _cvm.setMarginL(marginL);
                _cvm.setMarginR(marginR);
                _cvm.setBlockMarginB(marginB);
                _cvm.setBlockMarginT(marginT);
                // No scale offset: the plot fills the block minus the margins, and the outline
                // stops 1 px short of the right edge.
                graphBounds = new Rect(getBounds().left + marginL, getBounds().top + marginT, getBounds().right - marginR - marginL, getBounds().bottom - marginB);
                outBounds = new Rect(getBounds().left, getBounds().top, getBounds().right - 1, getBounds().bottom);
                if(yScales != null) {
                    for(int j=0;j<yScales.length;j++) {
                        yScales[j].setBounds(getBounds().left+marginL, getBounds().top+marginT, W_YSCALE, getBounds().bottom-marginB);
                        yScales[j].setOuterBounds(graphBounds.left, graphBounds.top, graphBounds.right, graphBounds.bottom);
                    }
                }
                break;
            }
            
            // Pivot mode reserves the right quarter of the plot coordinate for pivot labels.
            if(pivotMode) {
            	int gabPx = graphBounds.right / pivotDivisor;
                g.setBounds(graphBounds.left, graphBounds.top, graphBounds.right - gabPx, graphBounds.bottom);
            } else
            	g.setBounds(graphBounds.left, graphBounds.top, graphBounds.right, graphBounds.bottom);
        }
    }
    
    public void setProperties(String tTitle, int pos, int index) {
        yScalePos = pos;
		// Positions 0 and 1 get one scale at that position. The basic block's scale shows the
		// current price unless the simple menu style is on.
		if( pos == 1 || pos == 0) {
			yScales = new PriceScale[1];
			yScales[0] = new PriceScale(_cdm, _cvm);
			yScales[0].setProperties(yScalePos, tTitle, index);
			if(this.isBasicBlock() && !_cvm.isSimpleMenuStyle()) {
				yScales[0].setShowCurrPrice(true);
			}
		}
		else if (pos == 2) {
			// Position 2 builds a left scale (position 0) and a right scale (position 1, index 2).
			// setBounds case 2 tells them apart by getPos.
			yScales = new PriceScale[2];
			yScales[0] = new PriceScale(_cdm, _cvm);
			yScales[0].setProperties(0, tTitle, index);
			yScales[1] = new PriceScale(_cdm, _cvm);
			yScales[1].setProperties(1, tTitle, 2);
		}
		else if(pos == 3) { // 지표용 스케일
			// Indicator scale: one scale whose position is 3.
			yScales = new PriceScale[1];
			yScales[0] = new PriceScale(_cdm, _cvm);
			yScales[0].setProperties(yScalePos, tTitle, index);
		}
		
		// New scales take the view model's current colors. Later changes arrive through
		// ViewBackColorChanged.
		for(int i=0;i<yScales.length;i++) {
			yScales[i].setLineColor(_cvm.CSL);
            yScales[i].setTextColor(_cvm.CST);
            yScales[i].setBackColor(_cvm.getBackColor());
		}
    }
    
    /**
     * Only text colors follow a skin change. The type argument is not read; the color comes from
     * _cvm.CST.
     */
    public void setSkinType(int type) {
        if(yScales == null) return;
        for(int i=0;i<yScales.length;i++) {
            yScales[i].setTextColor(_cvm.CST);
        }
    }
    
    /**
     * Creates the change-block button once and moves it on every call. It is placed left of posX
     * by the current marginR and W_YSCALE, so it should be called after setBounds.
     */
    public void setChangeBlockBtn(int posX, int posY) {
        boolean bNew = false;
        if(changeLayout == null) {
            bNew = true;
            changeLayout = new LinearLayout(frame.getContext());
            changeButton = new Button(frame.getContext());
            
            changeLayout.setDuplicateParentStateEnabled(false);
            changeButton.setDuplicateParentStateEnabled(false);
            changeLayout.setClickable(false);
            changeButton.setClickable(false);
        }
        
        // For example, posX 800, marginR 10 and W_YSCALE 50 place the 13 px button at 742 px plus
        // a 2 px nudge.
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams((int)ChartUtil.getPixel( 13), (int)ChartUtil.getPixel( 13));
        buttonParam.leftMargin = posX - this.marginR - W_YSCALE + (int)ChartUtil.getPixel( 2);
        buttonParam.topMargin = posY + (int)ChartUtil.getPixel( 5);
        changeLayout.setLayoutParams(buttonParam);
        
        if(!bNew) {
            return; // button is not new
        }
        
    	// The icon is found by resource name at run time, so renaming the drawable breaks the
    	// lookup without a compile error.
    	int id = frame.getContext().getResources().getIdentifier(("ico_sort"), "drawable", frame.getContext().getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(frame.getContext().getResources(), id);
        Drawable img_off = new BitmapDrawable(bitmap);
        img_off.setAlpha(80);
        changeButton.setBackgroundDrawable(img_off);
        changeButton.setWidth((int)ChartUtil.getPixel( 11.5f));
        changeButton.setHeight((int)ChartUtil.getPixel( 11.5f));
        
        changeLayout.setGravity(Gravity.CENTER);
        changeLayout.addView(changeButton);
    	
        // keep the overlay view on top
        if(frame.layout.getChildAt((frame.layout.getChildCount() - 1)) instanceof OverlayView) {
            // Inserting at child count minus 2 keeps the overlay view, the last child, above the
            // new button.
            frame.layout.addView(changeLayout, (frame.layout.getChildCount() - 1) - 1);
        } else
            frame.layout.addView(changeLayout);
    	
        // Narrow blocks, 180 px or less, hide the button right after creation.
        if(this.getBounds().width() <= ChartUtil.getPixel( 180)) {
               this.setHideChangeBlockButton(true);
        } else {
            this.setHideChangeBlockButton(false);
        }
    }

    /**
     * Creates the delete button once for non-basic, non-compare, non-mini blocks and moves it on
     * later calls. Both the layout and the button route taps to handleDelTap.
     */
    public void setBlockBtn(int posX, int posY, final String changeBlockTitle) {
        if(isBasicBlock() || _cvm.chartType == ChartUtil.COMPARE_CHART || _cvm.bIsMiniBongChart)
            return;

		// bNew makes the one-time setup below run only on the call that created the views.
		boolean bNew = false;
        if(delLayout == null) {
			bNew = true;
			delLayout = new LinearLayout(frame.getContext());
			delButton = new Button(frame.getContext());
			// Listeners go on both views, so a tap on the padding or on the icon deletes the
			// block.
			delLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					handleDelTap();
				}
			});

			delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					handleDelTap();
				}
			});
		}

        // Honeycomb mode uses a 2 px raw top offset and centered gravity; the other mode uses 5 px
        // and horizontal centering.
        if(ChartUtil.deviceMode.equals("honeycomb")) {
	        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams((int)ChartUtil.getPixel( 23), (int)ChartUtil.getPixel( 23));
	        buttonParam.leftMargin = posX - (int)ChartUtil.getPixel( 25);
	        buttonParam.topMargin = posY+2;
	        delLayout.setLayoutParams(buttonParam);
	        delLayout.setGravity(Gravity.CENTER);
	        if(!bNew) {
	            return; // button is not new
	        }
	        // The cloned jipyo menu plus the added-indicator list is searched for
	        // changeBlockTitle. The first entry with that name gives its "tag", parsed as an int
	        // and stored on the button.
	        Vector<Hashtable> vec2 = (Vector<Hashtable>)ChartUtil.getJipyoMenu().clone();
	        Vector<Hashtable> vec3 = ChartUtil.getAddJipyoList();
	        for(int i = 0; i < vec3.size(); i++)
	            vec2.add(vec3.get(i));
	        for(int i = 0; i < vec2.size(); i++) {
	            Hashtable ht = vec2.get(i);
	            String name = (String)ht.get("name");
	            if(name.equals(changeBlockTitle)) {
	                // A tag that is not a decimal integer makes Integer.parseInt throw here.
	                int tag = Integer.parseInt((String)ht.get("tag"));
	                delButton.setTag(tag);
	                break;
	            }
	        }
	        // Close icon at 80 alpha, looked up by resource name.
	        int id2 = frame.getContext().getResources().getIdentifier(("close_white"), "drawable", frame.getContext().getPackageName());
	        Bitmap bitmap2 = BitmapFactory.decodeResource(frame.getContext().getResources(), id2);
	        Drawable img_off2 = new BitmapDrawable(bitmap2);
	        img_off2.setAlpha(80);
	        delButton.setBackgroundDrawable(img_off2);
	        delButton.setWidth((int)ChartUtil.getPixel( 13));
	        delButton.setHeight((int)ChartUtil.getPixel( 13));
	        
	        delLayout.setGravity(Gravity.CENTER);
	        delLayout.addView(delButton);
	        // Inserting at child count minus 2 keeps a trailing OverlayView on top of the delete
	        // button.
	        if(frame.layout.getChildAt((frame.layout.getChildCount() - 1)) instanceof OverlayView) {
	            frame.layout.addView(delLayout, (frame.layout.getChildCount() - 1) - 1);
	        } else
	            frame.layout.addView(delLayout);
	        
	        // Kept for basic and mini-candle blocks, although the guard at the top returns before
	        // reaching here for those.
	        if(this.isBasicBlock() || _cvm.bIsMiniBongChart)
	            delLayout.setVisibility(View.GONE);
	        
        }else{
            // Non-honeycomb placement: same size, 5 px lower, and the layout params are updated
            // even when the views already exist.
            RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams((int)ChartUtil.getPixel( 23), (int)ChartUtil.getPixel( 23));
            buttonParam.leftMargin = posX - (int)ChartUtil.getPixel( 25);
            buttonParam.topMargin = posY + (int)ChartUtil.getPixel( 5);
            delLayout.setLayoutParams(buttonParam);	        
            if(!bNew) {
                return; // button is not new
            }
            Vector<Hashtable> vec2 = (Vector<Hashtable>)ChartUtil.getJipyoMenu().clone();
            Vector<Hashtable> vec3 = ChartUtil.getAddJipyoList();
            for(int i = 0; i < vec3.size(); i++)
                vec2.add(vec3.get(i));
            for(int i = 0; i < vec2.size(); i++) {
                Hashtable ht = vec2.get(i);
                String name = (String)ht.get("name");
                if(name.equals(changeBlockTitle)) {
                    int tag = Integer.parseInt((String)ht.get("tag"));
                    delButton.setTag(tag);
                    break;
                }
            }
            
            int id = frame.getContext().getResources().getIdentifier(("close_white"), "drawable", frame.getContext().getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(frame.getContext().getResources(), id);
            Drawable img_off = new BitmapDrawable(bitmap);
            img_off.setAlpha(80);
            delButton.setBackgroundDrawable(img_off);
            delButton.setWidth((int)ChartUtil.getPixel( 13));
            delButton.setHeight((int)ChartUtil.getPixel( 13));
            
            // Horizontal centering only, unlike the centered gravity of the honeycomb branch.
            delLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            delLayout.addView(delButton);
            if(frame.layout.getChildAt((frame.layout.getChildCount() - 1)) instanceof OverlayView) {
                frame.layout.addView(delLayout, (frame.layout.getChildCount() - 1) - 1);
            } else
                frame.layout.addView(delLayout);
            
            if(this.isBasicBlock() || _cvm.bIsMiniBongChart)
                delLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Closes the block through disableBlock. The button passed in is not used to pick the block.
     */
    public void handleDelTap() {
    	disableBlock(delButton);
    }

	/**
	 * Inflates the view-count label once, found by resource name, and moves it on each call to 33
	 * px left of x minus marginR. Tapping it opens a ViewNumDialog for this block's models.
	 */
	public void setViewNumTextViewInYScale(int x, int y) {
		boolean bNewLinearLayout = false;
        if(viewNumLayout == null) {
        	bNewLinearLayout = true;
    		LayoutInflater mInflater = LayoutInflater.from(frame.getContext());
            // Layout and id are looked up by name, so both resources must exist in the app
            // package.
            int t = frame.getContext().getResources().getIdentifier("viewnumtextview", "layout", frame.getContext().getPackageName());
            viewNumLayout = (LinearLayout)mInflater.inflate(t, null);

            t = frame.getContext().getResources().getIdentifier("tv_viewnum", "id", frame.getContext().getPackageName());
    		viewNumText = (TextView)viewNumLayout.findViewById(t);
    		// The dialog gets the frame, so count changes made there reach the chart through the
    		// view model.
    		viewNumText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
			        new ViewNumDialog(frame.getContext(), _cvm, _cdm, frame).show();
				}
    		});
    		viewNumText.setText(String.valueOf(_cvm.getViewNum()));
        }
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams((int)ChartUtil.getPixel( 40), (int)ChartUtil.getPixel( 20));
        // Uses the current marginR, so call after setBounds for correct placement.
        buttonParam.leftMargin = x - this.marginR - (int)ChartUtil.getPixel( 33);
        buttonParam.topMargin = y + (int)ChartUtil.getPixel( 1);
        viewNumLayout.setLayoutParams(buttonParam);
        if(!bNewLinearLayout) {
            return; // button is not new
        }

        // Inserting at child count minus 2 keeps the overlay view, when it is the last child, on
        // top.
        if(frame.layout.getChildAt((frame.layout.getChildCount() - 1)) instanceof OverlayView) {
            frame.layout.addView(viewNumLayout, (frame.layout.getChildCount() - 1) - 1);
        } else
            frame.layout.addView(viewNumLayout);
            
        // Visibility also depends on the bong-count flag in setHideViewNumTextView.
        if(this.getBounds().width() <= ChartUtil.getPixel( 180)) {
            this.setHideViewNumTextView(true);
        } else {
            this.setHideViewNumTextView(false);
        }
    }

	/**
	 * Posts the close to the UI thread. The key is the first graph's name, or its title when that
	 * title contains "*", and frame.closeButtonClicked receives it.
	 */
	public void disableBlock(View v) {
    	if(graphs == null) return;
    	ChartUtil._chartMain.runOnUiThread(new Runnable() { 
    		public void run() {
		        Graph g;
		        g = graphs.get(0);
		        
		        // Titles containing "*" identify the block instead of the name, matching the key
		        // rule in GraphGroup.drawGraphs.
		        String key = g.getName();
                if((g.getGraphTitle()!=null) && g.getGraphTitle().contains("*")){
                    key = g.getGraphTitle();
                }
				frame.closeButtonClicked(key);				
    		}
    	});
    }
    
    public void setXScale(DateAxis ns) {
    	xScale = ns;
    }

	/**
	 * Changes every tool in every graph whose packet title matches, not just the first.
	 */
	public void setVisible(String title, boolean visible) {
		for(int i = 0; i < graphs.size(); i++) {
			Graph g = graphs.get(i);
			Vector<DrawTool> vDT = g.getDrawTool();
			for(int j = 0; j < vDT.size(); j++) {
				DrawTool dt = vDT.get(j);
				if(dt.getPacketTitle().equals(title))
					dt.setVisible(visible);	
			}
		}
	}

    /**
     * Sets and draws only the first scale, right away on the given canvas.
     */
    public void setMinMax(Canvas g, double[] minMax) {
        yScales[0].setMinMax(minMax);
        yScales[0].draw(g);
    }

    /**
     * Requires setProperties to have run, since it reads yScales.length without a null check.
     */
    public void setLog(boolean log) {
        for(int i=0;i<yScales.length;i++)
            yScales[i].setLog(log);
    }
    
    /**
     * Margin setters store values only. They take effect on the next setBounds.
     */
    public void setMarginR(int r) {
        marginR = r;
    }
    
    
    public void setMarginB(int b) {
        marginB = b;
    }
    
    public void setMarginL(int l) {
        marginL = l;
    }

    public void setMarginT(int t) {
        marginT = t;
    }

    /**
     * The first graph always starts group 0, whatever its type. After that, "BaseMarket" and any
     * graph whose getGraphType() is not 2 start a new group, while type-2 graphs join group 0 and
     * share its range. Group order matches scale order in draw.
     */
    public void add(Graph g) {
        if(graphs == null) {
            graphs = new Vector<Graph>();
			groups = new Vector<GraphGroup>();
			
			GraphGroup gg = new GraphGroup();
			gg.addGraph(g);
			
			groups.addElement(gg);
        } else {
        	
        	// Checked before the type test, so "BaseMarket" gets its own group even when its type
        	// is 2.
        	if(g.getGraphTitle().equals("BaseMarket")) {
        		GraphGroup gg = new GraphGroup();
        		gg.addGraph(g);
        		groups.addElement(gg);
        	}
        	else if (g.getGraphType() != 2) {
				// Each new group gets its own range and, in draw, the scale at the same index when
				// one exists.
				GraphGroup gg = new GraphGroup();
				gg.addGraph(g);
				groups.addElement(gg);
        	}
			else {
				// overlay graphs share the first group's range
				GraphGroup gg = groups.elementAt(0);
				// An overlay shares group 0's range, so it is scaled together with the main graph.
				gg.addGraph(g);
			}
        }
        // The flat list keeps insertion order, and index 0 is the graph used by the comparison
        // methods, getBasicDataKind and disableBlock.
        graphs.addElement(g);
    }

    /**
     * Runs on the UI thread because it touches Android views. It hides or shows the delete button,
     * the change button and every graph's title button together.
     */
    public void setHideDelButton(boolean bh) {
    	ChartUtil._chartMain.runOnUiThread(new Runnable() { 
    		public void run() {
		    	// The delete layout exists only after setBlockBtn has created it.
		    	if(delLayout != null) {
		    		if(bh)
		    			delLayout.setVisibility(View.GONE);
		    		else delLayout.setVisibility(View.VISIBLE);
		    	}
		    	// Called inside the UI runnable, so the change button is updated on the same
		    	// thread as the delete button.
		    	setHideChangeBlockButton(bh);
		        for(int i = 0; i < graphs.size(); i++) {
		            Graph g = graphs.get(i);
		            g.setHideTitleButton(bh);
		        }
    		}
    	});
    }
    
    /**
     * Both branches leave the layout and button not clickable: !bh is false when hiding, and bh is
     * false when showing.
     */
    public void setHideChangeBlockButton(boolean bh) {
        if(changeLayout != null) {
            if(bh){
                changeLayout.setVisibility(View.GONE);
                changeLayout.setClickable(!bh);
                changeButton.setClickable(!bh);
            }else{
                changeLayout.setVisibility(View.VISIBLE);
                changeLayout.setClickable(bh);
                changeButton.setClickable(bh);
            }
                
        }
    }
    
    /**
     * The label is shown only when bh is false, ChartUtil.bIsBongCntShow is on and the block is
     * wider than 180 px. Every other case hides it.
     */
    public void setHideViewNumTextView(boolean bh) {
        if(viewNumLayout != null) {
            // Inside this branch bh is false, so the width test alone decides visibility.
            if(!bh && ChartUtil.bIsBongCntShow) {
                if(bh){
                    viewNumLayout.setVisibility(View.GONE);
                }else{
                    if(bounds != null && getBounds().width() <= ChartUtil.getPixel( 180))
                        viewNumLayout.setVisibility(View.GONE);
                    else
                        viewNumLayout.setVisibility(View.VISIBLE);
                }
            } else {
                viewNumLayout.setVisibility(View.GONE);
            }                
        }
    }
    
    // graphs drawn against one shared value range
    class GraphGroup {
    	/**
    	 * Graphs in one group share the range arrays below.
    	 */
    	Vector<Graph> graphs;
    	/**
    	 * One array reused by every computeRangeOf call and handed to every graph and to the
    	 * scale. All holders see the next computation's values, so the array must not be replaced.
    	 */
    	double minMax[] = new double[2];
    	/**
    	 * The tool under examination, kept as a field; computeRangeOf replaces it on each step.
    	 */
    	DrawTool packet;
    	double packetData[] = null;
		/**
		 * Candle low/high range given to tools through setBongMinMax. It is one shared array, like
		 * minMax.
		 */
		double bongMinMax[] = new double[2];
		
    	/**
    	 * The group's list is created on first use.
    	 */
    	void addGraph(Graph g) {
    		if(graphs == null) graphs = new Vector<Graph>();
    		graphs.addElement(g);
    	}
    	
    	/**
    	 * Draws graphs in order, holding back one candle graph, named "일본식봉" or "Heikin-Ashi", to
    	 * draw last on top. bIsOverCandle turns this off. When the group holds several candle
    	 * graphs, only the last one is drawn at the end.
    	 */
    	void drawGraphs(Canvas g) {
    	    Graph _g = null;
    	    for(int i = 0; i < graphs.size(); i++)
    	    {
    	        Graph tempG = graphs.elementAt(i);
    	        
    	        // Titles containing "*" replace the name as key, so such a graph is never held
    	        // back as a candle graph.
    	        String key = tempG.getName();
                if((tempG.getGraphTitle()!=null) && tempG.getGraphTitle().contains("*"))
                    key = tempG.getGraphTitle();
    	        
    	        // candles are drawn after the other graphs unless overlaid
    	        if((!key.equals(("일본식봉")) && !key.equals("Heikin-Ashi")) || ChartUtil._mainFrame.bIsOverCandle) {
    	            // The first graph without data ends drawing for the rest of the group, unless
    	            // the chart is an up/down chart.
    	            if (!_cvm.bIsUpdownChart && !tempG.formulated)
    	                return;
    	            tempG.draw(g);
    	        } else {
    	            _g = tempG;
    	        }
    	    }
            
            // The held-back candle graph is drawn only if it has data.
            if(_g != null) {
                if(_g.formulated)
                    _g.draw(g);
                else
                    return;
            }
    	}
    	
    	/**
    	 * Returns null for an empty group or an index past the end, which makes draw return.
    	 */
    	Graph getGraph(int idx) {
    		if(graphs != null) 
    			if(graphs.size() > idx)
    					return graphs.elementAt(idx);
    		return null;
    		
    	}
    	
    	/**
    	 * Removes only the first graph with this title.
    	 */
    	void removeGraph2(String type) {
    		for(int i = 0; i < graphs.size(); i++) {
    			Graph g = graphs.elementAt(i);
    			if(g.getGraphTitle().equals(type)) {
    				graphs.removeElementAt(i);
    				break;
    			}
    		}
    	}
    	
    	/**
    	 * Works on a snapshot array so later changes to the list do not affect this pass.
    	 */
    	double[] computeRange() {
    		synchronized(this) {
    			Graph[] graphs_c;
    			// Throws if the group list is null; addGraph always creates it, so a group from
    			// add(Graph) has one.
    			graphs_c = new Graph[graphs.size()];
    			graphs.copyInto(graphs_c);
    			return computeRangeOf(graphs_c);
    		}
    	}
    	
    	/**
    	 * Scans the visible bars of every tool in the given graphs and merges them into the shared
    	 * minMax, choosing per tool between candle, line-chart, volume-like, three-line,
    	 * zero-including and visible-only rules. An empty window returns ±infinity before the
    	 * fallback below; otherwise the fallback turns an empty range into -1..1 and widens a flat
    	 * range by 1. The result goes to every graph.
    	 */
    	double[] computeRangeOf(Graph[] graphs) {
    		
    		if(graphs == null) return null;
    		synchronized(this) {
		        // Window size is the view count plus future margin, clipped to the data count: for
		        // example, 100 + 26 with 120 bars gives 120.
		        int _count = _cvm.getViewNum() + _cvm.futureMargin;
		        if(_count > _cdm.getCount()) _count = _cdm.getCount();
		        int idx = _cvm.getIndex();    // 현재 시작 인덱스

			    // Infinity starts make the first real value win every min/max merge.
			    minMax[0] = Double.POSITIVE_INFINITY;
			    minMax[1] = Double.NEGATIVE_INFINITY;
				// Returns the infinities as they are, so draw receives an unset range.
				if((idx < 0) || (_count < 1)) return minMax;

				int length = graphs.length;
		
				for(int i = 0; i < length; i++) {                 
					int lastIndex;
					// Ichimoku widens its window by how far the future margin passes the data.
					// With 300 bars, view 100, index 180 and margin 26, dataNum is 20, so
					// lastIndex is 100 + 26 - 20 = 106; otherwise it is the view count.
					if( graphs[i].getGraphTitle().equals("일목균형표") ){
					    	idx = _cvm.getIndex();
					    	int dataNum = _cdm.getCount() - _cvm.getViewNum() - _cvm.getIndex();
					    	if( dataNum < _cvm.futureMargin)
					        	lastIndex = (_cvm.getViewNum() + _cvm.futureMargin - (_cdm.getCount() - _cvm.getViewNum() - _cvm.getIndex()));
					    	else    lastIndex = (_cvm.getViewNum());
					}
					else{
						// Other graphs always use the clipped view-plus-margin window from the
						// current index.
						lastIndex = _cvm.getViewNum() + _cvm.futureMargin;
						if( lastIndex > _cdm.getCount()) {
						    lastIndex = _cdm.getCount();
						}
						idx = _cvm.getIndex();
					}
	
					Vector<DrawTool> vDT = graphs[i].getDrawTool();
					int dt = vDT.size();
					for(int j = 0; j < dt; j++) {
						// If the tool list shrank after its size was read, elementAt throws and
						// this graph's remaining tools are skipped.
						try{
						packet = vDT.elementAt(j);
						}
						catch(Exception e){
							break;
						}
						// Draw type 0 takes the range from the "저가" and "고가" packets, merged into
						// minMax and copied into bongMinMax.
						if( packet.getDrawType1() == 0) {
							if(_cvm.getScaleMode()) {
								double[] _min = _cdm.getSubPacketData("저가");
								minMax[0] = ArrayMath.getMIN(minMax[0], ArrayMath.getRangeMin(_min, idx + lastIndex, lastIndex));
								bongMinMax[0] = minMax[0];
								minMax[1] = ArrayMath.getMAX(minMax[1], ArrayMath.getRangeMax(_cdm.getSubPacketData("고가"), idx + lastIndex, lastIndex));
								bongMinMax[1] = minMax[1];
							}
						    packet.setBongMinMax(bongMinMax);
						}
					    	else {
						    	// Line-chart mode assigns the range outright instead of merging,
						    	// so a later tool replaces an earlier tool's range.
						    	if(_cvm.bIsLineChart){
								packetData = _cdm.getSubPacketData(packet.getPacketTitle());
								// Volume-like bars (types 2 and 0) use 0 as floor and the window
								// maximum as ceiling.
								if(packet.getDrawType1() == 2 && packet.getDrawType2() == 0) {
								    if(packetData != null) {
		                                if(_cvm.getScaleMode()) {
									minMax[0] = 0;
									minMax[1] = ArrayMath.getRangeMax(packetData, idx + lastIndex, lastIndex);
		                                }
								    }
								    
								}else{
								    if(_cvm.getScaleMode()) {
								    	// The floor ignores zero values, so empty slots do not
								    	// pull the line to zero.
								    	double tmpp = ArrayMath.getRangeMin_NoZero(packetData, idx + lastIndex, lastIndex);
										minMax[0] = tmpp;
										bongMinMax[0] = minMax[0];
		                            			
										tmpp = ArrayMath.getRangeMax(packetData, idx + lastIndex, lastIndex);
		                            			
										minMax[1] = tmpp;
										bongMinMax[1] = minMax[1];
								    }
								}
								packet.setBongMinMax(bongMinMax);
							}else if(packet.getDrawType1() == 2 && packet.getDrawType2() == 0) {
							    packetData = _cdm.getSubPacketData(packet.getPacketTitle());
							    if(packetData != null) {
	                                if(_cvm.getScaleMode()) {
								minMax[0] = 0;
								minMax[1] = ArrayMath.getRangeMax(packetData, idx + lastIndex, lastIndex);
	                                }
							    }
							}
							else if(packet.getPacketTitle().indexOf("대기매물") == -1) {
								// Multi graphs read their "_1" packet variant.
								if(graphs[i].graphTitle.equals("Multi"))
									packetData = _cdm.getSubPacketData(packet.getPacketTitle() + "_1");
								else
									packetData = _cdm.getSubPacketData(packet.getPacketTitle());
								// A three-line break packet already holds its extremes: entry 0 is
								// the min and entry 1 the max, or entry 0 for both when only one
								// value exists. continue skips the other rules.
								if(packet.getPacketTitle().indexOf(("삼선전환도")) != -1) { // 전환도일경우 최고,최저가 세팅
									if(packetData != null) {
										minMax[0] = packetData[0];
										if(packetData.length < 2) {
											minMax[1] = packetData[0];
											continue;
										}
										
										minMax[1] = packetData[1];
										continue;
									}
								}
								// Tools showing zero merge their window range, except in
								// standalone blocks, whose tools fall through to the visible-only
								// rule.
								if(packetData != null) if(packet.getShowZeroValue() && blockType != STAND_BLOCK) {
							            double _tmpMin = 0;
							            double _tmpMax = 0;
			                            if(_cvm.getScaleMode()) {
							            _tmpMin = ArrayMath.getRangeMin(packetData, idx + lastIndex, lastIndex);
							            _tmpMax = ArrayMath.getRangeMax(packetData, idx + lastIndex, lastIndex);
			                            }
									minMax[0] = ArrayMath.getMIN(minMax[0], _tmpMin);
									minMax[1] = ArrayMath.getMAX(minMax[1], _tmpMax);
		                                    		// Style 2 with a negative low lifts an unset or
		                                    		// negative ceiling to 0, so bars can grow from zero.
		                                    		if(packet.getDrawType2() == 2 && _tmpMin < 0)
		                                    		{
		                                    			if(minMax[1] == Double.NEGATIVE_INFINITY || minMax[1] < 0)
		                                    				minMax[1] = 0;
		                                    		}
		                                    		// Style 3 pulls a positive floor down to 0, so 5..20
		                                    		// becomes 0..20; if the low was negative and the
		                                    		// ceiling unset or negative, the ceiling becomes 0.
		                                    		if(packet.getDrawType2() == 3)
		                                    		{
		                                    			if(minMax[0] > 0)
		                                    				minMax[0] = 0;
		                                    			else if(_tmpMin < 0 && (minMax[1] == Double.NEGATIVE_INFINITY || minMax[1] < 0))
		                                    				minMax[1] = 0;
		                                    		}
								} else if(packet.isVisible()) {
									// Visible tools are skipped for the basic block when candle
									// min/max mode is on, and always in mini-candle charts.
									if(_cvm.getIsCandleMinMax() && isBasicBlock())
										continue;
									if(_cvm.bIsMiniBongChart)
										continue;
							            double _tmpMin = 0;
							            double _tmpMax = 0;
			                                            if(_cvm.getScaleMode()) {
							            _tmpMin = ArrayMath.getRangeMin(packetData, idx + lastIndex, lastIndex);
							            _tmpMax = ArrayMath.getRangeMax(packetData, idx + lastIndex, lastIndex);
			                                            }
										// A window minimum of exactly 0 leaves the floor as it
										// was. With scale mode off, both values stay 0, so only
										// the ceiling merges with 0.
										if(_tmpMin == 0)
											minMax[0] = minMax[0];
										else
											minMax[0] = ArrayMath.getMIN(minMax[0], _tmpMin);
										minMax[1] = ArrayMath.getMAX(minMax[1], _tmpMax);
								}
								// With high/low signs on, or data type "0" and a "종가" packet, the
								// candle range widens to include the window's "저가" and "고가".
								if(_cdm.codeItem.strDataType != null && (_cvm.bIsHighLowSign || 
										(_cdm.codeItem.strDataType.equals("0") && packet.getPacketTitle().equals("종가"))) ) {
	                            if(_cvm.getScaleMode()) {
									double[] _min = _cdm.getSubPacketData("저가");
									
									bongMinMax[0] = ArrayMath.getMIN(minMax[0], ArrayMath.getRangeMin(_min, idx + lastIndex, lastIndex));
									bongMinMax[1] = ArrayMath.getMAX(minMax[1], ArrayMath.getRangeMax(_cdm.getSubPacketData("고가"), idx + lastIndex, lastIndex));
	                            }
									packet.setBongMinMax(bongMinMax);
								}
							}
							else{
							    // "대기매물" packets bypass the range and go to the block's first
							    // scale as volume-sale data.
							    yScales[0].setVolumeSaleData(_cdm.getSubPacketData(packet.getPacketTitle()));
							}
			            }
					}
				}
			
				// A side that no tool set falls back to -1 or 1.
				if(minMax[0] == Double.POSITIVE_INFINITY) minMax[0] = -1;
				if(minMax[1] == Double.NEGATIVE_INFINITY) minMax[1] = 1;
				// A flat range gets height: 0..0 becomes 0..1, and 50..50 becomes 49..51.
				if(minMax[0] == minMax[1]) {
				    if(minMax[0] == 0) {
				        minMax[1] += 1;
	                      } else {
				        minMax[0] -= 1;
				        minMax[1] += 1;
	                      }
				}	
	
				// Every graph in the group receives the same array instance.
				for(int i = 0; i < graphs.length; i++)
					graphs[i].setMinMax(minMax);
					
				return minMax;
	    	}
    	}
    }

	/**
	 * Stores the dot count and highlighted index that drawTitleNum paints.
	 */
	public void setTitleNumber(int count, int idx) {
        titleNumCount = count;
        titleNumIndex = idx;
    }
    
    /**
     * Places graph titles left to right from the view model's Margin_L. It adds each title's right
     * edge to t_x, where setGraphDataTitle adds its width.
     */
    public void resetTitleBounds() {
        int t_x = 0;
        for(int i = 0; i<graphs.size();i++){
            Graph g = graphs.elementAt(i);

            // Throws if a graph's title bounds are null after this call, since .right is read
            // right away.
            g.setGraphTitleBounds(getX() + _cvm.Margin_L + (int)ChartUtil.getPixel( 5) + t_x, getY());
            t_x += g.getGraphTitleBounds().right;
            
        }
    }
    
    /**
     * Passes a data index to each graph so its title shows the values at that bar, laying titles
     * out from the block's own marginL.
     */
    public void setGraphDataTitle(int index) {
        int t_x = 0;
        int size = graphs.size();
        for(int i = 0; i<size;i++){
            Graph g = graphs.get(i);
            // Advances by each title's width, so titles sit side by side.
            g.setGraphDataTitle(getX() + marginL + (int)ChartUtil.getPixel( 5) + t_x, getY(), index);
            t_x += g.getGraphTitleBounds().width();
        }
    }

    public void loadGLTextureFromResource(GL10 gl, Context context) {
    }

    public void change() {
    }
}
