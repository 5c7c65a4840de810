package drfn.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import app.chart.base.ChartPresenter;
import drfn.chart.block.ChartBlock;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartListener;
import drfn.chart.tool.AnalTool;
import drfn.chart.tool.AnalTradeTool;
import drfn.chart.tool.AndrewsPitchforkTool;
import drfn.chart.tool.AreaBlockView;
import drfn.chart.tool.ArrowBlockView;
import drfn.chart.tool.BarBlockView;
import drfn.chart.tool.CircleTool;
import drfn.chart.tool.CrossLine;
import drfn.chart.tool.CycleRange;
import drfn.chart.tool.FanLineTool;
import drfn.chart.tool.FibonacciArcTool;
import drfn.chart.tool.FibonacciFan;
import drfn.chart.tool.FibonacciFanTool;
import drfn.chart.tool.FibonacciTime;
import drfn.chart.tool.GapDiagonal;
import drfn.chart.tool.GapLine;
import drfn.chart.tool.GapPattern;
import drfn.chart.tool.HorizontalLine;
import drfn.chart.tool.LinearRegressionChannel;
import drfn.chart.tool.LinearRegressionLine;
import drfn.chart.tool.QuarterLine;
import drfn.chart.tool.RectangleTool;
import drfn.chart.tool.RetracementTool;
import drfn.chart.tool.SpeedArcTool;
import drfn.chart.tool.SpeedLineTool;
import drfn.chart.tool.ThirdLine;
import drfn.chartview.draw.DrawTool;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chartview.host.BlockHost;
import drfn.chartview.scale.PriceScale;
import drfn.chartview.util.ChartColors;
import drfn.chartview.util.ChartFormat;
import drfn.chartview.util.ChartUtil;
import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends View implements ChartChangedSource, BlockHost, DataListener, TextView.OnEditorActionListener {

	public ChartPresenter viewP, tradeViewP;
	public RelativeLayout layout;

    // 차트 영역 정의
	public Rect chart_bounds;

	public ChartViewModel _cvm;
	// 데이타
	public ChartDataModel _cdm;

	public ChartBlock basic_block;
	public Vector<ChartBlock> blocks;

	private ChartBlock selectedBlock;
	protected Point crosshairPoint;
	protected Point downPoint;
	protected Point lastPoint;

	// 분석툴
	private int analToolStep;
	public Vector<AnalTool> analTools;
	public AnalTool select_at;
	public Vector<AnalTool> analTradeTools;
	private String title;

	
    private boolean bToolbarActive;
	private Vector<String> indicatorNames;
	private int blockGap;
	private boolean bTradeMode; 
		
	int oldViewNum;

	boolean bResizing;
	private DrawTool drawTool;

	
	Rect dragBounds;

	ChartBlock hoverBlock;
	boolean dragging2;
	float dragStartY;
	
	Vector<ChartListener> overlays;
	Handler autoHideHandler;
	private Context context;
	String analToolName;

	int exViewCount;
	Vector<Hashtable<String,String>> legendRows;
	private Scroller scroller;
	Button buttonOne;
	Button button2;
	Button button;


	/**
	 * Runs only when the selected tool's title is "Trade"; the popup view is created once and
	 * reused afterwards.
	 */
	private void updateTradeView() {
		if (select_at != null && select_at.getTitle().equals("Trade")) {
			AnalTradeTool tradeTool = (AnalTradeTool) select_at;
			if (tradeViewP != null) {
				tradeViewP.setVisibility(View.VISIBLE);
			} else {
				tradeViewP = new ChartPresenter(context, layout);
				tradeViewP.bTradeData = true;
				Rect rect = new Rect(0, 0, 0, 0);
				viewP.setBounds(rect);
				layout.addView(tradeViewP);
			}

			int xPos = tradeTool.getXPos();
			int yPos = tradeTool.getYPos();
			legendRows = new Vector<Hashtable<String, String>>();
			String[] names = { "계좌번호", "평균단가", "체결수량" };

			// Must hold at least three values, one per label, or the loop throws.
			String[] values = tradeTool.getTradeData();

			for (int z = 0; z < 3; z++) {
				legendRows.add(singleEntryTable(names[z], values[z]));
			}
			// Popup is 170 wide and 3 rows of 19 plus 10 high, in getPixel units. It sits up and
			// to the left of the tool point, 10 to the side, and flips right or down when it would
			// run past the left or top edge.
			int device_width = (int) ChartUtil.getPixel(170);
			int device_height = legendRows.size()
					* (int) ChartUtil.getPixel(19) + (int) ChartUtil.getPixel(10);

			// 왼쪽 상단
			int startX = xPos - device_width - (int) ChartUtil.getPixel(10);
			int startY = yPos - device_height;
			if (xPos < device_width)
				startX = xPos + (int) ChartUtil.getPixel(10);
			if (yPos < device_height)
				startY = yPos + (int) ChartUtil.getPixel(10);

			// The layout params must be MarginLayoutParams; the margins move the rect into the
			// parent layout's coordinates.
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this
					.getLayoutParams();
			Rect rect = new Rect(startX + marginParams.leftMargin, startY
					+ marginParams.topMargin, startX + device_width
					+ marginParams.leftMargin, startY + marginParams.topMargin
					+ device_height);

			tradeViewP.setBounds(rect);
			tradeViewP.setProcessPresentData(null, legendRows);
		}
	}

	/**
	 * Converts the vertical drag since downPoint into a new visible bar count; dragging the full
	 * height h changes the count by 100. With h = 500 and a 50 px upward drag, move = 10, so 120
	 * becomes 110.
	 */
	private int getUpDownViewNum() {
		PriceScale y = basic_block.getYScale()[0];
		int height = y.getBounds().top-(int)ChartUtil.getPixel(10);
		double h = chart_bounds.top + chart_bounds.height() - height;
		// A zero or negative height would divide by zero or invert the drag, so the count is left
		// unchanged.
		if (h <= 0)
			return oldViewNum;

		double per = 100 / h;
		int move = (int) (((double) (downPoint.y - crosshairPoint.y)) * per);	
		int dst = oldViewNum - move;
		if (dst < 1)
			dst = 1;

		// Clamps to 1..count in that order, so an empty data model returns 0 rather than 1.
		int count = _cdm.getCount();
		if (dst > count)
			dst = count;
		return dst;
	}

	private void applyAnalTools() {
		if(_cvm.chartType == ChartUtil.COMPARE_CHART|| _cvm.bIsLineChart || _cvm.bIsMiniBongChart){
			return;	
		}
			
		Vector storageTools = loadAnalToolBySymbol();		
		// Moving to another symbol drops the current items and takes the stored set for this
		// symbol, if any; the pending storage symbol is then cleared so this runs once.
		if(ChartUtil._mainFrame.m_storageSymbol!=null&&!ChartUtil._mainFrame.m_storageSymbol.equals(ChartUtil.symbol)){
			_cvm.analItem=null;
			if(storageTools!=null){
				_cvm.analItem=(Vector)storageTools.get(0);
			}
			ChartUtil._mainFrame.m_storageSymbol=null;
		}
		// Set only when the items came from _cvm rather than storage, so only those are written
		// back after the tools are rebuilt.
		boolean bDBSave=false;
		if(storageTools!=null&&ChartUtil.isAnalToolbar&&!ChartUtil.getSendTrType().equals("storageType")){
			_cvm.analItem=(Vector)storageTools.get(0);
		}else if(_cvm.analItem!=null && _cvm.analItem.size() > 0){
			bDBSave=true;
		}
		int count=_cvm.analItem==null?0:_cvm.analItem.size();
		if (_cvm.analItem == null || count <=0) {
			return;
		}		

		Vector<ChartBlock> blocks = getBlocks();
		if(blocks==null)return;
		if(blocks.size()==0)return;
		ChartBlock basic = (ChartBlock) blocks.get(0);
		
		Vector<AnalTool> newTools = new Vector<AnalTool>();
		for (int m = 0; m < count; m++) {
			Hashtable dbitem = (Hashtable) _cvm.analItem.get(m);
			String title = (String) dbitem.get("title");
			Vector locations = (Vector) dbitem.get("location");
			String usePrice = (String) dbitem.get("useprice");
			AnalTool at = null;
			if (title.equals("추세선")) {
				at = new BarBlockView(basic);
			} else if (title.equals("수평선")) {
				at = new HorizontalLine(basic);
			} else if (title.equals("수직선")) {
				at = new AreaBlockView(basic);
			} else if (title.equals("사각형")) {
				at = new RectangleTool(basic);
			} else if (title.equals("십자선")) {
				at = new CrossLine(basic);
			} else if (title.equals("원형")) {
				at = new CircleTool(basic);
			} else if (title.equals("삼등분선")) {
				at = new ThirdLine(basic);
			} else if (title.equals("사등분선")) {
				at = new QuarterLine(basic);
			} else if (title.equals("스피드라인")) {
				at = new SpeedLineTool(basic);
			} else if (title.equals("갠팬")) {
				at = new GapPattern(basic);
			} else if (title.equals("하향갠팬")) {
				at = new GapPattern(basic);
				GapPattern gap = (GapPattern) at;
				gap.setIsDown(true);
			} else if (title.equals("갠그리드")) {
				at = new GapLine(basic);
			} else if (title.equals("피보나치조정대")) {
				at = new RetracementTool(basic);
			} else if (title.equals("피보나치시간대")) {
				at = new FibonacciTime(basic);
			} else if (title.equals("앤드류스피치포크")) {
				at = new AndrewsPitchforkTool(basic);
			} else if (title.equals("피보나치아크")) {
				at = new FibonacciArcTool(basic);
			} else if (title.equals("피보나치팬")) {
				at = new FibonacciFanTool(basic);
			} else if (title.equals("갠선")) {
				at = new GapDiagonal(basic);
			} else if (title.equals("가속저항호")) {
				at = new SpeedArcTool(basic);
			} else if (title.equals("가속저항팬")) {
				at = new FanLineTool(basic);
			} else if (title.equals("사이클구간")) {
				at = new CycleRange(basic);
			} else if (title.equals("엘리어트파동선")) {
				at = new FibonacciFan(basic);
			} else if (title.equals("직선회귀선")) {
				at = new LinearRegressionLine(basic);
			} else if (title.equals("직선회귀채널")) {
				at = new LinearRegressionChannel(basic);
			}else if (title.equals("삼각형")) {
				at = new ArrowBlockView(basic);
			}else
				continue;

			// A point with an unparsable coordinate is skipped; the tool keeps its other points.
			for (int n = 0; n < locations.size(); n++) {
				String[] ac = (String[]) locations.get(n);
				try {
					at.addAnalInfo(Double.parseDouble(ac[0]), Double.parseDouble(ac[1]));
				} catch (NumberFormatException nfe) {
					// 잘못된 좌표는 건너뜀
				}
			}

			String lineThick = (String) dbitem.get("lineThick");
			String color = (String) dbitem.get("color");
			// Both values share one try, so an unparsable thickness also leaves the color unset.
			// Color is "r:g:b"; extra fields are ignored.
			try {
				if (lineThick != null) {
					at.setLineT(Integer.parseInt(lineThick));
				}
				if (color != null) {
					String[] rgb = color.split(":");
					if (rgb.length >= 3) {
						int[] colors = new int[3];
						colors[0] = Integer.parseInt(rgb[0]);
						colors[1] = Integer.parseInt(rgb[1]);
						colors[2] = Integer.parseInt(rgb[2]);
						at.setColor(colors);
					}
				}
			} catch (Exception nfe) {
				// 잘못된 선 두께/색상 값은 무시
			}

			// This only ever turns usePrice on; a tool without the flag does not turn it off.
			if (usePrice != null && usePrice.equals("1")) {
				_cvm.setUsePrice(true);
			}
			newTools.add(at);
		}
		// The list is replaced as a whole, so tools added earlier are dropped even when some
		// entries were skipped.
		this.analTools = newTools;
		
		if(bDBSave){			
			saveAnalToolBySymbol();
		}
		// Items are kept only for a "requestAddData" request, and that send type is reset here so
		// they survive just one rebuild.
		if(!ChartUtil.getSendTrType().equals("requestAddData")){
			_cvm.analItem=null;
		}else{
			ChartUtil.setSendTrType("");
		}
	}

	private boolean isInChartX(int x) {
		if (x >= _cvm.getBounds().left + _cvm.Margin_L&& x <= _cvm.getBounds().width() + 1) {
			return true;
		}
		return false;
	}

	private int getXDiff(Point p1, Point p2) {
		int xDiff = getXToDate(p1.x) - getXToDate(p2.x);
		return xDiff;
	}

	private void drawAnalTools(Canvas g) {

		if(_cvm == null){
			return;
		}
		if (!_cvm.isStandGraph()) {
			if(_cvm.bIsLineChart || _cvm.bIsIndexChart) return;
			
            if(analTools != null) {
                try {
                    // Line width goes back to 1 after each tool so one tool's thickness does not
                    // carry into the next. An exception stops the rest of this list but not the
                    // trade tools.
                    for(int i=0,len=analTools.size();i<len;i++) {
                        ((AnalTool)analTools.elementAt(i)).draw(g);
                        _cvm.setLineWidth(1);                        
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
    		
            if(analTradeTools != null) {
                try {
                    for(int i=0,len=analTradeTools.size();i<len;i++) {
                        ((AnalTool)analTradeTools.elementAt(i)).draw(g);
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
		}
	}

	//분석도구 그리기
	private void drawToolbarOverlay(Canvas g){
		// While resizing, only the 4 px divider bar at dragStartY is drawn.
		if(_cvm.isResize()){			
			_cvm.drawFillRect(g, 1, dragStartY, chart_bounds.width()-blockGap, 4, ChartColors.GRAY,0.5f);
		}else if(_cvm.isChange()){
			int iy=-1;
			// The hovered block's bounds are taken on the first frame only. Later frames add a
			// gray outline at the pointer's y as the drop preview.
			if(hoverBlock==null){
				hoverBlock=getChartBlock(crosshairPoint);
				
				if(hoverBlock!=null)
					dragBounds=hoverBlock.getOutBounds();
			}else{
				iy=crosshairPoint.y;
			}
				
			if(dragBounds!=null){
					_cvm.drawRect(g, dragBounds.left, dragBounds.top, dragBounds.right, dragBounds.height(), ChartColors.GREEN);
				if(iy>-1)
				_cvm.drawRect(g, dragBounds.left, iy, dragBounds.right, dragBounds.height(), ChartColors.GRAY);
			}
		}else {
			Rect rcGraph_bounds = _cvm.getBounds();
			int mode = _cvm.getToolbarState();
			switch (mode) {
			case 50001: // 십자선
				_cvm.drawLine(g, crosshairPoint.x + _cvm.Margin_L, rcGraph_bounds.top,
						crosshairPoint.x + _cvm.Margin_L, rcGraph_bounds.bottom,
						ChartColors.at_col, 1.0f);

				// The right end is left + right - blockGap - both margins; the other modes use the
				// same end point.
				_cvm.drawLine(g, rcGraph_bounds.left + _cvm.Margin_L, crosshairPoint.y, rcGraph_bounds.left
								+ rcGraph_bounds.right - blockGap - (+_cvm.Margin_L + _cvm.Margin_R), crosshairPoint.y,
						ChartColors.at_col, 1.0f);
				break;
			case 50003: // 수평선
				_cvm.drawLine(g, rcGraph_bounds.left + _cvm.Margin_L, crosshairPoint.y, rcGraph_bounds.left
								+ rcGraph_bounds.right - blockGap - (+_cvm.Margin_L + _cvm.Margin_R), crosshairPoint.y,
						ChartColors.GRAY, 1.0f);
				break;
			case 50002:
			case 50008: // 수직선
				_cvm.drawLine(g, crosshairPoint.x, rcGraph_bounds.top, crosshairPoint.x, rcGraph_bounds.bottom,
						ChartColors.GRAY, 1.0f);
				break;
			case 50004:
			case 50005: // 마지막 분석툴 그래프 영역에 시작점과 현재점의 수직선
				if (analTools != null) {
					Rect graphBounds = analTools.lastElement()._ac.getGraphBounds();
					_cvm.drawLine(g, downPoint.x, graphBounds.top, downPoint.x,
							graphBounds.top + graphBounds.height(), ChartColors.GRAY, 1.0f);
					_cvm.drawLine(g, crosshairPoint.x, graphBounds.top, crosshairPoint.x,
							graphBounds.top + graphBounds.height(), ChartColors.GRAY, 1.0f);
				}
				break;
			default:
				break;
			case 50009:
				// Orders the corners so width and height are positive whatever the drag direction.
				if (downPoint.x > crosshairPoint.x) {
					if (downPoint.y > crosshairPoint.y) {
						_cvm.drawRect(g, crosshairPoint.x, crosshairPoint.y,
								downPoint.x - crosshairPoint.x, downPoint.y
										- crosshairPoint.y, ChartColors.at_col);
					} else {
						_cvm.drawRect(g, crosshairPoint.x, downPoint.y,
								downPoint.x - crosshairPoint.x, crosshairPoint.y
										- downPoint.y, ChartColors.at_col);
					}
				} else {
					if (downPoint.y > crosshairPoint.y) {
						_cvm.drawRect(g, downPoint.x, crosshairPoint.y,
								crosshairPoint.x - downPoint.x,
								downPoint.y - crosshairPoint.y, ChartColors.at_col);
					} else {
						_cvm.drawRect(g, downPoint.x, downPoint.y,
								crosshairPoint.x - downPoint.x,
								crosshairPoint.y - downPoint.y, ChartColors.at_col);
					}
				}
				break;

			case 50010:// 원형 그리기
				_cvm.drawCircle(g, downPoint.x, downPoint.y, crosshairPoint.x,
						crosshairPoint.y, false, ChartColors.at_col);
				break;

			case 50015:
				if( analTools != null )
					analTools.lastElement().draw(g);
				break;

			case 50000:
			case 50006:
			case 50007:
			case 50011:
			case 50014:
				drawAngleMeasure(g, downPoint, crosshairPoint);
				break;

			case 60001:

				// With a view count set, only a 30 px handle square is drawn at the right edge,
				// centered on the pointer.
				if (oldViewNum > 0) {
					int size = (int) ChartUtil.getPixel(30);
					int point = rcGraph_bounds.left + rcGraph_bounds.right - blockGap
							- (+_cvm.Margin_L + _cvm.Margin_R);

					_cvm.setLineWidth(5);
					_cvm.drawRect(g, point, crosshairPoint.y - size / 2, size,
							size, ChartColors.GRAY);
					_cvm.setLineWidth(1);
				}else{
					PriceScale y = basic_block.getYScale()[0];
					int i = crosshairPoint.y ;
					// No price line is drawn once the pointer is more than 10 px below the price
					// scale.
					if(i >= y.getBounds().bottom + (int)ChartUtil.getPixel(10)){
						break;
					}

					int off = rcGraph_bounds.left ;
					int displayW = rcGraph_bounds.right;
					int end = off + displayW - blockGap - (+_cvm.Margin_L + _cvm.Margin_R);
					int off2 = off + _cvm.Margin_L +(int) ChartUtil.getPixel(10);
					off = rcGraph_bounds.left + _cvm.Margin_L;
					_cvm.drawLine(g, off, crosshairPoint.y, end, crosshairPoint.y, ChartColors.BLACK, 1.0f);
					String price = ChartFormat.getFormatedData(""+y.getChartPrice(crosshairPoint.y), _cdm.getPriceFormat());
					int cap = (int)ChartUtil.getPixel(15);

					// Baseline is moved down half a 15 px cap height to center the label on the
					// line.
					_cvm.drawString(g,ChartColors.BLACK,off2,crosshairPoint.y+(cap/2),price);
				
				}
				

				break;

			}
		}
	}

}
