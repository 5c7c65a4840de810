package drfn.chartview;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import drfn.chart.block.ChartBlock;
import drfn.chartview.draw.DrawTool;
import drfn.chart.indicator.Graph;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartListener;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chartview.realtime.BlockHost;
import drfn.chartview.realtime.RealTimeHandler;
import drfn.chartview.scale.DateAxis;
import drfn.chartview.scale.PriceScale;
import drfn.chart.tool.AnalTool;
import drfn.chartview.util.ChartColors;
import drfn.chartview.util.ChartSettings;
import drfn.chartview.util.ChartUtil;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class ChartView extends View implements ChartChangedSource
	, BlockHost, DataListener, TextView.OnEditorActionListener {
	//////////////////////////////////////////////////////////////////////////////////
	// OpenGL 관련 변수
	boolean multisampleEnabled;
	private int[] textureIds;

	public String m_strCandleType;

	protected Point downPoint;
	protected Point crosshairPoint;
	protected Point lastPoint;
	public Rect chart_bounds;

	private String title;
	public int nDirtyFlag;
	String analToolName;

	public ChartBlock basic_block;
	public Vector<ChartBlock> blocks;
	public Vector<ChartBlock> rotate_blocks;
	private ChartBlock selectedBlock;
	private ChartBlock blockArray[]; //차트구성에서 드래그앤드롭에 사용
	protected DateAxis dateAxis;

	public Vector<AnalTool> analTools;

	public ChartDataModel _cdm;
	public ChartViewModel _cvm;

	///////////////////////////////////////////////////////
	// 리얼타임 관련 변수
	public boolean isBlockChanged;
	
	private DrawTool drawTool;

	///////////////////////////////////////////
	// LayoutManager 변수
	public RelativeLayout layout;

	private boolean dragging;

	private int analToolStep;

	int dataCount;

	private ChartSettings trParser;

	private Scroller scroller;

	LinearLayout analToolBar;

	private boolean bToolbarActive;

	private boolean buttonsAdded;
	int exViewCount;

	private Vector<String> indicatorNames;
	Vector<ChartListener> listeners;

	// 비교지표 설정 value
	protected Vector<String> compareNames;

	boolean dragging2;

	int drawCount;

	// //////////////////////////////////////////////////
	// 기준선 비교
	public void drawBaseRect(GL10 gl) {
		float k = this._cvm.getDataWidth();
		// Crop rect is x, y, width, height in texels. The negative height samples from row 32
		// downward, which flips the 32x32 icon vertically.
		int rectCrop[] = {0, 32, 32, -32}; // 폭, 높이 정해준다.(기준선 아이콘)
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1, 1, 1, 1);

		float xStartX = (int) ((this._cdm.baseLineIndex - this._cvm.getIndex()) * k + (k / 2) + k);
		float yStartY = chart_bounds.top;

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[2]);
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, rectCrop, 0);
		((GL11Ext) gl).glDrawTexfOES(xStartX, yStartY, 0, 34, 30);

		// Texture state is switched off before drawLine so the guide line is not drawn textured.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		_cvm.drawLine(gl, xStartX, chart_bounds.top, xStartX, chart_bounds.bottom, ChartColors.at_col, 1);
	}

	@Override
	public void draw(Canvas canvas) {
		ChartUtil.currentFrame = chart_bounds;
		// ///////////////////////////////////////////////////////
		// toolbar via mouse move progress
		if(dragging2){
			if(bToolbarActive || _cvm.isCrosslineMode) {
				updateGraphDataTitles();
			}
		}else{
			if(bToolbarActive || _cvm.isCrosslineMode) {
				// When not dragging, only a view of the same class as _neoChart refreshes the data
				// titles.
				if (this.getClass().equals(ChartUtil._neoChart.getClass())) {
					updateGraphDataTitles();
				}
			}
		}		
		// ///////////////////////////////////////////////////////

		drawChartFrame(canvas);
		drawAnalTools(canvas);

		if(dragging2){
			// analToolName must be set whenever dragging2 is true. Toolbar state 60001 draws the
			// overlay as a mouse drag does.
			if(analToolName.equals("drawAnalTool_MouseDrag") || _cvm.getToolbarState() == 60001) {
				drawToolbarOverlay(canvas);
			}else if(analToolName.equals("drawAnalTool_MouseMove")) {
				if (bToolbarActive || _cvm.isCrosslineMode) {
					drawCrosshairInfo(canvas);
				}
			}
		}else {
			if (bToolbarActive || _cvm.isCrosslineMode) {
				if (this.getClass().equals(ChartUtil._neoChart.getClass())) {
					// 크로스라인 위치가 없으면 화면 중앙에서 시작
					if(crosshairPoint.x==-1&&crosshairPoint.y==-1) crosshairPoint = new Point(layout.getWidth()/2,layout.getHeight()/2);
					drawCrosshairInfo(canvas);
				}
			}
		}

		drawCount ++;

		// ///////////////////////////////////////////////////////////////////////////////////////////////

		// 비교차트 기준선 표시
		if (_cvm.chartType == ChartUtil.COMPARE_CHART) {
			float x = this._cvm.getDataWidth();
			int nIdx = ((int) ((this._cdm.baseLineIndex - _cvm.getIndex()) * x + x / 2 + x));

			// The marker box is drawn 5 wide, then the width is reset to 1 so the guide line and
			// later drawing stay thin.
			_cvm.setLineWidth(5);
			_cvm.drawRect(canvas,nIdx + 5,chart_bounds.bottom- _cvm.XSCALE_H + 7,_cvm.XSCALE_H - 10,_cvm.XSCALE_H - 12,ChartColors.GRAY);
			_cvm.setLineWidth(1);
			_cvm.drawLine(canvas, (float) nIdx, (float) chart_bounds.top,(float) nIdx, (float) chart_bounds.bottom, ChartColors.crossline_col,1);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			moveChart(new Point(scroller.getCurrX(), scroller.getCurrY()), true);
		}
	}

	// 툴바의 닫기 버튼으로 블럭 삭제
	public void closeButtonClicked(String blockTitle) {
		// Blocks are removed only in toolbar state 9999. If this view is not the current chart, it
		// is selected first so the removal applies to it.
		if (_cvm.getToolbarState() != 9999) {
			return;
		}
		if (!ChartUtil._neoChart.equals(this)) {
			selectBaseChart();
			selectChart();
		}
		removeBlock(blockTitle);
		ChartUtil.setSavePeriodChartSave();
		nDirtyFlag = 1;
	}

	@Override
	public void deregRT() {
		if(indicatorNames==null) return;
		if(indicatorNames.isEmpty()) return;
		/// deRegister 를 호출한다.
		RealTimeHandler rtHandler = ChartUtil.getRTHandler();
		// Names are cleared only after the handler has deregistered them. Without a handler they
		// stay for a later call.
		if(rtHandler!=null){
			rtHandler.removeRT(indicatorNames,this);
			indicatorNames.removeAllElements();
		}
	}

	public void destroy() {
		System.out.println("Debug_destroy!");

		if (_cdm != null) {
			_cdm.destroy();
		}
		if(analTools!=null){
			analTools.removeAllElements();
			analTools = null;

			if(analToolBar!=null){
				// A local copy is needed because analToolBar is nulled before the posted runnable
				// runs on the UI thread.
				final LinearLayout toolBar = analToolBar;
				ChartUtil._chartMain.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						layout.removeView(toolBar);
						ChartUtil.unbindDrawables(toolBar);
					}
				});
				analToolBar = null;
			}
		}

		if (_cvm != null) {
			_cvm.destroy();
		}
		// destroy expects listeners and trParser to be set.
		listeners.removeAllElements();

		if(indicatorNames != null) indicatorNames.removeAllElements();
		trParser.destroy();

		blockArray = null;
		textureIds = null;
	}

	// 블럭 그리기
	public void drawBlocks(Canvas g) {

		if (dateAxis == null || blocks == null) {
			return;
		}

		// With no data, only block frames are drawn, unless this is an up/down chart.
		if (_cdm.getCount() < 1 && !_cvm.bIsUpdownChart) {
			for (int i = 0; i < blocks.size(); i++) {
				blocks.elementAt(i).drawBound(g);
			}
			return;
		}

		dateAxis.draw(g);

		// If a type-2 block exists, only that block is drawn. The other blocks and the price limit
		// are skipped.
		ChartBlock volumeBLock = this.getChartBlockByType(2);
		if(volumeBLock != null) {
			volumeBLock.draw(g);
		} else {
			for (int i = 0; i < blocks.size(); i++) {
				blocks.elementAt(i).draw(g);
			}
			_cvm.setLineWidth(1);
			basic_block.getYScale()[0].drawPriceLimit(g);
		}
	}

	public Graph getAverageGraph() {
		if (basic_block != null) {
			Vector<Graph> indicatorNames = basic_block.getGraphs();
			for (int x = 0; x < indicatorNames.size(); x++) {
				Graph rm = indicatorNames.elementAt(x);
				// Returns the first graph whose title contains "이동평균".
				if (rm.getGraphTitle().indexOf("이동평균") != -1)
					return rm;
			}
		}
		return null;
	}

	public String getBlockRateInfo() {
		String rtnStr = "";
		String blockTitle;
		Rect blockRect;
		if (blocks != null) {
			int size = blocks.size();
			for (int i = 0; i < size; i++) {
				blockTitle = this.blocks.get(i).getTitle();
				blockRect = this.blocks.get(i).getBounds();
				// Entry format: "index|title|left:topRate:right:bottomRate=". Rotate blocks
				// restart their index at 0.
				rtnStr += i + "|" + blockTitle + "|" + blockRect.left + ":" + ChartUtil.getBlockHeightRate(this, blockRect.top) + ":" + blockRect.right + ":" + ChartUtil.getBlockHeightRate(this, blockRect.bottom);
				rtnStr += "=";
			}

		}
		if (rotate_blocks != null && rotate_blocks.size() > 0) {
			int size = rotate_blocks.size();
			for (int i = 0; i < size; i++) {
				blockTitle = this.rotate_blocks.get(i).getTitle();
				blockRect = this.rotate_blocks.get(i).getBounds();
				rtnStr += i + "|" + blockTitle + "|" + blockRect.left + ":" + ChartUtil.getBlockHeightRate(this, blockRect.top) + ":" + blockRect.right + ":" + ChartUtil.getBlockHeightRate(this, blockRect.bottom);
				rtnStr += "=";
			}
		}

		return rtnStr;
	}

	// 서브블럭의 높이
	public int getBlockUnitHeight(int nBlockCount) {
		// Space left after the x scale and scrollbar, split into nBlockCount + 1 units. Example:
		// height 600, XSCALE_H 30, SCROLL_B 20, 3 blocks gives 550 / 4 = 137.
		int h = getHeight() - (this._cvm.XSCALE_H + this._cvm.SCROLL_B); // Chart Height
		return (h / (nBlockCount + 1));
	}

	public Vector<ChartBlock> getBlocks() {
		return blocks;
	}

	// 드래그앤드롭으로 두 블럭의 순서를 바꾸고 위치를 다시 잡는다
	public ChartBlock[] getChangableBlocks() {
		ChartBlock[] changedBlocks = null;
		int i;
		int fromIndex;
		int toIndex;
		try {
			i = 0;
			// While rotate blocks exist, a drag involving the last block is refused and returns
			// null.
			if (rotate_blocks != null && rotate_blocks.size() > 0) {
				if (blocks != null && blocks.size() > 0
						&& (this.blocks.lastElement().equals(blockArray[0]) || this.blocks.lastElement().equals(blockArray[1]))) {
					return null;
				}
			}
			// Moving down: blockArray[0] is reinserted at blockArray[1]'s index. Blocks are then
			// restacked upward from the block below, each ending where the next begins.
			if (blockArray[0].getIndex() < blockArray[1].getIndex()) {
				fromIndex = blockArray[0].getIndex();
				toIndex = blockArray[1].getIndex();
				int nextIndex = toIndex + 1;
				this.blocks.remove(fromIndex);
				this.blocks.insertElementAt(blockArray[0], toIndex);
				ChartBlock moved = blockArray[0];
				ChartBlock target = blockArray[1];
				// If the target was the last block, the moved block takes the target's old bottom
				// edge.
				if (nextIndex >= this.blocks.size()) {
					moved.setBounds(moved.getX(), target.getBottom() - moved.getHeight(), moved.getRight(),
							target.getBottom() - moved.getHeight() + moved.getHeight(), true);
					for (int j = toIndex - 1; j >= 0; j--) {
						ChartBlock cur = this.blocks.get(j);
						ChartBlock below = this.blocks.get(j + 1);
						cur.setBounds(cur.getX(), below.getY() - cur.getHeight(), cur.getRight(),
								cur.getHeight() + (below.getY() - cur.getHeight()), true);
					}
				} else {
					ChartBlock next = this.blocks.get(nextIndex);
					moved.setBounds(moved.getX(), next.getY() - moved.getHeight(), moved.getRight(),
							next.getY() - moved.getHeight() + moved.getHeight(), true);
					for (int j = toIndex; j >= 0; j--) {
						ChartBlock cur = this.blocks.get(j);
						ChartBlock below = this.blocks.get(j + 1);
						cur.setBounds(cur.getX(), below.getY() - cur.getHeight(), cur.getRight(),
								cur.getHeight() + (below.getY() - cur.getHeight()), true);
					}
				}
			} else {
				// Moving up: the moved block takes the target's top, and every later block is
				// stacked under its predecessor.
				fromIndex = blockArray[1].getIndex();
				toIndex = blockArray[0].getIndex();
				this.blocks.remove(toIndex);
				this.blocks.insertElementAt(blockArray[0], fromIndex);
				ChartBlock moved = blockArray[0];
				ChartBlock target = blockArray[1];
				moved.setBounds(moved.getX(), target.getY(), moved.getRight(), target.getY() + moved.getHeight(), true);
				for (int j = target.getIndex() + 1; j < this.blocks.size(); j++) {
					ChartBlock cur = this.blocks.get(j);
					ChartBlock above = this.blocks.get(j - 1);
					cur.setBounds(cur.getX(), above.getBottom(), cur.getRight(), cur.getHeight() + above.getBottom(), true);
				}
			}
		} catch (Exception e) {
			return changedBlocks;
		}
		for (; i < this.blocks.size(); i++) {
			this.blocks.elementAt(i).setIndex(i);
		}
		// The array length is the span of positions touched. Example: moving index 1 to 3 gives
		// length 3. Its slots are left null.
		changedBlocks = new ChartBlock[toIndex - fromIndex + 1];
		return changedBlocks;
	}

	public ChartBlock getChartBlock(Point pt) {
		for (int i = 0; i < this.blocks.size(); i++) {
			ChartBlock b = (ChartBlock) this.blocks.elementAt(i);
			if (b.getBounds().contains(pt.x, pt.y))
				return b;
		}
		return null;
	}
	
	public ChartBlock getChartBlockByType(int chartType) {
		for (int i = 0; i < this.blocks.size(); i++) {
			ChartBlock b = (ChartBlock) this.blocks.elementAt(i);
			if (b.getBlockType() == chartType) {
				return b;
			}
		}
		return null;
	}

	// 가격포착용
	public double getChartPrice(int y) {
		Rect r = basic_block.getGraphBounds();
		PriceScale yScale = basic_block.getYScale()[0];
		boolean bIsLog = this._cvm.isLog;
		double[] mm = yScale.mm_data;
		if (mm == null) {
			return 0d;
		}

		double rtnValue = 0d;
		double min = mm[0];
		double max = mm[1];

		// Log scale maps y linearly between ln(min) and ln(max), then exponentiates. The *1000 and
		// /1000 cancel.
		if (bIsLog) {// 로그로 계산
			int temp = (y - r.top);
			double mmin = Math.log(min) * 1000;
			double mmax = Math.log(max) * 1000;
			rtnValue = mmin + (mmax - mmin) * (1d - (double) temp / (double) r.height());
			rtnValue = Math.exp(rtnValue / 1000);
		} else {
			int temp = (y - r.top);
			// Linear mapping from y to price, top edge = max. Example: min 100, max 200, top 50,
			// height 100, y 75 gives 100 + 100*0.75 = 175.
			rtnValue = min + (max - min) * (1d - (double) temp / (double) r.height());
			int format = yScale.format_index;
			// Formats 14 to 16 hold prices scaled by 10000.
			if (format == 14 || format == 15 || format == 16) {
				rtnValue = rtnValue / 10000;
			}
		}
		return rtnValue;
	}

	// EGL 설정 속성
	public int[] getConfigSpec() {
		// Multisampling requests 8-bit RGBA as well as a 16-bit depth buffer. EGL_NONE ends the
		// list.
		if (multisampleEnabled) {
			return new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
					EGL10.EGL_NONE};
		}

		return new int[]{EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_NONE};
	}

	public String getCurrDateType_fromInput() {
		return this.title;
	}

	public int getDateType() {
		return _cdm.getDateType();
	}

	public ChartBlock getDnChartBlock(Point pt) {
		for (int i = 0; i < this.blocks.size(); i++) {
			ChartBlock b = (ChartBlock) this.blocks.elementAt(i);
			// The drag handle of the last block is ignored.
			if (b.getDnBounds().contains(pt.x, pt.y) && b.getIndex() != (blocks.size() - 1)) {
				return b;
			}
		}
		return null;
	}

	///////////////////////////////////////////////////// 확장 ReView
	public int getExReViewNum() {

		int nViewNum = 0;
		nViewNum = this._cvm.getViewNum();
		int nDataNum = 0;
		nDataNum = this._cdm.getCount();

		// With 20 or fewer data points, everything is shown.
		if (nDataNum <= 20) {// 데이터 20개가 안되면 그냥 화면에 뿌려줌
			nViewNum = nDataNum;
		} else if (buttonsAdded) { // 이전이 20>30 이 되는 구간
			if (nViewNum == 20) {
				nViewNum = 30;
			} else {
				nViewNum = 20;
			}
		} else {
			// exViewCount 1 means growing: ×1.5, capped at the data count. When the view already
			// covers all data, it switches to shrinking and recomputes.
			if(exViewCount ==1) {
				if(nViewNum >= nDataNum){// 데이터가 모자랄때

					exViewCount = 0;
					nViewNum = getExReViewNum();
				}else{
					int coutTemp = (int) (nViewNum * 1.5f);
					if(coutTemp<=nDataNum){
						nViewNum = (int) (nViewNum * 1.5f);
					} else{
						nViewNum = nDataNum;
					}
				}
			}
			else{

				// Shrinking divides by 1.5. Example: 45 becomes 30, and 30 becomes 20 (clamped).
				// Dropping below 20 switches to growing.
				if (nViewNum < 20) {
					exViewCount = 1;
					nViewNum = getExReViewNum();
				} else {
					nViewNum = (int) (nViewNum / 1.5f);
					if (nViewNum < 20) {// 30>20
						buttonsAdded = true;
						exViewCount = 1;
						nViewNum = 20;
					}
				}
			}
		}

		return nViewNum;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////

	public Graph getGraph(String title) {
		for (int i = 0; i < blocks.size(); i++) {
			ChartBlock b = (ChartBlock) this.blocks.elementAt(i);
			for (int j = 0; j < b.getGraphs().size(); j++) {
				Graph g = (Graph) b.getGraphs().elementAt(j);
				if (g.getGraphTitle().equals(title)) {
					return g;
				}
			}
		}
		if (rotate_blocks != null) {
			for (int i = 0; i < rotate_blocks.size(); i++) {
				ChartBlock b = this.rotate_blocks.get(i);
				int gSize = b.getGraphs().size();
				for (int j = 0; j < gSize; j++) {
					Graph g = b.getGraphs().get(j);
					if (g.graphTitle.equals(title))
						return g;
				}
			}
		}
		return null;
	}

	public Vector<String> getGraphConfigList() {// 그래프의 적용된 설정값 가져오기(수식 빼고)

		Vector<String> v = new Vector<String>();
		for (int i = 0; i < blocks.size(); i++) {
			ChartBlock b = (ChartBlock) this.blocks.elementAt(i);
			for (int j = 0; j < b.getGraphs().size(); j++) {
				Graph g = (Graph) b.getGraphs().elementAt(j);

				// Candle charts serialise draw types, four RGB colour sets, four fill flags, base
				// price, colour type, min/max and log flags, all separated by '='.
				if (g.graphTitle.equals("일본식봉") || g.graphTitle.equals("Heikin_Ashi")) {
					DrawTool dt = (DrawTool) g.getDrawTool().get(0);
					int nDrawType1 = 0;
					int nDrawType2 = 0;

					// A null candle type is treated as "캔들". An unknown type keeps the draw tool's
					// own types.
					if(m_strCandleType  == null) m_strCandleType = "캔들";
					if(m_strCandleType .equals("캔들")) {
						nDrawType1 = 0;
						nDrawType2 = 0;
					} else if ( m_strCandleType .equals("바")) {
						nDrawType1 = 0;
						nDrawType2 = 1;
					} else if ( m_strCandleType .equals("Heikin_Ashi")) {
						nDrawType1 = 0;
						nDrawType2 = 2;
					} else {
						nDrawType1 = dt.getDrawType1();
						nDrawType2 = dt.getDrawType2();
					}

					int rcol[] = dt.getUpColor();
					int rcol2[] = dt.getUpColor2();
					int rcol3[] = dt.getDownColor2();
					int rcol4[] = dt.getDownColor();
					String Temp = g.graphTitle + "(" + nDrawType1 + "="+ nDrawType2 + "=" + rcol[0] + "=" + rcol[1] + "=" + rcol[2]							
							+ "=" + rcol2[0] + "=" + rcol2[1] + "=" + rcol2[2] + "=" + rcol3[0] + "=" + rcol3[1] + "=" + rcol3[2]
							+ "=" + rcol4[0] + "=" + rcol4[1] + "=" + rcol4[2] + "=" + (dt.isFillUp() ? "1" : "0") + "=" 
							+ (dt.isFillUp2() ? "1" : "0") + "=" + (dt.isFillDown2() ? "1" : "0")  + "=" 
							+ (dt.isFillDown() ? "1" : "0") + "=" + (_cvm.getCandle_basePrice()) + "=" + (_cvm.getCandle_sameColorType())
							+ "=" + (_cvm.getIsCandleMinMax() ? "1" : "0") + "=" + (_cvm.getIsLog() ? "1" : "0") +")";
					v.addElement(Temp);
				} else
					v.addElement(g.graphTitle + "(" + getGraphValue2(g, true) + ")");
			}
		}
		if (rotate_blocks != null) {
			for (int i = 0; i < rotate_blocks.size(); i++) {
				ChartBlock b = rotate_blocks.get(i);
				int gSize = b.getGraphs().size();
				for (int j = 0; j < gSize; j++) {
					Graph g = (Graph) b.getGraphs().elementAt(j);
					v.addElement(g.graphTitle + "(" + getGraphValue2(g, true) + ")");
				}
			}
		}
		// Reading the config list clears isBlockChanged.
		isBlockChanged = false;
		return v;
	}
}
