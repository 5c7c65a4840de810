package drfn.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import app.chart.base.ChartBase;
import app.chart.base.ChartPresenter;
import drfn.chartview.axis.DateAxis;
import drfn.chart.block.ChartBlock;
import drfn.chartview.draw.DrawTool;
import drfn.chartview.host.BlockHost;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartListener;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chart.tool.AnalTool;
import drfn.chart.tool.AnalTradeTool;
import drfn.chartview.util.AppStrings;
import drfn.chartview.util.ChartUtil;
import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends android.view.View implements TextView.OnEditorActionListener, ChartChangedSource, BlockHost, DataListener {

	private boolean bTradeMode = false;
	
	private boolean bToolbarActive = false;
	public boolean isChangeBlock = false;
	
	private int blockGap;
	private int bottomGap;
	private int bottomMargin;
	private Context context;
	private Scroller scroller;
	protected Point lastPoint;
	Point touchPoint;
	private String title;
	private ChartBlock selectedBlock;
	private boolean needsRefresh;
	Button toolButton;

	protected DateAxis dateAxis;
	private int visibleBlockLimit;
	public RelativeLayout layout;
	Vector<ChartListener> overlays;

	public Vector<ChartBlock> blocks;
	public Vector<ChartBlock> rotate_blocks;
	public Vector<AnalTool> analTradeTools;
	
	private DrawTool	drawTool;
	public AnalTool		select_at;		// 현재 선택된 analTool (분석도구)
	public ChartPresenter	viewP;		// 현재 선택된 analTool 의 특성 view
	public ChartPresenter	tradeViewP;
	
	public Rect chart_bounds;		// sub블럭들을  계산하기전에 전체 블럭의 사이즈

	public Vector<Hashtable<String, Object>> vBlockInfoList;
	public String m_strSizeInfo;
	public ChartViewModel _cvm;					// ChartView 공통 요소

	LinearLayout analToolBar;
	LinearLayout analToolLayout;
	RelativeLayout.LayoutParams analToolLayoutParams;
	
	int oldViewNum = 0;

	//거래데이터 세팅
	public void setTradeData(String _strTradeInfo) {
		if (analTradeTools == null)
			analTradeTools = new Vector<AnalTool>();
		else
			analTradeTools.removeAllElements();

		if (tradeViewP != null)
			tradeViewP.setVisibility(GONE);

		// A null string only clears the existing trade tools and repaints.
		if (_strTradeInfo == null) {
		} else {
			// Entry 0 is skipped. Tools are built only when at least two entries follow it, and
			// each entry needs five or more '^' fields. Every tool is attached to the first block,
			// so blocks must not be empty.
			String arr[] = _strTradeInfo.split(";");

			if (arr.length > 2) {
				ChartBlock firstBlock = blocks.get(0);
				for (int i = 1; i < arr.length; i++) {
					String analInfo = arr[i];
					String arrInfo[] = analInfo.split("\\^");

					if (arrInfo.length >= 5) {
						AnalTradeTool tradeTool = new AnalTradeTool(firstBlock);

						tradeTool.addAnalInfo(analInfo);

						analTradeTools.addElement(tradeTool);
					}
				}
			}
		}

		repaintAll();
	}

	//기본값 세팅
	public void setUI1()		// normal
	{
		if (blocks == null)
			return;
		
		int initHeight = 0;
		int blocksHeight = 0;
		int width = chart_bounds.width();
		int blocksCount = blocks.size();	// 전체 블럭수
		
		// Only the first visibleBlockLimit+1 blocks are laid out in this loop. Later blocks keep
		// their previous bounds.
		if (blocksCount > visibleBlockLimit + 1) {
			blocksCount = visibleBlockLimit + 1;
		}

		int yHeight = _cvm.Margin_T;
		int height = chart_bounds.height();
		blocksHeight = height - yHeight;
		blocksHeight -= (_cvm.XSCALE_H + _cvm.SCROLL_B);	// 전체 블럭의 높이 - 하단 여백(XSCALE_H=날자높이,SCROLL_B=스크롤바높이) = 블럭 높이
		
		// Block heights are counted in units. A type 1 block takes three units and every other
		// block one, so the divisor is size+2. For example, 3 blocks and 600 px give units of 200,
		// which are 120 px each: a 360 px main block and two 120 px blocks.
		initHeight = blocksHeight / (blocks.size()+2);
		
		// Investor charts skip the type 1 branch below, so every block takes a single unit.
		if(_cvm.bInvestorChart) 
			initHeight = blocksHeight / (blocks.size());
		
		// 실제블럭 size부터...
		ChartBase tmpView = (ChartBase)(ChartUtil._mainFrame.mainBase.baseP);
		int i, j;
		
		for (i=0, j=0; i<blocksCount; i++) {
			ChartBlock block = blocks.elementAt(i);
			
			if( block.getBlockType() == 1 && !_cvm.bInvestorChart ){
				
				if (isChangeBlock == false) {
					if (blocksCount == 1) {
						if (!needsRefresh && (vBlockInfoList.size() > 0) && !_cvm.isStandGraph()) {
							applyCustomBounds(block, true);
						} else {
							block.setBounds( 0, initHeight * j + yHeight + chart_bounds.top, width, yHeight + blocksHeight, true);
						}
					} else {
						if (!needsRefresh && (vBlockInfoList.size() > 0) && !_cvm.isStandGraph()) {
							applyCustomBounds(block, true);
						} else {
							block.setBounds( 0, initHeight * j + yHeight + chart_bounds.top, width, initHeight * 3 + yHeight + initHeight * j + chart_bounds.top, true);
						}
					}
				} else {
					block.setBounds(0, block.getY(), width, block.getY() + block.getHeight(),
							true);
				}
				
				if (blocksCount == 1) {
					block.setHideChangeBlockButton(true);
				} else {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
					block.setChangeBlockBtn(chart_bounds.right + params.leftMargin, block.getOutBounds().top + params.topMargin);
				}
				
				if(!_cvm.bIsUpdownChart && ChartUtil.isAnalToolbar && !ChartUtil.deviceMode.equals("honeycomb") && !ChartUtil._mainFrame.bHideViewCountSet && !_cvm.bIsMiniBongChart)
				{
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
					block.setViewNumTextViewInYScale(chart_bounds.right + params.leftMargin + (int)ChartUtil.getPixel(2), block.getOutBounds().top + params.topMargin);
				}
				
				// The type 1 block covers three units, so the next block starts three units lower.
				j+=3;
			}  
			else if(block.getBlockType() == 2) {
				// A type 2 block spans the whole plotting area and does not advance j.
				if (!needsRefresh && (vBlockInfoList.size() > 0) && !_cvm.isStandGraph())
					applyCustomBounds(block, false);
				else
					block.setBounds( 0, chart_bounds.top + yHeight, width, chart_bounds.bottom - (_cvm.XSCALE_H + _cvm.SCROLL_B + bottomMargin) - 3, false);
			}
			else {
				
				if (!isChangeBlock) {
					if (!needsRefresh && (vBlockInfoList.size() > 0) && !_cvm.isStandGraph())
						applyCustomBounds(block, true);
					else
						block.setBounds( 0, initHeight*j+yHeight+chart_bounds.top, width, initHeight+yHeight+initHeight * j+chart_bounds.top, true);
				}
				else
					block.setBounds(0, block.getY(), width, block.getY()+block.getHeight(), true);
				
				// Past the visible limit, j stops growing, so any further blocks overlap the last
				// visible slot.
				if (i<visibleBlockLimit)
					j++;
				if(!_cvm.bInvestorChart) {
					final int btnX = chart_bounds.right + ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin;
					final int btnY = block.getOutBounds().top + ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin;
					// Button views are only changed on the UI thread. Their coordinates are
					// captured in finals first.
					ChartUtil._chartMain.runOnUiThread(new Runnable() {
						public void run() {
							block.setBlockBtn(btnX, btnY, block.getTitle());
							block.setChangeBlockBtn(btnX, btnY);
						}
					});
				}
				if(_cvm.isStandGraph()) {
					if(getChartBlockByType(2) == null) {
						_cvm.setStandGraph(false);
						block.setHideChangeBlockButton(false);
					}else
						block.setHideChangeBlockButton(true);
				}
			}
			block.setXScale(dateAxis);
			
			// The last block (when there is more than one) is stretched down to yHeight +
			// blocksHeight. This absorbs the remainder left by the integer division.
			if( i != 0 && i == blocksCount - 1 ) {
				Rect bounds = block.getBounds();
				if (!isChangeBlock && !needsRefresh && (vBlockInfoList.size() > 0) && !_cvm.isStandGraph()) {
					applyCustomBounds(block, true);
				} else
					block.setBounds(bounds.left, bounds.top, bounds.right, yHeight + blocksHeight, true);
			}
			
			if (_cvm.bIsLineChart || _cvm.bIsIndexChart) {
				block.setHideChangeBlockButton(true);
				block.setHideViewNumTextView(true);
				block.setHideDelButton(true);
			}
			if(!ChartUtil.isAnalToolbar){
				block.setHideChangeBlockButton(true);
				block.setHideViewNumTextView(true);
				block.setHideDelButton(true);
			}
			
			// These two calls run last, so the frame-level flags decide the final delete and
			// change button state. The earlier hides only stick for the view-number text.
			block.setHideDelButton(ChartUtil._mainFrame.bIsHideDelButton);
			block.setHideChangeBlockButton(ChartUtil._mainFrame.bIsHideChangeBlockButton);
		}
		
		// Rotate blocks continue from the current j, below the regular blocks.
		for( int n=0 ; n < rotate_blocks.size() ; n++ ) {
			
			ChartBlock block = (ChartBlock) rotate_blocks.elementAt(n);
			
			if (!needsRefresh && (vBlockInfoList.size() > 0) && !_cvm.isStandGraph()) {
				applyCustomBounds(block, true);
			} else {
				block.setBounds( 0, initHeight*j+yHeight+chart_bounds.top, width, initHeight+yHeight+initHeight * j+chart_bounds.top, true);
			}
			final int btnX = chart_bounds.right + ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin;
			final int btnY = block.getOutBounds().top + ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin;
			ChartUtil._chartMain.runOnUiThread(new Runnable() {
				public void run() {
					block.setBlockBtn(btnX, btnY, block.getTitle());
					block.setChangeBlockBtn(btnX, btnY);
				}
			});
			block.setXScale(dateAxis);
		}
		
		String sizeInfo = m_strSizeInfo;
		if(sizeInfo != null)
		{
			String[] arr = sizeInfo.split("=");
			
			// Saved sizes are applied only when there is one '='-separated share per block and
			// more than one block.
			if(arr.length > 1 && arr.length == blocks.size())
			{
				try {
					height = chart_bounds.height();
					blocksHeight = height - _cvm.Margin_T;
					blocksHeight -= _cvm.XSCALE_H;
					blocksHeight -= (int)ChartUtil.getPixel(6);
				
					int topY = chart_bounds.top + _cvm.Margin_T;
					int centerX = chart_bounds.left + chart_bounds.width();
					
					int bottomY = 0;
					
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
					for(int k=0;k<blocks.size();k++)
					{
						// Each entry is a fraction of blocksHeight. The last block takes whatever
						// height is left. For example, with top 0, Margin_T 10, blocksHeight 500
						// and "0.6=0.4", the first block gets 300 and the last gets 500 - 310 + 10
						// = 200.
						double dHeight = Double.parseDouble(arr[k]);
						if(k == blocks.size() - 1)
						{
							bottomY = blocksHeight - topY + _cvm.Margin_T;
						}
						else
						{
							bottomY = (int)(blocksHeight * dHeight);
							bottomY = Math.round(bottomY);
						}
					
						ChartBlock block = blocks.elementAt(k);
						// Type 2 blocks keep their bounds, but their share still moves topY down.
						if(block.getBlockType() != 2) {
							block.setHBounds(topY, bottomY);
							block.setChangeBlockBtn(centerX, block.getOutBounds().top + params.topMargin);
							block.setBlockBtn(centerX, block.getOutBounds().top + params.topMargin, block.getTitle());
						}
						if(k != blocks.size() - 1)
							topY += bottomY;
					}
					// Every rotate block is given the same top and height as the last regular
					// block.
					if(rotate_blocks != null) {
						for(int k=0;k<rotate_blocks.size();k++) {
							ChartBlock block = rotate_blocks.get(k);
							block.setHBounds(topY, bottomY);
							block.setChangeBlockBtn(centerX, block.getOutBounds().top + params.topMargin);
							block.setBlockBtn(centerX, block.getOutBounds().top + params.topMargin, block.getTitle());
						}
					}
				}catch (Exception e) {
					// 크기정보 적용에 실패한 경우에만 비운다
					m_strSizeInfo = null;
				}
			}
		}
		
		tmpView.bringToFrontCtrl();
	}

	//기본값 세팅
	public void setUI2()		// vertical mode
	{
		if (blocks == null)
			return;
		
		int initHeight = 0;
		int leftOrRight = 0;
		int blocksHeight = 0;

		// Vertical mode uses two columns. The first size/2 blocks go on the left and the rest on
		// the right, starting at width/2. For example, 5 blocks become 2 left and 3 right. With
		// fewer than 2 blocks, cblocks is 0 and the division below throws, which is why
		// setVerticlaMode calls this only for size > 1.
		int cblocks = blocks.size() / 2;
		int e = blocks.size() - cblocks;
		
		// If a type 2 block exists, only that block is laid out here.
		ChartBlock block = getChartBlockByType(2);
		if(block != null) {
			int width = chart_bounds.width();
			blocksHeight = _cvm.getBounds().bottom;
			blocksHeight -= (_cvm.XSCALE_H + _cvm.SCROLL_B);
			block.setBounds(0, 0, width, blocksHeight, false);
		}else {
			int yHeight = 0;
			blocksHeight = getHeight();
			blocksHeight -= (_cvm.XSCALE_H + _cvm.SCROLL_B);

			initHeight = blocksHeight / cblocks;
			int width = chart_bounds.width();

			int j = 0;
			for (int i = 0; i < blocks.size(); i++) {
				if (i == cblocks) {
					yHeight = 0;
					j = 0;

					blocksHeight = getHeight();
					blocksHeight -= (_cvm.XSCALE_H + _cvm.SCROLL_B);

					initHeight = blocksHeight / e;
					leftOrRight = width / 2;
				}

				block = blocks.elementAt(i);
				block.setBounds(leftOrRight, (j) * initHeight + yHeight + bottomMargin, width / 2
						- blockGap, initHeight - bottomMargin, true);
				j++;
			}
		}
	}
	
	public void setUI3()
	{
		if (blocks == null)
			return;
		
		int initHeight = 0;
		int yHeight = _cvm.Margin_T;
		
		int blocksHeight = 0;
		int height = chart_bounds.height();
		blocksHeight = height - yHeight;
		blocksHeight -= (_cvm.XSCALE_H + _cvm.SCROLL_B);

		int width = chart_bounds.width();
		// Needs at least two blocks. The first gets three quarters of the height and the second
		// the last quarter. For example, 400 px becomes 300 and 100.
		initHeight = blocksHeight / 4;

		ChartBlock block = blocks.elementAt(0);
		block.setBounds(0, yHeight+chart_bounds.top, width, yHeight + initHeight *3+chart_bounds.top, true);

		block = blocks.elementAt(1);
		block.setBounds(0, yHeight +  initHeight *3+chart_bounds.top, width, blocksHeight+chart_bounds.top, true);
	}
	
	public void setUseDrawPriceLine(String _strFlag) {
		// Only "1" turns trade mode on. _strFlag must not be null.
		if(_strFlag.equals("1")) {
			bTradeMode = true;
		}
		else {
			bTradeMode = false;
		}
	}
	
	public void setVerticlaMode(boolean by_set_view) {		// vertical / normal mode
		// A single-block chart ignores the request, and the vertical mode flag is left unchanged.
		if (blocks.size()>1) {
			_cvm.setVerticalMode(by_set_view);			// True : vertical mode
			
			if (by_set_view)
				setUI2();
			else
				setUI1();
			
			repaintAll();
		}
	}

	public void setVisible(String _strTitle, boolean _flag) {

		for (int i = 0; i < blocks.size(); i++) {
			ChartBlock block = blocks.get(i);
			block.setVisible(_strTitle, _flag);
		}

		resetTitleBoundsAll();
	}

	public void setVisibleBlockDelButton(boolean _bFlag) {
		// One flag hides or shows all three per-block controls together.
		for (int i = 0; i < blocks.size(); i++) {
			ChartBlock block = blocks.get(i);
			block.setHideDelButton(!_bFlag);
			block.setHideViewNumTextView(!_bFlag);
			block.setHideChangeBlockButton(!_bFlag);
		}
	}
	
	public void setYScalePriceLine(String _strDrawPriceLine) {
		if(_strDrawPriceLine == null) {
			return;
		}
		else {
			_cvm.setDragPrice(_strDrawPriceLine);
			
			repaintAll();
		}
	}

	public void showAnalToolSubbar(boolean _bFlag, final RelativeLayout.LayoutParams _params) {
		if (select_at != null && viewP != null) {
			viewP.setVisibility(View.GONE);
			bToolbarActive = false;
			resetTitleBounds();
		}

		if(tradeViewP != null) {
			tradeViewP.setVisibility(View.GONE);
		}
		
		// A selected "Trade" tool shows the trade view instead of the toolbar.
		if (select_at != null && (select_at.getTitle()).equals("Trade") && _bFlag)
		{
			updateTradeView();
			return;
		}
		
		// The toolbar is inflated once, on the first request to show it. Hiding before that does
		// nothing.
		if (this.analToolBar == null && !_bFlag) {
			return;
		}
		else if (this.analToolBar == null) {
			this.analToolBar = (LinearLayout) LayoutInflater.from(this.context).inflate(this.getContext().getResources().getIdentifier("analtoolsubbar", "layout", this.getContext().getPackageName()), null);

			int[] layl = new int[3];
			for (int i = 0; i < layl.length; i++) {
				// Button ids are looked up by resource name: button01 to button03. Each one is
				// wired by its tag.
				String num = (i + 1 < 10) ? ("0" + (i + 1)) : ("" + (i + 1));
				layl[i] = context.getResources().getIdentifier("button" + num, "id", context.getPackageName());
				Button button = (Button) this.analToolBar.findViewById(layl[i]);
				if (button == null) continue;

				if (button.getTag().equals("one")) {
					button.setText(AppStrings.getValue(148));
					button.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							removeSelectedAnalTool();
							saveAnalToolBySymbol();
						}
					});
				} else if (button.getTag().equals("all")) {
					button.setText(AppStrings.getValue(149));
					button.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							resetAnalToolBySymbol();
						}
					});
				} else if (button.getTag().equals("modify")) {
					button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showChartDialog();
						}
					});
				}
			}

			layout.addView(this.analToolBar);
		}

		ChartUtil._chartMain.runOnUiThread(new Runnable() {
			public void run() {
				int visibility = View.VISIBLE;
				
				if (_bFlag)
					analToolBar.setVisibility(View.VISIBLE);
				else {
					analToolBar.setVisibility(View.INVISIBLE);
					visibility = View.INVISIBLE;
				}

				// The width is reset only when showing. The left margin is then clamped so the bar
				// ends a small gap inside the chart. For example, with chartWidth 1000, width 300
				// and a 20 px gap, a margin of 800 becomes 680.
				if(visibility == View.VISIBLE)
					_params.width = (int)(ChartUtil.getPixel(150));
				_params.height = (int)(ChartUtil.getPixel(38));
				if(_params.leftMargin + _params.width > ChartUtil.chartWidth)
					_params.leftMargin = ChartUtil.chartWidth - (_params.width + (int)ChartUtil.getPixel(10));
				
				analToolBar.setLayoutParams(_params);
			}
		});
	}

	public void showAnalToolTextField(boolean _bFlag, final RelativeLayout.LayoutParams _params) {
		// This toggles the panel. With no panel or an invisible one, a fresh panel is inflated.
		// Otherwise the panel is removed, the toolbar is reset and the last drawn tool is
		// discarded.
		if (this.analToolLayout == null || this.analToolLayout.getVisibility() == View.INVISIBLE) {
			this.analToolLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(this.getContext().getResources().getIdentifier("analtooltextfield", "layout", this.getContext().getPackageName()), null);
			this.analToolLayoutParams = _params;

			int pctId = this.getContext().getResources().getIdentifier("analtooltextfield_middle", "id", this.getContext().getPackageName());
			EditText pct = (EditText) this.analToolLayout.findViewById(pctId);
			pct.setOnEditorActionListener(this);
			
			layout.addView(this.analToolLayout);
		} else {
			layout.removeView(this.analToolLayout);
			this.analToolLayout = null;
			setChartToolBar(9999);
			removeLastAnalTool();
			return;
		}

		ChartUtil._chartMain.runOnUiThread(new Runnable() {
			public void run() {
				analToolLayout.setVisibility(View.VISIBLE);
				analToolLayout.setLayoutParams(_params);
			}
		});
	}
	
	public void showViewPanel() {
		// The panel is created only once. Tapping it hides it and also leaves crossline mode.
		if (this.viewP == null) {
			viewP = new ChartPresenter(this.context, this.layout);

			Rect rect = new Rect(0, 0, 0, 0);
			viewP.setBounds(rect);

			viewP.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					viewP.setVisibility(View.GONE);
					resetTitleBounds();
					_cvm.isCrosslineMode = false;
					bToolbarActive = false;
					repaintAll();
				}
			});

			layout.addView(this.viewP);
		}
	}
	
	public void update(Canvas canvas) {
		// The canvas is ignored. This only schedules a redraw.
		invalidate();
	}
	
	public void updateCustomBlockInfo() {
		reSetUI(true);
	}
	
	//realTerm 과 시간 포멧을 세팅해줌
	public void setDataType_MIN( String realTerm, String timeFormat )
	{
		setRealTerm(realTerm);
		
		// Formats not listed keep the current data type, but realTerm is still applied. timeFormat
		// must not be null.
		if (timeFormat.equals("MMDDHHMM"))
			setDataType(4, 20);
		else if (timeFormat.equals("HHMMSS"))
			setDataType(4, 8);
		else if (timeFormat.equals("DDHHMMSS"))
			setDataType(4, 7);
	}
	
	//선택된 TOOL 의 색상값을 세팅해줌
	public void reSetAnalTool(int[] color) {
		if (select_at != null) {
			select_at.setColor(color);
			repaintAll();
		}
	}

	public void reSetDrawTool(int[] color) {
		if (drawTool != null) {
			drawTool.setUpColor(color);
			repaintAll();
		}
	}
}
